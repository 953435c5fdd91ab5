/*
 * Reads the driver table into DriverEntity objects. findAll and findByDriverId copy the stored
 * ranking column as it is. find ignores that column and instead builds the ranking text from the
 * standings table through StandingsDao, running one extra query per driver row. All three methods
 * use the constructor's database and map cursor positions to setters in COLUMNS order.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.DriverEntity;
import jp.cyvonex.racenow.entity.StandingsEntity;

public class DriverDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
	// テーブル名
	private static final String TABLE_NAME 		= "driver";

	// カラム名
	private static final String DRIVERID 		= "driverid";
	private static final String TEAMID 			= "teamid";
	private static final String CARNO 			= "carno";
	private static final String DRIVERNAME 		= "drivername";
	private static final String BIRTHDAY 		= "birthday";
	private static final String ORIGIN 			= "origin";
	private static final String HEIGHT 			= "height";
	private static final String WEIGHT 			= "weight";
	private static final String BLOODTYPE 		= "bloodtype";
	private static final String TWITTER 		= "twitter";
	private static final String FACEBOOK 		= "facebook";
	private static final String URL 			= "url";
	private static final String RANKING			= "ranking";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		DRIVERID,
		TEAMID,
		CARNO,
		DRIVERNAME,
		BIRTHDAY,
		ORIGIN,
		HEIGHT,
		WEIGHT,
		BLOODTYPE,
		TWITTER,
		FACEBOOK,
		URL,
		RANKING,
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
	 * The database is kept for the queries here and is also handed to each StandingsDao that find
	 * creates.
	 */
	public DriverDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * ドライバ全検索
	 * @return ドライバ情報エンティティリスト
	 */
	public List<DriverEntity> findAll() {

		List<DriverEntity> ret = new ArrayList<DriverEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, DRIVERID);
		// Positions follow COLUMNS: driverid and teamid are read as ints and the rest as strings,
		// with index 12 being ranking. Rows come sorted by driverid.
		while (cursor.moveToNext()) {
			DriverEntity entity = new DriverEntity();
			entity.setDriverid( cursor.getInt(0) );
			entity.setTeamid( cursor.getInt(1) );
			entity.setCarno( cursor.getString(2) );
			entity.setDrivername( cursor.getString(3) );
			entity.setBirthday( cursor.getString(4) );
			entity.setOrigin( cursor.getString(5) );
			entity.setHeight( cursor.getString(6) );
			entity.setWeight( cursor.getString(7) );
			entity.setBloodtype( cursor.getString(8) );
			entity.setTwitter( cursor.getString(9) );
			entity.setFacebook( cursor.getString(10) );
			entity.setUrl( cursor.getString(11) );
			entity.setRanking( cursor.getString(12) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }

	/**
	 * ドライバ条件検索
	 * @return ドライバ情報エンティティリスト
	 */
	public List<DriverEntity> find(String selection) {

		// selection is a raw WHERE clause with no bound arguments. A null selection returns every
		// driver, and no match gives an empty list.
		List<DriverEntity> ret = new ArrayList<DriverEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, DRIVERID);

		// 総合順位を取得
		while (cursor.moveToNext()) {
			DriverEntity entity = new DriverEntity();

			// Index 12 (ranking) is not read in this loop; ranking is set further down from the
			// standings table instead.
			entity.setDriverid( cursor.getInt(0) );
			entity.setTeamid( cursor.getInt(1) );
			entity.setCarno( cursor.getString(2) );
			entity.setDrivername( cursor.getString(3) );
			entity.setBirthday( cursor.getString(4) );
			entity.setOrigin( cursor.getString(5) );
			entity.setHeight( cursor.getString(6) );
			entity.setWeight( cursor.getString(7) );
			entity.setBloodtype( cursor.getString(8) );
			entity.setTwitter( cursor.getString(9) );
			entity.setFacebook( cursor.getString(10) );
			entity.setUrl( cursor.getString(11) );

			// ドライバーの総合順位を取得
		    List<StandingsEntity> standListEnt = new  StandingsDao(db).find("standingstype = 0 and carno = '" + cursor.getString(2) + "'");
			// The standings query picks standingstype 0 rows whose carno equals this driver's car
			// number, which is index 2 of the driver cursor. Only the first returned row is used,
			// and no row gives "--".
			if ( standListEnt.size() > 0 ) {
				final StandingsEntity standEnt = standListEnt.get(0);
				// An empty totalpoint marks the driver as outside the ranking, so "--" is shown
				// even though a standings row exists.
				if ( standEnt.getTotalpoint().length() == 0 ) {
					// ランキング外を表す
					entity.setRanking("--");
				}else{
					// Otherwise the rank number is followed by " 位"; for example, rank 3 becomes
					// "3 位".
					entity.setRanking( Integer.toString( standEnt.getRank() ) + " 位" );
				}
			}else{
				entity.setRanking("--");
			}
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }

	/**
	 * ドライバーID指定検索
	 * @param driverid 検索条件
	 * @return ドライバー情報エンティティ(該当データが存在しない場合は空のエンティティを返す)
	 */
	public DriverEntity findByDriverId(String driverid) {

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, driverid, null, null, null, null);
		// Only the first matching row is copied. When nothing matches, this fresh entity is
		// returned with no setter called.
		DriverEntity ret = new DriverEntity();

		// 該当データが存在しない場合は空のエンティティを返す
		if (cursor.moveToNext()) {
			ret.setDriverid( cursor.getInt(0) );
			ret.setTeamid( cursor.getInt(1) );
			ret.setCarno( cursor.getString(2) );
			ret.setDrivername( cursor.getString(3) );
			ret.setBirthday( cursor.getString(4) );
			ret.setOrigin( cursor.getString(5) );
			ret.setHeight( cursor.getString(6) );
			ret.setWeight( cursor.getString(7) );
			ret.setBloodtype( cursor.getString(8) );
			ret.setTwitter( cursor.getString(9) );
			ret.setFacebook( cursor.getString(10) );
			ret.setUrl( cursor.getString(11) );
			ret.setRanking( cursor.getString(12) );
		}
        cursor.close();
        return ret;
	}

}
