package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bo.transit.R;
import com.bo.transit.bean.Routes;
import com.bo.transit.bean.Stops;

import java.io.Serializable;
import java.util.List;

/**
 * Adapter of the list view of the route confirmation list
 * 
 */
@SuppressWarnings("rawtypes")
public class ConfirmRouteListAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public TextView stopFrom;
		public TextView stopTo;
		public TextView route;
	}
	
	public ConfirmRouteListAdapter(Context context, final List list, final int resource) {
		super(context, list, resource);
	}

	/**
	 * Binds one confirmation row. A recycled convertView already carries its ListItemView tag, so
	 * the TextViews are looked up only when a row is first inflated.
	 */
	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 
		
		 ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 // get the object components of the view and save them in the listItemView
			 listItemView.stopFrom = (TextView) convertView.findViewById(R.id.textViewConfirmStopFrom);
			 listItemView.stopTo = (TextView) convertView.findViewById(R.id.textViewConfirmStopTo);
			 listItemView.route = (TextView) convertView.findViewById(R.id.route_plan_details);
			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }		 
		 // get the items list
		 ConfirmRouteItem confirmRouteItem = (ConfirmRouteItem) listItems.get(position);
		 listItemView.stopFrom.setText(confirmRouteItem.stopFrom.getStop_name());
		 listItemView.stopTo.setText(confirmRouteItem.stopTo.getStop_name());
				 
		 // prefer the long route name, fall back to the short one
		 if (confirmRouteItem.route != null) {
			 // An empty long name counts as missing, so a route with long name "" shows its short
			 // name instead.
			 listItemView.route.setText(confirmRouteItem.route.getRoute_long_name() != null && confirmRouteItem.route.getRoute_long_name().length() != 0 ? confirmRouteItem.route.getRoute_long_name() : confirmRouteItem.route.getRoute_short_name());
		 } else {
			 listItemView.route.setText("");
		 }

		 return convertView;
	 }

	/**
	 * Row data for the confirmation list. It is Serializable so it can be passed through Java
	 * serialization; the Stops and Routes it holds take part in that as well.
	 */
	public static class ConfirmRouteItem implements Serializable {
		/**
		 * Changing this value makes items serialized under the old value fail to deserialize.
		 */
		private static final long serialVersionUID = -2493592334089876689L;
		public Stops stopFrom;
		public Stops stopTo;
		public Routes route;
		public String routeType;
	}		
}
