/*
 * Reads the team table into TeamEntity objects. In findAllxDriver it also pairs each team with its
 * drivers and a ranking label. findAll, find and findByTeamId query the thirteen listed columns
 * and copy them by position. findAllxDriver walks the teams in teamid order and, per team, runs a
 * StandingsDao query and a DriverDao query on the same database handle while the team cursor stays
 * open. Each query method closes its own cursor before returning.
 */
package jp.cyvonex.racenow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.DriverEntity;
import jp.cyvonex.racenow.entity.StandingsEntity;
import jp.cyvonex.racenow.entity.TeamDriverEntity;
import jp.cyvonex.racenow.entity.TeamEntity;

/**
 * TEAMテーブルのデータ入出力処理を実装するクラス
 */
public class TeamDao {

	/** テーブル名 */
	private static final String TABLE_NAME = "team";

	/** カラム：チームID */
	private static final String TEAMID = "teamid";

	/** カラム：チーム名 */
	private static final String TEAMNAME = "teamname";

	/** カラム：マシンの台数 */
	private static final String CARCOUNT = "carcount";

	/** カラム：エンジン */
	private static final String ENGINE = "engine";

	/** カラム：代表 */
	private static final String DIRECTOR = "director";

	/** カラム：エンジニア１ */
	private static final String ENGINEER1 = "engineer1";

	/** カラム：エンジニア２ */
	private static final String ENGINEER2 = "engineer2";

	/** カラム：順位 */
	private static final String RANKING = "ranking";

	/** カラム：Twitter */
	private static final String TWITTER = "twitter";

	/** カラム：Facebook */
	private static final String FACEBOOK = "facebook";

	/** カラム：チームURL */
	private static final String URL = "url";

	/** カラム：ゼッケン番号１ */
	private static final String CARNO1 = "carno1";

	/** カラム：ゼッケン番号２ */
	private static final String CARNO2 = "carno2";

	/** カラム一覧 */
	private static final String[] COLUMNS = { TEAMID, TEAMNAME, CARCOUNT, ENGINE,
			DIRECTOR, ENGINEER1, ENGINEER2, RANKING, TWITTER, FACEBOOK, URL,
			CARNO1, CARNO2 };

	private SQLiteDatabase db;

  	private String circuitid;
  	private String circuitname;
  	private String liveurl;
  	private String livpoprt;
  	private String personalurl;
  	private String personalport;
  	private String stream;

	public TeamDao(SQLiteDatabase db) {
		this.db = db;
	}

	public List<TeamEntity> findAll() {

		List<TeamEntity> entityList = new ArrayList<TeamEntity>();
		// Ordered by teamid ascending; column 7 fills the ranking straight from the stored value,
		// unlike findAllxDriver.
		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, TEAMID);
		TeamEntity entity = null;

		while (c.moveToNext()) {
			entity = new TeamEntity();
			entity.setTeamid(c.getInt(0));
			entity.setTeamname(c.getString(1));
			entity.setCarcount(c.getInt(2));
			entity.setEngine(c.getString(3));
			entity.setDirector(c.getString(4));
			entity.setEngineer1(c.getString(5));
			entity.setEngineer2(c.getString(6));
			entity.setRanking(c.getString(7));
			entity.setTwitter(c.getString(8));
			entity.setFacebook(c.getString(9));
			entity.setUrl(c.getString(10));
			entity.setCarno1(c.getString(11));
			entity.setCarno2(c.getString(12));
			entityList.add(entity);
		}

		c.close();
		return entityList;
	}

	/**
	 * Builds one TeamDriverEntity per team; with N teams this issues 1 + 2N queries: one team
	 * query plus a standings and a driver lookup for each team.
	 */
	public List<TeamDriverEntity> findAllxDriver() {

		List<TeamDriverEntity> entityList = new ArrayList<TeamDriverEntity>();

		Cursor c = db.query(TABLE_NAME, COLUMNS, null, null, null, null, TEAMID);
		TeamEntity entity = null;

		while (c.moveToNext()) {

			entity = new TeamEntity();

			entity.setTeamid(c.getInt(0));
			entity.setTeamname(c.getString(1));
			entity.setCarcount(c.getInt(2));
			entity.setEngine(c.getString(3));
			entity.setDirector(c.getString(4));
			entity.setEngineer1(c.getString(5));
			entity.setEngineer2(c.getString(6));
			// Column 7 (ranking) is skipped here because the ranking is rebuilt from the standings
			// below.
			entity.setTwitter(c.getString(8));
			entity.setFacebook(c.getString(9));
			entity.setUrl(c.getString(10));
			entity.setCarno1(c.getString(11));
			entity.setCarno2(c.getString(12));

			// スタンディングからのランキング情報取得
			List<StandingsEntity> standList = new StandingsDao(db)
					.find("standingstype = 1 and carno = '" + c.getInt(0) + "'");
			// The standings lookup uses type 1 and matches the team's teamid against carno; rows
			// come back in rank order, so the first one is used.
			if (standList.size() > 0) {
				StandingsEntity standings = standList.get(0);

				// A matched row with an empty totalpoint is shown as "--", the same as no row;
				// otherwise rank 3, for example, becomes "3 位".
				if (standings.getTotalpoint().length() == 0) {
					entity.setRanking("--");
				} else {
					entity.setRanking(Integer.toString(standings.getRank()) + " 位");
				}

			} else {
				entity.setRanking("--");
			}

			// Drivers are fetched with a condition built from the same teamid and attached to the
			// team's TeamDriverEntity.
			List<DriverEntity> driverList =
						new DriverDao(db).find("teamid = " + c.getInt(0));

			TeamDriverEntity td = new TeamDriverEntity();

			td.setTeam(entity);
			td.setDrivers(driverList);
			entityList.add(td);
		}

		c.close();
		return entityList;
	}

	public List<TeamEntity> find(String where, String orderBy, String limit) {
		List<TeamEntity> entityList = new ArrayList<TeamEntity>();
		// where, orderBy and limit go straight into the SQL; null for any of them drops that
		// clause, so find(null, null, null) returns all teams in no set order.
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, orderBy, limit);
		TeamEntity entity = null;

		while (c.moveToNext()) {
			entity = new TeamEntity();
			entity.setTeamid(c.getInt(0));
			entity.setTeamname(c.getString(1));
			entity.setCarcount(c.getInt(2));
			entity.setEngine(c.getString(3));
			entity.setDirector(c.getString(4));
			entity.setEngineer1(c.getString(5));
			entity.setEngineer2(c.getString(6));
			entity.setRanking(c.getString(7));
			entity.setTwitter(c.getString(8));
			entity.setFacebook(c.getString(9));
			entity.setUrl(c.getString(10));
			entity.setCarno1(c.getString(11));
			entity.setCarno2(c.getString(12));
			entityList.add(entity);
		}

		c.close();
		return entityList;
	}

	/**
	 * チーム情報を取得します。
	 * @param where 検索条件
	 * @return TeamEntity チーム情報
	 */
	public TeamEntity findByTeamId(String where) {

		// The caller supplies the full SQL condition, not just an ID; with no ORDER BY, only the
		// first matching row is copied when several match.
		Cursor c = db.query(TABLE_NAME, COLUMNS, where, null, null, null, null);

		// Created before the query so a missing team yields an empty TeamEntity rather than null.
		TeamEntity entity = new TeamEntity();

		if (c.moveToNext()) {
			entity.setTeamid(c.getInt(0));
			entity.setTeamname(c.getString(1));
			entity.setCarcount(c.getInt(2));
			entity.setEngine(c.getString(3));
			entity.setDirector(c.getString(4));
			entity.setEngineer1(c.getString(5));
			entity.setEngineer2(c.getString(6));
			entity.setRanking(c.getString(7));
			entity.setTwitter(c.getString(8));
			entity.setFacebook(c.getString(9));
			entity.setUrl(c.getString(10));
			entity.setCarno1(c.getString(11));
			entity.setCarno2(c.getString(12));

		}

		c.close();
		return entity;

	}
}
