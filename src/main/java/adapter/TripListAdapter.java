/*
 * Binds each trip row of a flat list to its title plus a coloured start–end date line. The
 * formatters and gmtCalendar use the application's GMT zone. bindView compares the stored start
 * and end millis with "now", taken as the device's local wall-clock time read as if it were GMT,
 * to pick one colour for upcoming, ongoing or past trips. Both child views record their touch
 * position through onTouch.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import privalia.TripSheet.MyApplication;
import privalia.TripSheet.R;

public class TripListAdapter extends CursorAdapter implements View.OnTouchListener {
 
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat yearFormat = null;
	private Calendar localCalendar = null;
	private Calendar gmtCalendar= null;
	
	private String datePattern ;
	
	private String yearPattern ;
	
	public TripListAdapter(Context context, Cursor c) {
		super(context, c);
		
		MyApplication app =	(MyApplication) context.getApplicationContext();
		
		datePattern = "E, MMM dd";
		
		yearPattern = "yyyy";
		
		dateFormat = new SimpleDateFormat("",Locale.ENGLISH);
		dateFormat.setTimeZone(app.gmtTimeZone);
		dateFormat.applyPattern(datePattern);
		
		yearFormat = new SimpleDateFormat(yearPattern,Locale.ENGLISH);
		yearFormat.setTimeZone(app.gmtTimeZone);
		localCalendar = Calendar.getInstance();
		gmtCalendar = Calendar.getInstance(app.gmtTimeZone);
		
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		String startDate = null;
		String endDate = null;
		short startDateYear =0;
		short endDateYear =0;
		
		
		TextView trip_title 				= (TextView) view.findViewById(R.id.trip_title);
		String trip_name 					= cursor.getString(cursor.getColumnIndex("Title"));
		
		// The title is HTML-escaped before being wrapped in markup, so characters such as < or &
		// in a trip name show as text.
		String title = "<b><font color='#202020'>" + TextUtils.htmlEncode(trip_name)  + "</font></b>";
		
		long endDateMillis = cursor.getLong(cursor.getColumnIndex("Enddate"));
		
		// Zero means the date is not set, so the matching string stays null and its year stays 0.
		if (endDateMillis != 0) {
			endDate = dateFormat.format(endDateMillis);
			endDateYear = Short.parseShort(yearFormat.format(endDateMillis));
		}

		long startDateMillis = cursor.getLong(cursor.getColumnIndex("Startdate"));
		
		if (startDateMillis != 0) {
			startDate = dateFormat.format(startDateMillis);
			startDateYear = Short.parseShort(yearFormat.format(startDateMillis));
		}
		long currentTime = getCurrentDateMonthYearHourMinute_GMTMillis();
		// With no start date only the title is shown, even when an end date exists.
		if(startDate != null){
			if(endDate != null){
					if(currentTime<startDateMillis){
						// Years are printed only when they differ: for example, a trip from 28 Dec
						// 2023 to 3 Jan 2024 shows "Thu, Dec 28 2023 - Wed, Jan 03 2024", while a
						// range within one year shows only the two dates.
						if(startDateYear == endDateYear){
							title = title + "<br/><b><small><font color='#5cc18f'>"+startDate+" - "+ endDate  + "</font></small></b>";
						}else{
							title = title + "<br/><b><small><font color='#5cc18f'>"+startDate+" "+ startDateYear +" - "+ endDate + " "+  endDateYear +"</font></small></b>";
						}
					}else if(currentTime > endDateMillis){
						if(startDateYear == endDateYear){
							title = title + "<br/><b><small><font color='#a9a9a9'>"+startDate+" - "+ endDate  + "</font></small></b>";
						}else{
							title = title + "<br/><b><small><font color='#a9a9a9'>"+startDate+" "+ startDateYear +" - "+ endDate + " "+  endDateYear +"</font></small></b>";
						}
						
					}else{
						if(startDateYear == endDateYear){
							title = title + "<br/><b><small><font color='#ffae12'>"+startDate+" - "+ endDate  + "</font></small></b>";
						}else{
							title = title + "<br/><b><small><font color='#ffae12'>"+startDate+" "+ startDateYear +" - "+ endDate + " "+  endDateYear +"</font></small></b>";
						}
					}
			}else{
				// With a start but no end, the date gets the upcoming colour before the start and
				// the ongoing colour after it.
				if(currentTime<startDateMillis){
					title = title + "<br/><b><small><font color='#5cc18f'>"+startDate+"</font></small></b>";
				}else{
					title = title + "<br/><b><small><font color='#ffae12'>"+startDate+"</font></small></b>";
				}
			}
		}
		trip_title.setText(Html.fromHtml(title));
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.trip_row, parent, false);
        v.setOnTouchListener(this);
		return v;
	}
	 @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        final float y = event.getY();
	        v.setTag(Float.valueOf(y));
	        return false;
	    }
	 /**
	  * Returns the current instant cut to whole minutes in GMT: clear() drops the milliseconds and
	  * seconds are set to 0.
	  */
	 public long getCurrentGMTTimeInMillis(){
		 
		 short day		= 0;
		 short month 	= 0;
		 short year 	= 0;	
		 short hourofday= 0;
		 short minute	= 0;
		 
		 gmtCalendar.clear();
		 gmtCalendar.setTimeInMillis(System.currentTimeMillis());
		 day		= (short)gmtCalendar.get(Calendar.DAY_OF_MONTH);
		 month 		= (short)gmtCalendar.get(Calendar.MONTH);
		 year 		= (short)gmtCalendar.get(Calendar.YEAR);
		 hourofday 	= (short)gmtCalendar.get(Calendar.HOUR_OF_DAY);
		 minute 	= (short)gmtCalendar.get(Calendar.MINUTE);
		 
		 gmtCalendar.clear();
		 gmtCalendar.set(year, month, day, hourofday, minute, 0);
		 
		 return gmtCalendar.getTimeInMillis();
	}
	 
	 /**
	  * Takes the device's local date, hour and minute and builds a GMT instant with the same
	  * fields, so a local 10:30 in a zone two hours ahead of GMT gives the millis for 10:30 GMT.
	  * bindView compares these millis with the trip's Startdate and Enddate.
	  */
	 public long getCurrentDateMonthYearHourMinute_GMTMillis(){
		 
		 short day		= 0;
		 short month 	= 0;
		 short year 	= 0;	
		 short hourofday= 0;
		 short minute	= 0;
		 
		 // Local wall-clock fields are re-read as if they were GMT
		 localCalendar.setTimeInMillis(System.currentTimeMillis());
		 day		= (short)localCalendar.get(Calendar.DAY_OF_MONTH);
		 month 		= (short)localCalendar.get(Calendar.MONTH);
		 year 		= (short)localCalendar.get(Calendar.YEAR);
		 hourofday 	= (short)localCalendar.get(Calendar.HOUR_OF_DAY);
		 minute 	= (short)localCalendar.get(Calendar.MINUTE);
		 
		 gmtCalendar.clear();
		 gmtCalendar.set(year, month, day, hourofday, minute, 0);
		 
		 return gmtCalendar.getTimeInMillis();
	}


}
