/*
 * Manages the contacts attached to one trip item, in one of two modes chosen by the
 * "privalia.TripSheet.edit" intent extra. In edit mode, a ViewFlipper switches between a ListView
 * backed by a database cursor and a form (cellGroup) for adding, editing, deleting, calling or
 * importing a contact. Otherwise only the form is shown, and Done returns its typed text to the
 * caller as result extras. The field values live in the shared ContentValues until they are
 * written. The editContact flag decides whether the name and phone cells hold EditTexts (add) or
 * tap-to-edit labels filled through an input dialog (edit).
 */
package privalia.TripSheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import panel.CellType;

import control.BackKeyListener;

import database.DataBaseAdapter;

import adapter.ContactListAdapter;

import general.General;
import general.Info;

import panel.BackgroundView;
import panel.Cell;
import panel.NavigationBar;
import panel.notesview.NotesPanel;

import picker.InputBoxPicker;

/**
 * Handles its own navigation-bar clicks, cell clicks, list item clicks and notes focus changes, so
 * each handler compares the source view against the stored fields.
 */
public class TripContacts extends Activity implements android.view.View.OnClickListener,
       OnFocusChangeListener,OnItemClickListener,OnItemLongClickListener{

	private BackgroundView container=null;
	private NavigationBar navbar=null;
	
	private MyApplication app=null;
	private Intent extra=null;
	private Toast toast=null;
	private DataBaseAdapter dbAdapter=null;
	/**
	 * Result Intent filled by finishActivity in new-contact mode.
	 */
	private Intent data=new Intent();
	
	/**
	 * tripId and itemId come from the intent extras in edit mode and default to -1 when absent;
	 * they become the foreign keys of added rows.
	 */
	private long tripId=0;
	private long itemId=0;
	/**
	 * Row _id of the contact opened from the list, read from cursor column 5; used by both update
	 * and delete.
	 */
	private long contactId=0;
	
	/**
	 * Contact rows for itemId, with columns in the order of the array in onCreate: 0 name, 1
	 * phone, 2 notes. It is requeried after every write so the list adapter shows the change.
	 */
	private Cursor cursor=null;
	/**
	 * Pending column values for the contact being added or edited, filled by initializeForAdd,
	 * initializeForEdit, storeValues, the dialog listener or a contacts import.
	 */
	private ContentValues values=null;
	
	private RelativeLayout.LayoutParams textLabelParams=null;
	
	private ListView listView=null;
	private ViewFlipper flipper=null;
	/**
	 * Set just before the input dialog opens so the shared dialog listener knows which field to
	 * write.
	 */
	private boolean nameClick=false;	
	private boolean phoneClick=false;	
	/**
	 * True when the cells show labels that open a dialog (edit layout), false when they hold
	 * EditTexts (add layout); it also picks update versus insert on save.
	 */
	private boolean editContact=true;
	
	private EditText nameText=null;
	private EditText phoneText=null;
	
	private RelativeLayout cellGroup=null;
	private Cell nameCell=null;
	private Cell phoneCell=null;
	private NotesPanel notesCell=null;
	
	/**
	 * These ids are what the RelativeLayout BELOW rules in initPanels refer to.
	 */
	private final short NAME_CELL_ID=1;
	private final short PHONE_CELL_ID=2;
	private final short NOTES_CELL_ID=3;
	
	private final short NAME_LABEL_ID=51;
	private final short PHONE_LABEL_ID=52;
	
	private InputBoxPicker inputPicker=null;
	
	/**
	 * onPrepareOptionsMenu addresses the items by position in the order added (0 Add, 1 Delete, 2
	 * Import, 3 Call), not by these ids.
	 */
	private final short ADD_MENU_ID=Menu.FIRST;
	private final short DELETE_MENU_ID=Menu.FIRST+1;
	private final short IMPORT_MENU_ID=Menu.FIRST+2;
	private final short CALL_MENU_ID=Menu.FIRST+3;
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app=(MyApplication)getApplication();
		extra=getIntent();
		dbAdapter=app.getDataBaseAdapter();
		
		values=new ContentValues();
		// One toast is reused; its text is replaced before each show.
		toast=Toast.makeText(app, null, Toast.LENGTH_LONG);
		
		final  Display display=getWindowManager().getDefaultDisplay();
		final short screenWidth=(short) display.getWidth();
		final short screenHeight=(short)display.getHeight();
		
		// Text labels take a quarter of the screen width, e.g. a 480 px wide screen gives 120 px
		// labels.
		textLabelParams=new RelativeLayout.LayoutParams(screenWidth/4,LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		container=new BackgroundView(app,screenWidth,screenHeight);
		setContentView(container);
		
		initNavigationBar();
		
		if (extra.getBooleanExtra("privalia.TripSheet.edit",false)) {
			
			tripId=extra.getLongExtra("privalia.TripSheet.tripId",-1);
			itemId=extra.getLongExtra("privalia.TripSheet.tripItemId",-1);
			// "_id" appears twice, so cursor columns 4 and 5 both hold the row id;
			// initializeForEdit reads index 5.
			String []columns={
					"contactName","contactPhone","contactNotes",
					"TripItem_id","_id","_id"
			};
			cursor=dbAdapter.fetchContactsFromId(itemId,columns);
			initFlipper();
			manageListView();
			
		}else{
			
			// In this mode no flipper or list is made, so flipper stays null; onKeyDown checks for
			// that.
			navbar.setTitle("New Contact");
			initPanels(true);
			container.addView(cellGroup,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		boolean res=false;
		// Returns false outside edit mode, so no options menu is shown there.
		if (extra.getBooleanExtra("privalia.TripSheet.edit",false)) {
			MenuItem item=menu.add(Menu.NONE,ADD_MENU_ID,Menu.NONE,"Add");
			item.setIcon(android.R.drawable.ic_menu_add);
			item=menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete");
			item.setIcon(android.R.drawable.ic_menu_delete);
			item.setVisible(false);
			item=menu.add(Menu.NONE, IMPORT_MENU_ID, Menu.NONE, "Import");
			item.setIcon(R.drawable.icon_menu_import);
			item=menu.add(Menu.NONE, CALL_MENU_ID, Menu.NONE, "Call");
			item.setIcon(android.R.drawable.ic_menu_call);
			item.setVisible(false);
			res=true;
		}
		return res;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if(extra.getBooleanExtra("privalia.TripSheet.edit",false)){
			// On the form, Delete and Call are shown; on the list, Add and Import are shown.
			if (flipper.getCurrentView()==cellGroup) {
				menu.getItem(0).setVisible(false);
				menu.getItem(2).setVisible(false);
				menu.getItem(1).setVisible(true);
				menu.getItem(3).setVisible(true);
			}else{
				menu.getItem(0).setVisible(true);
				menu.getItem(2).setVisible(true);
				menu.getItem(1).setVisible(false);
				menu.getItem(3).setVisible(false);
			}
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case ADD_MENU_ID:
				// Converts the form back to the EditText layout if a list item last switched it to
				// labels, then resets values with the trip keys, forgets the contact last viewed and
				// clears the inputs.
				if (editContact) {
					makeAddContactView();
				}
				initializeForAdd();
				contactId=0;
				nameText.setText("");
				phoneText.setText("");
				notesCell.setText("");
				showNext();
			break;
			case IMPORT_MENU_ID:
				showContactPicker();
			break;	
			
			case DELETE_MENU_ID:
				deleteContact();
			break;
			
			case CALL_MENU_ID:
				// The number comes from values: the contact open on the form, with the latest dialog
				// edit.
				call.call(values.getAsString("contactPhone"));
			break;
			default:
				break;
		}
		return true;
	}
	
	
	/**
	 * Needs the cursor already moved to the chosen row; copies its name, phone and notes into
	 * values and onto the labels.
	 */
	private void initializeForEdit(){
		values.clear();
		values.put("contactName", cursor.getString(0));
		values.put("contactPhone", cursor.getString(1));
		values.put("contactNotes", cursor.getString(2));
		contactId=cursor.getLong(5);
		
		nameCell.detailText.setText(cursor.getString(0));
		phoneCell.detailText.setText(cursor.getString(1));
		notesCell.setText(cursor.getString(2));
	}
	
	/**
	 * Also used by the import path, so imported rows get the same trip and trip-item keys.
	 */
	private void initializeForAdd(){
		values.clear();
		values.put("contactName","");
		values.put("contactPhone","");
		values.put("contactNotes","");
		values.put("TripItem_id",itemId);
		values.put("Trip_id",tripId);
	}
	
	private void initFlipper(){
		flipper=new ViewFlipper(app);
		listView=new ListView(app);
		initPanels(false);
		// The list is child 0 and the form child 1; with only two children, showPrevious toggles
		// between them from either side.
		flipper.addView(listView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		flipper.addView(cellGroup,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		container.addView(flipper,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	}
	private void manageListView(){
		listView.setBackgroundColor(Color.WHITE);
		listView.setDivider(new GradientDrawable(Orientation.RIGHT_LEFT,new int[]{0xffcccccc,0xffcccccc}));
		listView.setDividerHeight(1);
		ContactListAdapter adapter=new ContactListAdapter(app,cursor,call);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}
	
	
	private void initNavigationBar(){
		navbar=new NavigationBar(app);
		navbar.setTitle("Contacts");
		navbar.addRightbarbutton("Done");
		navbar.addLeftbarbutton("Back");
		navbar.leftbarbutton.setVisibility(View.INVISIBLE);
		container.addView(navbar);
		
		navbar.rightbarbutton.setOnClickListener(this);
		navbar.leftbarbutton.setOnClickListener(this);
	}
	
	private void modifyNaviagtionBar(){
		navbar.leftbarbutton.setVisibility(View.VISIBLE);
		navbar.rightbarbutton.setText("Save");
	}
	// the flipper holds only two views, so showPrevious switches between them
	private void showNext(){
		navbar.rightbarbutton.setText("Save");
		navbar.leftbarbutton.setVisibility(View.VISIBLE);
		flipper.showPrevious();
	}
	private void showPrevious(){
		navbar.rightbarbutton.setText("Done");
		navbar.leftbarbutton.setVisibility(View.INVISIBLE);
		flipper.showPrevious();
	}	
	/**
	 * Reads the EditTexts directly, which initNameAndPhone creates in both modes.
	 */
	private void finishActivity(){
		data.putExtra("privalia.TripSheet.ContactName",nameText.getText().toString().trim());
		data.putExtra("privalia.TripSheet.ContactPhone",phoneText.getText().toString().trim());
		data.putExtra("privalia.TripSheet.ContactNotes",notesCell.getText().toString().trim());
		setResult(Activity.RESULT_OK,data);
		finish();
	}
	/**
	 * The switch treats result 0 as an empty name, 1 as an empty phone, and anything else as
	 * valid. Only a valid save writes the row, requeries the list and flips back; otherwise the
	 * form stays open with the warning.
	 */
	private void insertORUpdateContact(){
		final String []strings=new String[]{
			values.getAsString("contactName"),values.getAsString("contactPhone")	
		};
		switch (app.validateStrings(strings)) {
			case 0:
				toast.setText("Oops! Name is Empty");
			break;
			
			case 1:
				toast.setText("Oops! Number is Empty");
			break;
			
			default:
				if(editContact){
					toast.setText("update Contact");
					dbAdapter.updateContact(values,contactId);
				}else{
					toast.setText("addContact");
					dbAdapter.newContact(values);
				}
				toast.setText("Contact saved");
				cursor.requery();
				showPrevious();
			break;
		}
		toast.show();
	}
	
	/**
	 * Removes the row whose id initializeForEdit stored, then refreshes the list and returns to
	 * it.
	 */
	private void deleteContact(){	
		dbAdapter.deleteContact(contactId);
		cursor.requery();
		showPrevious();
	}
	
	private void showContactPicker(){
		Intent contactPickerIntent=new Intent(Intent.ACTION_PICK,Contacts.CONTENT_URI);
		// onActivityResult checks only resultCode, not this request code 6.
		startActivityForResult(contactPickerIntent, Info.CONTACT_REQUEST_CODE);
	}
	
	/**
	 * Needed only in the add layout, where input sits in the EditTexts; in the edit layout the
	 * dialog listener has already stored the name and phone.
	 */
	private void storeValues(){
		values.put("contactName",nameText.getText().toString().trim());
		values.put("contactPhone",phoneText.getText().toString().trim());
		values.put("contactNotes",notesCell.getText());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor!=null) {
			cursor.close();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK && flipper!=null && flipper.getCurrentView()==cellGroup){
			showPrevious();
			return false;
		}else if (keyCode==KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return true;
	}
	
	/**
	 * Column order matters below: 1 is the display name and 2 the has-phone flag.
	 */
	String contactProjection[]={BaseColumns._ID,Contacts.DISPLAY_NAME,Contacts.HAS_PHONE_NUMBER};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode==Activity.RESULT_OK) {
			try {
				final Uri result=intent.getData();
				// The last path segment of the picked contact URI is used as the contact id for
				// all the queries that follow.
				final String id=result.getLastPathSegment();
				final Cursor contactCursor=getContentResolver().query(Contacts.CONTENT_URI,contactProjection, BaseColumns._ID+" = ?", new String[]{id},null);
				if (contactCursor.moveToFirst()) {
					initializeForAdd();
					values.put("contactName",contactCursor.getString(1));
					// Only when the flag is 1 is the first phone row read; otherwise contactPhone
					// keeps the empty string from initializeForAdd.
					if (contactCursor.getShort(2)==1) {
						Cursor phones=getContentResolver().query(Phone.CONTENT_URI,null, Phone.CONTACT_ID+" = ?",new String[]{id}, null);
						phones.moveToFirst();
						final String phoneNumber=phones.getString(phones.getColumnIndex(Phone.NUMBER));
						values.put("contactPhone",phoneNumber);
						phones.close();
					}
					
					values.put("contactNotes",getNote(id));
					// Imported contacts are inserted straight away, without the form; any
					// exception is logged and the import is dropped.
					dbAdapter.newContact(values);
					cursor.requery();
				}
				contactCursor.close();
				
			} catch (Exception e) {
				Log.v("Contact Exception ",""+e.getMessage());
			}
		}
	}
	
	/**
	 * Matches CONTACT_ID against the id passed in and returns the first note, or "" when no
	 * note row exists.
	 */
	private String getNote(String contactId){
		String note="";
		String [] projection={ContactsContract.CommonDataKinds.Note.NOTE};
		String selection = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
		String[] selectionArgs = new String[]{ contactId,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
		Cursor contacts = getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, null);
		if (contacts.moveToFirst()) {
			note=contacts.getString(0);
		}
		contacts.close();
		return note;
	}
	
	@Override
	public void onClick(View v) {
		if (v==navbar.rightbarbutton ) {
			// The right button reads "Done" on the list or the new-contact form and "Save" on the
			// edit form, so its first letter picks finishing versus saving.
			if(navbar.rightbarbutton.getText().charAt(0)=='D'){
				Log.v("Done click","yes");
				finishActivity();
			}else {
				// In the edit layout, name and phone were already filled by the dialog listener; the
				// notes are read from their panel.
				if (!editContact) {
					storeValues();
				}else{
					values.put("contactNotes",notesCell.getText());
				}
				insertORUpdateContact();	
			}
		}else if (v==nameCell) {
			
			nameClick=true;
			phoneClick=false;
			showInputDialogBox("Name","contactName");
			// The input type is set after showDialog, on the picker's own input box.
			inputPicker.inputBox.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			
		}else if (v==phoneCell) {
			
			phoneClick=true;
			nameClick=false;
			showInputDialogBox("Phone","contactPhone");
			inputPicker.inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
			
		}else if (v==navbar.leftbarbutton) {
			
			showPrevious();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long identity) {
		// The row is found from the clicked view's position, and the form opens only if the cursor
		// can move there.
		if(cursor.moveToPosition(listView.getPositionForView(view))){
			// Switches back to the label layout if Add last put EditTexts in the cells.
			if(!editContact){
				makeEditContactView();
			}
			initializeForEdit();
			modifyNaviagtionBar();
			showNext();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int index,long identity) {
		Log.v("Long click contact","yes");
		return true;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			nameCell.setVisibility(View.GONE);
			phoneCell.setVisibility(View.GONE);
		}else{
			nameCell.setVisibility(View.VISIBLE);
			phoneCell.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The picker is created once and reused; each opening prefills it with the current value of
	 * the given column from values.
	 */
	private void showInputDialogBox(CharSequence title,String columnName){
		if (inputPicker==null) {
			inputPicker=new InputBoxPicker(this, listener);
		}
		inputPicker.setTitle(title);
		inputPicker.setText(values.getAsString(columnName));
		inputPicker.showDialog();
	}
	
	/**
	 * Writes the dialog text into whichever field the last cell click selected.
	 */
	private DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (nameClick) {
				displayName();
			}else if (phoneClick) {
				displayPhone();
			}
		}
	};
	
	
	private void displayName(){
		final String value=inputPicker.getText().trim();
		values.put("contactName", value);
		nameCell.detailText.setText(value);
	}
	
	private void displayPhone(){
		final String value=inputPicker.getText().trim();
		values.put("contactPhone", value);
		phoneCell.detailText.setText(value);
	}
	
	/**
	 * Lays out name, phone (overlapping the name cell by 1 px through topMargin -1) and notes (10
	 * px below) in cellGroup. When isNew is true, the EditTexts go inside the cells; otherwise the
	 * cells become tappable labels. The EditTexts are created in both cases, so the later layout
	 * swaps and finishActivity always have them.
	 */
	private void initPanels(boolean isNew){
		cellGroup=new RelativeLayout(app);
		cellGroup.setPadding(7, 7, 7, 7);
		
		nameCell=new Cell(app,CellType.Group_First);
		nameCell.setId(NAME_CELL_ID);
		cellGroup.addView(nameCell, LayoutParams.FILL_PARENT,45);
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		params.topMargin=-1;
		params.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		phoneCell=new Cell(app,CellType.Group_Last);
		phoneCell.setId(PHONE_CELL_ID);
		cellGroup.addView(phoneCell,params);
		
		params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW,PHONE_CELL_ID);
		params.topMargin=10;
		
		// Restores the cells when the notes panel reports the back key, undoing the hiding done on
		// focus or click.
		BackKeyListener listener=new BackKeyListener() {
			@Override
			public void backkeyListener() {
				nameCell.setVisibility(View.VISIBLE);
				phoneCell.setVisibility(View.VISIBLE);
			}
		};
		
		notesCell=new NotesPanel(app,listener,true);
		notesCell.setId(NOTES_CELL_ID);
		notesCell.setEdiable(true);
		notesCell.notesView.setOnClickListener(notesViewClickListener);
		cellGroup.addView(notesCell,params);
		
		if (isNew) {
			// The dimension resource is already in pixels; it is truncated to an int and then to a
			// short.
			short padding=(short)(int)app.getApplicationContext().getResources().getDimension(R.dimen.padding);
			initNameAndPhone();
			nameCell.setPadding(padding,padding, padding, padding);
			nameCell.addView(nameText,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			phoneCell.setPadding(padding,padding, padding, padding);
			phoneCell.addView(phoneText,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			notesCell.notesView.setOnFocusChangeListener(this);
			editContact=false;
			Toast.makeText(app, "padding applied", Toast.LENGTH_LONG).show();
			
		}else{
			initNameAndPhone();
			nameCell.setIndicator();
			nameCell.addtextLabel("Name",textLabelParams,NAME_LABEL_ID);
			nameCell.addDetailtextLabel("");
			nameCell.setOnClickListener(this);
			phoneCell.setIndicator();
			phoneCell.addtextLabel("Phone",textLabelParams,PHONE_LABEL_ID);
			phoneCell.addDetailtextLabel("");
			phoneCell.setOnClickListener(this);
			notesCell.notesView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			editContact=true;
		}
	}
	
	private void initNameAndPhone(){
		
		nameText=new EditText(app);
		nameText.setBackgroundResource(R.drawable.white_bg);
		nameText.setSingleLine();
		nameText.setHint("Name");
		
		phoneText=new EditText(app);
		phoneText.setBackgroundResource(R.drawable.white_bg);
		phoneText.setSingleLine();
		phoneText.setHint("Phone");
		phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		
	}
	
	/**
	 * Tapping the notes view hides the name and phone cells as gaining focus does, even in the
	 * edit layout where no focus listener is set.
	 */
	private View.OnClickListener notesViewClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			nameCell.setVisibility(View.GONE);
			phoneCell.setVisibility(View.GONE);
		}
	};
	/**
	 * Switches the cells to the label layout and drops the notes focus listener, so focusing notes
	 * no longer hides the cells.
	 */
	private void makeEditContactView(){
		nameCell.removeAllViews();
		phoneCell.removeAllViews();
		editContact=true;
		nameCell.setPadding(0,0,0,0);
		phoneCell.setPadding(0, 0, 0, 0);
		notesCell.notesView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameCell.addAllViews();
		phoneCell.addAllViews();
		notesCell.notesView.setOnFocusChangeListener(null);
	}
	
	/**
	 * Inverse of makeEditContactView: puts the shared EditTexts back into the cells with 5 px
	 * padding and reattaches the focus listener.
	 */
	private void makeAddContactView(){
		nameCell.removeAllViews();
		phoneCell.removeAllViews();
		editContact=false;
		nameCell.setPadding(5, 5, 5, 5);
		phoneCell.setPadding(5, 5, 5, 5);
		notesCell.notesView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		nameCell.addView(nameText,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		phoneCell.addView(phoneText,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		notesCell.notesView.setOnFocusChangeListener(this);
	}
	
	
	/**
	 * Passed to ContactListAdapter and used by the Call menu item; call starts an ACTION_CALL
	 * intent with a "tel:" URI for the number, while sms does nothing.
	 */
	private General call=new General() {
		@Override
		public void sms(String number) {
		}
		
		@Override
		public void call(String number) {
			final Intent intent=new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+number));
			startActivity(intent);
		}
	};
}
