/*
 * Stores and reads sponsor advertisements in the SPONSOR table, keyed by circuit code, with
 * display flag, display period, link URL, image source URL and the image bytes. Read methods query
 * the seven listed columns, copy each row by position into a SponsorEntity and close the cursor.
 * insert and the delete overloads write through the same SQLiteDatabase handed to the constructor.
 * isCircuit and rowCount use COUNT(*) queries instead of loading rows.
 */
package jp.cyvonex.racenow.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.SponsorEntity;

public class SponsorDao {

    /** テーブル名 */
    private static final String TABLE_NAME = "SPONSOR";

    /** カラム：サーキットコード */
    private static final String CIRCUITID = "circuitid";

    /** カラム：広告表示有無 */
    private static final String DISP_FLAG = "disp_flag";

    /** カラム：広告表示有効期間from */
    private static final String DISP_FROM = "disp_from";

    /** カラム：広告表示有効期間to */
    private static final String DISP_TO = "disp_to";

    /** カラム：遷移URL */
    private static final String LINK_URL = "link_url";

    /** カラム：画像取得元URL */
    private static final String IMAGE_URL = "image_url";

    /** カラム：画像 */
    private static final String IMAGE = "image";

    /** カラム一覧 */
    private static final String[] COLUMNS = { CIRCUITID, DISP_FLAG, DISP_FROM,
            DISP_TO, LINK_URL, IMAGE_URL, IMAGE };

    private SQLiteDatabase db;

    public SponsorDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @return List<SponsorEntity>
     */
    public List<SponsorEntity> findAll() {
        List<SponsorEntity> entityList = new ArrayList<SponsorEntity>();
        // No condition and no ordering, so every row is returned in whatever order SQLite yields
        // them.
        Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null);
        SponsorEntity entity = null;

        while (c.moveToNext()) {
            entity = new SponsorEntity();
            entity.setCircuitid(c.getString(0));
            entity.setDisp_flag(c.getString(1));
            entity.setDisp_from(c.getString(2));
            entity.setDisp_to(c.getString(3));
            entity.setLink_url(c.getString(4));
            entity.setImage_url(c.getString(5));
            // The image column is read as a byte array with getBlob, unlike the text columns
            // before it.
            entity.setImage(c.getBlob(6));
            entityList.add(entity);
        }
        c.close();
        return entityList;
    }

    /**
     * @param where 検索条件
     * @param orderBy 並び順
     * @param limit 取り出し件数
     * @return List<SponsorEntity>
     */
    public List<SponsorEntity> find(String where, String orderBy, String limit) {

        List<SponsorEntity> entityList = new ArrayList<SponsorEntity>();
        // where, orderBy and limit are passed straight into the SQL; limit is a count written as a
        // string such as "1", and null for any of them drops that clause.
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, orderBy, limit);
        SponsorEntity entity = null;
        while (c.moveToNext()) {
            entity = new SponsorEntity();
            entity.setCircuitid(c.getString(0));
            entity.setDisp_flag(c.getString(1));
            entity.setDisp_from(c.getString(2));
            entity.setDisp_to(c.getString(3));
            entity.setLink_url(c.getString(4));
            entity.setImage_url(c.getString(5));
            entity.setImage(c.getBlob(6));
            entityList.add(entity);
        }
        c.close();
        return entityList;
    }
    
    /**
     * Looks up the sponsor for one circuit code bound as a parameter; when no row matches it still
     * returns a fresh, unfilled SponsorEntity rather than null, and if several rows match only the
     * first is copied.
     */
    public SponsorEntity findByCircuit(String id) {

        String where = CIRCUITID + "= ?";

        // String.valueOf on a String argument picks the Object overload, so a null id is bound as
        // the text "null".
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, new String[] { String.valueOf(id) }, null, null, null);
        SponsorEntity entity = new SponsorEntity();

        if (c.moveToNext()) {
            entity.setCircuitid(c.getString(0));
            entity.setDisp_flag(c.getString(1));
            entity.setDisp_from(c.getString(2));
            entity.setDisp_to(c.getString(3));
            entity.setLink_url(c.getString(4));
            entity.setImage_url(c.getString(5));
            entity.setImage(c.getBlob(6));
        }
        c.close();

        return entity;
    }

    /**
     * @param id サーキットコード
     * @return Boolean
     */
    public Boolean isCircuit(String id) {

        Boolean ret = false;

        String[] columns = {"COUNT(*) CNT"};

        String where = CIRCUITID + "= ?";

        // COUNT(*) without grouping always yields exactly one row, so moveToNext succeeds even
        // with no match and the result is true only for a count of 1 or more.
        Cursor c = db.query(TABLE_NAME, columns, where, new String[] { String.valueOf(id) }, null, null, null);

        if (c.moveToNext()) {
            if (c.getInt(0) > 0) {
                ret = true;
            }
        }
        c.close();

        return ret;
    }

    /**
     * データ登録
     *
     * @param entity 登録データ
     * @return SQLite ID
     */
    public long insert(SponsorEntity entity) {

        ContentValues values = new ContentValues();

        values.put(CIRCUITID, entity.getCircuitid());
        values.put(DISP_FLAG, entity.getDisp_flag());
        values.put(DISP_FROM, entity.getDisp_from());
        values.put(DISP_TO, entity.getDisp_to());
        values.put(LINK_URL, entity.getLink_url());
        values.put(IMAGE_URL, entity.getImage_url());
        values.put(IMAGE, entity.getImage());

        // Returns the row ID of the new row, or -1 if the insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * 全データ削除
     *
     * @return 削除件数
     */
    public int delete() {
        // A null where clause applies the delete to every row of the table.
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * @param id サーキットコード
     * @return 削除件数
     */
    public int delete(String id) {

        // Removes every row for the given circuit code, with the code bound as a parameter.
        String where = CIRCUITID + "=?";
        return db.delete(TABLE_NAME, where, new String[] { String.valueOf(id) });
    }
    
    /**
     * @return 全件数
     */
    public long rowCount() {
        String[] columns = {"COUNT(*) CNT"};
        long ret = 0;

        Cursor c = db.query(TABLE_NAME, columns, null, null, null, null, null);

        if (c.moveToNext()) {
            ret = c.getLong(0);
        }
        c.close();

        return ret;
    }


}
