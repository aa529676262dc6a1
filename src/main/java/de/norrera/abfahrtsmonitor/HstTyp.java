package de.norrera.abfahrtsmonitor;

/**
 * Holds a stop id with two flags, nf and mf, which the stop list adapters match by id to show a
 * rolli icon.
 */
public class HstTyp {
	String id;
	boolean nf, mf;
	
	public HstTyp(String id, boolean nf, boolean mf) {
		this.id = id;
		this.nf = nf;
		this.mf = mf;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isNf() {
		return nf;
	}

	public void setNf(boolean nf) {
		this.nf = nf;
	}

	public boolean isMf() {
		return mf;
	}

	public void setMf(boolean mf) {
		this.mf = mf;
	}
	
	
}
