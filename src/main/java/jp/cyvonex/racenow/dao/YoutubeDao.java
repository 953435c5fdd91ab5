/*
 * Keeps a local copy of video entries in the YOUTUBE table: video ID, title, upload date,
 * description and thumbnail bytes. Reads copy the five listed columns by position into
 * YoutubeEntity objects and close the cursor before returning. insert and the delete overloads
 * write through the SQLiteDatabase passed to the constructor. isYoutube and rowCount answer from
 * COUNT(*) queries.
 */
package jp.cyvonex.racenow.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.YoutubeEntity;

public class YoutubeDao {

    /** テーブル名 */
    private static final String TABLE_NAME = "YOUTUBE";

    /** カラム：YoutubeID */
    private static final String VID = "vid";

    /** カラム：タイトル */
    private static final String TITLE = "title";

    /** カラム：アップロード日時 */
    private static final String VDATE = "vdate";

    /** カラム：説明 */
    private static final String VTEXT = "vtext";

    /** カラム：サムネイル画像 */
    private static final String THUMBNAIL = "thumbnail";

    /** カラム一覧 */
    private static final String[] COLUMNS = { VID, TITLE, VDATE, VTEXT, THUMBNAIL };

    private SQLiteDatabase db;

    public YoutubeDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @return List<YoutubeEntity>
     */
    public List<YoutubeEntity> findAll() {
        List<YoutubeEntity> entityList = new ArrayList<YoutubeEntity>();
        // Sorted by vdate ascending, so the oldest entries come first when the stored dates sort
        // in time order.
        Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, VDATE);
        YoutubeEntity entity = null;

        while (c.moveToNext()) {
            entity = new YoutubeEntity();
            entity.setVid(c.getString(0));
            entity.setTitle(c.getString(1));
            entity.setVdate(c.getString(2));
            entity.setVtext(c.getString(3));
            // The thumbnail is read as raw bytes with getBlob; the other four columns are read as
            // strings.
            entity.setThumbnail(c.getBlob(4));
            entityList.add(entity);
        }
        c.close();
        return entityList;
    }

    /**
     * @param where 検索条件
     * @param orderBy 並び順
     * @param limit 取り出し件数
     * @return List<YoutubeEntity>
     */
    public List<YoutubeEntity> find(String where, String orderBy, String limit) {

        List<YoutubeEntity> entityList = new ArrayList<YoutubeEntity>();
        // where, orderBy and limit are inserted into the SQL as given; a null drops that clause,
        // and limit is a count written as a string, such as "10".
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, orderBy, limit);
        YoutubeEntity entity = null;
        while (c.moveToNext()) {
            entity = new YoutubeEntity();
            entity.setVid(c.getString(0));
            entity.setTitle(c.getString(1));
            entity.setVdate(c.getString(2));
            entity.setVtext(c.getString(3));
            entity.setThumbnail(c.getBlob(4));
            entityList.add(entity);
        }
        c.close();
        return entityList;
    }

    /**
     * vidで検索します。
     * 
     * @param id YOUTUBE動画ID
     * @return YoutubeEntity
     */
    public YoutubeEntity findByVid(String id) {

        String where = VID + "= ?";

        // String.valueOf on a String resolves to the Object overload, so a null id is bound as the
        // text "null".
        Cursor c = db.query(TABLE_NAME, COLUMNS, where, new String[] { String.valueOf(id) }, null, null, null);
        // Built before the query, so an unknown vid returns an empty YoutubeEntity, never null.
        YoutubeEntity entity = new YoutubeEntity();

        if (c.moveToNext()) {
            entity.setVid(c.getString(0));
            entity.setTitle(c.getString(1));
            entity.setVdate(c.getString(2));
            entity.setVtext(c.getString(3));
            entity.setThumbnail(c.getBlob(4));
        }

        c.close();
        return entity;
    }

    /**
     * @param id YOUTUBE動画ID
     * @return Boolean
     */
    public Boolean isYoutube(String id) {

        Boolean ret = false;

        String[] columns = {"COUNT(*) CNT"};

        String where = VID + "= ?";

        // COUNT(*) without grouping always returns one row, so the check is on its value: true for
        // 1 or more matching rows.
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
    public long insert(YoutubeEntity entity) {

        ContentValues values = new ContentValues();

        values.put(VID, entity.getVid());
        values.put(TITLE, entity.getTitle());
        values.put(VDATE, entity.getVdate());
        values.put(VTEXT, entity.getVtext());
        values.put(THUMBNAIL, entity.getThumbnail());

        // Returns the new row ID, or -1 when the insert fails.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * 全データ削除
     * 
     * @return 削除件数
     */
    public int delete() {
        // A null where clause deletes every video row.
        return db.delete(TABLE_NAME, null, null);
    }

    /**
     * @param id 動画ID
     * @return 削除件数
     */
    public int delete(String id) {

        // The ID is bound as a parameter, as in the lookups above.
        String where = VID + "= ?";
        // Unlike the lookups, id is passed as is rather than through String.valueOf.
        return db.delete(TABLE_NAME, where, new String[] { id });
    }

    /**
     * @return 全件数
     */
    public long rowCount() {
        String[] columns = {"COUNT(*) CNT"};
        long ret = 0;

        Cursor c = db.query(TABLE_NAME, columns, null, null, null, null, null);

        if (c.moveToNext()) {
            // COUNT(*) comes back as the single column of a single row, read as a long.
            ret = c.getLong(0);
        }

        c.close();
        return ret;
    }


}
