/*
 * Builds an animated GIF greeting from three layers: a captured background layout holding the
 * picked photo, a looping animation built from image files in app storage, and a canvas of movable
 * text and image stickers. Frame sets are listed from a JSON file. A set is read from disk when a
 * folder of the same name sits in the style's download directory, and downloaded as a zip
 * otherwise. Each change rebuilds an AnimationDrawable from the sorted file paths. The font,
 * colour and shadow panel edits only text stickers whose border is visible, so border visibility
 * doubles as the selection state that every apply method reads. Saving captures the layers as
 * bitmaps and composites them with each frame file on a background task into a GIF under the
 * public Pictures directory, then opens the share screen, possibly after an interstitial ad.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AutoFitEditText;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.StyleableIds;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.LoadingDialog;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.PhotoShare;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.ColorAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.SubColorAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.TextStyleAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.floating.FloatingActionButton;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.FrameItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.DimensionUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.EditableSticker;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerInfo;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextInfo;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextStickerView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers.BgGrid_Stickers;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.touch.ImageTouchListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifsEffectActivity extends AppCompatActivity implements View.OnClickListener, TextStickerView.StickerGestureListener, StickerView.StickerEventListener, ImageTouchListener.ImageTouchCallback, TextStyleAdapter.FontSelectListener, ColorAdapter.ColorSelectListener, SubColorAdapter.SubColorSelectListener {
    /**
     * Font asset name applied to selected text stickers and given to each new TextInfo. It is
     * static and public, so the value outlives this instance. The add-text handler resets it to
     * f3.ttf.
     */
    public static String fontFileName = "f3.ttf";
    /**
     * Frame sets parsed from the JSON file for the current style, in file order. FramesAdapter row
     * positions index straight into this list.
     */
    private ArrayList<FrameItem> gifItems;
    /**
     * Names and absolute paths of the files in framesDirectory. Each list is sorted on its own,
     * and the order of framePaths is the frame order of both the preview animation and the saved
     * GIF.
     */
    private ArrayList<String> frameNames;
    private ArrayList<String> framePaths;
    /**
     * Entries of downloadsDirectory, one per downloaded or created frame-set folder. A frame set
     * whose zipname equals one of these names is loaded from disk instead of downloaded.
     */
    private ArrayList<String> offlinePaths;
    private ArrayList<String> offlineNames;
    /**
     * Result of the most recent directory listing. loadOfflineFrames and loadFramesFromDirectory
     * both overwrite it.
     */
    private File[] frameFiles;
    private JSONObject framesJson;
    private AutoFitEditText textEditor;
    /**
     * Looping preview over framePaths. Every frame-set change replaces it with a new instance
     * rather than editing it.
     */
    AnimationDrawable frameAnimation;
    ImageView gifImageView,frameIcon,galleryImageView;
    public ImageView shadowIcon,colorControlIcon,fontControlIcon;
    LinearLayout gifsButton,changePicLayout,addTextLayout,addStickerLayout,colorsLayout,fontsLayout,shadowLayout,fontsControlLayout,colorsControlLayout,shadowControlLayout,bgViewLayout,saveButtonLayout;
    RelativeLayout stickerCanvas,captureLayout,imageLayout,textMainLayout,backPressLayout;
    SeekBar shadowSeekBar;
    /**
     * framesDirectory is the folder of the frame set in use. downloadsDirectory is its parent for
     * the current style and holds one folder per frame set.
     */
    String framesDirectory, downloadsDirectory;
    /**
     * itemName, styleType and galleryPath start as launch intent extras. galleryPath is replaced
     * by the path returned for request 300.
     */
    private String itemName,styleType, galleryPath;
    TextView toolbarTitle;
    private TextView toastText;
    public TextView colorsLabel,shadowLabel,fontsLabel;
    Intent launchIntent;
    RecyclerView gifRecycler, fontsRecycler;
    Typeface customTypeface;
    FloatingActionButton hideTextButton, doneButton;
    private Toast toast;
    DisplayMetrics displayMetrics;
    /**
     * Text sticker most recently created by the add-text dialog.
     */
    private TextStickerView currentTextView;
    /**
     * One TextInfo instance reused for every added text. Its fields are overwritten before each
     * setTextInfo call.
     */
    private TextInfo textInfo;

    private RecyclerView colorsRecycler,subColorsRecycler;
    /**
     * Default text style values. The add-text handler resets them before building each new text
     * sticker, and the apply methods update some of them when a selected text sticker takes a
     * change.
     */
    int shadowProgress = 2;
    int textSize = 100;
    String textCurve = "0";
    private String textMode;
    int textRotation = 0;
    float textSpacing = 0F;
    int shadowColor = Color.BLACK;
    int textBorderColor = Color.BLACK;
    int textColor = Color.parseColor("#000000");
    /**
     * Tints for the hide-text button, read from styled attributes in initViews.
     */
    private int colorNormal,colorPressed;
    /**
     * When true, the add-text handler updates the last child of the sticker canvas instead of
     * adding a new text sticker, then clears the flag.
     */
    private boolean hasTextOverlay = false;
    /**
     * Photo decoded from the launch path or from a later pick.
     */
    private Bitmap currentBitmap;
    /**
     * Fitted size and scale that setupCanvasLayout computes once the target layout has been
     * measured.
     */
    private int frameWidth;
    private int frameHeight;
    private float scaleFactor;
    private Matrix imageMatrix;
    /**
     * Shadow offsets given to selected text stickers. Both apply methods set them to 3.
     */
    private int leftRightShadow = 0;
    /**
     * progressValue accumulates during encoding. progressPercent is the copy that the UI-thread
     * runnable reads. Both save and onResume reset progressPercent to 0.
     */
    private int progressValue = 0,progressPercent;
    private int topBottomShadow = 0;
    /**
     * Row that shows the selection marker in the frame list. It starts from the clickpos extra and
     * changes on each thumbnail tap.
     */
    private int selectedPosition;
    /**
     * Request code for the gallery pick. onActivityResult compares results against it.
     */
    private int pickRequestCode = 2021;

    SharedPreferences preferences;

    /**
     * Loading dialog whose prograsstext view shows save progress. initViews builds it and
     * SaveGifTask.onPreExecute replaces it, so progressText always points into the dialog built
     * last.
     */
    private Dialog loadingDialog;
    String channelId = "PhotoAnimation";
    /**
     * Built in onCreate with channelId on API 26 and later.
     */
    private Notification.Builder notificationBuilder;

    TextView progressText;
    /**
     * Uri and resolved file path of the last gallery pick.
     */
    private Uri pickedUri;
    private String pickedPath;


    /**
     * Adds an image sticker centred on the canvas as a 140 dp square whose top-left sits 70 dp
     * left of and above the centre. For example, on a 1080 px wide canvas, if dpToPx(70) returns
     * 210, posX is 540 - 210 = 330. All other stickers lose their border first, so the new one is
     * the only selected view. Failures are printed and leave the canvas as it was.
     */
    @SuppressLint("RestrictedApi")
    private void addStickerView(String stickerText, Bitmap stickerImage, int stickerOpacity, int stickerFlip) {
        try {
            // The colour type stored on the sticker comes from this shared field, which is set to
            // colored here.
            textMode = "colored";
            clearStickerBorders();
            StickerInfo sticker = new StickerInfo();
            sticker.setPosX(stickerCanvas.getWidth() / 2 - DimensionUtils.dpToPx(this, 70));
            sticker.setPosY(stickerCanvas.getHeight() / 2 - DimensionUtils.dpToPx(this, 70));
            sticker.setWidth(DimensionUtils.dpToPx(this, 140));
            sticker.setHeight(DimensionUtils.dpToPx(this, 140));
            sticker.setRotation(0.0F);
            sticker.setText(stickerText);
            sticker.setBitmap(stickerImage);
            sticker.setColorType(textMode);
            sticker.setType("STICKER");
            sticker.setOpacity(stickerOpacity);
            StickerView stickerView = new StickerView(this);
            stickerView.setComponentInfo(sticker);
            // View.generateViewId needs API 17. On older devices the sticker keeps no id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                stickerView.setId(View.generateViewId());
            }
            // The view is attached before its listener and border are set, so it is already in the
            // hierarchy when it starts drawing its selection.
            stickerCanvas.addView(stickerView);
            stickerView.setOnStickerListener(this);
            stickerView.setBorderVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the text-panel views, tints the hide button, builds the loading dialog and registers
     * click listeners for the panel tabs. It must run after setContentView, and onCreate calls it
     * once.
     */
    private void initViews() {
        try {
            textInfo = new TextInfo();

            hideTextButton = (FloatingActionButton) findViewById(R.id.hide_lay_TextMain_gif);
            // Colours come from indexes 7 and 8 of the styled array. The literal is the fallback
            // when an attribute is unset.
            TypedArray themeAttrs = obtainStyledAttributes(FloatingActionButton.styleAttrs, StyleableIds.layoutAttrIds, FloatingActionButton.styleRes, 0);
            colorNormal = themeAttrs.getColor(7, -13780478);
            colorPressed = themeAttrs.getColor(8, -13780478);
            hideTextButton.setColorNormal(colorNormal);
            hideTextButton.setColorPressed(colorPressed);

            hideTextButton.setOnClickListener(this);


            fontsLayout = (LinearLayout) findViewById(R.id.fontsShow);
            colorsLayout = (LinearLayout) findViewById(R.id.colorShow);
            shadowLayout = (LinearLayout) findViewById(R.id.shadow_on_off);


            textMainLayout = (RelativeLayout) findViewById(R.id.lay_TextMain_gifs);

            AppUtils.setupWindow(this);
            AppUtils.setupLayout(this);


            shadowIcon = (ImageView) findViewById(R.id.shadow_img);
            fontControlIcon = (ImageView) findViewById(R.id.imgFontControl);
            colorControlIcon = (ImageView) findViewById(R.id.imgColorControl);

            fontsLabel =(TextView) findViewById(R.id.txt_fonts_control);
            colorsLabel =(TextView) findViewById(R.id.txt_colors_control);
            shadowLabel =(TextView) findViewById(R.id.txt_shadow);

            fontsControlLayout = (LinearLayout) findViewById(R.id.lay_fonts_control);
            shadowControlLayout = (LinearLayout) findViewById(R.id.lay_shadow);
            colorsControlLayout = (LinearLayout) findViewById(R.id.lay_colors_control);

            fontsRecycler = (RecyclerView) findViewById(R.id.fonts_recycler_gif);

            // Built but not shown here. SaveGifTask shows its own replacement, so this one only
            // supplies progressText until the first save.
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_lyt_dialog);

            // progressText must point into the dialog that is on screen, because saveGifFile posts
            // the percentage to it.
            progressText = (TextView) loadingDialog.findViewById(R.id.prograsstext);
            fontsLayout.setOnClickListener(this);
            shadowLayout.setOnClickListener(this);
            hideTextButton.setOnClickListener(this);
            colorsControlLayout.setOnClickListener(this);
            shadowControlLayout.setOnClickListener(this);
            fontsControlLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a reusable custom toast whose text view is filled before each show. The add-text
     * dialog uses it to reject blank input.
     */
    private void initToast() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View toastLayout = inflater.inflate(R.layout.photo_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            toastText = (TextView) toastLayout.findViewById(R.id.toasttext);
            toast = new Toast(getApplicationContext());
            toast.setView(toastLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates framesDirectory and any missing parents, so the listings that follow in onCreate
     * find the launch item's folder even before anything is downloaded. It needs framesDirectory
     * to be set already.
     */
    private void ensureFramesDirectory() {
        try {
            File framesDir = new File(framesDirectory);
            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the SaveGifTask worker thread. It writes one GIF frame per entry of framePaths into
     * a file under the public Pictures directory, named by the current time in milliseconds, and
     * returns the file's absolute path. It returns null when any step throws.
     */
    private String saveGifFile(Bitmap stickerBitmap, Bitmap backgroundBitmap) {
        File gifFile = null;
        OutputStream outputStream = null;
        try {
            GifEncoder gifEncoder = new GifEncoder(true);
            File gifDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString(), "/New Year Frames Gifs_AD/");
            gifDir.mkdirs();

            // A millisecond timestamp keeps names distinct across saves. The exists check clears a
            // file that already has the name before the stream opens it.
            String gifFileName = System.currentTimeMillis() + ".gif";
            gifFile = new File(gifDir, gifFileName);
            if (gifFile.exists()) {
                gifFile.delete();
            }
            outputStream = new FileOutputStream(gifFile);
            gifEncoder.start(outputStream, -1, -1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setAntiAlias(true);
            // Integer division, so the percentage falls short of 100. For example, 30 frames give
            // a step of 3 and the last label shows 87%. An empty framePaths throws
            // ArithmeticException here; the catch below closes the file and returns null.
            int step = 100 / framePaths.size();
            // The count restarts at 0 for each save, so a second save begins its labels at 0%.
            progressValue = 0;
            // Each GIF frame: background image, animation frame, then the sticker/text layer on top
            for (int i = 0; i < framePaths.size(); i++) {
                // Each composite is an AppUtils.frameSize square. The background and the frame are
                // stretched to fill it through the destination Rect, but the sticker layer is
                // drawn unscaled at the origin, which is why onClick scales it to frameSize before
                // starting the task.
                Bitmap compositeBitmap = Bitmap.createBitmap(AppUtils.frameSize, AppUtils.frameSize, Bitmap.Config.ARGB_8888);
                Canvas compositeCanvas = new Canvas(compositeBitmap);
                Bitmap frameBitmap = BitmapFactory.decodeFile(framePaths.get(i));
                compositeCanvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, AppUtils.frameSize, AppUtils.frameSize), null);
                compositeCanvas.drawBitmap(frameBitmap, null, new Rect(0, 0, AppUtils.frameSize, AppUtils.frameSize), null);
                compositeCanvas.drawBitmap(stickerBitmap, 0F, 0F, paint);
                // Every frame gets the same AppUtils.frameDuration that the preview animation
                // uses, so the GIF plays at the preview's pace.
                gifEncoder.addFrame(outputStream, compositeBitmap, AppUtils.frameDuration);
                // The composite is recycled as soon as it is encoded, so only one full-size
                // composite is held at a time.
                try {
                    if (!compositeBitmap.isRecycled()) {
                        compositeBitmap.recycle();
                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The runnable reads the field whenever it runs on the UI thread, so it shows the
                // latest copied value, which may be newer than the one current at posting time.
                progressPercent = progressValue;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 99 cap keeps the label from reading 100% or more while encoding is
                        // still running.
                        if (progressPercent <= 99) {
                            progressText.setText(" " + progressPercent + "%");
                        }
                    }
                });
                progressValue += step;
            }
            // The encoder is finished before the stream closes, so the GIF trailer reaches the
            // file.
            gifEncoder.finish(outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A broken GIF is not shared: onPostExecute skips the share screen for null.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        // gifFile is set on every path that reaches this line, because any earlier throw returns
        // null from the catch.
        return gifFile.getAbsolutePath();
    }

    /**
     * Callback from one of the implemented listener interfaces. The activity does nothing for it.
     */
    @Override
    public void onActionComplete(){

    }

    /**
     * position indexes AppUtils.fontNames. The change reaches only text stickers whose border is
     * visible.
     */
    @Override
    public void onFontSelected(int position) {
        applyTextFont(AppUtils.fontNames[position]);
    }

    /**
     * Stores the chosen main colour in AppUtils.selectedColor, applies it to the selected
     * stickers, and swaps the sub-colour row to the shades that AppUtils.subColorsFor returns for
     * the same position. A bad position or colour string is printed and leaves the previous state.
     */
    @Override
    public void onColorSelected(int position) {
        try {
            AppUtils.selectedColor = Color.parseColor(AppUtils.colorHexes[position]);
            applyTextColor(Color.parseColor(AppUtils.colorHexes[position]));
            subColorsRecycler.setAdapter(new SubColorAdapter(AppUtils.subColorsFor(position), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up both colour rows and resets the panel to the Fonts tab, with the fonts tab white and
     * the other two dark. The add-text handler calls it for every new text, so the panel always
     * reopens on Fonts.
     */
    private void initEditorPanels() {
        try {
            String[] mainColorArray = AppUtils.colorHexes;
            colorsRecycler = (RecyclerView) findViewById(R.id.colors_recycler_text_gif);
            colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorsRecycler.setAdapter(new ColorAdapter(mainColorArray, this));

            String[] subColors = AppUtils.subColors;
            subColorsRecycler = (RecyclerView) findViewById(R.id.subcolors_recycler_text_gif);
            subColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            subColorsRecycler.setAdapter(new SubColorAdapter(subColors, this));
            colorsLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.GONE);

            fontControlIcon.setImageResource(R.mipmap.text_font_normal);
            colorControlIcon.setImageResource(R.mipmap.text_color_normal);
            shadowIcon.setImageResource(R.mipmap.shadow);

            fontsLabel.setTextColor(getResources().getColor(R.color.blue_txt));
            colorsLabel.setTextColor(getResources().getColor(R.color.white));
            shadowLabel.setTextColor(getResources().getColor(R.color.white));

            fontsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a LoadingDialog and starts ZipDownloader to fetch zipFileName.zip from downloadUrl
     * into downloadsDirectory. The callback expects a folder with the zip's base name to exist
     * beside the returned file, and plays that folder as the new frame set.
     */
    private void downloadFrames(String zipFileName, String downloadUrl) {
        // This local dialog hides the loadingDialog field, so dismissing it in the callback leaves
        // the save dialog alone.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setMessage("Please wait Downloading...");
        new ZipDownloader(downloadsDirectory, zipFileName + ".zip", getApplicationContext(), new ZipDownloader.DownloadCallback() {
            @Override
            public void onDownloadComplete(File result) {
                try {
                    loadingDialog.dismiss();

                    if (result != null) {
                        String folderName = result.getName();
                        // The base name runs up to the first dot, so frames.zip gives frames, and
                        // a.b.zip gives a.
                        int dotIndex = folderName.indexOf(".");
                        folderName = folderName.substring(0, dotIndex);
                        // The zip is deleted before its folder is checked, so a failed set leaves
                        // no zip behind either.
                        result.delete();
                        File folder = new File(downloadsDirectory + File.separator + folderName);
                        // listFiles returns null when the folder is missing, and the resulting
                        // NullPointerException is caught below, which shows no toast. An empty
                        // folder shows Download Failed.
                        if (folder.listFiles().length > 0) {
                            // framesDirectory must point at the new folder before
                            // loadFramesFromDirectory reads it.
                            framesDirectory = getFilesDir().getAbsolutePath()   + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + styleType + File.separator + folderName;
                            loadFramesFromDirectory();
                            frameAnimation = new AnimationDrawable();
                            int i = 0;
                            while (i < framePaths.size()) {
                                Drawable currentFrame = Drawable.createFromPath(framePaths.get(i));
                                frameAnimation.addFrame(currentFrame, AppUtils.frameDuration);
                                i++;
                            }
                            frameAnimation.setOneShot(false);
                            gifImageView.setImageDrawable(frameAnimation);
                            frameAnimation.start();
                            // Relisting downloadsDirectory makes the new folder count as offline,
                            // so the next tap on the same thumbnail loads it from disk.
                            loadOfflineFrames();
                            // The return skips the Download Failed toast that follows.
                            return;
                        }
                        Toast.makeText(GifsEffectActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        // A null result is reported as a network problem.
                        Toast.makeText(GifsEffectActivity.this, "Please Check Network Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(downloadUrl);
    }


    /**
     * Reads the whole JSON file at AllFramesViewpaer.jsonFilePath, takes the array named by
     * frameType, and turns each object into a FrameItem. Keys map as id to placeholder, type to
     * title, zipname to subtitle, thumb to label and url to description. An object missing any of
     * these keys throws, and then the list keeps no adapter at all.
     */
    private void loadFrameList(String frameType) {
        try {
            gifItems = new ArrayList<>();

            File jsonFile = new File(AllFramesViewpaer.jsonFilePath);

            StringBuilder jsonBuilder = new StringBuilder();

            // A missing or unreadable file leaves the builder empty. The JSON parse then fails,
            // and getJSONArray is called on a null or stale framesJson, so no adapter is set.
            try {
                BufferedReader reader = new BufferedReader(new FileReader(jsonFile));

                String line;

                // readLine drops line breaks, so one newline is appended per line to keep the text
                // as it was.
                while ((line = reader.readLine()) != null) {
                    jsonBuilder.append(line).append('\n');
                }
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            String jsonContent = jsonBuilder.toString();

            try {
                framesJson = new JSONObject(jsonContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A style with no matching array throws JSONException, which the inner catch
                // prints.
                JSONArray gifsArray = framesJson.getJSONArray(frameType);
                for (int i = 0; i < gifsArray.length(); i++) {
                    JSONObject frameObj = gifsArray.getJSONObject(i);
                    String placeholder = frameObj.getString("id");
                    String title = frameObj.getString("type");
                    String subtitle = frameObj.getString("zipname");
                    String label = frameObj.getString("thumb");
                    String description = frameObj.getString("url");

                    FrameItem frameItem = new FrameItem();
                    frameItem.setPlaceholder(placeholder);
                    frameItem.setTitle(title);
                    frameItem.setSubtitle(subtitle);
                    frameItem.setLabel(label);
                    frameItem.setDescription(description);

                    gifItems.add(frameItem);
                }

                // The adapter is set only after every item has parsed, so the list is either
                // complete or left without an adapter.
                gifRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                gifRecycler.setAdapter(new FramesAdapter(gifItems));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker for images. The chosen item returns to onActivityResult under
     * requestCode.
     */
    private void pickImage(int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, requestCode);
    }


    /**
     * Sets a fixed left-right shadow offset of 3 on each text sticker whose border is visible.
     * With nothing selected, only the field changes.
     */
    private void applyLeftRightShadow() {
        try {
            leftRightShadow = 3;
            int childCount = stickerCanvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View stickerView = stickerCanvas.getChildAt(i);
                if ((stickerView instanceof TextStickerView) && ((TextStickerView) stickerView).getBorderVisibility()) {
                    ((TextStickerView) stickerView).setLeftRightShadow(leftRightShadow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the left-right variant, for the top-bottom offset.
     */
    private void applyTopBottomShadow() {
        try {
            topBottomShadow = 3;
            int childCount = stickerCanvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View stickerView = stickerCanvas.getChildAt(i);
                if ((stickerView instanceof TextStickerView) && ((TextStickerView) stickerView).getBorderVisibility()) {
                    ((TextStickerView) stickerView).setTopBottomShadow(topBottomShadow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The static font name changes even when no text sticker is selected, so the next text added
     * after a reset still starts from f3.ttf while this value is lost.
     */
    private void applyTextFont(String fontName) {
        try {
            fontFileName = fontName;
            int childCount = stickerCanvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View stickerView = stickerCanvas.getChildAt(i);
                if ((stickerView instanceof TextStickerView) && ((TextStickerView) stickerView).getBorderVisibility()) {
                    ((TextStickerView) stickerView).setTextFont(fontFileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives the colour to each selected text sticker and each selected image sticker. textColor
     * records the colour only when at least one selected text sticker took it.
     */
    private void applyTextColor(int color) {
        try {
            int childCount = stickerCanvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View stickerView = stickerCanvas.getChildAt(i);
                if ((stickerView instanceof TextStickerView) && ((TextStickerView) stickerView).getBorderVisibility()) {
                    ((TextStickerView) stickerView).setTextColor(color);
                    textColor = color;
                }
                if ((stickerView instanceof StickerView) && ((StickerView) stickerView).getBorderVisbilty()) {
                    ((StickerView) stickerView).setColor(color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen, transparent, non-cancelable dialog for entering text. Cancel only hides
     * the keyboard and closes it. Add rejects blank input with the toast, and otherwise creates or
     * updates a text sticker with default styling and opens the text panel.
     */
    public void showTextDialog(String initialText) {
        try {
            final Dialog textDialog = new Dialog(this);
            textDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            textDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            textDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            textDialog.getWindow().getAttributes().dimAmount = 0F;
            textDialog.setCancelable(false);
            textDialog.setCanceledOnTouchOutside(false);
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textDialog.getWindow().setGravity(Gravity.CENTER);
            textDialog.setContentView(R.layout.newtext_custom_dialog_text);

            // The field keeps this dialog's editor, and hideKeyboard uses its window token.
            textEditor = (AutoFitEditText) textDialog.findViewById(R.id.auto_fit_edit_text);


            CardView cancelButton = (CardView) textDialog.findViewById(R.id.btnCancelDialog);
            CardView addButton = (CardView) textDialog.findViewById(R.id.btnAddTextSDialog);
            RelativeLayout rootLayout = (RelativeLayout) textDialog.findViewById(R.id.dialog_root);

            textEditor.setText(initialText);
            textEditor.requestFocus();

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    textDialog.dismiss();
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // trim makes whitespace-only input count as empty, so it gets the Please
                        // enter text toast.
                        if (textEditor.getText().toString().trim().length() > 0) {
                            // Every sticker is deselected before the new text appears, so the new
                            // sticker is the only target of the panel's edits.
                            clearStickerBorders();
                            hideKeyboard();
                            textDialog.dismiss();
                            initEditorPanels();
                            // Each new text starts from the same defaults: white text, black
                            // border and shadow, size 100, curve 0, rotation 0 and shadow progress
                            // 2.
                            shadowColor = Color.BLACK;
                            textBorderColor = Color.BLACK;
                            fontFileName = "f3.ttf";
                            textColor = Color.parseColor("#ffffff");
                            textSize = 100;
                            textCurve = "0";
                            textRotation = 0;
                            shadowProgress = 2;
                            // Line breaks become spaces, so the sticker holds a single line.
                            String dialogText = textEditor.getText().toString().replace("\n", " ");
                            // The box is 200 dp wide and 100 dp tall, centred horizontally, with
                            // its top 100 dp above the centre, so it sits just above the middle.
                            // For example, on a 1000 px square canvas with dpToPx(100) at 300,
                            // posX is 500 - 300 = 200 and posY is 200, so the box spans 200 to 800
                            // across and 200 to 500 down.
                            textInfo.setPosX(stickerCanvas.getWidth() / 2 - DimensionUtils.dpToPx(GifsEffectActivity.this, 100));
                            textInfo.setPosY(stickerCanvas.getHeight() / 2 - DimensionUtils.dpToPx(GifsEffectActivity.this, 100));
                            textInfo.setWidth(DimensionUtils.dpToPx(GifsEffectActivity.this, 200));
                            textInfo.setHeight(DimensionUtils.dpToPx(GifsEffectActivity.this, 100));
                            textInfo.setText(dialogText);
                            textInfo.setFontName(fontFileName);
                            textInfo.setTextColor(textColor);
                            textInfo.setTextSize(textSize);
                            textInfo.setBorderColor(textBorderColor);
                            textInfo.setShadowColor(shadowColor);
                            textInfo.setShadowProg(shadowProgress);
                            textInfo.setTextCurve(textCurve);
                            textInfo.setRotation(textRotation);
                            textInfo.setTextSpacing(textSpacing);
                            textInfo.setBackgroundPath("");
                            // The flagged path updates the last child instead of adding a view,
                            // and then clears the flag.
                            if (hasTextOverlay) {
                                ((TextStickerView) stickerCanvas.getChildAt(stickerCanvas.getChildCount() - 1)).setTextInfo(textInfo, false);
                                ((TextStickerView) stickerCanvas.getChildAt(stickerCanvas.getChildCount() - 1)).setBorderVisibility(true);
                                hasTextOverlay = false;
                            } else {
                                // The sticker is added to the canvas before setTextInfo, then
                                // given an id, a listener and a visible border.
                                currentTextView = new TextStickerView(GifsEffectActivity.this);
                                stickerCanvas.addView(currentTextView);
                                currentTextView.setTextInfo(textInfo, false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    GifsEffectActivity.this.currentTextView.setId(View.generateViewId());
                                }
                                currentTextView.setOnStickerListener(GifsEffectActivity.this);
                                currentTextView.setBorderVisibility(true);
                                // The shadow is set directly, then again through the apply
                                // methods. The loops reach this sticker too, because its border
                                // was just made visible.
                                currentTextView.setTopBottomShadow(3.0F);
                                currentTextView.setLeftRightShadow(3.0F);
                                applyLeftRightShadow();
                                applyTopBottomShadow();
                            }
                            // The font list is rebuilt for each new text, with Abc as the preview
                            // text.
                            fontsRecycler.setLayoutManager(new LinearLayoutManager(GifsEffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
                            fontsRecycler.setAdapter(new TextStyleAdapter(0, GifsEffectActivity.this, "Abc", AppUtils.CreationType.TEXT));
                            // The panel opens only if it is hidden. Opening it also hides the save
                            // button and retitles the toolbar.
                            if (textMainLayout.getVisibility() == View.GONE) {
                                textMainLayout.setVisibility(View.VISIBLE);
                                hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
                                hideTextButton.setVisibility(View.VISIBLE);
                                toolbarTitle.setText("Choose Fonts");
                                saveButtonLayout.setVisibility(View.INVISIBLE);
                            }
                            return;
                        }
                        // Reached only when the trimmed text is empty, because the success path
                        // returns earlier.
                        toast.setDuration(Toast.LENGTH_SHORT);
                        // The 400 px y offset moves the centred toast below the middle.
                        toast.setGravity(Gravity.CENTER, 0, 400);
                        toastText.setText("Please enter text here.");
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The dialog is shown before the key listener is attached, and the listener takes
            // effect for keys that arrive afterwards.
            textDialog.show();
            textDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Handles only a completed, non-cancelled release of the back key. Because the
                    // dialog is not cancelable, this listener is the only way back closes it.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.isCanceled()) {
                        return false;
                    }
                    // Back only dismisses the dialog and clears the editor. It adds no text and
                    // leaves the keyboard state as it is.
                    dialog.dismiss();
                    textEditor.clearFocus();
                    textEditor.clearComposingText();

                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A view with zero width or
     * height makes createBitmap throw, and the catch then returns null. A null view also returns
     * null.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        System.gc();
        return bitmap;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, reading only the
     * first row. It returns null when the resolver gives no cursor, and the cursor is closed
     * before returning.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        // A cursor without rows makes getString throw. The cursor is still closed, the caller's
        // catch in onActivityResult absorbs it, and the current image stays.
        String path;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Lists the entries of downloadsDirectory into fresh lists in listFiles order, unsorted. If
     * the path is not a directory, both lists stay empty. Once ensureFramesDirectory has created
     * the launch item's folder, that folder is one of the entries.
     */
    public void loadOfflineFrames() {
        try {
            offlineNames = new ArrayList<>();
            offlinePaths = new ArrayList<>();
            File frameDirectory = new File(downloadsDirectory);
            if (frameDirectory.isDirectory()) {
                frameFiles = frameDirectory.listFiles();
                for (File frameFile : frameFiles) {
                    offlineNames.add(frameFile.getName());
                    offlinePaths.add(frameFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists framesDirectory into fresh lists and sorts them as strings. With 1.png, 2.png and
     * 10.png the order is 1, 10, 2, so file names decide frame order. Every path shares the same
     * directory prefix, so the two sorted lists stay aligned. A missing folder gives empty lists
     * and an animation with no frames.
     */
    public void loadFramesFromDirectory(){
        try {
            frameNames = new ArrayList<>();
            framePaths = new ArrayList<>();
            File frameDir = new File(framesDirectory);
            if (frameDir.isDirectory()) {
                frameFiles = frameDir.listFiles();
                for (File frameFile : frameFiles) {
                    frameNames.add(frameFile.getName());
                    framePaths.add(frameFile.getAbsolutePath());
                }
            }
            Collections.sort(frameNames);
            Collections.sort(framePaths);
            System.out.println("path==" + frameNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard for the text dialog's editor. Before any dialog has opened, textEditor is
     * null, and the exception is printed.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deselects every sticker. The apply methods act only on bordered views, so afterwards no
     * sticker receives panel edits until one is selected again.
     */
    public void clearStickerBorders() {
        try {
            if (stickerCanvas != null) {
                int childCount = stickerCanvas.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = stickerCanvas.getChildAt(i);
                    if (childView instanceof TextStickerView) {
                        ((TextStickerView) childView).setBorderVisibility(false);
                    }
                    if (childView instanceof StickerView) {
                        ((StickerView) childView).setBorderVisibility(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shadow progress on each selected text sticker. shadowProgress records the value
     * only when at least one selected text sticker took it.
     */
    public void applyTextShadow(int position, View shadowImageView,int progress) {
        try {
            int childCount = stickerCanvas.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = stickerCanvas.getChildAt(i);
                if ((childView instanceof TextStickerView) && ((TextStickerView) childView).getBorderVisibility()) {
                    ((TextStickerView) childView).setTextShadowProg(progress);
                    shadowProgress = progress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW_FORCED raises the soft keyboard regardless of focus, ahead of the text dialog.
     */
    public void toggleKeyboard() {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sizes the layout to the given aspect ratio inside its measured bounds
    public void setupCanvasLayout(int screenWidth, int screenHeight, RelativeLayout targetLayout) {
        targetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int parentWidth = targetLayout.getWidth();
                    int parentHeight = targetLayout.getHeight();
                    targetLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (screenWidth > screenHeight) {
                        frameWidth = parentWidth;
                        frameHeight = (parentWidth * screenHeight) / screenWidth;
                    } else if (screenWidth >= screenHeight) {
                        frameHeight = parentWidth;
                        frameWidth = parentWidth;
                    } else {
                        frameWidth = (screenWidth * parentHeight) / screenHeight;
                        frameHeight = parentHeight;
                        if (frameWidth > parentWidth) {
                            frameWidth = parentWidth;
                            frameHeight = (parentWidth * screenHeight) / screenWidth;
                        }
                    }
                    // The new params replace the layout's old ones and keep it centred in its
                    // parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    targetLayout.setLayoutParams(layoutParams);
                    // scaleFactor compares the fitted width with the screen width passed in. For
                    // example, a 1080 px frame against 1080 gives 1.0. imageMatrix holds that
                    // uniform scale.
                    scaleFactor = (float) frameWidth / screenWidth;
                    imageMatrix = new Matrix();
                    imageMatrix.setScale(scaleFactor, scaleFactor);
                    float[] matrixValues = new float[9];
                    imageMatrix.getValues(matrixValues);
                    imageMatrix.postTranslate(-matrixValues[2], -matrixValues[5]);
                    targetLayout.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK. Request 2021 is the gallery pick, resolved through MediaStore and
     * decoded into the photo view. Request 200 carries a sticker_position index into
     * AppUtils.defaultStickers. Request 300 carries an img_path to decode. A null intent for 200
     * or 300 throws, and the catch prints it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Openads.isAdShowing is set to true on every successful result before any request
            // code is checked.
            Openads.isAdShowing = true;
            try {
                if (requestCode == pickRequestCode) {
                    if (data != null) {
                        pickedUri = data.getData();
                        pickedPath = getPathFromUri(pickedUri);
                        // decodeFile returns null for a missing or unreadable path, and setting
                        // null clears the photo view.
                        currentBitmap = BitmapFactory.decodeFile(pickedPath);
                        galleryImageView.setImageBitmap(currentBitmap);
                    }
                }
                if(requestCode == 200){
                    int stickerIndex = data.getIntExtra("sticker_position", 0);
                    Bitmap stickerBitmap = null;
                    // If full-size decoding runs out of memory, decoding is retried through
                    // AppUtils.decodeScaled with argument 1.
                    try {
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.defaultStickers[stickerIndex]);
                    } catch (OutOfMemoryError e) {
                        stickerBitmap = AppUtils.decodeScaled(getResources(), AppUtils.defaultStickers[stickerIndex], 1);
                    }
                    // A returned sticker is added with full opacity 255 and flip argument 0.
                    addStickerView("", stickerBitmap, 255, 0);
                }
                if (requestCode == 300) {
                    galleryPath = data.getStringExtra("img_path");
                    System.out.println("ppppppppppppp    giffffff "+galleryPath);
                    currentBitmap = BitmapFactory.decodeFile(galleryPath);
                    galleryImageView.setImageBitmap(currentBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes the top panel first: the frame picker, then the text panel, and only
            // then the activity. Closing the text panel also deselects everything and, as in
            // onDelete, unlocks the EditableSticker children that onEdit locked.
            if (bgViewLayout.getVisibility() == View.VISIBLE) {
                bgViewLayout.setVisibility(View.GONE);
                toolbarTitle.setText("Gif Photo Frames");
                saveButtonLayout.setVisibility(View.VISIBLE);
            } else if (textMainLayout.getVisibility() == View.VISIBLE) {
                textMainLayout.setVisibility(View.GONE);
                clearStickerBorders();
                for (int i = 0; i < stickerCanvas.getChildCount(); i++) {
                    if (stickerCanvas.getChildAt(i) instanceof EditableSticker) {
                        ((EditableSticker) stickerCanvas.getChildAt(i)).setTouchEnabled(true);
                    }
                }
                toolbarTitle.setText("Gif Photo Frames");
                saveButtonLayout.setVisibility(View.VISIBLE);
            } else {
                // Only with both panels closed does back leave the activity.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each action button plays the bounce animation on its layout and acts only in onAnimationEnd,
     * so the action waits for the animation to finish. The three panel tabs switch at once without
     * animation. Resource and other exceptions are printed.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            Animation bounce;
            if(viewId == R.id.gif_image_save) {
                // Resetting the shared counter keeps the first progress label of this save from
                // showing a leftover value.
                progressPercent = 0;
                bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                saveButtonLayout.startAnimation(bounce);
                bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Borders are hidden before capture, so selection frames do not end up in
                        // the GIF.
                        clearStickerBorders();
                        // The sticker layer is captured at view size and scaled to a frameSize
                        // square, because saveGifFile draws it unscaled. A canvas that is not
                        // square is stretched by this scaling. The background is left at view size
                        // because saveGifFile stretches it itself.
                        Bitmap stickerLayer = captureView(stickerCanvas);
                        Bitmap backgroundLayer = captureView(captureLayout);
                        System.out.println("bbbbbbbbbb    " + stickerLayer+"    "+framePaths.size());
                        stickerLayer = Bitmap.createScaledBitmap(stickerLayer, AppUtils.frameSize, AppUtils.frameSize, true);
                        new SaveGifTask(stickerLayer, backgroundLayer).execute();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });


            }else if(viewId == R.id.gifs) {
                bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                gifsButton.startAnimation(bounce);
                bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The frame picker opens only if it is hidden, and the save button is
                        // hidden while it shows.
                        if (bgViewLayout.getVisibility() == View.GONE) {
                            bgViewLayout.setVisibility(View.VISIBLE);
                            toolbarTitle.setText("Gif Photo Frames");
                            saveButtonLayout.setVisibility(View.INVISIBLE);

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }else if(viewId == R.id.gif_photo_frame_backpress || viewId == R.id.done_gif_bgs || viewId == R.id.hide_lay_TextMain_gif) {
                // The back button, the done button and the hide-text button all route through
                // onBackPressed, which closes the topmost panel first.
                onBackPressed();

            }else if(viewId == R.id.change_pic) {
                bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                changePicLayout.startAnimation(bounce);
                bounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The gallery result comes back under pickRequestCode.
                        pickImage(pickRequestCode);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            else if(viewId == R.id.add_txt) {
            bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            addTextLayout.startAnimation(bounce);
            bounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Forces the soft keyboard up before the dialog opens, so typing can
                    // start at once.
                    toggleKeyboard();
                    // An empty initial string opens the dialog with a blank editor.
                    showTextDialog("");
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            }
            else if(viewId == R.id.add_sticker) {
            bounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            addStickerLayout.startAnimation(bounce);
            bounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Openads.isAdShowing is cleared before leaving for the sticker grid. The
                    // chosen sticker returns under request 200.
                    Openads.isAdShowing = false;
                    Intent stickerIntent = new Intent(GifsEffectActivity.this, BgGrid_Stickers.class);
                    stickerIntent.putExtra("from","gifs");
                    startActivityForResult(stickerIntent, 200);
                    overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);

                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            }else if(viewId == R.id.lay_fonts_control) {
            // Fonts tab: shows only the fonts row, highlights its label in blue on a white
            // background, and darkens the other two tabs.
            toolbarTitle.setText("Choose Fonts");
            colorsLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.GONE);
            fontControlIcon.setImageResource(R.mipmap.text_font_normal);
            colorControlIcon.setImageResource(R.mipmap.text_color_normal);
            shadowIcon.setImageResource(R.mipmap.shadow);

            fontsLabel.setTextColor(getResources().getColor(R.color.blue_txt));
            colorsLabel.setTextColor(getResources().getColor(R.color.white));
            shadowLabel.setTextColor(getResources().getColor(R.color.white));

            fontsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));

        }
            else if(viewId == R.id.lay_colors_control) {

            // Colours tab: the same scheme, with the colour row and colour tab highlighted.
            toolbarTitle.setText("Choose Text Colors");
            fontsLayout.setVisibility(View.GONE);
            colorsLayout.setVisibility(View.VISIBLE);
            shadowLayout.setVisibility(View.GONE);
            fontControlIcon.setImageResource(R.mipmap.text_font_normal1);
            colorControlIcon.setImageResource(R.mipmap.text_color_normal1);
            shadowIcon.setImageResource(R.mipmap.shadow);

            fontsLabel.setTextColor(getResources().getColor(R.color.white));
            colorsLabel.setTextColor(getResources().getColor(R.color.blue_txt));
            shadowLabel.setTextColor(getResources().getColor(R.color.white));

            fontsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            colorsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));


        }else if(viewId == R.id.lay_shadow) {
            // Shadow tab: the same scheme, with the shadow slider row and shadow tab highlighted.
            toolbarTitle.setText("Choose Shadow");
            fontsLayout.setVisibility(View.GONE);
            colorsLayout.setVisibility(View.GONE);
            shadowLayout.setVisibility(View.VISIBLE);

            fontControlIcon.setImageResource(R.mipmap.text_font_normal1);
            colorControlIcon.setImageResource(R.mipmap.text_color_normal);
            shadowIcon.setImageResource(R.mipmap.shadow2);

            fontsLabel.setTextColor(getResources().getColor(R.color.white));
            colorsLabel.setTextColor(getResources().getColor(R.color.white));
            shadowLabel.setTextColor(getResources().getColor(R.color.blue_txt));


            fontsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            shadowControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        }
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds views, reads the launch extras gal_path, path, stype2 and clickpos, builds the frame
     * paths, starts the preview and loads the frame list. Steps run in one try block, so an
     * earlier failure, such as a launch intent without extras, skips all later setup, including
     * the click listeners at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.gif_act_layout);
            launchIntent = getIntent();
            // The asset font is used only for the toolbar title.
            customTypeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
            Openads.isAdShowing = false;
            backPressLayout = (RelativeLayout) findViewById(R.id.gif_photo_frame_backpress);
            imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
            saveButtonLayout = (LinearLayout) findViewById(R.id.gif_image_save);
            gifsButton = (LinearLayout) findViewById(R.id.gifs);
            bgViewLayout = (LinearLayout) findViewById(R.id.bg_view);

            doneButton = (FloatingActionButton) findViewById(R.id.done_gif_bgs);

            gifRecycler = (RecyclerView) findViewById(R.id.gif_rec);

            changePicLayout = (LinearLayout) findViewById(R.id.change_pic);
            addTextLayout = (LinearLayout) findViewById(R.id.add_txt);
            addStickerLayout = (LinearLayout) findViewById(R.id.add_sticker);
            stickerCanvas = (RelativeLayout) findViewById(R.id.txt_gif_stkr_rel);
            textMainLayout = (RelativeLayout) findViewById(R.id.lay_TextMain_gifs);
            toolbarTitle = (TextView) findViewById(R.id.gif_tool_text);

            toolbarTitle.setTypeface(customTypeface);
            progressValue = 0;
            gifImageView = (ImageView) findViewById(R.id.gifImageView);
            captureLayout = (RelativeLayout) findViewById(R.id.image_capture);
            galleryImageView = (ImageView) findViewById(R.id.gifImagegal);
            shadowSeekBar = (SeekBar) findViewById(R.id.seekBar_shadow);

            frameIcon = (ImageView) findViewById(R.id.gif_frame_icon);
            // The frame icon's background must be an AnimationDrawable, or the cast fails and the
            // rest of setup is skipped.
            AnimationDrawable frameIconAnimation = (AnimationDrawable) frameIcon.getBackground();
            frameIconAnimation.start();

            // Touching the animation outside text mode deselects all stickers. Returning false
            // leaves the touch to other handlers.
            gifImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (textMainLayout.getVisibility() == View.GONE) {
                        clearStickerBorders();
                    }
                    return false;
                }
            });

            initViews();
            initToast();



            galleryPath = launchIntent.getExtras().getString("gal_path");
            itemName = launchIntent.getExtras().getString("path");
            styleType = launchIntent.getExtras().getString("stype2");
            String category = launchIntent.getExtras().getString("category_gal");
            selectedPosition = launchIntent.getIntExtra("clickpos",0);

            // The frame-set folder is downloadsDirectory plus itemName, both under the app's files
            // directory and the style folder.
            framesDirectory = getFilesDir().getAbsolutePath()   + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + styleType + File.separator + itemName;
            downloadsDirectory = getFilesDir().getAbsolutePath()  + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + styleType;

            currentBitmap = BitmapFactory.decodeFile(galleryPath);
            galleryImageView.setImageBitmap(currentBitmap);
            // ImageTouchListener reports to onImageTouch, which deselects stickers outside text
            // mode.
            galleryImageView.setOnTouchListener(new ImageTouchListener(this));
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.main_layout);
            LinearLayout bottomNavLayout = (LinearLayout) findViewById(R.id.below_layout);
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit();
            // The folder must exist before the listings, so the launch item counts as offline and
            // its frames, if any, play at once.
            ensureFramesDirectory();
            loadOfflineFrames();
            loadFramesFromDirectory();
            frameAnimation = new AnimationDrawable();
            for (int i = 0; i < framePaths.size(); i++) {
                Drawable currentFrame = Drawable.createFromPath(framePaths.get(i));
                frameAnimation.addFrame(currentFrame, AppUtils.frameDuration);
            }
            frameAnimation.setOneShot(false);
            gifImageView.setImageDrawable(frameAnimation);
            frameAnimation.start();
            // Passing the width twice gives an equal ratio, so the image area becomes a square of
            // its parent's width.
            setupCanvasLayout(displayMetrics.widthPixels, displayMetrics.widthPixels, imageLayout);
            try {
                loadFrameList(styleType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The channel constructor exists only from API 26. Older versions use the constructor
            // without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(this, channelId);
            } else {
                notificationBuilder = new Notification.Builder(this);
            }

            notificationBuilder.setContentTitle("Creating Aimation").setContentText("Making in progress");
            // The slider is set before its listener is attached, so this initial 25 reaches no
            // sticker.
            shadowSeekBar.setProgress(25);


            shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                private int shadowValue;
                View shadowView;
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every progress change, from the user or from code, goes to applyTextShadow,
                    // which affects only selected text stickers.
                    applyTextShadow(shadowValue, shadowView,progress);
                }
            });


            saveButtonLayout.setOnClickListener(this);
            gifsButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            changePicLayout.setOnClickListener(this);
            addTextLayout.setOnClickListener(this);
            addStickerLayout.setOnClickListener(this);
            backPressLayout.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPreExecute shows a fresh non-cancelable loading dialog on the UI thread, doInBackground
     * encodes the GIF through saveGifFile, and onPostExecute closes the dialog and opens the share
     * screen. The two captured bitmaps are held for the life of the task.
     */
    private class SaveGifTask extends AsyncTask<String, Integer, String> {
        Bitmap stickerBitmap;
        Bitmap backgroundBitmap;

        SaveGifTask(Bitmap stickerLayer, Bitmap backgroundLayer) {
            stickerBitmap = stickerLayer;
            backgroundBitmap = backgroundLayer;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = saveGifFile(stickerBitmap, backgroundBitmap);
                System.out.println("bbbbbbbbbb    222222222  "+result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(final String path) {
            // The dialog closes even when encoding failed. A null path then does nothing more, and
            // the editor stays open.
            loadingDialog.dismiss();
            if (path != null) {
                try {
                    Openads.isAdShowing = false;
                    // With an interstitial present, the share screen opens only from onAdClosed.
                    // That handler also counts the shown ad, restarts Splash.splashTimer, and
                    // requests the next ad with the test device id from resources.
                    if (Splash.interstitialAd != null) {
                        Splash.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Intent startShare = new Intent(getApplicationContext(), PhotoShare.class);
                                startShare.putExtra("path", path);
                                startShare.putExtra("from", "gif_activity");
                                startActivity(startShare);
                                overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);

                                Splash.adShownCount++;
                                Splash.splashTimer.start();
                                AdRequest.Builder adBuilder = new AdRequest.Builder();
                                adBuilder.addTestDevice(getString(R.string.test_device));
                                AdRequest request = adBuilder.build();
                                Splash.interstitialAd.loadAd(request);
                            }
                        });
                    }else {
                        // Without an interstitial, the share screen opens here, and the checks
                        // below add nothing.
                        Intent startShare = new Intent(getApplicationContext(), PhotoShare.class);
                        startShare.putExtra("path", path);
                        startShare.putExtra("from", "gif_activity");
                        startActivity(startShare);
                        overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    }
                    // An interstitial is considered in two cases only: before the timer expires
                    // with no ad shown yet, or after it expires once at least one has been shown.
                    // Every other case goes straight to the share screen, unless the else branch
                    // above already started it for want of an interstitial.
                    if ((!Splash.timeExpired && Splash.adShownCount == 0) || (Splash.timeExpired && Splash.adShownCount > 0)) {
                        // This return is reached only with no interstitial, where the share screen
                        // has already been started above.
                        if (Splash.interstitialAd == null )
                            return;
                        // A loaded ad is shown, and onAdClosed opens the share screen. An ad not
                        // yet loaded will not call that listener, so the share screen opens here
                        // instead.
                        if (Splash.interstitialAd.isLoaded()) {
                            Splash.interstitialAd.show();
                        } else {
                            Intent startShare = new Intent(getApplicationContext(), PhotoShare.class);
                            startShare.putExtra("path", path);
                            startShare.putExtra("from", "gif_activity");
                            startActivity(startShare);
                            overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                        }
                    } else if (Splash.interstitialAd != null) {
                        Intent startShare = new Intent(getApplicationContext(), PhotoShare.class);
                        startShare.putExtra("path", path);
                        startShare.putExtra("from", "gif_activity");
                        startActivity(startShare);
                        overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A new dialog replaces the one from initViews, and progressText is repointed to
                // it so the per-frame updates appear in the visible dialog.
                loadingDialog = new Dialog(GifsEffectActivity .this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                loadingDialog.setCancelable(false);
                loadingDialog.setContentView(R.layout.loading_lyt_dialog);
                progressText = (TextView) loadingDialog.findViewById(R.id.prograsstext);
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when a sticker asks to be deleted. A text sticker is deselected. If the text panel is
     * open, it closes, the save button and title return, every sticker is deselected, and the
     * EditableSticker children that onEdit locked get touch back. An image sticker only loses its
     * border.
     */
    @Override
    public void onDelete(View v) {
        try {
            if ((v instanceof TextStickerView)) {
                TextStickerView textStickerView = (TextStickerView) v;
                textStickerView.setBorderVisibility(false);
                if (textMainLayout.getVisibility() == View.VISIBLE) {
                    textMainLayout.setVisibility(View.GONE);
                    saveButtonLayout.setVisibility(View.VISIBLE);
                    toolbarTitle.setText("Gif Photo Frames");
                    clearStickerBorders();
                    if (stickerCanvas != null) {
                        int childCount = stickerCanvas.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View currentChild = stickerCanvas.getChildAt(i);
                            if ((currentChild instanceof TextStickerView)) {
                                ((TextStickerView) currentChild).setBorderVisibility(false);
                            }
                            if ((currentChild instanceof EditableSticker)) {
                                EditableSticker editableSticker = (EditableSticker) currentChild;
                                editableSticker.setTouchEnabled(true);
                            }
                        }
                    }
                }
            }
            if ((v instanceof StickerView)) {
                ((StickerView) v).setBorderVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a sticker asks to be edited. It acts only while the text panel is closed. It
     * locks every EditableSticker, opens the panel on the Fonts title, hides the save button and
     * closes the frame picker if it is open.
     */
    @Override
    public void onEdit(View v) {
        try {
            // Opening the text panel locks every EditableSticker (border, editing and controls
            // off) so that only text receives the panel's changes. onDelete and onBackPressed
            // undo this when the panel closes.
            if (textMainLayout.getVisibility() == View.GONE) {
                if (stickerCanvas != null) {
                    int childCount = stickerCanvas.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View currentChild = stickerCanvas.getChildAt(i);
                        if ((currentChild instanceof EditableSticker)) {
                            ((EditableSticker) currentChild).setBorderVisibility(false);
                            ((EditableSticker) currentChild).setTouchEnabled(false);
                            ((EditableSticker) currentChild).setControlsVisible(false);
                        }
                    }
                }
                textMainLayout.setVisibility(View.VISIBLE);
                hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
                hideTextButton.setVisibility(View.VISIBLE);
                toolbarTitle.setText("Choose Fonts");
                saveButtonLayout.setVisibility(View.INVISIBLE);
                if (bgViewLayout.getVisibility() == View.VISIBLE) {
                    bgViewLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The rotate and scale gesture callbacks need no activity-level work.
     */
    @Override
    public void onRotateDown(View view) {
    }

    @Override
    public void onRotateMove(View view) {
    }

    @Override
    public void onRotateUp(View view) {
    }


    @Override
    public void onScaleDown(View view) {
    }

    @Override
    public void onScaleMove(View view) {
    }

    @Override
    public void onScaleUp(View view) {
    }

    /**
     * Touches on the photo deselect all stickers, except while the text panel is open, so editing
     * keeps its target.
     */
    @Override
    public void onImageTouch(View stickerView, MotionEvent event) {
        try {
            if (textMainLayout.getVisibility() == View.GONE) {
                clearStickerBorders();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any other menu item falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home or up button behaves like back.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }



    /**
     * Every touch on a sticker first deselects all stickers.
     */
    @Override
    public void onTouchDown(View stickerView) {
        clearStickerBorders();
    }

    @Override
    public void onTouchMove(View view) {
    }

    /**
     * After a touch, a StickerView shows its border again and becomes the only selected view. Text
     * stickers get no border from here.
     */
    @Override
    public void onTouchUp(View stickerView) {
        if ((stickerView instanceof StickerView)) {
            ((StickerView) stickerView).setBorderVisibility(true);
        }
    }

    /**
     * Clears the shared progress counter whenever the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        progressPercent = 0;
    }


    /**
     * position indexes the static SubColorAdapter.colorCodes, and the colour goes to the selected
     * stickers as with a main colour.
     */
    @Override
    public void onSubColorSelected(int position) {
        try {
            applyTextColor(Color.parseColor(SubColorAdapter.colorCodes[position]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Horizontal list of frame-set thumbnails. A tap selects the row and plays the set from disk
     * if a folder of that zipname exists, or downloads it when the network is available.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FrameViewHolder> {

        ArrayList<FrameItem> items;

        private LayoutInflater inflater;

        public FramesAdapter(ArrayList<FrameItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder viewHolder, @SuppressLint("RecyclerView") final int frameIndex) {
            // Thumbnails are square at screen width / 4.8. For example, 1080 / 4.8 gives 225 px.
            viewHolder.thumbnail.getLayoutParams().width = (int) (displayMetrics.widthPixels / 4.8f);
            viewHolder.thumbnail.getLayoutParams().height = (int)(displayMetrics.widthPixels / 4.8f);

            final FrameItem currentItem = items.get(frameIndex);

            // The thumbnail URL is requested either way. Only the placeholder differs, showing
            // no_internet while offline.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                Glide.with(getApplicationContext()).load(currentItem.getLabel()).placeholder(R.drawable.placeholder2).into(viewHolder.thumbnail);
            } else {
                if (items == null) {
                    Toast.makeText(GifsEffectActivity.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
                } else {
                    Glide.with(getApplicationContext()).load(currentItem.getLabel()).placeholder(R.drawable.no_internet).into(viewHolder.thumbnail);
                }
            }

            // The marker shows only on selectedPosition, and every rebind reapplies this, so
            // recycled rows do not keep a stale marker.
            if(selectedPosition == frameIndex){
                viewHolder.selectionButton.setVisibility(View.VISIBLE);
            }else {
                viewHolder.selectionButton.setVisibility(View.GONE);
            }

            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // notifyDataSetChanged rebinds all rows, so the marker moves to the tapped
                        // row.
                        selectedPosition =frameIndex;
                        notifyDataSetChanged();

                        FrameItem clickedItem = gifItems.get(frameIndex);
                        System.out.println("zipname 11 "+String.valueOf(frameNames)+"zipname "+clickedItem.getSubtitle());
                        int i;
                        // Lookup is by exact equality between the item's zipname and a folder
                        // name, and it runs only when at least one entry is listed. A match
                        // repoints framesDirectory, reloads the files and restarts a new looping
                        // animation.
                        if(offlineNames.size() > 0){
                            if(offlineNames.contains(clickedItem.getSubtitle())){
                                for(i=0;i<offlineNames.size();i++){
                                    if(offlineNames.get(i).equals(clickedItem.getSubtitle())){
                                        String fileName = offlineNames.get(i);
                                        framesDirectory = getFilesDir().getAbsolutePath()   + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + styleType + File.separator + fileName;
                                        loadFramesFromDirectory();

                                        frameAnimation = new AnimationDrawable();
                                        for (int k=0;k<framePaths.size();k++) {
                                            Drawable currentFrame = Drawable.createFromPath(framePaths.get(k));
                                            frameAnimation.addFrame(currentFrame, AppUtils.frameDuration);
                                        }
                                        frameAnimation.setOneShot(false);
                                        gifImageView.setImageDrawable(frameAnimation);
                                        frameAnimation.start();
                                        break;
                                    }
                                }
                            }
                            else{
                                // A set not on disk is downloaded only with a network connection.
                                // Otherwise a toast asks for one.
                                if(AppUtils.isNetworkAvailable(getApplicationContext())){
                                    downloadFrames(clickedItem.getSubtitle(), clickedItem.getDescription());
                                }else {
                                    Toast.makeText(getApplicationContext(), "Please Connect to internet...", Toast.LENGTH_SHORT).show();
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
        public FrameViewHolder onCreateViewHolder(ViewGroup root, int viewType) {
            View itemView = inflater.inflate(R.layout.gif_item_item, null);
            return new FrameViewHolder(itemView);
        }

        /**
         * Holds the thumbnail and the selection marker of one row.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;
            ImageButton selectionButton;

            FrameViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.imageview);
                selectionButton = (ImageButton) itemView.findViewById(R.id.selection_gif);

            }
        }
    }
}
