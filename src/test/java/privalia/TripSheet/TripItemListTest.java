/*
 * Tests the trip's item list opened from the trip list: day grouping and Show All, the add panel
 * and long-press popups, tapping to edit, and the top-bar badges. Items are made by driving the
 * real editor (CategoryTabs) through its cells and pickers, and its result is handed back so the
 * list reloads. `next` starts whatever screen was asked for last, `back` returns a finished
 * screen's result, and `idle` runs posted work in between. Popups are found as the application's
 * latest popup window, and their actions are numbered from 1. The real TabHost is allowed to run
 * so the editor's tab content shows.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privalia.TripSheet.TripPanels.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TimePicker;

import database.DataBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;

import panel.Cell;
import panel.NavigationBar;
import panel.Tab;
import panel.ToolBarPanel;

/** The trip's item list, from the trip list on; its static helpers serve the item editor tests too. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TripItemListTest.RealTabHost.class, TripItemListTest.RealTabSpec.class })
public class TripItemListTest {

	/** Robolectric's own TabHost shadow never shows a tab's content; these two let the real TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void itemsShowByDayFromTodayShowAllAddsPastDaysTripsGoesBack() throws Exception {
		// The Museum item is dated three days ago at 14:00, while the travel is ten days ahead.
		TripItemList list = openTrip();
		addTravel(list, 10);
		CategoryTabs editor = add(list, 2);
		text(editor, "Name", "Museum");
		pick(editor, "Start Date", -3, 14, 0);
		save(list, editor);

		String shown = shown(list);
		assertTrue(shown, shown.contains(dayRow(10) + "|09:30 AM|Porto-Lisbon/Reach by - 11:45 AM"));
		assertTrue(icons(list).contains(R.drawable.icon_travel));
		// The list starts at today, so the past item is hidden until Show All.
		assertFalse(shown, shown.contains("Museum"));

		list.openOptionsMenu();
		// Menu item 2 is Show All; the idle lets the list rebuild with the past days.
		shadowOf(list).clickMenuItem(2);
		idle();
		shown = shown(list);
		assertTrue(shown, shown.contains(dayRow(-3) + "|02:00 PM|Museum"));
		// The past day sorts before the future one.
		assertTrue(shown.indexOf("Museum") < shown.indexOf("Porto"));
		assertTrue(icons(list).contains(R.drawable.icon_schedule_calendar));

		// Menu item 5 leaves for the trip list by finishing this screen.
		shadowOf(list).clickMenuItem(5);
		assertTrue(list.isFinishing());
	}

	@Test
	public void addPanelOffersTheFourKindsEachOpeningItsEditor() throws Exception {
		TripItemList list = openTrip();
		String[] titles = { "Travel", "Schedule", "Checklist", "Hotel" };
		// Each action opens its own editor, whose title is titles[action - 1]. The first three
		// editors are closed unsaved, and only the Hotel is saved.
		for (int action = 1; action <= 4; action++) {
			CategoryTabs editor = add(list, action);
			assertEquals(4, shownActions());
			assertEquals(titles[action - 1], title(editor));
			if (action < 4)
				editor.finish();
			else {
				text(editor, "Name", "Ritz");
				pick(editor, "Check-In", 4, 15, 0);
				save(list, editor);
			}
		}
		// A check-in at 15:00 shows as 03:00 PM on its day row.
		assertTrue(shown(list), shown(list).contains(dayRow(4) + "|03:00 PM|Ritz"));
	}

	@Test
	public void longPressOnADayAddsAnItemStartingThatDay() throws Exception {
		TripItemList list = openTrip();
		addTravel(list, 6);
		// Position 0 is the day row of the travel item, and its popup shows four actions.
		longPress(list, 0);
		assertEquals(4, shownActions());
		popupAction(2);
		CategoryTabs editor = (CategoryTabs) next(list);
		assertEquals("Schedule", title(editor));
		// The Schedule editor opens with the long-pressed day already set as its start.
		assertTrue(detail(editor, "Start Date").startsWith(new SimpleDateFormat("d MMM yyyy", Locale.US).format(day(6).getTime())));
	}

	@Test
	public void longPressOnAnItemDeletesItOrOpensItsReturn() throws Exception {
		TripItemList list = openTrip();
		addTravel(list, 10);
		// Rows become: 0 day 10, 1 travel, 2 day 11, 3 checklist.
		ChecklistItemsTest.addChecklistWithTaskAndContact(list, 11);
		DataBaseAdapter db = db();
		assertEquals(1, db.getTotalContactCount(1));

		longPress(list, 3);
		assertEquals(5, shownActions());
		// The row's item id is kept as a tag keyed by the icon's id.
		long checklistId = Long.parseLong(rows(list).get(3).getTag(R.id.child_icon).toString());
		popupAction(5);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertFalse(shown(list).contains("Packing"));
		assertEquals(0, db.fetchAllChecklist(1, checklistId, null).getCount());
		// Deleting the checklist also removes the contact counted for trip 1.
		assertEquals(0, db.getTotalContactCount(1));

		longPress(list, 1);
		// The travel row's popup shows six actions, and the sixth opens the return trip with the
		// two locations swapped.
		assertEquals(6, shownActions());
		popupAction(6);
		CategoryTabs back = (CategoryTabs) next(list);
		assertEquals("Lisbon", box(back, "From Location").getText().toString());
		assertEquals("Porto", box(back, "To Location").getText().toString());
		// The arrival keeps the 2 h 15 min of 09:30 to 11:45, so departing at 18:00 arrives at
		// 08:15 PM.
		pick(back, "Departure", 12, 18, 0);
		assertTrue(detail(back, "Arrival").startsWith(new SimpleDateFormat("d MMM yyyy", Locale.US).format(day(12).getTime()) + " 08:15 PM"));
	}

	@Test
	public void tapOnAnItemEditsIt() throws Exception {
		TripItemList list = openTrip();
		addTravel(list, 3);
		ExpandableListView days = days(list);
		// Row 1 is the item under the first day header, and its own row id is passed so the tap
		// opens that item.
		days.performItemClick(rows(list).get(1), 1, days.getItemIdAtPosition(1));
		CategoryTabs editor = (CategoryTabs) next(list);
		// The edit extra marks that the editor was opened to change an existing item.
		assertTrue(editor.getIntent().getBooleanExtra("privalia.TripSheet.edit", false));
		assertEquals("Porto", detail(editor, "From"));
		input(editor, "From", "Braga");
		save(list, editor);
		assertTrue(shown(list), shown(list).contains("Braga-Lisbon"));
	}

	@Test
	public void topBarCountsUnpackedItemsAndOpensPackageAndContacts() throws Exception {
		DataBaseAdapter db = db();
		TripItemList list = openTrip();
		// Trip id 1 is the trip `openTrip` has just stored in the fresh database.
		db.newPackageItem("Passport", 1, (short) 1);
		db.newPackageItem("Charger", 1, (short) 2);
		ContentValues contact = new ContentValues();
		contact.put("Trip_id", 1);
		contact.put("contactName", "Ana");
		db.newContact(contact);
		// The panels read their counts on resume, so the new rows show only after it.
		resume(list);
		List<ToolBarPanel> panels = views(list.getWindow().getDecorView(), ToolBarPanel.class);
		// Panel 2 shows the unpacked count with a leading space: two items, none packed.
		assertEquals(" 2", panels.get(2).label);
		assertEquals(View.VISIBLE, panels.get(1).getVisibility());

		// All of trip 1's items are marked packed, so the count is 0 and the panel switches to
		// finished.
		db.updatePackageItems(1, true);
		resume(list);
		assertEquals(0, panels.get(2).value);
		assertTrue(panels.get(2).finished);

		panels.get(2).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(TripPackage.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getLongExtra("privalia.TripSheet.tripId", -1));
		panels.get(1).performClick();
		started = shadowOf(list).getNextStartedActivity();
		assertEquals(AllContacts.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getLongExtra("privalia.TripSheet.tripId", -1));
	}

	// ---- helpers, also used by the item editor tests ----

	/** Now plus this many days, as the pickers are set. */
	static Calendar day(int days) {
		// Keeps the current time of day; `pick` takes only the date fields from it.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/** A day row as the list shows it, e.g. "28|Dec/Monday". */
	static String dayRow(int days) {
		return new SimpleDateFormat("d|MMM/EEEE", Locale.US).format(day(days).getTime());
	}

	/** Stores trip 1, starts the app and taps the trip's row: the trip's item list opens. */
	static TripItemList openTrip() throws Exception {
		newTrip("Lisbon");
		return TripPanels.openTrip("Lisbon").get();
	}

	/** Starts the screen the given one asked for last, with the intent it built. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Running posted work first lets the starting screen finish before the next one is built.
		idle();
		// The class named in the intent is loaded and started with that same intent, so its extras
		// reach the new screen.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity to, Activity from) {
		// The finished screen's own intent stands in as the request that started it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	static void resume(Activity screen) {
		// Pause then resume through the instrumentation runs the screen's onResume, where it
		// refreshes.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}

	/** Taps the add panel and the popup's action (1 Travel, 2 Schedule, 3 Checklist, 4 Hotel). */
	static CategoryTabs add(TripItemList list, int action) throws Exception {
		// Panel 0 is the add panel; its popup lists the four kinds.
		panel(list, 0).performClick();
		popupAction(action);
		return (CategoryTabs) next(list);
	}

	/** Adds Porto-Lisbon on that day, 09:30 to 11:45. */
	static void addTravel(TripItemList list, int days) throws Exception {
		CategoryTabs editor = add(list, 1);
		text(editor, "From Location", "Porto");
		text(editor, "To Location", "Lisbon");
		pick(editor, "Departure", days, 9, 30);
		pick(editor, "Arrival", days, 11, 45);
		save(list, editor);
	}

	// Fails when no popup is showing; `position` counts from 1, so child `position - 1` is tapped.
	static void popupAction(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(position - 1).performClick();
		idle();
	}

	static int shownActions() {
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int shown = 0;
		for (int i = 0; i < track.getChildCount(); i++)
			if (track.getChildAt(i).getVisibility() == View.VISIBLE)
				shown++;
		return shown;
	}

	static ExpandableListView days(TripItemList list) {
		return views(list.getWindow().getDecorView(), ExpandableListView.class).get(0);
	}

	static List<View> rows(TripItemList list) {
		ExpandableListView days = days(list);
		List<View> rows = new ArrayList<View>();
		// Only children the list has laid out are collected, day rows and item rows mixed.
		for (int i = 0; i < days.getChildCount(); i++)
			rows.add(days.getChildAt(i));
		return rows;
	}

	/** Long-presses the list row at this position (day rows and item rows alike). */
	static void longPress(TripItemList list, int position) {
		ExpandableListView days = days(list);
		// The listener is called directly with the row's view and id, as a real long press would.
		days.getOnItemLongClickListener().onItemLongClick(days, days.getChildAt(position), position, days.getItemIdAtPosition(position));
		idle();
	}

	static List<Integer> icons(TripItemList list) {
		List<Integer> icons = new ArrayList<Integer>();
		for (ImageView icon : views(days(list), ImageView.class))
			if (icon.getId() == R.id.child_icon)
				icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
		return icons;
	}

	/**
	 * The screen's shown texts as one line, joined by "|", each line break as "/": a list row reads
	 * "28|Dec/Monday|09:30 AM|Porto-Lisbon/Reach by - 11:45 AM" (TripPanels.shown lists them instead).
	 */
	static String shown(Activity screen) {
		return String.join("|", Launch.texts(screen.getWindow().getDecorView())).replace("\n", "/");
	}

	static String title(Activity screen) {
		return views(screen.getWindow().getDecorView(), NavigationBar.class).get(0).getTitle();
	}

	static EditText box(Activity screen, String hint) {
		for (EditText box : views(screen.getWindow().getDecorView(), EditText.class))
			if (hint.equals(String.valueOf(box.getHint())))
				return box;
		throw new AssertionError("no box " + hint);
	}

	static void text(Activity screen, String hint, String text) {
		box(screen, hint).setText(text);
	}

	static Cell cell(Activity screen, String label) {
		for (Cell cell : views(screen.getWindow().getDecorView(), Cell.class))
			if (cell.textLabel != null && label.equals(cell.textLabel.getText().toString().trim()))
				return cell;
		throw new AssertionError("no cell " + label);
	}

	static String detail(Activity screen, String label) {
		return cell(screen, label).detailText.getText().toString();
	}

	/** Taps the labelled cell and types the text into its input dialog. */
	static void input(Activity screen, String label, String text) {
		cell(screen, label).performClick();
		// The text goes into the cell's dialog, and its positive button applies it.
		answer(text, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the labelled date cell and sets its picker to that day and time. */
	static void pick(Activity screen, String label, int days, int hour, int minute) {
		cell(screen, label).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar d = day(days);
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DATE));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		answer(null, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the editor's tab with this title (its count left out). */
	static void tab(Activity screen, String title) {
		for (Tab tab : views(screen.getWindow().getDecorView(), Tab.class))
			if (tab.getTitle().toString().startsWith(title))
				tab.performClick();
		idle();
	}

	static Button saveButton(Activity screen) {
		// The navigation bar's right button is the editor's Save.
		return views(screen.getWindow().getDecorView(), NavigationBar.class).get(0).rightbarbutton;
	}

	/** Taps Save on the editor and hands its result back to the list. */
	static void save(TripItemList list, CategoryTabs editor) {
		saveButton(editor).performClick();
		// A save that fails validation would leave the editor open, so this check stops the test
		// there.
		assertTrue(editor.isFinishing());
		back(list, editor);
	}

	/** The one stored item's row, read with these columns. */
	static Cursor item(String... columns) {
		Cursor item = db().fetchTripItemList(columns, null, null);
		// Fails unless exactly one item is stored; the cursor is left on that row.
		assertEquals(1, item.getCount());
		item.moveToFirst();
		return item;
	}
}
