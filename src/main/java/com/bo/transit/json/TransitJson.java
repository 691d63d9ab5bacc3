/*
 * The transit part of a step, kept as strings. It holds the line's short and long names, the
 * vehicle type, and the boarding and alighting stops with their times.
 */
package com.bo.transit.json;

/**
 * The ride of a transit step: line names, vehicle type and both stops with their times.
 */
public class TransitJson {
	private String transitName;
	private String longName;
	/**
	 * The vehicle type as text. DirectionTest expects "FERRY" for a ferry ride.
	 */
	private String type;
	/**
	 * A stop name, not a GTFS id. DirectionTest reads "Hill Top" here when the start was geocoded.
	 */
	private String fromStop;
	private String fromTime;
	private String toStop;
	private String toTime;

	public String getTransitName() {
		return transitName;
	}

	public void setTransitName(String transitName) {
		this.transitName = transitName;
	}

	public String getLongName() {
		return longName;
	}

	public void setLongName(String longName) {
		this.longName = longName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFromStop() {
		return fromStop;
	}

	public void setFromStop(String fromStop) {
		this.fromStop = fromStop;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToStop() {
		return toStop;
	}

	public void setToStop(String toStop) {
		this.toStop = toStop;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
}
