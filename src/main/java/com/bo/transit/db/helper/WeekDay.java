/*
 * Maps each day to SQL text testing that the day's column equals 1, padded with spaces so it can
 * be joined into a query.
 */
package com.bo.transit.db.helper;

public enum WeekDay {
	Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday;
	/**
	 * A null day throws NullPointerException at the switch.
	 */
	public static String getDaySql(WeekDay day) {
		String result = "";
		switch (day) {
		case Monday:
			result = " monday = 1 ";
			break;
		case Tuesday:
			result = " tuesday = 1 ";
			break;
		case Wednesday:
			result = " wednesday = 1 ";
			break;
		case Thursday:
			result = " thursday = 1 ";
			break;
		case Friday:
			result = " friday =1 ";
			break;

		case Saturday:
			result = " saturday =1 ";
			break;
		case Sunday:
			result = " sunday =1 ";
			break;
		default:
			break;
		}
		return result;
	}
}
