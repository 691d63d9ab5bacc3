/*
 * Shows the stops of one trip with their arrival times. onCreate reads the trip id, binds the
 * adapter to detailsList, and starts LoadDataAsync. The task's doInBackground queries AppContext
 * on a worker thread, sorts the result, and sends it in a Message to a Handler made on the UI
 * thread. That Handler refills detailsList in place. The progress bar is shown in onPreExecute and
 * hidden in onPostExecute, both on the UI thread.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bo.transit.AppContext;
import com.bo.transit.R;
import com.bo.transit.adapter.StopTimeTableDetailsAdapter;
import com.bo.transit.adapter.StopTimeTableDetailsAdapter.StopTimeTableDetailsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stops of one trip, given by the "trip_id" extra, with their arrival times.
 */
public class TimeTableDetailsActivity extends Activity {
	/**
	 * The adapter keeps this same list object, so a reload must change it with clear and addAll.
	 * Assigning a new list would leave the adapter showing the old rows.
	 */
	private List<StopTimeTableDetailsItem> detailsList = new ArrayList<StopTimeTableDetailsItem>();
	private StopTimeTableDetailsAdapter detailsAdapter;
	private ProgressBar progressBar;
	private String tripId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_table_details);
		// getStringExtra gives null when the extra is absent, and the value is passed to the query
		// as it is.
		tripId = getIntent().getStringExtra("trip_id");

		((TextView) findViewById(R.id.stop_head_title)).setText("Trip Details");
		ImageView backButton = (ImageView) findViewById(R.id.stop_select_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimeTableDetailsActivity.this.finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.main_head_progress);
		ListView detailsListView = (ListView) findViewById(R.id.listViewTimeTableDetails);
		detailsAdapter = new StopTimeTableDetailsAdapter(this, detailsList, R.layout.time_table_details_listitem);
		detailsListView.setAdapter(detailsAdapter);

		// The Handler is built here on the UI thread, so handleMessage runs there even though
		// doInBackground sends from a worker thread.
		new LoadDataAsync(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 is 0 when obj holds the loaded stops, refilled here on the UI thread, and -1
				// when the load threw.
				if (msg.arg1 == 0) {
					detailsList.clear();
					detailsList.addAll((List<StopTimeTableDetailsItem>) msg.obj);
					detailsAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "Sorry,loading error", Toast.LENGTH_LONG).show();
				}
			}
		}).execute();
	}

	class LoadDataAsync extends AsyncTask<String, String, String> {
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
		protected String doInBackground(String... params) {
			Message msg = new Message();
			try {
				List<StopTimeTableDetailsItem> list = ((AppContext) getApplicationContext()).getStopTimeTableDetails(tripId);
				// Sorts in place by the items' own Comparable order. If the returned list cannot
				// be changed, the exception is caught below and ends as the loading-error toast.
				Collections.sort(list);
				msg.obj = list;
				msg.arg1 = 0;
			} catch (Exception e) {
				e.printStackTrace();
				msg.arg1 = -1;
			}
			// arg1 stays 0 only when the query and the sort both finished. On any exception it is
			// -1 and obj is left null.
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
