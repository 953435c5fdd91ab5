/*
 * Seeds race 7 with a qualifying and a race session into the app's database, opens it from the
 * race grid, and checks the result screen. The checks cover the split name and data lists with
 * their header, the session picker, the lap chart tab, scrolling and the per-car lap dialog.
 * openRace writes every row before the results menu opens. rows then waits until both lists hold
 * the expected count and are laid out, after which header checks each column title against the
 * data cell below it. All seeded values follow the arithmetic in openRace, so the expected strings
 * can be traced from it.
 */
package jp.cyvonex.racenow;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Race 7: session 1 QUALIFY (type "0", two cars), session 2 RACE (type "1", twelve cars,
     * car 10+p at position p, four laps but the last car three, best lap (p % 4) + 1 at most its
     * laps, timed 99.5 s; lap n otherwise 10n.5 s).
     */
    private static MainActivity openRace() {
        MainActivity main = App.start();
        SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
        // Race 7 at circuit suzuka, which openRace later opens as grid item 0.
        db.execSQL("insert into race values (?, ?, ?, ?, ?, ?, ?)", new Object[] {7, "Round 3", "0601", "0602", "suzuka", "Suzuka", "1"});
        String si = "insert into SESSIONINFO (raceid, sessionid, sessionname, sessiontype) values (?, ?, ?, ?)";
        // Session 2 is inserted before session 1; the tests still expect RACE to be the session
        // shown first.
        db.execSQL(si, new Object[] {7, 2, "RACE", "1"});
        db.execSQL(si, new Object[] {7, 1, "QUALIFY", "0"});
        // The bound values are, in order: session, position, car, driver, team, laps, gap, diff,
        // best time and best lap, then two empty strings and pit.
        String res = "insert into result values (7, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', '', ?)";
        for (int p = 1; p <= 12; p++) {
            // Car 10 + p; the last car, 22, runs one lap fewer.
            int laps = p == 12 ? 3 : 4;
            // The best lap is p % 4 + 1, capped at the laps run: p = 2 gives lap 3, and p = 12
            // gives min(3, 1) = 1.
            int best = Math.min(laps, p % 4 + 1);
            // The best time string is "1:4" + best + ".000", so best lap 3 reads 1:43.000. The gap
            // is "+p" and pit is p % 2.
            db.execSQL(res, new Object[] {2, p, 10 + p, "Driver " + p, "Team " + p, laps, "+" + p, "+1", "1:4" + best + ".000", "" + best, "" + p % 2});
            for (int lap = 1; lap <= laps; lap++) {
                // A lap's time is "99.5" on the best lap and otherwise "10" + lap + ".5", so lap 2
                // is "102.5", shown as 1:42.500.
                db.execSQL("insert into personal values (7, 2, ?, ?, ?, ?, '30.1', '30.2', '40.2', '', '', '250.12', '')",
                        new Object[] {10 + p, 100.0 * lap, lap, (lap == best ? "99.5" : "10" + lap + ".5")});
            }
        }
        // Qualifying: car 12 is first with 9 laps and a best of 1:39.500 on lap 7, and car 11 is
        // second.
        db.execSQL(res, new Object[] {1, 1, 12, "Driver 2", "Team 2", 9, "", "", "1:39.500", "7", "1"});
        db.execSQL(res, new Object[] {1, 2, 11, "Driver 1", "Team 1", 8, "+0.2", "+0.2", "1:39.700", "5", "0"});
        db.close();
        // Menu 2 opens the race grid.
        App.menu(main, 2);
        App.tap((GridView) main.findViewById(R.id.home_grid), 0);
        return main;
    }

    private static ListView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** Waits for the helper to fill the lists with n rows and for the lists to lay them out. */
    private static void rows(MainActivity main, int n) {
        // Name and data lists are separate views, so both must report n rows, and the data list
        // and header must have laid-out children before a 200 ms settle.
        App.waitFor(n + " rows", () -> list(main, R.id.resultnameview).getCount() == n && list(main, R.id.resultdataview).getCount() == n
                && list(main, R.id.resultdataview).getChildCount() > 0 && ((ViewGroup) main.findViewById(R.id.result_title_layout)).getChildCount() > 0);
        App.settle(200);
    }

    private static List<String> texts(ViewGroup row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Assumes every child of the row is a TextView.
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Checks the header labels, and that each header cell is as wide as the cell below it. */
    private static ViewGroup header(MainActivity main, ViewGroup row, String... labels) {
        ViewGroup header = main.findViewById(R.id.result_title_layout);
        assertEquals(Arrays.asList(labels), texts(header));
        for (int i = 0; i < labels.length; i++) {
            // The label is the assertion message, so a failing column is named.
            assertEquals(labels[i], row.getChildAt(i).getWidth(), header.getChildAt(i).getWidth());
        }
        return header;
    }

    @Test
    public void latestSessionShowsInColumnsOfItsTypeAndSessionButtonChangesIt() {
        MainActivity main = openRace();
        rows(main, 12);
        Button session = main.findViewById(R.id.sessionSelectButton);
        // The session button shows the chosen session's name after a ▽ sign.
        assertEquals("▽ RACE", session.getText().toString());
        // Name row 1 is position 2, car 12.
        assertEquals(Arrays.asList("2", "12", "Driver 2", "Team 2"), names(main, 1));
        ViewGroup row = (ViewGroup) list(main, R.id.resultdataview).getChildAt(1);
        // For p = 2 the row reads: laps 4, gap +2, diff +1, best time with its lap "( 3 )", and
        // pit 2 % 2 = 0. Race columns start with LAPS.
        assertEquals(Arrays.asList("4", "+2", "+1", "1:43.000  ( 3 )", "0"), texts(row));
        header(main, row, "LAPS", "GAP", "DIFF", "BestTime", "PIT");

        session.performClick();
        // Item 0 of the session dialog is expected to be QUALIFY.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        rows(main, 2);
        assertEquals("▽ QUALIFY", session.getText().toString());
        assertEquals(Arrays.asList("1", "12", "Driver 2", "Team 2"), names(main, 0));
        row = (ViewGroup) list(main, R.id.resultdataview).getChildAt(0);
        // The qualifying layout puts BestTime first and LAPS fourth; the empty gap and diff remain
        // as empty cells.
        assertEquals(Arrays.asList("1:39.500  ( 7 )", "", "", "9", "1"), texts(row));
        header(main, row, "BestTime", "GAP", "DIFF", "LAPS", "PIT");
    }

    /**
     * Reads position and car from a name row, then driver and team from the nested group at child
     * 2.
     */
    private static List<String> names(MainActivity main, int position) {
        ViewGroup row = (ViewGroup) list(main, R.id.resultnameview).getChildAt(position);
        ViewGroup driver = (ViewGroup) row.getChildAt(2);
        return Arrays.asList(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString(),
                ((TextView) driver.getChildAt(0)).getText().toString(), ((TextView) driver.getChildAt(1)).getText().toString());
    }

    @Test
    public void chartTabShowsAColumnALapWithEachCarsBestLapMarked() {
        MainActivity main = openRace();
        rows(main, 12);
        main.findViewById(R.id.timechartButton).performClick();
        // The chart header has one column for each lap; four is the most laps any car ran.
        App.waitFor("chart", () -> ((ViewGroup) main.findViewById(R.id.result_title_layout)).getChildCount() == 4);
        rows(main, 12);
        int best = ContextCompat.getColor(main, R.color.colorTimeTotalBest);
        int plain = ContextCompat.getColor(main, R.color.colorTimeDefault);
        assertEquals(ContextCompat.getColor(main, R.color.colorResultActive), ((TextView) main.findViewById(R.id.tvTimechart)).getCurrentTextColor());
        ListView chart = list(main, R.id.resultdataview);
        for (int p = 1; p <= 12; p++) {
            // Rows are built through the adapter with no recycled view, so all twelve cars are
            // checked even when off screen.
            ViewGroup row = (ViewGroup) chart.getAdapter().getView(p - 1, null, chart);
            int bestLap = Math.min(p == 12 ? 3 : 4, p % 4 + 1);
            for (int lap = 1; lap <= 4; lap++) {
                TextView cell = (TextView) row.getChildAt(lap - 1);
                assertEquals("car " + (10 + p) + " lap " + lap, lap == bestLap ? best : plain, cell.getCurrentTextColor());
                // Car 22 ran three laps, so its fourth cell is empty. For p = 3 the best lap is 4,
                // so the cells read 1:41.500, 1:42.500, 1:43.500 and 1:39.500.
                assertEquals(p == 12 && lap == 4 ? "" : lap == bestLap ? "1:39.500" : "1:4" + lap + ".500", cell.getText().toString());
            }
        }
        header(main, (ViewGroup) chart.getChildAt(0), "1", "2", "3", "4");

        main.findViewById(R.id.resultButton).performClick();
        // Waits until the first header label is LAPS again, which marks the result tab's columns.
        App.waitFor("result tab", () -> ((TextView) ((ViewGroup) main.findViewById(R.id.result_title_layout)).getChildAt(0)).getText().toString().equals("LAPS"));
        rows(main, 12);
        // Row 0 is p = 1, with best lap min(4, 2) = 2 and pit 1 % 2 = 1.
        assertEquals(Arrays.asList("4", "+1", "+1", "1:42.000  ( 2 )", "1"), texts((ViewGroup) list(main, R.id.resultdataview).getChildAt(0)));
    }

    @Test
    public void sessionOfMoreThanThirtyCarsListsThemAllInBothTabs() {
        MainActivity main = openRace();
        rows(main, 12);
        SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
        // Adds positions 13 to 31, 19 cars with no best time, for 31 in all; after each tab
        // switch, rows expects every one of them.
        for (int p = 13; p <= 31; p++) {
            db.execSQL("insert into result values (7, 2, ?, ?, 'D', 'T', 4, '', '', '', '', '', '', '0')", new Object[] {p, 10 + p});
        }
        db.close();
        main.findViewById(R.id.timechartButton).performClick();
        rows(main, 31);
        main.findViewById(R.id.resultButton).performClick();
        rows(main, 31);
    }

    @Test
    public void nameListFollowsDataListWhenItScrolls() {
        MainActivity main = openRace();
        rows(main, 12);
        // Only the data list is scrolled; the name list is expected to reach the same first row.
        list(main, R.id.resultdataview).setSelection(3);
        App.waitFor("data list to scroll", () -> list(main, R.id.resultdataview).getFirstVisiblePosition() == 3);
        App.settle(200);
        assertEquals(3, list(main, R.id.resultnameview).getFirstVisiblePosition());
    }

    @Test
    public void nameTapOpensThatCarsLapsAndCloseShutsThem() {
        MainActivity main = openRace();
        rows(main, 12);
        // Name row 2 is car 13 (p = 3), whose best lap is 4.
        App.tap(list(main, R.id.resultnameview), 2);
        // This is a framework DialogFragment, found through getFragmentManager rather than the
        // support manager that PersonalTest uses.
        DialogFragment personal = (DialogFragment) main.getFragmentManager().findFragmentByTag("PersonalDialog");
        AlertDialog dialog = (AlertDialog) personal.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("13 Driver 3", Shadows.shadowOf(dialog).getTitle().toString());
        ListView laps = dialog.findViewById(R.id.resultpersonalview);
        assertEquals(4, laps.getCount());
        // The lap 4 row: 99.5 shown as 1:39.500, sectors with three decimals, an empty fourth
        // sector, speed 250.12 and an empty pit cell.
        assertEquals(Arrays.asList("4", "1:39.500", "30.100", "30.200", "40.200", "", "250.12", ""),
                texts((ViewGroup) laps.getAdapter().getView(3, null, laps)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle(200);
        assertFalse(dialog.isShowing());
        // Closing must remove the fragment as well as hide the dialog.
        assertNull(main.getFragmentManager().findFragmentByTag("PersonalDialog"));
    }
}
