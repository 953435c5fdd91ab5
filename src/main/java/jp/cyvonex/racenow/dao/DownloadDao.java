/*
 * Reads and updates the download table, which pairs a tableid with an updatedate string.
 * findByTableId looks up one row using a bound argument, and update rewrites only the updatedate
 * of matching rows. Neither method inserts, so a tableid needs an existing row before update can
 * change anything.
 */
package jp.cyvonex.racenow.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.cyvonex.racenow.entity.DownloadEntity;

public class DownloadDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
	// テーブル名
	private static final String TABLE_NAME 		= "download";

	// カラム名
	private static final String TABLEID 		= "tableid";
	private static final String UPDATEDATE 		= "updatedate";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		TABLEID,
		UPDATEDATE
	};


	////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセスマップ
	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * @param db データベース
	 */
	private SQLiteDatabase db;

	public DownloadDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * テーブルID指定検索
	 * @param tableid 検索したいテーブルID
	 * @return テーブルID更新管理エンティティ(引数で指定したテーブルIDが存在しない場合は空のエンティティを返す)
	 */
	public DownloadEntity findByTableId(String tableid) {

		// データ取得
		String where = TABLEID + " = ?";
		// The id is passed as a bound argument and compared as a value. String.valueOf turns a
		// null id into the text "null".
		String[] whereArgs = { String.valueOf(tableid) };
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		DownloadEntity ret = new DownloadEntity();

		// Only the first matching row is read. With no match, the returned entity has no setter
		// called.
		if (cursor.moveToNext()) {
			ret.setTableid( cursor.getString(0) );
			ret.setUpdatedate( cursor.getString(1) );
		}
		cursor.close();
        return ret;
	}

	/**
	 * テーブルID更新
	 * @param tableid プライマリID
	 * @param updatedate 更新日付
	 * @return 更新数
	 */
	public int update(String tableid, String updatedate) {

        ContentValues values = new ContentValues();
        values.put(UPDATEDATE, updatedate);
        // Returns the number of rows changed, which is 0 when no row has this tableid.
        return db.update(TABLE_NAME, values, TABLEID + " = " + tableid, null);
	}

}
