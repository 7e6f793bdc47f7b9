/*
 * Drives PushMessagingService against the splash screen, EntryActivity, which receives what the
 * service broadcasts while it is resumed. Each test gets a new broadcast manager and service.
 * After each service call the test idles the main looper, so posted deliveries run before the
 * asserts.
 */
package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Robolectric builds and drives the messaging service in place of the push host. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    final Context app = RuntimeEnvironment.getApplication();
    PushMessagingService service;

    /** The support library's broadcast manager is a process-wide singleton: each test starts a new one. */
    @Before
    public void newProcess() {
        // Clearing the private static instance drops the receivers that earlier tests' activities
        // registered; the next getInstance call builds a new manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // setupService creates the service and runs its onCreate.
        service = Robolectric.setupService(PushMessagingService.class);
    }

    @Test
    public void newTokenIsSavedAndTheSplashSubscribesToGlobal() {
        // topics keeps its subscriptions across tests, so it is cleared first.
        FirebaseMessaging.getInstance().topics.clear();
        Robolectric.buildActivity(EntryActivity.class).setup();
        service.onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        // The token is saved in the "ah_firebase" preferences under "regId", and the open splash
        // subscribes to "global".
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
    }

    @Test
    public void messageIsToastedAndPostedThenClearedOnResume() {
        ActivityController<EntryActivity> splash = Robolectric.buildActivity(EntryActivity.class).setup();
        // The text travels in the data map under "message". It is toasted with a prefix and posted
        // as a notification whose text extra is the bare message.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New packs")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Push notification: New packs", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New packs", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));

        // Resuming the splash again cancels every posted notification.
        splash.pause().resume();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // Once the splash has paused, a broadcast reaches nobody.
        int toasts = ShadowToast.shownToastCount();
        splash.pause();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Later")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
