/*
 * Robolectric tests of MainActivity's tab host. The first test checks the four tab labels in order
 * and that saved stops opens first. It then visits every tab and checks its fragment type, that
 * the fragment's view is attached, and that a revisited tab reuses its fragment. The second test
 * presses the header direction button on both saved tabs and expects the direction tab with its
 * fragment.
 */
package com.bo.transit;

import static com.bo.transit.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bo.transit.fragment.NearbyStopsFragment;
import com.bo.transit.fragment.NewDirectionFragment;
import com.bo.transit.fragment.SavedFavorityFragment;
import com.bo.transit.fragment.SavedStopsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnFourTabsAndEachTabShowsItsFragment() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Labels in tab index order; fragment types at 1050 follow the same order.
		String[] labels = { "Stops", "Trips", "Direction", "Nearby Stops" };
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < 4; i++) {
			LinearLayout indicator = (LinearLayout) tabHost.getTabWidget().getChildTabViewAt(i);
			assertEquals(labels[i], ((TextView) indicator.getChildAt(0)).getText().toString());
		}
		assertTrue(shown(activity, MainActivity.TAB_NAME_SAVED_STOPS) instanceof SavedStopsFragment);

		Class<?>[] types = { SavedStopsFragment.class, SavedFavorityFragment.class, NewDirectionFragment.class,
				NearbyStopsFragment.class };
		Fragment[] fragments = new Fragment[4];
		// Goes from 3 down to 0, so each setCurrentTab is a real change. Tab 0 is already current
		// at start, so going upward would make the first call change nothing.
		for (int i = 3; i >= 0; i--) {
			tabHost.setCurrentTab(i);
			fragments[i] = shown(activity, tabHost.getCurrentTabTag());
			assertTrue(types[i].isInstance(fragments[i]));
			// A parent proves that the view is attached to the layout and not just created.
			assertNotNull(fragments[i].getView().getParent());
		}
		// coming back to a tab reattaches the same fragment
		tabHost.setCurrentTab(1);
		// assertSame, not equals, so recreating the fragment on a return visit would fail.
		assertSame(fragments[1], shown(activity, MainActivity.TAB_NAME_SAVED_TRIPS));
	}

	@Test
	public void headerDirectionButtonsShowTheJourneyPlanner() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		for (String tab : new String[] { MainActivity.TAB_NAME_SAVED_STOPS, MainActivity.TAB_NAME_SAVED_TRIPS }) {
			tabHost.setCurrentTabByTag(tab);
			shown(activity, tab).getView().findViewById(R.id.main_head_direction).performClick();
			assertEquals(MainActivity.TAB_NAME_NEW_DIRECTION, tabHost.getCurrentTabTag());
			assertTrue(shown(activity, MainActivity.TAB_NAME_NEW_DIRECTION) instanceof NewDirectionFragment);
		}
	}
}
