/*
 * Common base for StickerPackAdapter's row holders, keeping the owning adapter beside each item
 * view.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class PackBaseViewHolder extends RecyclerView.ViewHolder {

    final StickerPackAdapter adapter;
    PackBaseViewHolder(StickerPackAdapter adapter, View itemView) {
        super(itemView);
        this.adapter= adapter;
    }
}
