/*
 * Serializable holder for session records: the overall best lap and the best of each of four
 * sectors, each with its time, the lap it came on, a car number and a driver, plus the top speed
 * with the same three details. Every field is a plain get and set pair with no checks, so any
 * value passed in, even a worse one, overwrites the stored record. The only logic is in the
 * starting values, which make a fresh instance stand for no record yet.
 */
package jp.cyvonex.racenow.entity;

import java.io.Serializable;

public class BestEntity implements Serializable {

	/**
	 * Starts at 99999999 rather than 0, so a caller that keeps the smaller of this and a new time
	 * takes the first real time it sees.
	 */
	private double bestTime = 99999999;
	/**
	 * Lap counts start at 0 and the number and driver strings start empty, so the getters return
	 * "" rather than null before any record is stored.
	 */
	private int bestLaps;
	private String bestNo  = "";
	private String bestDriver = "";
	/**
	 * Sectors 1 to 4 repeat the overall group field for field, each with its own 99999999 start,
	 * so each sector's record is kept apart from the lap record and from the other sectors.
	 */
	private double sec1BestTime = 99999999;
	private int sec1BestLaps;
	private String sec1BestNo  = "";
	private String sec1BestDriver = "";
	private double sec2BestTime = 99999999;
	private int sec2BestLaps;
	private String sec2BestNo  = "";
	private String sec2BestDriver = "";
	private double sec3BestTime = 99999999;
	private int sec3BestLaps;
	private String sec3BestNo  = "";
	private String sec3BestDriver = "";
	private double sec4BestTime = 99999999;
	private int sec4BestLaps;
	private String sec4BestNo  = "";
	private String sec4BestDriver = "";
	/**
	 * Speed starts at 0, the opposite end from the times, so a caller that keeps the larger of
	 * this and a new speed takes the first one it sees.
	 */
	private double speedBest = 0;   
	private int speedBestLaps;
	private String speedBestNo  = "";
	private String speedBestDriver = "";
	
	public BestEntity() {
	}

	public double getBestTime() {
		return bestTime;
	}

	public void setBestTime(double bestTime) {
		this.bestTime = bestTime;
	}

	public int getBestLaps() {
		return bestLaps;
	}

	public void setBestLaps(int bestLaps) {
		this.bestLaps = bestLaps;
	}

	public String getBestNo() {
		return bestNo;
	}

	public void setBestNo(String bestNo) {
		this.bestNo = bestNo;
	}

	public String getBestDriver() {
		return bestDriver;
	}

	public void setBestDriver(String bestDriver) {
		this.bestDriver = bestDriver;
	}

	public double getSec1BestTime() {
		return sec1BestTime;
	}

	public void setSec1BestTime(double sec1BestTime) {
		this.sec1BestTime = sec1BestTime;
	}

	public int getSec1BestLaps() {
		return sec1BestLaps;
	}

	public void setSec1BestLaps(int sec1BestLaps) {
		this.sec1BestLaps = sec1BestLaps;
	}

	public String getSec1BestNo() {
		return sec1BestNo;
	}

	public void setSec1BestNo(String sec1BestNo) {
		this.sec1BestNo = sec1BestNo;
	}

	public String getSec1BestDriver() {
		return sec1BestDriver;
	}

	public void setSec1BestDriver(String sec1BestDriver) {
		this.sec1BestDriver = sec1BestDriver;
	}

	public double getSec2BestTime() {
		return sec2BestTime;
	}

	public void setSec2BestTime(double sec2BestTime) {
		this.sec2BestTime = sec2BestTime;
	}

	public int getSec2BestLaps() {
		return sec2BestLaps;
	}

	public void setSec2BestLaps(int sec2BestLaps) {
		this.sec2BestLaps = sec2BestLaps;
	}

	public String getSec2BestNo() {
		return sec2BestNo;
	}

	public void setSec2BestNo(String sec2BestNo) {
		this.sec2BestNo = sec2BestNo;
	}

	public String getSec2BestDriver() {
		return sec2BestDriver;
	}

	public void setSec2BestDriver(String sec2BestDriver) {
		this.sec2BestDriver = sec2BestDriver;
	}

	public double getSec3BestTime() {
		return sec3BestTime;
	}

	public void setSec3BestTime(double sec3BestTime) {
		this.sec3BestTime = sec3BestTime;
	}

	public int getSec3BestLaps() {
		return sec3BestLaps;
	}

	public void setSec3BestLaps(int sec3BestLaps) {
		this.sec3BestLaps = sec3BestLaps;
	}

	public String getSec3BestNo() {
		return sec3BestNo;
	}

	public void setSec3BestNo(String sec3BestNo) {
		this.sec3BestNo = sec3BestNo;
	}

	public String getSec3BestDriver() {
		return sec3BestDriver;
	}

	public void setSec3BestDriver(String sec3BestDriver) {
		this.sec3BestDriver = sec3BestDriver;
	}

	public double getSec4BestTime() {
		return sec4BestTime;
	}

	public void setSec4BestTime(double sec4BestTime) {
		this.sec4BestTime = sec4BestTime;
	}

	public int getSec4BestLaps() {
		return sec4BestLaps;
	}

	public void setSec4BestLaps(int sec4BestLaps) {
		this.sec4BestLaps = sec4BestLaps;
	}

	public String getSec4BestNo() {
		return sec4BestNo;
	}

	public void setSec4BestNo(String sec4BestNo) {
		this.sec4BestNo = sec4BestNo;
	}

	public String getSec4BestDriver() {
		return sec4BestDriver;
	}

	public void setSec4BestDriver(String sec4BestDriver) {
		this.sec4BestDriver = sec4BestDriver;
	}

	public double getSpeedBest() {
		return speedBest;
	}

	public void setSpeedBest(double speedBest) {
		this.speedBest = speedBest;
	}

	public int getSpeedBestLaps() {
		return speedBestLaps;
	}

	public void setSpeedBestLaps(int speedBestLaps) {
		this.speedBestLaps = speedBestLaps;
	}

	public String getSpeedBestNo() {
		return speedBestNo;
	}

	public void setSpeedBestNo(String speedBestNo) {
		this.speedBestNo = speedBestNo;
	}

	public String getSpeedBestDriver() {
		return speedBestDriver;
	}

	public void setSpeedBestDriver(String speedBestDriver) {
		this.speedBestDriver = speedBestDriver;
	}
}
