/*
 * Builds a padded notes panel around a multi-line text field. The one-argument constructor nests a
 * plain EditText inside a Cell of CellType.Single that fills the panel. The three-argument
 * constructor adds an EditBox and a scroll-wrapped bold TextView as overlapping siblings, and
 * hides whichever one isEdit does not call for. setText writes to both views when both exist,
 * while getText reads only the edit field. setEdiable changes only the field's input type and
 * cursor, not which view is visible.
 */
package panel.notesview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import panel.CellType;

import control.BackKeyListener;
import control.EditBox;

import panel.Cell;

import privalia.TripSheet.R;

public class NotesPanel extends RelativeLayout{
	
	public EditText notesView = null;
	public TextView displayView = null;
	public ScrollView scrollView = null;
	private KeyListener keyListener = null;
	private InputMethodManager mgr = null;
	private Cell cell = null;
	private Context context = null;
	/**
	 * Created anew on each initNotesViewProperties call, so the notes field fills its parent in
	 * both constructors.
	 */
	private LayoutParams notesParams = null;
	
	/**
	 * This form builds no displayView or scrollView, so setText fills the edit field alone.
	 */
	public NotesPanel(Context context) {
		super(context);
		this.context = context;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setPadding(7, 7,7, 7);
		cell = new Cell(context,CellType.Single);
		cell.setPadding(7, 7, 7, 7);
		addView(cell,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		notesView = new EditText(context);
		initNotesViewProperties();
		cell.addView(notesView);
		mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public NotesPanel(Context context,BackKeyListener backKeyListener, boolean isEdit) {
		super(context);
		this.context = context;
		scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		setPadding(7, 7,7, 7);
		notesView = new EditBox(context, backKeyListener);
		initNotesViewProperties();
		displayView = new TextView(context);
		displayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		displayView.setTextColor(Color.BLACK);
		displayView.setText("");
		displayView.setTypeface(Typeface.DEFAULT_BOLD);
		displayView.setTextSize(17f);
		// Both children fill the panel and overlap, so only one is left visible: edit mode shows
		// the field and read mode shows the scrolling text.
		if(isEdit) {
			scrollView.setVisibility(View.GONE);
		}
		else {
			notesView.setVisibility(View.GONE);
		}
		scrollView.addView(displayView);
		addView(notesView);
		addView(scrollView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	private void initNotesViewProperties() {
		notesParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		notesView.setBackgroundResource(R.drawable.white_bg);
		// TOP keeps the first line at the top of a field stretched to fill its parent, rather than
		// centred vertically.
		notesView.setGravity(Gravity.TOP);
		notesView.setScrollContainer(true);
    	notesView.setHint("Notes");
    	notesView.setLayoutParams(notesParams);
    	notesView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT 
    			| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}
	
	public String getText() {
		// Trimmed, so a note of only spaces or newlines comes back as an empty string.
		return notesView.getText().toString().trim();
	}
	
	public void setText(String text) {
		notesView.setText(text);
		// Keeps the edit field and the read-only display in step; the single-argument constructor
		// builds no displayView.
		if(displayView != null)
			displayView.setText(text);
	}
	
	public boolean showKeyBoard() {
        // simulate a tap so the soft keyboard opens on the notes field
        notesView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
        		MotionEvent.ACTION_DOWN, 0, 0,0));
        // The DOWN then UP pair at the field's top-left corner together form one tap; the method
        // returns true in every case.
        notesView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
        		MotionEvent.ACTION_UP, 0, 0, 0));
        return true;
	}
	
	public void setEdiable(boolean isEdit) {
		if(isEdit) {
	    	notesView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT 
	    			| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	    	notesView.setCursorVisible(true);
		}
		else {
			// Read-only mode drops sentence capitalisation and the no-suggestions flag and hides
			// the cursor, but keeps multi-line text.
			notesView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			notesView.setCursorVisible(false);
		}
		
	}
}
