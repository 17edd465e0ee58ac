/*
 * Launches the app and checks that it opens on the trip list, showing "No Trips" while the
 * database is empty and the trip's name, without that text, once a trip is stored.
 */
package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheTripListEmptyThenWithATrip() throws Exception {
		Activity screen = Launch.launch();
		assertEquals(TripSheet.class, screen.getClass());
		assertTrue(Launch.texts(screen.getWindow().getDecorView()).contains("No Trips"));

		TripPanels.newTrip("Lisbon");
		// A second launch is needed because the first screen's list was built before the trip
		// existed.
		screen = Launch.launch();
		String shown = TripPanels.shown(screen);
		assertTrue(shown, shown.contains("Lisbon"));
		assertFalse(shown, shown.contains("No Trips"));
	}
}
