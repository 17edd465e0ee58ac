/*
 * Runs the packing checklist screen for one trip: a list of rows that share the trip's Trip_id,
 * ordered by Sortorder, with a text panel for adding or renaming items and a multi-choice dialog
 * over a fixed list of common items. Tapping a row flips its Packed flag, and long-pressing it
 * opens a quick-action popup that moves it up or down, edits it or deletes it, using the row id
 * and position saved at the long press. Every database change is followed by newCursor, which
 * reruns the query, swaps the adapter's cursor and updates the count in the title and the
 * empty-list label. maxSortOrder is read once in onCreate and raised before each insert, so new
 * rows land at the end.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import control.BarButtonType;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;

import database.DataBaseAdapter;

import adapter.PackageAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import panel.Cell;
import panel.NavigationBar;
import panel.RelativeBackgroundView;
import panel.balloonView.BalloonButton;
import panel.balloonView.BalloonView;
import panel.balloonpopup.ActionItem;
import panel.balloonpopup.QuickAction;

import picker.ConfirmationDialog;

/**
 * Serves as its own click, touch, item-click and long-click listener, so onClick and the item
 * callbacks tell their sources apart by comparing views or ids.
 */
public class TripPackage extends Activity implements OnClickListener,OnTouchListener,OnItemClickListener, OnItemLongClickListener
{		
	private Resources resources = null;
	private RelativeBackgroundView container = null;	
	private MyApplication app = null;
	private Toast toast = null;
	/**
	 * Highest Sortorder stored for this trip, read once in onCreate and bumped before each insert
	 * made from this screen, so an insert from here gets the value one above the previous one.
	 */
	private short maxSortOrder;
	/**
	 * A single ContentValues shared by every update, so each writer clears it first to avoid
	 * sending stale columns.
	 */
	private ContentValues values = null;
	private String[] packageColumns = {"Packagename"};
	private TextView labelView = null;
	private Handler handler = null;			
	/**
	 * Index of the long-pressed row among the ListView's current child views, not its adapter
	 * position; it goes stale when the list scrolls.
	 */
	private short indexOfChild;	
		
	private String packagename =  null;
	private String previousItemName = null;
	private boolean edit = false;
	/**
	 * Database _id of the row chosen by the last long press; edit, delete and the move actions all
	 * act on this id.
	 */
	private long itemId = 0;
	/**
	 * Adapter position of that row; moveUp and moveDown shift it by one so it keeps following the
	 * moved item.
	 */
	private short itemPosition = 0;
	/**
	 * Packed-row count saved by onPrepareOptionsMenu and read again in onOptionsItemSelected to
	 * decide between packing and unpacking everything.
	 */
	private short checkedItemCount;
	
	//Controls
	private NavigationBar navbar = null;
	private final short ID_NAVBAR = 1;
	
    //bar buttons	
    private final short LIST_BARBUTTON_ID = 1;
	private final short ADD_BARBUTTON_ID = 2;
	private Button listBarButton = null;
	private Button addBarButton = null;
	
	//new item Panel	
	private LinearLayout newItemPanel = null;	
	private Cell newItemCell = null;
	private EditText newItem = null;
	private Drawable iconAdd = null;	
	private final short ID_NEWITEM = 2;
	
	//Package List
	private ListView packageList = null;
	private final short ID_PACKAGELIST = 3;	
	private DataBaseAdapter dbAdapter = null;
	private short bottom_subtrahend;
	private short distanceValue;
	private short maximumBottom;
	private short minimumTop;
	private short screenHeight;
	private short screenWidth;
	private Cursor cursor = null;
	private PackageAdapter adapter = null;

	private Intent extra = null;
	private String tripName;
	private long tripId;
	
	//Menu Item
	private MenuItem menuitem_select_unselect = null;
	private final short ID_MENU_SELECT_UNSELECT  = 1;
	
	//Alert Dialog	
	private AlertDialog dialog = null;
	private ListView dialogList = null;	
	/**
	 * Indices into packageCollection ticked or unticked in the dialog since it last closed;
	 * multiChoiceListener keeps each index in at most one of the two lists.
	 */
	private ArrayList<Integer> checkedItems = null;
	private ArrayList<Integer> unCheckedItems = null;
	private ArrayList<String> packageCollection = null;
  	/**
  	 * Maps an item name to a three-character status string; processAllItems only looks at the
  	 * third character.
  	 */
  	private LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
	/**
	 * When true, showList reloads the dialog's ticks from the database the next time the dialog is
	 * shown.
	 */
	private boolean setCheckedItems = false;
	
	//confirmation
	private ConfirmationDialog confirmationDialog = null;
	
	//Balloon
	private BalloonView balloonView = null;
	private BalloonButton uparrowButton = null;
	private BalloonButton downarrowButton = null;
	private BalloonButton editButton = null;
	private BalloonButton deleteButton = null;	
	
	private final short BALLOON_ID = 150;		
	private RelativeLayout.LayoutParams balloonParams = null;
	/**
	 * Screen Y of the last touch minus a dimension offset, written by onTouchListener.
	 */
	private short balloonPosition = 0;
	
	//QuickAction
	private ActionItem actionItem_upArrow = null;
	private ActionItem actionItem_downArrow = null;
	private ActionItem actionItem_edit = null;
	private ActionItem actionItem_delete = null;
	private QuickAction mQuickAction = null;	
	
	
	private final short UPARROW_BALLOON_BUTTON_ID = 1;
	private final short DOWNARROW_BALLOON_BUTTON_ID = 2;
	private final short EDIT_BALLOON_BUTTON_ID = 3;
	private final short DELETE_BALLOON_BUTTON_ID = 4;
	
	
	//Runnable
	private Runnable runnable_newCursor = new Runnable(){
		// Reruns the query; posted through the handler so the refresh happens after the current
		// callback returns.
		public void run(){
			newCursor();
		}		
	};
	
	private Runnable runnable_scroll = new Runnable(){
		// If the row is at or past the first or last visible edge, nudges the list one pixel that
		// way before scrolling smoothly to itemPosition, so the moved row stays on screen.
		public void run() {
			if(itemPosition <= packageList.getFirstVisiblePosition()){
	 			packageList.smoothScrollBy(-1,1);
	 		}else if(itemPosition >= packageList.getLastVisiblePosition()){
	 			packageList.smoothScrollBy(1,1);
	 		}
			packageList.smoothScrollToPosition(itemPosition);			
		}				
	};
	
	//Re-shows the popup on the row that was moved up
	private Runnable upPopUpRunnable = new Runnable() {		
		// After a move up the row is either still at child indexOfChild (the list scrolled with
		// it) or one child above, so both are checked against itemId before the popup is shown
		// again. A missing child or tag throws, and the catch then just skips the popup.
		public void run() {
			try{
				View view = packageList.getChildAt(indexOfChild);		
				long packageItemId = Long.parseLong(view.getTag(R.id.itemrow_checked).toString());
				if(packageItemId == itemId){
					mQuickAction.show(view);
				}else{
					view = packageList.getChildAt(indexOfChild-1);
					packageItemId = Long.parseLong(view.getTag(R.id.itemrow_checked).toString());
					if(packageItemId == itemId){
						indexOfChild -=1;
						mQuickAction.show(view);
					}
				}
			}catch(Exception ex){}
		}
	};
	
	
	//Re-shows the popup on the row that was moved down
	private Runnable downPopUpRunnable = new Runnable() {
		
		// Same check as upPopUpRunnable but looks one child below, since a row moved down without
		// scrolling shows up at indexOfChild+1.
		public void run() {
			try{
				View view = packageList.getChildAt(indexOfChild);		
				long packageItemId = Long.parseLong(view.getTag(R.id.itemrow_checked).toString());
				if(packageItemId == itemId){
					mQuickAction.show(view);
				}else{
					view = packageList.getChildAt(indexOfChild + 1);
					packageItemId = Long.parseLong(view.getTag(R.id.itemrow_checked).toString());
					if(packageItemId == itemId){
						indexOfChild +=1;
						mQuickAction.show(view);
					}
				}
			}catch(Exception ex){}
		}
	};
	
	private Runnable runnable_showKeyBoard = new Runnable() {		
		public void run() {
			showKeyBoard();
		}
	};
	
	/**
	 * Dialog OK: inserts each ticked name that the trip does not already have, each with the next
	 * Sortorder, and deletes each unticked name from this trip by name. For example, with
	 * maxSortOrder 4, ticking Socks and Soap adds them with 5 and 6. Both lists are then cleared
	 * and the list is requeried.
	 */
	private DialogInterface.OnClickListener listListener = new DialogInterface.OnClickListener() {		
		public void onClick(DialogInterface dialog, int which) {		
			for(Integer i : checkedItems){				
				if(dbAdapter.isPackageThere(tripId,packageCollection.get(i)) == 0){
					maxSortOrder++;
					dbAdapter.newPackageItem(packageCollection.get(i), tripId,maxSortOrder);
				}				
			}
			
			for(Integer i : unCheckedItems){
				String where = "Trip_id = " + tripId +" and Packagename = '" + packageCollection.get(i) + "'";
				dbAdapter.deletePackageItem(where);
			}
			
			checkedItems.clear();
			unCheckedItems.clear();
			newCursor();			
		}
	};
	
	/**
	 * which is the index in packageCollection; the last toggle for an index wins, because it is
	 * moved out of the other list.
	 */
	private DialogInterface.OnMultiChoiceClickListener multiChoiceListener = new DialogInterface.OnMultiChoiceClickListener() {		
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {			
			// Boxing here makes remove(value) call remove(Object) and drop the matching index
			// value, not remove(int), which would drop the element at that position.
			Integer value = new Integer(which);			
			if(isChecked){				
		    	if(!checkedItems.contains(value)){
		    		checkedItems.add(value);
		    	}		    	
		    	unCheckedItems.remove(value);
		    }else{
		    	
		    	if(!unCheckedItems.contains(which)){
		    		unCheckedItems.add(which);
		    	}		    	
		    	checkedItems.remove(value);
		    }			
		}
	};
		
	/**
	 * Returns false so the touch still reaches the view's own handlers; it only records the
	 * vertical position.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {		
		public boolean onTouch(View v, MotionEvent event) {				
			balloonPosition = (short) (event.getRawY() - (short) resources.getDimension(R.dimen.balloonview_subtractvalue));
			return false;
		}
	};
	
	/**
	 * Confirmed delete removes the chosen row by _id, and the list is refreshed only when a row
	 * was actually deleted. The item's tick in the reusable dialog is then cleared; if that fails,
	 * for example because the dialog was never opened and dialogList is still null, the error is
	 * ignored.
	 */
	private DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface arg0, int arg1) {        	
        	if(dbAdapter.deletePackageItem("_id = " + itemId) != 0){
        		handler.post(runnable_newCursor);
        	}
        	try{    
        		dialogList.setItemChecked(packageCollection.indexOf(packagename), false);
        	}catch(Exception ex){}        	
        }
    };	
	
	/**
	 * Setup order matters: the navigation bar and add panel go in first because the list and label
	 * are positioned below ID_NEWITEM, and the default list and label view must exist before
	 * showList or showAndhideLabelView use them.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();
		
		handler = new Handler();
		resources = getResources();
		extra = getIntent();
		values = new ContentValues();
		
		tripName = extra.getStringExtra("privalia.TripSheet.tripName");		
		// tripId falls back to -1 when the extra is missing, which makes the Trip_id queries
		// return no rows.
		tripId = extra.getLongExtra("privalia.TripSheet.tripId",-1);		
		
				
		confirmationDialog = new ConfirmationDialog(this, deleteListener);
		
		toast = Toast.makeText(app,"", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, -10);
		
		//short Value
		distanceValue = (short) resources.getDimension(R.dimen.balloonview_distance);
		minimumTop =(short) resources.getDimension(R.dimen.balloonview_Top_minimum);
		maximumBottom =(short) resources.getDimension(R.dimen.balloonview_Bottom_maximum);
		bottom_subtrahend = (short) resources.getDimension(R.dimen.balloonview_Bottom_subtrahend);
				
		//Getting the dimensions of screen
		Display display = getWindowManager().getDefaultDisplay();
        // Screen size from the default display is cast to short and passed to the background
        // container.
        screenWidth = (short) display.getWidth(); 
        screenHeight = (short) display.getHeight();
		container = new RelativeBackgroundView(app,screenWidth,screenHeight);
		setContentView(container);
		
		initNavigationBar();
		initaddItemPanel();
		
		mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW,ID_NEWITEM);
		packageList = new ListView(app);
		packageList.setId(ID_PACKAGELIST);
		packageList.setBackgroundColor(Color.WHITE);
		dbAdapter = app.getDataBaseAdapter();		
		// Initial cursor: every column for rows of this trip, ordered by Sortorder, so cursor
		// positions match list positions, which moveUp and moveDown rely on.
		cursor = dbAdapter.fetchItemsFrom(null,"Trip_id = " + tripId, "Sortorder");		
		adapter = new PackageAdapter(app,cursor,dbAdapter);		
		packageList.setAdapter(adapter);		
		container.addView(packageList,params);
		// Seeds the insert counter from the database so rows added here continue after the trip's
		// current highest Sortorder.
		maxSortOrder = dbAdapter.getMaxSortOrder(tripId);	
		
		packageList.setOnItemClickListener(this);		
		packageList.setOnItemLongClickListener(this);
		packageList.setDivider(new GradientDrawable(Orientation.RIGHT_LEFT, new int[] {Color.LTGRAY,Color.LTGRAY}));
		packageList.setDividerHeight(1);		
		
		initializeDefaultList();
		initBalloonPopUp();
		initBalloonView();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// labelView must exist before showAndhideLabelView runs, since it sets the label's
		// visibility.
		initLabelView();
		showAndhideLabelView((short)cursor.getCount());
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// One menu item whose title onPrepareOptionsMenu switches between select and unselect each
		// time the menu opens.
		menuitem_select_unselect = menu.add(Menu.NONE,ID_MENU_SELECT_UNSELECT,Menu.NONE,"Select All");
		menuitem_select_unselect.setIcon(android.R.drawable.ic_menu_agenda);		
		return true;
	}
		
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Recounted each time the menu opens, so the title matches the current packed state; when
		// every row is packed, the action becomes unselect.
		checkedItemCount = dbAdapter.fetchPackedItemsCount(tripId);
		
		if(checkedItemCount == cursor.getCount()){
			menuitem_select_unselect.setTitle("UnSelect All");
		}else{
			menuitem_select_unselect.setTitle("Select All");
		}
		return true;
	}	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
			case ID_MENU_SELECT_UNSELECT:{
				// Uses the count saved when the menu was prepared: if every row was packed, all
				// rows of the trip are unpacked; otherwise all are packed.
				if(checkedItemCount == cursor.getCount()){
					dbAdapter.updatePackageItems(tripId,false);					
				}else{
					dbAdapter.updatePackageItems(tripId,true);
				}				
				// A zero delay still queues the refresh to run after this callback returns.
				handler.postDelayed(runnable_newCursor,0);
				break;
			}
		}
		return true;
	}
	
	private void newCursor(){
		// The old cursor is closed before the new query so each refresh leaves only one open
		// cursor for this screen.
		cursor.close();
		cursor = dbAdapter.fetchItemsFrom(null,"Trip_id = " + tripId, "Sortorder");
		adapter.changeCursor(cursor);	
		showAndhideLabelView((short)cursor.getCount());
	}
	
	private void removeBalloonView(){
		container.removeView(balloonView);
	}
	
	/**
	 * An empty list shows the centered label and a plain title; otherwise the label is hidden and
	 * the count is added, for example 3 rows gives "Packing Checklist(3)".
	 */
	private void showAndhideLabelView(short count){
		if(count == 0 ){
			labelView.setVisibility(View.VISIBLE);
			navbar.setTitle("Packing Checklist");
		}else{
			labelView.setVisibility(View.INVISIBLE);
			navbar.setTitle("Packing Checklist(" + count +")");
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
  
	/**
	 * With no balloon view attached, Back is reported as handled; with one attached, Back leaves
	 * edit mode, removes the balloon and returns false. The Menu key also removes the balloon.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean isProcessed = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){		
			if(container.findViewById(BALLOON_ID) == null){
				isProcessed = true;
			}else{
				edit = false;
				removeBalloonView();
			}			
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			removeBalloonView();
		}
		return isProcessed;		
	}
	
	protected void onResume() {		
		super.onResume();				
	}
	
	/**
	 * Closes the screen's cursor when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();		
		cursor.close();		
		resources = null;
	}
	
	protected void onPause() {		
		super.onPause();		
		removeBalloonView();		
	}

	/**
	 * Balloon buttons do the same jobs as the quick-action items: edit, delete, move up and move
	 * down on the row saved at the last long press.
	 */
	public void onClick(final View view) {
		if (view == navbar.leftbarbutton) {			
			finish();
		}else if(view == addBarButton){
			addButtonAction();
		}else if (view == navbar.rightbarbutton) {
			showList();
		} else if(view == editButton){
			showEdit();
		}else if(view == deleteButton){
			edit = false;
			showDeleteConfirmation();
		}else if(view == uparrowButton){			
			moveUp();
		}else if(view == downarrowButton){			
			moveDown();
		}
	}
		
	private InputMethodManager mgr;	
	/**
	 * Focus is requested first because the input method shows the keyboard for the view that has
	 * focus.
	 */
	private void showKeyBoard(){
		Log.v("Show keyBoard","yes");
		newItem.requestFocus();
		mgr.showSoftInput(newItem,InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void hideKeyBoard(){
		mgr.hideSoftInputFromWindow(newItem.getWindowToken(),0);
	}
	
	/**
	 * The add icon's bounds start 2 pixels down; onTouch uses its intrinsic width to find the tap
	 * zone on the right edge.
	 */
	private void initaddItemPanel(){		
		iconAdd = getResources().getDrawable(R.drawable.icon_add);
		iconAdd.setBounds(0,2, iconAdd.getIntrinsicWidth(), iconAdd.getIntrinsicHeight());
		
		newItemPanel = new LinearLayout(app);
		newItemPanel.setId(ID_NEWITEM);
		newItemPanel.setPadding(7, 7, 7, 7);
		
		short padding = (short)resources.getDimension(R.dimen.padding);
        newItemCell = new Cell(app,CellType.Single);
        newItemCell.setPadding(padding, padding, padding, padding);
	    
	    // Back inside the edit box clears the text and leaves rename mode, so the next Done adds a
	    // new item.
	    newItem = new EditBox(app,new BackKeyListener(){
			public void backkeyListener() {				
				newItem.setText("");
				edit = false;				
			}
	    });
		newItem.setBackgroundResource(0);
		newItem.setHorizontallyScrolling(true);
		newItem.setSingleLine(true);
		newItem.setHint("Enter New item");
		newItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
		newItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); 
		// Done either renames the chosen row or adds a new one, depending on the edit flag set by
		// the quick-action edit item; returning false lets the input method still run its default
		// Done handling.
		newItem.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(edit){
					editItem();
				}else{
					saveItem();	
				}				
				return false;
			}
		});
		
		short cellHeight = (short) resources.getDimension(R.dimen.height_cell);
        newItemCell.addView(newItem,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		newItemPanel.addView(newItemCell,LayoutParams.MATCH_PARENT,cellHeight);
		
		// The panel's height is one cell height plus 15 pixels, which covers the panel's own
		// padding.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,cellHeight+15);
		params.addRule(RelativeLayout.BELOW,ID_NAVBAR);
		container.addView(newItemPanel,params);		
	}
	
	private void addButtonAction(){
		 // Tells the two states apart by the label's first letter: "Add" opens the panel and
		 // keyboard and changes the label to "Close", and any other label hides both and restores
		 // "Add".
		 if(addBarButton.getText().charAt(0) == 'A'){
				newItem.setText("");
				newItemPanel.setVisibility(View.VISIBLE);
				addBarButton.setText("Close");
				showKeyBoard();
			}else{
				hideKeyBoard();						
				newItemPanel.setVisibility(View.GONE);
				addBarButton.setText("Add");						
			}
	}
	 
	/**
	 * Saves the item when a finger lifts over the right-hand compound drawable, and only if that
	 * drawable exists.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		EditText edit = (EditText)v;
		if (edit.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
			// The tap counts when x lies past width minus right padding minus icon width; for
			// example width 400, padding 10 and icon 32 means x > 358.
			boolean tappedX = event.getX() > (edit.getWidth() - edit.getPaddingRight() - iconAdd.getIntrinsicWidth());
			if (tappedX) {
				saveItem();
				edit.setText("");
			}
		}	
		return false;
	}
		

	/**
	 * Blank or whitespace-only input is ignored; otherwise the counter is bumped first so the new
	 * row sorts last, for example maxSortOrder 7 gives the new row 8.
	 */
	private void saveItem(){
		String itemName = newItem.getText().toString().trim();
		if(!itemName.equalsIgnoreCase("")){
			maxSortOrder++;	
			dbAdapter.newPackageItem(itemName, tripId,maxSortOrder);
			toast.setText("Item Added");
			newItem.setText("");
			toast.show();
			newCursor();
		}
		
	}
	
	/**
	 * Renames the row saved at the last long press; blank input changes nothing, but edit mode is
	 * left in every case.
	 */
	private void editItem(){
		String empty = "";
		String itemName = newItem.getText().toString().trim();
		if(!itemName.equalsIgnoreCase(empty)){
			values.clear();
			values.put("Packagename",itemName);
			dbAdapter.updatePackageItem(values,"_id = " + itemId);
			newItem.setText("");
			toast.setText("Modified");
			toast.show();
			newCursor();		
			// If the name changed, the old name's tick in the reusable dialog is cleared, because
			// the trip no longer has an item by that name.
			if(!previousItemName.equalsIgnoreCase(itemName)){				 
				if(dialogList != null && packageCollection.contains(previousItemName)){
					short index = (short)packageCollection.indexOf(previousItemName);
					dialogList.setItemChecked(index, false);
				}							
			}				
		}		
		edit = false;
	}
	
	/**
	 * Keeps the current name so editItem can tell whether it changed, then shows the keyboard
	 * after 500 ms, after the popup has closed.
	 */
	private void showEdit(){		
		previousItemName = getName();
		newItem.setText(getName());
		handler.postDelayed(runnable_showKeyBoard,500);
	}
	
	/**
	 * The dialog title shows the name of the row saved at the last long press.
	 */
	private void showDeleteConfirmation(){
		confirmationDialog.setTitle("Are you want to delete-" + getName() + "?");
		confirmationDialog.show();
	}
	
	/**
	 * Looks up the Packagename for itemId and returns an empty string when no row matches; the
	 * cursor is closed in both branches.
	 */
	private String getName(){
		Cursor packageCursor = null;
		String name = "";
		packageCursor = dbAdapter.fetchItemsFrom(packageColumns,"_id = " + itemId,null);
		if(packageCursor.moveToFirst()){
			name = packageCursor.getString(0);
			packageCursor.close();
		}else{
			packageCursor.close();
		}
		return name;
	} 
	
	/**
	 * Swaps Sortorder with the row just above and returns false at position 0. For example, A
	 * (Sortorder 3) at position 2 and B (Sortorder 2) at position 1 end with A=2 and B=3, and
	 * itemPosition becomes 1.
	 */
	private boolean moveUp(){
		boolean isSuccessFull = false;
		long currentId = 0;		
		long previousId = 0;
		
		short currentSortOrder = 0;		
		short previousSortOrder = 0;
		
		if(itemPosition != 0){
			if(cursor.moveToPosition(itemPosition)){
				currentSortOrder = cursor.getShort(cursor.getColumnIndex("Sortorder"));
				currentId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			
			// The pre-decrement makes itemPosition follow the row to its new place, which the
			// scroll and popup runnables rely on.
			if(cursor.moveToPosition((--itemPosition))){
				previousSortOrder =  cursor.getShort(cursor.getColumnIndex("Sortorder"));
				previousId= cursor.getLong(cursor.getColumnIndex("_id"));
			}			
			
			//swap the sort orders of the two rows
			values.clear();
			// The previous row gets the current row's order and the current row gets the previous
			// one, two separate updates followed by one requery.
			values.put("Sortorder",currentSortOrder);
			dbAdapter.updatePackageItem(values,"_id = " + previousId);
			
			values.clear();
			values.put("Sortorder",previousSortOrder);
			dbAdapter.updatePackageItem(values,"_id = " + currentId);
			newCursor();
			isSuccessFull = true;
		}
		return isSuccessFull;
	}
	
	/**
	 * Mirror of moveUp. It swaps Sortorder with the next row and returns false, changing
	 * nothing, when the row is already last (position count-1).
	 */
	private boolean moveDown(){
		boolean isSuccessFull = false;
		long currentId = 0;		
		long nextId = 0;
		
		long currentSortOrder = 0;
		long nextSortOrder = 0;
		
		// The last position is measured on the ListView's count, which equals the cursor's row
		// count while the adapter holds this cursor.
		if(itemPosition != (packageList.getCount()-1)){			
			if(cursor.moveToPosition(itemPosition)){
				currentSortOrder = cursor.getShort(cursor.getColumnIndex("Sortorder"));
				currentId = cursor.getLong(cursor.getColumnIndex("_id"));
			}
			
			// Pre-increment so itemPosition follows the row down for the scroll and popup
			// runnables.
			if(cursor.moveToPosition((++itemPosition))){
				nextSortOrder = cursor.getShort(cursor.getColumnIndex("Sortorder"));
				nextId= cursor.getLong(cursor.getColumnIndex("_id"));
			}
						
			//swap the sort orders of the two rows
			values.clear();
			values.put("Sortorder",currentSortOrder);
			dbAdapter.updatePackageItem(values,"_id = " + nextId);
			
			values.clear();
			values.put("Sortorder",nextSortOrder);
			dbAdapter.updatePackageItem(values,"_id = " + currentId);
			newCursor();
			isSuccessFull = true;
		}
		return isSuccessFull;
	}
	 	 
	/**
	 * The checkbox view's tag holds a Short, 0 for unpacked and 1 for packed; the drawable and tag
	 * flip at once for instant feedback, and the list is requeried afterwards.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {		
		View borderview = view.findViewById(R.id.itemrow_checked);
		Short borderTag = (Short)borderview.getTag();				
		
		values.clear();
		
		if(borderTag == 0){
			borderview.setBackgroundResource(R.drawable.checkbox_on_background);
			borderview.setTag((short)1);
			values.put("Packed",true);
		}else{
			borderview.setBackgroundResource(R.drawable.checkbox_off_background);
			borderview.setTag((short)0);
			values.put("Packed",false);
		}		
		// The update uses the adapter's row id, which the cursor's _id column supplies.
		dbAdapter.updatePackageItem(values,"_id = " + id);
		handler.post(runnable_newCursor);		
	}

	/**
	 * Returning true consumes the long press so onItemClick does not also toggle Packed. Any
	 * exception is ignored, leaving whatever state was saved before it.
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2, long id) {
		try{
			view.setBackgroundResource(R.color.lightwhite);			
			mQuickAction.show(view);			
			// Saves the child index for the popup runnables and clearBackgroundColor, and the id
			// for the adapter's highlight and the edit, delete and move actions.
			indexOfChild = (short)packageList.indexOfChild(view);	
			adapter.selectedItemId = id;
			itemId = id;			
			itemPosition = (short) packageList.getPositionForView(view);
			
			packagename = null;
			// packagename is cleared first so a missing title tag leaves null instead of the
			// previous row's name.
			packagename = view.getTag(R.id.itemrow_title).toString();
		}catch(Exception ex){
		
		}			
		return true;
	}
		
	/**
	 * Builds the dialog once and reuses it, so its ticks last between openings.
	 */
	private void showList(){
		if(dialog == null){
			checkedItems = new ArrayList<Integer>();
			unCheckedItems = new ArrayList<Integer>();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Items");
			builder.setPositiveButton("Ok", listListener);
			builder.setMultiChoiceItems(packageCollection.toArray(new String[packageCollection.size()]), null, multiChoiceListener);
			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					setCheckedItems = true;
					checkedItems.clear();
					unCheckedItems.clear();
					for(short i =0;i<packageCollection.size();i++){
						dialogList.setItemChecked(i, false);
					}					
				}
			});
			dialog = builder.create();
			// A new dialog starts with its ticks loaded from the database.
			setCheckedItems = true;
			dialogList = dialog.getListView();
		}
		
		dialog.show();		
		
		//tick the default items that already belong to this trip
		if(setCheckedItems){		
			// Ticks every default name that this trip already has; setCheckedItems turns false
			// only if the trip had at least one row, so an empty trip is checked again next time.
			Cursor cursor = null;
			String[] columns = {"Packagename"};
			cursor = dbAdapter.fetchItemsFrom(columns,"Trip_id = " + tripId, null);
			if(cursor.moveToFirst()){
				do{
					String itemName = cursor.getString(0);
					if(packageCollection.contains(itemName)){
						dialogList.setItemChecked(packageCollection.indexOf(itemName), true);
					}
				}while(cursor.moveToNext());
				setCheckedItems = false;
			}	
			cursor.close();
		}
	}
	
	/**
	 * Appends the delimiter after every value, trailing one included, so join(",", "a", "b") gives
	 * "a,b,".
	 */
	private String join(String delimiter, String...data){
		String string = "";		
		for(String val : data){
			string += val;
			string += delimiter;
		}
		return string;
	}
	
	/**
	 * Applies map entries whose value is exactly three characters long: '1' at index 2 inserts the
	 * key for this trip if it is missing, and any other character deletes it by name.
	 */
	private void processAllItems() {		
		boolean modified = false;
		 
		for (String key : map.keySet()) {
		    String value = map.get(key);		    
		    if(value.length() == 3){
		    	modified = true;
		    	if(value.charAt(2) == '1'){
		    		if(dbAdapter.isPackageThere(tripId,key) == 0){
		    			maxSortOrder++;
		    			dbAdapter.newPackageItem(key, tripId,maxSortOrder);
		    		}		    		
		    	}else{
		    		String where = "Trip_id = " + tripId +" and Packagename = '" + key + "'";
		    		dbAdapter.deletePackageItem(where);
		    	}
		    }
		}	
		
		// Requeries only if at least one entry had a three-character value.
		if(modified){
			newCursor();
		}
	}
	
	/**
	 * Logs the text of each ticked row in the dialog, reading only the child views that are
	 * currently laid out.
	 */
	private void getCheckedItems(){	
		ListView myListView  = dialog.getListView();
		ArrayList<String> checkedItems = new ArrayList<String>();
		for (int i = 0; i<myListView.getChildCount(); ++i) {
		    CheckedTextView c = (CheckedTextView) myListView.getChildAt(i);
		    if (c.isChecked()) {
		        String child = c.getText().toString();
		        Log.v("Selected child",""+child);
		    }
		}		
	}
	
	/**
	 * The order of this list sets the dialog indices stored in checkedItems and unCheckedItems, so
	 * reordering it changes which name each index points to.
	 */
	private void initializeDefaultList(){
		packageCollection = new ArrayList<String>();		
		packageCollection.add("Dresses");
		packageCollection.add("Socks");
		packageCollection.add("Swimsuits");
		packageCollection.add("slippers");
		packageCollection.add("Belts");
		packageCollection.add("Toothbrush & Toothpast");
		packageCollection.add("Soap");
		packageCollection.add("Shaving Supplies");
		packageCollection.add("Passport/Visa");
		packageCollection.add("Driving License");
		packageCollection.add("Medical Insurance Card");
		packageCollection.add("Travel Confirmation");
		packageCollection.add("Cellphone & Charger");
		packageCollection.add("Laptop & Charger");
		packageCollection.add("Camera & Charger");
		packageCollection.add("First-aid kit");
		packageCollection.add("Travel Pillow");
		packageCollection.add("Blanket");
		packageCollection.add("Snacks");
	}
	
	/**
	 * The action ids are the same short constants as the balloon button ids, so both paths share
	 * the up, down, edit and delete meanings.
	 */
	private void initBalloonPopUp()
	{		
		//up arrow
		Drawable upArrowDrawable  = resources.getDrawable(R.drawable.icon_up_arrow);
		actionItem_upArrow = new ActionItem(UPARROW_BALLOON_BUTTON_ID,upArrowDrawable);
		
		//down arrow
		Drawable downArrowDrawable  = resources.getDrawable(R.drawable.icon_down_arrow);
		actionItem_downArrow = new ActionItem(DOWNARROW_BALLOON_BUTTON_ID,downArrowDrawable);
		
		//edit
		Drawable editDrawable  = resources.getDrawable(R.drawable.icon_edit);
		actionItem_edit = new ActionItem(EDIT_BALLOON_BUTTON_ID,editDrawable);
		
		//delete
		Drawable deleteDrawable  = resources.getDrawable(R.drawable.icon_delete);
		actionItem_delete = new ActionItem(DELETE_BALLOON_BUTTON_ID,deleteDrawable);
		
		//Quick Action
		mQuickAction = new QuickAction(this);		
	    mQuickAction.addActionItem(actionItem_upArrow);
	    mQuickAction.addActionItem(actionItem_downArrow);
	    mQuickAction.addActionItem(actionItem_edit);
	    mQuickAction.addActionItem(actionItem_delete);
	     
	    mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			public void onItemClick(QuickAction source, int pos, int actionId) {				
				// A move that succeeded re-shows the popup after 500 ms, giving the requery and
				// scroll time to settle; a row that could not move just loses its highlight.
				if(actionId == UPARROW_BALLOON_BUTTON_ID){
					boolean value = moveUp();
					packageList.post(runnable_scroll);
					if(value){
						handler.postDelayed(upPopUpRunnable, 500);
					}else{
						clearBackgroundColor(indexOfChild);
					}
				}else if(actionId == DOWNARROW_BALLOON_BUTTON_ID){
					boolean value = moveDown();
					packageList.post(runnable_scroll);
					if(value){
						handler.postDelayed(downPopUpRunnable, 500);
					}else{
						clearBackgroundColor(indexOfChild);
					}
				}else if(actionId == EDIT_BALLOON_BUTTON_ID){
					edit = true;
					showEdit();
					clearBackgroundColor(indexOfChild);
				}else if(actionId == DELETE_BALLOON_BUTTON_ID){
					edit = false;
					showDeleteConfirmation();
					clearBackgroundColor(indexOfChild);
				}				
			}
		});
	    
	    // Closing the popup in any way leaves edit mode and clears the row highlight.
	    mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			
			public void onDismiss() {
				edit = false;
				clearBackgroundColor(indexOfChild);
			}
		});
	}
	
	/**
	 * Resets the adapter's selected id to 0 and puts back the row selector; a missing child at
	 * that index is ignored.
	 */
	private void clearBackgroundColor(short index){
		try{
			adapter.selectedItemId = 0;
			packageList.getChildAt(index).setBackgroundResource(R.drawable.triprow_selector);
		}catch(Exception ex){}
	}
	
	/**
	 * The balloon is sized for five button widths with a fixed 50-pixel left margin.
	 */
	private void initBalloonView(){				
		balloonView = new BalloonView(app,false);				
		balloonView.setId(BALLOON_ID);
		balloonParams = new RelativeLayout.LayoutParams((short)resources.getDimension(R.dimen.width_balloonbutton) * 5,balloonView.BALLOON_HEIGHT);
		balloonParams.leftMargin = 50;		
		balloonView.setLayoutParams(balloonParams);		
		initBalloonCotnrols();
	}
	
	private void initBalloonCotnrols(){
		short balloonButtonWidth = (short)resources.getDimension(R.dimen.width_balloonbutton);		
		short value5 =  (short) resources.getDimension(R.dimen.balloonView_value5);
		
		// Each button is one button width wide and that width minus value5 tall, and each is
		// placed RIGHT_OF the one before by id, which is why the ids are set before each addView.
		RelativeLayout.LayoutParams uparrowParams = new RelativeLayout.LayoutParams(balloonButtonWidth,balloonButtonWidth - value5);
		uparrowButton = new BalloonButton(app,BarButtonType.Group_First);
		uparrowButton.setImageResource(R.drawable.icon_up_arrow);
		uparrowButton.setId(UPARROW_BALLOON_BUTTON_ID);		
		balloonView.buttonLayout.addView(uparrowButton,uparrowParams);
		
		RelativeLayout.LayoutParams downarrowParams = new RelativeLayout.LayoutParams(balloonButtonWidth,balloonButtonWidth - value5);
		downarrowParams.addRule(RelativeLayout.RIGHT_OF, UPARROW_BALLOON_BUTTON_ID);
		downarrowButton = new BalloonButton(app,BarButtonType.Group_Middle);
		downarrowButton.setImageResource(R.drawable.icon_down_arrow);
		downarrowButton.setId(DOWNARROW_BALLOON_BUTTON_ID);		
		balloonView.buttonLayout.addView(downarrowButton,downarrowParams);	
		
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(balloonButtonWidth,balloonButtonWidth - value5);
		editParams.addRule(RelativeLayout.RIGHT_OF, DOWNARROW_BALLOON_BUTTON_ID);
		editButton = new BalloonButton(app,BarButtonType.Group_Middle);
		editButton.setImageResource(R.drawable.icon_edit);
		editButton.setId(EDIT_BALLOON_BUTTON_ID);		
		balloonView.buttonLayout.addView(editButton,editParams);
		
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(balloonButtonWidth,balloonButtonWidth - value5);
		deleteParams.addRule(RelativeLayout.RIGHT_OF, EDIT_BALLOON_BUTTON_ID);
		deleteButton = new BalloonButton(app,BarButtonType.Group_Last);
		deleteButton.setImageResource(R.drawable.icon_delete);
		deleteButton.setId(DELETE_BALLOON_BUTTON_ID);		
		balloonView.buttonLayout.addView(deleteButton,deleteParams);
		
		uparrowButton.setOnClickListener(this);
		downarrowButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	/**
	 * The left button finishes the activity and the right button opens the default-items dialog,
	 * both through onClick.
	 */
	private void initNavigationBar() {
		navbar = new NavigationBar(app);
		navbar.setId(ID_NAVBAR);
		navbar.addLeftbarbutton("Back");
		navbar.leftbarbutton.setOnClickListener(this);
		navbar.setTitle("Packing Checklist");
		navbar.addRightbarbutton("List");
		navbar.rightbarbutton.setOnClickListener(this);
		container.addView(navbar);
	}
	
	/**
	 * Fills the area below the add panel and is only visible while the list is empty.
	 */
	private void initLabelView(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW,ID_NEWITEM);
		labelView = new TextView(app);
		labelView.setLayoutParams(params);
		labelView.setGravity(Gravity.CENTER);
		labelView.setText(Html.fromHtml("<b>No Packing Checklist</b>"));	
		container.addView(labelView);
	}
}
