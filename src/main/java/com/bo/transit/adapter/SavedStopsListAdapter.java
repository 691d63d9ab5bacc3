package com.bo.transit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bo.transit.AppContext;
import com.bo.transit.MainActivity;
import com.bo.transit.R;
import com.bo.transit.bean.Stops;

import java.util.List;

/**
 * Adapter of the list view of the saved stops list
 * 
 */
@SuppressWarnings("rawtypes")
public class SavedStopsListAdapter extends AbstractListAdapter {

	/**
	 * Used to save the current view
	 * 
	 */
	static class ListItemView { // local class , save the component object
		public CheckBox selectedCheckBox;
		public TextView stop_name;
	}
	
	public SavedStopsListAdapter(Context context, final List list, final int resource) {
		 super(context, list, resource);
	}

	public View getView(final int position, View convertView, 
			final ViewGroup parent) { 

		ListItemView  listItemView = null;
		 if (convertView == null) {
			 convertView = listContainer.inflate(itemViewResource, null);
			 listItemView = new ListItemView();
			 
			 // get the object components of the view and save them in the listItemView
			 listItemView.stop_name   = (TextView) convertView.findViewById(R.id.stop_name);
			 listItemView.selectedCheckBox = (CheckBox) convertView.findViewById(R.id.checkboxStop);
			 // save the listItemView in the view
			 convertView.setTag(listItemView);
		 } else {
			 listItemView = (ListItemView) convertView.getTag();
		 }
		 // The listener is replaced on every bind because a recycled row may now show a different
		 // position. It captures this position.
		 listItemView.selectedCheckBox.setOnClickListener(getOnClickListener(position));
		 
		 // Both casts require the row to live in MainActivity and the application to be
		 // AppContext; otherwise they throw ClassCastException.
		 MainActivity act = (MainActivity) convertView.getContext();
		 AppContext mContext = (AppContext) act.getApplicationContext();

		 // get the items list
		 final Stops stop = (Stops) listItems.get(position);
		 
		 listItemView.stop_name.setText(stop.getStop_name());
		 listItemView.selectedCheckBox.setChecked(stop.isSelected());
		 
		 return convertView;
	}
	
	/**
	 * Writes the checkbox's checked state into the Stops at the captured position. v is cast to
	 * CheckBox, so attach this listener only to a CheckBox.
	 */
	public View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				
				Stops stop = (Stops) listItems.get(position);
				stop.setSelected(cb.isChecked());
				
			}
		};
	}



}
