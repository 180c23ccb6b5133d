/*
 * Runs the app once under Robolectric with native graphics and reports what it shows. It builds
 * MainActivity, runs the main looper until the loading spinner hides, then prints the title, any
 * visible message and each list item. Finally it draws the window into a bitmap and writes it to a
 * PNG. Nothing is asserted, so the run passes whatever the screen shows; the output is meant to be
 * read.
 */
package radio.maroc.direct;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: not a test (surefire's normal run leaves it
 * out). Builds MainActivity as Android would, waits for the station list, prints what the screen
 * shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.prg_loading);
        // At most 400 rounds of 50 ms, about twenty seconds; if loading never ends, the run goes
        // on and reports whatever is shown.
        for (int i = 0; i < 400 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txt_title)).getText());
        TextView message = activity.findViewById(R.id.txt_message);
        if (message.getVisibility() == View.VISIBLE) {
            System.out.println("Message: " + message.getText());
        }
        // Null when no list was ever set, and then no items are printed.
        StationAdapter adapter = (StationAdapter) ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        if (adapter != null) {
            for (Object item : adapter.getItems()) {
                System.out.println(item instanceof Station ? "Station: " + ((Station) item).name : "Ad");
            }
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout pass during setup(); a zero width or height would make
        // createBitmap throw, and NATIVE graphics mode makes draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
