/*
 * Builds the tab form for a hotel item, with a name, check-in and check-out dates and a
 * confirmation number, and keeps the entered data in a ContentValues shared with the caller.
 * addLayoutDesign builds a new-item form and seeds defaults; there the name and confirmation are
 * typed into edit boxes. editLayoutDesign builds tappable cells and fills them from values already
 * loaded, for example by cursorToValues. Tapping a cell sets one click flag and opens an input box
 * or the date-time picker; the single dialog listener reads that flag to choose which display
 * method copies the result into its cell and into values. Dates are held as millis from one
 * calendar in the application's GMT zone, with the chosen zone ID stored beside them.
 */
package tabContent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import panel.Cell;
import panel.HeaderView;
import panel.RelativeBackgroundView;

import picker.DateTimePicker;
import picker.InputBoxPicker;

import privalia.TripSheet.MyApplication;
import privalia.TripSheet.R;

/**
 * Serves as the click listener for its own cells and as the tab content factory, returning
 * whichever root view the last build method chose.
 */
public class HotelLayout extends LayoutDesign implements View.OnClickListener, TabHost.TabContentFactory
{	
	private View parentView = null;
	private ScrollView scrollView = null;	
	private RelativeBackgroundView container = null;
	
	private Context context  = null;
	/**
	 * Row being added or edited; its keys are the names in columns, and every display method
	 * writes into it directly.
	 */
	private ContentValues values = null;
	
	/**
	 * Query column order; cursorToValues reads by position, so index 0 is Description, 3 is
	 * Trip_id and 10 is ItemType, and reordering this array needs matching changes there.
	 */
	private String[] columns = {"Description", "FromDate", "ToDate", "Trip_id", "FromLocation",
			"Confirmation", "StartDateTimeZoneId", "EndDateTimeZoneId", "startDateGMT", "endDateGMT",
			"ItemType"};	
	
	private InputFilter[] filter = null;
	private EditBox editName = null;
	private EditBox editConfirmation = null;
	
	private BackKeyListener backKeyListener = null;
	private View.OnTouchListener touchListener = null;
	private View.OnClickListener clickListener = null;
	private View.OnLongClickListener longClickListener = null;
	
	private Cell hotelNameCell = null;
	private Cell hotelCheckInDateCell = null;
	private Cell hotelCheckOutDateCell = null;
	private Cell hotelConfirmationCell = null;
	private Cell hotelNotesCell = null;
	/**
	 * These IDs are the anchors for the RelativeLayout BELOW rules in the panel builders, so each
	 * must stay distinct and non-zero.
	 */
	private final short NAME_CELL_ID = 1;
	private final short CHECKIN_CELL_ID = 2;
	private final short CHECKOUT_CELL_ID = 3;
	private final short CONFIRMATION_CELL_ID = 4;
	private final short NOTES_CELL_ID = 5;
	
	//special Header panel
	private HeaderView header = null;
	private final short HEADER_ID = 101;
	private RelativeLayout.LayoutParams textLabelParams = null;
	private final short NAME_LABEL_ID = 51;			// textLabel
	private final short CHECKIN_LABEL_ID = 52;			// textLabel
	private final short CHECKOUT_LABEL_ID = 53;			// textLabel
	private final short CONFIRMATION_LABEL_ID = 54;			// textLabel
	
	/**
	 * onClick sets exactly one of these to true before a dialog opens; the shared listener tests
	 * them in the order name, check-in, check-out, notes, confirmation.
	 */
	private boolean nameClick = false;
	private boolean checkindateClick = false;
	private boolean checkoutdateClick = false;
	private boolean confirmationClick = false;
	private boolean notesClick = false;
	
	
	private InputBoxPicker inputBox = null;
	private DateTimePicker datetimePicker = null;
	/**
	 * Twelve-hour time with an English AM/PM marker, for example "02:30 PM"; the constructor sets
	 * its zone to the app's GMT zone.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
	
	/**
	 * The input box and the date-time picker share this listener, so it cannot tell the dialogs
	 * apart by itself and relies on the click flags.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.v("listener excute","yes "+checkindateClick);
			
			if(nameClick) {
				displayHotelName();
			} else if(checkindateClick) {
				displayHotelCheckInDate();
			} else if(checkoutdateClick) {
				displayHotelCheckOutDate();
			} else if(notesClick) {
				displayHotelNotes();
			} else if(confirmationClick) {
				displayHotelConfirmation();
			} 
		}

		
	};
	
	private short width;
	private short height;
	/**
	 * Working calendar reused by every date method; each call overwrites its fields, so any read
	 * must follow the setTimeInMillis or setCalendar call that prepared it.
	 */
	private Calendar calendar;
	/**
	 * Short month names from the default locale, indexed by Calendar.MONTH, which counts from 0.
	 */
	private String[] months;
	
	public HotelLayout(Context context, short width, short height, ContentValues values) 
	{	
		this.context = context;
		this.width = width;
		this.height = height;
		this.values = values;
		
		resources = context.getResources();
		// Dimensions come back as float pixels and are truncated to short.
		cellHeight = (short) resources.getDimension(R.dimen.height_cell);
		cellHeader_Height = (short) resources.getDimension(R.dimen.height_cell_header);
		
		MyApplication app = (MyApplication) context.getApplicationContext();
		showTimeZone = app.getTimeZoneVisibility();
		// The calendar, format and timeFormat share one zone, so millis written into values and
		// the text later shown from them agree on the wall-clock time.
		calendar = Calendar.getInstance(app.gmtTimeZone);
		format.setTimeZone(app.gmtTimeZone);
		timeFormat.setTimeZone(app.gmtTimeZone);
		
		DateFormatSymbols symbols = new DateFormatSymbols();
		months = symbols.getShortMonths();
		
		// init needs context, width and height set first, because it sizes the container and the
		// label params from them.
		init();
	}

	private void init() 
	{
		container = new RelativeBackgroundView(context, width, height);
		container.setPadding(7,7,7,7);
		
		// Labels take a third of the width less 5 pixels; a width of 480 gives 155. Every label is
		// given this one params object.
		textLabelParams = new RelativeLayout.LayoutParams(((width/3) -5), RelativeLayout.LayoutParams.MATCH_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// One picker serves both check-in and check-out; only its title and preloaded values
		// change between them.
		datetimePicker = new DateTimePicker(context, listener, null);
	}

	@Override
	public void addLayoutDesign() 
	{
		// Caps typed names and confirmation numbers at 100 characters; only the new-item edit
		// boxes use this filter.
		filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(100);
		
		// Needs initializeListenersForTextField first, because the edit boxes take
		// backKeyListener, touchListener and longClickListener as they stand when the boxes are
		// created.
		inithotelNamePanel(true);
		
		inithotelDatePanel();
		
		inithotelConfirmationPanel(true);
		
		initializeDefaultValues();
		
		scrollView = new ScrollView(context);
		scrollView.addView(container);
		scrollView.setFillViewport(true);
		
		// The new-item form is wrapped in a scroll view; edit mode returns the bare container
		// instead.
		parentView = scrollView;
	}
	
	/**
	 * Seeds every column in columns except Trip_id: type "H", empty strings for text and 0 for all
	 * four dates, where 0 means not yet picked.
	 */
	private void initializeDefaultValues() 
	{
		String str = "";
		values.put("ItemType", "H");
		values.put("FromLocation", str);
		values.put("Confirmation", str);
		values.put("Description", str);
		values.put("FromDate", 0);
		values.put("ToDate", 0);
		values.put("startDateGMT", 0);
		values.put("endDateGMT", 0);
		
		String defaultTimeZoneId = datetimePicker.getDefaultTimeZoneId();
		// Both zone IDs fall back to an empty string when the picker reports no default.
		if(defaultTimeZoneId != null) {
			values.put("StartDateTimeZoneId", defaultTimeZoneId);
			values.put("EndDateTimeZoneId", defaultTimeZoneId);
		} else {
			values.put("StartDateTimeZoneId", str);
			values.put("EndDateTimeZoneId", str);
		}
	}

	@Override
	public void editLayoutDesign() 
	{
		inithotelNamePanel(false);
		
		inithotelDatePanel();
		
		inithotelConfirmationPanel(false);
		
		// fillData reads values, so values must already hold a loaded row, for example from
		// cursorToValues.
		fillData();	
		
		parentView = container;
	}

	/**
	 * Writes the loaded row into the edit-mode cells; a date of 0 leaves its cell empty. Each set
	 * date is shown as day, short month, year and time, followed by the zone abbreviation in small
	 * grey HTML when showTimeZone is on.
	 */
	private void fillData() 
	{
		hotelNameCell.detailText.setText(values.getAsString("FromLocation"));
		hotelConfirmationCell.detailText.setText(values.getAsString("Confirmation"));	
		
		long startDatemillis = values.getAsLong("FromDate");
		String str;
		
		if(startDatemillis != 0) {
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an empty or
			// unknown ID shows GMT's abbreviation.
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			calendar.setTimeInMillis(startDatemillis);
			str = calendar.get(Calendar.DATE) + " "+months[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR)+" "+
					timeFormat.format(calendar.getTime())+" ";
			
			if(showTimeZone) {
				str += "<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation( 
						timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
				
				hotelCheckInDateCell.detailText.setText(Html.fromHtml(str));
			} else hotelCheckInDateCell.detailText.setText(str);
			
			// Points the picker's zone list at the stored check-in zone; if the lookup throws, the
			// exception is ignored and the current selection stays.
			try {
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			} catch(Exception ex) {}
		}	
			
		long endDatemillis = values.getAsLong("ToDate");
		if(endDatemillis != 0)
		{	
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("EndDateTimeZoneId"));
			calendar.setTimeInMillis(endDatemillis);
			str = calendar.get(Calendar.DATE) + " "+months[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR)+" "+
					timeFormat.format(calendar.getTime())+" ";
			
			if(showTimeZone) {
				str += "<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation( 
						timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
				
				hotelCheckOutDateCell.detailText.setText(Html.fromHtml(str));
			} else hotelCheckOutDateCell.detailText.setText(str);
		} 
		else {
			//No check-out date yet: preload the picker with the check-in date.
			calendar.setTimeInMillis(startDatemillis);
			// If the check-in date is also 0, this loads the epoch as read in the GMT calendar.
			setPickerValues();
		}
	}

	@Override
	public void initializeListenersForTextField(BackKeyListener backKeyListener,
			View.OnTouchListener listener, View.OnLongClickListener longClickListener) 
	{
		this.backKeyListener = backKeyListener;
		touchListener = listener;
		this.longClickListener = longClickListener;
	}
	
	@Override
	public void initializeValues() 
	{
		// Only valid after addLayoutDesign, since editName and editConfirmation exist only in the
		// new-item form; text is trimmed before it is stored.
		values.put("FromLocation", editName.getText().toString().trim());
		values.put("Confirmation", editConfirmation.getText().toString().trim());
	}

	@Override
	public boolean isStartDateFilled() 
	{
		// Tests the text shown in the check-in cell rather than values; it stays empty until a
		// date is picked or filled in.
		return !(hotelCheckInDateCell.detailText.getText().toString().equalsIgnoreCase("")); 
	}
	
	@Override
	public void fillStartDate() 
	{
		// Shows the FromDate already in values and loads it into the picker; the zone abbreviation
		// and the picker's zone selection are set only when showTimeZone is on, otherwise plain
		// text is shown.
		long millsec = values.getAsLong("FromDate");
		calendar.setTimeInMillis(millsec);
		setPickerValues();
		String str = calendar.get(Calendar.DATE) + " "+months[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR)+" "+
				timeFormat.format(calendar.getTime())+" ";
		
		if(showTimeZone) {
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			str += "<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
			hotelCheckInDateCell.detailText.setText(Html.fromHtml(str));
			
			try {
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			} catch(Exception ex) {}
		}
		else {
			hotelCheckInDateCell.detailText.setText(str);
		}
	}
	
	@Override
	public String[] getColumns() {
		return columns;
	}

	@Override
	public long cursorToValues(Cursor cursor) 
	{
		values.put("Description", cursor.getString(0));
		values.put("FromDate", cursor.getLong(1));
		values.put("ToDate", cursor.getLong(2));
		values.put("FromLocation", cursor.getString(4));
		values.put("Confirmation", cursor.getString(5));
		values.put("StartDateTimeZoneId", cursor.getString(6));
		values.put("EndDateTimeZoneId", cursor.getString(7));
		values.put("startDateGMT", cursor.getLong(8));
		values.put("endDateGMT", cursor.getLong(9));
		values.put("ItemType", cursor.getString(10));
		
		return cursor.getLong(3);//tripid
	}

	@Override
	public short[] getStartDateFields() 
	{
		// Returns day, 0-based month, year, 24-hour hour and minute of FromDate as read in the GMT
		// calendar, or null while no check-in date is set; a time of 2:30 PM gives 14 and 30 in
		// the last two slots.
		long millsec = values.getAsLong("FromDate");
		if(millsec != 0) {
			short[] date = new short[5];
			calendar.clear();
			calendar.setTimeInMillis(millsec);
			date[0] = (short) calendar.get(Calendar.DATE);
			date[1] = (short) calendar.get(Calendar.MONTH);
			date[2] = (short) calendar.get(Calendar.YEAR);
			date[3] = (short) calendar.get(Calendar.HOUR_OF_DAY);
			date[4] = (short) calendar.get(Calendar.MINUTE);
			
			return date;
		}
		return null;
	}
	
	@Override
	public View createTabContent(String arg0) {
		// Null until addLayoutDesign or editLayoutDesign has run, since only they set parentView.
		return parentView;
	}

	@Override
	public void onClick(View v) 
	{
		// Relies on initializeListenersForTextField having supplied backKeyListener; it is called
		// before any dialog opens.
		backKeyListener.backkeyListener();
		
		// Compares views by identity; each branch sets one flag and clears the other four, so the
		// shared listener runs only the matching display method.
		if(v == hotelNameCell){
			nameClick = true;checkindateClick = false;checkoutdateClick = false;confirmationClick = false;notesClick = false;
			showInputBoxPicker("Name", "FromLocation");
		} 
		else if(v == hotelConfirmationCell){
			confirmationClick = true;nameClick = false;checkindateClick = false;checkoutdateClick = false;notesClick = false;
			showInputBoxPicker("No", "Confirmation");
		}
		else if(v == hotelNotesCell){
			notesClick = true;nameClick = false;checkindateClick = false;checkoutdateClick = false;confirmationClick = false;	
			showInputBoxPicker("Notes", "Description");
		} 
		else if (v == hotelCheckInDateCell) {
			checkindateClick = true;nameClick = false;checkoutdateClick = false;confirmationClick = false;notesClick = false;	
			showDateTimePicker("Check-in");
		}
		else if (v == hotelCheckOutDateCell) {	
			checkoutdateClick = true;nameClick = false;checkindateClick = false;confirmationClick = false;notesClick = false;	
			showDateTimePicker("Check-out");
		}
	}
	
	private void showInputBoxPicker(CharSequence title, String columnName) 
	{
		// Created on first use and then reused; its text is preloaded from the given column, so
		// editing starts from the stored value, which may be an empty string.
		if(inputBox == null)
			inputBox = new InputBoxPicker(context, listener);
		
		inputBox.setTitle(title);
		inputBox.setText(values.getAsString(columnName));
		inputBox.showDialog();
	}
	
	private void showDateTimePicker(CharSequence title) 
	{
		datetimePicker.setTitle(title);
		datetimePicker.showDialog();
		
		// For check-in, the stored date is loaded only when set, but the zone lookup always runs;
		// for check-out, both happen only when ToDate is set, so otherwise the picker keeps what
		// it last held, such as the check-in date fillData loaded.
		if(checkindateClick) {
			if(values.getAsLong("FromDate") != 0) {
				calendar.setTimeInMillis(values.getAsLong("FromDate"));
				setPickerValues();
			} 
			try {
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			} catch(Exception ex) {}
		}
		else {
			if(values.getAsLong("ToDate") != 0) {
				calendar.setTimeInMillis(values.getAsLong("ToDate"));
				setPickerValues();				
				try {
					datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("EndDateTimeZoneId")));
				} catch(Exception ex) {}
			}
		}
	}
	
	/**
	 * Copies the calendar's current fields into the picker, so callers must set the calendar
	 * first; the month is 0-based and the hour runs 0 to 23.
	 */
	private void setPickerValues() 
	{
		short date = (short) calendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) calendar.get(Calendar.MONTH);
		short year = (short) calendar.get(Calendar.YEAR);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int mins = calendar.get(Calendar.MINUTE);
	    
        datetimePicker.setPickerValues(date, month, year, hours, mins);
	}

	/**
	 * Show the text entered in the input box in the cell and store it in the values.
	 */
	
	private void displayHotelName() {
		// Trims before both display and storage, so text made only of spaces is stored as an empty
		// string.
		hotelNameCell.detailText.setText(inputBox.getText().trim());
		values.put("FromLocation", inputBox.getText().trim());
	}
	
	private void displayHotelNotes() {
		hotelNotesCell.detailText.setText(inputBox.getText().trim());
		values.put("Description", inputBox.getText().trim());
	}
	
	private void displayHotelConfirmation() {
		hotelConfirmationCell.detailText.setText(inputBox.getText().trim());
		values.put("Confirmation", inputBox.getText().trim());
	}
	
	private void displayHotelCheckInDate() 
	{
		// The zone ID is read before setCalendar changes the calendar; the stored date is the
		// picked wall-clock time taken in the GMT calendar, and the chosen zone survives only as
		// this ID.
		String timeZoneId = datetimePicker.getSelectedTimeZoneId();
		long startDateGMT = setCalendar();
		String str = calendar.get(Calendar.DATE) + " "+months[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR)+" "+
				timeFormat.format(calendar.getTime())+" ";
		
		if(showTimeZone) {
			str += "<small><font color='#a9a9a9'>"+datetimePicker.getSelectedTimeZoneabbreviation()+"</font></small>"; 
			hotelCheckInDateCell.detailText.setText(Html.fromHtml(str));
		}
		else {
			hotelCheckInDateCell.detailText.setText(str);
		}
		
		// FromDate keeps the picked time and startDateGMT the same day at 00:00, both from the
		// calendar's zone.
		values.put("FromDate", calendar.getTimeInMillis());
		values.put("StartDateTimeZoneId", timeZoneId);
		values.put("startDateGMT", startDateGMT);
	}
	
	private void displayHotelCheckOutDate() 
	{
		String timeZoneId = datetimePicker.getSelectedTimeZoneId();
		long endDateGMT = setCalendar();
		String str = calendar.get(Calendar.DATE) + " "+months[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.YEAR)+" "+
				timeFormat.format(calendar.getTime())+" ";
		
		if(showTimeZone) {
			str += "<small><font color='#a9a9a9'>"+datetimePicker.getSelectedTimeZoneabbreviation()+"</font></small>";
			hotelCheckOutDateCell.detailText.setText(Html.fromHtml(str));
		}
		else {
			hotelCheckOutDateCell.detailText.setText(str);
		}
		
		values.put("ToDate", calendar.getTimeInMillis());
		values.put("EndDateTimeZoneId", timeZoneId);
		values.put("endDateGMT", endDateGMT);
	}
	
	/**
	 * Sets the calendar to the picked date and time and returns the
	 * millis of the picked day at midnight.
	 */
	private long setCalendar()
	{
		short day = (short) datetimePicker.datePicker.getDayOfMonth();
		short month = (short) datetimePicker.datePicker.getMonth();
		short year = (short) datetimePicker.datePicker.getYear();
		// TimePicker reports the hour from 0 to 23 whatever its display mode.
		short hours = datetimePicker.timePicker.getCurrentHour().shortValue();
		short mins = datetimePicker.timePicker.getCurrentMinute().shortValue();
		
		// Clearing drops fields left by earlier use; picking 14:30 returns that day at
		// 00:00:00.000 and leaves the calendar at 14:30:00.000 for the caller to format.
		calendar.clear();
        calendar.set(year, month, day, 0,0,0);
        calendar.set(Calendar.MILLISECOND,0);
        long startDateGMT = calendar.getTimeInMillis();
        
        calendar.clear();
		calendar.set(year, month, day, hours, mins, 0);
		calendar.set(Calendar.MILLISECOND,0);
		
		return startDateGMT;
	}
	
	
	/**
	 * Add Hotel Layout
	 */
	private void inithotelNamePanel(boolean isNew) 
	{
		
		// In new mode the cell holds a padded single-line edit box limited by filter, which
		// addLayoutDesign creates first; in edit mode it shows a label and a detail text and opens
		// the input box when tapped.
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
		hotelNameCell = new Cell(context, CellType.Single);
		hotelNameCell.setId(NAME_CELL_ID);
		
		if(isNew) {
			short pad = (short) resources.getDimension(R.dimen.padding);
			hotelNameCell.setPadding(pad, pad, pad, pad);
			editName = new EditBox(context,backKeyListener);
			editName.setBackgroundResource(0);
			editName.setSingleLine();
			editName.setHorizontallyScrolling(true);
			editName.setHint("Name");
			editName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// Single-line text with no suggestions and sentence capitalisation; the Done action
			// fires imeActionListener.
			editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
					| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			hotelNameCell.addView(editName, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			
			editName.setFilters(filter);
			// imeActionListener is set by a field initialiser, which runs before the constructor
			// body, so it is already non-null here even though it is declared further down.
			editName.setOnEditorActionListener(imeActionListener);
			editName.setOnTouchListener(touchListener);
			editName.setOnLongClickListener(longClickListener);
		}
		else {
			hotelNameCell.setIndicator();
			hotelNameCell.addtextLabel("Name", textLabelParams, NAME_LABEL_ID);
			hotelNameCell.addDetailtextLabel("");
			hotelNameCell.setOnClickListener(this);
		}
		container.addView(hotelNameCell,nameParams);
	}
	
	private void inithotelDatePanel() 
	{	
		// Chains by ID: the header goes below the name cell, check-in below the header and
		// check-out below check-in.
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeader_Height);
		headerParams.addRule(RelativeLayout.BELOW, NAME_CELL_ID);
		
		header = new HeaderView(context, "Date");
		header.setId(HEADER_ID);
		
		container.addView(header, headerParams);
		
		RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
		keyParams.addRule(RelativeLayout.BELOW, HEADER_ID);
				
		//check-in
		hotelCheckInDateCell = new Cell(context, CellType.Group_First);
		hotelCheckInDateCell.setId(CHECKIN_CELL_ID);
		hotelCheckInDateCell.setIndicator();
		hotelCheckInDateCell.addtextLabel("Check-In", textLabelParams, CHECKIN_LABEL_ID); 
		hotelCheckInDateCell.addDetailtextLabel("");
		hotelCheckInDateCell.setOnClickListener(this);
		container.addView(hotelCheckInDateCell, keyParams);
		
		
		keyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
		keyParams.addRule(RelativeLayout.BELOW, CHECKIN_CELL_ID);
		// Pulls check-out up one pixel so the two grouped cells overlap by one pixel at their
		// shared edge.
		keyParams.topMargin=-1;
		//check-out
		hotelCheckOutDateCell = new Cell(context, CellType.Group_Last);
		hotelCheckOutDateCell.setId(CHECKOUT_CELL_ID);
		hotelCheckOutDateCell.setIndicator();
		hotelCheckOutDateCell.addtextLabel("Check-Out", textLabelParams, CHECKOUT_LABEL_ID); 
		hotelCheckOutDateCell.addDetailtextLabel("");
		hotelCheckOutDateCell.setOnClickListener(this);
		container.addView(hotelCheckOutDateCell, keyParams);	
	}
	
	

	private void inithotelConfirmationPanel(boolean isNew) 
	{	
		RelativeLayout.LayoutParams confirmationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cellHeight);
		confirmationParams.addRule(RelativeLayout.BELOW, CHECKOUT_CELL_ID);
		// Ten pixels of space separate the confirmation cell from the date group.
		confirmationParams.topMargin = 10;
		
		hotelConfirmationCell = new Cell(context, CellType.Single);
		hotelConfirmationCell.setId(CONFIRMATION_CELL_ID);
		
		if(isNew) {
			short pad = (short) resources.getDimension(R.dimen.padding);
			hotelConfirmationCell.setPadding(pad, pad, pad, pad);
			editConfirmation = new EditBox(context, backKeyListener);
			// This box keeps a white background drawable, unlike the name box, and it does not set
			// the no-suggestions flag.
			editConfirmation.setBackgroundResource(R.drawable.white_bg);
			editConfirmation.setSingleLine();
			editConfirmation.setHorizontallyScrolling(true);
			editConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			editConfirmation.setHint("Confirmation #");
			hotelConfirmationCell.addView(editConfirmation,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			
			editConfirmation.setFilters(filter);
			editConfirmation.setOnEditorActionListener(imeActionListener);
			editConfirmation.setOnTouchListener(touchListener);
			editConfirmation.setOnLongClickListener(longClickListener);
		}
		else {
			
			hotelConfirmationCell.setIndicator();
			hotelConfirmationCell.addtextLabel("Confirmation #", textLabelParams, CONFIRMATION_LABEL_ID);
			hotelConfirmationCell.addDetailtextLabel("");
			hotelConfirmationCell.setOnClickListener(this);
		}
		container.addView(hotelConfirmationCell, confirmationParams);
	}

	/**
	 * OnEditorActionListener that triggers the back key listener
	 * when an editor action is performed in an edit box.
	 */
	private TextView.OnEditorActionListener imeActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			backKeyListener.backkeyListener();
			// Returning false leaves the action unconsumed, so the platform still applies its
			// default handling for it.
			return false;
		}
	};

}
