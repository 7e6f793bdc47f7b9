/*
 * Holds the views of a native ad row in StickerPackAdapter, working like the home ad holder. The
 * three-argument constructor finds the placeholder card and ad container and records a view type
 * for the ad loader.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lorronia.wastickerapps.stickers.LayoutUtils;
import lorronia.wastickerapps.stickers.R;

class PackAdViewHolder extends PackBaseViewHolder{

    CardView fakeCard;
    ConstraintLayout adParent;
    RelativeLayout adLayout;
    /**
     * Passed unchanged to loadNativeAd. The two-argument constructor leaves it 0 and the view
     * fields null.
     */
    public int viewType = 0;

    public PackAdViewHolder(StickerPackAdapter adapter, View itemView) {
        super(adapter,itemView);
    }

    public PackAdViewHolder(StickerPackAdapter adapter, View itemView, int viewType) {
        this(adapter,itemView);
        this.viewType = viewType;
        this.fakeCard = itemView.findViewById(R.id.cardFake);
        this.adLayout = itemView.findViewById(R.id.layoutAd);
        // Only type 3 widens layoutAdParent to the screen width. The cast needs that view's parent
        // to be a LinearLayout.
        if(viewType == 3) {
            this.adParent = itemView.findViewById(R.id.layoutAdParent);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.adParent.getLayoutParams();
            params.width = LayoutUtils.getScreenWidth();
            this.adParent.setLayoutParams(params);
        }
    }
}
