package com.bo.transit.bean;

/**
 * One entry of the real-time server's reply: a trip's delay (seconds) and expected departure
 * (epoch seconds) at a stop, or its vehicle's position.
 */
public class RealtimeInfo {
	private String tripId;
	private String delay;
	private String departureTime;
	private String lat;
	private String lon;

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
