/*
 * Search screen that handles ACTION_SEARCH intents from both onCreate and onNewIntent.
 * handleSearchIntent resets the per-search lists, binds the views and calls performSearch, which
 * sends the query through StickerSearchClient. A successful response is parsed into StickerPack
 * objects, with each pack's stickers and the full pack list written to Hawk. buildDisplayList then
 * inserts ad slots and a new StickerPackAdapter is set. An error triggers a single immediate retry
 * when a network is available and shows the error views. A banner ad is loaded once in onCreate.
 */
package lorronia.wastickerapps.stickers;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.orhanobut.hawk.Hawk;
import com.wang.avi.AVLoadingIndicatorView;

import lorronia.wastickerapps.stickers.adapter.StickerPackAdapter;
import lorronia.wastickerapps.stickers.model.ItemType;
import lorronia.wastickerapps.stickers.model.StickerPackDetails;
import lorronia.wastickerapps.stickers.network.ResponseListener;
import lorronia.wastickerapps.stickers.network.StickerSearchClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends AppCompatActivity {

    /**
     * Log lines from this screen are tagged with MainActivity's simple class name.
     */
    static final String LOG_TAG = MainActivity.class.getSimpleName();
    String playStoreLink;
    List<String> imageFiles, emojis;
    List<Sticker> stickerFiles;
    RecyclerView stickerList;
    StickerPackAdapter adapter;
    ArrayList<StickerPack> displayList = new ArrayList<>();
    ArrayList<StickerPack> searchResults = new ArrayList<>();

    Button retryButton;
    LinearLayout errorLayout;

    ArrayList<StickerPackDetails> packDetails = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Reset to false for each new search, allowing one retry per query.
     */
    boolean retried;

    private AdView bannerAdView;

    /**
     * Keeps the last path segment before any '?': "a/b/tray.png?v=2" becomes "tray.png"; a string
     * without '/' does not match and is returned unchanged.
     */
    static String getFileNameFromUrl(String src) {
        return src.replaceFirst(".*/([^/?]+).*", "$1");
    }

    private void handleSearchIntent(Intent intent) {
        // Any other action leaves the screen empty, with no views bound and no search started.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            getSupportActionBar().setTitle(query);
            searchResults = new ArrayList<>();
            stickerFiles = new ArrayList<>();
            packDetails = new ArrayList<>();
            emojis = new ArrayList<>();
            imageFiles = new ArrayList<>();
            retried = false;

            errorLayout = findViewById(R.id.error_layout);
            retryButton = findViewById(R.id.try_again_button);
            stickerList = findViewById(R.id.sticker_pack_list);

            loadingIndicator = findViewById(R.id.avLoadData);
            // Stays hidden until performSearch shows it.
            loadingIndicator.setVisibility(View.GONE);


            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            stickerList.setHasFixedSize(true);
            stickerList.setLayoutManager(layoutManager);
            performSearch(query);
        }
    }

    // Check if device has Internet connectivity
    final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void performSearch(final String query) {
        // Requires handleSearchIntent to have bound loadingIndicator, stickerList and the error
        // views first.
        loadingIndicator.setVisibility(View.VISIBLE);
        StickerSearchClient.getInstance().search(query, new ResponseListener<StickerPack>() {
            @Override
            public void onSuccess(String result) {
                loadingIndicator.setVisibility(View.GONE);

                try {
                    // Clearing first keeps searchResults indexes equal to the JSON indexes, which
                    // the get(i) calls below rely on.
                    searchResults.clear();
                    JSONObject data = new JSONObject(result);
                    // Any missing key throws JSONException, which stops parsing; packs already
                    // read are kept and the display list is still built.
                    playStoreLink = data.getString("android_play_store_link");
                    // getJSONArray throws JSONException when the key is absent, so no pack is read.
                    JSONArray packArray = data.getJSONArray("sticker_packs");

                    Log.d(LOG_TAG, "onListLoaded: " + packArray.length());
                    for (int i = 0; i < packArray.length(); i++) {

                        JSONObject packData = packArray.getJSONObject(i);

                        Log.d(LOG_TAG, "onListLoaded: " + packData.getString("name"));
                        // The tray image name is the URL's last segment with spaces replaced by
                        // underscores, for example "my tray.png" becomes "my_tray.png".
                        searchResults.add(new StickerPack(
                                packData.getString("identifier"),
                                packData.getString("name"),
                                packData.getString("publisher"),
                                getFileNameFromUrl(packData.getString("tray_image_file")).replace(" ", "_"),
                                packData.getString("publisher_email"),
                                packData.getString("publisher_website"),
                                packData.getString("privacy_policy_website"),
                                packData.getString("license_agreement_website"),
                                packData.getString("pack_image1"),
                                packData.getString("search_keywords")));

                        JSONArray stickers = packData.getJSONArray("stickers");
                        Log.d(LOG_TAG, "onListLoaded: " + stickers.length());

                        for (int j = 0; j < stickers.length(); j++) {
                            JSONObject stickerData = stickers.getJSONObject(j);
                            // Local file names swap ".png" for ".webp", while imageFiles keeps the
                            // raw "image_file" values.
                            stickerFiles.add(new Sticker(
                                    getFileNameFromUrl(stickerData.getString("image_file")).replace(".png", ".webp"), emojis));
                            imageFiles.add(stickerData.getString("image_file"));
                        }
                        Log.d(LOG_TAG, "onListLoaded: " + stickerFiles.size());

                        // The pack's stickers are stored under its identifier and then read back
                        // from Hawk, with an empty list as the default.
                        Hawk.put(packData.getString("identifier"), stickerFiles);
                        searchResults.get(i).setAndroidPlayStoreLink(playStoreLink);
                        searchResults.get(i).setStickers(Hawk.get(packData.getString("identifier"), new ArrayList<Sticker>()));

                        // Needs at least three stickers in the pack; fewer throws
                        // IndexOutOfBoundsException, which the JSONException handler does not
                        // catch.
                        packDetails.add(new StickerPackDetails(
                                packData.getString("name"),
                                stickerFiles.get(0).imageFileName,
                                stickerFiles.get(1).imageFileName,
                                stickerFiles.get(2).imageFileName,
                                stickerFiles.get(2).imageFileName, imageFiles));
                        // The same list object is reused, so it is emptied before the next pack is
                        // read.
                        stickerFiles.clear();
                    }

                    // The full result list is stored under the key "sticker_packs".
                    Hawk.put("sticker_packs", searchResults);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after a JSONException as well, so a partial result still produces a list on
                // screen.
                buildDisplayList();
                adapter = new StickerPackAdapter(SearchResultsActivity.this, displayList);
                stickerList.setAdapter(adapter);

                errorLayout.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                // Retries once per search, right away, if a network is present.
                if (isNetworkConnected() && !retried) {
                    // The flag is set before the recursive call, so a second error does not retry
                    // again; the error views below are shown even while the retry is running, and
                    // a later success hides them.
                    retried = true;
                    performSearch(query);
                }
                errorLayout.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the list of sticker packs and ad slots to be displayed in the {@link RecyclerView}.
     */
    public void buildDisplayList() {
        displayList.clear();
        for (int i = 0; i < searchResults.size(); i++) {
            // Each entry is a new NORMAL pack that copies only the identifier, names, images and
            // stickers.
            StickerPack pack = new StickerPack(Parcel.obtain());
            pack.identifier = searchResults.get(i).identifier;
            pack.name = searchResults.get(i).name;
            pack.publisher = searchResults.get(i).publisher;
            pack.trayImageFile = searchResults.get(i).trayImageFile;
            pack.packImage1 = searchResults.get(i).packImage1;
            pack.itemType = ItemType.NORMAL;
            pack.setStickers(searchResults.get(i).getStickers());

            displayList.add(pack);
            // An ad slot follows index 1 and every fifth pack, except after the last pack. With 10
            // results, ads follow i=1 and i=4 but not i=9, giving 12 entries; with 3 results, only
            // i=1 gets one, giving 4.
            if (i == 1 || ((i + 1) % 5 == 0 && (i < searchResults.size() - 1))) {
                StickerPack adPack = new StickerPack(Parcel.obtain());
                adPack.itemType = ItemType.ADS;
                displayList.add(adPack);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // adapter exists only after a successful response; a result arriving earlier would throw a
        // NullPointerException here.
        adapter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the main layout, which supplies the banner, list, loader and error view ids used
        // here.
        setContentView(R.layout.activity_main);

        bannerAdView = findViewById(R.id.adBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .b("8BE2F9156DB011AE7CC84A307196DFFA")
                .build();
        bannerAdView.loadAd(adRequest);

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        handleSearchIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new search intent resets the state and runs a fresh query on the same activity.
        handleSearchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the first successful search has created the adapter.
        if (adapter != null) {
            adapter.onResume();
        }
    }

}
