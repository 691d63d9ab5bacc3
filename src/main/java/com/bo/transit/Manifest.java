/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.bo.transit;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.bo.transit.brisbane.lte.permission.MAPS_RECEIVE";
    }
}
