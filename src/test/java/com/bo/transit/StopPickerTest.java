/*
 * Walks the two steps of the stop picker for route B1. The first screen, titled From, lists B1's
 * five stops, filters them and passes the chosen stop on. The same activity, opened with that
 * intent, acts as the To picker: it lists only the four stops reached from the origin, and its tap
 * opens the from-to timetable. After the To screen finishes, a tap in the origin list starts the
 * picker again.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.bo.transit.activity.AllStopNameListActivity;
import com.bo.transit.activity.StopFromToTimeTableActivity;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.Stops;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StopPickerTest {

	@Test
	public void picksTheOriginThenADestinationReachedFromItThenOpensTheTimetable() throws Exception {
		// The route carries only an id and a type, which is all the picker is given.
		Routes route = new Routes();
		route.setRoute_id("B1");
		route.setRoute_type("3");
		Intent intent = new Intent(TestSupport.app(), AllStopNameListActivity.class).putExtra("route_type", "3")
				.putExtra("route", route);
		ActivityController<AllStopNameListActivity> picker = Robolectric.buildActivity(AllStopNameListActivity.class, intent);
		// Runs setup with its background tasks held back, then asserts that the list's count still
		// matches its adapter's.
		TestSupport.assertListWaitsForTheUiThread(picker::setup, () -> (ListView) picker.get().findViewById(R.id.listViewStopList));
		AllStopNameListActivity from = picker.get();
		ListView list = (ListView) from.findViewById(R.id.listViewStopList);
		// All five stops of B1 are offered as origins.
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("From", text(from.getWindow().getDecorView(), R.id.stop_head_title));
		((SearchView) from.findViewById(R.id.searchViewStopName)).setQuery("central", false);
		// The count is read at once, so the filter applies within setQuery.
		assertEquals(1, list.getAdapter().getCount());
		TestSupport.click(list, 0);
		Intent next = nextStarted();
		// The next intent carries the chosen origin, which turns the same activity into the
		// destination picker.
		assertEquals("S01", ((Stops) next.getSerializableExtra("stopFromId")).getStop_id());

		// B1 runs Hill Top, Museum Square, Central Station, Riverside Wharf, Eastbank Station and back
		AllStopNameListActivity to = Robolectric.buildActivity(AllStopNameListActivity.class, next).setup().get();
		ListView toList = (ListView) to.findViewById(R.id.listViewStopList);
		// Four stops: every B1 stop but Central Station itself.
		await(() -> toList.getAdapter().getCount() == 4);
		assertEquals("To", text(to.getWindow().getDecorView(), R.id.stop_head_title));
		((SearchView) to.findViewById(R.id.searchViewStopName)).setQuery("wharf", false);
		TestSupport.click(toList, 0);
		Intent timetable = nextStarted();
		assertEquals(StopFromToTimeTableActivity.class.getName(), timetable.getComponent().getClassName());
		assertEquals("S01", ((Stops) timetable.getSerializableExtra("stopFromId")).getStop_id());
		assertEquals("Riverside Wharf", ((Stops) timetable.getSerializableExtra("stopToId")).getStop_name());

		// back in the origin picker, a tap picks the origin again
		to.finish();
		// The origin list still answers a tap after the To screen finishes.
		TestSupport.click(list, 0);
		assertEquals(AllStopNameListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
