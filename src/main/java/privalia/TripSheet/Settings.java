/*
 * Builds a settings screen whose state is read from and written back through the shared
 * DataBaseAdapter held by the application. onCreate snapshots the four alert lead times, builds
 * the views in a fixed order (navigation bar, check-mark group, time-zone toggle, notification
 * rows, minute dialog) and then copies the adapter's values into them with fillData. Check-mark
 * taps only flip boolean fields on the adapter, which are handed to dbAdapter.updateSettings() on
 * back press. The time-zone toggle and each lead-time choice call their own adapter update methods
 * as soon as they happen. On back press, if any lead time differs from the snapshot, a background
 * thread cancels and reloads the app's notifications.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import control.BarButtonType;

import panel.CellType;

import control.SegmentControl;

import database.DataBaseAdapter;

import panel.BackgroundView;
import panel.Cell;
import panel.HeaderView;
import panel.NavigationBar;

public class Settings extends Activity implements OnClickListener,OnCheckedChangeListener 
{
	
	private BackgroundView container = null;
	private Resources resources = null;
	private MyApplication app = null;
	private DataBaseAdapter dbAdapter = null;

	/**
	 * List inside the shared minute dialog; kept so notificationListener can mark the current
	 * choice each time the dialog opens.
	 */
	private ListView dialogList = null;
	private NavigationBar navbar = null;
	private RelativeLayout cellGroup = null;
	private Cell cellTimeZone = null;
	private Cell cellNotification = null;
	private TextView notificationLabel = null;
	
	private Cell	travel_notification_cell = null;
	private Cell	schedule_notification_cell = null;
	private Cell	checklist_notification_cell = null;
	private Cell	hotel_notification_cell = null;
	
	/**
	 * Exactly one of these four flags is set true by notificationListener before the dialog opens;
	 * dialogListener reads them to decide which category the picked minutes belong to.
	 */
	private boolean travel_notification_click = false;
	private boolean schedule_notification_click = false;
	private boolean checklist_notification_click = false;
	private boolean hotel_notification_click = false;
	
	/**
	 * RelativeLayout ids used in BELOW rules inside cellGroup, so they must differ from every
	 * other id in that layout.
	 */
	private  short HEADER1_ID = 1;
   

	private RadioGroup group = null ;
	private SegmentControl  yesOption = null;
	/**
	 * Ids of the two time-zone segments, compared against checkedId in onCheckedChanged.
	 */
	private short YES_ID = 1, NO_ID = 2; 
	/**
	 * Lead times captured in onCreate before any edit, so onBackPressed can tell whether
	 * notifications must be rescheduled.
	 */
	private short previousMinute_travel,previousMinute_schedule,previousMinute_checklist,previousMinute_hotel;
	
	private AlertDialog.Builder builder = null;
	private AlertDialog dialog = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication)getApplication();
		dbAdapter = app.getDataBaseAdapter();
		resources = getResources();
		
		// Snapshot taken before any view exists, so it reflects only the stored values, not
		// anything the user changes on this screen.
		previousMinute_travel 		= 	dbAdapter.notifyAlert_travel;
		previousMinute_schedule 	= 	dbAdapter.notifyAlert_schedule;
		previousMinute_checklist 	= 	dbAdapter.notifyAlert_checklist;
		previousMinute_hotel 		= 	dbAdapter.notifyAlert_hotel;
		
		// getDimension returns pixels as a float; the cast to short drops the fraction.
		cellHeight = (short) resources.getDimension(R.dimen.height_cell);
		cellHeader_Height = (short)resources.getDimension(R.dimen.height_cell_header);
		
		Display display = getWindowManager().getDefaultDisplay();
		short screenWidth = (short)display.getWidth();
		short screenHeight = (short)display.getHeight();
		container = new BackgroundView(app,screenWidth,screenHeight);
		setContentView(container);
  
		// Order matters: initPanels creates cellGroup, which the next two methods add to;
		// initTimezone anchors below HOTEL_CELL_ID and the notification header anchors below
		// ID_CELL_TIMEZONE; fillData needs every cell and detailText label in place; the dialog
		// must exist before any row can be tapped.
		initNavigationBar();
		initPanels();
		initTimezone();
		initNotificationPanels();
		initMinuteDialog();
		fillData();
	}
	
	private short cellHeader_Height;
	private short cellHeight;
	/**
	 * Ids of the four check-mark cells; each later cell is placed BELOW the previous id, and the
	 * time-zone cell below HOTEL_CELL_ID.
	 */
	private short TRAVEL_CELL_ID = 2, SCHEDULE_CELL_ID = 3 ,CHECKLIST_CELL_ID = 4, HOTEL_CELL_ID = 5;
	
	
	private Cell travelCell = null,scheduleCell = null,checklistCell = null,hotelCell = null;
	private SegmentControl noOption;	
	
	private void initNavigationBar()
	{
		navbar = new NavigationBar(app);
		navbar.setTitle("Settings");
		container.addView(navbar);
	}
	
	/**
	 * Overwrites the placeholder texts set in initNotificationPanels. A lead time of 0 means
	 * "Never" and shows an empty label; any other value goes through getDisplayFormat, e.g. 30
	 * gives "before 30 Minutes".
	 */
	private void fillData()
	{

		travelCell.checkMarkIndicator.setVisibility(dbAdapter.travel?View.VISIBLE:View.INVISIBLE);
		scheduleCell.checkMarkIndicator.setVisibility(dbAdapter.schedule?View.VISIBLE:View.INVISIBLE);
		checklistCell.checkMarkIndicator.setVisibility(dbAdapter.checklist ? View.VISIBLE:View.INVISIBLE);
		hotelCell.checkMarkIndicator.setVisibility(dbAdapter.hotel ? View.VISIBLE:View.INVISIBLE);
		
		if(dbAdapter.notifyAlert_travel!=0)
		{
			travel_notification_cell.detailText.setText(getDisplayFormat(dbAdapter.notifyAlert_travel));
		}
		else
		{
			travel_notification_cell.detailText.setText("");
		}
		
		if(dbAdapter.notifyAlert_schedule!=0)
		{
			schedule_notification_cell.detailText.setText(getDisplayFormat(dbAdapter.notifyAlert_schedule));
		}
		else
		{
			schedule_notification_cell.detailText.setText("");
		}
		
		if(dbAdapter.notifyAlert_checklist!=0)
		{
			checklist_notification_cell.detailText.setText(getDisplayFormat(dbAdapter.notifyAlert_checklist));
		}
		else
		{
			checklist_notification_cell.detailText.setText("");
		}
		
		if(dbAdapter.notifyAlert_hotel!=0)
		{
			hotel_notification_cell.detailText.setText(getDisplayFormat(dbAdapter.notifyAlert_hotel));
		}
		else
		{
			hotel_notification_cell.detailText.setText("");
		}
		
	}
	
	/**
	 * The check mark's visibility is the toggle state: INVISIBLE means off, any other visibility
	 * is treated as on and is switched off. Only the adapter's in-memory flag changes here; it
	 * reaches dbAdapter.updateSettings() when back is pressed.
	 */
	OnClickListener checkMarkListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			
			if(v == travelCell)
			{
				if(travelCell.checkMarkIndicator.getVisibility() == View.INVISIBLE)
				{
					travelCell.checkMarkIndicator.setVisibility(View.VISIBLE);
					dbAdapter.travel =true;
				}
				else
				{
					travelCell.checkMarkIndicator.setVisibility(View.INVISIBLE);
					dbAdapter.travel = false;
				}
			}
			else if(v == scheduleCell)
			{
				if(scheduleCell.checkMarkIndicator.getVisibility() == View.INVISIBLE)
				{
					scheduleCell.checkMarkIndicator.setVisibility(View.VISIBLE);
					dbAdapter.schedule =true;
				}
				else
				{
					scheduleCell.checkMarkIndicator.setVisibility(View.INVISIBLE);
					dbAdapter.schedule = false;
				}
					
			}
			else if(v == checklistCell)
			{
				
				if(checklistCell.checkMarkIndicator.getVisibility() == View.INVISIBLE)
				{
					checklistCell.checkMarkIndicator.setVisibility(View.VISIBLE);	
					dbAdapter.checklist = true; 
				}
				else
				{
					checklistCell.checkMarkIndicator.setVisibility(View.INVISIBLE);
					dbAdapter.checklist = false; 
					
				}
				
			}
			
			else if(v == hotelCell)
			{
				if(hotelCell.checkMarkIndicator.getVisibility() == View.INVISIBLE)
				{
					hotelCell.checkMarkIndicator.setVisibility(View.VISIBLE);	
					dbAdapter.hotel = true; 
				}
				else
				{
					hotelCell.checkMarkIndicator.setVisibility(View.INVISIBLE);
					dbAdapter.hotel = false; 
				}
			}
			
			// Reported for any tap on these cells, even if the net state ends up unchanged after
			// two taps.
			setResult(RESULT_OK);
		}
	};
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		resources = null; 
		
		
	}
	@Override
	public void onBackPressed()
	{
		// The activity is finished first; the save and the reschedule below still run because they
		// do not depend on the window.
		super.onBackPressed();
			
		// Hands the check-mark flags changed by checkMarkListener to the adapter's updateSettings.
		updateSettings();
		
		// Lead times are already saved by dialogListener when chosen; this only decides whether to
		// reschedule. Example: travel was 5 and the user picked 15, so the comparison fails and
		// the thread runs; picking 15 and then 5 again leaves everything equal and nothing is
		// rescheduled.
		if((previousMinute_travel == dbAdapter.notifyAlert_travel)&&
			(previousMinute_schedule == dbAdapter.notifyAlert_schedule)&&
			(previousMinute_checklist == dbAdapter.notifyAlert_checklist)&&
			(previousMinute_hotel  == dbAdapter.notifyAlert_hotel ))
		{
			Log.v("Same minute"," yes ");
			
		}
		else
		{
			Thread thread = new Thread()
			{
				// Runs off the UI thread: cancel existing alerts, mark every trip item as not
				// having an alert set, then reload so alerts are rebuilt with the new lead times.
				// The clear step must come before the reload so items are not treated as already
				// scheduled.
				@Override
				public void run()
				{
					app.cancelNotificationAlert();
					ContentValues cv = new ContentValues();
					cv.clear();
					cv.put("notifyAlertSet", false);
					// Logs the number returned by updateAllTripItemsNotifyAlert.
					Log.v(" notify alert set to flase count",""+ dbAdapter.updateAllTripItemsNotifyAlert(cv));
					app.reloadNotification();
				}
			};
				thread.start();
				
		}
		
		
	}

	@Override
	public void onClick(View v) 
	{
		if(v == cellNotification)
			dialog.show();
		
	}

	/**
	 * Handles a pick in the minute dialog. The item index maps to minutes in the same order as
	 * minuteInfo: 0→5, 1→15, 2→30, 3→60, 4→0 ("Never"); any other index keeps 0.
	 */
	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Dismissed before the update so the dialog closes on a single tap, as single-choice
			// dialogs otherwise stay open.
			dialog.dismiss();
			short minutes  = 0;
			
			switch (which) {
			case 0:
				minutes = 5;
				break;
			case 1:
				minutes = 15;
				break;
			case 2:
				minutes = 30;
				break;
			case 3:
				minutes = 60;
				break;
			case 4:
				minutes = 0;
				break;

			default:
				break;
			}
			
			// Only the category flagged by notificationListener is updated. Example: which = 3
			// with the hotel flag set shows "before One Hour", sets notifyAlert_hotel to 60 and
			// passes 60 with "hotelnotify" to updateNotifyAlert.
			if(travel_notification_click)
			{
				if(minutes!=0)
				{
					travel_notification_cell.detailText.setText( getDisplayFormat(minutes));
				}
				else
				{
					travel_notification_cell.detailText.setText("");
				}
				
				// The in-memory field and the stored value are both updated so fillData, getIndex
				// and onBackPressed see the new value.
				dbAdapter.notifyAlert_travel = minutes;
				dbAdapter.updateNotifyAlert(minutes,"travelnotify");
			}
			else if(schedule_notification_click)
			{
				if(minutes!=0)
				{
					schedule_notification_cell.detailText.setText( getDisplayFormat(minutes));
				}
				else
				{
					schedule_notification_cell.detailText.setText("");
				}
				
				dbAdapter.notifyAlert_schedule = minutes;
				dbAdapter.updateNotifyAlert(minutes,"schedulenotify");
			}
			else if(checklist_notification_click)
			{
				if(minutes!=0)
				{
					checklist_notification_cell.detailText.setText( getDisplayFormat(minutes));
				}
				else
				{
					checklist_notification_cell.detailText.setText("");
				}
				
				dbAdapter.notifyAlert_checklist= minutes;
				dbAdapter.updateNotifyAlert(minutes,"checklistnotify");
			}
			else if(hotel_notification_click)
			{
				if(minutes!=0)
				{
					hotel_notification_cell.detailText.setText( getDisplayFormat(minutes));
				}
				else
				{
					hotel_notification_cell.detailText.setText("");
				}
				
				dbAdapter.notifyAlert_hotel = minutes;
				dbAdapter.updateNotifyAlert(minutes,"hotelnotify");
			}
			
		}
	};
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Yes maps to true; any other checked id, including No, maps to false.
		boolean value;
		
		if(checkedId == YES_ID)
			value = true;
		else
			value = false;
		
		setResult(RESULT_OK);
		// Saved immediately rather than on back press, unlike the check-mark flags.
		dbAdapter.updateTimeZoneSetting(value);
		
		
	}
	
	private void updateSettings() {
		
		dbAdapter.updateSettings();
	}
	
	private void initPanels()
	{
		// The scroll view holds cellGroup so all sections can be reached on short screens.
		ScrollView scrollView = new ScrollView(app);
		
		cellGroup = new RelativeLayout(app);
		cellGroup.setPadding(7, 7, 7, 7);
		scrollView.addView(cellGroup,MarginLayoutParams.FILL_PARENT,MarginLayoutParams.FILL_PARENT);
		container.addView(scrollView,MarginLayoutParams.FILL_PARENT,MarginLayoutParams.FILL_PARENT);
	

		/*
		 *  Add Header 
		 */
		
		RelativeLayout.LayoutParams params = null;
		
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeader_Height);
		HeaderView header = new HeaderView(app,"Display Start & End Date individually");
		header.setId(HEADER1_ID);
		header.setLayoutParams(params);
		cellGroup.addView(header);
		
		/*
		 * Add Travel Cell
		 * Schedule Cell
		 * Checklist Cell
		 * Hotel Cell
		 */
		
		//Travel
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, HEADER1_ID);
		
		// CellType marks the cell's position in the group: first, middle or last.
		travelCell = new Cell(app,null," Travel ",CellType.Group_First);
		travelCell.setId(TRAVEL_CELL_ID);
		travelCell.setLayoutParams(params);
		travelCell.setCheckMarkIndicator();
		travelCell.setOnClickListener(checkMarkListener);
		cellGroup.addView(travelCell);
		
		//Schedule
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, TRAVEL_CELL_ID);
		// A negative top margin pulls each cell up one pixel so it overlaps the bottom edge of the
		// cell above.
		params.topMargin = -1;
		
		scheduleCell = new Cell(app,null," Schedule ",CellType.Group_Middle);
		scheduleCell.setId(SCHEDULE_CELL_ID);
		scheduleCell.setLayoutParams(params);
		scheduleCell.setCheckMarkIndicator();
		scheduleCell.setOnClickListener(checkMarkListener);
		cellGroup.addView(scheduleCell);
		
		//Checklist
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, SCHEDULE_CELL_ID);
		params.topMargin = -1;
		
		 checklistCell = new Cell(app,null," Checklist ",CellType.Group_Middle);
		checklistCell.setId(CHECKLIST_CELL_ID);
		checklistCell.setLayoutParams(params);
		checklistCell.setCheckMarkIndicator();
		checklistCell.setOnClickListener(checkMarkListener);
		cellGroup.addView(checklistCell);
		
		//Hotel
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, CHECKLIST_CELL_ID);
		params.topMargin = -1;
		
		hotelCell = new Cell(app,null," Hotel ",CellType.Group_Last);
		hotelCell.setId(HOTEL_CELL_ID);
		hotelCell.setLayoutParams(params);
		hotelCell.setCheckMarkIndicator();
		hotelCell.setOnClickListener(checkMarkListener);
		cellGroup.addView(hotelCell);
		
	}
	
	private short ID_CELL_TIMEZONE = 6, ID_CELL_NOTIFICATION= 7, ID_CELL_NOTIFICATION_TRAVEL = 8, 
					ID_CELL_NOTIFICATION_SCHEDULE=9, ID_CELL_NOTIFICATION_CHECKLIST=10,
					ID_CELL_NOTIFICATION_HOTEL=11,ID_HEADER_NOTIFICATION = 12; 
	
	private void initTimezone()
	{
		RelativeLayout.LayoutParams params = null;
		
		
		// The 10-pixel top margin separates the time-zone cell from the hotel cell above.
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.topMargin  = 10;
		params.addRule(RelativeLayout.BELOW, HOTEL_CELL_ID);
		
		cellTimeZone = new Cell(app,"Show TimeZone");
		cellTimeZone.setId(ID_CELL_TIMEZONE);
		cellTimeZone.setLayoutParams(params);
		cellGroup.addView(cellTimeZone);
		
		
		
		cellTimeZone.setPadding(5, 5, 5, 5);
		
		group = new RadioGroup(app);
		group.setOrientation(RadioGroup.HORIZONTAL);
		
		yesOption = new SegmentControl(app,BarButtonType.Group_First);
		yesOption.setText("Yes");
		yesOption.setId(YES_ID);
		
		noOption = new SegmentControl(app,BarButtonType.Group_Last);
		noOption.setText("No");
		noOption.setId(NO_ID);
		
		// Initial state is set before the listener is attached (at the end of this method), so
		// this setChecked does not trigger onCheckedChanged and write the same value back.
		if(dbAdapter.showTimeZone)
			yesOption.setChecked(true);
		else
			noOption.setChecked(true);
		
		
		 // Places the Yes/No group at the right edge of the time-zone cell, centred vertically.
		 params = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
		 params.addRule(RelativeLayout.CENTER_VERTICAL);
		 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		 group.setLayoutParams(params);
		
		 group.addView(yesOption);
		 group.addView(noOption);
		 
		 cellTimeZone.addView(group);
		
		 group.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Builds a header and four rows (travel, schedule, checklist, hotel), each with a
	 * right-aligned label that becomes the row's detailText. The label texts set here are
	 * placeholders that fillData replaces straight away.
	 */
	private void initNotificationPanels()
	{
		RelativeLayout.LayoutParams params = null;
		Paint paint = null;
		
		int notifyAlertTextColor = Color.rgb(38,54,87);
		
		//Header
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeader_Height);
		params.addRule(RelativeLayout.BELOW, ID_CELL_TIMEZONE);
		params.topMargin  = 10;
		HeaderView header = new HeaderView(app,"Notifications");
		header.setId(ID_HEADER_NOTIFICATION);
		header.setLayoutParams(params);
		cellGroup.addView(header);
		
		//Travel
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, ID_HEADER_NOTIFICATION);
		
		travel_notification_cell = new Cell(app,null," Travel",CellType.Group_First);
		travel_notification_cell.setId(ID_CELL_NOTIFICATION_TRAVEL);
		travel_notification_cell.setLayoutParams(params);
		travel_notification_cell.setIndicator();
		travel_notification_cell.setOnClickListener(notificationListener);
		cellGroup.addView(travel_notification_cell);
		
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Right margin of arrow_width plus 5 keeps the label to the left of the row's arrow
		// indicator.
		params.rightMargin = travel_notification_cell.arrow_width + 5;
		
		TextView notificationLabel = new TextView(app);
		notificationLabel.setLayoutParams(params);
		notificationLabel.setText("before 5 minutes");
		paint = notificationLabel.getPaint();
		paint.setFakeBoldText(true);
		// Text is one size smaller than the cell's size field.
		paint.setTextSize(travel_notification_cell.size - 1);
		notificationLabel.setTextColor(notifyAlertTextColor);
		travel_notification_cell.addView(notificationLabel);
		
		// Stored on the cell so fillData and dialogListener can change the text without searching
		// the view tree.
		travel_notification_cell.detailText = notificationLabel;
		
		
		
		//Schedule
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, ID_CELL_NOTIFICATION_TRAVEL);
		params.topMargin = -1;
		
		schedule_notification_cell = new Cell(app,null," Schedule",CellType.Group_Middle);
		schedule_notification_cell.setId(ID_CELL_NOTIFICATION_SCHEDULE);
		schedule_notification_cell.setLayoutParams(params);
		schedule_notification_cell.setIndicator();
		schedule_notification_cell.setOnClickListener(notificationListener);
		cellGroup.addView(schedule_notification_cell);
		
		 params = new RelativeLayout.LayoutParams( MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = schedule_notification_cell.arrow_width + 5;
		
		 notificationLabel = new TextView(app);
		notificationLabel.setLayoutParams(params);
		notificationLabel.setText("before 5 minutes");
		paint = notificationLabel.getPaint();
		paint.setFakeBoldText(true);
		paint.setTextSize(schedule_notification_cell.size - 1);
		notificationLabel.setTextColor(notifyAlertTextColor);
		schedule_notification_cell.addView(notificationLabel);
		schedule_notification_cell.detailText = notificationLabel;
		
		
		//Checklist
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, ID_CELL_NOTIFICATION_SCHEDULE);
		params.topMargin = -1;
		
		checklist_notification_cell = new Cell(app,null," Checklist",CellType.Group_Middle);
		checklist_notification_cell.setId(ID_CELL_NOTIFICATION_CHECKLIST);
		checklist_notification_cell.setLayoutParams(params);
		checklist_notification_cell.setIndicator();
		checklist_notification_cell.setOnClickListener(notificationListener);
		cellGroup.addView(checklist_notification_cell);
		
		 params = new RelativeLayout.LayoutParams( MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = checklist_notification_cell.arrow_width + 5;
		
		 notificationLabel = new TextView(app);
		notificationLabel.setLayoutParams(params);
		notificationLabel.setText("before 5 minutes");
		paint = notificationLabel.getPaint();
		paint.setFakeBoldText(true);
		paint.setTextSize(checklist_notification_cell.size - 1);
		notificationLabel.setTextColor(notifyAlertTextColor);
		checklist_notification_cell.addView(notificationLabel);
		checklist_notification_cell.detailText = notificationLabel;
		
		
		
		//Hotel
		params = new RelativeLayout.LayoutParams( MarginLayoutParams.FILL_PARENT,cellHeight);
		params.addRule(RelativeLayout.BELOW, ID_CELL_NOTIFICATION_CHECKLIST);
		params.topMargin = -1;
		
		hotel_notification_cell = new Cell(app,null," Hotel",CellType.Group_Last);
		hotel_notification_cell.setId(ID_CELL_NOTIFICATION_HOTEL);
		hotel_notification_cell.setLayoutParams(params);
		hotel_notification_cell.setIndicator();
		hotel_notification_cell.setOnClickListener(notificationListener);
		cellGroup.addView(hotel_notification_cell);
		
		 params = new RelativeLayout.LayoutParams( MarginLayoutParams.WRAP_CONTENT,MarginLayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = hotel_notification_cell.arrow_width + 5;
		
		 notificationLabel = new TextView(app);
		notificationLabel.setLayoutParams(params);
		notificationLabel.setText("before 15 minutes");
		paint = notificationLabel.getPaint();
		paint.setFakeBoldText(true);
		paint.setTextSize(hotel_notification_cell.size - 1);
		notificationLabel.setTextColor(notifyAlertTextColor);
		hotel_notification_cell.addView(notificationLabel);
		hotel_notification_cell.detailText = notificationLabel;
		
		
		
		
	}
	
	/**
	 * Callers only pass non-zero values. 60 becomes "before One Hour"; any other value is written
	 * as a number, e.g. 5 gives "before 5 Minutes".
	 */
	private String getDisplayFormat(short minute)
	{
		String retVal = null;
		
		if(minute == 60)
			retVal = "before One Hour";
		else
			retVal = "before "+minute +" Minutes";
		
		return retVal;
	}
	

	/**
	 * All four rows share one dialog: each tap sets its own title, shows it, checks the item
	 * matching the stored minutes, and sets exactly one category flag for dialogListener. Example:
	 * notifyAlert_schedule of 30 gives getIndex 2, so "30 Minutes" is checked.
	 */
	OnClickListener notificationListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			if(v == travel_notification_cell)
			{
				dialog.setTitle("Travel - Notify Before");
				dialog.show();
				// The list belongs to the dialog created in initMinuteDialog, so the check
				// reflects this category's value, not the last one picked.
				dialogList.setItemChecked(getIndex(dbAdapter.notifyAlert_travel), true);
				travel_notification_click = true;
				schedule_notification_click = false;
				checklist_notification_click = false;
				hotel_notification_click = false;
			}
			else if(v == schedule_notification_cell)
			{
				dialog.setTitle("Schedule -  Notify Before");
				dialog.show();
				dialogList.setItemChecked(getIndex(dbAdapter.notifyAlert_schedule), true);
				travel_notification_click = false;
				schedule_notification_click = true;
				checklist_notification_click = false;
				hotel_notification_click = false;
			}
			else if(v == checklist_notification_cell)
			{
				dialog.setTitle("Checklist - Notify Before");
				dialog.show();
				dialogList.setItemChecked(getIndex(dbAdapter.notifyAlert_checklist), true);
				travel_notification_click = false;
				schedule_notification_click = false;
				checklist_notification_click = true;
				hotel_notification_click = false;
			}
			else if(v == hotel_notification_cell)
			{
				dialog.setTitle("Hotel - Notify Before");
				dialog.show();
				dialogList.setItemChecked(getIndex(dbAdapter.notifyAlert_hotel), true);
				travel_notification_click = false;
				schedule_notification_click = false;
				checklist_notification_click = false;
				hotel_notification_click = true;
	
			}
		}
	};
	
	
	/**
	 * Inverse of the mapping in dialogListener: 60→3, 30→2, 15→1, 5→0. Any other value, including
	 * 0, returns 4, the "Never" entry.
	 */
	private short getIndex(short minute)
	{
		short retVal = 4;
		
		if (minute == 60) 
			retVal = 3;
		else if (minute == 30) 
			retVal = 2;
		else if (minute == 15)
			retVal = 1;
		else if (minute == 5)
			retVal = 0;
		else
			retVal = 4;

		return retVal;
	}
	
		/**
		 * Item order must match the index-to-minutes switch in dialogListener and the values
		 * returned by getIndex.
		 */
		private CharSequence minuteInfo[] = { "5 Minutes", "15 Minutes","30 Minutes", "One Hour", "Never" };
		
		/**
		 * The -1 leaves no item checked at creation; notificationListener checks the right one
		 * each time. One dialog instance is reused for every category, and its list view is kept
		 * in dialogList.
		 */
		private void initMinuteDialog()
		{
		builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(minuteInfo,-1, dialogListener);
		dialog = builder.create();
		dialog.setTitle("Notify Before");
		
		dialogList = dialog.getListView();
		}
	

}
