/*
 * Checks the splash screen's timing, its permission toast and the key guard, without the sticker
 * server. No key is added here, so encodedKeys holds only what the app itself sets up.
 */
package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeAfterFourSecondsAndShowsTheInterstitial() {
        // shownCount is static, so the test compares with its value before the splash.
        int shown = InterstitialAd.shownCount;
        EntryActivity splash = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // On start, the splash asks for a permission with request code 0.
        assertEquals(0, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Intents started during setup are cleared, so only the delayed launch is seen.
        shadowOf(splash).clearNextStartedActivities();
        // At 3.9 seconds nothing has started. After 100 ms more, 4 seconds in all, the splash
        // opens MainActivity, shows the interstitial once and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(shown + 1, InterstitialAd.shownCount);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionGivesItsToast() {
        EntryActivity splash = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Delivers a denial directly, as if the user had refused storage access.
        splash.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Give permission to app to download video.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keysAreDroppedUnderAForeignPackageName() {
        AppController app = AppController.getInstance();
        // The test app's package name differs from the name joined from the three parts with
        // spaces removed. Under such a name the key list is empty, so getDecodedKey throws
        // IndexOutOfBoundsException.
        assertNotEquals(LayoutUtils.removeSpaces(PackageNamePrefix.PREFIX + PackageNameMiddle.MIDDLE + PackageNameSuffix.SUFFIX),
                app.getPackageName());
        assertTrue(app.encodedKeys.isEmpty());
        assertThrows(IndexOutOfBoundsException.class, app::getDecodedKey);
    }
}
