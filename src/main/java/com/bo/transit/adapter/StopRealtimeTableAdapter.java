/*
 * Renders real-time arrivals at a stop, reusing StopTimeTableAdapter.StopTimeTableItem as the row
 * data. Each row shows the headsign prefixed with "To", the arrival time, a coloured delay status
 * and the route name. Views are cached in a ListItemView holder kept in the row's tag so recycled
 * rows skip the lookups.
 */
package com.bo.transit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.transit.R;

import java.util.List;

@SuppressWarnings("rawtypes")
public class StopRealtimeTableAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		/**
		 * Only four of the item's fields are shown here; the from and to stop fields of
		 * StopTimeTableItem are ignored.
		 */
		public TextView tripHeadSignView;
		public TextView arriveTime;
		public TextView delay;
		public TextView routeName;
	}
	
	public StopRealtimeTableAdapter(Context context, final List list, final int resource) {
		super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		 ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.tripHeadSignView = (TextView) convertView.findViewById(R.id.realtime_tripHeadSignTextView);
			 listItemView.arriveTime = (TextView) convertView.findViewById(R.id.realtime_arriveTime);
			 listItemView.delay = (TextView) convertView.findViewById(R.id.realtime_delay);
			 listItemView.routeName = (TextView) convertView.findViewById(R.id.realtime_stopTimeRouteName);

			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 StopTimeTableAdapter.StopTimeTableItem stopTimeTableItem = (StopTimeTableAdapter.StopTimeTableItem) listItems.get(position);
		 
		 // display headsign and arrive time
		 listItemView.tripHeadSignView.setText("To " + stopTimeTableItem.tripHeadsign);
		 listItemView.arriveTime.setText(stopTimeTableItem.arriveTime);
		 
		 // delay is given in seconds
		 String delay = stopTimeTableItem.delay;
		 
		 // The delay string holds seconds. It is divided by 60 with integer division, which
		 // truncates toward zero: "-90" gives -1 and shows "1 m early" in blue, "59" gives 0 and
		 // shows "On time" in green, and "150" gives 2 and shows "2 m late" in red. A non-numeric
		 // string throws NumberFormatException. A null or empty string shows "Scheduled".
		 if (delay != null && delay.length() > 0) {
			 long delaym = Long.parseLong(delay) / 60L;
			 if (delaym < 0) {
				 listItemView.delay.setText(Math.abs(delaym)+" m early");
				 listItemView.delay.setTextColor(Color.BLUE);
			 } else if (delaym == 0) {
				 listItemView.delay.setText("On time");
				 listItemView.delay.setTextColor(Color.GREEN);
			 } else {
				 listItemView.delay.setText(Math.abs(delaym)+" m late");
				 listItemView.delay.setTextColor(Color.RED);
			 }
		 } else {
			 listItemView.delay.setText("Scheduled");
			 listItemView.delay.setTextColor(Color.GREEN);
		 }		 
		 
		 // route name
		 listItemView.routeName.setText(stopTimeTableItem.stopRouteName);
		 return convertView;
	 }
}
