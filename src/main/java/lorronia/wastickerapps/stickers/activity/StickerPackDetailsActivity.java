package lorronia.wastickerapps.stickers.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.Sticker;
import lorronia.wastickerapps.stickers.StickerPack;

/**
 * One pack's name, publisher and sticker previews.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    StickerPack stickerPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);
        stickerPack = (StickerPack) getIntent().getSerializableExtra("stickerpack");
        setTitle(stickerPack.name);
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.name);
        ((TextView) findViewById(R.id.pack_publisher)).setText(stickerPack.publisher);

        GridLayout grid = (GridLayout) findViewById(R.id.sticker_grid);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        String url = AppController.getInstance().getDecodedKey() + stickerPack.identifier + "/";
        for (Sticker sticker : stickerPack.getStickers()) {
            ImageView preview = new ImageView(this);
            grid.addView(preview, size, size);
            Glide.with(this).load(url + sticker.imageFileName.replace(".webp", ".png"))
                    .placeholder(R.drawable.placeholder).into(preview);
        }
    }
}
