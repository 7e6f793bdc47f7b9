/*
 * Holds one home feature row: a title, a "more" link and a nested horizontal RecyclerView.
 * HomeAdapter later gives that list a FeatureListAdapter and a shared view pool.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lorronia.wastickerapps.stickers.R;

public class FeatureViewHolder extends BaseViewHolder {

    TextView titleText,moreText;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;


    public FeatureViewHolder(HomeAdapter adapter, View itemView) {
        super(adapter,itemView);
        layoutManager = new LinearLayoutManager(adapter.context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = itemView.findViewById(R.id.rv_feature);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the horizontal strip does not take vertical scroll from the
        // outer home list. Fixed size skips relayout of the strip when its contents change.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        titleText = itemView.findViewById(R.id.tv_feature_title);
        moreText = itemView.findViewById(R.id.tv_more_sticker);

    }
}
