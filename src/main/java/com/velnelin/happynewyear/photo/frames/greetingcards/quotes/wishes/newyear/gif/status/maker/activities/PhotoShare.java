/*
 * Shows the image or GIF the user just made, shares it to other apps, and fills the rest of the
 * screen with a native ad and a grid of promoted apps. onCreate reads the "from" and "path" extras
 * to choose between the GIF flow and the frame flow. It builds the shared shareUri, sizes the
 * preview, and wires the share buttons, which act only once their bounce animation ends. The ad
 * comes from the second preloaded Splash slot when that slot is ready, otherwise from a fresh
 * AdLoader request. The promo grid is parsed from a JSON file in internal storage and rendered by
 * PromoAdapter from the promoAds field.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AdSlot;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.ImageViewer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.exit_adds.ExitAdItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every share action, both ad views and the promo grid; it registers itself as
 * the click listener for the four share buttons.
 */
public class PhotoShare extends Activity implements View.OnClickListener {

    ImageView facebookIcon, whatsappIcon, instaIcon, homeIcon;
    LinearLayout backLayout;
    LinearLayout moreIcon;

    DisplayMetrics displayMetrics;
    SharedPreferences prefs;
    /**
     * Content or file URI of the item being shared, assigned once in onCreate; each share path
     * (shareImage and the three package-specific ones) sends this value. It stays null if onCreate
     * throws before assigning it.
     */
    private Uri shareUri;
    /**
     * Value of the "shape" extra; read only in the frame flow, where it picks the preview box
     * proportions.
     */
    private String shape;

    /**
     * Each button has its own Animation instance, so attaching a listener to one never changes
     * what another button does on animation end.
     */
    private Animation facebookAnim, whatsappAnim, instaAnim, moreAnim;


    RelativeLayout saveImageLayout;

    private ImageView savedImage;

    TextView shareText,shareViaText,trendAppText;

    public CardView viewButton,videoButton;

    private SharedPreferences sharedPrefs;

    /**
     * fromSource holds the "from" extra and selects the flow. filePath (the "path" extra) is used
     * only for GIF sources. savedPath, read from preferences, is used only for frames.
     */
    private String fromSource, filePath, savedPath;
    private File savedFile;
    private Typeface font;

    /**
     * Reports whether a package is present: getPackageInfo throws NameNotFoundException for an
     * unknown package, which becomes false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    // region implementation of admob ad
    private UnifiedNativeAd nativeAd;
    TextView adLoadText;
    private FrameLayout adPlaceholder;

    /**
     * Returns false when there is no active network; only the promo grid uses this check, while
     * the ad path in onCreate uses isConnectedOrConnecting instead.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Binds the ad's assets into the views of adView, hiding each optional view whose asset is
     * absent, then hands the ad to the view. Everything runs inside one try, so a missing view id
     * or a failed cast skips the remaining steps, including setNativeAd.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        try {

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);


            // The SDK adds its own children to the MediaView; enabling adjustViewBounds on image
            // children lets them scale while keeping their aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View view, View child) {
                    if (child instanceof ImageView) {
                        ImageView image = (ImageView) child;
                        image.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View view, View child) {

                }
            });


            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            // The getters used below return exactly the views registered here, so each
            // registration must come before its getter is read; a layout without one of these ids
            // yields null, and the first use of that view throws into the catch.
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));



            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Optional assets are hidden when the ad does not provide them.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                // The icon uses GONE while the other missing assets use INVISIBLE, so only an
                // absent icon gives up its layout space.
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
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
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // This method tells the Google Mobile Ads SDK that you have finish populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);


            // The loading text is hidden here as well as by the callers, so it disappears however
            // the ad got bound.
            adLoadText.setVisibility(View.GONE);

            // Get the video controller for the ad.
            VideoController videoController = nativeAd.getVideoController();

            // Lifecycle callbacks are only attached when the ad has video content.
            if (videoController.hasVideoContent()) {

                // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        // Only the default behaviour runs when a video ends; no extra handling is
                        // attached.
                        super.onVideoEnd();


                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests one native ad for the unit id in the string resources. The request is asynchronous:
     * when an ad arrives, the listener swaps it into frameLayout. On failure the listener does
     * nothing, so the placeholder keeps showing the loading text.
     */
    private void loadAd(final FrameLayout frameLayout) {


        try {

            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(final UnifiedNativeAd nativeAd) {
                    // OnUnifiedNativeAdLoadedListener implementation.

                    if (PhotoShare.this.nativeAd != null) {
                        // The previously held ad is destroyed before the field is
                        // overwritten, so only the newest ad is held.
                        PhotoShare.this.nativeAd.destroy();
                    }
                    // Storing the new ad lets onDestroy release it later.
                    PhotoShare.this.nativeAd = nativeAd;

                    // The layout is inflated without a parent, so it is not attached until addView
                    // below.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateAdView(nativeAd, adView);


                    // Clearing the container first keeps a second delivered ad from stacking
                    // beside the first.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    adLoadText.setVisibility(View.GONE);
                }
            });

            // Default video options; no video behaviour is changed from the SDK defaults.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions);

            builder.withNativeAdOptions(adOptions.build());

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    // endregion implementation of admob ad


    ArrayList<ExitAdItem> allAds = new ArrayList<>();
    ArrayList<ExitAdItem> promoAds = new ArrayList<>();

    RecyclerView adsRecyclerView;

    /**
     * Reads adsFilePath as JSON. The "all_ads" array gives objects with app_number, app_name,
     * app_icon_link and app_play_store_link. The bucketName object's "app_numbers" gives a
     * comma-separated pick list. Example: "3,1,9" with entries numbered 1 and 3 gives [entry 3,
     * entry 1]; 9 is skipped. The list order is kept, a repeated number adds the entry twice, and
     * split does not trim, so " 1" would not match "1".
     */
    public void loadPromoAds(String bucketName) {

        try {
            // Reset on each call so repeated loads do not pile up entries.
            allAds = new ArrayList();

            File file = new File(adsFilePath);
            StringBuilder text = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            br.close();

            String jsonText = text.toString();

            // Throws JSONException if the text is not an object or "all_ads" is missing, which
            // lands in the catch below.
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONArray jsonArray = jsonObject.getJSONArray("all_ads");



            for(int i=0; i<jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String app_number = object.getString("app_number");
                String app_name = object.getString("app_name");
                String app_icon_link = object.getString("app_icon_link");
                String app_play_store_link = object.getString("app_play_store_link");

                ExitAdItem exitAdItem = new ExitAdItem();
                exitAdItem.setAppName(app_name);
                exitAdItem.setIconLink(app_icon_link);
                exitAdItem.setAppNumber(app_number);
                exitAdItem.setPlayStoreLink(app_play_store_link);

                allAds.add(exitAdItem);
            }

            JSONObject bucketJson = new JSONObject(jsonText);
            // A missing bucket key or "app_numbers" field also throws JSONException.
            String appNumbers = bucketJson.getJSONObject(bucketName).getString("app_numbers");

            String[] appNumberList = appNumbers.split(",");


            promoAds = new ArrayList<>();


            for (int i=0; i<appNumberList.length; i++) {
                String num = appNumberList[i];

                // The inner break makes the first entry with a given number win when "all_ads"
                // repeats a number.
                for(int j=0; j<allAds.size();j++) {
                    ExitAdItem adItem = allAds.get(j);
                    if (adItem.getAppNumber().equals(num)) {
                        promoAds.add(adItem);
                        break;
                    }
                }
            }

            // A non-loading adapter is what makes onBindViewHolder fill in icons, names and click
            // handlers.
            adsRecyclerView.setAdapter(new PromoAdapter(false));


        } catch (JSONException | IOException e) {
            // Any read or parse error falls back to loading mode. The row count still comes from
            // promoAds, which at this point is the earlier list (empty on first use), and those
            // rows are left unbound.
            adsRecyclerView.setAdapter(new PromoAdapter(true));
        }
        catch (Exception e){
            adsRecyclerView.setAdapter(new PromoAdapter(true));
        }
    }


    /**
     * Grid adapter over promoAds. The loading flag decides whether rows get bound to data;
     * getItemCount ignores it.
     */
    public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

        DisplayMetrics metrics;

        boolean loading;



        public PromoAdapter(boolean loading) {
            this.loading = loading;
            // The activity's display metrics are read once per adapter and used to size every
            // icon.
            metrics = getResources().getDisplayMetrics();
        }

        public class PromoViewHolder extends RecyclerView.ViewHolder {
            public ImageView adImage;
            public TextView adText;


            public PromoViewHolder(View itemView) {
                super(itemView);

                adImage = itemView.findViewById(R.id.ad_image);
                adText = itemView.findViewById(R.id.ad_text);

                // Icons are square at one sixth of the screen width; for example, 1080 px wide
                // gives 180 × 180 px.
                adImage.getLayoutParams().width =  metrics.widthPixels/6 ;
                adImage.getLayoutParams().height = metrics.widthPixels/6;
            }
        }


        @Override
        public int getItemCount() {
            return promoAds.size();
        }

        @Override
        public void onBindViewHolder(PromoViewHolder holder, int position) {

            // In loading mode, holders keep whatever the item layout shows by default.
            if(!loading) {


                ExitAdItem exitAd = promoAds.get(position);
                Glide.with(getApplicationContext())
                        .load(exitAd.getIconLink())
                        .into(holder.adImage);
                holder.adText.setText(exitAd.getAppName());

                // A tap opens the entry's store link with ACTION_VIEW. A malformed link or no
                // matching activity throws, and the catch swallows it.
                holder.adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent playMarket = new Intent(Intent.ACTION_VIEW);
                            playMarket.setData(Uri.parse(exitAd.getPlayStoreLink()));
                            startActivity(playMarket);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        @Override
        public PromoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pramotional_ad_item, viewGroup, false);
            return new PromoViewHolder(itemView);
        }
    }

    /**
     * Set in onCreate to a file under the app's files directory; loadPromoAds reads it, so it must
     * be assigned before that call.
     */
    public String adsFilePath;


    public void shareImage(String type, String msg) {
        try {


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(type);

            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }


            share.putExtra(Intent.EXTRA_STREAM, shareUri);

            // A null fromSource throws here, and the catch drops the share silently.
            if (fromSource.equals("gif_activity")) {
                share.setType("image/gif");
            } else if (fromSource.equals("gifstickers")) {
                share.setType("image/*");
            } else {
                share.putExtra(Intent.EXTRA_TEXT, msg);
            }


            startActivity(Intent.createChooser(share, "Share to"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an ad that is already loaded, such as a Splash slot ad, inside the ad_unified_front
     * layout. That layout nests the UnifiedNativeAdView under id "ad", so the view is looked up
     * before it is populated.
     */
    public void showNativeAd(FrameLayout containerView, UnifiedNativeAd ad){
        try {

            View adLayout = getLayoutInflater()
                    .inflate(R.layout.ad_unified_front, null);
            populateAdView(ad, (UnifiedNativeAdView) adLayout.findViewById(R.id.ad));

            // Clearing the container first keeps only this ad layout inside it.
            containerView.removeAllViews();

            containerView.addView(adLayout);
            containerView.invalidate();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The exit animation is set right after finish, which is when Android applies a transition
     * override to the closing activity.
     */
    @Override
    public void onBackPressed() {
        try {


            finish();
            overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each share button starts its bounce and sets a listener whose onAnimationEnd performs the
     * share, so the share begins only after the bounce. A later click replaces the listener, so
     * each animation end triggers one action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook:
                facebookIcon.startAnimation(facebookAnim);


                facebookAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checks for the hard-coded target package first; otherwise a toast tells
                        // the user it is missing.
                        if (isAppInstalled("com.facebook.katana")) {
                            try {
                                Intent share = new Intent(Intent.ACTION_SEND);

                                // Read and write access on shareUri is granted to each package
                                // this query returns; setPackage below then limits delivery to the
                                // target package.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }

                                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                share.setType("image/jpeg");
                                share.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(share, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            System.out.println("App is not installed om your phone");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            case R.id.whatsapp:
                whatsappIcon.startAnimation(whatsappAnim);
                whatsappAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (isAppInstalled("com.whatsapp")) {
                            try {

                                // Unlike the other buttons, this one starts the intent directly,
                                // with no chooser; FLAG_GRANT_READ_URI_PERMISSION lets the
                                // receiver open the URI.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);

                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }


                                sendIntent.setPackage("com.whatsapp");
                                sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                sendIntent.setType("image/jpeg");
                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(sendIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Here a failure also gives the user a toast, not just a stack
                                // trace.
                                Toast.makeText(getApplicationContext(), "Internal error", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "whatsapp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            System.out.println("App is not installed om your phone");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            case R.id.insta:
                instaIcon.startAnimation(instaAnim);

                instaAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isAppInstalled("com.instagram.android")) {
                            try {

                                Intent share = new Intent(Intent.ACTION_SEND);

                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, shareUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }


                                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                share.setType("image/jpeg");


                                share.setPackage("com.instagram.android");

                                startActivity(Intent.createChooser(share, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            System.out.println("Instagram is not installed om your phone");
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
            case R.id.more_icon:
                moreIcon.startAnimation(moreAnim);

                moreAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // The generic button goes through shareImage with a wildcard image
                            // type and a caption; for frames, receivers get the caption as
                            // EXTRA_TEXT.
                            shareImage("image/*", "@NewYear Photo Frames");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
        }

    }


    /**
     * Releases the ad loaded by loadAd before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the whole screen inside one try. Any exception, such as missing extras or a missing
     * font asset, stops setup at that point, leaving later views unwired and shareUri possibly
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.photo_share);

            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

            // Loaded from assets; the three heading texts below use it.
            font = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");



            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int width = displayMetrics.widthPixels;


            facebookIcon = (ImageView) findViewById(R.id.facebook);
            whatsappIcon = (ImageView) findViewById(R.id.whatsapp);
            instaIcon = (ImageView) findViewById(R.id.insta);
            moreIcon = (LinearLayout) findViewById(R.id.more_icon);
            homeIcon = findViewById(R.id.home);

            backLayout = (LinearLayout) findViewById(R.id.back);

            savedImage = (ImageView) findViewById(R.id.saved_image);

            shareText = (TextView) findViewById(R.id.share_txt);
            shareViaText = (TextView) findViewById(R.id.share_via_txt);
            trendAppText = (TextView) findViewById(R.id.trend_app_txt);

            saveImageLayout = (RelativeLayout) findViewById(R.id.save_img_lyt);

            shareText.setTypeface(font);
            shareViaText.setTypeface(font);
            trendAppText.setTypeface(font);

            LinearLayout viewLayout = (LinearLayout) findViewById(R.id.view_layout);
            viewButton = (CardView) findViewById(R.id.view_button);
            videoButton = (CardView) findViewById(R.id.video_button);

            TextView adAttr = (TextView) findViewById(R.id.adattrid);






            adLoadText = (TextView) findViewById(R.id.adload);
            adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);


            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            // With a connection, the second Splash slot is used when Splash.adSlots holds more
            // than one entry and that slot has finished loading; in every other case a new ad is
            // requested. Without a connection, the ad area and its loading text are hidden.
            if (isConnected) {

                // set ad
                if (Splash.adSlots != null && Splash.adSlots.size() > 1) {
                    AdSlot adSlot = Splash.adSlots.get(1);

                    if (adSlot.isLoaded()) {
                        adLoadText.setVisibility(View.GONE);
                        showNativeAd(adPlaceholder, adSlot.getAd());

                    } else {
                        if (isConnected) {
                            loadAd(adPlaceholder);
                        }
                    }
                } else {
                    if (isConnected) {
                        loadAd(adPlaceholder);
                    }
                }


            } else {
                adPlaceholder.setVisibility(View.GONE);
                adLoadText.setVisibility(View.GONE);
            }



            facebookAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            whatsappAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            final Animation videoAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            instaAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            moreAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);


            prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // getExtras returns null when the starter passed no extras; the resulting
            // NullPointerException ends setup through the outer catch.
            fromSource = getIntent().getExtras().getString("from");
            filePath = getIntent().getExtras().getString("path");

            if (fromSource.equals("gif_activity")) {

                shareViaText.setText("Share Gif Image Via :");

                videoButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.VISIBLE);

                // Above API 22, a content URI from FileProvider is used under the authority
                // packageName + ".fileprovider", which must match a provider declared for the app;
                // older versions share a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(filePath));
                } else {

                    shareUri = Uri.fromFile(new File(filePath));
                }
                System.out.println("bbbbbbbbbb    3333333  " + filePath);
                Glide.with(getApplicationContext())
                        .load(filePath)
                        .into(savedImage);

                // Preview box for GIFs: width is screen width / 2.2 and height is screen width /
                // 2; for example, 1080 px gives 490 × 540 px.
                saveImageLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2f);
                saveImageLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2f);

            } else if (fromSource.equals("gifstickers")) {
                shareViaText.setText("Share Gif Image Via :");

                videoButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", new File(filePath));
                } else {

                    shareUri = Uri.fromFile(new File(filePath));
                }


                Glide.with(getApplicationContext())
                        .load(filePath)
                        .into(savedImage);

                saveImageLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2f);
                saveImageLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2f);

            } else {

                videoButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.VISIBLE);

                shareViaText.setText("Share Image Via :");
                // The frame flow shares the file path stored under "gtgt", not the "path" extra. A
                // missing key gives null, and new File(null) throws, which ends setup.
                savedPath = prefs.getString("gtgt", null);

                shape = getIntent().getExtras().getString("shape");

                System.out.println("ssshape2 " + shape);


                savedFile = new File(savedPath);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", savedFile);
                } else {

                    shareUri = Uri.fromFile(savedFile);


                }


                // decodeFile returns null for an unreadable file, which leaves the preview empty
                // instead of failing.
                Bitmap bitmap = BitmapFactory.decodeFile(savedPath);

                savedImage.setImageBitmap(bitmap);
                // A missing "shape" extra makes this throw. A shape matching none of the branches
                // keeps the layout's own size for the preview box.
                if (shape.equals("Frames") || shape.equals("Greetings")) {

                    saveImageLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2f);
                    saveImageLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2f);

                } else if(shape.equals("Templates") || shape.equals("vertical")) {
                    System.out.println("squreeeeeeeeeeeee  vvvvvvvv ");

                    // Taller preview for Templates or vertical: for example, 1080 px wide gives
                    // 360 × 540 px.
                    saveImageLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 3f);
                    saveImageLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2f);
                }else if(shape.equals("square")){
                    saveImageLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2f);
                    saveImageLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2f);
                }
            }

            // A tap on the preview opens ImageViewer with the matching path and a "from" tag that
            // tells it whether a GIF or a frame is shown.
            savedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    if (fromSource.equals("gif_activity") || fromSource.equals("gifstickers")) {
                        intent = new Intent(PhotoShare.this, ImageViewer.class);
                        intent.putExtra("filepath", filePath);
                        intent.putExtra("from", "photoshare_gif");

                    } else {
                        intent = new Intent(PhotoShare.this, ImageViewer.class);
                        intent.putExtra("filepath", savedPath);
                        intent.putExtra("from", "photoshare_frame");

                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                }
            });


            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);


            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    onBackPressed();
                }
            });


            // Returning true consumes every touch event, which is needed for ACTION_UP to arrive
            // after ACTION_DOWN. Down tints the icon and up clears the tint after navigating;
            // cancel only clears the tint.
            homeIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            homeIcon.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            break;

                        case MotionEvent.ACTION_UP:
                            // CLEAR_TOP with SINGLE_TOP returns to an existing AllFramesViewpaer
                            // instance, removing activities above it. Calling finish also closes
                            // this screen.
                            Intent homeIntent = new Intent(getApplicationContext(), AllFramesViewpaer.class);
                            homeIntent.putExtra("from", "photoshare");
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            startActivity(homeIntent);
                            finish();
                            overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                            // falls through to clear the pressed tint
                        case MotionEvent.ACTION_CANCEL: {
                            homeIcon.getDrawable().clearColorFilter();
                            break;
                        }
                    }

                    return true;
                }
            });


            facebookIcon.setOnClickListener(this);
            whatsappIcon.setOnClickListener(this);
            instaIcon.setOnClickListener(this);
            moreIcon.setOnClickListener(this);


            // Location of the promo JSON file that loadPromoAds parses.
            adsFilePath = getFilesDir().getPath() + File.separator + ".VelneLin" + File.separator + "pramotionaladds.txt";

            adsRecyclerView = findViewById(R.id.ads_recyclerview);

            // Three columns; together with the one-sixth-width icons, each row leaves spare width
            // around its icons.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);


            adsRecyclerView.setLayoutManager(layoutManager);



            DisplayMetrics deviceMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(deviceMetrics);
            int deviceWidth = deviceMetrics.widthPixels;
            int deviceHeight = deviceMetrics.heightPixels;


            double height = deviceHeight;


            try {
                adsRecyclerView.getLayoutParams().width = deviceWidth;
                // The grid takes the full screen width and about 27% of the height; for example, a
                // 2340 px tall screen gives 632 px.
                adsRecyclerView.getLayoutParams().height = (int) (height / 3.7);

                // A loading-mode adapter is shown first. It is replaced only when the file exists
                // and the device is online, and in that case loadPromoAds reads and parses the
                // file synchronously on the main thread.
                adsRecyclerView.setAdapter(new PromoAdapter(true));

                if (new File(adsFilePath).exists() && isNetworkConnected(this)) {
                    try {

                        loadPromoAds("share_ads");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



        }catch(Exception exception){
            exception.printStackTrace();
        }
    }
}
