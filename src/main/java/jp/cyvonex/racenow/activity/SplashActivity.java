/*
 * Shows a splash layout while the local database is prepared and an initial loader runs, then
 * opens MainActivity and finishes itself. onCreate first creates the database through
 * DatabaseHelper, then starts loader 0, which is an InitialLoaderAsyncTask. When the loader
 * delivers its result, a Runnable is posted 100 ms later to start the main screen. The Boolean
 * result is not read, so the switch happens for any result.
 */
package jp.cyvonex.racenow.activity;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.IOException;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.helper.DatabaseHelper;
import jp.cyvonex.racenow.loader.InitialLoaderAsyncTask;

/**
 * スプラッシュ画面
 */
public class SplashActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Boolean> {

    private SQLiteDatabase db;
    private DatabaseHelper mDbHelper;

    private static final String TAG = "SplashActivity";
    private static final String KEY_URL_STR = "urlStr";

    /**
     * アプリケーション起動
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        // 接続先DBの設定
        setDatabase();

        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_URL_STR, "");

        // initLoader with id 0 reuses an existing loader of that id after a configuration change
        // instead of creating a new one, so a result that is already loaded can be delivered again
        // without reloading.
        getSupportLoaderManager().initLoader(0, bundle, this);
    }

    /**
     * アプリが破棄された場合にDBのコネクションをcloseする
     */
    @Override
    public void onDestroy() {
        if(db != null && db.isOpen()){
            db.close();
        }

        super.onDestroy();
    }

    /**
     * 接続先DBの設定
     */
    private void setDatabase() {
        mDbHelper = new DatabaseHelper(this);
        try {
            // An IOException is turned into an Error, so startup stops here instead of continuing
            // without a database; an SQLException is passed on unchanged.
            mDbHelper.createEmptyDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        } catch(SQLException sqle){
            throw sqle;
        }
    }

    @NonNull
    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new InitialLoaderAsyncTask(getApplication());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Boolean> loader, Boolean data) {
        // Splash画面をしばらく表示
        new Handler().postDelayed(new splashHandler(), 100);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Boolean> loader) {
    }

    /**
     * スプラッシュ画面表示用のハンドラ
     */
    class splashHandler implements Runnable {
        @Override
        public void run() {
            // メイン画面表示
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);

            // Finishing removes the splash screen from the task, so Back from MainActivity does
            // not return to it.
            SplashActivity.this.finish();// この activity を終了させます。
        }
    }


}
