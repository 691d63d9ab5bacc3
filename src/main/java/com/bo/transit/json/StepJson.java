package com.bo.transit.json;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a directions route: a walk or a transit ride, with its own child steps.
 */
public class StepJson {
	private String distance;
	private String duration;
	private String htmlInstruction;
	private String travelMode;
	private List<StepJson> steps = new ArrayList<StepJson>();
	private TransitJson transitJson;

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

	public String getHtmlInstruction() {
		return htmlInstruction;
	}

	public void setHtmlInstruction(String htmlInstruction) {
		this.htmlInstruction = htmlInstruction;
	}

	public String getTravelMode() {
		return travelMode;
	}

	public void setTravelMode(String travelMode) {
		this.travelMode = travelMode;
	}

	public TransitJson getTransitJson() {
		return transitJson;
	}

	public void setTransitJson(TransitJson transitJson) {
		this.transitJson = transitJson;
	}

	/**
	 * The child steps, such as the walking directions of a walk; empty, never null.
	 */
	public List<StepJson> getStepJsonList() {
		return steps;
	}

	public void addStepJson(StepJson stepJson) {
		steps.add(stepJson);
	}
}
