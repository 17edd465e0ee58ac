/*
 * Binds package rows from a cursor to the item_row layout, showing a bold name and a checkbox that
 * reflects the Packed column, and highlights the row whose _id equals selectedItemId. bindView
 * tags the checkbox with the row id under a key and the packed status as its plain tag. It also
 * tags the row layout with the id and the package name under keys. onClick reads the checkbox tags
 * back, flips the status and writes it through the shared DataBaseAdapter.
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

public class PackageAdapter extends CursorAdapter implements OnClickListener, OnTouchListener {
	
	private DataBaseAdapter dbAdapter = null;
	private Context context = null;
	private ContentValues values = null;
	/**
	 * This is set from outside and compared with each row's _id in bindView. Until it is assigned
	 * it is 0, so only a row with _id 0 would be highlighted, and a new value shows only after
	 * rows are rebound.
	 */
	public long selectedItemId;
	
	public PackageAdapter(Context context, Cursor c, DataBaseAdapter dbAdapter) {
		super(context, c);
		this.context = context;
		this.dbAdapter = dbAdapter;
		values = new ContentValues();
	}

	@Override
	public void bindView(View layout, Context context, Cursor cursor) {
		
		// Getting status of the item. ie., whether the item is packed or not.
		View checkbox = layout.findViewById(R.id.itemrow_checked);
		
		// Getting item title.
		TextView title = (TextView) layout.findViewById(R.id.itemrow_title);
		String packageName = cursor.getString(cursor.getColumnIndex("Packagename"));
		title.setText(Html.fromHtml("<b><font color ='#202020'>" + packageName + "</font></b>"));
		
		// saving row id in the checkbox.
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		checkbox.setTag(R.id.itemrow_checked, Long.valueOf(id));
		
		// saving row id in the row layout as well.
		layout.setTag(R.id.itemrow_checked, Long.valueOf(id));
		
		// Changing the icon of the item according to its completeness.
		short packed = cursor.getShort(cursor.getColumnIndex("Packed"));
		checkbox.setTag(Short.valueOf(packed));
		
		if (packed == 0)
			checkbox.setBackgroundResource(R.drawable.checkbox_off_background);
		else
			checkbox.setBackgroundResource(R.drawable.checkbox_on_background);
		
		// highlighting the selected item.
		if (id == selectedItemId)
			layout.setBackgroundResource(R.color.lightwhite);
		else
			layout.setBackgroundResource(R.drawable.triprow_selector);
		
		layout.setTag(R.id.itemrow_title, packageName);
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
		// The plain tag is the Short status. For example, a box tagged 1 turns off, is retagged 0,
		// and Packed=false is written for its row.
		short packed = ((Short) v.getTag()).shortValue();

		values.clear();
		if (packed == 0) {	
			v.setBackgroundResource(R.drawable.checkbox_on_background);
			v.setTag(Short.valueOf((short)1));
			values.put("Packed", true);
		} else {	
			v.setBackgroundResource(R.drawable.checkbox_off_background);
			v.setTag(Short.valueOf((short)0));
			values.put("Packed", false);
		}
		
		// The where clause is built from the numeric id, for example "_id = 7", so only that
		// package row changes.
		dbAdapter.updatePackageItem(values, "_id = " + id);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float clickedY = event.getY();
		view.setTag(Float.valueOf(clickedY));
		// Stores the touch Y on the view and returns false so the touch still reaches the normal
		// click handling.
		return false;
	}
}
