/*
 * Searches stops by a typed name, optionally restricted to the route type passed in the
 * "route_type" extra, and lists the matches. The search button starts LoadDataAsync with the text
 * if it has at least three characters. The task queries AppContext in the background and posts a
 * message to the handler. On success the handler fills both stop lists and refreshes the adapter;
 * on failure it shows a retry toast. Whether a route type is present decides which query runs,
 * which screen a tapped stop opens, and where the back button goes.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.andraskindler.quickscroll.QuickScroll;
import com.bo.transit.AppContext;
import com.bo.transit.R;
import com.bo.transit.adapter.StopsListAdapter;
import com.bo.transit.bean.Stops;
import com.gc.materialdesign.views.ButtonRectangle;

import java.util.ArrayList;
import java.util.List;

public class SearchBusStopNameListActivity extends Activity {

	private ListView stopListView;
	private List<Stops> stopsListData = new ArrayList<Stops>();
	private List<Stops> originalStopsListData = new ArrayList<Stops>();
	private StopsListAdapter stopsListAdapter;
	private Handler stopsListHandler;
	
	private ProgressBar progressBar;
	private ButtonRectangle buttonSearchBusStopName;
	
	private EditText busStopName;
	
	/**
	 * Null or empty means no route type; the back button, the query choice and the row click all
	 * use this same null-or-empty test.
	 */
	private String routeType = null;
	
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_stop_name_list);
		// Read before any listener is attached, so every branch on it sees the intent's value.
		routeType = this.getIntent().getStringExtra("route_type");
		
		stopListView = (ListView) findViewById(R.id.listViewBusStopList);
		stopListView.setOnItemClickListener(getOnItemClickListener());
		stopsListAdapter = new StopsListAdapter(this, stopsListData, R.layout.stop_listitem);
		stopListView.setAdapter(stopsListAdapter);
		// Created on the UI thread in onCreate, so the handler touches the lists and adapter on
		// the main looper.
		stopsListHandler = getStopsSearchHandler(stopsListAdapter);
		
		backButton = (ImageView) findViewById(R.id.stop_select_back);
		backButton.setOnClickListener(getOnClickListener(SearchBusStopNameListActivity.this));
		
		progressBar = (ProgressBar) findViewById(R.id.main_head_progress);
		buttonSearchBusStopName = (ButtonRectangle) findViewById(R.id.buttonSearchBusStopName);
		
		QuickScroll quickscroll = (QuickScroll) findViewById(R.id.busstopquickscroll);
		quickscroll.init(3, stopListView, stopsListAdapter, 1);
		quickscroll.setFixedSize(1);
		quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48.0F);
		
		busStopName = (EditText) findViewById(R.id.busStopName);
		progressBar = (ProgressBar) findViewById(R.id.main_head_progress);
		buttonSearchBusStopName.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String stopName = busStopName.getText().toString();
				
				// Queries need at least three characters: "ab" only shows the toast, while "abc"
				// starts a search.
				if(stopName != null && stopName.length() >= 3){
				
					// Each click starts a new task; the handler replaces both lists on every
					// success message, so the last result posted is what stays on screen.
					new LoadDataAsync(stopsListHandler,stopName).execute();
				}else{
					Toast.makeText(getApplicationContext(), "Please input stop name,at least 3 letters", Toast.LENGTH_LONG).show();
				}
	
			}});
		
	}

	private View.OnClickListener getOnClickListener(final SearchBusStopNameListActivity routeNameListActivity) {
		return new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// NewTripActivity is opened only when a route type is set; without one this screen
				// just finishes and returns to the previous screen in the back stack.
				if(routeType != null && !routeType.isEmpty()){
					Intent intent = new Intent(view.getContext(),
							NewTripActivity.class);
					view.getContext().startActivity(intent);
				}

				SearchBusStopNameListActivity.this.finish();
			}};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.route_name_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private Handler getStopsSearchHandler(final StopsListAdapter stopsListAdapter) {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only arg1 of 0 is treated as success, and both lists then receive the stops in
				// obj; any other value shows a retry toast.
				if (msg.arg1 == 0) {
					List<Stops> stopsList = (List<Stops>) msg.obj;
					originalStopsListData.clear();
					originalStopsListData.addAll(stopsList);
					stopsListData.clear();
					stopsListData.addAll(stopsList);
					stopsListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "Error,Please try it again", Toast.LENGTH_LONG).show();
				}
			}

		};

	}

	class LoadDataAsync extends AsyncTask<String, String, String> {

		private Handler handler;
		private String stopName;

		public LoadDataAsync(Handler handler,String stopName) {
			this.handler = handler;
			this.stopName = stopName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg0) {
			AppContext appContext = (AppContext) getApplicationContext();
			// Stays "ERROR" if the query throws; the handler then shows the retry toast and the
			// list is not refreshed.
			String result = "ERROR";
			Message msg = new Message();
			try {
				List<Stops> stopsList = null;
				
				// With a route type the query is narrowed by both type and name; otherwise it
				// matches by name alone.
				if(routeType != null && !routeType.isEmpty()){
					stopsList = appContext.queryStopsByRouteType(routeType, stopName);	
				}else{
					stopsList = appContext.queryStopsByName(stopName);
				}

				// The handler fills the lists behind the adapter, on the UI thread.
				msg.obj = stopsList;
				msg.arg1 = 0;
				// arg2 carries the stop count, but the handler does not read it.
				msg.arg2 = stopsList.size();

				handler.sendMessage(msg);
				
				// A null result marks success; onPostExecute hides the progress bar in either
				// case.
				result = null;
			} catch (Exception e) {
			
				// arg1 of -1 sends the handler to its retry-toast branch, which does not read obj.
				msg.arg1 = -1;
				handler.sendMessage(msg);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null) {
				if (result.equals("ERROR")) {
				}
			}
			
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position refers to the shown rows in stopsListData, which is the list the
				// adapter displays.
				Stops stop = stopsListData.get(position);
				if(routeType != null && !routeType.isEmpty()){
					Intent intent = new Intent(view.getContext(),
							AllStopNameListActivity.class);
					intent.putExtra("route_type", routeType);
					// The two targets get the stop under different keys, "stopFromId" here and
					// "stop" below, so any change must match the key its receiving activity reads.
					intent.putExtra("stopFromId", stop);
					view.getContext().startActivity(intent);
				}else{
					Intent intent = new Intent(view.getContext(),
							StopRealtimeTableActivity.class);
					intent.putExtra("stop", stop);
					view.getContext().startActivity(intent);
				}
			}
		};
	}
}
