/*
 * Builds a checklist tab page: a container holding a padded single-line edit box for typing a new
 * item, with a white list placed directly below it. The constructor reads the cell height and the
 * input method service, then builds every view at once, so `createTabContent` only hands back the
 * finished container. Callers wire the edit box and list through pass-through setters and supply
 * the adapter. `showKeyBoard` posts a delayed task that focuses the edit box and asks for the soft
 * keyboard.
 */
package tabContent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;

import adapter.ChecklistAdapter;

import panel.Cell;
import panel.RelativeBackgroundView;

import privalia.TripSheet.R;

public class ChecklistItemLayout implements TabHost.TabContentFactory, View.OnClickListener {

    private RelativeBackgroundView container = null;
    private Resources resources = null;
    private Context context = null;
    /**
     * Bound to the looper of the thread that builds this object; `showKeyBoard` posts its delayed
     * task here.
     */
    private Handler handler = new Handler();

    /**
     * Id given to the input panel so the list's BELOW rule can locate it; it must differ from
     * `LISTVIEW_ID` inside the same container.
     */
    private final short NEWITEMPANEL_ID = 1; 
    private LinearLayout newItemPanel = null;
    private Cell newItemCell = null;
    public EditBox newItem = null;

    private final short LISTVIEW_ID = 2;
    private ListView listView = null;

    private InputMethodManager mgr=null;
    private short width = 0, height = 0, cellHeight = 0;
    
    public ChecklistItemLayout(Context context, short width, short height) {
        
        this.context = context;
        this.width = width;
        this.height = height;
        
        resources = context.getResources();
        
        // `getDimension` returns pixels as a float, and the cast drops the fraction, so 44.5
        // becomes 44.
        cellHeight = (short) resources.getDimension(R.dimen.height_cell);
        
        mgr=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Runs last because building the views needs the context, sizes and `cellHeight` already
        // set.
        init();
    }

    @Override
    public View createTabContent(String arg0) {
        // Returns the one container built in the constructor, whatever tag is passed.
        return container;
    }

    @Override
    public void onClick(View arg0) {
        
    }
    
    /**
     * Index counts the list's current child views, which are its visible rows, not adapter
     * positions.
     */
    public View getChildAtIndex(short index) {
        return listView.getChildAt(index);
    }
    
    public short indexOfChild(View v) {
        // Gives -1 when the view is not a direct child of the list.
        return (short) listView.indexOfChild(v);
    }
    
    public void setOnEditorListner(TextView.OnEditorActionListener listener) {
        newItem.setOnEditorActionListener(listener);
    }
    
    public void setText(String text){
        newItem.setText(text);
    }
    
    /**
     * One shared task; each `showKeyBoard` call queues another run of it.
     */
    private Runnable runnable_showKeyBoard = new Runnable() {
        
        @Override
        public void run() {
            newItem.requestFocus();
            mgr.showSoftInput(newItem,InputMethodManager.SHOW_IMPLICIT);
        }
    };
    
    public void showKeyBoard(){
        // The 500 ms delay moves the focus and keyboard request off the current call, onto the
        // handler's thread.
        handler.postDelayed(runnable_showKeyBoard, 500);
    }
    
    public void setEditBoxListener(BackKeyListener listener, View.OnTouchListener touchListener, View.OnLongClickListener clickListener){
        newItem.setBackKeyListener(listener);
        newItem.setOnTouchListener(touchListener);
        newItem.setOnLongClickListener(clickListener);
    }
    
    private void hideKeyBoard(){
        
    }
    
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
        listView.setOnItemLongClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnTouchListener(View.OnTouchListener listener){
        listView.setOnTouchListener(listener);
    }

    public void setAdapter(ChecklistAdapter adapter) {
        listView.setAdapter(adapter);
    }
    
    private void init() {

        // The container must exist before both init steps add children to it; the panel is added
        // first, then the list.
        container = new RelativeBackgroundView(context, width, height);
        initNewItemPanel();
        initListView();
     
    }
    
    private void initNewItemPanel(){

        newItemPanel = new LinearLayout(context);
        newItemPanel.setPadding(7, 7, 7, 7);
        
        newItemCell = new Cell(context, CellType.Single);
        short cellAttributePadding = (short) resources.getDimension(R.dimen.padding);
        newItemCell.setPadding(cellAttributePadding, cellAttributePadding, cellAttributePadding, cellAttributePadding);
        
        newItem = new EditBox(context, null);
        // Resource id 0 clears the edit box's own background.
        newItem.setBackgroundResource(0);
        newItem.setHorizontallyScrolling(true);
        newItem.setSingleLine(true);
        newItem.setHint("Enter New item");
        newItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A text box with capitalised sentences and no suggestions.
        newItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        newItemCell.addView(newItem, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        newItemPanel.addView(newItemCell, LayoutParams.FILL_PARENT, cellHeight);
        newItemPanel.setId(NEWITEMPANEL_ID);

        // The panel box is 15 px taller than the cell to hold the 7 px top and bottom padding, so
        // a 44 px cell gives a 59 px panel.
        container.addView(newItemPanel, LayoutParams.FILL_PARENT, cellHeight + 15);

    }
    
    private void initListView() {

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Puts the list under the input panel, and the list fills the remaining height of the
        // container.
        param.addRule(RelativeLayout.BELOW, NEWITEMPANEL_ID);
        
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setId(LISTVIEW_ID);
        listView.setLayoutParams(param);
        container.addView(listView);
        // A gradient with the same light gray at both ends draws a solid line, and the next line
        // makes it 1 px high.
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.LTGRAY,Color.LTGRAY}));
        listView.setDividerHeight(1);

    }
}
