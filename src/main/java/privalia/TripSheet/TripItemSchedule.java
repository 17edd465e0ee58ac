/*
 * Lets the user create or edit one schedule entry of a trip: a name, a start and end date-time,
 * notes and, when editing, a completed flag. All edits go into the shared ContentValues buffer
 * `values`, which is written to the database through DataBaseAdapter when Save is pressed. The
 * "privalia.TripSheet.edit" extra picks the mode in onCreate, and the menu, save path and contacts
 * screen all check it again. Name and date cells open dialogs that share one listener, and flag
 * fields record which cell opened the dialog. The notes and contacts screens are started from the
 * toolbar, and their results come back through onActivityResult.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * Listens to the navigation bar buttons and the tappable cells through onClick, and to the
 * completed checkbox through onCheckedChanged.
 */
public class TripItemSchedule extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private BackgroundView container = null;
	private LinearLayout topContainer = null;
	private MyApplication app = null;
	private DataBaseAdapter dbAdapter = null;
	private Intent extra = null;
	private Intent notesIntent = null;
	private Intent contactsIntent = null;
	/**
	 * Trip the entry belongs to. In create mode it comes from the intent; in edit mode it is read
	 * from the stored row's Trip_id column.
	 */
	private long tripId = 0;
	/**
	 * Database id of the entry being edited. It stays 0 in create mode.
	 */
	private long rowId = 0;
	/**
	 * If the edit extra is missing, the screen opens in create mode.
	 */
	private final boolean EDITKEY_DEFAULTVALUE = false;
	/**
	 * Column buffer for the item row, holding Trip_id, ItemType, FromLocation (the displayed
	 * name), Description (the notes), FromDate, ToDate and Confirmation. Dates are stored as epoch
	 * milliseconds, and 0 means not set.
	 */
	private ContentValues values = null;
	private Cursor cursor = null;
	/**
	 * One Toast is reused; setText replaces its message before each show.
	 */
	private Toast toast = null;
	private NavigationBar navbar = null;
	private final short DELETE_MENU_ID = Menu.FIRST;
	private String notes = "";	
	/**
	 * Contacts returned by the contacts screen in create mode. They are inserted only after the
	 * new item has an id.
	 */
	private ArrayList<ContentValues> contactsList = null;
	private ToolBar toolBar =  null;
	
	private EditText editName = null;
	private EditText editNotes = null;
	private ContactView contact = null;

	private final short CONTACT_ID = 50;
	private RelativeLayout cellGroup = null;
	private Cell scheduleNameCell = null;
	private Cell scheduleStartDateCell = null;
	private Cell scheduleEndDateCell = null;
	private Cell scheduleDoneCell = null;
	private Cell scheduleNotesCell = null;
	
	private final short NAME_CELL_ID = 1;
	private final short STARTDATE_CELL_ID = 2;
	private final short ENDDATE_CELL_ID = 3;
	private final short DONE_CELL_ID = 4;
	private final short NOTES_CELL_ID = 5;
	
	private HeaderView dateHeader = null;
	
	private final short DATE_HEADER_ID = 101;
	
	private RelativeLayout.LayoutParams textLabelParams = null;
	
	private final short NAME_LABEL_ID = 51;
	private final short STARTDATE_LABEL_ID = 52;
	private final short ENDDATE_LABEL_ID = 53;
	private final short NOTES_LABEL_ID = 54;
	
	private CheckBox checkBox = null;
	
	/**
	 * Exactly one of these four flags is set when a cell opens a dialog. The shared dialog
	 * listener reads them to decide which field receives the result.
	 */
	private boolean nameClick = false;
	private boolean startdateClick = false;
	private boolean enddateClick = false;
	private boolean notesClick = false;
	/**
	 * Scratch calendar shared by the pickers, setCalendar and manageGroupItem. Each user sets or
	 * clears it before reading it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Shows a 12-hour time with AM/PM and English month abbreviations, whatever the device locale
	 * is.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH);
	
	private DateTimePicker datetimePicker = null;
	private InputBoxPicker inputBoxPicker = null;
 	
	private ConfirmationDialog confirmationDialog = null;
	
	/**
	 * Builds the view tree, then either loads the stored row (edit) or fills default values
	 * (create), and adds the toolbar last so it sits below the scroll area.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		dbAdapter = app.getDataBaseAdapter();
		values = new ContentValues();
		toast = Toast.makeText(app, "", Toast.LENGTH_LONG);
		contactsList = new ArrayList<ContentValues>();
		confirmationDialog = new ConfirmationDialog(this,deleteListener);
		extra = getIntent();
		contactsIntent = new Intent(app, TripContacts.class);
		notesIntent = new Intent(app, TripNotes.class);

		Display display = getWindowManager().getDefaultDisplay();
		// The display size is cast to short. It sizes the background view and the label width
		// below.
		final short screenWidth = (short) display.getWidth();
		final short screenHeight = (short) display.getHeight();

		container = new BackgroundView(app, screenWidth, screenHeight);
		setContentView(container);

		topContainer = new LinearLayout(app);
		topContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1, the top container takes all space the toolbar leaves.
		p.weight = 1;
		topContainer.setLayoutParams(p);
		container.addView(topContainer);

		setNavigationBar();

		ScrollView scrollView = new ScrollView(app);
		cellGroup = new RelativeLayout(app);
		cellGroup.setPadding(7,7,7,7);
		scrollView.addView(cellGroup, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		topContainer.addView(scrollView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// One LayoutParams object, a quarter of the screen wide (for example 120 on a 480-pixel
		// screen), is shared by every cell's text label.
		textLabelParams = new RelativeLayout.LayoutParams((screenWidth/4),
				LinearLayout.LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// Edit mode shows the name as a tappable cell, because editName is only created in create
		// mode. It also adds the completed checkbox, which create mode never builds.
		if (extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE)) {
			initscheduleNamePanel(false);
			initscheduleDatePanel();
			initscheduleDonePanel();
			// In edit mode the tripId extra carries the item's row id, not the trip id.
			rowId = extra.getLongExtra("privalia.TripSheet.tripId",-1);
			// The column order must match the indexes that fillData reads, from 0 to 5.
			String[] columns = {
					"Description","FromDate",
					"ToDate","Confirmation",
					"Trip_id","FromLocation"
			    };
			cursor = dbAdapter.fetchTripItemForId(rowId,	columns);
			cursor.moveToFirst();
			fillData();
		} else {
			initscheduleNamePanel(true);
			initscheduleDatePanel();
			tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
			initialize();
			// A create request made from a date group can pass that group's time. If it does, the
			// start date is preset to it; 0 means no group.
			long groupMillis = extra.getLongExtra("privalia.TripSheet.groupdate",0);
			if(groupMillis != 0){
				values.put("FromDate",groupMillis);
                scheduleStartDateCell.detailText.setText(format.format(groupMillis));		
			}
		}
		initToolBar();
	}
	
	private void setNavigationBar(){
		navbar = new NavigationBar(app);
		navbar.setTitle("Schedule");
		navbar.addLeftbarbutton("Back");
		navbar.addRightbarbutton("Save");
		topContainer.addView(navbar);
		navbar.leftbarbutton.setOnClickListener(this);
		navbar.rightbarbutton.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		if (extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE)) {
			menu
					.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete")
					.setIcon(android.R.drawable.ic_menu_delete);
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delete does not act at once. It opens the confirmation dialog, whose listener calls
		// deleteTripItem.
		switch (item.getItemId()) {	
		case DELETE_MENU_ID:
			confirmationDialog.setTitle("Are u want to Delete?");
			confirmationDialog.show();
			break;	
		}
		return true;
	}
	
	/**
	 * Removes the stored row by rowId and returns RESULT_OK so the caller can refresh.
	 */
	private void deleteTripItem() {
		dbAdapter.deleteTripItemLISTFromId(rowId);
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * Default row for a new entry: ItemType "S", empty texts, dates 0 (not set) and Confirmation
	 * "0".
	 */
	private void initialize() {
		values.put("Trip_id", tripId);
		values.put("ItemType","S");
		values.put("FromLocation","");
		values.put("Description","");
		values.put("FromDate", 0);
		values.put("ToDate", 0);
		values.put("Confirmation","0");
	}
	
	
	/**
	 * Resets the buffer and the display to a blank entry. It uses checkBox, which is only built in
	 * edit mode.
	 */
	private void clearData() {
		values.clear();
		calendar.clear();
		initialize();
		scheduleNameCell.detailText.setText("");
		scheduleStartDateCell.detailText.setText("");
		scheduleEndDateCell.detailText.setText("");
		checkBox.setChecked(false);
	}
	
	/**
	 * Copies the fetched row into the buffer and the cells. Dates of 0 leave the date cells blank.
	 */
	private void fillData() {
		values.put("Description", cursor.getString(0));
		values.put("FromDate", cursor.getLong(1));
		values.put("ToDate", cursor.getLong(2));
		values.put("Confirmation", cursor.getString(3));
		tripId = cursor.getLong(4);
		values.put("FromLocation",cursor.getString(5));
		// The name cell shows FromLocation (column 5), not Description, which holds the notes.
		scheduleNameCell.detailText.setText(cursor.getString(5));
		if(cursor.getLong(1) != 0){
		  scheduleStartDateCell.detailText.setText(format.format(cursor.getLong(1)));
		}
		if(cursor.getLong(2) != 0){
		  scheduleEndDateCell.detailText.setText(format.format(cursor.getLong(2)));
		}
		// Only the first character of Confirmation is checked. "1" ticks the box, and any other
		// value clears it.
		if (cursor.getString(3).charAt(0) == '1') {
			// setChecked runs onCheckedChanged, which writes the same Confirmation value back into
			// the buffer.
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		// The cursor is closed here, so fillData can run only once per fetch.
		cursor.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.v("Result yes", " "+requestCode);
		try{
		if (requestCode == Info.NOTES_REQUEST_CODE) {
			Log.v("Notes ",""+intent.getStringExtra("privalia.TripSheet.Notes"));
			values.put("Description",intent.getStringExtra("privalia.TripSheet.Notes"));
		} else if (requestCode == Info.CONTACT_REQUEST_CODE) {
			Log.v("name ",(" "+intent.getStringExtra("privalia.TripSheet.ContactName")));
			Log.v("no"," "+intent.getStringExtra("privalia.TripSheet.ContactPhone"));
			Log.v("notes"," "+intent.getStringExtra("privalia.TripSheet.ContactNotes"));
			// This local buffer hides the field `values`, so contact data never enters the item
			// row.
			ContentValues values = new ContentValues();
			values.put("Trip_id", tripId);
			values.put("contactName",(intent.getStringExtra("privalia.TripSheet.ContactName")));
			values.put("contactPhone",intent.getStringExtra("privalia.TripSheet.ContactPhone"));
			values.put("contactNotes",intent.getStringExtra("privalia.TripSheet.ContactNotes"));
			contactsList.add(values);
		 }
		}catch(Exception e){}
	}

	/**
	 * Each cell tap sets its own flag and clears the others before opening a dialog, so the shared
	 * listener updates the right field.
	 */
	public void onClick(View v) {
		if(v==navbar.leftbarbutton){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		else if(v==scheduleNameCell){
			nameClick = true;
			startdateClick = false;
			enddateClick = false;
			notesClick = false;
			showInputBoxPicker("Name", "FromLocation");
		}
		else if(v == scheduleNotesCell){
			notesClick = true;
			nameClick = false;
			startdateClick = false;
			enddateClick = false;
			showInputBoxPicker("Notes","Description");
		}
		else if(v==scheduleStartDateCell){
			nameClick = false;
			startdateClick = true;
			enddateClick = false;
			notesClick = false;
			showDateTimePicker("Start Date");
		}else if(v==scheduleEndDateCell){
			nameClick = false;
			startdateClick = false;
			enddateClick = true;
			notesClick = false;
			showDateTimePicker("End Date");
		}else if(v==navbar.rightbarbutton){
			try{
			// If saving throws, the error is only logged and the screen stays open.
			if (extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE))
				updateSchedule();
			else{
				 saveSchedule();
			   }
			} catch (Exception e) {
				Log.v("Save exception ",""+e.getMessage());
			}
		}
	}
	
	
	/**
	 * Create mode reads the name from editName first. A validateStrings result of 0 is treated as
	 * an empty name and stops the save with a message.
	 */
	private void saveSchedule() {
		storeValues();
		String[] strings = {values.getAsString("FromLocation")};
      switch(app.validateStrings(strings)){
      case 0:
    	        toast.setText("Oops ! Name is empty");
	            toast.show();
	            break;
	  default:
		        // newTripItems returns the new row id. Contacts are inserted only when the id is
		        // not -1, but the screen closes either way.
		        long itemId = dbAdapter.newTripItems(values);
		        if(itemId != -1)
		         app.insertAllContacts(contactsList,itemId);
		        manageGroupItem();
		        toast.setText("Schedule Saved");
		        toast.show();
		        ok();
		}
	}

	/**
	 * Edit mode has no editName, so the name is already in `values`, put there by the input
	 * dialog, and storeValues is not called.
	 */
	private void updateSchedule() {
		String[] strings = {values.getAsString("FromLocation")};
      switch(app.validateStrings(strings)){
      case 0:
    	        toast.setText("Oops ! Name is Empty ");
	            toast.show();
	            break;
	  default:
		        dbAdapter.updateTripItems(values, rowId);
		        manageGroupItem();
	            toast.setText("Schedule updated");
	            toast.show();
	            ok();
		}
	}

	private void ok(){
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * Truncates the start time to the start of its day in the calendar's time zone, with hour,
	 * minute and millisecond set to 0. For example, 14:30 becomes 00:00 of the same day. An unset
	 * start (0) leaves groupdate at 0.
	 */
	private void manageGroupItem(){
		long groupdate = 0;	
		if(values.getAsLong("FromDate") != 0){
		  calendar.setTimeInMillis(values.getAsLong("FromDate"));
		  calendar.set(Calendar.HOUR_OF_DAY, 0);
		  calendar.set(Calendar.MINUTE, 0);
		  calendar.set(Calendar.MILLISECOND, 0);
		  
		  groupdate = calendar.getTimeInMillis();
		}
	}
	
	private boolean validation() {
		boolean check;
		if (values.getAsString("FromLocation").equalsIgnoreCase(""))
			check = false;
		else 
			check = true;
		return check;
	}
	
	private void storeValues() {
		values.put("FromLocation", editName.getText().toString().trim());
	}
	
	/**
	 * Keeps Confirmation as the text "1" or "0", matching the first-character check in fillData.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			values.put("Confirmation", "1");
		else
			values.put("Confirmation", "0");
	}
	
	/**
	 * Shared by the input box and date-time dialogs. Whichever click flag is set decides which
	 * display method copies the dialog's value into the buffer and its cell.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		  if(nameClick){
			displayScheduleName();  
		  }else if(startdateClick){
		    displayScheduleStartDate();	  
		  }else if(enddateClick){
			displayScheduleEndDate();  
		  }else if(notesClick){
			displayScheduleNotes();  
		  }
		}
	};
	
	private void displayScheduleName(){
		String text = inputBoxPicker.inputBox.getText().toString().trim();
		scheduleNameCell.detailText.setText(text);
		values.put("FromLocation",text);	
	}
	
	private void displayScheduleNotes(){
		String text = inputBoxPicker.inputBox.getText().toString().trim();
		scheduleNotesCell.detailText.setText(text);
		values.put("Description",text);	
	}
	
	/**
	 * Start and end take the date-time from the picker through setCalendar. The cell shows it
	 * formatted, and the buffer stores it in milliseconds.
	 */
	private void displayScheduleStartDate(){
		setCalendar();
		scheduleStartDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("FromDate", calendar.getTimeInMillis());
	}
	
	private void displayScheduleEndDate(){
		setCalendar();
		scheduleEndDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("ToDate",calendar.getTimeInMillis());
	}
	
	/**
	 * clear() first, so milliseconds become 0, and seconds are set to 0. For example, hour 14 and
	 * minute 30 is shown as "02:30 PM". The month is zero-based, as in both DatePicker and
	 * Calendar.
	 */
	private void setCalendar(){
		short day = (short)datetimePicker.datePicker.getDayOfMonth();
        short month = (short)datetimePicker.datePicker.getMonth();
        short year = (short)datetimePicker.datePicker.getYear();
        short hour = datetimePicker.timePicker.getCurrentHour().shortValue();
        short minute = datetimePicker.timePicker.getCurrentMinute().shortValue();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
	}
	
	/**
	 * The dialog is created once and reused. The input box is filled with the current value of the
	 * given column.
	 */
	private void showInputBoxPicker(CharSequence title,String columnName){
		if(inputBoxPicker == null)
			inputBoxPicker = new InputBoxPicker(this,listener);
		inputBoxPicker.setTitle(title);
		inputBoxPicker.showDialog();
		inputBoxPicker.setText(values.getAsString(columnName));
	}
	
	/**
	 * Prefills the picker from the stored start or end time chosen by startdateClick. If that time
	 * is 0 (not set), the current time is used.
	 */
	private void showDateTimePicker(CharSequence title){  
		if(datetimePicker == null)
          datetimePicker = new DateTimePicker(this,listener,null);
		datetimePicker.setTitle(title);
        datetimePicker.showDialog();  		
        if(startdateClick){
        	if(values.getAsLong("FromDate") != 0){
        	  calendar.setTimeInMillis(values.getAsLong("FromDate"));
        	  setPickerValues();
        	}else{
        	  calendar.setTimeInMillis(System.currentTimeMillis());
        	  setPickerValues();
        	}
        }else{
           if(values.getAsLong("ToDate") != 0){          	
        	  calendar.setTimeInMillis(values.getAsLong("ToDate"));
        	  setPickerValues();
        	}else{
        	  calendar.setTimeInMillis(System.currentTimeMillis());
        	  setPickerValues();
        	}	
        }
	}
	
	/**
	 * Reads the picker fields from the shared calendar. The month goes in zero-based and the hour
	 * in 24-hour form.
	 */
	private void setPickerValues(){
	  short day = (short)calendar.get(Calendar.DAY_OF_MONTH);
      short month = (short)calendar.get(Calendar.MONTH);
      short year = (short)calendar.get(Calendar.YEAR);
      int	hour = calendar.get(Calendar.HOUR_OF_DAY);
      int minute = calendar.get(Calendar.MINUTE);	
      datetimePicker.setPickerValues(day, month, year, hour, minute);
	}
	
	/**
	 * When isNew is true the name is typed into an inline EditText (create mode). Otherwise the
	 * cell shows a label and opens the input dialog on tap.
	 */
	private void initscheduleNamePanel(boolean isNew){
		// Cells are stacked in the RelativeLayout by id: name, date header, start, end, done. Each
		// one is placed BELOW the previous id, so the ids must be set before the cells are added.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				45);
		scheduleNameCell = new Cell(app,CellType.Single);
		scheduleNameCell.setId(NAME_CELL_ID);
		if(isNew){
		scheduleNameCell.setPadding(5, 5, 5, 5);	
		editName = new EditText(app);
			editName.setBackgroundResource(R.drawable.white_bg);
			editName.setEllipsize(TextUtils.TruncateAt.END);
			editName.setHorizontallyScrolling(true);
			editName.setSingleLine(true);
			editName.setHint("Name");
			editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			editName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		scheduleNameCell.addView(editName, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}else{
		scheduleNameCell.setIndicator();
	    scheduleNameCell.addtextLabel("Name", textLabelParams, NAME_LABEL_ID);
	    scheduleNameCell.addDetailtextLabel("");
	    scheduleNameCell.setOnClickListener(this);
		}
		cellGroup.addView(scheduleNameCell, p);
	}
	
	private void initscheduleDatePanel(){
		dateHeader = new HeaderView(app, "Date");
		dateHeader.setId(DATE_HEADER_ID);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 30);
		p.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		cellGroup.addView(dateHeader,p);
		
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				45);
		p.addRule(RelativeLayout.BELOW,DATE_HEADER_ID);
		scheduleStartDateCell = new Cell(app,CellType.Group_First);
		scheduleStartDateCell.setId(STARTDATE_CELL_ID);
		scheduleStartDateCell.setIndicator();
	    scheduleStartDateCell.addtextLabel("StartDate", textLabelParams, STARTDATE_LABEL_ID);
	    scheduleStartDateCell.addDetailtextLabel("");
	    scheduleStartDateCell.setOnClickListener(this);
		cellGroup.addView(scheduleStartDateCell, p);
		
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				45);
		p.addRule(RelativeLayout.BELOW,STARTDATE_CELL_ID);
		// The top margin of -1 moves the end cell up so the two grouped date cells overlap by one
		// pixel.
		p.topMargin = -1;
		scheduleEndDateCell = new Cell(app,CellType.Group_Last);
		scheduleEndDateCell.setId(ENDDATE_CELL_ID);
		scheduleEndDateCell.setIndicator();
	    scheduleEndDateCell.addtextLabel("EndDate", textLabelParams, ENDDATE_LABEL_ID);
	    scheduleEndDateCell.addDetailtextLabel("");
	    scheduleEndDateCell.setOnClickListener(this);
		cellGroup.addView(scheduleEndDateCell, p);
	}
	
	private void initscheduleDonePanel(){
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				45);
		p.addRule(RelativeLayout.BELOW,ENDDATE_CELL_ID);
		p.topMargin = 10;
		scheduleDoneCell = new Cell(app,CellType.Single);
		scheduleDoneCell.setId(DONE_CELL_ID);
		cellGroup.addView(scheduleDoneCell, p);
		
		checkBox = new CheckBox(app);
		checkBox.setButtonDrawable(R.drawable.checkbox);
		checkBox.setText(Html.fromHtml("<b>Completed</b>"));
		checkBox.setTextColor(Color.BLACK);
		checkBox.setPadding(23, 0, 0, 0);
		checkBox.setOnCheckedChangeListener(this);
		scheduleDoneCell.setPadding(23, 0, 0, 0);
		scheduleDoneCell.addView(checkBox, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Builds a notes cell below the name cell. When isNew is true it is an inline EditText 90
	 * pixels tall; otherwise it is a tappable cell that opens the input dialog on Description.
	 */
	private void initNotes(boolean isNew){
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				45);
		p.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		p.topMargin = 10;
		scheduleNotesCell = new Cell(app,CellType.Single);
		scheduleNotesCell.setId(NOTES_CELL_ID);
		if(isNew){
			p.height = 90;
			scheduleNotesCell.setPadding(5, 5, 5, 5);
			editNotes = new EditText(app);
			editNotes.setBackgroundResource(R.drawable.white_bg);
			editNotes.setSingleLine();
			editNotes.setGravity(Gravity.TOP);
			editNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editNotes.setHint("Notes");
			scheduleNotesCell.addView(editNotes, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		}else{
		 scheduleNotesCell.setIndicator();
	     scheduleNotesCell.addtextLabel("Notes", textLabelParams, NOTES_LABEL_ID);
	     scheduleNotesCell.addDetailtextLabel("");
	     scheduleNotesCell.setOnClickListener(this);
		}
		cellGroup.addView(scheduleNotesCell, p);
	}
	
	private void initToolBar(){
		toolBar = new ToolBar(app);
		container.addView(toolBar);
		toolBar.imageButton1.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showNotes();
			}
		});
		toolBar.imageButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContacts();
				
			}
		});
	}
	
	/**
	 * Passes the current Description to the notes screen. The edited text comes back with request
	 * code 5.
	 */
	private void showNotes(){
		notesIntent.putExtra("privalia.TripSheet.Notes",values.getAsString("Description"));
		startActivityForResult(notesIntent,Info.NOTES_REQUEST_CODE);
	}
	
	/**
	 * In edit mode the contacts screen gets the item's rowId and is started without a result. In
	 * create mode there is no row yet, so each contact comes back through request 6 and is
	 * inserted after saving.
	 */
	private void showContacts(){
		contactsIntent.putExtra("privalia.TripSheet.tripId",tripId);
		contactsIntent.putExtra("privalia.TripSheet.tripItemId",rowId);
		contactsIntent.putExtra("privalia.TripSheet.edit",extra.getBooleanExtra("privalia.TripSheet.edit",EDITKEY_DEFAULTVALUE));
		if(extra.getBooleanExtra("privalia.TripSheet.edit",EDITKEY_DEFAULTVALUE))
		startActivity(contactsIntent);
		else
		startActivityForResult(contactsIntent,Info.CONTACT_REQUEST_CODE);
	}
	
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		   deleteTripItem();	
		}
	};
}
