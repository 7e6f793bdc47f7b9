/*
 * Checks the life cycle of a pack: download on the details screen, a file that fails, what
 * StickerContentProvider answers for stored packs, and the three states of a list row. Every test
 * starts from storedPack, which loads the home page so Hawk holds the six packs that the provider
 * and screens read, then picks one by identifier. Downloaded files live under
 * MainActivity.stickersPath, one directory per pack identifier, and packFile builds paths there to
 * check or seed them. Intents meant for WhatsApp are read back with assertSentToWhatsApp, and
 * WhatsApp's replies are delivered through the activity shadow.
 */
package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import lorronia.wastickerapps.stickers.activity.StickerListActivity;
import lorronia.wastickerapps.stickers.activity.StickerPackDetailsActivity;
import lorronia.wastickerapps.stickers.provider.StickerContentProvider;

/**
 * Downloading a pack and adding it to WhatsApp. WhatsApp is not here: the tests query the provider
 * and deliver the activity results in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class PackTest extends ServerTestBase {

    /** Loads the home page, which stores the packs as the app does, and returns one of them. */
    StickerPack storedPack(String identifier) throws Exception {
        // Waiting for homeItems is enough, because by then the home load has written
        // "sticker_packs" to Hawk.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !home.homeItems.isEmpty());
        for (StickerPack pack : Hawk.<List<StickerPack>>get("sticker_packs"))
            if (pack.identifier.equals(identifier))
                return pack;
        // No stored pack has that identifier, and the message names it.
        throw new AssertionError(identifier);
    }

    /**
     * Joins stickersPath, the identifier and a file name. An empty name yields the pack directory
     * itself, which callers pass to mkdirs.
     */
    static File packFile(String identifier, String name) {
        return new File(MainActivity.stickersPath + "/" + identifier + "/" + name);
    }

    /**
     * Pops the oldest Intent started for result and checks each field of the WhatsApp enable
     * request: action, request code 200, pack id, provider authority and name. It returns the
     * Intent so a test can later answer it with receiveResult.
     */
    static Intent assertSentToWhatsApp(Activity from, String id, String name) {
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals(200, sent.requestCode);
        assertEquals(id, sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals(name, sent.intent.getStringExtra("sticker_pack_name"));
        return sent.intent;
    }

    @Test
    public void detailsDownloadsThePackThenAddsIt() throws Exception {
        // The stored pack is passed to the details screen as the "stickerpack" extra, and the
        // button starts out reading "Download".
        StickerPack pack = storedPack("dogs");
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent().putExtra("stickerpack", pack)).setup().get();
        Button button = details.findViewById(R.id.add_button);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        // The label changes only after the download finishes. The saved 03.webp must then match
        // the server's file byte for byte, and the tray image must be saved too.
        waitFor(() -> button.getText().toString().equals("Add to WhatsApp"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/dogs/03.webp")), Files.readAllBytes(packFile("dogs", "03.webp").toPath()));
        assertTrue(packFile("dogs", "tray.png").exists());

        // A second click on the same button sends the pack to WhatsApp instead of downloading it
        // again.
        button.performClick();
        assertSentToWhatsApp(details, "dogs", "Good Dogs");
        // Waits until the server has counted one download for "dogs".
        waitFor(() -> server.downloads("dogs") == 1);
    }

    @Test
    public void aFailedFileLeavesTheButtonOnDownload() throws Exception {
        StickerPack pack = storedPack("space");
        // Pointing the tray at a name the server lacks makes one request fail while the sticker
        // requests succeed.
        pack.trayImageFile = "no-such-tray.png";
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent().putExtra("stickerpack", pack)).setup().get();
        details.findViewById(R.id.add_button).performClick();
        View progress = details.findViewById(R.id.download_progress);
        // The progress view shows right after the click and hides when the download ends, whether
        // it failed or not.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        // Stickers fetched before the failure stay on disk and the missing tray is never written.
        // The button still reads "Download", so the user can try again.
        assertTrue(packFile("space", "01.webp").exists());
        assertFalse(packFile("space", "no-such-tray.png").exists());
        assertEquals("Download", ((Button) details.findViewById(R.id.add_button)).getText().toString());
    }

    @Test
    public void providerAnswersForAStoredPackAndNothingForAnUnknownOne() throws Exception {
        // The provider only knows packs stored by the home load, so this call is made for that
        // side effect.
        storedPack("love");
        // One sticker file is copied into place by hand, so the asset read below has bytes to
        // serve without a download.
        packFile("love", "").mkdirs();
        Files.copy(Paths.get("stubs/data/love/02.webp"), packFile("love", "02.webp").toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://" + StickerContentProvider.AUTHORITY + "/";

        // Six rows, one per stored pack.
        assertEquals(6, resolver.query(Uri.parse(base + "metadata"), null, null, null, null).getCount());
        Cursor pack = resolver.query(Uri.parse(base + "metadata/love"), null, null, null, null);
        assertTrue(pack.moveToFirst());
        assertEquals(1, pack.getCount());
        assertEquals("Love Notes", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        assertEquals("ink@example.com", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_publisher_email")));
        Cursor stickers = resolver.query(Uri.parse(base + "stickers/love"), null, null, null, null);
        // Three sticker rows, the second of which is 02.webp with its emoji.
        assertEquals(3, stickers.getCount());
        stickers.moveToPosition(1);
        assertEquals("02.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        assertEquals("💌", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        // The asset is read back through the resolver and must equal the copied file.
        try (InputStream in = resolver.openAssetFileDescriptor(Uri.parse(base + "stickers_asset/love/02.webp"), "r").createInputStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/love/02.webp")), in.readAllBytes());
        }

        // An unknown identifier gives empty cursors rather than an error, but opening one of its
        // files throws FileNotFoundException.
        assertEquals(0, resolver.query(Uri.parse(base + "metadata/unknown"), null, null, null, null).getCount());
        assertEquals(0, resolver.query(Uri.parse(base + "stickers/unknown"), null, null, null, null).getCount());
        assertThrows(FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(Uri.parse(base + "stickers_asset/unknown/02.webp"), "r"));
    }

    @Test
    public void listRowFollowsThePacksThreeStates() throws Exception {
        StickerPack pack = storedPack("food");
        // StickerListActivity reads its packs as a serialized ArrayList stored under "ARRAYLIST"
        // inside the "BUNDLE" extra, and reads its title from "title".
        ArrayList<StickerPack> packs = new ArrayList<>();
        packs.add(pack);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARRAYLIST", packs);
        ActivityController<StickerListActivity> controller = Robolectric.buildActivity(StickerListActivity.class,
                new Intent().putExtra("BUNDLE", bundle).putExtra("title", "New")).setup();
        StickerListActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.sticker_pack_list);

        // Not downloaded: the download icon, and a click opens the details.
        assertEquals(R.drawable.sticker_3rdparty_download, iconOf(rows));
        row(rows, 0).findViewById(R.id.download_layout).performClick();
        assertEquals(StickerPackDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Downloaded: the add icon, and a click sends the pack to WhatsApp.
        packFile("food", "").mkdirs();
        // An empty sticker file is enough for the row to count the pack as downloaded. Pausing and
        // resuming makes the list check its rows again.
        packFile("food", "01.webp").createNewFile();
        controller.pause().resume();
        assertEquals(R.drawable.sticker_3rdparty_add, iconOf(rows));
        row(rows, 0).findViewById(R.id.download_layout).performClick();
        Intent sent = assertSentToWhatsApp(list, "food", "Snack Time");

        // WhatsApp cancels with a validation error: logged, and the interstitial is shown.
        int shown = InterstitialAd.shownCount;
        // Delivers WhatsApp's cancel, with a "validation_error" extra, to the activity's result
        // handling, matched to the sent Intent's request code 200.
        shadowOf(list).receiveResult(sent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "tray too small"));
        assertEquals("Validation failed:tray too small", ShadowLog.getLogsForTag("validation_error").get(0).msg);
        assertEquals(shown + 1, InterstitialAd.shownCount);

        // Added: WhatsApp lists the pack; the added icon, and a click opens the details.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        controller.pause().resume();
        assertEquals(R.drawable.sticker_3rdparty_added, iconOf(rows));
        row(rows, 0).findViewById(R.id.download_layout).performClick();
        assertEquals(StickerPackDetailsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the drawable resource that the first row's download icon was created from, so the
     * three states are compared by resource id.
     */
    static int iconOf(RecyclerView rows) {
        return shadowOf(((ImageView) row(rows, 0).findViewById(R.id.download)).getDrawable()).getCreatedFromResId();
    }

    /** WhatsApp's whitelist check, answering that every pack is added. */
    public static class WhatsAppWhitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its uri or arguments, answers with one row whose "result" is 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
        /**
         * The whitelist check does not use writes or type lookups, so these do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
