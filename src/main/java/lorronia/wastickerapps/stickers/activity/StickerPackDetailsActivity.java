/*
 * Shows one pack passed as a serializable extra, with a grid of sticker previews loaded from the
 * server. A single button moves through three states. Download fetches the pack's files one by one
 * into the pack folder. Add asks WhatsApp through a one-pack StickerPackAdapter. Added is shown
 * when WhatsApp reports the pack. The state is re-read on resume, after an activity result and
 * when a download chain ends.
 */
package lorronia.wastickerapps.stickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.MainActivity;
import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.Sticker;
import lorronia.wastickerapps.stickers.StickerPack;
import lorronia.wastickerapps.stickers.adapter.StickerPackAdapter;

/**
 * One pack's name, publisher and sticker previews, with one button that downloads the pack, adds
 * it to WhatsApp, or tells that WhatsApp has it.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    StickerPack stickerPack;
    StickerPackAdapter adapter;
    Button addButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        // The extra must be a StickerPack whose sticker list is set; the loop below and packFiles
        // both iterate it.
        stickerPack = (StickerPack) getIntent().getSerializableExtra("stickerpack");
        setTitle(stickerPack.name);
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.pack_publisher)).setText(stickerPack.publisher);

        GridLayout grid = findViewById(R.id.sticker_grid);
        // The preview side is 72 dp in pixels, for example 144 pixels at density 2.0.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        String url = AppController.getInstance().getDecodedKey() + stickerPack.identifier + "/";
        for (Sticker sticker : stickerPack.getStickers()) {
            ImageView preview = new ImageView(this);
            grid.addView(preview, size, size);
            // Stickers are stored under ".webp" names, so the ".png" is put back to load the
            // server's preview, for example "01.webp" becomes "01.png".
            Glide.with(this).load(url + sticker.imageFileName.replace(".webp", ".png"))
                    .placeholder(R.drawable.placeholder).into(preview);
        }

        // A one-pack adapter lets this screen reuse the adapter's add-to-WhatsApp request and
        // result handling.
        adapter = new StickerPackAdapter(this, new ArrayList<>(Collections.singletonList(stickerPack)));
        progressBar = findViewById(R.id.download_progress);
        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once every file is on disk the button adds the pack; otherwise it starts the
                // download.
                if (isDownloaded()) {
                    adapter.addToWhatsApp(stickerPack.identifier, stickerPack.name);
                } else {
                    download();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WhatsApp may have added the pack while this screen was in the background, so the state
        // is checked each time it returns.
        showState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.handleActivityResult(requestCode, resultCode, data);
        // The add request's outcome arrives here, so the button is refreshed right after the
        // adapter handles it.
        showState();
    }

    void showState() {
        boolean added = PackInstallUtils.isPackAdded(this, stickerPack.identifier);
        addButton.setEnabled(!added);
        // Added wins over downloaded, and only the added state disables the button.
        addButton.setText(added ? R.string.added : isDownloaded() ? R.string.add_to_whatsapp : R.string.download);
    }

    /**
     * The stickers' files and the tray image.
     */
    List<String> packFiles() {
        List<String> files = new ArrayList<>();
        for (Sticker sticker : stickerPack.getStickers()) {
            files.add(sticker.imageFileName);
        }
        // The tray file is fetched last, after every sticker.
        files.add(stickerPack.trayImageFile);
        return files;
    }

    File packFolder() {
        return new File(MainActivity.stickersPath + "/" + stickerPack.identifier);
    }

    /**
     * A pack counts as downloaded only when every sticker file and the tray exist in the folder;
     * one missing file means not downloaded.
     */
    boolean isDownloaded() {
        for (String name : packFiles()) {
            if (!new File(packFolder(), name).exists())
                return false;
        }
        return true;
    }

    void download() {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled for the whole chain so a second tap cannot start another
        // download; showState re-enables it at the end.
        addButton.setEnabled(false);
        // The folder must exist before the handlers write files into it.
        packFolder().mkdirs();
        downloadFile(packFiles(), 0);
    }

    /**
     * Fetches the files into stickersPath/{identifier}/ one after another, since the shared
     * client's requests share one context; a file that fails is removed, so the button stays on
     * "Download".
     */
    void downloadFile(final List<String> files, final int index) {
        // Reaching the end of the list, whether or not files failed, hides the progress bar and
        // lets showState pick the button's label.
        if (index == files.size()) {
            progressBar.setVisibility(View.GONE);
            showState();
            return;
        }
        String url = AppController.getInstance().getDecodedKey() + stickerPack.identifier + "/" + files.get(index);
        // Each file is written to the pack folder under the same name it has on the server.
        StickerPackAdapter.getClient().get(url, new FileAsyncHttpResponseHandler(new File(packFolder(), files.get(index))) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                downloadFile(files, index + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed file is removed and the chain still moves on, so isDownloaded later
                // sees it missing.
                file.delete();
                downloadFile(files, index + 1);
            }
        });
    }
}
