/*
 * Builds the tab content for one checklist item: a scroll view holding a name cell, a "Date"
 * header with start and end date cells, and an info cell showing item counts. All record data
 * lives in the shared ContentValues passed in. addLayoutDesign seeds defaults for a new record,
 * while editLayoutDesign shows a record already loaded, for example by cursorToValues. Tapping a
 * cell sets one click flag and opens an input or date-time picker. The shared dialog listener
 * reads those flags and calls the display method that writes the picked value to both the cell and
 * the values.
 */
package tabContent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class CheckListLayout extends LayoutDesign implements TabHost.TabContentFactory,View.OnClickListener
{
	private RelativeBackgroundView container = null;
	private ScrollView scrollView = null;
	private Context context = null;
	private ContentValues values = null;
	private RelativeLayout.LayoutParams textLabelParams = null;
	private View.OnClickListener infolistener = null;
	/**
	 * Order matters: cursorToValues reads the cursor by index in exactly this order, and index 4
	 * (Trip_id) is returned rather than stored.
	 */
	private String[] columns = new String[] { "FromLocation", "Description", "FromDate", "ToDate", "Trip_id", "StartDateTimeZoneId", "EndDateTimeZoneId", "startDateGMT", "endDateGMT", "ItemType" };
	/**
	 * Created in addLayoutDesign before the name panel, because the edit box applies it at
	 * creation; it caps the name at 100 characters.
	 */
	private InputFilter[] filter = null;
	/**
	 * Exists only after addLayoutDesign; the edit path shows the name through a clickable cell
	 * instead.
	 */
	private EditText editName = null;
	private View.OnTouchListener touchListener = null;
	private View.OnLongClickListener longClickListener = null;
	private View.OnClickListener clickListener = null;	
	private BackKeyListener backKeyListener = null;	

	private Cell checklistNameCell = null;
	private Cell checklistNotesCell = null;
	private Cell checklistStartDateCell = null;
	private Cell checklistEndDateCell = null;
	private Cell checklistInfoCell = null;

	/**
	 * Cell ids are the anchors for the RelativeLayout BELOW rules that stack the cells vertically.
	 */
	private final short NAME_CELL_ID         = 1;
	private final short STARTDATE_CELL_ID    = 3;
	private final short ENDDATE_CELL_ID      = 4;

	private final short NAME_LABEL_ID        = 51;
	private final short STARTDATE_LABEL_ID   = 53;
	private final short ENDDATE_LABEL_ID     = 54;

	private final short HEADER1_ID           = 101;


	/**
	 * A 12-hour clock with an AM/PM marker in English; the constructor moves it to the
	 * application's GMT zone so it agrees with calendar.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
	private DateTimePicker datetimePicker = null;
	private InputBoxPicker inputPicker = null;
	/**
	 * onClick sets exactly one of the start/end flags, or the name flag, and clears the others, so
	 * the single dialog listener knows which picker was confirmed.
	 */
	private boolean nameClick = false;
	private boolean notesClick = false;
	private boolean startdateClick = false;
	private boolean enddateClick = false;

	/**
	 * Passed to both pickers; when called, it ignores which button was pressed and dispatches only
	 * on the click flags set by onClick.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (nameClick)
			{
				displayName();
			}
			else if (notesClick)
			{

			}
			else if (startdateClick)
			{
				displayStartDate();
			}
			else if (enddateClick)
			{
				displayEndDate();
			}
		}
	};

	private short width = 0;
	private short height = 0;

	/**
	 * Any editor action on the name box runs the back-key handler; returning false lets the
	 * default IME action still proceed.
	 */
	private TextView.OnEditorActionListener imeActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			backKeyListener.backkeyListener();
			return false;
		}
	};

	/**
	 * Shared scratch calendar in the application's GMT zone; every date method sets its time
	 * before reading fields, so no value carries between calls.
	 */
	private Calendar calendar = null;
	private String[] months = null;

	/**
	 * The resources, cellHeight, cellHeader_Height, showTimeZone and format fields are inherited
	 * from LayoutDesign. init must run before initPicker, because the pickers are independent of
	 * the views but the views are needed by later design calls.
	 */
	public CheckListLayout(Context context, short width,short height, ContentValues values, View.OnClickListener infoListener)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		this.values = values;

		resources = context.getResources();
		cellHeight = (short)resources.getDimension(R.dimen.height_cell);
		cellHeader_Height = (short)resources.getDimension(R.dimen.height_cell_header);

		this.infolistener = infoListener;
		MyApplication app = (MyApplication)context.getApplicationContext();
		this.showTimeZone = app.getTimeZoneVisibility();
		calendar = Calendar.getInstance(app.gmtTimeZone);
		format.setTimeZone(app.gmtTimeZone);
		timeFormat.setTimeZone(app.gmtTimeZone);

		DateFormatSymbols symbols = new DateFormatSymbols();
		// Short month names come from the default locale and are indexed by the zero-based
		// Calendar.MONTH value.
		months = symbols.getShortMonths();

		init();
		initPicker();
	}

	/**
	 * Builds the scroll view and its padded background container; the layout methods later add
	 * every cell to container.
	 */
	private void init()
	{
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		scrollView.setLayoutParams(params);

		container = new RelativeBackgroundView(context, width, height);
		container.setPadding(7, 7, 7, 7);
		scrollView.addView(container);

		// One params instance, a quarter of the width wide and pinned left, is handed to every
		// label cell.
		textLabelParams = new RelativeLayout.LayoutParams(width/4, ViewGroup.LayoutParams.MATCH_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}
	private void initPicker()
	{
		datetimePicker = new DateTimePicker(context, listener,null);
		inputPicker = new InputBoxPicker(context, listener);
	}

	/**
	 * Needs checklistInfoCell, so it only works after a design method has run. For example, total
	 * 5 and completed 2 shows " Checked Items - 2 / Total - 5", and total 0 shows "Items (0)".
	 */
	public void setItemInfo(short total,short completed)
	{
		if(total!=0)
		{
			checklistInfoCell.textLabel.setText(" Checked Items - "+ completed +" / Total - "+total);	
		}
		else
		{
			checklistInfoCell.textLabel.setText("Items (0)");	
		}

	}
	/**
	 * Cells are built top to bottom because each later cell is placed BELOW an earlier id.
	 * Defaults are written last; they need only the picker from the constructor.
	 */
	@Override
	public void addLayoutDesign()
	{
		// The filter must exist before initNamePanel(true), which passes it to the edit box.
		filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(100);
		initNamePanel(true);
		initDatePanel();
		initChecklistInfo();
		initializeDefaultValues();
	}
	/**
	 * A date value of 0 means "not set": fillData, getStartDateFields and showDateTimePicker all
	 * skip 0. Both zones default to the picker's default zone id, or to an empty string when it
	 * has none.
	 */
	private void initializeDefaultValues()
	{
		values.put("ItemType", "C");
		values.put("FromLocation","");
		values.put("Description", "");
		values.put("FromDate", 0);
		values.put("ToDate", 0);
		values.put("startDateGMT", 0);
		values.put("endDateGMT", 0);
		String defaultTimeZoneId = datetimePicker.getDefaultTimeZoneId();
		if(defaultTimeZoneId!=null)
		{
			values.put("StartDateTimeZoneId", defaultTimeZoneId);
			values.put("EndDateTimeZoneId",defaultTimeZoneId);
		}
		else
		{
			values.put("StartDateTimeZoneId", "");
			values.put("EndDateTimeZoneId", "");
		}
	}
	/**
	 * Expects values already filled for an existing record; the name cell is a clickable label
	 * rather than an edit box here.
	 */
	@Override
	public void editLayoutDesign()
	{
		initNamePanel(false);
		initDatePanel();
		initChecklistInfo();
		fillData();
	}
	/**
	 * Renders each stored date as "day month-abbreviation year hh:mm AM/PM ". When showTimeZone is
	 * on, it appends the zone's abbreviation in small grey HTML.
	 */
	private void fillData()
	{
		checklistNameCell.detailText.setText(values.getAsString("FromLocation"));
		long startDatemillis = values.getAsLong("FromDate");
		if(startDatemillis!=0)
		{
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			calendar.setTimeInMillis(startDatemillis);
			String text = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
			if(showTimeZone)
			{
				text +=	"<small><font color='#a9a9a9'>" + datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH)) + "</font></small>";
				checklistStartDateCell.detailText.setText(Html.fromHtml(text));
			}
			else
			{
				checklistStartDateCell.detailText.setText(text);
			}
			// A zone id the picker cannot index raises here; the error is swallowed so the
			// remaining fields still fill.
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			}
			catch (Exception e) 
			{
			}
		}

		long endDatemillis = values.getAsLong("ToDate");
		if(endDatemillis!=0)
		{
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("EndDateTimeZoneId"));
			calendar.setTimeInMillis(endDatemillis);
			String text = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
			if(showTimeZone)
			{
				text +=	"<small><font color='#a9a9a9'>" + datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH)) + "</font></small>";
				checklistEndDateCell.detailText.setText(Html.fromHtml(text));				
			}
			else
				checklistEndDateCell.detailText.setText(text);
		}
		else
		{
			// With no end date, the picker is primed from the start date, so the end picker opens
			// there. If the start is also 0, the calendar holds the epoch.
			calendar.setTimeInMillis(startDatemillis);
			setPickerValues();
		}
	}
	/**
	 * Must be called before addLayoutDesign, because initNamePanel(true) hands these listeners to
	 * the edit box when it creates it.
	 */
	@Override
	public void initializeListenersForTextField(BackKeyListener backKeyListener, View.OnTouchListener listener, View.OnLongClickListener longClickListener)
	{
		this.backKeyListener =backKeyListener;
		touchListener = listener;
		this.longClickListener = longClickListener;	
	}
	/**
	 * Reads editName, which exists only on the add path; the trimmed text replaces FromLocation.
	 */
	@Override
	public void initializeValues()
	{
		values.put("FromLocation", editName.getText().toString().trim());
	}
	/**
	 * The start detail text stays empty until fillData, fillStartDate or displayStartDate renders
	 * a date.
	 */
	@Override
	public boolean isStartDateFilled()
	{
		return !checklistStartDateCell.detailText.getText().toString().equalsIgnoreCase("");
	}
	/**
	 * Refreshes the start cell and the picker from the stored FromDate. The picker's zone
	 * selection is updated only when the zone is shown.
	 */
	@Override
	public void fillStartDate()
	{
		long millis = values.getAsLong("FromDate");
		calendar.setTimeInMillis(millis);
		setPickerValues();
		String text =   calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime()) + " ";
		if(showTimeZone)
		{
			TimeZone timeZone = TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			text += "<small><font color='#a9a9a9'>" + datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH)) + "</font></small>";
			checklistStartDateCell.detailText.setText(Html.fromHtml(text));
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			}
			catch (Exception e) 
			{
			}
		}
		else
			checklistStartDateCell.detailText.setText(text);
	}	
	@Override
	public String[] getColumns()
	{
		return columns;
	}
	/**
	 * The cursor must follow the getColumns order. The returned Trip_id is the parent id and is
	 * not stored in values.
	 */
	@Override
	public long cursorToValues(Cursor cursor)
	{
		values.put("FromLocation", cursor.getString(0));			
		values.put("Description", cursor.getString(1));
		values.put("FromDate", cursor.getLong(2));
		values.put("ToDate", cursor.getLong(3));
		values.put("StartDateTimeZoneId", cursor.getString(5));
		values.put("EndDateTimeZoneId", cursor.getString(6));
		values.put("startDateGMT", cursor.getLong(7));
		values.put("endDateGMT", cursor.getLong(8));
		values.put("ItemType", cursor.getString(9));			
		return cursor.getLong(4);
	}
	/**
	 * Returns null when no start date is set. Otherwise it returns day, zero-based month, year,
	 * hour 0-23 and minute, as read by the GMT-zoned calendar.
	 */
	@Override
	public short[] getStartDateFields()
	{
		short[] calendarFields = null;
		long millis = values.getAsLong("FromDate");
		if(millis!=0)
		{
			calendar.clear();
			calendar.setTimeInMillis(millis);
			calendarFields = new short[] { (short)calendar.get(Calendar.DAY_OF_MONTH), (short)calendar.get(Calendar.MONTH), (short)calendar.get(Calendar.YEAR),(short)calendar.get(Calendar.HOUR_OF_DAY),(short)calendar.get(Calendar.MINUTE) };
		}
		return calendarFields;
	}
	/**
	 * The same scroll view is returned for any tag, so this content belongs in only one tab.
	 */
	@Override
	public View createTabContent(String tag) 
	{
		return scrollView;
	}

	@Override
	public void onClick(View v)
	{
		// Runs before dispatch and requires initializeListenersForTextField to have supplied the
		// listener.
		backKeyListener.backkeyListener();
		// The name cell only has this class as listener on the edit path; in add mode the edit box
		// handles input.
		if (v == checklistNameCell)
		{
			nameClick = true;
			startdateClick = false;
			enddateClick = false;
			showInputBox("Name", "FromLocation");
		}
		else if (v == checklistNotesCell)
		{

		}
		else if (v == checklistStartDateCell)
		{
			startdateClick = true;
			nameClick = false;
			notesClick = false;
			enddateClick = false;
			showDateTimePicker("Start Date", "FromDate");
			// The zone selection is applied after the dialog is shown, and a failed lookup is
			// ignored so the dialog stays open.
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			}
			catch (Exception e) 
			{					
			}
		}
		else if (v == checklistEndDateCell)
		{
			enddateClick = true;
			nameClick = false;
			notesClick = false;
			startdateClick = false;
			showDateTimePicker("End Date", "ToDate");
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("EndDateTimeZoneId")));
			}
			catch (Exception e) 
			{					
			}	
		}
		else if (v == checklistInfoCell)
		{

		}
	}

	/**
	 * Pre-fills the dialog with the column's current text before showing it.
	 */
	private void showInputBox(CharSequence title, String columnName)
	{
		inputPicker.setTitle(title);
		inputPicker.setText(values.getAsString(columnName));
		inputPicker.showDialog();
	}
	/**
	 * A stored 0 leaves the picker on whatever values it last held, for example the start date
	 * primed by fillData.
	 */
	private void showDateTimePicker(CharSequence title, String columnName)
	{
		datetimePicker.setTitle(title);
		long value = values.getAsLong(columnName);
		if (value != 0)
		{
			calendar.setTimeInMillis(value);
			setPickerValues();
		}
		datetimePicker.showDialog();
	}
	/**
	 * Copies the calendar's current day, zero-based month, year, 24-hour hour and minute into the
	 * picker.
	 */
	private void setPickerValues()
	{
		short day = (short) calendar.get(Calendar.DAY_OF_MONTH);
		short month = (short) calendar.get(Calendar.MONTH);
		short year = (short) calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		datetimePicker.setPickerValues(day, month, year, hour, minute);
	}
	/**
	 * Stores the trimmed text and shows that same trimmed value in the cell.
	 */
	private void displayName()
	{
		String value = inputPicker.getText().trim();
		values.put("FromLocation", value);
		checklistNameCell.detailText.setText(value);
	}
	/**
	 * setCalendar leaves calendar at the picked minute and returns that day's midnight. FromDate
	 * stores the full instant, while startDateGMT stores the day-start value.
	 */
	private void displayStartDate()
	{
		String timeZoneId = datetimePicker.getSelectedTimeZoneId();
		long groupMillis = setCalendar();
		String text = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime())+ " ";
		if(showTimeZone)
		{
			text += "<small><font color='#a9a9a9'>" + datetimePicker.getSelectedTimeZoneabbreviation() + "</font></small>";
			checklistStartDateCell.detailText.setText(Html.fromHtml(text));
		}
		else
			checklistStartDateCell.detailText.setText(text);
		values.put("FromDate", calendar.getTimeInMillis());
		values.put("StartDateTimeZoneId", timeZoneId);
		values.put("startDateGMT", groupMillis);
	}
	/**
	 * Mirrors displayStartDate for ToDate, EndDateTimeZoneId and endDateGMT.
	 */
	private void displayEndDate()
	{
		String timeZoneId = datetimePicker.getSelectedTimeZoneId();
		long groupMillis = setCalendar();
		String text = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR) + " " + timeFormat.format(calendar.getTime())+" ";
		if(showTimeZone)
		{
			text += "<small><font color='#a9a9a9'>" + datetimePicker.getSelectedTimeZoneabbreviation() + "</font></small>";
			checklistEndDateCell.detailText.setText(Html.fromHtml(text));
		}
		else
			checklistEndDateCell.detailText.setText(text);
		values.put("ToDate", calendar.getTimeInMillis());
		values.put("EndDateTimeZoneId", timeZoneId);
		values.put("endDateGMT", groupMillis);
	}
	/**
	 * Reads the picker and sets calendar twice. The first pass at 00:00:00.000 gives the return
	 * value; the second leaves calendar at the picked time. For example, picking 14:30 returns
	 * that day's midnight and leaves calendar at 14:30:00.000, all in the GMT zone. clear() drops
	 * any earlier fields before each set.
	 */
	private long setCalendar()
	{
		short day = (short)datetimePicker.datePicker.getDayOfMonth();
		short month = (short)datetimePicker.datePicker.getMonth();
		short year = (short)datetimePicker.datePicker.getYear();
		short hour = datetimePicker.timePicker.getCurrentHour().shortValue();
		short minute = datetimePicker.timePicker.getCurrentMinute().shortValue();
		calendar.clear();
		calendar.set(year, month, day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long groupMillis = calendar.getTimeInMillis();

		calendar.clear();
		calendar.set(year, month, day, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return groupMillis;
	}
	/**
	 * Has no BELOW rule, so it sits at the top of the container. On the add path it hosts an edit
	 * box wired with the stored listeners; on the edit path it is a labelled cell with an
	 * indicator that opens the input dialog.
	 */
	private void initNamePanel(boolean isNew) 
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
		checklistNameCell = new Cell(context, CellType.Single);
		checklistNameCell.setId(NAME_CELL_ID);
		if (isNew)
		{
			short padding = (short)resources.getDimension(R.dimen.padding);
			checklistNameCell.setPadding(padding, padding, padding, padding);
			editName = new EditBox(context, backKeyListener);
			// Removes the edit box's own background so the cell's background shows through.
			editName.setBackgroundResource(0);
			editName.setSingleLine();
			editName.setHint("Name");
			editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			checklistNameCell.addView(editName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			editName.setFilters(filter);
			editName.setOnTouchListener(touchListener);
			editName.setOnLongClickListener(longClickListener);
			editName.setOnEditorActionListener(imeActionListener);
		}
		else
		{
			checklistNameCell.setIndicator();
			checklistNameCell.addtextLabel("Name",textLabelParams,NAME_LABEL_ID);
			checklistNameCell.addDetailtextLabel("");
			checklistNameCell.setOnClickListener(this);
		}
		container.addView(checklistNameCell, params);
	}
	/**
	 * The header sits below the name cell and the start cell below the header. The end cell's -1
	 * top margin makes it overlap the start cell by one pixel, so the grouped cells share one
	 * border line.
	 */
	private void initDatePanel()
	{
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeader_Height);
		headerParams.addRule(RelativeLayout.BELOW, NAME_CELL_ID);
		HeaderView header = new HeaderView(context, "Date");
		header.setId(HEADER1_ID);
		container.addView(header, headerParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, HEADER1_ID);		
		checklistStartDateCell  = new Cell(context, CellType.Group_First);
		checklistStartDateCell.setId(STARTDATE_CELL_ID);
		checklistStartDateCell.setIndicator();
		checklistStartDateCell.addtextLabel("Start Date",textLabelParams, STARTDATE_LABEL_ID);
		checklistStartDateCell.addDetailtextLabel("");
		checklistStartDateCell.setOnClickListener(this);
		container.addView(checklistStartDateCell, params);

		params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, STARTDATE_CELL_ID);
		params.topMargin=-1;
		checklistEndDateCell = new Cell(context, CellType.Group_Last);
		checklistEndDateCell.setId(ENDDATE_CELL_ID);
		checklistEndDateCell.setIndicator();
		checklistEndDateCell.addtextLabel("End Date",textLabelParams,ENDDATE_LABEL_ID);
		checklistEndDateCell.addDetailtextLabel("");
		checklistEndDateCell.setOnClickListener(this);
		container.addView(checklistEndDateCell, params);
	}
	/**
	 * The info cell's clicks go to the listener from the constructor. It gets no id, since nothing
	 * is placed below it.
	 */
	private void initChecklistInfo()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, ENDDATE_CELL_ID);
		params.topMargin=10;
		checklistInfoCell = new Cell(context, CellType.Single);
		checklistInfoCell.setIndicator();
		checklistInfoCell.setOnClickListener(infolistener);
		container.addView(checklistInfoCell, params);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		TextView label = new TextView(context);
		label.setLayoutParams(labelParams);								
		label.setTextColor(Color.parseColor("#202020"));
		label.setText(" Items (0)");
		label.setTextSize(17);
		label.setGravity(Gravity.CENTER);
		label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));								
		checklistInfoCell.addView(label);
		// Storing the label as textLabel is what lets setItemInfo replace " Items (0)" with live
		// counts.
		checklistInfoCell.textLabel = label;
	}
}
