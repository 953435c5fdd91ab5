/*
 * Reads session result rows from the result table into ResultEntity objects, using one query that
 * takes a caller-supplied WHERE clause and sorts by pos. Each row is copied by column position in
 * COLUMNS order. Race, session, position, car number and laps are read as ints, and the name and
 * timing columns as strings.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.ResultEntity;

public class ResultDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
	// テーブル名
	private static final String TABLE_NAME 		= "result";

	// カラム名
	private static final String RACEID 			= "raceid";
	private static final String SESSIONID 		= "sessionid";
	private static final String POS 			= "pos";
	private static final String CARNO 			= "carno";
	private static final String DRIVER 			= "driver";
	private static final String TEAM 			= "team";
	private static final String LAPS 			= "laps";
	private static final String GAP 			= "gap";
	private static final String DIFF 			= "diff";
	private static final String BESTTIME 		= "besttime";
	private static final String BESTLAP 		= "bestlap";
	private static final String TOTALTIME 		= "totaltime";
	private static final String AVE 			= "ave";
	private static final String PIT 			= "pit";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		RACEID,
		SESSIONID,
		POS,
		CARNO,
		DRIVER,
		TEAM,
		LAPS,
		GAP,
		DIFF,
		BESTTIME,
		BESTLAP,
		TOTALTIME,
		AVE,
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
	public ResultDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * リザルト情報条件検索
	 * @return リザルト情報エンティティリスト
	 * @param selection:検索条件 例："raceid = 0 AND sessionid = 0"
	 */
	public List<ResultEntity> find(String selection) {

		// No match gives an empty list. A null selection returns every stored result across races
		// and sessions.
		List<ResultEntity> ret = new ArrayList<ResultEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, POS);
		// Sorting by pos gives finishing order when the selection picks one race and session.
		// Across several sessions, equal positions end up next to each other.
		while (cursor.moveToNext()) {

			ResultEntity entity = new ResultEntity();

			// The indices must track COLUMNS, from 0 raceid to 13 pit.
			entity.setRaceId( cursor.getInt(0) );
			entity.setSessionId( cursor.getInt(1) );
			entity.setPos( cursor.getInt(2) );
			entity.setCarNo( cursor.getInt(3) );
			entity.setDriver( cursor.getString(4) );
			entity.setTeam( cursor.getString(5) );
			entity.setLaps( cursor.getInt(6) );
			entity.setGap( cursor.getString(7) );
			entity.setDiff( cursor.getString(8) );
			entity.setBestTime( cursor.getString(9) );
			entity.setBestLap( cursor.getString(10) );
			entity.setTotalTime( cursor.getString(11) );
			entity.setAve( cursor.getString(12) );
			entity.setPit( cursor.getString(13) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }

}
