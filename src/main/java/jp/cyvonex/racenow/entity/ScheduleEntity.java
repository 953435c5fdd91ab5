package jp.cyvonex.racenow.entity;

/**
 * One timetable entry of a race weekend; race and schedule ids are ints, date, times,
 * description and class stay as text.
 */
public class ScheduleEntity {

	/**
	 * Only setters exist. The fields are package-private, so only code in this package reads them.
	 */
	int raceId;
	int scheduleId;
	String scheduleDate;
	String fromTime;
	String toTime;
	String descr;
	String classType;

	public ScheduleEntity(
		) {
	}

	public void setRaceId(int raceId) {
		this.raceId = raceId;
	}
	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}
	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
}
