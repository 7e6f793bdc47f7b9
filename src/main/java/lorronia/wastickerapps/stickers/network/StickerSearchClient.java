/*
 * Sends a search query to the server and hands back the raw response text or an error string. A
 * single shared instance issues each request through the shared HTTP client and reports the
 * outcome to the caller's listener.
 */
package lorronia.wastickerapps.stickers.network;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.adapter.StickerPackAdapter;

/**
 * Asks the server's search page for the packs that match a query.
 */
public class StickerSearchClient {
    /**
     * Created once when the class loads; every caller shares it.
     */
    private static final StickerSearchClient instance = new StickerSearchClient();

    public static StickerSearchClient getInstance() {
        return instance;
    }

    public void search(String query, final ResponseListener<?> listener) {
        RequestParams params = new RequestParams();
        // The text is sent as the "query" request parameter of the GET to search.php.
        params.put("query", query);
        StickerPackAdapter.getClient().get(AppController.getInstance().getDecodedKey() + "search.php", params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        // String.valueOf gives "null" when no throwable is passed, so the listener
                        // always receives a non-null string.
                        listener.onError(String.valueOf(throwable));
                    }
                });
    }
}
