/*
 * Per-car record for a race session, keyed by race id, session id and car number held as ints,
 * with laps as an int and total time as a double. The lap time, sector times, tire, speed and pit
 * values stay strings. Unlike LiveEntity it is not Serializable and keeps the car number as an
 * int.
 */
package jp.cyvonex.racenow.entity;

public class PersonalEntity{

	int raceid;
	int sessionid;
	int carno;
	/**
	 * Defaults to 0.0, and each int field defaults to 0, so an unset record reads as race 0,
	 * session 0, car 0 rather than null; the string fields stay null until set.
	 */
	double totaltime;
	int laps;
	String laptime;
	String sec1time;
	String sec2time;
	String sec3time;
	String sec4time;
	String tire;
	String speed;
	String pit;

	public PersonalEntity(
		) {
	}

	public int getRaceid() {
		return raceid;
	}

	public void setRaceid(int raceid) {
		this.raceid = raceid;
	}

	public int getSessionid() {
		return sessionid;
	}

	public void setSessionid(int sessionid) {
		this.sessionid = sessionid;
	}

	public int getCarno() {
		return carno;
	}

	public void setCarno(int carno) {
		this.carno = carno;
	}

	public double getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(double totaltime) {
		this.totaltime = totaltime;
	}

	public int getLaps() {
		return laps;
	}

	public void setLaps(int laps) {
		this.laps = laps;
	}

	public String getLaptime() {
		return laptime;
	}

	public void setLaptime(String laptime) {
		this.laptime = laptime;
	}

	public String getSec1time() {
		return sec1time;
	}

	public void setSec1time(String sec1time) {
		this.sec1time = sec1time;
	}

	public String getSec2time() {
		return sec2time;
	}

	public void setSec2time(String sec2time) {
		this.sec2time = sec2time;
	}

	public String getSec3time() {
		return sec3time;
	}

	public void setSec3time(String sec3time) {
		this.sec3time = sec3time;
	}

	public String getSec4time() {
		return sec4time;
	}

	public void setSec4time(String sec4time) {
		this.sec4time = sec4time;
	}

	public String getTire() {
		return tire;
	}

	public void setTire(String tire) {
		this.tire = tire;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getPit() {
		return pit;
	}

	public void setPit(String pit) {
		this.pit = pit;
	}
	
}
