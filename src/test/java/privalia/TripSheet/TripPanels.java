package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import database.DataBaseAdapter;

import panel.ToolBarPanel;

/** Reaches a trip's screens from the start: TripSheet, a tap on the trip's row, TripItemList, a panel. */
class TripPanels {

	static DataBaseAdapter db() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).getDataBaseAdapter();
	}

	/** Stores a trip far in the future, so TripSheet lists it instead of opening it as current. */
	static long newTrip(String title) {
		ContentValues trip = new ContentValues();
		trip.put("Title", title);
		trip.put("Startdate", 4102444800000L);
		trip.put("Enddate", 4102531140000L);
		return db().newTrip(trip);
	}

	/** Launches TripSheet, taps the row showing title and starts TripItemList with the intent the tap built. */
	static ActivityController<TripItemList> openTrip(String title) throws Exception {
		Activity sheet = Launch.launch();
		ListView trips = views(sheet.getWindow().getDecorView(), ListView.class).get(0);
		for (int i = 0; i < trips.getChildCount(); i++)
			if (Launch.texts(trips.getChildAt(i)).toString().contains(title))
				trips.performItemClick(trips.getChildAt(i), i, trips.getItemIdAtPosition(i));
		return Robolectric.buildActivity(TripItemList.class, shadowOf(sheet).getNextStartedActivity()).setup();
	}

	/** TripItemList's panels in the order it adds them: add, contacts, package. */
	static ToolBarPanel panel(Activity tripItemList, int index) {
		return views(tripItemList.getWindow().getDecorView(), ToolBarPanel.class).get(index);
	}

	/** Clicks the panel and starts, as screen, the activity that the click asked for. */
	static <T extends Activity> ActivityController<T> open(Activity from, View panel, Class<T> screen) {
		panel.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	/** Clicks the button showing text, as a tap on it does. */
	static void tap(Activity screen, String text) {
		for (Button button : views(screen.getWindow().getDecorView(), Button.class))
			if (button.getText().toString().equals(text))
				button.performClick();
	}

	/** Types text into the shown input dialog, presses its button and lets the dialog's message run. */
	static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null)
			((EditText) dialog.findViewById(R.id.inputbox)).setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}
}
