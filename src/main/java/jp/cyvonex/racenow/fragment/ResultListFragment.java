/*
 * Shows the results of one race, one session at a time, as either a result table or a time chart.
 * onActivityCreated reads the race's sessions from the database and picks the last one. It also
 * links the scrolling of the name list and the data list, and wires the session dialog and the two
 * tab buttons. dispChange rebuilds the adapters and starts ResultViewHelper or ChartViewHelper
 * according to dispMode. postExecute with -1 runs dispChange again, and tapping a name opens
 * ResultPersonalFragment for that car.
 */
package jp.cyvonex.racenow.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.ResultListChartAdapter;
import jp.cyvonex.racenow.adapter.ResultListDataAdapter;
import jp.cyvonex.racenow.adapter.ResultListNameAdapter;
import jp.cyvonex.racenow.dao.SessionInfoDao;
import jp.cyvonex.racenow.entity.ResultEntity;
import jp.cyvonex.racenow.entity.SessionInfoEntity;
import jp.cyvonex.racenow.helper.ChartViewHelper;
import jp.cyvonex.racenow.helper.DatabaseHelper;
import jp.cyvonex.racenow.helper.ResultViewHelper;
import jp.cyvonex.racenow.live.ResultObservableScrollView;

/**
 * 結果一覧画面
 */

public class ResultListFragment extends Fragment implements ResultViewHelper.ResultViewHelperCallback, ChartViewHelper.ResultViewHelperCallback {
    /**
     * These views are looked up in onActivityCreated, and dispChange uses them every time it runs.
     */
    private Button sessionButton;
    private ImageButton resultButton;
    private ImageButton timechartButton;
    private TextView tvResult;
    private TextView tvTimechart;

    /**
     * sessionid stays 0 when the race has no session rows, and onStart checks for that to skip
     * loading.
     */
    private int raceid = 0;
    private int sessionid = 0;
    /**
     * Passed to the result data adapter and to ResultViewHelper, but not to the chart helper.
     */
    private String sessiontype;

    private String tapCarNo = "";

    // リザルトビューヘルパー
    private ResultViewHelper mTask;

    // データアダプタ
    private ResultListNameAdapter nAdapter;
    private ResultListDataAdapter dAdapter;

    // チャートビューヘルパー
    private ChartViewHelper cTask;

    // チャートアダプタ
    private ResultListChartAdapter cAdapter;

    // Result:0 Chart:1
    private int dispMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragment の破棄状態を抑制する
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity, not through the view returned by onCreateView.
        sessionButton = (Button)getActivity().findViewById(R.id.sessionSelectButton);
        resultButton = (ImageButton)getActivity().findViewById(R.id.resultButton);
        timechartButton = (ImageButton)getActivity().findViewById(R.id.timechartButton);
        tvResult = (TextView)getActivity().findViewById(R.id.tvResult);
        tvTimechart = (TextView)getActivity().findViewById(R.id.tvTimechart);

        // 引数を保持
        raceid = getArguments().getInt("raceid");

        // The session list is read once and the database is closed before any UI is wired;
        // infolist is final so the dialog listener can index it later.
        final SQLiteDatabase db = new DatabaseHelper(getActivity()).openDataBase();
        SessionInfoDao siDao = new SessionInfoDao(db);
        // The filter is built from raceid, e.g. raceid 5 gives "raceid = 5".
        final List<SessionInfoEntity> infolist = siDao.find("raceid = " + raceid);
        db.close();

        // セッション情報がある場合
        if (infolist.size() > 0) {
            // The last row is the default session; with three sessions, index 2 is shown on the
            // button with a "▽ " prefix.
            String bt ="▽ " + infolist.get(infolist.size()-1).getSessionName();
            sessionButton.setText(bt);
            sessionid = infolist.get(infolist.size()-1).getSessionId();
            sessiontype = infolist.get(infolist.size()-1).getSessionType();

            // スクロール連動
            ResultObservableScrollView resultListScroll = (ResultObservableScrollView)getActivity().findViewById(R.id.result_list_scroll);
            // The title row moves by the negative horizontal offset so the column headers follow
            // the data; e.g. l = 120 gives setX(-120).
            resultListScroll.setOnScrollViewListener(new ResultObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    LinearLayout resultTitleLayout = (LinearLayout)getActivity().findViewById(R.id.result_title_layout);
                    resultTitleLayout.setX(( l * -1 ));
                }
            });

            // リスナ設定
            ListView resultdataview = (ListView)getActivity().findViewById(R.id.resultdataview);
            // The data list drives the name list, both while scrolling and when it settles.
            resultdataview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Once a fling stops, both lists snap to the same first row, so names and data
                    // line up.
                    if ( scrollState == SCROLL_STATE_IDLE ) {
                        int pos = view.getFirstVisiblePosition();
                        ListView nv = (ListView)getActivity().findViewById(R.id.resultnameview);
                        nv.setSelection(pos);
                        view.setSelection(pos);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The name list follows the data list's first visible row while it scrolls.
                    ListView lv = (ListView)getActivity().findViewById(R.id.resultnameview);
                    lv.setSelection(firstVisibleItem);
                }
            });

            ListView resultnameview = (ListView)getActivity().findViewById(R.id.resultnameview);
            // The name list only snaps the data list when it goes idle, and its onScroll is empty,
            // so a selection pushed from the data list's onScroll is not sent back to it.
            resultnameview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if ( scrollState == SCROLL_STATE_IDLE ) {
                        int pos = view.getFirstVisiblePosition();
                        ListView nv = (ListView)getActivity().findViewById(R.id.resultdataview);
                        nv.setSelection(pos);
                        view.setSelection(pos);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });


            // セッション変更ダイアログ
            sessionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //dialog配列準備
                    String[] data = new String[infolist.size()];

                    // The labels are built in infolist order, so the dialog's which index picks
                    // the same session from infolist.
                    for( int i=0; i< infolist.size(); i++ ) {
                        data[i] = infolist.get(i).getSessionName();
                    }

                    new AlertDialog.Builder(getActivity())
                            .setTitle("SESSION SELECT")
                            .setItems(data, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A choice updates the button text, sessionid and sessiontype,
                                    // then reloads in the current dispMode.
                                    String bt ="▽ " + infolist.get(which).getSessionName();
                                    sessionButton.setText(bt);
                                    sessionid = infolist.get(which).getSessionId();
                                    sessiontype = infolist.get(which).getSessionType();
                                    dispChange();
                                }
                            })
                            .show();
                }
            });

            // リザルト切替
            resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 0 shows the result table; dispChange redraws the tabs and restarts
                    // loading.
                    dispMode = 0;
                    dispChange();
                }
            });

            // タイムチャート切替
            timechartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 1 shows the time chart in the same resultdataview list.
                    dispMode = 1;
                    dispChange();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // セッション情報がある場合
        if ( sessionid > 0 ) {
            dispChange();
        }
    }

    /**
     * Each call makes a new name adapter and a new data or chart adapter, then starts a new helper
     * with execute(""). It also sets the tab images and label colours for dispMode and sets the
     * name list's click listener again.
     */
    private void dispChange() {
        // 上部名前一覧ビュー
        ListView nv = (ListView)getActivity().findViewById(R.id.resultnameview);
        nAdapter = new ResultListNameAdapter(getContext());
        nv.setAdapter(nAdapter);

        // リザルト
        if ( dispMode == 0 ) {
            resultButton.setImageResource(R.drawable.tab_active);
            timechartButton.setImageResource(R.drawable.tab_done);
            tvResult.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultActive));
            tvTimechart.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultDone));

            // リザルト系ビュー
            ListView dv = (ListView)getActivity().findViewById(R.id.resultdataview);
            dAdapter = new ResultListDataAdapter(getContext(), sessiontype);
            dv.setAdapter(dAdapter);

            // The helper gets both adapters to fill and this fragment as its callback, which
            // receives postExecute.
            mTask = new ResultViewHelper(getContext(), getActivity(), nAdapter, dAdapter, this, raceid, sessionid, sessiontype);
            mTask.execute("");
        // タイムチャート
        } else {
            resultButton.setImageResource(R.drawable.tab_done);
            timechartButton.setImageResource(R.drawable.tab_active);
            tvResult.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultDone));
            tvTimechart.setTextColor(ContextCompat.getColor(getContext(), R.color.colorResultActive));

            // タイムチャート系ビュー
            ListView cv = (ListView)getActivity().findViewById(R.id.resultdataview);
            cAdapter = new ResultListChartAdapter(getContext());
            cv.setAdapter(cAdapter);

            // The chart helper fills the shared name adapter and the chart adapter; it is given
            // raceid and sessionid but no session type.
            cTask = new ChartViewHelper( getContext(), getActivity(), nAdapter, cAdapter, this, raceid, sessionid );
            cTask.execute("");
        }

        // リスナ設定
        nv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is cast to ResultEntity, so the name adapter must hold
                // ResultEntity items in both modes.
                ListView listView = (ListView) parent;
                ResultEntity entity = (ResultEntity) listView.getItemAtPosition(position);
                personalDisp(entity.getCarNo(), entity.getDriver());
            }
        });
    }

    /**
     * ストップしたらタスク停止
     */
    @Override
    public void onStop() {
        super.onStop();
        // Stops the result helper if it was started: its onCancelled is called directly, then
        // cancel(false) is requested.
        if ( mTask != null ) {
            mTask.onCancelled();
            mTask.cancel(false);
        }
    }

    /**
     * デストロイ
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * post実行
     * @param count
     */
    @Override
    public void postExecute(Long count) {
        // Both helpers report to this callback; a count of -1 makes dispChange rebuild the
        // adapters and start a new helper in the current dispMode.
        if ( count == -1 ) {
            dispChange();
        }
    }

    /**
     * リザルトタップ時処理
     * @param carno
     * @param driver
     */
    private void personalDisp( int carno, String driver ) {
        // The values are boxed into the Bundle with putSerializable and read back with
        // getInt/getString by ResultPersonalFragment; e.g. car 12 is stored as an Integer under
        // "carno".
        DialogFragment df = new ResultPersonalFragment();
        Bundle ba = new Bundle();
        ba.putSerializable("raceid", raceid);
        ba.putSerializable("sessionid",sessionid);
        ba.putSerializable("carno", carno);
        ba.putSerializable("driver", driver);
        df.setArguments(ba);

        // Uses the platform fragment manager because ResultPersonalFragment extends
        // android.app.DialogFragment.
        df.show(getActivity().getFragmentManager(), "PersonalDialog");
    }
}
