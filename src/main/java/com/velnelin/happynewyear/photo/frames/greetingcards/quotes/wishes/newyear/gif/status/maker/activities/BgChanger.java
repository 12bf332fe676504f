/*
 * Screen that places a picked photo between a downloadable back image and front frame, separates
 * the person using the ML kit's body segmentation, and saves the composed picture. onCreate
 * creates a loading dialog and then initViews runs the setup. That setup decodes and downsizes the
 * photo, rewrites it as a PNG, and loads the category's thumbnail list from a JSON file. It then
 * sizes the capture area to the current background and starts segmentation, whose foreground goes
 * into an erasable TouchDrawView. Tapping a thumbnail loads an unpacked folder or downloads its
 * zip first. Saving captures the layout to a PNG and opens PhotoShare, sometimes after an
 * interstitial ad.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.ZipDownloader;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing.EraserActivity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing.TouchDrawView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.BgItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.touch.ImageTouchListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the ImageTouchCallback for the photo view. Its onImageTouch body is empty, so this
 * class adds no touch handling of its own.
 */
public class BgChanger extends AppCompatActivity implements OnClickListener, ImageTouchListener.ImageTouchCallback {
    RecyclerView bgRecycler;
    RelativeLayout bgBackButton;
    TextView toolTitle;
    ImageView croppedImage;
    ImageView backFrame, frontFrame;
    RelativeLayout captureLayout;
    LinearLayout saveButton;
    DisplayMetrics displayMetrics;
    private BgThumbAdapter bgAdapter;
    /**
     * Thumbnail entries for the current category. BgThumbAdapter reads them by position. Only
     * loadBgList replaces this list, and it creates a new adapter afterwards.
     */
    private ArrayList<BgItem> bgItems = new ArrayList<>();
    /**
     * Index of the highlighted thumbnail. It starts at the intent's clickpos extra, or 0 without
     * one, and changes on each thumbnail tap.
     */
    private int selectedPosition;
    private TextView editImageButton;
    private ArrayList<String> frameNames;
    private ArrayList<String> framePaths;
    private Uri savedUri;
    /**
     * Folder holding the unpacked files of the chosen background, under
     * files/Newyear_AD/Downloads/<category>/. The tap and download paths rebuild it before
     * refreshFrameFiles lists it.
     */
    private String currentDirectory, galleryPath;
    private TouchDrawView eraserView;
    private String categoryName, framePath, shape;
    /**
     * Per-category download folder set in initBgDirectory. The code expects each downloaded zip's
     * files in a subfolder named after the zip.
     */
    private String bgRootDirectory;
    private Toast customToast;
    private TextView toastText;
    /**
     * Names of the entries directly in bgRootDirectory, rebuilt by refreshBgFiles. The thumbnail
     * tap looks up the item's zipname here to decide between loading and downloading.
     */
    private ArrayList<String> bgFileNames;
    /**
     * Scratch array reused by refreshBgFiles, refreshFrameFiles and both frame-loading loops. Each
     * overwrites it, so it only holds the last listing made.
     */
    private File[] bgFiles;
    private ArrayList<String> bgFilePaths;
    private JSONObject bgJson;
    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences prefs;
    /**
     * Created in onCreate before initViews, because runImageSegmentation shows it during that
     * call.
     */
    private LoadingDialog progressDialog;
    private Uri imageUri;
    /**
     * Static, so it is shared by every instance in the process. setupFrames sets it back to true,
     * so each screen measures its own first layout pass.
     */
    public static boolean isFirstLayout = true;
    /**
     * Holds the TouchDrawView with the segmented foreground. onActivityResult removes and re-adds
     * that view to show the erased bitmap.
     */
    public RelativeLayout imageContainer;

    /**
     * Sizing results written by fitLayoutToBitmap: the layout size from the first pass, the
     * background's pixel size, the fitted size, the width ratio and the scale matrix. They are
     * public static, so they outlive this instance. In this class only fitLayoutToBitmap writes
     * them.
     */
    public static int layoutWidth = 0, layoutHeight = 0;
    public static int imageWidth, imageHeight;
    public static int scaledWidth, scaledHeight;
    public static float scaleFactor;
    public static Matrix imageMatrix;
    private Bitmap initialBitmap;
    private Bitmap foregroundBitmap;
    private Bitmap backgroundBitmap;
    /**
     * Decoded photo set by showImage and analysed by runImageSegmentation. Being static, it stays
     * reachable from other classes in the process.
     */
    public static Bitmap originalBitmap;
    private MLImageSegmentationAnalyzer segmenter;
    /**
     * erasedBitmap holds the last result taken from EraserActivity; captureBitmap holds the last
     * snapshot of captureLayout.
     */
    private Bitmap erasedBitmap, captureBitmap;

    /**
     * Builds one reusable Toast with the custom_toast layout. The thumbnail tap handler sets its
     * text, gravity and duration before each show, so this must run before any tap; initViews
     * calls it right after decoding.
     */
    private void initCustomToast() {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout));
        toastText = (TextView) toastLayout.findViewById(R.id.toasttext);
        customToast = new Toast(getApplicationContext());
        customToast.setView(toastLayout);
    }


    /**
     * Creates the category folder and any missing parents. mkdirs reports failure only through its
     * ignored return value, so a failure here surfaces later as empty lists from refreshBgFiles.
     */
    private void ensureBgDirectory() {
        try {
            File dir = new File(bgRootDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a background zip from fileUrl into bgRootDirectory as thumbName.zip, using its own
     * dialog rather than the field. The callback derives the folder name and deletes the zip. If
     * that folder has files, it becomes currentDirectory and its back and front images are loaded,
     * as in a tap on a cached item. A null result is reported as a network problem.
     */
    private void downloadBackground(String thumbName, String fileUrl) {
        final LoadingDialog progressDialog = new LoadingDialog(BgChanger.this);

        progressDialog.show();
        progressDialog.setMessage("Plaese Wait....");
        ZipDownloader downloader = new ZipDownloader(bgRootDirectory, thumbName + ".zip", BgChanger.this, new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(File result) {
                try {
                    progressDialog.dismiss();

                    refreshBgFiles();
                    if (result != null) {
                        // Keeps the name up to the first dot: snow.zip gives snow, and a.b.zip
                        // gives a. A name with no dot makes substring throw, and the catch below
                        // ends the callback without a toast.
                        String fileName = result.getName().substring(0, result.getName().indexOf("."));
                        // The zip is removed once its name is taken, leaving only the folder,
                        // which a later thumbnail tap matches by name.
                        result.delete();
                        // The code expects a folder named after the zip to exist under the
                        // category directory by now. If it doesn't, the empty listing below shows
                        // the download as failed.
                        File filesList[] = new File(bgRootDirectory + File.separator + fileName).listFiles();
                        if (filesList == null) {
                            filesList = new File[0];
                        }
                        System.out.println("listttttt lll  " + filesList.length);
                        if (filesList.length > 0) {
                            // Same path as bgRootDirectory plus the folder name, built from the
                            // app's files directory.
                            currentDirectory = BgChanger.this.getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + categoryName + File.separator + fileName;
                            refreshFrameFiles();
                            File frameDir = new File(currentDirectory);

                            frameDir.listFiles();
                            if (frameDir.isDirectory()) {
                                bgFiles = frameDir.listFiles();
                                // Each file whose absolute path contains _b goes to the back view,
                                // and each containing _f goes to the front. A path holding both
                                // markers sets both views, and when several files match, the last
                                // one listed wins.
                                for (File file : bgFiles) {
                                    String filepath = file.getAbsolutePath();
                                    if (filepath.contains("_b")) {
                                        backFrame.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                    }
                                    if (filepath.contains("_f")) {
                                        frontFrame.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                    }
                                }
                            }
                            refreshBgFiles();

                        } else {
                            Toast.makeText(BgChanger.this, "Download Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BgChanger.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        downloader.execute(fileUrl);
    }

    /**
     * Opens the Uri twice: first to read only the bounds, then to decode. Images within the limit
     * come back as decoded. Larger ones are subsampled, rotated by the EXIF tag read from
     * galleryPath, then scaled to about 1.2 million pixels. Any exception, including a failed
     * open, closes the second stream and returns null, and segmentation later stops on that null
     * with the select-picture toast.
     */
    private Bitmap decodeSampledBitmap(Uri selectedImage) {

        BitmapFactory.Options options;
        int inSampleSize = 1;
        InputStream imageStream, in = null;
        Bitmap bitmap;
        try {


            imageStream = getContentResolver().openInputStream(
                    selectedImage);

            options = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The
            // stream is used up afterwards, so a fresh one is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);
            if (imageStream != null) {
                imageStream.close();
            }

            // Increase the sample size until the pixel count is below the maximum.
            // Example: 4000x3000 is 12,000,000 pixels. Step 2 gives 3,000,000, step 3 gives about
            // 1,333,333 and step 4 gives 750,000, so the loop ends at 4 and 3 is used below. The
            // platform decoder rounds a sample size down to a power of two, so 3 decodes as 2,
            // giving 2000x1500. A zero-sized bounds result leaves inSampleSize at 1.
            while (((options.outWidth * options.outHeight) * (1 / Math.pow(inSampleSize, 2))) > 1200000) {
                inSampleSize++;
            }

            in = getContentResolver().openInputStream(selectedImage);
            // Images at or under 1,200,000 pixels skip both the EXIF rotation and the rescaling,
            // keeping their stored orientation and size.
            if (inSampleSize <= 1) {
                // If the sample size is 1, the result is just a straight decode from the stream
                bitmap = BitmapFactory.decodeStream(in);
            } else {
                // Decode with the last sample size that stays above the maximum, then scale down exactly.
                options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize - 1;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                try {
                    // Orientation is read from the file at galleryPath, not from the Uri. If that
                    // file is missing or unreadable, or has no orientation tag, the resulting
                    // exception is caught and the bitmap stays unrotated.
                    ExifInterface exif = new ExifInterface(galleryPath);
                    Log.d("EXIF value", exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    // EXIF orientation 6 needs a 90 degree clockwise turn, 8 needs 270 and 3 needs
                    // 180. Any other value, such as 1, leaves the bitmap as decoded.
                    if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                            .equalsIgnoreCase("6")) {
                        bitmap = rotateBitmap(bitmap, 90);
                    } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                            .equalsIgnoreCase("8")) {
                        bitmap = rotateBitmap(bitmap, 270);
                    } else if (exif.getAttribute(ExifInterface.TAG_ORIENTATION)
                            .equalsIgnoreCase("3")) {
                        bitmap = rotateBitmap(bitmap, 180);
                    }

                } catch (Exception e) {
                    System.out.println("e" + e);
                }


                // Scale to the maximum pixel count, keeping the aspect ratio
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // For 2000x1500 the ratio is 1.333, so targetHeight = sqrt(900,000) ≈ 948.7 and
                // targetWidth ≈ 1264.9. The result is 1264x948, about 1.198 million pixels, with the
                // same aspect ratio.
                double targetHeight = Math.sqrt(1200000 / ((double) width / height));
                double targetWidth = (targetHeight / height) * width;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth,
                        (int) targetHeight, true);

                bitmap.recycle();
                bitmap = scaledBitmap;
                System.gc();

            }

            if (in != null) {
                in.close();
            }
            return bitmap;

        } catch (Exception e) {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    /**
     * From API 23 on, returns a content Uri from the FileProvider registered under the package
     * name plus .fileprovider; older versions get a plain file Uri. FileProvider throws for a path
     * outside its configured roots, and both callers catch that.
     */
    private Uri getFileUri(String path) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            fileUri = FileProvider.getUriForFile(BgChanger.this, getPackageName() + ".fileprovider", new File(path));
        } else {
            fileUri = Uri.fromFile(new File(path));
        }
        return fileUri;
    }

    /**
     * The order matters. The photo is decoded before it is rewritten to disk. The category folder
     * and list are set up before the frames are sized. showImage must set originalBitmap before
     * runImageSegmentation reads it. With no extras, getExtras() returns null, the outer catch
     * ends setup, and the listeners are never set.
     */
    private void initViews() {
        try {
            displayMetrics = getResources().getDisplayMetrics();
            bgRecycler = findViewById(R.id.bgs_recycler);
            toolTitle = findViewById(R.id.tool_bg_text);
            bgBackButton = findViewById(R.id.bgs_back_clk);
            croppedImage = findViewById(R.id.cropped_img);
            backFrame = findViewById(R.id.back_frame);
            frontFrame = findViewById(R.id.front_frame);
            captureLayout = findViewById(R.id.capture_bg_lyt);
            saveButton = findViewById(R.id.bgs_save);
            RelativeLayout backLay = findViewById(R.id.bgs_reclyt);
            editImageButton = findViewById(R.id.edit_image_clk);
            imageContainer = findViewById(R.id.image_add);
            Openads.isAdShowing = false;
            bgRecycler.setLayoutManager(new LinearLayoutManager(BgChanger.this, LinearLayoutManager.HORIZONTAL, false));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
            toolTitle.setTypeface(typeface);

            // galleryPath serves only the EXIF read; the uri extra is what gets decoded.
            galleryPath = getIntent().getExtras().getString("gal_path");

            imageUri = Uri.parse(getIntent().getExtras().getString("uri"));

            categoryName = getIntent().getExtras().getString("type");
            String frameType = getIntent().getExtras().getString("frametype");
            shape = getIntent().getExtras().getString("shape");
            framePath = getIntent().getExtras().getString("path");
            String categoryGal = getIntent().getExtras().getString("category_gal");
            selectedPosition = getIntent().getIntExtra("clickpos", 0);

            toolTitle.setText(categoryName);
            System.out.println("ssshape1 " + categoryName);

            // Null if decoding failed. The following steps still run, and hasBitmap in
            // runImageSegmentation reports the problem.
            initialBitmap = decodeSampledBitmap(imageUri);
            initCustomToast();
            currentDirectory = BgChanger.this.getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + categoryName + File.separator + framePath;
            try {
                // From here imageUri points at the PNG copy in Pictures/Erased_image rather than
                // the picked image. If the Uri cannot be created, the picked Uri stays.
                imageUri = getFileUri(saveErasedImage(initialBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
            initBgDirectory();
            setupFrames();
            showImage();

            if (imageUri == null) {
                Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
            } else {
                runImageSegmentation();
            }


            croppedImage.setOnTouchListener(new ImageTouchListener(BgChanger.this));
            editImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing happens until TouchDrawView.currentView is set. Request code 100
                    // ties the eraser's result to onActivityResult.
                    if (TouchDrawView.currentView != null) {
                        Openads.isAdShowing = true;
                        Intent eraserIntent = new Intent(getApplicationContext(), EraserActivity.class);
                        startActivityForResult(eraserIntent, 100);
                    }

                }
            });

            saveButton.setOnClickListener(this);
            bgBackButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the background and frame bitmaps held in AppUtils. It resets isFirstLayout so that
     * fitLayoutToBitmap measures this screen's capture layout on its next pass.
     */
    private void setupFrames() {
        backFrame.setImageBitmap(AppUtils.backgroundBitmap);
        frontFrame.setImageBitmap(AppUtils.frameBitmap);
        isFirstLayout = true;
        fitLayoutToBitmap(AppUtils.backgroundBitmap, captureLayout);

    }

    private boolean hasBitmap(@Nullable Bitmap bitmap) {
        return bitmap != null;
    }

    /**
     * Publishes initialBitmap as the static originalBitmap and shows it. runImageSegmentation
     * depends on this having run first.
     */
    private void showImage() {


        try {
            if (imageUri == null) {
                return;
            }
            originalBitmap = initialBitmap;
            croppedImage.setImageBitmap(originalBitmap);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs body segmentation in exact mode on originalBitmap. On success, a TouchDrawView holding
     * the foreground is added and the displayed photo is kept as backgroundBitmap. A null result
     * or a failure callback shows a fail toast, while a thrown exception is only logged.
     */
    private void runImageSegmentation() {
        try {

            // progressDialog is created in onCreate before initViews, so it exists here. Every
            // outcome below dismisses it.
            progressDialog.show();
            progressDialog.setMessage("Please Wait....");
            MLImageSegmentationSetting setting =
                    new MLImageSegmentationSetting.Factory()
                            // Set parsing mode of the analyzer to foreground segmentation mode.
                            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                            .setExact(true)
                            .create();

            segmenter =
                    MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
            if (!hasBitmap(originalBitmap)) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
                return;
            }
            // Create an MLFrame object using the bitmap, which is the image data in bitmap format.
            MLFrame frame = new MLFrame.Creator().setBitmap(originalBitmap).create();

            Task<MLImageSegmentation> task = segmenter.asyncAnalyseFrame(frame);
            task.addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                    if (mlImageSegmentation != null) {
                        foregroundBitmap = mlImageSegmentation.getForeground();
                        // The foreground gets its own TouchDrawView inside imageContainer, on top
                        // of the full photo shown in croppedImage.
                        eraserView = new TouchDrawView(BgChanger.this);
                        eraserView.setImageBitmap(foregroundBitmap);
                        imageContainer.addView(eraserView);
                        BitmapDrawable drawable = (BitmapDrawable) croppedImage.getDrawable();
                        // The cast holds because setImageBitmap wraps the bitmap in a
                        // BitmapDrawable, so this returns the bitmap that showImage set.
                        backgroundBitmap = drawable.getBitmap();
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        showFailToast();
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Called when the detection fails.
                    progressDialog.dismiss();
                    showFailToast();
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void showFailToast() {
        Toast.makeText(this, "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the bitmap as a PNG named after AppUtils.imageName in Pictures/Erased_image and
     * returns its path. The name is fixed, so each call replaces the previous file. A failed write
     * is only logged, and the path is still returned. The media scan runs in the background and
     * stores the content Uri in savedUri when it finishes.
     */
    private String saveErasedImage(Bitmap bgImage) {
        File root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File myDir = new File(root + "/Erased_image/");
        myDir.mkdirs();

        String fileName = AppUtils.imageName + ".png";
        File file = new File(myDir, fileName);
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bgImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(BgChanger.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        savedUri = uri;
                        System.out.println("onactiuriiiiiiiii  " + imageUri + "  " + uri);
                    }
                });


        return file.getAbsolutePath();
    }

    /**
     * Must run after categoryName is read from the intent. It fixes bgRootDirectory, which
     * refreshBgFiles, downloadBackground and the thumbnail taps rely on, and then builds the
     * thumbnail list.
     */
    private void initBgDirectory() {
        try {
            bgRootDirectory = BgChanger.this.getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + categoryName;
            ensureBgDirectory();
            refreshBgFiles();
            loadBgList(categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole JSON file at AllFramesViewpaer.jsonFilePath and takes the array stored under
     * category. If the read fails, bgJson stays null and the outer catch ends the method.
     */
    private void loadBgList(String category) {
        try {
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
                bgJson = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                // Every entry needs all six string keys. A missing key throws, and because the
                // adapter is created only after the loop, the recycler is then left with no
                // adapter and shows nothing.
                JSONArray array = bgJson.getJSONArray(category);
                bgItems = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String type = jsonObject.getString("type");
                    String shape = jsonObject.getString("shape");
                    String zipName = jsonObject.getString("zipname");
                    String thumb = jsonObject.getString("thumb");
                    String url = jsonObject.getString("url");

                    BgItem model = new BgItem();
                    model.setId(id);
                    model.setType(type);
                    model.setShape(shape);
                    model.setZipName(zipName);
                    model.setThumb(thumb);
                    model.setUrl(url);

                    bgItems.add(model);
                }
                System.out.println("stypee  modelllllsss  " + bgItems.size());
                bgAdapter = new BgThumbAdapter();
                bgRecycler.setAdapter(bgAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits for the layout's next pass and then resizes it to the largest box with the image's
     * aspect ratio inside the measured size, centred in its parent. The listener removes itself,
     * so each call acts once. Example: a 1080x1500 layout and a 1200x800 image give 1080x720 and a
     * scale factor of 0.9.
     */
    public static void fitLayoutToBitmap(Bitmap image, RelativeLayout layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The layout size is recorded only while isFirstLayout is true;
                            // otherwise the values from an earlier call are reused.
                            if (isFirstLayout) {
                                layoutWidth = layout.getWidth();
                                layoutHeight = layout.getHeight();
                            }

                            // The layout size is only taken on the first layout pass
                            isFirstLayout = false;

                            // Get the original image dimensions
                            if (image != null) {
                                // Only a non-null image updates these sizes. With a null image,
                                // the static values from an earlier call are used below.
                                imageWidth = image.getWidth();
                                imageHeight = image.getHeight();
                            }

                            // Removed before the resize below, because setLayoutParams causes
                            // another layout pass that would otherwise run this listener again.
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Calculate the scaled dimensions of the image to fit the layout
                            if (imageWidth > imageHeight) {
                                // calculate scaled width
                                scaledWidth = layoutWidth;
                                scaledHeight = (layoutWidth * imageHeight) / imageWidth;
                            } else if (imageWidth < imageHeight) {
                                // Portrait images fit the height first, then clamp to the width if
                                // too wide. Example: a 1080x2000 layout and a 600x1000 image give
                                // width 1200, which is clamped to 1080 with height 1800. Each
                                // branch divides by the larger side, so neither can divide by
                                // zero.
                                scaledWidth = (layoutHeight * imageWidth) / imageHeight;
                                scaledHeight = layoutHeight;
                                if (scaledWidth > layoutWidth) {
                                    scaledWidth = layoutWidth;
                                    scaledHeight = (layoutWidth * imageHeight) / imageWidth;
                                }
                            } else {
                                // square-shaped image, fit to the layout width
                                scaledWidth = scaledHeight = layoutWidth;
                            }

                            // Resize the layout to the scaled dimensions
                            System.out.println("lay    " + scaledHeight + "nkkkkkkkkkk " + scaledHeight);
                            // New params replace those from the XML, so only this size and the
                            // centring rule remain. The rule takes effect only when the parent is
                            // a RelativeLayout.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layout.setLayoutParams(layoutParams);

                            // Calculate the scale factor for the image
                            scaleFactor = (float) scaledWidth / (imageWidth);

                            // Build the scale matrix for the image
                            Matrix matrix = new Matrix();
                            // After setScale the translation entries at indices 2 and 5 are zero,
                            // so the postTranslate below leaves a pure scale matrix.
                            matrix.setScale(scaleFactor, scaleFactor);
                            float[] values = new float[9];
                            matrix.getValues(values);
                            matrix.postTranslate(-values[2], -values[5]);
                            imageMatrix = matrix;

                            layout.invalidate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * A random suffix from 0 to 9999 keeps earlier saves. A suffix already taken is drawn again, so
     * no older file is replaced. The data is PNG, as the name says. Returns null if writing fails.
     */
    private String saveCapturedImage(Bitmap bgImage) {
        File root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        File myDir = new File(root + "/New Year Frames Frames_AD/");
        myDir.mkdirs();
        Random generator = new Random();
        int suffix = generator.nextInt(10000);

        String fileName = "image_" + AppUtils.imageName + "_" + suffix + ".png";
        File file = new File(myDir, fileName);
        while (file.exists()) {
            fileName = "image_" + AppUtils.imageName + "_" + generator.nextInt(10000) + ".png";
            file = new File(myDir, fileName);
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            // As with the erased image, the quality value does not change a PNG.
            bgImage.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The scan makes the new file visible to gallery apps; its callback does nothing here.
        MediaScannerConnection.scanFile(BgChanger.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });


        return file.getAbsolutePath();
    }

    @Override
    public void onImageTouch(View v, MotionEvent event) {

    }

    /**
     * Rebuilds bgFileNames and bgFilePaths from the entries directly in bgRootDirectory, files and
     * folders alike. If the folder is missing, both lists stay empty, which the thumbnail tap
     * treats as nothing cached.
     */
    public void refreshBgFiles() {
        try {
            bgFileNames = new ArrayList<>();
            bgFilePaths = new ArrayList<>();
            File dir = new File(bgRootDirectory);
            if (dir.isDirectory()) {
                bgFiles = dir.listFiles();
                for (File file : bgFiles) {
                    String filename = file.getName();
                    bgFileNames.add(filename);
                    bgFilePaths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists currentDirectory into frameNames and framePaths, then sorts each list. All paths share
     * the same folder prefix, so both sorted lists keep the same order, and index i names the same
     * file in each.
     */
    public void refreshFrameFiles() {
        try {
            frameNames = new ArrayList<>();
            framePaths = new ArrayList<>();
            File dir = new File(currentDirectory);
            if (dir.isDirectory()) {
                bgFiles = dir.listFiles();
                for (File file : bgFiles) {
                    String filename = file.getName();
                    frameNames.add(filename);
                    framePaths.add(file.getAbsolutePath());
                }
            }
            Collections.sort(frameNames);
            Collections.sort(framePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap turned clockwise by the given degrees, with filtering. At 90 or 270
     * degrees the width and height swap. The input bitmap is not recycled.
     */
    public Bitmap rotateBitmap(Bitmap original, int degrees) {
        int width = original.getWidth();
        int height = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, width, height, matrix, true);
        return rotatedBitmap;
    }

    /**
     * Renders whatever the layout currently draws into its drawing cache and copies it. The copy
     * is needed because turning the cache off discards the cached bitmap.
     */
    public Bitmap captureLayoutToBitmap(RelativeLayout layout) {
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
        layout.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Acts only on request 100 with RESULT_OK. The erased bitmap is read from the static
     * EraserActivity.finalBitmap, written over the fixed PNG from saveErasedImage, and shown in
     * the existing TouchDrawView. Removing and re-adding that view puts it back as the last,
     * topmost child of imageContainer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    imageUri = getFileUri(
                            saveErasedImage(EraserActivity.finalBitmap));
                    erasedBitmap = EraserActivity.finalBitmap;
                    imageContainer.removeView(TouchDrawView.currentView);
                    imageContainer.invalidate();
                    TouchDrawView.currentView.setImageBitmap(erasedBitmap);
                    imageContainer.addView(TouchDrawView.currentView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the back and save buttons; any other id leaves the switch without action.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.bgs_back_clk:
                    onBackPressed();
                    break;

                case R.id.bgs_save:
                    // The save work runs in onAnimationEnd, so the capture happens only after the
                    // bounce has finished.
                    Animation bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    saveButton.startAnimation(bounce);

                    bounce.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                            try {
                                captureBitmap = captureLayoutToBitmap(captureLayout);
                                final String savedPath = saveCapturedImage(captureBitmap);
                                System.out.println("ppppppppppp   11111111" + savedPath);
                                if (savedPath == null) {
                                    showFailToast();
                                    return;
                                }
                                // The saved file is decoded back into AppUtils.savedBitmap, and
                                // its path is stored under the preference key gtgt.
                                AppUtils.savedBitmap = BitmapFactory.decodeFile(savedPath);

                                prefs = PreferenceManager.getDefaultSharedPreferences(BgChanger.this);
                                preferencesEditor = prefs.edit();
                                preferencesEditor.putString("gtgt", savedPath).apply();
                                Openads.isAdShowing = false;
                                // When an interstitial object exists, PhotoShare is started from
                                // inside its listener's onAdClosed() callback rather than here.
                                if (Splash.interstitialAd != null) {
                                    Splash.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Intent shareIntent = new Intent(BgChanger.this, PhotoShare.class);
                                            shareIntent.putExtra("pathSave", savedPath);
                                            shareIntent.putExtra("from", "greetx");
                                            shareIntent.putExtra("shape", shape);
                                            startActivity(shareIntent);

                                            // After the ad closes, the shown count and the timer
                                            // that gate the next show are updated, and a new ad is
                                            // requested, since a loaded interstitial can be shown
                                            // only once.
                                            Splash.adShownCount++;
                                            //reset timer
                                            Splash.splashTimer.start();

                                            AdRequest.Builder builder = new AdRequest.Builder();
                                            builder.addTestDevice(BgChanger.this.getString(R.string.test_device));
                                            AdRequest adRequest = builder.build();
                                            Splash.interstitialAd.loadAd(adRequest);
                                        }
                                    });
                                } else {
                                    Intent shareIntent = new Intent(BgChanger.this, PhotoShare.class);
                                    shareIntent.putExtra("pathSave", savedPath);
                                    shareIntent.putExtra("from", "greetx");
                                    shareIntent.putExtra("shape", shape);
                                    startActivity(shareIntent);
                                }
                                // Showing is attempted only before the timer expires with no ad
                                // shown yet, or after it expires with at least one shown.
                                // Otherwise PhotoShare opens directly, unless the branch above
                                // already opened it for want of an interstitial.
                                if ((!Splash.timeExpired && Splash.adShownCount == 0) || ((Splash.timeExpired && Splash.adShownCount > 0))) {
                                    if (Splash.interstitialAd != null) {


                                        if (Splash.interstitialAd.isLoaded()) {
                                            // Showing the ad leads to the onAdClosed listener set
                                            // above, which opens PhotoShare once the ad is
                                            // dismissed.
                                            Splash.interstitialAd.show();
                                        } else {
                                            Intent shareIntent = new Intent(BgChanger.this, PhotoShare.class);
                                            shareIntent.putExtra("pathSave", savedPath);
                                            shareIntent.putExtra("from", "greetx");
                                            shareIntent.putExtra("shape", shape);
                                            startActivity(shareIntent);
                                        }
                                    }
                                } else if (Splash.interstitialAd != null) {
                                    Intent shareIntent = new Intent(BgChanger.this, PhotoShare.class);
                                    shareIntent.putExtra("pathSave", savedPath);
                                    shareIntent.putExtra("from", "greetx");
                                    shareIntent.putExtra("shape", shape);
                                    startActivity(shareIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the loading dialog before initViews, because the segmentation started there shows
     * it. Any exception during setup is only logged, which leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_bg_changer);
            progressDialog = new LoadingDialog(BgChanger.this);
            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal thumbnail strip over bgItems. A tap marks the item as selected. It then loads the
     * unpacked folder whose name equals the item's zipname, downloads the zip when no such folder
     * exists, or shows the custom toast when offline.
     */
    public class BgThumbAdapter extends RecyclerView.Adapter<BgThumbAdapter.BgThumbHolder> {
        private LayoutInflater inflater;

        public BgThumbAdapter() {
            inflater = LayoutInflater.from(BgChanger.this);
        }

        @Override
        public BgThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's XML layout attributes are not applied;
            // onBindViewHolder sets the thumbnail size itself.
            View view = inflater.inflate(R.layout.gif_item_video_s, null);
            return new BgThumbHolder(view);
        }

        @Override
        public void onBindViewHolder(BgThumbHolder holder, @SuppressLint("RecyclerView") final int position) {
            final BgItem item = bgItems.get(position);
            if (item.getShape().equals("vertical")) {
                // Sizes come from the screen width. At 1080 px a thumbnail is 166 px wide, and 900
                // px tall for vertical items or 174 px for the rest. The params are changed in
                // place and apply at the next layout.
                holder.thumbView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 6.5f);
                holder.thumbView.getLayoutParams().height = (int) (displayMetrics.widthPixels / 1.2f);
            } else {
                holder.thumbView.getLayoutParams().width = (int) (displayMetrics.widthPixels / 6.5f);
                holder.thumbView.getLayoutParams().height = (int) (displayMetrics.widthPixels / 6.2f);
            }
            Glide.with(BgChanger.this).load(item.getThumb()).placeholder(R.drawable.placeholder_v).into(holder.thumbView);

            // The overlay is set both ways on every bind, because a recycled holder keeps the
            // state of its previous item.
            if (selectedPosition == position) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectionOverlay.setVisibility(View.GONE);
            }

            holder.thumbView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        refreshBgFiles();
                        // position is the value captured at bind time. notifyDataSetChanged
                        // rebinds every row, so only the new selection shows its overlay.
                        selectedPosition = position;
                        BgThumbAdapter.this.notifyDataSetChanged();
                        System.out.println("zipname   clk  " + item.getZipName() + "  uuu   " + item.getUrl());
                        // An entry counts as cached only when its name equals the zipname exactly.
                        // That matches the folder downloadBackground leaves for a zipname without
                        // a dot.
                        if (bgFileNames.size() > 0) {
                            if (bgFileNames.contains(item.getZipName())) {
                                for (int i = 0; i < bgFileNames.size(); i++) {
                                    if (bgFileNames.get(i).equals(item.getZipName())) {
                                        String fileName = bgFileNames.get(i);
                                        currentDirectory = BgChanger.this.getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + categoryName + File.separator + fileName;

                                        refreshFrameFiles();
                                        File frameDir = new File(currentDirectory);

                                        frameDir.listFiles();
                                        if (frameDir.isDirectory()) {
                                            bgFiles = frameDir.listFiles();
                                            for (File file : bgFiles) {
                                                String filepath = file.getAbsolutePath();
                                                if (filepath.contains("_b")) {
                                                    backFrame.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                                }
                                                if (filepath.contains("_f")) {
                                                    frontFrame.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                                }
                                            }
                                        }

                                        break;
                                    }
                                }

                            } else {
                                if (AppUtils.isNetworkAvailable(BgChanger.this)) {
                                    System.out.println("zipname     " + item.getZipName() + "  uuu   " + item.getUrl());
                                    downloadBackground(item.getZipName(), item.getUrl());
                                } else {
                                    customToast.setDuration(Toast.LENGTH_SHORT);
                                    // The custom toast appears at the screen centre, moved 400 px
                                    // down.
                                    customToast.setGravity(Gravity.CENTER, 0, 400);
                                    toastText.setText("Please Connect to internet...");
                                    customToast.show();
                                }
                            }
                        } else {
                            if (AppUtils.isNetworkAvailable(BgChanger.this)) {
                                System.out.println("zipname    111111   " + item.getZipName() + "  uuu   " + item.getUrl());

                                downloadBackground(item.getZipName(), item.getUrl());
                            } else {
                                customToast.setDuration(Toast.LENGTH_SHORT);
                                customToast.setGravity(Gravity.CENTER, 0, 400);
                                toastText.setText("Please Connect to internet...");
                                customToast.show();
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
            return bgItems.size();
        }

        /**
         * Holds the thumbnail image and the overlay that marks the selected item.
         */
        class BgThumbHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbView;
            private final ImageView selectionOverlay;

            BgThumbHolder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.imageview);
                selectionOverlay = itemView.findViewById(R.id.imageview_sel);
            }
        }
    }
}
