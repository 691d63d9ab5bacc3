/*
 * Opens the real-time departures of Hill Top and waits until the first row shows the stub's
 * two-minute delay. It checks that exactly one refresh chain runs and that tapping a departure
 * opens its trip with five stops. It also checks saving the stop, and switching the day spinner
 * between weekday and weekend trips. Finally the screen is paused and stopped so that it stops
 * refreshing.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.stop;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.activity.TimeTableDetailsActivity;
import com.bo.transit.adapter.StopTimeTableAdapter.StopTimeTableItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StopDeparturesTest {

	@Test
	public void showsTheNextDeparturesWithTheirDelaySavesTheStopAndOpensTheTrip() throws Exception {
		// The stop extra carries only an id and a name; the screen fills in the rest.
		Intent intent = new Intent(TestSupport.app(), StopRealtimeTableActivity.class).putExtra("stop", stop("S08", "Hill Top"));
		ActivityController<StopRealtimeTableActivity> screen = Robolectric.buildActivity(StopRealtimeTableActivity.class, intent).setup();
		StopRealtimeTableActivity activity = screen.get();
		ListView list = (ListView) activity.findViewById(R.id.stopTimeList);
		// realtime_delays.txt in stubs/gtfs makes the B1 runs from Hill Top two minutes late
		await(() -> list.getChildCount() > 0 && "2 m late".equals(text(list.getChildAt(0), R.id.realtime_delay)));
		assertEquals("Hill Top", ((TextView) activity.findViewById(R.id.stop_head_title)).getText().toString());
		assertEquals("Hill Top Eastbank Bus", text(list.getChildAt(0), R.id.realtime_stopTimeRouteName));
		assertEquals("To Eastbank Station", text(list.getChildAt(0), R.id.realtime_tripHeadSignTextView));
		// one refresh chain runs
		assertEquals(1, TestSupport.tasksStartedWithin(Duration.ofSeconds(10)));

		TestSupport.click(list, 0);
		Intent details = nextStarted();
		assertEquals(TimeTableDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The trip id in the intent must be that of the tapped adapter item.
		assertEquals(((StopTimeTableItem) list.getAdapter().getItem(0)).tripId, details.getStringExtra("trip_id"));
		// The details screen is opened with the very intent the tap produced.
		ListView stops = (ListView) Robolectric.buildActivity(TimeTableDetailsActivity.class, details).setup().get()
				.findViewById(R.id.listViewTimeTableDetails);
		await(() -> stops.getAdapter().getCount() == 5);
		assertEquals("Hill Top", text(stops.getAdapter().getView(0, null, stops), R.id.timetableDetailsStopName));

		// Saving stores the shown stop as the first saved stop.
		activity.findViewById(R.id.stop_select_save).performClick();
		assertEquals("S08", TestSupport.app().getAllSavedStopList().get(0).getStop_id());

		// the departures of the day picked: weekdays and weekends run trips of their own
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
		// Positions 5 and up count as weekend. The test picks the other kind of day so the list
		// must change: with Tuesday at 1 it picks 5 and expects _WE_ trips, with Sunday at 6 it
		// picks 0 and expects _WK_ trips.
		boolean weekend = spinner.getSelectedItemPosition() >= 5;
		TestSupport.assertListWaitsForTheUiThread(() -> TestSupport.pick(spinner, weekend ? 0 : 5), () -> list);
		await(() -> list.getAdapter().getCount() > 0
				&& ((StopTimeTableItem) list.getAdapter().getItem(0)).tripId.contains(weekend ? "_WK_" : "_WE_"));
		// left, so that it refreshes no more
		screen.pause().stop();
	}
}
