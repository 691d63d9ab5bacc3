package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.bo.transit.R;
import com.bo.transit.bean.Routes;

import java.util.List;

/**
 * Adapter of the list view of the routes list
 * 
 */
@SuppressWarnings("rawtypes")
public class RoutesListAdapter extends AbstractListAdapter implements Scrollable {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public TextView routeNameView;
		public TextView routeDescView;
	}
	
	public RoutesListAdapter(Context context, final List list, final int resource) {
		 super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 
		
		 ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.routeNameView = (TextView) convertView.findViewById(R.id.routes_listitem_route_name);
			 listItemView.routeDescView = (TextView) convertView.findViewById(R.id.routes_listitem_route_desc);
			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 Routes routes = (Routes) listItems.get(position);
		 
		 // Short and long names are joined by a space, e.g. "10" and "Main St" give "10 Main St ".
		 listItemView.routeNameView.setText(routes.getRoute_short_name() + " " + routes.getRoute_long_name()+" ");
		 listItemView.routeDescView.setText(routes.getRoute_desc());
		 
		 return convertView;
	}

	/**
	 * Label for the quick-scroll indicator. groupposition is ignored because this list is flat.
	 */
	@Override
	public String getIndicatorForPosition(int childposition, int groupposition) {
		Routes route = (Routes) listItems.get(childposition);
		// The long name must not be null here. An empty long name falls back to the short name.
		return route.getRoute_long_name().length() == 0 ? route.getRoute_short_name() : route.getRoute_long_name();
	}

	@Override
	public int getScrollPosition(int childposition, int groupposition) {
		// Indicator positions map one-to-one to list positions.
		return childposition;
	}	
}
