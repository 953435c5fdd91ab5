/*
 * Starts the app with no data server and checks three things: the bundled database is in place at
 * user version 4, it holds its six circuits, and the home screen's grid lists all six.
 */
package jp.cyvonex.racenow;

import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.dao.CircuitDao;
import jp.cyvonex.racenow.fragment.HomeFragment;
import jp.cyvonex.racenow.helper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutServerCopiesDatabaseAndShowsHome() {
        MainActivity main = App.start();

        SQLiteDatabase db = new DatabaseHelper(main).openDataBase();
        // A user_version of 4 matches the bundled database before any download.
        assertEquals(4, db.getVersion());
        assertEquals(6, new CircuitDao(db).findAll().size());
        db.close();

        assertTrue(App.shown(main) instanceof HomeFragment);
        GridView grid = main.findViewById(R.id.home_grid);
        assertEquals(6, grid.getAdapter().getCount());
    }
}
