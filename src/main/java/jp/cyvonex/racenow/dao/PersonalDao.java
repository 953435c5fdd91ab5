/*
 * Reads per-lap timing rows from the personal table into PersonalEntity objects through one
 * filtered query. The caller supplies the whole WHERE clause. Rows come back ordered by laps, and
 * each is copied by column position: race id, session id, car number and laps as ints, total time
 * as a double, and the lap, sector, tire, speed and pit columns as strings.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.PersonalEntity;

public class PersonalDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
    // テーブル名
	private static final String TABLE_NAME 		= "personal";

	// カラム名
	private static final String RACEID 			= "raceid";
	private static final String SESSIONID 		= "sessionid";
	private static final String CARNO 			= "carno";
	private static final String TOTALTIME 		= "totaltime";
	private static final String LAPS 			= "laps";
	private static final String LAPTIME 		= "laptime";
	private static final String SEC1TIME 		= "sec1time";
	private static final String SEC2TIME 		= "sec2time";
	private static final String SEC3TIME 		= "sec3time";
	private static final String SEC4TIME 		= "sec4time";
	private static final String TIRE 			= "tire";
	private static final String SPEED 			= "speed";
	private static final String PIT 			= "pit";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		RACEID,
		SESSIONID,
		CARNO,
		TOTALTIME,
		LAPS,
		LAPTIME,
		SEC1TIME,
		SEC2TIME,
		SEC3TIME,
		SEC4TIME,
		TIRE,
		SPEED,
		PIT
	};


	////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセスマップ
	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * @param db データベース
	 */
	private SQLiteDatabase db;
	/**
	 * The database is stored for the single query in find.
	 */
	public PersonalDao(SQLiteDatabase db) {
		this.db = db;
	}



	/**
	 * パーソナルタイム情報条件検索
	 * @return パーソナルタイム情報エンティティリスト
	 */
	public List<PersonalEntity> find(String selection) {

		// selection is a raw WHERE clause with no bound arguments. A null selection returns every
		// row, and no match gives an empty list rather than null.
		List<PersonalEntity> ret = new ArrayList<PersonalEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, LAPS);
		// Ordering by laps alone puts rows in lap order only for what the selection narrows them
		// to; without a car filter, laps of different cars interleave.
		while (cursor.moveToNext()) {
			PersonalEntity entity = new PersonalEntity();
			entity.setRaceid( cursor.getInt(0) );
			entity.setSessionid( cursor.getInt(1) );
			entity.setCarno( cursor.getInt(2) );
			// Indices follow COLUMNS, from 0 raceid to 12 pit; only totaltime is read as a double.
			entity.setTotaltime( cursor.getDouble(3) );
			entity.setLaps( cursor.getInt(4) );
			entity.setLaptime( cursor.getString(5) );
			entity.setSec1time( cursor.getString(6) );
			entity.setSec2time( cursor.getString(7) );
			entity.setSec3time( cursor.getString(8) );
			entity.setSec4time( cursor.getString(9) );
			entity.setTire( cursor.getString(10) );
			entity.setSpeed( cursor.getString(11) );
			entity.setPit( cursor.getString(12) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }
}
