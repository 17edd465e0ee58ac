package privalia.TripSheet;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import panel.CellType;

import database.DataBaseAdapter;

import adapter.ChecklistAdapter;

import panel.BackgroundView;
import panel.Cell;
import panel.NavigationBar;

/**
 * Shows the tasks of one checklist in a trip, with a text field at the top that adds a new task.
 */
public class ChecklistItems extends Activity implements View.OnClickListener {

	/**
	 * Top level layout container, used to make the entire picture, this
	 * includes navigationbar, new item panel and listview
	 */
	private BackgroundView container = null;
	/**
	 * Navigation bar
	 */
	private NavigationBar navbar = null;

	/** Reference for database */
	private DataBaseAdapter dbAdapter = null;

	/** Reference of application context */
	private MyApplication app = null;

	/**
	 * Intent from parent activity, used to get details about selected
	 * checklist
	 */
	private Intent extra = null;

	/** Selected trip id */
	private long tripId = 0;

	/** Selected checklist in the parent trip */
	private long rowId = 0;

	/** Selected trip name */
	private String name = null;

	/** Listview for populating checklist items */
	private ListView listView = null;

	/** Custom adapter for checklist listview */
	private ChecklistAdapter adapter = null;

	/** Cursor used in the checklist adapter */
	private Cursor cursor = null;

	/**
	 * Content values class from android used to store primary values&columns
	 * as key,value pairs
	 */
	private ContentValues values = new ContentValues();

	/** Toast class to show alert messages on screen */
	private Toast toast = null;

	// Views added for text panel

	private LinearLayout newItemPanel = null;
	private Cell newItemCell = null;
	private EditText newItem = null;

	private Drawable iconAdd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		dbAdapter = app.getDataBaseAdapter();
		extra = getIntent();
		toast = Toast.makeText(app, "Item Added", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, -10);
		name = extra.getStringExtra("privalia.TripSheet.tripName");
		tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
		rowId = extra.getLongExtra("privalia.TripSheet.checklist", -1);
		// Trip and checklist ids are put once here; saveCheckList only overwrites Task and
		// Completed, so every insert keeps these parent ids.
		values.put("Trip_id", tripId);
		values.put("Checklist_id", rowId);

		Display display = getWindowManager().getDefaultDisplay();
		short screenWidth = (short) display.getWidth();
		short screenHeight = (short) display.getHeight();
		container = new BackgroundView(app, screenWidth, screenHeight);
		setContentView(container);

		setNavigationBar(name);
		initNewItemPanel();
		// Create a ListView object
		initListView();
	}

	/**
	 * Method used to set the title and <code>Back</code> button in the
	 * navigatinbar
	 * 
	 * @param title
	 */
	private void setNavigationBar(CharSequence title) {
		navbar = new NavigationBar(app);
		navbar.setTitle(title.toString());
		navbar.addLeftbarbutton("Back");
		navbar.leftbarbutton.setOnClickListener(this);
		container.addView(navbar);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is created in initListView, which onCreate calls, so it is set by the time
		// this runs.
		cursor.close();

	}

	@Override
	public void onClick(View v) {
		if (v == navbar.leftbarbutton)
			finish();
	}

	/**
	 * Inserts the entered text as an incomplete task. Blank or whitespace-only input is ignored,
	 * and any exception is swallowed.
	 */
	private void saveCheckList() {
		try {
			String itemName = newItem.getText().toString().trim();
			if (!itemName.equalsIgnoreCase("")) {
				values.put("Task", itemName);
				values.put("Completed", false);
				// -1 means the insert failed; then the list is not refreshed and no toast shows,
				// but the field is still cleared.
				if (dbAdapter.newChecklist(values) != -1) {
					cursor.requery();
					toast.show();
				}
				newItem.setText("");
			}
		} catch (Exception e) {
		}
	}

	private void initNewItemPanel() {
		newItemPanel = new LinearLayout(app);
		newItemPanel.setPadding(7, 7, 7, 7);

		newItemCell = new Cell(app, CellType.Single);
		newItemCell.setPadding(5, 5, 5, 5);
		newItem = new EditText(app);
		newItem.setBackgroundResource(R.drawable.white_bg);
		newItem.setHorizontallyScrolling(true);
		newItem.setSingleLine(true);
		newItem.setHint("Enter New item");
		newItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// Runs on any editor action, not only Done; returning false lets the default handling
		// continue.
		newItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				saveCheckList();
				return false;
			}
		});
		newItemCell.addView(newItem, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		newItemPanel.addView(newItemCell, LinearLayout.LayoutParams.FILL_PARENT, 45);
		// The panel and list are added after the navbar, so they appear in that order in
		// BackgroundView.
		container.addView(newItemPanel, LinearLayout.LayoutParams.FILL_PARENT, 60);
	}

	/**
	 * Method which configures the listview of this many to show Checklist
	 * Information.
	 */
	private void initListView() {

		listView = new ListView(app);
		listView.setBackgroundColor(Color.WHITE);
		container.addView(listView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.LTGRAY, Color.LTGRAY }));
		listView.setDividerHeight(1);
		// Populate listview .
		cursor = dbAdapter.fetchAllChecklist(tripId, rowId, null);
		adapter = new ChecklistAdapter(app, cursor, dbAdapter);
		listView.setAdapter(adapter);
	}
}
