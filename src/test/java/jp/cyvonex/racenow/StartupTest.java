/*
 * Checks the startup loaders against a StubServer. These are the database download triggered by
 * the version file, the server.json that rewrites named circuits, and the sponsor loader whose
 * banner the live screen shows. serve publishes a version, a database that servedDb builds from
 * the bundled asset plus SQL, and a server.json. Each test starts the app and reads preferences,
 * the race grid and the circuit table to see which steps took effect. Failed downloads are tested
 * twice: once with the database file missing, and once with a proxy that cuts the body in half.
 */
package jp.cyvonex.racenow;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.dao.CircuitDao;
import jp.cyvonex.racenow.dao.SponsorDao;
import jp.cyvonex.racenow.entity.CircuitEntity;
import jp.cyvonex.racenow.entity.RaceEntity;
import jp.cyvonex.racenow.fragment.HomeFragment;
import jp.cyvonex.racenow.fragment.WebFragment;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The bundled database (user_version 4) with the given SQL applied, as the data server serves it. */
    private static byte[] servedDb(String... sql) throws Exception {
        // The asset is copied to a temp file, so SQL can be applied without touching the app's own
        // copy.
        File file = File.createTempFile("served", ".db");
        Files.copy(RuntimeEnvironment.getApplication().getAssets().open("racenow.db"), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String s : sql) {
            db.execSQL(s);
        }
        db.close();
        return Files.readAllBytes(file.toPath());
    }

    private static String freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return String.valueOf(s.getLocalPort());
        }
    }

    /**
     * Ports chosen by the last serve call, kept so the assertions can compare them with what the
     * circuit table stores.
     */
    private String p1, p2;

    /** Serves version, racenow.db and a server.json naming suzuka (gps OFF) and motegi (gps ON). */
    private StubServer serve(String version, byte[] db) throws Exception {
        p1 = freePort();
        p2 = freePort();
        // Both circuits share the two ports but differ in address, radio and gps setting.
        JSONObject json = new JSONObject()
                .put("suzuka_gps", "OFF").put("suzuka_server", "127.0.0.2").put("suzuka_port1", p1)
                .put("suzuka_port2", p2).put("suzuka_radio", "rtmp://radio.example/suzuka")
                .put("motegi_gps", "ON").put("motegi_server", "127.0.0.3").put("motegi_port1", p1)
                .put("motegi_port2", p2).put("motegi_radio", "");
        return new StubServer().put("data/app/version", version).put("data/app/racenow.db", db)
                .put("data/server/server.json", json.toString()).start();
    }

    /**
     * Keyed by circuit id; a duplicate id would replace the earlier entry.
     */
    private static Map<String, CircuitEntity> circuits(MainActivity main) {
        SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
        Map<String, CircuitEntity> map = new HashMap<>();
        for (CircuitEntity c : new CircuitDao(db).findAll()) {
            map.put(c.getCircuitid(), c);
        }
        db.close();
        return map;
    }

    private static GridView races(MainActivity main) {
        App.menu(main, 2);
        return main.findViewById(R.id.home_grid);
    }

    private static final String SERVED_RACE =
            "insert into race values (7, 'Served race', '0601', '0602', 'suzuka', 'Suzuka', '1')";

    @Test
    public void newVersionDownloadsServedDatabaseAndServerJsonSetsNamedCircuits() throws Exception {
        // The served database sets every circuit's distance to '5' and adds race 7.
        try (StubServer server = serve("2.0", servedDb("update circuit set distance = '5'", SERVED_RACE))) {
            MainActivity main = App.start();
            // The server's version is stored once the new database is in place.
            assertEquals("2.0", PreferenceManager.getDefaultSharedPreferences(main).getString("DatabaseVersion", null));
            GridView races = races(main);
            assertEquals(1, races.getAdapter().getCount());
            assertEquals("Served race", ((RaceEntity) races.getAdapter().getItem(0)).getRaceName());

            Map<String, CircuitEntity> c = circuits(main);
            CircuitEntity suzuka = c.get("suzuka");
            // server.json overwrote suzuka's address, ports and radio. With gps OFF its distance
            // reads 0 rather than the served 5.
            assertEquals("127.0.0.2 " + p1 + " " + p2 + " rtmp://radio.example/suzuka 0", suzuka.getIp() + " "
                    + suzuka.getPort1() + " " + suzuka.getPort2() + " " + suzuka.getRadio() + " " + suzuka.getDistance());
            // motegi, with gps ON, is expected to read 3000.
            assertEquals("127.0.0.3 3000", c.get("motegi").getIp() + " " + c.get("motegi").getDistance());
            // Not named in server.json: left as the served database has it.
            assertEquals("127.0.0.1 5", c.get("suzuka_east").getIp() + " " + c.get("suzuka_east").getDistance());
        }
    }

    @Test
    public void sameVersionDownloadsNothingButStillAppliesServerJson() throws Exception {
        // A stored version equal to the one served.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DatabaseVersion", "2.0").commit();
        // The line break that a version file ends with is not part of the version.
        try (StubServer server = serve("2.0\n", servedDb(SERVED_RACE))) {
            MainActivity main = App.start();
            // The served race is absent, so the database was not replaced, yet suzuka's distance
            // is still rewritten to 0.
            assertEquals(0, races(main).getAdapter().getCount());
            assertEquals("0", circuits(main).get("suzuka").getDistance());
        }
    }

    @Test
    public void failedOrCutDownloadKeepsDatabaseAndStoresNoVersion() throws Exception {
        // racenow.db is not found
        try (StubServer server = serve("2.0", servedDb())) {
            // The file is deleted after serve has started, so the stub no longer has it to serve.
            assertTrue(new File(server.dir, "data/app/racenow.db").delete());
            MainActivity main = App.start();
            assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("DatabaseVersion", null));
            assertEquals("0", circuits(main).get("suzuka").getDistance());
        }
        // The connection drops halfway through racenow.db
        final byte[] db = servedDb(SERVED_RACE);
        // A bare HttpServer on a free port answers every path: "3.0" for a path ending in version,
        // and the database otherwise.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().endsWith("version") ? "3.0".getBytes() : db;
            // The declared length is the full body but only half the database is written, so the
            // client's stream ends early.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body, 0, body == db ? body.length / 2 : body.length);
            ex.close();
        });
        http.start();
        // These standard properties send plain java.net http connections through this server,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        try {
            MainActivity main = App.start();
            // After the cut download no version is stored, no served race appears, and all six
            // bundled circuits remain.
            assertNull(PreferenceManager.getDefaultSharedPreferences(main).getString("DatabaseVersion", null));
            assertEquals(0, races(main).getAdapter().getCount());
            assertEquals(6, circuits(main).size());
        } finally {
            // Cleared in finally so later tests are not routed to a stopped server.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            http.stop(0);
        }
    }

    private static JSONObject sponsor(JSONObject json, String id, String flag, String from, String to) throws Exception {
        // Puts the flag under the circuit id, plus from, to, url and image keys that share that id
        // as prefix.
        return json.put(id, flag).put(id + "_sponsor_from", from).put(id + "_sponsor_to", to)
                .put(id + "_sponsor_url", "https://sponsor.example/" + id)
                .put(id + "_sponsor_image", "http://data.example/img/banner.png");
    }

    /** Opens the live screen of a circuit from the home grid and returns its banner. */
    private static ImageView banner(MainActivity main, String circuitid) {
        // Goes back to home first when an earlier call left a live screen showing.
        if (!(App.shown(main) instanceof HomeFragment)) {
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        GridView grid = main.findViewById(R.id.home_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CircuitEntity) grid.getAdapter().getItem(i)).getCircuitid().equals(circuitid)) {
                App.tap(grid, i);
                // The banner view is looked up right after the tap.
                return main.findViewById(R.id.sponsorImage);
            }
        }
        // A circuit missing from the grid fails with its id as the message.
        throw new AssertionError(circuitid);
    }

    private static int height(ImageView image) {
        // Assumes the banner holds a BitmapDrawable; its bitmap height tells the served banner
        // (168) from the default one (50).
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
    }

    @Test
    public void sponsorLoaderStoresBannerThatLiveScreenShowsOnlyInsideItsDates() throws Exception {
        JSONObject json = new JSONObject();
        // Only suzuka has flag "1" and a range covering the present. motegi's range lies in the
        // past, suzuka_east's in the future, and suzuka_west's flag is "0".
        sponsor(json, "suzuka", "1", "20000101", "20991231");
        sponsor(json, "motegi", "1", "20000101", "20001231");
        sponsor(json, "suzuka_east", "1", "20990101", "20991231");
        sponsor(json, "suzuka_west", "0", "20000101", "20991231");
        try (StubServer server = new StubServer()) {
            // a 48x48 PNG; the loader stores it scaled 3.5 times
            server.put("img/banner.png", Files.readAllBytes(new File("src/main/res/drawable/gps.png").toPath()))
                    .put("data/server/sponsor.json", json.toString()).start();
            final MainActivity main = App.start();
            // All four entries are expected to be stored whatever their flag or dates, so which
            // one shows is decided on the live screen.
            App.waitFor("the sponsors to be stored", () -> {
                SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
                long rows = new SponsorDao(db).rowCount();
                db.close();
                return rows == 4;
            });
            // From now on the loader, run again at each return to the home screen, finds no sponsor.json
            // and keeps what it stored.
            assertTrue(new File(server.dir, "data/server/sponsor.json").delete());
            // dummy.png is 320x50
            assertEquals(50, height(banner(main, "motegi")));
            assertEquals(50, height(banner(main, "suzuka_east")));
            assertEquals(50, height(banner(main, "suzuka_west")));
            ImageView image = banner(main, "suzuka");
            // 48 × 3.5 = 168, the height of the stored banner.
            assertEquals(168, height(image));
            // Tapping the banner is expected to open a WebFragment whose url argument is suzuka's
            // sponsor link.
            image.performClick();
            Fragment shown = App.shown(main);
            assertTrue(String.valueOf(shown), shown instanceof WebFragment);
            assertEquals("https://sponsor.example/suzuka", shown.getArguments().getString("url"));
        }
    }
}
