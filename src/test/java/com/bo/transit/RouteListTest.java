/*
 * Opens the route list for route type "3", waits for its two routes to load, filters them with the
 * search box and taps the one that is left. It then checks that the tap starts the stop picker
 * with that route and the route type.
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
import com.bo.transit.activity.RouteNameListActivity;
import com.bo.transit.bean.Routes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

	@Test
	public void listsTheRoutesOfOneTypeFiltersAndOpensTheStopPicker() throws Exception {
		Intent intent = new Intent(TestSupport.app(), RouteNameListActivity.class).putExtra("route_type", "3");
		ActivityController<RouteNameListActivity> screen = Robolectric.buildActivity(RouteNameListActivity.class, intent);
		// Runs setup with its background tasks held back, then runs them on a worker thread and
		// asserts that the list's count still matches its adapter's.
		TestSupport.assertListWaitsForTheUiThread(screen::setup, () -> (ListView) screen.get().findViewById(R.id.listViewRouteList));
		RouteNameListActivity activity = screen.get();
		ListView list = (ListView) activity.findViewById(R.id.listViewRouteList);
		await(() -> list.getAdapter().getCount() == 2);

		((SearchView) activity.findViewById(R.id.searchViewRouteName)).setQuery("hospital", false);
		assertEquals(1, list.getAdapter().getCount());
		// The expected name keeps its trailing space, as the row shows it.
		assertEquals("B2 Hospital University Bus ", text(list.getAdapter().getView(0, null, list), R.id.routes_listitem_route_name));

		// After filtering, position 0 is the B2 row.
		TestSupport.click(list, 0);
		Intent picker = nextStarted();
		assertEquals(AllStopNameListActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("B2", ((Routes) picker.getSerializableExtra("route")).getRoute_id());
		assertEquals("3", picker.getStringExtra("route_type"));
	}
}
