/*
 * Runs as a JUnit test under Robolectric with native graphics, so that drawing the window produces
 * real pixels. The stub server stays up for the whole run and is closed by try-with-resources.
 */
package jp.cyvonex.racenow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jp.cyvonex.racenow.activity.MainActivity;
import jp.cyvonex.racenow.entity.CircuitEntity;

/**
 * The README's start command (not one of the tests): the stand-in server on stubs/sample, then
 * the app from SplashActivity to the home screen; prints the texts shown, writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (StubServer stub = new StubServer(new File("stubs/sample")).start()) {
            MainActivity main = App.start();
            // Runs the main looper, delayed messages included, for half a second, so that loaders
            // and list fills reach the screen before anything is printed.
            App.settle(500);
            View root = main.getWindow().getDecorView();
            System.out.println("== home screen ==");
            print(root);
            // Pre-draw listeners get their pass before drawing; the decor view needs a nonzero
            // width and height, or createBitmap throws IllegalArgumentException.
            root.getViewTreeObserver().dispatchOnPreDraw();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, because FileOutputStream does not create
            // parent directories.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/home.png");
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // An AdapterView prints its adapter items rather than its child views, so rows not laid
        // out are listed too. A circuit shows its name, and any other item its toString.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                System.out.println("tile: " + (item instanceof CircuitEntity ? ((CircuitEntity) item).getCircuitname() : item));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
