package com.bo.transit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.transit.R;
import com.bo.transit.util.GTFSUtil;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class StopTimeTableAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public TextView tripHeadSignView;
		public TextView stopFrom1NameView;
		public TextView stopTo1NameView;
		public TextView stopFrom1Time;
		public TextView stopTo1Time;
		public TextView arriveTime;
		public TextView delay;
		public TextView routeName;
	}
	
	/**
	 * Renders scheduled stop-time rows and defines StopTimeTableItem, which
	 * StopRealtimeTableAdapter also uses as its row type. getView fills eight cached views from
	 * one item.
	 */
	public StopTimeTableAdapter(Context context, final List list, final int resource) {
		super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		 ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.tripHeadSignView = (TextView) convertView.findViewById(R.id.tripHeadSignTextView);
			 listItemView.stopFrom1NameView = (TextView) convertView.findViewById(R.id.stops_listitem_stop1_name);
			 listItemView.stopTo1NameView = (TextView) convertView.findViewById(R.id.stops_listitem_stop2_name);
			 listItemView.stopFrom1Time = (TextView) convertView.findViewById(R.id.stops_listitem_stop1_time);
			 listItemView.stopTo1Time = (TextView) convertView.findViewById(R.id.stops_listitem_stop2_time);
			 listItemView.arriveTime = (TextView) convertView.findViewById(R.id.arriveTime);
			 listItemView.delay = (TextView) convertView.findViewById(R.id.delay);
			 listItemView.routeName = (TextView) convertView.findViewById(R.id.stopTimeRouteName);

			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 StopTimeTableItem stopTimeTableItem = (StopTimeTableItem) listItems.get(position);
		 
		 // display headsign and arrive time
		 listItemView.tripHeadSignView.setText("To " + stopTimeTableItem.tripHeadsign);
		 listItemView.arriveTime.setText(stopTimeTableItem.arriveTime);
		 
		 // delay is given in seconds
		 String delay = stopTimeTableItem.delay;
		 
		 if (delay != null && delay.length() > 0) {
			 // Same conversion as the real-time adapter: seconds are truncated toward zero to
			 // whole minutes, so -30 through 59 seconds count as on time.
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
		 // stop from
		 listItemView.stopFrom1NameView.setText(stopTimeTableItem.stopFrom1Name);
		 // Both stop times are formatted through GTFSUtil.getTimeString. stopFrom1Time is also
		 // parsed as an int in compareTo, so it is kept as a numeric string.
		 listItemView.stopFrom1Time.setText(GTFSUtil.getTimeString(stopTimeTableItem.stopFrom1Time));
		 // stop to
		 listItemView.stopTo1Time.setText(GTFSUtil.getTimeString(stopTimeTableItem.stopTo1Time));
		 listItemView.stopTo1NameView.setText(stopTimeTableItem.stopTo1Name);
				 
		 return convertView;
	 }
	
	
	/**
	 * Row data for one trip passing from one stop to another. Sorting uses compareTo, and equality
	 * and hashing look only at the two stop names, the two stop times, the route name and tripId.
	 */
	static public class StopTimeTableItem implements Comparable<StopTimeTableItem> {
		public String tripId;
		/**
		 * Starts as an empty list, so callers can add trip ids without a null check. It takes no
		 * part in equals or hashCode.
		 */
		public List<String> tripIdList = new LinkedList<String>(); 
		public String stopFrom1Name;
		public String stopFrom1Time;
		public String stopTo1Name;
		public String stopTo1Time;
		public String tripHeadsign;
		public String stopRouteName;
		public String arriveTime;
		public String delay;
		/**
		 * Zero means no real-time arrival is known; compareTo uses this field only when both items
		 * have a value above zero.
		 */
		public long realArriveTime = 0;
		
		/**
		 * With real-time values on both sides, the longs are compared directly, for example 1000
		 * against 900 gives 1. Otherwise the parsed stopFrom1Time values are subtracted, for
		 * example "800" against "750" gives 50. A null or non-numeric time throws
		 * NumberFormatException.
		 */
		@Override
		public int compareTo(StopTimeTableItem another) {
			// use real-time arrival when both items have it, otherwise the scheduled time
			if (realArriveTime > 0 && another.realArriveTime > 0) {
				return (realArriveTime > another.realArriveTime ? 1 : (realArriveTime == another.realArriveTime ? 0 : -1)); 
			} else {
				return Integer.parseInt(stopFrom1Time) - Integer.parseInt(another.stopFrom1Time);	
			}
		}

		/**
		 * Hashes the same six fields that equals compares, with a null field counted as 0, so
		 * items that are equal always hash alike. Items that differ only in delay, arrival time,
		 * headsign or realArriveTime are equal and share a hash.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((stopFrom1Name == null) ? 0 : stopFrom1Name.hashCode());
			result = prime * result + ((stopFrom1Time == null) ? 0 : stopFrom1Time.hashCode());
			result = prime * result + ((stopRouteName == null) ? 0 : stopRouteName.hashCode());
			result = prime * result + ((stopTo1Name == null) ? 0 : stopTo1Name.hashCode());
			result = prime * result + ((stopTo1Time == null) ? 0 : stopTo1Time.hashCode());
			result = prime * result + ((tripId == null) ? 0 : tripId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			StopTimeTableItem other = (StopTimeTableItem) obj;
			if (stopFrom1Name == null) {
				if (other.stopFrom1Name != null)
					return false;
			} else if (!stopFrom1Name.equals(other.stopFrom1Name))
				return false;
			if (stopFrom1Time == null) {
				if (other.stopFrom1Time != null)
					return false;
			} else if (!stopFrom1Time.equals(other.stopFrom1Time))
				return false;
			if (stopRouteName == null) {
				if (other.stopRouteName != null)
					return false;
			} else if (!stopRouteName.equals(other.stopRouteName))
				return false;
			if (stopTo1Name == null) {
				if (other.stopTo1Name != null)
					return false;
			} else if (!stopTo1Name.equals(other.stopTo1Name))
				return false;
			if (stopTo1Time == null) {
				if (other.stopTo1Time != null)
					return false;
			} else if (!stopTo1Time.equals(other.stopTo1Time))
				return false;
			if (tripId == null) {
				if (other.tripId != null)
					return false;
			} else if (!tripId.equals(other.tripId))
				return false;
			return true;
		}
	}
}
