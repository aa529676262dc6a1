/*
 * Plain value holder for one departure: the constructor sets all seven fields at once, and each
 * field has a matching getter and setter. The fields are package-private, so code in the same
 * package can also read or change them directly without the accessors.
 */
package de.norrera.abfahrtsmonitor;

public class Departure {
	String linie;
	String ziel;
	String fahrtrichtung;
	String zeit;
	boolean niederflur;
	boolean echtzeit;
	String wagen;
	
	public Departure(String linie, String ziel, String fahrtrichtung, String zeit, boolean niederflur, boolean echtzeit, String wagen) {
		this.linie = linie;
		this.ziel = ziel;
		this.fahrtrichtung = fahrtrichtung;
		this.zeit = zeit;
		this.niederflur = niederflur;
		this.echtzeit = echtzeit;
		this.wagen = wagen;
	}

	public String getLinie() {
		return linie;
	}

	public void setLinie(String linie) {
		this.linie = linie;
	}

	public String getZiel() {
		return ziel;
	}

	public void setZiel(String ziel) {
		this.ziel = ziel;
	}

	public String getFahrtrichtung() {
		return fahrtrichtung;
	}

	public void setFahrtrichtung(String fahrtrichtung) {
		this.fahrtrichtung = fahrtrichtung;
	}

	public String getZeit() {
		return zeit;
	}

	public void setZeit(String zeit) {
		this.zeit = zeit;
	}

	public boolean isNiederflur() {
		return niederflur;
	}

	public void setNiederflur(boolean niederflur) {
		this.niederflur = niederflur;
	}

	public boolean isEchtzeit() {
		return echtzeit;
	}

	public void setEchtzeit(boolean echtzeit) {
		this.echtzeit = echtzeit;
	}

	public String getWagen() {
		return wagen;
	}

	public void setWagen(String wagen) {
		this.wagen = wagen;
	}
}
