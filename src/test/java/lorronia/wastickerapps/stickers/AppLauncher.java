package lorronia.wastickerapps.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start, as Android does it: Robolectric creates AppController from the manifest, then
 * this opens the launcher activity, runs the main looper through the splash into the screen it
 * opens, and saves a PNG of each screen it reaches under target/screens. Run it with
 * mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // setup() runs create, start, resume and the first layout, so the splash can be drawn.
        Activity screen = Robolectric.buildActivity(EntryActivity.class).setup().get();
        save(screen);
        // Four seconds of main-looper time run whatever the splash posts within that window, such
        // as starting the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // This is null if the splash started nothing, and the test then fails on the next line.
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("The splash opened " + next.getComponent().getClassName());
        try {
            screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            save(screen);
        } catch (RuntimeException e) {
            // A crash in the next screen is printed rather than failing the test, so the splash
            // image is kept.
            System.out.println("It stopped: " + e);
        }
    }

    static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's last layout.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
