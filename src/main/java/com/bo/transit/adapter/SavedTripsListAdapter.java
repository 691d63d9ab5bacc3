package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bo.transit.AppContext;
import com.bo.transit.MainActivity;
import com.bo.transit.R;
import com.bo.transit.bean.SavedTrip;

import java.util.List;

/**
 * Adapter of the list view of the past trips list
 * 
 */
@SuppressWarnings("rawtypes")
public class SavedTripsListAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public CheckBox selectedCheckBox;
		public TextView stop_from;
		public TextView stop_to;
	}
	
	public SavedTripsListAdapter(Context context, final List list, final int resource) {
		 super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 
			 // get the object components of the view and save them in the listItemView
			 listItemView.stop_from   = (TextView) convertView.findViewById(R.id.trips_listitem_stop_from);
			 listItemView.stop_to = (TextView) convertView.findViewById(R.id.trips_listitem_stop_to);
			 listItemView.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.checkboxTrip);
			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }
		 // The listener is replaced on every bind because a recycled row may now show a different
		 // trip. It captures this position.
		 listItemView.selectedCheckBox.setOnClickListener(getOnClickListener(position));
		 
		 // Both casts require the row to live in MainActivity and the application to be
		 // AppContext; otherwise they throw ClassCastException.
		 MainActivity act = (MainActivity) convertView.getContext();
		 AppContext mContext = (AppContext) act.getApplicationContext();

		 // get the items list
		 final SavedTrip st = (SavedTrip) listItems.get(position);
		 
		 listItemView.stop_from.setText(st.getStop_from_name());
		 listItemView.stop_to.setText(st.getStop_to_name());
		 listItemView.selectedCheckBox.setChecked(st.isSelected());
		 
		 return convertView;
	}
	
	/**
	 * Writes the checkbox's checked state into the SavedTrip at the captured position in
	 * listItems. v is cast to CheckBox, so attach this listener only to a CheckBox.
	 */
	public View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				
				SavedTrip savedTrip = (SavedTrip) listItems.get(position);
				savedTrip.setSelected(cb.isChecked());
				
			}
		};
	}
}
