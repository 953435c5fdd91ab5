/*
 * Checks the ordering and gap rules of the live list through whole app runs. Each test serves a
 * session line and a rows line with LiveTest.open, waits until the list holds every car, and
 * compares the "car:pos:gap:diff" string built by LiveTest.gaps. One test drives the filter
 * dialogs first, and one checks a three-sector circuit's columns and map marker.
 */
package jp.cyvonex.racenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.cyvonex.racenow.activity.MainActivity;

import static jp.cyvonex.racenow.LiveTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the live list rests on: order, gap and diff, filters, sector count. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    @Test
    public void bestTimeSessionOrdersByBestLapThenStartPositionWhateverTheLaps() throws Exception {
        try (StubServer server = new StubServer()) {
            // In a best-time session (type "B") laps and totals do not count. Cars 3 and 6 tie on
            // 100.2 and the lower start position, 3, leads. Tied car 6 gets an empty gap and diff,
            // and car 5 is 0.800 behind the leader and 0.300 behind car 7.
            final MainActivity main = open(server, 0, "suzuka", "", session("B", "GT500"),
                    rows(liveRow(5, "GT500", "12", "900.0", "101.0"), liveRow(7, "GT500", "10", "800.0", "100.7"),
                            liveRow(6, "GT500", "10", "700.0", "100.2"), liveRow(3, "GT500", "9", "950.0", "100.2"),
                            liveRow(2, "GT500", "0", "0.000", "0.000")));
            App.waitFor("the rows", () -> count(main) == 5);
            // Car 2 has no lap yet: it comes after every car with a time, whatever its start position.
            assertEquals("3:1:-:- 6:2:: 7:3:0.500:0.500 5:4:0.800:0.300 2:5::", gaps(main));
        }
    }

    @Test
    public void raceCarWithoutALapYetComesLastWithNoGap() throws Exception {
        try (StubServer server = new StubServer()) {
            // Car 9 starts first but has no laps or times, so it drops to third with an empty gap
            // and diff.
            final MainActivity main = open(server, 0, "suzuka", "", session("R", "GT500"),
                    rows(liveRow(9, "GT500", "", "", "", "START_POS", 1), liveRow(2, "GT500", "1", "100.5", "100.5"),
                            liveRow(3, "GT500", "1", "101.0", "101.0")));
            App.waitFor("the rows", () -> count(main) == 3);
            assertEquals("2:1:-:- 3:2:0.500:0.500 9:3::", gaps(main));
        }
    }

    @Test
    public void raceGapIsToTheLeaderAndDiffToTheCarAheadInLapsOrTime() throws Exception {
        try (StubServer server = new StubServer()) {
            // Race order is laps down, then total time up: cars 1, 2 and 3 on ten laps, 4 and 5 on
            // nine, 6 on eight. Car 3 is 72.5 s off the leader (1:12.500) and 67.3 s off car 2
            // (1:07.300). A car a lap short of the one compared with shows "1 LAP", so car 5 is 1
            // LAP on the leader but 10.000 on car 4, which has the same laps.
            final MainActivity main = open(server, 0, "suzuka", "", session("R", "GT500"),
                    rows(liveRow(6, "GT500", "8", "700.0", "100.0"), liveRow(5, "GT500", "9", "650.0", "100.0"),
                            liveRow(3, "GT500", "10", "672.5", "100.0"), liveRow(4, "GT500", "9", "640.0", "100.0"),
                            liveRow(1, "GT500", "10", "600.0", "100.0"), liveRow(2, "GT500", "10", "605.2", "100.0")));
            App.waitFor("the rows", () -> count(main) == 6);
            assertEquals("1:1:-:- 2:2:5.200:5.200 3:3:1:12.500:1:07.300 4:4:1 LAP:1 LAP 5:5:1 LAP:10.000 6:6:2 LAP:1 LAP", gaps(main));
        }
    }

    @Test
    public void carFilterAndRankRangeKeepTheRealPositionsAndGapToTheFirstShown() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 0, "suzuka", "", session("R", "GT500,GT300"),
                    rows(liveRow(1, "GT500", "10", "600.0", "100.0"), liveRow(8, "GT300", "10", "605.0", "100.0"),
                            liveRow(12, "GT500", "10", "607.0", "100.0"), liveRow(23, "GT300", "10", "610.0", "100.0")));
            App.waitFor("the rows", () -> count(main) == 4);

            // The three filter choices leave only the GT500 cars. Car 12 keeps its real position
            // 3, and its gap and diff are taken to car 1 (7.000), not to the hidden car 8.
            settings(main, 1);
            choose(1);
            choose(0);
            choose(2);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            App.waitFor("cars 1 and 12", () -> gaps(main).equals("1:1:-:- 12:3:7.000:7.000"));

            settings(main, 1);
            choose(2);
            // The rank dialog is found by its tag in the shown fragment's child fragment manager.
            Dialog rank = ((DialogFragment) App.shown(main).getChildFragmentManager().findFragmentByTag("settingRankDialog")).getDialog();
            final ListView from = rank.findViewById(R.id.settingRankFromListView);
            // The rank lists fill after the dialog shows, so the taps wait for the four entries.
            App.waitFor("the ranks", () -> from.getAdapter().getCount() == 4);
            App.tap(from, 1);
            App.tap((ListView) rank.findViewById(R.id.settingRankToListView), 2);
            ((AlertDialog) rank).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Entries 1 and 2 give positions 2 and 3. GT300 car 8 is listed again, so the class
            // choice no longer holds. Car 8, the first car shown, takes the dashes, and car 12's
            // gap is 607.0 - 605.0 = 2.000.
            App.waitFor("positions 2 and 3", () -> gaps(main).equals("8:2:-:- 12:3:2.000:2.000"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeSectorCircuitHidesSectorFourAndRunsMarkersOnItsMap() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 0, "suzuka_south", "", session("R", "GT500"),
                    rows(liveRow(1, "GT500", "10", "600.0", "100.0", "SEC3_TIME", "25.1", "SEC4_TIME", "19.9")),
                    json("type", "F", "flag", "G", "togo", "7").toString(),
                    liveRow(1, "GT500", "11", "700.0", "100.0", "type", "L", "SEC3_TIME", "25.0").toString(),
                    json("type", "T2", "msg", "end").toString());
            // The T2 line ends the feed, so text in the second message line means the lap line
            // before it was handled.
            App.waitFor("the feed's end", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);
            Animation run = markers(main).get("1").getAnimation();
            // Sampling the marker's translation at the start and the midpoint of its run shows
            // that it moves on this circuit's map.
            float[] start = at(run, run.getStartTime());
            float[] half = at(run, run.getStartTime() + run.getDuration() / 2);
            assertTrue(half[0] != start[0] || half[1] != start[1]);
            View view = main.getWindow().getDecorView();
            // The headers, the first row and the bests panel show sector 3 and hide every sector 4
            // view, although the row carries a SEC4_TIME.
            assertEquals("10", shown(view, R.id.list_title_sec3, R.id.list_title_sec4));
            assertEquals("10", shown(row(main, R.id.livedataview, 0), R.id.list_item_sec3, R.id.list_item_sec4));
            assertEquals("10000", shown(view, R.id.sec3time, R.id.sec4title, R.id.sec4no, R.id.sec4driver, R.id.sec4time));
        }
    }
}
