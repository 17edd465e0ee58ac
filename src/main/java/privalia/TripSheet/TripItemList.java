/*
 * Shows one trip's items as an expandable list of date groups whose rows are that trip's items,
 * with a navigation bar of add, contacts and package panels above it. initView reads the trip id
 * and name from the launching intent, queries the group cursor and wires list, popups and label.
 * Long-clicks and the add panel fill the shared itemIntent and open a QuickAction; its choice or a
 * child click starts CategoryTabs for a result, and onActivityResult re-queries with the current
 * filter. Deletions go through one confirmation dialog whose listener uses deleteButtonClick to
 * remove either the selected item or the whole trip.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import control.BarButtonType;

import database.DataBaseAdapter;

import adapter.TripItemListAdapter;

import java.util.Calendar;

import panel.NavigationBar;
import panel.ToolBarPanel;
import panel.balloonView.BalloonButton;
import panel.balloonView.BalloonView;
import panel.balloonpopup.ActionItem;
import panel.balloonpopup.QuickAction;

import picker.ConfirmationDialog;

/**
 * Serves as click listener for the toolbar panels and balloon buttons, as child-click listener for
 * the list and as long-click listener for its rows.
 */
public class TripItemList extends Activity implements View.OnClickListener,ExpandableListView.OnChildClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * Root layout holding the navigation bar, the list and the empty label; the balloon view is
	 * also added to and removed from it.
	 */
	private RelativeLayout container=null;
	/** Resource object to get Drawables */
	private Resources resources=null;
	/**Application */
	private MyApplication app=null;
	/**Current DefaultDisplay */
	private Display display=null;
	
	/**
	 * Built once in initView with the edit flag, trip id and trip name; onActivityResult replaces
	 * the name so a later edit opens with the renamed trip.
	 */
	private Intent editTrip=null;
	
	/*Represents _id of the selected item*/
	private long itemId=0l;
	/**
	 * Filled by initItemDetail from the selected item's FromLocation column and shown in the item
	 * delete confirmation title.
	 */
	private String itemName="";
	/* Contains start date or end date tag */
	private String tag=null;
	
	/**
	 * Created by initLabelView and toggled by showAndhideLabel; it must exist before anything
	 * calls showAndhideLabel.
	 */
	private TextView labelView=null; 
	/**
	 * True while past groups are shown; every refresh path checks it so the list keeps the filter
	 * the user picked.
	 */
	private boolean showAll=false;
	
	/**
	 * Visible-child index of the row highlighted by a long click, or -1 when no row is
	 * highlighted.
	 */
	private short indexOfChild=-1;
	
	private Handler handler=null;
	
	/**
	 * Column order matters: setAlarm reads ItemType at index 0 and FromLocation at index 1, while
	 * onChildClick looks them up by name.
	 */
	private String[] childColumns={"ItemType","FromLocation"};
	
	private NavigationBar navbar=null;
	private LinearLayout navigationPanelGroup=null;
	
	/**
	 * Id given to the navigation bar; the list and the empty label are laid out below the view
	 * with this id.
	 */
	private final short NAVBAR_ID=1;
	
	private AlarmManager alarmManager=null;
	private Intent alarmIntent=null;
	private PendingIntent pendingIntent=null;
	private Calendar alarmTime=null;
	
	private ToolBarPanel packagePanel=null;
	private ToolBarPanel addPanel=null;
	private ToolBarPanel contactPanel=null;
	
	private Intent tripPackage=null;
	private Intent tripContact=null;
	private Intent extra=null;
	private String tripName=null;
	private long tripId=0l;
	private Toast toast=null;
	private DataBaseAdapter dbAdapter=null;
	private Cursor cursor=null;
	private String where=null;
	
	
	/**List of Trip Items */
	private ExpandableListView tripItemList=null;
	/**Adapter for Expandable List */
	private TripItemListAdapter adapter=null;
	/**Intent for starting an activity for adding or update or view details in an item*/
	private Intent itemIntent=null;
	/** Intent for starting an activity for specific settings for a trip*/
	private Intent settingsIntent=null;
	/**Values for startactivitforresult calls*/
	private final short REQUEST_CODE=3,EDITTRIP_REQUEST_CODE=4,SETTINGS_REQUEST_CODE=5;
	/**Create an instance for Balloon View*/
	private BalloonView balloonView=null;
	/**
	 * Id used by onKeyDown to tell whether the balloon view is currently attached to the
	 * container.
	 */
	private final short BALLOON_ID=150;
	/*Buttons that will come inside the balloon popup windows*/
	private BalloonButton travelButton=null;
	private BalloonButton scheduleButton=null;
	private BalloonButton checklistButton=null;
	private BalloonButton hotelButton=null;
	private BalloonButton uparrowButton=null;
	private BalloonButton downarrowButton=null;
	private BalloonButton alarmButton=null;
	private BalloonButton deleteButton=null;
	private RelativeLayout.LayoutParams balloonParams=null;
	/*position of the balloon popup window*/
	private short balloonPosition=0;
	/**
	 * Chooses the branch of deleteListener: true deletes the selected item, false deletes the
	 * whole trip.
	 */
	private boolean deleteButtonClick=false;
	/* id for each button on a balloon popup window*/
	private final short TRAVEL_BUTTON_ID=1,SCHEDULE_BUTTON_ID=2,CHECKLIST_BUTTON_ID=3,
	HOTEL_BUTTON_ID=4,UPARROW_BUTTON_ID=5,DOWNARROW_BUTTON_ID=6,ALARM_BUTTON_ID=7,DELETE_BUTTON_ID=8,RETURN_BUTTON_ID=9;
	/**
	 * One action item per QuickAction entry; each carries the button id that onItemClick compares
	 * against.
	 */
	private ActionItem actionItem_travel,actionItem_schedule,actionItem_checklist,actionItem_hotel,actionItem_delete,actionItem_return;
	private QuickAction mQuickAction=null;
	/*Menu Items*/
	private MenuItem settingsMenuItem=null;
	private MenuItem editMenuItem=null;
	private MenuItem showallMenuItem=null;
	private MenuItem deleteMenuItem=null;
	private MenuItem showTripMenuItem=null;
	/**
	 * Ids passed to menu.add and switched on in onOptionsItemSelected.
	 */
	private final short EDIT_MENU_ID=1,SHOWALL_MENU_ID=2,DELETE_MENU_ID=3,SETTINGS_MENU_ID=4,SHOWTRIP_MENU_ID=5;
	/*Tripitemlist Window and window's child views animation set*/
	private AnimationSet animationSet=null;
	/*Alert Dialog to display before deleting an item*/
	private ConfirmationDialog confirmationDialog=null;
	/**
	 * Dimension subtracted from the raw touch Y in touchListener to get balloonPosition.
	 */
	private short subtrahend;
	
	/**
	 * Start-of-today time taken from the application once in initView; the default filter keeps
	 * groups whose ItemGroup is at or after it.
	 */
	private long todayMilliseconds;
	
	/**
	 * Initializes variables and views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before setContentView, which initView calls, so the
		// no-title request comes before initView.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app=(MyApplication)getApplication();
		resources=getResources();
		dbAdapter=app.getDataBaseAdapter();
		itemIntent=new Intent();
		display=getWindowManager().getDefaultDisplay();
		// One toast created with empty text and reused; deleteListener sets its text just before
		// showing it.
		toast=Toast.makeText(app, "", Toast.LENGTH_LONG);
		
		handler=new Handler();
		// deleteListener is an instance field initializer, so it already exists when the dialog is
		// built here.
		confirmationDialog=new ConfirmationDialog(this, deleteListener);
		
		initView();
	}
	

	
	/**
	 * Builds every view in a fixed order: the navigation bar first, because the list and label are
	 * placed below its id, and the label before isGroupEmpty and showAndhideLabel, because both
	 * can set its visibility.
	 */
	private void initView()
	{
		container=new RelativeLayout(app);
		setContentView(container);
		
		extra=getIntent();
		tripName=extra.getStringExtra("privalia.TripSheet.tripName");
		// Defaults to -1 when the launching intent carries no trip id.
		tripId=extra.getLongExtra("privalia.TripSheet.tripId",-1);
		
		settingsIntent=new Intent(app,Settings.class);
		
		subtrahend=(short)resources.getDimension(R.dimen.balloonview_subtractvalue);
		
		editTrip=new Intent(app,NewTrip.class);
		editTrip.putExtra("privalia.TripSheet.edit", true);
		editTrip.putExtra("privalia.TripSheet.tripId", tripId);
		editTrip.putExtra("privalia.TripSheet.tripName", tripName);
		
		initNavigationBar();
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW,NAVBAR_ID);
		tripItemList=new ExpandableListView(app);
		tripItemList.setBackgroundColor(Color.WHITE);
		container.addView(tripItemList,params);
		
		todayMilliseconds=app.getTodayStartDateMilliseconds();
		
		// If any of the four adapter flags is set, the adapter's own today-filtered query is used;
		// otherwise a raw filter keeps this trip's groups dated today or later whose Grouptype is
		// SN or SE.
		if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel)
			cursor=dbAdapter.fetchTripItemGroupList(null,tripId,todayMilliseconds);
		else{//shows only future items
			where="(Trip_id = "+tripId+" and ItemGroup >= "+todayMilliseconds+")  and (Grouptype = 'SN' or Grouptype = 'SE')";
			cursor=dbAdapter.fetchTripItemGroupList(null,where);
		}
		
		short w=(short)resources.getDimension(R.dimen.custom_image_width);
		short h=(short)resources.getDimension(R.dimen.custom_image_height);
		// The adapter reads from this cursor; refreshList and showAllGroup later close it and give
		// the adapter a new one through changeCursor.
		adapter=new TripItemListAdapter(cursor,this,dbAdapter);
		Bitmap resultb= Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Bitmap schedule_dest= Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Bitmap source=BitmapFactory.decodeResource(getResources(), R.drawable.icon_checklistitem);
		Bitmap mask=BitmapFactory.decodeResource(getResources(), R.drawable.icon_packagetick);
		Bitmap schedule_source=BitmapFactory.decodeResource(getResources(), R.drawable.icon_schedule_calendar);
		
		// The checklist icon is drawn at the bitmap's origin and the tick mask on top of it at an
		// equal x and y offset from this dimension.
		short checkmarkPosition=(short)resources.getDimension(R.dimen.checklist_checkmark_position);
		Canvas resultCanvas=new Canvas(resultb);
		resultCanvas.drawBitmap(source, 0f,0f, null);
		resultCanvas.drawBitmap(mask,checkmarkPosition,checkmarkPosition, null);
		
		// The schedule icon uses separate x and y offsets for the same tick mask.
		short schedule_checkmarkX_Position=(short)resources.getDimension(R.dimen.schedule_checkmark_xposition);
		short schedule_checkmarkY_Position=(short)resources.getDimension(R.dimen.schedule_checkmark_yposition);
		Canvas scheduleCanvas=new Canvas(schedule_dest);
		scheduleCanvas.drawBitmap(schedule_source, 0f, 0f, null);
		scheduleCanvas.drawBitmap(mask, schedule_checkmarkX_Position, schedule_checkmarkY_Position, null);
		
		
		// Both composed bitmaps are handed to the adapter, which draws them in the rows.
		adapter.setMergedBitmap(resultb,schedule_dest);
		tripItemList.setAdapter(adapter);
		
		tripItemList.setOnChildClickListener(this);
		tripItemList.setOnItemLongClickListener(this);
		// The touch listener only records the touch height and returns false, so clicks and long
		// clicks still reach the list.
		tripItemList.setOnTouchListener(touchListener);
		GradientDrawable gradientdrawable = new GradientDrawable
		(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {0xffafafaf, 0xffafafaf });
		tripItemList.setDivider(gradientdrawable);
		tripItemList.setDividerHeight(1);
		tripItemList.setChildDivider(gradientdrawable);
		
		initBalloonView();
		initBalloonPopUp();
		initAlarmFunctions();
		initLabelView();
		// Runs after the adapter is set because it walks the adapter's groups; false keeps the
		// today-onward filter if a refresh is needed.
		isGroupEmpty(false);
		// Shows the empty label when the group query returned no rows.
		showAndhideLabel((short)cursor.getCount());
		
		tripPackage=new Intent(app,TripPackage.class);
		tripContact=new Intent(app,AllContacts.class);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
		// Items are added in this order and their titles are later changed through the stored
		// MenuItem references.
		super.onCreateOptionsMenu(menu);
		
		showallMenuItem=menu.add(Menu.NONE,SHOWALL_MENU_ID,Menu.NONE,"Show All Items");
	    showallMenuItem.setIcon(android.R.drawable.ic_menu_view);
	    showTripMenuItem=menu.add(Menu.NONE,SHOWTRIP_MENU_ID,Menu.NONE,"Trips");
	    showTripMenuItem.setIcon(android.R.drawable.ic_menu_manage);
	    settingsMenuItem=menu.add(Menu.NONE,SETTINGS_MENU_ID,Menu.NONE,"Settings");
	    settingsMenuItem.setIcon(android.R.drawable.ic_menu_preferences);
	    editMenuItem=menu.add(Menu.NONE,EDIT_MENU_ID,Menu.NONE,"Edit Trip");
	    editMenuItem.setIcon(android.R.drawable.ic_menu_edit);
	    deleteMenuItem=menu.add(Menu.NONE,DELETE_MENU_ID,Menu.NONE,"Delete Trip");
	    deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
	    return true;	
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each case acts on the id given to menu.add in onCreateOptionsMenu.
		switch(item.getItemId())
		{
		case EDIT_MENU_ID:
			showEditTrip();
			break;
		case SHOWALL_MENU_ID:
			// Toggles between all groups and today-onward groups, rechecking empty groups each
			// time and renaming the item to the opposite action.
			if(!showAll)
			{
				showAllGroup();
				isGroupEmpty(true);
				showAll=true;
				showallMenuItem.setTitle("Hide Past Items");
			}
			else{
				refreshList();
				isGroupEmpty(false);
				showAll=false;
				showallMenuItem.setTitle("Show All Items");
			}
			break;
		case SETTINGS_MENU_ID:
			showSettings();
			break;
		case DELETE_MENU_ID:
			// deleteButtonClick is cleared so the confirmation listener deletes the whole trip,
			// not the last selected item.
			app.shutdown=false;
			deleteButtonClick=false;
			showDelete(tripName);
			break;
		case SHOWTRIP_MENU_ID:
			app.shutdown=false;
			// Closing this activity returns to the activity that started it.
			finish();
			break;
		}
		return true;
	}
	
	private void showEditTrip()
	{
		startActivityForResult(editTrip,EDITTRIP_REQUEST_CODE);
	}
	
	/**
	 * Same query as refreshList but without the date condition, so past groups are included; the
	 * old cursor is closed before the adapter gets the new one.
	 */
	private void showAllGroup()
	{
		cursor.close();
		if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel)
			cursor=dbAdapter.fetchTripItemGroupList(null,tripId);
		else{
			String where="(Trip_id = "+tripId+") and (Grouptype = 'SN' or Grouptype = 'SE')";
			cursor=dbAdapter.fetchTripItemGroupList(null,where);
		}
		adapter.changeCursor(cursor);
		showAndhideLabel((short)cursor.getCount());
	}
	
	private void showDelete(String value)
	{
		// The dialog only shows the title; the actual delete runs in deleteListener once the user
		// confirms.
		confirmationDialog.setTitle("Are you want to delete-"+value+"?");
		confirmationDialog.show();
	}
	
	/**
	 * startActivityForResult returns at once, so updateGroup runs when the settings screen opens,
	 * not after it closes.
	 */
	private void showSettings()
	{
		startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
		//updates the groups of this trip
		dbAdapter.updateGroup(tripId);
	}
	
	
	/**
	 * Creates the QuickAction shared by the add panel and row long-clicks, and handles its item
	 * clicks and dismissal.
	 */
	private void initBalloonPopUp(){
		actionItem_travel=new ActionItem(TRAVEL_BUTTON_ID,resources.getDrawable(R.drawable.icon_travel_flight));
		actionItem_schedule=new ActionItem(SCHEDULE_BUTTON_ID,resources.getDrawable(R.drawable.icon_schedule_calendar));
		actionItem_checklist=new ActionItem(CHECKLIST_BUTTON_ID,resources.getDrawable(R.drawable.icon_checklist));
		actionItem_hotel=new ActionItem(HOTEL_BUTTON_ID,resources.getDrawable(R.drawable.hotel));
		actionItem_delete=new ActionItem(DELETE_BUTTON_ID,resources.getDrawable(R.drawable.icon_delete));
		actionItem_return=new ActionItem(RETURN_BUTTON_ID,resources.getDrawable(R.drawable.icon_travel_return));
		
		mQuickAction = new QuickAction(this);
		/*Action items are added in the following order
		Travel, Schedule, Checklist, Hotel, Delete, Return*/
		mQuickAction.addActionItem(actionItem_travel);
		mQuickAction.addActionItem(actionItem_schedule);
		mQuickAction.addActionItem(actionItem_checklist);
		mQuickAction.addActionItem(actionItem_hotel);
		mQuickAction.addActionItem(actionItem_delete);
		mQuickAction.addActionItem(actionItem_return);
		
		//set listnener for action item click
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			// Delay in milliseconds before the item screen is started for most actions.
			short delayMilliseconds=15;
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				//here we can filter which action item was clicked with pos or actionId parameter
				if(actionId==RETURN_BUTTON_ID)
				{
					// Cleared so a later dismissal or action does not reuse the child row's date
					// tag.
					tag=null;
					initTravelReturnInfo();
					itemIntent.setClass(app, CategoryTabs.class);
					itemIntent.putExtra("privalia.TripSheet.General", "O");
					itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
					itemIntent.putExtra("privalia.TripSheet.edit", false);
					handler.postDelayed(runnable_startactivity, delayMilliseconds);
				}
				else
				{
					// Any action other than return must not carry the swapped locations or date
					// difference left by an earlier return.
					removeReturnTravelInfo();
					
					// When tag is null, as after a group long-click or the add panel,
					// initIntentDetail throws before changing anything and the catch leaves the
					// group date extras already in itemIntent.
					try{
						initIntentDetail();
					}catch(Exception e){
					}
					// Travel starts right away with handler.post, while schedule, checklist and
					// hotel wait delayMilliseconds.
					if(actionId==TRAVEL_BUTTON_ID)
					{
						itemIntent.setClass(app, CategoryTabs.class);
						itemIntent.putExtra("privalia.TripSheet.General", "O");
						itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
						itemIntent.putExtra("privalia.TripSheet.edit", false);
						handler.post(runnable_startactivity);
					}
					else if(actionId==SCHEDULE_BUTTON_ID)
					{
						itemIntent.setClass(app, CategoryTabs.class);
						itemIntent.putExtra("privalia.TripSheet.General", "S");
						itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
						itemIntent.putExtra("privalia.TripSheet.edit", false);
						handler.postDelayed(runnable_startactivity, delayMilliseconds);
					}
					else if(actionId==CHECKLIST_BUTTON_ID)
					{
						itemIntent.setClass(app, CategoryTabs.class);
						itemIntent.putExtra("privalia.TripSheet.General", "C");
						itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
						itemIntent.putExtra("privalia.TripSheet.edit", false);
						handler.postDelayed(runnable_startactivity, delayMilliseconds);
					}
					else if(actionId==HOTEL_BUTTON_ID)
					{
						itemIntent.setClass(app, CategoryTabs.class);
						itemIntent.putExtra("privalia.TripSheet.General", "H");
						itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
						itemIntent.putExtra("privalia.TripSheet.edit", false);
						handler.postDelayed(runnable_startactivity, delayMilliseconds);
					}
					else if(actionId==DELETE_BUTTON_ID)
					{
						// The item delete goes through the confirmation dialog; itemName was set
						// by initItemDetail for the long-clicked row.
						deleteButtonClick=true;
						showDelete(itemName);
					}	
				}
				
				// Whatever action ran, the highlighted row is restored.
				clearBackgroundColor(indexOfChild);
			}
		});

		//set listnener for on dismiss event
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
					// Dismissing without a choice also clears the highlight and the date tag so
					// the next action starts clean.
					clearBackgroundColor(indexOfChild);
					tag=null;
			}
		});
	}
	
	/**
	 * Puts the row selector back on the highlighted row; index is a visible-child index, so a row
	 * scrolled out of view can make getChildAt return null, and then the exception is caught and
	 * indexOfChild keeps its value.
	 */
	private void clearBackgroundColor(short index)
	{
		if(index!=-1)
		{
			try{
			tripItemList.getChildAt(index).setBackgroundResource(R.drawable.triprow_selector);
			indexOfChild=-1;
			}catch(Exception e){}
		}
	}
	
	/**
	 * Makes the QuickAction items at positions 5 and 6 visible for child rows;
	 * showGroupActionItemOnly hides the same two.
	 */
	private void showChidActionItemOnly(){
		mQuickAction.setVisibility(5, View.VISIBLE);
		mQuickAction.setVisibility(6, View.VISIBLE);
	}
	private void showGroupActionItemOnly(){
		mQuickAction.setVisibility(5, View.GONE);
		mQuickAction.setVisibility(6, View.GONE);
	}
	
	/**
	 * Sizes the balloon to four button widths plus two padding dimensions and places it near the
	 * right edge, then builds its buttons and a fade-in animation.
	 */
	private void initBalloonView()
	{
		balloonView=new BalloonView(app,true);
		balloonView.setId(BALLOON_ID);
		final short toolparPanelWidth=(short)resources.getDimension(R.dimen.toolbar_width);
		final short balloonwidth=(short)((short)resources.getDimension(R.dimen.balloonView_value10)+(short)resources.getDimension(R.dimen.balloonView_value5));
		balloonParams=new RelativeLayout.LayoutParams((balloonView.balloonButtonWidth*4)+balloonwidth,balloonView.BALLOON_HEIGHT);
		// leftMargin = display width - balloon width + value5 - toolbar width/3; for example a 480
		// px display, 255 px balloon, value5 of 5 and 60 px toolbar give 480 - 255 + 5 - 20 = 210.
		balloonParams.leftMargin=(display.getWidth()-balloonParams.width)+(short)resources.getDimension(R.dimen.balloonView_value5)-(toolparPanelWidth/3);
		balloonView.setLayoutParams(balloonParams);
		initBalloonControls();
		
		animationSet=new AnimationSet(true);
		// Fades from fully transparent to fully opaque over 800 ms.
		Animation alphaAnimation=new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
	}
	
	private void initNavigationBar()
	{
		navbar=new NavigationBar(app,5);
		navbar.setTitle(tripName);
		navbar.setId(NAVBAR_ID);
		// Panels are added in the order add, contacts, package, each one toolbar width wide and as
		// tall as the bar.
		navigationPanelGroup=navbar.addPanelGroup(RelativeLayout.ALIGN_PARENT_RIGHT);
		final short toolparPanelWidth=(short)resources.getDimension(R.dimen.toolbar_width);
		final short addViewX=(short)resources.getDimension(R.dimen.toolbar_add_x);
		final short addViewY=(short)resources.getDimension(R.dimen.toolbar_add_y);
		addPanel=new ToolBarPanel(app,R.drawable.icon_add,addViewX,addViewY);
		navigationPanelGroup.addView(addPanel,toolparPanelWidth,LinearLayout.LayoutParams.FILL_PARENT);
		addPanel.setOnClickListener(this);
		final short contactX=(short)resources.getDimension(R.dimen.toolbar_contacts_x);
		final short contactY=(short)resources.getDimension(R.dimen.toolbar_contacts_y);
		// This panel also gets two color strings passed to ToolBarPanel.
		contactPanel=new ToolBarPanel(app,R.drawable.icon_contacts,contactX,contactY,"#945d31","#ad7d4a");
		navigationPanelGroup.addView(contactPanel,toolparPanelWidth,LinearLayout.LayoutParams.FILL_PARENT);
		contactPanel.setOnClickListener(this);
		packagePanel=new ToolBarPanel(app,R.drawable.icon_package);
		packagePanel.setOnClickListener(this);
		navigationPanelGroup.addView(packagePanel,toolparPanelWidth,LinearLayout.LayoutParams.FILL_PARENT);
		// The navigation bar is added last, once its panels are in place.
		container.addView(navbar);
	}	
	
	
	
	/**
	 * Prepares the alarm manager, the broadcast intent for AlarmReceiver and a reusable Calendar
	 * for setAlarm.
	 */
	private void initAlarmFunctions()
	{
		alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);
		alarmIntent=new Intent(this,AlarmReceiver.class);
		alarmTime=Calendar.getInstance();
	}
	
	/**
	 * Expands every group so each item is visible without tapping its group header.
	 */
	private void extendAllGroups()
	{
		short count=(short)adapter.getGroupCount();
		for(short i=0;i<count;i++)
			tripItemList.expandGroup(i);
	}
	
	/**
	 * Fixes groups left with no children: with any adapter flag set they get Grouptype HE;
	 * otherwise the first letter becomes N, so SN turns into NN and is deleted, while SE turns
	 * into NE and is updated. The list is then re-queried with the given filter and all groups are
	 * expanded.
	 */
	private void isGroupEmpty(boolean showall)
	{
		boolean modified=false;
		
		for(short i=0;i<adapter.getGroupCount();i++)
		{
			if(adapter.getChildrenCount(i)==0)
			{
				// Cursor row i must be adapter group i, which holds because the adapter was built
				// on this same cursor.
				cursor.moveToPosition(i);
				long rowid=cursor.getLong(cursor.getColumnIndex("_id"));
				String type=cursor.getString(cursor.getColumnIndex("Grouptype"));
				if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel)
				{
					dbAdapter.updateGroup(rowid,"HE");
				}
				else{
					//empty groups are deleted or their type is updated
					type="N"+type.charAt(1);
					if(type.equalsIgnoreCase("NN"))
						Log.v("Group deleted id", rowid+" - "+dbAdapter.deleteTripGroup(rowid));
					else
						Log.v("Group updated id", rowid+" - "+dbAdapter.updateGroup(rowid,type));
				}
				
				// The cursor is not re-queried inside the loop, so later positions still match the
				// groups just checked.
				modified=true;
			}
		}
		if(modified)
		{
			//refreshes the list after deleting an empty group
			//using the filter that is currently shown
			if(showall)
				showAllGroup();
			else
				refreshList();
		}
		
		extendAllGroups();
	}
	
	/**
	 * Re-queries the today-onward groups with the same choice as initView, closing the old cursor
	 * first, and updates the empty label.
	 */
	public void refreshList()
	{
		cursor.close();
		
		if(dbAdapter.travel || dbAdapter.schedule || dbAdapter.checklist || dbAdapter.hotel)
			cursor=dbAdapter.fetchTripItemGroupList(null,tripId,todayMilliseconds);
		else{
			where="(Trip_id = "+tripId+" and ItemGroup >= "+todayMilliseconds+")  and (Grouptype = 'SN' or Grouptype = 'SE')";
			cursor=dbAdapter.fetchTripItemGroupList(null,where);
		}
		
		adapter.changeCursor(cursor);
		showAndhideLabel((short)cursor.getCount());
	}
	
	/**
	 * Shows the contacts panel with its count as a space-padded label, or hides it and resets its
	 * value to 0 when the trip has no contacts.
	 */
	private void updateContactPanel()
	{
		final short contactcount=dbAdapter.getTotalContactCount(tripId);
		if(contactcount!=0){
			contactPanel.value=contactcount;
			contactPanel.label=" "+contactcount;
			contactPanel.setVisibility(View.VISIBLE);
		}
		else{
			contactPanel.value=0;
			contactPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows label if there are no items else hides the label
	 * @param count
	 */
	private void showAndhideLabel(short count)
	{
		// Shows the label only for a count of 0.
		if(count==0)
			labelView.setVisibility(View.VISIBLE);
		else
			labelView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Fills itemIntent for a return trip from the selected item: the stored ToLocation becomes the
	 * new from location and FromLocation the new to location.
	 */
	private void initTravelReturnInfo()
	{
		//from and to location are swapped for the return travel
		String[] column={"FromLocation","ToLocation","FromDate","ToDate"};
		Cursor cur=dbAdapter.fetchTripItemList(column,"_id = "+itemId,null);
		if(cur.moveToFirst())
		{
			itemIntent.putExtra("privalia.TripSheet.fromlocation",cur.getString(1));
			itemIntent.putExtra("privalia.TripSheet.tolocation",cur.getString(0));
			
			long startDateMillis=cur.getLong(2);
			long endDateMillis=cur.getLong(3);
			// An end date of 0 is treated as missing and sent as -1; otherwise the difference is
			// sent, for example an end 3,600,000 ms after the start gives 3600000.
			if(endDateMillis!=0)
			{
				long diff=endDateMillis-startDateMillis;
				itemIntent.putExtra("privalia.TripSheet.datedifference",diff);
			}
			else
				itemIntent.putExtra("privalia.TripSheet.datedifference",-1L);
		}
		
		cur.close();
	}
	
	/**
	 * Clears the three extras initTravelReturnInfo sets, so actions other than return do not
	 * receive them.
	 */
	private void removeReturnTravelInfo()
	{
		itemIntent.removeExtra("privalia.TripSheet.fromlocation");
		itemIntent.removeExtra("privalia.TripSheet.tolocation");
		itemIntent.removeExtra("privalia.TripSheet.datedifference");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the package panel badge each time the screen returns to the foreground.
		short count=dbAdapter.getUnCheckedItemsCount(tripId);
		if(count!=0 && count!=packagePanel.value)
		{
			packagePanel.value=count;
			// One-digit counts get a leading space and two-digit counts none, so 7 shows " 7" and
			// 42 shows "42"; for 100 or more the label keeps its old text.
			if(count < 10) packagePanel.label=" "+count; else if(count < 100)packagePanel.label=""+count;
			packagePanel.finished=false;
			packagePanel.invalidate();
		}
		else if(count==0)
		{
			// With no unchecked items, the panel is marked finished if the trip has package items
			// at all and reset to an empty badge if it has none.
			if(dbAdapter.getPackageItemsCount(tripId)!=0)
			{
				if(!packagePanel.finished)
				{
					packagePanel.finished=true;
					packagePanel.value=0;
					packagePanel.invalidate();
				}
			}
			else{
				packagePanel.finished=false;
				packagePanel.value=0;
				packagePanel.invalidate();
			}
		}
		// The contact count may have changed in another screen, so it is re-read here.
		updateContactPanel();
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	private void removeBalloonView()
	{
		// Removes the buttons before detaching the balloon, so the same button objects can be
		// added again later.
		balloonView.buttonLayout.removeAllViews();
		container.removeView(balloonView);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	    // Sets the window's pixel format to 32-bit RGBA.
	    this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the group cursor this activity owns; it is replaced, not reopened, elsewhere.
		cursor.close();
		resources=null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs updateGroup for this trip each time the screen leaves the foreground.
		dbAdapter.updateGroup(tripId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown runs for every key; the method reports true only for back when no
		// balloon view is attached, and false otherwise.
		boolean isNoBalloonWindow=false;
		super.onKeyDown(keyCode, event);
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// A back press with a balloon attached removes the balloon.
			if(container.findViewById(BALLOON_ID)==null)
				isNoBalloonWindow=true;
			else
				removeBalloonView();
		}
		else if(keyCode==KeyEvent.KEYCODE_MENU)
			removeBalloonView();
		
		return isNoBalloonWindow;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Deletes the selected item or the whole trip from the db.
	 */
	DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener(){
		// Item path: removes the item's checklist rows and then the item, re-queries with the
		// current filter, rechecks empty groups and redraws the contacts panel. Trip path: cancels
		// the trip's notification, deletes the trip and, only if the delete returns nonzero, shows
		// a toast, reports RESULT_OK and closes.
		public void onClick(DialogInterface dialog, int which) {
			//deletes the selected item, otherwise the whole trip
			if(deleteButtonClick)
			{
				Log.v("checklist items",""+dbAdapter.deleteAllCheckList(itemId));
				Log.v("item delete "," "+dbAdapter.deleteTripItemLISTFromId(itemId));
				if(showAll){
					showAllGroup();
					isGroupEmpty(true);
				}
				else{
					refreshList();
					isGroupEmpty(false);
				}
				updateContactPanel();
				contactPanel.invalidate();
			}
			else{
				app.cancelNotiificationAlert(tripId);
				if(dbAdapter.deleteTrip(tripId)!=0)
				{
					toast.setText(" Deleted ");
					toast.show();
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	};
	
	/**
	 * Reads the selected item's ItemType and FromLocation into the alarm intent, together with the
	 * item id, and schedules a broadcast to AlarmReceiver five seconds from now.
	 */
	private void setAlarm()
	{
		Cursor c=dbAdapter.fetchTripItemForId(itemId,childColumns);
		c.moveToFirst();
		alarmIntent.putExtra("privalia.TripSheet.General",c.getString(0));
		alarmIntent.putExtra("privalia.TripSheet.tripName",c.getString(1));
		c.close();
		
		alarmIntent.putExtra("privalia.TripSheet.tripId",itemId);
		alarmTime.setTimeInMillis(System.currentTimeMillis());
		alarmTime.add(Calendar.SECOND, 5);
		// The item id is the request code, so each item gets its own PendingIntent.
		pendingIntent=PendingIntent.getBroadcast(app,(int)itemId,alarmIntent,PendingIntent.FLAG_UPDATE_CURRENT|Intent.FILL_IN_DATA);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),pendingIntent);
	}
	
	private View.OnTouchListener touchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// For example a raw Y of 300 with a subtrahend of 40 stores 260.
			balloonPosition=((short)(event.getRawY()-subtrahend));
			return false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved trip edit updates the bar title and the name stored in editTrip, and RESULT_OK
		// is passed on to the caller so it can refresh its trip list.
		if(requestCode==EDITTRIP_REQUEST_CODE)
		{
			if(resultCode==RESULT_OK)
			{
				try{
				navbar.setTitle(data.getStringExtra("privalia.TripSheet.tripName"));
				//setting changed name for trip
				editTrip.putExtra("privalia.TripSheet.tripName", data.getStringExtra("privalia.TripSheet.tripName"));
				}catch(Exception e){}
				setResult(RESULT_OK);
			}
		}
		
		// Any RESULT_OK, from item, edit or settings screens, re-queries with the current filter
		// and rechecks empty groups.
		if(resultCode==RESULT_OK)
		{
			if(showAll){
				showAllGroup();
				isGroupEmpty(true);
			}
			else{
				refreshList();
				isGroupEmpty(false);
			}
		}
	}
	
	//TO REFRESH THE CONTENTS IN THE LIST AFTER ADDING A TRIP ITEM
	private Runnable runnable_startactivity=new Runnable() {
		
		@Override
		public void run() {
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
	};

	
	
	
	@Override
	public void onClick(View v) 
	{
		// Routes clicks from the three toolbar panels and the balloon buttons by comparing the
		// clicked view with the stored references.
		if(v==packagePanel)
		{
			tripPackage.putExtra("privalia.TripSheet.tripName", tripName);
			tripPackage.putExtra("privalia.TripSheet.tripId", tripId);
			startActivity(tripPackage);
		}
		else if(v==addPanel)
		{
			// Clears return-trip and group-date extras so the add popup starts without leftovers
			// from an earlier selection, then shows only the group actions.
			removeReturnTravelInfo();
			itemIntent.removeExtra("privalia.TripSheet.groupdate");
			itemIntent.removeExtra("privalia.TripSheet.startdateGMT");
			showGroupActionItemOnly();
			mQuickAction.showAsDropDown(v);
		}
		else if(v==contactPanel){
			tripContact.putExtra("privalia.TripSheet.tripId", tripId);
			startActivity(tripContact);
		}
		else if(v==travelButton)
		{
			// Balloon buttons start the item screen directly, without the handler delay the
			// QuickAction path uses.
			this.itemIntent.setClass(app, CategoryTabs.class);
			this.itemIntent.putExtra("privalia.TripSheet.General", "O");
			this.itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
			this.itemIntent.putExtra("privalia.TripSheet.edit", false);
			startActivityForResult(this.itemIntent, REQUEST_CODE);
		}
		else if(v==scheduleButton)
		{
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "S");
			itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
			itemIntent.putExtra("privalia.TripSheet.edit", false);
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else if(v==hotelButton)
		{
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "H");
			itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
			itemIntent.putExtra("privalia.TripSheet.edit", false);
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else if(v==checklistButton)
		{
			
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "C");
			itemIntent.putExtra("privalia.TripSheet.tripId", tripId);
			itemIntent.putExtra("privalia.TripSheet.edit", false);
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else if(v==deleteButton)
		{
			// Same item delete as the QuickAction delete, but the balloon is removed as well.
			deleteButtonClick=true;
			showDelete(itemName);
			removeBalloonView();
		}
		else if(v==alarmButton)
		{
			removeBalloonView();	
		}
	}
	/**
	 * Opens the clicked item for editing; the item's row id is put under the tripId key and its
	 * ItemType picks the screen's category.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		itemIntent.putExtra("privalia.TripSheet.tripId", id);
		itemIntent.putExtra("privalia.TripSheet.edit", true);
		
		// The row is read by id; moveToFirst is assumed to succeed for an item just shown in the
		// list.
		Cursor c=dbAdapter.fetchTripItemForId(id,childColumns);
		c.moveToFirst();
		String itemType=c.getString(c.getColumnIndex("ItemType"));
		String fromLocation=c.getString(c.getColumnIndex("FromLocation"));
		c.close();
		if(itemType.equalsIgnoreCase("S"))
		{
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "S");
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else if(itemType.equalsIgnoreCase("H"))
		{
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "H");
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else if(itemType.equalsIgnoreCase("C"))
		{
			itemIntent.setClass(app, CategoryTabs.class);
			itemIntent.putExtra("privalia.TripSheet.General", "C");
			// Only checklist items get FromLocation, passed under the tripName key.
			itemIntent.putExtra("privalia.TripSheet.tripName", fromLocation);
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		else
		{
			// Any item type other than S, H or C opens with category O.
			itemIntent.putExtra("privalia.TripSheet.General", "O");
			itemIntent.setClass(app, CategoryTabs.class);
			startActivityForResult(itemIntent, REQUEST_CODE);
		}
		return true;
	}

	/**
	 * Group rows are recognized by a group_Day tag; the group date from the group_month_week_view
	 * tag becomes both the group date and start date, and only group actions are offered. Child
	 * rows are highlighted and their id, date tag and type are read from row tags. Returning true
	 * consumes the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try{
			if(view.getTag(R.id.group_Day)!=null)
			{
				// No child row is highlighted for a group long-click, so nothing needs restoring
				// later.
				indexOfChild=-1;
				itemIntent.putExtra("privalia.TripSheet.groupdate", Long.parseLong(view.getTag(R.id.group_month_week_view).toString()));
				itemIntent.putExtra("privalia.TripSheet.startdateGMT", Long.parseLong(view.getTag(R.id.group_month_week_view).toString()));
				itemIntent.putExtra("privalia.TripSheet.timezoneid", app.timeZoneDefaultID);
				showGroupActionItemOnly();
			}	
			else
			{
				indexOfChild=((short)tripItemList.indexOfChild(view));
				
				view.setBackgroundColor(resources.getColor(R.color.lightwhite));
				itemId=Long.parseLong(view.getTag(R.id.child_icon).toString());
				tag=null;
				// Holds the child_info tag, which initIntentDetail compares with startdate to
				// choose start or end columns.
				tag=view.getTag(R.id.child_info).toString();
				showChidActionItemOnly();
				
				String itemType=view.getTag(R.id.child_time).toString();
				// Checklist, hotel and schedule items lose action item 6, leaving it only for
				// other types.
				if(itemType.equalsIgnoreCase("C") || itemType.equalsIgnoreCase("H") || itemType.equalsIgnoreCase("S"))
				{
					//hides action item 6 for checklist, hotel and schedule items
					mQuickAction.setVisibility(6, View.GONE);
				}
			}
			mQuickAction.show(view);
		}catch(Exception e)
		{
			// A missing tag or unparsable number only logs the message; the popup is then not
			// shown.
			Log.v("Exception  ", " "+e.getMessage());
		}
		return true;
	}
	
	/**
	 * Uses the start-date columns when tag is startdate and the end-date columns otherwise, then
	 * clears tag; a null tag throws before any change.
	 */
	private void initIntentDetail()
	{	
		if(tag.equalsIgnoreCase("startdate"))
			initItemDetail(true);
		else
			initItemDetail(false);
		tag=null;
	}
	

	private void initItemDetail(boolean isStart_date_available)
	{
		Cursor cur=null;
		// Both column sets keep the same order, name, date, GMT date, time zone, so the reads
		// below work for either.
		if(isStart_date_available){
			String[] column={"FromLocation","FromDate","startDateGMT","StartDateTimeZoneId"};
			cur=dbAdapter.fetchTripItemList(column,"_id = "+itemId,null);
		}
		else{
			String[] column={"FromLocation","ToDate","endDateGMT","EndDateTimeZoneId"};
			cur=dbAdapter.fetchTripItemList(column,"_id = "+itemId,null);
		}
		if(cur.moveToFirst())
		{
			itemName=null;
			itemName=cur.getString(0);
			long millis=cur.getLong(1);
			long groupMillis=cur.getLong(2);
			// The GMT column goes under startdateGMT and the local date under groupdate, matching
			// the group long-click keys.
			itemIntent.putExtra("privalia.TripSheet.startdateGMT",groupMillis);
			itemIntent.putExtra("privalia.TripSheet.groupdate",millis);
			itemIntent.putExtra("privalia.TripSheet.timezoneid",cur.getString(3));
		}
		// Closed whether or not a row was found; when none is found the intent and itemName keep
		// their earlier values.
		cur.close();
	}

	private void initBalloonControls()
	{
		// Every button is as wide as balloonButtonWidth and 5 px shorter, and each gets new params
		// because the RIGHT_OF rules are stored per params object.
		RelativeLayout.LayoutParams buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		
		travelButton=new BalloonButton(app,BarButtonType.Group_First);
		travelButton.setImageResource(R.drawable.icon_travel);
		travelButton.setId(TRAVEL_BUTTON_ID);
		travelButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		// The four group buttons chain left to right: travel, schedule, checklist, hotel.
		buttonparams.addRule(RelativeLayout.RIGHT_OF,TRAVEL_BUTTON_ID);
		scheduleButton=new BalloonButton(app,BarButtonType.Group_Middle);
		scheduleButton.setImageResource(R.drawable.icon_schedule_calendar);
		scheduleButton.setId(SCHEDULE_BUTTON_ID);
		scheduleButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		buttonparams.addRule(RelativeLayout.RIGHT_OF,SCHEDULE_BUTTON_ID);
		checklistButton=new BalloonButton(app,BarButtonType.Group_Middle);
		checklistButton.setImageResource(R.drawable.icon_checklistitem);
		checklistButton.setId(CHECKLIST_BUTTON_ID);
		checklistButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		buttonparams.addRule(RelativeLayout.RIGHT_OF,CHECKLIST_BUTTON_ID);
		hotelButton=new BalloonButton(app,BarButtonType.Group_Last);
		hotelButton.setImageResource(R.drawable.hotel);
		hotelButton.setId(HOTEL_BUTTON_ID);
		hotelButton.setLayoutParams(buttonparams);
		
		travelButton.setOnClickListener(this);
		scheduleButton.setOnClickListener(this);
		checklistButton.setOnClickListener(this);
		hotelButton.setOnClickListener(this);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		// The arrow, alarm and delete buttons form a second set, each with its own params.
		uparrowButton=new BalloonButton(app,BarButtonType.Group_First);
		uparrowButton.setId(UPARROW_BUTTON_ID);
		uparrowButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		buttonparams.addRule(RelativeLayout.RIGHT_OF,UPARROW_BUTTON_ID);
		downarrowButton=new BalloonButton(app,BarButtonType.Group_Middle);
		downarrowButton.setId(DOWNARROW_BUTTON_ID);
		downarrowButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		alarmButton=new BalloonButton(app,BarButtonType.Group_First);
		alarmButton.setId(ALARM_BUTTON_ID);
		alarmButton.setLayoutParams(buttonparams);
		
		buttonparams=new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,balloonView.balloonButtonWidth-5);
		deleteButton=new BalloonButton(app,BarButtonType.Single);
		deleteButton.setId(DELETE_BUTTON_ID);
		deleteButton.setLayoutParams(buttonparams);
		deleteButton.setImageResource(R.drawable.icon_delete);
		
		uparrowButton.setOnClickListener(this);
		downarrowButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Fills the balloon with the four group buttons; they must not already be in another parent,
	 * which removeBalloonView ensures by emptying buttonLayout.
	 */
	private void addBalloonViewGroup()
	{
		balloonView.buttonLayout.addView(travelButton);
		balloonView.buttonLayout.addView(scheduleButton);
		balloonView.buttonLayout.addView(checklistButton);
		balloonView.buttonLayout.addView(hotelButton);
	}
	
	/**
	 * Fills the balloon with only the delete button, the single action for a child item.
	 */
	private void addBalloonViewChild()
	{
		balloonView.buttonLayout.addView(deleteButton);
	}
	
	private void initLabelView()
	{
		// Fills the area below the navigation bar, in the same place as the list, so the centered
		// text shows over the empty list.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW,NAVBAR_ID);
		labelView=new TextView(app);
		labelView.setGravity(Gravity.CENTER);
		labelView.setLayoutParams(params);
		labelView.setText(Html.fromHtml("<b>No Travels,Schedules,<br/>Checklist,Hotel</b>"));
		container.addView(labelView);
	}
}
