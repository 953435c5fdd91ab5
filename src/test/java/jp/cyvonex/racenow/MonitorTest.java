/*
 * Drives the live monitor screen of MainActivity with scripted socket.io event lines served by
 * StubServer, then checks what the views show. The static builders produce those lines: monitorRow
 * fills every standings field with defaults that later key/value pairs override, standings wraps
 * rows in a tm-init event, and classes wraps names in a tm-class event. Each test hands its lines
 * to open from LiveTest, waits until the screen reflects them, then asserts on views. The filter
 * test runs three filter dialogs in turn and checks the car list after each one.
 */
package jp.cyvonex.racenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import jp.cyvonex.racenow.activity.MainActivity;

import static jp.cyvonex.racenow.LiveTest.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    /**
     * Serialises one feed line, with the event name under "event" and the payload under "data";
     * every feed entry in this class is written this way.
     */
    static String event(String event, Object data) throws Exception {
        return json("event", event, "data", data).toString();
    }

    /** A standings row of the socket.io feed: sort key, position, car, class, delay and gap; more keys may follow. */
    static JSONObject monitorRow(int sortKey, int carno, String cls, String delay, String gap, Object... kv) throws Exception {
        // The defaults describe a plain last-lap pass on track: PASSING_TYPE LastLap, empty STATUS
        // and zero flags. Pos equals the sort key, and the car number is reused for names, team
        // and start position, so monitorRow(2, 4, ...) gives Pos "2", TeamNo "4" and DriverNameE
        // "Driver 4".
        JSONObject o = json("PASSING_TYPE", "LastLap", "STATUS", "", "SortKey", sortKey, "Pos", String.valueOf(sortKey),
                "TeamNo", String.valueOf(carno), "DriverNameJ", "D" + carno, "DriverNameE", "Driver " + carno,
                "TeamMachine", "Team " + carno, "BestTime", "100.5", "Delay", delay, "Gap", gap, "LastLap", "100.5",
                "MaxSpeed", "", "Lap", "5", "TotalTime", "505.0", "PASSING_FLAG", "0", "PIT", "0", "LastLap_FLAG", "0",
                "MaxSpeed_FLAG", "0", "BestLap", "5", "BestMaxSpeed", "", "BestMaxSpeedLap", "", "TeamTire", "M",
                "RunFlg", "1", "StartPos", String.valueOf(carno), "ClassName", cls, "PASSING_TIME", "505.0");
        // Adds time, flag, best time and best lap keys for each of the four sectors, sixteen keys
        // left empty or "0", so a row carries every sector field even when a test sets none.
        for (int s = 1; s <= 4; s++) {
            o.put("Sec" + s + "Time", "").put("Sec" + s + "Time_FLAG", "0").put("BestSec" + s + "Time", "").put("BestSec" + s + "Lap", "");
        }
        // Extra pairs are put after the defaults, so a repeated key such as STATUS or PASSING_TYPE
        // replaces its default. The array is read as key, value, key, value, so an odd length
        // throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * Rows keep the order given here; the first test sends them out of order and expects the
     * screen to list them by sort key.
     */
    static String standings(JSONObject... rows) throws Exception {
        return event("tm-init", new JSONArray(Arrays.asList(rows)));
    }

    /**
     * Sets NameJ and NameE to the same name for each class. With no names this is an empty class
     * list, which the marker test uses as filler.
     */
    static String classes(String... names) throws Exception {
        JSONArray a = new JSONArray();
        for (String n : names) {
            a.put(json("NameJ", n, "NameE", n));
        }
        return event("tm-class", a);
    }

    @Test
    public void listShowsStandingsWithBestsAndSessionState() throws Exception {
        try (StubServer server = new StubServer()) {
            // Session bests as tm-best-info carries them: the lap best belongs to car 3 and the
            // speed best to car 4. The loop below gives sector s the time 3, then s, then ".5", so
            // sector 2 is "32.5".
            JSONObject best = json("fasttime_tmp", "100.2", "fastlap", 5, "fastname", "Driver 3", "fastno", "3",
                    "speed_best_time", "260.1", "speed_best_lap", 4, "speed_best_name", "Driver 4", "speed_best_no", "4");
            for (int s = 1; s <= 4; s++) {
                best.put("sec" + s + "_best_time", "3" + s + ".5").put("sec" + s + "_best_lap", 2).put("sec" + s + "_best_name", "Driver 3").put("sec" + s + "_best_no", "3");
            }
            // Rows arrive with sort keys 2, 999, 3, 1. Car 4 carries a sector 1 flag of 2, car 3 a
            // flag of 1, and car 7 has STATUS IN.
            final MainActivity main = open(server, 1, "motegi", "",
                    event("tm-session", json("RoundType", "R", "NameJ", "Final")),
                    classes("GT500", "GT300"),
                    standings(monitorRow(2, 4, "GT300", "1.500", "1.500", "Sec1Time", "30.3", "Sec1Time_FLAG", "2"),
                            monitorRow(999, 9, "GT300", "", ""),
                            monitorRow(3, 7, "GT500", "1 LAP", "1 LAP", "STATUS", "IN"),
                            monitorRow(1, 3, "GT500", "", "", "Sec1Time", "30.1", "Sec1Time_FLAG", "1")),
                    event("tm-best-info", best),
                    event("tm-signal", json("flag", "Yellow")),
                    event("tm-now", json("remainingLaps", "1")),
                    event("tm-message", json("msg1", json("Scope", "A", "Text", "Safety car"), "msg2", json("Scope", "A", "Text", "Track clear"))));
            // The message event is sent last, so the test waits for the second message line before
            // asserting.
            App.waitFor("the message lines", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);

            // Each entry reads car, position, delay and gap, ordered by sort key 1, 2, 3. The row
            // with sort key 999 (car 9) is expected not to appear.
            assertEquals("3:1:: 4:2:1.500:1.500 7:3:1 LAP:1 LAP", gaps(main));
            // Name row 1 is the second car by sort key, car 4.
            assertEquals("Driver 4", text(row(main, R.id.livenameview, 1), R.id.list_name_item_driver));
            View view = main.getWindow().getDecorView();
            // Row 2 is car 7, whose STATUS IN is expected to show the pit icon.
            assertEquals(R.drawable.pit, drawable((ImageView) row(main, R.id.livenameview, 2).findViewById(R.id.list_name_item_status)));
            // Sector flag 1 (car 3, row 0) is expected in the personal-best colour and flag 2 (car
            // 4, row 1) in the overall-best colour.
            assertEquals(color(main, R.color.colorTimePersonalBest), ((TextView) row(main, R.id.livedataview, 0).findViewById(R.id.list_item_sec1)).getCurrentTextColor());
            assertEquals(color(main, R.color.colorTimeTotalBest), ((TextView) row(main, R.id.livedataview, 1).findViewById(R.id.list_item_sec1)).getCurrentTextColor());
            // The fastest lap of "100.2" seconds is shown in minutes as 1:40.200. The sector 2
            // best "32.5" gains three decimals and the top speed "260.1" gains two.
            assertEquals("3 Driver 3 1:40.200", text(view, R.id.fastestno) + " " + text(view, R.id.fastestdriver) + " " + text(view, R.id.fastesttime));
            assertEquals("3 32.500 4 260.10", text(view, R.id.sec2no) + " " + text(view, R.id.sec2time) + " " + text(view, R.id.speedno) + " " + text(view, R.id.speedkm));
            assertEquals("Final", text(view, R.id.sessioninfo));
            // A remainingLaps value of "1" is expected to read FINAL LAP.
            assertEquals("FINAL LAP", text(view, R.id.lapinfo));
            assertEquals(R.drawable.flag_yellow, drawable((ImageView) main.findViewById(R.id.flagImage)));
            assertEquals("Safety car", text(view, R.id.telop));
            assertEquals("Track clear", text(view, R.id.telop2));
        }
    }

    @Test
    public void markerHiddenInThePitRunsAgainAtTheNextTimingLine() throws Exception {
        try (StubServer server = new StubServer()) {
            // The screen reads the car's status when it draws a pass, so the passes come 2 s apart.
            String[] feed = new String[301];
            // Every slot not overwritten below holds an empty class event, so the three passes sit
            // 100 entries apart in the feed.
            Arrays.fill(feed, classes());
            feed[0] = event("tm-session", json("RoundType", "R", "NameJ", "Final"));
            feed[1] = standings(monitorRow(1, 3, "GT500", "", ""));
            // The sector 1 pass puts car 3's marker on the map. The sector 2 pass carries STATUS
            // IN and the waits expect the marker to go. The sector 3 pass, without that status, is
            // expected to bring it back.
            feed[100] = event("tm-passing", monitorRow(1, 3, "GT500", "", "", "PASSING_TYPE", "Sec1Time"));
            feed[200] = event("tm-passing", monitorRow(1, 3, "GT500", "", "", "PASSING_TYPE", "Sec2Time", "STATUS", "IN"));
            feed[300] = event("tm-passing", monitorRow(1, 3, "GT500", "", "", "PASSING_TYPE", "Sec3Time"));
            final MainActivity main = open(server, 1, "motegi", "", feed);
            // The three waits run in sequence, so each later state is only looked for after the
            // earlier one was seen.
            App.waitFor("the marker", () -> markers(main).containsKey("3"));
            App.waitFor("the marker hidden in the pit", () -> !markers(main).containsKey("3"));
            App.waitFor("the marker back", () -> markers(main).containsKey("3"));
        }
    }

    @Test
    public void filterDialogsNarrowTheListByClassCarsAndRank() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 1, "motegi", "",
                    event("tm-session", json("RoundType", "R", "NameJ", "Final")),
                    classes("GT500", "GT300"),
                    standings(monitorRow(1, 3, "GT500", "", ""), monitorRow(2, 4, "GT300", "1.5", "1.5"),
                            monitorRow(3, 7, "GT500", "2.5", "1.0"), monitorRow(4, 9, "GT300", "3.5", "1.0")));
            // Four cars, two of each class, listed as car:position.
            waitForCars(main, "3:1 4:2 7:3 9:4");

            // The first pass through the filter dialog is expected to leave only the GT300 cars, 4
            // and 9.
            settings(main, 1);
            choose(0);
            choose(2);
            waitForCars(main, "4:2 9:4");

            // The second pass, three choices confirmed with the positive button, is expected to
            // leave the GT500 cars, 3 and 7.
            settings(main, 1);
            choose(1);
            choose(0);
            choose(2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForCars(main, "3:1 7:3");

            settings(main, 1);
            choose(2);
            // The rank dialog is found by its tag in the shown fragment's child fragment manager;
            // its two lists pick the first and last rank to keep.
            Dialog rank = ((DialogFragment) App.shown(main).getChildFragmentManager().findFragmentByTag("settingRankDialog")).getDialog();
            final ListView from = rank.findViewById(R.id.settingRankFromListView);
            ListView to = rank.findViewById(R.id.settingRankToListView);
            // All four ranks must be listed before the taps on rows 1 and 2 can land.
            App.waitFor("the ranks", () -> from.getAdapter().getCount() == 4);
            // Row 1 of the from list and row 2 of the to list keep positions 2 to 3, cars 4 and 7,
            // one from each class.
            App.tap(from, 1);
            App.tap(to, 2);
            ((AlertDialog) rank).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForCars(main, "4:2 7:3");
        }
    }

    @Test
    public void circuitWithoutRadioAddressShowsTheListWithoutTheRadioButton() throws Exception {
        try (StubServer server = new StubServer()) {
            // A null radio address for the circuit, where the other tests pass an empty string or
            // an address.
            final MainActivity main = open(server, 1, "motegi", null, event("tm-session", json("RoundType", "R", "NameJ", "Final")),
                    standings(monitorRow(1, 3, "GT500", "", "")));
            waitForCars(main, "3:1");
            // INVISIBLE rather than GONE, so the button still keeps its space in the layout.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.radioButton).getVisibility());
        }
    }

    @Test
    public void screenButtonTogglesTheFullScreenList() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 1, "motegi", "", event("tm-session", json("RoundType", "R", "NameJ", "Final")),
                    standings(monitorRow(1, 3, "GT500", "", "")));
            ImageView button = main.findViewById(R.id.screenButton);
            final View list = main.findViewById(R.id.live_list_layout);
            final View course = main.findViewById(R.id.courseImage);
            // Before any toggle, the list's top margin must equal the course image's height, so
            // the list sits just below the image. That height is kept to check the way back.
            App.waitFor("the list below the course image", () -> course.getHeight() > 0 && topMargin(list) == course.getHeight());
            int courseHeight = course.getHeight();

            // The first click is expected to give a full-screen list with margin and top both 0,
            // and to switch the button to the standard-screen icon.
            button.performClick();
            App.settle(50);
            assertEquals(0, topMargin(list));
            assertEquals(0, list.getTop());
            assertEquals(R.drawable.standerdscreen, drawable(button));

            // The second click is expected to put the list back under the image and restore the
            // full-screen icon.
            button.performClick();
            App.settle(50);
            assertEquals(courseHeight, list.getTop());
            assertEquals(R.drawable.fullscreen, drawable(button));
        }
    }

    /**
     * Assumes the view's layout params are margin params; any other kind throws
     * ClassCastException.
     */
    static int topMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    @Test
    public void radioButtonPlaysTheCircuitRadioAndIsHiddenWithoutOne() throws Exception {
        try (StubServer server = new StubServer()) {
            MainActivity main = open(server, 1, "motegi", "rtmp://radio.example/motegi", event("tm-session", json("RoundType", "R", "NameJ", "Final")));
            ImageView radio = main.findViewById(R.id.radioButton);
            assertEquals(View.VISIBLE, radio.getVisibility());
            // The player is read by reflection from the shown fragment's private field np, because
            // the test checks its private state.
            Object player = field(App.shown(main), "np");
            assertEquals("rtmp://radio.example/motegi", field(player, "inputUrl"));

            // Each click flips the player's playing flag and swaps the icon between radio_on and
            // radio_off.
            radio.performClick();
            assertEquals(true, field(player, "playing"));
            assertEquals(R.drawable.radio_on, drawable(radio));
            radio.performClick();
            assertEquals(false, field(player, "playing"));
            assertEquals(R.drawable.radio_off, drawable(radio));

            // After motegi_north's distance is set to 0 and that circuit is opened, the radio
            // button is expected to be invisible.
            sql(main, "update circuit set distance = ? where circuitid = ?", "0", "motegi_north");
            tile(main, 1, "motegi_north");
            assertEquals(View.INVISIBLE, main.findViewById(R.id.radioButton).getVisibility());
        }
    }

    /**
     * getDeclaredField looks only at the fields declared by the runtime class itself, not
     * inherited ones, and throws NoSuchFieldException otherwise. setAccessible lets private fields
     * be read.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
