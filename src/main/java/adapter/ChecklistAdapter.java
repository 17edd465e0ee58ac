/*
 * Binds checklist rows from a cursor to the item_row layout, showing each task as a bold title
 * with a checkbox whose background follows the Completed column. bindView stores the row _id on
 * the checkbox under the itemrow_checked key and the Completed value as its plain tag. onClick
 * reads both tags back, flips the status on screen and writes the new value through the shared
 * DataBaseAdapter, so it depends on bindView having tagged that view first.
 */
package adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import database.DataBaseAdapter;

import privalia.TripSheet.R;

public class ChecklistAdapter extends CursorAdapter implements OnClickListener, OnTouchListener {
	
	private DataBaseAdapter dbAdapter = null;
	/**
	 * One ContentValues is reused for every update and cleared at the start of each click.
	 */
	private ContentValues values = null;
	
	public ChecklistAdapter(Context context, Cursor c, DataBaseAdapter dbAdapter) {
		super(context, c);
		this.dbAdapter = dbAdapter;
		values = new ContentValues();
	}

	@Override
	public void bindView(View layout, Context context, Cursor cursor) {
		
		// Getting item title.
		TextView title = (TextView) layout.findViewById(R.id.itemrow_title);
		String task = cursor.getString(cursor.getColumnIndex("Task"));
		title.setText(Html.fromHtml("<b><font color ='#202020'>" + task + "</font></b>"));
		
		// Getting status of the item. ie., whether the item is completed or not.
		View checkbox = layout.findViewById(R.id.itemrow_checked);
		
		// saving row id in the checkbox.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		// The keyed tag keeps the id apart from the plain tag, which holds the status.
		checkbox.setTag(R.id.itemrow_checked, Long.valueOf(id));
		
		// changing the icon of the item according to its completeness.
		short completed = cursor.getShort(cursor.getColumnIndex("Completed"));
		checkbox.setTag(Short.valueOf(completed));
		
		// Any nonzero Completed value counts as done.
		if (completed == 0)
			checkbox.setBackgroundResource(R.drawable.checkbox_off_background);
		else
			checkbox.setBackgroundResource(R.drawable.checkbox_on_background);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.item_row, parent, false);
		
		return v;
	}
	
	@Override
	public void onClick(View v) {
		long id = ((Long) v.getTag(R.id.itemrow_checked)).longValue();
		// The plain tag is the Short set by bindView or by an earlier click. For example, a box
		// tagged 0 turns on, is retagged 1, and Completed=true is written for its row.
		short completed = ((Short) v.getTag()).shortValue();

		values.clear();
		if (completed == 0) {
			v.setBackgroundResource(R.drawable.checkbox_on_background);
			v.setTag(Short.valueOf((short)1));
			values.put("Completed", true);
		} else {
			v.setBackgroundResource(R.drawable.checkbox_off_background);
			v.setTag(Short.valueOf((short)0));
			values.put("Completed", false);
		}
		
		// The where clause is built from the numeric id, for example "_id = 42", so only that row
		// is updated.
		dbAdapter.updateChecklistItem(values, "_id = " + id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float clickedY = event.getY();
		v.setTag(Float.valueOf(clickedY));
		// Stores the touch Y on the view and returns false so the event is not consumed and click
		// handling still runs.
		return false;
	}
}
