/*
 * Reads and writes the NEWS table, turning each row into a NewsEntity and keeping the thumbnail as
 * a blob. Lookups by id use a bound argument, and isNews checks existence with COUNT(*). insert
 * adds one entity, and the two delete methods remove either every row or the rows with one id. All
 * methods run on the constructor's database, and the three reading methods copy columns by
 * position in COLUMNS order.
 */
package jp.cyvonex.racenow.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.entity.NewsEntity;

public class NewsDao {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// 定数定義
	////////////////////////////////////////////////////////////////////////////////////////////////
    // テーブル名
	private static final String TABLE_NAME 		= "NEWS";

	// カラム名
	private static final String NEWSID 			= "newsid";
	private static final String NEWSTYPE 		= "newstype";
	private static final String TITLE 			= "title";
	private static final String LINK 			= "link";
	private static final String NEWSDATE 		= "newsdate";
	private static final String NEWSTEXT 		= "newstext";
	private static final String AUTHOR 			= "author";
	private static final String IMAGEURL 		= "imageurl";
	private static final String THUMBNAIL 		= "thumbnail";

	// 取得カラムリスト
	private static final String[] COLUMNS = {
		NEWSID,
		NEWSTYPE,
		TITLE,
		LINK,
		NEWSDATE,
		NEWSTEXT,
		AUTHOR,
		IMAGEURL,
		THUMBNAIL
	};


	////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセスマップ
	////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ
	 * @param db データベース
	 */
	private SQLiteDatabase db;
	public NewsDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * ニュース情報全検索
	 * @return ニュース情報エンティティリスト
	 */
	public List<NewsEntity> findAll() {

		// Rows are sorted by newsid and each becomes a new entity; newstype is read as an int and
		// thumbnail as raw bytes.
		List<NewsEntity> ret = new ArrayList<NewsEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, NEWSID);
		while (cursor.moveToNext()) {
			NewsEntity entity = new NewsEntity();
			entity.setNewsId( cursor.getString(0) );
			entity.setNewsType( cursor.getInt(1) );
			entity.setTitle( cursor.getString(2) );
			entity.setLink( cursor.getString(3) );
			entity.setNewsDate( cursor.getString(4) );
			entity.setNewsText( cursor.getString(5) );
			entity.setAuthor( cursor.getString(6) );
			entity.setImageUrl( cursor.getString(7) );
			entity.setThumbnail( cursor.getBlob(8) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }

	/**
	 * ニュース情報条件検索
	 * @return ニュース情報エンティティリスト
	 */
	public List<NewsEntity> find(String selection, String sortOrder, String limit) {

		// selection and sortOrder are raw SQL fragments with no bound arguments, and limit is the
		// LIMIT text, such as "10". A null for any of them drops that clause.
		List<NewsEntity> ret = new ArrayList<NewsEntity>();

		// データ取得
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, null, null, null, sortOrder, limit);
		while (cursor.moveToNext()) {
			NewsEntity entity = new NewsEntity();
			entity.setNewsId( cursor.getString(0) );
			entity.setNewsType( cursor.getInt(1) );
			entity.setTitle( cursor.getString(2) );
			entity.setLink( cursor.getString(3) );
			entity.setNewsDate( cursor.getString(4) );
			entity.setNewsText( cursor.getString(5) );
			entity.setAuthor( cursor.getString(6) );
			entity.setImageUrl( cursor.getString(7) );
			entity.setThumbnail( cursor.getBlob(8) );
			ret.add(entity);
		}

        cursor.close();
        return ret;
    }

	/**
	 * newsID指定検索
	 * @param newsid 検索したいニュースID
	 * @return ニュースエンティティ(引数で指定したnewsidが存在しない場合は空のエンティティを返す)
	 */
	public NewsEntity findByNewsId(String newsid) {

		// newsid is bound as a value; a null id becomes the text "null" through String.valueOf.
		String where = NEWSID + "= ?";
		String[] whereArgs = { String.valueOf(newsid) };
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, where, whereArgs, null, null, null);
		NewsEntity ret =  new NewsEntity();

		// Only the first match is copied. With no match, the new entity is returned with no setter
		// called.
		if (cursor.moveToNext()) {
			ret.setNewsId(cursor.getString(0));
			ret.setNewsType(cursor.getInt(1));
			ret.setTitle(cursor.getString(2));
			ret.setLink(cursor.getString(3));
			ret.setNewsDate(cursor.getString(4));
			ret.setNewsText(cursor.getString(5));
			ret.setAuthor(cursor.getString(6));
			ret.setImageUrl(cursor.getString(7));
			ret.setThumbnail(cursor.getBlob(8));
		}
        cursor.close();
        return ret;
	}

	/**
	 * ニュース存在判定
	 * @return false:ニュース無し / true:ニュース有り
	 */
	public Boolean isNews(String newsid) {

		// COUNT(*) returns a single row even when nothing matches, so the result depends on the
		// count being above zero. The count is read by position, not by its CNT alias.
		Boolean ret = false;
		String[] col = { "COUNT(*) CNT" };
		String where = NEWSID + "= ?";
		String[] whereArgs = { String.valueOf(newsid) };

		Cursor cursor = db.query(TABLE_NAME, col, where, whereArgs, null, null, null);
		if ((cursor.moveToNext()) && (cursor.getInt(0) > 0)) {
			ret = true;
		}
        cursor.close();
        return ret;
	}

	/**
	 * ニュース追加
	 * @param entity ニュースエンティティ
	 * @return 追加エンティティ行IDを返却
	 */
	public long insert(NewsEntity entity) {

		// Every column, newsid included, is taken from the entity, so the caller has to supply the
		// id.
		ContentValues values = new ContentValues();
        values.put(NEWSID, entity.getNewsId());
        values.put(NEWSTYPE, entity.getNewsType());
        values.put(TITLE, entity.getTitle());
        values.put(LINK, entity.getLink());
        values.put(NEWSDATE, entity.getNewsDate());
        values.put(NEWSTEXT, entity.getNewsText());
        values.put(AUTHOR, entity.getAuthor());
        values.put(IMAGEURL, entity.getImageUrl());
        values.put(THUMBNAIL, entity.getThumbnail());
		// SQLiteDatabase.insert returns the new row ID, or -1 on error.
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * 全データ削除
	 * @return 削除数
	 */
	public int delete() {
		// A null where clause deletes every row; the return value is how many rows were removed.
		return db.delete(TABLE_NAME, null, null);
	}

	/**
	 * ニュースID指定削除
	 * @param newsid 削除したいニュースID
	 * @return 削除数
	 */
	public int delete(int newsid) {
		// The int id is written into the clause as a number. The method returns 0 when no row has
		// that id.
		String where = NEWSID + "=" + newsid;
		return db.delete(TABLE_NAME, where, null);
	}

}
