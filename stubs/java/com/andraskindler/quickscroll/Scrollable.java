// Stand-in for the QuickScroll library's adapter interface, which no registry here serves.
package com.andraskindler.quickscroll;

public interface Scrollable {

	String getIndicatorForPosition(int childposition, int groupposition);

	int getScrollPosition(int childposition, int groupposition);
}
