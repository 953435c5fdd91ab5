/*
 * Reads rows of the circuit table into CircuitEntity objects, one entity per row, through three
 * query methods that share one column list and one column-to-setter mapping. Each method queries
 * the SQLiteDatabase given to the constructor, walks the cursor, copies the 18 columns as strings,
 * closes the cursor and returns what it built. No method here writes to the table.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.CircuitEntity;

public class CircuitDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
	// テーブル名
	private static final String TABLE_NAME 		= "circuit";

	// カラム名
	private static final String CIRCUITID 		= "circuitid";
	private static final String CIRCUITNAME 	= "circuitname";
	private static final String CIRCUITLENGTH 	= "circuitlength";
	private static final String CORNER 			= "corner";
	private static final String SECTOR 			= "sector";
	private static final String SPEED 			= "speed";
	private static final String ADDRESS 		= "address";
	private static final String TEL 			= "tel";
	private static final String TWITTER 		= "twitter";
	private static final String FACEBOOK 		= "facebook";
	private static final String URL 			= "url";
	private static final String IP 				= "ip";
	private static final String PORT1 			= "port1";
	private static final String PORT2 			= "port2";
	private static final String LAT 			= "lat";
	private static final String LON 			= "lon";
	private static final String RADIO 			= "radio";
	private static final String DISTANCE 		= "distance";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		CIRCUITID,
		CIRCUITNAME,
		CIRCUITLENGTH,
		CORNER,
		SECTOR,
		SPEED,
		ADDRESS,
		TEL,
		TWITTER,
		FACEBOOK,
		URL,
		IP,
		PORT1,
		PORT2,
		LAT,
		LON,
		RADIO,
		DISTANCE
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
	 * The database is only stored here; every query in this class runs on it, so it has to stay
	 * open for as long as the DAO is used.
	 */
	public CircuitDao(SQLiteDatabase db) {
		this.db = db;
	}


	/**
	 * サーキット全検索
	 * @return サーキット情報エンティティリスト
	 */
	public List<CircuitEntity> findAll() {

		// The list starts empty and stays empty when the table has no rows, so callers get an
		// empty list rather than null.
		List<CircuitEntity> ret = new ArrayList<CircuitEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, CIRCUITID);
		// Cursor positions follow COLUMNS, so index 0 is circuitid and 17 is distance. Adding or
		// reordering an entry in COLUMNS needs the same change to every index below. Rows arrive
		// sorted by circuitid.
		while (cursor.moveToNext()) {
			CircuitEntity entity = new CircuitEntity();
			entity.setCircuitid( cursor.getString(0) );
			entity.setCircuitname( cursor.getString(1) );
			entity.setCircuitlength( cursor.getString(2) );
			entity.setCorner( cursor.getString(3) );
			entity.setSector( cursor.getString(4) );
			entity.setSpeed( cursor.getString(5) );
			entity.setAddress( cursor.getString(6) );
			entity.setTel( cursor.getString(7) );
			entity.setTwitter( cursor.getString(8) );
			entity.setFacebook( cursor.getString(9) );
			entity.setUrl( cursor.getString(10) );
			entity.setIp( cursor.getString(11) );
			entity.setPort1( cursor.getString(12) );
			entity.setPort2( cursor.getString(13) );
			entity.setLat( cursor.getString(14) );
			entity.setLon( cursor.getString(15) );
			entity.setRadio( cursor.getString(16) );
			entity.setDistance( cursor.getString(17) );
			ret.add(entity);
		}
		// The cursor is closed once the last row is copied; the entities already hold their own
		// strings, so the list stays usable after this.
		cursor.close();

        return ret;
    }


	/**
	 * サーキット情報条件検索
	 * @return サーキット情報エンティティリスト
	 */
	public List<CircuitEntity> find(String selection, String sortOrder, String limit) {

		// selection is a raw WHERE clause with no bound arguments, sortOrder a raw ORDER BY and
		// limit the LIMIT text. A null for any of them drops that clause, so find(null, null,
		// null) returns every row in the order SQLite yields.
		List<CircuitEntity> ret = new ArrayList<CircuitEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, sortOrder, limit);
		// The index-to-setter mapping is the same as in findAll, so both loops must change
		// together.
		while (cursor.moveToNext()) {
			CircuitEntity entity = new CircuitEntity();
			entity.setCircuitid( cursor.getString(0) );
			entity.setCircuitname( cursor.getString(1) );
			entity.setCircuitlength( cursor.getString(2) );
			entity.setCorner( cursor.getString(3) );
			entity.setSector( cursor.getString(4) );
			entity.setSpeed( cursor.getString(5) );
			entity.setAddress( cursor.getString(6) );
			entity.setTel( cursor.getString(7) );
			entity.setTwitter( cursor.getString(8) );
			entity.setFacebook( cursor.getString(9) );
			entity.setUrl( cursor.getString(10) );
			entity.setIp( cursor.getString(11) );
			entity.setPort1( cursor.getString(12) );
			entity.setPort2( cursor.getString(13) );
			entity.setLat( cursor.getString(14) );
			entity.setLon( cursor.getString(15) );
			entity.setRadio( cursor.getString(16) );
			entity.setDistance( cursor.getString(17) );
			ret.add(entity);
		}
		cursor.close();

        return ret;
    }


	/**
	 * サーキットID指定検索
	 * @param circuitid 検索条件
	 * @return サーキット情報エンティティ(該当データが存在しない場合は空のエンティティを返す)
	 */
	public CircuitEntity findByCircuitId(String circuitid) {

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, circuitid, null, null, null, null);
		// Only the first row of the cursor is copied. When nothing matches, the caller gets this
		// entity with no setter called, never null.
		CircuitEntity ret = new CircuitEntity();

		// 該当データが存在しない場合は空のエンティティを返す
		if (cursor.moveToNext()) {
			ret.setCircuitid( cursor.getString(0) );
			ret.setCircuitname( cursor.getString(1) );
			ret.setCircuitlength( cursor.getString(2) );
			ret.setCorner( cursor.getString(3) );
			ret.setSector( cursor.getString(4) );
			ret.setSpeed( cursor.getString(5) );
			ret.setAddress( cursor.getString(6) );
			ret.setTel( cursor.getString(7) );
			ret.setTwitter( cursor.getString(8) );
			ret.setFacebook( cursor.getString(9) );
			ret.setUrl( cursor.getString(10) );
			ret.setIp( cursor.getString(11) );
			ret.setPort1( cursor.getString(12) );
			ret.setPort2( cursor.getString(13) );
			ret.setLat( cursor.getString(14) );
			ret.setLon( cursor.getString(15) );
			ret.setRadio( cursor.getString(16) );
			ret.setDistance( cursor.getString(17) );
		}
		cursor.close();
        return ret;
	}
}
