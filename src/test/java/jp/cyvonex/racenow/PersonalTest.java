package jp.cyvonex.racenow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.entity.CircuitEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Keys of a WebSocket lap row, each set to "1" by json; the test then overwrites the car's
     * identity fields.
     */
    private static final String LAP_ROW = "BEST_TIME SEC1_TIME SEC2_TIME SEC3_TIME SEC4_TIME LAST_TIME SPEED LAPS TOTAL_TIME PIT"
            + " LAST_FLAG SEC1_FLAG SEC2_FLAG SEC3_FLAG SEC4_FLAG SPEED_FLAG BEST_LAPS SEC1_BEST_TIME SEC1_BEST_LAPS SEC2_BEST_TIME"
            + " SEC2_BEST_LAPS SEC3_BEST_TIME SEC3_BEST_LAPS SEC4_BEST_TIME SEC4_BEST_LAPS SPEED_BEST SPEED_BEST_LAPS TIRE RUN_FLAG"
            + " START_POS PASSING_SECTOR PASSING_TOTAL";
    /**
     * Keys of the WebSocket session record, which is sent with type "S".
     */
    private static final String SESSION = "LAP_BEST_NO LAP_BEST_TIME LAP_BEST_S1 LAP_BEST_S2 LAP_BEST_S3 LAP_BEST_S4 S1_BEST_NO"
            + " S1_BEST_TIME S2_BEST_NO S2_BEST_TIME S3_BEST_NO S3_BEST_TIME S4_BEST_NO S4_BEST_TIME SPD_BEST_NO SPD_BEST_KM"
            + " DESCR_J DESCR_E LAP_BEST_DRIVER_J LAP_BEST_DRIVER_E S1_BEST_DRIVER_J S1_BEST_DRIVER_E S2_BEST_DRIVER_J"
            + " S2_BEST_DRIVER_E S3_BEST_DRIVER_J S3_BEST_DRIVER_E S4_BEST_DRIVER_J S4_BEST_DRIVER_E SPD_BEST_DRIVER_J SPD_BEST_DRIVER_E";
    /**
     * Keys of a socket.io standings row, like MonitorTest.monitorRow but without the names, status
     * and class, which the test sets itself.
     */
    private static final String MONITOR_ROW = "SortKey Pos BestTime Delay Gap Sec1Time Sec2Time Sec3Time Sec4Time LastLap MaxSpeed"
            + " Lap TotalTime PASSING_FLAG PIT LastLap_FLAG Sec1Time_FLAG Sec2Time_FLAG Sec3Time_FLAG Sec4Time_FLAG MaxSpeed_FLAG"
            + " BestLap BestSec1Time BestSec1Lap BestSec2Time BestSec2Lap BestSec3Time BestSec3Lap BestSec4Time BestSec4Lap"
            + " BestMaxSpeed BestMaxSpeedLap TeamTire RunFlg StartPos PASSING_TIME";

    /** A JSON object with each of the keys set to "1", then the given key/value pairs (a null value: no key). */
    private static String json(String keys, Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        // An empty key list gives no keys, since splitting "" would yield one empty key.
        for (String k : keys.isEmpty() ? new String[0] : keys.split(" ")) {
            o.put(k, "1");
        }
        // Pairs go in after the defaults, so they override a default of the same name.
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    /**
     * Binding port 0 lets the system pick an unused port; the socket closes at once and only its
     * number is kept.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Serves the version and a server.json that sets the circuit's ports and switches its gps check off. */
    private static StubServer server(String c, int port1, int port2) throws Exception {
        // json is called with an empty key list, so only the five entries for circuit c are set:
        // server, port1, port2, radio and gps.
        return new StubServer().put("data/app/version", "1.0").put("data/server/server.json",
                json("", c + "_server", "127.0.0.1", c + "_port1", "" + port1, c + "_port2", "" + port2, c + "_radio", "", c + "_gps", "OFF"));
    }

    /** Opens the circuit from the menu entry, single-taps the first name row and returns the dialog shown. */
    private static DialogFragment openDialog(MainActivity main, int menu, String circuitid) {
        // The loop taps every grid item whose circuit id matches, not only the first.
        App.menu(main, menu);
        GridView grid = main.findViewById(R.id.home_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CircuitEntity) grid.getAdapter().getItem(i)).getCircuitid().equals(circuitid)) {
                App.tap(grid, i);
            }
        }
        final ListView names = main.findViewById(R.id.livenameview);
        // Waits for the field feed to fill the name list before tapping row 0.
        App.waitFor("name rows", () -> names.getAdapter() != null && names.getAdapter().getCount() > 0);
        App.tap(names, 0);
        // Settles a second, then looks for the dialog by the tag personalDialog in the shown
        // fragment's child manager.
        App.settle(1000);
        final FragmentManager fm = App.shown(main).getChildFragmentManager();
        App.waitFor("personal dialog", () -> fm.findFragmentByTag("personalDialog") != null);
        return (DialogFragment) fm.findFragmentByTag("personalDialog");
    }

    /** The texts of the lap rows laid out in the dialog, the cells of a row joined by "|". */
    private static List<String> laps(DialogFragment dialog) {
        // Only rows the ListView has laid out as children are read, so a row scrolled out of view
        // would be missing from the result.
        ListView list = dialog.getDialog().findViewById(R.id.resultpersonalview);
        List<String> rows = new ArrayList<>();
        int[] cells = {R.id.personal_item_laps, R.id.personal_item_laptime, R.id.personal_item_sec1, R.id.personal_item_sec2,
                R.id.personal_item_sec3, R.id.personal_item_sec4, R.id.personal_item_speed, R.id.personal_item_pit};
        // Each row becomes eight cells: lap, lap time, four sectors, speed and pit. Each cell is
        // followed by "|", so an empty cell shows as "||".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            for (int id : cells) {
                sb.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    /** Waits for the laps, checks the title, closes the dialog and checks that it is gone. */
    private static void checkAndClose(MainActivity main, DialogFragment dialog, String title, List<String> expected) {
        // Laps keep arriving after the dialog opens, so this waits until the list matches exactly,
        // order included.
        App.waitFor("laps " + expected, () -> laps(dialog).equals(expected));
        assertEquals(title, Shadows.shadowOf((AlertDialog) dialog.getDialog()).getTitle().toString());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle(200);
        // The dialog fragment must be removed, not only hidden.
        assertNull(App.shown(main).getChildFragmentManager().findFragmentByTag("personalDialog"));
    }

    private static String liveLap(String type, int lap, String time, String pit) throws Exception {
        // One lap as the WebSocket car feed sends it. Sectors and speed are fixed and SEC4 is
        // empty, so every expected row has an empty fourth sector.
        return json("", "type", type, "LAPS", lap, "LAP_TIME", time, "SEC1_TIME", "30.1", "SEC2_TIME", "25.2",
                "SEC3_TIME", "20.3", "SEC4_TIME", "", "SPEED", "250.5", "TIRE", "S", "PIT", pit);
    }

    @Test
    public void liveNameTapShowsTheCarsLapsFromTheWebSocketFeed() throws Exception {
        int port1 = freePort();
        int port2 = freePort();
        try (StubServer server = server("suzuka", port1, port2)) {
            // The field feed sends the session record, then a type "0" row list holding car 12.
            server.put("feeds/" + port1 + "/ws/get.txt",
                    json(SESSION, "type", "S", "RACE_TYPE", "R", "CLASS_LIST", "GT"),
                    "{\"type\":\"0\",\"rows\":[" + json(LAP_ROW, "CARNO", 12, "DRIVER_J", "Driver L", "DRIVER_E", "Driver L",
                            "TEAM_J", "Team L", "TEAM_E", "Team L", "STATUS", "", "RACE_CLASS", "GT") + "]}");
            // The car feed sends laps 2 and 1 together, then a type "K" message adding lap 3, then
            // a type "1" message for lap 2 with pit "P".
            String rows = "{\"type\":\"0\",\"rows\":[" + liveLap(null, 2, "96.4", "") + "," + liveLap(null, 1, "101.25", "") + "]}";
            server.put("feeds/" + port2 + "/ws/12.txt", rows, liveLap("K", 3, "95.5", ""), liveLap("1", 2, "3725.5", "P"));
            server.start();

            MainActivity main = App.start();
            DialogFragment dialog = openDialog(main, 0, "suzuka");
            // Lap 2 is expected once, with the later values, and rows run from the newest lap
            // down. Times are shown in minutes and seconds: 95.5 becomes 1:35.500, 101.25 becomes
            // 1:41.250, and 3725.5 seconds, over an hour, becomes 1:02:05.500.
            checkAndClose(main, dialog, "12 Driver L", Arrays.asList(
                    "3|1:35.500|30.100|25.200|20.300||250.50||",
                    "2|1:02:05.500|30.100|25.200|20.300||250.50|P|",
                    "1|1:41.250|30.100|25.200|20.300||250.50||"));
        }
    }

    private static String monitorLap(int lap, String time, String pit) throws Exception {
        // The socket.io form of the same lap, using Lap and LastLap keys and PIT "1" or "0".
        return json("", "Lap", lap, "LastLap", time, "Sec1Time", "30.1", "Sec2Time", "25.2", "Sec3Time", "20.3",
                "Sec4Time", "", "MaxSpeed", "250.5", "PIT", pit);
    }

    @Test
    public void monitorNameTapShowsTheCarsLapsFromTheSocketIoFeed() throws Exception {
        int port1 = freePort();
        int port2 = freePort();
        try (StubServer server = server("motegi", port1, port2)) {
            // The socket.io field feed: a tm-session event, then tm-init holding car 7.
            server.put("feeds/" + port1 + "/io/init.txt",
                    "{\"event\":\"tm-session\",\"data\":{\"RoundType\":\"R\",\"NameJ\":\"Race\"}}",
                    "{\"event\":\"tm-init\",\"data\":[" + json(MONITOR_ROW, "PASSING_TYPE", "LastLap", "STATUS", "", "TeamNo", "7",
                            "DriverNameJ", "Driver M", "DriverNameE", "Driver M", "TeamMachine", "Team M", "ClassName", "GT") + "]}");
            // Car 7's feed: tm-personal-all with laps 1 and 2, then single tm-personal events for
            // lap 3 and again for lap 2 with PIT "1".
            server.put("feeds/" + port2 + "/io/7.txt",
                    "{\"event\":\"tm-personal-all\",\"data\":[" + monitorLap(1, "101.25", "0") + "," + monitorLap(2, "96.4", "0") + "]}",
                    "{\"event\":\"tm-personal\",\"data\":" + monitorLap(3, "95.5", "0") + "}",
                    "{\"event\":\"tm-personal\",\"data\":" + monitorLap(2, "3725.5", "1") + "}");
            server.start();

            MainActivity main = App.start();
            DialogFragment dialog = openDialog(main, 1, "motegi");
            // Here rows are expected from lap 1 upward. PIT "1" shows as P, and lap 2 still
            // appears only once.
            checkAndClose(main, dialog, "7 Driver M", Arrays.asList(
                    "1|1:41.250|30.100|25.200|20.300||250.50||",
                    "2|1:02:05.500|30.100|25.200|20.300||250.50|P|",
                    "3|1:35.500|30.100|25.200|20.300||250.50||"));
        }
    }
}
