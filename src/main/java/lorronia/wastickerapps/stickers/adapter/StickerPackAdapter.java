/*
 * Lists sticker packs with native ads mixed in, choosing the row kind from each pack's itemType. A
 * pack row shows previews and an icon with one of three states: added, file missing, or file
 * present. The icon's tap either opens StickerPackDetailsActivity or sends an ENABLE_STICKER_PACK
 * intent with request code 200. The host activity must pass results back through
 * handleActivityResult, which refreshes the rows on success and then asks for an interstitial.
 */
package lorronia.wastickerapps.stickers.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorronia.wastickerapps.stickers.AppController;
import lorronia.wastickerapps.stickers.MainActivity;
import lorronia.wastickerapps.stickers.R;
import lorronia.wastickerapps.stickers.Sticker;
import lorronia.wastickerapps.stickers.StickerPack;
import lorronia.wastickerapps.stickers.activity.PackInstallUtils;
import lorronia.wastickerapps.stickers.activity.StickerPackDetailsActivity;
import lorronia.wastickerapps.stickers.model.ItemType;

public class StickerPackAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<StickerPack> packs;
    /**
     * Set on each icon tap from the holder's current position. It is then used to pick the pack
     * that gets opened or added.
     */
    int selectedIndex;
    /**
     * One static client is shared by every adapter instance. getClient() sets its timeouts again
     * on each call.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public StickerPackAdapter(Context context, ArrayList<StickerPack> packs) {
        this.context = context;
        this.packs = packs;
    }

    public static AsyncHttpClient getClient() {
        // The loopj timeout is in milliseconds: 50 * 100 = 5000, so 5 seconds. The retry setting
        // allows 2 retries, 1000 ms apart.
        client.setTimeout(50 * 100);
        client.setMaxRetriesAndTimeout(2, 1000);
        return client;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any itemType other than ADS, NORMAL included, gives type 0, the pack row. bindItem
        // instead sends every non-NORMAL type to the ad branch.
        if (this.packs.get(position).itemType.equals(ItemType.ADS)) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used when the add-pack intent starts. RESULT_OK rebinds all rows
        // so the icons can show the added state.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                notifyDataSetChanged();
            }
            // A cancelled result may carry a "validation_error" extra, which is only logged.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e("validation_error", "Validation failed:" + validationError);
                }
            }
            // Shown for any result code on request 200, whether the add succeeded, failed or was
            // cancelled.
            AppController.getInstance().showInterstitialAd();
        }
    }

    /**
     * Called from the host activity's onResume: the rows are bound again, so each icon shows the
     * pack's current state.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PackBaseViewHolder) holder, position);
    }

    public void addToWhatsApp(String id, String name) {
        final Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", id);
        intent.putExtra("sticker_pack_authority", "lorronia.wastickerapps.stickers.provider.StickerContentProvider");
        intent.putExtra("sticker_pack_name", name);
        // The context must be an Activity to start the intent for a result. If no app handles the
        // action, a Toast reports "error" instead.
        try {
            ((Activity) this.context).startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, "error", Toast.LENGTH_LONG)
                    .show();
        }
        // The pack id is posted after the start attempt even when it threw. The response is only
        // logged, and failures are ignored.
        RequestParams params = new RequestParams();
        params.put("packid", id);
        getClient().post(AppController.getInstance().getDecodedKey() + "stickerdwupdate_new.php", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.d("myRes", response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

            }
        });
    }

    public void bindItem(PackBaseViewHolder holder, int position) {
        if (this.packs.get(position).itemType.equals(ItemType.NORMAL)) {
            final StickerPackHolder stickerPackHolder = (StickerPackHolder) holder;
            List<Sticker> list = this.packs.get(position).getStickers();
            stickerPackHolder.titleText.setText(this.packs.get(position).name);
            stickerPackHolder.publisherText.setText(this.packs.get(position).publisher);
            // The image prefix comes from getDecodedKey() plus the identifier and a slash. Each
            // preview swaps ".webp" for ".png", so "x.webp" loads prefix + id + "/x.png". Packs
            // need at least three stickers.
            String url = AppController.getInstance().getDecodedKey() + this.packs.get(position).identifier + "/";
            Glide.with(context).load(url + list.get(0).imageFileName.replace(".webp", ".png")).into(stickerPackHolder.image1);
            Glide.with(context).load(url + list.get(1).imageFileName.replace(".webp", ".png")).into(stickerPackHolder.image2);
            Glide.with(context).load(url + list.get(2).imageFileName.replace(".webp", ".png")).into(stickerPackHolder.image3);
            if (list.size() > 3) {
                stickerPackHolder.image4.setVisibility(View.VISIBLE);
                Glide.with(context).load(url + list.get(3).imageFileName.replace(".webp", ".png")).into(stickerPackHolder.image4);
            } else {
                // INVISIBLE keeps the fourth slot's width. Rebinding a recycled holder hides the
                // image left from its previous pack.
                stickerPackHolder.image4.setVisibility(View.INVISIBLE);
            }
            stickerPackHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StickerPackDetailsActivity.class)
                            .putExtra("stickerpack", packs.get(stickerPackHolder.getAdapterPosition()));
                    context.startActivity(intent);
                }
            });

            // The local check looks for the first sticker under stickersPath/identifier/ with its
            // original name, without the .png swap.
            File file = new File(MainActivity.stickersPath + "/" + this.packs.get(position).identifier + "/" + list.get(0).imageFileName);
            // The icon states are checked in order. An added pack shows "added" even if its file
            // is missing. A pack that is not added shows "download" while the file is missing and
            // "add" once it exists.
            if (PackInstallUtils.isPackAdded(this.context, this.packs.get(position).identifier)) {
                stickerPackHolder.downloadIcon.setImageResource(R.drawable.sticker_3rdparty_added);
            } else if (!file.exists()) {
                stickerPackHolder.downloadIcon.setImageResource(R.drawable.sticker_3rdparty_download);
            } else {
                stickerPackHolder.downloadIcon.setImageResource(R.drawable.sticker_3rdparty_add);
            }

            stickerPackHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = stickerPackHolder.getAdapterPosition();
                    Log.d("adapter", "onClick: " + packs.get(selectedIndex).getStickers().size());

                    // The captured bind position is used here, while selectedIndex comes from
                    // getAdapterPosition(), so the two can point to different packs if rows have
                    // moved.
                    if (PackInstallUtils.isPackAdded(context, StickerPackAdapter.this.packs.get(position).identifier)) {
                        // An added pack opens its details screen instead of being added again.
                        context.startActivity(new Intent(context, StickerPackDetailsActivity.class).putExtra("stickerpack", packs.get(selectedIndex)));
                    } else {
                        File file = new File(MainActivity.stickersPath + "/" + StickerPackAdapter.this.packs.get(position).identifier + "/" + list.get(0).imageFileName);
                        // Re-checked at tap time, so a download finished after binding leads
                        // straight to the add intent.
                        if (file.exists()) {
                            addToWhatsApp(packs.get(selectedIndex).identifier, packs.get(selectedIndex).name);
                        } else {
                            // A pack whose file is missing opens the details screen instead of
                            // being added.
                            context.startActivity(new Intent(context, StickerPackDetailsActivity.class).putExtra("stickerpack", packs.get(selectedIndex)));
                        }
                    }
                }
            });
        } else {
            try {
                final PackAdViewHolder adViewHolder = (PackAdViewHolder) holder;
                // Deferred with post so the ad loads after binding returns. As in the home list,
                // exceptions thrown inside run() fall outside this try.
                adViewHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        AppController.getInstance().nativeAdHelper.loadNativeAd(adViewHolder.fakeCard, adViewHolder.adLayout, adViewHolder.viewType);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public PackBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_feature_list_item, parent, false);
            return new StickerPackHolder(this, view);
        } else {
            // Inflated with a null parent, so the RecyclerView supplies default layout params.
            // Type 3 makes the holder stretch the ad to screen width.
            View ad = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_ad_template_land, null);
            return new PackAdViewHolder(this, ad, 3);
        }
    }
}
