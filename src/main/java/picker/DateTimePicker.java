/*
 * Shows a date-and-time dialog with an optional time-zone spinner and converts picked instants to
 * GMT values. The spinner's items, default index and visibility come from the shared MyApplication
 * object. The lookup helpers use the text of the spinner's selected item as a TimeZone ID. The
 * date and time listener callbacks clamp picks against a lower bound captured once from the device
 * clock. getGMTMilliseconds reuses two GMT calendars held as fields, so each call overwrites their
 * state.
 */
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import privalia.TripSheet.MyApplication;
import privalia.TripSheet.R;

public class DateTimePicker implements TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener{
	
	private AlertDialog pickerdialog = null;
	private MyApplication app = null;
	private SimpleDateFormat format = null;
	public DatePicker datePicker = null;
	public TimePicker timePicker = null;
	public Spinner timeZoneSpinner = null;
	private short minDate,minMonth,minYear,minHour,minMinute;
	/**
	 * Read once by setMinDateAndTime, so the lower bound is the moment this object was created, in
	 * the device's default zone.
	 */
	private Calendar cal = Calendar.getInstance();
	private Calendar gmtCalendar = null;
	/**
	 * Scratch calendar for rebuilding values in getGMTMilliseconds, shared across calls.
	 */
	private Calendar gmtmillis = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.v("Spinner Listener excutes ", "yes");
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	public DateTimePicker(Context context,DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		format = new SimpleDateFormat("zzz");
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
	    dialogBuilder.setPositiveButton("Set",okListener);
	    dialogBuilder.setNegativeButton("Cancel",cancelListener);
	    pickerdialog = dialogBuilder.create();
	    LayoutInflater mInflater = LayoutInflater.from(context);
	    View pickerView =  mInflater.inflate(R.layout.datetimepanel,null);
	    pickerdialog.setView(pickerView);
	    timeZoneSpinner = (Spinner) pickerView.findViewById(R.id.timeZone);
	    datePicker = (DatePicker) pickerView.findViewById(R.id.datePicker);
	    timePicker = (TimePicker) pickerView.findViewById(R.id.timePicker);
	    app = (MyApplication) context.getApplicationContext();
	    timeZoneSpinner.setAdapter(app.spinnerAdapter);
		timeZoneSpinner.setSelection(app.timeZoneSelectionIndex);
		if(app.getTimeZoneVisibility()==true) {
			timeZoneSpinner.setVisibility(View.VISIBLE);
		}
		else {
			timeZoneSpinner.setVisibility(View.GONE);
		}
		// The lower bound is fixed here and never refreshed while this object lives.
		setMinDateAndTime();	
		gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
	}
	
	public void setTitle(CharSequence title) {
		pickerdialog.setTitle(title);
	}

	public void showDialog() {
		datePicker.clearFocus();
		timePicker.clearFocus();
		pickerdialog.show();
	}
	
	/**
	 * monthOfYear is zero-based as DatePicker expects, so 0 is January; hour is on the 24-hour
	 * scale that onTimeChanged compares against.
	 */
	public void setPickerValues(short dayOfMonth,short monthOfYear,short year,int hour,int minute) {
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);	
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Compares the picked date with the captured one as year, month, day: only that same day
		// keeps the time at or after the captured hour and minute, and later days take any time.
		int picked = (datePicker.getYear() * 12 + datePicker.getMonth()) * 32 + datePicker.getDayOfMonth();
		// Month stays under 12 and day under 32, so the packed number orders days correctly: month
		// 2 day 31 packs to 384*year+95, just below month 3 day 1 at 384*year+97.
		int min = (minYear * 12 + minMonth) * 32 + minDate;
		if(picked == min) { //same day
			if(hourOfDay<minHour)
				view.setCurrentHour((int)minHour);
			// Tests the original hourOfDay, not the raised hour: with a bound of 10:30, a pick of
			// 9:45 becomes 10:45, while 9:15 and 10:15 both become 10:30.
			if(hourOfDay<=minHour && minute<minMinute)
				view.setCurrentMinute((int)minMinute);
		}
		else if(picked < min) { // past days
			// On an earlier day the time is pinned exactly to the captured hour and minute.
			if(hourOfDay!=minHour)
				view.setCurrentHour((int)minHour);
			if(minute!=minMinute)
				view.setCurrentMinute((int)minMinute);
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Each branch corrects only one field per call. With a bound of month 4 day 10, a pick of
		// month 2 day 20 in the bound's year moves to month 4 day 20, and month 4 day 3 moves to
		// day 10. An earlier year only has its year raised.
		if(year<minYear ) {  //checking for less than current year
			view.updateDate(minYear, monthOfYear, dayOfMonth); // setting the current year
		}
		else if(monthOfYear <minMonth && year == minYear) { // earlier month of the current year
			view.updateDate(year, minMonth, dayOfMonth); // setting the current month
		}
		else if(dayOfMonth<minDate && year == minYear && monthOfYear == minMonth) { // earlier day of the current month
			view.updateDate(year, monthOfYear, minDate); // setting the current date
		}
	}
	
	private void setMinDateAndTime() {
	   // Calendar.MONTH is zero-based, matching DatePicker's month, so both callbacks compare the
	   // fields directly.
	   minDate = (short) cal.get(Calendar.DAY_OF_MONTH); //current date
	   minMonth = (short) cal.get(Calendar.MONTH); //current month
	   minYear = (short)cal.get(Calendar.YEAR); //current year
	   minHour = (short)cal.get(Calendar.HOUR_OF_DAY);//current hour
	   minMinute = (short)cal.get(Calendar.MINUTE);//current minute
	}
	
	public void setTimePickerVisibility(int value) {
		timePicker.setVisibility(value);
	}
	
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener spinnerListener) {
		timeZoneSpinner.setOnItemSelectedListener(spinnerListener);
		timeZoneSpinner.setSelection(app.timeZoneSelectionIndex);
	}
	
	 public String getSelectedTimeZoneName() {
		 
		String id = timeZoneSpinner.getSelectedItem().toString();
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unexpected
		// item yields GMT names.
		TimeZone t = TimeZone.getTimeZone(id);
		// false asks for the standard-time short name; getTimeZoneName below passes true for the
		// daylight form.
		String displayName = t.getDisplayName(false, TimeZone.SHORT,Locale.ENGLISH);
	    return displayName;
	 }
	 
	 public String getSelectedTimeZoneabbreviation() {
		 String id = timeZoneSpinner.getSelectedItem().toString();
			TimeZone t = TimeZone.getTimeZone(id);
	    // Passes the full English display name, not the short one, to the application's
	    // abbreviation lookup.
	    String displayName = t.getDisplayName(Locale.ENGLISH);
	    return getTimeZoneabbreviation(displayName);
	 }
	 
	 public String  getTimeZoneabbreviation(String timeZoneName) {
		 return app.getTimeZoneAbbreviation(timeZoneName);
	 }
	 
	 public String getTimeZoneName(String timeZoneId) {
		TimeZone t = TimeZone.getTimeZone(timeZoneId);
		String displayName = t.getDisplayName(true, TimeZone.SHORT,Locale.ENGLISH);
		return displayName;
	 }
	 
	 public String getSelectedTimeZoneId() {
		 return timeZoneSpinner.getSelectedItem().toString();
	 }
	 
	 public String getDefaultTimeZoneId() {
		 return app.timeZoneDefaultID;
	 }
	 
	 public void setSelectionIndex(int index) {
		 timeZoneSpinner.setSelection(index);
	 }
	 
	 public short getTimeZoneIdIndex(String timeZoneId) {
		 return (short) app.spinnerAdapter.getPosition(timeZoneId);
	 }
	 
	 public short getDefaultSelectionIndex() {
		 return app.timeZoneSelectionIndex;
	 }
	 
	 public long[] getGMTMilliseconds(long epochMilliSeconds) {
		 // Reads the fields in GMT and rebuilds the value in GMT with seconds and milliseconds
		 // zeroed, truncating to the minute: 90,061,500 gives date 90,060,000 and groupDate
		 // 86,400,000.
		 gmtCalendar.setTimeInMillis(epochMilliSeconds);
		 short day = (short) gmtCalendar.get(Calendar.DAY_OF_MONTH);
		 short month = (short) gmtCalendar.get(Calendar.MONTH);
		 short year = (short)gmtCalendar.get(Calendar.YEAR);
		 short hour = (short)gmtCalendar.get(Calendar.HOUR_OF_DAY);
		 short minute = (short)gmtCalendar.get(Calendar.MINUTE);
		 
	 	gmtmillis.set(year, month, day, hour, minute, 0);
		gmtmillis.set(Calendar.MILLISECOND, 0);
		long date = gmtmillis.getTimeInMillis();
		
		// start of the same day, used for grouping
		gmtmillis.set(year, month, day, 0, 0, 0);
		gmtmillis.set(Calendar.MILLISECOND, 0);
		long groupDate = gmtmillis.getTimeInMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm aa",Locale.ENGLISH);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		Log.v("date format ",""+sdf.format(date));
		Log.v(" group date Format " , " "+sdf.format(groupDate));
		return new long[]{date,groupDate};
	 }
}
