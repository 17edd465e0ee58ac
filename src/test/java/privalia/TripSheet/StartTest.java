package privalia.TripSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheTripListEmptyThenWithATrip() throws Exception {
		Activity screen = Launch.launch();
		assertEquals(TripSheet.class, screen.getClass());
		assertTrue(Launch.texts(screen.getWindow().getDecorView()).contains("No Trips"));

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		ContentValues trip = new ContentValues();
		trip.put("Title", "Lisbon");
		trip.put("Startdate", 4102444800000L);
		trip.put("Enddate", 4102531140000L);
		app.getDataBaseAdapter().newTrip(trip);
		screen = Launch.launch();
		String shown = Launch.texts(screen.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("Lisbon"));
		assertFalse(shown, shown.contains("No Trips"));
	}
}
