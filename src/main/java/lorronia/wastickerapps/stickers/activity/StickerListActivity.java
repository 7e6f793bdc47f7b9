/*
 * Shows a list of packs passed in the intent, with no network load of its own. It forwards the
 * activity result and resume events to StickerPackAdapter, which carries the per-pack logic.
 */
package lorronia.wastickerapps.stickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.StickerPack;
import lorronia.wastickerapps.stickers.adapter.StickerPackAdapter;

/**
 * All packs of one home section, opened from the section's "more".
 */
public class StickerListActivity extends AppCompatActivity {

    StickerPackAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the home layout for its list. The loading indicator is hidden at once since the
        // packs are already in the intent.
        setContentView(R.layout.activity_main);
        setTitle(getIntent().getStringExtra("title"));
        findViewById(R.id.avLoadData).setVisibility(View.GONE);

        // The caller must put a "BUNDLE" extra holding the packs as a Serializable "ARRAYLIST";
        // without it getBundleExtra returns null and this line throws.
        ArrayList<StickerPack> packs = (ArrayList<StickerPack>) getIntent().getBundleExtra("BUNDLE")
                .getSerializable("ARRAYLIST");
        RecyclerView stickerList = findViewById(R.id.sticker_pack_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StickerPackAdapter(this, packs);
        stickerList.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the adapter started come back to the activity, so they are
        // handed on here.
        adapter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is told on each resume, for example after returning from WhatsApp.
        adapter.onResume();
    }
}
