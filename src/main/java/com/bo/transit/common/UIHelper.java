/*
 * Holds int codes in four groups: list view actions, data states, data types and request codes.
 */
package com.bo.transit.common;

public class UIHelper {

	/**
	 * Codes restart at 0x01 in each group, so a value means something only alongside its group;
	 * LISTVIEW_DATA_MORE and LISTVIEW_ACTION_INIT are both 1.
	 */
	public final static int LISTVIEW_ACTION_INIT = 0x01;
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	public final static int LISTVIEW_DATATYPE_TRIPS = 0X01;
	public final static int LISTVIEW_DATATYPE_ROUTES = 0X02;
	public final static int LISTVIEW_DATATYPE_STOPS = 0X03;
	public final static int LISTVIEW_DATATYPE_TWEET = 0X04;
	public final static int LISTVIEW_DATATYPE_ACTIVE = 0X05;
	public final static int LISTVIEW_DATATYPE_MESSAGE = 0X06;
	public final static int LISTVIEW_DATATYPE_COMMENT = 0X07;

	public static final int REQUEST_CODE_FOR_RESULT = 0x01;
	public static final int REQUEST_CODE_FOR_REPLY = 0x02;
}
