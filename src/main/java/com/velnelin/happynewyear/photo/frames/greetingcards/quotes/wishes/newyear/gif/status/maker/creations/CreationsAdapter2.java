/*
 * Feeds a RecyclerView grid of saved creations, either framed images or GIFs, mixed with AdMob
 * unified native ads. The rows list holds the mixed content. Any UnifiedNativeAd entry becomes
 * view type 1 and is filled through bindNativeAd. Every other row uses positions to turn its
 * adapter position into an index into items, filePaths and the AppUtils path lists. The
 * creationType given at construction decides card size, whether the wallpaper button shows, and
 * what tapping the image or share button does. Image taps open ImageViewer and finish the host
 * activity; for frames this is tied to the interstitial ad and the counters held statically on
 * Splash.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads.NativeAdViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreationsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read from the activity resources and used to size every card as fractions of the screen
     * width and height.
     */
    DisplayMetrics displayMetrics;
    /**
     * Mixed list of adapter rows: its size is the item count, and the type of each element decides
     * the view type, so an ad row is any UnifiedNativeAd entry.
     */
    public List<Object> rows;
    /**
     * Parallel to rows: for a non-ad row at position p, positions.get(p) is the index into items,
     * filePaths and the AppUtils path lists; entries at ad positions are never read here.
     */
    public List<Integer> positions;
    private Activity activity;
    private AppUtils.CreationType creationType;
    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Media objects reached through positions; each entry supplies the URI Glide loads and is
     * passed to the viewer as a parcelable.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    /**
     * Stores the caller's lists by reference, so later changes the caller makes show here. All of
     * it runs in one try block: if activity is null, getResources throws after rows, items and
     * filePaths are set, leaving positions, activity and creationType null.
     */
    public CreationsAdapter2( Activity activity, ArrayList<MediaItem> items, ArrayList<String> filePaths, List<Object> rows, List<Integer> positions, AppUtils.CreationType creationType) {
        try{
            this.rows = rows;
            this.items = items;
            this.filePaths = filePaths;
            displayMetrics = activity.getResources().getDisplayMetrics();

            this.positions = positions;

            this.activity = activity;
            displayMetrics = this.activity.getResources().getDisplayMetrics();
            this.creationType = creationType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the ad's assets into the template views and calls setNativeAd last, after every asset
     * view is filled. Any exception, such as a view missing from the layout, is printed and the
     * view is left partly filled.
     */
    private void bindNativeAd( UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {

            MediaView mediaView = adView.findViewById(R.id.ad_media);

            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // The media view adds its own image child; adjusting its bounds lets that
                    // image keep its aspect ratio.
                    if (child instanceof android.widget.ImageView) {
                        ((android.widget.ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof android.widget.ImageView) {
                        ((android.widget.ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            // Headline, body and call to action are set with no null checks, while icon, price,
            // store and rating below are treated as optional.
            TextView headline = ((TextView) adView.getHeadlineView());

            headline.setText(nativeAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

            Button callToAction = ((Button) adView.getCallToActionView());

            callToAction.setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();

            // INVISIBLE rather than GONE keeps the view's space, so the template does not shift
            // between ads that have the asset and ads that do not.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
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

            // The rating is a Double; floatValue converts it for the RatingBar.
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(
                        nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts ad rows too, so positions must hold an entry for every non-ad row index below
        // this size.
        return rows.size();

    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a native ad row and 0 every other object; onCreateViewHolder and
        // onBindViewHolder both branch on this value.
        return (rows.get(position) instanceof UnifiedNativeAd) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, int position) {

        if (this.getItemViewType(position) != 1) {

            // This media index is captured by the click listeners below and also picks the file
            // path when sharing.
            int index = positions.get(position);

            CreationViewHolder creationHolder = (CreationViewHolder) viewHolder;

            creationHolder.imageView.setContentDescription("Creation Image" + index);


            switch (creationType) {
                case FRAME_CREATION:

                    creationHolder.setWallButton.setVisibility(View.VISIBLE);
                    // On a 1080x1920 screen this gives a card 540 pixels wide and 1920/4.2 = 457
                    // pixels tall after truncation, replacing the 1920/3.8 = 505 set in the
                    // holder.
                    creationHolder.cardView.getLayoutParams().width = (displayMetrics.widthPixels/2);
                    creationHolder.cardView.getLayoutParams().height = (int) (displayMetrics.heightPixels /4.2f);

                    break;

                case GIF_CREATION:

                    creationHolder.setWallButton.setVisibility(View.GONE);
                    // Same width as frames but 1920/4.3 = 446 pixels tall on a 1920 pixel screen,
                    // and the wallpaper button is taken out of the layout with GONE.
                    creationHolder.cardView.getLayoutParams().width = (displayMetrics.widthPixels/2);
                    creationHolder.cardView.getLayoutParams().height = (int) (displayMetrics.heightPixels /4.3f);

                    break;

                // Any other creation type keeps whatever size and button visibility the recycled
                // holder last had.
                default:
                    break;
            }

            try {

                // Glide loads in the background; an exception thrown while building the request,
                // such as an out of range index, is only printed and the view keeps its previous
                // image.
                Glide.with(activity)
                        .load(Uri.parse(items.get(index).getUri()))
                        .into(creationHolder.imageView);


            } catch (Exception e) {
                e.printStackTrace();
            }


            // A new listener is set on each bind, replacing the one a recycled holder carried, so
            // the captured index matches the current row.
            creationHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                    switch (creationType) {
                        case FRAME_CREATION:

                            // The listener only acts when the interstitial is later shown and
                            // closed; whether to show it is decided after this block.
                            if (Splash.interstitialAd != null) {
                                // Open the viewer and load the next ad once the interstitial is closed
                                Splash.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();

                                    Intent intent = new Intent(activity, ImageViewer.class);
                                    Bundle extras = new Bundle();
                                    extras.putParcelable("media_object", items.get(index));
                                    intent.putExtras(extras);
                                    intent.putExtra("position", index);
                                    intent.putExtra("from", "gallery");
                                    activity.startActivity(intent);
                                    activity.finish();

                                    // Counting the shown ad and restarting the Splash timer change
                                    // which branch the condition below takes on later taps.
                                    Splash.adShownCount++;
                                    Splash.splashTimer.start();

                                    // Requests a fresh interstitial so isLoaded can be true again
                                    // on a later tap; the request carries the test device id from
                                    // resources.
                                    AdRequest.Builder builder = new AdRequest.Builder();
                                    builder.addTestDevice(activity.getString(R.string.test_device));
                                    AdRequest adRequest = builder.build();
                                    Splash.interstitialAd.loadAd(adRequest);

                                    }
                                });
                            } else {

                                // With no interstitial object the viewer opens right away, and the
                                // branches below do nothing because both need a non-null
                                // interstitial.
                                Intent intent = new Intent(activity, ImageViewer.class);
                                Bundle extras = new Bundle();
                                extras.putParcelable("media_object", items.get(index));
                                intent.putExtras(extras);
                                intent.putExtra("position", index);
                                intent.putExtra("from", "gallery");
                                activity.startActivity(intent);
                                activity.finish();

                            }

                                // The ad is shown only in two cases: before the timer expires with
                                // no ad shown yet, or after it expires with at least one ad shown.
                                // In every other case the viewer opens directly. If an ad is
                                // shown, the listener above opens the viewer; with no
                                // interstitial the viewer was already opened above.
                                if ((!Splash.timeExpired && Splash.adShownCount == 0)|| (Splash.timeExpired && Splash.adShownCount > 0)) {

                                    if (Splash.interstitialAd != null) {
                                        if (Splash.interstitialAd.isLoaded()) {

                                            // The viewer is not opened here; the onAdClosed
                                            // listener set above opens it.
                                            Splash.interstitialAd.show();
                                        }
                                        else {
                                            // The ad is allowed but not ready, so the viewer opens
                                            // now instead of waiting; the listener set above stays
                                            // in place for a later show.
                                            Intent intent = new Intent(activity, ImageViewer.class);
                                            Bundle extras = new Bundle();
                                            extras.putParcelable("media_object", items.get(index));
                                            intent.putExtras(extras);
                                            intent.putExtra("position", index);
                                            intent.putExtra("from", "gallery");
                                            activity.startActivity(intent);
                                            activity.finish();
                                        }
                                    }
                                }
                                else if (Splash.interstitialAd != null) {
                                    // Not allowed to show an ad: open the viewer directly, with
                                    // the same extras as the other paths.
                                    Intent intent = new Intent(activity, ImageViewer.class);
                                    Bundle extras = new Bundle();
                                    extras.putParcelable("media_object", items.get(index));
                                    intent.putExtras(extras);
                                    intent.putExtra("position", index);
                                    intent.putExtra("from", "gallery");
                                    activity.startActivity(intent);
                                    activity.finish();
                                    }

                                break;

                        case GIF_CREATION:

                            System.out.println("frameeeeeeeeeeee   gggggggg");
                            // GIFs skip the interstitial logic and open the viewer at once, with
                            // from set to gif instead of gallery.
                            Intent intent = new Intent(activity, ImageViewer.class);
                            Bundle extras = new Bundle();
                            extras.putParcelable("media_object", items.get(index));
                            intent.putExtras(extras);
                            intent.putExtra("position", index);
                            intent.putExtra("from", "gif");
                            activity.startActivity(intent);
                            activity.finish();

                            break;

                        default:
                            break;
                    }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // What is shared depends on creationType; the captured index picks the file from the
            // path lists.
            creationHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                    switch (creationType) {
                        case FRAME_CREATION:

                            Uri imageUri;
                            // Above API 22 a FileProvider content URI is built from the filePaths
                            // entry, using packageName plus .fileprovider as the authority, which
                            // the manifest must declare or getUriForFile throws; older versions
                            // use a plain file URI from AppUtils.framePaths.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePaths.get(index)));
                            } else {
                                imageUri = Uri.fromFile(new File(AppUtils.framePaths.get(index)));
                            }

                            Intent imageIntent = new Intent(Intent.ACTION_SEND);
                            imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            imageIntent.setType("image/png");
                            imageIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                            // createChooser shows the app picker on every share instead of reusing
                            // a remembered default.
                            activity.startActivity(Intent.createChooser(imageIntent, "Send Image via"));

                            break;

                        case GIF_CREATION:

                            final File gifFile = new File(AppUtils.gifPaths.get(index));

                            // shareGif catches its own errors, so this catch only sees failures
                            // from the gifPaths lookup just above.
                            shareGif(gifFile, index);

                            System.out.println("giddddddddd ");

                            break;

                        default:
                            break;
                    }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } else {

            try{
            // The casts hold because view type 1 is given only to UnifiedNativeAd rows, and
            // onCreateViewHolder builds a NativeAdViewHolder for that type.
            UnifiedNativeAd admobNativeAd = (UnifiedNativeAd) rows.get(position);

            NativeAdViewHolder adViewHolder = (NativeAdViewHolder) viewHolder;

            UnifiedNativeAdView adView = adViewHolder.getAdView();

            bindNativeAd(admobNativeAd, adView);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 1 gets the creation card layout.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.creations_adapter_item, parent, false);
            return new CreationViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
        return new NativeAdViewHolder(view);
    }

    /**
     * Inner rather than static, so its constructor can read the adapter's displayMetrics.
     */
    public class CreationViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView setWallButton;
        ImageView shareButton;
        CardView cardView;

        CreationViewHolder(View view) {
            super(view);

            this.imageView = (ImageView) view.findViewById(R.id.imageView1);

            ImageView deleteButton = (ImageView) view.findViewById(R.id.ic_delete);
            this.setWallButton = (ImageView) view.findViewById(R.id.ic_setwall);
            this.shareButton = (ImageView) view.findViewById(R.id.ic_share);

            this.cardView = (CardView) view.findViewById(R.id.cardView);

            // Default size is half the screen width and heightPixels/3.8; onBindViewHolder
            // overrides both for frame and GIF creations.
            cardView.getLayoutParams().width = (displayMetrics.widthPixels/2);
            cardView.getLayoutParams().height = (int) (displayMetrics.heightPixels /3.8f);

        }
    }

    /**
     * position indexes AppUtils.gifPaths. The URI is built from that entry.
     */
    public void shareGif(File file, final int position) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri uriForFile;
            // Same API split as the frame share, but both branches read AppUtils.gifPaths, so an
            // out of range position throws and the catch below prints it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uriForFile = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", new File(AppUtils.gifPaths.get(position)));
            } else {
                uriForFile = Uri.fromFile(new File(AppUtils.gifPaths.get(position)));
            }
            // Intent.setType, called a few lines below, clears the data URI set here, so the
            // receiving app gets the file through EXTRA_STREAM.
            shareIntent.setDataAndType(uriForFile, "MY_DATA_STRING");
            // Lets the receiving app read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/gif");

            shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            this.activity.startActivity(Intent.createChooser(shareIntent, "Share Emoji"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
