/*
 * Saves one trip, switches the main screen to its saved-trips tab and checks the trip's row and
 * what its taps do. A tap fetches both stops by id and opens the from-to timetable. Checking the
 * row and pressing delete empties the list, and from then on Add opens the new-trip screen instead
 * of the upgrade offer.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.awaitStarted;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.stop;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;

import com.bo.transit.activity.NewTripActivity;
import com.bo.transit.activity.StopFromToTimeTableActivity;
import com.bo.transit.adapter.ConfirmRouteListAdapter.ConfirmRouteItem;
import com.bo.transit.bean.Stops;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedTripsTest {

	@Test
	public void listsOpensTheTimetableDeletesAndOffersTheUpgrade() throws Exception {
		AppContext app = TestSupport.app();
		// The trip holds only stop ids, names and the route type; the tap later fetches the full
		// stops by id.
		ConfirmRouteItem trip = new ConfirmRouteItem();
		trip.stopFrom = stop("S08", "Hill Top");
		trip.stopTo = stop("S01", "Central Station");
		trip.routeType = "3";
		app.insertTrip(trip);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_NAME_SAVED_TRIPS);
		TestSupport.shown(activity, MainActivity.TAB_NAME_SAVED_TRIPS);
		ListView list = (ListView) activity.findViewById(R.id.frame_listview_trip);
		Button add = (Button) activity.findViewById(R.id.frame_trips_add);
		await(() -> list.getAdapter().getCount() == 1 && add.getText().toString().equals("Upgrade to Premium Version"));
		assertEquals("Hill Top", text(list.getAdapter().getView(0, null, list), R.id.trips_listitem_stop_from));
		// Takes the activity intent queued during setup off the queue, so that the next start read
		// is the tap's.
		nextStarted();

		// the tap fetches both stops from the server by id
		TestSupport.click(list, 0);
		// The stops are fetched in the background, so the start is awaited rather than read at
		// once.
		Intent timetable = awaitStarted();
		assertEquals(StopFromToTimeTableActivity.class.getName(), timetable.getComponent().getClassName());
		assertEquals("Hill Top", ((Stops) timetable.getSerializableExtra("stopFromId")).getStop_name());
		// The saved stop had no latitude, so this value proves the extra holds the server's
		// record.
		assertEquals("-27.466", ((Stops) timetable.getSerializableExtra("stopToId")).getStop_lat());
		assertEquals("3", timetable.getStringExtra("route_type"));

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkboxTrip)).performClick();
		// a row made afresh for the checked trip shows its check
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkboxTrip)).isChecked());
		// The delete runs with its background tasks held back, so the list's count is checked
		// against its adapter's.
		TestSupport.assertListWaitsForTheUiThread(activity.findViewById(R.id.frame_trips_delete)::performClick, () -> list);
		await(() -> list.getAdapter().getCount() == 0 && add.getText().toString().equals("Add"));
		assertEquals(0, app.getAllSavedTripList().size());
		add.performClick();
		// Once no trip is left, Add opens the new-trip screen.
		assertEquals(NewTripActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
