/*
 * Drives the live timing screen end to end against a stub feed server, and holds the helpers that
 * LiveRulesTest imports statically. open picks a free port, puts server.json and the feed file
 * into the StubServer, and starts the server and the app. It then rewrites the circuit's database
 * row through sql and taps the circuit's tile, after which the app reads the feed lines in order.
 * Tests poll with App.waitFor on the list count or a message line. They read rows through the
 * adapters (row, cars, gaps), the map markers and view visibility, and they work the dialogs with
 * settings and choose. Each test closes its server through try-with-resources.
 */
package jp.cyvonex.racenow;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Random;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.LiveEntity;
import jp.cyvonex.racenow.fragment.WebFragment;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the car paths are measured by the real graphics code
public class LiveTest {

    /**
     * Opens a new connection for each statement and closes it afterwards; the arguments are bound
     * to the placeholders, not spliced into the SQL.
     */
    static void sql(MainActivity main, String sql, Object... args) {
        SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
        db.execSQL(sql, args);
        db.close();
    }

    /**
     * Serves the feed lines on a free port named in server.json, starts the app, points the
     * circuit's row at that port (gate off: distance "0") and taps its tile in the LIVE (0) or
     * MONITOR (1) menu. The WebSocket feed is /get; the socket.io feed is init.
     */
    static MainActivity open(StubServer server, int menu, String circuit, String radio, String... lines) throws Exception {
        // A value of 0 means no free port has been found yet, so the loop keeps drawing until a
        // bind succeeds.
        int port = 0;
        // Below the usual range of ephemeral ports, so that the stub's own HTTP port can't take it.
        while (port == 0) {
            // Draws from 20000 to 29999. A successful bind shows the port is free, and closing the
            // probe at the end of the try releases it for the feed. A busy port throws, and the
            // loop draws again.
            try (ServerSocket s = new ServerSocket(20000 + new Random().nextInt(10000))) {
                port = s.getLocalPort();
            } catch (IOException busy) {
                // try another
            }
        }
        // Maps "<circuit>_port1" to the port as a string, e.g. {"suzuka_port1": "23456"} for
        // circuit "suzuka".
        server.put("data/server/server.json", "{\"" + circuit + "_port1\": \"" + port + "\"}");
        // The feed goes under the port's folder: menu 0 serves the WebSocket file ws/get.txt, and
        // any other menu serves the socket.io file io/init.txt.
        server.put("feeds/" + port + (menu == 0 ? "/ws/get.txt" : "/io/init.txt"), lines);
        server.start();
        MainActivity main = App.start();
        // Runs after App.start, once the app's database exists. A null radio binds SQL NULL, which
        // the radio test uses.
        sql(main, "update circuit set port1 = ?, distance = ?, radio = ? where circuitid = ?", String.valueOf(port), "0", radio, circuit);
        // The tile is tapped only after the row update, so the screen opens with the stub's port.
        tile(main, menu, circuit);
        return main;
    }

    /** Taps the circuit's tile in the LIVE (0) or MONITOR (1) menu. */
    static void tile(MainActivity main, int menu, String circuit) {
        App.menu(main, menu);
        GridView grid = main.findViewById(R.id.home_grid);
        // Scans the grid's adapter for the first circuit with this id and taps that position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CircuitEntity) grid.getAdapter().getItem(i)).getCircuitid().equals(circuit)) {
                App.tap(grid, i);
                return;
            }
        }
        // If no tile matches, the test fails with the circuit id as the message.
        throw new AssertionError(circuit);
    }

    /**
     * Builds an object from alternating keys and values, e.g. json("type", "F", "togo", "7") gives
     * {"type":"F","togo":"7"}. Each even slot must hold a String, an odd count runs past the
     * array, and a repeated key keeps its last value.
     */
    static JSONObject json(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A row of the WebSocket feed: car, class, laps, total and best time; more keys may follow. */
    static JSONObject liveRow(int carno, String cls, String laps, String total, String best, Object... kv) throws Exception {
        // Defaults derived from the arguments: last lap equals best, best-lap number equals laps,
        // start position equals the car number, passing total equals total, and the passing sector
        // is 4.
        JSONObject o = json("CARNO", carno, "DRIVER_J", "D" + carno, "DRIVER_E", "Driver " + carno, "TEAM_J", "T" + carno,
                "TEAM_E", "Team " + carno, "BEST_TIME", best, "LAST_TIME", best, "SPEED", "", "LAPS", laps,
                "TOTAL_TIME", total, "STATUS", "", "PIT", "0", "LAST_FLAG", "0", "SPEED_FLAG", "0", "BEST_LAPS", laps,
                "SPEED_BEST", "", "SPEED_BEST_LAPS", "", "TIRE", "S", "RUN_FLAG", 1, "START_POS", carno,
                "RACE_CLASS", cls, "PASSING_SECTOR", 4, "PASSING_TOTAL", total);
        // Empty times, "0" flags and empty bests for all four sectors, so a row is complete even
        // on a three-sector circuit.
        for (int s = 1; s <= 4; s++) {
            o.put("SEC" + s + "_TIME", "").put("SEC" + s + "_FLAG", "0").put("SEC" + s + "_BEST_TIME", "").put("SEC" + s + "_BEST_LAPS", "");
        }
        // Extra pairs override the defaults: "type", "L" turns the row into a lap line, and
        // "START_POS", 1 puts a car first on the grid.
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String session(String raceType, String classes) throws Exception {
        // A type "S" session line. DESCR_E is "Race" for race type "R" and "Qualify" for any other
        // type, and every best field, overall and for sectors 1 to 4, starts empty.
        JSONObject o = json("type", "S", "DESCR_J", "決勝", "DESCR_E", raceType.equals("R") ? "Race" : "Qualify",
                "RACE_TYPE", raceType, "CLASS_LIST", classes, "SPD_BEST_NO", "", "SPD_BEST_DRIVER_J", "",
                "SPD_BEST_DRIVER_E", "", "SPD_BEST_KM", "", "LAP_BEST_NO", "", "LAP_BEST_DRIVER_J", "",
                "LAP_BEST_DRIVER_E", "", "LAP_BEST_TIME", "");
        for (int s = 1; s <= 4; s++) {
            o.put("LAP_BEST_S" + s, "").put("S" + s + "_BEST_NO", "").put("S" + s + "_BEST_DRIVER_J", "")
                    .put("S" + s + "_BEST_DRIVER_E", "").put("S" + s + "_BEST_TIME", "");
        }
        return o.toString();
    }

    static String rows(JSONObject... rows) throws Exception {
        // Produces one type "0" line that holds all the rows in the order given.
        return json("type", "0", "rows", new org.json.JSONArray(java.util.Arrays.asList(rows))).toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int color(MainActivity main, int id) {
        return androidx.core.content.ContextCompat.getColor(main, id);
    }

    static int drawable(ImageView image) {
        // Returns the resource id that Robolectric recorded when the image's drawable was created,
        // so icons compare as R.drawable ids.
        return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The rows as the list draws them: for each, the view made by its adapter. */
    static View row(MainActivity main, int listId, int position) {
        ListView list = main.findViewById(listId);
        // A null convert view makes the adapter build a new view, whatever the ListView has laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The car numbers and positions listed, as "car:pos car:pos". */
    static String cars(MainActivity main) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(main); i++) {
            View name = row(main, R.id.livenameview, i);
            // The car number and the position both come from the name list, e.g. "1:1 8:2".
            b.append(i > 0 ? " " : "").append(text(name, R.id.list_name_item_carno)).append(':').append(text(name, R.id.list_name_item_pos));
        }
        return b.toString();
    }

    static void waitForCars(final MainActivity main, final String cars) {
        // Polls until the listed cars match, with the expected string as the wait's label.
        App.waitFor(cars, () -> cars(main).equals(cars));
    }

    /** The rows listed, as "car:pos:gap:diff" joined by spaces. */
    static String gaps(MainActivity main) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(main); i++) {
            // The name and data lists are read at the same index, so each entry pairs a car with
            // its own gap and diff, e.g. "8:2:5.200:5.200".
            View name = row(main, R.id.livenameview, i);
            View data = row(main, R.id.livedataview, i);
            b.append(i > 0 ? " " : "").append(text(name, R.id.list_name_item_carno)).append(':').append(text(name, R.id.list_name_item_pos))
                    .append(':').append(text(data, R.id.list_item_gap)).append(':').append(text(data, R.id.list_item_diff));
        }
        return b.toString();
    }

    static int count(MainActivity main) {
        ListView list = main.findViewById(R.id.livenameview);
        // Returns 0 until the list has an adapter, so waits can poll before the first rows arrive.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void listShowsCarsInRaceOrderWithBestsAndSessionState() throws Exception {
        try (StubServer server = new StubServer()) {
            // Race order puts car 1 (10 laps, 600.0) before car 8 (10 laps, 605.2, so 5.200), with
            // car 12 a lap down on both.
            final MainActivity main = open(server, 0, "suzuka", "",
                    session("R", "GT500,GT300"),
                    rows(liveRow(8, "GT300", "10", "605.2", "100.987", "SEC1_TIME", "30.1", "SEC1_FLAG", "2", "SEC1_BEST_TIME", "30.1", "SEC1_BEST_LAPS", "4"),
                            liveRow(12, "GT500", "9", "610.0", "102.5", "STATUS", "P", "PIT", "1"),
                            liveRow(1, "GT500", "10", "600.0", "101.234", "SEC1_TIME", "30.5", "SEC1_FLAG", "1", "SPEED_BEST", "281.5", "SPEED_BEST_LAPS", "3")),
                    json("type", "W", "weather", "Cloud-Rain", "condition", "Wet").toString(),
                    json("type", "F", "flag", "G", "togo", "7").toString(),
                    json("type", "T", "msg", "Safety car").toString(),
                    json("type", "T2", "msg", "Car 12 drive through penalty for speeding in pit lane").toString());
            // The T2 line comes last in the feed, so its text means every line before it was
            // handled.
            App.waitFor("the second message line", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);

            assertEquals("1:1:-:- 8:2:5.200:5.200 12:3:1 LAP:1 LAP", gaps(main));
            assertEquals("Driver 8", text(row(main, R.id.livenameview, 1), R.id.list_name_item_driver));
            View view = main.getWindow().getDecorView();
            assertEquals("Race", text(view, R.id.sessioninfo));
            assertEquals("7 LAPS TO GO", text(view, R.id.lapinfo));
            assertEquals("Safety car", text(view, R.id.telop));
            // Only the first 30 characters of the T2 message are shown.
            assertEquals("Car 12 drive through penalty f", text(view, R.id.telop2));
            assertEquals("Wet", text(view, R.id.condition));
            assertEquals(R.drawable.flag_green, drawable((ImageView) main.findViewById(R.id.flagImage)));
            assertEquals(R.drawable.cloud_rain, drawable((ImageView) main.findViewById(R.id.weather)));
            assertEquals(R.drawable.pit, drawable((ImageView) row(main, R.id.livenameview, 2).findViewById(R.id.list_name_item_status)));
            // SEC1_FLAG "1" on car 1 (row 0) gives the personal-best colour, and "2" on car 8 (row
            // 1) gives the overall-best colour.
            assertEquals(color(main, R.color.colorTimePersonalBest), ((TextView) row(main, R.id.livedataview, 0).findViewById(R.id.list_item_sec1)).getCurrentTextColor());
            assertEquals(color(main, R.color.colorTimeTotalBest), ((TextView) row(main, R.id.livedataview, 1).findViewById(R.id.list_item_sec1)).getCurrentTextColor());
            // Car 8's 100.987 is the lowest best lap and shows as 1:40.987. Car 8 also holds
            // sector 1 with 30.1 against 30.5, and car 1 holds the best speed.
            assertEquals("8 Driver 8 1:40.987", text(view, R.id.fastestno) + " " + text(view, R.id.fastestdriver) + " " + text(view, R.id.fastesttime));
            assertEquals("8 30.100 1 281.50", text(view, R.id.sec1no) + " " + text(view, R.id.sec1time) + " " + text(view, R.id.speedno) + " " + text(view, R.id.speedkm));

            // The column headers follow the data columns when they scroll sideways.
            main.findViewById(R.id.live_list_scroll).scrollTo(120, 0);
            // Scrolling the data 120 px to the right moves the header layout to x = -120.
            assertEquals(-120f, main.findViewById(R.id.live_title_layout).getX(), 0f);
        }
    }

    /** The car markers on the course map, by car number. */
    static java.util.Map<String, TextView> markers(MainActivity main) {
        ViewGroup layer = main.findViewById(R.id.carlocation_content);
        java.util.Map<String, TextView> cars = new java.util.HashMap<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            // Keys are the marker texts, which are the car numbers. Each child of the layer is
            // cast to TextView, and a repeated number keeps the last marker.
            cars.put(((TextView) layer.getChildAt(i)).getText().toString(), (TextView) layer.getChildAt(i));
        }
        return cars;
    }

    static float[] at(Animation a, long time) {
        Transformation t = new Transformation();
        // Applies the animation at the given time and returns the translation part of its matrix
        // as {x, y}.
        a.getTransformation(time, t);
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return new float[] {v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
    }

    @Test
    public void markersRunAfterALapHideAtPitInAndADoubleTapHighlightsTheCar() throws Exception {
        try (StubServer server = new StubServer()) {
            // Both cars finish lap 4 under the green flag. Car 2 then pits in, and the T2 line
            // ends the feed.
            final MainActivity main = open(server, 0, "suzuka", "",
                    session("R", "GT500"),
                    rows(liveRow(1, "GT500", "3", "300.0", "100.0"), liveRow(2, "GT500", "3", "301.0", "100.5")),
                    json("type", "F", "flag", "G", "togo", "7").toString(),
                    liveRow(1, "GT500", "4", "400.0", "100.0", "type", "L", "SEC4_TIME", "20.5").toString(),
                    liveRow(2, "GT500", "4", "401.0", "100.5", "type", "L", "SEC4_TIME", "20.6").toString(),
                    json("type", "I", "CARNO", 2, "PIT", "1").toString(),
                    json("type", "T2", "msg", "end").toString());
            App.waitFor("the feed's end", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);

            // Car 1 runs sector 1 of the map (the first lap takes the 30 s default); car 2 is in the pit.
            TextView car = markers(main).get("1");
            assertFalse(markers(main).containsKey("2"));
            Animation run = car.getAnimation();
            assertEquals(30000, run.getDuration());
            View map = main.findViewById(R.id.carlocation_content);
            float[] start = at(run, run.getStartTime());
            // 15000 ms is half the run. By then the marker has moved left of its start and stays
            // inside the map, with x above 0 and y between 0 and the map's height.
            float[] half = at(run, run.getStartTime() + 15000);
            assertTrue(half[0] < start[0] && half[0] > 0 && half[1] > 0 && half[1] < map.getHeight());
            // This is the unselected marker background.
            assertEquals(R.drawable.car_top, Shadows.shadowOf(car.getBackground()).getCreatedFromResId());

            ListView names = main.findViewById(R.id.livenameview);
            // Looks up car 1's row instead of assuming its index; with 400.0 against 401.0 it is
            // index 0.
            int position = ((LiveEntity) names.getItemAtPosition(0)).getCarno().equals("1") ? 0 : 1;
            // Two taps on the same row make the double tap that switches car 1's marker to the
            // selected background.
            App.tap(names, position);
            App.tap(names, position);
            assertEquals(R.drawable.car_select, Shadows.shadowOf(car.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void markerComesBackAfterPitOutAndAReconnectAskedByTheServerKeepsTheFeedAndMarkers() throws Exception {
        try (StubServer server = new StubServer()) {
            // 2 s of "D" lines before the server's "R", in which the test writes the feed read after it.
            String[] feed = new String[106];
            java.util.Arrays.fill(feed, json("type", "D").toString());
            feed[0] = session("R", "GT500");
            feed[1] = rows(liveRow(1, "GT500", "3", "300.0", "100.0"), liveRow(2, "GT500", "3", "301.0", "100.5"));
            // Car 2 laps, pits in and pits out, and then the T line shows that the pit-out was
            // handled.
            feed[2] = liveRow(2, "GT500", "4", "401.0", "100.5", "type", "L").toString();
            feed[3] = json("type", "I", "CARNO", 2, "PIT", "1").toString();
            feed[4] = json("type", "O", "CARNO", 2).toString();
            feed[5] = json("type", "T", "msg", "out").toString();
            feed[105] = json("type", "R").toString();
            final MainActivity main = open(server, 0, "suzuka", "", feed);
            App.waitFor("the pit-out", () -> text(main.getWindow().getDecorView(), R.id.telop).length() > 0);
            assertTrue(markers(main).containsKey("2"));

            // The server's "R" reconnects the same screen's socket, which then reads this feed.
            server.put("feeds/" + new java.io.File(server.dir, "feeds").list()[0] + "/ws/get.txt", feed[0], feed[1],
                    liveRow(1, "GT500", "4", "400.0", "100.0", "type", "L").toString(), feed[2], json("type", "T2", "msg", "again").toString());
            App.waitFor("the feed after the reconnect", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);
            // A count of two means the reconnect neither lost nor duplicated a marker.
            assertEquals(2, ((ViewGroup) main.findViewById(R.id.carlocation_content)).getChildCount());
        }
    }

    /** Chooses an item of the alert dialog shown last. */
    static void choose(int item) {
        // Clicks by index in the latest alert dialog, so that dialog must already be showing.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        App.settle(50);
    }

    /** Opens the settings menu and its submenu (0 columns, 1 filters). */
    static void settings(MainActivity main, int submenu) {
        main.findViewById(R.id.settingButton).performClick();
        choose(submenu);
    }

    /** Which of the views are shown, as a string of 1 and 0. */
    static String shown(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Any state other than VISIBLE, INVISIBLE or GONE, counts as 0, e.g. "10" for a shown
            // sector 3 and a hidden sector 4.
            b.append(root.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return b.toString();
    }

    /**
     * HEADERS and CELLS list the same nine columns in the same order, so one expected string
     * checks both the headers and a row.
     */
    static final int[] HEADERS = {R.id.list_title_laps1, R.id.list_title_gap, R.id.list_title_diff, R.id.list_title_sec1,
            R.id.list_title_sec4, R.id.list_title_laptime, R.id.list_title_speed, R.id.list_title_besttime1, R.id.list_title_pitcount};
    static final int[] CELLS = {R.id.list_item_laps, R.id.list_item_gap, R.id.list_item_diff, R.id.list_item_sec1,
            R.id.list_item_sec4, R.id.list_item_laptime, R.id.list_item_speed, R.id.list_item_besttime, R.id.list_item_pitcount};

    @Test
    public void columnsDialogShowsSmallMediumOrAllColumns() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 0, "suzuka", "", session("R", "GT500"),
                    rows(liveRow(1, "GT500", "3", "300.0", "100.0"), liveRow(2, "GT500", "3", "301.0", "100.5")));
            // Types 0, 1 and 2 show, in turn, laps only; laps, gap, diff and pit count; and all
            // nine columns.
            String[] expected = {"100000000", "111000001", "111111111"};
            for (int type = 0; type < 3; type++) {
                settings(main, 0);
                choose(type);
                // Waits for both rows before reading the cells.
                App.waitFor("the rows", () -> count(main) == 2);
                assertEquals(expected[type], shown(main.getWindow().getDecorView(), HEADERS));
                assertEquals(expected[type], shown(row(main, R.id.livedataview, 0), CELLS));
            }
        }
    }

    @Test
    public void circuitWithoutRadioAddressShowsTheListWithoutTheRadioButton() throws Exception {
        try (StubServer server = new StubServer()) {
            // A null radio leaves the column NULL. The list still loads, and the radio button is
            // INVISIBLE, not GONE.
            final MainActivity main = open(server, 0, "suzuka", null, session("R", "GT500"), rows(liveRow(1, "GT500", "3", "300.0", "100.0")));
            App.waitFor("the row", () -> count(main) == 1);
            assertEquals(View.INVISIBLE, main.findViewById(R.id.radioButton).getVisibility());
        }
    }

    @Test
    public void aRecycledQualifyingRowTakesTheRaceLayoutForACarThatRanARaceLap() throws Exception {
        try (StubServer server = new StubServer()) {
            final MainActivity main = open(server, 0, "suzuka", "", session("B", "GT500"),
                    rows(liveRow(1, "GT500", "3", "300.0", "100.0"), liveRow(2, "GT500", "3", "301.0", "100.5")), session("R", "GT500"),
                    liveRow(1, "GT500", "4", "400.0", "100.0", "type", "L").toString(), json("type", "T2", "msg", "end").toString());
            App.waitFor("the feed's end", () -> text(main.getWindow().getDecorView(), R.id.telop2).length() > 0);
            // Car 1 (race row) leads car 2 (still a qualifying row); the list draws both, then reuses car 2's view for car 1.
            ListView list = main.findViewById(R.id.livedataview);
            // Position 1 is car 2. Its newly built view is passed back as the convert view for car
            // 1.
            View time = list.getAdapter().getView(1, null, list);
            list.getAdapter().getView(0, null, list);
            ViewGroup cells = list.getAdapter().getView(0, time, list).findViewById(R.id.live_list_container);
            // With the race layout, the container's first cell is the laps cell.
            assertEquals(R.id.list_item_laps, cells.getChildAt(0).getId());
        }
    }

    @Test
    public void sponsorBannerOpensItsPageWithBackAndForwardButtons() throws Exception {
        try (StubServer server = new StubServer()) {
            // Opened with only a session line, because this test needs no rows.
            MainActivity main = open(server, 0, "suzuka", "", session("R", "GT500"));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 64 x 16 PNG serves as the banner image; its width later shows that the stored
            // bytes were decoded.
            Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // The row ties the banner to suzuka and holds the link that the banner opens and the
            // PNG bytes.
            sql(main, "insert into SPONSOR values (?, ?, ?, ?, ?, ?, ?)", "suzuka", "1", "20000101", "29991231",
                    "https://sponsor.example/", "http://data.example/banner.png", png.toByteArray());
            // The tile is tapped again so the screen reads the new sponsor row.
            tile(main, 0, "suzuka");
            ImageView banner = main.findViewById(R.id.sponsorImage);
            assertEquals(64, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());

            banner.performClick();
            assertTrue(App.shown(main) instanceof WebFragment);
            WebView page = main.findViewById(R.id.webView);
            // The banner opens its link in the web fragment.
            assertEquals("https://sponsor.example/", page.getUrl());
            // The stand-in WebView keeps no history of its own: the page and a link followed on it.
            Shadows.shadowOf(page).pushEntryToHistory("https://sponsor.example/");
            Shadows.shadowOf(page).pushEntryToHistory("https://sponsor.example/news");
            // Back moves to the first history entry, and forward moves to the second.
            main.findViewById(R.id.prevButton).performClick();
            assertEquals("https://sponsor.example/", page.getUrl());
            main.findViewById(R.id.nextButton).performClick();
            assertEquals("https://sponsor.example/news", page.getUrl());
            // The first back returns to the sponsor page. With nothing further back, the second
            // back leaves the web fragment.
            main.findViewById(R.id.prevButton).performClick();
            main.findViewById(R.id.prevButton).performClick();
            assertFalse(App.shown(main) instanceof WebFragment);
        }
    }
}
