/*
 * Declares an empty fragment with no views, fields or behaviour.
 */
package com.bo.transit.fragement;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("NewApi")
public class StopSearchFragment extends Fragment {
	

}
