/*
 * Carries the state of one session as a flat set of Strings with getters and setters: mode and
 * flag, the fastest lap with its four sector splits, the best holder of each of four sectors, a
 * speed entry, lap count, weather, condition, session name and two telop texts. Nothing is parsed,
 * validated or derived here; each value is stored and returned exactly as set, and every field is
 * null until its setter is called.
 */
package jp.cyvonex.racenow.entity;

public class SessionEntity {
	/**
	 * Fields are package-private, so code in jp.cyvonex.racenow.entity can set them without going
	 * through the setters.
	 */
	String mode;
	String flag;
	/**
	 * The fastest group stores car number, driver and time as text; fastestSec1 to fastestSec4
	 * hold that lap's four sector values, separate from the per-sector best entries declared below
	 * it.
	 */
	String fastestNo;
	String fastestDriver;
	String fastestTime;
	String fastestSec1;
	String fastestSec2;
	String fastestSec3;
	String fastestSec4;
	/**
	 * Each of the four sectors repeats the same No, Driver, Time triple, so adding a field to one
	 * sector means adding it to the other three, with accessors, to keep them parallel.
	 */
	String sec1No;
	String sec1Driver;
	String sec1Time;
	String sec2No;
	String sec2Driver;
	String sec2Time;
	String sec3No;
	String sec3Driver;
	String sec3Time;
	String sec4No;
	String sec4Driver;
	String sec4Time;
	/**
	 * speedKm is a String like the rest, so its unit and number format have to be handled by
	 * whoever writes or reads it.
	 */
	String speedNo;
	String speedDriver;
	String speedKm;
	/**
	 * laps is a String here, unlike the int laps in ResultEntity, so copying between the two needs
	 * an explicit conversion.
	 */
	String laps;
	String weather;
	String condition;
	String sessionName;
	String telop;
	String telop2;
	
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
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
	public String getFastestSec1() {
		return fastestSec1;
	}
	public void setFastestSec1(String fastestSec1) {
		this.fastestSec1 = fastestSec1;
	}
	public String getFastestSec2() {
		return fastestSec2;
	}
	public void setFastestSec2(String fastestSec2) {
		this.fastestSec2 = fastestSec2;
	}
	public String getFastestSec3() {
		return fastestSec3;
	}
	public void setFastestSec3(String fastestSec3) {
		this.fastestSec3 = fastestSec3;
	}
	public String getFastestSec4() {
		return fastestSec4;
	}
	public void setFastestSec4(String fastestSec4) {
		this.fastestSec4 = fastestSec4;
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
	public String getSpeedNo() {
		return speedNo;
	}
	public void setSpeedNo(String speedNo) {
		this.speedNo = speedNo;
	}
	public String getSpeedDriver() {
		return speedDriver;
	}
	public void setSpeedDriver(String speedDriver) {
		this.speedDriver = speedDriver;
	}
	public String getSpeedKm() {
		return speedKm;
	}
	public void setSpeedKm(String speedKm) {
		this.speedKm = speedKm;
	}
	public String getLaps() {
		return laps;
	}
	public void setLaps(String laps) {
		this.laps = laps;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getSessionName() {
		return sessionName;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
	public String getTelop() {
		return telop;
	}
	public void setTelop(String telop) {
		this.telop = telop;
	}
	public String getTelop2() {
		return telop2;
	}
	public void setTelop2(String telop2) {
		this.telop2 = telop2;
	}
}
