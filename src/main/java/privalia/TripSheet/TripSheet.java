/*
 * Lists every trip from the database, ordered by "Startdate", in a ListView under a navigation
 * bar. Add launches NewTrip, and tapping a row opens TripItemList for that trip. A long press
 * records the row's id, title and child index, then shows a quick-action popup whose delete asks
 * for confirmation. deleteListener uses the recorded id to cancel that trip's alert, delete it and
 * re-query the list. After creation, a trip current at the present GMT time is opened at once, and
 * app.shutdown makes this screen finish when that trip screen returns. The cursor belongs to this
 * activity: it is closed when replaced and on destroy.
 */
package privalia.TripSheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import control.BarButtonType;

import database.DataBaseAdapter;

import adapter.TripListAdapter;

import panel.NavigationBar;
import panel.balloonView.BalloonButton;
import panel.balloonView.BalloonView;
import panel.balloonpopup.ActionItem;
import panel.balloonpopup.QuickAction;

import picker.ConfirmationDialog;

public class TripSheet extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	private RelativeLayout container = null;
	private Resources resources = null;
	private MyApplication app = null;
	private Intent newTrip = null;
	private Intent tripItemList = null;
	/**
	 * Id of the last long-pressed trip; deleteListener deletes this id.
	 */
	private long tripId = 0;
	/**
	 * Title of the last long-pressed trip, shown in the delete confirmation title.
	 */
	private String tripName = null;
	
	private Toast toast = null;
	
	/**
	 * Request code for TripItemList launches; onActivityResult never checks request codes, so any
	 * RESULT_OK refreshes the list.
	 */
	private final short REQUEST_CODE = 5;
	
	private TextView labelView = null;
	
	/**
	 * This used to display the navigation-bar containing the add-button at right.
	 */
	private NavigationBar navbar = null; 
	private final short NAVBAR_ID = 1;
	
	/**
	 * DatabaseAdapter class object used to fetch the list of existing trips form the database.
	 */
	private DataBaseAdapter dbAdapter = null;
	/**
	 * Cursor backing the adapter; newCursor swaps it for a fresh query.
	 */
	private Cursor cursor = null;

	/**
	 * Adapter used to show each Trip title and date on the Trips Activity.
	 */
	private TripListAdapter adapter = null;
	
	private ListView tripList = null;
	
	private BalloonView balloonView = null;
	private RelativeLayout.LayoutParams balloonParams = null;
	private final short BALLOON_ID = 150;
	/**
	 * balloonPosition is written on every touch. indexOfChild is the long-pressed row's index
	 * among the visible child views, not its adapter position.
	 */
	private short balloonPosition = 0, indexOfChild ;
	
	/**
	 * These buttons are the part of the BalloonView class.
	 */
	private BalloonButton uparrowButton = null;
	private BalloonButton downarrowButton = null;
	private BalloonButton deleteButton = null;
	
	/**
	 * IDs of the balloon buttons.
	 */
	private final short UPARROW_BUTTON_ID = 1;
	private final short DOWNARROW_BUTTON_ID = 2;
	private final short DELETE_BUTTON_ID = 3;
	
	private ActionItem actionItem_delete = null;
	private QuickAction mQuickAction = null;
	
	private MenuItem settingsMenuItem = null;
	private MenuItem aboutMenuItem = null;
	
	private final short SETTINGS_MENU_ID = 1;
	private final short ID_MENU_ABOUT = 2;
	
	private ConfirmationDialog confirmationDialog = null;
	private Intent settingsIntent = null;

	private AlertDialog aboutDialog = null;
	
	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		app = (MyApplication)getApplication();
		
		resources = getResources();
		
		toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);
		
		tripItemList = new Intent(app, TripItemList.class);
		
		// Field initializers run before onCreate, so deleteListener is already set when passed
		// here.
		confirmationDialog = new ConfirmationDialog(TripSheet.this, deleteListener);
		
		container = new RelativeLayout(app);
		setContentView(container);

		dbAdapter = app.getDataBaseAdapter();
		
		// Order matters: the list and label lay out below NAVBAR_ID, and initLabelView reads the
		// cursor that initList creates. The label is added last, so it draws over the list.
		initNavigationBar();
		initList();
		initBalloonPopUp();
		initBalloonView();
		initLabelView();
		
		settingsIntent = new Intent(app, Settings.class);
		
		balloonTopMargin = (short) resources.getDimension(R.dimen.balloonview_topmargin);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Looks up a trip current at the present GMT time; only exactly one match opens it, while
		// zero or several matches leave the list showing.
		Cursor currentTripCursor = dbAdapter.fetchCurrentTrip(app
				.getCurrentTimeInGMDMilliseconds());
		if (currentTripCursor.getCount() == 1) 
		{
			currentTripCursor.moveToFirst();
			tripItemList.putExtra("privalia.TripSheet.tripId",
					currentTripCursor.getLong(currentTripCursor
							.getColumnIndex("_id")));
			tripItemList
					.putExtra("privalia.TripSheet.tripName",
							currentTripCursor.getString(currentTripCursor
									.getColumnIndex("Title")));
			tripItemList.putExtra("privalia.TripSheet.edit", false);
			startActivityForResult(tripItemList, REQUEST_CODE);
			// Tells onActivityResult to finish this screen instead of refreshing when the
			// auto-opened trip returns.
			app.shutdown = true;
		}
		currentTripCursor.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		settingsMenuItem = menu.add(Menu.NONE, SETTINGS_MENU_ID, Menu.NONE, "Settings");
		settingsMenuItem.setIcon(android.R.drawable.ic_menu_preferences);
		
		aboutMenuItem = menu.add(Menu.NONE, ID_MENU_ABOUT, Menu.NONE, "About");
		aboutMenuItem.setIcon(android.R.drawable.ic_menu_info_details);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		case SETTINGS_MENU_ID:
			
			showSettings();
			
			break;
			
		case ID_MENU_ABOUT:
			
			showAbout();
			
			break;
			
		default:
			break;
		}

		// Returns true for every item, including unknown ids.
		return true;
	}
	
	private void showSettings()
	{
		startActivity(settingsIntent);
	}
	
	private void showAbout()
	{
		// The About dialog is built once on first use and reused afterwards.
		if(aboutDialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(TripSheet.this);
			builder.setTitle("About");
			builder.setPositiveButton("Ok", null);
			
			LayoutInflater inflater = LayoutInflater.from(TripSheet.this);

			View dialogView = inflater.inflate(R.layout.about_layout, null, false);
			
			TextView aboutText = (TextView) dialogView.findViewById(R.id.about_textView);
			
			aboutDialog = builder.create();
			aboutDialog.setCanceledOnTouchOutside(true);
			
			aboutDialog.setView(dialogView, 0, 0, 0, 0);
			String about = "<font color='#000000'>A product developed by Example Studio<br/></font>"
					+ "<a href='http://www.product.example'>Click here to Rate the Product</a><br/>";
			
			// LinkMovementMethod makes the anchor in the HTML text clickable.
			aboutText.setMovementMethod(LinkMovementMethod.getInstance());
			aboutText.setPadding(2, 2, 2, 2);
			aboutText.setText(Html.fromHtml(about));
		}
		
		aboutDialog.show();
	}
	
	/**
	 * initalizes the Navigation-Bar
	 */
	private void initNavigationBar()
	{
		navbar = new NavigationBar(app);
		navbar.setTitle("Trips");
		navbar.setId(NAVBAR_ID);
		navbar.addRightbarbutton("Add");
		container.addView(navbar);
		navbar.rightbarbutton.setOnClickListener(this);
	}
	
	private void initList()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, NAVBAR_ID);
		
		tripList = new ListView(app);
		tripList.setBackgroundColor(Color.WHITE);
		container.addView(tripList, params);
		
		cursor = dbAdapter.fetchAllTrips("Startdate");
		adapter = new TripListAdapter(app, cursor);
		tripList.setAdapter(adapter);
		// Both gradient colours are the same, so the divider is a plain 1-pixel light gray line.
		tripList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0xffCCCCCC, 0xffCCCCCC }));
		tripList.setDividerHeight(1);
		tripList.setOnItemClickListener(this);
		tripList.setOnItemLongClickListener(this);
		tripList.setOnTouchListener(touchListener);
	}

	/**
	 * Inital BallonPopup
	 */
	private void initBalloonPopUp()
	{			
		actionItem_delete = new ActionItem(DELETE_BUTTON_ID, resources.getDrawable(R.drawable.icon_delete));
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(actionItem_delete);
		
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{			
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{				
				if(actionId == DELETE_BUTTON_ID)
				{
					confirmationDialog.setTitle("Are you want to delete-"+tripName+"?");
					confirmationDialog.show();
					// The popup covers the row, so its highlight is restored as soon as delete is
					// chosen.
					clearBackgroundColor(indexOfChild);
				}
			}
		});
		
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener()
		{			
			public void onDismiss()
			{
				clearBackgroundColor(indexOfChild);
			}
		});	
	}
	
	/**
	 * index is a visible-child index. If that row has scrolled off, getChildAt yields null, the
	 * exception is swallowed and nothing changes.
	 */
	private void clearBackgroundColor(short index)
	{
		try
		{
			tripList.getChildAt(index).setBackgroundResource(R.drawable.triprow_selector);
		}
		catch(Exception e)
		{}
	}
	
	private void initBalloonView()
	{
		balloonView = new BalloonView(app,false);
		balloonView.setId(BALLOON_ID );
		// Sized four balloon buttons wide.
		balloonParams = new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth* 4, balloonView.BALLOON_HEIGHT);
		balloonParams.leftMargin = (short) resources.getDimension(R.dimen.balloonview_leftmargin_triplist);
		balloonParams.topMargin = BALLOON_ID;
		balloonView.setLayoutParams(balloonParams);
		
		initBalloonControls();
	}
	
	private void initBalloonControls()
	{	
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				balloonView.balloonButtonWidth, balloonView.balloonButtonWidth - 5);
		
		// Initializing delete Button
		deleteButton = new BalloonButton(app, BarButtonType.Single);
		deleteButton.setImageResource(R.drawable.icon_delete);
		deleteButton.setId(DELETE_BUTTON_ID);
		deleteButton.setLayoutParams(params);
		balloonView.buttonLayout.addView(deleteButton);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * Closes the old cursor, runs the same query again, hands the new cursor to the adapter, then
	 * updates the "No Trips" label from the new row count.
	 */
	private void newCursor()
	{
		cursor.close();
		cursor = dbAdapter.fetchAllTrips("Startdate");
		adapter.changeCursor(cursor);
		showAndhideLabel((short) cursor.getCount());
	}
	
	private void showAndhideLabel(short count)
  	{
  		if(count == 0)
  			labelView.setVisibility(View.VISIBLE);
  		else
  			labelView.setVisibility(View.INVISIBLE);
  	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns true only when no balloon is attached. With a balloon showing, Back removes
		// it and returns false, and so does Menu.
		super.onKeyDown(keyCode, event);

		boolean returnCode = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (container.findViewById(BALLOON_ID) == null)
			{
				returnCode = true;
			} 
			else
			{
				removeBalloonView();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			removeBalloonView();
		}
		return returnCode;
	}
	
	private void removeBalloonView()
	{
		// Called even when the balloon is not attached, for example from onPause.
		container.removeView(balloonView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		removeBalloonView();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cursor.close();
	}

	@Override
	public void onClick(View v)
	{
		// Buttons are told apart by reference, so navbar and deleteButton must already exist.
		if(v == navbar.rightbarbutton)
		{
			if(newTrip == null)
			{
				newTrip = new Intent(app, NewTrip.class);
			}
			
			// This code differs from REQUEST_CODE, but onActivityResult ignores it, so a RESULT_OK
			// from NewTrip also refreshes the list.
			short requestcode = 2;
			startActivityForResult(newTrip, requestcode);
		}
		else if(v == deleteButton)
		{
			confirmationDialog.setTitle("Are u want to Delete-"+tripName+"?");
			confirmationDialog.show();
			
			removeBalloonView();
		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			short value = (short) resources.getDimension(R.dimen.balloonview_subtractvalue);
			// Stores the touch's raw screen Y minus a dimension offset; a touch at 400 with an
			// offset of 100 gives 300. Returning false lets the list still scroll and receive
			// clicks.
			balloonPosition = (short) (event.getRawY() - value);
			
			return false;
		}
	};
	
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener()
	{	
		public void onClick(DialogInterface dialog, int which) 
		{
			// The trip's alert is cancelled before the delete. The toast and list refresh happen
			// only when deleteTrip reports a nonzero count.
			app.cancelNotiificationAlert(tripId);
			
			if (dbAdapter.deleteTrip(tripId) != 0) 
			{
				toast.setText("Deleted");
				toast.show();
				newCursor();
			}
		}
	};
	
	private short balloonTopMargin = 0;
	
	public void onItemClick(AdapterView<?> av, View view, int pos, long id)
	{
		// Turns the tapped view into its adapter position and reads that row. If the move fails,
		// nothing is launched.
		if(cursor.moveToPosition(tripList.getPositionForView(view)))
		{
			// The same intent object is reused, so every launch overwrites the id, title and edit
			// extras.
			tripItemList.putExtra("privalia.TripSheet.tripId",cursor.getLong(cursor.getColumnIndex("_id")));
			tripItemList.putExtra("privalia.TripSheet.tripName",cursor.getString(cursor.getColumnIndex("Title")));
			tripItemList.putExtra("privalia.TripSheet.edit", false);
			
			startActivityForResult(tripItemList, REQUEST_CODE);
		}
	}
	
	public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) 
	{		
		// The child index is used later to restore this row's background when the popup closes.
		indexOfChild = (short) tripList.indexOfChild(view);
		
        mQuickAction.show(view);
		
        view.setBackgroundColor(resources.getColor(R.color.lightwhite));
		
		// Uses the adapter's row id for the trip; the title comes from the cursor row under the
		// view.
		this.tripId = id;
		
		if(cursor.moveToPosition(tripList.getPositionForView(view)))
		{
			this.tripName = cursor.getString(cursor.getColumnIndex("Title"));
		}
	
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// When shutdown is set, the returning screen was the auto-opened current trip. The flag is
		// cleared and this activity finishes instead of refreshing.
		if(app.shutdown == false)
		{
			if(resultCode == RESULT_OK)
				newCursor();	
		}
		else
		{
			app.shutdown = false;
			finish();
		}
	}

	private void initLabelView()
	{		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, NAVBAR_ID);
		
		labelView = new TextView(app);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		labelView.setLayoutParams(params);
		labelView.setText(Html.fromHtml("<b>No Trips</b>"));
		container.addView(labelView);

		// Sets the initial label visibility from the first query's row count.
		showAndhideLabel((short) cursor.getCount());
	}
}
