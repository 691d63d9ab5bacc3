/*
 * Lists the user's saved trips and lets them add a trip, delete the ticked ones, or open the
 * timetable for one. onCreateView wires the views and then starts LoadData, and onResume starts it
 * again. LoadData reads the trips from AppContext on a background thread and posts them to
 * savedTripsListHandler, which refills the shared savedTripList on the UI thread and calls
 * loadFinished to set up ads and the Add button. Tapping a row starts LoadTime, which resolves
 * both stops in the background and posts them to loadTimeHandler, which opens
 * StopFromToTimeTableActivity.
 */
package com.bo.transit.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.bo.transit.activity.NewTripActivity;
import com.bo.transit.activity.StopFromToTimeTableActivity;
import com.bo.transit.adapter.SavedTripsListAdapter;
import com.bo.transit.bean.SavedTrip;
import com.bo.transit.bean.Stops;
import com.gc.materialdesign.views.ButtonFlat;
import com.hqbiccptxrdjhtk.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing the user's saved trips.
 */
public class SavedFavorityFragment extends Fragment {
	
	/**
	 * Built over savedTripList itself, so the list must be refilled in place rather than replaced
	 * for notifyDataSetChanged to show new data.
	 */
	protected SavedTripsListAdapter savedTripsListAdapter;
	protected View savedTripsListFooter;
	protected TextView savedTripsListFooterMore;
	protected Handler savedTripsListHandler;
	/**
	 * Shared by the adapter, the delete button and the row click; it is changed only by the list
	 * handler's clear and addAll, which run on the UI thread.
	 */
	protected List<SavedTrip> savedTripList = new ArrayList<SavedTrip>();
	protected ListView savedTripListView; 
	protected RadioButton tripRadioButton;
	protected RadioButton routeRadioButton;
	protected RadioButton stopRadioButton;
	protected int totalSavedTripSize;
	protected ButtonFlat deleteTripButton;
	protected ButtonFlat addTripButton;
	protected ProgressBar mHeadProgress;
	protected ImageButton directionButton;
	/**
	 * Found by the same id as mHeadProgress in initHeadView, so LoadData and LoadTime show and
	 * hide one spinner.
	 */
	private ProgressBar progressBar;
	private Handler loadTimeHandler;
	private AdController interstitial;
	
    /**
     * Dialog ids selected by the switch in onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    public static final int DIALOG_INSTALL_PROGRESS = 1;
    public static final int DIALOG_LOADING_PROGRESS = 2;
    
    protected ProgressDialog mProgressDialog;
    protected ProgressDialog mInstallDialog;
    protected ProgressDialog mLoadingDialog;
    
    
    // request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // SKU for remove ad
    static final String SKU_REMOVE_AD = "remove_ad";

	// Debug tag, for logging
	static final String TAG = "SavedFavorityFragment";
	
	private static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// Preference key for the remove-ad flag
	public static final String REMOVE_AD_KEY = "remove_ad_key";
	
	/**
	 * Read from the activity's preferences in onCreateView; the value "true" makes loadFinished
	 * skip ads and the Add button changes.
	 */
	String removedAd = null;
	
	public SavedFavorityFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.saved_trips_fragment, container,
				false);
		
		progressBar = (ProgressBar) view.findViewById(R.id.main_head_progress);
		
		directionButton = (ImageButton) view.findViewById(R.id.main_head_direction);
		directionButton.setOnClickListener(this.getDirectionBtnOnClickListener());
		
		// Order matters: initHeadView must set mHeadProgress and initSavedTripsListView must build
		// the list view and adapter before initFrameListViewData, because getLvHandler captures
		// them as final arguments when it is called.
		this.initFrameButton(view);
		this.initHeadView(view);
		this.initFootBar(view); //bind foot bar action
		this.initSavedTripsListView(view); //init savedtrips listview
		this.initFrameListViewData(view); //bind savedtrip data with listview
		
		// Mode 0 is MODE_PRIVATE on the activity's own preferences file; the value is null when
		// the key was never written.
		removedAd = getActivity().getPreferences(0).getString(REMOVE_AD_KEY, null);

		// opens the timetable once the stops of a saved trip are loaded
			loadTimeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// arg1 0 means LoadTime resolved both stops; the bundle keys here must match
					// those LoadTime writes.
					if (msg.arg1 == 0) {
						Stops stopFrom = (Stops) msg.getData().getSerializable("stopFromId");
						Stops stopTo = (Stops) msg
								.getData().getSerializable("stopToId");
						String routeType = msg.getData().getString("route_type");
						Intent intent = new Intent(SavedFavorityFragment.this.getActivity(), StopFromToTimeTableActivity.class);
						intent.putExtra("stopFromId", stopFrom);
						intent.putExtra("stopToId",stopTo);
						intent.putExtra("route_type", routeType);
						SavedFavorityFragment.this.getActivity().startActivity(intent);
					}
					// arg1 -1 is LoadTime's failure result; any other arg1 value is ignored.
					if(msg.arg1==-1){
						Toast.makeText(SavedFavorityFragment.this.getActivity(), "Sorry,loading error", Toast.LENGTH_LONG).show();
					}
				}
			};
		
		// onResume runs right after creation, so on first display the trips are fetched twice.
		new LoadData(savedTripsListHandler).execute();
		
		return view;
	}

	private View.OnClickListener getDirectionBtnOnClickListener(){
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The journey planner is MainActivity's Direction tab.
				((TabHost) getActivity().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAB_NAME_NEW_DIRECTION);
			}
		};
	}
	
	protected void initFrameButton(View view){
		addTripButton = (ButtonFlat) view.findViewById(R.id.frame_trips_add);
		addTripButton.setOnClickListener(frameBtnClick(addTripButton));
		deleteTripButton = (ButtonFlat) view.findViewById(R.id.frame_trips_delete);
		deleteTripButton.setOnClickListener(frameBtnClick(deleteTripButton));
	}
	
	/**
	 * Frame buttons (Add/Delete) click event
	 * @param btn
	 * @return
	 */
	protected View.OnClickListener frameBtnClick(final Object btn){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener compares the button it was built for by identity, so each button's
				// listener takes only its own branch.
				if(btn == addTripButton){ //new trip 
					Intent intent = new Intent(v.getContext(),
							NewTripActivity.class);
					v.getContext().startActivity(intent);
				}
				if(btn == deleteTripButton){ //delete trip select
					// Tracks whether anything was deleted so the list is reloaded only then;
					// deleteTrip does not touch savedTripList, so the for-each loop can keep
					// iterating.
					boolean isRefresh=false;
					try{
						for(SavedTrip savedTrip :savedTripList){
							if(savedTrip.isSelected()){
								AppContext app = (AppContext)getActivity().getApplicationContext();
								app.deleteTrip(savedTrip);
								isRefresh =true;
							}
						}
						
						if(isRefresh){
							new LoadData(savedTripsListHandler).execute();
						}
					}catch (Exception e) {
						Toast.makeText(getActivity().getApplicationContext(), "Sorry,cannot delete", Toast.LENGTH_LONG).show();;
					}
				}
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed here with no action.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get stop information by stopId
	 * @param stopId as String
	 * @return Stops
	 * @throws Exception
	 */
	private Stops getStop(String stopId) throws Exception{
		// Called from LoadTime's background thread; any exception reaches LoadTime's catch and
		// becomes arg1 -1.
		return ((AppContext) getActivity().getApplication()).getStopsById(stopId);
	}
	
	
	/**
	 * Get handler for list view
	 * @param lv
	 * @param adapter
	 * @param progress
	 * @return Handler
	 */
	protected Handler getLvHandler(final ListView lv, final BaseAdapter adapter, final ProgressBar progress){
		// Created on the UI thread from onCreateView, so the handler runs messages on the main
		// looper, where touching the views is allowed.
		return new Handler() {
			public void handleMessage(Message msg) {
				// This handler ignores what, arg1 and arg2. Any message it receives refills the list
				// from obj, here on the UI thread, refreshes it and runs loadFinished.
				progress.setVisibility(ListView.GONE);
				mHeadProgress.setVisibility(View.GONE);
				savedTripList.clear();
				// LoadData sends a message only on success, so obj is always the trip list.
				savedTripList.addAll((List<SavedTrip>) msg.obj);
				adapter.notifyDataSetChanged();
				loadFinished();
			}
		};
	}
	
	protected void loadFinished(){
		// A stored "true" in removedAd skips both the ad and the button changes.
		if (removedAd != null && removedAd.equals("true")) return;
		
		String isPro = getString(R.string.isPro);
		if (isPro==null || !isPro.equals("true")) {
			// not pro version, so load ad
			try {
				interstitial = new AdController(getActivity(), "YOUR_AD_APP_ID");
				interstitial.loadAd();
			} catch (Exception e1) {
				Log.e("AD", String.valueOf(e1.getMessage()));
			}
			// Without pro and with at least one trip, the Add button becomes an upgrade link
			// opening R.string.lteurl; with zero trips it is restored to opening NewTripActivity.
			// For example, deleting the last trip reloads 0 trips and brings the Add action back.
			if (savedTripList.size()>0) {
				addTripButton.setText("Upgrade to Premium Version");
				addTripButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.lteurl)));
						startActivity(viewIntent);
					}
				});
			} else {
				addTripButton.setText("Add");
				addTripButton.setOnClickListener(frameBtnClick(addTripButton));
			}
			// The return keeps the showAd flag below from being read outside the pro build.
			return;
		}
		// Pro version, so check the show ad flag
		String isShowAd = getString(R.string.showAd);
		if (isShowAd != null && isShowAd.equals("true")) {
			try {
				interstitial = new AdController(getActivity(), "YOUR_AD_APP_ID");
				interstitial.loadAd();
			} catch (Exception e1) {
				Log.e("AD", String.valueOf(e1.getMessage()));
			}
		}
	}
	
	/**
	 * Init listview (SavedTrips)
	 * @param view
	 */
	protected void initSavedTripsListView(View view){
		//init adapter
		savedTripsListAdapter = new SavedTripsListAdapter(getActivity(),savedTripList, R.layout.trips_listitem);
		
		//init listview
		savedTripListView = (ListView) view.findViewById(R.id.frame_listview_trip);
		savedTripListView.setAdapter(savedTripsListAdapter);
		savedTripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppContext applicationContext = (AppContext) ((MainActivity) view.getContext()).getApplicationContext();
				// position indexes savedTripList directly because the adapter is backed by that
				// same list.
				SavedTrip savedTrip = savedTripList.get(position);
				// A new LoadTime is made per tap because an AsyncTask instance can execute only
				// once.
				new LoadTime(loadTimeHandler).execute(savedTrip);
			}
		});
	}
	
	protected void initFootBar(View view){
		tripRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_trip);
		routeRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_route);
		stopRadioButton = (RadioButton) view.findViewById(R.id.main_footbar_stop);
	}

	protected void initFrameListViewData(View view) {
		// Uses mHeadProgress as the progress argument, so the list handler hides the same head
		// spinner.
		savedTripsListHandler = this.getLvHandler(savedTripListView, savedTripsListAdapter, mHeadProgress);
	}
	
	protected void initHeadView(View view){
		mHeadProgress = (ProgressBar)view.findViewById(R.id.main_head_progress);
	}
	
	/**
	 * Used to show background job(because this running in background job,avoid to click on it.)
	 * @param id
	 * @return Dialog
	 */
	protected Dialog onCreateDialog(int id) {
		// The download and install dialogs are shown at once and cannot be cancelled; the loading
		// dialog can be cancelled but is returned unshown, so the caller must show it.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("Downloading file..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		case DIALOG_INSTALL_PROGRESS:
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
	 * Logs the error, then shows it in an alert with the "Error: " prefix.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
		bld.setMessage(message);
		// A null listener on the neutral button just dismisses the dialog.
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	/*
	 * Create loadData AsyncTask
	 * 
	 */
	@Override
	public void onResume(){
		super.onResume();
		// Reloading on resume picks up trips saved in NewTripActivity once the user returns here.
		new LoadData(savedTripsListHandler).execute();
	}
	protected class LoadData extends AsyncTask<String, String, String> {

		protected Handler  handler;
		
		public LoadData(Handler  handler){
			this.handler = handler;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground, so the spinner is hidden even when no
			// message was sent.
			mHeadProgress.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			mHeadProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Message msg = new Message();
			try {
				List<SavedTrip> list = ((AppContext)getActivity().getApplicationContext()).getAllSavedTripList();
				
				// what carries the trip count and obj the list. The handler refills savedTripList
				// in place from obj, because the adapter holds that same instance.
				msg.what = list.size();
				msg.obj = list;

			} catch (Exception e) {
				e.printStackTrace();
				// This branch returns before sendMessage, so the shown list keeps its previous
				// contents.
				msg.what = -1;
				msg.obj = e;
				return "ERROR";
			}
			msg.arg1 = 0;
			msg.arg2 = 1;
			// Hands the list to the UI thread; savedTripList is changed only there, never from
			// this worker thread.
			handler.sendMessage(msg);
			return null;
		}

	}
	
	 
	private class LoadTime extends AsyncTask<SavedTrip,String,String>{

		private Handler handler;
		
		/**
		 * 
		 * @param handler
		 */
		public LoadTime(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected void onPostExecute(String arg0) {
			super.onPostExecute(arg0);
			// Hides the shared head spinner that onPreExecute showed.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(SavedTrip... params) {
			Message message = new Message();
			try {
				SavedTrip savedTrip = params[0];
				//Get Stop
				Stops stopFrom = getStop(savedTrip.getStop_from());
				Stops stopTo = getStop(savedTrip.getStop_to());
				String routeType=savedTrip.getRoute_type();
				
				// arg1 is set to 0 only after both stop lookups succeed; if either throws, the
				// catch sets -1 and the handler ignores the bundle.
				message.arg1=0;
				message.getData().putSerializable("stopFromId", stopFrom);
				message.getData().putSerializable("stopToId",stopTo);
				message.getData().putString("route_type",routeType);
				
			} catch (Exception ex) {
				ex.printStackTrace();
				message.arg1=-1;
			}
			// Sent on success and failure alike, so the handler always shows either the timetable
			// or the error toast.
			handler.sendMessage(message);
			return "";
		}
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflates fragment_main and adds no behaviour of its own.
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}
	}
}
