/*
 * Calls the app's public methods directly, against the stub servers that TestSupport.app starts,
 * and checks each result against the stub data. The calls cover route matching, stop lookups by
 * route and by route type, vehicle positions, the weekday SQL fragment, the main pager adapter and
 * one confirm-route row. Nothing here goes through a screen, so a failure points at the method
 * itself rather than at an activity.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.stop;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.bo.transit.adapter.ConfirmRouteListAdapter;
import com.bo.transit.adapter.ConfirmRouteListAdapter.ConfirmRouteItem;
import com.bo.transit.bean.RealtimeInfo;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.Stops;
import com.bo.transit.db.helper.WeekDay;
import com.bo.transit.fragment.NearbyStopsFragment;
import com.bo.transit.fragment.ViewPagerAdapter;
import com.bo.transit.util.GTFSUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	/**
	 * Builds a bus route (type "3") whose short name repeats the id and whose long name is empty;
	 * the end stops may be null.
	 */
	private static Routes route(String id, Stops from, Stops to) {
		Routes route = new Routes();
		route.setRoute_id(id);
		route.setRoute_type("3");
		route.setRoute_short_name(id);
		route.setRoute_long_name("");
		route.setFromStop(from);
		route.setToStop(to);
		return route;
	}

	@Test
	public void callsThatNoScreenMakesStillWork() throws Exception {
		AppContext app = TestSupport.app();
		Routes b1 = route("B1", stop("S08", "Hill Top"), stop("S01", "Central Station"));
		// The subList holds only b1, so B2 and its null stops are outside what isExist sees. The
		// searched route has blank stop names, so together with the next assert this shows that a
		// match follows the route and stop ids while the names may differ.
		assertTrue(app.isExist(Arrays.asList(route("B2", null, null), b1).subList(1, 2), route("B1", stop("S08", ""), stop("S01", ""))));
		assertFalse(app.isExist(Arrays.asList(b1), route("B1", stop("S08", ""), stop("S02", ""))));

		// From S01 on B1 the stub data gives these four stops, in this order.
		assertEquals(Arrays.asList("S02", "S10", "S04", "S08"), ids(app.getStopsByRouteFrom(b1, stop("S01", ""))));
		assertEquals(7, app.getStopsByRouteType("4").size());
		Stops museum = stop("S04", "Museum Square");
		museum.setDirectionId("0");
		museum.setStopSequence(2);
		// With Museum Square at sequence 2 in direction "0", the lookup returns these three stops
		// of B1.
		assertEquals(Arrays.asList("S01", "S02", "S10"), ids(new GTFSUtil(app).getStopsByRouteAndStopFrom("B1", museum)));

		// the vehicle of a B1 run is somewhere along Hill Top (153.004) to Eastbank Station (153.048)
		List<RealtimeInfo> position = app.getVehiclePosition("B1_WK_0-083000");
		// The longitude arrives as a string, so it is parsed before the range check.
		double lon = Double.parseDouble(position.get(0).getLon());
		assertTrue(lon >= 153.004 && lon <= 153.048);
		// The fragment keeps a space on each side, ready to be joined into a larger SQL string.
		assertEquals(" monday = 1 ", WeekDay.getDaySql(WeekDay.Monday));

		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ViewPagerAdapter pages = new ViewPagerAdapter(activity.getSupportFragmentManager());
		assertEquals(3, pages.getCount());
		assertTrue(pages.getItem(2) instanceof NearbyStopsFragment);
		assertEquals("Nearby Stops", pages.getPageTitle(2));

		ConfirmRouteItem item = new ConfirmRouteItem();
		item.stopFrom = b1.getFromStop();
		item.stopTo = b1.getToStop();
		item.route = b1;
		ListView list = new ListView(activity);
		// A null convertView makes the adapter inflate a fresh row, so the texts checked come from
		// this item alone.
		View row = new ConfirmRouteListAdapter(activity, Arrays.asList(item), R.layout.confirm_route_listitem).getView(0, null, list);
		assertEquals("Hill Top", text(row, R.id.textViewConfirmStopFrom));
		assertEquals("Central Station", text(row, R.id.textViewConfirmStopTo));
		assertEquals("B1", text(row, R.id.route_plan_details));
	}

	/**
	 * Reduces stops to their ids, in order, so a whole list can be compared with one assertEquals.
	 */
	private static List<String> ids(List<Stops> stops) {
		String[] ids = new String[stops.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = stops.get(i).getStop_id();
		}
		return Arrays.asList(ids);
	}
}
