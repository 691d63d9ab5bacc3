/*
 * Robolectric tests of the journey-planner tab. open() starts MainActivity, switches to the
 * direction tab and keeps its view in planner. find() then types the start and destination and
 * presses the search button. The first test gives a device location and a shadow geocoder. It
 * checks that "Current Location" becomes the geocoded address in three routes, that the lookup ran
 * off the main thread, and that a tap opens the route dialog. The second test covers the
 * empty-field toasts, the arrive-before mode, a ferry result, and the toast for a search with no
 * routes.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static com.bo.transit.TestSupport.shown;
import static com.bo.transit.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.bo.transit.activity.JsonRouteDetailsDialog;
import com.bo.transit.json.RouteJson;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectionTest {

	/**
	 * Set by open(), so open() must run before find() or any lookup in the planner.
	 */
	private View planner;

	private View open() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_NAME_NEW_DIRECTION);
		planner = shown(activity, MainActivity.TAB_NAME_NEW_DIRECTION).getView();
		return planner;
	}

	private void find(String start, String destination) {
		((EditText) planner.findViewById(R.id.editTextStartLocation)).setText(start);
		((EditText) planner.findViewById(R.id.editTextStopLocation)).setText(destination);
		planner.findViewById(R.id.buttonFindDirections).performClick();
	}

	/** The device's geocoder: the address at the location that the test gives. */
	@Implements(Geocoder.class)
	public static class HillTopGeocoder {
		/**
		 * Static, because Robolectric creates the shadow instance itself, so the test reads the
		 * recorded thread from the class.
		 */
		static Thread lookedUpOn;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			lookedUpOn = Thread.currentThread();
			Address address = new Address(Locale.getDefault());
			// The first address line becomes the step's from-stop name the first test expects.
			address.setAddressLine(0, "Hill Top");
			address.setAddressLine(1, "Westside");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = HillTopGeocoder.class)
	public void findsRoutesFromTheCurrentLocationAndShowsTheirDetails() {
		TestSupport.giveLocation(-27.458, 153.004);

		open();
		find("Current Location", "Central Station");
		ListView routes = (ListView) planner.findViewById(R.id.listViewAllJsonRoutes);
		// The search finishes in the background, so the test waits until the adapter holds exactly
		// three routes.
		await(() -> routes.getAdapter().getCount() == 3);
		RouteJson first = (RouteJson) routes.getAdapter().getItem(0);
		assertEquals("Hill Top", first.getSteps().get(0).getTransitJson().getFromStop());
		assertEquals("Central Station", first.getSteps().get(0).getTransitJson().getToStop());
		// the address is looked up off the UI thread
		assertNotSame(Looper.getMainLooper().getThread(), HillTopGeocoder.lookedUpOn);
		// A row's stopTimes text starts with the route's depart time and a space.
		assertTrue(text(routes.getAdapter().getView(0, null, routes), R.id.stopTimes).startsWith(first.getDepartTime() + " "));

		TestSupport.click(routes, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof JsonRouteDetailsDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void arrivesBeforeAChosenTimeAndToastsEmptyFields() throws Exception {
		TestSupport.app();
		open();
		find("", "Central Station");
		assertEquals("Please type starting address", ShadowToast.getTextOfLatestToast());
		find("Hill Top", "");
		assertEquals("Please type destination", ShadowToast.getTextOfLatestToast());

		planner.findViewById(R.id.textViewDepartTime).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.radioArriveBefore)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the label change after OK has happened before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) planner.findViewById(R.id.textViewDepartTime)).getText().toString().startsWith("Arrive Before:"));

		ListView routes = (ListView) planner.findViewById(R.id.listViewAllJsonRoutes);
		TestSupport.assertListWaitsForTheUiThread(() -> find("Riverside Wharf", "Southpoint Ferry"), () -> routes);
		await(() -> routes.getAdapter().getCount() > 0);
		assertEquals("FERRY", ((RouteJson) routes.getAdapter().getItem(0)).getSteps().get(0).getTransitJson().getType());

		find("Hill Top", "Park Road");
		// A search with no routes must empty the list, not keep the ferry result, and then show
		// the retry toast.
		await(() -> routes.getAdapter().getCount() == 0);
		assertEquals("Sorry,Please check your input and make it more accurately and try it again.", ShadowToast.getTextOfLatestToast());
	}
}
