/*
 * Plain value holder for one stop: its id, name, coordinates and distance in metres, all as the
 * strings that the live-data feed or the favourites table give.
 */
package de.norrera.abfahrtsmonitor;

public class Stop {
	String id;
	String name;
	String lat;
	String lon;
	String dist;
	
	public Stop(String id, String name, String lat, String lon, String dist) {
		this.id = id;
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.dist = dist;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getDist() {
		return dist;
	}
}
