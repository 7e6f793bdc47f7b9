/*
 * Drives MainActivity against the local sticker server that ServerTestBase starts and keys,
 * checking the home rows, the screens a tile and a "more" link open, the error and retry path, and
 * the options menu. Most tests begin with home(), which waits for the loaded rows before touching
 * any view. Robolectric does not launch activities started from the home screen. Each test takes
 * the recorded Intent from the shadow and builds the next screen from it, so the extras checked
 * are exactly the ones the home code put in.
 */
package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.List;

import lorronia.wastickerapps.stickers.activity.StickerListActivity;
import lorronia.wastickerapps.stickers.activity.StickerPackDetailsActivity;
import lorronia.wastickerapps.stickers.model.ItemType;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    /**
     * setup() runs create, start and resume, but the rows arrive from the server off the main
     * thread. waitFor keeps idling the main looper until homeItems is filled, and fails after ten
     * seconds.
     */
    MainActivity home() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.homeItems.isEmpty());
        return activity;
    }

    @Test
    public void homeRowsComeFromTheServer() throws Exception {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // Four rows, in this order: a normal section titled "Popular", an ad, a section titled
        // "New", and the features row with "Make your own".
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(ItemType.NORMAL, activity.homeItems.get(0).type);
        assertEquals(ItemType.ADS, activity.homeItems.get(1).type);
        assertEquals(ItemType.FEATURES, activity.homeItems.get(3).type);
        assertEquals("Popular", ((TextView) row(list, 0).findViewById(R.id.tv_feature_title)).getText().toString());
        assertEquals("New", ((TextView) row(list, 2).findViewById(R.id.tv_feature_title)).getText().toString());
        assertEquals("Make your own", ((TextView) row(list, 3).findViewById(R.id.second_text)).getText().toString());
        // The loading indicator must be hidden once the rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.avLoadData).getVisibility());
        // Loading the home page also saves its data to Hawk: six packs under "sticker_packs" and
        // four entries under "cats". PackTest reads the same stored packs.
        List<StickerPack> stored = Hawk.get("sticker_packs");
        assertEquals(6, stored.size());
        assertEquals(4, ((List<?>) Hawk.get("cats")).size());

        // The ad row is filled once NativeAdHelper's delayed load has handed it an ad.
        ViewGroup adLayout = row(list, 1).findViewById(R.id.layoutAd);
        // The ad layout is still empty after the first layout pass.
        assertEquals(0, adLayout.getChildCount());
        // idleFor moves the paused main looper's clock five seconds ahead, so delayed posts run,
        // including the one that delivers the ad. Afterwards the layout holds one view and the
        // cardFake placeholder is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, adLayout.getChildCount());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.cardFake).getVisibility());
    }

    @Test
    public void tileOpensDetailsAndMoreOpensTheSectionsList() throws Exception {
        MainActivity activity = home();
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        // The first section holds its packs in a nested horizontal list, and clicking its first
        // tile should start the details screen.
        RecyclerView strip = row(list, 0).findViewById(R.id.rv_feature);
        row(strip, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Built from the recorded Intent, the details screen shows "Happy Cats" by "Mia Studio",
        // with four stickers in its grid.
        StickerPackDetailsActivity detailsScreen = Robolectric.buildActivity(StickerPackDetailsActivity.class, details).setup().get();
        assertEquals("Happy Cats", ((TextView) detailsScreen.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Mia Studio", ((TextView) detailsScreen.findViewById(R.id.pack_publisher)).getText().toString());
        assertEquals(4, ((GridLayout) detailsScreen.findViewById(R.id.sticker_grid)).getChildCount());

        // The "more" link of the "New" row opens StickerListActivity, titled with the section name
        // and listing its three packs, "Snack Time" first.
        row(list, 2).findViewById(R.id.tv_more_sticker).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        StickerListActivity listScreen = Robolectric.buildActivity(StickerListActivity.class, more).setup().get();
        assertEquals("New", listScreen.getTitle().toString());
        RecyclerView packs = listScreen.findViewById(R.id.sticker_pack_list);
        assertEquals(3, packs.getAdapter().getItemCount());
        assertEquals("Snack Time", ((TextView) row(packs, 0).findViewById(R.id.sticker_pack_title)).getText().toString());
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoads() throws Exception {
        // Nothing listens on port 1, so putting that address at index 0 makes the first load fail.
        // set returns the key it replaced, which is kept so it can be put back.
        String key = AppController.getInstance().encodedKeys.set(0, encode("http://localhost:1/"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = activity.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The working key must be back before the retry click, or the retry would fail again.
        AppController.getInstance().encodedKeys.set(0, key);
        activity.findViewById(R.id.try_again_button).performClick();
        // The retry counts as a success only when all four rows load, and the error layout must
        // then be hidden again.
        waitFor(() -> activity.homeItems.size() == 4);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void menuSearchesAndOpensThePrivacyPage() throws Exception {
        MainActivity activity = home();
        // RoboMenu is an in-memory Menu, so calling onCreateOptionsMenu directly fills it without
        // an action bar.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.getItem(0).getActionView()).setQuery("cat", true);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("cat", search.getStringExtra(SearchManager.QUERY));
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());

        // The second item carries the privacy Intent. The page's WebView must load
        // sampledevprivacypolicy.php from the same server port as the key.
        Intent privacy = menu.getItem(1).getIntent();
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith(":" + server.port() + "/sampledevprivacypolicy.php"));
    }
}
