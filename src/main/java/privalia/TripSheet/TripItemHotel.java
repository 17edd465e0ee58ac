/*
 * Shows a form for one hotel entry of a trip: its name, confirmation number, notes, and check-in
 * and check-out times. The form is written as a trip item row through DataBaseAdapter. onCreate
 * builds the views and picks a mode from the launching Intent. New mode uses inline text fields
 * and seeds a ContentValues with defaults; edit mode loads the row into that same map and uses
 * tappable cells. Every edit lands in the shared values map, through the dialog listener, a child
 * activity result or storeValues, and Save hands that map to an insert or update before finishing
 * with RESULT_OK.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import panel.CellType;

import control.ContactView;

import database.DataBaseAdapter;

import general.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import panel.BackgroundView;
import panel.Cell;
import panel.HeaderView;
import panel.NavigationBar;
import panel.ToolBar;

import picker.ConfirmationDialog;
import picker.DateTimePicker;
import picker.InputBoxPicker;

/**
 * The bar buttons and the tappable cells all route to the single onClick below; dialog buttons go
 * to separate DialogInterface listeners.
 */
public class TripItemHotel extends Activity implements View.OnClickListener{
	
	private BackgroundView container = null;
	private LinearLayout topContainer = null;
	private MyApplication app = null;
	private DataBaseAdapter dbAdapter = null;
	/**
	 * Mirrors the row being edited and is exactly what gets inserted or updated. FromLocation
	 * holds the hotel name, Confirmation the number and Description the notes. FromDate and ToDate
	 * hold check-in and check-out times in epoch millis, where 0 means not set.
	 */
	private ContentValues values = null;
	private Cursor cursor = null;
	/**
	 * Id of the existing trip item in edit mode; it stays 0 in new mode and is passed to delete,
	 * update and the contacts screen.
	 */
	private long rowId = 0;
	/**
	 * Id of the owning trip, read from the loaded row in edit mode and from the Intent in new
	 * mode.
	 */
	private long tripId = 0;
	private Intent extra = null;
	private final boolean EDITKEY_DEFAULTVALUE= false;
	private Toast toast = null;
	
	private NavigationBar navbar = null;
	private final short DELETE_MENU_ID=1;
	private ToolBar toolBar = null;
	private Intent notesIntent = null;
	private Intent contactsIntent = null;
	/**
	 * Contacts returned by TripContacts, one ContentValues each, held in memory until saveHotel
	 * inserts them against the new item id.
	 */
	private ArrayList<ContentValues> contactsList=null;
	
	private EditText editName = null;
	private EditText editNotes = null;
	private EditText editConfirmation = null;
	private ContactView contact = null;
	private final short CONTACT_ID=150;
	
	private RelativeLayout cellGroup = null;
	private Cell hotelNameCell = null;
	private Cell hotelCheckInDateCell = null;
	private Cell hotelCheckOutDateCell = null;
	private Cell hotelConfirmationCell = null;
	private Cell hotelNotesCell = null;
	
	/**
	 * Cell view ids serve as anchors for the RelativeLayout BELOW rules, so each must be distinct
	 * within cellGroup.
	 */
	private final short NAME_CELL_ID = 1;
	private final short CHECKIN_CELL_ID = 2;
	private final short CHECKOUT_CELL_ID = 3;
	private final short CONFIRMATION_CELL_ID = 4;
	private final short NOTES_CELL_ID = 5;
	
	private HeaderView header = null;
	private final short HEADER_ID = 101;
	
	private RelativeLayout.LayoutParams textLabelParams=null;
	private final short NAME_LABEL_ID = 51;
	private final short CHECKIN_LABEL_ID = 52;
	private final short CHECKOUT_LABEL_ID = 53;
	private final short CONFIRMATION_LABEL_ID = 54;
	private final short NOTES_LABEL_ID = 55;
	
	/**
	 * Exactly one of these flags is set before a dialog opens, and the shared listener reads them
	 * to decide which field the dialog result belongs to.
	 */
	private boolean nameClick = false;
	private boolean checkindateClick = false;
	private boolean checkoutdateClick = false;
	private boolean confirmationClick = false;
	private boolean notesClick = false;
	private InputBoxPicker inputBox = null;
	private DateTimePicker datetimePicker = null;
	private ConfirmationDialog confirmationDialog = null;
	
	/**
	 * Shared scratch calendar: the date picker is seeded from it, setCalendar fills it from the
	 * picker, and manageGroupItem also moves it, so its value only holds between those calls.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Locale.ENGLISH keeps month names and AM/PM the same whatever the device language; for
	 * example, 14:30 on the 5th of March renders as 05 Mar, the four-digit year, then 02:30 PM.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    app = (MyApplication) getApplication();
	    dbAdapter = app.getDataBaseAdapter();
	    values =  new ContentValues();
	    
		extra = getIntent();
		// One Toast is built up front and reused; validation errors only replace its text.
		toast = Toast.makeText(app, "", Toast.LENGTH_LONG);
		contactsList = new ArrayList<ContentValues>();
		confirmationDialog = new ConfirmationDialog(this, deleteListener);
		
	    Display display = getWindowManager().getDefaultDisplay(); 
	    // The screen size is narrowed to short for BackgroundView, and the width also sizes the
	    // label column below.
	    short screenWidth = (short) display.getWidth();
	    short screenHeight = (short) display.getHeight();
	    
	    container = new BackgroundView(app,screenWidth,screenHeight);
		setContentView(container);
	    
	    topContainer = new LinearLayout(app);
	    topContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets this column take the space left over after later siblings such as the
		// toolbar.
		topParams.weight =1.0f;
		topContainer.setLayoutParams(topParams);
	    container.addView(topContainer);
	    
	    setNavigationBar();
	    
	    ScrollView scrollView = new ScrollView(app);
	    cellGroup = new RelativeLayout(app);
	    cellGroup.setPadding(7, 7, 7, 7);
	    scrollView.addView(cellGroup, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    topContainer.addView(scrollView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    
	    // Labels take a third of the screen width (for example 480 px gives 160 px), and this one
	    // params object is shared by every labelled cell.
	    textLabelParams = new RelativeLayout.LayoutParams(screenWidth / 3, RelativeLayout.LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    // Edit mode makes the cells tappable and loads the row from the database; the name and
	    // date panels must exist before fillData writes into their detail text.
	    if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE)) {
	    
	    	inithotelNamePanel(false);
	    	inithotelDatePanel();
	    	// in edit mode the item's row id arrives under the trip id key
	    	rowId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
            String[] Columns = new String[]{"Description","FromDate",
            		"ToDate","Trip_id","FromLocation",
            		"Confirmation"};
            // The column order here fixes the cursor indexes fillData reads, from 0 for
            // Description through 5 for Confirmation.
            cursor = dbAdapter.fetchTripItemForId(rowId, Columns); 
            cursor.moveToFirst();
            fillData();
	    }else {
	    	
	    	// New mode makes name and confirmation inline EditTexts, whose text reaches values
	    	// only through storeValues at save time.
	    	inithotelNamePanel(true);
	    	inithotelDatePanel();
	    	tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
	    	initialize();
	    	// A non-zero groupdate extra prefills the check-in time with those millis; 0 leaves
	    	// check-in unset.
	    	long groupdate = extra.getLongExtra("privalia.TripSheet.groupdate", 0);
	    	if(groupdate != 0) {
	    		values.put("FromDate", groupdate);
	    		hotelCheckInDateCell.detailText.setText(format.format(groupdate));
	    	}
	    }
	    // The toolbar is added to container after topContainer, so it sits below the weighted
	    // column.
	    initToolBar();
	    
	}
	
	private void setNavigationBar() {
	    navbar = new NavigationBar(app);
	    navbar.setTitle("Hotel");
	    navbar.addLeftbarbutton("Back");
	    navbar.addRightbarbutton("Save");
	    topContainer.addView(navbar);
	    navbar.leftbarbutton.setOnClickListener(this);
	    navbar.rightbarbutton.setOnClickListener(this);
    }
    
    /**
     * Delete is offered only in edit mode; returning false in new mode keeps the menu from being
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result = true;
    	super.onCreateOptionsMenu(menu);
    	if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE)) {
    		menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete")
    		.setIcon(android.R.drawable.ic_menu_delete);
    	}else {
    		result = false;
    	}
    	return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    	case DELETE_MENU_ID :
    		// Deletion waits for confirmation, and deleteListener runs when the dialog's button is
    		// pressed.
    		confirmationDialog.setTitle("Are u want to Delete?");
    		confirmationDialog.show();
    		break;
    	}
    	return true;    	
    }
    
    private DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		    deleteTripItem();
	    }
    };
    
    /**
     * Removes the item by rowId and returns RESULT_OK so the calling screen can act on the change.
     */
    private void deleteTripItem() {
    	dbAdapter.deleteTripItemLISTFromId(rowId);
    	setResult(RESULT_OK);
    	finish();
    }
	
    /**
     * Seeds a new row with item type "H", empty strings, and 0 for both dates, which the rest of
     * the screen treats as unset.
     */
    private void initialize() {
    	
    	values.put("Trip_id",tripId);
		values.put("ItemType","H");
    	values.put("FromLocation","");
    	values.put("Confirmation","");
    	values.put("Description","");
    	values.put("FromDate",0);
    	values.put("ToDate",0);
    }
    
    /**
     * Resets values to the new-row defaults; clear() first drops any keys that initialize does not
     * set.
     */
    private void clearData() {
    	values.clear();
    	initialize();
    	hotelNameCell.detailText.setText("");
    	hotelCheckInDateCell.detailText.setText("");
    	hotelCheckOutDateCell.detailText.setText("");
    } 
    
	/**
	 * Copies the fetched row into values and into the visible cells, using the column order from
	 * onCreate; a date of 0 leaves its cell blank. The cursor must already be on its first row,
	 * and it is closed at the end, so this runs once per load.
	 */
	private void fillData() {
		
		values.put("Description", cursor.getString(0));
		values.put("FromDate", cursor.getLong(1));
		values.put("ToDate", cursor.getLong(2));
		tripId = cursor.getLong(3);
		values.put("FromLocation", cursor.getString(4));
		values.put("Confirmation", cursor.getString(5));
		hotelNameCell.detailText.setText(cursor.getString(4));
		hotelConfirmationCell.detailText.setText(cursor.getString(5));
		if(cursor.getLong(1) != 0) {
			hotelCheckInDateCell.detailText.setText(format.format(cursor.getLong(1)));
		}
		if(cursor.getLong(2) != 0) {
			hotelCheckOutDateCell.detailText.setText(format.format(cursor.getLong(2)));
		}
		
		cursor.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	try {
	    	if (requestCode==Info.NOTES_REQUEST_CODE){
				Log.v("Notes ", "" + intent.getStringExtra("privalia.TripSheet.Notes"));
				values.put("Description", intent.getStringExtra("privalia.TripSheet.Notes"));
	    	}else 
	    		if(requestCode == Info.CONTACT_REQUEST_CODE) {
					Log.v("name ", "" + intent.getStringExtra("privalia.TripSheet.ContactName"));
					Log.v("no", "" + intent.getStringExtra("privalia.TripSheet.ContactPhone"));
					Log.v("notes", "" + intent.getStringExtra("privalia.TripSheet.ContactNotes"));
		    		// Each returned contact is queued with the trip id, and it reaches the
		    		// database only through saveHotel.
		    		ContentValues contactValues = new ContentValues();
		    		contactValues.put("Trip_id", tripId);
					contactValues.put("contactName", intent.getStringExtra("privalia.TripSheet.ContactName"));
					contactValues.put("contactPhone", intent.getStringExtra("privalia.TripSheet.ContactPhone"));
					contactValues.put("contactNotes", intent.getStringExtra("privalia.TripSheet.ContactNotes"));
					contactsList.add(contactValues);
	    	}
    	}catch(Exception e) {
    		
    	}
    }
    
	/**
	 * Views are compared by identity. Before opening a picker, this sets one click flag and clears
	 * the rest, so the shared dialog listener knows which field to fill. The second argument to
	 * showInputBoxPicker is the values key used to prefill the box.
	 */
	public void onClick(View v) {
		if(v == navbar.leftbarbutton) {
			setResult(RESULT_CANCELED);
			finish();
		}else if(v == hotelNameCell) {
			nameClick = true;
			checkindateClick = false;
			checkoutdateClick = false;
			confirmationClick =false;
			notesClick = false;
			showInputBoxPicker("Name", "FromLocation");
		}else if(v == hotelConfirmationCell) {
			confirmationClick = true;
			nameClick = false;
			checkindateClick = false;
			checkoutdateClick = false;
			notesClick = false;
			showInputBoxPicker("No", "Confirmation");
		}else if(v == hotelNotesCell) {
				notesClick = true;
				nameClick = false;
				checkindateClick = false;
				checkoutdateClick = false;
				confirmationClick =false;
				showInputBoxPicker("Notes", "Description");
		}else if(v == hotelCheckInDateCell) {
			checkindateClick = true;
			nameClick = false;
			checkoutdateClick = false;
			confirmationClick = false;
			notesClick = false;
			showDateTimePicker("CheckInDate");
		}else if(v == hotelCheckOutDateCell) {
			checkoutdateClick = true;
			nameClick = false;
			checkindateClick = false;
			confirmationClick = false;
			notesClick = false;
			showDateTimePicker("CheckOutDate");
		}else if(v == navbar.rightbarbutton) {
			try{
				// The same edit extra chooses update or insert. Any exception from validation or
				// the database is only logged, and the screen stays open.
				if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE)) {
					updateHotel();
				}else {
					saveHotel();
				}
			}catch(Exception e) {
				Log.v("Hotel excep ", "" + e.getMessage());
			}
		}
	}
	
	/**
	 * Validates the name already held in values, then updates row rowId. A validateStrings result
	 * of 0 shows the empty-name toast and keeps the screen open. Queued contacts are not written
	 * on this path.
	 */
	private void updateHotel() {
		String[] strings= new String[] {values.getAsString("FromLocation")};
		switch(app.validateStrings(strings)) {
		case 0 :
			toast.setText("Oops ! Name is Empty");
			toast.show();
			break;
		default :
			dbAdapter.updateTripItems(values, rowId);
			
			manageGroupItem();
			
			ok();
			break;
		}
	}
	
	/**
	 * storeValues must run first, because in new mode the name and number live only in the
	 * EditTexts. Queued contacts are inserted only when newTripItems returns an id other than -1.
	 */
	private void saveHotel() {
		storeValues();
		long itemID;
		String[] strings= new String[] {values.getAsString("FromLocation")};
		switch(app.validateStrings(strings)) {
		case 0 :
			toast.setText("Oops ! Name is Empty");
			toast.show();
			break;
		default :
			itemID=dbAdapter.newTripItems(values);
			if(itemID!=-1)
				app.insertAllContacts(contactsList, itemID);
			
			manageGroupItem();
			
			ok();
			break;
		}
	}
	
	private void ok() {
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Relies on the new-mode EditTexts. Because of the trim, a name made only of spaces reaches
	 * validation as an empty string.
	 */
	private void storeValues() {
		values.put("FromLocation", editName.getText().toString().trim());
		values.put("Confirmation", editConfirmation.getText().toString().trim());
	}
	
	// Moves the calendar to the start of the check-in day; the result is not used.
	private void manageGroupItem(){
		if(values.getAsLong("FromDate")!=0){
			
			calendar.setTimeInMillis(values.getAsLong("FromDate"));
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.getTimeInMillis();
		}
	}
	
	/**
	 * The input box is built once and reused. Each opening retitles it and prefills it from values
	 * under the given key, for example "FromLocation" for the name.
	 */
	private void showInputBoxPicker(CharSequence title,String columnName) {
		if(inputBox==null) {
			inputBox = new InputBoxPicker(this, listener);
		}
		inputBox.setTitle(title);
		inputBox.setText(values.getAsString(columnName));
		inputBox.showDialog();
	}
	
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		// Serves both the input box and the date-time picker, since both were built with this
		// listener, and the click flags pick the field; with no flag set, nothing changes.
		public void onClick(DialogInterface dialog, int which) {
			Log.v("listener excute", "yes " + checkindateClick);
			if(nameClick) {
				displayHotelName();
			}else if(checkindateClick){
				displayHotelCheckInDate();
			}else if(checkoutdateClick){
				displayHotelCheckOutDate();
			}else if(notesClick){
				displayHotelNotes();
			}else if(confirmationClick){
				displayHotelConfirmation();
			}
		}
	};
	
	/**
	 * Seeds the picker from the stored check-in or check-out millis, chosen by the flag onClick
	 * set, or from the current time when that value is 0.
	 */
	private void showDateTimePicker(CharSequence title) {
		if(datetimePicker == null) {
			datetimePicker = new DateTimePicker(this, listener, null);
		}
		datetimePicker.setTitle(title);
		datetimePicker.showDialog();
		if(checkindateClick) {
			if(values.getAsLong("FromDate") != 0) {
				calendar.setTimeInMillis(values.getAsLong("FromDate"));
				setPickerValues();
			}else {
				calendar.setTimeInMillis(System.currentTimeMillis());
				setPickerValues();
			}
		}else {
			if(values.getAsLong("ToDate") != 0) {
				calendar.setTimeInMillis(values.getAsLong("ToDate"));
				setPickerValues();
			}else {
				calendar.setTimeInMillis(System.currentTimeMillis());
				setPickerValues();
			}
		}
	}
	
	private void setPickerValues(){
			short day = (short) calendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, so March is 2, and setCalendar reads the picker's
			// month back on the same scale.
			short month = (short) calendar.get(Calendar.MONTH);
			short year = (short) calendar.get(Calendar.YEAR);
			int hour = calendar.get(Calendar.HOUR_OF_DAY) ;
			int minutes = calendar.get(Calendar.MINUTE);
			datetimePicker.setPickerValues(day, month, year, hour, minutes);
	}
	
	private void displayHotelName() {
		hotelNameCell.detailText.setText(inputBox.getText().trim());
		values.put("FromLocation",inputBox.getText().trim());
	}
	
	private void displayHotelNotes() {
		hotelNotesCell.detailText.setText(inputBox.getText().trim());
		values.put("Description",inputBox.getText().trim());
	}
	
	private void displayHotelConfirmation() {
		hotelConfirmationCell.detailText.setText(inputBox.getText().trim());
		values.put("Confirmation",inputBox.getText().trim());
	}
	
	private void displayHotelCheckInDate() {
		setCalendar();
		hotelCheckInDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("FromDate",calendar.getTimeInMillis());
	}
	
	private void displayHotelCheckOutDate() {
		setCalendar();
		hotelCheckOutDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("ToDate",calendar.getTimeInMillis());
	}
	
	/**
	 * clear() before set drops leftover seconds and millis, so a stored time always has zero
	 * seconds and milliseconds. For example, picker day 5, month 2, hour 14, minute 30 gives
	 * 14:30:00.000 on the 5th of March in the default time zone.
	 */
	private void setCalendar(){
		short day = (short) datetimePicker.datePicker.getDayOfMonth();
		short month = (short) datetimePicker.datePicker.getMonth();
		short year = (short) datetimePicker.datePicker.getYear();
		short hour = datetimePicker.timePicker.getCurrentHour().shortValue();
		short minutes = datetimePicker.timePicker.getCurrentMinute().shortValue();
		calendar.clear();
		calendar.set(year, month, day, hour, minutes, 0);
	}
	
	/**
	 * Builds the name and confirmation cells; isNew chooses inline EditTexts or labelled cells
	 * that open the input box when tapped. The confirmation cell sits below the name cell with a
	 * -1 top margin, so their borders overlap.
	 */
	private void inithotelNamePanel(boolean isNew) {
		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		hotelNameCell = new Cell(app,CellType.Group_First);
		hotelNameCell.setId(NAME_CELL_ID);
		
		RelativeLayout.LayoutParams confirmationCellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		confirmationCellParams.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		confirmationCellParams.topMargin=-1;
		hotelConfirmationCell = new Cell(app,CellType.Group_Last);
		hotelConfirmationCell.setId(CONFIRMATION_CELL_ID);
		if(isNew) {
			hotelNameCell.setPadding(5, 5, 5, 5);
			hotelConfirmationCell.setPadding(5, 5, 5, 5);
			editName = new EditText(app);
			editName.setBackgroundResource(R.drawable.white_bg);
			editName.setSingleLine();
			editName.setHorizontallyScrolling(true);
			editName.setHint("Name");
			editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			hotelNameCell.addView(editName, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
			editConfirmation = new EditText(app);
			editConfirmation.setBackgroundResource(R.drawable.white_bg);
			editConfirmation.setSingleLine();
			editConfirmation.setHorizontallyScrolling(true);
			editConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			editConfirmation.setHint("No");
			hotelConfirmationCell.addView(editConfirmation, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}else {
			hotelNameCell.setIndicator();
			hotelNameCell.addtextLabel("Name",textLabelParams,NAME_LABEL_ID);
			hotelNameCell.addDetailtextLabel("");
			hotelNameCell.setOnClickListener(this);
			
			hotelConfirmationCell.setIndicator();
			hotelConfirmationCell.addtextLabel("No",textLabelParams,CONFIRMATION_LABEL_ID);
			hotelConfirmationCell.addDetailtextLabel("");
			hotelConfirmationCell.setOnClickListener(this);
		}
		cellGroup.addView(hotelNameCell,cellParams);
		cellGroup.addView(hotelConfirmationCell,confirmationCellParams);
	}
	
	/**
	 * Lays out a notes cell below the confirmation cell: an EditText 90 px tall when isNew is
	 * true, otherwise a tappable labelled cell.
	 */
	private void initNotesPanel(boolean isNew) {
		RelativeLayout.LayoutParams notesCellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		notesCellParams.addRule(RelativeLayout.BELOW,CONFIRMATION_CELL_ID);
		notesCellParams.topMargin=10;
		hotelNotesCell = new Cell(app,CellType.Single);
		hotelNotesCell.setId(NOTES_CELL_ID);
		
		if(isNew) {
			notesCellParams.height = 90;
			hotelNotesCell.setPadding(5, 5, 5, 5);
			editNotes = new EditText(app);
			editNotes.setBackgroundResource(R.drawable.white_bg);
			editNotes.setGravity(Gravity.TOP);
			editNotes.setHint("Notes");
			editNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			hotelNotesCell.addView(editNotes, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
		}else {
			hotelNotesCell.setIndicator();
			hotelNotesCell.addtextLabel("Notes",textLabelParams,NOTES_LABEL_ID);
			hotelNotesCell.addDetailtextLabel("");
			hotelNotesCell.setOnClickListener(this);
		}
		cellGroup.addView(hotelNotesCell,notesCellParams);
	}
	
	/**
	 * Stacks the Date header under the confirmation cell, check-in under the header, and check-out
	 * under check-in. Both date cells are tappable in either mode. The rules anchor to
	 * CONFIRMATION_CELL_ID, so that cell must be in cellGroup.
	 */
	private void inithotelDatePanel() {
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 30);
		headerParams.addRule(RelativeLayout.BELOW,CONFIRMATION_CELL_ID);
		header = new HeaderView(app , "Date");
		header.setId(HEADER_ID);
		cellGroup.addView(header, headerParams);
		
		RelativeLayout.LayoutParams checkInCellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		checkInCellParams.addRule(RelativeLayout.BELOW,HEADER_ID);
		hotelCheckInDateCell = new Cell(app,CellType.Group_First);
		hotelCheckInDateCell.setId(CHECKIN_CELL_ID);
		hotelCheckInDateCell.setIndicator();
		hotelCheckInDateCell.addtextLabel("CheckInDate",textLabelParams,CHECKIN_LABEL_ID);
		hotelCheckInDateCell.addDetailtextLabel("");
		hotelCheckInDateCell.setOnClickListener(this);
		cellGroup.addView(hotelCheckInDateCell,checkInCellParams);
		
		RelativeLayout.LayoutParams checkOutCellParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 45);
		checkOutCellParams.addRule(RelativeLayout.BELOW,CHECKIN_CELL_ID);
		checkOutCellParams.topMargin=-1;
		hotelCheckOutDateCell = new Cell(app,CellType.Group_Last);
		hotelCheckOutDateCell.setId(CHECKOUT_CELL_ID);
		hotelCheckOutDateCell.setIndicator();
		hotelCheckOutDateCell.addtextLabel("CheckOutDate",textLabelParams,CHECKOUT_LABEL_ID);
		hotelCheckOutDateCell.addDetailtextLabel("");
		hotelCheckOutDateCell.setOnClickListener(this);
		cellGroup.addView(hotelCheckOutDateCell,checkOutCellParams);
	}
	
	/**
	 * Toolbar button 1 opens the notes screen and button 2 opens the contacts screen.
	 */
	private void initToolBar() {
		toolBar = new ToolBar(app);
		container.addView(toolBar);
		
		toolBar.imageButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showNotes();
			}
		});
		
		toolBar.imageButton2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showContacts();
			}
		});
		
	}
	
	/**
	 * The Intent is created once and reused, with its notes extra refreshed from Description each
	 * time; the result comes back under request code 5.
	 */
	private void showNotes() {
		if(notesIntent == null) {
			notesIntent = new Intent(app, TripNotes.class);
		}
		notesIntent.putExtra("privalia.TripSheet.Notes", values.getAsString("Description"));
		startActivityForResult(notesIntent, Info.NOTES_REQUEST_CODE);
	}
	
	/**
	 * Passes the trip id, item id and edit flag so the contacts screen knows which item it serves;
	 * in new mode the item id is still 0. The result comes back under request code 6.
	 */
	private void showContacts() {
		if(contactsIntent == null) {
			contactsIntent = new Intent(app, TripContacts.class);
		}
		contactsIntent.putExtra("privalia.TripSheet.tripId", tripId);
		contactsIntent.putExtra("privalia.TripSheet.tripItemId", rowId);
		contactsIntent.putExtra("privalia.TripSheet.edit", extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE));
		startActivityForResult(contactsIntent, Info.CONTACT_REQUEST_CODE);
	}

}
