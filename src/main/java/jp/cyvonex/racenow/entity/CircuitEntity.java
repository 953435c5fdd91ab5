/*
 * Plain data holder for one circuit, filled through its setters and read back through its getters.
 * The home screen reads its coordinates, radius and links. The lap dialogs get it back from their
 * arguments through getSerializable("circuit").
 */
package jp.cyvonex.racenow.entity;

import java.io.Serializable;

/**
 * One row of the circuit table. Every column, numbers, coordinates and ports included, is kept
 * as a string and stays null until its setter runs; serializable so it can travel in a Bundle.
 */
public class CircuitEntity implements Serializable {

	/**
	 * Key of the circuit row; the home tests pick tiles by it, such as "motegi" or "suzuka".
	 */
	String circuitid;
	String circuitname;
	String circuitlength;
	String corner;
	String sector;
	String speed;
	String address;
	String tel;
	/**
	 * twitter, facebook and url are the addresses that the circuit list opens in a WebFragment.
	 */
	String twitter;
	String facebook;
	String url;
	String ip;
	String port1;
	String port2;
	/**
	 * Latitude in degrees as text; isNear in HomeFragment parses lat and lon with
	 * Double.parseDouble, so a non-numeric value throws NumberFormatException there.
	 */
	String lat;
	String lon;
	String radio;
	/**
	 * Radius in meters that isNear compares, inclusively, with the distance to the last known fix;
	 * "0" skips the check. Example: with "3000", a fix about 110 m away gives true and one about
	 * 400 km away gives false.
	 */
	String distance;

	public CircuitEntity(
		) {
	}

	public String getCircuitid() {
		return circuitid;
	}
	public void setCircuitid(String circuitid) {
		this.circuitid = circuitid;
	}
	public String getCircuitname() {
		return circuitname;
	}
	public void setCircuitname(String circuitname) {
		this.circuitname = circuitname;
	}
	public String getCircuitlength() {
		return circuitlength;
	}
	public void setCircuitlength(String circuitlength) {
		this.circuitlength = circuitlength;
	}
	public String getCorner() {
		return corner;
	}
	public void setCorner(String corner) {
		this.corner = corner;
	}
	public String getSector() {
		return sector;
	}
	public void setSector(String sector) {
		this.sector = sector;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTwitter() {
		return twitter;
	}
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	public String getFacebook() {
		return facebook;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort1() {
		return port1;
	}
	public void setPort1(String port1) {
		this.port1 = port1;
	}
	public String getPort2() {
		return port2;
	}
	public void setPort2(String port2) {
		this.port2 = port2;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getRadio() {
		return radio;
	}
	public void setRadio(String radio) {
		this.radio = radio;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
