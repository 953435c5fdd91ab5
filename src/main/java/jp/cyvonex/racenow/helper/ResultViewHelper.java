/*
 * Builds a column-title header for a session's results, then loads that race and session's result
 * rows from SQLite off the UI thread and shows them in two list adapters. The constructor stores
 * the views, adapters, ids and the parsed session type. onPreExecute then rebuilds the header on
 * the UI thread. doInBackground queries the rows and hands all of them over in a single
 * publishProgress call. onProgressUpdate refills both adapters from that batch, and onPostExecute
 * tells the callback the load finished.
 */
package jp.cyvonex.racenow.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.ResultListDataAdapter;
import jp.cyvonex.racenow.adapter.ResultListNameAdapter;
import jp.cyvonex.racenow.dao.ResultDao;
import jp.cyvonex.racenow.entity.ResultEntity;
import jp.cyvonex.racenow.entity.SessionEntity;

/**
 *
 * リザルトビューヘルパー
 *
 */
public class ResultViewHelper extends AsyncTask<String, ResultEntity, Long> {

    private SessionEntity sessionEntity = null;

    /**
     * Parsed from the constructor's string argument; 0 picks the header order that starts with
     * BestTime, and any other value starts with LAPS.
     */
    private int sessiontype = 0;

    private Context context = null;
    private Activity activity = null;
    /**
     * Cleared and filled together with dAdapter in onProgressUpdate, so both lists hold the same
     * rows in the same order.
     */
    private ResultListNameAdapter nAdapter = null;
    private ResultListDataAdapter dAdapter = null;
    /**
     * raceid and sessionid together form the filter of the result query in doInBackground.
     */
    private int raceid = 0;
    private int sessionid = 0;
    /**
     * Invoked once, from onPostExecute.
     */
    private ResultViewHelperCallback callback = null;

    /*
    コンストラクタ
     */
    public ResultViewHelper (
            Context context,
            Activity activity,
            ResultListNameAdapter nAdapter,
            ResultListDataAdapter dAdapter,
            ResultViewHelperCallback callback,
            int raceid,
            int sessionid,
            String sessiontype
    ){
        this.context = context;
        this.activity = activity;
        this.nAdapter = nAdapter;
        this.dAdapter = dAdapter;
        this.callback = callback;

        this.sessionEntity = new SessionEntity();

        this.raceid = raceid;
        this.sessionid = sessionid;
        // A sessiontype string that is not a plain integer makes parseInt throw
        // NumberFormatException, so the helper is never constructed.
        this.sessiontype = Integer.parseInt(sessiontype);
    }


    /*
    プリエグゼキュート
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // タイトル生成
        LinearLayout titleLayout = (LinearLayout) activity.findViewById(R.id.result_title_layout);
        // Clears the header from any earlier run so the title columns are not appended a second
        // time.
        titleLayout.removeAllViewsInLayout();

        // Sizes below are in dp and become pixels as dp * density + 0.5, truncated; with density
        // 1.33 a 42 dp height is 55.86 + 0.5 = 56.36, giving 56 px rather than the 55 px plain
        // truncation would give.
        final float scale = activity.getResources().getDisplayMetrics().density;	// 端末のdpi密度を求める

        TextView timesTxtView = null;
        TextView gapTxtView = null;
        TextView difTxtView = null;
        TextView pitTxtView = null;
        TextView lapTxtView = null;

        // Session type 0 orders the columns BestTime, GAP, DIFF, LAPS, PIT at 90, 60, 60, 60 and
        // 30 dp, which is 300 dp in all; only the BestTime title here uses Gravity.RIGHT without
        // vertical centring.
        if (sessiontype == 0) {
            // BT
            timesTxtView = new TextView(context);
            // リザルトの文字色を設定

            timesTxtView.setWidth((int) (90 * scale + 0.5f));
            timesTxtView.setHeight((int) (42 * scale + 0.5f));
            timesTxtView.setTextSize(12);
            timesTxtView.setGravity(Gravity.RIGHT);

            timesTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            timesTxtView.setText("BestTime");
            titleLayout.addView(timesTxtView);

            // GAP
            gapTxtView = new TextView(context);

            gapTxtView.setWidth((int) (60 * scale + 0.5f));
            gapTxtView.setHeight((int) (42 * scale + 0.5f));
            gapTxtView.setTextSize(12);
            gapTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            gapTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            gapTxtView.setText("GAP");
            titleLayout.addView(gapTxtView);

            // DIFF
            difTxtView = new TextView(context);

            difTxtView.setWidth((int) (60 * scale + 0.5f));
            difTxtView.setHeight((int) (42 * scale + 0.5f));
            difTxtView.setTextSize(12);
            difTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            difTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            difTxtView.setText("DIFF");
            titleLayout.addView(difTxtView);

            // LAPS
            lapTxtView = new TextView(context);

            lapTxtView.setWidth((int) (60 * scale + 0.5f));
            lapTxtView.setHeight((int) (42 * scale + 0.5f));
            lapTxtView.setTextSize(12);
            lapTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            lapTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            lapTxtView.setText("LAPS");
            titleLayout.addView(lapTxtView);

            // PIT
            pitTxtView = new TextView(context);

            pitTxtView.setWidth((int) (30 * scale + 0.5f));
            pitTxtView.setHeight((int) (42 * scale + 0.5f));
            pitTxtView.setTextSize(12);
            pitTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            pitTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            pitTxtView.setText("PIT");
            titleLayout.addView(pitTxtView);

        } else {
            // LAPS
            lapTxtView = new TextView(context);

            // Any non-zero session type lands here: LAPS leads and BestTime moves to fourth place,
            // with the same widths, so the header still spans 300 dp.
            lapTxtView.setWidth((int) (60 * scale + 0.5f));
            lapTxtView.setHeight((int) (42 * scale + 0.5f));
            lapTxtView.setTextSize(12);
            lapTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            lapTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            lapTxtView.setText("LAPS");
            titleLayout.addView(lapTxtView);

            // GAP
            gapTxtView = new TextView(context);

            gapTxtView.setWidth((int) (60 * scale + 0.5f));
            gapTxtView.setHeight((int) (42 * scale + 0.5f));
            gapTxtView.setTextSize(12);
            gapTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            gapTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            gapTxtView.setText("GAP");
            titleLayout.addView(gapTxtView);

            // DIFF
            difTxtView = new TextView(context);

            difTxtView.setWidth((int) (60 * scale + 0.5f));
            difTxtView.setHeight((int) (42 * scale + 0.5f));
            difTxtView.setTextSize(12);
            difTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            difTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            difTxtView.setText("DIFF");
            titleLayout.addView(difTxtView);

            // BT
            timesTxtView = new TextView(context);
            timesTxtView.setWidth((int) (90 * scale + 0.5f));
            timesTxtView.setHeight((int) (42 * scale + 0.5f));
            timesTxtView.setTextSize(12);
            timesTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            timesTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            timesTxtView.setText("BestTime");
            titleLayout.addView(timesTxtView);

            // PIT
            pitTxtView = new TextView(context);

            pitTxtView.setWidth((int) (30 * scale + 0.5f));
            pitTxtView.setHeight((int) (42 * scale + 0.5f));
            pitTxtView.setTextSize(12);
            pitTxtView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            pitTxtView.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
            pitTxtView.setText("PIT");
            titleLayout.addView(pitTxtView);
        }
    }


    /*
    ポストエグゼキュート
     */
    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        // Sends the constant 1L, whatever doInBackground returned.
        callback.postExecute(1L);
    }


    /*
    プログレスアップデート
     */
    @Override
    protected void onProgressUpdate(ResultEntity... values) {

        // Clearing first means each progress update replaces the displayed rows instead of adding
        // to them.
        dAdapter.clear();
        nAdapter.clear();

        for (int i = 0; i < values.length; i++) {
            ResultEntity sObj = values[i];
            // Null slots are skipped here.
            if(sObj != null) {

                // タイムデータ
                nAdapter.add(sObj);
                // The same entity goes into both adapters, so index n in the name list and index n
                // in the data list describe the same row.
                dAdapter.add(sObj);
            }
        }

        super.onProgressUpdate(values);
    }


    /*
    コールバック クラス
     */
    public interface ResultViewHelperCallback{
        /**
         * Called on the UI thread once the rows have been loaded, always with 1L.
         */
        public abstract void postExecute(Long result);
    }


    /*
    バックグラウドで処理
     */
    @Override
    protected Long doInBackground(String... params) {

        // The activity serves as the context for the database helper; the database is opened fresh
        // for each run of the task.
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        SQLiteDatabase db = dbHelper.openDataBase();

        ResultDao resultDao = new ResultDao(db);
        // The where clause is built from the two int fields; for example raceid 3 and sessionid 2
        // give "raceid = 3 and sessionid = 2".
        List<ResultEntity> resultList = resultDao.find("raceid = " + raceid + " and sessionid = " + sessionid);
        // The database is closed before the rows are published; onProgressUpdate only reads the
        // entities held in resultList.
        db.close();

        // One slot per result row, so every row of the query is published.
        ResultEntity[] sObjs = new ResultEntity[resultList.size()];
        // Next free slot in sObjs; after the loop it equals resultList.size().
        int i = 0;
        // オブジェクトごとに入れ替え
        for (ResultEntity sObj: resultList) {
            sObjs[i] = sObj;
            i++;
        }
        // All rows go to the UI in one update; an empty query result still publishes an empty
        // array, which clears both adapters.
        publishProgress(sObjs);

        // The null result is not used, because onPostExecute always passes 1L on.
        return null;
    }


    /*
    オンキャンセル
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
    }
}
