/*
 * A stop that is both passed whole in intents and stored by ORMLite. Only the @DatabaseField
 * fields map to saved_stops columns. Direction, inbound flag, sequence and selection live only in
 * memory and in the serialized copy.
 */
package com.bo.transit.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A GTFS stop. It travels between screens in intents, and saved stops are rows of the saved_stops
 * table of the favorites database.
 */
@DatabaseTable(tableName = "saved_stops")
public class Stops implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite fills _id when a row is created. No accessor reads it through this class.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String stop_id;
	@DatabaseField
	private String stop_name;
	@DatabaseField
	private String stop_desc;
	@DatabaseField
	private String stop_lat;
	@DatabaseField
	private String stop_lon;

	/**
	 * Set only on stops read with a direction and sequence; none of these is stored.
	 */
	private String directionId;
	private boolean inbound;
	/**
	 * A plain int, so it is 0 until setStopSequence is called. An unsequenced stop can't be told
	 * from one with sequence 0.
	 */
	private int stopSequence;
	/**
	 * A display flag for lists; it starts false for each new stop and is never stored in the
	 * table.
	 */
	private boolean selected = false;

	public String getStop_id() {
		return stop_id;
	}

	public void setStop_id(String stop_id) {
		this.stop_id = stop_id;
	}

	public String getStop_name() {
		return stop_name;
	}

	public void setStop_name(String stop_name) {
		this.stop_name = stop_name;
	}

	public String getStop_desc() {
		return stop_desc;
	}

	public void setStop_desc(String stop_desc) {
		this.stop_desc = stop_desc;
	}

	public String getStop_lat() {
		return stop_lat;
	}

	public void setStop_lat(String stop_lat) {
		this.stop_lat = stop_lat;
	}

	public String getStop_lon() {
		return stop_lon;
	}

	public void setStop_lon(String stop_lon) {
		this.stop_lon = stop_lon;
	}

	public String getDirectionId() {
		return directionId;
	}

	public void setDirectionId(String directionId) {
		this.directionId = directionId;
	}

	public boolean isInbound() {
		return inbound;
	}

	public void setInbound(boolean inbound) {
		this.inbound = inbound;
	}

	public int getStopSequence() {
		return stopSequence;
	}

	public void setStopSequence(int stopSequence) {
		this.stopSequence = stopSequence;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
