/*
 * A Fragment page that lists one category of downloadable content in a two-column grid. The item
 * list comes from a shared JSON file, under the category's type key. The category name in section
 * picks the path. Frames and Greetings fetch one image, saved as <id>.png. Templates, Gifs and
 * Stickers fetch a zip and read a folder of _b and _f images. Decoded bitmaps go into static
 * AppUtils fields, then a gallery pick (or, for Greetings, the greeting page) follows, and
 * onActivityResult opens that section's editor screen. Native ads are mixed into the grid and
 * shown in a popup.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.GifsEffectActivity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Birthday_Photo_Frames;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Crop_Activity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.LoadingDialog;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads.NativeAdViewHolder;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.OnlineFrame;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.VideoController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is passed between calls through fields rather than parameters. A tap writes clickPosition,
 * zipFolderName and frameType, and onCreateView writes format and itemType. onActivityResult later
 * reads all of them, so a tap handler must always run before the gallery result arrives, or stale
 * values are sent to the next screen.
 */
public class OnlineFramesFragment2 extends Fragment {

    /**
     * Loaded in initViews and set to repeat forever. It runs on popupButton only when a loaded ad
     * has an icon bitmap, and it is cancelled and reset when the popup opens.
     */
    Animation scaleAnimation;
    /**
     * Overlay that holds the popup ad. It starts GONE, is shown by popupButton's click, and is
     * hidden again by the close button inside the bound popup ad view.
     */
    RelativeLayout popupContainer;
    /**
     * Emptied and refilled with a freshly inflated ad view each time the popup opens, and emptied
     * again when it closes, so it never holds more than one ad view.
     */
    FrameLayout popupAdPlaceholder;
    /**
     * Shows the loaded ad's icon bitmap, or the R.drawable.ad fallback when the ad has no usable
     * icon.
     */
    ImageView popupImage;
    /**
     * Ads are inserted where position % adInterval == 2. With 9 that gives grid positions 2, 11,
     * 20 and so on, with eight item tiles between two ads. Because the field is static, changing
     * it affects every instance of this fragment.
     */
    public static int adInterval = 9;
    /**
     * Static, so every instance of this fragment shares the most recently loaded ad. loadAd
     * replaces it on each success. Both the popup and addAdItems read it, and addAdItems places
     * this same object in every ad slot.
     */
    public static UnifiedNativeAd nativeAd;
    private AdMixedAdapter adMixedAdapter;
    /**
     * Static copy of the display width in pixels, set in onCreateView and also used there to size
     * thumbnails.
     */
    public static int screenWidth;
    /**
     * Static, so it is shared across instances. It is true from the moment the popup opens until
     * its close button is pressed, and while it is true popupButton clicks do nothing.
     */
    public static boolean popupVisible;
    /**
     * Static flag set to true on the first successful ad load. No code in this class sets it back
     * to false. setupRecyclerView reads it to choose the single-ad grid when Splash has no ads.
     */
    public static boolean adLoaded;
    private Dialog permissionDialog;
    /**
     * The same number is passed to startActivityForResult in pickImageFromGallery and compared in
     * onActivityResult. Changing it in one place only would make gallery results be ignored.
     */
    private int pickRequestCode = 2021;


    /**
     * Filled only for Templates, Gifs and Stickers, while frameItems is filled only for Frames and
     * Greetings. Adapters choose the list by comparing section, so reading the other list gives
     * null or stale data.
     */
    private ArrayList<FrameItem> onlineItems;
    /**
     * The whole parsed JSON file. It is replaced on every load call, and keeps its previous value
     * when parsing fails.
     */
    private JSONObject jsonData;
    private ItemAdapter itemAdapter;
    /**
     * Taken from the "position" argument, with 0 as the default. It indexes both
     * RandomFramesFragment.categories and AppUtils.formats.
     */
    private int position;
    private ArrayList<OnlineFrame> frameItems;
    /**
     * Category name. It is compared against the literals Frames, Greetings, Templates, Gifs and
     * Stickers throughout, and any other value makes onCreateView load nothing.
     */
    private String section;
    /**
     * Category type. It serves as the JSON array key and as the last folder of downloadDir, and is
     * sent to the next screen as "type", "stype" or "stype2".
     */
    private String itemType;
    /**
     * Set from the tapped FrameItem in the zip sections. onActivityResult passes it to BgChanger
     * as "frametype" for Templates.
     */
    private String frameType;
    /**
     * Display metrics used to size grid tiles. For example, widthPixels / 2.2 gives tile width and
     * heightPixels / 4.5 gives tile height.
     */
    private DisplayMetrics metrics;
    /**
     * Hint that is hidden as soon as any ad loads, whether or not the ad has an icon.
     */
    private TextView adHint;
    /**
     * Created in ImageDownloadTask.onPreExecute and dismissed in its onPostExecute. It is a single
     * field, so a second task started before the first finishes replaces the reference the first
     * task will dismiss.
     */
    private LoadingDialog loadingDialog;
    /**
     * The uri and file path of the picked gallery image. They are set in onActivityResult and
     * forwarded to the editor screens.
     */
    private Uri selectedUri;
    private String selectedPath;
    /**
     * Floating button that opens the ad popup. It becomes visible and enabled only after an ad
     * loads, and is hidden and disabled when clicked.
     */
    private LinearLayout popupButton;
    /**
     * Parallel to filePaths: entry j of one describes the same file as entry j of the other. Both
     * lists are rebuilt from scratch by loadLocalZipFiles (full names) or loadLocalFolderNames
     * (names cut at the first dot), so the tap handlers refresh them before each lookup.
     */
    private ArrayList<String> zipNames;

    /**
     * onCreateView builds this from the same pieces as downloadDir, so both name one folder and
     * the second mkdirs in createDownloadDirectories finds it already present.
     */
    private String cacheDir;

    /**
     * filesDir/Newyear_AD/Downloads/<itemType>. It holds the <id>.png files saved for Frames and
     * Greetings and the unpacked zip folders for the other sections.
     */
    String downloadDir;
    private File[] localFiles;
    /**
     * Full path of the zip folder last opened from AdMixedAdapter, built as downloadDir plus
     * zipFolderName.
     */
    private String extractedPath;
    /**
     * Entry of AppUtils.formats at this page's position. It is forwarded as "sformat" or
     * "sformat2".
     */
    private String format;

    /**
     * Index of the tapped item in frameItems or onlineItems, sent on as "clickpos". In
     * AdMixedAdapter it is the mapped item index, not the grid position, so the ads before the
     * tile do not shift it.
     */
    int clickPosition;
    /**
     * Reset to 0 by every caller right before requestStoragePermission. The value 0 makes the
     * dialog show the "Allow ... to Access Permissions" text.
     */
    public int permissionAttempts;
    RecyclerView recyclerView;

    /**
     * Mixed list used by AdMixedAdapter: Integer placeholders for items and UnifiedNativeAd entries for ads.
     */
    private List<Object> adapterItems = new ArrayList<>();
    /**
     * Parallel to adapterItems. Tile positions hold the index into the active item list, and ad
     * positions hold a 0 that is never read, because ad cells skip the lookup. For example,
     * [0,1,0,2] means grid position 3 shows item 2.
     */
    private List<Object> itemIndices = new ArrayList<>();

    /**
     * Folder name of the zip item last resolved. It is set on a local hit or after a download, and
     * is sent as "path" to BgChanger, GifsEffectActivity and Crop_Activity.
     */
    private String zipFolderName;

    private ArrayList<String> filePaths;
    /**
     * setupRecyclerView overwrites this with Splash.nativeAds.size() before any use. It bounds the
     * random pick in addSplashItems, so every index drawn is a valid ad.
     */
    public static int splashCount = 5;

    /**
     * mkdirs also creates any missing parent folders, such as Newyear_AD and Downloads. A failure
     * is only printed, and later file writes then fail on their own.
     */
    private void createDownloadDirectories() {
        try {
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();

            }

            File cacheDirFile = new File(cacheDir);
            if (!cacheDirFile.exists()) {
                cacheDirFile.mkdirs();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a loading dialog and downloads <zipname>.zip into downloadDir. In the callback it
     * reads the folder downloadDir/<name before the first dot> for the _b and _f images and then
     * opens the gallery pick. Every failure ends in a toast or a printed stack trace, and the
     * dialog is dismissed first in all outcomes.
     */
    private void downloadAndExtractZip(String zipname, String url) {

        // Declared final so the anonymous callback can dismiss it.
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        dialog.setMessage("Please wait Downloading...");
        ZipDownloader downloader = new ZipDownloader(downloadDir, zipname + ".zip", getContext(), new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(final File file) {
                try {
                    dialog.dismiss();
                    // Refreshes zipNames and filePaths, so the next tap on the same item finds the
                    // folder locally instead of downloading again.
                    loadLocalZipFiles();

                    System.out.println("leeeeeeeeeeeeee    11111111   " + file);

                    // A null file is reported as a network problem.
                    if (file != null) {

                        String fileName = file.getName();

                        int index = fileName.indexOf(".");
                        // The name is cut at the first dot: "winter.zip" gives "winter". A zip
                        // name that itself has a dot, such as "a.b", gives "a", which is then the
                        // folder read here. Later taps instead compare the full zip name.
                        zipFolderName = fileName.substring(0, index);

                        // The archive is deleted before its folder is read, so only the folder
                        // stays in downloadDir and is what loadLocalZipFiles lists on later taps.
                        file.delete();

                        File sourceDir = new File(downloadDir + File.separator + zipFolderName);
                        // listFiles returns null when the path is not a readable folder. The
                        // .length below then throws, and the outer catch only prints it, so the
                        // user sees no toast in that case.
                        File[] extractedFiles = sourceDir.listFiles();

                        // A folder with no files is treated as a failed download.
                        if (extractedFiles.length > 0) {
                            if (sourceDir.isDirectory()) {
                                for (File subFile : extractedFiles) {
                                    String filePath = subFile.getAbsolutePath();
                                    System.out.println("stringnameeeeeee  111111 "+filePath);
                                    // The test runs on the whole absolute path, so folder names
                                    // along the path also count. When several files match, the
                                    // last one in listFiles order wins, and that order is not
                                    // defined. A path holding both markers sets both bitmaps.
                                    if (filePath.contains("_b")) {
                                        AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);

                                    }

                                    if (filePath.contains("_f")) {
                                        AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);

                                    }
                                }
                                // Opens the picker only after both static bitmaps are set. The
                                // flow continues in onActivityResult with the picked photo.
                                pickImageFromGallery(pickRequestCode);
                            }

                            file.delete();

                        } else {
                            Toast.makeText(getContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        });
        downloader.execute(url);
    }

    public void requestStoragePermission() {
        // Once the permissions have been asked for, both rationale checks coming back false mean they
        // were refused for good, so the user is sent to this app's settings screen instead of seeing
        // the in-app dialog.
        if (AppUtils.storagePermissionAsked(getActivity()) && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
            Toast.makeText(getActivity(), "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
            return;
        }
        // Continue records that permission was asked, then requests read and write storage with
        // request code 0. This fragment has no permission result handler, so after granting the
        // user taps the tile again to continue.
        this.permissionDialog = new Dialog(getActivity());
        // A window feature has to be requested before setContentView.
        this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.permissionDialog.setContentView(R.layout.permissions_dialog);
        TextView notnow = this.permissionDialog.findViewById(R.id.notnow);
        TextView dialogtext = this.permissionDialog.findViewById(R.id.dialogtext);
        // Only an attempt count of 0 replaces the dialog text. Other values keep the text from
        // permissions_dialog.
        if (this.permissionAttempts == 0) {
            dialogtext.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Permissions");
        }
        TextView continue1 = this.permissionDialog.findViewById(R.id.continue1);
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineFramesFragment2.this.permissionDialog.dismiss();
            }
        });
        continue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the system prompt, so a later refusal with no
                // rationale sends the next call to the settings branch above.
                AppUtils.markStoragePermissionAsked(getActivity());
                androidx.core.app.ActivityCompat.requestPermissions(OnlineFramesFragment2.this.getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                OnlineFramesFragment2.this.permissionDialog.dismiss();
            }
        });
        this.permissionDialog.show();
    }

    /**
     * Returns null when the ad has no icon or the icon has no drawable. The cast assumes the
     * drawable is a BitmapDrawable.
     */
    private Bitmap getAdIconBitmap(UnifiedNativeAd nativeAd) {

        NativeAd.Image adIcon = nativeAd.getIcon();
        if (adIcon == null) {
            return null;
        }

        Drawable adIconDrawable = adIcon.getDrawable();
        if (adIconDrawable == null) {
            return null;
        }

        return ((BitmapDrawable) adIconDrawable).getBitmap();
    }

    /**
     * Sets up the ad SDK and the popup views, then requests the first ad. loadAd runs last because
     * its listener writes to popupImage, adHint and popupButton, which must already be found.
     */
    private void initViews(View v) {

        try {
            // The SDK is initialized with the app id from resources before the first ad request.
            MobileAds.initialize(getContext(), getString(R.string.admob_app_id));
            popupButton = v.findViewById(R.id.popupButton);
            popupAdPlaceholder = v.findViewById(R.id.popup_adplaceholder);
            popupContainer = v.findViewById(R.id.layoutContainer);
            scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ad_scale);
            popupImage = v.findViewById(R.id.popUpImageView);
            adHint = v.findViewById(R.id.ad_hint);
            // An empty listener makes the overlay clickable, so taps on it are consumed and do not
            // reach the grid underneath.
            popupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The popup starts hidden and appears only through popupButton.
            popupContainer.setVisibility(View.GONE);

            popupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static flag stops a second opening while a popup is already shown, which
                    // would otherwise add another ad view over it.
                    if (!popupVisible) {
                        // The infinite scale animation is stopped and cleared before the button
                        // hides, so it does not keep running on a gone view.
                        scaleAnimation.cancel();
                        scaleAnimation.reset();
                        popupButton.clearAnimation();
                        popupButton.setVisibility(View.GONE);
                        popupButton.setEnabled(false);
                        popupContainer.setVisibility(View.VISIBLE);
                        popupVisible = true;
                        if (popupContainer.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Without a loaded ad the overlay opens with an empty placeholder and
                        // can't be closed from here, since the close button lives inside the ad
                        // layout.
                        if (adLoaded) {
                            View popupView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) popupView.findViewById(R.id.ad);
                            bindNativeAdView(nativeAd, adView);
                            popupAdPlaceholder.removeAllViews();
                            popupAdPlaceholder.addView(popupView);
                        }
                    }
                }
            });

            // The repeat count is set on the shared Animation object, so it applies every time
            // loadAd later starts it on the button.
            scaleAnimation.setRepeatCount(Animation.INFINITE);

            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with size 20 and adInterval 9, the list grows from 20 to 23 entries with ads at
     * positions 2, 11 and 20, and items 0 to 19 fill the rest in order. The caller clears
     * adapterItems first, so the method only appends.
     */
    private void addSplashItems(int size) {
        try {
            for (int i = 0; i < size; i++) {
                adapterItems.add(i);
                // Item i goes to the end of itemIndices here, which keeps it aligned with
                // adapterItems while both start empty.
                itemIndices.add(i, i);
            }
            // Insert a random preloaded native ad into every adInterval-th slot
            Random rand = new Random();
            // size() is re-read on every pass, so the loop reaches slots created by its own
            // inserts. After an insert at i, the next index holds the item that was pushed right.
            for (int i = 0; i < adapterItems.size(); i++) {
                if (i % adInterval == 2) {
                    // Each slot gets a random ad from the preloaded Splash list, so the same ad
                    // can appear in several slots.
                    adapterItems.add(i, Splash.nativeAds.get(rand.nextInt(splashCount)));
                    // The 0 keeps itemIndices the same length as adapterItems and aligned with it,
                    // position for position.
                    itemIndices.add(i, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same layout as addSplashItems, but every ad slot holds the one shared nativeAd, so one ad
     * object is bound into several grid cells.
     */
    private void addAdItems(int size) {
        try {
            for (int i = 0; i < size; i++) {
                adapterItems.add(i);
                itemIndices.add(i, i);
            }

            // Insert the loaded native ad into every adInterval-th slot
            for (int i = 0; i < adapterItems.size(); i++) {
                if (i % adInterval == 2) {
                    adapterItems.add(i, nativeAd);
                    itemIndices.add(i, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the popup's ad layout. Each asset view is registered with the ad view first, then
     * text, icon, price, store and rating are filled or hidden, and setNativeAd comes last so the
     * SDK sees the finished view.
     */
    private void bindNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);


            // Any ImageView the MediaView adds for image content gets adjustViewBounds, so its
            // bounds follow the image's aspect ratio.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ImageView img = (ImageView) child;

                        img.setAdjustViewBounds(true);

                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            // Closing empties the placeholder, hides the overlay and clears popupVisible, then
            // requests a new ad. The button comes back only when that request succeeds.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupAdPlaceholder.removeAllViews();
                    popupContainer.setVisibility(View.GONE);
                    popupVisible = false;
                    loadAd();
                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


            // Absent optional assets are made INVISIBLE, which keeps their space in the layout.
            // The icon uses GONE instead and gives its space up.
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
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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

            // Registering the ad after the views are filled lets the SDK tie clicks and
            // impressions to this layout.
            adView.setNativeAd(nativeAd);

            // The lifecycle callback only forwards onVideoEnd to the default implementation.
            VideoController videoController = nativeAd.getVideoController();
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the JSON file, turns the array under key into OnlineFrame objects, and sizes the grid
     * from the result. Any exception stops the method before setupRecyclerView, which leaves the
     * grid with no adapter.
     */
    private void loadFrameItems(String key) {
        try {
            frameItems = new ArrayList<>();
            // One static file path shared by every page. Each page reads only the array under its
            // own key.
            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                // readLine strips line ends, so '\n' is added back. JSON parsing does not depend
                // on them.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = stringBuilder.toString();
            try {
                // When parsing fails, jsonData keeps its earlier value, which is null on a first
                // call. The getJSONArray below then throws and the outer catch ends the method.
                jsonData = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The key is the page's itemType. A missing key throws JSONException and no grid
                // is built.
                JSONArray jsonArray = jsonData.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Each entry must carry string fields thumb, url and id. One bad entry aborts
                    // the loop, and the items read so far are never shown.
                    String thumb = obj.getString("thumb");
                    String url = obj.getString("url");
                    String id = obj.getString("id");
                    OnlineFrame item = new OnlineFrame();
                    item.setId(id);
                    item.setThumb(thumb);
                    item.setUrl(url);
                    frameItems.add(item);

                }

                // The grid is built only once the full list is read, since the mixed adapters size
                // themselves from listSize.
                setupRecyclerView(frameItems.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reading steps as loadFrameItems, but for the zip sections. Each entry needs id, type,
     * zipname, thumb and url, and the grid is built from onlineItems.
     */
    private void loadOnlineItems(String key) {
        try {
            onlineItems = new ArrayList<>();
            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = stringBuilder.toString();
            try {
                jsonData = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The key is the page's itemType, the same key loadFrameItems would use.
                JSONArray jsonArray = jsonData.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String id = obj.getString("id");
                    String type = obj.getString("type");
                    String zipName = obj.getString("zipname");
                    String thumb = obj.getString("thumb");
                    String url = obj.getString("url");
                    FrameItem item = new FrameItem();
                    // The five JSON strings are handed to FrameItem setters. The tap handlers
                    // later read them back through getType, getZipName, getThumb and getUrl.
                    item.setPlaceholder(id);
                    item.setTitle(type);
                    item.setSubtitle(zipName);
                    item.setLabel(thumb);
                    item.setDescription(url);

                    onlineItems.add(item);

                }

                // Called once after the whole list is built. Any JSON error above skips it.
                setupRecyclerView(onlineItems.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one native ad. On success it marks the static flags, shows either the ad's icon
     * with the scale animation or the animated fallback image, stores the ad, and reveals
     * popupButton. A failed load changes nothing, so the button keeps its earlier state.
     */
    private void loadAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.admob_content_unit_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // Ads usually arrive after onCreateView has already built the grid, so this
                    // flag mainly changes the grid choice for pages created afterwards, since it
                    // is static.
                    adLoaded = true;

                    Bitmap adIconBitmap = getAdIconBitmap(ad);

                    if (adIconBitmap != null) {
                        popupImage.setImageBitmap(adIconBitmap);
                        adHint.setVisibility(View.GONE);
                        popupButton.startAnimation(scaleAnimation);
                    } else {
                        // The cast below needs R.drawable.ad to be an animation drawable, and
                        // start() then plays it in place of the scale animation.
                        popupImage.setImageResource(R.drawable.ad);
                        popupButton.clearAnimation();
                        adHint.setVisibility(View.GONE);
                        ((AnimationDrawable) popupImage.getDrawable()).start();

                    }

                    // The stored ad is replaced before the button becomes usable, so opening the
                    // popup binds the newest ad.
                    nativeAd = ad;

                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);
                }
            });


            // Failures are ignored, and no retry is scheduled here.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
            AdLoader adLoader = builder.build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // The test device id comes from a string resource and is added to every request.
            requestBuilder.addTestDevice(getString(R.string.test_device));
            adLoader.loadAd(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap to downloadDir/<fileName>.png and returns that path. For example, fileName
     * "f12" gives f12.png, which loadLocalFolderNames later lists as "f12" to match the
     * OnlineFrame id. The PNG format is lossless, so the 90 quality value has no effect.
     */
    private String saveBitmapToFile(Bitmap bitmap, String fileName) {
        File dir = new File(downloadDir);
        dir.mkdirs();
        File file = new File(dir, fileName + ".png");
        // An existing file with the same name is removed so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file. The completion callback does nothing.
        MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return file.getAbsolutePath();
    }

    /**
     * Starts the system image picker over external images. Because it is called on the fragment,
     * the result comes back to this fragment's onActivityResult with requestCode.
     */
    private void pickImageFromGallery(int requestCode) {
        try {
            Intent pickIntent = new Intent("android.intent.action.PICK", null);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks one of three adapters and refills adapterItems for it. Splash ads are preferred, then
     * this page's own loaded ad, and otherwise a plain grid with no ads.
     */
    private void setupRecyclerView(int listSize) {
        try {
            // Cleared so that a second call rebuilds the mixed list instead of appending to it.
            adapterItems.clear();
            recyclerView.setHasFixedSize(true);
            recyclerView.setVisibility(View.VISIBLE);
            // The live count replaces the static default before addSplashItems draws random
            // indexes from it.
            splashCount = Splash.nativeAds.size();

            if (splashCount > 0) {
                System.out.println("addddd1 ");
                addSplashItems(listSize);
                adMixedAdapter = new AdMixedAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Type 0 cells take one of the two grid columns and type 1 cells take the
                        // whole row, so each UnifiedNativeAd entry sits on a line of its own. getItemViewType only returns 0
                        // or 1, so the default branch is not reached by the adapter shown here.
                        int viewType = adMixedAdapter.getItemViewType(position);
                        switch (viewType) {
                            case 0:
                                return 1;
                            case 1:
                                return 2;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adMixedAdapter);
            } else if (adLoaded) {
                System.out.println("addddd2 ");
                addAdItems(listSize);
                adMixedAdapter = new AdMixedAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                // Same span rule as the branch above: items take one column, UnifiedNativeAd entries take
                // both.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = adMixedAdapter.getItemViewType(position);
                        switch (viewType) {
                            case 0:
                                return 1;
                            case 1:
                                return 2;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adMixedAdapter);
            } else {
                System.out.println("addddd3 ");
                // ItemAdapter uses list indexes directly, so every cell takes one of the two
                // columns.
                itemAdapter = new ItemAdapter();
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                recyclerView.setAdapter(itemAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds all cells on return to the page. This also re-checks the network for each
     * placeholder.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMixedAdapter != null) {
                adMixedAdapter.notifyDataSetChanged();
            }
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only a successful pick for pickRequestCode with data. It resolves the file path and
     * opens the editor screen for the current section, passing the fields that the earlier tap
     * stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            try {

                selectedUri = data.getData();
                selectedPath = getRealPathFromUri(selectedUri);
                Openads.isAdShowing = true;
                System.out.println("pathhhhh     "+selectedPath);
                // This is a separate if from the chain below, but section equals at most one
                // literal, so at most one screen starts.
                if (section.equals("Frames")) {
                    Openads.isAdShowing = true;
                    Intent intent = new Intent(getContext(), Birthday_Photo_Frames.class);
                    intent.putExtra("clickpos", clickPosition);
                    intent.putExtra("gal_path", selectedPath);
                    intent.putExtra("type", itemType);
                    intent.putExtra("category_gal", "birthayframes");
                    intent.putExtra("path2", selectedPath);
                    intent.putExtra("stype2", itemType);
                    intent.putExtra("sformat2", format);
                    startActivity(intent);
                }

                if (section.equals("Templates")) {
                    Openads.isAdShowing = true;
                    Intent intent = new Intent(getContext(), BgChanger.class);
                    intent.putExtra("clickpos", clickPosition);
                    // BgChanger gets both the content uri string and the resolved path, plus
                    // "shape" and the frametype from the tapped item.
                    intent.putExtra("uri", selectedUri.toString());
                    intent.putExtra("gal_path", selectedPath);
                    intent.putExtra("type", itemType);
                    intent.putExtra("shape", "vertical");
                    intent.putExtra("frametype", frameType);
                    intent.putExtra("category_gal", "birthayframes");
                    intent.putExtra("path", zipFolderName);
                    intent.putExtra("sformat2", format);
                    startActivity(intent);

                }
                else if (section.equals("Greetings")) {
                    // Greetings_Page is sent no picked image, only the same extras as the direct
                    // route in the tap handlers.
                    Intent intent = new Intent(getContext(), Greetings_Page.class);
                    intent.putExtra("clickpos", clickPosition);
                    intent.putExtra("from", "newyear");
                    intent.putExtra("stype", itemType);
                    intent.putExtra("sformat", format);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                }

                else if (section.equals("Gifs")) {
                    Intent intent = new Intent(getContext(), GifsEffectActivity.class);
                    intent.putExtra("gal_path", selectedPath);
                    intent.putExtra("clickpos", clickPosition);
                    intent.putExtra("category_gal", "birthayframes");
                    intent.putExtra("path", zipFolderName);
                    intent.putExtra("stype2", itemType);
                    intent.putExtra("sformat2", format);
                    startActivity(intent);
                }
                else if (section.equals("Stickers")) {
                    // Crop_Activity takes the path under "img_path1" and the zip folder under
                    // "path".
                    Intent intent = new Intent(getContext(), Crop_Activity.class);
                    intent.putExtra("img_path1", selectedPath);
                    intent.putExtra("from", "gif_stickers");
                    intent.putExtra("path", zipFolderName);
                    intent.putExtra("category", "birthayframes");
                    intent.putExtra("clickpos", clickPosition);
                    intent.putExtra("type", itemType);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the MediaStore DATA column for the uri and returns the first row's value. The
     * finally closes any cursor that was opened, and exceptions from reading go to the caller,
     * where onActivityResult's catch absorbs them.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String selectedImagePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        // With a null uri no query runs and cursor stays null, so the first cursor call in the try
        // throws.
        if (contentUri != null) {
            cursor = getContext().getContentResolver().query(contentUri, projection, null, null, null);
        }
        try {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            selectedImagePath = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedImagePath;
    }


    /**
     * Lists every entry of downloadDir under its full name. After the archive is deleted, these
     * entries are the unpacked folders, so they compare equal to a FrameItem's zip name.
     */
    public void loadLocalZipFiles() {
        try {
            zipNames = new ArrayList<>();
            filePaths = new ArrayList<>();
            File folder = new File(downloadDir);
            if (folder.isDirectory()) {
                // The isDirectory check comes first. listFiles can still return null on an I/O
                // error, and the loop then throws into the catch, which leaves the freshly created
                // lists empty.
                localFiles = folder.listFiles();

                for (File file : localFiles) {
                    String filePath = file.getAbsolutePath();
                    String fileName = file.getName();

                    zipNames.add(fileName);
                    filePaths.add(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like loadLocalZipFiles, but each name is cut at its first dot, so saved <id>.png files can
     * be matched against OnlineFrame ids.
     */
    public void loadLocalFolderNames() {
        try {
            zipNames = new ArrayList<>();
            filePaths = new ArrayList<>();
            File folder = new File(downloadDir);
            if (folder.isDirectory()) {
                localFiles = folder.listFiles();

                for (File file : localFiles) {
                    String filePath = file.getAbsolutePath();
                    String fileName = file.getName();
                    int index = fileName.indexOf(".");
                    // Strips everything from the first dot, so "f12.png" is stored as "f12" and
                    // can be compared with OnlineFrame ids. A file without a dot makes substring
                    // throw, and the catch then leaves only the entries read before it in the
                    // lists.
                    String folderName = fileName.substring(0, index);

                    zipNames.add(folderName);
                    filePaths.add(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the category and format for this page, prepares the folders and the default grid, and
     * then loads the section's items. If the first try fails before section is set, the second
     * try's equals throws and is caught, and an empty page is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newyear_fragment_greet, container, false);
        metrics = getResources().getDisplayMetrics();
        try {
            Bundle args = getArguments();
            if (args != null) {
                position = args.getInt("position", 0);
            }

            // Ad and popup setup runs before the category is known, and does not depend on it.
            initViews(view);
            // position indexes both RandomFramesFragment.categories and AppUtils.formats, so it must be
            // valid for both. It defaults to 0 when no arguments were given.
            itemType = RandomFramesFragment.categories.get(position).getType();
            section = RandomFramesFragment.categories.get(position).getName();
            // The download folder for each category is filesDir/Newyear_AD/Downloads/<itemType>.
            // The tap handlers rebuild this same path by hand.
            downloadDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType;
            cacheDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType;
            createDownloadDirectories();
            recyclerView = view.findViewById(R.id.recyclerview);
            RelativeLayout loading = view.findViewById(R.id.loading_frames);

            // A placeholder layout manager. setupRecyclerView replaces it once the items are
            // loaded.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

            format = AppUtils.formats[position];
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int recyclerViewWidth = screenWidth;
            int itemMargin = 28;

            // Integer division: a width of 1080 gives (1080 - 28) / 4 = 263 pixels, stored
            // statically as the thumbnail size.
            int itemWidth = (recyclerViewWidth - itemMargin) / 4;
            AppUtils.thumbSize = itemWidth;


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Frames and Greetings read OnlineFrame entries. The three zip sections read FrameItem
            // entries, and any other section name loads nothing.
            if (section.equals("Frames") || section.equals("Greetings")) {
                // Local names are read before the list so zipNames exists before the first tap.
                loadLocalFolderNames();
                loadFrameItems(itemType);

            } else if (section.equals("Templates") || section.equals("Gifs")||section.equals("Stickers")) {
                loadLocalZipFiles();
                loadOnlineItems(itemType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Plain grid used when no ad is available. Adapter position equals the item's index in
     * frameItems or onlineItems, because no ad entries are mixed in.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
        private LayoutInflater inflater;

        class ItemHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;


            ItemHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.imageview);
                // Square start size, for example 1080 / 2.2 = 490 pixels. onBindViewHolder then
                // replaces the height for each section.
                imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                imageView.getLayoutParams().height = (int) (metrics.widthPixels / 2.2f);
            }
        }

        ItemAdapter() {
            inflater = LayoutInflater.from(OnlineFramesFragment2.this.getContext());
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.gif_btm_item, null);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, @SuppressLint("RecyclerView") int adapterPosition) {

            if (section.equals("Frames")|| section.equals("Greetings")) {
                OnlineFrame item = frameItems.get(adapterPosition);
                holder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                // With heightPixels 2340, this gives a height of 520 pixels.
                holder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 4.5f);
                try {
                    // The network state only chooses the placeholder drawable. Glide attempts the
                    // thumbnail load either way.
                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                        Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_i).into(holder.imageView);

                    } else {
                        Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square).into(holder.imageView);

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {

                FrameItem item = onlineItems.get(adapterPosition);

                if (section.equals("Templates")) {
                    holder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                    // Template tiles are taller: 2340 / 3.1 gives 754 pixels.
                    holder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 3.1f);
                    try {
                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_vertical).into(holder.imageView);

                        } else {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection).into(holder.imageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    holder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                    holder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 4.5f);
                    try {
                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_i).into(holder.imageView);

                        } else {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square).into(holder.imageView);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A new listener is set on each bind, replacing the earlier one on a recycled holder.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below Android M, permissions are granted at install time, so the else branch
                    // runs the same flow without a runtime check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment2.this.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                                || androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment2.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // The click starts nothing else until permission is granted. The user
                            // must tap again afterwards.
                            permissionAttempts = 0;
                            requestStoragePermission();
                        } else {
                            try {
                                clickPosition = adapterPosition;

                                if (section.equals("Frames") || section.equals("Greetings")) {
                                    // Refreshed before the lookup, so an image saved by an earlier
                                    // download is found and not fetched again.
                                    loadLocalFolderNames();
                                    OnlineFrame item = frameItems.get(adapterPosition);
                                    // An empty list and a list without this id both lead to the
                                    // download branch.
                                    if (zipNames.size() > 0) {
                                        if (zipNames.contains(item.getId())) {

                                            for (int j = 0; j < zipNames.size(); j++) {
                                                if (zipNames.get(j).equals(item.getId())) {


                                                    // j indexes filePaths too, because both lists were
                                                    // filled in the same loop.
                                                    AppUtils.frameBitmap = BitmapFactory.decodeFile(filePaths.get(j));


                                                    if (section.equals("Frames")) {
                                                        pickImageFromGallery(pickRequestCode);
                                                    }

                                                    // Greetings goes straight to its screen with the
                                                    // frame bitmap set, and skips the gallery pick.
                                                    if (section.equals("Greetings")) {
                                                        Intent intent = new Intent(OnlineFramesFragment2.this.getContext(), Greetings_Page.class);
                                                        intent.putExtra("clickpos", clickPosition);
                                                        intent.putExtra("from", "newyear");
                                                        intent.putExtra("stype", itemType);
                                                        intent.putExtra("sformat", format);
                                                        OnlineFramesFragment2.this.startActivity(intent);
                                                        OnlineFramesFragment2.this.getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                    }

                                                    break;
                                                }


                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                // The item id becomes the saved file name, which
                                                // ties the download to later local lookups.
                                                new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {

                                    FrameItem item = onlineItems.get(adapterPosition);
                                    // Stored for onActivityResult, which sends it to BgChanger.
                                    frameType = item.getType();
                                    clickPosition = adapterPosition;
                                    loadLocalZipFiles();

                                    if (zipNames.size() > 0) {
                                        if (zipNames.contains(item.getZipName())) {

                                            for (int j = 0; j < zipNames.size(); j++) {
                                                if (zipNames.get(j).equals(item.getZipName())) {

                                                    zipFolderName = zipNames.get(j);

                                                    // This is the same path as downloadDir +
                                                    // zipFolderName, rebuilt from filesDir.
                                                    File sourceDir = new File(OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType+ File.separator + zipFolderName);

                                                    File[] extractedFiles = sourceDir.listFiles();

                                                    // If the name exists but is not a folder, the
                                                    // gallery still opens, and the static bitmaps keep
                                                    // whatever values they held before.
                                                    if (sourceDir.isDirectory()) {
                                                        for (File file : extractedFiles) {
                                                            String absolutePath = file.getAbsolutePath();

                                                            if (absolutePath.contains("_b")) {
                                                                AppUtils.backgroundBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }

                                                            if (absolutePath.contains("_f")) {
                                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }
                                                        }
                                                        pickImageFromGallery(pickRequestCode);
                                                    } else {
                                                        pickImageFromGallery(pickRequestCode);

                                                    }
                                                    break;
                                                }


                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                // Not found locally: downloaded and unpacked only
                                                // when the network is available, and otherwise a
                                                // toast is shown.
                                                downloadAndExtractZip(item.getZipName(), item.getUrl());
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            downloadAndExtractZip(item.getZipName(), item.getUrl());
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // The pre-M path repeats the granted-permission flow above step for step.
                        try {
                            clickPosition = adapterPosition;

                            if (section.equals("Frames") || section.equals("Greetings")) {
                                loadLocalFolderNames();
                                OnlineFrame item = frameItems.get(adapterPosition);
                                if (zipNames.size() > 0) {
                                    if (zipNames.contains(item.getId())) {

                                        for (int j = 0; j < zipNames.size(); j++) {
                                            if (zipNames.get(j).equals(item.getId())) {


                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(filePaths.get(j));


                                                if (section.equals("Frames")) {
                                                    pickImageFromGallery(pickRequestCode);
                                                }

                                                if (section.equals("Greetings")) {
                                                    Intent intent = new Intent(OnlineFramesFragment2.this.getContext(), Greetings_Page.class);
                                                    intent.putExtra("clickpos", clickPosition);
                                                    intent.putExtra("from", "newyear");
                                                    intent.putExtra("stype", itemType);
                                                    intent.putExtra("sformat", format);
                                                    OnlineFramesFragment2.this.startActivity(intent);
                                                    OnlineFramesFragment2.this.getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                }

                                                break;
                                            }


                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                        new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                    } else {
                                        Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {

                                    FrameItem item = onlineItems.get(adapterPosition);
                                    frameType = item.getType();
                                    clickPosition = adapterPosition;
                                    loadLocalZipFiles();

                                    if (zipNames.size() > 0) {
                                        if (zipNames.contains(item.getZipName())) {

                                            for (int j = 0; j < zipNames.size(); j++) {
                                                if (zipNames.get(j).equals(item.getZipName())) {

                                                    zipFolderName = zipNames.get(j);

                                                    File sourceDir = new File(OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType+ File.separator + zipFolderName);

                                                    File[] extractedFiles = sourceDir.listFiles();

                                                    if (sourceDir.isDirectory()) {
                                                        for (File file : extractedFiles) {
                                                            String absolutePath = file.getAbsolutePath();

                                                            if (absolutePath.contains("_b")) {
                                                                AppUtils.backgroundBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }

                                                            if (absolutePath.contains("_f")) {
                                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }
                                                        }
                                                        pickImageFromGallery(pickRequestCode);
                                                    } else {
                                                        pickImageFromGallery(pickRequestCode);

                                                    }
                                                    break;
                                                }


                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                downloadAndExtractZip(item.getZipName(), item.getUrl());
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            downloadAndExtractZip(item.getZipName(), item.getUrl());
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }


        @Override
        public int getItemCount() {
            // The count comes from the list that matches section, which is the same choice
            // onBindViewHolder makes.
            return section.equals("Frames")||section.equals("Greetings") ? frameItems.size() : onlineItems.size();
        }

    }

    /**
     * Downloads one image for a Frames or Greetings tile. onPreExecute shows the dialog,
     * doInBackground fetches and decodes on a worker thread, and onPostExecute stores, saves and
     * routes on the main thread.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap bitmap;
        String imageUrl;
        String fileName;

        public ImageDownloadTask(String imageUrl, String fileName) {
            this.imageUrl = imageUrl;
            this.fileName = fileName;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The stream is closed by try-with-resources. Any failure, including an undecodable
            // body, leaves bitmap null.
            try (InputStream in = new URL(imageUrl).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Dismissed first, so the dialog closes on both success and failure.
            loadingDialog.dismiss();
            try {
                if (bitmap != null) {

                    // The decoded bitmap is kept in AppUtils.frameBitmap whether or not the
                    // save below succeeds.
                    AppUtils.frameBitmap = bitmap;
                    // Saved as <fileName>.png in downloadDir, so later taps on the same tile
                    // resolve locally.
                    saveBitmapToFile(bitmap, fileName);
                    // Refreshes zipNames and filePaths to include the new file.
                    loadLocalFolderNames();
                    if (section.equals("Frames")) {
                        pickImageFromGallery(pickRequestCode);
                    }

                    if (section.equals("Greetings")) {
                        Intent intent = new Intent(getContext(), Greetings_Page.class);
                        intent.putExtra("clickpos", clickPosition);
                        intent.putExtra("from", "newyear");
                        intent.putExtra("stype", itemType);
                        intent.putExtra("sformat", format);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    }

                } else {
                    // A null bitmap covers network errors and any response that can't be decoded
                    // as an image.
                    Toast.makeText(getContext(), "Please Check internet connection", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Created here on the main thread, before the download starts.
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.show();
                loadingDialog.setMessage("Please wait Downloading...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Grid adapter for the mixed list. Entries of type UnifiedNativeAd are shown as ad cells; all others are
     * item tiles resolved through itemIndices.
     */
    public class AdMixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Returns 1 for entries of type UnifiedNativeAd and 0 for everything else. These two values must stay
         * in step with the cases in onCreateViewHolder() and with the span lookups in setupRecyclerView.
         */
        @Override
        public int getItemViewType(int position) {
            if (adapterItems.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is an item tile and type 1 an ad cell. Any other value falls back to the tile
            // layout.
            switch (viewType) {
                case 0:
                    // Inflating with the parent (not attached) applies the layout's own size
                    // parameters inside the grid.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_offline_item,parent, false);
                    return new ImageHolder(view);
                case 1:
                    // NativeAdViewHolder supplies the UnifiedNativeAdView that bindNativeAd fills.
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_view, parent, false);
                    return new NativeAdViewHolder(adView);
                default:
                    View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_offline_item,parent, false);
                    return new ImageHolder(defaultView);
            }
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            ImageHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageview);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int adapterPosition) {
            // Ad cells skip the itemIndices lookup, so the 0 placeholders stored for them are
            // never used.
            int viewType = getItemViewType(adapterPosition);
            if (viewType != 1) {
                // Maps grid position to item index. For example, with an ad at position 2, grid
                // position 3 reads itemIndices 2 and shows frameItems.get(2).
                final int index = (int) itemIndices.get(adapterPosition);
                ImageHolder imageViewHolder = (ImageHolder) viewHolder;

                try {
                    if (section.equals("Frames")  || section.equals("Greetings")) {
                        OnlineFrame item = frameItems.get(index);
                        // Same width rule as ItemAdapter: widthPixels / 2.2 on a 1080 screen gives
                        // 490 pixels.
                        imageViewHolder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                        imageViewHolder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 4.5f);
                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_i).into(imageViewHolder.imageView);

                        } else {
                            Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square).into(imageViewHolder.imageView);

                        }
                    } else {
                        FrameItem item = onlineItems.get(index);
                        if (section.equals("Templates")) {
                            imageViewHolder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                            // Templates here use heightPixels / 3.0: 2340 gives 780 pixels.
                            imageViewHolder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 3.0f);
                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_vertical).into(imageViewHolder.imageView);

                            } else {
                                Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square).into(imageViewHolder.imageView);

                            }
                        } else {
                            imageViewHolder.imageView.getLayoutParams().width = (int) (metrics.widthPixels / 2.2f);
                            imageViewHolder.imageView.getLayoutParams().height = (int) (metrics.heightPixels / 4.5f);
                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_i).into(imageViewHolder.imageView);

                            } else {
                                Glide.with(OnlineFramesFragment2.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square).into(imageViewHolder.imageView);

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // index is final and captured, so the listener acts on the item, not on the grid
                // position.
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            if (androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment2.this.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                                    || androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment2.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                permissionAttempts = 0;
                                requestStoragePermission();
                            } else {
                                try {
                                    if (section.equals("Frames") || section.equals("Greetings")) {

                                        // The item index, not the grid position, is what reaches
                                        // onActivityResult and the next screen as "clickpos".
                                        clickPosition = index;
                                        OnlineFrame item = frameItems.get(clickPosition);

                                        // No size check here: an empty list simply fails contains
                                        // and falls through to the download.
                                        loadLocalFolderNames();
                                        System.out.println("Frames vv " + zipNames +" "+ item.getId());
                                        if (zipNames.contains(item.getId())) {

                                            for (int j = 0; j < zipNames.size(); j++) {
                                                if (zipNames.get(j).equals(item.getId())) {

                                                    AppUtils.frameBitmap = BitmapFactory.decodeFile(filePaths.get(j));
                                                    if (section.equals("Frames")) {
                                                        pickImageFromGallery(pickRequestCode);
                                                    }

                                                    if (section.equals("Greetings")) {
                                                        Intent intent = new Intent(OnlineFramesFragment2.this.getContext(), Greetings_Page.class);
                                                        intent.putExtra("clickpos", clickPosition);
                                                        intent.putExtra("from", "newyear");
                                                        intent.putExtra("stype", itemType);
                                                        intent.putExtra("sformat", format);
                                                        OnlineFramesFragment2.this.startActivity(intent);
                                                        OnlineFramesFragment2.this.getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                    }
                                                    break;
                                                }

                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    } else {
                                        clickPosition = index;
                                        // downloadDir is rebuilt to the same value onCreateView
                                        // gave it before listing the zip folders.
                                        downloadDir = OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType;
                                        loadLocalZipFiles();
                                        FrameItem item = onlineItems.get(clickPosition);
                                        frameType = item.getType();
                                        System.out.println("zipname 000 " + zipNames + "zipname " + item.getZipName());
                                        if (zipNames.size() > 0) {
                                            if (zipNames.contains(item.getZipName())) {

                                                for (int i = 0; i < zipNames.size(); i++) {
                                                    if (zipNames.get(i).equals(item.getZipName())) {
                                                        zipFolderName = zipNames.get(i);
                                                        // The full path of the matched folder under this
                                                        // category's download folder.
                                                        extractedPath = OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType + File.separator + zipFolderName;

                                                        File sourceDir = new File(extractedPath);
                                                        // listFiles is called only after the folder check,
                                                        // so the loop never sees a null array from a missing
                                                        // folder.
                                                        if (sourceDir.isDirectory()) {
                                                            File[] extractedFiles = sourceDir.listFiles();
                                                            for (File file : extractedFiles) {
                                                                String absolutePath = file.getAbsolutePath();

                                                                if (absolutePath.contains("_b")) {
                                                                    AppUtils.backgroundBitmap = BitmapFactory.decodeFile(absolutePath);

                                                                }

                                                                if (absolutePath.contains("_f")) {
                                                                    AppUtils.frameBitmap = BitmapFactory.decodeFile(absolutePath);

                                                                }
                                                            }
                                                            pickImageFromGallery(pickRequestCode);
                                                        } else {
                                                            pickImageFromGallery(pickRequestCode);

                                                        }
                                                        break;
                                                    }

                                                }
                                            } else {
                                                if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                    downloadAndExtractZip(item.getZipName(), item.getUrl());
                                                } else {
                                                    Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                downloadAndExtractZip(item.getZipName(), item.getUrl());
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }
                        } else {

                            // The pre-M path repeats the granted-permission flow above without a
                            // runtime check.
                            try {
                                if (section.equals("Frames") || section.equals("Greetings")) {

                                    clickPosition = index;
                                    OnlineFrame item = frameItems.get(clickPosition);

                                    loadLocalFolderNames();
                                    System.out.println("Frames vv " + zipNames +" "+ item.getId());
                                    if (zipNames.contains(item.getId())) {

                                        for (int j = 0; j < zipNames.size(); j++) {
                                            if (zipNames.get(j).equals(item.getId())) {

                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(filePaths.get(j));
                                                if (section.equals("Frames")) {
                                                    pickImageFromGallery(pickRequestCode);
                                                }

                                                if (section.equals("Greetings")) {
                                                    Intent intent = new Intent(OnlineFramesFragment2.this.getContext(), Greetings_Page.class);
                                                    intent.putExtra("clickpos", clickPosition);
                                                    intent.putExtra("from", "newyear");
                                                    intent.putExtra("stype", itemType);
                                                    intent.putExtra("sformat", format);
                                                    OnlineFramesFragment2.this.startActivity(intent);
                                                    OnlineFramesFragment2.this.getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                }
                                                break;
                                            }

                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            new ImageDownloadTask(item.getUrl(), item.getId()).execute();
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                } else {
                                    clickPosition = index;
                                    downloadDir = OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType;
                                    loadLocalZipFiles();
                                    FrameItem item = onlineItems.get(clickPosition);
                                    frameType = item.getType();
                                    System.out.println("zipname 000 " + zipNames + "zipname " + item.getZipName());
                                    if (zipNames.size() > 0) {
                                        if (zipNames.contains(item.getZipName())) {

                                            for (int i = 0; i < zipNames.size(); i++) {
                                                if (zipNames.get(i).equals(item.getZipName())) {
                                                    zipFolderName = zipNames.get(i);
                                                    extractedPath = OnlineFramesFragment2.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + itemType + File.separator + zipFolderName;

                                                    File sourceDir = new File(extractedPath);
                                                    if (sourceDir.isDirectory()) {
                                                        File[] extractedFiles = sourceDir.listFiles();
                                                        for (File file : extractedFiles) {
                                                            String absolutePath = file.getAbsolutePath();

                                                            if (absolutePath.contains("_b")) {
                                                                AppUtils.backgroundBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }

                                                            if (absolutePath.contains("_f")) {
                                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(absolutePath);

                                                            }
                                                        }
                                                        pickImageFromGallery(pickRequestCode);
                                                    } else {
                                                        pickImageFromGallery(pickRequestCode);

                                                    }
                                                    break;
                                                }

                                            }
                                        } else {
                                            if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                                downloadAndExtractZip(item.getZipName(), item.getUrl());
                                            } else {
                                                Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(OnlineFramesFragment2.this.getContext())) {
                                            downloadAndExtractZip(item.getZipName(), item.getUrl());
                                        } else {
                                            Toast.makeText(OnlineFramesFragment2.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }
                });


            } else {
                try {
                    // The cast holds because getItemViewType(adapterPosition) returned 1, which happens only for UnifiedNativeAd entries.
                    bindNativeAd((UnifiedNativeAd) adapterItems.get(adapterPosition), ((NativeAdViewHolder) viewHolder).getAdView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        /**
         * Fills a grid ad cell. Headline, body and call to action are set without null checks. The
         * optional icon, price, store and rating are hidden as INVISIBLE when absent, and
         * setNativeAd comes last.
         */
        private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

            try {
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);

                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ImageView img = (ImageView) child;

                            img.setAdjustViewBounds(true);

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
                        if (child instanceof ImageView) {
                            ImageView img = (ImageView) child;

                            img.setAdjustViewBounds(true);

                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });

                // Set other ad assets.
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // A missing icon stays INVISIBLE here, which keeps its space in the cell, whereas
                // the popup uses GONE.
                NativeAd.Image adIcon = nativeAd.getIcon();

                if (adIcon == null) {
                    adView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(adIcon.getDrawable());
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

                // Registered after all assets are set, so the SDK tracks this cell's clicks and
                // impressions.
                adView.setNativeAd(nativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // The count includes ad entries, so it is larger than the item list by the number of
            // inserted ads.
            return adapterItems.size();
        }

    }
}
