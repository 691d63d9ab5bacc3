/*
 * Opens the trip details screen for one trip and checks that its list shows the trip's five stops
 * in order, each with its expected clock time.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bo.transit.activity.TimeTableDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsTest {

	@Test
	public void listsTheTripsStopsInOrderWithTheirTimes() throws Exception {
		// The id has the form GtfsFeed gives an expanded frequency run: a trip id, a dash, then
		// the run's start as HHmmss, here 8:30:00. That is also the first time the rows below
		// expect.
		Intent intent = new Intent(TestSupport.app(), TimeTableDetailsActivity.class).putExtra("trip_id", "B1_WK_0-083000");
		ActivityController<TimeTableDetailsActivity> screen = Robolectric.buildActivity(TimeTableDetailsActivity.class, intent);
		TestSupport.assertListWaitsForTheUiThread(screen::setup, () -> (ListView) screen.get().findViewById(R.id.listViewTimeTableDetails));
		ListView list = (ListView) screen.get().findViewById(R.id.listViewTimeTableDetails);
		// Waits until the adapter holds all five rows, so the loop never reads a position the list
		// lacks.
		await(() -> list.getAdapter().getCount() == 5);
		String[] names = { "Hill Top", "Museum Square", "Central Station", "Riverside Wharf", "Eastbank Station" };
		for (int i = 0; i < 5; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.timetableDetailsStopName));
			// Minutes are built as 30 + 5i, so row 0 expects "8:30 am" and row 4 expects "8:50
			// am". This holds only while the sum stays under 60.
			assertEquals("8:" + (30 + 5 * i) + " am", text(row, R.id.timetableDetailsStopTime));
		}
	}
}
