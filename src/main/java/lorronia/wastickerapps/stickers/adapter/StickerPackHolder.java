/*
 * Caches the views of one row in the sticker pack list: the title and publisher, four preview
 * images and the state icon. StickerPackAdapter fills them on bind and wires taps on the card and
 * the download area.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorronia.wastickerapps.stickers.R;

public class StickerPackHolder extends PackBaseViewHolder {

    TextView titleText,publisherText;
    /**
     * downloadIcon shows the added, download or add image chosen in bindItem.
     */
    ImageView image1,image2,image3,image4,downloadIcon;
    CardView cardView;
    ProgressBar progressBar;
    /**
     * The whole download area, not just the icon, is the tap target for adding or opening the
     * pack.
     */
    RelativeLayout downloadLayout;

    public StickerPackHolder(StickerPackAdapter adapter, View itemView) {
        super(adapter,itemView);
        titleText = itemView.findViewById(R.id.sticker_pack_title);
        publisherText = itemView.findViewById(R.id.server_publisher);
        image1 = itemView.findViewById(R.id.firstImageView);
        image2 = itemView.findViewById(R.id.secondImageView);
        image3 = itemView.findViewById(R.id.thirdImageView);
        image4 = itemView.findViewById(R.id.fourthImageView);
        downloadIcon = itemView.findViewById(R.id.download);
        cardView = itemView.findViewById(R.id.card_view);
        progressBar = itemView.findViewById(R.id.progressBar);
        downloadLayout = itemView.findViewById(R.id.download_layout);

    }
}
