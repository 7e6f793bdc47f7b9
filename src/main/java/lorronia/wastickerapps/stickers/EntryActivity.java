/*
 * Splash screen that hides the action bar, requests storage permissions, and after a fixed delay
 * opens MainActivity, tries to show the interstitial and finishes itself. One broadcast receiver
 * handles two local actions: "registrationComplete" subscribes to the "global" messaging topic and
 * logs the stored registration id, and "pushNotification" shows the message extra in a toast. The
 * receiver is registered in onResume and unregistered in onPause, so it only receives broadcasts
 * while the screen is in the foreground. onDestroy cancels the pending delayed task.
 */
package lorronia.wastickerapps.stickers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

public class EntryActivity extends AppCompatActivity {

    /**
     * Both permissions are requested together under request code 0.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private View progressView;
    private BroadcastReceiver registrationReceiver;

    TextView loadingText;

    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Created once here and reused by every onResume/onPause pair.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().a("global");
                    logRegistrationId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message,
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        // Code 0 is the only case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 0);

        progressView = findViewById(R.id.entry_activity_progress);

        loadingText = findViewById(R.id.tvloading);

        handler = new Handler();
        // After 4000 ms this opens MainActivity, tries the interstitial, and closes this screen.
        // onDestroy removes it, so it does not fire if the user leaves earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EntryActivity.this, MainActivity.class);
                startActivity(intent);
                AppController.getInstance().showInterstitialAd();
                EntryActivity.this.finish();
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, including the delayed launch of
        // MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pairs with the two registrations in onResume; unregistering removes the receiver from
        // both filters.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Only the first result (write access) is checked; an empty result array, as from
                // a cancelled request, also shows the toast.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Give permission to app to download video.", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered under two filters, one per action it handles.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("pushNotification"));
        // Clears the app's notifications each time this screen returns to the foreground.
        NotificationUtils.cancelAllNotifications(getApplicationContext());

    }

    /**
     * Reads "regId" from the "ah_firebase" preferences in mode 0 and logs null when no id has been
     * stored.
     */
    final void logRegistrationId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", 0);
        String regId = pref.getString("regId", null);
        Log.e("FCM", "Firebase reg id: " + regId);
    }
}
