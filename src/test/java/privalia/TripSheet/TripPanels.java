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
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import database.DataBaseAdapter;

import panel.ToolBarPanel;

/**
 * The helpers the tests share: the app and its database, trips stored and opened from the start (TripSheet, a tap
 * on the trip's row, TripItemList, a panel), and the screen's views, texts, taps, dialogs and menus.
 */
class TripPanels {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static DataBaseAdapter db() {
		return app().getDataBaseAdapter();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores a trip with both dates in the device's zone, as NewTrip stores one; returns its row id. */
	static long newTrip(String title, long start, long end) {
		ContentValues trip = new ContentValues();
		trip.put("Title", title);
		trip.put("Startdate", start);
		trip.put("Enddate", end);
		trip.put("StartDateTimeZoneId", TimeZone.getDefault().getID());
		trip.put("EndDateTimeZoneId", TimeZone.getDefault().getID());
		return db().newTrip(trip);
	}

	/** Stores a trip far in the future, so TripSheet lists it instead of opening it as current. */
	static long newTrip(String title) {
		return newTrip(title, 4102444800000L, 4102531140000L);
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
		idle();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	/** Taps the shown text as a finger would: the nearest clickable view around it (a button is its own). */
	static void tap(Activity screen, String text) {
		for (TextView shown : views(screen.getWindow().getDecorView(), TextView.class))
			if (shown.isShown() && shown.getText().toString().trim().equals(text)) {
				View view = shown;
				while (!view.isClickable())
					view = (View) view.getParent();
				view.performClick();
				idle();
				return;
			}
		throw new AssertionError("no shown text " + text);
	}

	/** Types text (unless null) into the shown input dialog, presses its button and lets the dialog's message run. */
	static void answer(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null)
			((EditText) dialog.findViewById(R.id.inputbox)).setText(text);
		dialog.getButton(button).performClick();
		idle();
	}

	/** Builds the screen's options menu as Android does and selects the item with this title (onOptionsItemSelected, no window). */
	static void menu(Activity screen, String title) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				screen.onOptionsItemSelected(menu.getItem(i));
	}

	/** Selects the options menu item with this id through the screen's window, as the menu key and a tap do. */
	static void menu(Activity screen, int id) {
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	/** The screen's shown texts as Launch.texts lists them: "[Title, Back, Row\nits second line]". */
	static String shown(Activity screen) {
		return Launch.texts(screen.getWindow().getDecorView()).toString();
	}

	/** The views of this type at and under view, in layout order. */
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
