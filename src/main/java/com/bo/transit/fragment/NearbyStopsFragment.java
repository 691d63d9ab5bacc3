/*
 * Lists the stops near the device and opens a stop's real-time departures on tap. onCreateView
 * wires the list and the adapter to stopsListData and builds a Handler on the UI thread. It then
 * reads the last known location once through GPSTracker. With a location it starts LoadDataAsync
 * with latitude and longitude. Without one it shows a toast and leaves the list empty. The task
 * queries AppContext for stops inside a box of ±BOX degrees around the point and sends the result
 * back through the Handler, which replaces the list contents.
 */
package com.bo.transit.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bo.transit.AppContext;
import com.bo.transit.R;
import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.adapter.StopsListAdapter;
import com.bo.transit.bean.Stops;
import com.bo.transit.util.GPSTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stops in a box around the device's location; a tap opens the stop's departures.
 */
public class NearbyStopsFragment extends Fragment {
	/**
	 * Half the side of the box in degrees, about 550 m north and south of the device.
	 */
	private static final double BOX = 0.005;

	/**
	 * Shared with stopsListAdapter, so the list is refilled in place and never reassigned.
	 */
	private List<Stops> stopsListData = new ArrayList<Stops>();
	private StopsListAdapter stopsListAdapter;
	private ListView stopListView;
	private ProgressBar progressBar;
	private Handler stopsListHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nearby_stops, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.main_head_progress);
		stopListView = (ListView) view.findViewById(R.id.listViewNearbyStops);
		stopsListAdapter = new StopsListAdapter(getActivity(), stopsListData, R.layout.stop_listitem);
		stopListView.setAdapter(stopsListAdapter);
		stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), StopRealtimeTableActivity.class);
				// The whole tapped Stops object travels as the Serializable "stop" extra, and the
				// departures screen reads it back from there.
				intent.putExtra("stop", stopsListData.get(position));
				startActivity(intent);
			}
		});
		stopsListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 is 0 when obj holds the stops found, refilled here on the UI thread, and -1
				// when the load threw.
				if (msg.arg1 == 0) {
					stopsListData.clear();
					stopsListData.addAll((List<Stops>) msg.obj);
					stopsListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "Sorry,loading error", Toast.LENGTH_LONG).show();
				}
			}
		};

		// The location is read once, when the view is created. No update listener is set, so a
		// stale last-known fix is used as it is.
		GPSTracker gps = new GPSTracker(getActivity());
		if (gps.canGetLocation()) {
			// The varargs arrive in doInBackground as latLon[0] = latitude and latLon[1] =
			// longitude.
			new LoadDataAsync(stopsListHandler).execute(gps.getLatitude(), gps.getLongitude());
		} else {
			Toast.makeText(getActivity(), "Sorry, You have to enable GPS to get your current location", Toast.LENGTH_LONG).show();
		}
		return view;
	}

	class LoadDataAsync extends AsyncTask<Double, String, String> {
		private Handler handler;

		public LoadDataAsync(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Double... latLon) {
			Message msg = new Message();
			try {
				// The box spans about 0.01° each way. At -27.468, 153.0245 the north-west corner
				// is about -27.463, 153.0195 and the south-east corner about -27.473, 153.0295.
				AppContext appContext = (AppContext) getActivity().getApplicationContext();
				// North-west corner first, then south-east.
				List<Stops> stops = appContext.getStopsByLatLon(String.valueOf(latLon[0] + BOX),
						String.valueOf(latLon[1] - BOX), String.valueOf(latLon[0] - BOX),
						String.valueOf(latLon[1] + BOX));
				msg.obj = stops;
				msg.arg1 = 0;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a query exception, ends as the loading-error toast, and
				// the current list is kept.
				msg.arg1 = -1;
			}
			handler.sendMessage(msg);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
		}
	}
}
