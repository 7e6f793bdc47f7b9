/*
 * Drives SearchResultsActivity through ACTION_SEARCH intents, against the local sticker server
 * and, in some tests, against a second HttpServer that answers every request the same way. That
 * server's key goes at index 0, ahead of the sticker server's key, so it receives the app's
 * requests. stopAnswering shuts it down after each test that started it.
 */
package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import lorronia.wastickerapps.stickers.model.ItemType;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {
    /**
     * Null unless answerEveryRequest ran.
     */
    private HttpServer answering;

    /** Puts a key before the stub server's for a server that gives every request this answer, and counts them. */
    private AtomicInteger answerEveryRequest(int status, String body) throws IOException {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the key.
        answering = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answering.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed equals the body's byte count, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        // Index 0 places this key before the one ServerTestBase added.
        AppController.getInstance().encodedKeys.add(0, encode("http://localhost:" + answering.getAddress().getPort() + "/"));
        return requests;
    }

    @After
    public void stopAnswering() {
        if (answering != null)
            answering.stop(0);
    }

    static SearchResultsActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsItsPacksWithAdRows() throws Exception {
        SearchResultsActivity activity = search("STICKER");
        // The adapter is set once results arrive, so its presence marks the end of loading.
        waitFor(() -> activity.adapter != null);
        assertEquals("STICKER", activity.getSupportActionBar().getTitle().toString());
        StringBuilder types = new StringBuilder();
        for (StickerPack pack : activity.displayList)
            types.append(pack.itemType == ItemType.ADS ? 'A' : 'P');
        // An ad after the second pack and after the fifth, but not after the last one.
        assertEquals("PPAPPPAP", types.toString());
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Eight rows: six packs plus two ad rows.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Good Dogs", ((TextView) row(list, 1).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorLayout() throws Exception {
        // With the server stopped and no active network, the app sees itself as offline. It must
        // show the error layout and the retry button, and hide the loader.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchResultsActivity activity = search("cat");
        View error = activity.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.try_again_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avLoadData).getVisibility());
    }

    @Test
    public void serverErrorsWhileOnlineAreRetriedOnce() throws Exception {
        AtomicInteger requests = answerEveryRequest(500, "error");
        SearchResultsActivity activity = search("cat");
        // Every answer is a 500, and the app should try twice and then stop.
        waitFor(() -> requests.get() == 2);
        // Idling about a second more (50 passes of 20 ms) gives any further retry time to arrive.
        // The count must still be two, with the error layout shown.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, requests.get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void anAnswerWithoutPacksListsNone() throws Exception {
        // A successful answer whose body lacks any packs yields an adapter with no rows.
        answerEveryRequest(200, "{\"android_play_store_link\":\"x\"}");
        SearchResultsActivity activity = search("cat");
        waitFor(() -> activity.adapter != null);
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void aRecycledRowShowsTheFourthStickerAgain() throws Exception {
        SearchResultsActivity activity = search("STICKER");
        waitFor(() -> activity.adapter != null);
        // One holder is bound twice, so the second bind reuses the view that the first bind
        // changed.
        RecyclerView.ViewHolder holder = activity.adapter.onCreateViewHolder(activity.stickerList, 0);
        View fourth = holder.itemView.findViewById(R.id.fourthImageView);
        // Good Dogs has three stickers, the pack before it four.
        activity.adapter.onBindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, fourth.getVisibility());
        // Rebinding to the four-sticker pack must make the fourth image visible again, rather than
        // leave it hidden from the earlier bind.
        activity.adapter.onBindViewHolder(holder, 0);
        assertEquals(4, activity.displayList.get(0).getStickers().size());
        assertEquals(View.VISIBLE, fourth.getVisibility());
    }
}
