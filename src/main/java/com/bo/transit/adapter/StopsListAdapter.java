package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.bo.transit.R;
import com.bo.transit.bean.Stops;

import java.util.List;

/**
 * Adapter of the list view of the stops list
 * 
 */
@SuppressWarnings("rawtypes")
public class StopsListAdapter extends AbstractListAdapter implements Scrollable {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public TextView stopNameView;
		public TextView stopDescView;
	}
	
	public StopsListAdapter(Context context, final List list, final int resource) {
		 super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.stopNameView   = (TextView) convertView.findViewById(R.id.stops_listitem_stop_name);
			 listItemView.stopDescView = (TextView) convertView.findViewById(R.id.stops_listitem_stop_desc);
	
			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 Stops stop = (Stops) listItems.get(position);
		 
		 listItemView.stopNameView.setText(stop.getStop_name());
		 // The description is set only when it is non-blank after trimming. A null or
		 // whitespace-only description counts as missing and shows none.
		 if (stop.getStop_desc() != null && stop.getStop_desc().trim().length() > 0) {
			 listItemView.stopDescView.setText(stop.getStop_desc());
		 } else {
			 listItemView.stopDescView.setText("");
		 }
		 
		 return convertView;
	 }

	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		Stops stop = (Stops) listItems.get(childposition);
		// The indicator is the stop name's first character, upper-cased: "elm st" gives "E". The
		// stop name must be non-null and non-empty.
		return ("" + stop.getStop_name().charAt(0)).toUpperCase();
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		// Indicator positions map one-to-one to list positions.
		return childposition;
	}	
}
