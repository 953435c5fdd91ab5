/*
 * Mutable team record built through setters only; no getters are declared, so its package-private
 * fields are readable only within this package. carcount is kept as a number, while the two car
 * numbers are kept as text.
 */
package jp.cyvonex.racenow.entity;

/**
 * One team profile; id and car count are ints, the rest (staff, links, ranking text, car
 * numbers) strings.
 */
public class TeamEntity {

	int teamid;
	String teamname;
	/**
	 * carcount is independent of carno1 and carno2: the record has only two car-number slots,
	 * whatever count is set.
	 */
	int carcount;
	String engine;
	String director;
	String engineer1;
	String engineer2;
	/**
	 * Ranking is kept as text, as it is in DriverEntity.
	 */
	String ranking;
	String twitter;
	String facebook;
	String url;
	String carno1;
	String carno2;

	public TeamEntity(
		) {
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}
	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}
	public void setCarcount(int carcount) {
		this.carcount = carcount;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setEngineer1(String engineer1) {
		this.engineer1 = engineer1;
	}
	public void setEngineer2(String engineer2) {
		this.engineer2 = engineer2;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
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
	public void setCarno1(String carno1) {
		this.carno1 = carno1;
	}
	public void setCarno2(String carno2) {
		this.carno2 = carno2;
	}
}
