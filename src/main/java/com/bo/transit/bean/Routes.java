/*
 * A route, serializable so that it can travel in an intent extra. It also carries the pair of
 * stops chosen on it.
 */
package com.bo.transit.bean;

import java.io.Serializable;

/**
 * A GTFS route. It travels between screens in intents; fromStop and toStop hold a chosen pair of
 * stops on it.
 */
public class Routes implements Serializable {
	private static final long serialVersionUID = 1L;

	private String route_id;
	private String route_short_name;
	private String route_long_name;
	private String route_desc;
	private String route_type;
	/**
	 * Both stop fields are Stops, which is Serializable too. Because of that, a route with its
	 * chosen pair serializes whole in an intent extra.
	 */
	private Stops fromStop;
	private Stops toStop;

	public String getRoute_id() {
		return route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public String getRoute_short_name() {
		return route_short_name;
	}

	public void setRoute_short_name(String route_short_name) {
		this.route_short_name = route_short_name;
	}

	public String getRoute_long_name() {
		return route_long_name;
	}

	public void setRoute_long_name(String route_long_name) {
		this.route_long_name = route_long_name;
	}

	public String getRoute_desc() {
		return route_desc;
	}

	public void setRoute_desc(String route_desc) {
		this.route_desc = route_desc;
	}

	public String getRoute_type() {
		return route_type;
	}

	public void setRoute_type(String route_type) {
		this.route_type = route_type;
	}

	public Stops getFromStop() {
		return fromStop;
	}

	public void setFromStop(Stops fromStop) {
		this.fromStop = fromStop;
	}

	public Stops getToStop() {
		return toStop;
	}

	public void setToStop(Stops toStop) {
		this.toStop = toStop;
	}
}
