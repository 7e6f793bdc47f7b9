/*
 * Holds the views of a native ad row in HomeAdapter. The three-argument constructor finds the
 * placeholder card and the ad container and keeps a view type. The adapter later passes that type,
 * with both views, to the native ad loader.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lorronia.wastickerapps.stickers.LayoutUtils;
import lorronia.wastickerapps.stickers.R;

class AdViewHolder extends BaseViewHolder{

    CardView fakeCard;
    RelativeLayout adLayout;
    ConstraintLayout adParent;
    /**
     * Passed as-is to loadNativeAd. It stays 0 when only the two-argument constructor runs, and
     * the view fields then stay null.
     */
    public int viewType = 0;

    public AdViewHolder(HomeAdapter adapter, View itemView) {
        super(adapter,itemView);
    }

    public AdViewHolder(HomeAdapter adapter, View itemView, int viewType) {
        this(adapter,itemView);
        this.viewType = viewType;
        fakeCard = itemView.findViewById(R.id.cardFake);
        adLayout = itemView.findViewById(R.id.layoutAd);
        // For type 3 the ad's parent is widened to the screen width. The cast needs layoutAdParent
        // to sit directly inside a LinearLayout.
        if(viewType == 3) {
            adParent = itemView.findViewById(R.id.layoutAdParent);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adParent.getLayoutParams();
            params.width = LayoutUtils.getScreenWidth();
            adParent.setLayoutParams(params);
        }
    }
}
