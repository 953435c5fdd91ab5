/*
 * Reads championship standings from the standings table into StandingsEntity objects. Each entity
 * holds a standings type, rank, car number, name, total points, nine per-round point columns kept
 * as text and nine per-round pp columns read as doubles. find takes a raw SQL condition, returns
 * the rows ordered by rank and closes its cursor before returning. TeamDao also calls it to look
 * up team rankings.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.StandingsEntity;

public class StandingsDao {

    /** テーブル名 */
    private static final String TABLE_NAME = "standings";

    /** カラム：スタンディングスタイプ */
    private static final String STANDINGSTYPE = "standingstype";

    /** カラム：順位 */
    private static final String RANK = "rank";

    /** カラム：ゼッケンNo */
    private static final String CARNO = "carno";

    /** カラム：ドライバー（もしくはチーム）名 */
    private static final String NAME = "name";

    /** カラム：ドライバー・チーム累計ポイント */
    private static final String TOTALPOINT = "totalpoint";

    /** カラム：獲得ポイント、ドライバーポイント 第1戦 */
    private static final String POINT1 = "point1";

    /** カラム：獲得ポイント、ドライバーポイント 第2戦 */
    private static final String POINT2 = "point2";

    /** カラム：獲得ポイント、ドライバーポイント 第3戦 */
    private static final String POINT3 = "point3";

    /** カラム：獲得ポイント、ドライバーポイント 第4戦 */
    private static final String POINT4 = "point4";

    /** カラム：獲得ポイント、ドライバーポイント 第5戦 */
    private static final String POINT5 = "point5";

    /** カラム：獲得ポイント、ドライバーポイント 第6戦 */
    private static final String POINT6 = "point6";

    /** カラム：獲得ポイント、ドライバーポイント 第7戦 */
    private static final String POINT7 = "point7";

    /** カラム：獲得ポイント、ドライバーポイント 第8戦 */
    private static final String POINT8 = "point8";

    /** カラム：獲得ポイント、ドライバーポイント 第9戦 */
    private static final String POINT9 = "point9";

    /** カラム：獲得ポイント、決勝ポイント 第1戦 */
    private static final String PP1 = "pp1";

    /** カラム：獲得ポイント、決勝ポイント 第2戦 */
    private static final String PP2 = "pp2";

    /** カラム：獲得ポイント、決勝ポイント 第3戦 */
    private static final String PP3 = "pp3";

    /** カラム：獲得ポイント、決勝ポイント 第4戦 */
    private static final String PP4 = "pp4";

    /** カラム：獲得ポイント、決勝ポイント 第5戦 */
    private static final String PP5 = "pp5";

    /** カラム：獲得ポイント、決勝ポイント 第6戦 */
    private static final String PP6 = "pp6";

    /** カラム：獲得ポイント、決勝ポイント 第7戦 */
    private static final String PP7 = "pp7";

    /** カラム：獲得ポイント、決勝ポイント 第8戦 */
    private static final String PP8 = "pp8";

    /** カラム：獲得ポイント、決勝ポイント 第9戦 */
    private static final String PP9 = "pp9";

    /** カラム一覧 */
    private static final String[] COLUMNS = { STANDINGSTYPE, RANK, CARNO, NAME, TOTALPOINT, POINT1,
            POINT2, POINT3, POINT4, POINT5, POINT6, POINT7, POINT8, POINT9, PP1, PP2, PP3, PP4, PP5, PP6,
            PP7, PP8, PP9 };

    private SQLiteDatabase db;

    public StandingsDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @param where 検索条件
     * @return List<StandingsEntity>
     */
    public List<StandingsEntity> find(String where) {

        List<StandingsEntity> entityList = new ArrayList<StandingsEntity>();
        // Ordered by rank ascending, so when a condition matches several rows, the first list
        // element has the lowest rank value; a null where returns every row.
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, RANK);
        StandingsEntity entity = null;
        while (c.moveToNext()) {
            entity = new StandingsEntity();
            // standingstype and rank are read as ints, so callers filter and compare them as
            // numbers; totalpoint stays text, and TeamDao treats an empty totalpoint as no
            // ranking.
            entity.setStandingtype(c.getInt(0));
            entity.setRank(c.getInt(1));
            entity.setCarno(c.getString(2));
            entity.setName(c.getString(3));
            entity.setTotalpoint(c.getString(4));
            // point1 to point9 sit at indexes 5 to 13, round n at index 4 + n; for round 3 that is
            // index 7.
            entity.setPoint1(c.getString(5));
            entity.setPoint2(c.getString(6));
            entity.setPoint3(c.getString(7));
            entity.setPoint4(c.getString(8));
            entity.setPoint5(c.getString(9));
            entity.setPoint6(c.getString(10));
            entity.setPoint7(c.getString(11));
            entity.setPoint8(c.getString(12));
            entity.setPoint9(c.getString(13));
            // pp1 to pp9 follow at indexes 14 to 22, round n at index 13 + n, read with getDouble
            // so a stored fractional value keeps its fraction.
            entity.setPp1(c.getDouble(14));
            entity.setPp2(c.getDouble(15));
            entity.setPp3(c.getDouble(16));
            entity.setPp4(c.getDouble(17));
            entity.setPp5(c.getDouble(18));
            entity.setPp6(c.getDouble(19));
            entity.setPp7(c.getDouble(20));
            entity.setPp8(c.getDouble(21));
            entity.setPp9(c.getDouble(22));
            entityList.add(entity);
        }

        // The cursor is closed once every row has been copied, so the returned list does not
        // depend on it.
        c.close();
        return entityList;
    }
}
