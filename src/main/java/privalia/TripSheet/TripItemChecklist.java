/*
 * Creates or edits one checklist, stored as a trip item row with ItemType "C", and manages the
 * task rows that belong to it. A ViewFlipper holds two pages: a details form (the name plus start
 * and end dates, inside scrollView) and a task page (an entry box above a ListView). In add mode
 * the form comes first, and Next inserts the row, keeps its id in rowId, attaches the task adapter
 * and flips to the task page. In edit mode the intent supplies rowId, the row is copied into
 * `values`, and the task page comes first. The `values` mirror, rowId, tripId, the click flags and
 * `edit`/itemId are shared by the dialogs, menus and list callbacks, which decide together what is
 * saved.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import control.BarButtonType;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;

import database.DataBaseAdapter;

import general.Info;

import adapter.ChecklistAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import panel.BackgroundView;
import panel.Cell;
import panel.HeaderView;
import panel.NavigationBar;
import panel.ToolBar;
import panel.balloonView.BalloonButton;
import panel.balloonView.BalloonView;

import picker.ConfirmationDialog;
import picker.DateTimePicker;
import picker.InputBoxPicker;

public class TripItemChecklist extends Activity implements OnClickListener, OnItemLongClickListener
{
	private RelativeLayout parent = null;
	private BackgroundView container = null;
	private LinearLayout topContainer = null,checkListContainer = null;
	private ScrollView scrollView = null;
	private ViewFlipper flipper = null;
	private NavigationBar navbar = null;
	private MyApplication app = null;
	private DataBaseAdapter dbAdapter = null;
	private ListView checkList = null;
	private Intent extra = null;
	/**
	 * An intent without the edit extra is treated as add mode by every check in this class.
	 */
	private final boolean  EDITKEY_DEFAULTVALUE =  false;
	/**
	 * rowId is 0 until Next or Save inserts the checklist in add mode; in edit mode it comes from
	 * the intent, which gives -1 when the extra is absent.
	 */
	private long tripId = 0,rowId = 0;
	private short screenWidth = 0,screenHeight = 0;
	private RelativeLayout.LayoutParams textLabelParams = null;
	/**
	 * Records which form cell opened the shared input or date dialog, so `listener` knows which
	 * display method should take the result. Each cell click sets its own flag and clears the
	 * others.
	 */
	private boolean nameClick=false,notesClick=false,startdateClick=false,enddateClick=false;
	private Toast toast = null;
	private ArrayList<ContentValues> contactsList = null;
	private Cursor cursor = null, checkListCursor = null;
	private ChecklistAdapter adapter = null;
	/**
	 * `values` mirrors the checklist's trip item columns: FromLocation holds the name, Description
	 * the notes, and FromDate and ToDate hold milliseconds, where 0 means unset. checkListValues
	 * is scratch space for one task row and is cleared before each insert or update.
	 */
	private ContentValues values = new ContentValues(),checkListValues = new ContentValues();
	/**
	 * `edit` becomes true after a long-press, so Done in the entry box updates task itemId instead
	 * of inserting. deleteButtonClick tells deleteListener whether to delete one task or the whole
	 * checklist.
	 */
	private boolean edit = false,deleteButtonClick = false;
	private long itemId = 0;
	private String[] itemNameColumn = new String[] {"Task"};
	private ListView listView = null;
	private InputMethodManager mgr = null;
	private ToolBar toolBar = null;
	private Intent notesIntent=null, contactsIntent = null;
	private LinearLayout newItemPanel = null;
	private Cell newItemCell = null;
	private EditText newItem = null;
	private EditText editName= null, editNotes = null;
	private RelativeLayout cellGroup = null;
	private Cell checklistNameCell = null, checklistNotesCell = null,checklistStartDateCell = null,checklistEndDateCell   = null;
	/**
	 * Cell ids are used as RelativeLayout BELOW anchors, so each cell's position depends on these
	 * ids staying unique within cellGroup.
	 */
	private final short NAME_CELL_ID = 1,NOTES_CELL_ID = 2,STARTDATE_CELL_ID = 3,ENDDATE_CELL_ID = 4,NAME_LABEL_ID = 51,NOTES_LABEL_ID = 52,STARTDATE_LABEL_ID = 53,ENDDATE_LABEL_ID = 54,HEADER1_ID = 101;
	private Button nextBarButton = null,saveBarButton = null;
	private final short NEXT_BARBUTTON_ID  = 1,SAVE_BARBUTTON_ID = 2;
	private MenuItem editMenuItem = null,deleteMenuItem = null;
	private final short EDIT_MENU_ID = 1 ,DELETE_MENU_ID= 2;
	private BalloonView balloonView = null;
	private BalloonButton editButton = null,deleteButton = null;
	/**
	 * BALLOON_ID lets onKeyDown find out whether the balloon is currently attached to parent.
	 */
	private final short EDIT_BALLOON_BUTTON_ID  = 1,DELETE_BALLOON_BUTTON_ID= 2,BALLOON_ID = 150;
	private RelativeLayout.LayoutParams balloonParams = null;
	/**
	 * Set on every list touch, then adjusted in onItemLongClick to become the balloon's top
	 * margin.
	 */
	private short balloonPosition = 0;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run()
		{
			removeBalloonView();
		}
	};
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Formats dates with English month abbreviations and a 12-hour clock with an AM/PM marker,
	 * whatever the device locale is.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("dd MMM yyy hh:mm aa",Locale.ENGLISH);
	private DateTimePicker datetimePicker = null;
	private InputBoxPicker inputPicker = null;
	private ConfirmationDialog confirmationDialog = null;
	/**
	 * Shared by the date-time picker and the input box. The `which` button index is not examined;
	 * the click flags alone choose which value is copied from the dialog into `values` and the
	 * form labels.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) 
		{
			if(nameClick)
				displayName();
			
			else if(notesClick)
				displayNotes();
			
			else if(startdateClick)
				displayStartDate();
			
			else if(enddateClick)
				displayEndDate();
		}
	};
	/**
	 * The single-task path deletes itemId and then requeries the list. The whole-checklist path
	 * deletes every task of rowId before the trip item row itself, then returns RESULT_OK and
	 * closes the screen.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			if(deleteButtonClick)
			{
				Log.v("checklist item deleted  ", ""+dbAdapter.deleteCheckListItem(itemId));
				newCheckListCursor();
			}
			
			else
			{
				Log.v("Number of Check list", ""+dbAdapter.deleteAllCheckList(rowId));
				dbAdapter.deleteTripItemLISTFromId(rowId);
				ok();
			}
		}
	};

	/**
	 * Order matters here: the navigation bar, flipper and task page need topContainer, and
	 * fillData writes into the name and date cells, so those panels must be built before it runs.
	 * Within the flipper, the first child added is the page shown first.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
        dbAdapter = app.getDataBaseAdapter();
        extra = getIntent();
        tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
        contactsList = new ArrayList<ContentValues>();
	    toast = Toast.makeText(app, "", Toast.LENGTH_LONG);
	    contactsIntent = new Intent(app, TripContacts.class);
		notesIntent = new Intent(app, TripNotes.class);
		mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		datetimePicker = new DateTimePicker(TripItemChecklist.this,listener,null);
		inputPicker = new InputBoxPicker(TripItemChecklist.this,listener);
		confirmationDialog = new ConfirmationDialog(TripItemChecklist.this,deleteListener);
		Display display = getWindowManager().getDefaultDisplay();
		// Screen size is truncated to short; it only feeds layout widths and the title length.
		screenWidth = (short) display.getWidth();
		screenHeight = (short) display.getHeight();
		parent = new RelativeLayout(app);
		parent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setContentView(parent);
		container = new BackgroundView(app ,screenWidth ,screenHeight);
		parent.addView(container);
		// Labels take a quarter of the screen width; for example, a width of 480 gives 120-pixel
		// labels.
		textLabelParams = new RelativeLayout.LayoutParams((screenWidth/4),ViewGroup.LayoutParams.FILL_PARENT);
		topContainer = new LinearLayout(app);
        topContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams p =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        topContainer.setLayoutParams(p);
        container.addView(topContainer);
        initNavigationBar();
		initFlipper();
		initCheckList();
		scrollView = new ScrollView(app);
		cellGroup = new RelativeLayout(app);
		cellGroup.setPadding(7,7,7,7);
		scrollView.addView(cellGroup,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE))
		{
			initNamePanel(false);
			initDatePanel();
			rowId = extra.getLongExtra("privalia.TripSheet.checklist", -1);
			String[] columns ={"FromLocation","Description","FromDate","ToDate","Trip_id" };
			// The requested columns come back in this order, and fillData reads them by position:
			// 0 name, 1 description, 2 FromDate, 3 ToDate, 4 Trip_id.
			cursor = dbAdapter.fetchTripItemForId(rowId,columns);
			cursor.moveToFirst();
			fillData();
			// Edit mode opens on the task list; the Edit menu item flips to the form.
			flipper.addView(checkListContainer,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			flipper.addView(scrollView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			navbar.setTitle(extra.getStringExtra("privalia.TripSheet.tripName"));
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		else
		{
			initNamePanel(true);
			initDatePanel();
			// Seeds every column with a blank default, so the later getAsLong calls on FromDate
			// and ToDate see 0 rather than a missing key.
			initialize();
			flipper.addView(scrollView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			// Add mode opens on the form, because tasks need a saved rowId first.
			flipper.addView(checkListContainer,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}
		initToolBar();
	    // The balloon is only configured here; onItemLongClick attaches it to parent.
	    initBalloonView();
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		boolean res = false;
		// The menu exists only in edit mode; returning false in add mode means no menu is shown.
		if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE))
		{
			editMenuItem = menu.add(Menu.NONE, EDIT_MENU_ID, Menu.NONE, "Edit");
		  	editMenuItem.setIcon(android.R.drawable.ic_menu_edit);
		  	deleteMenuItem = menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete");
		  	deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
		  	res=true;
		}
	  	return res;
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) 
    {
    	boolean res = super.onPrepareOptionsMenu(menu);
    	// Edit is hidden while the form is already showing; Delete stays available on both pages.
    	if(flipper.getCurrentView() == scrollView)
    	{
    		editMenuItem.setVisible(false);
    		res = true;
    	}
    	else
    	{
    		editMenuItem.setVisible(true);
			res = true;
    	}
    	
        return res;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	 	 boolean flag = true;
    	 switch(item.getItemId())
		 {
		 	// Renaming the button to "Save" is what makes onClick call updateCheckList rather than
		 	// finish, because onClick tests the first character.
		 	case EDIT_MENU_ID:	 			navbar.rightbarbutton.setText("Save");
		 								flipper.showNext();
		 								flag = true;
		 								break;
		 								
		 	// Clearing the flag makes deleteListener remove the whole checklist and its tasks.
		 	case DELETE_MENU_ID:	deleteButtonClick = false;
										showDelete(values.getAsString("FromLocation"));
										flag = true;
										break;
		 
			default:		break;
		  }
		return flag;
	}
	
	/**
	 * Returns false after flipping from the form back to the task list, so the back key is
	 * consumed. It returns true when the list is already showing. The title and "Done" label are
	 * restored so the right button closes the screen again.
	 */
	private boolean showPrevious()
	{
		boolean isFirstStage = true;
		if(flipper.getCurrentView() == scrollView)
		{
			navbar.setTitle(""+values.getAsString("FromLocation"));
			navbar.rightbarbutton.setText("Done");
			flipper.showPrevious();
			isFirstStage = false;
		}
		return isFirstStage;
	}
	
	/**
	 * Only asks for confirmation; what gets deleted depends on deleteButtonClick, which the caller
	 * sets beforehand.
	 */
	private void showDelete(String value)
	{
		confirmationDialog.setTitle("Are u want to Delete - "+value+"?");
		confirmationDialog.show();
	}
	
	/**
	 * super is called first for every key. BACK has three outcomes in priority order: it closes an
	 * open balloon and cancels the pending task edit, it flips back from the form in edit mode, or
	 * otherwise it returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = true;
		super.onKeyDown(keyCode, event);
		switch (keyCode)
		{
			
			case KeyEvent.KEYCODE_MENU:				flag = false;
													break;
									   

			case KeyEvent.KEYCODE_BACK:				if(parent.findViewById(BALLOON_ID) != null)
													{
														flag = false;
														edit=false;
														removeBalloonView();
													}
													else if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE))
													{
														flag = showPrevious();
													}
													break;
		}
		return flag;
	}
	
	protected void onPause()
	{
		super.onPause();
		// Detaching the balloon on pause keeps a stale balloon from still showing when the screen
		// is resumed.
		removeBalloonView();
	}
	
	private void initNavigationBar()
	{
		navbar = new NavigationBar(app);
		// Integer division; for example, a width of 480 gives 480/3 = 160, then 160/10 = 16.
		navbar.setMaxLength((short) (((screenWidth/3)/10)));
		navbar.setTitle("CheckList");
		// Edit mode shows a single Done button; add mode shows a Next/Save group, which
		// showNextButtonAction later swaps for Done.
		if(extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE))
		{
			navbar.addRightbarbutton("Done");
			navbar.rightbarbutton.setOnClickListener(this);
		}
		else
		{
			navbar.addBarButtonGroup(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextBarButton = navbar.addToGroup(BarButtonType.Group_First, "Next", NEXT_BARBUTTON_ID);
			saveBarButton = navbar.addToGroup(BarButtonType.Group_Last, "Save", SAVE_BARBUTTON_ID);
			nextBarButton.setOnClickListener(this);
			saveBarButton.setOnClickListener(this);
		}
		topContainer.addView(navbar);
	}
	
	private void initFlipper()
	{
		
		flipper = new ViewFlipper(app);
		topContainer.addView(flipper , LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,   android.R.anim.fade_in) ); 
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out) );
	}

	private void initCheckList()
	{
		checkListContainer = new LinearLayout(app);
		checkListContainer.setOrientation(LinearLayout.VERTICAL);
		/*Entry Panel*/
		initNewItemPanel();
		/*The list*/
		listView = new ListView(app);
		checkListContainer.addView(listView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(Color.WHITE);
		// The touch listener only records the finger position; the long-click handler then uses it
		// to place the balloon.
		listView.setOnTouchListener(onTouchListener);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.LTGRAY, Color.LTGRAY}));
		listView.setDividerHeight(1);
	}
	
	private void initAdapter()
	{
		// Needs a saved rowId; it queries the task rows that belong to tripId and this checklist.
		checkListCursor = dbAdapter.fetchAllChecklist(tripId,rowId, null);
		adapter = new ChecklistAdapter(app, checkListCursor,dbAdapter);
		listView.setAdapter(adapter);
	}
	
	private void initialize()
	{
		// ItemType "C" marks the trip item as a checklist.
		values.put("ItemType", "C");
		values.put("Trip_id", tripId);
		values.put("FromLocation", "");
		values.put("Description", "");
		values.put("FromDate", 0);
		values.put("ToDate", 0);
	}

	private void fillData()
	{
		values.put("FromLocation", cursor.getString(0));
		values.put("Description", cursor.getString(1));
		values.put("FromDate",cursor.getLong(2));
		values.put("ToDate", cursor.getLong(3));
		// tripId is replaced by the row's own trip, so tasks and contacts use the trip stored on
		// the row.
		tripId = cursor.getLong(4);
		checklistNameCell.detailText.setText(cursor.getString(0));
		long millis = cursor.getLong(2);
		// A stored 0 means no date was set, so the label is left blank.
		if(millis != 0)
			checklistStartDateCell.detailText.setText(format.format(cursor.getLong(2)));
		if(cursor.getLong(3) != 0)
			checklistEndDateCell.detailText.setText(format.format(cursor.getLong(3)));
		// The cursor is closed once its values have been copied into `values` and the labels.
		cursor.close();
		initAdapter();
	}
	
	/**********************Edit Delete balloonview**********************/
	
	private void initBalloonView()
	{
		balloonView = new BalloonView(app,false);
		balloonView.setId(BALLOON_ID);
		// The balloon is 150 by BALLOON_HEIGHT with a fixed left margin of 50; only topMargin
		// changes per long-press.
		balloonParams = new RelativeLayout.LayoutParams(150, balloonView.BALLOON_HEIGHT);
		balloonParams.leftMargin = 50;
		balloonView.setLayoutParams(balloonParams);
		initBalloonControls();
	}
	
	private void initBalloonControls()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 45);
		editButton = new BalloonButton(app, BarButtonType.Group_First);
		editButton.setId(EDIT_BALLOON_BUTTON_ID);
		balloonView.buttonLayout.addView(editButton, params);
		
		params = new RelativeLayout.LayoutParams(50, 45);
		// Places the delete button to the right of the edit button through the edit button's id.
		params.addRule(RelativeLayout.RIGHT_OF,EDIT_BALLOON_BUTTON_ID);
		deleteButton = new BalloonButton(app, BarButtonType.Group_Last);
		deleteButton.setImageResource(R.drawable.icon_delete);
		deleteButton.setId(DELETE_BALLOON_BUTTON_ID);
		balloonView.buttonLayout.addView(deleteButton, params);
		
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	private void removeBalloonView()
	{
		// ViewGroup.removeView has no effect when the balloon is not a child, so callers may call
		// this at any time.
		parent.removeView(balloonView);
	}
	
	//----------------------------------> LIST VIEW
	private void newCheckListCursor()
	{ 
		// Requires adapter and checkListCursor to exist already, meaning initAdapter has run. It
		// requeries and hands the fresh cursor to the adapter so the list redraws.
		checkListCursor.close();
		checkListCursor = dbAdapter.fetchAllChecklist(tripId,rowId, null);
		adapter.changeCursor(checkListCursor);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// The cursor is still null if the adapter was never created, as in add mode before Next.
		if(checkListCursor != null)
			checkListCursor.close();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    try
		{
		    // Request code 5 comes from showNotes and 6 from showContacts. Notes are written to
		    // the database at once only when the task page is showing; otherwise they wait in
		    // `values`. If the child returns no data, the call on data throws and the catch
		    // ignores it, leaving `values` unchanged.
		    if(requestCode == Info.NOTES_REQUEST_CODE)
            {
            	values.put("Description", data.getStringExtra("privalia.TripSheet.Notes"));
            	if(flipper.getCurrentView() == checkListContainer)
            		Log.v("notes",""+dbAdapter.updateTripItems(values, rowId) );
            }
            else if(requestCode == Info.CONTACT_REQUEST_CODE)
            {
        		Log.v("name ",""+data.getStringExtra("privalia.TripSheet.ContactName"));
        		Log.v("no",""+data.getStringExtra("privalia.TripSheet.ContactPhone"));
        		Log.v("notes",""+data.getStringExtra("privalia.TripSheet.ContactNotes"));
        		ContentValues contactValues = new ContentValues();
        		contactValues.put("Trip_id", tripId);
        		contactValues.put("contactName", data.getStringExtra("privalia.TripSheet.ContactName"));
        		contactValues.put("contactPhone", data.getStringExtra("privalia.TripSheet.ContactPhone"));
        		contactValues.put("contactNotes", data.getStringExtra("privalia.TripSheet.ContactNotes"));
        		// Contacts returned here are collected in contactsList; this class writes nothing
        		// from that list to the database.
        		contactsList.add(contactValues);
            }
		}
		catch (Exception e)
		{
	
		}
	}
	
/**********************Edit Delete balloonview********************/
	
	private OnTouchListener onTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Stores the raw screen y offset by 120. Returning false lets the list keep handling
			// the touch, so the long-click still fires.
			balloonPosition = (short) (event.getRawY() - 120);
			return false;
		}
	};
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) 
	{
		removeBalloonView();
		// The row view's tag must hold a numeric string. For example, a touch at raw y 400 gives
		// 280, and a tag of "20" then gives a top margin of 260. The compound assignment casts the
		// float result back to short.
		balloonPosition -= Float.parseFloat(view.getTag().toString());
		balloonParams.topMargin = balloonPosition;
		balloonView.requestLayout();
		// The earlier removeBalloonView call matters: adding a view that already has a parent
		// throws.
		parent.addView(balloonView);
		balloonView.startButtonAnimation();
		edit = true;
		itemId = id;
		// Returning true consumes the long-press, so no ordinary item click follows.
		return true;
	}
	
	public void onClick(View v) 
	{
		if (v == navbar.leftbarbutton)
		{
			finish();
		} 
		else if (v == navbar.rightbarbutton)
		{
			// The label is "Save" only after the Edit menu item renamed it; any other label
			// ("Done") closes the screen.
			if(navbar.rightbarbutton.getText().charAt(0) == 'S')
				updateCheckList();
			else
				finish();
		} 
		else if(v == checklistNameCell)
		{
			nameClick = true;
			startdateClick = false;
			enddateClick = false;
			// The column key tells showInputBox which entry of `values` to prefill the dialog
			// with.
			showInputBox("Name", "FromLocation");
			
		}
		else if(v == checklistNotesCell)
		{
			
		}
		else if(v == checklistStartDateCell)
		{
			startdateClick = true;
			nameClick =  false;
			notesClick = false;
			enddateClick = false;
			showPicker("Start Date","FromDate");
		}
		else if(v == checklistEndDateCell)
		{
			enddateClick = true;
			nameClick =  false;
			notesClick = false;
			startdateClick = false;
			showPicker("End Date","ToDate");
		}
		/*******************BarButton******************/
		else if(v == saveBarButton)
		{
			saveCheckList();
			// As with Next, the screen closes only once a row was inserted.
			if(rowId != 0 && rowId != -1)
				ok();
		}
		else if(v == nextBarButton)
		{
			saveCheckList();
			Log.v("Row id",""+rowId);
			// rowId stays 0 when validation rejected an empty name, so the flip happens only after
			// a row was actually inserted.
			if(rowId != 0 && rowId != -1)
			{
				initAdapter();
				showNextButtonAction();
			}
		}
		/*******************BalloonButton****************/
		else if(v == editButton)
		{
			showEdit();
		}
		else if(v == deleteButton)
		{
			// Setting this flag makes the confirmation delete only itemId; the balloon is removed
			// at once while the dialog stays open, and the long-press edit is dropped so the entry
			// box adds a new task again.
			deleteButtonClick = true;
			edit = false;
			showDelete(getName());
			removeBalloonView();
		}
	}
	
	private void showNextButtonAction()
	{
		
		flipper.showNext();
		// Changing the activity's own intent makes the later edit-mode checks (back key, contacts)
		// treat this screen as editing the just-saved checklist.
		extra.putExtra("privalia.TripSheet.edit", true);
		navbar.removeView(navbar.buttonGroup);
		navbar.addRightbarbutton("Done");
		navbar.rightbarbutton.setOnClickListener(this);
		// A result is set now because the row already exists, even if the user leaves without
		// pressing Save.
		setResult(RESULT_OK);
		
	}
	
	/**
	 * `edit` is still true from the long-press, so pressing Done in the entry box updates the task
	 * instead of adding a new one.
	 */
	private void showEdit()
	{
		newItem.setText(getName());
		showKeyBoard();
		removeBalloonView();
	}
	
	/**
	 * Returns "" when the task row is not found; the cursor is closed on both branches.
	 */
	private String getName()
	{
		String name = "";
		Cursor cur = dbAdapter.fetchCheckListItem(itemNameColumn, itemId);
		if(cur.moveToFirst())
		{
			name = cur.getString(0);
			cur.close();
		}
		else
			cur.close();
		return name;
	}
	
	private void showKeyBoard()
	{
		newItem.requestFocus();
		mgr.showSoftInput(newItem, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void hideKeyBoard()
	{
		
	}
	
	private void updateCheckListItem()
	{
		// Blank or whitespace-only text is ignored.
		String itemName = newItem.getText().toString().trim();
		if(!itemName.equalsIgnoreCase(""))
		{
			checkListValues.clear();
			checkListValues.put("Task", itemName);
			// `edit` is cleared and the box emptied only when at least one row changed; otherwise
			// the edit stays pending.
			if(dbAdapter.updateChecklistItem(checkListValues, "_id = "+itemId) != 0)
			{
				newCheckListCursor();
				edit = false;
				newItem.setText("");
			}
		}
	}
	
	/**
	 * Each Done press in add-task mode inserts a new task marked not completed under this
	 * checklist and trip.
	 */
	private void saveCheckListItem()
	{
		try
		{
			
			String itemName = newItem.getText().toString().trim();
			if(!itemName.equalsIgnoreCase(""))
			{
				checkListValues.clear();
				checkListValues.put("Trip_id", tripId);
				checkListValues.put("Checklist_id", rowId);
				checkListValues.put("Task", itemName);
				checkListValues.put("Completed",false);
				if(dbAdapter.newChecklist(checkListValues) != -1)
				{
					newCheckListCursor();
					toast.setText("Added");
					toast.show();
				}
				// The entry box is cleared whether or not the insert succeeded; only the "Added"
				// toast depends on success.
				newItem.setText("");
			}
		}
		catch (Exception e) 
		{
			Log.v("Excepiton Checklist item",""+e.getMessage());
		}
		
	}
	
	/**
	 * A result of 0 from validateStrings means the name is empty; any other value saves the row.
	 * Both branches only set the toast text, and the single show call at the end displays it.
	 */
	private void updateCheckList()
	{
		// After Next in add mode the name is still edited in the text box.
		if(editName != null)
			storeValues();
		String[] strings = {values.getAsString("FromLocation")} ;
		switch(app.validateStrings(strings))
		{
			default :	
				Log.v("update ",""+dbAdapter.updateTripItems(values, rowId));
				manageGroupItem();
				toast.setText("CheckList Updated");
				// Flips back to the task list with the saved name as the title.
				showPrevious();
				setResult(RESULT_OK);
			break;
			
			case 0:	toast.setText("Oops ! Name is Empty");
			break;
		}
		toast.show();
	}
	
	/**
	 * storeValues must run first because validation reads the name from `values`. Each call
	 * inserts a new row and replaces rowId with the new id.
	 */
	private void saveCheckList()
	{
		storeValues();
		String[] strings = {values.getAsString("FromLocation")} ;
		switch(app.validateStrings(strings))
		{
			default: 
				rowId = dbAdapter.newTripItems(values);
				manageGroupItem();
				toast.setText("Schedule Saved");
			break;
			
			case 0:	toast.setText("Oops ! Name is Empty");
			break;
		}
		toast.show();
		

	}
	
	private void ok()
	{
		setResult(RESULT_OK);
		finish();
	}
	
	private void storeValues()
	{
		
		values.put("FromLocation", editName.getText().toString().trim());		
	}
	
	private void manageGroupItem()
	{
		// Skipped when no start date is set (0).
		if( values.getAsLong("FromDate") != 0)
		{
			
		calendar.setTimeInMillis(values.getAsLong("FromDate"));
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.getTimeInMillis();
		}
	}

	/**********************DateTime Picker******************************/

	private void showInputBox(CharSequence title,String columnName)
	{
		inputPicker.setTitle(title);
		inputPicker.setText(values.getAsString(columnName));
		inputPicker.showDialog();
	}
	
	private void showPicker(CharSequence title,String columnName)
	{
		datetimePicker.setTitle(title);
		long value = values.getAsLong(columnName);
		// An unset date (0) opens the picker at the current time instead.
		if(value != 0)
		{
			calendar.setTimeInMillis(value);
			setPickerValues();
		}
		else
		{
			calendar.setTimeInMillis(System.currentTimeMillis());
			setPickerValues();
		}
		datetimePicker.showDialog();
	}
	
	private void setPickerValues()
	{
		// Calendar months are zero-based, and they are passed through unchanged.
		short dayOfMonth = (short) calendar.get(Calendar.DAY_OF_MONTH);
		short monthOfYear = (short) calendar.get(Calendar.MONTH);
		short year = (short) calendar.get(Calendar.YEAR);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		datetimePicker.setPickerValues(dayOfMonth, monthOfYear, year, hour, minute);
	}
	
	/**
	 * Changes only `values` and the label; the database is written when the user presses Save.
	 */
	private void displayName()
	{
		String value = inputPicker.getText().trim();
		values.put("FromLocation", value);
		checklistNameCell.detailText.setText(value);
	}
	
	private void displayNotes()
	{
		
	}
	
	private void displayStartDate()
	{
		setCalendar();
		checklistStartDateCell.detailText.setText(format.format(calendar.getTime()));
		// Kept in `values`; updateCheckList persists it.
		values.put("FromDate", calendar.getTimeInMillis());
	}
	
	private void displayEndDate()
	{
		setCalendar();
		checklistEndDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("ToDate", calendar.getTimeInMillis());
	}
	
	/**
	 * Calling clear() before set zeroes the seconds and milliseconds. For example, a picker
	 * showing 14:30 yields the instant 14:30:00.000 in the default time zone.
	 */
	private void setCalendar()
	{
		short dayOfMonth = (short) datetimePicker.datePicker.getDayOfMonth();
		short monthOfYear = (short) datetimePicker.datePicker.getMonth();
		short year = (short) datetimePicker.datePicker.getYear();
		short hour = datetimePicker.timePicker.getCurrentHour().shortValue();
		short minute= datetimePicker.timePicker.getCurrentMinute().shortValue();
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth, hour, minute, 0);
	}
	
	private void initNewItemPanel()
	{
		newItemPanel = new LinearLayout(app);
		newItemPanel.setPadding(7,7,7,7);
		newItemCell = new Cell(app, CellType.Single);
		newItemCell.setPadding(5,5,5,5);
		// Runs when EditBox reports the back key: it cancels any pending task edit and empties the
		// box.
		BackKeyListener backKey = new BackKeyListener() {
			
			@Override
			public void backkeyListener() 
			{
				edit=false;
				newItem.setText("");
			}
		};
		newItem = new EditBox(app,backKey);
		newItem.setBackgroundResource(R.drawable.white_bg);
		newItem.setHorizontallyScrolling(true);
		newItem.setSingleLine(true);
		newItem.setHint("Enter New item");
		newItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Sentence capitalisation for each new task name.
		newItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		newItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// `edit` decides whether the text replaces the long-pressed task or becomes a new
				// one. Returning false lets the default Done handling continue.
				if(edit)
					updateCheckListItem();
				else
					saveCheckListItem();
				return false;
			}
		});
		newItemCell.addView(newItem, LayoutParams.FILL_PARENT,  LayoutParams.FILL_PARENT);
		newItemPanel.addView(newItemCell,LayoutParams.FILL_PARENT, 45);
		// The panel is 60 pixels high: 45 for the cell plus room for the 7-pixel padding above and
		// below.
		checkListContainer.addView(newItemPanel,LayoutParams.FILL_PARENT, 45+15);
	}
	
	private void initCheckListView()
	{
		checkList = new ListView(app);
		checkList.setBackgroundColor(Color.WHITE);
		container.addView(checkList,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		checkList.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.LTGRAY, Color.LTGRAY}));
		checkList.setDividerHeight(1);
	}
	
	/**
	 * In add mode the name is a plain EditText that storeValues reads. In edit mode it is a
	 * tappable label cell that opens the input box, and editName stays null.
	 */
	private void initNamePanel(boolean modeAdd)
	{
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		checklistNameCell = new Cell(app, CellType.Single);
		checklistNameCell.setId(NAME_CELL_ID);
		
		if(modeAdd)
		{
			checklistNameCell.setPadding(5,5,5,5);
			editName = new EditText(app);
			editName.setBackgroundResource(R.drawable.white_bg);
			editName.setSingleLine();
			editName.setHint("Name");
			checklistNameCell.addView(editName,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		else
		{
			checklistNameCell.setIndicator();
			checklistNameCell.addtextLabel("Name", textLabelParams, NAME_LABEL_ID);
			checklistNameCell.addDetailtextLabel("");
			checklistNameCell.setOnClickListener(this);
		}
		cellGroup.addView(checklistNameCell, params);
	}

	/**
	 * Placed 10 pixels below the name cell. In add mode the cell grows to 90 pixels with a
	 * top-aligned text box.
	 */
	private void initNotesPanel(boolean modeAdd)
	{
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		params.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		params.topMargin = 10;
		checklistNotesCell = new Cell(app, CellType.Single);
		checklistNotesCell.setId(NOTES_CELL_ID);
		if(modeAdd)
		{	
			params.height = 90;
			checklistNotesCell.setPadding(5,5,5,5);
			editNotes = new EditText(app);
			editNotes.setBackgroundResource(R.drawable.white_bg);
			editNotes.setSingleLine();
			editNotes.setGravity(Gravity.TOP);
			editNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
			        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			
			editNotes.setHint("Notes");
			checklistNotesCell.addView(editNotes,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		else
		{
			checklistNotesCell.setIndicator();
			checklistNotesCell.addtextLabel("Notes", textLabelParams, NOTES_LABEL_ID);
			checklistNotesCell.addDetailtextLabel("");
			checklistNotesCell.setOnClickListener(this);
		}
		cellGroup.addView(checklistNotesCell, params);
	}
	
	/**
	 * The header sits below the name cell, the start cell below the header, and the end cell below
	 * the start cell. The -1 top margin makes the two grouped cells share one border line.
	 */
	private void initDatePanel()
	{
		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,30);
		headerParams.addRule(RelativeLayout.BELOW,NAME_CELL_ID);
		HeaderView header = new HeaderView(app, "Date");
		header.setId(HEADER1_ID);
		cellGroup.addView(header,headerParams);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		params.addRule(RelativeLayout.BELOW,HEADER1_ID);
		checklistStartDateCell = new Cell(app, CellType.Group_First);
		checklistStartDateCell.setId(STARTDATE_CELL_ID);
		checklistStartDateCell.setIndicator();
		checklistStartDateCell.addtextLabel("Start Date", textLabelParams, STARTDATE_LABEL_ID);
		checklistStartDateCell.addDetailtextLabel("");
		checklistStartDateCell.setOnClickListener(this);
		cellGroup.addView(checklistStartDateCell, params);
		
		RelativeLayout.LayoutParams  endDateParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		endDateParams.addRule(RelativeLayout.BELOW,STARTDATE_CELL_ID);
		endDateParams.topMargin = -1;
		checklistEndDateCell = new Cell(app, CellType.Group_Last);
		checklistEndDateCell.setId(ENDDATE_CELL_ID);
		{
			checklistEndDateCell.setIndicator();
			checklistEndDateCell.addtextLabel("End Date", textLabelParams, ENDDATE_LABEL_ID);
			checklistEndDateCell.addDetailtextLabel("");
			checklistEndDateCell.setOnClickListener(this); 
			cellGroup.addView(checklistEndDateCell, endDateParams);
		}
	}
	
	/**
	 * Button 1 opens notes and button 2 opens contacts; both results come back through
	 * onActivityResult.
	 */
	private void initToolBar()
	{
		toolBar = new ToolBar(app);
		container.addView(toolBar);
		toolBar.imageButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showNotes();
			}
		});
		toolBar.imageButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				showContacts();
			}
		});
	}
	
	private void showNotes()
	{
		// The current Description is sent so the notes screen opens with the existing text.
		notesIntent.putExtra("privalia.TripSheet.Notes", values.getAsString("Description"));
		startActivityForResult(notesIntent, Info.NOTES_REQUEST_CODE);
	}
	
	private void showContacts()
	{
		contactsIntent.putExtra("privalia.TripSheet.tripId", tripId);
		// rowId is still 0 here in add mode before the checklist is saved.
		contactsIntent.putExtra("privalia.TripSheet.tripItemId", rowId);
		contactsIntent.putExtra("privalia.TripSheet.edit", extra.getBooleanExtra("privalia.TripSheet.edit", EDITKEY_DEFAULTVALUE));
		startActivityForResult(contactsIntent, Info.CONTACT_REQUEST_CODE);
	}
}
