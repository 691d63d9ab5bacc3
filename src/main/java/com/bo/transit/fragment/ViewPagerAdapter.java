/*
 * Supplies a fixed set of three pages for a view pager: saved favourites, a journey planner and
 * nearby stops. Page titles come from tabtitles by the same index.
 */
package com.bo.transit.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter {
  final int PAGE_COUNT = 3;
  private String tabtitles[] = new String[] { "Saved Trips", "Journey Planner", "Nearby Stops" };
  private SavedFavorityFragment fragmenttab1;
  private  NewDirectionFragment fragmenttab2;
  private NearbyStopsFragment fragmenttab3;
  Context context;
 
  /**
   * All three fragments are created once here, so getItem returns the same instance for a position
   * every time it is asked.
   */
  public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmenttab1 = new SavedFavorityFragment ();
            fragmenttab2 = new NewDirectionFragment();
            fragmenttab3 = new NearbyStopsFragment();
            
      }
 
      @Override
      public int getCount() {
            return PAGE_COUNT;
      }
 
      @Override
      public Fragment getItem(int position) {
 
            switch (position) {
 
            // Open SavedFavorityFragment
            case 0:
                  
                  return fragmenttab1;
                  
 
             // Open NewDirectionFragment
            case 1:
            	
                  return fragmenttab2;
 
           // Open NearbyStopsFragment
            case 2:
                 
                  return fragmenttab3;
 
            }
            // Any position outside 0 to 2 yields null here, while getPageTitle throws for such a
            // position because it indexes the array directly.
            return null;
      }
      
      @Override
      public CharSequence getPageTitle(int position) {
            return tabtitles[position];
      }
      
}
