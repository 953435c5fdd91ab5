/*
 * Reads the race table into RaceEntity objects: findAll lists every race by raceid, and
 * findByActive returns the race whose active column equals '1'. Both methods run on the
 * constructor's database and copy the seven columns by position in COLUMNS order.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.RaceEntity;

public class RaceDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
	// テーブル名
	private static final String TABLE_NAME 		= "race";

	// カラム名
	private static final String RACEID 			= "raceid";
	private static final String RACENAME 		= "racename";
	private static final String FROMDATE 		= "fromdate";
	private static final String TODATE 			= "todate";
	private static final String CIRCUITID 		= "circuitid";
	private static final String CIRCUITNAME 	= "circuitname";
	private static final String ACTIVE 			= "active";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		RACEID,
		RACENAME,
		FROMDATE,
		TODATE,
		CIRCUITID,
		CIRCUITNAME,
		ACTIVE
	};


	////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセスマップ
	////////////////////////////////////////////////////////////////////////////////////////////////

	// コンストラクタ
	private SQLiteDatabase db;
	public RaceDao(SQLiteDatabase db) {
		this.db = db;
	}


	/**
	 * レース全検索
	 * @return レース情報エンティティリスト
	 */
	public List<RaceEntity> findAll() {

		// An empty table gives an empty list. raceid is read as an int and the other columns as
		// strings.
		List<RaceEntity> ret = new ArrayList<RaceEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, RACEID);
		while (cursor.moveToNext()) {
			RaceEntity entity = new RaceEntity();
			entity.setRaceId( cursor.getInt(0) );
			entity.setRaceName( cursor.getString(1) );
			entity.setFromDate( cursor.getString(2) );
			entity.setToDate( cursor.getString(3) );
			entity.setCircuitId( cursor.getString(4) );
			entity.setCircuitName( cursor.getString(5) );
			entity.setActive( cursor.getString(6) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }


	/**
	 * 有効なレースを取得
	 * @return レース情報エンティティ(有効なレースが存在しない場合は空のエンティティを返す)
	 */
    public RaceEntity findByActive() {

		// データ取得
		String selection = ACTIVE + " = '1'";
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, null);
		// When no race is active, the caller gets this entity with no setter called.
		RaceEntity ret = new RaceEntity();

		// Each matching row overwrites the same entity, so when several races are active, the last
		// row the cursor returns is the one kept; no sort order is given for that choice.
		while (cursor.moveToNext()) {
			ret.setRaceId( cursor.getInt(0) );
			ret.setRaceName( cursor.getString(1) );
			ret.setFromDate( cursor.getString(2) );
			ret.setToDate( cursor.getString(3) );
			ret.setCircuitId( cursor.getString(4) );
			ret.setCircuitName( cursor.getString(5) );
			ret.setActive( cursor.getString(6) );
		}
        cursor.close();
        return ret;
    }
}
