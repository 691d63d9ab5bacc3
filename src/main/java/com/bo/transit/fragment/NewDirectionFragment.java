/*
 * Builds a transit-directions search screen: the user enters an origin and a destination and may
 * pick a depart-after or arrive-before time, and a search fills a list of routes. The search
 * button validates both fields and calls loadRoutes, which fills most of the request URL and
 * starts LoadDataSync. That task resolves the origin, geocoding the GPS position when the origin
 * is the "Current Location" default, then fetches and parses the JSON off the UI thread. It posts
 * a Message to the Handler made in onCreateView, which swaps the routes into the list behind the
 * adapter. Tapping a route opens a detail dialog.
 */
package com.bo.transit.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bo.transit.R;
import com.bo.transit.activity.JsonRouteDetailsDialog;
import com.bo.transit.adapter.JsonRoutesListAdapter;
import com.bo.transit.json.RouteJson;
import com.bo.transit.util.GPSTracker;
import com.bo.transit.util.JsonDirectionParse;
import com.bo.transit.util.SyncHttp;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewDirectionFragment extends Fragment {


    private EditText startLocationEditText;
    private EditText stopLocationEditText;
    private TextView departTime;

    private Button button;

    /**
     * One HTTP helper per fragment, used only from the background task.
     */
    private SyncHttp syncHttp = new SyncHttp();
    private WebView webView;
    private ListView routeJsonListView;

    /**
     * Backing list shared with the adapter; only the handler changes it, so the adapter and the
     * list stay in step on the UI thread.
     */
    private List<RouteJson> routeJsonList = new ArrayList<RouteJson>();
    private Handler handler;
    private ProgressBar progressBar;
    private JsonRoutesListAdapter jsonRoutesListAdapter;
    private ImageView backButton;

    public static final String URL = "https://maps.googleapis.com/maps/api/directions/json?origin=<start>&destination=<stop>&<depart_type>=<depart_time>&mode=transit&alternatives=true";
    public static final SimpleDateFormat DATE_FORMART = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Query parameter name put in place of <depart_type>. It is static, so it and the fields below
     * outlive any one fragment instance in the process.
     */
    private static String departOrArrive = "departure_time";
    /**
     * Label prefix for the time view; stays null until the dialog is confirmed with a radio button
     * checked.
     */
    private static String departOrArriveTitle = null;
    /**
     * Null means no time has been picked yet; each search then takes the moment it runs.
     */
    private static Date departOrArriveTime = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_direction, container, false);

        backButton = (ImageView) view.findViewById(R.id.stop_select_back);
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }

        startLocationEditText = (EditText) view.findViewById(R.id.editTextStartLocation);
        // This default text is the exact value getStart checks to switch to GPS lookup.
        startLocationEditText.setText("Current Location");
        stopLocationEditText = (EditText) view.findViewById(R.id.editTextStopLocation);

        button = (Button) view.findViewById(R.id.buttonFindDirections);
        progressBar = (ProgressBar) view.findViewById(R.id.main_head_progress);
        button.setOnClickListener(getSearchButtonOnClickListener());

        departTime = (TextView) view.findViewById(R.id.textViewDepartTime);
        departTime.setOnClickListener(getDepartTimeOnClickListener());

        routeJsonListView = (ListView) view.findViewById(R.id.listViewAllJsonRoutes);

        webView = (WebView) view.findViewById(R.id.webView1);
        // The layout's visibility decides whether the page is loaded at all.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.loadUrl("http://www.ptv.vic.gov.au/journey");
            webView.getSettings().setJavaScriptEnabled(true);
        }
        jsonRoutesListAdapter = new JsonRoutesListAdapter(getActivity(), routeJsonList, R.layout.json_route_listitem);

        routeJsonListView.setAdapter(jsonRoutesListAdapter);
        routeJsonListView.setOnItemClickListener(getOnItemClickListener());

        // Created on the UI thread, so messages the background task sends are handled there.
        handler = getHandler(jsonRoutesListAdapter);

        stopLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every gain of focus empties the destination, including text the user typed
                // earlier.
                if(hasFocus){
                    stopLocationEditText.setText("");
                }
            }
        });

        return view;
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The adapter's items are RouteJson objects, so the cast holds for any tapped row.
                RouteJson routeJson = (RouteJson) parent.getItemAtPosition(pos);
                JsonRouteDetailsDialog dialog = new JsonRouteDetailsDialog(routeJson, getActivity());
                dialog.show();
            }
        };
    }

    private View.OnClickListener getDepartTimeOnClickListener() {
        return new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                View view = View.inflate(getActivity(), R.layout.date_time_dialog, null);

                final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioDepartOrArrive);

                builder.setView(view);

                // Both pickers start at the current date and time, whatever was picked last.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

                builder.setTitle("Select your trip time");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With no radio button checked, the earlier type and title are kept.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        if (selectedId == R.id.radioDepartAfter) {
                            departOrArrive = "departure_time";
                            departOrArriveTitle = "Depart After:";
                        } else if (selectedId == R.id.radioArriveBefore) {
                            departOrArrive = "arrival_time";
                            departOrArriveTitle = "Arrive Before:";
                        }
                        StringBuffer sb = new StringBuffer();
                        // DatePicker months count from 0, so month index 2 is written as "03".
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        sb.append("  ");
                        sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
                        try {
                            // If parsing throws, the earlier time (or null) stays in use, yet the
                            // label below still shows the new text.
                            departOrArriveTime = DATE_FORMART.parse(sb.toString());
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "System error,Please reselect", Toast.LENGTH_LONG).show();
                        }
                        departTime.setText(departOrArriveTitle + sb.toString());
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            }
        };
    }

    private View.OnClickListener getSearchButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start is checked before stop, so an empty start reports only that error;
                // loadRoutes runs only when both fields hold text.
                hideKeyboard();
                String start = startLocationEditText.getText().toString();
                if (start.isEmpty()) {
                    Toast.makeText(getActivity(), "Please type starting address", Toast.LENGTH_LONG).show();
                } else {
                    String stop = stopLocationEditText.getText().toString();
                    if (stop.isEmpty()) {
                        Toast.makeText(getActivity(), "Please type destination", Toast.LENGTH_LONG).show();
                    } else {
                        loadRoutes();
                    }
                }
            }
        };
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private Handler getHandler(final JsonRoutesListAdapter adapter) {
        return new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 is 0 when obj holds the routes found and -1 when the request or parsing
                // threw. The list behind the adapter is replaced here, on the UI thread.
                if (msg.arg1 == 0) {
                    // Clearing and refilling happen in one UI-thread call, so the list never shows
                    // old and new routes mixed.
                    routeJsonList.clear();
                    routeJsonList.addAll((List<RouteJson>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // A successful request that parsed to zero routes gets its own message,
                    // separate from the failure case.
                    if (routeJsonList.size() == 0) {
                        Toast.makeText(getActivity(), "Sorry,Please check your input and make it more accurately and try it again.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry,Cannot find any route, please check your input and try it again.", Toast.LENGTH_LONG).show();
                }

            }
        };
    }


    private void loadRoutes() {
        // <start> is filled in LoadDataSync, off the UI thread, since getStart may geocode the GPS
        // position first; if that yields "", the origin parameter is empty. Single-argument encode
        // uses the platform default charset.
        String url = getString(R.string.directionsURL);
        url = url.replace("<stop>", URLEncoder.encode(stopLocationEditText.getText().toString()));
        url = url.replace("<depart_type>", departOrArrive);
        // With no time picked, the search takes this moment. Milliseconds are truncated to whole
        // seconds, e.g. 90,500 ms becomes "90".
        Date time = departOrArriveTime == null ? new Date() : departOrArriveTime;
        url = url.replace("<depart_time>", (time.getTime() / 1000) + "");
        LoadDataSync loadDataSync = new LoadDataSync();
        loadDataSync.execute(url);

    }

    /**
     * Get current location by GPS
     */
    private String getCurrentLocation() {
        // Returned unchanged, as "", when GPS is off, nothing is found or any step throws.
        String currentAddress = "";
        // Shown on the UI thread, since this runs in LoadDataSync.
        Runnable gpsOff = new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), "Sorry, You have to enable GPS to get your current location", Toast.LENGTH_LONG).show();
            }
        };
        try {
            GPSTracker mGPS = new GPSTracker(getActivity());
            if (mGPS.canGetLocation()) {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                // Asks for at most one address for the GPS coordinates.
                List<Address> addresses = geocoder.getFromLocation(mGPS.getLatitude(), mGPS.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    String line1 = address.getAddressLine(0);
                    String line2 = address.getAddressLine(1);
                    // Joins the first two address lines with a space, e.g. "1 Main St" and null
                    // give "1 Main St".
                    currentAddress = line1 + (line2 == null ? "" : (" " + line2));
                }

            } else {
                // Runs on the background thread, so the toast is handed to the UI thread.
                getActivity().runOnUiThread(gpsOff);
            }

        } catch (Exception ex) {
            getActivity().runOnUiThread(gpsOff);
            ex.printStackTrace();
        }
        return currentAddress;
    }

    private String getStart() {
        String start = startLocationEditText.getText().toString();
        // Only an exact match with the default text triggers GPS; any other text is sent as typed.
        if (start.equals("Current Location")) {
            start = getCurrentLocation();
        }
        return start;
    }

    /**
     * Runs one search: the progress bar shows while it works, the request runs in doInBackground,
     * and the results reach the UI through handler rather than through the returned code.
     */
    class LoadDataSync extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The returned code is ignored here; hiding the bar is all that happens after the
            // request.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            String url = params[0];
            Message msg = new Message();
            try {
                // Resolving the origin here keeps the GPS and geocoder calls off the UI thread.
                url = url.replace("<start>", URLEncoder.encode(getStart()));
                Log.d("URL", url);
                // A non-2xx response or bad JSON shows up as an exception and takes the -1 path.
                String jsonResponse = syncHttp.httpsGet(url, null);
                List<RouteJson> list = JsonDirectionParse.getRouteJsons(jsonResponse);
                // The handler replaces the shared list with this one, on the UI thread.
                msg.obj = list;
                msg.arg1 = 0;
                // arg2 carries the route count, e.g. 3 routes give arg2 = 3; the handler reads the
                // list size itself.
                msg.arg2 = list.size();
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("LoadDataSync", String.valueOf(ex.getMessage()));
                msg.arg1 = -1;
            } finally {
                // The finally block runs on both paths, before return 0 as well, so the handler
                // always gets exactly one message per search.
                handler.sendMessage(msg);
            }
            return -1;
        }
    }
}
