/*
 * Defines the MAPS_RECEIVE permission name as a string constant.
 */
package de.norrera.abfahrtsmonitor;

public final class Manifest {
    public final static class permission {
        public static final String MAPS_RECEIVE = "de.norrera.located.permission.MAPS_RECEIVE";
    }
}
