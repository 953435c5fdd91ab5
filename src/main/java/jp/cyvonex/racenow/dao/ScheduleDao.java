/*
 * Reads every row of the SCHEDULE table into ScheduleEntity objects sorted by scheduleid. findAll
 * is the only query, and it copies the seven columns by position in COLUMNS order: race and
 * schedule ids as ints and the rest as strings.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.ScheduleEntity;

public class ScheduleDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
    // テーブル名
	private static final String TABLE_NAME 		= "SCHEDULE";

	// カラム名
	private static final String RACEID 			= "raceid";
	private static final String SCHEDULEID 		= "scheduleid";
	private static final String SCHEDULEDATE 	= "scheduledate";
	private static final String FROMTIME 		= "fromtime";
	private static final String TOTIME 			= "totime";
	private static final String DESCR 			= "descr";
	private static final String CLASSTYPE 		= "classtype";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		RACEID,
		SCHEDULEID,
		SCHEDULEDATE,
		FROMTIME,
		TOTIME,
		DESCR,
		CLASSTYPE
	};



	private String raceid;
	private String scheduleid;
	private String scheduledate;
	private String frometime;
	private String totime;
	private String descr;
	private String classtype;
	private SQLiteDatabase db;

	/**
	 * The database is stored for findAll.
	 */
	public ScheduleDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * スケジュール情報全検索
	 * @return スケジュール情報エンティティリスト
	 */
	public List<ScheduleEntity> findAll() {

		// An empty table yields an empty list. Rows are not filtered by race, so entries of all
		// races come back mixed in scheduleid order.
		List<ScheduleEntity> ret = new ArrayList<ScheduleEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, SCHEDULEID);
		while (cursor.moveToNext()) {
			ScheduleEntity entity = new ScheduleEntity();
			// The indices follow COLUMNS: 0 raceid, 1 scheduleid, then date, from and to times,
			// description and classtype.
			entity.setRaceId( cursor.getInt(0) );
			entity.setScheduleId( cursor.getInt(1) );
			entity.setScheduleDate( cursor.getString(2) );
			entity.setFromTime( cursor.getString(3) );
			entity.setToTime( cursor.getString(4) );
			entity.setDescr( cursor.getString(5) );
			entity.setClassType( cursor.getString(6) );
			ret.add(entity);
		}

        // The cursor is closed after the last row; the returned entities no longer depend on it.
        cursor.close();
        return ret;
    }
}
