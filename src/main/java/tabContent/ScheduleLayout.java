/*
 * Builds and drives the form for a schedule item inside a tab: a name cell, a Date header, start
 * and end date cells and, when editing, a Completed checkbox, all stacked in a RelativeLayout
 * inside a ScrollView. Every shown or picked value is kept in the ContentValues passed to the
 * constructor, keyed by the names in columns. addLayoutDesign builds an add form with an inline
 * name field and seeds defaults, while editLayoutDesign builds tappable cells and fills them from
 * the values. A cell tap sets one of four flags and opens a picker dialog, whose shared listener
 * uses the flag to write the result back to the cell and the values.
 */
package tabContent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Callers should pass the listeners through initializeListenersForTextField before addLayoutDesign
 * and before any click, because the inline name field copies them when it is built and onClick
 * calls the back-key listener.
 */
public class ScheduleLayout extends LayoutDesign implements TabHost.TabContentFactory,View.OnClickListener,
															CompoundButton.OnCheckedChangeListener
{
	private RelativeBackgroundView container=null;
	private ScrollView scrollView=null;
	private Context context=null;
	private ContentValues values=null;
	/**
	 * Order matters: cursorToValues reads the cursor by position in this order, so index 4
	 * (Trip_id) is the one it returns instead of storing.
	 */
	private String []columns={"Description","FromDate","ToDate","Confirmation","Trip_id","FromLocation",
			"StartDateTimeZoneId","EndDateTimeZoneId","startDateGMT","endDateGMT","ItemType"};
	private InputFilter[] filter=null;
	private EditText editName=null;
	private BackKeyListener backKeyListener=null;
	private View.OnTouchListener touchListener=null;
	private View.OnClickListener clickListener=null;
	private View.OnLongClickListener longClickListener=null;
	/*****************NAME**********************/
	private Cell scheduleNameCell=null;
	private Cell scheduleStartDateCell=null;
	private Cell scheduleEndDateCell=null;
	private Cell scheduleDoneCell=null;
	private Cell scheduleNotesCell=null;
	/**
	 * Nonzero view ids that the RelativeLayout BELOW rules point at; each must stay distinct
	 * within the container.
	 */
	private final short NAME_CELL_ID=1,STARTDATE_CELL_ID=2,ENDDATE_CELL_ID=3,DONE_CELL_ID=4;
	private HeaderView dateHeader=null;
	private final short DATE_HEADER_ID=101;
	private RelativeLayout.LayoutParams  textLabelParams=null;
	private final short NAME_LABEL_ID=51,STARTDATE_LABEL_ID=52,ENDDATE_LABEL_ID=53;
	private CheckBox checkBox=null;
	/**
	 * Each cell branch of onClick sets one flag and clears the rest, so the shared dialog listener
	 * knows which value a result belongs to.
	 */
	private boolean nameClick=false,startdateClick=false,enddateClick=false,notesClick=false;
	/**
	 * 12-hour English time with AM or PM, so 14:30 becomes 02:30 PM; the constructor gives it the
	 * same zone as calendar.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa",Locale.ENGLISH);
	/************PickerView****************/
	private DateTimePicker datetimePicker=null;
	private InputBoxPicker inputBoxPicker=null;
	private DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// The button index is not examined; the first set flag picks the display method, and
			// with no flag set nothing happens.
			if(nameClick)
			{
				displayScheduleName();
			}
			else if(startdateClick)
			{
				displayScheduleStartDate();
			}
			else if(enddateClick)
			{
				displayScheduleEndDate();
			}
			else if(notesClick)
			{
				displayScheduleNotes();
			}
		}
	};
	private TextView.OnEditorActionListener imeActionListener=new TextView.OnEditorActionListener() 
	{
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		{
			// Any editor action, such as the Done key on the name field, notifies the back-key
			// listener; returning false leaves the event unconsumed so default handling still
			// runs.
			backKeyListener.backkeyListener();
			return false;
		}
	};
	private short width,height;
	/**
	 * Shared scratch calendar used by the formatting and picker methods, so its fields reflect
	 * whichever method set it last.
	 */
	private Calendar calendar=null;
	/**
	 * Short month names in the default locale, indexed by the zero-based Calendar.MONTH, so month
	 * 2 maps to the third name.
	 */
	private String months[]=null;
	
	public ScheduleLayout(Context context,short width,short height,ContentValues values)
	{
		this.context=context;
		this.width=width;
		this.height=height;
		this.values=values;
		resources =context.getResources();
		// Dimensions come back as float pixels and are truncated to short.
		cellHeight=(short)resources.getDimension(R.dimen.height_cell);
		cellHeader_Height=(short)resources.getDimension(R.dimen.height_cell_header);
		
		MyApplication app=(MyApplication)context.getApplicationContext();
		showTimeZone=app.getTimeZoneVisibility();
		// The calendar and both formatters share the application's GMT zone, so stored millis and
		// the shown text are computed in one zone.
		calendar=Calendar.getInstance(app.gmtTimeZone);
		format.setTimeZone(app.gmtTimeZone);
		timeFormat.setTimeZone(app.gmtTimeZone);
		DateFormatSymbols symbols=new DateFormatSymbols();
		months=symbols.getShortMonths();
		
		// init runs last because it reads context, width and height set above.
		init();
	}
	private void init()
	{
		ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		scrollView=new ScrollView(context);
		// Lets the container stretch to the full viewport height even when its cells are shorter.
		scrollView.setFillViewport(true);
		scrollView.setLayoutParams(params);
		container=new RelativeBackgroundView(context,width,height);
		container.setPadding(7, 7, 7, 7);
		scrollView.addView(container);
		//*********Text Label Parameter**************//
		textLabelParams=new RelativeLayout.LayoutParams(width/4,RelativeLayout.LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		//**************DateTimePicker***************//
		datetimePicker=new DateTimePicker(context, listener,null);
	}
	
	private void initializeDefaultValue()
	{
		String blank="";
		values.put("FromLocation", blank);
		// Zero dates mean not set: fillData, showDateTimePicker and getStartDateFields test for 0
		// before using them, and Confirmation starts as "0", the unchecked state.
		values.put("FromDate", 0);
		values.put("ToDate", 0);
		values.put("startDateGMT", 0);
		values.put("endDateGMT", 0);
		values.put("ItemType", "S");
		values.put("Confirmation", "0");
		String defaultTimeZoneId=datetimePicker.getDefaultTimeZoneId();
		// Falls back to blank zone ids when the picker has no default; TimeZone.getTimeZone later
		// turns a blank or unknown id into GMT.
		if(defaultTimeZoneId!=null)
		{
			values.put("StartDateTimeZoneId", defaultTimeZoneId);
			values.put("EndDateTimeZoneId",defaultTimeZoneId);
		}
		else
		{
			values.put("StartDateTimeZoneId", blank);
			values.put("EndDateTimeZoneId", blank);
		}
	}
	private void fillData()
	{
		// Expects values to already hold FromDate, ToDate and a non-empty Confirmation, since they
		// are unboxed or indexed without a null check.
		scheduleNameCell.detailText.setText(values.getAsString("FromLocation"));
		String text=null;
		long startDatemillis=values.getAsLong("FromDate");
		if(startDatemillis!=0)
		{
			TimeZone timeZone=TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			calendar.setTimeInMillis(startDatemillis);
			// Text is day, short month name, year and 12-hour time, each followed by a space,
			// computed in the calendar's zone; the stored zone id only supplies the abbreviation
			// appended after it.
			text=calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]
					+" "+calendar.get(Calendar.YEAR)+" "+timeFormat.format(calendar.getTime())+" ";
		
			// With time zones shown, the abbreviation is wrapped in small grey HTML and the text
			// is set as parsed HTML; otherwise it is set as plain text.
			if(showTimeZone)
			{	
				text+="<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
				scheduleStartDateCell.detailText.setText(Html.fromHtml(text));
			}
			else
			{
				scheduleStartDateCell.detailText.setText(text);
			}
			// Any exception from finding or selecting the stored zone is ignored, leaving the
			// picker's zone selection as it was.
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));	
			}
			catch(Exception e){}
		}
		
		long endDatemillis=values.getAsLong("ToDate");
		if(endDatemillis!=0)
		{
			TimeZone timeZone=TimeZone.getTimeZone(values.getAsString("EndDateTimeZoneId"));
			calendar.setTimeInMillis(endDatemillis);
			text=calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]
					+" "+calendar.get(Calendar.YEAR)+" "+timeFormat.format(calendar.getTime())+" ";
			if(showTimeZone)
			{
				text+="<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
				scheduleEndDateCell.detailText.setText(Html.fromHtml(text));
			}
			else
			{
				scheduleEndDateCell.detailText.setText(text);
			}
		}
		else
		{
			// With no end date, the picker is preloaded from the start millis, so an end-date
			// dialog, which leaves the picker alone when ToDate is 0, opens at the start date
			// unless the picker changes first; with no start date either, this is millis 0 in the
			// calendar's zone.
			calendar.setTimeInMillis(startDatemillis);
			setPickerValues();
		}
			
		// Only a first character of '1' checks the box, matching the "1" or "0" that
		// onCheckedChanged writes.
		if(values.getAsString("Confirmation").charAt(0)=='1')
		{
			checkBox.setChecked(true);
		}
		else
		{
			checkBox.setChecked(false);
		}
		
		
	}
	
	@Override
	public void addLayoutDesign() 
	{
		// The filter must exist before initscheduleNamePanel(true), which attaches it to the name
		// field; it caps the name at 100 characters.
		filter = new InputFilter[1]; 
	    filter[0] = new InputFilter.LengthFilter(100);
		initscheduleNamePanel(true);
		initscheduleDatePanel();
		// Add mode builds no Completed cell, so checkBox stays null on this path.
		initializeDefaultValue();
		
	}
	@Override
	public void editLayoutDesign() 
	{
		// Edit mode builds tappable cells instead of the inline field, then the Completed cell,
		// and fills last because fillData writes into all of them.
		initscheduleNamePanel(false);
		initscheduleDatePanel();
		initscheduleDonePanel();
		fillData();
	}
	@Override
	public void initializeListenersForTextField(BackKeyListener backKeyListener,View.OnTouchListener touchListener,View.OnLongClickListener longClickListener)
	{
		this.backKeyListener=backKeyListener;
		this.touchListener=touchListener;
		this.longClickListener=longClickListener;
	}
	@Override
	public void initializeValues() 
	{
		// Only valid after addLayoutDesign, since editName is created solely by the add-mode name
		// panel.
		values.put("FromLocation", editName.getText().toString());	
	}
	@Override
	public boolean isStartDateFilled() 
	{
		// True once the start cell shows any text; its detail label starts out as an empty string.
		return !scheduleStartDateCell.detailText.getText().toString().equalsIgnoreCase("");
	}
	@Override
	public void fillStartDate() 
	{
		// Reformats whatever FromDate holds, including 0, and moves the picker to that date and
		// time.
		long millis=values.getAsLong("FromDate");
		calendar.clear();
		calendar.setTimeInMillis(millis);
		setPickerValues();
		String text=calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]
				+" "+calendar.get(Calendar.YEAR)+" "+timeFormat.format(calendar.getTime())+" ";
		
		if(showTimeZone)
		{	
			// Only this time-zone branch reselects the stored start zone in the picker.
			TimeZone timeZone=TimeZone.getTimeZone(values.getAsString("StartDateTimeZoneId"));
			text+="<small><font color='#a9a9a9'>"+datetimePicker.getTimeZoneabbreviation(timeZone.getDisplayName(Locale.ENGLISH))+"</font></small>";
			scheduleStartDateCell.detailText.setText(Html.fromHtml(text));
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));	
			}
			catch(Exception e){}
		}
		else
		{
			scheduleStartDateCell.detailText.setText(text);
		}
	}
	@Override
	public String[] getColumns()
	{
		return columns;
	}
	
	@Override
	public long cursorToValues(Cursor cursor)
	{
		// Reads by position in the columns order; index 4 is Trip_id, returned to the caller
		// instead of stored.
		values.put("Description", cursor.getString(0));
		values.put("FromDate", cursor.getLong(1));
		values.put("ToDate", cursor.getLong(2));
		values.put("Confirmation", cursor.getString(3));
		values.put("FromLocation", cursor.getString(5));
		values.put("StartDateTimeZoneId", cursor.getString(6));
		values.put("EndDateTimeZoneId", cursor.getString(7));
		values.put("startDateGMT", cursor.getString(8));
		values.put("endDateGMT", cursor.getString(9));
		values.put("ItemType", cursor.getString(10));
		
		return cursor.getLong(4);
		
	}
	@Override
	public short[] getStartDateFields()
	{
		// Returns null when no start date is set; otherwise day, zero-based month, year, 24-hour
		// hour and minute in the calendar's zone, e.g. 14:30 on the 5th of March gives {5, 2,
		// year, 14, 30}.
		short []fields=null;
		long millis=values.getAsLong("FromDate");
		if(millis!=0)
		{
			calendar.clear();
			calendar.setTimeInMillis(millis);
			fields=new short[]
			{
				(short)calendar.get(Calendar.DAY_OF_MONTH),
				(short)calendar.get(Calendar.MONTH),
				(short)calendar.get(Calendar.YEAR),
				(short)calendar.get(Calendar.HOUR_OF_DAY),
				(short)calendar.get(Calendar.MINUTE)
			};
		}	
		return fields;
	}
	@Override
	public View createTabContent(String tag) 
	{
		// Returns the scroll view built in init, the same object on every call.
		return scrollView;
	}
	/********************* Cell clicks ************************/
	@Override
	public void onClick(View v) 
	{
		// The back-key listener is notified first on every click, before any flag changes, so it
		// must have been supplied beforehand.
		backKeyListener.backkeyListener();
		if(v==scheduleNameCell)
		{
			nameClick=true;
			startdateClick=false;
			enddateClick=false;
			notesClick=false;
			showInputBoxPicker("Name", "FromLocation");
		}
		else if(v==scheduleNotesCell)
		{
			notesClick=true;
			nameClick=false;
			startdateClick=false;
			enddateClick=false;
			
			// Notes edits are stored under the Description column.
			showInputBoxPicker("Notes", "Description");
		}
		else if(v==scheduleStartDateCell)
		{
			nameClick=false;
			startdateClick=true;
			enddateClick=false;
			notesClick=false;
			showDateTimePicker("Start Date");
		}
		else if(v==scheduleEndDateCell)
		{
			nameClick=false;
			startdateClick=false;
			enddateClick=true;
			notesClick=false;
			showDateTimePicker("End Date");
		}
	
	}
	private void displayScheduleName()
	{
		 // Trimmed so leading and trailing spaces are not stored; an empty box stores an empty
		 // name.
		 String text=inputBoxPicker.inputBox.getText().toString().trim();
		 scheduleNameCell.detailText.setText(text);
		 values.put("FromLocation", text);
	}
	private void displayScheduleNotes()
	{
		String text=inputBoxPicker.inputBox.getText().toString().trim();
		 scheduleNotesCell.detailText.setText(text);
		 values.put("Description", text);
	}
	private void displayScheduleStartDate()
	{
		// The zone id is read before setCalendar resets the calendar; FromDate gets the picked
		// instant and startDateGMT gets midnight of that day.
		String timeZoneId=datetimePicker.getSelectedTimeZoneId();
		// Both millis are computed in the calendar's zone, not the selected one, which is only
		// stored beside them.
		long groupMillis=setCalendar();
		String text=calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]
				+" "+calendar.get(Calendar.YEAR)+" "+timeFormat.format(calendar.getTime())+" ";
		if(showTimeZone)
		{
			text+="<small><font color='#a9a9a9'>"+datetimePicker.getSelectedTimeZoneabbreviation()+"</font></small>";
			scheduleStartDateCell.detailText.setText(Html.fromHtml(text));
		}
		else
		{
			scheduleStartDateCell.detailText.setText(text);
		}
		values.put("StartDateTimeZoneId", timeZoneId);
		values.put("FromDate", calendar.getTimeInMillis());
		values.put("startDateGMT", groupMillis);
		
	}
	private void displayScheduleEndDate()
	{
		datetimePicker.getSelectedTimeZoneId();
		// End dates mirror the start path, writing ToDate, endDateGMT and EndDateTimeZoneId.
		long groupMillis=setCalendar();
		String text=calendar.get(Calendar.DAY_OF_MONTH)+" "+months[calendar.get(Calendar.MONTH)]
				+" "+calendar.get(Calendar.YEAR)+" "+timeFormat.format(calendar.getTime())+" ";
		if(showTimeZone)
		{
			text+="<small><font color='#a9a9a9'>"+datetimePicker.getSelectedTimeZoneabbreviation()+"</font></small>";
			scheduleEndDateCell.detailText.setText(Html.fromHtml(text));
		}
		else
		{
			scheduleEndDateCell.detailText.setText(text);
		}
		values.put("EndDateTimeZoneId", datetimePicker.getSelectedTimeZoneId());
		values.put("ToDate", calendar.getTimeInMillis());
		values.put("endDateGMT", groupMillis);
		
	}
	/**
	 * Unlike the no-argument version, this switches the shared calendar to the given zone, which
	 * stays in effect for later reads from it.
	 */
	private void setCalendar(TimeZone timeZone)
	{
		short day,month,year;
		short hour,minute;
		day=(short)datetimePicker.datePicker.getDayOfMonth();
		month=(short)datetimePicker.datePicker.getMonth();
		year=(short)datetimePicker.datePicker.getYear();
		hour=datetimePicker.timePicker.getCurrentHour().shortValue();
		minute=datetimePicker.timePicker.getCurrentMinute().shortValue();
		// clear drops leftover fields so only the picked values plus zero seconds and millis
		// define the instant.
		calendar.clear();
		calendar.setTimeZone(timeZone);
		calendar.set(year, month, day, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}
	// Sets the calendar to the picked date and time; returns the millis of that day's midnight
	private long setCalendar()
	{
		short day,month,year;
		short hour,minute;
		day=(short)datetimePicker.datePicker.getDayOfMonth();
		month=(short)datetimePicker.datePicker.getMonth();
		year=(short)datetimePicker.datePicker.getYear();
		hour=datetimePicker.timePicker.getCurrentHour().shortValue();
		minute=datetimePicker.timePicker.getCurrentMinute().shortValue();
		Log.v("date ", ""+day);
		calendar.clear();
		// The first pass yields the midnight millis to return; the second leaves the calendar at
		// the picked time, which callers format and store next, so picking 14:30 returns 00:00 of
		// that day but leaves 14:30 set.
		calendar.set(year, month, day, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long gmtMillis=calendar.getTimeInMillis();
		
		calendar.clear();
		calendar.set(year, month, day, hour, minute, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		
		return gmtMillis;
	}
	private void showInputBoxPicker(CharSequence title,String columnName)
	{
		// The input dialog is built on first use and reused afterwards.
		if(inputBoxPicker==null)
		{
			inputBoxPicker=new InputBoxPicker(context, listener);
		}
		inputBoxPicker.setTitle(title);
		inputBoxPicker.showDialog();
		// Prefills with the current value of the given column, e.g. FromLocation for the name
		// cell.
		inputBoxPicker.setText(values.getAsString(columnName));
	}	
	private void showDateTimePicker(CharSequence title)
	{
		datetimePicker.setTitle(title);
		datetimePicker.showDialog();
		// The start dialog is preloaded only when FromDate is set but always tries to select the
		// stored start zone; the end dialog does both only when ToDate is set.
		if(startdateClick)
		{
			if(values.getAsLong("FromDate")!=0)
			{
				calendar.setTimeInMillis(values.getAsLong("FromDate"));
				setPickerValues();	
			}
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("StartDateTimeZoneId")));
			}
			catch(Exception e){}
		}
		else
		{
			if(values.getAsLong("ToDate")!=0)
			{
				calendar.setTimeInMillis(values.getAsLong("ToDate"));
				setPickerValues();
			try
			{
				datetimePicker.setSelectionIndex(datetimePicker.getTimeZoneIdIndex(values.getAsString("EndDateTimeZoneId")));
			}
			catch(Exception e){}
			}
		}
	}
	private void setPickerValues()
	{
		// Copies the calendar's fields into the picker, using a zero-based month and a 24-hour
		// hour.
		short day=(short)calendar.get(Calendar.DAY_OF_MONTH);
		short month=(short)calendar.get(Calendar.MONTH);
		short year=(short)calendar.get(Calendar.YEAR);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		
		datetimePicker.setPickerValues(day, month, year, hour, minute);
	}
	private void initscheduleNamePanel(boolean isNew)
	{
		// The name cell has no BELOW rule, so it sits at the top of the container, and the Date
		// header is anchored below its id.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,cellHeight);
		
		scheduleNameCell= new Cell(context,CellType.Single);
		scheduleNameCell.setId(NAME_CELL_ID);
		
		// Add mode embeds an editable field using the listeners set earlier; edit mode shows a
		// label with detail text and opens the input dialog on tap.
		if(isNew)
		{
			short padding=(short)resources.getDimension(R.dimen.padding);
			scheduleNameCell.setPadding(padding, padding, padding, padding);
			editName=new EditBox(context,backKeyListener);
			editName.setBackgroundResource(0);
			editName.setEllipsize(TextUtils.TruncateAt.END);
			editName.setHorizontallyScrolling(true);
			editName.setSingleLine(true);
			editName.setHint("Name");
			editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			editName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			scheduleNameCell.addView(editName, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			editName.setFilters(filter);
			editName.setOnTouchListener(touchListener);
			editName.setOnLongClickListener(longClickListener);
			editName.setOnEditorActionListener(imeActionListener);
		}
		else
		{
			scheduleNameCell.setIndicator();
			scheduleNameCell.addtextLabel("Name",textLabelParams,NAME_LABEL_ID);
			scheduleNameCell.addDetailtextLabel("");
			scheduleNameCell.setOnClickListener(this);
		}
		container.addView(scheduleNameCell, params);
	}
	
	private void initscheduleDatePanel()
	{
		///******************* Date  Label************************/////////
		dateHeader=new HeaderView(context,"Date");
		dateHeader.setId(DATE_HEADER_ID);
		RelativeLayout.LayoutParams parms=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,cellHeader_Height);
		parms.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		container.addView(dateHeader, parms);
		
		/*************StartDate Panel*****************/
		parms=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,cellHeight);
		parms.addRule(RelativeLayout.BELOW,DATE_HEADER_ID);
		
		scheduleStartDateCell= new Cell(context,CellType.Group_First);
		scheduleStartDateCell.setId(STARTDATE_CELL_ID);
		scheduleStartDateCell.setIndicator();
		scheduleStartDateCell.addtextLabel("Start Date",textLabelParams,STARTDATE_LABEL_ID);
		scheduleStartDateCell.addDetailtextLabel("");
		scheduleStartDateCell.setOnClickListener(this);
		container.addView(scheduleStartDateCell, parms);
		/***********************EndDate Panel***********/
		parms=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,cellHeight);
		parms.addRule(RelativeLayout.BELOW,STARTDATE_CELL_ID);
		// A top margin of -1 pulls the end cell up one pixel so it overlaps the start cell.
		parms.topMargin=-1;
		
		scheduleEndDateCell= new Cell(context,CellType.Group_Last);
		scheduleEndDateCell.setId(ENDDATE_CELL_ID);
		scheduleEndDateCell.setIndicator();
		scheduleEndDateCell.addtextLabel("End Date",textLabelParams,ENDDATE_LABEL_ID);
		scheduleEndDateCell.addDetailtextLabel("");
		scheduleEndDateCell.setOnClickListener(this);
		container.addView(scheduleEndDateCell, parms);
	}
	
	private void initscheduleDonePanel()
	{
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW,ENDDATE_CELL_ID);
		// Ten pixels separate the Completed cell from the date group.
		params.topMargin=10;
		scheduleDoneCell=new Cell(context,CellType.Single);
		scheduleDoneCell.setId(DONE_CELL_ID);
		container.addView(scheduleDoneCell, params);
		
		short padding=(short)resources.getDimension(R.dimen.done_padding);
		checkBox=new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.checkbox);
		checkBox.setText(Html.fromHtml("<b>Completed</b>"));
		checkBox.setTextColor(Color.BLACK);
		checkBox.setPadding(padding, 0, 0, 0);
		// Registered before fillData calls setChecked, so filling also passes through
		// onCheckedChanged whenever the state changes.
		checkBox.setOnCheckedChangeListener(this);
		
		scheduleDoneCell.setPadding(padding, 0, 0, 0);
		scheduleDoneCell.addView(checkBox,RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
	}	
	 	
	/*******************CHECKBOX*******************************/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Stores the state as the string "1" or "0", the form fillData checks by its first
		// character.
		if(isChecked)
		{
			values.put("Confirmation", "1");
		}
		else
		{
			values.put("Confirmation", "0");
		}
		
	}
}
