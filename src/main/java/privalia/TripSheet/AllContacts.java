/*
 * Shows every contact of one trip in a list under a navigation bar whose title carries the contact
 * count. The trip id comes from the launching intent. Tapping a row opens TripItemContacts for
 * editing, and the call/sms callback given to the adapter starts a phone call or an SMS view. When
 * a child activity returns RESULT_OK, the contact cursor is fetched again and the title and empty
 * label are refreshed. The activity owns contactCursor: it replaces it in newContactCursor and
 * closes it in onDestroy.
 */
package privalia.TripSheet;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import database.DataBaseAdapter;

import adapter.ContactListAdapter;

import general.General;

import panel.NavigationBar;
import panel.RelativeBackgroundView;

import tabContent.ContactsLayout;

public class AllContacts extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Background view of this application
	 */

	private RelativeBackgroundView container = null;

	/** Layout class for setting proper layouts */
	private ContactsLayout contactLayout = null;

	/** Application context */
	private MyApplication app = null;

	/** Database adapter */
	private DataBaseAdapter dbAdapter = null;

	/** Intent used for getting required data */
	private Intent extra = null;

	/** Intent used for calling */
	private Intent callIntent = null;

	/** Intent used for send sms */
	private Intent intentSms = null;

	/** Intent used for view contact */
	private Intent viewContactIntent = null;

	/** Selected trip id */
	private long tripId = 0;

	/** Request code for getting resultCode from child activity */
	private final short GENERAL_REQUEST_CODE = 5;

	private NavigationBar navbar = null;
	private short ID_NAVBAR = 1;
	private TextView textView = null;
	private ContactListAdapter contactAdapter;
	private ListView listView = null;
	private Cursor contactCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (MyApplication) getApplication();
		dbAdapter = app.getDataBaseAdapter();
		extra = getIntent();
		// If the extra is absent, -1 is passed on to the contact query as the trip id.
		tripId = extra.getLongExtra("privalia.TripSheet.tripId", -1);
		callIntent = new Intent(Intent.ACTION_CALL);
		intentSms = new Intent(Intent.ACTION_VIEW);
		// One intent is reused for every row tap; each tap overwrites the previous contact id
		// extra before starting the activity.
		viewContactIntent = new Intent(app, TripItemContacts.class);

		Display display = getWindowManager().getDefaultDisplay();
		short screenWidth = (short) display.getWidth();
		short screenHeight = (short) display.getHeight();

		contactLayout = new ContactsLayout(this, screenWidth, screenHeight);

		container = contactLayout.getContainer();
		setContentView(container);

		initNavigationBar();
		// Configure listview
		RelativeLayout.LayoutParams layoutParams_listView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Places the list under the navigation bar, which works only because initNavigationBar has
		// already given the bar ID_NAVBAR as its view id.
		layoutParams_listView.addRule(RelativeLayout.BELOW, ID_NAVBAR);
		listView = contactLayout.getListView();
		container.addView(listView, layoutParams_listView);

		// Get Cursor for all contacts
		contactCursor = dbAdapter.fetchAllContactsFromTripId(tripId, null);

		// The adapter gets the call callback; that field is set by its initializer before onCreate
		// runs, so it is never null here.
		contactAdapter = new ContactListAdapter(app, contactCursor, call);
		contactLayout.setAdapter(contactAdapter);
		listView.setOnItemClickListener(this);

		textView = contactLayout.getLabel();
		container.addView(textView);

		updateLabelAndTitle();

	}

	private void updateLabelAndTitle() {
		// The row count sets both the empty label and the title, e.g. 3 rows give "All Contacts
		// (3)" and 0 rows give plain "All Contacts".
		short count = (short) contactCursor.getCount();
		contactLayout.showAndhideLabel(count);
		if (count != 0)
			navbar.setTitle("All Contacts (" + count + ")");
		else
			navbar.setTitle("All Contacts");
	}

	/**
	 * Will be called when any modification done on contacts, and updates
	 * relevant views
	 */
	private void newContactCursor() {
		// The old cursor is closed before the new query result is handed to the adapter.
		contactCursor.close();
		contactCursor = dbAdapter.fetchAllContactsFromTripId(tripId, null);
		contactAdapter.changeCursor(contactCursor);
		updateLabelAndTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactCursor.close();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of RESULT_OK triggers a refresh, whatever the request code.
		if (resultCode == RESULT_OK)
			newContactCursor();
	}

	@Override
	public void onClick(View v) {
		// Only the Back button is registered with this listener, so any click ends the activity.
		finish();
	}

	/** Call interface declaration */
	private General call = new General() {
		public void call(String phoneno) {
			// ACTION_CALL places the call directly instead of opening the dialer.
			callIntent.setData(Uri.parse("tel:" + phoneno));
			startActivity(callIntent);
		}

		public void sms(String phoneno) {
			// An sms: URI holding the number makes ACTION_VIEW open a messaging app addressed to
			// it.
			intentSms.setData(Uri.fromParts("sms", phoneno, null));
			startActivity(intentSms);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		viewContactIntent.putExtra("privalia.TripSheet.edit", true);
		// id is the adapter's row id for the tapped contact, passed under the General key.
		viewContactIntent.putExtra("privalia.TripSheet.General", id);
		startActivityForResult(viewContactIntent, GENERAL_REQUEST_CODE);
	}

	private void initNavigationBar() {
		navbar = new NavigationBar(app);
		navbar.setId(ID_NAVBAR);
		navbar.setTitle("All Contacts");
		navbar.addLeftbarbutton("Back");
		container.addView(navbar);

		navbar.leftbarbutton.setOnClickListener(this);
	}
}
