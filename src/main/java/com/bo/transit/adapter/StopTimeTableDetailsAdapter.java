package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.transit.R;
import com.bo.transit.util.ServiceCalendar;

import java.util.List;

@SuppressWarnings("rawtypes")
public class StopTimeTableDetailsAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public TextView stopName;
		public TextView stopTime;
	}
	
	public StopTimeTableDetailsAdapter(Context context, final List list, final int resource) {
		super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		 ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.stopName = (TextView) convertView.findViewById(R.id.timetableDetailsStopName);
			 listItemView.stopTime = (TextView) convertView.findViewById(R.id.timetableDetailsStopTime);


			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 StopTimeTableDetailsItem stopTimeTableItem = (StopTimeTableDetailsItem) listItems.get(position);
		 
		 // display stop name and arrive time
		 listItemView.stopName.setText(stopTimeTableItem.stopName);
		 // arrive_time is passed as stored to ServiceCalendar.formattedTime.
		 listItemView.stopTime.setText(ServiceCalendar.formattedTime(stopTimeTableItem.arrive_time, true));
		 
		 return convertView;
	 }
	
	/**
	 * One stop in a trip's detail list, ordered by stop_sequence.
	 */
	static public class StopTimeTableDetailsItem implements Comparable<StopTimeTableDetailsItem> {
		public String stopId;
		public String stopName;
		public String stop_sequence;
		public String stop_lon;
		public String stop_lat;
		public String arrive_time;
		
		@Override
		public int compareTo(StopTimeTableDetailsItem another) {
			// stop_sequence must be a numeric string on both items. It is parsed on each
			// comparison, so "3" sorts before "10", unlike string order.
			return Integer.parseInt(stop_sequence) - Integer.parseInt(another.stop_sequence);
		}
	}
}
