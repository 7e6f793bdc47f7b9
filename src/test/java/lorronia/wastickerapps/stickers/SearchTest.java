package lorronia.wastickerapps.stickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorronia.wastickerapps.stickers.model.ItemType;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

    static SearchResultsActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsItsPacksWithAdRows() throws Exception {
        SearchResultsActivity activity = search("STICKER");
        waitFor(() -> activity.adapter != null);
        assertEquals("STICKER", activity.getSupportActionBar().getTitle().toString());
        StringBuilder types = new StringBuilder();
        for (StickerPack pack : activity.displayList)
            types.append(pack.itemType == ItemType.ADS ? 'A' : 'P');
        // An ad after the second pack and after the fifth, but not after the last one.
        assertEquals("PPAPPPAP", types.toString());
        RecyclerView list = activity.findViewById(R.id.sticker_pack_list);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Good Dogs", ((TextView) row(list, 1).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorLayout() throws Exception {
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SearchResultsActivity activity = search("cat");
        View error = activity.findViewById(R.id.error_layout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.try_again_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.avLoadData).getVisibility());
    }
}
