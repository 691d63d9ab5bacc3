/*
 * Checks two rules below the screens: how trip times are formatted, and how requests fail. For a
 * failure, SyncHttp throws on an error status, and a screen shows its error toast when the stub
 * servers are down.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.bo.transit.activity.TimeTableDetailsActivity;
import com.bo.transit.stubs.StubServers;
import com.bo.transit.util.ServiceCalendar;
import com.bo.transit.util.SyncHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void tripTimesShowInTwelveHourStyleAndPastMidnight() {
		// Hours of 12 and later read pm, 12 itself included, and an hour past 24 wraps into the
		// next morning: 25:10 becomes 1:10 am.
		assertEquals("2:30 pm", ServiceCalendar.formattedTime("14:30:00", true));
		assertEquals("12:05 pm", ServiceCalendar.formattedTime("12:05:00", true));
		assertEquals("8:05 am", ServiceCalendar.formattedTime("8:05:00", true));
		assertEquals("1:10 am", ServiceCalendar.formattedTime("25:10:00", true));
	}

	@Test
	public void aFailedRequestThrowsAndAnUnreachableServerGivesTheScreensErrorToast() throws Exception {
		AppContext app = TestSupport.app();
		String url = StubServers.baseUrl() + "/gtfs";
		// An unknown stop name is not an error; the body is an empty JSON array, trimmed of
		// surrounding whitespace.
		assertEquals("[]", new SyncHttp().httpGet(url, "method=getStopsByName&stopName=No such stop").trim());
		try {
			// An unknown method makes the stub answer with an error status, which httpGet turns
			// into an IOException.
			new SyncHttp().httpGet(url, "method=noSuchMethod");
			fail("an error status must throw");
		} catch (java.io.IOException expected) {
		}
		// With the servers stopped, the timetable details request fails. The finally block starts
		// them again so that later tests find them running.
		StubServers.stop();
		try {
			Intent intent = new Intent(app, TimeTableDetailsActivity.class).putExtra("trip_id", "B1_WK_0-083000");
			Robolectric.buildActivity(TimeTableDetailsActivity.class, intent).setup();
			await(() -> "Sorry,loading error".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServers.start();
		}
	}
}
