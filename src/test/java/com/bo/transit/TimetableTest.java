package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.stop;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bo.transit.activity.StopFromToTimeTableActivity;
import com.bo.transit.activity.TimeTableDetailsActivity;
import com.bo.transit.adapter.StopTimeTableAdapter.StopTimeTableItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	/** The screens opened, left when the test ends, so that none refreshes on into the next. */
	private final List<ActivityController<StopFromToTimeTableActivity>> opened = new ArrayList<>();

	private StopFromToTimeTableActivity open(String fromId, String fromName, String toId, String toName) {
		Intent intent = new Intent(TestSupport.app(), StopFromToTimeTableActivity.class)
				.putExtra("stopFromId", stop(fromId, fromName)).putExtra("stopToId", stop(toId, toName))
				.putExtra("route_type", "3");
		opened.add(Robolectric.buildActivity(StopFromToTimeTableActivity.class, intent).setup());
		return opened.get(opened.size() - 1).get();
	}

	@After
	public void leave() {
		opened.forEach(screen -> screen.pause().stop());
	}

	@Test
	public void showsTodaysTimesFromTheNextDepartureWithDelaysSavesAndOpensTheTrip() throws Exception {
		StopFromToTimeTableActivity activity = open("S08", "Hill Top", "S01", "Central Station");
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
		assertEquals(new SimpleDateFormat("EEEE").format(new Date()), spinner.getSelectedItem());
		ListView list = (ListView) activity.findViewById(R.id.stopTimeList);
		// the list shows the next departure at the top, and the real-time pass marks the B1 runs
		// from Hill Top two minutes late
		await(() -> list.getChildCount() > 0 && "2 m late".equals(delayShownAt(list, 51)));
		String now = new SimpleDateFormat("HHmmss").format(new Date());
		int next = list.pointToPosition(1, 51);
		StopTimeTableItem first = (StopTimeTableItem) list.getAdapter().getItem(next);
		assertTrue(Integer.parseInt(first.stopFrom1Time) >= Integer.parseInt(now));
		assertTrue(next == 0 || Integer.parseInt(((StopTimeTableItem) list.getAdapter().getItem(next - 1)).stopFrom1Time) < Integer.parseInt(now));
		View row = list.getChildAt(next - list.getFirstVisiblePosition());
		assertEquals("Hill Top", text(row, R.id.stops_listitem_stop1_name));
		assertEquals("To Eastbank Station", text(row, R.id.tripHeadSignTextView));
		// the destination shows with its time on a line of its own, below the origin
		assertTrue(top(row, R.id.stops_listitem_stop2_name) > top(row, R.id.stops_listitem_stop1_time));
		assertEquals(top(row, R.id.stops_listitem_stop2_name), top(row, R.id.stops_listitem_stop2_time));
		// one refresh chain runs, and each refresh brings the next departure back to the top
		list.setSelection(0);
		assertEquals(1, TestSupport.tasksStartedWithin(Duration.ofSeconds(10)));
		await(() -> list.pointToPosition(1, 51) == next);

		TestSupport.click(list, next);
		Intent details = nextStarted();
		assertEquals(TimeTableDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(first.tripId, details.getStringExtra("trip_id"));

		// a timetable opened on top meanwhile leaves this one its own trip to save
		open("S03", "Park Road", "S01", "Central Station");
		activity.findViewById(R.id.stop_select_save).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("S08", TestSupport.app().getAllSavedTripList().get(0).getStop_from());

		// weekdays and weekends run trips of their own (WK and WE in stubs/gtfs)
		boolean weekend = spinner.getSelectedItemPosition() >= 5;
		TestSupport.assertListWaitsForTheUiThread(() -> TestSupport.pick(spinner, weekend ? 0 : 5), () -> list);
		await(() -> list.getAdapter().getCount() > 0
				&& ((StopTimeTableItem) list.getAdapter().getItem(0)).tripId.contains(weekend ? "_WK_" : "_WE_"));
	}

	private static int top(View row, int id) {
		int[] xy = new int[2];
		row.findViewById(id).getLocationInWindow(xy);
		return xy[1];
	}

	private static String delayShownAt(ListView list, int y) {
		int position = list.pointToPosition(1, y);
		return position < 0 ? null : text(list.getChildAt(position - list.getFirstVisiblePosition()), R.id.delay);
	}

	@Test
	public void saysSoWhenNoTripJoinsTheStops() {
		StopFromToTimeTableActivity activity = open("S08", "Hill Top", "S03", "Park Road");
		TextView title = (TextView) activity.findViewById(R.id.stop_head_title);
		await(() -> title.getText().toString().equals("No service avaliable today"));
	}
}
