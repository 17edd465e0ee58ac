/*
 * Binds contact rows from a cursor to the contact layout, showing the name and phone number as
 * styled HTML, with a call icon and an SMS icon on each row. bindView stores the raw phone number
 * as the tag of both icons. newView wires the call icon to this adapter's onClick and the SMS icon
 * to an inner listener. Both listeners pass that tag to the General object supplied at
 * construction.
 */
package adapter;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import general.General;

import privalia.TripSheet.R;

public class ContactListAdapter extends CursorAdapter implements OnClickListener, OnTouchListener {
	
	private Context context = null;
	private General call = null;
	
	public ContactListAdapter(Context context, Cursor c, General call) {
		super(context, c);
		this.context = context;
		this.call = call;
	}
	
	@Override
	public void bindView(View layout, Context context, Cursor cursor) {
		TextView info = (TextView) layout.findViewById(R.id.contact_info);
		ImageView call = (ImageView) layout.findViewById(R.id.contact_call);
		ImageView sms = (ImageView) layout.findViewById(R.id.contact_sms);
		
		String name = cursor.getString(cursor.getColumnIndex("contactName"));		
		String phoneNumber = cursor.getString(cursor.getColumnIndex("contactPhone"));
		
		// Both icons get the plain number before it is wrapped in markup below.
		call.setTag(phoneNumber);
		sms.setTag(phoneNumber);
		
	    phoneNumber = "<br/><small><b><font color='#494949'>" + phoneNumber + "</font></b></small>";
		info.setText(Html.fromHtml("<b><font color='#202020'>" + name + "</font></b>" + phoneNumber));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.contact, parent, false);
		
		view.setOnTouchListener(this);
		
		ImageView call = (ImageView) view.findViewById(R.id.contact_call);
		call.setOnClickListener(this);
		
		ImageView sms = (ImageView) view.findViewById(R.id.contact_sms);
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The qualified name is needed here because the local ImageView named call in
				// newView would otherwise shadow the General field.
				ContactListAdapter.this.call.sms(v.getTag().toString());
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag is the number bindView set on the call icon.
		call.call(v.getTag().toString());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float clickedY = event.getY();
		view.setTag(Float.valueOf(clickedY));
		// Returning false leaves the touch unconsumed, so normal touch handling on the row
		// continues.
		return false;
	}
}
