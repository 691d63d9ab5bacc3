/*
 * Shows a searchable, fast-scrolling list of routes for the transport type passed in the
 * "route_type" extra. onCreate binds the adapter to routeListData and then starts LoadDataAsync.
 * That task fetches the routes from AppContext on a background thread and posts them to the
 * handler. The handler copies them into originalListData, the full set, and into routeListData,
 * the rows shown. SearchView callbacks call filter, which rebuilds the shown rows from the full
 * set. Tapping a row opens AllStopNameListActivity for that route, and the back image opens
 * NewTripActivity and finishes this screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.bo.transit.AppContext;
import com.bo.transit.R;
import com.bo.transit.adapter.RoutesListAdapter;
import com.bo.transit.bean.Routes;

import java.util.ArrayList;
import java.util.List;

public class RouteNameListActivity extends Activity implements SearchView.OnCloseListener,
		SearchView.OnQueryTextListener {

	private ListView routeListView;
	/**
	 * The adapter holds this exact list, so filter and the handler change it in place and then
	 * notify; assigning a new list here would leave the adapter showing stale rows.
	 */
	private List<Routes> routeListData = new ArrayList<Routes>();
	/**
	 * Unfiltered routes from the last load; filter only reads from it, so the shown list can be
	 * narrowed and restored again and again.
	 */
	private List<Routes> originalListData = new ArrayList<Routes>();
	private RoutesListAdapter routesListAdapter;
	private Handler routesListHandler;
	/**
	 * Static, so it is shared by every instance of this activity; each onCreate overwrites it with
	 * its own intent's extra, and the background load and row clicks both read it.
	 */
	private static String routeType;
	private SearchView searchView;
	private ProgressBar progressBar;
	private TextView title;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_name_list);

		routeListView = (ListView) findViewById(R.id.listViewRouteList);
		routeListView.setOnItemClickListener(getOnItemClickListener());

		routesListAdapter = new RoutesListAdapter(this, routeListData,
				R.layout.route_listitem);
		routeListView.setAdapter(routesListAdapter);
		// The no-argument Handler constructor binds to the current thread's looper, so creating it
		// here in onCreate makes handleMessage run on the UI thread.
		routesListHandler = getRouteSearchHandler(routesListAdapter);
		backButton = (ImageView) findViewById(R.id.stop_select_back);
		backButton.setOnClickListener(getOnClickListener(RouteNameListActivity.this));
		progressBar = (ProgressBar) findViewById(R.id.main_head_progress);
		searchView = (SearchView) findViewById(R.id.searchViewRouteName);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);

		// Must be set before LoadDataAsync runs, because doInBackground picks the route list by
		// comparing this value.
		routeType = this.getIntent().getStringExtra("route_type");

		title = (TextView) findViewById(R.id.stop_head_title);
		title.setText("Routes");
		QuickScroll quickscroll = (QuickScroll) findViewById(R.id.quickscroll);
		quickscroll.init(3, routeListView, routesListAdapter, 1);
		quickscroll.setFixedSize(1);
		quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48.0F);
		// Started last, so the adapter, handler and progress bar that the task uses are already
		// assigned.
		new LoadDataAsync(routesListHandler).execute();
	}

	private View.OnClickListener getOnClickListener(final RouteNameListActivity routeNameListActivity) {
		return new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(),
						NewTripActivity.class);
				view.getContext().startActivity(intent);

				// Finishing after the launch keeps this list out of the back stack behind
				// NewTripActivity.
				RouteNameListActivity.this.finish();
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

	private Handler getRouteSearchHandler(final RoutesListAdapter routesListAdapter) {
		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// arg1 of 0 marks a finished load with the routes in obj; arg2 carries the route
				// count, which is not read here. Both lists receive the same routes, so a later
				// empty query restores the full set.
				if (msg.arg1 == 0) {
					List<Routes> routeList = (List<Routes>) msg.obj;
					originalListData.clear();
					originalListData.addAll(routeList);
					routeListData.clear();
					routeListData.addAll(routeList);
					routesListAdapter.notifyDataSetChanged();
				}
			}

		};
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
		protected String doInBackground(String... arg0) {
			AppContext appContext = (AppContext) getApplicationContext();
			String result = "ERROR";

			try {
				Message msg = new Message();
				List<Routes> routeList = new ArrayList<Routes>();

				// Each code "0" to "4" selects one AppContext route list, e.g. "3" loads
				// getBusesRoutes(); any other code keeps the empty list, so an empty list is
				// posted.
				if (routeType.equals("2")) {
					routeList = appContext.getRailwayRoutes();
				} else if (routeType.equals("3")) {
					routeList = appContext.getBusesRoutes();
				} else if (routeType.equals("4")) {
					routeList = appContext.getFerryRoutes();
				}else if(routeType.equals("0")){
					routeList = appContext.getLightRailRoutes();
				}else if(routeType.equals("1")){
					routeList = appContext.getSubwayRoutes();
				}

				// The handler fills the lists behind the adapter, on the UI thread.
				msg.obj = routeList;
				msg.arg1 = 0;
				msg.arg2 = routeList.size();

				handler.sendMessage(msg);

				// A null result means the routes were posted; onPostExecute hides the progress bar
				// whatever the result.
				result = null;
			} catch (Exception e) {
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

	@Override
	public boolean onQueryTextChange(String query) {
		// filter("") first restores and notifies the full list; filter(query) then rebuilds from
		// originalListData, so the final rows depend only on the current query.
		filter("");
		filter(query);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		filter("");
		filter(query);
		return false;
	}

	@Override
	public boolean onClose() {
		// Closing the search view brings back every loaded route.
		filter("");
		return false;
	}
	
	private void filter(String query) {
		// Null, empty or whitespace-only queries such as "  " show the full set instead of
		// matching nothing.
		if (query == null || query.trim().length() == 0) {
			routeListData.clear();
			routeListData.addAll(originalListData);
		} else {
			List<Routes> stopsList = new ArrayList<Routes>();
			for (int i = 0; i < originalListData.size(); i++) {
				Routes route = originalListData.get(i);
				// The names are joined with no separator, so a query can match across the join:
				// short "10" and long "Main St" give "10Main St", which contains "0m" once
				// lowercased.
				String target = route.getRoute_short_name() + route.getRoute_long_name();

				// Lowercasing both sides makes the substring test case-insensitive: "MAIN" matches
				// "10main st".
				if (target.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
					stopsList.add(route);
				}
			}

			routeListData.clear();
			routeListData.addAll(stopsList);
		}

		routesListAdapter.notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the shown, possibly filtered rows, so the route is read from
				// routeListData rather than originalListData.
				Routes route = routeListData.get(position);

				Intent intent = new Intent(view.getContext(),
						AllStopNameListActivity.class);
				intent.putExtra("route_type", routeType);
				
				intent.putExtra("route", route);
				view.getContext().startActivity(intent);
	
			}
			
		};
	}
}
