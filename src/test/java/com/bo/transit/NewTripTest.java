/*
 * Robolectric test of NewTripActivity's picker buttons. Each button must start its picker activity
 * with the matching route_type extra. The back button must start MainActivity and finish this
 * activity.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bo.transit.activity.AllStopNameListActivity;
import com.bo.transit.activity.NewTripActivity;
import com.bo.transit.activity.RouteNameListActivity;
import com.bo.transit.activity.SearchBusStopNameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewTripTest {

	@Test
	public void eachButtonOpensItsPickerAndBackReturnsToMain() {
		NewTripActivity activity = Robolectric.setupActivity(NewTripActivity.class);
		// Each row holds the button id, the expected activity and the route_type. The codes follow
		// GTFS route_type: 0 light rail, 2 rail, 3 bus, 4 ferry.
		Object[][] buttons = {
				{ R.id.buttonByRailwayStation, SearchBusStopNameListActivity.class, "2" },
				{ R.id.buttonByRailwayRoute, RouteNameListActivity.class, "2" },
				{ R.id.buttonByBusRoute, RouteNameListActivity.class, "3" },
				{ R.id.buttonByBusStop, SearchBusStopNameListActivity.class, "3" },
				{ R.id.buttonByFerry, RouteNameListActivity.class, "4" },
				{ R.id.buttonByFerryWhalf, AllStopNameListActivity.class, "4" },
				{ R.id.buttonByLightRail, RouteNameListActivity.class, "0" },
				{ R.id.buttonByLightRailStop, AllStopNameListActivity.class, "0" } };
		for (Object[] button : buttons) {
			activity.findViewById((Integer) button[0]).performClick();
			// Each click is checked against the next started intent, so the rows must match the
			// order of the clicks.
			Intent intent = nextStarted();
			assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
			assertEquals(button[2], intent.getStringExtra("route_type"));
		}
		activity.findViewById(R.id.stop_select_back).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Back must both start MainActivity and finish this activity.
		assertTrue(activity.isFinishing());
	}
}
