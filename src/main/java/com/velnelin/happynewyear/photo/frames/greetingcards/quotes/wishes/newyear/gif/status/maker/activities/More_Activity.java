/*
 * Lists downloadable photo frames or background packs for one category, read from a shared JSON
 * file, and turns a tap on one into the bitmaps and gallery pick that the editor screens need.
 * onCreate reads the "from", "toolname" and "type" extras, loads the JSON array named by type into
 * frameItems or onlineItems, and setupRecycler picks a grid adapter that may put native ads
 * between the items. On API level 23 and later a tap first checks storage permissions, then looks
 * in the per-type download folder for a cached PNG or extracted pack, and downloads it with
 * UrlBitmapTask or ZipDownloader when it is absent. The chosen images reach the next screen
 * through static fields of AppUtils; pickImage then opens the gallery and onActivityResult starts
 * Birthday_Photo_Frames or BgChanger, while greeting cards go straight to Greetings_Page. A
 * separate popup native ad, held in static fields, is loaded from setupViews and shown when the
 * popup button is tapped.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.Manifest;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads.NativeAdViewHolder;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.BgItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.OnlineFrame;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields here (screenWidth, adInterval, splashCount, nativeAd, popupOpened, adLoaded)
 * belong to the class, so their values outlive one instance and carry into the next time this
 * screen opens in the same process.
 */
public class More_Activity extends AppCompatActivity {

    private Intent intent;
    /**
     * Set in onCreate from the display width in pixels; AppUtils.thumbSize is derived from it
     * there.
     */
    public static int screenWidth;

    /**
     * Per-category folder, filesDir/Newyear_AD/Downloads/<type>; both listing methods, saveBitmap
     * and the zip download callback all read or write here.
     */
    String downloadDir;
    /**
     * fromScreen, toolName and type come from the launching intent, and fromScreen picks frame
     * mode ("Photo Frames" or "Greeting Cards") or pack mode in every later branch. zipBaseName,
     * frameShape, frameType and selectedFramePath record the last chosen item for
     * onActivityResult.
     */
    private String downloadBase, type, toolName, format, zipBaseName, frameShape, frameType, framePath, fromScreen, selectedFramePath;
    /**
     * Never assigned in this class, so it keeps its default of 0 when used to pick format.
     */
    private int position;
    /**
     * Index of the tapped item in frameItems or onlineItems, passed on as the "clickpos" extra.
     */
    int clickPos;
    private DisplayMetrics displayMetrics;
    /**
     * Filled by loadOnlineItems, and only in pack mode.
     */
    private ArrayList<BgItem> onlineItems;
    /**
     * Filled by loadFrameItems, and only in frame mode; onCreate calls just one of the two
     * loaders, so the other list stays null.
     */
    private ArrayList<OnlineFrame> frameItems;
    private ImageView headerBack;
    private TextView headerText;
    private JSONObject jsonRoot;
    RecyclerView recyclerView;
    private ThumbAdapter thumbAdapter;
    private FrameAdapter frameAdapter;
    private Uri pickedUri;
    private String pickedPath;
    /**
     * Request code for the gallery pick; onActivityResult ignores results that carry any other
     * code.
     */
    private int requestCode = 2021;
    /**
     * Parallel lists rebuilt by the two listing methods: entry j of zipNames is the name of the
     * file or folder whose absolute path is entry j of zipPaths.
     */
    private ArrayList<String> zipNames, zipPaths;
    private File[] files;
    private Dialog dialog;
    /**
     * Every assignment in this class sets 0, which makes checkPermission use its generic dialog
     * text.
     */
    public int permissionAction;
    /**
     * Shared by UrlBitmapTask between onPreExecute and onPostExecute; downloadZip uses a local
     * dialog of its own instead.
     */
    private LoadingDialog loadingDialog;
    Animation popupAnim;
    private TextView adHint;
    /**
     * Spacing of ad rows in the grid; with 9, the ads land at positions 2, 11, 20 and so on.
     */
    public static int adInterval = 9;
    /**
     * Overwritten in setupRecycler with the size of Splash.nativeAds and used as the bound for the
     * random pick.
     */
    public static int splashCount = 5;

    /**
     * Rows for FrameAdapter: one Integer per content item, with ad objects inserted between them.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Kept in step with items: a content row holds its index into frameItems or onlineItems, and
     * an ad row holds 0.
     */
    private List<Object> itemIds = new ArrayList<>();

    /**
     * Last popup ad delivered by loadAd; it is shown in the popup and also fills the grid's ad
     * rows when Splash has no ads.
     */
    public static UnifiedNativeAd nativeAd;
    /**
     * True while the popup overlay is open; the popup button does nothing until the close button
     * resets it.
     */
    public static boolean popupOpened = false;
    /**
     * Only ever set to true in this class, so once any popup ad has loaded, later screens still
     * take the FrameAdapter path with the stored nativeAd.
     */
    public static boolean adLoaded;

    private LinearLayout popupButton;
    RelativeLayout popupLayout;
    FrameLayout adContainer;
    ImageView popupImage;

    /**
     * Downloads the pack archive into downloadDir as framename.zip and, on completion, loads its
     * images into AppUtils before it opens the gallery. The callback expects the contents in a
     * folder under downloadDir named after the archive's base name.
     */
    private void downloadZip(String framename, String fileURL) {
        // This local dialog shadows the field, so dismissing it does not touch the dialog that
        // UrlBitmapTask uses.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setMessage("Please wait Downloading...");
        new ZipDownloader(downloadDir,
                framename + ".zip", getApplicationContext(), new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(File zipFile) {
                try {
                    loadingDialog.dismiss();
                    // Refreshes zipNames so that a later tap on the same item finds the pack
                    // folder and skips the download.
                    listDownloads();
                    System.out.println("leeeeeeeeeeeeee    11111111   " + zipFile);
                    // A null file is reported to the user as a network problem.
                    if (zipFile != null) {
                        String name = zipFile.getName();
                        // The base name ends at the first dot: "winter.zip" gives "winter", and
                        // "a.b.zip" gives "a".
                        int pos = name.indexOf(".");
                        zipBaseName = name.substring(0, pos);
                        // The archive is deleted once its name is known; only the extracted folder
                        // is kept.
                        zipFile.delete();
                        File mydir = new File(downloadDir + File.separator + zipBaseName);
                        // When the folder does not exist, listFiles returns null and the length
                        // check throws; the catch below only logs it, and the dialog has already
                        // been dismissed.
                        File[] mainDirList = mydir.listFiles();
                        // An empty folder is reported as a failed download.
                        if (mainDirList.length > 0) {
                            if (mydir.isDirectory()) {
                                for (File file : mainDirList) {
                                    String filePath = file.getAbsolutePath();
                                    System.out.println("stringnameeeeeee  111111 " + filePath);
                                    // The test runs on the absolute path, so a folder name
                                    // containing "_b" or "_f" matches every file; when several
                                    // files match, the last one listed wins.
                                    if (filePath.contains("_b"))
                                        AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);

                                    if (filePath.contains("_f"))
                                        AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);
                                }
                                // The pick result continues in onActivityResult, which reads the
                                // bitmaps set just above from AppUtils indirectly through the next
                                // screen.
                                pickImage(requestCode);
                            }
                            zipFile.delete();
                        } else {
                            Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).execute(fileURL);
    }

    /**
     * Initialises the ads SDK, wires the popup button and overlay, and starts the first popup ad
     * load. It runs before setupRecycler in onCreate, but the load completes later, so the grid
     * built in the same onCreate sees adLoaded only if an earlier load already set it.
     */
    private void setupViews() {
        try {
            // Uses the app id from resources; an exception anywhere in this setup is logged and
            // leaves the popup unwired.
            MobileAds.initialize(
                    getApplicationContext(),
                    getString(R.string.admob_app_id)
            );
            popupButton = findViewById(R.id.popupButton);
            adContainer = findViewById(R.id.popup_adplaceholder);
            popupLayout = findViewById(R.id.layoutContainer);
            popupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
            popupImage = findViewById(R.id.popUpImageView);
            adHint = findViewById(R.id.ad_hint);

            // An empty listener makes the overlay clickable, so taps on it are consumed instead of
            // reaching the grid beneath.
            popupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            popupLayout.setVisibility(View.GONE);
            popupButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Guard on the static flag: while the popup is open, further taps are
                            // ignored.
                            if (!popupOpened) {
                                // The pulse animation is stopped and the button is hidden and
                                // disabled before the overlay opens.
                                popupAnim.cancel();
                                popupAnim.reset();
                                popupButton.clearAnimation();
                                popupButton.setVisibility(View.GONE);
                                popupButton.setEnabled(false);
                                popupLayout.setVisibility(View.VISIBLE);
                                popupOpened = true;
                                // Always true after the line above; the ad is inflated only when
                                // one has loaded, otherwise the overlay opens empty.
                                if (popupLayout.getVisibility() == View.VISIBLE) {

                                    if (adLoaded) {

                                        // A fresh popup view is inflated on each open and replaces
                                        // any earlier one in adContainer.
                                        View popupView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                                        UnifiedNativeAdView adView = (UnifiedNativeAdView) popupView.findViewById(R.id.ad);
                                        // Reads the static nativeAd, which may have been loaded by
                                        // an earlier instance of this screen.
                                        populateAdView(nativeAd, adView);
                                        adContainer.removeAllViews();
                                        adContainer.addView(popupView);

                                    }
                                }
                            }
                        }
                    }

            );
            // Makes the pulse repeat until cleared; loadAd starts it on the button once an ad with
            // an icon bitmap arrives.
            popupAnim.setRepeatCount(Animation.INFINITE);

            // Asynchronous; the result arrives later in the listener registered inside loadAd.
            loadAd();
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole setup sits in one try, so when getExtras returns null the rest stops after
        // setContentView and the screen shows only the bare layout.
        try {

            setContentView(R.layout.more_layout);

            intent = getIntent();
            displayMetrics = getResources().getDisplayMetrics();
            WeakReference<More_Activity> activityWeakReference = new WeakReference<>(this);
            // "from" selects the mode; "toolname" and "type" name the category for the header and
            // for the JSON lookup.
            fromScreen = intent.getExtras().getString("from");
            toolName = intent.getExtras().getString("toolname");
            type = intent.getExtras().getString("type");
            Animation animation_anchor = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.like_bounce);

            // Runs before the grid is built so that the popup views exist when loadAd's listener
            // fires.
            setupViews();
            // downloadDir and downloadBase resolve to the same folder, one per type under private
            // app storage, so the second mkdirs in createDownloadDirs finds it already present.
            downloadDir = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" +
                    File.separator + "Downloads" + File.separator + type;
            downloadBase = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" +
                    File.separator + "Downloads" + File.separator + type;
            createDownloadDirs();
            recyclerView = findViewById(R.id.recyclerview);
            RelativeLayout loadingFrames = findViewById(R.id.loading_frames);
            headerText = findViewById(R.id.header_text);
            headerBack = findViewById(R.id.header_back);

            // Placeholder layout manager; setupRecycler installs its own before setting an
            // adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

            // position is 0 here, so this is the first entry of AppUtils.formats; it is forwarded
            // as the "sformat" or "sformat2" extra.
            format = AppUtils.formats[position];
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // A quarter of the width after taking off 28 pixels, in integer division: a
            // 1080-pixel-wide screen gives (1080 - 28) / 4 = 263.
            AppUtils.thumbSize = (screenWidth - 28) / 4;
            System.out.println("toolNamemmm " + toolName);
            try {
                // equals is called on fromScreen, so a null "from" throws here and is caught
                // below, leaving the grid empty.
                if (fromScreen.equals("Photo Frames")) {
                    // Frame items are cached as "<id>.png", so they are matched by base name.
                    // Online packs are folders and are matched by their full name.
                    listDownloadsWithBaseNames();
                    // The JSON array key is the category type, and the loader ends by calling
                    // setupRecycler.
                    loadFrameItems(type);
                    headerText.setText(toolName + " Photo Frames ");

                } else if (fromScreen.equals("Greeting Cards")) {
                    listDownloadsWithBaseNames();
                    loadFrameItems(type);
                    headerText.setText(toolName + " Greetings ");

                } else {
                    // Any other "from" value uses pack mode, and the header shows the raw type.
                    listDownloads();
                    loadOnlineItems(type);
                    headerText.setText(type);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The header arrow behaves like the system back button.
            headerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Reads the whole JSON file at AllFramesViewpaer.jsonFilePath into a string, takes the array
     * keyed by name and turns each object's id, name, thumb and url into an OnlineFrame. Every
     * object needs all four keys; otherwise getString throws and the catch skips the remaining
     * objects and setupRecycler, so no grid is shown.
     */
    private void loadFrameItems(String name) {
        try {
            frameItems = new ArrayList<>();
            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder text = new StringBuilder();
            try {
                // A read error is logged and leaves text holding whatever was read so far; an
                // empty string then fails to parse.
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = text.toString();
            try {
                // If parsing fails, jsonRoot keeps its previous value, which is null on a first
                // call, so the next block throws and the outer catch logs it.
                jsonRoot = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // getJSONArray throws when the key is absent, so an unknown type shows no grid.
                JSONArray jsonArray = jsonRoot.getJSONArray(name);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject eventObject = jsonArray.getJSONObject(j);
                    String bgId = eventObject.getString("id");
                    String bgName = eventObject.getString("name");
                    String thumbUrl = eventObject.getString("thumb");
                    String frameUrl = eventObject.getString("url");
                    OnlineFrame bgItem = new OnlineFrame();
                    bgItem.setId(bgId);
                    bgItem.setName(bgName);
                    bgItem.setThumb(thumbUrl);
                    bgItem.setUrl(frameUrl);
                    frameItems.add(bgItem);

                }
                // An empty array still builds an adapter, with no rows.
                setupRecycler(frameItems.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reading and parsing as loadFrameItems, but each object needs id, type, shape, zipname,
     * thumb and url and becomes a BgItem; shape decides the thumbnail height, and zipname is the
     * folder name looked up after a tap.
     */
    private void loadOnlineItems(String tagName) {
        try {
            onlineItems = new ArrayList<BgItem>();
            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = text.toString();
            try {
                jsonRoot = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = jsonRoot.getJSONArray(tagName);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject eventObject = jsonArray.getJSONObject(j);
                    String bgId = eventObject.getString("id");
                    String bgType = eventObject.getString("type");
                    String bgShape = eventObject.getString("shape");
                    String bgName = eventObject.getString("zipname");
                    String thumbUrl = eventObject.getString("thumb");
                    String bgUrl = eventObject.getString("url");
                    BgItem bgItem = new BgItem();
                    bgItem.setId(bgId);
                    bgItem.setType(bgType);
                    bgItem.setShape(bgShape);
                    bgItem.setZipName(bgName);
                    bgItem.setThumb(thumbUrl);
                    bgItem.setUrl(bgUrl);
                    onlineItems.add(bgItem);

                }
                setupRecycler(onlineItems.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one unified native ad for the popup. On success it stores the ad in the static
     * nativeAd, sets adLoaded and fills popupImage with the ad icon, or with an animated drawable
     * resource when there is no icon bitmap; a failed load is ignored and leaves the earlier ad
     * state in place.
     */
    private void loadAd() {
        try {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                adLoaded = true;
                // The icon bitmap when the ad has one; null sends the listener to the fallback
                // image.
                Bitmap adBitmap = getAdBitmap(unifiedNativeAd);
                if (adBitmap != null) {
                    popupImage.setImageBitmap(adBitmap);
                    adHint.setVisibility(View.GONE);
                    popupButton.startAnimation(popupAnim);
                } else {
                    // The fallback resource must be an AnimationDrawable, because the next
                    // statement casts the drawable to start its frames.
                    popupImage.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHint.setVisibility(View.GONE);
                    /* get the animation drawable and start animation */
                    ((AnimationDrawable) popupImage.getDrawable()).start();
                }

                // Stored before any popup opens; the popup click handler reads it whenever
                // adLoaded is true.
                nativeAd = unifiedNativeAd;
                popupButton.setVisibility(View.GONE);
                // Re-enables the button that the popup click handler disabled.
                popupButton.setEnabled(true);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        builder.withAdListener(adListener);

        AdLoader adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Registers the device id from resources as a test device for this request.
        requestBuilder.addTestDevice(getString(R.string.test_device));
        adLoader.loadAd(requestBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the icon's bitmap, or null when the ad has no icon or the icon has no drawable; a
     * drawable that is not a BitmapDrawable makes the cast throw.
     */
    private Bitmap getAdBitmap(UnifiedNativeAd unifiedNativeAd) {
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon == null) return null;
        Drawable drawable = icon.getDrawable();
        if (drawable == null) return null;
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the category folder with its parents before any listing or download needs it; a
     * false result from mkdirs is not checked.
     */
    private void createDownloadDirs() {
        try {
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File basedir = new File(downloadBase);
            if (!basedir.exists()) {
                basedir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds items and itemIds for FrameAdapter using the ads prepared by Splash, with one picked
     * at random for each ad slot. The loop bound reads items.size() on every pass, so slots
     * created by earlier insertions are checked too.
     */
    private void addSplashItems(int onlineSize) {
        try {
        for (int i = 0; i < onlineSize; i++) {
            items.add(i);
            itemIds.add(i,i);
        }
            // With 20 items and adInterval 9, ads go in at 2 (size 21), 11 (size 22) and 20 (size
            // 23), leaving eight content rows between ads; 5 items give one ad at 2 and itemIds
            // [0, 1, 0, 2, 3, 4].
            Random random = new Random();
        // An ad entry goes into every slot whose index leaves remainder 2
        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 2) {

                // nextInt(splashCount) yields an index from 0 to size - 1; splashCount must be
                // above 0, which setupRecycler checks before calling.
                items.add(i, Splash.nativeAds.get(random.nextInt(splashCount)));
                itemIds.add(i, 0);
            }
        }
    }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same row layout as addSplashItems, but every ad slot holds the single popup ad in nativeAd,
     * so the same ad object appears in each ad row.
     */
    private void addAdItems(int onlineSize) {
        try {
            for (int i = 0; i < onlineSize; i++) {
                items.add(i);
                itemIds.add(i,i);
            }
            for (int i = 0; i < items.size(); i++) {
                if (i % adInterval == 2) {

                    items.add(i, nativeAd);
                    itemIds.add(i, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the popup native ad to the inflated popup layout: each asset view is registered with
     * the ad view, then filled or hidden according to whether the ad has that asset, and the close
     * button tears the popup down and starts loading the next ad.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try{

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Lets an image placed inside the media view keep its aspect ratio by adjusting its
        // bounds.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View view, View child) {

            }
        });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

            // Closing empties the container, hides the overlay and clears popupOpened so the
            // button works again; loadAd then requests a replacement ad.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            adContainer.removeAllViews();
                            popupLayout.setVisibility(View.GONE);
                            popupOpened = false;
                            loadAd();
                        }
                    }
            );

        // This method goes through the UnifiedNativeAd and binds the views in the
        // UnifiedNativeAdView that we've created in our XML layout.

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Absent text assets use INVISIBLE so their space stays in the layout, while an absent
        // icon below uses GONE and gives up its space.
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

        // Get the video controller for the ad.
        VideoController mediaController = nativeAd.getVideoController();

            // Only ads with video content get lifecycle callbacks, and the one registered only
            // calls super.
            if (mediaController.hasVideoContent()) {
                // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
                // VideoController will call methods on this object when events occur in the video
                // lifecycle.
                mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Writes the bitmap to downloadDir as "<id>.png" (name is the frame's id), replacing any earlier
     * file. listDownloadsWithBaseNames then finds it as "<id>". Errors while writing are only logged,
     * and the path is returned in every case.
     */
    private String saveBitmap(Bitmap finalBitmap, String name) {
        // mkdirs does nothing when the folder already exists.
        File myDir = new File(downloadDir);
        myDir.mkdirs();
        File file = new File(myDir, name + ".png");
        // Deleting first means the write replaces any stale image saved under the same id.
        if (file.exists()) file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 does not change the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file; its completion listener does nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        return file.getAbsolutePath();
    }

    /**
     * Fetches one frame image by URL off the main thread, shows a loading dialog meanwhile, then
     * caches and uses it back on the main thread. url is the frame's url and name is its id, which
     * becomes the cached file's base name.
     */
    private class UrlBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap bitmap;
        String url, name;

        public UrlBitmapTask(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadingDialog = new LoadingDialog(More_Activity.this);
                loadingDialog.show();
                loadingDialog.setMessage("Please wait Downloading...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any failure, such as a bad URL, no network or undecodable data, leaves bitmap null,
         * which onPostExecute reports as a connection problem.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL imageUrl = new URL(url);
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = imageUrl.openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmap) {
            try {
                // Dismissed first so the dialog goes away on success and failure alike.
                loadingDialog.dismiss();
                if (bmap != null) {
                    AppUtils.frameBitmap = bmap;
                    selectedFramePath = saveBitmap(bmap, name);
                    // Refreshes the listing so the new PNG is found by id on the next tap.
                    listDownloadsWithBaseNames();
                    // Cleared before leaving for Greetings_Page or the gallery; onActivityResult
                    // sets it to true before starting an editor.
                    Openads.isAdShowing = false;
                    // Greeting cards skip the gallery and open Greetings_Page directly with the
                    // current category extras.
                    if (fromScreen.equals("Greeting Cards")) {
                        Intent intent = new Intent(getApplicationContext(), Greetings_Page.class);
                        intent.putExtra("clickpos", clickPos);
                        intent.putExtra("stype", type);
                        intent.putExtra("toolname", toolName);
                        intent.putExtra("from", "photoframes");
                        intent.putExtra("sformat", format);
                        startActivity(intent);

                        overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    } else {
                        pickImage(requestCode);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check internet connection", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses one of three grid setups in this order: ads from Splash when there are any, the
     * popup ad when adLoaded is set, and otherwise the plain ThumbAdapter without ads. size is the
     * item count from the JSON array, and both ad setups build items and itemIds before creating
     * FrameAdapter.
     */
    private void setupRecycler(int size) {
        try {
        // Starts the row list empty so that content indexes begin at 0.
        items.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
            // Refreshes splashCount so that the random pick in addSplashItems stays within
            // Splash.nativeAds.
            splashCount = Splash.nativeAds.size();
            if (splashCount > 0) {
            System.out.println("addddd1 ");

            addSplashItems(size);
                     frameAdapter = new FrameAdapter();
            // A fresh two-column grid replaces the one from onCreate; the span lookup below reads
            // frameAdapter, which is assigned just above.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
            // Ad rows span both columns
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // getItemViewType returns only 0 or 1, so the default case is not reached.
                    switch (frameAdapter.getItemViewType(position)) {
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

            // The adapter is attached after the layout manager, so the span lookup is in place for
            // the first layout pass.
            recyclerView.setAdapter(frameAdapter);
            }else if (adLoaded) {
                System.out.println("addddd2 ");

                // Uses the static popup ad, which may come from an earlier load, in every ad slot.
                addAdItems(size);
                frameAdapter = new FrameAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (frameAdapter.getItemViewType(position)) {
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

                recyclerView.setAdapter(frameAdapter);
            } else {
                System.out.println("addddd3 ");

                // ThumbAdapter indexes frameItems or onlineItems directly by adapter position,
                // since it has no ad rows.
                thumbAdapter = new ThumbAdapter();
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                recyclerView.setAdapter(thumbAdapter);
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Looks up the file path of a picked image through the MediaStore DATA column of the first row
     * the content resolver returns. With a null uri the cursor stays null and the dereference
     * throws to the caller, where onActivityResult's catch logs it.
     */
    public String getPathFromUri(Uri pickerUri) {
        String result = "";
        Cursor cursor = null;String[] projection = {MediaStore.Images.Media.DATA};
        if (pickerUri != null) {
            cursor = getApplicationContext().getContentResolver().query(pickerUri, projection, null, null, null);
        }
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(idx);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Grid adapter over the mixed items list: Integer rows bind a thumbnail for the item whose
     * index is stored in itemIds, and UnifiedNativeAd rows bind an ad view. Tap handling follows
     * ThumbAdapter but uses that stored index, so ad rows never shift which item is opened.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks an ad row, which spans both columns through the lookup in
            // setupRecycler; any other object is a content row.
            if (items.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_view, parent, false);
                    return new NativeAdViewHolder(view);
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frames_offline_item, parent, false);
                    return new FrameHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    try {
                        UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                        populateAd(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                 // Content rows map to their source list through itemIds: with items [0, 1, ad,
                 // 2], adapter position 3 gives index 2.
                 final    int itemId= ( (int) itemIds.get(position));
                    final FrameHolder frameHolder = (FrameHolder) holder;

                    try {
                        if (fromScreen.equals("Photo Frames") || fromScreen.equals("Greeting Cards")) {
                            OnlineFrame frame = frameItems.get(itemId);

                            // Cell size comes from the screen: on 1080 x 2160 pixels, width 1080 /
                            // 2.2 gives 490 and height 2160 / 4.5 gives 480.
                            frameHolder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                            frameHolder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 4.5f);
                            // Connectivity changes only the placeholder; Glide is asked to load
                            // the thumb URL either way.
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                Glide.with(getApplicationContext())
                                        .load(frame.getThumb())
                                        .placeholder(R.drawable.loading_i)
                                        .into(frameHolder.imageView);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(frame.getThumb())
                                        .placeholder(R.drawable.no_connection_square)
                                        .into(frameHolder.imageView);
                            }

                        } else {
                            BgItem bgItem = onlineItems.get(itemId);
                            // Vertical packs get taller cells: 2160 / 3.0 gives 720 on a
                            // 2160-pixel-high screen, against 480 for other shapes.
                            if (bgItem.getShape().equals("vertical")) {
                                frameHolder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                                frameHolder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 3.0f);
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    Glide.with(getApplicationContext())
                                            .load(bgItem.getThumb())
                                            .placeholder(R.drawable.loading_vertical)
                                            .into(frameHolder.imageView);
                                } else {
                                    Glide.with(getApplicationContext())
                                            .load(bgItem.getThumb())
                                            .placeholder(R.drawable.no_connection_square)
                                            .into(frameHolder.imageView);
                                }
                            } else {
                                frameHolder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                                frameHolder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 4.5f);
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    Glide.with(getApplicationContext())
                                            .load(bgItem.getThumb())
                                            .placeholder(R.drawable.loading_i)
                                            .into(frameHolder.imageView);
                                } else {
                                    Glide.with(getApplicationContext())
                                            .load(bgItem.getThumb())
                                            .placeholder(R.drawable.no_connection_square)
                                            .into(frameHolder.imageView);
                                }
                            }
                        }
                    }catch (Exception e){e.printStackTrace();}

                    // A new listener on each bind captures this row's itemId.
                    frameHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // On API level 23 and later both storage permissions must be
                                // granted; otherwise the tap only starts the permission flow and
                                // is not replayed after granting.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                        && (ContextCompat.checkSelfPermission(More_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED
                                        || ContextCompat.checkSelfPermission(More_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED)) {
                                    permissionAction = 0;
                                    checkPermission();
                                } else {
                                    // Stores the list index, not the adapter position, for the
                                    // extras sent on.
                                    clickPos = itemId;

                                    if (fromScreen.equals("Photo Frames") || fromScreen.equals("Greeting Cards")) {
                                        OnlineFrame frame = frameItems.get(itemId);
                                        // Rebuilds the cached listing by base name so that a
                                        // frame's id can be compared with the "<id>.png" files.
                                        listDownloadsWithBaseNames();
                                        System.out.println("Frames vv " + zipNames + " " + frame.getId());
                                        // An empty listing and an id not yet cached both lead to
                                        // the download path when the network is available.
                                        if (zipNames.size() > 0) {
                                            if (zipNames.contains(frame.getId())) {
                                                for (int j = 0; j < zipNames.size(); j++) {
                                                    String zipName = zipNames.get(j);
                                                    if (zipName.equals(frame.getId())) {
                                                        // zipPaths shares its index with zipNames, so j
                                                        // gives the cached PNG for this id.
                                                        selectedFramePath = zipPaths.get(j);
                                                        // The decoded frame reaches the next screen through
                                                        // the static AppUtils.frameBitmap, not through the
                                                        // intent.
                                                        AppUtils.frameBitmap = BitmapFactory.decodeFile(selectedFramePath);
                                                        Openads.isAdShowing = false;
                                                        if (fromScreen.equals("Greeting Cards")) {
                                                            Intent intent = new Intent(getApplicationContext(), Greetings_Page.class);
                                                            intent.putExtra("clickpos", clickPos);
                                                            intent.putExtra("stype", type);
                                                            intent.putExtra("toolname", toolName);
                                                            intent.putExtra("from", "photoframes");
                                                            intent.putExtra("sformat", format);
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                        } else {
                                                            pickImage(requestCode);
                                                        }
                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                                    // UrlBitmapTask saves the PNG under the frame id,
                                                    // then continues the same way as the cached branch.
                                                    new UrlBitmapTask(frame.getUrl(), frame.getId()).execute();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                        } else {
                                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                                new UrlBitmapTask(frame.getUrl(), frame.getId()).execute();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        clickPos = itemId;
                                        // Recomputes the same per-type folder before listing
                                        // packs.
                                        downloadDir = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" +
                                                File.separator + "Downloads" + File.separator + type;
                                        // Full names are listed because a pack is looked up as the
                                        // folder named by its zipname.
                                        listDownloads();
                                        BgItem bgItem = onlineItems.get(itemId);
                                        // Type and shape are kept for the BgChanger extras in
                                        // onActivityResult.
                                        frameType = bgItem.getType();
                                        frameShape = bgItem.getShape();
                                        System.out.println("zipname 000 " + zipNames + "zipname " + bgItem.getZipName());

                                        if (zipNames.size() > 0) {
                                            if (zipNames.contains(bgItem.getZipName())) {
                                                for (int j = 0; j < zipNames.size(); j++) {

                                                    String zipName = zipNames.get(j);
                                                    if (zipName.equals(bgItem.getZipName())) {
                                                        zipBaseName = zipNames.get(j);
                                                        framePath = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" +
                                                                File.separator + "Downloads" + File.separator + type + File.separator + zipBaseName;
                                                        File mydir = new File(framePath);
                                                        // If the matched entry is a file rather than a
                                                        // folder, the gallery opens without loading new
                                                        // bitmaps, so AppUtils keeps whatever it held
                                                        // before.
                                                        if (mydir.isDirectory()) {
                                                            File[] mainDirList = mydir.listFiles();
                                                            for (File file : mainDirList) {
                                                                String filePath = file.getAbsolutePath();
                                                                if (filePath.contains("_b"))
                                                                    AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);

                                                                if (filePath.contains("_f"))
                                                                    AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);
                                                            }
                                                            pickImage(requestCode);

                                                        } else {
                                                            pickImage(requestCode);
                                                        }

                                                        break;
                                                    }
                                                }
                                            } else {
                                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                                    // downloadZip's callback does the same "_b" and "_f"
                                                    // decoding and then opens the gallery.
                                                    downloadZip(bgItem.getZipName(), bgItem.getUrl());
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        } else {
                                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                                downloadZip(bgItem.getZipName(), bgItem.getUrl());
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){e.printStackTrace();}

                        }
                    });
                    break;
            }
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            FrameHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.imageview);
            }
        }

        /**
         * Binds an ad row in the grid; unlike the popup binder it sets headline, body and
         * call-to-action text without null checks, and it hides an absent icon with INVISIBLE so
         * the cell keeps its shape.
         */
        private void populateAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            try {

                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View child) {
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View view, View child) {

                    }
                });
                adView.setMediaView(mediaView);
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View child) {
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View view, View child) {

                    }
                });
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                NativeAd.Image icon = nativeAd.getIcon();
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

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                // Attaches the ad to its view once every asset view has been set.
                adView.setNativeAd(nativeAd);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rebinds every visible row when the screen returns, which also re-checks connectivity for the
     * placeholder choice.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
        if (frameAdapter != null) {
            frameAdapter.notifyDataSetChanged();

        }
        if (thumbAdapter != null) {

            thumbAdapter.notifyDataSetChanged();

        }}catch (Exception e){e.printStackTrace();}
    }

    /**
     * Plain grid adapter used when no ads are available: the adapter position equals the index in
     * frameItems or onlineItems, chosen by fromScreen, and taps follow the same cache-or-download
     * rules as FrameAdapter.
     */
    public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbHolder> {
        private LayoutInflater inflater;

        ThumbAdapter() {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getItemCount() {
            int itemCount;
            // The count follows fromScreen, matching whichever list loadFrameItems or
            // loadOnlineItems filled.
            if (fromScreen.equals("Photo Frames") || fromScreen.equals("Greeting Cards")) {
                itemCount = frameItems.size();
            } else {
                itemCount = onlineItems.size();
            }
            return itemCount;
        }

        @Override
        public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent; ThumbHolder then sizes the image view itself.
            View view = inflater.inflate(R.layout.gif_btm_item, null);
            return new ThumbHolder(view);
        }


        @Override
        public void onBindViewHolder(final ThumbHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {

                if (fromScreen.equals("Photo Frames") || fromScreen.equals("Greeting Cards")) {
                    OnlineFrame frame = frameItems.get(position);

                    holder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                    holder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 4.5f);
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        Glide.with(getApplicationContext())
                                .load(frame.getThumb())
                                .placeholder(R.drawable.loading_i)
                                .into(holder.imageView);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(frame.getThumb())
                                .placeholder(R.drawable.no_connection_square)
                                .into(holder.imageView);
                    }

                } else {
                    BgItem bgItem = onlineItems.get(position);
                    if (bgItem.getShape().equals("vertical")) {
                        holder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                        // Vertical packs use heightPixels / 3.1 here, so 2160 gives 696, slightly
                        // shorter than FrameAdapter's 720.
                        holder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 3.1f);
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            Glide.with(getApplicationContext())
                                    .load(bgItem.getThumb())
                                    .placeholder(R.drawable.loading_vertical)
                                    .into(holder.imageView);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(bgItem.getThumb())
                                    .placeholder(R.drawable.no_connection)
                                    .into(holder.imageView);
                        }
                    } else {
                        holder.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                        holder.imageView.getLayoutParams().height = (int) (displayMetrics.heightPixels / 4.5f);
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            Glide.with(getApplicationContext())
                                    .load(bgItem.getThumb())
                                    .placeholder(R.drawable.loading_i)
                                    .into(holder.imageView);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(bgItem.getThumb())
                                    .placeholder(R.drawable.no_connection_square)
                                    .into(holder.imageView);
                        }
                    }
                }
            }catch (Exception e){e.printStackTrace();}

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && (ContextCompat.checkSelfPermission(More_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(More_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
                            permissionAction = 0;
                            checkPermission();
                        } else {
                            // clickPos is the adapter position, which equals the list index
                            // because this adapter has no ad rows.
                            clickPos = position;

                            if (fromScreen.equals("Photo Frames") || fromScreen.equals("Greeting Cards")) {
                                OnlineFrame frame = frameItems.get(position);
                                listDownloadsWithBaseNames();

                                if (zipNames.size() > 0) {
                                    if (zipNames.contains(frame.getId())) {
                                        for (int j = 0; j < zipNames.size(); j++) {
                                            String zipName = zipNames.get(j);
                                            if (zipName.equals(frame.getId())) {
                                                selectedFramePath = zipPaths.get(j);
                                                AppUtils.frameBitmap = BitmapFactory.decodeFile(selectedFramePath);
                                                Openads.isAdShowing = false;
                                                if (fromScreen.equals("Greeting Cards")) {
                                                    Intent intent = new Intent(getApplicationContext(), Greetings_Page.class);
                                                    intent.putExtra("clickpos", clickPos);
                                                    intent.putExtra("stype", type);
                                                    intent.putExtra("toolname", toolName);
                                                    intent.putExtra("from", "photoframes");
                                                    intent.putExtra("sformat", format);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                                } else {
                                                    pickImage(requestCode);
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                            new UrlBitmapTask(frame.getUrl(), frame.getId()).execute();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } else {
                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                        new UrlBitmapTask(frame.getUrl(), frame.getId()).execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                // Lists packs by their full folder names before the zipname
                                // lookup.
                                listDownloads();
                                BgItem bgItem = onlineItems.get(position);
                                frameType = bgItem.getType();
                                frameShape = bgItem.getShape();
                                clickPos = position;

                                // As in FrameAdapter, an empty listing and an unknown zipname both
                                // lead to downloadZip when online.
                                if (zipNames.size() > 0) {
                                    if (zipNames.contains(bgItem.getZipName())) {
                                        for (int j = 0; j < zipNames.size(); j++) {

                                            String zipName = zipNames.get(j);
                                            if (zipName.equals(bgItem.getZipName())) {
                                                zipBaseName = zipNames.get(j);
                                                String framePath = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" +
                                                        File.separator + "Downloads" + File.separator + type + File.separator + zipBaseName;
                                                File mydir = new File(framePath);
                                                if (mydir.isDirectory()) {
                                                    File[] mainDirList = mydir.listFiles();
                                                    for (File file : mainDirList) {
                                                        String filePath = file.getAbsolutePath();
                                                        if (filePath.contains("_b"))
                                                            AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);

                                                        if (filePath.contains("_f"))
                                                            AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);
                                                    }
                                                    pickImage(requestCode);

                                                } else {
                                                    pickImage(requestCode);
                                                }
                                                break;
                                            }

                                        }
                                    } else {
                                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                            downloadZip(bgItem.getZipName(), bgItem.getUrl());
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                        downloadZip(bgItem.getZipName(), bgItem.getUrl());
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }

        class ThumbHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            ThumbHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageview);
                // Starts as a square of widthPixels / 2.2; onBindViewHolder then replaces the
                // height according to the item's mode and shape.
                this.imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2F);
                this.imageView.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2.2F);

            }

        }

    }

    /**
     * Rebuilds zipNames and zipPaths from every entry in downloadDir, files and folders alike,
     * keeping full names such as a pack folder's zipname or "12.png" for a cached frame. When
     * downloadDir is not a folder, both lists stay empty.
     */
    public void listDownloads() {
        try {

            zipNames = new ArrayList<>();

            zipPaths = new ArrayList<>();
            File dir = new File(downloadDir);
            if (dir.isDirectory()) {
                files = dir.listFiles();
                String name;
                for (File file : files) {
                    name = file.getName();
                    zipNames.add(name);
                    zipPaths.add(file.getAbsolutePath());


                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Same as listDownloads but stores each name up to its first dot, so "12.png" is listed as
     * "12" and matches a frame id. A name without a dot makes substring throw; the catch ends the
     * scan and keeps only the entries added before it.
     */
    public void listDownloadsWithBaseNames() {
        try{

        zipNames = new ArrayList<>();
        zipPaths = new ArrayList<>();
        File dir = new File(downloadDir);
        if (dir.isDirectory()) {
            files = dir.listFiles();
            String name;
            for (File file : files) {
                name = file.getName();
                String baseName = name.substring(0, name.indexOf("."));
                zipNames.add(baseName);
                zipPaths.add(file.getAbsolutePath());


            }
        }}catch (Exception e){e.printStackTrace();}

    }

    /**
     * The rationale dialog appears before the first request, and again while Android reports that
     * the user has declined once. After "don't ask again" it reports false, so the app settings
     * page opens instead.
     */
    public void checkPermission() {
        try {

            if (!AppUtils.storagePermissionAsked(this)
                    || ActivityCompat.shouldShowRequestPermissionRationale(More_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(More_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.permissions_dialog);
                TextView notnow;
                TextView continue1;
                TextView dialogtext;
                notnow = (TextView) dialog.findViewById(R.id.notnow);
                dialogtext = (TextView) dialog.findViewById(R.id.dialogtext);
                if (permissionAction == 0) {
                    dialogtext.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Permissions");
                }
                continue1 = (TextView) dialog.findViewById(R.id.continue1);
                notnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                continue1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Marked before the system request, so from then on only the two rationale
                        // checks can bring this dialog back.
                        AppUtils.markStoragePermissionAsked(More_Activity.this);
                        // Request code 0; this class has no permission-result callback, so after
                        // granting the user taps the item again.
                        ActivityCompat.requestPermissions(More_Activity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // Opens this app's details page in settings as a separate task, kept out of
                // history and recents, with a toast telling the user what to do there.
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                settingsIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(settingsIntent);
                Toast.makeText(getApplicationContext(), "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens the system image picker over external MediaStore images; the choice returns to
     * onActivityResult under requestCode.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for the gallery request with a successful result and non-null data;
        // cancelling the picker does nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            try {
                pickedUri = data.getData();
                // The picked image's file path comes from the MediaStore DATA column; if the
                // lookup throws, the catch below logs it and no editor opens.
                pickedPath = getPathFromUri(pickedUri);
                System.out.println("pathhhhh     " + pickedPath);
                // Set to true as an editor is about to start; the item taps and UrlBitmapTask set
                // it to false before leaving.
                Openads.isAdShowing = true;
                Intent intent = null;
                // Photo frames go to Birthday_Photo_Frames with the cached frame path; every other
                // screen that reaches this point is in pack mode and goes to BgChanger with the
                // pack folder name, shape and type.
                if (fromScreen.equals("Photo Frames")) {
                    System.out.println("stype1  " + fromScreen);
                    // Here the "type" extra carries toolName, whereas in the BgChanger branch it
                    // carries the category type.
                    intent = new Intent(getApplicationContext(), Birthday_Photo_Frames.class);
                    intent.putExtra("clickpos", clickPos);
                    intent.putExtra("gal_path", pickedPath);
                    intent.putExtra("type", toolName);
                    intent.putExtra("category_gal", "photoframes");
                    intent.putExtra("path2", selectedFramePath);
                    intent.putExtra("stype2", type);
                    intent.putExtra("sformat2", format);
                } else {
                    System.out.println("stype2  " + fromScreen);
                    intent = new Intent(getApplicationContext(), BgChanger.class);
                    intent.putExtra("clickpos", clickPos);
                    intent.putExtra("uri", pickedUri.toString());
                    intent.putExtra("gal_path", pickedPath);
                    intent.putExtra("type", type);
                    intent.putExtra("shape", frameShape);
                    intent.putExtra("frametype", frameType);
                    intent.putExtra("category_gal", "birthayframes");
                    intent.putExtra("path", zipBaseName);
                    intent.putExtra("sformat2", format);
                }


                // This screen stays on the back stack, so returning shows the grid again and
                // onResume rebinds it.
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
