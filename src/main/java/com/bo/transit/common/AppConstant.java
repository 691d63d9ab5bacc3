/*
 * Holds string constants shared across the app; the values mix snake_case names such as stop_id
 * with camelCase ones such as stopFromId.
 */
package com.bo.transit.common;

public class AppConstant {
	public static final String STOP = "stop";
	public static final String ROUTE = "route";
	public static final String ROUTE_TYPE = "route_type";
	public static final String CONFIRM_ROUTE = "confirmRoute";
	public static final String STOP_ID = "stop_id";
	public static final String TRIP_ID = "trip_id";
	public static final String STOP_FROM_ID = "stopFromId";
	public static final String STOP_TO_ID = "stopToId";

}
