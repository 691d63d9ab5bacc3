/*
 * One route of a directions reply. It holds the first leg's depart and arrive times, distance and
 * duration as strings, and its steps in order. The steps list is filled through addStepJson as the
 * reply is parsed.
 */
package com.bo.transit.json;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of a directions reply: its first leg's times, distance and duration, and its steps.
 */
public class RouteJson {
	private String departTime;
	private String arriveTime;
	private String distance;
	private String duration;
	/**
	 * Created empty with the object, so getSteps never returns null. It returns this live list,
	 * not a copy.
	 */
	private List<StepJson> steps = new ArrayList<StepJson>();

	public String getDepartTime() {
		return departTime;
	}

	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<StepJson> getSteps() {
		return steps;
	}

	/**
	 * Steps keep the order in which they are added, and that order is the order of travel.
	 */
	public void addStepJson(StepJson stepJson) {
		steps.add(stepJson);
	}
}
