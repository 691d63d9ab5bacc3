/*
 * Shows the user's saved stops in a list with a header spinner, and lets the user add stops,
 * delete the checked ones, or tap one to open its real-time table. LoadData fetches all saved
 * stops from the application object off the UI thread and posts them to the handler built by
 * getLvHandler. That handler refills savedStopList in place and then calls loadFinished, which
 * applies the ad and upgrade-button rules. Tapping a row runs LoadTime, whose message reaches
 * loadTimeHandler, which starts the real-time activity. onCreateView must wire the views and
 * handlers before the first load starts, and onResume reloads every time the fragment resumes.
 */
package com.bo.transit.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bo.transit.AppContext;
import com.bo.transit.MainActivity;
import com.bo.transit.R;
import com.bo.transit.activity.SearchBusStopNameListActivity;
import com.bo.transit.activity.StopRealtimeTableActivity;
import com.bo.transit.adapter.SavedStopsListAdapter;
import com.bo.transit.bean.Stops;
import com.gc.materialdesign.views.ButtonFlat;
import com.hqbiccptxrdjhtk.AdController;

import java.util.ArrayList;
import java.util.List;

public class SavedStopsFragment extends Fragment  {

	/**
	 * Row positions from the list view and the delete button's selection checks both read this
	 * list, so it must stay the one instance handed to the adapter.
	 */
	protected List<Stops> savedStopList = new ArrayList<Stops>();
	protected int totalSavedStopSize;
	protected ProgressBar mHeadProgress;
	
	protected RadioButton routeRadioButton;
	protected RadioButton stopRadioButton;
	protected RadioButton tripRadioButton;
	
	protected ProgressDialog mProgressDialog;  // download progress dialog
	protected ProgressDialog mInstallDialog;  // install progress dialog
	protected ProgressDialog mLoadingDialog;  // loading progress dialog
	
	/**
	 * Ids accepted by onCreateDialog; any other id yields null.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0; // dialog type for download
	public static final int DIALOG_INSTALL_PROGRESS = 1; // dialog type for install
	public static final int DIALOG_LOADING_PROGRESS = 2; // dialog type for loading
	
	protected ImageButton directionButton;

	protected TextView savedStopsListFooterMore;
	
	protected View savedStopsListFooter;
	
	protected Handler savedStopsListHandler;
	
	private Handler loadTimeHandler;
	/**
	 * Looked up with the same view id as mHeadProgress, so LoadTime and LoadData drive the same
	 * header spinner.
	 */
	private ProgressBar progressBar;
	private TextView titleTextView;
	
	protected ListView savedStopsListView;
	protected SavedStopsListAdapter savedStopsListAdapter;
	
	static final String TAG = "SavedStopsFragment";
	
	protected ButtonFlat addStopButton;
	protected ButtonFlat deleteStopButton;
	
	private AdController interstitial;
	
	/**
	 * Minimal fragment that only inflates fragment_main; attachToRoot is false because the
	 * fragment manager adds the returned view to the container itself.
	 */
	public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_main, container, false);
            return rootView;
        }
    }

    /**
     * Read from the activity's private preferences in onCreateView; only the exact string "true"
     * turns off the ad rules in loadFinished, and null or any other value leaves them on.
     */
    String removedAd = null;
    
    private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	static final int RC_REQUEST = 10001;
	
	static final String SKU_REMOVE_AD = "remove_ad";
	public static final String REMOVE_AD_KEY = "remove_ad_key";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.saved_stops_fragment, container, false);
		
        // Initialize the views.
		progressBar = (ProgressBar) view.findViewById(R.id.main_head_progress);
		
		directionButton = (ImageButton) view.findViewById(R.id.main_head_direction);
		
		directionButton.setOnClickListener(getDirectionBtnOnClickListener());
		titleTextView = (TextView) view.findViewById(R.id.main_head_title);
		
		titleTextView.setText("Saved Stops");
        // add listener
		initFrameButton(view);
        // Order matters here: initHeadView sets mHeadProgress and initSavedStopsListView creates
        // the adapter before initFrameListViewData passes both to getLvHandler, which captures
        // them, so swapping these calls would hand the handler nulls.
        initHeadView(view);
        initFootBar(view);
        initSavedStopsListView(view);
        initFrameListViewData(view);
        
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        removedAd = settings.getString(REMOVE_AD_KEY, null); 
            
        // Receives LoadTime's result: arg1 0 carries the tapped stop under "stop" and opens its
        // real-time table, while arg1 -1 means the task failed and only a toast is shown.
        loadTimeHandler = new Handler(){
        	@Override
        	public void handleMessage(Message msg) {
        		super.handleMessage(msg);
        		if (msg.arg1 == 0){
        			
        			Stops stop = (Stops) msg.getData().getSerializable("stop");
        			
        			Intent intent = new Intent(getActivity(), StopRealtimeTableActivity.class); 
					
					intent.putExtra("stop", stop);
					
					getActivity().startActivity(intent);	
	    			
        		}
        		if (msg.arg1 == -1){
        			Toast.makeText(getActivity(), "Sorry,loading error", Toast.LENGTH_LONG).show();
        		}
        	}
        };

        // load saved stop list
      new LoadData(savedStopsListHandler).execute();

  		
		return view;
	}
	
	/**
	 * Finds the tab host in the hosting activity, so this works only while the fragment is
	 * attached to an activity whose layout has android.R.id.tabhost.
	 */
	private android.view.View.OnClickListener getDirectionBtnOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The journey planner is MainActivity's Direction tab.
				((TabHost) getActivity().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_NAME_NEW_DIRECTION);
			}
		};
	}



	/**
	 * Both buttons get listeners from the same factory; the listener tells them apart by identity
	 * with the button passed in.
	 */
	protected void initFrameButton(View view) {

    	addStopButton = (ButtonFlat) view.findViewById(R.id.frame_stops_add);
		addStopButton.setOnClickListener(frameBtnClick(addStopButton));
		
		deleteStopButton = (ButtonFlat) view.findViewById(R.id.frame_stops_delete);
		deleteStopButton.setOnClickListener(frameBtnClick(deleteStopButton));
	}
	
	protected View.OnClickListener frameBtnClick(final Object btn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (btn == addStopButton) {
					Intent intent = new Intent(v.getContext(), SearchBusStopNameListActivity.class);
		   		 	v.getContext().startActivity(intent);
				}
				else if (btn == deleteStopButton) {
					// Deletes every checked stop through the application object and then reloads
					// once, only if something was deleted; for example, two checked stops give two
					// deleteStop calls and one LoadData. An exception at any stop skips the
					// remaining stops and the reload, so the list keeps its old contents and a
					// toast is shown.
					boolean isRefresh = false;
					
					try{
						for(Stops stops : savedStopList){
							if (stops.isSelected()){
								((AppContext)getActivity().getApplicationContext()).deleteStop(stops);
								isRefresh = true;
							}
						}
						if (isRefresh)
							new LoadData(savedStopsListHandler).execute();
						
					}
					catch(Exception ex){
						Toast.makeText(getActivity().getApplicationContext(), "Sorry,cannot delete", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}
		

    /**
     * Consumes the settings item without doing anything; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {

            return true;
        }
        return super.onOptionsItemSelected(item);
      }
	
    /**
     * Looks a stop up by id through the application object; any exception from that lookup reaches
     * the caller.
     */
    private Stops getStop(String stopId)throws Exception{
    	
    	return
    		((AppContext)getActivity().getApplication()).getStopsById(stopId);
    
    }
    
	protected void initSavedStopsListView(View view) {
		// The adapter is given savedStopList itself. LoadData's handler refills this same instance
		// rather than replacing it, so the adapter sees new contents after notifyDataSetChanged.
		savedStopsListAdapter = new SavedStopsListAdapter(getActivity(), savedStopList, R.layout.stops_listitem);
		
		savedStopsListView = (ListView) view.findViewById(R.id.frame_listview_stops);
		
	    savedStopsListView.setAdapter(savedStopsListAdapter);
		
	    savedStopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
							
				AppContext applicationContext =	(AppContext)((MainActivity) view.getContext()).getApplicationContext();
				
				// position is valid for savedStopList because the adapter draws its rows from this
				// same list.
				Stops savedStops = savedStopList.get(position);
				
				// LoadTime shows the header spinner and hands the stop to loadTimeHandler, which
				// opens the real-time table.
				new LoadTime(loadTimeHandler).execute(savedStops);
			}
		});
	    
	}
	
	/**
	 * Only looks up the footer radio buttons; no listeners are attached here.
	 */
	protected void initFootBar(View view) {
		tripRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_trip);

		routeRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_route);
		
		stopRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_stop);

	}
	
	/**
	 * Runs on any message from LoadData. It hides the spinner, refills the list from obj here on
	 * the UI thread, refreshes it, then applies the ad rules. LoadData sends nothing on failure,
	 * so none of this happens then.
	 */
	protected Handler getLvHandler(final ListView lv, final BaseAdapter adapter, final ProgressBar progress){
		return new Handler() {
			public void handleMessage(android.os.Message msg) {
				
				progress.setVisibility(ProgressBar.GONE);
				mHeadProgress.setVisibility(ProgressBar.GONE);
				
				// Clearing and then adding keeps the same list object while replacing its
				// contents, so two loads in a row still leave one copy of each stop.
				savedStopList.clear();
				savedStopList.addAll((List<Stops>) msg.obj);
				adapter.notifyDataSetChanged();
				
				loadFinished();
			}
			
		};
	}
	

	/**
	 * Nothing happens when removedAd is "true". Otherwise, if the isPro resource is "true", an ad
	 * is loaded only when showAd is also "true"; if not, an ad load is attempted and the add
	 * button is switched by list size. Example: a non-pro build with 3 saved stops turns the add
	 * button into an upgrade link opening the lteurl resource, and once all stops are deleted the
	 * reload finds 0 and restores "Add" with its normal listener.
	 */
	protected void loadFinished(){
		
		
		
		if (removedAd == null || !removedAd.equals("true")){
			String s = (String) getString(R.string.isPro);
			
			if(s != null && s.equals("true")){
				String isShowAd = (String) getString(R.string.showAd);
				
				if (isShowAd != null && isShowAd.equals("true")){
				
			        // Ad setup failures are logged and swallowed, so the list update already done
			        // is not affected.
			        try{
			        	interstitial = new AdController(getActivity(), "YOUR_AD_APP_ID");
			        	interstitial.loadAd();
			        }
			        catch(Exception ex){
			        	
		                Log.e("AD",String.valueOf(ex.getMessage()));
			        	
			        }
				}
			}
			else{
		        try{
		        	interstitial = new AdController(getActivity(), "YOUR_AD_APP_ID");
		        	interstitial.loadAd();
		        }
		        catch(Exception ex){
		        	
	                Log.e("AD",String.valueOf(ex.getMessage()));
		        	
		        }
		        
				if (savedStopList.size() > 0){
					addStopButton.setText("Upgrade to Premium Version");
					
			        addStopButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent viewIntent = 
								    new Intent("android.intent.action.VIEW", 
								    Uri.parse(getString(R.string.lteurl)));				       		
								    startActivity(viewIntent);
							
						}
						});
				}
				else{
					
					addStopButton.setText("Add");
			        addStopButton.setOnClickListener(frameBtnClick(addStopButton));
			        
				}
			}
		}
	}
	
	
	
	protected void initFrameListViewData(View view) {
		savedStopsListHandler = getLvHandler(savedStopsListView, savedStopsListAdapter, mHeadProgress);
	}
	
	protected void initHeadView(View view) {
		mHeadProgress = (ProgressBar) view.findViewById(R.id.main_head_progress);
	}
	
	/**
	 * The download and install dialogs are shown here and cannot be dismissed by the user, while
	 * the loading dialog is only built, is cancelable and must be shown by the caller. Each call
	 * creates a new dialog and overwrites the matching field.
	 */
	protected Dialog onCreateDialog(int id) { 
	    switch (id) { 
	    // dialog for download
	    case DIALOG_DOWNLOAD_PROGRESS:
	    	mProgressDialog = new ProgressDialog(getActivity());
	    	mProgressDialog.setMessage("Downloading file..");
	    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	mProgressDialog.setCancelable(false);
	    	mProgressDialog.show();
	    	return mProgressDialog;
	    case DIALOG_INSTALL_PROGRESS:  //we just show a waiting bar to enforce users wait
	    	mInstallDialog = new ProgressDialog(getActivity());
	    	mInstallDialog.setMessage("Set up database.., it may takes few minutes");
	    	mInstallDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	    	mInstallDialog.setCancelable(false);
	    	mInstallDialog.show();
	    	return mInstallDialog;
	    case DIALOG_LOADING_PROGRESS:
	    	mLoadingDialog = new ProgressDialog(getActivity());
	    	mLoadingDialog.setMessage("Loading data..");
	    	mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	    	mLoadingDialog.setCancelable(true);
	    	return mLoadingDialog;
	    default:
	        return null;
	    }     
	} 
	
	/**
	 * Logs the message as an error and repeats it in an alert; this needs an attached activity
	 * because alert builds the dialog from getActivity().
	 */
	void complain(String message) {
	    Log.e(TAG, "**** TrivialDrive Error: " + message);
	    alert("Error: " + message);
	}

	void alert(String message) {
	    AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
	    bld.setMessage(message);
	    bld.setNeutralButton("OK", null);
	    Log.d(TAG, "Showing alert dialog: " + message);
	    bld.create().show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		 // On first display this is a second load after the one started in onCreateView; each
		 // refill replaces the list wholesale, so whichever message arrives last sets the
		 // contents.
		 new LoadData(savedStopsListHandler).execute();
	}
	
	/**
	 * Loads all saved stops in the background for savedStopList. On success it sends a message
	 * with what set to the count and obj set to the list. On failure it sends nothing and returns
	 * "ERROR".
	 */
	protected class LoadData extends AsyncTask<String, String, String> {

		protected Handler handler;

		public LoadData(Handler handler) {
			this.handler = handler;
			
		}
		

		
		@Override
		protected void onPostExecute(String str) {
			// Hides the spinner on both success and failure, because the handler runs only when a
			// message is sent.
			mHeadProgress.setVisibility(ProgressBar.GONE);
			super.onPostExecute(str);
		}

		@Override
		protected void onPreExecute() {
			mHeadProgress.setVisibility(ProgressBar.VISIBLE);
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... arg0) {
			Message msg = new Message();
			
			try {
				List<Stops> list = ((AppContext)getActivity().getApplicationContext()).getAllSavedStopList();
				
				msg.what = list.size();
				msg.obj = list;
				
			} catch(Exception e) {
				e.printStackTrace();
				msg.what = -1;
				msg.obj = e;
				// On failure msg is filled but never sent, so the list and the add button keep
				// their previous state.
				return "ERROR";
			}
			// Set only on success; the handler from getLvHandler reads just obj.
			msg.arg1 = 0;
			msg.arg2 = 1;
				 
			handler.sendMessage(msg);
			return null;
		}
	}
	
	private class LoadTime extends AsyncTask<Stops,String,String>{
		private Handler handler;
		public LoadTime(Handler handler){
			this.handler = handler;
		}
		
		@Override
		protected void onPostExecute(String re) {
			super.onPostExecute(re);
			progressBar.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Stops... params) {
			Message message = new Message();
			try{
				// An empty params array throws here, which reaches the handler as arg1 -1 instead
				// of a stop.
				Stops stop = params[0];
				
				message.arg1 = 0;
				// The stop is stored as a Serializable so the intent built in loadTimeHandler can
				// carry it to the next activity.
				message.getData().putSerializable("stop", stop);			
			}catch(Exception ex){
				ex.printStackTrace();
				message.arg1 = -1;
			}
			handler.sendMessage(message);
			return "";
		}
		
	}
}
