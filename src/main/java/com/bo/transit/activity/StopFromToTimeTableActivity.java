/*
 * Shows the departures from one stop to another for a chosen weekday, and keeps the upcoming rows
 * refreshed with realtime departures. Choosing a day in the spinner starts LoadDataAsync, which
 * queries the application context, merges rows that share a route name and departure time, sorts
 * them, and finds the first row not yet departed. It sends the rows to timeTableHandler with arg1
 * 0; the handler shows them and starts LoadRealTimeDataTask. Each realtime result comes back with
 * arg1 10 and schedules the next pass ten seconds later, until onStop sets isStop. The fields
 * originalList, post and isStop are shared between the background tasks and the handler.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.banner.AdView;
import com.bo.transit.AppContext;
import com.bo.transit.MainActivity;
import com.bo.transit.R;
import com.bo.transit.adapter.ConfirmRouteListAdapter.ConfirmRouteItem;
import com.bo.transit.adapter.StopTimeTableAdapter;
import com.bo.transit.adapter.StopTimeTableAdapter.StopTimeTableItem;
import com.bo.transit.bean.RealtimeInfo;
import com.bo.transit.bean.Stops;
import com.bo.transit.util.GTFSUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AdListener callbacks only show or hide the banner container.
 */
public class StopFromToTimeTableActivity extends Activity implements AdListener {
	private TextView titleView;
	private Spinner spinner;
	private StopTimeTableAdapter stopTimeTableAdapter;
	private ProgressBar progressBar;
	/**
	 * Each instance keeps the stops and route type of its own intent.
	 */
	private Stops stopFrom;
	private Stops stopTo;
	/**
	 * The adapter holds this exact list, so it is only cleared and refilled in place, never
	 * replaced.
	 */
	private List<StopTimeTableItem> stopTimeTableItemList = new ArrayList<StopTimeTableItem>();
	/**
	 * Holds the sorted, merged rows. LoadDataAsync replaces it, and LoadRealTimeDataTask updates
	 * its items in place.
	 */
	private List<StopTimeTableItem> originalList = new ArrayList<StopTimeTableItem>();
	private ListView stopTimeTableListView;
	private Handler timeTableHandler;
	/**
	 * Yields the current time as six digits, such as "073012", which compare as integers with row
	 * times. It also parses row times in getDateTime.
	 */
	private SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("HHmmss");
	/**
	 * Index of the first upcoming row. The list scrolls to it after each load or refresh.
	 */
	private int post = 0;
	/**
	 * Set in onStop and cleared in onResume. The pending refresh reads it at the moment it fires.
	 */
	private boolean isStop = false;
	private ImageView saveButton;
	private String routeType;
	/** Holds the pending realtime refresh, so a new one replaces it. */
	private Handler pingHandler = new Handler();

	private ImageView backButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_from_to_time_table);

		// Both stop extras must be present, because both tasks read their stop ids without a null
		// check.
		routeType = getIntent().getStringExtra("route_type");
		stopFrom = (Stops)getIntent().getSerializableExtra("stopFromId");
		stopTo= (Stops)getIntent().getSerializableExtra("stopToId");
		saveButton = (ImageView) findViewById(R.id.stop_select_save);
		saveButton.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.stop_head_title);
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.main_head_progress);

		stopTimeTableListView = (ListView) findViewById(R.id.stopTimeList);

		stopTimeTableAdapter = new StopTimeTableAdapter(this, stopTimeTableItemList,
				R.layout.stop_timetable_listitem);
		
		stopTimeTableListView.setAdapter(stopTimeTableAdapter);
		stopTimeTableListView.setOnItemClickListener(getStopTimeTableOnItemClickListener());
		
		// The handler must exist before the spinner listener is attached, because every selection
		// posts its result to it.
		timeTableHandler = getTimeTableHandler(stopTimeTableAdapter);

		backButton = (ImageView) findViewById(R.id.stop_select_back);
		backButton.setOnClickListener(getOnClickListener(StopFromToTimeTableActivity.this));
		titleView.setText("Time Table");
		
		
	    linearLayout = (LinearLayout) findViewById(R.id.banner);
	    
	    mAdView = new AdView(this, "http://my.mobfox.com/request.php", "YOUR_MOBFOX_PUBLISHER_ID", true, true);
	    mAdView.setAdspaceWidth(320);
        mAdView.setAdspaceHeight(50);
        mAdView.setAdspaceStrict(false);
        mAdView.setAdListener(this);

	    linearLayout.addView(mAdView);
		
		// preselect today's weekday in the spinner
			DateFormat dayFormat = new SimpleDateFormat("EEEE");
			String finalDay = dayFormat.format(new Date());
			// Compares each spinner label with the full weekday name in the default locale, such
			// as "Monday". If nothing matches, the default selection stays.
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(finalDay)) {
					spinner.setSelection(i);
				}
			}

		// The listener is attached after the preselection. Once laid out, the spinner reports its
		// current selection, which starts the first load.
		spinner.setOnItemSelectedListener(getOnItemSelectedListener());
		saveButton.setOnClickListener(saveOnClickListener());
	
	}

	/**
	 * Stores the route type and both stops as a trip, then opens MainActivity. Any exception shows
	 * the failure toast and leaves this screen open.
	 */
	private OnClickListener saveOnClickListener() {
		return new OnClickListener() {
            public void onClick(View v) {
    			AppContext appContext = (AppContext) getApplicationContext();
                try {
                	ConfirmRouteItem confirmRouteItem = new ConfirmRouteItem();
                	confirmRouteItem.routeType = routeType;
                	confirmRouteItem.stopFrom = stopFrom;
                	confirmRouteItem.stopTo = stopTo;
        			appContext.insertTrip(confirmRouteItem);
                    Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_LONG).show();
                    
                    Intent i = new Intent(v.getContext(), MainActivity.class);
                    v.getContext().startActivity(i);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Saved failed", Toast.LENGTH_LONG).show();
                }
            }
		};
	}

	private OnItemClickListener getStopTimeTableOnItemClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,final int position,long id) {
				// For a merged row, tripId is the first trip seen, or the trip that realtime data
				// last matched.
				StopTimeTableItem item = (StopTimeTableItem) parent.getItemAtPosition(position);
			            
			            Intent i = new Intent(StopFromToTimeTableActivity.this, TimeTableDetailsActivity.class);    
				 		i.putExtra("trip_id",item.tripId);
				 		view.getContext().startActivity(i);
			}
		};
	}
	
	private OnItemSelectedListener getOnItemSelectedListener() {
		return new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The spinner label is passed as the day to the query. A new load starts on every
				// selection; earlier loads are not cancelled.
				String day = parent.getItemAtPosition(pos).toString();
				// reload data with selected day;
				new LoadDataAsync(timeTableHandler, day).execute();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}

	private OnClickListener getOnClickListener(final Activity activity) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				StopFromToTimeTableActivity.this.finish();
			}
		};
	}

	

	/**
	 * The message protocol: obj, when set, replaces the shown rows; arg1 0 means a full load, 10
	 * means a realtime refresh, and anything else means a failure.
	 */
	private Handler getTimeTableHandler(final StopTimeTableAdapter stopTimeTableAdapter) {
		return new Handler() {
			public void handleMessage(Message msg) {
				try {
					// obj carries the rows to show, so the adapter's list only changes here, on the
					// UI thread.
					if (msg.obj != null) {
						stopTimeTableItemList.clear();
						stopTimeTableItemList.addAll((List<StopTimeTableItem>) msg.obj);
					}
					if (msg.arg1 == 0) {
						// Scrolls so that the first upcoming row sits 50 pixels below the top of
						// the list.
						stopTimeTableListView.setSelectionFromTop(post, 50);

						titleView.setText("Time Table");
						if (stopTimeTableItemList.size() == 0) {
							Toast.makeText(getApplicationContext(), "No servie avaliable today", Toast.LENGTH_LONG)
									.show();
							titleView.setText("No service avaliable today");
						}
						stopTimeTableAdapter.notifyDataSetChanged();
						
						// A full load triggers one realtime pass at once; that pass then keeps the
						// ten-second chain going.
						new LoadRealTimeDataTask(timeTableHandler).execute();
					}  else if(msg.arg1 == 10){
						stopTimeTableListView.setSelectionFromTop(post, 50);
						stopTimeTableAdapter.notifyDataSetChanged();
						// schedule another loading in place of any pending one, so one chain runs;
						pingHandler.removeCallbacksAndMessages(null);
					    // post delayed: 10 sec
						pingHandler.postDelayed (new Runnable(){
				            // Because isStop is checked only when the refresh fires, a refresh
				            // that falls due after onStop is skipped and the chain ends.
				            public void run(){
				            	if(!isStop){
				            		new LoadRealTimeDataTask(timeTableHandler).execute();
				            	}
				            }
				        }, 10000);
					} else {
						// Reached with arg1 -2 after a failed query. obj is then the empty list,
						// so the shown rows have already been cleared.
						Toast.makeText(getApplicationContext(), "No servie avaliable today", Toast.LENGTH_LONG).show();
						titleView.setText("No service avaliable today");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	class LoadDataAsync extends AsyncTask<String, Integer, Integer> {

		private Handler handler;
		private String dayStr;

		public LoadDataAsync(Handler handler, String dayStr) {
			this.handler = handler;

			this.dayStr = dayStr;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Integer doInBackground(String... params) {
			AppContext appContext = (AppContext) getApplicationContext();
			Message msg = new Message();

			// Empty until the query succeeds, so if it fails the list is shown empty.
			List<StopTimeTableItem> rows = new ArrayList<StopTimeTableItem>();
			msg.obj = rows;
			try {
				// Queries with both stop ids, the route type and the weekday label.
				originalList = appContext.getStopTimeTable(stopFrom.getStop_id(), stopTo.getStop_id(), routeType,dayStr);
				
				String currentTime = simpleDateTimeFormat.format(new Date());
				
				// merge items with the same route name and departure time, collecting their trip ids
				Map<String,StopTimeTableItem>  map = new HashMap<String, StopTimeTableAdapter.StopTimeTableItem>();
				
				for(StopTimeTableItem item: originalList){
					// For example, two trips both keyed "12|073000" become one row whose
					// tripIdList holds both trip ids.
					String key = item.stopRouteName+"|"+item.stopFrom1Time;
					if(!map.containsKey(key)){
						map.put(key, item);
						// Until realtime data arrives, a row shows its scheduled time as formatted
						// by GTFSUtil.
						item.arriveTime = GTFSUtil.getTimeString(item.stopFrom1Time);
						rows.add(item);
						item.tripIdList.add(item.tripId);
					} else {
						StopTimeTableItem oldItem = map.get(key);
						oldItem.tripIdList.add(item.tripId);
					}
					
				}
				
				// Refilling originalList with the very objects in rows lets the realtime pass
				// update the same items that are shown.
				originalList.clear();
				// The order comes from StopTimeTableItem's compareTo.
				Collections.sort(rows);
				originalList.addAll(rows);
				
				int i =0;
				for(StopTimeTableItem item: rows){
					String time = item.stopFrom1Time;
					// For example, row "074500" (74500) against the current time "073012" (73012)
					// passes, so this row becomes post. If no row passes, post keeps its old value
					// and arg2 stays 0.
					if(Integer.parseInt(time)>=Integer.parseInt(currentTime)){
						post = i;
						msg.arg2 = i;
						break;
					}
					i++;
				}
				
				
				
				msg.arg1 = 0;

			} catch (Exception e) {
				// A query or number-parse failure ends here. The finally block sends the message
				// in both cases.
				msg.arg1 = -2;
			} finally {
				handler.sendMessage(msg);
			}
			return 0;
		}


		@Override
		protected void onPostExecute(Integer pos) {
			try {
				super.onPostExecute(pos);
				// Any exception while hiding the progress bar is ignored.
				progressBar.setVisibility(View.GONE);
			} catch (Exception ex) {

			}
		}

	}

	public class LoadRealTimeDataTask extends AsyncTask<String, String, String> {
		private Handler handler;

		public LoadRealTimeDataTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected String doInBackground(String... params) {
			AppContext appContext = (AppContext) getApplicationContext();

			Message msg = new Message();
			try {
				List<RealtimeInfo> reallist = null;
				// Realtime data is fetched for the departure stop only.
				reallist = appContext.getStopRealTimes(stopFrom.getStop_id());
				long currentTime = new Date().getTime();
				// The rows are in time order, so counting those already gone gives the row of
				// the next departure.
				post = 0;
				for(StopTimeTableItem item :originalList){
					Date date = getDateTime(item.stopFrom1Time);
					
					// The division truncates toward zero. For example, 90 seconds ahead gives 1
					// and 30 seconds past gives 0, so a row that has just departed shows "0min"
					// and is still counted in post.
					long min = (date.getTime() - currentTime)/(60*1000);
					if(date.getTime() < currentTime){
						post++;
					}
					// Rows with a negative minute count keep whatever arriveTime they had before.
					if(min>=0){
					if(min<30){
						item.arriveTime = min+"min";
					} else {
						item.arriveTime = GTFSUtil.getTimeString(item.stopFrom1Time);
					}
					
					// The first realtime entry whose trip id is among the row's merged trips is
					// applied.
					for(RealtimeInfo r:reallist){
						String tripId = r.getTripId();
						if(item.tripIdList.contains(tripId)){
							item.delay = r.getDelay();
							item.tripId = tripId;
							item.realArriveTime = Long.parseLong(r.getDepartureTime());
							
							
							// The departure time is taken as epoch seconds. For example, a
							// departure 1000 seconds from now gives 16, which shows as "16 min".
							min = (Long.parseLong(r.getDepartureTime())- currentTime/1000)/60;
							// A realtime time already past keeps the text set above.
							if(min>=0 && min< 30){
								item.arriveTime = min+" min";
							}
							break;
						}
					}
				}}
				
				
				msg.arg1 = 10;
				// The handler refills the shown list from this copy of originalList when told to
				// refresh with arg1 10. On an exception no message is sent, so the 10-second
				// refresh chain stops until onResume starts a new task.
				msg.obj = new ArrayList<StopTimeTableItem>(originalList);
				handler.sendMessage(msg);
				

				
			} catch (Exception e) {
				msg.arg1 = -2;
				
			}
			return null;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display, while originalList may still be empty; that pass then sends
		// an empty copy.
		this.isStop = false;
			
			new LoadRealTimeDataTask(timeTableHandler).execute();
	}
	
	/**
	 * Builds a new item with the from and to names and times swapped when the from time is later.
	 * For example, "090000" against "083000" triggers the swap and sets the title to "to-from"
	 * using the swapped names. Only those four fields are copied; otherwise the same item is
	 * returned.
	 */
	public StopTimeTableItem swtichTime(StopTimeTableItem item){
		StopTimeTableItem result = new StopTimeTableItem();
		int first = Integer.parseInt(item.stopFrom1Time);
		int second = Integer.parseInt(item.stopTo1Time);
		if(first > second){
			result.stopFrom1Name=item.stopTo1Name;
			result.stopFrom1Time=item.stopTo1Time;
			result.stopTo1Name=item.stopFrom1Name;
			result.stopTo1Time=item.stopFrom1Time;
			titleView.setText(result.stopTo1Name+"-"+ result.stopFrom1Name);
			
		} else {
			result = item;
		}
		return result;
	}
    private AdView mAdView;

    private LinearLayout linearLayout;

	@Override
	public void adClicked() {
		
	}

	@Override
	public void adClosed(Ad arg0, boolean arg1) {
		
	}

	@Override
	public void adLoadSucceeded(Ad arg0) {
		// A stored preference value of "true" hides the banner. Otherwise the banner is shown only
		// when the showAd string resource is "true".
		String showAd = this.getPreferences(Context.MODE_PRIVATE).getString("remove_ad_key", "false");
		if(showAd.equals("true")){
			linearLayout.setVisibility(View.GONE);
		} else {
			
			showAd = this.getString(R.string.showAd);
			if(showAd!=null && showAd.equals("true")){
				linearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void adShown(Ad arg0, boolean arg1) {
		
	}

	@Override
	public void noAdFound() {
		// With no ad, the banner container is hidden.
		linearLayout.setVisibility(View.GONE);
	}
	
	// today's date at an HHmmss time; hours past 24 fall on tomorrow, as in GTFS
	private Date getDateTime(String time) throws Exception{
		Date date = new Date();
		Date timed = simpleDateTimeFormat.parse(time);
		
		// The hour comes straight from the first two digits, because parsing a value like "253000"
		// does not keep 25 as its hour. Minutes and seconds come from the parsed value, and
		// milliseconds stay as they are now.
		date.setHours(Integer.parseInt(time.substring(0, 2)));
		date.setMinutes(timed.getMinutes());
		date.setSeconds(timed.getSeconds());
		
		return date;
	}
	
	protected void onStop() {
		super.onStop();
		// Stops the pending ten-second refresh from starting another realtime pass.
		this.isStop = true;
	}
}
