/*
 * Fills a two-level expandable list of trip items from database cursors: each group row is one GMT
 * day, and its children are the items that start or end in that day's window. bindGroupView draws
 * the day header, getChildrenCursor queries the children for that day, and bindChildView formats
 * each child's time, description and icon as HTML. The DataBaseAdapter flags (travel, schedule,
 * checklist, hotel, showTimeZone) switch both the query and the layout. Formatters and calendars
 * are shared fields set to GMT and reused across rows, and getTime(long, String) hands a time-zone
 * string to bindChildView through a field.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import database.DataBaseAdapter;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import privalia.TripSheet.MyApplication;
import privalia.TripSheet.R;

public class TripItemListAdapter extends CursorTreeAdapter implements View.OnTouchListener {

	private LayoutInflater inflater;
	private DataBaseAdapter dbAdapter;
	private long todayEndTimeInMillis;
	private long todayStartTimeInMillis;
	private MyApplication app = null;
	private RelativeLayout.LayoutParams  arrowParams = null; 
	private Bitmap checklistDone = null; 
	private Bitmap scheduleDone = null; 

	private String[] weeks;
	private String[] months;
	/**
	 * Written by getTime(long, String) when showTimeZone is on, then read and set back to null by
	 * bindChildView for the same row, so that call must come first for each child.
	 */
	private String timeZoneAbbreviation = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM hh:mm aa",Locale.ENGLISH);
	/**
	 * Shared formatter whose pattern is replaced right before every format call in both getTime
	 * methods, so no call may rely on the pattern a previous call left behind.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("",Locale.ENGLISH);
	private DateFormatSymbols  symbols = null;
	
	/**
	 * Reused by isDateEquals; it is in GMT, so day, month and year are GMT fields rather than
	 * device-local ones.
	 */
	private Calendar calendar = null;
	private Calendar groupCalendar;
	private long oneDayInterval = 0;

	public TripItemListAdapter(Cursor cursor, Context context,
			DataBaseAdapter adpter) {
		super(cursor, context);		
		inflater = LayoutInflater.from(context);
				app = (MyApplication) context.getApplicationContext();
		this.dbAdapter = adpter;
		
		// 24 × 60 × 60 × 1000 ms; getChildrenCursor adds it to a group's ItemGroup start to get
		// the exclusive end of that day's query window.
		oneDayInterval = 86400000;
		
		arrowParams = new RelativeLayout.LayoutParams(40, RelativeLayout.LayoutParams.MATCH_PARENT);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		symbols = new  DateFormatSymbols();
		weeks	= symbols.getWeekdays();
		months	= symbols.getShortMonths();

		
		// Both calendars use the application's GMT zone, so every field read in this adapter is a
		// GMT field.
		this.calendar		= Calendar.getInstance(app.gmtTimeZone);
		groupCalendar 		= Calendar.getInstance(app.gmtTimeZone);
		
		timeFormat.setTimeZone(app.gmtTimeZone);
		dateFormat.setTimeZone(app.gmtTimeZone);
		
		todayEndTimeInMillis   = app.getTodayEndDateMilliseconds();
		todayStartTimeInMillis = app.getTodayStartDateMilliseconds();
		
	}

	/**
	 * Gives the icons shown for confirmed schedules and finished checklists; until this is called,
	 * those rows get null bitmaps.
	 */
	public void setMergedBitmap(Bitmap checklistDone,Bitmap scheduleDone){
		
		this.checklistDone=checklistDone;
		this.scheduleDone=scheduleDone;
	}
	
	/**
	 * Builds the large bold time as HTML from two passes over the shared formatter, for example
	 * 14:05 GMT gives "02:05" and " PM". With showTimeZone on, the meridiem goes with the zone
	 * abbreviation into timeZoneAbbreviation for the separate time-zone view; otherwise it is
	 * appended in small type after the time.
	 */
	private String getTime(long time,String dateTimeZone){
		 
			TimeZone tz		= TimeZone.getTimeZone(dateTimeZone);
			String tzName	= tz.getDisplayName(Locale.ENGLISH);
		 	
		  	String timeString=null;
			String meridiemText = null;
			String meridiem  = null;
			
			timeFormat.applyLocalizedPattern("hh:mm");
			timeString = timeFormat.format(time);

			// The leading space in the pattern makes the meridiem text start with a space, so it
			// is set apart from the time or the abbreviation.
			timeFormat.applyLocalizedPattern(" aa");
			meridiem = timeFormat.format(time);
				
			if(dbAdapter.showTimeZone){
				timeZoneAbbreviation = "<small><b><font color='#494949'>" +  app.getTimeZoneAbbreviation(tzName) + meridiem+"</font></b></small>";
				timeString = "<big><b><font color='#202020'>" +  timeString + "</b></font></big>";
			}else{
				meridiemText = "<small><b><font color='#494949'>" +  meridiem+"</font></b></small>";
				timeString = "<big><b><font color='#202020'>" +  timeString + "</b></font></big>" +  meridiemText ;
			}
			
			return timeString;
	}
	
	/**
	 * Used for end times on a different day than the start, so the row shows day, date, month and
	 * time, such as "Tue 05 Mar 02:05 PM", in GMT.
	 */
	private String getDate(long time,String dateTimeZone){
		
		TimeZone.getTimeZone(dateTimeZone);
		return dateFormat.format(time);
	
	}
	
	/**
	 * Short time, such as "02:05 PM", used for end times that fall on the same day as the start.
	 */
	private String getTime(long time){
		timeFormat.applyLocalizedPattern("hh:mm aa");
		return timeFormat.format(time);
	}
	
	/**
	 * True when both instants share the GMT day, month and year. For example, 23:30 and 00:10 the
	 * next day give different DAY_OF_MONTH values and return false, even though they are only 40
	 * minutes apart.
	 */
	private boolean isDateEquals(long fromDateTimeInMillis,long toDateTimeInMillis){
		
		short from_day		= 0;
		short from_month 	= 0;
		short from_year 	= 0;	
 
		short to_day		= 0;
		short to_month 		= 0;
		short to_year 		= 0;	
		
		 calendar.clear();
		 calendar.setTimeInMillis(fromDateTimeInMillis);
		 from_day		= (short)calendar.get(Calendar.DAY_OF_MONTH);
		 from_month 	= (short)calendar.get(Calendar.MONTH);
		 from_year 		= (short)calendar.get(Calendar.YEAR);
	 	 
		 calendar.clear();
		 calendar.setTimeInMillis(toDateTimeInMillis);
		 to_day		= (short)calendar.get(Calendar.DAY_OF_MONTH);
		 to_month 	= (short)calendar.get(Calendar.MONTH);
		 to_year 	= (short)calendar.get(Calendar.YEAR);
	 
		 if((from_day == to_day) && (from_month==to_month) && (from_year==to_year)){
			 return true;
		 }else{
			 return false;
		 }
	}
	/**
	 * Each row is filled in three steps: the time column, the optional time-zone column, then the
	 * icon and HTML text chosen by ItemType and the matching filter flag. Finally the row is
	 * tagged with its _id, with "startdate" or "enddate", and with its ItemType, for code that
	 * reads the view later.
	 */
	@Override
	protected void bindChildView(View view, Context context, Cursor cursor,
			boolean isLastChild) {
				
		TextView  time_detail 	= (TextView)view.findViewById(R.id.child_time);
		 TextView timezone 		= (TextView)view.findViewById(R.id.child_timezone);
		TextView  info_detail 	= (TextView)view.findViewById(R.id.child_info);
		ImageView item_icon    	= (ImageView)view.findViewById(R.id.child_icon);
	    
		 boolean  isStartDate =false;
		
		long frommillis = cursor.getLong(cursor.getColumnIndex("FromDate"));
		long tomillis	= cursor.getLong(cursor.getColumnIndex("ToDate"));
		long commonMillis = 0;
		String fromTimeZoneId	= cursor.getString(cursor.getColumnIndex("StartDateTimeZoneId"));
		String toTimeZoneId		= cursor.getString(cursor.getColumnIndex("EndDateTimeZoneId"));
		
		// When any filter flag is set, the children cursor can hold a row for an item's start and
		// another for its end; column1 then holds the instant this row stands for, and its zone is
		// picked by matching it against FromDate.
		if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel){
			
			 commonMillis = cursor.getLong(cursor.getColumnIndex("column1"));
		 
			 if(commonMillis != 0){
				 
				 if(commonMillis == frommillis){
					 time_detail.setText(Html.fromHtml(getTime(commonMillis,fromTimeZoneId)));
				 }else{
					 time_detail.setText(Html.fromHtml(getTime(commonMillis,toTimeZoneId)));
				 }
				 
			 }else{
				 // Zero in column1 means the row has no time to show, and timeZoneAbbreviation is
				 // then not set for this row.
				 time_detail.setText("");
			 }
		
		}else{
			 if(frommillis != 0){
				 time_detail.setText(Html.fromHtml(getTime(frommillis,fromTimeZoneId)));
			 }else{
				 time_detail.setText("");
			 }
		}
		
		 // Clearing the field after use keeps one row's abbreviation from showing on a later row
		 // that formatted no time; any failure while setting it hides the view.
		 if(dbAdapter.showTimeZone)
		 {
			 try{
				 timezone.setVisibility(View.VISIBLE);
				 timezone.setText(Html.fromHtml(timeZoneAbbreviation));
				 timeZoneAbbreviation=null;
			 }catch (Exception e) {
				 timezone.setVisibility(View.GONE);
			}
			 
		 }else{
			 timezone.setVisibility(View.GONE);
		 }
		
		
		String ItemType = cursor.getString(cursor.getColumnIndex("ItemType"));
		
		String fromlocation = cursor.getString(cursor.getColumnIndex("FromLocation"));
		// An empty FromLocation is shown as "----" so the bold line is never blank.
		if(fromlocation.equalsIgnoreCase("")){
			fromlocation="----";
		}
		String arrivalText="";

		// Unfiltered schedule: a zero ToDate marks the row as a start; otherwise an "Ends" line is
		// added, time only when the end is on the same GMT day as the start and the full date
		// otherwise.
		if(ItemType.equalsIgnoreCase("S") && !dbAdapter.schedule){
			
				if(tomillis != 0){
					isStartDate=false;
					
					if(isDateEquals(frommillis, tomillis)){
						arrivalText = "<br/><small><font color='#778899'>Ends - "+getTime(tomillis)+"</font></small>";
					}else{
						arrivalText = "<br/><small><font color='#778899'>Ends - "+getDate(tomillis,toTimeZoneId)+"</font></small>";
					}
						
				}else{
					isStartDate=true;
				}
				
				boolean isAlreadyDone=false;
				 // Confirmation equal to 1 shows the done bitmap from setMergedBitmap; any other
				 // value shows the plain schedule icon.
				 int confirmation = cursor.getShort(cursor.getColumnIndex("Confirmation"));
				 if (confirmation==1){
					 isAlreadyDone=true;
				 }else{
					 isAlreadyDone=false;
				 } 
				
				 if(isAlreadyDone){
					 item_icon.setImageBitmap(scheduleDone);
				 }else{
					 item_icon.setImageResource(R.drawable.icon_schedule_calendar);
				 }
						
				info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font><font color='#778899'>"+arrivalText+"</font>"));
			
				
		}else if(ItemType.equalsIgnoreCase("S") && dbAdapter.schedule){

			
			// Filtered schedule: whether this row is the start or the end row depends only on
			// whether column1 equals FromDate, so the text is just "Starts" or "Ends" with no
			// time.
			if(frommillis == commonMillis){
				isStartDate = true;
				arrivalText = "<br/><small><font color='#778899'>Starts</font></small>";
			}else{
				isStartDate = false;
				arrivalText = "<br/><small><font color='#778899'>Ends</font></small>";
			}
			
			boolean isAlreadyDone=false;
			 int confirmation = cursor.getShort(cursor.getColumnIndex("Confirmation"));
			 if (confirmation==1){
				 isAlreadyDone=true;
			 }else{
				 isAlreadyDone=false;
			 } 
			
			 if(isAlreadyDone){
				 item_icon.setImageBitmap(scheduleDone);
			 }else{
				 item_icon.setImageResource(R.drawable.icon_schedule_calendar);
			 }
					
			   info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font><font color='#778899'>"+arrivalText+"</font>"));

					
		}else if(ItemType.equalsIgnoreCase("C") && !dbAdapter.checklist){

			// Whether the checklist is finished is asked of the database for this trip and item id
			// on every bind.
			boolean isAlreadyDone=dbAdapter.isCheckListItemsOver(cursor.getLong(cursor.getColumnIndex("Trip_id")), cursor.getLong(cursor.getColumnIndex("_id")));
			 if(isAlreadyDone){
				 item_icon.setImageBitmap(checklistDone);
			 }else{
				 item_icon.setImageResource(R.drawable.icon_checklistitem);
			 }

			if(tomillis != 0){
				 isStartDate = false;
				 
				 if(tomillis != 0){

						if(isDateEquals(frommillis, tomillis)){
							arrivalText = "<br/><small><font color='#778899'>Ends - "+getTime(tomillis)+"</font></small>";	
						}else{
							arrivalText = "<br/><small><font color='#778899'>Ends - "+getDate(tomillis,toTimeZoneId)+"</font></small>";	
						}
						
					}
				 
			}else{
				isStartDate = true;
			}
				
			info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font>"+arrivalText));
							

			
		}else if(ItemType.equalsIgnoreCase("C") && dbAdapter.checklist){

			boolean isAlreadyDone=dbAdapter.isCheckListItemsOver(cursor.getLong(cursor.getColumnIndex("Trip_id")), cursor.getLong(cursor.getColumnIndex("_id")));
			 if(isAlreadyDone){
				 item_icon.setImageBitmap(checklistDone);
			 }else{
				 item_icon.setImageResource(R.drawable.icon_checklistitem);
			 }
			 if(frommillis == commonMillis){
				 	arrivalText = "<br/><small><font color='#778899'>Starts</font></small>";	
					isStartDate = true;	
				}else{
					arrivalText = "<br/><small><font color='#778899'>Ends</font></small>";	
					isStartDate = false;
				}
			
			info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font>"+arrivalText));
							

			
		}else if(ItemType.equalsIgnoreCase("H") && !dbAdapter.hotel){
			
			item_icon.setImageResource(R.drawable.hotel);
			
			// Hotel rows follow the same rule as schedules, with "CheckOut" and the end time or
			// date when ToDate is non-zero.
			if(tomillis != 0){
				isStartDate = false;
				
				if(isDateEquals(frommillis, tomillis)){
					arrivalText = "<br/><small><font color='#778899'>CheckOut - "+getTime(tomillis)+"</font></small>";	
				}else{
					arrivalText = "<br/><small><font color='#778899'>CheckOut - "+getDate(tomillis,toTimeZoneId)+"</font></small>";	
				}
				
			}else{
				isStartDate = true;
			}
			
			info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font>"+ arrivalText));
			
		}else if(ItemType.equalsIgnoreCase("H") && dbAdapter.hotel){
			
			item_icon.setImageResource(R.drawable.hotel);
			
			// Filtered hotel: the row that matches FromDate is the check-in, and any other row is
			// the check-out.
			if(frommillis == commonMillis){
				isStartDate = true;
				arrivalText = "<br/><small><font color='#778899'>Check-In</font></small>";	
			}else{
				isStartDate = false;
				arrivalText = "<br/><small><font color='#778899'>Check-Out</font></small>";	
			}
		
			info_detail.setText(Html.fromHtml("<b><font color='#202020'>"+ fromlocation+"</b></font>"+ arrivalText));
		
		}else{	//For travel

			 String tolocation = cursor.getString(cursor.getColumnIndex("ToLocation"));

				// Travel items show "from-to"; with the travel filter the row is labelled
				// Departure or Arrival by the FromDate match, and otherwise a "Reach by" line with
				// the arrival time or date is added.
				if(dbAdapter.travel){
					if(frommillis == commonMillis){
						arrivalText = "<br/><small><font color='#778899'>Departure</font></small>";	
						isStartDate = true;	
					}else{
						arrivalText = "<br/><small><font color='#778899'>Arrival</font></small>";	
						isStartDate = false;	
					}
				}else{

				if(tomillis != 0){
					
					 isStartDate = false;
					 
					if(isDateEquals(frommillis, tomillis)){
						arrivalText = "<br/><small><font color='#778899'>Reach by - "+getTime(tomillis)+"</font></small>";	
					}else{
						arrivalText = "<br/><small><font color='#778899'>Reach by - "+getDate(tomillis,toTimeZoneId)+"</font></small>";	
					}
					
				}else{
					isStartDate = true;
				}
			
				}
			 
				info_detail.setText(Html.fromHtml("<b><font color='#252525'>"+fromlocation+"-"+tolocation+"</b></font>"+arrivalText));
			
			// The icon is picked by type letter: F, R, B and O each have their own drawable.
			if (ItemType.equalsIgnoreCase("F"))
			{
				item_icon.setImageResource(R.drawable.icon_travel_flight);
			} else if (ItemType.equalsIgnoreCase("R"))
			{
				item_icon.setImageResource(R.drawable.icon_travel_rail);
			} else if (ItemType.equalsIgnoreCase("B"))
			{
				item_icon.setImageResource(R.drawable.icon_travel_bus);
			} else if (ItemType.equalsIgnoreCase("O"))
			{
				item_icon.setImageResource(R.drawable.icon_travel);
			}
		}	

		// Keyed tags leave the view's plain tag free for the touch position stored by onTouch.
		view.setTag(R.id.child_icon, cursor.getLong(cursor.getColumnIndex("_id")));
		if(isStartDate){
			view.setTag(R.id.child_info, "startdate");	
		}else{
			view.setTag(R.id.child_info, "enddate");
		}
		view.setTag(R.id.child_time, ItemType);
		

	}

	/**
	 * A non-zero ItemGroup is drawn as a GMT day number over the short month and weekday. Zero
	 * shows the word "Trips" in smaller text with a little top padding.
	 */
	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		
		TextView time_number    		= (TextView)view.findViewById(R.id.group_Day);
		TextView month_week_number   	= (TextView)view.findViewById(R.id.group_month_week_view);
		
		long date = cursor.getLong(cursor.getColumnIndex("ItemGroup"));
		int dayOfMonth=0;
		String month="";
		String display="Trips";
		
		
		if(date !=0){
			groupCalendar.setTimeInMillis(date);
			dayOfMonth=groupCalendar.get(Calendar.DATE);
 
			// getShortMonths is indexed by MONTH from 0 to 11, and getWeekdays by DAY_OF_WEEK from
			// 1 to 7, so both lookups use the calendar value directly.
			month = months[groupCalendar.get(Calendar.MONTH)];
			display = ""+dayOfMonth;
			month = "<b>"+month+"</b><br/><font color='#656565'><small><b>"+weeks[groupCalendar.get(Calendar.DAY_OF_WEEK)]+"</b></small></font>";
			time_number.setPadding(0, 0, 0, 0);
			time_number.setTextSize(37);
		}else{
			time_number.setPadding(0, 3, 0, 0);
			time_number.setTextSize(30);
		}
		
		time_number.setText(Html.fromHtml("<b><font color='#202020'>"+ display+"</font><b>"));
		month_week_number.setText(Html.fromHtml(month));
		
		view.setTag(R.id.group_Day, "group");
		// The group's ItemGroup millis is stored on the view so the day can be read back from the
		// header.
		view.setTag(R.id.group_month_week_view,date);
		
	}

	/**
	 * The group's ItemGroup is the start of a GMT day: for example, a start of 0 gives the window
	 * [0, 86400000), limited to the group's Trip_id. With a filter flag set, a second clause also
	 * takes items whose non-zero end falls in that window and whose type is in dbAdapter.where.
	 */
	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		
		Cursor cursor = null;
		
		 try{
			 
			long startDate = (groupCursor.getLong(groupCursor.getColumnIndex("ItemGroup")));
			long endDate = startDate+oneDayInterval;
			
			 long tripId = (groupCursor.getLong(groupCursor.getColumnIndex("Trip_id")));
			
			
				if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel){
							
					String where1="startDateGMT >= "+startDate+" and startDateGMT < "+endDate+" and Trip_id = "+tripId;
					String where2="endDateGMT >= "+startDate+" and endDateGMT < "+endDate+" and Trip_id = "+tripId+" and endDateGMT <> 0  and ItemType in "+dbAdapter.where;
				
					cursor = dbAdapter.fetchTripItemListWithArrival(where1,where2);
					
				}else{
					 
					 // Without filters, only items starting in the day are fetched, sorted by
					 // FromDate.
					 cursor = dbAdapter.fetchTripItemList(null, "startDateGMT >= "+startDate+" and startDateGMT < "+endDate+" and Trip_id = "+tripId, "FromDate");
					
				}
			return cursor;
		 }catch (Exception e) {
			  Log.v("get Childer cursor",""+e.getMessage());
			  return null;
		   }
	}

	@Override
	protected View newChildView(Context context, Cursor cursor,
			boolean isLastChild, ViewGroup parent) {
		final RelativeLayout	v = (RelativeLayout) this.inflater.inflate(
				R.layout.child, parent, false);
		// Each child row reports its touch position through onTouch.
		v.setOnTouchListener(this);
		return v;
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor,boolean isExpanded, ViewGroup parent) {
		final RelativeLayout v = (RelativeLayout) this.inflater.inflate(
				R.layout.group, parent, false);
		return v;
	}

	/**
	 * No filtering is supported; null is returned.
	 */
	@Override
	public Filter getFilter() {
		return null;
	}


	/**
	 * Stores the last touch Y as the view's plain tag and returns false, so normal click and
	 * scroll handling still gets the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final float y = event.getY();
		v.setTag(Float.valueOf(y));
		return false;
	}


}
