/*
 * Fills one horizontal strip of sticker pack previews inside a home feature row. Each item shows
 * the pack name and up to four sticker thumbnails loaded with Glide. A tap opens
 * StickerPackDetailsActivity with the pack at the holder's current position. The list is capped at
 * pageCount * 10 entries.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.Sticker;
import lorronia.wastickerapps.stickers.StickerPack;
import lorronia.wastickerapps.stickers.activity.StickerPackDetailsActivity;

public class FeatureListAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Page size is fixed at 10, so page 1 shows at most 10 packs.
     */
    int pageCount = 1;
    ArrayList<StickerPack> packs;

    public FeatureListAdapter(Context context, ArrayList<StickerPack> packs) {
        this.context = context;
        this.packs = packs;
    }

    @Override
    public int getItemCount() {
        if (packs != null) {
            // Caps the count at ten per page. With pageCount 1 and 25 packs this returns 10, and
            // with 7 packs it returns 7. A null list counts as empty.
            return this.pageCount * 10 > packs.size() ? packs.size() : this.pageCount * 10;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FeatureListHolder) holder, position);
    }

    /**
     * Each pack needs at least three stickers, since indexes 0 to 2 are read without a check. The
     * thumbnail address is the getDecodedKey() prefix, then the identifier and a slash, then the
     * file name with ".webp" swapped for ".png", so "a.webp" loads prefix + id + "/a.png".
     */
    public void bindItem(FeatureListHolder holder, int position) {
        List<Sticker> stickers = packs.get(position).getStickers();
        holder.titleText.setText(packs.get(position).name);
        String url = AppController.getInstance().getDecodedKey() + packs.get(position).identifier + "/";
        Glide.with(context).load(url + stickers.get(0).imageFileName.replace(".webp", ".png")).into(holder.image1);
        Glide.with(context).load(url + stickers.get(1).imageFileName.replace(".webp", ".png")).into(holder.image2);
        Glide.with(context).load(url + stickers.get(2).imageFileName.replace(".webp", ".png")).into(holder.image3);
        if (stickers.size() > 3) {
            holder.image4.setVisibility(View.VISIBLE);
            Glide.with(context).load(url + stickers.get(3).imageFileName.replace(".webp", ".png")).into(holder.image4);
        } else {
            // INVISIBLE rather than GONE keeps the fourth slot's space, so three-sticker packs
            // line up with the others. A recycled holder also gets its image hidden again here.
            holder.image4.setVisibility(View.INVISIBLE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the row even if items shifted
                // after binding.
                context.startActivity(
                        new Intent(context, StickerPackDetailsActivity.class)
                                .putExtra("stickerpack", packs.get(holder.getAdapterPosition())));
            }
        });
    }

    public FeatureListHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_feature_list, parent, false);
        return new FeatureListHolder(this, view);
    }
}
