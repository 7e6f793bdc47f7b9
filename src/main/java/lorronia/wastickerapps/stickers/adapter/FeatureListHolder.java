/*
 * Caches the views of one pack preview in the feature strip: a title and four thumbnails.
 * FeatureListAdapter fills them in when it binds the row.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorronia.wastickerapps.stickers.R;

public class FeatureListHolder extends RecyclerView.ViewHolder {

    final FeatureListAdapter adapter;
    View view;
    TextView titleText;
    ImageView image1,image2,image3,image4;

    public FeatureListHolder(FeatureListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The whole item view is kept so the adapter can set the tap listener on the full row.
        this.view = itemView;
        titleText = itemView.findViewById(R.id.tv_feature);
        image1 = itemView.findViewById(R.id.iv_image1_feature);
        image2 = itemView.findViewById(R.id.iv_image2_feature);
        image3 = itemView.findViewById(R.id.iv_image3_feature);
        image4 = itemView.findViewById(R.id.iv_image4_feature);

    }
}
