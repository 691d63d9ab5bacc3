/*
 * Robolectric tests of the nearby-stops tab. openTab starts MainActivity, switches to that tab and
 * waits for its fragment. With a given location, the list must hold exactly the stops inside the
 * box, and a tap must start the departures screen with that stop. With no location given, the GPS
 * toast appears.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.shown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.bean.Stops;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyStopsTest {

	private MainActivity openTab() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_NAME_NEAR_BY_STOPS);
		shown(activity, MainActivity.TAB_NAME_NEAR_BY_STOPS);
		return activity;
	}

	@Test
	public void listsTheStopsAroundTheDeviceAndOpensTheirDepartures() throws Exception {
		// The box from NearbyStopsFragment runs from about -27.463 to -27.473 latitude and from
		// 153.0195 to 153.0295 longitude.
		TestSupport.giveLocation(-27.468, 153.0245);

		// A one-slot array, because the lambda below can only capture an effectively final
		// variable but must store the activity.
		MainActivity[] activity = new MainActivity[1];
		TestSupport.assertListWaitsForTheUiThread(() -> activity[0] = openTab(), () -> (ListView) activity[0].findViewById(R.id.listViewNearbyStops));
		ListView list = (ListView) activity[0].findViewById(R.id.listViewNearbyStops);
		await(() -> list.getAdapter().getCount() > 0);
		// Central Station and Market Street lie within the box; Museum Square and Harbour View just outside
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Stops) list.getAdapter().getItem(i)).getStop_name());
		}
		// An exact set, so a stop outside the box showing up fails the test just like a missing
		// one.
		assertEquals(Set.of("Central Station", "Market Street"), names);

		TestSupport.click(list, 0);
		Intent departures = nextStarted();
		assertEquals(StopRealtimeTableActivity.class.getName(), departures.getComponent().getClassName());
		// Compared by stop id, since the extra is read back as a Serializable Stops.
		assertEquals(((Stops) list.getAdapter().getItem(0)).getStop_id(), ((Stops) departures.getSerializableExtra("stop")).getStop_id());
	}

	@Test
	public void asksForGpsWithoutALocation() {
		// No location is given before opening, so GPSTracker finds none and no search starts.
		TestSupport.app();
		openTab();
		assertEquals("Sorry, You have to enable GPS to get your current location", ShadowToast.getTextOfLatestToast());
	}
}
