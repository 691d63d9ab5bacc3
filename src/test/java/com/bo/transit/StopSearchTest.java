/*
 * Drives the stop search screen. A name shorter than three letters only raises a toast and lists
 * nothing. Without a route type, a found stop opens its real-time departures. With a route type, a
 * stop opens the destination picker with that stop as the origin, and reused rows must not carry
 * over a description.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bo.transit.activity.AllStopNameListActivity;
import com.bo.transit.activity.SearchBusStopNameListActivity;
import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.bean.Stops;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopSearchTest {

	/**
	 * A null routeType leaves out the extra, so the search covers every stop.
	 */
	private SearchBusStopNameListActivity open(String routeType) {
		Intent intent = new Intent(TestSupport.app(), SearchBusStopNameListActivity.class);
		if (routeType != null) {
			intent.putExtra("route_type", routeType);
		}
		return Robolectric.buildActivity(SearchBusStopNameListActivity.class, intent).setup().get();
	}

	/**
	 * Types the name and presses search with its background tasks held back, then waits until the
	 * list holds the expected number of rows.
	 */
	private ListView search(SearchBusStopNameListActivity activity, String name, int expected) throws Exception {
		((EditText) activity.findViewById(R.id.busStopName)).setText(name);
		ListView list = (ListView) activity.findViewById(R.id.listViewBusStopList);
		TestSupport.assertListWaitsForTheUiThread(activity.findViewById(R.id.buttonSearchBusStopName)::performClick, () -> list);
		await(() -> list.getAdapter().getCount() == expected);
		return list;
	}

	@Test
	public void searchesAllStopsByNameAndOpensTheDepartures() throws Exception {
		SearchBusStopNameListActivity activity = open(null);
		// "ce" has two letters, under the minimum of three, so the list stays empty and a toast
		// explains why.
		search(activity, "ce", 0);
		assertEquals("Please input stop name,at least 3 letters", ShadowToast.getTextOfLatestToast());

		ListView list = search(activity, "Central Station", 1);
		TestSupport.click(list, 0);
		Intent departures = nextStarted();
		assertEquals(StopRealtimeTableActivity.class.getName(), departures.getComponent().getClassName());
		assertEquals("S01", ((Stops) departures.getSerializableExtra("stop")).getStop_id());
	}

	@Test
	public void searchesWithinARouteTypeAndOpensTheDestinationPicker() throws Exception {
		// bus stops named "station": Central Station and Eastbank Station
		ListView list = search(open("3"), "station", 2);
		// a row reused for a stop with no description shows none
		int central = "S01".equals(((Stops) list.getAdapter().getItem(0)).getStop_id()) ? 0 : 1;
		View row = list.getAdapter().getView(central, null, list);
		// The row made for Central is reused for the other station, which has no description, so
		// the field must be cleared rather than left showing Central's.
		assertEquals("", TestSupport.text(list.getAdapter().getView(1 - central, row, list), R.id.stops_listitem_stop_desc));
		TestSupport.click(list, 0);
		Intent picker = nextStarted();
		assertEquals(AllStopNameListActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("3", picker.getStringExtra("route_type"));
		// The picker's origin is the tapped stop, whatever the order of the results.
		assertEquals(((Stops) list.getAdapter().getItem(0)).getStop_id(),
				((Stops) picker.getSerializableExtra("stopFromId")).getStop_id());
	}
}
