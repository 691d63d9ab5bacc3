/*
 * Fills the saved stops list on the main screen and checks what its taps and buttons do. Opening a
 * stop passes it to the departures screen, which must survive parceling. In the free version, Add
 * reads as an upgrade offer and opens the store. Checking a row and pressing delete removes that
 * stop, and once the list is empty Add opens the stop search.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.awaitStarted;
import static com.bo.transit.TestSupport.nextStarted;
import static com.bo.transit.TestSupport.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bo.transit.activity.SearchBusStopNameListActivity;
import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.bean.Stops;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStopsTest {

	@Test
	public void listsOpensDeletesAndOffersTheUpgradeInTheFreeVersion() throws Exception {
		AppContext app = TestSupport.app();
		// Both stops are saved before MainActivity is set up, so its first load lists them.
		app.insertStop(stop("S01", "Central Station"));
		app.insertStop(stop("S02", "Riverside Wharf"));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.frame_listview_stops);
		Button add = (Button) activity.findViewById(R.id.frame_stops_add);
		await(() -> list.getAdapter().getCount() == 2 && add.getText().toString().equals("Upgrade to Premium Version"));
		// Takes the activity intent queued during setup off the queue, so the later nextStarted
		// and awaitStarted calls return only what the taps start.
		nextStarted();

		// Position 1 is Riverside Wharf. The start is awaited because it happens only after the
		// main looper has run.
		TestSupport.click(list, 1);
		Intent departures = awaitStarted();
		assertEquals(StopRealtimeTableActivity.class.getName(), departures.getComponent().getClassName());
		// the stop survives the trip through the intent
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back proves that the Stops extra
		// serializes whole.
		departures.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals("Riverside Wharf", ((Stops) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("stop")).getStop_name());

		// While the button offers the upgrade, a click opens a VIEW intent at the lteurl string.
		add.performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.lteurl)), store.getData());

		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.checkboxStop)).performClick();
		// The delete runs with its background tasks held back, so the list's count is checked
		// against its adapter's.
		TestSupport.assertListWaitsForTheUiThread(activity.findViewById(R.id.frame_stops_delete)::performClick, () -> list);
		await(() -> list.getAdapter().getCount() == 1);
		// The checked row was S01, so only S02 remains in storage.
		assertEquals("S02", app.getAllSavedStopList().get(0).getStop_id());
		// a reused row shows the check of the stop it now holds
		assertFalse(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.checkboxStop)).isChecked());

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkboxStop)).performClick();
		// Checking the last stop and deleting it empties the list, which turns the button label
		// back to Add.
		activity.findViewById(R.id.frame_stops_delete).performClick();
		await(() -> list.getAdapter().getCount() == 0 && add.getText().toString().equals("Add"));
		add.performClick();
		Intent search = nextStarted();
		assertEquals(SearchBusStopNameListActivity.class.getName(), search.getComponent().getClassName());
		// Searching from saved stops sends no route type, so the search covers all stops.
		assertFalse(search.hasExtra("route_type"));
	}
}
