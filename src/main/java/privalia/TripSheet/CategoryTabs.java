/*
 * Creates or edits one trip item and shows it in a tab host under a navigation bar. The type extra
 * picks the form: S for schedule, H for hotel, C for checklist, and anything else for travel. Each
 * form is a LayoutDesign that fills the shared `values` ContentValues, and that map is inserted or
 * updated as the trip item row. A checklist also gets an Items tab, and every type gets Notes and
 * Contacts tabs. Adding a task or a contact first calls saveImediatly, so a row id exists before
 * any child row points at it. Saving validates the dates, writes the row, updates the day groups,
 * then schedules or clears a reminder alarm and finishes with RESULT_OK.
 */
package privalia.TripSheet;

import java.util.Calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import control.BarButtonType;

import control.BackKeyListener;
import control.EditBox;

import database.DataBaseAdapter;

import adapter.ChecklistAdapter;
import adapter.ContactListAdapter;

import general.General;
import general.Info;

import panel.NavigationBar;
import panel.Tab;
import panel.balloonView.BalloonButton;
import panel.balloonView.BalloonView;
import panel.balloonpopup.ActionItem;
import panel.balloonpopup.QuickAction;

import picker.ConfirmationDialog;

import tabContent.CheckListLayout;
import tabContent.ChecklistItemLayout;
import tabContent.ContactsLayout;
import tabContent.HotelLayout;
import tabContent.LayoutDesign;
import tabContent.NotesLayout;
import tabContent.ScheduleLayout;
import tabContent.TravelLayout;

public class CategoryTabs extends Activity implements TabHost.OnTabChangeListener, View.OnClickListener {

	/**
	 * Root view. The navigation bar is added first and the tab host is laid out below it by
	 * NAVBAR_ID.
	 */
	private RelativeLayout container = null;
	private Resources resources = null;
	private Configuration config = null;
	private MyApplication app = null;
	/**
	 * The launching intent. Its edit extra is read throughout to tell a new item from a stored
	 * one, and saveImediatly flips it to true once a row has been inserted.
	 */
	private Intent extra = null;
	/**
	 * rowId is the trip item row, and 0 means it is not stored yet. tripId is the owning trip; in
	 * edit mode it is read back from the stored row.
	 */
	private long rowId = 0, tripId = 0;
	private DataBaseAdapter dbAdapter = null;
	/**
	 * Shared column map for the trip item row. The design object reads and fills it, and
	 * saveTripItem and updateTripItem write it to the database.
	 */
	private ContentValues values = null;
	private LayoutDesign design = null;
	/**
	 * Single letter from the launching intent: S, H, C, or anything else for travel.
	 */
	private String type = null;
	private Toast toast = null;
	/**
	 * Start time formatted by validateAlarmTime and sent with the alarm by setNotificationAlert,
	 * so validateAlarmTime must run first.
	 */
	private String startTimeFormat = null;

	/**
	 * Set only for the checklist type. Other code tests it for null to know whether the Items tab
	 * exists.
	 */
	private Tab checkListItemTab = null;

	/**
	 * True only when this activity opened the database adapter, so onDestroy closes only what it
	 * opened.
	 */
	private boolean close = false;
	/**
	 * True while the new-item form, with its text boxes, is the one showing; it stays true after
	 * saveImediatly has stored the row.
	 */
	private boolean newItemForm = false;
	// for navigation bar
	private NavigationBar navbar = null;
	/**
	 * View ids. initTab uses NAVBAR_ID to place the tab host below the bar.
	 */
	private short NAVBAR_ID = 1, ID_NEW_ID = 2, ID_IMPORT_ID = 3;
	private Button newBarButton,importBarButton;

	// confirmation dialog
	private ConfirmationDialog confirmationDialog = null;

	// for checklist Item
	private ChecklistItemLayout checklistItem = null;
	/**
	 * Single-column projection used by getName to read a task's text.
	 */
	private String[] itemNameColumn = { "Task" };
	private ContentValues checklistItemValues = null;
	private Cursor checklistItemCursor = null;
	private ChecklistAdapter checklistItemAdapter = null;
	/**
	 * Highest Sortorder among this checklist's tasks. It is pre-incremented for each new task so
	 * tasks append: with a maximum of 4 the next task gets 5.
	 */
	private long maxchecklistItemSortOrder = 0;
	/**
	 * Row id of the task last long-pressed. Edit, delete and getName all act on it.
	 */
	private long checklistItemId = 0;
	/**
	 * Set by the Edit popup action. While it is true, the done key updates the task instead of
	 * inserting a new one.
	 */
	private boolean edit = false;

	private TabHost tabHost = null;
	private TabWidget tabWidget = null;

	/**
	 * Tab to show after setup. It is 1 only when editing a checklist, which opens on the Items
	 * tab.
	 */
	private short index = 0;

	// for notes
	private NotesLayout notesLayout = null;
	private ContactsLayout contactsLayout = null;
	private EditBox notesText = null;
	private TextView displayView = null;
	private ScrollView notesScrollView = null;

	// forContacts
	private final String TRIPITEM_TAB_ID = "TripItem", NOTES_TAB_ID = "Notes", CONTACT_TAB_ID = "Contacts";
	/**
	 * Only DELETE_MENU_ID is ever added to the options menu.
	 */
	private final short ADD_MENU_ID = 1, IMPORT_MENU_ID = 2, DELETE_MENU_ID = 3;
	private MenuItem addContactMenuItem = null,importContactMenuItem = null, deleteMenuItem = null;
	private ContentValues contactValues = null;
	/**
	 * contactProjection reads id, display name and the has-phone flag from the system contacts;
	 * onActivityResult reads them by indexes 0 to 2. contactColumns is the projection for the trip
	 * item's stored contacts.
	 */
	private String[] contactProjection = new String[] { ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER },
			contactColumns = new String[] { "contactName", "contactPhone", "contactNotes", "TripItem_id", "_id",
					"_id" };
	private Cursor contactCursor = null;
	private ContactListAdapter contactAdapter = null;
	/**
	 * Intents built once in onCreate; their data URI is set on each use.
	 */
	private Intent callIntent = null, viewContactIntent = null, intentSms = null;
	/**
	 * Position of the long-pressed row among the list's children, used to restore its background
	 * later.
	 */
	private short indexOfChild;

	// balloon popup
	private BalloonView balloonView = null;
	private BalloonButton editButton = null, deleteButton = null;
	private final short EDIT_BALLOON_BUTTON_ID = 1;
	private final short DELETE_BALLOON_BUTTON_ID = 2;
	private final short BALLOON_ID = 150;
	private android.widget.RelativeLayout.LayoutParams balloonParams = null;
	private short balloonPosition = 0;
	/**
	 * Chooses what the confirmation dialog deletes: true deletes the single task checklistItemId,
	 * false deletes the whole trip item and its tasks.
	 */
	private boolean deleteButtonClick = false;

	private ActionItem actionItem_edit = null;
	private ActionItem actionItem_delete = null;
	/**
	 * Popup shown on a task long press. It has action 1 (edit) and action 2 (delete).
	 */
	private QuickAction mQuickAction = null;

	private PendingIntent pendingIntent = null;
	private short screenWidth, screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();

		resources = getResources();
		config = resources.getConfiguration();
		dbAdapter = app.getDataBaseAdapter();
		// The adapter is shared through the application; remember whether this activity opened it.
		if (!dbAdapter.isOpen()) {
			close = true;
			dbAdapter.open();
		}

		// One toast is reused: callers set its text first, then show it.
		toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -10);
		values = new ContentValues();
		contactValues = new ContentValues();
		checklistItemValues = new ContentValues();

		// One dialog serves both kinds of delete; deleteListener reads deleteButtonClick to tell
		// them apart.
		confirmationDialog = new ConfirmationDialog(this, deleteListener);

		callIntent = new Intent(Intent.ACTION_CALL);
		intentSms = new Intent(Intent.ACTION_VIEW);

		viewContactIntent = new Intent(app, TripItemContacts.class);

		container = new RelativeLayout(app);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		setContentView(container);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = (short) display.getWidth();
		screenHeight = (short) display.getHeight();

		extra = getIntent();

		// The navigation bar must exist before initTab, which sets its title and anchors the tab
		// host below it.
		initNavigationBar();
		initTab();
		// Opens an edited checklist directly on its Items tab.
		if (index != 0)
			tabHost.setCurrentTab(1);

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Delete is offered only for a stored item, judged by the edit extra when the menu is
		// built.
		if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
			deleteMenuItem = menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE, "Delete");
			deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
		}
		return true;
	}

	/**
	 * The options menu is shown only on the first tab; returning false suppresses it on the
	 * others.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		if(tabHost.getCurrentTab()==0)
			return true;
		else 
			return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ADD_MENU_ID:
			addContact();
			break;
		case IMPORT_MENU_ID:
			showContactPicker();
			break;
		case DELETE_MENU_ID:
			// False makes the confirmation delete the whole trip item rather than one task.
			deleteButtonClick = false;
			showDelete(navbar.getTitle() + "," + NOTES_TAB_ID + "," + CONTACT_TAB_ID);
			break;
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no view carrying BALLOON_ID in the container, back reports the checklist result
			// and the event counts as handled; otherwise it only leaves task edit mode.
			if (container.findViewById(BALLOON_ID) == null) {
				isChecklist();
				value = true;
			} else
				edit = false;
		}
		return value;
	}

	/**
	 * Tasks are written to the database as soon as they are added, so a checklist returns
	 * RESULT_OK even when left with back.
	 */
	private void isChecklist() {
		if (type.equalsIgnoreCase("C"))
			setResult(RESULT_OK);
	}

	// ---------------------------- init navigation bar -----------
	private void initNavigationBar() {
		navbar = new NavigationBar(app);
		navbar.setId(NAVBAR_ID);
		
		// Save is visible on every tab except Contacts, where onTabChanged swaps it for the
		// New/Import group.
		navbar.addRightbarbutton("Save");
		
		container.addView(navbar);
		
		// The New/Import group stays invisible until the Contacts tab is selected.
		navbar.addBarButtonGroup(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		newBarButton = navbar.addToGroup(BarButtonType.Group_First, "New",ID_NEW_ID);
		importBarButton = navbar.addToGroup(BarButtonType.Group_Last, "Import",
				(short)resources.getDimension(R.dimen.width_navbar_import_button),ID_IMPORT_ID);
		
		
		newBarButton.setOnClickListener(this);
		importBarButton.setOnClickListener(this);
		navbar.rightbarbutton.setOnClickListener(this);
		navbar.buttonGroup.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(" On Pause Excute  ", " yes ");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resources = null;
		// Both cursors are owned here and swapped into their adapters, so they are closed on
		// teardown.
		if (contactCursor != null)
			contactCursor.close();
		if (checklistItemCursor != null)
			checklistItemCursor.close();
		if (close)
			dbAdapter.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The Contacts tab shows New/Import in place of Save and uses a fixed title.
		if (tabId.equalsIgnoreCase(CONTACT_TAB_ID)) {
			navbar.rightbarbutton.setVisibility(View.INVISIBLE);
			navbar.buttonGroup.setVisibility(View.VISIBLE);
			navbar.setTitle(CONTACT_TAB_ID);
		} else {
			navbar.rightbarbutton.setVisibility(View.VISIBLE);
			navbar.buttonGroup.setVisibility(View.INVISIBLE);
			final Tab tab = (Tab) tabHost.getCurrentTabView();
			navbar.setTitle((String) tab.getTitle());
			// Returning to a stored checklist's main tab refreshes its summary with the total task
			// count and the checked count. Any failure here is ignored.
			if (checkListItemTab != null && tabId.equalsIgnoreCase(TRIPITEM_TAB_ID)) {
				if (rowId != 0) {
					try {
						CheckListLayout design = (CheckListLayout) this.design;
						design.setItemInfo(((short) checklistItemCursor.getCount()), dbAdapter
								.getCheckedItemCount(rowId));
					} catch (Exception e) {
					}

				}
			}
		}
		// Hides the soft keyboard on every tab switch.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
	}

	/**
	 * Returns true when a reminder should be scheduled. That needs a non-zero lead time in minutes
	 * for this item type, a start zone equal to the device default zone, and an alarm moment
	 * (start minus lead) still in the future. For example, a start of 10:00 with a 30-minute lead
	 * gives 9:30, so at 9:40 the result is false. It leaves app.alarmTime holding that alarm
	 * moment for setNotificationAlert.
	 */
	private boolean validateAlarmTime() {
		short notifyminutes = 0;
		boolean value = false;
		boolean result = false;
		if (type.equalsIgnoreCase("S")) {
			if (dbAdapter.notifyAlert_schedule == 0)
				return result;
			notifyminutes = dbAdapter.notifyAlert_schedule;
		} else if (type.equalsIgnoreCase("C")) {
			if (dbAdapter.notifyAlert_checklist == 0)
				return result;
			notifyminutes = dbAdapter.notifyAlert_checklist;
		} else if (type.equalsIgnoreCase("H")) {
			if (dbAdapter.notifyAlert_hotel == 0)
				return result;
			notifyminutes = dbAdapter.notifyAlert_hotel;
		} else {
			if (dbAdapter.notifyAlert_travel == 0)
				return result;
			notifyminutes = dbAdapter.notifyAlert_travel;
		}

		// day, month, year, hour, minute of the start date
		short[] startDateFields = design.getStartDateFields();
		if (app.timeZoneDefaultID.equalsIgnoreCase(values.getAsString("StartDateTimeZoneId"))) {
			if (startDateFields != null) {
				app.alarmTime.clear();
				// Calendar.set takes year, month, day, hour, minute, second, while the array is
				// ordered day, month, year, hour, minute. clear() first zeroes the milliseconds
				// and any stale fields.
				app.alarmTime.set(startDateFields[2], startDateFields[1], startDateFields[0], startDateFields[3],
						startDateFields[4], 0);
				// Formatted before the lead time is subtracted, so the text shows the real start
				// and not the alarm time.
				startTimeFormat = app.timeFormat.format(app.alarmTime.getTime());
				app.alarmTime.add(Calendar.MINUTE, -(notifyminutes));
				long alarmMillis = app.alarmTime.getTimeInMillis(), currentMillis = System.currentTimeMillis();
				if (currentMillis < alarmMillis) {
					value = true;
				}
			}
		} else {
			Log.v("TimeZOne not same ", "yes");
		}
		// Stored in values before tripItemSaveORUpdate inserts or updates the row, so the flag is
		// saved with it.
		values.put("notifyAlertSet", value);
		return value;
	}

	private void setNotificationAlert() {
		// This line still uses the field `type`; the local variable on the next line shadows it
		// only from there on.
		app.alarmIntent.putExtra("privalia.TripSheet.General", type);
		String type = values.getAsString("ItemType");
		// Item types F, B, R and O name the reminder "from-to"; all other types use the
		// from-location alone.
		if(type.equalsIgnoreCase("F")||type.equalsIgnoreCase("B")||
				type.equalsIgnoreCase("R")||type.equalsIgnoreCase("O"))
			app.alarmIntent.putExtra("privalia.TripSheet.tripName",values.getAsString("FromLocation") + "-"
				+ values.getAsString("ToLocation"));
		else
			app.alarmIntent.putExtra("privalia.TripSheet.tripName",values.getAsString("FromLocation"));
		app.alarmIntent.putExtra("privalia.TripSheet.tripId", rowId);
		app.alarmIntent.putExtra("privalia.TripSheet.starttime", startTimeFormat);
		// The request code is the row id, which is the same number tripItemSaveORUpdate passes to
		// clearNotifyAlert.
		pendingIntent = PendingIntent.getBroadcast(app, (int) rowId, app.alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		// Fires at app.alarmTime, which validateAlarmTime already moved back by the lead time.
		app.alarmManager.set(AlarmManager.RTC_WAKEUP, app.alarmTime.getTimeInMillis(), pendingIntent);
		pendingIntent = null;
	}

	@Override
	public void onClick(View v) {
		if (v == navbar.rightbarbutton) {
			tripItemSaveORUpdate();
		}else if (v == editButton) {
			showEdit();
		} else if (v == deleteButton) {
			deleteButtonClick = true;
			showDelete(getName());
		}else if(v==newBarButton){
			addContact();
		}else if(v==importBarButton){
			showContactPicker();
		}
	}

	// for Checklist Item

	// Edit Text Done Button
	private TextView.OnEditorActionListener onEditorAcitonListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// One text box both adds and renames tasks; the edit flag decides which.
			if (edit) {
				updateChecklistItem(v.getText().toString());
			} else {
				addNewCheckListItem(v.getText().toString());
			}
			// Clears the box and brings back the tab bar that touchListener hid while typing.
			v.setText("");
			tabWidget.setVisibility(View.VISIBLE);
			return false;
		}
	};

	private void addNewCheckListItem(String itemName) {
		// Ensures a trip item row exists, so Checklist_id is never 0. This runs even when the text
		// is empty.
		saveImediatly();
		try {
			if (!itemName.equalsIgnoreCase("")) {
				checklistItemValues.clear();
				checklistItemValues.put("Trip_id", tripId);
				checklistItemValues.put("Checklist_id", rowId);
				checklistItemValues.put("Task", itemName);
				checklistItemValues.put("Completed", false);
				// Pre-increment appends the task after the current last one.
				checklistItemValues.put("Sortorder", ++maxchecklistItemSortOrder);
				// -1 means the insert failed; then there is no toast and no refresh.
				if (dbAdapter.newChecklist(checklistItemValues) != -1) {
					toast.setText("Item Added");
					toast.show();
					newChecklistItemCursor();
				}
			}
		} catch (Exception e) {
			Log.v("addNewCheckListItem function", "" + e.getMessage());
		}
	}

	private void updateChecklistItem(String name) {
		if (!name.equalsIgnoreCase("")) {
			checklistItemValues.clear();
			checklistItemValues.put("Task", name);
			// Updates only row checklistItemId and refreshes only when at least one row changed.
			// An empty name leaves edit mode on.
			if (dbAdapter.updateChecklistItem(checklistItemValues, "_id = " + checklistItemId) != 0)
				newChecklistItemCursor();
			edit = false;
		}
	}

	// Edit Text Back Press
	private BackKeyListener backkeyListener_checklistitem = new BackKeyListener() {

		@Override
		public void backkeyListener() {
			// Back in the task box cancels editing, clears the box and restores the tab bar.
			tabWidget.setVisibility(View.VISIBLE);
			checklistItem.newItem.setText("");
			edit = false;
		}
	};

	// List Click Listener
	private AdapterView.OnItemClickListener checklistItemclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			View checkBox = view.findViewById(R.id.itemrow_checked);
			// The checkbox view's Short tag holds 0 (unchecked) or 1 (checked). It is toggled
			// together with its image and written as Completed on row `id`, then the list is
			// requeried so the adapter matches the database.
			short tag = (Short) checkBox.getTag();
			checklistItemValues.clear();
			if (tag == 0) {
				checkBox.setBackgroundResource(R.drawable.checkbox_on_background);
				checkBox.setTag((short) 1);
				checklistItemValues.put("Completed", true);
			} else {
				checkBox.setBackgroundResource(R.drawable.checkbox_off_background);
				checkBox.setTag((short) 0);
				checklistItemValues.put("Completed", false);
			}
			dbAdapter.updateChecklistItem(checklistItemValues, "_id = " + id);
			newChecklistItemCursor();
		}
	};

	// On Touch Listener
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			short value = (short) resources.getDimension(R.dimen.balloonview_subtractvalue);
			balloonPosition = (short) (event.getRawY() - value);
			return false;
		}
	};

	// OnLong Click Listener
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The row stays highlighted until a popup action runs or the popup is dismissed; both
			// call clearBackgroundColor.
			view.setBackgroundResource(R.color.lightwhite);
			mQuickAction.show(view);
			// Index and id are kept so the Edit and Delete actions know which row and task they
			// act on.
			indexOfChild = checklistItem.indexOfChild(view);
			checklistItemId = id;
			return true;
		}
	};

	private void initBalloonView() {
		balloonView = new BalloonView(app, false);
		balloonView.setId(BALLOON_ID);
		balloonParams = new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth * 4,
				balloonView.BALLOON_HEIGHT);
		balloonParams.leftMargin = 50;
		balloonView.setLayoutParams(balloonParams);

		initBalloonControls();
	}

	private void initBalloonControls() {
		// BalloonButtons
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,
				balloonView.balloonButtonWidth - 5);
		// -- add edit button
		editButton = new BalloonButton(app, BarButtonType.Group_First);
		editButton.setImageResource(R.drawable.icon_edit);
		editButton.setId(EDIT_BALLOON_BUTTON_ID);
		balloonView.buttonLayout.addView(editButton, params);
		// -- Delete Button
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(balloonView.balloonButtonWidth,
				balloonView.balloonButtonWidth - 5);
		params1.addRule(RelativeLayout.RIGHT_OF, EDIT_BALLOON_BUTTON_ID);

		deleteButton = new BalloonButton(app, BarButtonType.Group_Last);
		deleteButton.setImageResource(R.drawable.icon_delete);
		deleteButton.setId(DELETE_BALLOON_BUTTON_ID);
		balloonView.buttonLayout.addView(deleteButton, params1);

		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void removeBalloonView() {
		container.removeView(balloonView);
	}

	private void showEdit() {
		// Puts the current task text into the box for editing; the done key then calls
		// updateChecklistItem because edit is true.
		checklistItem.setText(getName());
		checklistItem.showKeyBoard();
	}

	private void showDelete(String value) {
		confirmationDialog.setTitle("Are you want to delete - " + value + "?");
		confirmationDialog.show();
	}

	/**
	 * Returns the task text of checklistItemId, or an empty string when no such row exists. The
	 * cursor is closed on both paths.
	 */
	private String getName() {
		String name = "";
		Cursor cur = dbAdapter.fetchCheckListItem(itemNameColumn, checklistItemId);
		if (cur.moveToFirst()) {
			name = cur.getString(0);
			cur.close();
		} else
			cur.close();

		return name;
	}

	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A single task is deleted and the list requeried. Otherwise all tasks of this item
			// are deleted, then the item row, and the activity finishes with RESULT_OK.
			if (deleteButtonClick) {
				Log.v("checklist item deleted  ", "" + dbAdapter.deleteCheckListItem(checklistItemId));
				newChecklistItemCursor();
			} else {
				Log.v("Number of Check list", "" + dbAdapter.deleteAllCheckList(rowId));
				dbAdapter.deleteTripItemLISTFromId(rowId);
				toast.setText("Deleted");
				ok();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.v("Activity result ", "yes " + requestCode);
			// 6 is the request code from showContactPicker, and 10 the one used for the
			// TripItemContacts screen.
			if (requestCode == Info.CONTACT_REQUEST_CODE) {
				if (resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					// The last path segment of the picked contact's URI is its contact id.
					String _id = contactData.getLastPathSegment();
					Cursor contactCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
							contactProjection, ContactsContract.Contacts._ID + " = ?", new String[] { _id }, null);
					if (contactCursor.moveToFirst()) {
						contactValues.put("contactName", contactCursor.getString(1));
						// Cleared first so a contact without a number does not keep the last one.
						contactValues.put("contactPhone", "");
						// The has-phone flag is 1 when the contact has a number; only the first
						// phone row is stored.
						if ((contactCursor.getShort(2) == 1)) {
							Cursor phones = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { _id },
									null);
							phones.moveToFirst();
							String phoneNumber = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contactValues.put("contactPhone", phoneNumber);
							phones.close();
						}
						// contactValues already holds TripItem_id and Trip_id, set by initTab or
						// saveImediatly.
						contactValues.put("contactNotes", getNote(_id));
						dbAdapter.newContact(contactValues);
						newContactCursor();
					}
					contactCursor.close();
				}
			} else if (requestCode == Info.GENERAL_REQUEST_CODE) {
				// TripItemContacts stores the contact itself, so only the list needs requerying
				// here.
				if (resultCode == RESULT_OK) {
					newContactCursor();
				}
			}
		} catch (Exception e) {
			// Any failure while importing is only logged.
			Log.v("Contact Exception ", "" + e.getMessage());
		}
	}

	/**
	 * Returns the first note attached to the given contact id, or an empty string when there is none.
	 */
	private String getNote(String id) {
		String note = "";
		String[] projection = new String[] { ContactsContract.Data.DATA1 };
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = new String[] { id, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		Cursor contacts = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where,
				selectionArgs, null);
		if (contacts.moveToFirst()) {
			note = contacts.getString(0);
		}
		contacts.close();
		return note;
	}

	private void newContactCursor() {
		// Closes the old cursor before the requery and hands the new one to the adapter.
		contactCursor.close();
		contactCursor = dbAdapter.fetchContactsFromId(rowId, contactColumns);
		contactAdapter.changeCursor(contactCursor);
		short rowCount = (short) contactCursor.getCount();
		contactsLayout.showAndhideLabel(rowCount);
		// Titles the current tab view with the count, for example "Contacts (3)", or plain
		// "Contacts" for zero; the Contacts tab is current when this is reached from New/Import or
		// a list click.
		Tab tab = (Tab) tabHost.getCurrentTabView();
		if (rowCount != 0) {
			tab.setTitle(CONTACT_TAB_ID + " (" + rowCount + ")");
		}else{
			tab.setTitle(CONTACT_TAB_ID);
		}
		
	}

	private void newChecklistItemCursor() {
		checklistItemCursor.close();
		// Requeries the tasks, swaps the cursor and titles both the Items tab and the bar, for
		// example "Items (4)", or "Items" when empty.
		checklistItemCursor = dbAdapter.fetchAllChecklist(tripId, rowId, null);
		checklistItemAdapter.changeCursor(checklistItemCursor);
		short rowCount = (short) checklistItemCursor.getCount();
		if (rowCount != 0) {
			checkListItemTab.setTitle("Items" + " (" + rowCount + ")");
			navbar.setTitle("Items" + " (" + rowCount + ")");
		} else {
			navbar.setTitle("Items");
			checkListItemTab.setTitle("Items");
		}
	}

	private void showContactPicker() {
		// Stores the trip item first so the imported contact has a TripItem_id to point at.
		saveImediatly();
		final Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(i, Info.CONTACT_REQUEST_CODE);
	}

	private void addContact() {
		saveImediatly();
		// edit false tells TripItemContacts to create a contact; the two ids link it to this item.
		viewContactIntent.putExtra("privalia.TripSheet.edit", false);
		viewContactIntent.putExtra("privalia.TripSheet.tripId", tripId);
		viewContactIntent.putExtra("privalia.TripSheet.tripItemId", rowId);
		startActivityForResult(viewContactIntent, Info.GENERAL_REQUEST_CODE);
	}

	// saves the trip item first if it has no row yet
	private void saveImediatly() {
		// Runs only once, while no row exists. If the dates fail silent validation, the start is
		// set to today and the end cleared, so the insert always has a start date.
		if (rowId == 0) {
			if (!isDateValid(false)) {
				long millis = app.getTodayStartDateMilliseconds();
				values.put("FromDate", millis);
				values.put("startDateGMT", millis);
				values.put("ToDate", 0);
				values.put("endDateGMT", 0);
			}
			// Passing false skips the location check, so the insert happens even with empty
			// locations.
			rowId = saveTripItem(false);
			// Flipping the edit extra makes a later Save update this row instead of inserting a
			// second one, and makes the Delete menu appear.
			extra.putExtra("privalia.TripSheet.edit", true);
			contactValues.put("TripItem_id", rowId);
			contactValues.put("Trip_id", tripId);
			// A row now exists, so RESULT_OK is reported even if the user leaves without saving.
			setResult(RESULT_OK);
		}
	}

	private void tripItemSaveORUpdate() {
		// Order matters: dates are checked, validateAlarmTime puts notifyAlertSet into values
		// before the write, and the alarm is set or cleared only after the row is saved.
		if (isDateValid(true)) {
			boolean isValid = validateAlarmTime();
			if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
				updateTripItem();
				toast.setText("Saved");
				ok();
			} else {
				if (saveTripItem(false) > 0) {
					toast.setText("Saved");
					ok();
				} else {
					isValid = false;
					toast.setText("Not Saved");
					toast.show();
					// A failed insert finishes without RESULT_OK and clears no alarm.
					finish();
				}
			}
			if (isValid) {
				setNotificationAlert();
				Log.v("Notify alert set ", "yes");
			} else {
				try {
					// No reminder applies, so any alarm registered under this row id is cleared.
					// Failures are ignored.
					app.clearNotifyAlert((int) rowId);
				} catch (Exception e) {
				}
			}
		}
	}

	private boolean isStartDateEmpty() {
		return !design.isStartDateFilled();
	}

	/**
	 * False when the design has no start date, or when an end date is set and is not after the
	 * start. For example, FromDate 1000 with ToDate 1000 fails, while ToDate 0 means no end and
	 * passes. The message depends on the first letter of ItemType. saveImediatly passes false, so
	 * the toast text is set but not shown.
	 */
	private boolean isDateValid(boolean showInfoToUser) {
		boolean value = false;
		if (isStartDateEmpty()) {
			switch (values.getAsString("ItemType").charAt(0)) {
			case 'S':
			case 'C':
				toast.setText("Start Date Required");
				break;
			case 'H':
				toast.setText("Check-In Date Required");
				break;
			default:
				toast.setText("Departure Date Required");
				break;
			}
			if (showInfoToUser)
				toast.show();
		} else {
			long startDate = values.getAsLong("FromDate");
			long endDate = values.getAsLong("ToDate");
			if ((endDate != 0) && (startDate >= endDate)) {
				switch (values.getAsString("ItemType").charAt(0)) {
				case 'S':
				case 'C':
					toast.setText("End Date must greater than Start Date");
					break;
				case 'H':
					toast.setText("Check-Out must greater than Check-in  ");
					break;
				default:
					toast.setText("Arrival Time must greater than Departure Time");
					break;
				}
				if (showInfoToUser)
					toast.show();
			} else {
				value = true;
			}
		}
		return value;
	}

	private long saveTripItem(boolean isValidate) {
		long value = -1;
		// design.initializeValues copies the form fields into values before the insert.
		values.put("Description", notesText.getText().toString().trim());
		design.initializeValues();
		if (isValidate) {
			if (validateTheData()) {
				values.put("Trip_id", tripId);
				// Returns the new row id, or -1, and also stores it in rowId.
				value = rowId = dbAdapter.newTripItems(values);
				manageGroupItem();
			}
		} else {
			values.put("Trip_id", tripId);
			value = rowId = dbAdapter.newTripItems(values);
			manageGroupItem();
		}
		return value;
	}

	private void updateTripItem() {
		values.put("Description", notesText.getText().toString().trim());
		// A new item stored early by saveImediatly still shows its text boxes, so they are copied
		// here as saveTripItem does.
		if (newItemForm)
			design.initializeValues();
		// Overwrites row rowId with the current values, then updates the day groups.
		dbAdapter.updateTripItems(values, rowId);
		manageGroupItem();
	}

	private boolean validateTheData() {
		boolean value = false;
		String[] strings = new String[] { values.getAsString("FromLocation"), values.getAsString("ToLocation") };
		switch (app.validateStrings(strings)) {
		case 0:
		case 1:
			value = false;
			break;

		default:
			value = true;
			break;
		}
		return value;
	}

	// marks the groups of the start and end dates as having a start ('S') or end ('E') item
	private void manageGroupItem() {
		long date_millis = values.getAsLong("startDateGMT"), group = dbAdapter.getGroupId(tripId, date_millis);
		Log.v("Group id", " " + group);
		if (group == 0) {
			dbAdapter.newGroup(tripId, date_millis, "SN");
		} else {
			String groupType = dbAdapter.fetchGroupTypeFromId(group);
			if (groupType.charAt(0) != 'S') {
				groupType = "S" + groupType.charAt(1);
				dbAdapter.updateGroup(group, groupType);
			}
		}
		date_millis = values.getAsLong("endDateGMT");
		// An end date of 0 means none, so no end-day group is touched.
		if (date_millis != 0) {
			group = dbAdapter.getGroupId(tripId, date_millis);
			if (group == 0) {
				dbAdapter.newGroup(tripId, date_millis, "NE");
			} else {
				String groupType = dbAdapter.fetchGroupTypeFromId(group);
				Log.v("In end date  type ", "" + groupType);
				if (groupType.charAt(1) != 'E') {
					groupType = groupType.charAt(0) + "E";
					dbAdapter.updateGroup(group, groupType);
				}
			}
		}
	}

	private void ok() {
		// Shows whatever text the caller put into the toast, then returns RESULT_OK and closes.
		toast.show();
		setResult(RESULT_OK);
		finish();
	}

	private void initialize() {
		values.put("Trip_id", tripId);
		values.put("ItemType", "O");
		values.put("FromLocation", "");
		values.put("ToLocation", "");
		values.put("Confirmation", "");
		values.put("Description", "");
		values.put("FromDate", 0);
		values.put("ToDate", 0);
	}

	private void initialize(long id) {
		// Reads row rowId into values through the design; cursorToValues returns the owning trip
		// id.
		Cursor cursor = dbAdapter.fetchTripItemForId(rowId, design.getColumns());
		if (cursor.moveToFirst()) {
			tripId = design.cursorToValues(cursor);
		}
		cursor.close();
	}

	private void initContactAdapter() {
		// Queries by rowId, which is still 0 for a new item.
		contactCursor = dbAdapter.fetchContactsFromId(rowId, contactColumns);
		contactAdapter = new ContactListAdapter(app, contactCursor, call);
	}

	private void initChecklistItemAdapter() {
		// Queries the tasks by trip and by rowId.
		checklistItemCursor = dbAdapter.fetchAllChecklist(tripId, rowId, null);
		checklistItemAdapter = new ChecklistAdapter(app, checklistItemCursor, dbAdapter);
	}
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On a device without a hardware keyboard, touching a text field hides the bottom tab
			// bar. Back, a long press on the field, or the done key brings it back.
			if((event.getAction()==MotionEvent.ACTION_DOWN)&&(config.keyboard==Configuration.KEYBOARD_NOKEYS)){
				tabWidget.setVisibility(View.GONE);
			}
			return false;
		}
	};
	
	private View.OnLongClickListener longclickListener_editText = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// A long press on a field hides the soft keyboard and restores the tab bar.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(), 0);
			tabWidget.setVisibility(View.VISIBLE);
			return false;
		}
	};
	
	private BackKeyListener backKeyListener = new BackKeyListener() {
		
		@Override
		public void backkeyListener() {
			tabWidget.setVisibility(View.VISIBLE);
		}
	};
	
	private void initTab() {

		// The TabHost is built in code, so its children must carry the ids android.R.id.tabs and
		// android.R.id.tabcontent before setup() is called.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, NAVBAR_ID);

		tabHost = new TabHost(this);
		tabHost.setLayoutParams(params);
		

		// layout
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// tabContent
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The content sits above the tab bar, which is aligned to the bottom of the screen.
		params.addRule(RelativeLayout.ABOVE, android.R.id.tabs);
		FrameLayout tabContent = new FrameLayout(this);
		tabContent.setId(android.R.id.tabcontent);
		tabContent.setLayoutParams(params);

		// TabWidget
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tabWidget = new TabWidget(this);
		tabWidget.setId(android.R.id.tabs);
		tabWidget.setLayoutParams(params);

		relativeLayout.addView(tabWidget);

		relativeLayout.addView(tabContent);

		tabHost.addView(relativeLayout);

		tabHost.setup();

		TabHost.TabSpec ts = tabHost.newTabSpec(TRIPITEM_TAB_ID);

		// The type extra is required: a null value throws at equalsIgnoreCase.
		type = extra.getStringExtra("privalia.TripSheet.General");
		Tab tab = null;
		if (type.equalsIgnoreCase("S")) {
			navbar.setTitle("Schedule");
			tab = new Tab(this, R.drawable.icon_schedule_calendar, "Schedule");
			design = new ScheduleLayout(this, screenWidth, screenHeight, values);
			ts.setContent((ScheduleLayout) design);
		} else if (type.equalsIgnoreCase("H")) {
			navbar.setTitle("Hotel");
			tab = new Tab(this, R.drawable.hotel, "Hotel");
			design = new HotelLayout(this, screenWidth, screenHeight, values);
			ts.setContent((HotelLayout) design);
		} else if (type.equalsIgnoreCase("C")) {
			navbar.setTitle("Checklist");
			tab = new Tab(this, R.drawable.icon_checklist, "CheckList");
			design = new CheckListLayout(this, screenWidth, screenHeight, values, cellInfoClickListener);
			ts.setContent((CheckListLayout) design);

			// Only checklists get a second tab, which holds the tasks.
			checkListItemTab = new Tab(this, R.drawable.icon_checklistitem, "Items");
		} else {
			navbar.setTitle("Travel");
			tab = new Tab(this, R.drawable.icon_travel_flight, "Travel");
			design = new TravelLayout(this, screenWidth, screenHeight, values);
			ts.setContent((TravelLayout) design);
		}
		ts.setIndicator(tab);
		// Every form field gets the same back, touch and long-press handling that hides or shows
		// the tab bar.
		design.initializeListenersForTextField(backKeyListener, touchListener,longclickListener_editText);
		if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
			// In edit mode the tripId extra carries the trip item's row id; the trip id itself is
			// then read from the row.
			rowId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
			initialize(rowId);
			initContactAdapter();
			initChecklistItemAdapter();
			// New tasks are numbered after the highest stored sort order.
			maxchecklistItemSortOrder =dbAdapter.getmaxSortOrder(tripId, rowId);
			contactValues.put("TripItem_id", rowId);
			contactValues.put("Trip_id", tripId);
			design.editLayoutDesign();
			// A stored checklist opens on its Items tab.
			index = (short) (checkListItemTab != null ? 1 : 0);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else {
			// For a new item the tripId extra is the owning trip.
			tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
			initContactAdapter();
			initChecklistItemAdapter();
			design.addLayoutDesign();
			newItemForm = true;
			if(config.keyboard == Configuration.KEYBOARD_NOKEYS)
				tabWidget.setVisibility(View.GONE);
			// A from-location extra prefills a travel item; the cast requires the design to be a
			// TravelLayout.
			if (extra.getStringExtra("privalia.TripSheet.fromlocation") != null) {
				values.put("FromLocation", extra.getStringExtra("privalia.TripSheet.fromlocation"));
				values.put("ToLocation", extra.getStringExtra("privalia.TripSheet.tolocation"));
				TravelLayout design = (TravelLayout)this.design;
				design.fillLocations();
				design.setDifference(extra.getLongExtra("privalia.TripSheet.datedifference", -1));
			} else {
				// A group date extra presets the start from the chosen day, together with its GMT
				// value and time zone.
				long groupDate = extra.getLongExtra("privalia.TripSheet.groupdate", 0);
				if (groupDate != 0) {
					values.put("FromDate", groupDate);
					values.put("startDateGMT", extra.getLongExtra("privalia.TripSheet.startdateGMT", 0));
					values.put("StartDateTimeZoneId", extra.getStringExtra("privalia.TripSheet.timezoneid"));
					design.fillStartDate();
				} else {
					// start from the latest date of the trip, or today if that date has passed
					long startdate[] = dbAdapter.getMaxStartDate(tripId), enddate[] = dbAdapter
							.getMaxEndDate(tripId), todayStartTimeMillis = app.getTodayStartDateMilliseconds();

					// getMaxStartDate and getMaxEndDate return a row id at index 0 and a date at
					// index 1. The later of the two dates wins; if it is not before today, its GMT
					// time and zone are copied from that row, otherwise today is used with the
					// default zone. Example: latest start on day 5, latest end on day 7, today day
					// 6, so the new item starts on day 7.
					if (startdate[1] < enddate[1]) {
						if (enddate[1] >= todayStartTimeMillis) {
							String[] columns = new String[] { "endDateGMT", "EndDateTimeZoneId" };
							Cursor cursor = dbAdapter.fetchTripItemForId(enddate[0], columns);
							if (cursor.moveToFirst()) {
								values.put("FromDate", enddate[1]);
								values.put("startDateGMT", cursor.getLong(0));
								values.put("StartDateTimeZoneId", cursor.getString(1));
							}
							cursor.close();
						} else {
							long millis = app.getTodayStartDateMilliseconds();
							values.put("FromDate", millis);
							values.put("startDateGMT", millis);
							values.put("StartDateTimeZoneId", app.timeZoneDefaultID);
						}
					} else {
						if (startdate[1] >= todayStartTimeMillis) {
							String[] columns = new String[] { "startDateGMT", "StartDateTimeZoneId" };
							Cursor cursor = dbAdapter.fetchTripItemForId(startdate[0], columns);
							if (cursor.moveToFirst()) {
								values.put("FromDate", startdate[1]);
								values.put("startDateGMT", cursor.getLong(0));
								values.put("StartDateTimeZoneId", cursor.getString(1));
							}
							cursor.close();
						} else {
							long millis = app.getTodayStartDateMilliseconds();
							values.put("FromDate", millis);
							values.put("startDateGMT", millis);
							values.put("StartDateTimeZoneId", app.timeZoneDefaultID);
						}
					}
				}
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// The main tab is added first (index 0), so the Items tab gets index 1, which
		// setCurrentTab(1) and cellInfoClickListener rely on.
		tabHost.addTab(ts);
		if (checkListItemTab != null) {
			initBalloonPopUp();

			ts = tabHost.newTabSpec("Items");
			ts.setIndicator(checkListItemTab);

			// Only a stored checklist can already have tasks to count.
			if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
				short rowCount = (short)checklistItemCursor.getCount();
				if(rowCount != 0){
					checkListItemTab.setTitle("Items" + " (" + rowCount + ")");
					navbar.setTitle("Items" + " (" + rowCount + ")");
				}else{
					checkListItemTab.setTitle("Items");
					navbar.setTitle("Items");
				}
			}
			checklistItem = new ChecklistItemLayout(this, screenWidth, screenHeight);

			checklistItem.setOnEditorListner(onEditorAcitonListener);
			checklistItem.setAdapter(checklistItemAdapter);
			checklistItem.setOnItemLongClickListener(longClickListener);
			checklistItem.setOnItemClickListener(checklistItemclickListener);
			checklistItem.setEditBoxListener(backkeyListener_checklistitem,touchListener,longclickListener_editText);
			ts.setContent(checklistItem);

			tabHost.addTab(ts);
		}
		ts = tabHost.newTabSpec(NOTES_TAB_ID);
		Tab notesTab = new Tab(app, R.drawable.icon_notes, NOTES_TAB_ID);
		ts.setIndicator(notesTab);
		// The flag is true for a new item.
		notesLayout = new NotesLayout(app, screenWidth, screenHeight,
				(!extra.getBooleanExtra("privalia.TripSheet.edit", false)));
		ts.setContent(notesLayout);
		tabHost.addTab(ts);

		ts = tabHost.newTabSpec(CONTACT_TAB_ID);
		// The title starts empty and is set from the contact count further down.
		tab = new Tab(app, R.drawable.icon_contacts, "");
		tab.setImageViewPadding((short) 3, (short) 0, (short) 0, (short) 0);
		ts.setIndicator(tab);
		contactsLayout = new ContactsLayout(app, screenWidth, screenHeight);
		ts.setContent(contactsLayout);
		tabHost.addTab(ts);

		container.addView(tabHost);
		// The listener is set after all tabs are added.
		tabHost.setOnTabChangedListener(this);

		// A non-empty description, already loaded into values in edit mode, switches the Notes
		// icon.
		String notes = values.getAsString("Description");
		if ((notes != null) && (!notes.equalsIgnoreCase("")))
			notesTab.setImage(R.drawable.icon_notes_edit);

		notesLayout.setText(notes);

		notesText = (EditBox) notesLayout.getEditText();
		displayView = notesLayout.getDisplayView();
		notesScrollView = notesLayout.getScrollView();
		
		displayView.setOnClickListener(displayViewClick);
		notesText.setOnClickListener(editTextClickListener);
		notesText.setBackKeyListener(notesBackKeyListener);
		notesLayout.notesPanel.setOnClickListener(displayViewClick);

		// ContactTab
		String title = null;

		// For example, 2 rows give "Contacts (2)", and 0 rows give plain "Contacts".
		short rowCount = (short) contactCursor.getCount();
		if (rowCount == 0)
			title = CONTACT_TAB_ID;
		else
			title = CONTACT_TAB_ID + " (" + rowCount + ")";

		tab.setTitle(title);
		contactsLayout.showAndhideLabel(rowCount);
		contactsLayout.setAdapter(contactAdapter);
		contactsLayout.setOnItemClickListener(clickListener);
		contactsLayout.setOnItemLongClickListener(contactLongClickListener);
	}

	private void initBalloonPopUp() {
		Drawable edit_drawable = resources.getDrawable(R.drawable.icon_edit);
		// Action ids 1 and 2 are the ones matched in the click listener below.
		actionItem_edit = new ActionItem(1, edit_drawable);

		Drawable delete_drawable = resources.getDrawable(R.drawable.icon_delete);
		actionItem_delete = new ActionItem(2, delete_drawable);

		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(actionItem_edit);
		mQuickAction.addActionItem(actionItem_delete);

		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == 1) {
					// edit is set before showEdit, so the done key renames instead of inserting.
					edit = true;
					showEdit();
					clearBackgroundColor(indexOfChild);
				} else if (actionId == 2) {
					// true makes the confirmation delete only this task.
					deleteButtonClick = true;
					showDelete(getName());
					clearBackgroundColor(indexOfChild);
				}
			}
		});
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				clearBackgroundColor(indexOfChild);
			}
		});
	}

	private void clearBackgroundColor(short index) {
		// Restores the normal row background; any exception here is swallowed.
		try {
			View view = checklistItem.getChildAtIndex(index);
			view.setBackgroundResource(R.drawable.triprow_selector);
		} catch (Exception e) {
		}
	}

	
	
	private View.OnClickListener displayViewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(config.keyboard==Configuration.KEYBOARD_NOKEYS)
				tabWidget.setVisibility(View.GONE);
			// Tapping the notes text swaps the read-only scroll view for the edit box and opens
			// the keyboard.
			notesScrollView.setVisibility(View.GONE);
			notesText.setVisibility(View.VISIBLE);
			notesText.requestFocus();
			notesLayout.showKeyBoard();
		}
	};

	private View.OnClickListener editTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(config.keyboard==Configuration.KEYBOARD_NOKEYS)
				tabWidget.setVisibility(View.GONE);
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(config.keyboard==Configuration.KEYBOARD_NOKEYS)
				tabWidget.setVisibility(View.GONE);
		}
	};

	private BackKeyListener notesBackKeyListener = new BackKeyListener() {
		
		@Override
		public void backkeyListener() {
			// Only a stored item switches back to the read-only view with the typed text; the text
			// is written to the row only on Save.
			if (extra.getBooleanExtra("privalia.TripSheet.edit", false)) {
				displayView.setText(notesText.getText());
				notesText.setVisibility(View.GONE);
				notesScrollView.setVisibility(View.VISIBLE);
			} 
			tabWidget.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Callbacks from the contact list rows: call dials through ACTION_CALL with a tel: URI, and
	 * sms opens ACTION_VIEW with an sms: URI.
	 */
	private General call = new General() {

		@Override
		public void call(String mobileNumber) {
			callIntent.setData(Uri.parse("tel:" + mobileNumber));
			startActivity(callIntent);
		}

		@Override
		public void sms(String mobileNumber) {
			intentSms.setData(Uri.fromParts("sms", mobileNumber, null));
			startActivity(intentSms);

		}
	};

	private View.OnClickListener cellInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the summary cell of the checklist form jumps to the Items tab at index 1.
			tabHost.setCurrentTab(1);
			tabWidget.setVisibility(View.VISIBLE);
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opens an existing contact, passing its row id under the General key; request code 10
			// makes the result refresh the list.
			viewContactIntent.putExtra("privalia.TripSheet.edit", true);
			viewContactIntent.putExtra("privalia.TripSheet.General", id);
			startActivityForResult(viewContactIntent, Info.GENERAL_REQUEST_CODE);
		}
	};

	private AdapterView.OnItemLongClickListener contactLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Consumes the long press without doing anything else.
			return true;
		}

	};

}
