/*
 * One row of a live timing board, with every value, numbers included, held as a string. Rows are
 * sortable through compareTo, whose order is picked by the static method field shared by all
 * instances, so the mode must be set before a list is sorted and left unchanged until the sort
 * ends. For each mode compareTo walks a chain of keys, going to the next key only on a tie. The
 * helpers num and sec turn text into numbers and map empty or unparsable values to sentinels that
 * put those rows at the end.
 */
package jp.cyvonex.racenow.entity;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;

public class LiveEntity implements Serializable, Comparable<LiveEntity> {

	/**
	 * Fields are package-private strings with no defaults, so an unset field is null; num and sec
	 * treat null the same as empty or non-numeric text.
	 */
	String mode;
	String carno;
	String driver;
	String besttime;
	String gap;
	String diff;
	String sec1;
	String sec2;
	String sec3;
	String sec4;
	String laptime;
	String speed;
	String laps;
	String totaltime;
	String pit;
	String passing;
	String team;
	String status;
	String posFlag;
	String lastTimeColor;
	String bestTimeColor;
	String sec1TimeColor;
	String sec2TimeColor;
	String sec3TimeColor;
	String sec4TimeColor;
	String speedColor;
	String bestLaps;
	String sec1BestTime;
	String sec1BestLaps;
	String sec2BestTime;
	String sec2BestLaps;
	String sec3BestTime;
	String sec3BestLaps;
	String sec4BestTime;
	String sec4BestLaps;
	String speedBest;
	String speedBestLaps;
	String sortkey;
	String tire;
	String startpos;
	
	/**
	 * Leads SORT_TIME, SORT_RACE and SORT_REAL, compared as an integer in descending order: flag 1
	 * comes before 0, and a missing flag, read as Integer.MIN_VALUE, comes after both.
	 */
	String runflag;
	String raceClass;
	String pos;
	String passingSector;
	String passingTotal;

	/**
	 * Static and mutable, so one setting governs compareTo for every instance at once; two lists
	 * can't be sorted in different modes at the same time.
	 */
	public static SortMethod method = SortMethod.SORT_TIME;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getBesttime() {
		return besttime;
	}

	public void setBesttime(String besttime) {
		this.besttime = besttime;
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

	public String getSec1() {
		return sec1;
	}

	public void setSec1(String sec1) {
		this.sec1 = sec1;
	}

	public String getSec2() {
		return sec2;
	}

	public void setSec2(String sec2) {
		this.sec2 = sec2;
	}

	public String getSec3() {
		return sec3;
	}

	public void setSec3(String sec3) {
		this.sec3 = sec3;
	}

	public String getSec4() {
		return sec4;
	}

	public void setSec4(String sec4) {
		this.sec4 = sec4;
	}

	public String getLaptime() {
		return laptime;
	}

	public void setLaptime(String laptime) {
		this.laptime = laptime;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getLaps() {
		return laps;
	}

	public void setLaps(String laps) {
		this.laps = laps;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getPit() {
		return pit;
	}

	public void setPit(String pit) {
		this.pit = pit;
	}

	public String getPassing() {
		return passing;
	}

	public void setPassing(String passing) {
		this.passing = passing;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPosFlag() {
		return posFlag;
	}

	public void setPosFlag(String posFlag) {
		this.posFlag = posFlag;
	}

	public String getLastTimeColor() {
		return lastTimeColor;
	}

	public void setLastTimeColor(String lastTimeColor) {
		this.lastTimeColor = lastTimeColor;
	}

	public String getBestTimeColor() {
		return bestTimeColor;
	}

	public void setBestTimeColor(String bestTimeColor) {
		this.bestTimeColor = bestTimeColor;
	}

	public String getSec1TimeColor() {
		return sec1TimeColor;
	}

	public void setSec1TimeColor(String sec1TimeColor) {
		this.sec1TimeColor = sec1TimeColor;
	}

	public String getSec2TimeColor() {
		return sec2TimeColor;
	}

	public void setSec2TimeColor(String sec2TimeColor) {
		this.sec2TimeColor = sec2TimeColor;
	}

	public String getSec3TimeColor() {
		return sec3TimeColor;
	}

	public void setSec3TimeColor(String sec3TimeColor) {
		this.sec3TimeColor = sec3TimeColor;
	}

	public String getSec4TimeColor() {
		return sec4TimeColor;
	}

	public void setSec4TimeColor(String sec4TimeColor) {
		this.sec4TimeColor = sec4TimeColor;
	}

	public String getSpeedColor() {
		return speedColor;
	}

	public void setSpeedColor(String speedColor) {
		this.speedColor = speedColor;
	}

	public String getBestLaps() {
		return bestLaps;
	}

	public void setBestLaps(String bestLaps) {
		this.bestLaps = bestLaps;
	}

	public String getSec1BestTime() {
		return sec1BestTime;
	}

	public void setSec1BestTime(String sec1BestTime) {
		this.sec1BestTime = sec1BestTime;
	}

	public String getSec1BestLaps() {
		return sec1BestLaps;
	}

	public void setSec1BestLaps(String sec1BestLaps) {
		this.sec1BestLaps = sec1BestLaps;
	}

	public String getSec2BestTime() {
		return sec2BestTime;
	}

	public void setSec2BestTime(String sec2BestTime) {
		this.sec2BestTime = sec2BestTime;
	}

	public String getSec2BestLaps() {
		return sec2BestLaps;
	}

	public void setSec2BestLaps(String sec2BestLaps) {
		this.sec2BestLaps = sec2BestLaps;
	}

	public String getSec3BestTime() {
		return sec3BestTime;
	}

	public void setSec3BestTime(String sec3BestTime) {
		this.sec3BestTime = sec3BestTime;
	}

	public String getSec3BestLaps() {
		return sec3BestLaps;
	}

	public void setSec3BestLaps(String sec3BestLaps) {
		this.sec3BestLaps = sec3BestLaps;
	}

	public String getSec4BestTime() {
		return sec4BestTime;
	}

	public void setSec4BestTime(String sec4BestTime) {
		this.sec4BestTime = sec4BestTime;
	}

	public String getSec4BestLaps() {
		return sec4BestLaps;
	}

	public void setSec4BestLaps(String sec4BestLaps) {
		this.sec4BestLaps = sec4BestLaps;
	}

	public String getSpeedBest() {
		return speedBest;
	}

	public void setSpeedBest(String speedBest) {
		this.speedBest = speedBest;
	}

	public String getSpeedBestLaps() {
		return speedBestLaps;
	}

	public void setSpeedBestLaps(String speedBestLaps) {
		this.speedBestLaps = speedBestLaps;
	}
	
	public String getTire() {
		return tire;
	}

	public void setTire(String tire) {
		this.tire = tire;
	}

	public String getStartpos() {
		return startpos;
	}

	public void setStartpos(String startpos) {
		this.startpos = startpos;
	}

	public String getRunflag() {
		return runflag;
	}

	public void setRunflag(String runflag) {
		this.runflag = runflag;
	}

	public String getRaceClass() {
		return raceClass;
	}

	public void setRaceClass(String raceClass) {
		this.raceClass = raceClass;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getPassingSector() {
		return passingSector;
	}

	public void setPassingSector(String passingSector) {
		this.passingSector = passingSector;
	}

	public String getPassingTotal() {
		return passingTotal;
	}

	public void setPassingTotal(String passingTotal) {
		this.passingTotal = passingTotal;
	}

	public String getSortKey() {
		return sortkey;
	}

	public void setSortKey(String sortkey) {
		this.sortkey = sortkey;
	}

	/**
	 * A field that is empty or not a number, on either row, sorts after every row where it is set
	 * (num and sec), so the order is the same whichever row is compared with which.
	 */
	public int compareTo(LiveEntity liveEntity) {
		
		// comp stays 0 when method matches no branch.
		int comp = 0;
		
		try {
			if(method == SortMethod.SORT_TIME){
				comp = 0;
				// The compare result is negated rather than the value, so the Integer.MIN_VALUE
				// fallback never overflows and a missing flag still sorts last.
				comp = -Integer.compare(num(runflag, Integer.MIN_VALUE), num(liveEntity.runflag, Integer.MIN_VALUE));
				if(comp == 0){
					comp = 0;
					// A best time of "0.000" means no lap yet: such rows come after every row with a
					// time, and among themselves fall through to start position. Times compare as
					// numbers, e.g. "89.512" sorts before "90.1".
					comp = Double.compare(sec(besttime), sec(liveEntity.besttime));
					if(comp == 0){
						comp = 0;
						// Last tie break, start position ascending: with equal flags and no lap
						// time on either row, start position 3 sorts before 7.
						comp = Integer.compare(num(startpos, Integer.MAX_VALUE), num(liveEntity.startpos, Integer.MAX_VALUE));
					}
				}
				
			}else if(method == SortMethod.SORT_RACE){
				comp = 0;
				comp = -Integer.compare(num(runflag, Integer.MIN_VALUE), num(liveEntity.runflag, Integer.MIN_VALUE));
				if(comp == 0){
					comp = 0;
					// More laps first: for laps "25" and "24" the negated compare gives -1, so the
					// row on 25 laps leads.
					comp = -Integer.compare(num(laps, Integer.MIN_VALUE), num(liveEntity.laps, Integer.MIN_VALUE));
					if(comp == 0){
						comp = 0;
						// Equal laps split by total time ascending through sec, so 1520.3 beats
						// 1521.0, and a total of 0 or empty text becomes Double.MAX_VALUE and
						// sorts last.
						comp = Double.compare(sec(totaltime), sec(liveEntity.totaltime));
						if(comp == 0){
							comp = 0;
							comp = Integer.compare(num(startpos, Integer.MAX_VALUE), num(liveEntity.startpos, Integer.MAX_VALUE));
						}
					}
				}

			}else if(method == SortMethod.SORT_REAL){
				comp = 0;
				comp = -Integer.compare(num(runflag, Integer.MIN_VALUE), num(liveEntity.runflag, Integer.MIN_VALUE));
				if(comp == 0){
					comp = 0;
					// Laps are compared only when both rows have text; if either is null or empty
					// the step is skipped, comp stays 0 and the order falls to passingSector.
					if(liveEntity.laps != null && liveEntity.laps.length() != 0 && laps != null && laps.length() != 0){
						comp = -Integer.valueOf(laps).compareTo(Integer.valueOf(liveEntity.laps));					
					}
					if(comp == 0){
						comp = 0;
						if(liveEntity.passingSector != null && liveEntity.passingSector.length() != 0 && passingSector != null && passingSector.length() != 0){
							// Higher passingSector first among rows with equal laps, so 3 leads 2.
							comp = -Integer.valueOf(passingSector).compareTo(Integer.valueOf(liveEntity.passingSector));					
						}
						if(comp == 0){
							comp = 0;
							if(liveEntity.passingTotal != null && liveEntity.passingTotal.length() != 0 && passingTotal != null && passingTotal.length() != 0){
								// Lowest passing total first; BigDecimal.compareTo ignores scale,
								// so "100.50" and "100.5" give 0.
								comp = (BigDecimal.valueOf(Double.parseDouble(passingTotal))).compareTo(BigDecimal.valueOf(Double.parseDouble(liveEntity.passingTotal)));					
							}
						}
					}
				}
				
				// Prints both passing totals and the result to standard output on every SORT_REAL
				// comparison, and a sort makes many of them.
				System.out.println("PASSING -> [" + liveEntity.passingTotal + ":" + passingTotal + ":" + comp + "]" );
				
			}else if(method == SortMethod.SORT_CARNO){
				// Car numbers compare as integers, so "9" sorts before "10"; an empty car number or
				// one with letters sorts last.
				comp = 0;
				comp = Integer.compare(num(carno, Integer.MAX_VALUE), num(liveEntity.carno, Integer.MAX_VALUE));
			}else if(method == SortMethod.SORT_KEY){	
				comp = 0;
				comp = Integer.compare(num(sortkey, Integer.MAX_VALUE), num(liveEntity.sortkey, Integer.MAX_VALUE));
			}
		}catch(Exception ex){
			System.out.println(ex.getStackTrace());
			// Logged under the tag ContentValues with the exception attached. Every step that can
			// throw runs only after comp is reset to 0, so a failed comparison ranks the two rows
			// as equal.
			Log.e("ContentValues", ex.getMessage(), ex);
		}
		
		return comp;
	}

	/**
	 * The whole number in value, or none when it is empty or not a number.
	 */
	private static int num(String value, int none) {
		// Integer.parseInt throws for null, empty, decimal or out-of-range text, and each of these
		// maps to none: num("12", x) is 12, while num("12.5", x) and num("", x) are x.
		try {
			return Integer.parseInt(value);
		}catch(Exception ex){
			return none;
		}
	}

	/**
	 * The time in value, or the largest time when it is empty, not a number or zero (no time yet).
	 */
	private static double sec(String value) {
		try {
			double time = Double.parseDouble(value);
			// Zero means no time, so "0.000" becomes Double.MAX_VALUE and sorts after every real
			// time under Double.compare, while "89.512" stays 89.512.
			return time == 0 ? Double.MAX_VALUE : time;
		}catch(Exception ex){
			return Double.MAX_VALUE;
		}
	}

	/**
	 * Selects the key chain compareTo uses; SORT_CARNO and SORT_KEY compare a single integer key
	 * and skip the run flag.
	 */
	public enum SortMethod {
		SORT_TIME, SORT_RACE, SORT_CARNO, SORT_REAL, SORT_KEY
	}
}
