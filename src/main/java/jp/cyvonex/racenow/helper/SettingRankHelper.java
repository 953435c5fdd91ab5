/*
 * Fills a rank picker's adapter with the labels 1 to entryCount and marks the selected rank. The
 * labels are built once in the constructor. doInBackground only publishes one placeholder value,
 * so onProgressUpdate loads the labels into the adapter on the UI thread. setRank later stores the
 * selected position and reloads the same labels, and onPostExecute reports 1L to the callback.
 */
package jp.cyvonex.racenow.helper;

import android.os.AsyncTask;

import java.util.ArrayList;

import jp.cyvonex.racenow.adapter.SettingRankAdapter;

/**
 *
 * ランク設定ヘルパー
 *
 */
//ヘルパクラス
public class SettingRankHelper extends AsyncTask<String, String, Long> {

    private SettingRankAdapter pAdapter = null;
    private SettingRankCallback callback = null;

    private ArrayList<String> rankList = null;

    public interface SettingRankCallback{
        public void postExecute(Long result);
    }

    /**
     * コンストラクタ
     */
    public SettingRankHelper(
            int entryCount,
            SettingRankAdapter pAdapter,
            SettingRankCallback callback
    ){
        this.pAdapter = pAdapter;
        this.callback = callback;

        // 配列の準備
        this.rankList = new ArrayList<>();
        for(int idx = 1; idx<= entryCount; idx++){
            // Right-aligns each number in three characters: 7 becomes "  7" and 42 becomes " 42",
            // while 1000 stays "1000" because %3s pads but does not cut. An entryCount of 0 or
            // less leaves the list empty.
            rankList.add(String.format("%3s", idx));
        }

    }


    /**
     * プリエグゼキュート
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


    /**
     * ポストエグゼキュート
     */
    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        callback.postExecute(1L);
    }


    /**
     * プログレスアップデート
     */
    @Override
    protected void onProgressUpdate(String... values) {


        // Clearing first keeps the labels from appearing twice if an update arrives again.
        pAdapter.clear();
        // データをアダプタに設定
        try {
            for (String str:this.rankList) {
                pAdapter.add(str);
            }
        }catch (Exception e) {
            System.out.println(e.getStackTrace());
        }

        super.onProgressUpdate(values);
    }


    /**
     * バックグラウドで処理
     */
    @Override
    protected Long doInBackground(String... params) {

        String[] sObjs = new String[1];
        // This value only triggers onProgressUpdate, which ignores its arguments.
        sObjs[0] = "";

        // プログレス更新
        publishProgress(sObjs);

        return null;
    }


    /**
     * オンキャンセル
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
    }


    /**
     * 表示設定
     * rank ランク
     */
    public void setRank(int rank){

        // 選択ポジションを設定
        this.pAdapter.selectPos = rank;

        // データを更新
        pAdapter.clear();
        // The same labels are reloaded so the adapter redraws with the new selectPos; rank is
        // stored as given, with no check against the number of labels.
        try {
            for (String str:this.rankList) {
                pAdapter.add(str);
            }
        }catch (Exception e) {
            System.out.println(e.getStackTrace());
        }
    }


}
