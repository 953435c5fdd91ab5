/*
 * Prepares the app's SQLite database by copying a bundled asset file into the app's database path,
 * and opens it for reading. createEmptyDataBase keeps an existing file only when its stored
 * version equals DATABASE_VERSION. Otherwise it deletes the file, copies the asset and stamps the
 * version. onCreate and onUpgrade do nothing, so the schema and data come only from the copied
 * file.
 */
package jp.cyvonex.racenow.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{
  /**
   * This version is written into the copied file and compared on each check, so raising it makes
   * the next createEmptyDataBase replace the file from the asset.
   */
  private static final int DATABASE_VERSION= 4;
  private static String DB_NAME="racenow.db";
  private static String DB_NAME_ASSET="racenow.db";
  private final File mDatabasePath;
  private SQLiteDatabase mDatabase;
  private final Context mContext;

  public DatabaseHelper(Context context) {
    super(context, DB_NAME, null, DATABASE_VERSION);
    this.mContext = context;
    this.mDatabasePath = this.mContext.getDatabasePath(DB_NAME);
  }

  /* nop */
  @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {}
  /* nop */
  @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {}


  public void createEmptyDataBase() throws IOException {
    boolean dbExist= checkDataBaseExists();
    if (!dbExist) {
      try {
        copyDataBaseFromAsset();
        String myPath = mDatabasePath.getAbsolutePath();
        SQLiteDatabase checkDB = null;
        try {
          // The copied asset carries its own stored version, and opening it read-write lets
          // setVersion stamp DATABASE_VERSION so the next check keeps the file; if the open fails,
          // the version is left unset.
          checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
          /* nop */
        }
        if (checkDB != null) {
          checkDB.setVersion(DATABASE_VERSION);
          checkDB.close();
        }

      } catch (IOException e) {
        // An IOException from the copy is rethrown as an Error, so callers get an unchecked
        // failure rather than the declared IOException.
        throw new Error("Error copying database");
      }
    }

  }

  private boolean checkDataBaseExists() {
    String myPath = mDatabasePath.getAbsolutePath();
    if (!mDatabasePath.isFile()) {
      System.out.println("OK!");
      return false;
    }

    SQLiteDatabase checkDB = null;
    try {
      checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    } catch (SQLiteException e) {
      /* nop */
    }

    if (checkDB == null) {
      return false;
    }

    int oldVersion = checkDB.getVersion();
    System.out.println("OLD VERSION = " + oldVersion);
    // On a version mismatch the file is deleted, so the asset is copied again and local changes
    // are lost.
    if (oldVersion == DATABASE_VERSION) {
      checkDB.close();
      return true;
    }
    else{
      /*バージョンが異なる場合は削除してアセットから再コピーさせる*/
      checkDB.close();
      File f = new File(myPath);
      f.delete();
    }
    return false;
  }

  private void copyDataBaseFromAsset() throws IOException {
    System.out.println("COPY DB");
    InputStream mInput = this.mContext.getAssets().open(DB_NAME_ASSET);
    OutputStream mOutput = new FileOutputStream(mDatabasePath);
    byte[] mBuffer = new byte[1024];
    int mLength;
    // read returns -1 at the end of the asset, which ends the loop, and each pass writes only the
    // bytes just read, at most 1024.
    while ((mLength = mInput.read(mBuffer)) > 0)
      mOutput.write(mBuffer, 0, mLength);

    mOutput.flush();
    mOutput.close();
    mInput.close();
  }

  public SQLiteDatabase openDataBase() throws SQLException {
    return this.getReadableDatabase();
  }

  @Override
  public synchronized void close() {
    if(mDatabase != null) {
      mDatabase.close();
    }
    super.close();
  }
}
