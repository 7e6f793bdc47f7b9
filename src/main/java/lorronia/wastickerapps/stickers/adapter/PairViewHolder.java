/*
 * Caches the two cards of the home row built from FeatureItem entries, each with an image and a
 * title. HomeAdapter binds them and sets the tap listeners.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorronia.wastickerapps.stickers.R;

class PairViewHolder extends BaseViewHolder{

    /**
     * These card views are the tap targets; each opens the matching feature's link.
     */
    CardView firstContainer, secondContainer;
    ImageView firstImage, secondImage;
    TextView firstText, secondText;

    public PairViewHolder(HomeAdapter adapter,View itemView) {
        super(adapter,itemView);
        firstContainer = itemView.findViewById(R.id.first_container);
        secondContainer = itemView.findViewById(R.id.second_container);
        firstImage = itemView.findViewById(R.id.first_image);
        secondImage = itemView.findViewById(R.id.second_image);
        firstText = itemView.findViewById(R.id.first_text);
        secondText = itemView.findViewById(R.id.second_text);
    }
}
