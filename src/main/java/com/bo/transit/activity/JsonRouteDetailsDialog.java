/*
 * Builds a dialog that lays out one route's steps as rows of text and icons. The constructor
 * inflates the layout and writes the depart, arrive and distance header. It then walks each
 * top-level step and its child steps, passing each one to addStep, which appends rows to
 * routeLayout in that order; an OK button dismisses the dialog.
 */
package com.bo.transit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bo.transit.R;
import com.bo.transit.json.RouteJson;
import com.bo.transit.json.StepJson;

import java.util.List;

public class JsonRouteDetailsDialog   extends AlertDialog {

    private RouteJson routeJson;

   public JsonRouteDetailsDialog(RouteJson routeJson,Context context){
        super(context);
        this.routeJson=routeJson;

        View view = View.inflate(context, R.layout.json_route_details, null);
        LinearLayout routeLayout =(LinearLayout) view.findViewById(R.id.routeLayout);
        TextView title =  (TextView)view.findViewById(R.id.routeNames);
        title.setText("Depart:"+ routeJson.getDepartTime()+"  Arrive:"+ routeJson.getArriveTime()+"  Distance:"+routeJson.getDistance());

        this.setTitle("Route Details");
        this.setView(view);

        // Empties the container so it holds only the rows added below.
        routeLayout.removeAllViews();

        List<StepJson> stepgroup = routeJson.getSteps();
        // i numbers only the top-level steps, starting at 1; child steps pass 0, which addStep
        // does not use for them.
        int i =1;
        for (StepJson tempStep : stepgroup) {
            addStep(tempStep, routeLayout,context,true,i);
            i++;
            List<StepJson> steps = tempStep.getStepJsonList();
            for(StepJson stepJson:steps){
                addStep(stepJson, routeLayout,context,false,0);
            }
        }

        this.setButton("OK", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }});

    }

    /**
     * A top-level step becomes one blue line prefixed with its number, such as 2. followed by its
     * instruction. A child step becomes a row with an icon, its instruction and its distance in
     * red; the icon is the walker only when the travel mode is walking and stays blank otherwise.
     * Either kind of step, if it has transit data, then gets a row with a ferry or general transit
     * icon, the transit name and the duration, followed by a row with the departure and arrival
     * stops and times.
     */
    private void addStep(StepJson step,LinearLayout routeLayout,Context context,boolean isRoot,int i) {
        TextView trainTextView = new TextView(context);
        if(isRoot){
            trainTextView.setTextColor(context.getResources().getColor(R.color.blue));
            trainTextView.setText(Html.fromHtml(String.valueOf(i)+"."+step.getHtmlInstruction()));
            routeLayout.addView(trainTextView);
        }
        if(!isRoot){
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView image = new ImageView(context);
            layout.addView(image);
            if(step.getTravelMode().equalsIgnoreCase("walking")) {
                image.setBackgroundResource(R.drawable.walker);
            }
            trainTextView.setText(Html.fromHtml(step.getHtmlInstruction()+" <b><font color=\"red\">"+step.getDistance()+"</font></b>"));
            layout.addView(trainTextView);
            routeLayout.addView(layout);
        }

        if(step.getTransitJson()!=null){

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView image = new ImageView(context);
            layout.addView(image);

            if(step.getTransitJson().getType().equalsIgnoreCase("ferry")){
                image.setBackgroundResource(R.drawable.ferry);

            }
            else {
                image.setBackgroundResource(R.drawable.transit);
            }
            TextView trainNumber = new TextView(context);
            trainNumber.setText(Html.fromHtml(step.getTransitJson().getTransitName()+" "+ step.getTransitJson().getLongName()+" <b><font color=\"red\">"+step.getDuration()+"</font></b>"));
            layout.addView(trainNumber);
            routeLayout.addView(layout);
            LinearLayout layout2 = new LinearLayout(context);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            TextView timeDetails = new TextView(context);
            timeDetails.setText(Html.fromHtml("Depart:"+step.getTransitJson().getFromStop()+" <b><font color=\"red\">"+step.getTransitJson().getFromTime()+"</font></b> Arrival:"+step.getTransitJson().getToStop()+" <b><font color=\"red\">"+step.getTransitJson().getToTime()+"</font></b>"));
            layout2.addView(timeDetails);
            routeLayout.addView(layout2);

        }

    }

}
