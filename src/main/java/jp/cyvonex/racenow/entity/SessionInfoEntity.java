/*
 * Describes a session of a race, keyed by the int raceId and sessionId pair that ResultEntity also
 * carries, with its name, type, from and to times, the fastest lap, the best of each of four
 * sectors, and a loadFlag. Unlike SessionEntity, each fastest and sector entry also records a Lap
 * field, and there is no mode, flag, speed, weather or telop data. All values are plain fields
 * behind getters and setters with no checks.
 */
package jp.cyvonex.racenow.entity;

public class SessionInfoEntity {
	/**
	 * raceId and sessionId are primitive ints, so an unset instance reads 0 for both rather than
	 * null; code matching sessions to ResultEntity rows by this pair cannot tell an unset id from
	 * a real 0.
	 */
	int raceId;
	int sessionId;
	String sessionName;
	String sessionType;
	/**
	 * fromTime and toTime are Strings, so no ordering between them is enforced and any date or
	 * time handling belongs to the caller.
	 */
	String fromTime;
	String toTime;
	String fastestNo;
	String fastestDriver;
	String fastestTime;
	String fastestLap;
	/**
	 * Sectors 1 to 4 each hold the same No, Driver, Time, Lap quartet; keep the four groups and
	 * their accessors in step when changing one.
	 */
	String sec1No;
	String sec1Driver;
	String sec1Time;
	String sec1Lap;
	String sec2No;
	String sec2Driver;
	String sec2Time;
	String sec2Lap;
	String sec3No;
	String sec3Driver;
	String sec3Time;
	String sec3Lap;
	String sec4No;
	String sec4Driver;
	String sec4Time;
	String sec4Lap;
	/**
	 * loadFlag is a free String with no fixed set of values enforced here; it stays null until
	 * setLoadFlag is called.
	 */
	String loadFlag;
	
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
	public String getSessionName() {
		return sessionName;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
	public String getSessionType() {
		return sessionType;
	}
	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}
	public String getFromTime() {
		return fromTime;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public String getToTime() {
		return toTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public String getFastestNo() {
		return fastestNo;
	}
	public void setFastestNo(String fastestNo) {
		this.fastestNo = fastestNo;
	}
	public String getFastestDriver() {
		return fastestDriver;
	}
	public void setFastestDriver(String fastestDriver) {
		this.fastestDriver = fastestDriver;
	}
	public String getFastestTime() {
		return fastestTime;
	}
	public void setFastestTime(String fastestTime) {
		this.fastestTime = fastestTime;
	}
	public String getFastestLap() {
		return fastestLap;
	}
	public void setFastestLap(String fastestLap) {
		this.fastestLap = fastestLap;
	}
	public String getSec1No() {
		return sec1No;
	}
	public void setSec1No(String sec1No) {
		this.sec1No = sec1No;
	}
	public String getSec1Driver() {
		return sec1Driver;
	}
	public void setSec1Driver(String sec1Driver) {
		this.sec1Driver = sec1Driver;
	}
	public String getSec1Time() {
		return sec1Time;
	}
	public void setSec1Time(String sec1Time) {
		this.sec1Time = sec1Time;
	}
	public String getSec1Lap() {
		return sec1Lap;
	}
	public void setSec1Lap(String sec1Lap) {
		this.sec1Lap = sec1Lap;
	}
	public String getSec2No() {
		return sec2No;
	}
	public void setSec2No(String sec2No) {
		this.sec2No = sec2No;
	}
	public String getSec2Driver() {
		return sec2Driver;
	}
	public void setSec2Driver(String sec2Driver) {
		this.sec2Driver = sec2Driver;
	}
	public String getSec2Time() {
		return sec2Time;
	}
	public void setSec2Time(String sec2Time) {
		this.sec2Time = sec2Time;
	}
	public String getSec2Lap() {
		return sec2Lap;
	}
	public void setSec2Lap(String sec2Lap) {
		this.sec2Lap = sec2Lap;
	}
	public String getSec3No() {
		return sec3No;
	}
	public void setSec3No(String sec3No) {
		this.sec3No = sec3No;
	}
	public String getSec3Driver() {
		return sec3Driver;
	}
	public void setSec3Driver(String sec3Driver) {
		this.sec3Driver = sec3Driver;
	}
	public String getSec3Time() {
		return sec3Time;
	}
	public void setSec3Time(String sec3Time) {
		this.sec3Time = sec3Time;
	}
	public String getSec3Lap() {
		return sec3Lap;
	}
	public void setSec3Lap(String sec3Lap) {
		this.sec3Lap = sec3Lap;
	}
	public String getSec4No() {
		return sec4No;
	}
	public void setSec4No(String sec4No) {
		this.sec4No = sec4No;
	}
	public String getSec4Driver() {
		return sec4Driver;
	}
	public void setSec4Driver(String sec4Driver) {
		this.sec4Driver = sec4Driver;
	}
	public String getSec4Time() {
		return sec4Time;
	}
	public void setSec4Time(String sec4Time) {
		this.sec4Time = sec4Time;
	}
	public String getSec4Lap() {
		return sec4Lap;
	}
	public void setSec4Lap(String sec4Lap) {
		this.sec4Lap = sec4Lap;
	}
	public String getLoadFlag() {
		return loadFlag;
	}
	public void setLoadFlag(String loadFlag) {
		this.loadFlag = loadFlag;
	}
}
