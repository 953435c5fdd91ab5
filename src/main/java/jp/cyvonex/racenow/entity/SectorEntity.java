/*
 * Stores one point record for a circuit as strings: a circuit id, seq and ptype, plus x, y, p1x,
 * p1y, p2x and p2y, all set and read through setters and getters with no numeric conversion.
 */
package jp.cyvonex.racenow.entity;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java object serialization; every field is a
 * String, which is itself serializable.
 */
public class SectorEntity implements Serializable{
	String circuitId;
	String seq;
	String ptype;
	String x;
	String y;
	String p1x;
	String p1y;
	String p2x;
	String p2y;
	
	public String getCircuitId() {
		return circuitId;
	}
	public void setCircuitId(String circuitId) {
		this.circuitId = circuitId;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	public String getP1x() {
		return p1x;
	}
	public void setP1x(String p1x) {
		this.p1x = p1x;
	}
	public String getP1y() {
		return p1y;
	}
	public void setP1y(String p1y) {
		this.p1y = p1y;
	}
	public String getP2x() {
		return p2x;
	}
	public void setP2x(String p2x) {
		this.p2x = p2x;
	}
	public String getP2y() {
		return p2y;
	}
	public void setP2y(String p2y) {
		this.p2y = p2y;
	}
}
