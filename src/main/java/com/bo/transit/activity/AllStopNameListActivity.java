/*
 * Lets the user pick a start stop and then an end stop, using two instances of this same screen.
 * onCreate reads the route type, the optional route and the optional start stop from the intent,
 * sets the title, and starts LoadDataAsync. That task queries AppContext off the UI thread and
 * posts the stops to a Handler, which fills both the full list and the shown list. Typing in the
 * search view narrows the shown list against the full one. Tapping a stop either opens a second
 * instance carrying it as the start stop, or, when a start stop is already set, opens the
 * timetable with both stops.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andraskindler.quickscroll.QuickScroll;
import com.bo.transit.AppContext;
import com.bo.transit.R;
import com.bo.transit.adapter.StopsListAdapter;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.Stops;

import java.util.ArrayList;
import java.util.List;

public class AllStopNameListActivity extends Activity implements SearchView.OnCloseListener,SearchView.OnQueryTextListener {
    public static final int DIALOG_LOADING_PROGRESS = 0X2c;

    /**
     * The list handed to the adapter; filter and the handler clear and refill this same object
     * rather than replacing it, then call notifyDataSetChanged.
     */
    private  List<Stops> stopsListData = new ArrayList<Stops>();
    /**
     * Every stop loaded for this screen; filter always reads from here, so widening a query brings
     * back stops an earlier query hid.
     */
    private  List<Stops> originalStopsListData = new ArrayList<Stops>();
    private ListView stopListView;

    /**
     * Each instance holds what its own intent gave, so the origin picker stays one when a
     * destination picker opened from it is closed.
     */
    private  Routes routes;
    /**
     * Null when this instance picks the start stop; set from the stopFromId extra when it picks
     * the end stop, and it then decides the title, the query and where a tap leads.
     */
    private  Stops stopFrom;
    private  Stops stopTo;
    private  String routeType;
    private  Handler stopsListHandler;
    private ProgressBar progressBar;
    private SearchView searchView;
    private ImageView backButton;
    private TextView title;

    private StopsListAdapter stopsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_stop_name_list);
        stopListView = (ListView)findViewById(R.id.listViewStopList);
        stopListView.setOnItemClickListener(getOnItemClickListener());
        stopsListAdapter = new StopsListAdapter(AllStopNameListActivity.this,stopsListData,R.layout.stop_listitem);
        stopListView.setAdapter(stopsListAdapter);
         // The handler is built here on the UI thread, so its handleMessage runs there and may
         // touch the lists and the adapter, which the background task leaves alone.
         stopsListHandler=  getStopsSearchHandler( stopsListAdapter);

        backButton = (ImageView)findViewById(R.id.stop_select_back);
        backButton.setOnClickListener(getOnClickListener(AllStopNameListActivity.this));
        progressBar = (ProgressBar)this.findViewById(R.id.main_head_progress);

        searchView = (SearchView)findViewById(R.id.searchViewStopName);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);


        // These extras must be read before LoadDataAsync starts below, because doInBackground
        // reads routeType, routes and stopFrom to choose its query.
        routeType = getIntent().getStringExtra("route_type");
        routes = (Routes) getIntent().getSerializableExtra("route");
        stopFrom = (Stops) getIntent().getSerializableExtra("stopFromId");

        title = (TextView)this.findViewById(R.id.stop_head_title);


        QuickScroll quickscroll = (QuickScroll)this.findViewById(R.id.quickscroll);
        // indicator with handle, holo style
        quickscroll.init(3, stopListView,
         stopsListAdapter, 1);


        quickscroll.setFixedSize(1);
        // 48dp popup text
        quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        if(stopFrom==null) {
          title.setText("From");
        }
        else
        {
            title.setText("To");
        }

         // The list shows nothing until the handler receives the task's message.
         new LoadDataAsync(stopsListHandler).execute();

    }

    private View.OnClickListener getOnClickListener(final AllStopNameListActivity routeNameListActivity) {
        return  new View.OnClickListener(){
          @Override
          public void onClick(View v) {
              AllStopNameListActivity.this.finish();
          }
        };
    }


    /**
     * The settings item is reported as handled with no action; every other item goes to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private Handler getStopsSearchHandler(final StopsListAdapter stopsAdapter){
        return new  Handler(){

            @Override
            public void handleMessage(Message msg) {
                // arg1 == 0 brings the loaded stops in obj, to fill both lists here on the UI
                // thread. Any other value shows the error toast.
                if(msg.arg1==0) {
                    // Both lists get the same stops, so a finished load shows every stop even if
                    // query text is already typed, until that text changes.
                    List<Stops> stopsList = (List<Stops>) msg.obj;
                    originalStopsListData.clear();
                    originalStopsListData.addAll(stopsList);
                    stopsListData.clear();
                    stopsListData.addAll(stopsList);
                    stopsAdapter.notifyDataSetChanged();
                }
                else {
                    Toast.makeText(getApplicationContext(),"Error,Please try it again",Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Resetting with an empty query and then filtering leaves only the stops matching the new
        // text; returning false keeps the search view's default action.
        filter("");
        filter(newText);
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
        // Closing the search view brings back the full list.
        filter("");
        return false;
    }
    /**
     * Keeps the stops whose name followed directly by description contains s, ignoring case: the
     * query cen keeps a stop named Central Station. A null, empty or blank query restores the full
     * list. Each call rebuilds from originalStopsListData, so the result depends only on s.
     */
    private void filter(String s) {
        if(s==null || s.trim().length()==0){
            stopsListData.clear();
            stopsListData.addAll(originalStopsListData);
        }else{
            List<Stops> temp= new ArrayList<Stops>();
            for(int i=0; i<originalStopsListData.size();i++){
                Stops next=originalStopsListData.get(i);
                if((next.getStop_name()+next.getStop_desc()).toUpperCase().indexOf(s.toUpperCase())>-1){
                    temp.add(next);
                }
            }
            stopsListData.clear();
            stopsListData.addAll(temp);
        }
        stopsListAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener getOnItemClickListener(){
        return new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes the filtered list, so the tapped row maps to the stop actually
                // shown.
                if (stopFrom == null) {
                    Stops stops = stopsListData.get(position);
                    // The second instance gets the same route and route type plus the tapped stop
                    // as stopFromId, which makes it run the start-stop queries and title itself
                    // To.
                    Intent intent = new Intent(view.getContext(), AllStopNameListActivity.class);
                    intent.putExtra("route", routes);
                    intent.putExtra("route_type", routeType);
                    intent.putExtra("stopFromId", stops);

                    view.getContext().startActivity(intent);
                } else {
                    Stops stops = stopsListData.get(position);
                    // With both ends chosen, the route, the route type, the start stop and the
                    // tapped end stop go to the timetable screen.
                    Intent intent = new Intent(view.getContext(), StopFromToTimeTableActivity.class);
                    intent.putExtra("route", routes);
                    intent.putExtra("route_type", routeType);
                    intent.putExtra("stopFromId", stopFrom);
                    intent.putExtra("stopToId", stops);

                    view.getContext().startActivity(intent);
                }

            }
        };
    }



    /**
     * Runs the stop query off the UI thread and reports through the given handler; the progress
     * bar is shown before the query and hidden afterwards, whether the query succeeded or failed.
     */
    class LoadDataAsync extends AsyncTask<String, String, String> {

        private Handler handler;

        public LoadDataAsync(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            AppContext appContext = (AppContext) getApplicationContext();

            String name = null;
            Message msg = new Message();
            try {
                List<Stops> stopsList = new ArrayList<Stops>();
                // Four queries, chosen by which extras were given: stops of the route type, stops
                // of the given route, stops for the start stop's id and route type, or stops for
                // the start stop's id, the route id and the route type.
                if (stopFrom == null) {
                    if (routes == null) {
                        stopsList = appContext.getStopsByType(routeType);
                    } else {
                        stopsList = appContext.getStopsByRoute(routes);
                    }
                } else {
                    if (routes == null) {
                        stopsList = appContext.getStopsByFromRouteType(stopFrom.getStop_id(), routeType);
                    } else {
                        stopsList = appContext.getStopsByStopFromRouteId(stopFrom.getStop_id(), routes.getRoute_id(), routeType);
                    }
                }
                // The lists that back the adapter are filled by the handler, on the UI thread.
                msg.obj = stopsList;
                msg.arg1 = 0;
                msg.arg2 = stopsList.size();

                handler.sendMessage(msg);

            } catch (Exception e) {
                // On any exception arg1 is -1, so the handler shows the error toast and leaves
                // both lists as they were.
                name = "ERROR";
                msg.arg1 = -1;
                handler.sendMessage(msg);
            }

            return name;
        }

        @Override
        protected void onPostExecute(String unused) {
            if (unused != null && unused.equals("ERROR")) {

            }
            super.onPostExecute(unused);
            progressBar.setVisibility(ProgressBar.GONE);
        }

    }

}
