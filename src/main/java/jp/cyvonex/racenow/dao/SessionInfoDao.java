/*
 * Loads session summaries from the SESSIONINFO table. Each row becomes a SessionInfoEntity holding
 * the session's identity and time span, the fastest lap holder, the best holder of each of four
 * sectors, and a load flag. The caller passes an open SQLiteDatabase to the constructor and a raw
 * SQL condition to find. find queries the 27 listed columns, copies them by position into new
 * entities and closes the cursor before returning the list.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.SessionInfoEntity;

public class SessionInfoDao {
    /** テーブル名 */
    private static final String TABLE_NAME = "SESSIONINFO";

    /** カラム：レースユニークID */
    private static final String RACEID = "raceid";

    /** カラム：セッションユニークID */
    private static final String SESSIONID = "sessionid";

    /** カラム：セッション名 */
    private static final String SESSIONNAME = "sessionname";

    /** カラム：セッション種別 */
    private static final String SESSIONTYPE = "sessiontype";

    /** カラム：開始時間 */
    private static final String FROMTIME = "fromtime";

    /** カラム：終了時間 */
    private static final String TOTIME = "totime";

    /** カラム：最速ドライバーのゼッケンno */
    private static final String FASTESTNO = "fastest_no";

    /** カラム：最速ドライバー名 */
    private static final String FASTESTDRIVER = "fastest_driver";

    /** カラム：最速タイム */
    private static final String FASTESTTIME = "fastest_time";

    /** カラム：最速Lap */
    private static final String FASTESTLAP = "fastest_lap";

    /** カラム：ベストセクター1 ゼッケンno */
    private static final String SEC1NO = "sec1_best_no";

    /** カラム：ベストセクター1 ドライバー名 */
    private static final String SEC1DRIVER = "sec1_best_driver";

    /** カラム：ベストセクター1 タイム */
    private static final String SEC1TIME = "sec1_best_time";

    /** カラム：ベストセクター1 Lap */
    private static final String SEC1LAP = "sec1_best_lap";

    /** カラム：ベストセクター2 ゼッケンno */
    private static final String SEC2NO = "sec2_best_no";

    /** カラム：ベストセクター2 ドライバー名 */
    private static final String SEC2DRIVER = "sec2_best_driver";

    /** カラム：ベストセクター2 タイム */
    private static final String SEC2TIME = "sec2_best_time";

    /** カラム：ベストセクター2 Lap */
    private static final String SEC2LAP = "sec2_best_lap";

    /** カラム：ベストセクター3 ゼッケンno */
    private static final String SEC3NO = "sec3_best_no";

    /** カラム：ベストセクター3 ドライバー名 */
    private static final String SEC3DRIVER = "sec3_best_driver";

    /** カラム：ベストセクター3 タイム */
    private static final String SEC3TIME = "sec3_best_time";

    /** カラム：ベストセクター3 Lap */
    private static final String SEC3LAP = "sec3_best_lap";

    /** カラム：ベストセクター4 ゼッケンno */
    private static final String SEC4NO = "sec4_best_no";

    /** カラム：ベストセクター4 ドライバー名 */
    private static final String SEC4DRIVER = "sec4_best_driver";

    /** カラム：ベストセクター4 タイム */
    private static final String SEC4TIME = "sec4_best_time";

    /** カラム：ベストセクター4 Lap */
    private static final String SEC4LAP = "sec4_best_lap";

    /** カラム：セッションロード状態 */
    private static final String LOADFLAG = "loadflag";

    /** カラム一覧 */
    private static final String[] COLUMNS = { RACEID, SESSIONID, SESSIONNAME, SESSIONTYPE,
            FROMTIME, TOTIME, FASTESTNO, FASTESTDRIVER, FASTESTTIME, FASTESTLAP, SEC1NO,
            SEC1DRIVER, SEC1TIME, SEC1LAP, SEC2NO, SEC2DRIVER, SEC2TIME, SEC2LAP, SEC3NO,
            SEC3DRIVER, SEC3TIME, SEC3LAP, SEC4NO, SEC4DRIVER, SEC4TIME, SEC4LAP, LOADFLAG };

    /**
     * Database handle supplied by the caller; this class never opens or closes it, only the
     * cursors it creates.
     */
    private SQLiteDatabase db;

    public SessionInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @param where 検索条件
     * @return List<SessionInfoEntity>
     */
    public List<SessionInfoEntity> find(String where) {

        List<SessionInfoEntity> entityList = new ArrayList<SessionInfoEntity>();

        // Sorted by sessionid ascending, the SQL default, so sessions come out in ID order; a null
        // where selects every row, and no match yields an empty list rather than null.
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, SESSIONID);

        SessionInfoEntity entity = null;
        while (c.moveToNext()) {
            entity = new SessionInfoEntity();
            // Only the race and session IDs are read as ints; every other column, including the
            // times and lap columns, is read as a string.
            entity.setRaceId(c.getInt(0));
            entity.setSessionId(c.getInt(1));
            entity.setSessionName(c.getString(2));
            entity.setSessionType(c.getString(3));
            entity.setFromTime(c.getString(4));
            entity.setToTime(c.getString(5));
            entity.setFastestNo(c.getString(6));
            entity.setFastestDriver(c.getString(7));
            entity.setFastestTime(c.getString(8));
            entity.setFastestLap(c.getString(9));
            // Each sector block is four columns in the order number, driver, time, lap, starting
            // at index 10 and stepping by 4; for sector 3 the time sits at 10 + 2 × 4 + 2 = 20.
            entity.setSec1No(c.getString(10));
            entity.setSec1Driver(c.getString(11));
            entity.setSec1Time(c.getString(12));
            entity.setSec1Lap(c.getString(13));
            entity.setSec2No(c.getString(14));
            entity.setSec2Driver(c.getString(15));
            entity.setSec2Time(c.getString(16));
            entity.setSec2Lap(c.getString(17));
            entity.setSec3No(c.getString(18));
            entity.setSec3Driver(c.getString(19));
            entity.setSec3Time(c.getString(20));
            entity.setSec3Lap(c.getString(21));
            entity.setSec4No(c.getString(22));
            entity.setSec4Driver(c.getString(23));
            entity.setSec4Time(c.getString(24));
            entity.setSec4Lap(c.getString(25));
            // Index 26 is the last entry of COLUMNS; adding a column to that array means appending
            // a read here with the next index.
            entity.setLoadFlag(c.getString(26));
            entityList.add(entity);
        }

        // Closing the cursor here frees its resources; the list built from it stays usable because
        // every value was already copied out.
        c.close();
        return entityList;
    }
}
