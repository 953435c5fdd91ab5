/*
 * Loads one race session's results and per-lap rows from the local database on a background thread
 * and shows them as a lap chart. onPreExecute empties the title layout on the UI thread.
 * doInBackground builds one entry per result, pads its lap rows to the session's highest lap count
 * and hands them all over in a single publishProgress call. onProgressUpdate then adds lap-number
 * header cells and refills the name and chart adapters. maxLaps is written in the background and
 * read in onProgressUpdate, which runs after that call.
 */
package jp.cyvonex.racenow.helper;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.ResultListChartAdapter;
import jp.cyvonex.racenow.adapter.ResultListNameAdapter;
import jp.cyvonex.racenow.dao.PersonalDao;
import jp.cyvonex.racenow.dao.ResultDao;
import jp.cyvonex.racenow.entity.PersonalEntity;
import jp.cyvonex.racenow.entity.ResultEntity;
import jp.cyvonex.racenow.entity.ResultWithPersonalEntity;

public class ChartViewHelper extends AsyncTask<String, ResultWithPersonalEntity, Long> {
  public interface ResultViewHelperCallback {
    void postExecute(Long result);
  }

  private Context context;
  private Activity activity;
  private ResultListNameAdapter nAdapter;
  private ResultListChartAdapter cAdapter;
  private ResultViewHelperCallback callback;
  private int raceid;
  private int sessionid;
  /**
   * Highest lap count in the session, which sets both the number of header cells and the length
   * that every car's lap list is padded to.
   */
  private int maxLaps;

  public ChartViewHelper(Context context, Activity activity, ResultListNameAdapter n, ResultListChartAdapter c, ResultViewHelperCallback callback, int raceid, int sessionid) {
    this.maxLaps = 0;
    this.context = context;
    this.activity = activity;
    this.nAdapter = n;
    this.cAdapter = c;
    this.callback = callback;
    this.raceid = raceid;
    this.sessionid = sessionid;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // This runs before the query, so old lap-number cells are already gone when onProgressUpdate
    // adds the new ones.
    LinearLayout tableHeader = (LinearLayout) activity.findViewById(R.id.result_title_layout);
    tableHeader.removeAllViewsInLayout();
  }

  @Override
  protected void onPostExecute(Long result) {
    super.onPostExecute(result);
    this.callback.postExecute(1L);
  }

  @Override
  protected void onProgressUpdate(ResultWithPersonalEntity... v) {
    LinearLayout tableHeader = (LinearLayout) activity.findViewById(R.id.result_title_layout);
    for(int j = 1; j <= this.maxLaps; j++) {
      TextView lapno = new TextView(this.context);
      // Sizes are given in dp and rounded to pixels: at density 1.5 the width is 60 * 1.5 + 0.5 =
      // 90.5, cast to 90 px, and the height is 42 * 1.5 + 0.5 = 63.5, cast to 63 px.
      final float scale = this.activity.getResources().getDisplayMetrics().density;
      lapno.setWidth((int) (60 * scale + 0.5f));
      lapno.setHeight((int) (42 * scale + 0.5f));
      lapno.setTextSize(12);
      lapno.setGravity(Gravity.CENTER);
      lapno.setTextColor(ContextCompat.getColor(context, R.color.colorTimeDefault));
      lapno.setText(Integer.toString(j));
      tableHeader.addView(lapno);
    }
    // Both adapters are cleared and filled in the same loop, so row k of the name list and row k
    // of the chart belong to the same car.
    this.cAdapter.clear();
    this.nAdapter.clear();
    for(int k = 0; k < v.length; k++) {
      if(v[k] != null) {
        this.nAdapter.add(v[k].getResult());
        this.cAdapter.add(v[k]);
      }
    }
    super.onProgressUpdate(v);
  }

  @Override
  protected Long doInBackground(String... params) {
    DatabaseHelper dbHelper = new DatabaseHelper(this.activity);
    SQLiteDatabase mInputDatabase = dbHelper.openDataBase();
    ResultDao rDao = new ResultDao(mInputDatabase);
    PersonalDao pDao = new PersonalDao(mInputDatabase);
    List<ResultEntity>res = rDao.find("raceid = " + this.raceid + " and sessionid = " + this.sessionid);
    List<ResultWithPersonalEntity> personalResult = new ArrayList<ResultWithPersonalEntity>();
    SQLiteCursor cu = (SQLiteCursor)mInputDatabase.rawQuery("select max(laps) from result where raceid = " + this.raceid + " and sessionid = " + this.sessionid, null);
    cu.moveToNext();
    this.maxLaps = cu.getInt(0);
    cu.close();

    for(ResultEntity r : res){
      ResultWithPersonalEntity tmp = new ResultWithPersonalEntity();
      tmp.setResult(r);
      List<PersonalEntity> pEntity = pDao.find("raceid = " + this.raceid + " and sessionid = " + this.sessionid + " and carno = " + r.getCarNo());
      // Pads each car's lap list with blank entries up to maxLaps so every chart row has the same
      // number of cells: a car with 3 lap rows in a 5-lap session gets 2 blanks, and a list
      // already at or past maxLaps is left as it is.
      for(int i = pEntity.size(); i < this.maxLaps; i++) {
        pEntity.add(new PersonalEntity());
      }
      tmp.setPersonals(pEntity);
      personalResult.add(tmp);
    }
    mInputDatabase.close();

    // The array has one slot per result, so every car of the session is published.
    ResultWithPersonalEntity[] result = new ResultWithPersonalEntity[personalResult.size()];

    int i = 0;
    for(ResultWithPersonalEntity r : personalResult) {
      result[i] = r;
      i++;
    }
    // The one publishProgress call passes the whole array to onProgressUpdate on the UI thread, so
    // the header cells are built once per run.
    publishProgress(result);
    return null;
  }
  @Override
  public void onCancelled() {
    super.onCancelled();
  }

}
