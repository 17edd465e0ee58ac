/*
 * Tests the packing checklist screen: a fresh trip is created before each test, its items are
 * stored with sort orders, and the checklist is opened through the trip's item list. The helpers
 * read the rows and drive the screen's controls: the typing box, the long-press popup, the menu
 * and the List dialog. After each action a test checks the shown texts, the latest toast or the
 * trip list's unpacked badge. The badge is read back on TripItemList, so the tests that use it
 * need the `trip` controller kept by `open`.
 */
package privalia.TripSheet;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import panel.ToolBarPanel;

@RunWith(RobolectricTestRunner.class)
public class PackingListTest {

	/**
	 * Id of the trip made for the current test; the stored package items belong to it.
	 */
	private long tripId;
	/**
	 * Kept so `unpackedBadge` can pause and resume the trip's item list after the checklist has
	 * changed.
	 */
	private ActivityController<TripItemList> trip;
	private TripPackage screen;

	@Before
	public void newTrip() {
		// Runs before each test, so every test starts with exactly one trip named "Lisbon".
		tripId = TripPanels.newTrip("Lisbon");
	}

	/** Stores the items with Sortorder 1, 2, ... and opens the list from the start through TripItemList's package panel. */
	private void open(String... items) throws Exception {
		// Sort orders start at 1, so open("Socks", "Soap", "Belts") stores them as 1, 2 and 3.
		for (short i = 0; i < items.length; i++)
			TripPanels.db().newPackageItem(items[i], tripId, (short) (i + 1));
		trip = TripPanels.openTrip("Lisbon");
		// Panel 2 of the item list is the one `unpackedBadge` reads, and tapping it here is what
		// opens TripPackage.
		screen = TripPanels.open(trip.get(), TripPanels.panel(trip.get(), 2), TripPackage.class).get();
	}

	private ListView list() {
		return TripPanels.views(screen.getWindow().getDecorView(), ListView.class).get(0);
	}

	/** The shown texts once posted work has run: the title first, then Back, List and the rows. */
	private List<String> shown() {
		// Running a second of looper time lets posted list updates land before the texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Launch.texts(screen.getWindow().getDecorView());
	}

	private View row(String name) {
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++)
			if (Launch.texts(list.getChildAt(i)).contains(name))
				return list.getChildAt(i);
		// Only rows the ListView has laid out are searched, so an item scrolled out of view also
		// ends up here.
		throw new AssertionError(name + " not shown");
	}

	private void type(String text) {
		EditText newItem = TripPanels.views(screen.getWindow().getDecorView(), EditText.class).get(0);
		newItem.setText(text);
		// The Done action is what submits the box; both adding and renaming go through it.
		newItem.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Long-presses the row and taps the popup's action: 0 Up, 1 Down, 2 Edit, 3 Delete. */
	private void popup(String name, int action) {
		row(name).performLongClick();
		ViewGroup actions = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		actions.getChildAt(action).performClick();
	}

	/** The TripItemList badge once that screen is back in front: the unpacked count, or -1 for the all-packed tick. */
	private int unpackedBadge() {
		// Pausing and resuming the trip list makes it count the packed items again.
		trip.pause().resume();
		ToolBarPanel badge = TripPanels.panel(trip.get(), 2);
		// A finished panel means every item is packed, and that is mapped to -1, so 0 never comes
		// back from here.
		return badge.finished ? -1 : badge.value;
	}

	@Test
	public void listsTheTripsItemsInTheirOrderWithTheCount() throws Exception {
		// Stored before `open` with sort order 3, so it lands after the two items `open` numbers 1
		// and 2.
		TripPanels.db().newPackageItem("Soap", tripId, (short) 3);
		open("Passport/Visa", "Socks");
		assertEquals(asList("Packing Checklist(3)", "Back", "List", "Passport/Visa", "Socks", "Soap"), shown());
	}

	@Test
	public void aTypedNameAndDoneAddAnItemAtTheEnd() throws Exception {
		open("Socks");
		type("Hat ");
		// The trailing space of "Hat " is gone from the row, and the title count rises from 1 to
		// 2.
		assertEquals(asList("Packing Checklist(2)", "Back", "List", "Socks", "Hat"), shown());
		assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
		// Blank input adds nothing: the count stays at 2.
		type("   ");
		assertEquals("Packing Checklist(2)", shown().get(0));
	}

	@Test
	public void aTapPacksOrUnpacksAndTheMenuDoesAllWhileTheBadgeFollows() throws Exception {
		open("Socks", "Soap");
		assertEquals(2, unpackedBadge());
		// One tap on Socks packs it, so the badge drops from 2 to 1.
		list().performItemClick(row("Socks"), 0, list().getItemIdAtPosition(0));
		assertEquals(1, unpackedBadge());
		// Menu item 1 toggles all items. The first call packs both and the tick shows; the second
		// call unpacks both and the badge shows 2 again.
		TripPanels.menu(screen, 1);
		assertEquals(-1, unpackedBadge());
		TripPanels.menu(screen, 1);
		assertEquals(2, unpackedBadge());
		// Two taps on the same row cancel out, so the count is unchanged.
		list().performItemClick(row("Soap"), 1, list().getItemIdAtPosition(1));
		list().performItemClick(row("Soap"), 1, list().getItemIdAtPosition(1));
		assertEquals(2, unpackedBadge());
	}

	@Test
	public void thePopupMovesRenamesAndDeletesAfterConfirmation() throws Exception {
		open("Socks", "Soap", "Belts");
		// Up on Soap swaps it with Socks above it.
		popup("Soap", 0);
		assertEquals(asList("Soap", "Socks", "Belts"), shown().subList(3, 6));
		// Up on the first row and Down on the last row leave the order as it is.
		popup("Soap", 0);
		popup("Belts", 1);
		assertEquals(asList("Soap", "Socks", "Belts"), shown().subList(3, 6));
		popup("Soap", 1);
		assertEquals(asList("Socks", "Soap", "Belts"), shown().subList(3, 6));
		// Edit puts the row's name into the typing box, and Done saves the new name in the same
		// place.
		popup("Belts", 2);
		type("Belt bag");
		assertEquals(asList("Packing Checklist(3)", "Back", "List", "Socks", "Soap", "Belt bag"), shown());
		assertEquals("Modified", ShadowToast.getTextOfLatestToast());
		popup("Socks", 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you want to delete-Socks?", shadowOf(confirm).getTitle().toString());
		// Deletion happens only after the confirmation's positive button, and the title count then
		// falls from 3 to 2.
		TripPanels.answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(asList("Packing Checklist(2)", "Back", "List", "Soap", "Belt bag"), shown());
	}

	@Test
	public void theListDialogAddsTickedDefaultsAndRemovesUntickedOnes() throws Exception {
		open("Hat", "Socks");
		TripPanels.tap(screen, "List");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView defaults = dialog.getListView();
		// Row 1 starts ticked. The expected result shows that unticking it removes Socks and
		// ticking row 6 adds Soap, while Hat, which is not ticked here, stays.
		assertTrue(defaults.isItemChecked(1));
		defaults.performItemClick(defaults.getChildAt(1), 1, 1);
		defaults.performItemClick(defaults.getChildAt(6), 6, 6);
		TripPanels.answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(asList("Packing Checklist(2)", "Back", "List", "Hat", "Soap"), shown());
	}
}
