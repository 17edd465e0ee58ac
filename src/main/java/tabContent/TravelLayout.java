/*
 * Builds and runs an Android tab page for one travel entry: from and to locations, a travel type,
 * departure and arrival date-times with time zones, and a confirmation number. All data lives in
 * the ContentValues passed to the constructor; cursorToValues loads a database row into it, and
 * the UI reads from it and writes back to it. After construction, addLayoutDesign builds inline
 * edit boxes and seeds defaults for a new item, while editLayoutDesign builds tappable cells and
 * fills them from the values. Tapping a cell sets one click flag and opens a shared picker dialog,
 * and the single dialog listener uses that flag to decide which field gets the result.
 * initializeListenersForTextField has to run before addLayoutDesign, because the edit boxes
 * capture those listeners when they are built.
 */
package tabContent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import control.BarButtonType;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;
import control.SegmentControl;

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

public class TravelLayout extends LayoutDesign implements TabHost.TabContentFactory, OnClickListener, OnCheckedChangeListener
{
	/**
	 * Root view that holds every cell, chained top to bottom with BELOW rules on the ids declared
	 * below; it is wrapped in scrollView, which is what createTabContent returns.
	 */
	private RelativeBackgroundView container	=	null;
	private ScrollView scrollView				= 	null;

	private Context context						= 	null;

	/**
	 * The ContentValues handed in by the caller; it is stored as is, so every put here is visible
	 * to the caller that later saves it.
	 */
	private ContentValues values	 			= 	null;
	/**
	 * Query column order; cursorToValues reads by these positions, so index 5 (Trip_id) is the one
	 * returned rather than stored.
	 */
	private String[] columns					=	new String[] { "FromLocation", "ToLocation", "FromDate", "ToDate", "ItemType", "Trip_id", "Confirmation", "Description", "StartDateTimeZoneId", "EndDateTimeZoneId", "startDateGMT", "endDateGMT" };
	/**
	 * Fixed trip length in milliseconds; -1 means none, and any value of zero or more makes a
	 * departure pick also set the arrival to departure plus this amount.
	 */
	private long difference						=	-1;

	private Cell travelTypeCell 				= 	null;
	private Cell fromLocationCell 				= 	null;
	private Cell toLocationCell 				= 	null;
	private Cell fromDateCell 					= 	null;
	private Cell toDateCell 					= 	null;
	private Cell confirmationCell 				= 	null;
	private Cell notesCell						= 	null;

	private LayoutParams textLabelParams		= 	null;
	
	/**
	 * View ids that the RelativeLayout BELOW rules refer to; from location, to location, travel
	 * type, header, departure, arrival and confirmation stack in that order.
	 */
	private final short TRAVELTYPE_CELL_ID		=	1;
	private final short FROMLOCATION_CELL_ID	= 	3;
	private final short TOLOCATION_CELL_ID		= 	4;
	private final short HEADER2_ID				= 	5;
	private final short FROMDATE_CELL_ID		= 	6;
	private final short TODATE_CELL_ID			= 	7;
	private final short CONFIRMATION_CELL_ID	= 	8;

	/**
	 * Ids given to the left-hand labels created by Cell.addtextLabel.
	 */
	private final short FROMLOCATION_LABEL_ID	=	102;
	private final short TOLOCATION_LABEL_ID		=	103;
	private final short FROMDATE_LABEL_ID		=	104;
	private final short TODATE_LABEL_ID			=	105;
	private final short CONFIRMATION_LABEL_ID	=	106;

	/**
	 * Caps location and confirmation input at 100 characters; it is created only in
	 * addLayoutDesign, since only the edit boxes use it.
	 */
	private InputFilter[] filter				=	null;

	private EditBox editFromLocation			= 	null;
	private EditBox editToLocation				= 	null;
	private EditBox editConfirmation			= 	null;

	private BackKeyListener backKeyListener 	= 	null;
	private OnTouchListener touchListener		= 	null;
	private OnClickListener clickListener		=	null;
	private OnLongClickListener longClickListener = null;
	private RadioGroup group 					= 	null;
	private SegmentControl flightSegment 		= 	null;
	private SegmentControl railSegment 			= 	null;
	private SegmentControl busSegment 			= 	null;
	private SegmentControl otherSegment 		= 	null;

	/**
	 * Ids set on the four segments and compared against the checkedId that the RadioGroup reports
	 * in onCheckedChanged.
	 */
	final private short FIIGHT_SEGMENT_ID		=	1;
	final private short RAIL_SEGMENT_ID			=	2;
	final private short BUS_SEGMENT_ID			=	3;
	final private short OTHER_SEGMENT_ID		=	4;

	/**
	 * Twelve-hour time with an AM/PM marker in English, so an hour of 14 and minute 5 render as
	 * 02:05 PM; its zone is set in the constructor to match calendar.
	 */
	private SimpleDateFormat timeFormat         =   new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
	/**
	 * Short month names from the default locale, indexed by Calendar.MONTH, which counts from 0.
	 */
	private String[] months            			=   null;

	/**
	 * One date-time picker serves both the departure and the arrival cell; the click flags decide
	 * which one a result is written to.
	 */
	private DateTimePicker datetimePicker 		= 	null;

	/**
	 * Routing flags for the shared dialog listener; each onClick branch sets at most one of them
	 * to true and clears the rest.
	 */
	private boolean fromDateClick 				= 	false;
	private boolean toDateClick 				= 	false;
	private boolean fromLocationClick 			= 	false;
	private boolean toLocationClick 			= 	false;
	private boolean confirmationClick		 	= 	false;
	private InputBoxPicker inputBoxPicker 		= 	null;

	/**
	 * The button index is never looked at; the result goes to whichever display method matches the
	 * first flag set, and when the notes cell opened the dialog no flag is set, so nothing is
	 * stored.
	 */
	private DialogInterface.OnClickListener listener 				=	new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (fromDateClick)
			{
				displayFromDate();
			}
			else if (toDateClick)
			{
				displayToDate();
			}
			else if (fromLocationClick)
			{
				displayFromLocation();
			}
			else if (toLocationClick)
			{
				displayToLocation();
			}
			else if (confirmationClick)
			{
				displayConfirmation();
			}

		}
	};

	/**
	 * Tells the back-key listener on any keyboard action (Next or Done); returning false leaves
	 * the default action, such as moving focus on Next, in place.
	 */
	private TextView.OnEditorActionListener imeActionListener   =   new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
		{
			backKeyListener.backkeyListener();
			return false;
		}
	};

	/**
	 * Size in pixels passed by the caller; it sizes the container and sets the label width.
	 */
	private short width;
	private short height;
	/**
	 * Scratch calendar in the application's GMT zone that the fill, picker and display methods
	 * share, so every use loads a time into it first.
	 */
	private Calendar calendar;

	public TravelLayout(final Context initcontext, final short pwidth, final short pheight, ContentValues pvalues)
	{
		super();
		context = initcontext;
		width = pwidth;
		height = pheight;
		values	=	pvalues;
		resources = context.getResources();
		// Casting the float dimensions to short drops any fractional pixels.
		cellHeight = (short) resources.getDimension(R.dimen.height_cell);
		cellHeader_Height = (short) resources.getDimension(R.dimen.height_cell_header);
		
		MyApplication app = (MyApplication) context.getApplicationContext();
		showTimeZone = app.getTimeZoneVisibility();
		
		// calendar, format and timeFormat all use the application's gmtTimeZone, so stored
		// milliseconds and the fields shown from them agree.
		calendar = Calendar.getInstance(app.gmtTimeZone);
		format.setTimeZone(app.gmtTimeZone);
		timeFormat.setTimeZone(app.gmtTimeZone);

		DateFormatSymbols symbol = new DateFormatSymbols();
		months = symbol.getShortMonths();

		// init builds only the container, picker and scroll view; cells appear only after
		// addLayoutDesign or editLayoutDesign is called.
		init();
	}

	/******
	 * Creating the view for the tab container.
	 *******/
	private void init()
	{
		// Creating the view container
		container = new RelativeBackgroundView(context, width, height);
		// Builds the empty container and the shared date picker, and wraps the container in a
		// scroll view that fills the viewport so short content still stretches to full height.
		container.setPadding(7, 7, 7, 7);
		// Labels take a third of the width minus 5 pixels; a width of 480 gives 155.
		textLabelParams = new LayoutParams((width / 3 - 5), LayoutParams.MATCH_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// Date and time picker shared by both date cells
		datetimePicker = new DateTimePicker(context, listener, null);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		scrollView.setLayoutParams(params);
		scrollView.addView(container);
	}

	@Override
	public void addLayoutDesign()
	{
		// The filter has to exist before initLocationPanel(true) and initConfirmationPanel(true)
		// attach it to their edit boxes.
		filter = new InputFilter[] { new InputFilter.LengthFilter(100) };

		initLocationPanel(true);
		
		initTravelType();
		initdatePanel();
		
		initConfirmationPanel(true);
		
		// Defaults are written last; they need datetimePicker from init for the default zone id,
		// and they overwrite anything already in values.
		initializeDefaultValue();
	}

	@Override
	public void editLayoutDesign()
	{
		// The cells built with false are tap targets without edit boxes; fillData then copies the
		// current values into them, so values must already be loaded, for example through
		// cursorToValues.
		initLocationPanel(false);
		
		initTravelType();
		initdatePanel();
		
		initConfirmationPanel(false);
		
		fillData();
	}
	
	@Override
	public void initializeListenersForTextField(BackKeyListener backKeyListener, OnTouchListener listener, OnLongClickListener longClickListener)
	{
		// These are read when the edit boxes are built, so boxes created before this call keep
		// null listeners.
		this.backKeyListener 		= 	backKeyListener;
		this.touchListener 			= 	listener;
		this.longClickListener = longClickListener;
	}
	
	@Override
	public void initializeValues()
	{
		// Copies the inline edit box text into values; it only works after addLayoutDesign,
		// because the edit boxes do not exist in the edit layout.
		values.put("FromLocation", editFromLocation.getText().toString());
		values.put("ToLocation", editToLocation.getText().toString());
		values.put("Confirmation", editConfirmation.getText().toString());
	}

	@Override
	public boolean isStartDateFilled() 
	{
		// An empty departure detail text means no departure has been chosen yet.
		return !(fromDateCell.detailText.getText().toString().equalsIgnoreCase(""))? true:false;
	}
	
	@Override
	public void fillStartDate() 
	{
		// FromDate must be present, because the Long from getAsLong is unboxed here.
		long startdateLongValue = values.getAsLong("FromDate");
		calendar.setTimeInMillis(startdateLongValue);
		setPickerValues();
		// The display format is day, short month name, year, then the 12-hour time, with a
		// trailing space before any zone suffix.
		String date = 	calendar.get(Calendar.DATE) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
		
		if (showTimeZone)
		{
			TimeZone zone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			// Appends the zone abbreviation in small grey text; this only renders because the
			// string goes through Html.fromHtml.
			date += "<small><font color='#a9a9a9'>" +datetimePicker.getTimeZoneabbreviation(zone.getDisplayName(Locale.ENGLISH)) + "</font></small>" ;
			fromDateCell.detailText.setText(Html.fromHtml(date));
			// Any failure finding the zone id in the picker's list is ignored, and the picker
			// keeps its previous zone selection.
			try
			{
				int selectionIndex = datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId"));
				datetimePicker.setSelectionIndex(selectionIndex);
			}catch(Exception e){}
		}
		else
		{
			fromDateCell.detailText.setText(date);
		}
	}
	
	public void fillLocations()
	{
		// Fills the inline edit boxes, so it applies only to the layout built by addLayoutDesign.
		editFromLocation.setText(values.getAsString("FromLocation"));
		editToLocation.setText(values.getAsString("ToLocation"));
	}
	
	public void setDifference(long diff)
	{
		difference = diff;
	}
	
	@Override
	public String[] getColumns()
	{
		return columns;
	}

	@Override
	public long cursorToValues(Cursor cursor)
	{
		// The cursor must sit on a row queried with getColumns in that order; the positions below
		// match that array one for one.
		values.put("FromLocation", cursor.getString(0));
		values.put("ToLocation", cursor.getString(1));
		values.put("FromDate", cursor.getLong(2));
		values.put("ToDate", cursor.getLong(3));
		values.put("ItemType", cursor.getString(4));
		values.put("Confirmation", cursor.getString(6));
		values.put("Description", cursor.getString(7));
		values.put("StartDateTimeZoneId", cursor.getString(8));
		values.put("EndDateTimeZoneId", cursor.getString(9));
		values.put("startDateGMT", cursor.getLong(10));
		values.put("endDateGMT", cursor.getLong(11));

		// Trip_id, at index 5, goes back to the caller instead of into values.
		return cursor.getLong(5);
	}
	
	@Override
	public short[] getStartDateFields()
	{
		// Returns day, month (0 to 11), year, hour (0 to 23) and minute, or null while FromDate is
		// still 0, meaning not set.
		short[] date = null;
		long startdateLongValue = values.getAsLong("FromDate");
		if (startdateLongValue != 0)
		{
			// Clearing first means no field left over from an earlier use of the shared calendar
			// can affect the result.
			calendar.clear();
			calendar.setTimeInMillis(startdateLongValue);
			date = new short[]
			{ (short) calendar.get(Calendar.DATE), (short) calendar.get(Calendar.MONTH), (short) calendar.get(Calendar.YEAR), (short) calendar.get(Calendar.HOUR_OF_DAY), (short) calendar.get(Calendar.MINUTE), };
		}

		return date;
	}
	
	@Override
	public View createTabContent(final String tag)
	{
		return scrollView;
	}

	/**********************
	 * Default values for a new travel item
	 *********************/
	private void initializeDefaultValue()
	{
		// Defaults for a new item: 0 marks a date as not set, and "O" matches the Others segment
		// that initTravelType checks by default.
		String defaultString = "";
		values.put("FromLocation", defaultString);
		values.put("ToLocation", defaultString);
		values.put("Confirmation", defaultString);
		values.put("FromDate", 0);			
		values.put("ToDate", 0);				
		values.put("ItemType", "O");		
		
		// Both start and end use the picker's default zone id, or an empty string when it has
		// none.
		String defaultTimeZoneId = datetimePicker.getDefaultTimeZoneId();
		if (defaultTimeZoneId != null)
		{
			values.put("StartDateTimeZoneId", defaultTimeZoneId);	
			values.put("EndDateTimeZoneId", defaultTimeZoneId);
		}else
		{
			values.put("StartDateTimeZoneId", defaultString);	
			values.put("EndDateTimeZoneId", defaultString);	
		}
		values.put("startDateGMT", 0);
		values.put("endDateGMT", 0);
		
	}

	public void fillData()
	{
		fromLocationCell.detailText.setText(values.getAsString("FromLocation"));
		toLocationCell.detailText.setText(values.getAsString("ToLocation"));

		
		
		long startdateLongValue = values.getAsLong("FromDate");
		String date = null;
		
		// A zero departure leaves the cell blank; otherwise it is formatted and the picker's zone
		// list is set to the stored start zone.
		if (startdateLongValue != 0)
		{
			TimeZone zone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			calendar.setTimeInMillis(startdateLongValue);
			date = calendar.get(Calendar.DATE) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
			
			if (showTimeZone)
			{
				date += "<small><font color='#a9a9a9'>" +datetimePicker.getTimeZoneabbreviation(zone.getDisplayName(Locale.ENGLISH)) + "</font></small>" ;
				fromDateCell.detailText.setText(Html.fromHtml(date));
			}
			else
			{
				fromDateCell.detailText.setText(date);
			}
			
			try
			{
				int selectionIndex = datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId"));
				datetimePicker.setSelectionIndex(selectionIndex);
			}catch(Exception e){
				
			}
		}
		
		// A zero arrival leaves its cell blank, and the else branch below loads the departure time
		// into the picker so the arrival dialog opens there.
		long enddateLongValue = values.getAsLong("ToDate");
		if (enddateLongValue != 0)
		{
			TimeZone zone = TimeZone.getTimeZone(values.getAsString("EndDateTimeZoneId"));
			calendar.setTimeInMillis(enddateLongValue);
			date = calendar.get(Calendar.DATE) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
			if (showTimeZone)
			{
				date += "<small><font color='#a9a9a9'>" +datetimePicker.getTimeZoneabbreviation(zone.getDisplayName(Locale.ENGLISH)) + "</font></small>" ;
				toDateCell.detailText.setText(Html.fromHtml(date));
			}
			else
			{
				toDateCell.detailText.setText(date);
			}
		}
		else
		{
			// showDateTimePicker does not reset the picker when ToDate is 0, so the values set
			// here stay until the user picks a date.
			calendar.setTimeInMillis(startdateLongValue);
			setPickerValues();
		}

		// Letters map F to Flight, R to Rail and B to Bus, ignoring case; any other letter checks
		// Others.
		String travelType = values.getAsString("ItemType");
		if (travelType.equalsIgnoreCase("F"))
		{
			flightSegment.setChecked(true);
		}
		else if (travelType.equalsIgnoreCase("R"))
		{
			railSegment.setChecked(true);
		}
		else if (travelType.equalsIgnoreCase("B"))
		{
			busSegment.setChecked(true);
		}
		else
		{
			otherSegment.setChecked(true);
		}

		confirmationCell.detailText.setText(values.getAsString("Confirmation"));
	}

	/******************
	 * Handles taps on the cells.
	 *****************/
	@Override
	public void onClick(final View v)
	{
		// The travel type cell needs no branch action because its segments report through
		// onCheckedChanged.
		if (v == travelTypeCell)
		{

		}
		else if (v == fromDateCell)
		{
			// Each branch sets its own flag and clears the others before opening a dialog, so the
			// shared listener sends the result to the matching field.
			fromDateClick = true;
			toDateClick = false;
			fromLocationClick = false;
			toLocationClick = false;
			confirmationClick = false;
			showDateTimePicker("Departure");
		}
		else if (v == toDateCell)
		{
			toDateClick = true;
			fromDateClick = false;
			fromLocationClick = false;
			toLocationClick = false;
			confirmationClick = false;
			showDateTimePicker("Arrival");
		}
		else if (v == fromLocationCell)
		{
			fromLocationClick = true;
			toLocationClick = false;
			toDateClick = false;
			fromDateClick = false;
			confirmationClick = false;
			
			
			showInputDialog("From Location",  "FromLocation");
		}
		else if (v == toLocationCell)
		{
			toLocationClick = true;
			fromLocationClick = false;
			toDateClick = false;
			fromDateClick = false;
			confirmationClick = false;
			showInputDialog("To Location",  "ToLocation");
		}
		
		else if (v == confirmationCell) 
		{
			confirmationClick = true;
			fromLocationClick = false;
			toLocationClick = false;
			fromDateClick = false;
			toDateClick = false;
			// The dialog is pre-filled from the Confirmation value, and displayConfirmation writes
			// the trimmed text back.
			showInputDialog("No",  "Confirmation");
		}
		else if (v == notesCell) 
		{
			// All flags are cleared, so the Notes dialog can show and edit Description, but the
			// listener never writes its result.
			confirmationClick = false;
			fromLocationClick = false;
			toLocationClick = false;
			fromDateClick = false;
			toDateClick = false;
			showInputDialog("Notes",  "Description");
		}
		
		// The back-key listener is told after every tap, even on cells with no branch; any
		// exception from it is ignored so the tap itself never fails.
		try
		{
			backKeyListener.backkeyListener();
		}
		catch (Exception e) 
		{

		}

	}

	/**************
	 * Handled on checkedChange method here 
	 *************/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Maps the checked segment id to the stored letter; any other id, including -1 when the
		// group is cleared, stores "O".
		if (checkedId == FIIGHT_SEGMENT_ID)
		{
			// Flight
			values.put("ItemType", "F");
		}
		else if (checkedId == RAIL_SEGMENT_ID)
		{
			// Rail
			values.put("ItemType", "R");
		}
		else if (checkedId == BUS_SEGMENT_ID)
		{
			// bus
			values.put("ItemType", "B");
		}
		else
		{
			// others
			values.put("ItemType", "O");
		}
	}

	/********Calendar function********/
	private void showDateTimePicker(final CharSequence title)
	{
		// The dialog is shown before its fields are set; the departure zone is always restored,
		// but the arrival zone only when an arrival exists, and a zero date leaves the picker as
		// it was.
		datetimePicker.setTitle(title);
		datetimePicker.showDialog();
		if (fromDateClick)
		{
			if (values.getAsLong("FromDate") != 0)
			{
				calendar.setTimeInMillis(values.getAsLong("FromDate"));
				setPickerValues();
			}
			try
			{
				int selectionIndex = datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId"));
				datetimePicker.setSelectionIndex(selectionIndex);
			}catch (Exception e) {}
		}
		else
		{
			if (values.getAsLong("ToDate") != 0)
			{
				calendar.setTimeInMillis(values.getAsLong("ToDate"));
				setPickerValues();
				
				try
				{
					int selectionIndex = datetimePicker.getTimeZoneIdIndex(values.getAsString("EndDateTimeZoneId"));
					datetimePicker.setSelectionIndex(selectionIndex);
				}catch (Exception e) {}
			}
		}
	}

	/********************************
	 * Copies the calendar's date and time into the picker
	 *******************************/
	private void setPickerValues()
	{
		// Reads whatever calendar currently holds, so callers set calendar first; the month stays
		// 0-based on both sides.
		final short day = (short) calendar.get(Calendar.DATE);
		final short month = (short) calendar.get(Calendar.MONTH);
		final short year = (short) calendar.get(Calendar.YEAR);
		final int hours = calendar.get(Calendar.HOUR_OF_DAY);
		final int minutes = calendar.get(Calendar.MINUTE);

		datetimePicker.setPickerValues(day, month, year, hours, minutes);
	}

	/*******************
	 * Shows the text input dialog prefilled with the given column's value
	 ******************/
	private void showInputDialog(final CharSequence title, final String columnName)
	{
		// The input dialog is created on first use and reused, and each time it opens with the
		// stored value of the given column.
		if (inputBoxPicker == null)
		{
			inputBoxPicker = new InputBoxPicker(context, listener);
		}
		inputBoxPicker.setText(values.getAsString(columnName));
		inputBoxPicker.setTitle(title);
		inputBoxPicker.showDialog();
	}

	/******************
	 * Sets the calendar to the picked date and time and returns
	 * the picked day at midnight in milliseconds
	 *****************/
	private long setCalendar()
	{
		// Reads the picker and leaves calendar at the exact picked time, but returns midnight of
		// that day; picking 14:05 returns a value 50,700,000 ms (14 h 5 min) earlier than
		// calendar's time.
		final short day = (short) datetimePicker.datePicker.getDayOfMonth();
		final short month = (short) datetimePicker.datePicker.getMonth();
		final short year = (short) datetimePicker.datePicker.getYear();
		final short hourOfDay = datetimePicker.timePicker.getCurrentHour().shortValue();
		final short minute = datetimePicker.timePicker.getCurrentMinute().shortValue();

		// Each set is preceded by clear so no leftover seconds or other fields from the shared
		// calendar creep in.
		calendar.clear();
		calendar.set(year, month, day, 0, 0, 0); 
		calendar.set(Calendar.MILLISECOND, 0);
		long gmtTime = calendar.getTimeInMillis(); // UTC 0:0:0
		
		calendar.clear();
		calendar.set(year, month, day, hourOfDay, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return gmtTime;
	}

	/***************************************
	 *  
	 * Methods used to update from dialog picker 
	 * 
	 **************************************/
	private void displayFromLocation()
	{
		// The trimmed text is shown and stored, so leading or trailing spaces never reach values.
		String value = inputBoxPicker.inputBox.getText().toString().trim();
		fromLocationCell.detailText.setText(value);
		values.put("FromLocation", value);
	}

	private void displayToLocation()
	{
		String value = inputBoxPicker.getText().trim();
		toLocationCell.detailText.setText(value);
		values.put("ToLocation", value);
	}
	
    private void displayConfirmation()
	{
		String value = inputBoxPicker.getText().trim();
		confirmationCell.detailText.setText(value);
		values.put("Confirmation", value);
	}
    
    private void displayFromDate()
	{
		// The zone is read before setCalendar, then three values are stored: FromDate at the
		// picked time, startDateGMT at that day's midnight, and the zone id.
		String selectedTimeZoneId = datetimePicker.getSelectedTimeZoneId();
    	long gmtTime = setCalendar();
		String date = calendar.get(Calendar.DATE) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
		if (showTimeZone)
		{
			date += "<small><font color='#a9a9a9'>" +datetimePicker.getSelectedTimeZoneabbreviation() + "</font></small>" ;
			fromDateCell.detailText.setText(Html.fromHtml(date));
		}
		else
		{
			fromDateCell.detailText.setText(date);
		}
		
		values.put("FromDate", calendar.getTimeInMillis());
		values.put("startDateGMT", gmtTime);
		values.put("StartDateTimeZoneId", selectedTimeZoneId);
		
		// When a trip length is set, the calendar moves forward by that many ms and is pushed into
		// the picker; displayToDate then reads the picker again, so a 7,200,000 ms difference
		// turns a 10:00 departure into a 12:00 arrival in the same zone.
		if (difference > -1)
		{
			calendar.setTimeInMillis(calendar.getTimeInMillis() + difference);
			setPickerValues();
			displayToDate();
		}
	}
    
    private void displayToDate()
	{
		// Mirrors displayFromDate for the arrival: ToDate gets the full time, endDateGMT midnight
		// of the arrival day, plus the selected zone.
		String selectedTimeZoneId = datetimePicker.getSelectedTimeZoneId();
    	long gmtTime = setCalendar();
		String date = calendar.get(Calendar.DATE) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
		if (showTimeZone)
		{
			date += "<small><font color='#a9a9a9'>" +datetimePicker.getSelectedTimeZoneabbreviation() + "</font></small>" ;
			toDateCell.detailText.setText(Html.fromHtml(date));
		}
		else
		{
			toDateCell.detailText.setText(date);
		}
		values.put("ToDate", calendar.getTimeInMillis());
		values.put("EndDateTimeZoneId", selectedTimeZoneId);
		values.put("endDateGMT", gmtTime);
	}
    
	private void initLocationPanel(boolean newItem)
	{
		// Two grouped cells; the -1 top margin on the lower one overlaps their borders by a pixel,
		// a pattern the date panel repeats.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		// upper half of labels
		fromLocationCell = new Cell(context, CellType.Group_First);
		fromLocationCell.setId(FROMLOCATION_CELL_ID);
		container.addView(fromLocationCell, params);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		params.addRule(RelativeLayout.BELOW, FROMLOCATION_CELL_ID);
		params.topMargin = -1;

		// Lower half of labels
		toLocationCell = new Cell(context, CellType.Group_Last);
		toLocationCell.setId(TOLOCATION_CELL_ID);
		container.addView(toLocationCell, params);

		// A new item gets inline edit boxes with padding; the edit layout gets labelled cells with
		// a disclosure indicator that open input dialogs on tap.
		if (newItem)
		{
			short padding = (short) resources.getDimension(R.dimen.padding);	
			fromLocationCell.setPadding(padding, padding, padding, padding);
			toLocationCell.setPadding(padding, padding, padding, padding);

			editFromLocation = new EditBox(context, backKeyListener);
			// Removing the edit box background lets the cell's own grouped background show
			// through.
			editFromLocation.setBackgroundResource(0);
			editFromLocation.setSingleLine(true);
			// A text box with capitalised sentences and without suggestions.
			editFromLocation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editFromLocation.setEllipsize(TextUtils.TruncateAt.END);
			editFromLocation.setHint("From Location");
			editFromLocation.setHorizontallyScrolling(true);
			// Next on the first box moves on to the second box, whose Done action triggers
			// imeActionListener.
			editFromLocation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			fromLocationCell.addView(editFromLocation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			editToLocation = new EditBox(context, backKeyListener);
			editToLocation.setBackgroundResource(0);
			editToLocation.setSingleLine(true);
			editToLocation.setEllipsize(TextUtils.TruncateAt.END);
			editToLocation.setHint("To Location");
			editToLocation.setHorizontallyScrolling(true);
			editToLocation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editToLocation.setImeOptions(EditorInfo.IME_ACTION_DONE);
			toLocationCell.addView(editToLocation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The 100-character filter is taken from addLayoutDesign, so this branch relies on the
			// filter being created there first.
			editFromLocation.setFilters(filter);
			editToLocation.setFilters(filter);

			editFromLocation.setOnTouchListener(touchListener);
			editFromLocation.setOnLongClickListener(longClickListener);

			editToLocation.setOnTouchListener(touchListener);
			editToLocation.setOnLongClickListener(longClickListener);
			editToLocation.setOnEditorActionListener(imeActionListener);

		}
		else
		{
			fromLocationCell.setIndicator();
			fromLocationCell.addtextLabel("From", textLabelParams, FROMLOCATION_LABEL_ID);
			fromLocationCell.addDetailtextLabel("");
			fromLocationCell.setOnClickListener(this);

			toLocationCell.setIndicator();
			toLocationCell.addtextLabel("To", textLabelParams, TOLOCATION_LABEL_ID);
			toLocationCell.addDetailtextLabel("");
			toLocationCell.setOnClickListener(this);
		}

	}

	private void initTravelType()
	{
		// A single borderless cell, 10 pixels below the location group, that holds the
		// four-segment radio group.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		params.topMargin = 10;
		params.addRule(RelativeLayout.BELOW, TOLOCATION_CELL_ID);

		travelTypeCell = new Cell(context, CellType.NONE);
		travelTypeCell.setId(TRAVELTYPE_CELL_ID);
		travelTypeCell.setPadding(10, 0, 0, 0);
		container.addView(travelTypeCell, params);

		group = new RadioGroup(context);
		group.setOrientation(LinearLayout.HORIZONTAL);

		flightSegment = new SegmentControl(context, BarButtonType.Group_First);
		flightSegment.setId(FIIGHT_SEGMENT_ID);
		flightSegment.setText("Flight");

		railSegment = new SegmentControl(context, BarButtonType.Group_Middle);
		railSegment.setId(RAIL_SEGMENT_ID);
		railSegment.setText("Rail");

		busSegment = new SegmentControl(context, BarButtonType.Group_Middle);
		busSegment.setId(BUS_SEGMENT_ID);
		busSegment.setText("Bus");

		otherSegment = new SegmentControl(context, BarButtonType.Group_Last);
		otherSegment.setId(OTHER_SEGMENT_ID);
		otherSegment.setText("Others");
		// Others is checked before the listener is attached at the end, so this default never
		// writes ItemType; fillData or the user changes it later.
		otherSegment.setChecked(true);

		group.addView(flightSegment);
		group.addView(railSegment);
		group.addView(busSegment);
		group.addView(otherSegment);
		travelTypeCell.addView(group, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		group.setOnCheckedChangeListener(this);
	}

	/************************
	 * 1.Used to display the panel header and date details
	 ***********************/
	private void initdatePanel()
	{
		// The date panel is built the same way in both modes: a header, then departure and arrival
		// cells that always open the date-time picker when tapped.
		LayoutParams header_params = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeader_Height);
		header_params.addRule(RelativeLayout.BELOW, TRAVELTYPE_CELL_ID);

		HeaderView header = new HeaderView(context, "Date & Time");
		header.setId(HEADER2_ID);
		container.addView(header, header_params);

		RelativeLayout.LayoutParams fromDateParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		fromDateParams.addRule(RelativeLayout.BELOW, HEADER2_ID);

		// Upper half
		fromDateCell = new Cell(context, CellType.Group_First);
		fromDateCell.addtextLabel("Departure", textLabelParams, FROMDATE_LABEL_ID);
		fromDateCell.addDetailtextLabel("");
		fromDateCell.setId(FROMDATE_CELL_ID);
		fromDateCell.setIndicator();
		fromDateCell.setOnClickListener(this);
		container.addView(fromDateCell, fromDateParams);

		RelativeLayout.LayoutParams toDateParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		toDateParams.addRule(RelativeLayout.BELOW, FROMDATE_CELL_ID);
		toDateParams.topMargin = -1;

		// Lower half of panel
		toDateCell = new Cell(context, CellType.Group_Last);
		toDateCell.addtextLabel("Arrival", textLabelParams, TODATE_LABEL_ID);
		toDateCell.addDetailtextLabel("");
		toDateCell.setId(TODATE_CELL_ID);
		toDateCell.setIndicator();
		toDateCell.setOnClickListener(this);
		container.addView(toDateCell, toDateParams);
	}
	
	/**************
	 * 1.Used to initialize the components. 
	 * 2.Details and the labels.
	 *************/
	private void initConfirmationPanel(boolean newItem)
	{
		// The confirmation cell sits 10 pixels below the arrival cell, and newItem chooses between
		// an inline edit box and a labelled tap cell, as in initLocationPanel.
		LayoutParams confirmationParams = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
		confirmationParams.addRule(RelativeLayout.BELOW, TODATE_CELL_ID);
		confirmationParams.topMargin = 10;

		confirmationCell = new Cell(context, CellType.Single);
		confirmationCell.setId(CONFIRMATION_CELL_ID);
		container.addView(confirmationCell, confirmationParams);

		if (newItem)
		{
			short padding = (short) resources.getDimension(R.dimen.padding);	
			confirmationCell.setPadding(padding, padding, padding, padding);
			
			editConfirmation = new EditBox(context, backKeyListener);
			editConfirmation.setBackgroundResource(0);
			editConfirmation.setSingleLine(true);
			editConfirmation.setHorizontallyScrolling(true);
			editConfirmation.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editConfirmation.setHint("Confirmation #");
			confirmationCell.addView(editConfirmation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// This uses the same 100-character filter as the location boxes, so it also depends on
			// addLayoutDesign having created it.
			editConfirmation.setFilters(filter);

			editConfirmation.setOnTouchListener(touchListener);
			editConfirmation.setOnLongClickListener(longClickListener);
			editConfirmation.setOnEditorActionListener(imeActionListener);
		}
		else
		{
			confirmationCell.addtextLabel("Confirmation #", textLabelParams, CONFIRMATION_LABEL_ID);
			confirmationCell.setIndicator();
			confirmationCell.addDetailtextLabel("");
			confirmationCell.setOnClickListener(this);
		}

	}


}
