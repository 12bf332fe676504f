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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Birthday_Photo_Frames;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.LoadingDialog;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.More_Activity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.nativeads.NativeAdViewHolder;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.BgItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.CategoryItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.CategoryModel;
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

public class OnlineFramesFragment extends Fragment {

    /**
     * Adapter position of the last tapped thumbnail in a SubItemAdapter strip. It is sent as the
     * "clickpos" extra to Greetings_Page and Birthday_Photo_Frames.
     */
    private int clickPos;

    /**
     * Backing list of MixedAdapter: Integer entries for category rows, with ad objects inserted
     * between them. getItemCount returns its size.
     */
    private List<Object> mixedItems = new ArrayList<>();
    /**
     * Parallel to mixedItems. Each entry is the index into models of the row at the same position,
     * and ad slots hold 0. The two fill methods insert into both lists at the same index, which is
     * what lets onBindViewHolder look a position up here directly.
     */
    private List<Object> mixedIndices = new ArrayList<>();

    /**
     * Screen metrics read in onCreateView. The thumbnail view holders size their views from it, so
     * it must be set before any adapter is created.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Copy of the "category" argument. It is compared with "Photo Frames", "Greeting Cards" and
     * "Photo Templates" to choose the loaders, the row strip type and the screen a tap opens.
     */
    private String currentCategory;
    /**
     * Row name of the last tapped thumbnail. It is also the last path segment of PathFolder after
     * a tap, and it is forwarded as "stype"/"stype2" or "type".
     */
    private String typeName;
    private Dialog permissionDialog;
    /**
     * Set to 0 before every call to requestStoragePermission. At 0 the dialog text is replaced
     * with the app-name message.
     */
    public int permissionStage;

    /**
     * Shape and type of the last tapped BgItem, forwarded to BgChanger as "shape" and "frametype".
     */
    private String shape;
    private String frameType;

    private GifItemAdapter gifItemAdapter;
    /**
     * Text field of the tapped row's CategoryModel, forwarded as "toolname" or "type".
     */
    private String toolName;
    /**
     * "position" argument, 0 by default. It indexes AppUtils.formats to pick formatName.
     */
    private int tabPosition;

    /**
     * Filled together with downloadedFolders by loadDownloadedFiles or loadDownloadedNames. The
     * same index in both lists refers to the same entry under PathFolder. Both lists are rebuilt
     * from scratch on each call.
     */
    private ArrayList<String> downloadedNames;
    private ArrayList<String> downloadedFolders;

    private File[] downloadedFiles;
    /**
     * Entry of AppUtils.formats for this tab, forwarded as "sformat" or "sformat2".
     */
    private String formatName;

    /**
     * Absolute path of the frame image last saved or found in the cache. onActivityResult forwards
     * it as "path2".
     */
    private String downloadPath;
    private SubItemAdapter subItemAdapter;


    /**
     * Replaced by a new list for each row bound, not cleared. Adapters created for earlier rows
     * therefore keep their own lists, while this field holds only the last row's frames.
     */
    private ArrayList<OnlineFrame> subItems;
    private ArrayList<BgItem> gifFormatItems;
    /**
     * Category download folder. It keeps its onCreateView value, while PathFolder moves to the
     * folder of each tapped row.
     */
    private String folderPath;
    /**
     * Name of the template folder last used. GifZipDownload sets it from the zip name and a cache
     * hit sets it from the matched entry, and onActivityResult forwards it as "path".
     */
    private String folderName;
     /**
      * Folder that downloads are written to and that the cache scans read. A thumbnail tap
      * repoints it to Downloads/<row name>, so saveMainBitmapImg and the scans follow the last
      * tap.
      */
     String PathFolder;
    private String categoryName;
    private String adName;
    private CategoryAdapter categoryAdapter;
    private ArrayList<CategoryModel> models;
    /**
     * Last parsed catalogue. Every loader parses the file again and overwrites this field.
     */
    private JSONObject jsonObject;

    /**
     * onActivityResult handles only results that carry this request code.
     */
    private int pickRequestCode = 2021;
    /**
     * Uri and resolved file path of the gallery image returned to onActivityResult.
     */
    private Uri uriImage;
    private String imagePath;

    /**
     * Screen width in pixels, written by onCreateView into a static field, so the last created
     * instance sets it.
     */
    public static int screenWidth;
    /**
     * Position of the last tapped template in a GifItemAdapter strip, forwarded to BgChanger as
     * "clickpos".
     */
    int gifClkPos;

    /**
     * Spacing of ad slots: an ad goes at each list index k where k % adFrequency == 2, so with 9
     * they land at 2, 11, 20 and so on.
     */
    public static int adFrequency = 9;
    /**
     * Overwritten in showFrameGrid with the size of Splash.nativeAds. It bounds the random index
     * used in addRandomSplashItems.
     */
    public static int nativeAdCount = 5;
    /**
     * Static, so it is shared by every instance. True while the popup overlay is open, and it
     * stops the popup button from opening it again until the close button resets it.
     */
    public static boolean isQuitPopUpShowing = false;
    /**
     * Static flag and ad set by requestNativeAd's load callback. They are shared across instances
     * and kept when a later request fails.
     */
    public static boolean isAdLoaded = false;
    public static UnifiedNativeAd nativeAd;

    /**
     * Static list of category names filled by loadFrameNames from the catalogue.
     */
    public static ArrayList<CategoryItem> namesList;

    /**
     * Creates PathFolder and folderPath, parents included. onCreateView sets the two to the same
     * path before calling this, so the second mkdirs usually finds the folder already made.
     */
    private void init() {
        try {
            File mFile = new File(PathFolder);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking dialog and downloads "<name>.zip" into PathFolder. It then reads the folder
     * named after the zip into AppUtils.backgroundBitmap and frameBitmap and asks for a gallery photo.
     */
    private void GifZipDownload(String name, String downloadPath) {
        final LoadingDialog progressBar = new LoadingDialog(getContext());
        progressBar.show();
        progressBar.setMessage("Please wait Downloading...");
        new ZipDownloader(PathFolder, name + ".zip", getContext(), new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(File file) {

                try {
                    progressBar.dismiss();
                    // Refreshes the cache lists from PathFolder so that a later tap on the same
                    // template finds the new folder.
                    loadDownloadedFiles();
                    System.out.println("leeeeeeeeeeeeee    11111111   " + file);
                    if (file != null) {
                        String zipFileName = file.getName();
                        // The folder name is the zip's file name up to its first dot, for example
                        // "frame_7.zip" gives "frame_7". GifItemAdapter's cache lookup relies on
                        // this rule.
                        int pos = zipFileName.indexOf(".");
                        folderName = zipFileName.substring(0, pos);
                        // Removes the zip. Only the folder named after it is read from here on.
                        file.delete();
                        File folder = new File(PathFolder + File.separator + folderName);
                        File[] files = folder.listFiles();
                        // An empty extracted folder is reported as a failed download.
                        if (files.length > 0) {
                            if (folder.isDirectory()) {
                                for (File f : files) {
                                    String filePath = f.getAbsolutePath();
                                    System.out.println("stringnameeeeeee  111111 " + filePath);
                                    // Files are chosen by a substring of their full path: "_b"
                                    // marks the background and "_f" marks the frame. If several
                                    // files match, the last one listed wins.
                                    if (filePath.contains("_b")) {
                                        AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);
                                    }
                                    if (filePath.contains("_f")) {
                                        AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);
                                    }
                                }
                                // The gallery pick starts only when the extracted path is a
                                // directory. onActivityResult handles its result, using the bitmaps loaded
                                // above.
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
        }).execute(downloadPath);
    }

    /**
     * Returns the ad icon as a Bitmap, or null when the ad has no icon or the icon has no
     * drawable. requestNativeAd uses null to switch to the animated fallback image.
     */
    private Bitmap getAdImg(UnifiedNativeAd ad) {

        NativeAd.Image icon = ad.getIcon();
        if (icon == null) {
            return null;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable == null) {
            return null;
        } else {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap;
        }
    }

    private LinearLayout popupbtn;
    FrameLayout adContainer;
    ImageView popUpImageView;
    Animation popupanim;
    RecyclerView recyclerView;
    RelativeLayout layoutContainer;
    private TextView adHint;

    /**
     * Initialises the Mobile Ads SDK and wires the floating popup button and the overlay that
     * shows one native ad. It ends by sending the first ad request.
     */
    private void initAdViews(View view) {

        try {

            MobileAds.initialize(getContext(), getString(R.string.admob_app_id));
            popupbtn = view.findViewById(R.id.popupButton);
            adContainer = view.findViewById(R.id.popup_adplaceholder);
            layoutContainer = view.findViewById(R.id.layoutContainer);
            popupanim = AnimationUtils.loadAnimation(getContext(), R.anim.ad_scale);
            popUpImageView = view.findViewById(R.id.popUpImageView);
            adHint = view.findViewById(R.id.ad_hint);
            // An empty click listener makes the overlay clickable, so taps on it are consumed
            // instead of reaching the list underneath.
            layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The overlay starts hidden. The popup button opens it, and the close button inside
            // the ad hides it again.
            layoutContainer.setVisibility(View.GONE);
            popupbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening stops the pulse, hides and disables the button, shows the overlay
                    // and sets the static flag, so a second tap has no effect until the ad is
                    // closed.
                    if (!isQuitPopUpShowing) {
                        popupanim.cancel();
                        popupanim.reset();
                        popupbtn.clearAnimation();
                        popupbtn.setVisibility(View.GONE);
                        popupbtn.setEnabled(false);
                        layoutContainer.setVisibility(View.VISIBLE);
                        isQuitPopUpShowing = true;

                        if (layoutContainer.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Without a loaded ad the overlay opens with an empty container. When
                        // there is one, a fresh popup view is inflated and replaces any earlier
                        // content of the container.
                        if (isAdLoaded) {
                            View inflatedView = getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflatedView.findViewById(R.id.ad);
                            populateAdView(nativeAd, adView);
                            adContainer.removeAllViews();
                            adContainer.addView(inflatedView);
                        }
                    }
                }
            });
            // The pulse repeats until the button is tapped or a load without an icon clears it.
            popupanim.setRepeatCount(Animation.INFINITE);

            // Requests the ad whose arrival makes the popup button visible.
            requestNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Inserts a randomly chosen preloaded ad at every adFrequency-th slot of the list.
    private void addRandomSplashItems(int count) {
        try {

            // Worked example with count 20: rows 0 to 19 are appended, then the ad loop inserts at
            // k = 2, 11 and 20. Each insert shifts the rest of the list and the loop reads the
            // growing size, so the result is 23 entries with ads at 2, 11 and 20.
            for (int i = 0; i < count; i++) {
                // A category row is stored as its Integer position in models. Only ad objects have
                // a different type, and that is how getItemViewType() tells the two kinds apart.
                mixedItems.add(i);
                mixedIndices.add(i, i);
            }

            Random random = new Random();

            for (int k = 0; k < mixedItems.size(); k++) {
                if (k % adFrequency == 2) {
                    // showFrameGrid sets nativeAdCount to the size of Splash.nativeAds and calls
                    // this only when it is above 0, so nextInt gets a positive bound and the index
                    // stays in range.
                    mixedItems.add(k, Splash.nativeAds.get(random.nextInt(nativeAdCount)));
                    mixedIndices.add(k, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same slot layout as addRandomSplashItems, but every ad slot holds the single static
     * nativeAd.
     */
    private void addNativeAdItems(int count) {
        try {

            for (int i = 0; i < count; i++) {
                mixedItems.add(i);
                mixedIndices.add(i, i);
            }
            for (int k = 0; k < mixedItems.size(); k++) {
                if (k % adFrequency == 2) {
                    mixedItems.add(k, nativeAd);
                    mixedIndices.add(k, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the popup layout with one ad. The asset views are registered with the
     * UnifiedNativeAdView before setNativeAd, as the ads SDK requires for click and impression
     * tracking. Each optional asset is hidden when the ad has no value for it.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // When the media view adds an ImageView child, adjustViewBounds is turned on so the
            // image keeps its aspect ratio inside the media area.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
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


            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            View closeAd = adView.findViewById(R.id.close_ad_popup);

            // Closing clears and hides the overlay, resets the flag and requests a new ad. The
            // popup button appears again only when that ad's load callback runs.
            closeAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    adContainer.removeAllViews();
                    layoutContainer.setVisibility(View.GONE);
                    isQuitPopUpShowing = false;
                    requestNativeAd();

                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


// Set the secondary view to be visible only if the ad has a body.
            if (nativeAd.getBody() == null) {
                // Body, call to action, price, store and rating are made INVISIBLE so their space
                // is kept, while a missing icon is made GONE so it collapses.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

// Set the call to action as appropriate.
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

            // Binding the ad to the view comes after every asset is set.
            adView.setNativeAd(nativeAd);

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
     * Reads the whole catalogue file, turns each object in the array under nameType into a
     * CategoryModel built from its "name" and "text", and hands the list to showFrameGrid. If any
     * step throws, for example because the file is missing, the key is absent or a field is
     * absent, the catch attaches a plain CategoryAdapter with the models parsed so far, which may
     * be none.
     */
    private void loadCategories(String nameType) {

        try {
            models = new ArrayList<>();

            File f = new File(AllFramesViewpaer.jsonFilePath);
            String everything = null;
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
            everything = sb.toString();
            jsonObject = new JSONObject(everything);

            String name;
            String text;
            // getJSONArray throws a JSONException when the key is missing or not an array, which
            // sends control to the fallback in the catch below.
            JSONArray categories = jsonObject.getJSONArray(nameType);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject obj = categories.getJSONObject(i);
                name = obj.getString("name");
                text = obj.getString("text");

                CategoryModel model = new CategoryModel();
                model.setName(name);
                model.setText(text);
                models.add(model);
            }

            showFrameGrid(models.size(), models);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                categoryAdapter = new CategoryAdapter(models);
                recyclerView.setAdapter(categoryAdapter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Parses the catalogue again on every bind. It takes the array keyed by the row's name and
     * builds an OnlineFrame from the "id", "name", "thumb" and "url" of each element. If parsing
     * fails part way, the catch still attaches an adapter holding the frames read before the
     * failure.
     */
    private void loadThumbnailRow(String category, String toolName, RecyclerView innerList) {

        try {
            subItems = new ArrayList<>();

            File f = new File(AllFramesViewpaer.jsonFilePath);
            String everything = null;
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
            everything = sb.toString();
            jsonObject = new JSONObject(everything);
            JSONArray itemImages = jsonObject.getJSONArray(category);
            for (int t = 0; t < itemImages.length(); t++) {

                JSONObject obj = itemImages.getJSONObject(t);
                String id = obj.getString("id");
                String name = obj.getString("name");

                String thumb = obj.getString("thumb");
                String url = obj.getString("url");

                OnlineFrame frame = new OnlineFrame();
                frame.setId(id);
                frame.setName(name);
                frame.setThumb(thumb);
                frame.setUrl(url);
                subItems.add(frame);
            }
            System.out.println("nameListt4 " + subItems);
            innerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // Each row gets its own adapter. It carries the row name as from and the row text as
            // the tool name, which are what a tap later records.
            subItemAdapter = new SubItemAdapter(category, toolName, subItems);
            innerList.setAdapter(subItemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                innerList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                subItemAdapter = new SubItemAdapter(category, toolName, subItems);
                innerList.setAdapter(subItemAdapter);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Template version of loadThumbnailRow. It builds a BgItem from each element's "id", "type",
     * "shape", "zipname", "thumb" and "url". A JSONException inside the array loop skips attaching
     * an adapter, so the inner list keeps whatever adapter it had before.
     */
    private void loadGifRow(String category, RecyclerView gifList) {

        try {
            gifFormatItems = new ArrayList<>();
            File f = new File(AllFramesViewpaer.jsonFilePath);
            String everything = null;
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            everything = sb.toString();
            try {
                jsonObject = new JSONObject(everything);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray itemImages = jsonObject.getJSONArray(category);
                for (int a = 0; a < itemImages.length(); a++) {


                    JSONObject obj = itemImages.getJSONObject(a);
                    String id = obj.getString("id");
                    String type = obj.getString("type");
                    String shape = obj.getString("shape");

                    String zipname = obj.getString("zipname");
                    String thumb = obj.getString("thumb");
                    String url = obj.getString("url");

                    BgItem item = new BgItem();
                    item.setId(id);
                    item.setType(type);
                    item.setShape(shape);
                    item.setZipName(zipname);
                    item.setThumb(thumb);
                    item.setUrl(url);
                    gifFormatItems.add(item);

                }
                gifList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                gifItemAdapter = new GifItemAdapter(category, gifFormatItems);
                gifList.setAdapter(gifItemAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an ad loader for the content unit id. On success the ad is stored in the static
     * nativeAd, isAdLoaded is set, and the popup button is shown and enabled. On failure nothing
     * changes.
     */
    private void requestNativeAd() {
        try {

            AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.admob_content_unit_id));

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    isAdLoaded = true;
                    Bitmap bitmap = getAdImg(nativeAd);
                    if (bitmap != null) {
                        // With an icon bitmap the button shows the icon and pulses with popupanim.
                        popUpImageView.setImageBitmap(bitmap);
                        adHint.setVisibility(View.GONE);
                        popupbtn.startAnimation(popupanim);

                    } else {
                        popUpImageView.setImageResource(R.drawable.ad);
                        popupbtn.clearAnimation();
                        adHint.setVisibility(View.GONE);
                        // R.drawable.ad is cast to AnimationDrawable, so that resource must stay
                        // an animation-list drawable or this cast throws. The pulse is cleared so
                        // that only the frame animation plays.
                        AnimationDrawable anim = (AnimationDrawable) popUpImageView.getDrawable();
                        anim.start();
                    }
                    OnlineFramesFragment.nativeAd = nativeAd;
                    popupbtn.setVisibility(View.VISIBLE);
                    popupbtn.setEnabled(true);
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
     * Writes the bitmap as "<bitMapName>.png" into PathFolder, replacing any older file of that
     * name, and returns its absolute path. The path is returned even when the write throws. PNG is
     * lossless, so the quality value 90 has no effect.
     */
    private String saveMainBitmapImg(Bitmap myBitmap, String bitMapName) {
        File mediaStorageDir = new File(PathFolder);
        mediaStorageDir.mkdirs();
        File mediaFile = new File(mediaStorageDir, bitMapName + ".png");
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(mediaFile)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file. The completion callback does nothing.
        MediaScannerConnection.scanFile(getContext(), new String[]{mediaFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return mediaFile.getAbsolutePath();
    }

    /**
     * Opens the system image picker. Because the fragment's own startActivityForResult is used,
     * the result comes back to this fragment's onActivityResult with the same request code.
     */
    private void pickImageFromGallery(int requestCode) {

        try {
            Intent photoPicker = new Intent(Intent.ACTION_PICK, null);
            photoPicker.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPicker, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the list layout. Preloaded Splash ads come first, then the single popup ad, and with
     * neither the plain CategoryAdapter is used. MixedAdapter reads the models field, not this
     * parameter, and loadCategories passes that same list, so the two agree.
     */
    private void showFrameGrid(int count, ArrayList<CategoryModel> models) {
        try {
            // Empties the mixed list before the fill methods append count rows and the ads.
            mixedItems.clear();
            // The outer list's size does not depend on its contents, which lets RecyclerView skip
            // a relayout when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setVisibility(View.VISIBLE);
            nativeAdCount = Splash.nativeAds.size();
            if (nativeAdCount > 0) {
                System.out.println("addddd1 ");
                addRandomSplashItems(count);
                mixedAdapter = new MixedAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mixedAdapter);
            } else if (isAdLoaded) {
                System.out.println("addddd2 ");
                addNativeAdItems(count);
                mixedAdapter = new MixedAdapter();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(mixedAdapter);
            } else {
                System.out.println("addddd3 ");
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                categoryAdapter = new CategoryAdapter(models);
                recyclerView.setAdapter(categoryAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebinds every visible row on return to the fragment. Each rebind reads the catalogue again
     * and rebuilds that row's inner strip.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mixedAdapter != null) {
                mixedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        Intent nextIntent;
        // Only results for pickRequestCode with RESULT_OK and a non-null intent are handled.
        // A cancelled pick leaves all state as it was.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
            try {
                uriImage = imageReturnedIntent.getData();
                // Resolves the picked Uri to a file path through the MediaStore DATA column.
                imagePath = getRealPathFromUri(uriImage);
                System.out.println("stypestype " + typeName);
                // Photo Frames picks open Birthday_Photo_Frames with the saved frame path. Every
                // other pick comes from a template strip and opens BgChanger with the template
                // folder, shape and type. Greeting Cards never start a pick here; their taps open
                // Greetings_Page directly.
                if (currentCategory.equals("Photo Frames")) {

                    Openads.isAdShowing = true;
                    System.out.println("stype1  " + currentCategory);
                    nextIntent = new Intent(getContext(), Birthday_Photo_Frames.class);
                    nextIntent.putExtra("clickpos", clickPos);
                    nextIntent.putExtra("gal_path", imagePath);
                    nextIntent.putExtra("type", toolName);
                    nextIntent.putExtra("category_gal", "photoframes");
                    nextIntent.putExtra("path2", downloadPath);
                    nextIntent.putExtra("stype2", typeName);
                    nextIntent.putExtra("sformat2", formatName);
                } else {

                    Openads.isAdShowing = true;
                    System.out.println("stype2  " + currentCategory);
                    nextIntent = new Intent(getContext(), BgChanger.class);
                    nextIntent.putExtra("clickpos", gifClkPos);
                    // BgChanger receives both the raw Uri string and the resolved path.
                    nextIntent.putExtra("uri", uriImage.toString());
                    nextIntent.putExtra("gal_path", imagePath);
                    nextIntent.putExtra("shape", shape);
                    nextIntent.putExtra("frametype", frameType);
                    nextIntent.putExtra("type", typeName);
                    nextIntent.putExtra("category_gal", "birthayframes");
                    nextIntent.putExtra("path", folderName);
                    nextIntent.putExtra("sformat2", formatName);
                }
                startActivity(nextIntent);
                System.out.println("pathhhhh     " + typeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the DATA column of the first row for the Uri. With a null Uri the cursor is null and
     * moveToFirst throws. onActivityResult catches that, and no editor opens.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentUri != null ? getContext().getContentResolver().query(contentUri, proj, null, null, null) : null;
        try {
            cursor.moveToFirst();

            int column_index = cursor.getColumnIndex(proj[0]);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lists PathFolder and records each entry's full name and absolute path. When PathFolder is
     * not a directory, both lists stay empty.
     */
    public void loadDownloadedFiles() {
        try {
            downloadedNames = new ArrayList<String>();
            downloadedFolders = new ArrayList<String>();
            File f = new File(PathFolder);
            if (f.isDirectory()) {
                downloadedFiles = f.listFiles();
                for (File inFile : downloadedFiles) {
                    // Unlike loadDownloadedNames, this keeps the name with any extension. The gif
                    // click compares these names with getZipName(), and GifZipDownload names a
                    // folder after the zip file up to its first dot.
                    String stringName = inFile.getName();
                    downloadedNames.add(stringName);
                    downloadedFolders.add(inFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The ad views are bound first, PathFolder is set before init creates it,
     * and the RecyclerView is found before loadCategories, because showFrameGrid uses it. The
     * cache scan runs before the rows are built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.all_fragment_greet, container, false);

        displayMetrics = getResources().getDisplayMetrics();
        Bundle args = getArguments();
        if (args != null) {

            // Missing arguments leave tabPosition at 0 and categoryName null. A null category then
            // makes the equals calls below throw, and their catch leaves the list empty.
            tabPosition = args.getInt("position", 0);
            categoryName = args.getString("category");
        }

        try {

            initAdViews(view);
            currentCategory = categoryName;

            // PathFolder and folderPath start out equal. A thumbnail or template tap later repoints
            // PathFolder, while folderPath keeps this value.
            PathFolder = getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + currentCategory;
            folderPath = getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + currentCategory;
            init();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recyclerView = view.findViewById(R.id.recyclerview);
            RelativeLayout loadingLayout = view.findViewById(R.id.loading_frames);
            // Temporary two-column grid. showFrameGrid or its fallback replaces it with a vertical
            // LinearLayoutManager.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // An index outside AppUtils.formats throws here. That skips the width and thumbSize
            // lines and leaves formatName null.
            formatName = AppUtils.formats[tabPosition];
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Thumbnail size is a quarter of the width after 28 pixels are removed, for example
            // (1080 - 28) / 4 = 263.
            AppUtils.thumbSize = (screenWidth - 28) / 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Fills the static namesList from the "AllPhotoFrames" array of the catalogue.
            loadFrameNames("AllPhotoFrames");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("namesList stype " + currentCategory);
        try {
            // Templates are cached as folders named by their full zip name, so they use the scan
            // that keeps extensions. Frames and cards are cached as "<id>.png" files, so they use
            // the scan that strips them. Any other category builds no rows.
            if (currentCategory.equals("Photo Frames")) {
                loadDownloadedNames();
                loadCategories("Photo Frames");
            } else if (currentCategory.equals("Greeting Cards")) {
                loadDownloadedNames();
                loadCategories("Greeting Cards");
            } else if (currentCategory.equals("Photo Templates")) {
                loadDownloadedFiles();
                loadCategories("Photo Templates");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private MixedAdapter mixedAdapter;

    /**
     * Outer adapter used when ads are interleaved. Category rows and ad rows come from mixedItems,
     * and each category row's model index comes from mixedIndices.
     */
    public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // A row holding a UnifiedNativeAd instance gets view type 1, and every Integer row gets type 0.
            // onCreateViewHolder and onBindViewHolder both branch on this value, so the three must
            // change together.
            if(mixedItems.get(position) instanceof UnifiedNativeAd){
                return 1;
            }else{
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Category rows use root_item, which holds a name, a More link and an inner strip. Ad
            // rows use ad_unified_view, wrapped in NativeAdViewHolder.
            if(viewType!=1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.root_item, parent, false);
                return new MixedItemViewHolder(view);
            }
            else{
                View inflatedView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified_view, parent, false);
                return new NativeAdViewHolder(inflatedView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

           if(getItemViewType(position)!=1) {
                // The row's model index comes from mixedIndices, not from the adapter position,
                // because the ads shift the positions. For example, position 3 holds model 2 when
                // an ad sits at position 2.
                int categoryIndex = (Integer) mixedIndices.get(position);

               MixedItemViewHolder itemHolder = (MixedItemViewHolder) holder;
               CategoryModel myModel = models.get(categoryIndex);
               String rowName = myModel.getName();
               String collectionType = myModel.getText();
               itemHolder.nameText.setText(rowName);

               try {
                   // Frames and cards get a SubItemAdapter strip, and every other category gets a
                   // template strip.
                   if (currentCategory.equals("Photo Frames") || currentCategory.equals("Greeting Cards")) {
                       loadThumbnailRow(rowName, collectionType, itemHolder.innerList);
                   } else {
                       loadGifRow(rowName, itemHolder.innerList);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
               System.out.println("nameListt2 " + rowName);

               // More opens More_Activity for this row. It passes the tab category as "from", the
               // row text as "toolname" and the row name as "type".
               itemHolder.moreText.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       try {
                           Openads.isAdShowing = false;
                           Intent intent = new Intent(OnlineFramesFragment.this.getContext(), More_Activity.class);
                           Bundle extras = new Bundle();
                           extras.putString("from", currentCategory);
                           extras.putString("toolname", collectionType);
                           extras.putString("type", rowName);
                           intent.putExtras(extras);
                           OnlineFramesFragment.this.startActivity(intent);
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
               });
           }else{
               try {

                   // Binds the ad object stored at this position into the holder's ad view.
                   UnifiedNativeAd nativeAd = (UnifiedNativeAd)mixedItems.get(position);
                   NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                   bindAdView(nativeAd, adHolder.getAdView());

               } catch (Exception e) {
                   e.printStackTrace();
               }
           }

        }

        @Override
        public int getItemCount() {
            return mixedItems.size();
        }

        public class MixedItemViewHolder extends RecyclerView.ViewHolder {
            private final RecyclerView innerList;
            private TextView nameText;
            private TextView moreText;

            MixedItemViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.text_adapter_name);
                moreText = itemView.findViewById(R.id.more_adapter_item);
                innerList = itemView.findViewById(R.id.adapter_recyclerview);
            }
        }

        /**
         * Binds an in-list ad. Headline, body and call to action are set without null checks, so a
         * missing value shows empty text instead of hiding the view. The other assets are hidden
         * when absent, the icon with INVISIBLE so its space is kept.
         */
        private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            try{
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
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

            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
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
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                // setNativeAd runs last, after the asset views have been registered and filled.
                adView.setNativeAd(nativeAd);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Outer adapter used when no ads are available. One root_item row is made per CategoryModel,
     * in catalogue order.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private ArrayList<CategoryModel> models;

        public CategoryAdapter(ArrayList<CategoryModel> list) {
            models = list;
            LayoutInflater.from(OnlineFramesFragment.this.getContext());
        }


        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.root_item, null);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            // Same row binding as MixedAdapter's category branch, but indexed directly by
            // position. A change to row behaviour needs to be made in both adapters.
            final CategoryModel myModel = models.get(position);
            final String rowName = myModel.getName();
            String collectionType = myModel.getText();

            holder.nameText.setText(rowName);


            try {
                if (currentCategory.equals("Photo Frames") || currentCategory.equals("Greeting Cards")) {
                    loadThumbnailRow(rowName, collectionType, holder.innerList);
                } else {
                    loadGifRow(rowName, holder.innerList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("nameListt2 " + rowName);

            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Openads.isAdShowing = false;
                        Intent intent = new Intent(OnlineFramesFragment.this.getContext(), More_Activity.class);
                        Bundle extras = new Bundle();
                        extras.putString("from", currentCategory);
                        extras.putString("toolname", collectionType);
                        extras.putString("type", rowName);
                        intent.putExtras(extras);
                        OnlineFramesFragment.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView innerList;
            private TextView nameText;
            private TextView moreText;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.text_adapter_name);
                moreText = (TextView) itemView.findViewById(R.id.more_adapter_item);
                innerList = (RecyclerView) itemView.findViewById(R.id.adapter_recyclerview);
            }
        }
    }


    /**
     * Strip of template thumbnails for one row. A tap reuses the template's extracted folder when
     * the cache lists it, or downloads the zip when online.
     */
    public class GifItemAdapter extends RecyclerView.Adapter<GifItemAdapter.GifViewHolder> {
        private String category;
        private final LayoutInflater inflater = LayoutInflater.from(OnlineFramesFragment.this.getContext());
        private ArrayList<BgItem> frameList;

        public GifItemAdapter(String type, ArrayList<BgItem> list) {
            category = type;
            frameList = list;
        }

        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.gif_btm_item, null);
            return new GifViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(GifViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            BgItem item = frameList.get(position);

            String shape = item.getShape();
            try {
                // Square templates get width / 2.8 by height / 5.5, for example 385 x 392 on a
                // 1080 x 2160 screen. Other shapes get width / 3.2 by height / 4.1, which gives
                // 337 x 526. A "shape" value of null throws here, and the catch leaves the
                // holder's default square size.
                if (shape.equals("square")) {
                    holder.thumb.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.8f);
                    holder.thumb.getLayoutParams().height = (int) (displayMetrics.heightPixels / 5.5f);
                    // The image is requested either way. Only the placeholder shown while it loads
                    // depends on whether the network is up.
                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                        RequestBuilder<Drawable> request = Glide.with(OnlineFramesFragment.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_i);
                        request.into(holder.thumb);
                    } else {
                        RequestBuilder<Drawable> request = Glide.with(OnlineFramesFragment.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection);
                        request.into(holder.thumb);
                    }
                } else {
                    holder.thumb.getLayoutParams().width = (int) (displayMetrics.widthPixels / 3.2f);
                    holder.thumb.getLayoutParams().height = (int) (displayMetrics.heightPixels / 4.1f);
                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                        RequestBuilder<Drawable> request = Glide.with(OnlineFramesFragment.this.getContext()).load(item.getThumb()).placeholder(R.drawable.loading_vertical);
                        request.into(holder.thumb);
                    } else {
                        RequestBuilder<Drawable> request = Glide.with(OnlineFramesFragment.this.getContext()).load(item.getThumb()).placeholder(R.drawable.no_connection_square);
                        request.into(holder.thumb);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // From Android M on, both storage permissions must be granted, or the tap only
                    // asks for them. The user has to tap the template again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment.this.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                            || androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                        permissionStage = 0;
                        requestStoragePermission();
                    } else {
                        try {
                            typeName = category;
                            // Templates are kept under Downloads/<row name>, where BgChanger and
                            // More_Activity look for them.
                            PathFolder = OnlineFramesFragment.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + typeName;
                            // The tapped template's type, shape and position are stored in fields
                            // because onActivityResult reads them after the gallery pick.
                            BgItem myModel = frameList.get(position);
                            frameType = myModel.getType();
                            OnlineFramesFragment.this.shape = myModel.getShape();
                            gifClkPos = position;
                            // Lists the row folder that PathFolder was just pointed at.
                            loadDownloadedFiles();

                            // The cache lookup compares getZipName() with folder names under the
                            // row folder. On a miss, the zip is downloaded if the device is
                            // online.
                            if (downloadedNames.size() > 0) {
                                // A hit needs the zip name to equal a folder name exactly.
                                // GifZipDownload names folders after the zip up to its first dot,
                                // so a zip name with no dot, such as "frame_7", matches its
                                // folder.
                                if (downloadedNames.contains(myModel.getZipName())) {
                                    for (int q = 0; q < downloadedNames.size(); q++) {
                                        if (downloadedNames.get(q).equals(myModel.getZipName())) {
                                            folderName = downloadedNames.get(q);
                                            String path = OnlineFramesFragment.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + typeName + File.separator + folderName;
                                            System.out.println("bgggg " + path);
                                            File folder = new File(path);
                                            if (folder.isDirectory()) {
                                                for (File f : folder.listFiles()) {
                                                    String filePath = f.getAbsolutePath();
                                                    if (filePath.contains("_b")) {
                                                        AppUtils.backgroundBitmap = BitmapFactory.decodeFile(filePath);
                                                    }
                                                    if (filePath.contains("_f")) {
                                                        AppUtils.frameBitmap = BitmapFactory.decodeFile(filePath);
                                                    }
                                                }
                                            }
                                            // On a hit the gallery pick starts straight away with
                                            // the bitmaps loaded from the cached folder.
                                            pickImageFromGallery(pickRequestCode);
                                            break;
                                        }
                                    }

                                } else {
                                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                                        GifZipDownload(myModel.getZipName(), myModel.getUrl());

                                    } else {
                                        Toast.makeText(OnlineFramesFragment.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {
                                // An empty or missing row folder is treated like a cache miss.
                                if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                                    GifZipDownload(myModel.getZipName(), myModel.getUrl());

                                } else {
                                    Toast.makeText(OnlineFramesFragment.this.getContext(), "Please Connect to Network", Toast.LENGTH_SHORT).show();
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
            return frameList.size();
        }

        class GifViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumb;

            GifViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.imageview);
                // Square by default. onBindViewHolder overrides both values on every bind.
                thumb.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.2f);
                thumb.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2.2f);
            }

        }
    }

    /**
     * Strip of frame or card thumbnails for one row. from is the row name and toolName is the row
     * text. Both are copied into the fragment's fields on each tap, so the download and pick steps
     * see this row.
     */
    public class SubItemAdapter extends RecyclerView.Adapter<SubItemAdapter.SubViewHolder> {
        private ArrayList<OnlineFrame> subItems;
        private String from;
        private String toolName;
        private final LayoutInflater inflater;

        public SubItemAdapter(String myFrom, String myToolName, ArrayList<OnlineFrame> list) {
            subItems = list;
            from = myFrom;
            toolName = myToolName;
            inflater = LayoutInflater.from(OnlineFramesFragment.this.getContext());
        }

        @Override
        public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.sub_item, null);
            return new SubViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SubViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            OnlineFrame myModel = subItems.get(position);
            System.out.println("nameListt5 " + subItems.size() + "  myModel.getThumb() " + myModel.getThumb());
            try {
                // Thumbnails are cached by Glide both as originals and as transformed images, so
                // the strip loads again without the network.
                Glide.with(OnlineFramesFragment.this.getContext())
                        .load(myModel.getThumb())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.loading_i)
                        .into(holder.thumb);

            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // State is recorded before the permission check. The row folder is then
                        // scanned with extensions stripped, so a cached "17.png" is listed as "17"
                        // and can match frame id "17".
                        clickPos = position;
                        typeName = from;
                        OnlineFramesFragment.this.toolName = toolName;
                        PathFolder = OnlineFramesFragment.this.getContext().getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + typeName;

                        loadDownloadedNames();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment.this.getContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                                || androidx.core.content.ContextCompat.checkSelfPermission(OnlineFramesFragment.this.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                            permissionStage = 0;
                            requestStoragePermission();

                        } else {
                            OnlineFrame myModel = subItems.get(position);
                            if (downloadedNames.size() > 0) {
                                if (downloadedNames.contains(myModel.getId())) {
                                    for (int q = 0; q < downloadedNames.size(); q++) {
                                        if (downloadedNames.get(q).equals(myModel.getId())) {

                                            // downloadedFolders holds, at the same index, the
                                            // absolute path of the cached image. It is decoded
                                            // into AppUtils.frameBitmap for the next screen.
                                            downloadPath = downloadedFolders.get(q);
                                            AppUtils.frameBitmap = BitmapFactory.decodeFile(downloadPath);

                                            // Greeting Cards go straight to Greetings_Page. Photo
                                            // Frames first ask for a gallery photo, and
                                            // onActivityResult then opens Birthday_Photo_Frames.
                                            if (currentCategory.equals("Greeting Cards")) {
                                                Openads.isAdShowing = false;
                                                Intent intent = new Intent(OnlineFramesFragment.this.getContext(), Greetings_Page.class);
                                                intent.putExtra("clickpos", clickPos);
                                                intent.putExtra("from", "photoframes");
                                                intent.putExtra("toolname", OnlineFramesFragment.this.toolName);
                                                intent.putExtra("stype", typeName);
                                                intent.putExtra("sformat", formatName);
                                                OnlineFramesFragment.this.startActivity(intent);
                                                OnlineFramesFragment.this.getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                                            } else {
                                                pickImageFromGallery(pickRequestCode);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                                        // The sixth argument is myModel.getId(), and it lands in
                                        // the task's fileName field, so the bitmap is saved as
                                        // "<id>.png". loadDownloadedNames strips the extension, so
                                        // a later tap on the same frame finds the file by id and
                                        // does not download it again.
                                        new ImageDownloadTask(position, holder.label, OnlineFramesFragment.this.toolName, from, myModel.getUrl(), myModel.getId(), myModel.getName(), adName).execute();
                                    } else {
                                        Toast.makeText(OnlineFramesFragment.this.getContext(), "Please connect to Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // An empty or missing row folder is treated like a cache miss.
                                if (AppUtils.isNetworkAvailable(OnlineFramesFragment.this.getContext())) {
                                    new ImageDownloadTask(position, holder.label, OnlineFramesFragment.this.toolName, from, myModel.getUrl(), myModel.getId(), myModel.getName(), adName).execute();
                                } else {
                                    Toast.makeText(OnlineFramesFragment.this.getContext(), "Please connect to Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return subItems.size();
        }

        class SubViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumb;
            private TextView label;
            private CardView card;

            SubViewHolder(View itemView) {
                super(itemView);
                thumb = itemView.findViewById(R.id.imageview);
                card = itemView.findViewById(R.id.card);

                // Cards are square at width / 2.4, for example 450 x 450 on a 1080-pixel-wide
                // screen.
                card.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2.4f);
                card.getLayoutParams().height = (int) (displayMetrics.widthPixels / 2.4f);
            }
        }
    }

    /**
     * Downloads one frame image off the main thread, saves it under PathFolder as
     * "<fileName>.png", then continues the same way as a cache hit. A LoadingDialog is shown for
     * the whole download.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private LoadingDialog progressDialog;
        String url;
        String fileName;
        private String toolName;
        private Bitmap downloadBitmap;

        /**
         * Keeps url, fileName and toolName for the later phases.
         */
        public ImageDownloadTask(int myPos, TextView label, String toolName, String from, String url, String fileName, String frameName, String adName) {
            this.url = url;
            this.fileName = fileName;
            this.toolName = toolName;
        }

        /**
         * Runs on a background thread. decodeStream returns null for data it cannot decode, and
         * any exception leaves the result null. onPostExecute treats null as a failed download.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            try (InputStream in = new URL(url).openStream()) {
                downloadBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadBitmap;
        }

        /**
         * Runs on the main thread. The dialog is dismissed first, so it closes even when the
         * download failed.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A failed download is not saved, so no empty file stands in for the frame later.
                if (bitmap == null) {
                    Toast.makeText(getContext(), "Please Check internet connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saves into PathFolder, which the tap that started this task pointed at the row
                // folder. The saved file is decoded again so that AppUtils.frameBitmap matches the
                // stored PNG.
                downloadPath = saveMainBitmapImg(bitmap, fileName);
                AppUtils.frameBitmap = BitmapFactory.decodeFile(downloadPath);

                System.out.println("downloadPath2  " + downloadPath + " myBitmap " + bitmap);
                // Refreshes the cache lists so the next tap on this frame finds "<id>" and skips
                // the download.
                loadDownloadedNames();
                if (currentCategory.equals("Greeting Cards")) {
                    Openads.isAdShowing = false;
                    Intent intent = new Intent(getContext(), Greetings_Page.class);
                    intent.putExtra("clickpos", clickPos);
                    intent.putExtra("stype", typeName);
                    // Uses the task's own toolName, captured when the tap happened, not the
                    // fragment's field.
                    intent.putExtra("toolname", toolName);
                    intent.putExtra("from", "photoframes");
                    intent.putExtra("sformat", formatName);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                } else {
                    pickImageFromGallery(pickRequestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs on the main thread before doInBackground, so the dialog appears before the download
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new LoadingDialog(getContext());
                progressDialog.show();
                progressDialog.setMessage("Downloading...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scan used for frames and cards. Each name is cut at its first dot, for example "card.v2.png"
     * becomes "card", while downloadedFolders keeps the full path at the same index.
     */
    public void loadDownloadedNames() {
        try {
            downloadedNames = new ArrayList<String>();
            downloadedFolders = new ArrayList<String>();
            File f = new File(PathFolder);
            if (f.isDirectory()) {
                downloadedFiles = f.listFiles();
                for (File inFile : downloadedFiles) {
                    String stringName = inFile.getName();
                    String baseName = stringName.substring(0, stringName.indexOf("."));
                    downloadedNames.add(baseName);
                    downloadedFolders.add(inFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the catalogue and keeps only the "name" of each object in the nameType array. A read
     * or parse failure is printed and leaves namesList empty or partly filled.
     */
    public void loadFrameNames(String nameType) {
        try {
            namesList = new ArrayList<>();
            File f = new File(AllFramesViewpaer.jsonFilePath);
            String everything = null;
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            everything = sb.toString();
            try {
                jsonObject = new JSONObject(everything);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray photoFrames = jsonObject.getJSONArray(nameType);
                for (int i = 0; i < photoFrames.length(); i++) {
                    JSONObject obj = photoFrames.getJSONObject(i);
                    String name = obj.getString("name");
                    CategoryItem item = new CategoryItem();
                    item.setName(name);
                    namesList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestStoragePermission() {
        try {
            // Once the permissions have been asked for and neither needs a rationale, they were refused
            // for good: the app's settings page opens instead of the in-app dialog, and a toast tells
            // the user what to do there.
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
            } else {
                // Otherwise an in-app dialog explains the request. "Not now" only dismisses it,
                // and continue asks the system for both permissions.
                permissionDialog = new Dialog(getActivity());
                permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                permissionDialog.setContentView(R.layout.permissions_dialog);
                TextView nottv = permissionDialog.findViewById(R.id.notnow);
                TextView desctv = permissionDialog.findViewById(R.id.dialogtext);
                if (permissionStage == 0) {
                    desctv.setText("Allow " + getResources().getString(R.string.app_name) + " to Access Permissions");
                }
                TextView yestv = permissionDialog.findViewById(R.id.continue1);
                nottv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                    }
                });
                yestv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The request is marked as asked before it is made, so a later refusal
                        // with no rationale is sent to the settings branch above. The result goes
                        // to the host activity, because ActivityCompat.requestPermissions is
                        // called with the activity.
                        AppUtils.markStoragePermissionAsked(getActivity());
                        androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
