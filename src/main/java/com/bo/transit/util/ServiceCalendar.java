package com.bo.transit.util;

/**
 * Formats GTFS service times for display.
 */
public class ServiceCalendar {

	/**
	 * Shows a GTFS "H:MM:SS" or "HH:MM:SS" time as GTFSUtil.getTimeString does ("14:30:00" gives
	 * "2:30 pm", "25:10:00" gives "1:10 am") when amPm is true, else as "HH:MM".
	 */
	public static String formattedTime(String time, boolean amPm) {
		String[] parts = time.trim().split(":");
		String hourMinute = String.format("%02d%s", Integer.parseInt(parts[0]), parts[1]);
		return amPm ? GTFSUtil.getTimeString(hourMinute) : hourMinute.substring(0, 2) + ":" + parts[1];
	}
}
