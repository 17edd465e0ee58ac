/*
 * Exercises the task list of a checklist item in the item editor. Text typed into the Enter New
 * item box is stored when Done is pressed, and a row tap flips the task's Completed column. A long
 * press shows a two-action popup: action 1 puts the task back in the box for renaming and action 2
 * deletes it after confirmation. The helpers are shared with ItemEditorTest, which builds a
 * checklist with addChecklistWithTaskAndContact.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static privalia.TripSheet.TripItemListTest.*;
import static privalia.TripSheet.TripPanels.answer;
import static privalia.TripSheet.TripPanels.db;
import static privalia.TripSheet.TripPanels.idle;
import static privalia.TripSheet.TripPanels.views;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import adapter.ChecklistAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Items tab of a checklist: tasks added, ticked, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TripItemListTest.RealTabHost.class, TripItemListTest.RealTabSpec.class })
public class ChecklistItemsTest {

	@Test
	public void tasksAreAddedTickedRenamedAndDeletedAndTheNameTypedAfterIsSaved() throws Exception {
		TripItemList list = openTrip();
		CategoryTabs editor = add(list, 3);
		tab(editor, "Items");
		addTask(editor, "Socks");
		assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
		assertEquals("Items (1)", title(editor));

		ListView tasks = tasks(editor);
		long id = tasks.getItemIdAtPosition(0);
		// Each tap flips Completed, read straight from the database: 0 becomes 1, then the second
		// tap sets it back to 0.
		tasks.performItemClick(tasks.getChildAt(0), 0, id);
		assertEquals(1, completed(id));
		tasks.performItemClick(tasks.getChildAt(0), 0, id);
		assertEquals(0, completed(id));

		tasks.getOnItemLongClickListener().onItemLongClick(tasks, tasks.getChildAt(0), 0, id);
		assertEquals(2, shownActions());
		popupAction(1);
		EditText box = box(editor, "Enter New item");
		assertEquals("Socks", box.getText().toString());
		box.setText("Wool socks");
		// Done on the same box now saves the edited text, and the list shows Wool socks once idle
		// has run.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertTrue(shown(editor), shown(editor).contains("Wool socks"));

		tasks.getOnItemLongClickListener().onItemLongClick(tasks, tasks.getChildAt(0), 0, id);
		popupAction(2);
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, tasks.getCount());
		// With no tasks left, the tab title loses its count: "Items (1)" becomes "Items".
		assertEquals("Items", title(editor));

		tab(editor, "CheckList");
		text(editor, "Name", "Packing");
		pick(editor, "Start Date", 2, 8, 0);
		save(list, editor);
		// The checklist's name is stored in the FromLocation column.
		assertEquals("Packing", item("FromLocation").getString(0));
	}

	/** Adds a checklist named Packing on that day, with the task Socks and the contact Ana. */
	static void addChecklistWithTaskAndContact(TripItemList list, int days) throws Exception {
		CategoryTabs editor = add(list, 3);
		tab(editor, "Items");
		addTask(editor, "Socks");
		tab(editor, "Contacts");
		ItemContactsTabTest.newContact(editor, "Ana", "555 1234");
		tab(editor, "CheckList");
		text(editor, "Name", "Packing");
		pick(editor, "Start Date", days, 8, 0);
		save(list, editor);
	}

	static void addTask(CategoryTabs editor, String task) {
		EditText box = box(editor, "Enter New item");
		box.setText(task);
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Lets posted work run so the list, the tab title and the toast reflect the added task
		// before the caller checks them.
		idle();
	}

	static ListView tasks(CategoryTabs editor) {
		// The decor can hold several ListViews; the task list is the one whose adapter is a
		// ChecklistAdapter.
		for (ListView view : views(editor.getWindow().getDecorView(), ListView.class))
			if (view.getAdapter() instanceof ChecklistAdapter)
				return view;
		throw new AssertionError("no task list");
	}

	static int completed(long task) {
		Cursor row = db().fetchCheckListItem(new String[] { "Completed" }, task);
		// Expects the task row to exist: on an empty cursor, moveToFirst returns false and getInt
		// then fails.
		row.moveToFirst();
		int completed = row.getInt(0);
		row.close();
		return completed;
	}
}
