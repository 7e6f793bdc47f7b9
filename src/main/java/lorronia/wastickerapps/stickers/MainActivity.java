/*
 * Loads the home page from the server when the screen is created and again on each retry. It turns
 * the JSON into list rows and feature cards for HomeAdapter, and stores every pack in Hawk so the
 * content provider can serve them. loadHome's request drives showHome, which clears and refills
 * the two lists the adapter was built with, then notifies it. A parse error takes the same path as
 * a network failure. The search menu hands its query to SearchResultsActivity.
 */
package lorronia.wastickerapps.stickers;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.hawk.Hawk;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import lorronia.wastickerapps.stickers.adapter.HomeAdapter;
import lorronia.wastickerapps.stickers.adapter.StickerPackAdapter;
import lorronia.wastickerapps.stickers.model.FeatureItem;
import lorronia.wastickerapps.stickers.model.HomeItem;
import lorronia.wastickerapps.stickers.model.ItemType;

/**
 * The home screen: a strip of packs per section of the server's home page, an ad row after the
 * first strip and the two feature cards after the second.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The folder the packs' files are downloaded to, one folder per pack identifier.
     */
    public static String stickersPath = AppController.getInstance().getFilesDir() + "/stickers";

    /**
     * HomeAdapter holds these same list objects, so showHome must clear and refill them in place
     * rather than assign new lists, or the adapter would keep showing the old rows.
     */
    ArrayList<HomeItem> homeItems = new ArrayList<>();
    ArrayList<FeatureItem> features = new ArrayList<>();
    HomeAdapter adapter;
    LinearLayout errorLayout;
    Button retryButton;
    AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView bannerAdView = findViewById(R.id.adBanner);
        bannerAdView.loadAd(new AdRequest.Builder()
                .b("8BE2F9156DB011AE7CC84A307196DFFA")
                .build());

        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.try_again_button);
        loadingIndicator = findViewById(R.id.avLoadData);
        RecyclerView homeList = findViewById(R.id.sticker_pack_list);
        homeList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with empty lists and shows nothing until the first successful load
        // fills them.
        adapter = new HomeAdapter(homeItems, features, this);
        homeList.setAdapter(adapter);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHome();
            }
        });
        // The first load is started only after the views and adapter exist, because showHome and
        // the failure path both touch them.
        loadHome();
    }

    void loadHome() {
        // Each attempt, including a retry, hides the error view and shows the indicator again
        // before the request goes out.
        errorLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        // The URL is the prefix from getDecodedKey with "home.php" appended, sent through the
        // client shared with the other screens.
        StickerPackAdapter.getClient().get(AppController.getInstance().getDecodedKey() + "home.php",
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            // The indicator is hidden only after showHome returns. If any required
                            // key is missing, getString or getJSONArray throws and the catch below
                            // shows the error view instead.
                            showHome(new JSONObject(response));
                            loadingIndicator.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // A body that is not the expected JSON is handled exactly like a
                            // failed request: indicator off, error view and retry button on.
                            onFailure(statusCode, headers, response, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        loadingIndicator.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        retryButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the rows and stores the packs in Hawk as the search does: the list under
     * "sticker_packs", and each pack's stickers under its identifier.
     */
    void showHome(JSONObject data) throws JSONException {
        String playStoreLink = data.getString("android_play_store_link");
        // Clearing first keeps a retry from appending a second copy of every row and feature.
        homeItems.clear();
        features.clear();
        JSONArray featureArray = data.getJSONArray("features");
        // Features are read before the sections because the row choice below depends on how many
        // there are.
        for (int i = 0; i < featureArray.length(); i++) {
            JSONObject feature = featureArray.getJSONObject(i);
            features.add(new FeatureItem(feature.getString("title"), feature.getString("image_url"),
                    feature.getString("link")));
        }
        ArrayList<StickerPack> allPacks = new ArrayList<>();
        JSONArray sections = data.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            JSONArray packArray = section.getJSONArray("sticker_packs");
            ArrayList<StickerPack> packs = new ArrayList<>();
            for (int j = 0; j < packArray.length(); j++) {
                StickerPack pack = readPack(packArray.getJSONObject(j));
                // Every pack gets the one store link from the top level of the response, which the
                // provider later returns in its metadata rows.
                pack.setAndroidPlayStoreLink(playStoreLink);
                packs.add(pack);
            }
            // A pack listed in two sections appears twice in allPacks. The later copy's readPack
            // call also rewrites its sticker entry in Hawk.
            allPacks.addAll(packs);
            homeItems.add(new HomeItem(ItemType.NORMAL, section.getString("title"), packs));
            // With three sections and two features the rows are S0, ADS, S1, FEATURES, S2. With
            // one section there is no feature row, and with fewer than two features the FEATURES
            // row is skipped.
            if (i == 0) {
                homeItems.add(new HomeItem(ItemType.ADS, null, null));
            } else if (i == 1 && features.size() >= 2) {
                homeItems.add(new HomeItem(ItemType.FEATURES, null, null));
            }
        }
        // This replaces the whole stored list only after every section has parsed. Each pack's
        // sticker list was already stored by readPack.
        Hawk.put("sticker_packs", allPacks);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one pack and, as a side effect, stores its sticker list in Hawk under the identifier,
     * where the provider looks it up. The tray name has spaces turned into underscores, so "my
     * tray.png" becomes "my_tray.png". Each sticker name has ".png" swapped for ".webp", so
     * "01.png" becomes "01.webp". These are the names the details screen downloads and the
     * provider serves.
     */
    private static StickerPack readPack(JSONObject packData) throws JSONException {
        StickerPack pack = new StickerPack(
                packData.getString("identifier"),
                packData.getString("name"),
                packData.getString("publisher"),
                SearchResultsActivity.getFileNameFromUrl(packData.getString("tray_image_file")).replace(" ", "_"),
                packData.getString("publisher_email"),
                packData.getString("publisher_website"),
                packData.getString("privacy_policy_website"),
                packData.getString("license_agreement_website"),
                packData.getString("pack_image1"),
                packData.getString("search_keywords"));
        ArrayList<Sticker> stickers = new ArrayList<>();
        JSONArray stickerArray = packData.getJSONArray("stickers");
        for (int i = 0; i < stickerArray.length(); i++) {
            JSONObject stickerData = stickerArray.getJSONObject(i);
            ArrayList<String> emojis = new ArrayList<>();
            // Each emoji is kept as its own string; the provider later joins them with commas.
            JSONArray emojiArray = stickerData.getJSONArray("emojis");
            for (int j = 0; j < emojiArray.length(); j++) {
                emojis.add(emojiArray.getString(j));
            }
            stickers.add(new Sticker(SearchResultsActivity.getFileNameFromUrl(stickerData.getString("image_file"))
                    .replace(".png", ".webp"), emojis));
        }
        Hawk.put(pack.identifier, stickers);
        pack.setStickers(stickers);
        return pack;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is built in code. SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW makes the icon
        // expand into the SearchView when tapped.
        MenuItem searchItem = menu.add(R.string.search);
        SearchView searchView = new SearchView(this);
        searchItem.setActionView(searchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit opens a new SearchResultsActivity with ACTION_SEARCH and the text
                // under SearchManager.QUERY, the standard search extras.
                startActivity(new Intent(MainActivity.this, SearchResultsActivity.class)
                        .setAction(Intent.ACTION_SEARCH)
                        .putExtra(SearchManager.QUERY, query));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView itself; nothing is filtered
                // until a query is submitted.
                return false;
            }
        });
        // With an intent set and no onOptionsItemSelected override, choosing this item starts the
        // privacy policy screen directly.
        menu.add(R.string.privacy_policy).setIntent(new Intent(this, PrivacyPolicyActivity.class));
        return true;
    }
}
