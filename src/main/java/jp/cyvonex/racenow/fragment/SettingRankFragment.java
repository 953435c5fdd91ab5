/*
 * Builds a dialog for filtering by a range of finishing positions. It reads ranksize and a
 * "from,to" string from its arguments, and fills two lists, each through its own
 * SettingRankHelper, marking the starting positions. Taps store the chosen list positions in
 * resBundle. The confirm button sends "from,to" to the parent fragment's onActivityResult with
 * request 200. The show-all button sends an empty rank with request 201, and onDestroy stops both
 * helpers.
 */
package jp.cyvonex.racenow.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.SettingRankAdapter;
import jp.cyvonex.racenow.helper.SettingRankHelper;

/**
 * 設定画面順位選択ダイアログ
 */
public class SettingRankFragment extends DialogFragment implements SettingRankHelper.SettingRankCallback {
    // 最大順位数
    private int rankSize;

    // タスクとアダプタ
    private SettingRankHelper  fromTask;
    /**
     * Each list has its own helper and adapter, so the start and end selections are tracked
     * independently.
     */
    private SettingRankAdapter fromAdapter;
    private SettingRankHelper  toTask;
    private SettingRankAdapter toAdapter;

    // 元の順位情報
    private String rankArray;

    // スタート値
    private int fromPos = 0;
    /**
     * Both stay 0 when the stored range is "ALL", empty or not exactly two fields.
     */
    private int toPos   = 0;

    /**
     * Holds the current selection; the confirm button reads fromPos and toPos from here, not from
     * the fields.
     */
    Bundle resBundle;

    /**
     * クリエイト
     * @param b
     * @param t
     * @return
     */
    public static SettingRankFragment newInstance(Bundle b , Fragment t) {
        SettingRankFragment dialogFragment = new SettingRankFragment();
        dialogFragment.setArguments(b);
        dialogFragment.setTargetFragment(t, 1);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle ba = getArguments();
        rankSize = ba.getInt("ranksize");
        rankArray = ba.getString("rankArray");

        System.out.println("RANK ARRAY ="+rankArray);

        // e.g. "3,8" gives fromPos 3 and toPos 8; "5" has one field and keeps 0,0; a non-numeric
        // field makes parseInt throw NumberFormatException.
        if ( !rankArray.equals("ALL") && rankArray.length() > 0 ) {
            String[] col = rankArray.split(",");
            if ( col.length == 2 ) {
                fromPos = Integer.parseInt(col[0]);
                toPos = Integer.parseInt(col[1]);
            }
        }
        resBundle = new Bundle();
        resBundle.putInt("fromPos", fromPos);
        resBundle.putInt("toPos", toPos);

        View view = View.inflate(getActivity(), R.layout.fragment_setting_rank, null);

        fromAdapter = new SettingRankAdapter(getActivity());
        ListView fromListView = (ListView) view.findViewById(R.id.settingRankFromListView);
        fromListView.setAdapter(fromAdapter);
        // The helper fills the adapter for rankSize ranks; setRank right after execute marks the
        // stored starting position.
        fromTask = new SettingRankHelper( rankSize, fromAdapter, this);
        fromTask.execute("");
        fromTask.setRank(fromPos);
        fromListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position itself is used as the rank value and is mirrored into
                // resBundle.
                fromTask.setRank(position);
                fromPos = position;
                resBundle.putInt("fromPos",position);
            }
        });

        toAdapter = new SettingRankAdapter(getActivity());
        ListView toListView = (ListView) view.findViewById(R.id.settingRankToListView);
        toListView.setAdapter(toAdapter);
        toTask = new SettingRankHelper( rankSize, toAdapter, this);
        toTask.execute("");
        toTask.setRank(toPos);
        toListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toTask.setRank(position);
                toPos = position;
                resBundle.putInt("toPos",position);
            }
        });

        return new AlertDialog.Builder(getActivity(),R.style.CustomTheme2)
                .setTitle("順位で絞り込み")
                .setView(view)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            Intent intent = new Intent();
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String rank = "";
                                // e.g. fromPos 2 and toPos 6 give "2,6", delivered with request
                                // code 200 and result code 1.
                                rank = Integer.toString(resBundle.getInt("fromPos")) + "," + Integer.toString(resBundle.getInt("toPos"));
                                intent.putExtra("rank", rank);
                                getParentFragment().onActivityResult(200,1,intent);
                            }
                        }
                )
                .setNeutralButton("全車表示",
                        new DialogInterface.OnClickListener() {
                            Intent intent = new Intent();
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Clears the filter: an empty rank is sent with request code 201
                                // so the parent can tell it apart from a confirmed range.
                                intent.putExtra("rank", "");
                                getParentFragment().onActivityResult(201,1,intent);
                            }
                        }
                )
                .setNegativeButton("閉じる",
                        new DialogInterface.OnClickListener() {
                            // Closes without reporting anything to the parent.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }

    /**
     * No work is needed when a helper finishes.
     */
    @Override
    public void postExecute(Long count) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both helpers are created in onCreateDialog; each gets onCancelled called directly, then
        // cancel(false).
        fromTask.onCancelled();
        fromTask.cancel(false);
        toTask.onCancelled();
        toTask.cancel(false);
    }
}
