/*
 * A dialog that lists one car's laps. onCreateDialog wires a list adapter into a
 * PersonalViewHepler started right away with the car number and circuit, and returns an
 * AlertDialog titled with the car number and driver name. The task is kept in a field so that
 * onDestroy can stop it. The postExecute callback is empty.
 */
package jp.cyvonex.racenow.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import jp.cyvonex.racenow.R;
import jp.cyvonex.racenow.adapter.LiveListPersonalAdapter;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.helper.PersonalViewHepler;

/**
 * モニター画面でドライバータップ時の周回一覧ダイアログ (socket.io)
 */
public class PersonalFragment extends DialogFragment implements PersonalViewHepler.PersonalViewHeplerCallback {

    /**
     * Holds the task started in onCreateDialog so that onDestroy stops that same one.
     */
    private PersonalViewHepler pTask;

    /**
     * Reads the car, driver and circuit from the arguments and lists the car's laps as the
     * circuit's port2 feed sends them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires "carno", "driver" and a Serializable CircuitEntity under "circuit" in the
        // arguments; if the arguments are null, this line throws.
        Bundle ba = getArguments();
        String carno = ba.getString("carno");
        String driver = ba.getString("driver");
        CircuitEntity circuit = (CircuitEntity) ba.getSerializable("circuit");

        View view = View.inflate(getActivity(), R.layout.fragment_personal, null);

        LiveListPersonalAdapter pAdapter = new LiveListPersonalAdapter(getActivity());
        ListView pv = (ListView) view.findViewById(R.id.resultpersonalview);
        pv.setAdapter(pAdapter);
        pTask = new PersonalViewHepler(carno, circuit, pAdapter, this);
        // Executed with an empty-string parameter while the dialog is still being built; the
        // ListView shows whatever the task puts into the adapter.
        pTask.execute("");

        return new AlertDialog.Builder(getActivity(), R.style.MyTheme)
                .setTitle(carno + " " + driver)
                .setView(view)
                .setPositiveButton("CLOSE",
                        new DialogInterface.OnClickListener() {
                            // The button has no handler body; AlertDialog closes itself after the
                            // click.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }

    @Override
    public void postExecute(Long result) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCancelled runs directly before cancel(false), so the task is told to stop and its
        // thread is not interrupted.
        pTask.onCancelled();
        pTask.cancel(false);
    }
}
