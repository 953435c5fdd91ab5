/*
 * Reads rows of the SECTOR table into SectorEntity objects, one per row, with every column copied
 * as a string. A caller builds the DAO around an open SQLiteDatabase and calls find with a raw SQL
 * condition. The cursor is drained into a list and closed before the list is returned.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.cyvonex.racenow.entity.SectorEntity;

public class SectorDao {

    /** テーブル名 */
    private static final String TABLE_NAME = "SECTOR";

    /** カラム：サーキットコード */
    private static final String CIRCUITID = "circuitid";

    /** カラム：ポイント順 */
    private static final String SEQ = "seq";

    /** カラム：ポイント種別 */
    private static final String PTYPE = "ptype";

    /** カラム：X座標 */
    private static final String X = "x";

    /** カラム：Y座標 */
    private static final String Y = "y";

    /** カラム：第1座標のX座標 */
    private static final String P1X = "p1x";

    /** カラム：第1座標のY座標 */
    private static final String P1Y = "p1y";

    /** カラム：第2座標のX座標 */
    private static final String P2X = "p2x";

    /** カラム：第2座標のY座標 */
    private static final String P2Y = "p2y";

    /** カラム一覧 */
    private static final String[] COLUMNS = { CIRCUITID, SEQ, PTYPE, X, Y, P1X, P1Y, P2X, P2Y };

    private SQLiteDatabase db;

    public SectorDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @param where 検索条件
     * @return ArrayList<SectorEntity>
     */
    public ArrayList<SectorEntity> find(String where) {

        ArrayList<SectorEntity> entityList = new ArrayList<SectorEntity>();
        // Rows come back sorted by seq ascending, so the list keeps the stored point order; a null
        // where returns every row of the table.
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, SEQ + " asc",
                null);
        SectorEntity entity = null;
        while (c.moveToNext()) {
            entity = new SectorEntity();
            // The indexes 0 to 8 follow the order of COLUMNS, so reordering that array means
            // renumbering these reads.
            entity.setCircuitId(c.getString(0));
            entity.setSeq(c.getString(1));
            entity.setPtype(c.getString(2));
            entity.setX(c.getString(3));
            entity.setY(c.getString(4));
            entity.setP1x(c.getString(5));
            entity.setP1y(c.getString(6));
            entity.setP2x(c.getString(7));
            entity.setP2y(c.getString(8));
            entityList.add(entity);
        }

        c.close();
        return entityList;
    }

}
