/*
 * Shows a menu of buttons, one for each way to start a trip, and opens the matching list screen
 * when one is pressed. Each button gets a listener from btnOnClickListene, which compares the
 * button it was built for against the fields and starts an activity with a route_type extra.
 * Station and stop buttons open a stop list, and route buttons open RouteNameListActivity. The
 * back image returns to MainActivity and closes this screen.
 */
package com.bo.transit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bo.transit.MainActivity;
import com.bo.transit.R;
import com.gc.materialdesign.views.ButtonRectangle;

public class NewTripActivity extends Activity {

    /**
     * btnOnClickListene compares these fields by reference, so each must hold its view before any
     * click arrives; onCreate assigns all of them before it returns.
     */
    protected ButtonRectangle  byRailwayStationButton;
    protected ButtonRectangle byRailRouteButton;
    protected ButtonRectangle byBusRouteButton;
    protected ButtonRectangle byFerryRouteButton;
    protected ButtonRectangle byLightRailButton;
    protected ButtonRectangle buttonByBusStop;
    protected ButtonRectangle buttonByFerryWhalf;
    protected ButtonRectangle buttonByLightRail;
    protected ButtonRectangle buttonByLightRailStop;
    protected ImageView backButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip);

        byRailwayStationButton =(ButtonRectangle)findViewById(R.id.buttonByRailwayStation);
        byRailRouteButton =(ButtonRectangle)findViewById(R.id.buttonByRailwayRoute);
        byBusRouteButton =(ButtonRectangle)findViewById(R.id.buttonByBusRoute);
        byFerryRouteButton =(ButtonRectangle)findViewById(R.id.buttonByFerry);
        // byLightRailButton and buttonByLightRail are looked up with the same id, so both hold the
        // same view; the listener set last is the one that stays, and either branch it can match
        // starts RouteNameListActivity with route type 0.
        byLightRailButton = (ButtonRectangle)findViewById(R.id.buttonByLightRail);
        buttonByFerryWhalf = (ButtonRectangle)findViewById(R.id.buttonByFerryWhalf);
        buttonByLightRail = (ButtonRectangle)findViewById(R.id.buttonByLightRail);
        buttonByLightRailStop = (ButtonRectangle)findViewById(R.id.buttonByLightRailStop);

        byRailwayStationButton.setOnClickListener(btnOnClickListene(byRailwayStationButton));
        byRailRouteButton.setOnClickListener(btnOnClickListene(byRailRouteButton));
        byBusRouteButton.setOnClickListener(btnOnClickListene(byBusRouteButton));
        byFerryRouteButton.setOnClickListener(btnOnClickListene(byFerryRouteButton));
        byLightRailButton.setOnClickListener(btnOnClickListene(byLightRailButton));

        backButtonView = (ImageView)findViewById(R.id.stop_select_back);
        backButtonView.setOnClickListener(getOnClickListener(this));



        buttonByBusStop = (ButtonRectangle)findViewById(R.id.buttonByBusStop);
        buttonByBusStop.setOnClickListener(btnOnClickListene(buttonByBusStop));
        buttonByFerryWhalf.setOnClickListener(btnOnClickListene(buttonByFerryWhalf));
        buttonByLightRail.setOnClickListener(btnOnClickListene(buttonByLightRail));
        buttonByLightRailStop.setOnClickListener(btnOnClickListene(buttonByLightRailStop));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_trip, menu);
        return true;
    }

    /**
     * The settings item is reported as handled with no action; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The branches are tried in order and the first reference match wins; a button that matches
     * none does nothing. Rail buttons pass route type 2, bus 3, ferry 4 and light rail 0. The
     * railway station and bus stop buttons open SearchBusStopNameListActivity, the ferry wharf and
     * light rail stop buttons open AllStopNameListActivity, and the route buttons open
     * RouteNameListActivity.
     */
    protected View.OnClickListener btnOnClickListene(Object btn){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(btn==byRailwayStationButton){
                    Intent intent = new Intent(getApplicationContext(),SearchBusStopNameListActivity.class);
                    intent.putExtra("route_type","2");
                    startActivity(intent);
                }
                else  if(btn==byRailRouteButton){
                    Intent intent = new Intent(getApplicationContext(),RouteNameListActivity.class);
                    intent.putExtra("route_type","2");
                    startActivity(intent);
                }
                else  if(btn==byBusRouteButton){
                    Intent intent = new Intent(getApplicationContext(),RouteNameListActivity.class);
                    intent.putExtra("route_type","3");
                    startActivity(intent);

                }
                else  if(btn==byFerryRouteButton){

                    Intent intent = new Intent(getApplicationContext(),RouteNameListActivity.class);
                    intent.putExtra("route_type","4");
                    startActivity(intent);
                }
                else  if(btn==byLightRailButton){

                    Intent intent = new Intent(getApplicationContext(),RouteNameListActivity.class);
                    intent.putExtra("route_type","0");
                    startActivity(intent);
                }
                else if(btn==buttonByBusStop){
                    Intent intent = new Intent(getApplicationContext(),SearchBusStopNameListActivity.class);
                    intent.putExtra("route_type","3");
                    startActivity(intent);
                }
                else if(btn==buttonByFerryWhalf){
                    // No route or start stop is sent, so AllStopNameListActivity picks a start
                    // stop and loads the stops of this route type.
                    Intent intent = new Intent(getApplicationContext(),AllStopNameListActivity.class);
                    intent.putExtra("route_type","4");
                    startActivity(intent);
                }
                else if(btn==buttonByLightRailStop){
                    Intent intent = new Intent(getApplicationContext(),AllStopNameListActivity.class);
                    intent.putExtra("route_type","0");
                    startActivity(intent);
                }
                else if(btn==buttonByLightRail){
                    Intent intent = new Intent(getApplicationContext(),RouteNameListActivity.class);
                    intent.putExtra("route_type","0");
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * Starts MainActivity and then finishes this screen, so this screen is not left on the back
     * stack under the main screen.
     */
    protected View.OnClickListener getOnClickListener(final Activity activity) {
        return  new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(v.getContext(),
                        MainActivity.class);
               v.getContext().startActivity(intent);
                NewTripActivity.this.finish();
            }
        };
    }

}
