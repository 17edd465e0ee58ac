/*
 * Shows a screen for creating or editing one contact attached to a trip item and saves it through
 * the shared database adapter. onCreate reads the "edit" extra once to pick the mode, and the same
 * extra later decides the options menu and whether Done adds or updates. Edit mode loads the row
 * into the shared ContentValues and edits fields through a dialog picker. New mode edits fields in
 * inline EditTexts and seeds the trip and trip-item ids. Editing notes hides the name and phone
 * cells, and the back key or the notes panel's back listener shows them again.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import panel.CellType;

import control.BackKeyListener;

import database.DataBaseAdapter;

import general.General;

import panel.BackgroundView;
import panel.Cell;
import panel.NavigationBar;
import panel.notesview.NotesPanel;

import picker.ConfirmationDialog;
import picker.InputBoxPicker;

public class TripItemContacts extends Activity implements View.OnClickListener {	

	//UI vairables
	private BackgroundView container = null;

	//Other variables
	private Resources resources = null;
	/**
	 * Application object that supplies resources, the database adapter and validateStrings.
	 */
	private MyApplication app = null;
	private DataBaseAdapter dbAdapter = null;

	private RelativeLayout.LayoutParams textLabelParams = null;

	//Intent
	private Intent extra = null;
	private Intent callIntent = null;
	private Intent smsIntent = null;

	//data vairables
	private long contactId = 0;
	private long tripId = 0;
	private long rowId = 0;

	/**
	 * Single record of the contact being edited: new mode seeds it with TripItem_id and Trip_id,
	 * edit mode fills it in fillData, and the dialog handlers overwrite name and phone; it is what
	 * gets written to the database and where the call and SMS menu items read contactPhone.
	 */
	private ContentValues values = null;
	/**
	 * One Toast reused for every message by changing its text before show.
	 */
	private Toast toast = null;
	private InputMethodManager inputManager = null;
	/**
	 * Created with the activity on the main thread; only used to post the delayed keyboard
	 * request.
	 */
	private Handler handler = new Handler();

	//UI componets
	private NavigationBar navbar = null;
	/**
	 * Created only in new mode and null in edit mode; stroeValues reads them and is reached only
	 * from addContact.
	 */
	private EditText nameText = null;
	private EditText phoneText = null;


	private RelativeLayout cellGroup = null;
	private Cell nameCell = null;
	private Cell phoneCell = null;
	private Cell notesCell = null;

	//notespanel
	private NotesPanel notesPanel = null;

	//==== JavaControls =====//
	private final short NAME_CELL_ID 	= 1;
	/**
	 * Cell ids let RelativeLayout BELOW rules reference the cells: the phone cell sits below
	 * NAME_CELL_ID and the notes cell below PHONE_CELL_ID.
	 */
	private final short PHONE_CELL_ID 	= 2;
	private final short NOTES_CELL_ID 	= 3;

	private final short NAME_LABEL_ID 	= 51;
	private final short PHONE_LABEL_ID 	= 52;

	/**
	 * Ids count up from Menu.FIRST and are matched by the switch in onOptionsItemSelected.
	 */
	private final short DELETE_MENU_ID = Menu.FIRST;
	private final short CALL_MENU_ID = Menu.FIRST + 1;
	private final short MESSAGE_MENU_ID = Menu.FIRST + 2; 

	//===menu items
	private MenuItem deleteMenuItem = null;
	private MenuItem callMenuItem = null;
	private MenuItem messageMenuItem = null;

	//==== Picker ====//
	private InputBoxPicker inputPicker = null;
	private ConfirmationDialog confirmationDialog = null;

	//=== Boolean ===//
	private boolean nameClick = false;
	/**
	 * Records which cell opened the shared inputPicker so its OK listener knows which field gets
	 * the text; onClick always sets one true and the other false.
	 */
	private boolean phoneClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//==== Assign Values ====//
		app = (MyApplication) getApplication();			
		resources = app.getResources();
		dbAdapter = app.getDataBaseAdapter();
		toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);	
		extra = getIntent();

		values = new ContentValues();

		// The listener fields are initialised before onCreate runs, so both pickers receive
		// non-null listeners here.
		inputPicker = new InputBoxPicker(TripItemContacts.this, listener);
		confirmationDialog = new ConfirmationDialog(TripItemContacts.this, deleteListener);

		// Both intents are built once; call and sms set a new data URI before each start.
		callIntent = new Intent(Intent.ACTION_CALL);
		smsIntent = new Intent(Intent.ACTION_VIEW);

		Display display = getWindowManager().getDefaultDisplay();
		final short width = (short) display.getWidth();	
		final short height = (short) display.getHeight();

		container = new BackgroundView(app, width, height);		
		setContentView( container );
		
		// Labels take a quarter of the screen width, so a 480 px wide display gives 120 px labels.
		textLabelParams = new RelativeLayout.LayoutParams(width/4, LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// The navigation bar must exist before the title is set, and initPanels must run before
		// fillData because fillData writes into the cells and the notes panel.
		initNavigationBar();

		if ( extra.getBooleanExtra("privalia.TripSheet.edit", false) ) {
			navbar.setTitle("Contact");
			initPanels(false);
			// -1 is the fallback when the caller passed no contact id.
			contactId = extra.getLongExtra("privalia.TripSheet.General", -1);
			fillData();					
			// Fields are edited through the dialog in this mode, so the keyboard starts hidden.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		else {			
			navbar.setTitle("New Contact");
			tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
			rowId = extra.getLongExtra("privalia.TripSheet.tripItemId", -1);				
			// Both ids go into values so the new contact row is linked to its trip and trip item.
			values.put("TripItem_id", rowId);
			values.put("Trip_id", tripId);
			initPanels(true);
		}		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	//=== Called when new Option Menu was Created ===//
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);	
		boolean menuShow = true;

		// The menu exists only in edit mode; returning false keeps it from being shown for a new
		// contact.
		if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
			callMenuItem = menu.add(Menu.NONE, CALL_MENU_ID, Menu.NONE, "Call");
			callMenuItem.setIcon(android.R.drawable.ic_menu_call);

			messageMenuItem = menu.add(Menu.NONE, MESSAGE_MENU_ID, Menu.NONE, "SMS");	
			messageMenuItem.setIcon(android.R.drawable.ic_menu_edit);

			deleteMenuItem = menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete Contact");
			deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
		}
		else {
			menuShow = false;
		}

		return menuShow;
	}	

	//=== Called when Option Menu was Selected ===//
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_MENU_ID:
			confirmationDialog.setTitle("Are you want to delete this Contact?");
			confirmationDialog.show();
			break;

		case MESSAGE_MENU_ID:
			// The number comes from values, so it reflects the latest dialog edit even if not yet
			// saved.
			call.sms(values.getAsString("contactPhone"));
			break;

		case CALL_MENU_ID:
			call.call(values.getAsString("contactPhone"));
			break;
		}
		return true;
	}

	//=== Delete Contact ===//
	private void deleteContact() {
		// Deletes by contactId, then reports RESULT_OK and closes like a save.
		dbAdapter.deleteContact(contactId);
		toast.setText("Deleted");
		toast.show();
		this.Ok();
	}

	//=== Keys Listener ===//
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown runs for every key first. For back, if the cells were hidden for notes
		// editing they are restored and false is returned; true is returned only when they were
		// already visible.
		super.onKeyDown(keyCode, event);
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nameCell.getVisibility()  == View.GONE) {
				nameCell.setVisibility(View.VISIBLE);
				phoneCell.setVisibility(View.VISIBLE);
			}
			else {
				flag = true;
			}
		}		
		return flag;
	}

	//=== Initialise NavigationBar ===//
	private void initNavigationBar() {
		//=== create navigation bar ===//
		navbar = new NavigationBar(app);
		navbar.addRightbarbutton("Done");
		// Done is handled by this activity's onClick.
		navbar.rightbarbutton.setOnClickListener(this);	
		
		container.addView(navbar);
	}

	//=== Listener ===//
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Routes the picker's text to whichever field opened it; if neither flag is set,
			// nothing changes.
			if (nameClick) {
				displayName();
			}
			else if (phoneClick) {
				displayPhone();
			}
		}
	};

	//=== Listener ===//
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Runs when the confirmation is accepted; which button is not checked.
			deleteContact();
		}
	};	

	//=== Fill data from data_source to vairables ===//
	private void fillData() {

		String[] columns = {
				"contactName",
				"contactPhone",
				"contactNotes"
		};

		// Columns are requested in this order, so indices 0, 1 and 2 below are name, phone and
		// notes; the row is read after moveToFirst without checking its result.
		Cursor cursor = dbAdapter.fetchContactsFromContactId(contactId, columns);
		cursor.moveToFirst();

		nameCell.detailText.setText(cursor.getString(0));
		phoneCell.detailText.setText(cursor.getString(1));
		notesPanel.setText(cursor.getString(2));

		//add values
		values.put("contactName", cursor.getString(0));
		values.put("contactPhone", cursor.getString(1));
		values.put("contactNotes", cursor.getString(2));			
		cursor.close();
	}

	//=== Show keyboard ===//
	private void showKeyBoard() {
		inputManager.showSoftInput(notesPanel.notesView, InputMethodManager.SHOW_IMPLICIT);		
	}

	//=== Call class ===//
	private General call = new General() {
		public void call(String number) {
			// An empty number starts no call; sms has no such check.
			if (!number.equalsIgnoreCase("")) {
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
			}			
		}

		public void sms(String number) {
			// Builds an sms: URI with the number as its scheme-specific part for ACTION_VIEW.
			smsIntent.setData(Uri.fromParts("sms", number, null));	
			startActivity(smsIntent);
		}
	};

	//=== Click Listener ===//
	public void onClick(View v) {		
		if (v == navbar.rightbarbutton) {			
			// The same edit extra that chose the layout decides whether Done updates or inserts.
			if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
				this.updateContact();
			}
			else {
				this.addContact();
			}
		}
		else if (v == nameCell) {
			nameClick = true;
			phoneClick = false;
			this.showInputDialogBox("Name", "contactName");
			// The input type is set after the dialog is shown: free text with capitalised
			// sentences for the name, phone keypad for the number.
			inputPicker.inputBox.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
		else if (v == phoneCell) {
			phoneClick = true;
			nameClick = false;
			this.showInputDialogBox("Phone", "contactPhone");
			inputPicker.inputBox.setInputType(InputType.TYPE_CLASS_PHONE);	
		}
	}	

	//=== Add contact ===//
	private void addContact() {
		// Copies the trimmed EditText contents into values first so validation sees the current
		// input.
		this.stroeValues();
		String[] value = {values.getAsString("contactName"),
				values.getAsString("contactPhone")};

		//check all filelds are entered or not
		switch (app.validateStrings(value)) {
		case 0:
			toast.setText("Oops! Name is Empty");
			toast.show();
			break;

		case 1:
			toast.setText("Oops! Number is Empty");
			toast.show();
			break;

		default:
			// Notes are trimmed for a new contact, while updateContact stores them as typed.
			values.put("contactNotes", notesPanel.getText().trim());

			//add data
			dbAdapter.newContact(values);
			toast.setText("Saved");
			toast.show();
			this.Ok();
		}

	}

	//=== Update contact ===//
	private void updateContact() {
		// No stroeValues here: in edit mode values already hold dialog edits and the EditTexts do
		// not exist.
		String[] value = {values.getAsString("contactName"),
				values.getAsString("contactPhone")};

		//check all filelds are entered or not
		switch (app.validateStrings(value)) {
		case 0:
			toast.setText("Oops! Name is Empty");
			toast.show();
			break;

		case 1:
			toast.setText("Oops! Number is Empty");
			toast.show();
			break;

		default:
			values.put("contactNotes", notesPanel.getText());
			dbAdapter.updateContact(values, contactId);
			toast.setText("Saved");
			toast.show();
			this.Ok();
		}		
	}

	private void Ok() {
		// Reports RESULT_OK to the starting activity and closes this screen.
		setResult(Activity.RESULT_OK);
		finish();
	}

	//=== Get Store values ===//
	private void stroeValues() {
		values.put("contactName" , nameText.getText().toString().trim());	
		values.put("contactPhone" , phoneText.getText().toString().trim());
	}

	//=== Show inputDialogBox ===//
	private void showInputDialogBox(CharSequence title, String columnName) {
		inputPicker.setTitle(title);
		// Prefills the dialog with the current value for that column, so reopening shows the last
		// edit.
		inputPicker.setText(values.getAsString(columnName));
		inputPicker.showDialog();		
	}

	//=== display text from input dialog box ===//
	private void displayName() {
		// The trimmed text is both stored in values and shown in the cell, keeping the two in
		// step.
		String name = inputPicker.getText().trim();	
		values.put("contactName", name);
		nameCell.detailText.setText(name);
	}
	//=== display text from input dialog box ===//
	private void displayPhone() {
		String phone = inputPicker.getText().trim();	
		values.put("contactPhone", phone);
		phoneCell.detailText.setText(phone);
	}

	
	//=== initialise panels ===//
	private void initPanels(final boolean isNew) {		
		// Stacks name and phone cells, then the notes cell below, inside a padded group.
		cellGroup = new RelativeLayout(app);
		cellGroup.setPadding(7, 7, 7, 7);
		container.addView(cellGroup, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		final short HEIGHT = (short) resources.getDimension(R.dimen.height_cell);

		nameCell = new Cell(app, CellType.Group_First);
		nameCell.setId(NAME_CELL_ID);
		cellGroup.addView(nameCell, LayoutParams.FILL_PARENT, HEIGHT);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
		(LayoutParams.FILL_PARENT, HEIGHT);
		// A -1 top margin pulls the phone cell up one pixel onto the name cell's bottom edge.
		params.topMargin = -1;
		params.addRule(RelativeLayout.BELOW, NAME_CELL_ID);
		
		phoneCell = new Cell(app, CellType.Group_Last);
		phoneCell.setId(PHONE_CELL_ID);
		cellGroup.addView(phoneCell, params);

		RelativeLayout.LayoutParams notesParams = new RelativeLayout.LayoutParams
		(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		notesParams.addRule(RelativeLayout.BELOW, PHONE_CELL_ID);
		notesParams.topMargin = 10;
		
		// Handed to NotesPanel: restores the cells and, for an existing contact, copies the edited
		// notes to the display view and swaps the editor back out.
		final BackKeyListener listener = new BackKeyListener() {
			public void backkeyListener() {
				nameCell.setVisibility(View.VISIBLE);
				phoneCell.setVisibility(View.VISIBLE);
				if (!isNew) {
					notesPanel.displayView.setText(notesPanel.getText());	
					notesPanel.notesView.setVisibility(View.GONE);
					notesPanel.scrollView.setVisibility(View.VISIBLE);
				}
			}
		};

		//====== Notes Panel ======//
		final View.OnClickListener notesClick = new View.OnClickListener() {
			// Switches to notes editing: hides name and phone, hides the display scroll view,
			// shows and focuses the editor, then requests the keyboard 100 ms later.
			public void onClick(View v) {
				nameCell.setVisibility(View.GONE);
				phoneCell.setVisibility(View.GONE);
				notesPanel.scrollView.setVisibility(View.GONE);
				notesPanel.notesView.setVisibility(View.VISIBLE);
				notesPanel.notesView.requestFocus();
				handler.postDelayed(runnable_showkeyboard, 100);
			}
		};

		notesCell = new Cell(app, CellType.Single);
		notesCell.setLayoutParams(notesParams);

		notesPanel = new NotesPanel(app, listener, isNew);
		notesPanel.setId(NOTES_CELL_ID);

		notesPanel.displayView.setOnClickListener(notesClick);
		notesPanel.setOnClickListener(notesClick);	

		notesCell.addView(notesPanel, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		cellGroup.addView(notesCell);

		// New mode edits inline; edit mode shows labelled cells that open the dialog picker
		// through onClick.
		if (isNew) {
			nameText = new EditText(app);
			nameText.setBackgroundResource(0);
			nameText.setSingleLine();
			nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			nameText.setHint("Name");

			phoneText = new EditText(app);
			phoneText.setBackgroundResource(0);
			phoneText.setSingleLine();
			phoneText.setHint("Phone");	
			phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
			// Formats the phone number as it is typed.
			phoneText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

			//add view
			final short PADDING = (short) resources.getDimension(R.dimen.padding);
			nameCell.setPadding(PADDING, PADDING, PADDING, PADDING);
			nameCell.addView(nameText, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			phoneCell.setPadding(PADDING, PADDING, PADDING,PADDING);
			phoneCell.addView(phoneText, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			notesPanel.notesView.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
				// While the notes editor has focus the name and phone cells stay hidden; losing
				// focus shows them again.
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						nameCell.setVisibility(View.GONE);
						phoneCell.setVisibility(View.GONE);
					}
					else {
						nameCell.setVisibility(View.VISIBLE);
						phoneCell.setVisibility(View.VISIBLE);
					}
				}
			});

			notesPanel.notesView.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					nameCell.setVisibility(View.GONE);
					phoneCell.setVisibility(View.GONE);
				}
			});
		}
		else {
			nameCell.setIndicator();
			nameCell.addtextLabel("Name", textLabelParams, NAME_LABEL_ID);
			// Detail labels start empty; fillData fills them right after initPanels in edit mode.
			nameCell.addDetailtextLabel("");
			nameCell.setOnClickListener(this);

			phoneCell.setIndicator();
			phoneCell.addtextLabel("Phone", textLabelParams, PHONE_LABEL_ID);
			phoneCell.addDetailtextLabel("");
			phoneCell.setOnClickListener(this);

			// Notes text is bold in edit mode only.
			notesPanel.notesView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
	}

	/**
	 * Posted by notesClick after the focus request; asks the notes panel to show its keyboard.
	 */
	private Runnable runnable_showkeyboard = new Runnable() {
		public void run() {
			notesPanel.showKeyBoard();	
		}
	};
}
