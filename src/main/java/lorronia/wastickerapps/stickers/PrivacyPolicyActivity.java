/*
 * Shows the privacy policy in a WebView with JavaScript enabled. The URL is the decoded key from
 * AppController with a fixed page name appended.
 */
package lorronia.wastickerapps.stickers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        WebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // If AppController has cleared its keys, getDecodedKey throws here and the activity fails
        // to open.
        webView.loadUrl(AppController.getInstance().getDecodedKey() + "sampledevprivacypolicy.php");
    }
}
