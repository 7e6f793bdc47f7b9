/*
 * Common base for every HomeAdapter row holder, keeping the adapter that created the holder beside
 * its item view.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class BaseViewHolder extends RecyclerView.ViewHolder {

    final HomeAdapter adapter;
    BaseViewHolder(HomeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter= adapter;
    }
}
