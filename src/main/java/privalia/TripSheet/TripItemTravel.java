/*
 * Provides a screen for creating or editing one travel entry of a trip: its from and to locations,
 * travel type, start and end times, confirmation number, notes and contacts. Every field is
 * collected in the shared ContentValues map and then written through DataBaseAdapter. onCreate
 * picks a mode from the edit extra. New mode builds EditText fields that storeValues copies into
 * the map at save time. Edit mode loads the stored row with fillData and edits each field through
 * dialogs, whose shared OK listener picks a display method by the six click flags. Saving checks
 * both locations, inserts or updates the row, and finishes with RESULT_OK.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import control.BarButtonType;

import panel.CellType;

import control.SegmentControl;

import database.DataBaseAdapter;

import general.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import panel.BackgroundView;
import panel.Cell;
import panel.HeaderView;
import panel.NavigationBar;
import panel.ToolBar;

import picker.ConfirmationDialog;
import picker.DateTimePicker;
import picker.InputBoxPicker;

public class TripItemTravel extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private BackgroundView container=null;
	private LinearLayout topContainer=null;
	private MyApplication app = null;
	private Intent extra=null;
	private Toast toast = null;
	private DataBaseAdapter dbAdapter=null;
	/**
	 * Holds the edited row only between the fetch in onCreate and the end of fillData, which
	 * closes it.
	 */
	private Cursor cursor=null;
	/**
	 * Column-name map that every edit path writes into and that saveTravel or updateTravel stores
	 * as a whole; dates are epoch millis with 0 meaning unset, and ItemType is one of F, R, B or
	 * O.
	 */
	private ContentValues values=null;
	private ContentValues contactValues=null;
	/**
	 * Contacts returned by the contacts screen, kept in memory and inserted only after saveTravel
	 * gets a real id for the new item.
	 */
	private ArrayList<ContentValues> contactsList=null;
	/**
	 * In new mode this comes from the tripId extra; in edit mode it is read from column 5 of the
	 * stored row, because that extra then carries the item's own row id.
	 */
	private long tripId=0;
	/**
	 * Row id of the item being edited; it stays 0 in new mode and is still passed to the contacts
	 * screen.
	 */
	private long rowId=0;
	private short travelTypePosition=3;
	private final short DELETE_MENU_ID=1;
	private String notes="";

	private NavigationBar navbar=null;
	private ToolBar toolBar=null;

	/**
	 * These fields exist only in new mode and stay null in edit mode, which is why only saveTravel
	 * calls storeValues.
	 */
	private EditText editFromLocation=null;
	private EditText editToLocation=null;
	private EditText editConfirmation=null;


	private RadioGroup group=null;
	private SegmentControl flightSegment=null;
	private SegmentControl railSegment=null;
	private SegmentControl busSegment=null;
	private SegmentControl otherSegment=null;

	/**
	 * These ids are set on the segment views, so they are the checkedId values onCheckedChanged
	 * receives; they only have to be unique inside the RadioGroup.
	 */
	private final short FIIGHT_SEGMENT_ID=1;
	private final short RAIL_SEGMENT_ID=2;
	private final short BUS_SEGMENT_ID=3;
	private final short OTHER_SEGMENT_ID=4;

	private RelativeLayout cellGroup=null;
	private Cell travelTypeCell=null;
	private Cell fromLocationCell=null;
	private Cell toLocationCell=null;
	private Cell fromDateCell=null;
	private Cell toDateCell=null;
	private Cell confirmationCell=null;
	private Cell notesCell=null;

	private RelativeLayout.LayoutParams textLabelParams=null;

	/**
	 * Cell ids serve as RelativeLayout BELOW anchors, so each must be unique within cellGroup;
	 * label ids start at 101 so they never collide with them.
	 */
	private final short TRAVELTYPE_CELL_ID=1;
	private final short HEADER_ID=2;
	private final short FROMLOCATION_CELL_ID=3;
	private final short TOLOCATION_CELL_ID=4;
	private final short HEADER2_ID=5;
	private final short FROMDATE_CELL_ID=6;
	private final short TODATE_CELL_ID=7;
	private final short CONFIRMATION_CELL_ID=8;


	private final short TRAVELTYPE_LABEL_ID=101;
	private final short FROMLOCATION_LABEL_ID=102;
	private final short TOLOCATION_LABEL_ID=103;
	private final short FROMDATE_LABEL_ID=104;
	private final short TODATE_LABEL_ID=105;
	private final short CONFIRMATION_LABEL_ID=106;

	/**
	 * Scratch calendar shared by the picker seeding and reading paths; its contents are only
	 * meaningful right after showPicker or setCalendar has set it.
	 */
	private Calendar calendar=Calendar.getInstance();

	private DateTimePicker datetimePicker=null;

	/**
	 * Shows stored millis as day, abbreviated month, year and 12-hour time with an AM/PM marker;
	 * Locale.ENGLISH keeps the month names and marker the same in every device language.
	 */
	private SimpleDateFormat format=new SimpleDateFormat("dd MMM yyyy hh:mm aa",Locale.ENGLISH);

	/**
	 * Exactly one of these flags is set true by onClick before a dialog opens, and the shared
	 * listener reads them to learn which field the dialog was for.
	 */
	private boolean fromDateClick=false;
	private boolean toDateClick=false;
	private boolean fromLocationClick=false;
	private boolean toLocationClick=false;
	private boolean confirmationClick=false;
	private boolean notesClick=false;

	private InputBoxPicker inputBoxPicker=null;
	private ConfirmationDialog confirmationDialog=null;
	private AlertDialog travelListDialog=null;
	private CharSequence[] list={"Flight","Rail","Bus","Others"};
	private ListView travelListView=null;

	private Intent notesIntent=null;
	private Intent contactsIntent=null;

	/**
	 * OK handler shared by the date-time picker and the input box, so it cannot tell the dialogs
	 * apart itself; it checks the flags in a fixed order, which is why onClick clears every other
	 * flag each time.
	 */
	private DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(fromDateClick)
			{
				displayFromDate();
			}else if(toDateClick){
				displayToDate();
			}else if(fromLocationClick)
			{
				displayFromLocation();
			}else if(toLocationClick)
			{
				displayToLocation();
			}else if(confirmationClick){
				displayConfirmation();
			}else if(notesClick)
			{
				displayNotes();
			}
		}

	};
	/**
	 * Runs only when the delete confirmation dialog is accepted.
	 */
	private DialogInterface.OnClickListener deleteListener=new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			deleteTripItem();
		}

	};

	/**
	 * Order matters here: values and contactsList must exist before initialize or onActivityResult
	 * use them, topContainer must exist before setNaviagationBar adds to it, and the panels must
	 * be built before fillData writes into their cells and segments.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		app = (MyApplication)getApplication();
		extra=getIntent();
		dbAdapter=app.getDataBaseAdapter();
		toast = Toast.makeText(app, "", Toast.LENGTH_LONG);
		values=new ContentValues();
		contactsList=new ArrayList<ContentValues>();
		confirmationDialog=new ConfirmationDialog(this, deleteListener);


		Display display=getWindowManager().getDefaultDisplay();
		short screenWidth=(short) display.getWidth();
		short screenHeight=(short) display.getHeight();

		// Label width is a quarter of the screen, e.g. 120 px on a 480 px wide display; this one
		// params object is shared by every cell label.
		textLabelParams = new RelativeLayout.LayoutParams(screenWidth/4, LayoutParams.FILL_PARENT);
		textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		container = new BackgroundView(app, screenWidth, screenHeight);
		setContentView(container);

		topContainer = new LinearLayout(app);
		topContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets topContainer take the height the toolbar, added last by initToolBar, does
		// not use.
		p.weight=1f;
		topContainer.setLayoutParams(p);
		container.addView(topContainer);

		setNaviagationBar();

		ScrollView scrollView=new ScrollView(app);
		scrollView.setId(Info.SCROLLVIEW_ID);

		cellGroup=new RelativeLayout(app);
		cellGroup.setId(Info.CELLGROUP_ID);
		cellGroup.setPadding(7, 7, 7, 7);

		scrollView.addView(cellGroup,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		topContainer.addView(scrollView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		if(extra.getBooleanExtra("privalia.TripSheet.edit", false))
		{
			// Edit mode builds clickable label cells instead of EditTexts, because the values come
			// from the stored row and change through dialogs.
			initLocationPanel(false);
			initTravelType();
			initdatePanel();
			initConfirmationPanel(false);



			// In edit mode this extra holds the item's row id, not the trip id; -1 if it is
			// missing.
			rowId=extra.getLongExtra("privalia.TripSheet.tripId", -1);
			Log.v("Edit Travel", "true");
			// The order of this array fixes the cursor indexes fillData reads, from 0 for
			// FromLocation to 7 for Description.
			String[] columns={"FromLocation","ToLocation","FromDate","ToDate","ItemType","Trip_id","Confirmation","Description"};

			cursor=dbAdapter.fetchTripItemForId(rowId, columns);

			// fillData reads from the current position without further checks, so the cursor must
			// be on the first row here.
			cursor.moveToFirst();

			fillData();
		}else{
			initLocationPanel(true);
			initTravelType();
			initdatePanel();
			initConfirmationPanel(true);
			tripId=extra.getLongExtra("privalia.TripSheet.tripId", -1);
			// initialize must follow the tripId read because it stores tripId in the map.
			initialize();


			// A nonzero groupdate extra becomes the starting FromDate and its shown text; 0 leaves
			// the start unset.
			long groupMillis=extra.getLongExtra("privalia.TripSheet.groupdate", 0);
			if(groupMillis!=0){
				values.put("FromDate", groupMillis);
				fromDateCell.detailText.setText(format.format(groupMillis));
			}
		}
		initToolBar();
	}

	/**
	 * Back and Save both report to this activity's onClick, which tells them apart by comparing
	 * view identity.
	 */
	private void setNaviagationBar()
	{
		navbar = new NavigationBar(app);
		navbar.setTitle("Travel");
		navbar.addLeftbarbutton("Back");
		navbar.addRightbarbutton("Save");
		topContainer.addView(navbar);
		navbar.leftbarbutton.setOnClickListener(this);
		navbar.rightbarbutton.setOnClickListener(this);
	}

	/**
	 * The Delete item is only added when editing; returning false in new mode means no options
	 * menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		boolean result=true;
		if(extra.getBooleanExtra("privalia.TripSheet.edit", false))
		{
			menu.add(Menu.NONE, DELETE_MENU_ID, Menu.NONE,"Delete").setIcon(android.R.drawable.ic_menu_delete);
		}else{
			result=false;
		}
		return result;
	}

	/**
	 * Choosing Delete only opens the confirmation; the row is removed later through
	 * deleteListener.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_MENU_ID:
			confirmationDialog.setTitle("Are u want Delete ?");
			confirmationDialog.show();
			break;
		}
		return true;
	}

	/**
	 * Removes the row by rowId, which is only set in edit mode, then reports RESULT_OK and closes
	 * the screen just as a save does.
	 */
	private void deleteTripItem()
	{
		dbAdapter.deleteTripItemLISTFromId(rowId);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Gives every column a value for a new row; "O" matches the Others segment that initTravelType
	 * checks by default, and 0 dates mean unset.
	 */
	private void initialize()
	{
		values.put("Trip_id", tripId);
		values.put("ItemType", "O");
		values.put("FromLocation","");
		values.put("ToLocation","");
		values.put("Confirmation","");
		values.put("Description","");
		values.put("FromDate",0);
		values.put("ToDate",0);
	}

	/**
	 * Copies the row into values and into the visible cells; dates of 0 leave their cells blank,
	 * and a type letter other than F, R or B selects Others. The cursor is closed at the end, so
	 * this runs once per fetch.
	 */
	private void fillData()
	{
		values.put("FromLocation", cursor.getString(0));
		values.put("ToLocation", cursor.getString(1));
		values.put("FromDate", cursor.getLong(2));
		values.put("ToDate", cursor.getLong(3));
		values.put("ItemType", cursor.getString(4));
		tripId=cursor.getLong(5);
		values.put("Confirmation", cursor.getString(6));
		values.put("Description", cursor.getString(7));

		fromLocationCell.detailText.setText(cursor.getString(0));
		toLocationCell.detailText.setText(cursor.getString(1));
		if(cursor.getLong(2)!=0){
			fromDateCell.detailText.setText(format.format(cursor.getLong(2)));
		}
		if(cursor.getLong(3)!=0){
			toDateCell.detailText.setText(format.format(cursor.getLong(3)));
		}
		String travelType=cursor.getString(4);
		if(travelType.equalsIgnoreCase("F"))flightSegment.setChecked(true);
		else if(travelType.equalsIgnoreCase("R"))railSegment.setChecked(true);
		else if(travelType.equalsIgnoreCase("B"))busSegment.setChecked(true);
		else otherSegment.setChecked(true);

		confirmationCell.detailText.setText(cursor.getString(6));

		notes=cursor.getString(7);

		cursor.close();
	}

	/**
	 * Maps the checked segment id to the stored type letter, e.g. Rail (id 2) stores "R"; any id
	 * not matched, including OTHER_SEGMENT_ID, stores "O".
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if((checkedId==FIIGHT_SEGMENT_ID))
		{
			values.put("ItemType", "F");

		}else if((checkedId==RAIL_SEGMENT_ID))
		{
			values.put("ItemType", "R");
		}else if((checkedId==BUS_SEGMENT_ID))
		{
			values.put("ItemType", "B");
		}else{
			values.put("ItemType", "O");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		try {

			// Request code 5 comes from showNotes; the returned text replaces Description.
			if(requestCode==Info.NOTES_REQUEST_CODE)
			{
				Log.v("Notes ", ""+intent.getStringExtra("privalia.TripSheet.Notes"));
				values.put("Description", intent.getStringExtra("privalia.TripSheet.Notes"));
			}else if(requestCode==Info.CONTACT_REQUEST_CODE)
			{
				Log.v("name ", ""+intent.getStringExtra("privalia.TripSheet.ContactName"));
				Log.v("no", ""+intent.getStringExtra("privalia.TripSheet.ContactPhone"));
				Log.v("notes", ""+intent.getStringExtra("privalia.TripSheet.ContactNotes"));
				contactValues=new ContentValues();
				contactValues.put("Trip_id", tripId);
				contactValues.put("contactName", intent.getStringExtra("privalia.TripSheet.ContactName"));
				contactValues.put("contactPhone", intent.getStringExtra("privalia.TripSheet.ContactPhone"));
				contactValues.put("contactNotes",intent.getStringExtra("privalia.TripSheet.ContactNotes"));
				contactsList.add(contactValues);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each field branch sets its own flag and clears the others before opening its dialog;
	 * showPicker reads fromDateClick right away and the shared listener reads all flags on OK.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == navbar.leftbarbutton)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if(v == travelTypeCell){
			// the travel type is chosen with the segment control
		}
		else if (v == fromDateCell)
		{
			fromDateClick=true;
			toDateClick=false;
			fromLocationClick=false;
			toLocationClick=false;
			confirmationClick=false;
			notesClick=false;
			showPicker("From Date");
		}else if (v == toDateCell)
		{
			toDateClick=true;
			fromDateClick=false;
			fromLocationClick=false;
			toLocationClick=false;
			confirmationClick=false;
			notesClick=false;
			showPicker("To Date");
		}
		else if(v==fromLocationCell)
		{
			fromLocationClick=true;
			toLocationClick=false;
			toDateClick=false;
			fromDateClick=false;
			confirmationClick=false;
			notesClick=false;
			showInputDialog("From Location", "FromLocation");
		}else if(v==toLocationCell)
		{
			toLocationClick=true;
			fromLocationClick=false;
			toDateClick=false;
			fromDateClick=false;
			confirmationClick=false;
			notesClick=false;
			showInputDialog("To Location", "ToLocation");
		}else if (v == confirmationCell)
		{
			confirmationClick=true;
			fromLocationClick=false;
			toLocationClick=false;
			fromDateClick=false;
			toDateClick=false;
			notesClick=false;
			showInputDialog("No", "Confirmation");
		}else if (v == notesCell)
		{
			notesClick=true;
			confirmationClick=false;
			fromLocationClick=false;
			toLocationClick=false;
			fromDateClick=false;
			toDateClick=false;
			showInputDialog("Notes","Description");
		}else{
			// Of the views registered with this listener, the navigation bar's Save button is the
			// one left for this branch.
			if(extra.getBooleanExtra("privalia.TripSheet.edit", false))
			{
				updateTravel();
			}else{
				saveTravel();
			}
		}
	}

	/**
	 * storeValues runs first because in new mode the locations and confirmation still sit in the
	 * EditTexts. The validation result 0 means the from-location is empty, 1 means the to-location
	 * is empty, and any other value saves; e.g. a filled from-field and an empty to-field gives 1,
	 * shows the To message and keeps the screen open.
	 */
	private void saveTravel()
	{
		storeValues();

		String[] strings={values.getAsString("FromLocation"),values.getAsString("ToLocation")};

		final short FROMLOCATION=0;
		final short TOLOCATION=1;

		switch (app.validateStrings(strings))
		{
		case FROMLOCATION:
			toast.setText("Oops ! From Location is Empty");
			break;
		case TOLOCATION:
			toast.setText("Oops ! To Location is Empty");
			break;
		default:
			// An id of -1 means no row was created, so the collected contacts are not inserted.
			long itemId=dbAdapter.newTripItems(values);

			if(itemId!=-1)
			{
				app.insertAllContacts(contactsList,itemId);
			}
			manageGroupItem();
			toast.setText("Travel Saved");
			ok();
			break;
		}
		// The toast is shown on every path, so both validation errors and the success message
		// reach the user.
		toast.show();
	}

	/**
	 * No storeValues call here: edit mode has no EditTexts, and its dialogs have already written
	 * each change into values.
	 */
	private void updateTravel()
	{
		String[] strings={values.getAsString("FromLocation"),values.getAsString("ToLocation")};

		final short FROMLOCATION=0;
		final short TOLOCATION=1;

		switch (app.validateStrings(strings))
		{
		case FROMLOCATION:
			toast.setText("Oops ! From Location is Empty");
			break;
		case TOLOCATION:
			toast.setText("Oops ! To Location is Empty");
			break;
		default:
			dbAdapter.updateTripItems(values, rowId);
			manageGroupItem();
			toast.setText("Travel Updated");
			ok();
			break;
		}
		toast.show();
	}

	private void ok()
	{
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Trims so that input made only of spaces is stored as empty and fails the location check in
	 * saveTravel.
	 */
	private void storeValues()
	{
		values.put("FromLocation",editFromLocation.getText().toString().trim());
		values.put("ToLocation",editToLocation.getText().toString().trim());
		values.put("Confirmation",editConfirmation.getText().toString().trim());
	}

	private void manageGroupItem()
	{
		if(values.getAsLong("FromDate")!=0){
			calendar.setTimeInMillis(values.getAsLong("FromDate"));
			calendar.set(Calendar.HOUR_OF_DAY,0);
			calendar.set(Calendar.MINUTE,0);
			calendar.set(Calendar.MILLISECOND,0);
			calendar.getTimeInMillis();
		}
	}

	private void showTravellist()
	{
		if(travelListDialog==null){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setPositiveButton("Set", listener);
			builder.setNegativeButton("Cancel", null);
			builder.setSingleChoiceItems(list, travelTypePosition, null);
			travelListDialog=builder.create();
			travelListDialog.setTitle("Travel Type");
			travelListDialog.setCanceledOnTouchOutside(true);
			travelListView=travelListDialog.getListView();
		}
		travelListDialog.show();
	}

	/**
	 * The picker is created once and reused; it is seeded with the stored time of the field being
	 * edited, or with the current time when that value is 0. When fromDateClick is false the To
	 * date is assumed.
	 */
	private void showPicker(CharSequence title)
	{
		if(datetimePicker==null){
			datetimePicker=new DateTimePicker(this,listener, null);
		}
		datetimePicker.setTitle(title);
		datetimePicker.showDialog();
		if(fromDateClick)
		{
			if(values.getAsLong("FromDate")!=0)
			{
				calendar.setTimeInMillis(values.getAsLong("FromDate"));
				setPickerValues();
			}else
			{
				calendar.setTimeInMillis(System.currentTimeMillis());
				setPickerValues();
			}
		}else
		{
			if(values.getAsLong("ToDate")!=0)
			{
				calendar.setTimeInMillis(values.getAsLong("ToDate"));
				setPickerValues();
			}else{
				calendar.setTimeInMillis(System.currentTimeMillis());
				setPickerValues();
			}
		}
	}

	/**
	 * Calendar.MONTH is zero-based and is passed unchanged, so the picker must use the same
	 * zero-based months; hours are 0 to 23.
	 */
	private void setPickerValues(){
		short day=(short)calendar.get(Calendar.DAY_OF_MONTH);
		short month=(short)calendar.get(Calendar.MONTH);
		short year=(short)calendar.get(Calendar.YEAR);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);

		datetimePicker.setPickerValues(day, month, year, hour, minute);
	}

	/**
	 * The box is prefilled with the stored value for the given column key, e.g. "Confirmation", so
	 * editing starts from the current text.
	 */
	private void showInputDialog(CharSequence title,String columnName)
	{
		if(inputBoxPicker==null){
			inputBoxPicker=new InputBoxPicker(this,listener);
		}
		inputBoxPicker.setText(values.getAsString(columnName));
		inputBoxPicker.setTitle(title);
		inputBoxPicker.showDialog();
	}

	/**
	 * clear() resets seconds and milliseconds, so stored times are whole minutes; the picker month
	 * is zero-based like Calendar's and is passed directly.
	 */
	private void setCalendar()
	{
		short day=(short)datetimePicker.datePicker.getDayOfMonth();
		short month=(short)datetimePicker.datePicker.getMonth();
		short year=(short)datetimePicker.datePicker.getYear();
		short hour=datetimePicker.timePicker.getCurrentHour().shortValue();
		short minute=datetimePicker.timePicker.getCurrentMinute().shortValue();

		calendar.clear();
		calendar.set(year, month, day, hour, minute, 0);
	}

	private void displayTravelType()
	{
		short position=(short)travelListView.getCheckedItemPosition();
		travelTypeCell.detailText.setText(list[position]);
		values.put("ItemType",""+list[position].charAt(0));
	}

	/**
	 * Trims the typed text, then puts the same string in both the visible cell and the map,
	 * keeping them in step.
	 */
	private void displayFromLocation()
	{
		String location=inputBoxPicker.inputBox.getText().toString().trim();
		fromLocationCell.detailText.setText(location);
		values.put("FromLocation", location);
	}

	/**
	 * Same as displayFromLocation, but for the destination column.
	 */
	private void displayToLocation()
	{
		String location=inputBoxPicker.getText().trim();
		toLocationCell.detailText.setText(location);
		values.put("ToLocation", location);
	}

	private void displayConfirmation(){
		String confirmation=inputBoxPicker.getText().trim();
		confirmationCell.detailText.setText(confirmation);
		values.put("Confirmation", confirmation);
	}

	private void displayNotes(){
		String notes=inputBoxPicker.getText().trim();
		notesCell.detailText.setText(notes);
		values.put("Description", notes);
	}

	/**
	 * Turns the picker's date and time into millis through the shared calendar before showing and
	 * storing it.
	 */
	private void displayFromDate(){
		setCalendar();
		fromDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("FromDate", calendar.getTimeInMillis());
	}

	private void displayToDate(){
		setCalendar();
		toDateCell.detailText.setText(format.format(calendar.getTime()));
		values.put("ToDate", calendar.getTimeInMillis());
	}


	private void travelTypePanel()
	{
		travelTypeCell=new Cell(app, CellType.Single);
		travelTypeCell.addtextLabel("Travel Type",textLabelParams,TRAVELTYPE_LABEL_ID);
		travelTypeCell.addDetailtextLabel("");
		travelTypeCell.setId(TRAVELTYPE_CELL_ID);
		travelTypeCell.setIndicator();
		travelTypeCell.setOnClickListener(this);
		cellGroup.addView(travelTypeCell, LayoutParams.FILL_PARENT,45);
	}

	private void locationPanel()
	 {
		RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
		HeaderView header = new HeaderView(app,"Location");
		header.setId(HEADER_ID);
		cellGroup.addView(header, header_params);

		RelativeLayout.LayoutParams fromParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		fromParams.addRule(RelativeLayout.BELOW, HEADER_ID);
		fromLocationCell = new Cell(app, CellType.Group_First);
		fromLocationCell.addtextLabel("From",textLabelParams,FROMLOCATION_LABEL_ID);
		fromLocationCell.addDetailtextLabel("");
		fromLocationCell.setId(FROMLOCATION_CELL_ID);
		fromLocationCell.setIndicator();
		fromLocationCell.setOnClickListener(this);
		cellGroup.addView(fromLocationCell, fromParams);

		RelativeLayout.LayoutParams toParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		toParams.addRule(RelativeLayout.BELOW, FROMLOCATION_CELL_ID);
		toParams.topMargin=-1;
		toLocationCell = new Cell(app, CellType.Group_Last);
		toLocationCell.addtextLabel("To",textLabelParams,TOLOCATION_LABEL_ID);
		toLocationCell.addDetailtextLabel("");
		toLocationCell.setId(TOLOCATION_CELL_ID);
		toLocationCell.setIndicator();
		toLocationCell.setOnClickListener(this);
		cellGroup.addView(toLocationCell, toParams);
	}

	private void initdatePanel()
	{
		RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 30);
		header_params.addRule(RelativeLayout.BELOW, TRAVELTYPE_CELL_ID);
		HeaderView header = new HeaderView(app,"Date & Time");
		header.setId(HEADER2_ID);
		cellGroup.addView(header, header_params);

		RelativeLayout.LayoutParams fromDateParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		fromDateParams.addRule(RelativeLayout.BELOW, HEADER2_ID);
		fromDateCell = new Cell(app, CellType.Group_First);
		fromDateCell.addtextLabel("From",textLabelParams,FROMDATE_LABEL_ID);
		fromDateCell.addDetailtextLabel("");
		fromDateCell.setId(FROMDATE_CELL_ID);
		fromDateCell.setIndicator();
		fromDateCell.setOnClickListener(this);
		cellGroup.addView(fromDateCell, fromDateParams);

		RelativeLayout.LayoutParams toDateParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,45);
		toDateParams.addRule(RelativeLayout.BELOW, FROMDATE_CELL_ID);
		toDateParams.topMargin=-1;
		toDateCell = new Cell(app, CellType.Group_Last);
		toDateCell.addtextLabel("To",textLabelParams,TODATE_LABEL_ID);
		toDateCell.addDetailtextLabel("");
		toDateCell.setId(TODATE_CELL_ID);
		toDateCell.setIndicator();
		toDateCell.setOnClickListener(this);
		cellGroup.addView(toDateCell, toDateParams);
	}

	/**
	 * The From cell has no BELOW rule, so it is the top of cellGroup and every other cell is
	 * chained below it. New mode puts an editable field in each cell; the first field's Next
	 * action moves on and the second's Done action closes input. Edit mode adds a label, a detail
	 * text and a click listener that opens the input dialog instead.
	 */
	private void initLocationPanel(boolean isNew){
		RelativeLayout.LayoutParams fromParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		fromLocationCell = new Cell(app, CellType.Group_First);
		fromLocationCell.setId(FROMLOCATION_CELL_ID);
		cellGroup.addView(fromLocationCell, fromParams);

		RelativeLayout.LayoutParams toParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		toParams.addRule(RelativeLayout.BELOW, FROMLOCATION_CELL_ID);
		toParams.topMargin=-1;
		toLocationCell = new Cell(app, CellType.Group_Last);
		toLocationCell.setId(TOLOCATION_CELL_ID);
		cellGroup.addView(toLocationCell, toParams);

		if(isNew)
		{
			fromLocationCell.setPadding(5, 5, 5, 5);
			toLocationCell.setPadding(5,5,5,5);
			editFromLocation =new EditText(app);
			editFromLocation.setBackgroundResource(R.drawable.white_bg);
			editFromLocation.setSingleLine(true);
			editFromLocation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editFromLocation.setEllipsize(TextUtils.TruncateAt.END);
			editFromLocation.setHint("From Location");
			editFromLocation.setHorizontallyScrolling(true);
			editFromLocation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			fromLocationCell.addView(editFromLocation,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);


			editToLocation =new EditText(app);
			editToLocation.setBackgroundResource(R.drawable.white_bg);
			editToLocation.setSingleLine(true);
			editToLocation.setEllipsize(TextUtils.TruncateAt.END);
			editToLocation.setHint("To Location");
			editToLocation.setHorizontallyScrolling(true);
			editToLocation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editToLocation.setImeOptions(EditorInfo.IME_ACTION_DONE);
			toLocationCell.addView(editToLocation,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}else{
			fromLocationCell.setIndicator();
			fromLocationCell.addtextLabel("From",textLabelParams,FROMLOCATION_LABEL_ID);
			fromLocationCell.addDetailtextLabel("");
			fromLocationCell.setOnClickListener(this);

			toLocationCell.setIndicator();
			toLocationCell.addtextLabel("To",textLabelParams,TOLOCATION_LABEL_ID);
			toLocationCell.addDetailtextLabel("");
			toLocationCell.setOnClickListener(this);
		}

	}

	/**
	 * Placed 10 px below the To location cell. Others is checked before the listener is attached,
	 * so the default never reaches onCheckedChanged and relies on initialize having already stored
	 * "O".
	 */
	private void initTravelType()
	{
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		params.topMargin=10;
		params.addRule(RelativeLayout.BELOW, TOLOCATION_CELL_ID);
		travelTypeCell=new Cell(app, CellType.NONE);
		travelTypeCell.setId(TRAVELTYPE_CELL_ID);
		travelTypeCell.setPadding(10, 0, 0, 0);
		cellGroup.addView(travelTypeCell, params);

		group=new RadioGroup(app);
		group.setOrientation(LinearLayout.HORIZONTAL);

		flightSegment=new SegmentControl(app, BarButtonType.Group_First);
		flightSegment.setId(FIIGHT_SEGMENT_ID);
		flightSegment.setText("Flight");

		railSegment=new SegmentControl(app, BarButtonType.Group_Middle);
		railSegment.setId(RAIL_SEGMENT_ID);
		railSegment.setText("Rail");

		busSegment=new SegmentControl(app, BarButtonType.Group_Middle);
		busSegment.setId(BUS_SEGMENT_ID);
		busSegment.setText("Bus");

		otherSegment=new SegmentControl(app, BarButtonType.Group_Last);
		otherSegment.setId(OTHER_SEGMENT_ID);
		otherSegment.setText("Others");
		otherSegment.setChecked(true);

		group.addView(flightSegment);
		group.addView(railSegment);
		group.addView(busSegment);
		group.addView(otherSegment);
		travelTypeCell.addView(group, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

		group.setOnCheckedChangeListener(this);
	}

	/**
	 * Anchored 10 px below the To date cell; new mode gives an inline field read by storeValues,
	 * edit mode a clickable cell edited through the input dialog.
	 */
	private void initConfirmationPanel(boolean isNew){
		RelativeLayout.LayoutParams confirmationParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 45);
		confirmationParams.addRule(RelativeLayout.BELOW,TODATE_CELL_ID);
		confirmationParams.topMargin=10;
		confirmationCell = new Cell(app, CellType.Single);
		confirmationCell.setId(CONFIRMATION_CELL_ID);
		cellGroup.addView(confirmationCell, confirmationParams);

		if(isNew){
			confirmationCell.setPadding(5, 5, 5, 5);
			editConfirmation =new EditText(app);
			editConfirmation.setBackgroundResource(R.drawable.white_bg);
			editConfirmation.setSingleLine(true);
			editConfirmation.setHorizontallyScrolling(true);
			editConfirmation.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editConfirmation.setHint("No");
			confirmationCell.addView(editConfirmation,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}else{
			confirmationCell.addtextLabel("No",textLabelParams,CONFIRMATION_LABEL_ID);
			confirmationCell.addDetailtextLabel("");
			confirmationCell.setOnClickListener(this);
		}
	}

	/**
	 * The toolbar is added after topContainer, so it sits below the scrolling form; the first
	 * button opens notes and the second opens contacts.
	 */
	private void initToolBar(){
		toolBar=new ToolBar(app);
		container.addView(toolBar);
		toolBar.imageButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNotes();
			}
		});
		toolBar.imageButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContacts();
			}
		});
	}
	
	/**
	 * The intent is reused, and its extra is overwritten with the current Description each time so
	 * the notes screen starts from the latest text; code 5 matches onActivityResult.
	 */
	private void showNotes()
	{
		if(notesIntent==null)
		{
			notesIntent=new Intent(app,TripNotes.class);
		}
		notesIntent.putExtra("privalia.TripSheet.Notes", values.getAsString("Description"));
		startActivityForResult(notesIntent,Info.NOTES_REQUEST_CODE);
	}
	
	/**
	 * Passes the trip id, the item row id (0 in new mode) and the edit flag so the contacts screen
	 * knows whether a stored item exists; code 6 matches onActivityResult.
	 */
	private void showContacts(){
		if(contactsIntent==null)
		{
			contactsIntent=new Intent(app,TripContacts.class);
		}
		contactsIntent.putExtra("privalia.TripSheet.tripId", tripId);
		contactsIntent.putExtra("privalia.TripSheet.tripItemId", rowId);
		contactsIntent.putExtra("privalia.TripSheet.edit", extra.getBooleanExtra("privalia.TripSheet.edit", false));
		startActivityForResult(contactsIntent,Info.CONTACT_REQUEST_CODE);
	}
}
