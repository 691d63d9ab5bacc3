package com.bo.transit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: rows come from listItems, and subclasses inflate itemViewResource
 * with listContainer in getView.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractListAdapter extends BaseAdapter {
	protected LayoutInflater listContainer;
	protected int itemViewResource;
	protected List listItems;

	public AbstractListAdapter(Context context, List list, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = list;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
