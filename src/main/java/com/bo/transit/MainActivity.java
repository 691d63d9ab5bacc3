/*
 * Builds the main screen as four tabs whose TabHost contents are empty placeholders, while the
 * visible content is a fragment placed in R.id.realtabcontent. findTabView inflates the tab
 * labels, initTab registers the tabs, and on each tab change the listener finds the four fragments
 * by tag, detaches those that exist, then through the isTab methods attaches the chosen one or
 * adds a new one, and commits. The isTab methods write into the shared ft transaction, so they
 * only work between beginTransaction and commit inside the listener.
 */
package com.bo.transit;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.bo.transit.fragment.DummyTabContent;
import com.bo.transit.fragment.NearbyStopsFragment;
import com.bo.transit.fragment.NewDirectionFragment;
import com.bo.transit.fragment.SavedFavorityFragment;
import com.bo.transit.fragment.SavedStopsFragment;

public class MainActivity extends FragmentActivity {
	TabHost tabHost;
	LinearLayout bottom_layout;
	LinearLayout tabIndicator1, tabIndicator2, tabIndicator3, tabIndicator4,
			tabIndicator5;
	TabWidget tabWidget;

	public static final String TAB_NAME_NEAR_BY_STOPS = "nearbyStops";
	public static final String TAB_NAME_SAVED_STOPS = "savedStop";
	public static final String TAB_NAME_SAVED_TRIPS = "savedTrip";
	public static final String TAB_NAME_NEW_DIRECTION = "newDirection";

	/**
	 * Transaction opened by the listener and filled by the isTab methods; it is replaced on each
	 * tab change.
	 */
	FragmentTransaction ft;
	SavedStopsFragment savedStopsFragement;
	SavedFavorityFragment savedTripsFragment;
	NewDirectionFragment directionFragment;
	NearbyStopsFragment nearbyStopsFragment;
	/**
	 * Last shown tab, 1 to 4 in tab order; 0 until a tab is chosen, which the fallback below
	 * treats like saved stops.
	 */
	int CURRENT_TAB = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findTabView();
		tabHost.setup();
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Fragments are looked up by tag on every change instead of kept from earlier, and
				// each tag equals its tab id, so the same instances are found again after detach.
				FragmentManager fm = getSupportFragmentManager();

				savedStopsFragement = (SavedStopsFragment) fm
						.findFragmentByTag(TAB_NAME_SAVED_STOPS);
				savedTripsFragment = (SavedFavorityFragment) fm
						.findFragmentByTag(TAB_NAME_SAVED_TRIPS);
				directionFragment = (NewDirectionFragment) fm
						.findFragmentByTag(TAB_NAME_NEW_DIRECTION);
				nearbyStopsFragment = (NearbyStopsFragment) fm
						.findFragmentByTag(TAB_NAME_NEAR_BY_STOPS);
				ft = fm.beginTransaction();

				// Detaching rather than removing keeps each fragment in the manager, so it can
				// later be reattached instead of re-created.
				if (savedStopsFragement != null) {
					ft.detach(savedStopsFragement);
				}
				if (savedTripsFragment != null) {
					ft.detach(savedTripsFragment);
				}
				if (directionFragment != null) {
					ft.detach(directionFragment);
				}
				if (nearbyStopsFragment != null) {
					ft.detach(nearbyStopsFragment);
				}

				if (tabId.equalsIgnoreCase(TAB_NAME_SAVED_STOPS)) {
					isTabSavedStops();
					CURRENT_TAB = 1;
				} else if (tabId.equalsIgnoreCase(TAB_NAME_SAVED_TRIPS)) {
					isTabSavedTrips();
					CURRENT_TAB = 2;
				} else if (tabId.equalsIgnoreCase(TAB_NAME_NEW_DIRECTION)) {
					isTabDirection();
					CURRENT_TAB = 3;
				} else if (tabId.equalsIgnoreCase(TAB_NAME_NEAR_BY_STOPS)) {
					isTabNearStops();
					CURRENT_TAB = 4;
				} else {
					// An unknown tab id re-shows the last tab.
					switch (CURRENT_TAB) {
					case 1:
						isTabSavedStops();
						break;
					case 2:
						isTabSavedTrips();
						break;
					case 3:
						isTabDirection();
						break;
					case 4:
						isTabNearStops();
						break;
					default:
						isTabSavedStops();
					}
				}
				ft.commit();
			}
		};
		// The listener is registered before the tabs are added and before setCurrentTab(0), so the
		// first selection runs through it and shows the saved stops fragment.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		tabHost.setCurrentTab(0);
	}

	public void isTabSavedStops() {
		if (savedStopsFragement == null) {
			ft.add(R.id.realtabcontent, new SavedStopsFragment(),
					TAB_NAME_SAVED_STOPS);
		} else {
			ft.attach(savedStopsFragement);
		}
	}

	public void isTabSavedTrips() {
		if (savedTripsFragment == null) {
			ft.add(R.id.realtabcontent, new SavedFavorityFragment(),
					TAB_NAME_SAVED_TRIPS);
		} else {
			ft.attach(savedTripsFragment);
		}
	}

	public void isTabDirection() {
		if (directionFragment == null) {
			ft.add(R.id.realtabcontent, new NewDirectionFragment(),
					TAB_NAME_NEW_DIRECTION);
		} else {
			ft.attach(directionFragment);
		}
	}

	public void isTabNearStops() {
		if (nearbyStopsFragment == null) {
			ft.add(R.id.realtabcontent, new NearbyStopsFragment(),
					TAB_NAME_NEAR_BY_STOPS);
		} else {
			ft.attach(nearbyStopsFragment);
		}
	}

	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Relies on the layout placing the TabWidget as the second child of the tab host's first
		// child; each indicator is inflated against it for layout parameters but not attached,
		// since addTab places it later, and its first child is the label.
		LinearLayout tabLayout = (LinearLayout) tabHost.getChildAt(0);
		TabWidget tw = (TabWidget) tabLayout.getChildAt(1);
		tabIndicator1 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		((TextView) tabIndicator1.getChildAt(0)).setText("Stops");

		tabIndicator2 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		((TextView) tabIndicator2.getChildAt(0)).setText("Trips");

		tabIndicator3 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		((TextView) tabIndicator3.getChildAt(0)).setText("Direction");

		tabIndicator4 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		((TextView) tabIndicator4.getChildAt(0)).setText("Nearby Stops");
	}

	public void initTab() {

		// Tabs are added in this order, giving indexes 0 to 3, so setCurrentTab(0) selects saved
		// stops.
		TabHost.TabSpec tSpecStop = tabHost.newTabSpec(TAB_NAME_SAVED_STOPS);
		tSpecStop.setIndicator(tabIndicator1);
		tSpecStop.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecStop);

		TabHost.TabSpec tSpecHome = tabHost.newTabSpec(TAB_NAME_SAVED_TRIPS);
		tSpecHome.setIndicator(tabIndicator2);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);

		TabHost.TabSpec tSpecWall = tabHost.newTabSpec(TAB_NAME_NEW_DIRECTION);
		tSpecWall.setIndicator(tabIndicator3);
		tSpecWall.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecWall);

		TabHost.TabSpec tSpecCamera = tabHost.newTabSpec(TAB_NAME_NEAR_BY_STOPS);
		tSpecCamera.setIndicator(tabIndicator4);
		tSpecCamera.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecCamera);
	}
}
