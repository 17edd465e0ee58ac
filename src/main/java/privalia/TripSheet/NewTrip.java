/*
 * Screen that either creates a trip or edits an existing one, choosing the mode from the boolean
 * intent extra "privalia.TripSheet.edit". It builds a navigation bar and three stacked cells
 * (name, start date, end date) inside a scrolling relative layout. In create mode the name is
 * typed into an inline text box; in edit mode it is changed through an input dialog. The shared
 * ContentValues `values` holds the working trip: initialize() or fillData() fills it, the display
 * methods update it as dialogs are confirmed, and saveTrip() or updateTrip() validates it and
 * writes it to the database. The Next button saves the trip, then opens TripItemList for a result
 * and finishes when that screen returns.
 */
package privalia.TripSheet;

import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import control.BarButtonType;

import panel.CellType;

import database.DataBaseAdapter;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import panel.BackgroundView;
import panel.Cell;
import panel.NavigationBar;

import picker.DateTimePicker;
import picker.InputBoxPicker;

/**
 * Serves as its own click listener for the bar buttons and cells; onClick tells them apart by
 * comparing view identity.
 */
public class NewTrip extends ActivityGroup implements View.OnClickListener{
	
	private MyApplication app;
	private short cellHeight;
	private BackgroundView container = null;
	private Resources resources = null;
	private Intent extra = null;
	/**
	 * Row id of the trip being edited; stays 0 in create mode and becomes -1 if the edit intent
	 * lacks the id extra.
	 */
	private long tripId = 0;
	private DataBaseAdapter dbAdapter = null;
	/**
	 * Keys match the trip table column names read in fillData, so the same object can be passed
	 * straight to newTrip or updateTrip.
	 */
	private ContentValues values = null;
	/**
	 * Used only when launching the item list; onActivityResult does not check it.
	 */
	private final short REQUEST_CODE = 5;
	
	//Panel
	private NavigationBar navbar = null;
	/**
	 * Both group buttons are created only in create mode and stay null in edit mode.
	 */
	private Button nextBarButton = null;
	private Button saveBarButton = null;
	private RelativeLayout cellGroup = null;

	//Panel Ids
	private final short CELLGROUP_PADDING = 7;
	/**
	 * These ids are the anchors for the RelativeLayout BELOW rules that stack the cells, so they
	 * must be distinct.
	 */
	private final short TRIPNAME_CELL_ID = 2;
	private final short TRIPSTARTDATE_CELL_ID = 3;
	private final short TRIPENDDATE_CELL_ID = 4;
	
	private final short STARTDATE_LABEL_ID = 11;
	private final short ENDDATE_LABEL_ID = 12;
	private final short NAME_LABEL_ID = 13;
	
	private final short NEXT_BARBUTTON_ID = 21;
	private final short SAVE_BARBUTTON_ID = 22;

	//box
	private EditText tripNameBox = null;
	
	//picker
	private DateTimePicker datetimePicker = null;
	/**
	 * One shared dialog listener serves both pickers, so onClick sets exactly one of these flags
	 * to mark which field the confirmed dialog belongs to; with all three false the listener does
	 * nothing.
	 */
	private boolean startdateClick = false;
	private boolean enddateClick = false;
	private boolean nameClick = false;
	
	//calendar
	private Calendar calendar = null;
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat ("hh:mm aa", Locale.ENGLISH);
	/**
	 * Short month names indexed by Calendar.MONTH (0 to 11), taken from the default locale rather
	 * than the English formats above.
	 */
	private String[] months = null;
	private InputBoxPicker inputPicker = null;
	
	//cell
	private RelativeLayout.LayoutParams labelParams = null;
	private Cell tripNameCell= null;
	private Cell tripStartDateCell = null;
	private Cell tripEndDateCell = null;
	private Toast toast = null;
	
	//intent
	private Intent tripCategories = null;
	
	//Listener
	private DialogInterface.OnClickListener pickerListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The checks are exclusive, so only the field whose flag onClick set last is updated.
			if(startdateClick)
				displaytripStartDate();
			else if(enddateClick)
				displaytripEndDate();
			else if(nameClick)
				displaytripName();
			
		}
	};
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (MyApplication)getApplication();
        dbAdapter = app.getDataBaseAdapter();
        resources = getResources();
        extra = getIntent();
        
        values = new ContentValues();
        
        // Dates are set into and read from this calendar in the application's GMT zone, so stored
        // millis are the picked wall-clock date taken as GMT; the chosen zone is stored separately
        // as an id.
        calendar = Calendar.getInstance(app.gmtTimeZone);
        dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.ENGLISH);
        dateFormat.setTimeZone(app.gmtTimeZone);
        
        toast = Toast.makeText(app,"",Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 5, 5);
        
        timeFormat.setTimeZone(app.gmtTimeZone);
        DateFormatSymbols symbols = new DateFormatSymbols();
        months = symbols.getShortMonths(); 
        
        datetimePicker = new DateTimePicker(this,pickerListener, null);
        // The time picker is hidden because only dates are chosen; the display methods overwrite
        // hour and minute anyway.
        datetimePicker.setTimePickerVisibility(View.GONE);
        inputPicker = new InputBoxPicker(this,pickerListener);
        cellHeight = (short) resources.getDimension(R.dimen.height_cell);
	    
	    Display display = getWindowManager().getDefaultDisplay(); 
		short screen_width = (short) display.getWidth();
		short screen_height = (short) display.getHeight();
	    
		container = new BackgroundView(app,screen_width,screen_height);
		setContentView(container);
		
		// Labels take a third of the screen width less 10 px, e.g. 150 px on a 480 px wide
		// display.
		labelParams = new RelativeLayout.LayoutParams((screen_width/3 - 10), LayoutParams.MATCH_PARENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		initNavigationBar();
		
		ScrollView scrollView = new ScrollView(app);
    	cellGroup = new RelativeLayout(app);
    	cellGroup.setPadding(CELLGROUP_PADDING,CELLGROUP_PADDING,CELLGROUP_PADDING,CELLGROUP_PADDING);
    	scrollView.addView(cellGroup,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	container.addView(scrollView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    	
		// The cells must exist before fillData runs, because it writes straight into their detail
		// labels.
		if(extra.getBooleanExtra("privalia.TripSheet.edit", false)){
			tripNamePanel(false);
			tripStartDatePanel();
			tripEndDatePanel();
			
			tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
			fillData();
		}
		else{
			tripNamePanel(true);
			tripStartDatePanel();
			tripEndDatePanel();
			
			// In create mode the keyboard opens at once for the name box.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			initialize();
		}
	    
    }
    private void initNavigationBar(){
    	navbar = new NavigationBar(app);
    	navbar.addLeftbarbutton("Back");
    	navbar.leftbarbutton.setOnClickListener(this);
    	container.addView(navbar);
    	
    	if(extra.getBooleanExtra("privalia.TripSheet.edit", false)){
    		navbar.setTitle(extra.getStringExtra("privalia.TripSheet.tripName"));
    		navbar.addRightbarbutton("Save");
    		navbar.rightbarbutton.setOnClickListener(this);
    	}
    	else{
    		navbar.setTitle("New Trip");
    		
    		navbar.addBarButtonGroup(11);
    		
			nextBarButton = navbar.addToGroup(BarButtonType.Group_First,"Next",NEXT_BARBUTTON_ID);
	    	saveBarButton = navbar.addToGroup(BarButtonType.Group_Last,"Save",SAVE_BARBUTTON_ID);
			
	    	nextBarButton.setOnClickListener(this);
	    	saveBarButton.setOnClickListener(this);
	    	
    	}
    }
    private void initialize(){
    	// A date of 0 means "not chosen"; showPicker, fillData and isDateValid all rely on this.
    	values.put("Title", "");
    	values.put("Startdate", 0);
    	values.put("Enddate", 0);
    	values.put("startDateGMT", 0);
    	values.put("endDateGMT", 0);
    	
    	// Both zones default to the picker's default zone id, or to an empty string when it has
    	// none.
    	String defaultTimezoneId = datetimePicker.getDefaultTimeZoneId();
    	if(defaultTimezoneId != null){
    	 	values.put("StartDateTimeZoneId",defaultTimezoneId);
        	values.put("EndDateTimeZoneId",defaultTimezoneId);
    	}
    	else{
    		values.put("StartDateTimeZoneId","");
        	values.put("EndDateTimeZoneId","");	
    	}
    }
    private void fillData(){
    	String[] columns={
    			"Title",
    			"Startdate",
    			"Enddate",
    			"StartDateTimeZoneId",
    			"EndDateTimeZoneId",
    			"startDateGMT",
    	    	"endDateGMT"
    	};
    	
    	// The cursor getters below use indexes that follow the order of this columns array.
    	Cursor cursor = dbAdapter.fetchTripFromId(columns,tripId);
    	cursor.moveToFirst();
    	
    	values.put("Title",cursor.getString(0));
    	values.put("Startdate",cursor.getLong(1));
    	values.put("Enddate",cursor.getLong(2));
    	values.put("StartDateTimeZoneId",cursor.getString(3));
    	values.put("EndDateTimeZoneId", cursor.getString(4));
    	values.put("startDateGMT",cursor.getLong(5));
    	values.put("endDateGMT", cursor.getLong(6));
    	
    	tripNameCell.detailText.setText(cursor.getString(0));
    	
    	String dateText;
    	long startDateInMillis = cursor.getLong(1);
    	// A start date of 0 is unset, so its detail label stays empty.
    	if(startDateInMillis != 0){
    		String timeZoneName = values.getAsString("StartDateTimeZoneId");
			TimeZone tz = TimeZone.getTimeZone(timeZoneName);    	
			// The day, month and year come from the GMT calendar; the stored zone is used only to
			// build the abbreviation label.
			calendar.setTimeInMillis(startDateInMillis);
		    
		    dateText = 	calendar.get(Calendar.DAY_OF_MONTH) + " " +
		    		months[calendar.get(Calendar.MONTH)] + " " +
		    		calendar.get(Calendar.YEAR) + "  ";
		    
		    // When showTimeZone is on, a small grey zone abbreviation is appended as HTML, so the
		    // text must go through Html.fromHtml; otherwise it is set as plain text.
		    if(dbAdapter.showTimeZone){
		        dateText += "<small><font color='#a9a9a9'>" + 
		        		datetimePicker.getTimeZoneabbreviation(tz.getDisplayName(Locale.ENGLISH))
		        	  + "</font></small>";
		        tripStartDateCell.detailText.setText(Html.fromHtml(dateText));
		        }
		    else tripStartDateCell.detailText.setText(dateText);
    	}
    	
    	
    	long endDateInMillis = cursor.getLong(2);
		if(endDateInMillis != 0){
			String timeZoneName = values.getAsString("EndDateTimeZoneId");
			TimeZone tz = TimeZone.getTimeZone(timeZoneName);      	
			
    		calendar.setTimeInMillis(endDateInMillis);
		    
		    dateText = 	calendar.get(Calendar.DAY_OF_MONTH) + " " +
		    		months[calendar.get(Calendar.MONTH)] + " " +
		    		calendar.get(Calendar.YEAR) + " ";
		    
		    if(dbAdapter.showTimeZone){
		        dateText += "<small><font color='#a9a9a9'>" + 
		        		datetimePicker.getTimeZoneabbreviation(tz.getDisplayName(Locale.ENGLISH))
		        	  + "</font></small>";
		        tripEndDateCell.detailText.setText(Html.fromHtml(dateText));
		        }
		    else tripEndDateCell.detailText.setText(dateText);
	    	
		}
		else{
			// With no end date, the picker is preset from the start date; if that is also 0 the
			// calendar sits at the epoch, 1 Jan 1970 GMT.
			calendar.setTimeInMillis(startDateInMillis);
			setPickerValues();
		}
		cursor.close();
    }
    
    /******************************* Panel *****************************/
    private void tripNamePanel(boolean nameEditable){
		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		tripNameCell = new Cell(app,CellType.Single);
		tripNameCell.setId(TRIPNAME_CELL_ID);
		cellGroup.addView(tripNameCell, cellParams);	
		
		// Editable: a bare EditText inside the cell, later read by storeValues. Otherwise: a
		// tappable cell with a label that opens the input dialog.
		if(nameEditable){
			// padding 
			short padding = (short) resources.getDimension(R.dimen.padding);
			tripNameCell.setPadding(padding,padding,padding,padding);
			
			tripNameBox = new EditText(app);
			tripNameBox.setSingleLine(true);
			tripNameBox.setHorizontallyScrolling(true);
			tripNameBox.setEllipsize(TextUtils.TruncateAt.END);    	   
			// Removing the EditText's own background lets the cell's background show through.
			tripNameBox.setBackgroundResource(0);
			tripNameBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			tripNameBox.setHint("Trip Name");
			tripNameCell.addView(tripNameBox, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
		else{
			tripNameCell.setIndicator();
			tripNameCell.addtextLabel("Name", labelParams,NAME_LABEL_ID);
			tripNameCell.addDetailtextLabel("");
			tripNameCell.setOnClickListener(this);
		}
	}
    
    private void tripStartDatePanel(){
		
		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		cellParams.addRule(RelativeLayout.BELOW, TRIPNAME_CELL_ID);
		// A 10 px gap separates the date group from the name cell.
		cellParams.topMargin = 10;
		
		tripStartDateCell = new Cell(app,CellType.Group_First);
		tripStartDateCell.setId(TRIPSTARTDATE_CELL_ID);
		tripStartDateCell.setOnClickListener(this);
		cellGroup.addView(tripStartDateCell, cellParams);
		
		tripStartDateCell.setIndicator();
		tripStartDateCell.addtextLabel("Start Date", labelParams,STARTDATE_LABEL_ID);
		tripStartDateCell.addDetailtextLabel("");
	}
	
	private void tripEndDatePanel(){
		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		cellParams.addRule(RelativeLayout.BELOW, TRIPSTARTDATE_CELL_ID);
		// A -1 margin makes the end cell overlap the start cell by one pixel.
		cellParams.topMargin = -1;
		
		tripEndDateCell = new Cell(app,CellType.Group_Last);
		tripEndDateCell.setId(TRIPENDDATE_CELL_ID);
		tripEndDateCell.setOnClickListener(this);
		cellGroup.addView(tripEndDateCell, cellParams);	
		
		tripEndDateCell.setIndicator();
		tripEndDateCell.addtextLabel("End Date", labelParams,ENDDATE_LABEL_ID);
		tripEndDateCell.addDetailtextLabel("");
	}
	
	/******************************* Panel *****************************/
	
	
	@Override  
	protected void onDestroy() { 
	    super.onDestroy();
	    
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result from the launched item list, whatever its code, also closes this screen, so
		// the user returns past it.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v == navbar.leftbarbutton){
				hideKeyBoard();
				setResult(RESULT_CANCELED);
				finish();
			}
			else if(v == nextBarButton){
				nextButtonAction();
			}
			else if(v == saveBarButton){
				saveButtonAction();
			}
			else if(v == tripStartDateCell){
				startdateClick = true;
				enddateClick = false;
				nameClick = false;
				// If looking up the stored zone throws, the exception is ignored and the picker
				// keeps its current zone selection.
				try {
					datetimePicker.setSelectionIndex(datetimePicker
							.getTimeZoneIdIndex(values
									.getAsString("StartDateTimeZoneId")));
				} catch (Exception e) {
				}
				showPicker("Start Date", "Startdate");
			}
			else if(v == tripEndDateCell){
				enddateClick = true;
				startdateClick = false;
				nameClick = false;
				try {
					datetimePicker.setSelectionIndex(datetimePicker
							.getTimeZoneIdIndex(values
									.getAsString("EndDateTimeZoneId")));
				} catch (Exception e) {
				}
				showPicker("End Date", "Enddate");

			}
			else if(v == tripNameCell){
				nameClick = true;
				startdateClick = false;
				enddateClick = false;
				showInputPicker("Name","Title");
			}
			else if(v == navbar.rightbarbutton){
				updateTrip();
			}
	}
	
	private void hideKeyBoard(){
		// tripNameBox exists only in create mode, so the keyboard is hidden only there.
		if(!extra.getBooleanExtra("privalia.TripSheet.edit", false)){
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(tripNameBox.getWindowToken(), 0);
		}
	}
	
	private void showInputPicker(CharSequence title, String columnName){
		inputPicker.setTitle(title);
		inputPicker.setText(values.getAsString(columnName));
		inputPicker.showDialog();
	}
	
	private void showPicker(CharSequence title, String columnName){
    	// getAsLong is unboxed here, which depends on initialize or fillData having put every date
    	// key first.
    	long dateInMillis = values.getAsLong(columnName);
		if(dateInMillis != 0){
			calendar.setTimeInMillis(dateInMillis);
			setPickerValues();
		}
		else{
			// For an unset end date the zone is preselected from the start date's zone; the date
			// wheels keep whatever they last showed.
			if(enddateClick){
				try {
					datetimePicker.setSelectionIndex(datetimePicker
							.getTimeZoneIdIndex(values
									.getAsString("StartDateTimeZoneId")));
				} catch (Exception e) {
				}
			}
			
		}
    	datetimePicker.setTitle(title);
        datetimePicker.showDialog();
	}
    /**
     * Day, month and year are narrowed to short for the picker call; hour and minute stay int.
     */
    private void setPickerValues(){
    	short day = (short) calendar.get(Calendar.DAY_OF_MONTH);
    	short month = (short) calendar.get(Calendar.MONTH);
    	short year = (short) calendar.get(Calendar.YEAR);
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	int minute = calendar.get(Calendar.MINUTE);
        
    	datetimePicker.setPickerValues(day,month,year,hour,minute);
    }
    
    /********************************* Display ************************************/
	private void displaytripName(){
		String name = inputPicker.getText();
		// The dialog text is stored untrimmed; the title is only checked when updateTrip runs.
		values.put("Title",name);
		tripNameCell.detailText.setText(name);
	}
     
    private void displaytripStartDate(){
    	// The zone id is read from the picker before setCalendar rebuilds the calendar from its
    	// wheels.
    	String timeZoneid = datetimePicker.getSelectedTimeZoneId();
    	setCalendar();
    	
    	// Start dates are pinned to 00:00 and end dates to 23:59, so a one-day trip, e.g. start
    	// and end both 5 Mar, gives 5 Mar 00:00 ≤ 5 Mar 23:59 and passes isDateValid.
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	
    	String dateText = 	calendar.get(Calendar.DAY_OF_MONTH) + " " +
    			months[calendar.get(Calendar.MONTH)] + " " +
    			calendar.get(Calendar.YEAR) + " ";
    	
    	
    	if(dbAdapter.showTimeZone){
        	dateText += "<small><font color='#a9a9a9'>" + 
        			datetimePicker.getSelectedTimeZoneabbreviation()
        			+ "</font></small>";
        	tripStartDateCell.detailText.setText(Html.fromHtml(dateText));
        }
        else tripStartDateCell.detailText.setText(dateText);
        
        values.put("StartDateTimeZoneId",timeZoneid);
        // Both the zone id and the millis go into values only; nothing is saved until Save or
        // Next.
        values.put("Startdate",calendar.getTimeInMillis());
        Log.v("start date millis ", " "+calendar.getTimeInMillis());
    }
    private void displaytripEndDate(){
    	
    	String timeZoneid = datetimePicker.getSelectedTimeZoneId();
    	setCalendar();
    	
    	calendar.set(Calendar.HOUR_OF_DAY, 23);
    	calendar.set(Calendar.MINUTE, 59);
    	
    	String dateText = 	calendar.get(Calendar.DAY_OF_MONTH) + " " +
    			months[calendar.get(Calendar.MONTH)] + " " +
    			calendar.get(Calendar.YEAR) + " ";
    	
    	
    	if(dbAdapter.showTimeZone){
        	dateText += "<small><font color='#a9a9a9'>" + 
        			datetimePicker.getSelectedTimeZoneabbreviation()
        			+ "</font></small>";
        	tripEndDateCell.detailText.setText(Html.fromHtml(dateText));
        }
        else tripEndDateCell.detailText.setText(dateText);
        
        values.put("EndDateTimeZoneId",timeZoneid);
        values.put("Enddate",calendar.getTimeInMillis());
    }
    
    private void setCalendar(){
    	
    	// DatePicker months are 0-based, matching Calendar.MONTH, so no adjustment is needed.
    	short day = (short) datetimePicker.datePicker.getDayOfMonth();
		short month = (short) datetimePicker.datePicker.getMonth();
		short year = (short) datetimePicker.datePicker.getYear();
		
		
		short hour = datetimePicker.timePicker.getCurrentHour().shortValue();
		short minute = datetimePicker.timePicker.getCurrentMinute().shortValue();
		
		// clear() drops leftover fields from earlier use, and the milliseconds are zeroed
		// explicitly so the stored millis come only from the picked fields.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
    }
    
    private long saveTrip(){
    	// In create mode the title lives only in the text box, so it must be copied into values
    	// before validation.
    	storeValues();
    	if(isDateValid()){
        	String[] strings = new String[1];
        	strings[0] = values.getAsString("Title");
        	
        	// A result of 0 from validateStrings is reported as an empty title; any other result
        	// inserts the row and returns its id. Invalid dates or an empty title give -1.
        	switch(app.validateStrings(strings)){
        	case 0:
        		toast.setText("Oops ! Title is Empty");
        		toast.show();
        		break;
        	default :{
        		long rowId = dbAdapter.newTrip(values);
        		return rowId;
        	}
        	}
    	}
    	return -1;
    }
    private void updateTrip(){
    	// Used in edit mode, where the title already sits in values from fillData or the dialog,
    	// so storeValues is not called.
    	if(isDateValid()){
        	String[] strings = new String[1];
        	strings[0] = values.getAsString("Title");
        	
        	switch(app.validateStrings(strings)){
        	case 0:
        		toast.setText("Oops ! Title is Empty");
        		toast.show();
        		break;
        	default :
        		dbAdapter.updateTrip(values,tripId); 
        		ok();
        		break;
        	}
    	}
    }
    
    private void ok(){
    	Intent intent = new Intent();
    	// The possibly changed title is returned so the caller can show it.
    	intent.putExtra("privalia.TripSheet.tripName", values.getAsString("Title"));
    	setResult(RESULT_OK,intent);
    	finish();
    }
    
    private void storeValues(){
    	// Trimming means "  Paris " is saved as "Paris", and a title of only spaces becomes empty
    	// and fails validation.
    	values.put("Title",tripNameBox.getText().toString().trim());
    }
    
    private void saveButtonAction(){
    	// The screen closes only when saveTrip returned a row id; after a validation failure it
    	// stays open with the toast shown.
    	if(saveTrip() != -1){
    			setResult(RESULT_OK);
    			hideKeyBoard();
        		toast.setText("Trip Saved");
        		toast.show();
    			finish();
    	}
    }
    
    private boolean isDateValid(){
    	boolean valid = false;
		// The start date is required, while the end date is optional and may equal the start; e.g.
		// start 100, end 50 is rejected, and start 100, end 0 is accepted.
		long startdate = values.getAsLong("Startdate");
		long enddate = values.getAsLong("Enddate");
		if(startdate == 0){
			toast.setText("Start Date is Required");
			toast.show();
		}
		else{
			if(enddate != 0){
				if(startdate > enddate){
					toast.setText("End Date must higher than Start Date");
					toast.show();	
				}
				else valid=true;
			}
			else valid = true;
		}
		return valid;
	}
    private void nextButtonAction(){
			// This local shadows the tripId field, which stays 0 in create mode.
			long tripId = saveTrip();
			if(tripId != -1){
				setResult(RESULT_OK);
				hideKeyBoard();
				// The intent is built once and reused, so repeated presses overwrite its extras.
				if(tripCategories == null)
					 tripCategories = new Intent(app,TripItemList.class);
				
				tripCategories.putExtra("privalia.TripSheet.tripId", tripId);
				// The name passed on is the raw box text, while the saved title was trimmed.
				tripCategories.putExtra("privalia.TripSheet.tripName", tripNameBox.getText().toString());
				tripCategories.putExtra("privalia.TripSheet.edit", false);
				
				startActivityForResult(tripCategories,REQUEST_CODE);	
			}
	}
}
