/*
 * Robolectric tests for the home screen's taps. Each test starts the app with App.start, changes
 * the app database through LiveTest.sql where it needs other data, chooses a menu entry or a tile,
 * and checks the fragment now in the container and its arguments. The location test grants the
 * permission and simulates a GPS fix, so it covers each way isNear can decide.
 */
package jp.cyvonex.racenow;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.fragment.LiveFragment;
import jp.cyvonex.racenow.fragment.MonitorFragment;
import jp.cyvonex.racenow.fragment.ResultListFragment;
import jp.cyvonex.racenow.fragment.WebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Taps the given circuit's tile under the given menu entry through LiveTest.tile and returns
     * the container's fragment once the looper has run.
     */
    private static Fragment openTile(MainActivity main, int menu, String circuitid) {
        LiveTest.tile(main, menu, circuitid);
        return App.shown(main);
    }

    @Test
    public void liveAndMonitorTilesOpenTheirScreenForTheCircuit() {
        MainActivity main = App.start();
        Fragment live = openTile(main, 0, "motegi");
        assertTrue(live instanceof LiveFragment);
        // The tapped circuit must reach the LIVE screen under the "circuit" argument.
        assertEquals("motegi", ((CircuitEntity) live.getArguments().getSerializable("circuit")).getCircuitid());

        Fragment monitor = openTile(main, 1, "suzuka_east");
        assertTrue(monitor instanceof MonitorFragment);
        assertEquals("suzuka_east", ((CircuitEntity) monitor.getArguments().getSerializable("circuit")).getCircuitid());
    }

    private static boolean liveListStarted(MainActivity main, String circuitid) {
        openTile(main, 0, circuitid);
        // This test takes an adapter on R.id.livedataview as the sign that the live list started.
        return ((ListView) main.findViewById(R.id.livedataview)).getAdapter() != null;
    }

    @Test
    public void liveGateFollowsDistanceAndLocation() {
        MainActivity main = App.start();
        Application app = RuntimeEnvironment.getApplication();

        // No location permission: the gate stays shut and the permission is asked for.
        assertFalse(liveListStarted(main, "suzuka"));
        // The refused tap must also have requested the permission, as isNear does when the
        // permission is missing.
        assertNotNull(Shadows.shadowOf(main).getLastRequestedPermission());

        // Check switched off by the server: distance "0".
        LiveTest.sql(main, "update circuit set distance = ? where circuitid = ?", "0", "suzuka");
        // Distance "0" lets the screen start even without the permission.
        assertTrue(liveListStarted(main, "suzuka"));

        // From here the permission is granted and GPS reports a fixed point, so isNear measures
        // real distances.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.5330);
        here.setLongitude(140.2280);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(here);
        // Near motegi (about 110 m away, distance "3000"), far from suzuka (about 400 km).
        assertTrue(liveListStarted(main, "motegi"));
        // suzuka gets a 3000 m radius back, and the fix about 400 km away now keeps it shut.
        LiveTest.sql(main, "update circuit set distance = ? where circuitid = ?", "3000", "suzuka");
        assertFalse(liveListStarted(main, "suzuka"));
    }

    @Test
    public void backOnTheFirstHomeScreenLeavesTheApp() {
        MainActivity main = App.start();
        // With only the first home screen in the container, Back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resultTileOpensResultListOfThatRace() {
        MainActivity main = App.start();
        // Inserts race 7 with a session, so that tile 0 of the result grid is expected to be this
        // race.
        LiveTest.sql(main, "insert into race values (?, ?, ?, ?, ?, ?, ?)", 7, "Round 3", "0601", "0602", "suzuka", "Suzuka", "1");
        LiveTest.sql(main, "insert into SESSIONINFO (raceid, sessionid, sessionname, sessiontype) values (?, ?, ?, ?)", 7, 1, "RACE", "1");
        App.menu(main, 2);
        // The tapped tile must pass the inserted race's id, 7, under "raceid".
        App.tap((GridView) main.findViewById(R.id.home_grid), 0);
        Fragment shown = App.shown(main);
        assertTrue(shown instanceof ResultListFragment);
        assertEquals(7, shown.getArguments().getInt("raceid"));
    }

    @Test
    public void circuitNewsAndMovieOpenTheirWebPage() {
        MainActivity main = App.start();
        LiveTest.sql(main, "insert into NEWS (newsid, newstype, title, link, newsdate, author, thumbnail) values (?, ?, ?, ?, ?, ?, ?)",
                "n1", 0, "Pole", "https://news.example/pole", "0601", "ed", new byte[] {0});
        // A video with vid "abc123", whose tap should open the matching watch URL.
        LiveTest.sql(main, "insert into YOUTUBE values (?, ?, ?, ?, ?)", "abc123", "Onboard", "0601", "", new byte[] {0});

        // An empty twitter link for motegi sets up the case of a reused row below.
        LiveTest.sql(main, "update circuit set twitter = ? where circuitid = ?", "", "motegi");
        App.menu(main, 3);
        ListView circuits = main.findViewById(R.id.home_list);
        // A row that hid the button for a circuit without the link shows it again for one with it.
        View row = circuits.getAdapter().getView(0, null, circuits);
        // Row 0's view is reused for row 1, so the adapter has to show again the Twitter button
        // that it hid for the circuit without a link.
        row = circuits.getAdapter().getView(1, row, circuits);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ibCircuitTwitter).getVisibility());
        // The web button of row 0 must open that same circuit's url.
        circuits.getAdapter().getView(0, null, circuits).findViewById(R.id.ibCircuitWww).performClick();
        assertEquals(((CircuitEntity) circuits.getAdapter().getItem(0)).getUrl(), webUrl(main));

        App.menu(main, 4);
        App.tap((ListView) main.findViewById(R.id.home_list), 0);
        assertEquals("https://news.example/pole", webUrl(main));

        App.menu(main, 5);
        App.tap((ListView) main.findViewById(R.id.home_list), 0);
        assertEquals("https://www.youtube.com/watch?v=abc123", webUrl(main));
    }

    private static String webUrl(MainActivity main) {
        Fragment shown = App.shown(main);
        // If the fragment is not a WebFragment, the failure message names the fragment that is
        // shown.
        assertTrue(String.valueOf(shown), shown instanceof WebFragment);
        // The address that the WebFragment opened is read back from its "url" argument.
        return shown.getArguments().getString("url");
    }
}
