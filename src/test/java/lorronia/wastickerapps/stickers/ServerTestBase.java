package lorronia.wastickerapps.stickers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import org.junit.After;
import org.junit.Before;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StickerServer;

/**
 * Starts the stub sticker server and, after the app has started, gives AppController the
 * server's encoded base as its key.
 */
public abstract class ServerTestBase {
    protected StickerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and files are served from stubs/data.
        server = StickerServer.start(0, Paths.get("stubs/data"));
        // The key is the base URL in Base64 without line breaks, appended to the app's list.
        AppController.getInstance().encodedKeys.add(encode("http://localhost:" + server.port() + "/"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static String encode(String base) {
        return Base64.encodeToString(base.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Background loads post their results to the main looper, which Robolectric runs only when
        // idled, so it is idled every 20 ms for up to ten seconds of wall time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lays the list out tall enough for every row and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        // A 5000-pixel height lays out every row; a row that is not laid out has no view holder,
        // and the lookup below would then fail on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
