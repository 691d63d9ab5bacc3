/*
 * Maps one row of the saved_trips table through ORMLite annotations, where each annotated field is
 * a column and _id is generated by the database on insert. Plain getters and setters carry the
 * values. equals and hashCode treat two trips as the same when route_id, stop_from and stop_to
 * match, so collections and lookups ignore the row id and display names. The isSelected flag lives
 * only in memory.
 */
package com.bo.transit.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "saved_trips")
public class SavedTrip {
    /**
     * Left at 0 on a new object; the database fills it on insert, and ORMLite uses it as the key
     * for update and delete.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String route_id;
    @DatabaseField
    private String route_name;
    @DatabaseField
    private String route_type;
    @DatabaseField
    private String stop_from;
    @DatabaseField
    private String stop_from_name;
    @DatabaseField
    private String stop_to;
    @DatabaseField
    private String stop_to_name;

    /**
     * Not annotated, so it is never stored, and every object loaded from the table starts
     * unselected.
     */
    private boolean isSelected = false;

    public String getStop_from_name() {
        return stop_from_name;
    }

    public void setStop_from_name(String stop_from_name) {
        this.stop_from_name = stop_from_name;
    }

    public String getStop_to_name() {
        return stop_to_name;
    }

    public void setStop_to_name(String stop_to_name) {
        this.stop_to_name = stop_to_name;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getStop_from() {
        return stop_from;
    }

    public void setStop_from(String stop_from) {
        this.stop_from = stop_from;
    }

    public String getStop_to() {
        return stop_to;
    }

    public void setStop_to(String stop_to) {
        this.stop_to = stop_to;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Hashes only the three fields that equals compares, so equal trips get equal hashes; a null
     * field adds 0, so three nulls give 31*31*31 = 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((route_id == null) ? 0 : route_id.hashCode());
        result = prime * result + ((stop_from == null) ? 0 : stop_from.hashCode());
        result = prime * result + ((stop_to == null) ? 0 : stop_to.hashCode());
        return result;
    }

    /**
     * Two trips with different _id, names or route_type still compare equal when route_id,
     * stop_from and stop_to match, and a null field equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SavedTrip other = (SavedTrip) obj;
        if (route_id == null) {
            if (other.route_id != null)
                return false;
        } else if (!route_id.equals(other.route_id))
            return false;
        if (stop_from == null) {
            if (other.stop_from != null)
                return false;
        } else if (!stop_from.equals(other.stop_from))
            return false;
        if (stop_to == null) {
            if (other.stop_to != null)
                return false;
        } else if (!stop_to.equals(other.stop_to))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "SavedTrip [stop_from=" + stop_from + ", stop_to=" + stop_to + ", route_id=" + route_id + "]";
    }


}
