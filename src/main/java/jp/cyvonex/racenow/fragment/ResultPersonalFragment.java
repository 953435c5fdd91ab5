/*
 * Builds the dialog listing one car's entries for a race session. It reads raceid, sessionid,
 * carno and driver from its arguments, and PersonalDao fetches the rows matching all three ids.
 * The database is closed before the list adapter is built. The dialog is titled with the car
 * number and driver and has a CLOSE button.
 */
package jp.cyvonex.racenow.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.ResultListPersonalAdapter;
import jp.cyvonex.racenow.dao.PersonalDao;
import jp.cyvonex.racenow.entity.PersonalEntity;
import jp.cyvonex.racenow.helper.DatabaseHelper;

/**
 * ドライバータップ時のドライバー結果一覧ダイアログ
 */

public class ResultPersonalFragment extends DialogFragment {
    private int raceid;
    private int sessionid;
    private int carno;
    private String driver;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<PersonalEntity> ret;

        // The keys must match the ones written by ResultListFragment.personalDisp; getInt reads
        // the Integer values stored there with putSerializable.
        Bundle ba = getArguments();
        raceid = ba.getInt("raceid");
        sessionid = ba.getInt("sessionid");
        carno = ba.getInt("carno");
        driver = ba.getString("driver");

        final SQLiteDatabase db = new DatabaseHelper(getActivity()).openDataBase();
        PersonalDao pao = new PersonalDao(db);
        // Rows must match race, session and car together, e.g. "raceid = 3 and sessionid = 2 and
        // carno = 12".
        ret = pao.find("raceid = " + raceid + " and sessionid = " + sessionid + " and carno = " + carno);
        db.close();

        String title = "";
        // For car 12 the title becomes "12 " followed by the driver string.
        title += carno + " "+driver;

        View view = View.inflate(getActivity(), R.layout.fragment_personal, null);

        ResultListPersonalAdapter adapter = new ResultListPersonalAdapter(getActivity(),0,ret);
        ListView pv = (ListView)view.findViewById(R.id.resultpersonalview);
        pv.setAdapter(adapter);

        return new AlertDialog.Builder(getActivity(),R.style.MyTheme)
                .setTitle(title)
                .setView(view)
                .setPositiveButton("CLOSE",
                        new DialogInterface.OnClickListener() {
                            // The handler is empty; the AlertDialog button dismisses the dialog by
                            // itself.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }
}
