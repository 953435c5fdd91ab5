package jp.cyvonex.racenow;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.activity.SplashActivity;

/**
 * Drives the app as a user does: from SplashActivity to MainActivity, then through the menu.
 */
public final class App {

    private App() {
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline uses wall-clock time, because background loaders and the stub server run on
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                // The condition is checked before the deadline, so it always gets one last try
                // after the final idle.
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // The short real sleep gives other threads time to make progress between polls.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its delayed messages included, for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper clock forward, so delayed messages fire. An interrupt ends
            // the wait early.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts SplashActivity, waits for its loader, and starts the MainActivity that it opens. */
    public static MainActivity start() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("MainActivity to be started", new Callable<Boolean>() {
            public Boolean call() {
                // Advancing 200 ms per poll lets the splash screen's delayed start fire without a
                // real wait of that length.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                return Shadows.shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        // peek only looks at the intent; this call takes it off the queue.
        Intent intent = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Chooses an entry of the left menu. */
    public static void menu(MainActivity main, int position) {
        AdapterView<?> drawer = main.findViewById(R.id.left_drawer);
        // The row view comes from the adapter, and the id passed is the position itself.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of a list or grid, as its click listener receives it. */
    public static void tap(AdapterView<?> list, int position) {
        // Child indexes count from the first visible row; a row that is not on screen gets a fresh
        // view from the adapter.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in R.id.container. */
    public static Fragment shown(MainActivity main) {
        // Fragment commits are asynchronous, so the looper is idled before the container is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
