/*
 * Mutable driver record built through setters alone; no getters are declared, so the
 * package-private fields can be read only by code in this package. The ids read 0 and the text
 * values null until they are set.
 */
package jp.cyvonex.racenow.entity;

/**
 * One driver profile; driver and team ids are ints, every other value (car number, height,
 * weight, ranking text) is kept as a string.
 */
public class DriverEntity {

	int driverid;
	int teamid;
	/**
	 * Car number kept as text, like carno in StandingsEntity and carno1/carno2 in TeamEntity.
	 */
	String carno;
	String drivername;
	String birthday;
	String origin;
	String height;
	String weight;
	String bloodtype;
	String twitter;
	String facebook;
	String url;
	String ranking;

	public DriverEntity(
		) {
	}

	public void setDriverid(int driverid) {
		this.driverid = driverid;
	}
	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}
	public void setCarno(String carno) {
		this.carno = carno;
	}
	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
}
