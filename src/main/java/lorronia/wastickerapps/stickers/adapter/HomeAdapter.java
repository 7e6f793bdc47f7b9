/*
 * Builds the home screen list from HomeItem entries, with three row kinds chosen by each item's
 * type. NORMAL items become feature rows holding a horizontal pack strip, ADS items become native
 * ad rows, and any other type becomes a two-card row. The two cards are filled from the first two
 * FeatureItem entries. getItemViewType, createHolder and bindItem must agree on the numbers 0, 1
 * and 2, because bindItem casts the holder by item type.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.activity.StickerListActivity;
import lorronia.wastickerapps.stickers.model.FeatureItem;
import lorronia.wastickerapps.stickers.model.HomeItem;
import lorronia.wastickerapps.stickers.model.ItemType;

public class HomeAdapter extends RecyclerView.Adapter {

    List<HomeItem> items;
    List<FeatureItem> features;
    Context context;
    /**
     * One pool is shared by every nested strip, so pack preview holders scrolled out of one
     * feature row can be reused in another.
     */
    private RecyclerView.RecycledViewPool viewPool;
    /**
     * Replaced on each bind of a feature row, so it refers only to the most recently bound strip's
     * adapter.
     */
    private FeatureListAdapter featureAdapter;


    public HomeAdapter(List<HomeItem> items, List<FeatureItem> features, Context context) {
        this.items = items;
        this.features = features;
        this.context = context;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ADS maps to 1, NORMAL to 0, and every other type to 2. createHolder uses these same
        // numbers to pick the layout.
        if (this.items.get(position).type.equals(ItemType.ADS)) {
            return 1;
        } else if (this.items.get(position).type.equals(ItemType.NORMAL)) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        if (this.items.get(position).type.equals(ItemType.NORMAL)) {
            final FeatureViewHolder featureViewHolder = (FeatureViewHolder) holder;
            featureViewHolder.titleText.setText(this.items.get(position).getTitle());
            // A fresh FeatureListAdapter is built on each bind, so a recycled row shows the packs
            // of its new item, not its old one.
            featureAdapter = new FeatureListAdapter(context, this.items.get(position).getStickerPacks());
            featureViewHolder.recyclerView.setAdapter(featureAdapter);
            featureViewHolder.recyclerView.setRecycledViewPool(viewPool);
            featureViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The click reads the holder's current position through getAdapterPosition()
                    // instead of the captured position, which may be stale after the rows shift.
                    bundle.putSerializable("ARRAYLIST", items.get(featureViewHolder.getAdapterPosition()).getStickerPacks());

                    context.startActivity(new Intent(context, StickerListActivity.class).putExtra("BUNDLE", bundle)
                            .putExtra("title", items.get(featureViewHolder.getAdapterPosition()).getTitle()));
                    // The interstitial is requested right after the list screen is started, on
                    // every "more" tap.
                    AppController.getInstance().showInterstitialAd();
                }
            });

        } else if (this.items.get(position).type.equals(ItemType.ADS)) {

            try {

                final AdViewHolder adViewHolder = (AdViewHolder) holder;
                // The ad load is posted to the view's message queue, so it runs after this bind
                // returns. The catch covers only the cast and the post. Exceptions inside run()
                // happen later and are not caught here.
                adViewHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppController.getInstance().nativeAdHelper.loadNativeAd(adViewHolder.fakeCard, adViewHolder.adLayout, adViewHolder.viewType);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            final PairViewHolder pairViewHolder = (PairViewHolder) holder;

            // The two-card row always reads features 0 and 1, so the list must hold at least two
            // entries. Every such row shows the same pair.
            Glide.with(context).load(features.get(0).getImageUrl()).into(pairViewHolder.firstImage);
            Glide.with(context).load(features.get(1).getImageUrl()).into(pairViewHolder.secondImage);
            pairViewHolder.firstText.setText(features.get(0).getTitle());
            pairViewHolder.secondText.setText(features.get(1).getTitle());
            pairViewHolder.firstContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Each link is opened as an ACTION_VIEW intent, so the system picks the app
                    // that handles that URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(features.get(0).getLink())));
                }
            });
            pairViewHolder.secondContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(features.get(1).getLink())));
                }
            });
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_feature, parent, false);
            return new FeatureViewHolder(this, view);
        } else if (viewType == 1) {
            // Inflated with a null parent, so the root's layout_ attributes become no layout
            // params and RecyclerView supplies its defaults. Type 3 makes AdViewHolder widen the
            // ad to the screen.
            View ad = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_ad_template_land, null);
            return new AdViewHolder(this, ad, 3);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_own_native_from_server, parent, false);
            return new PairViewHolder(this, view);
        }
    }

}
