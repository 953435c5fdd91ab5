/*
 * Holds one result row as a mutable bean: a race id and session id pair, a position, a car number,
 * a lap count and a set of text columns, each reached through a plain getter and setter with no
 * checks or conversions.
 */
package jp.cyvonex.racenow.entity;

public class ResultEntity {
	/**
	 * Fields have no access modifier, so classes in the same package can read and write them
	 * directly without the setters; the int fields start at 0 and the String fields at null until
	 * set.
	 */
	int raceId;
	int sessionId;
	int pos;
	int carNo;
	String driver;
	String team;
	int laps;
	/**
	 * The timing columns from here down are kept as String, so any parsing or comparison of them
	 * has to happen in the caller.
	 */
	String gap;
	String diff;
	String bestTime;
	String bestLap;
	String totalTime;
	String ave;
	String pit;
	
	public int getRaceId() {
		return raceId;
	}
	public void setRaceId(int raceId) {
		this.raceId = raceId;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public int getCarNo() {
		return carNo;
	}
	public void setCarNo(int carNo) {
		this.carNo = carNo;
	}
	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getTeam() {
		return team;
	}
	public void setTeam(String team) {
		this.team = team;
	}
	public int getLaps() {
		return laps;
	}
	public void setLaps(int laps) {
		this.laps = laps;
	}
	public String getGap() {
		return gap;
	}
	public void setGap(String gap) {
		this.gap = gap;
	}
	public String getDiff() {
		return diff;
	}
	public void setDiff(String diff) {
		this.diff = diff;
	}
	public String getBestTime() {
		return bestTime;
	}
	public void setBestTime(String bestTime) {
		this.bestTime = bestTime;
	}
	public String getBestLap() {
		return bestLap;
	}
	public void setBestLap(String bestLap) {
		this.bestLap = bestLap;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getAve() {
		return ave;
	}
	public void setAve(String ave) {
		this.ave = ave;
	}
	public String getPit() {
		return pit;
	}
	public void setPit(String pit) {
		this.pit = pit;
	}
}
