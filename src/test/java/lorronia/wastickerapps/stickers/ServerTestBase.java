package lorronia.wastickerapps.stickers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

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
        server = StickerServer.start(0, Paths.get("stubs/data"));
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
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
