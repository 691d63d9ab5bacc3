/*
 * Renders one row per planned route: a strip of step icons joined by arrow images, plus a single
 * text line with departure time, arrival time, distance and duration. getView reuses a recycled
 * row through the ListItemView holder kept in the view tag, empties the step container and
 * rebuilds it. For each step it calls addStepIcon and then adds an arrow after every step except
 * the last.
 */
package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bo.transit.R;
import com.bo.transit.json.RouteJson;
import com.bo.transit.json.StepJson;

import java.util.List;

@SuppressWarnings("rawtypes")
public class JsonRoutesListAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		/**
		 * Container whose children are created in code on every getView call rather than inflated
		 * from the layout.
		 */
		public LinearLayout routeLayout;
		public TextView timeView;
	}
	
	public JsonRoutesListAdapter(Context context, final List list, final int resource) {
		super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 
		
		ListItemView  listItemView = null;
		 // On first inflation the child views are looked up once and cached in the holder stored
		 // as the view's tag. A recycled row takes the holder back from the tag, so both branches
		 // leave listItemView filled in.
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.routeLayout = (LinearLayout) convertView.findViewById(R.id.stepsLayout);
			 listItemView.timeView = (TextView) convertView.findViewById(R.id.stopTimes);

			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 
		 // remove all the views
		 listItemView.routeLayout.removeAllViews();
		 
		 // get the items list
		 RouteJson routes = (RouteJson) listItems.get(position);
		 List<StepJson> steps = routes.getSteps();
		 
		 // The step container was emptied just above, because a recycled row still holds the
		 // previous route's icons. n is read once, and an arrow goes only between steps: for 3
		 // steps there are icons at i = 0, 1, 2 and arrows after 0 and 1, so 2 arrows. An empty
		 // step list adds no children.
		 for (int i=0, n=steps.size(); i<n; i++) {
			 StepJson step = steps.get(i);
			 
			 // add step icon
			 addStepIcon(step, listItemView, convertView);
			 
			 // add arrow if not last
			 if (i < n - 1) {
				ImageView imageView = new ImageView(convertView.getContext()); 
				imageView.setBackgroundResource(R.drawable.arrow);
				listItemView.routeLayout.addView(imageView);
			}
		 }
		 
		 // depart time, arrive time, distance, duration
		 String times = routes.getDepartTime()+" "+routes.getArriveTime() + "  " + routes.getDistance()+"  "+routes.getDuration();
		 
		 // One space separates the departure and arrival times, and two spaces come before the
		 // distance and before the duration.
		 listItemView.timeView.setText(times);
		 
		 return convertView;
	 }

	/**
	 * Appends the views for one step to the row's container. A step whose travel mode is
	 * "walking", in any letter case, gets the walker icon followed by its distance text. Any other
	 * step gets a ferry or transit icon and then an optional name and departure time.
	 */
	private void addStepIcon(StepJson step,
			ListItemView listItemView, View convertView) {

		if (step.getTravelMode().equalsIgnoreCase("walking")) {
			/*
			 * WALKING ICON
			 */
			ImageView imageView = new ImageView(convertView.getContext());
			imageView.setBackgroundResource(R.drawable.walker);
			listItemView.routeLayout.addView(imageView);	
			// Distance
			TextView textView = new TextView(convertView.getContext());
			textView.setText(step.getDistance());
			listItemView.routeLayout.addView(textView);
		} else {
			// Any non-walking step is read through getTransitJson(), so it must carry that object.
			// A type of "FERRY" in any case selects the ferry icon; every other type shares the
			// transit icon.
			if (step.getTransitJson().getType().equalsIgnoreCase(
					"FERRY")) {
				/*
				 * FERRY ICON
				 */
				ImageView imageView = new ImageView(convertView.getContext());
				imageView.setBackgroundResource(R.drawable.ferry);
				listItemView.routeLayout.addView(imageView);
			} else {
				/*
				 * TRAIN or BUS ICON
				 */
				ImageView imageView = new ImageView(convertView.getContext());
				imageView.setBackgroundResource(R.drawable.transit);
				listItemView.routeLayout.addView(imageView);
			}

			String transitName = step.getTransitJson().getTransitName();
			// The name and departure time are added only when the transit name is non-null and
			// non-empty; otherwise the icon stands alone.
			if (transitName != null && !transitName.isEmpty()) {
				TextView textView = new TextView(convertView.getContext());
				textView.setText(transitName);
				listItemView.routeLayout.addView(textView);
				// add depart time
				TextView timeTextView = new TextView(convertView.getContext());
				// The leading space keeps the departure time from running into the name label
				// before it.
				timeTextView.setText(" " + step.getTransitJson().getFromTime());
				listItemView.routeLayout.addView(timeTextView);
			}
		}

	}


}
