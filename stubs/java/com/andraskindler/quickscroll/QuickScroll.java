// Stand-in for the QuickScroll library, which no registry here serves: a bar beside a list.
// Touching or dragging it moves the list to the adapter's scroll position for that height and
// shows the adapter's indicator text until the finger lifts.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class QuickScroll extends TextView {

	private ListView listView;
	private Scrollable scrollable;

	public QuickScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0x33000000);
		setTextColor(Color.WHITE);
	}

	/** The type and style numbers pick the look of the original; this bar has one look. */
	public void init(int type, ListView listView, Scrollable scrollable, int style) {
		this.listView = listView;
		this.scrollable = scrollable;
	}

	/** Keeps the bar at least this many finger widths (24dp) wide. */
	public void setFixedSize(int size) {
		setMinWidth((int) (size * 24 * getResources().getDisplayMetrics().density));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = listView == null ? 0 : listView.getCount();
		if (count == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setText("");
			return true;
		}
		int position = (int) (event.getY() * count / Math.max(1, getHeight()));
		position = Math.max(0, Math.min(count - 1, position));
		listView.setSelection(scrollable.getScrollPosition(position, 0));
		setText(scrollable.getIndicatorForPosition(position, 0));
		return true;
	}
}
