/*
 * Fills a two-column sticker grid with native ads mixed among the sticker images. The items list
 * decides each row's type: a UnifiedNativeAd entry becomes an ad row, and anything else becomes a
 * sticker row. The parallel list itemPositions gives, at the same index, the sticker's index into
 * stickerResIds. Sticker rows load their drawable with Glide and pass the tapped index to the
 * hosting context, which must implement OnStickerClickListener. Ad rows are filled by
 * populateNativeAd.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads.NativeAdViewHolder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class AdStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Mixed list of row data, and its size is the row count. Entries that are not UnifiedNativeAd
     * are used only for their type.
     */
    private final List<Object> items;
    /**
     * Must keep the same length and order as items, since both are read with the same position. At
     * a sticker row it holds an Integer sticker index.
     */
    private final List<Object> itemPositions;
    DisplayMetrics displayMetrics;

    int[] stickerResIds;

    public AdStickerAdapter(Context context, List<Object> itemsList, List<Object> itemPositionsList, int[] stickers) {
        this.context = context;
        this.items = itemsList;
        this.itemPositions = itemPositionsList;
        this.stickerResIds = stickers;
        this.displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 marks an ad row and 0 a sticker row, matching getItemViewType. Any other
        // value also gets a sticker row.
        switch (viewType) {
            case 1:
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.ad_unified,
                        parent, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
            case 0:
            default:
                View itemView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.bg_recycle1,
                        parent, false);
                return new AdStickerViewHolder(itemView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType!=1){
            // The unboxing cast needs an Integer at this position, which is why itemPositions must
            // stay aligned with items.
            int stickerIndex = (int) itemPositions.get(position);
            AdStickerViewHolder adStickerViewHolder = (AdStickerViewHolder) holder;

            Glide.with(context)
                    .load(stickerResIds[stickerIndex])
                    .into(adStickerViewHolder.imageView);

            adStickerViewHolder.imageView.setContentDescription("Stickers " + " " + stickerIndex);
            // A tap reports the index into stickerResIds, not the adapter position, so ad rows
            // above do not shift the value. For example, with an ad at row 2, sticker 5 sits at
            // row 6 and still reports 5.
            adStickerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context is cast to the listener on each tap. If it does not implement
                    // the interface, the ClassCastException is caught and printed and nothing else
                    // happens.
                    try {
                        ((OnStickerClickListener) context).onStickerClick2(stickerIndex);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else {
            try {
                // Only reached when getItemViewType found a UnifiedNativeAd here, so this cast
                // matches. The holder is the NativeAdViewHolder created for type 1.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                populateNativeAd(nativeAd, ((NativeAdViewHolder) holder).getAdView());
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    public interface OnStickerClickListener {
        void onStickerClick2(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked for each position, so ads may sit at any index. The span lookup in
        // BgGrid_Stickers also calls this method.
        if((items.get(position))instanceof UnifiedNativeAd){
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdStickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

            /**
             * Makes each image a square half the screen width on each side, so two fill one grid
             * row. On a 1080-pixel-wide screen each image is 540 by 540, and FIT_XY stretches the
             * drawable to that square.
             */
            AdStickerViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.iv_recycle);
                this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
                this.imageView.getLayoutParams().height = displayMetrics.widthPixels / 2;
            }
        }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
        // Headline, body and call-to-action views are written without null checks, so the ad
        // layout must provide them. The optional assets further down are checked first.
        TextView header = (TextView) adView.getHeadlineView();
        header.setText(nativeAd.getHeadline());
        TextView body = (TextView) adView.getBodyView();
        body.setText(nativeAd.getBody());
        Button cta = (Button) adView.getCallToActionView();
        cta.setText(nativeAd.getCallToAction());
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaViewAdmob = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaViewAdmob);
        // let images added to the media view keep their aspect ratio
        mediaViewAdmob.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            // Runs for children the SDK adds to the media view, which happens once setNativeAd is
            // called at the end of this method.
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });


        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        NativeAd.Image iconImage = nativeAd.getIcon();
        if (iconImage == null) {
            // INVISIBLE rather than GONE keeps the icon's space, so the ad row keeps one shape
            // whether or not an ad has an icon.
            adView.getIconView().setVisibility(View.INVISIBLE);

        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    iconImage.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
    }
