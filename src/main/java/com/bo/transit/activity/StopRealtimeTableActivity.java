/*
 * Shows one stop's timetable for a weekday picked in a spinner, then overlays live countdowns and
 * delays that refresh while the screen is visible. A weekday selection starts LoadDataAsync, which
 * loads the day's items, merges duplicates and posts them to the UI handler with arg1 0. The
 * handler fills the adapter's list and starts LoadRealTimeDataTask, which updates the shared
 * originalList items from realtime data and posts a sorted copy with arg1 10. That reply schedules
 * the next refresh ten seconds later unless onStop has set isStop, and onResume starts a refresh
 * as well.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
import com.bo.transit.R;
import com.bo.transit.adapter.StopRealtimeTableAdapter;
import com.bo.transit.adapter.StopTimeTableAdapter.StopTimeTableItem;
import com.bo.transit.bean.RealtimeInfo;
import com.bo.transit.bean.Stops;
import com.bo.transit.util.GTFSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StopRealtimeTableActivity extends Activity implements AdListener{
	private Stops stop;
	private Spinner spinner;
	private ProgressBar progressBar;
	private Handler timeTableHandler;
	/**
	 * Backing list of the adapter; only the UI handler replaces its contents.
	 */
	private List<StopTimeTableItem> stopRealTimeTableItemList = new ArrayList<StopTimeTableItem>();
	/**
	 * Deduplicated timetable rows kept by LoadDataAsync and updated in place by every realtime
	 * refresh.
	 */
	private List<StopTimeTableItem> originalList = new ArrayList<StopTimeTableItem>();
	private StopRealtimeTableAdapter stopRealTimeTableAdapter;
	private ListView stopRealTimeTableListView;
	private TextView titleView;
	private ImageView backButton;
	private ImageView saveButton;
	/**
	 * Parses six-digit times such as "143000" in getDateTime.
	 */
	private SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat("HHmmss");
	private LinearLayout linearLayout;
	private AdView mAdView;
	/**
	 * Set in onStop and cleared in onResume; it is checked only when a delayed refresh fires, so a
	 * task that is already running still finishes.
	 */
	private boolean isStop=false;
	/** Holds the pending realtime refresh, so a new one replaces it. */
	private Handler pingHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_realtime_table);
		stop = (Stops)this.getIntent().getSerializableExtra("stop");
		saveButton = (ImageView)this.findViewById(R.id.stop_select_save);
		saveButton.setVisibility(View.VISIBLE);
		titleView = (TextView)this.findViewById(R.id.stop_head_title);
		spinner = (Spinner)this.findViewById(R.id.spinner1);
		spinner.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar)this.findViewById(R.id.main_head_progress);
		stopRealTimeTableListView = (ListView)this.findViewById(R.id.stopTimeList);
		stopRealTimeTableAdapter = new StopRealtimeTableAdapter(this,stopRealTimeTableItemList,R.layout.stop_realtime_listitem);
		stopRealTimeTableListView.setAdapter(stopRealTimeTableAdapter);
		stopRealTimeTableListView.setOnItemClickListener(getStopTimeTableOnItemClickListener());

		this.timeTableHandler = getTimeTableHandler(stopRealTimeTableAdapter);
 		backButton = (ImageView)this.findViewById(R.id.stop_select_back);
 		backButton.setOnClickListener(getOnClickListener(this));
 		titleView.setText("Time Table");
 		linearLayout = (LinearLayout)findViewById(R.id.banner);
 		mAdView = new AdView(this, "http://my.mobfox.com/request.php", "YOUR_MOBFOX_PUBLISHER_ID", true, true);
 		mAdView.setAdspaceWidth(320);// override width
 		mAdView.setAdspaceHeight(50); // override height
 		mAdView.setAdspaceStrict(false);
 		mAdView.setAdListener(this);
 		linearLayout.addView(mAdView);
 		
 		//preselect today's weekday in the spinner
 		  SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
          String finalDay = format2.format(new Date());
          for(int i=0;i<spinner.getCount();i++){
        	  if(spinner.getItemAtPosition(i).toString().equalsIgnoreCase(finalDay)){
        		  spinner.setSelection(i);
        	  }
          }
 		// The listener is attached after the preselection, and each later selection reloads the
 		// table for that day.
 		spinner.setOnItemSelectedListener(this.getOnItemSelectedListener());
 		saveButton.setOnClickListener(saveOnClickListener());
	}
	
	private OnClickListener saveOnClickListener()
	{
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from insertStop is reported as a failed save instead of closing
				// the screen.
				AppContext appContext = (AppContext) getApplicationContext();
				try {
					appContext.insertStop(stop);
					
					Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_LONG).show();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), "Saved failed", Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	
	private AdapterView.OnItemClickListener getStopTimeTableOnItemClickListener()
	{
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The trip id may already be a live trip id that a realtime refresh copied into
				// the row.
				StopTimeTableItem item = (StopTimeTableItem)parent.getItemAtPosition(position);
				Intent intent = new Intent(StopRealtimeTableActivity.this,com.bo.transit.activity.TimeTableDetailsActivity.class);
				intent.putExtra("trip_id", item.tripId);
                view.getContext().startActivity(intent);
			}
		
		};
		
	}
	private AdapterView.OnItemSelectedListener getOnItemSelectedListener()
	{
		return new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int pos, long id) {
				String day = parent.getItemAtPosition(pos).toString();
				// Each selection starts a new load, and every load reports back through
				// timeTableHandler.
				new LoadDataAsync(timeTableHandler,day).execute();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			
				
			}
			
		};
		
	}
	private OnClickListener getOnClickListener(final Activity latmLngSeletionActivity)
	{
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				latmLngSeletionActivity.finish();
			}
		};
		
	}
	
	
	   class LoadDataAsync extends AsyncTask<String, Integer, Integer>{
		   private Handler handler;
		   private String dayStr;
		   public LoadDataAsync(Handler handler,String dayStr)
		   {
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
			// The finally block always sends one message: arg1 0 with the merged rows, or arg1 -2
			// with an empty list that clears the table.
			AppContext appContext = (AppContext)getApplicationContext();
	 		Message msg = new Message();
	 		// The handler shows these rows in place of the adapter's list, empty if the reload
	 		// fails.
	 		List<StopTimeTableItem> rows = new ArrayList<StopTimeTableItem>();
	 		msg.obj = rows;
				 try {
					 originalList = appContext.getStopTimeTableItemsListByStopId(stop.getStop_id(), dayStr);
					HashMap<String,StopTimeTableItem> map = new HashMap<String,StopTimeTableItem>();
	  				 for(StopTimeTableItem item:originalList){
	  					 // items with the same route and departure time are merged, collecting their trip ids
	  					 String key = item.stopRouteName+"|"+item.stopFrom1Time;
	  					 if(!map.containsKey(key)){
	  						 map.put(key, item);
	  						 item.arriveTime = GTFSUtil.getTimeString(item.stopFrom1Time);
	  						item.tripIdList.add(item.tripId);
	    					 rows.add(item);
				    	 }else{
				    		 StopTimeTableItem oldItem = map.get(key);
				    		 oldItem.tripIdList.add(item.tripId);
				    	 }
	  				 }
	  				 originalList.clear();
	  				 originalList.addAll(rows);
	  				 // Only rows is sorted; originalList keeps the order in which rows were first
	  				 // seen.
	  				 Collections.sort(rows);
	 				 msg.arg1 = 0;
				}catch(Exception e){
					msg.arg1 = -2;
				}finally{
					 handler.sendMessage(msg);
				}
			
			 return 0;
		}
		
		@Override
		protected void onPostExecute(Integer pos) {
			try {
				super.onPostExecute(pos);
				// The progress bar is hidden only here, after a timetable load, and not after
				// realtime refreshes.
				progressBar.setVisibility(View.GONE);
			} catch (Exception e){
				
			}
		}
	   	 }
	   
	   /**
	    * Returns a new item with the from and to stop names and times swapped when the from time
	    * is numerically larger, for example "090000" against "083000", and retitles the screen;
	    * otherwise it returns the same object. Only those four fields are copied into the new
	    * item.
	    */
	   public StopTimeTableItem swtichTime(StopTimeTableItem stopTimeTableItem){
		   StopTimeTableItem rtn = new StopTimeTableItem();
		   if(Integer.parseInt(stopTimeTableItem.stopFrom1Time)>Integer.parseInt(stopTimeTableItem.stopTo1Time)){
			   rtn.stopFrom1Name = stopTimeTableItem.stopTo1Name;
			   rtn.stopFrom1Time = stopTimeTableItem.stopTo1Time;
			   rtn.stopTo1Name = stopTimeTableItem.stopFrom1Name;
			   rtn.stopTo1Time = stopTimeTableItem.stopFrom1Time;
			   titleView.setText(rtn.stopTo1Name + "-" + rtn.stopFrom1Name);
		   }else{
			   rtn = stopTimeTableItem;
		   }
		   return rtn;
	   }
	   private Handler getTimeTableHandler(final StopRealtimeTableAdapter stopTimeTableAdapter)
	   {
			return new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					try{
						// obj carries the rows to show, so the adapter's list only changes here,
						// on the UI thread.
						if(msg.obj != null){
							stopRealTimeTableItemList.clear();
							stopRealTimeTableItemList.addAll((List<StopTimeTableItem>) msg.obj);
						}
						// arg1 0 marks a finished timetable load, 10 a finished realtime refresh,
						// and any other value a failed load.
						if(msg.arg1==0){
							titleView.setText(stop.getStop_name());
						  	if(stopRealTimeTableItemList.size()==0){
							  	 Toast.makeText(getApplicationContext(), "No servie avaliable today", Toast.LENGTH_LONG).show();
							  	 titleView.setText("No service avaliable today");
						   	}
						  	stopTimeTableAdapter.notifyDataSetChanged();
							// The first realtime refresh for a newly loaded day starts here.
							new LoadRealTimeDataTask( timeTableHandler).execute();
						}else if(msg.arg1==10){
							stopTimeTableAdapter.notifyDataSetChanged();
							// refresh the realtime data every 10 seconds while the activity is visible,
							// in place of any pending refresh, so one chain runs
							pingHandler.removeCallbacksAndMessages(null);
							pingHandler.postDelayed(new Runnable() {
								public void run() {
									if(!isStop){
										new LoadRealTimeDataTask( timeTableHandler).execute();
									}
								}
							}, 10*1000);
						}else{
							Toast.makeText(getApplicationContext(), "No servie avaliable today", Toast.LENGTH_LONG).show();
						  	titleView.setText("No service avaliable today");
						}
				
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
			};

	    }
	   public class LoadRealTimeDataTask extends AsyncTask<String, String, String>{
			private Handler handler;
			public LoadRealTimeDataTask(Handler handler){
				super();
				this.handler = handler;
			}
			@Override
			protected String doInBackground(String... params) {
				AppContext appContext = (AppContext)getApplicationContext();
		 		Message msg = new Message();
		 		
				try {
					// The realtime list is read once per refresh and matched against each row's
					// merged trip ids.
					List<RealtimeInfo> reallist = appContext.getStopRealTimes(stop.getStop_id());
					long currentTime = new Date().getTime();
		 				 for(StopTimeTableItem item:originalList){
		 					Date date = getDateTime( item.stopFrom1Time);
		 					// Integer division truncates toward zero, so a departure 30 seconds
		 					// ago gives m = 0 and still shows "0min"; rows already more than a
		 					// minute past keep their last text.
		 					long m =  (date.getTime() - currentTime)/(1000*60);
		 					if(m<0){continue;}
	 						// Example: a scheduled "143000" read at 14:05:00 gives m = 25 and the
	 						// text "25min".
	 						if(m<30){
	 							item.arriveTime = String.valueOf(m)+"min";
	 						}else{
	 							item.arriveTime = GTFSUtil.getTimeString(item.stopFrom1Time);
	 						}
	 						for(RealtimeInfo r:reallist){
		 						String  tripId = r.getTripId();
		 		  				// The first realtime entry whose trip id belongs to the merged row
		 		  				// supplies its delay and departure time.
		 		  				if(item.tripIdList.contains(tripId)){
			  						item.delay = r.getDelay();
			  						item.tripId = tripId;//replace the tripId by real trip
			  						item.realArriveTime = Long.parseLong(r.getDepartureTime());
			  						// The departure time is compared in seconds. Example: a
			  						// departure 600 seconds from now gives m = 10 and the text "10
			  						// min".
			  						m =  (Long.parseLong(r.getDepartureTime()) - currentTime/1000)/60;
			 						// Only the countdown is replaced here. A realtime departure 30
			 						// or more minutes away, or already past, keeps the text set above.
			 						if(m>=0 && m<30){
			 							item.arriveTime = String.valueOf(m)+" min";
			 						}
			 						break;
		 		  				}
		 					}
		 				 }
		 				msg.arg1 = 10;
		 				// The displayed list is rebuilt by the handler from this re-sorted copy of
		 				// originalList, so the order follows the updated items.
		 				List<StopTimeTableItem> rows = new ArrayList<StopTimeTableItem>(originalList);
		 				 Collections.sort(rows);
		 				msg.obj = rows;
		 				handler.sendMessage(msg);
				}catch(Exception ex){
					ex.printStackTrace();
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
		isStop=false;
		// Restarts the refresh chain after the activity returns to the foreground, and also runs
		// on first launch alongside the timetable load.
		new LoadRealTimeDataTask( timeTableHandler).execute();
	}

	@Override
	public void adClicked() {}

	@Override
	public void adClosed(Ad ad, boolean arg1) {}

	@Override
	public void adLoadSucceeded(Ad ad) {
		// Preference mode 0 reads this activity's private preferences; "remove_ad_key" set to
		// "true" hides the banner.
		SharedPreferences preferences2 = getPreferences(0);

		String mobfoxAdKey = preferences2.getString("remove_ad_key", "false");
		
		if(mobfoxAdKey.equals("true")) {
			linearLayout.setVisibility(View.GONE);
		} else {
			// If no removal flag is stored, the banner is shown only when the showAd string
			// resource is "true".
			String isShowAd= this.getString(R.string.showAd);
			if(isShowAd != null &&isShowAd.equals("true")){
				linearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void adShown(Ad ad, boolean arg1) {}

	@Override
	public void noAdFound() {
		linearLayout.setVisibility(View.GONE);
	}
	// today's date at the given HHmmss time of day
	private Date getDateTime(String time) throws Exception {
		Date date = new Date();
		SimpleDateFormat sdf = simpleDateTimeFormat;
		java.util.Date dt = sdf.parse(time);
		// The hours are taken as written, so a GTFS time past 24:00 falls on tomorrow.
		date.setHours(Integer.parseInt(time.substring(0, 2)));
		date.setMinutes(dt.getMinutes());
		date.setSeconds(dt.getSeconds());
		return date;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isStop=true;
	}
}
