package jp.cyvonex.racenow.entity;

/**
 * One race of the season with its dates and circuit; the id is an int and the rest text,
 * including the active flag ("1" for an active race).
 */
public class RaceEntity {

	/**
	 * The home screen passes this id as the "raceid" argument of ResultListFragment.
	 */
	int raceId;
	String raceName;
	String fromDate;
	String toDate;
	String circuitId;
	String circuitName;
	String active;

	public RaceEntity(
		) {
	}

	public int getRaceId() {
		return raceId;
	}
	public void setRaceId(int raceId) {
		this.raceId = raceId;
	}
	public String getRaceName() {
		return raceName;
	}
	public void setRaceName(String raceName) {
		this.raceName = raceName;
	}
	public String getFromDate() {
		return fromDate;
	}
	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}
	public String getToDate() {
		return toDate;
	}
	public void setToDate(String toDate) {
		this.toDate = toDate;
	}
	public String getCircuitId() {
		return circuitId;
	}
	public void setCircuitId(String circuitId) {
		this.circuitId = circuitId;
	}
	public String getCircuitName() {
		return circuitName;
	}
	public void setCircuitName(String circuitName) {
		this.circuitName = circuitName;
	}
	/**
	 * The flag has no getter, so only code in this package can read it back.
	 */
	public void setActive(String active) {
		this.active = active;
	}
}
