/*
 * Runs a photo-frame editor: a photo from the gal_path extra, or later from the gallery, sits
 * under a frame bitmap inside captureLayout, and text and image stickers are laid over it in
 * stickerContainer. onCreate reads the intent extras and fits captureLayout to the frame's aspect
 * ratio. It then fills the frame strip from a JSON catalogue on disk and a download folder kept
 * per style; tapping a frame either decodes its saved PNG or downloads and saves it. The style
 * controls act only on stickers whose border is showing, so border visibility doubles as the
 * selection. Saving flattens captureLayout to a PNG under Pictures and opens PhotoShare, sometimes
 * after an interstitial ad.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AutoFitEditText;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages.Birthday_Wishes;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.NewColorSeekBar;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.StyleableIds;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.ColorAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.SubColorAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters.TextStyleAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.floating.FloatingActionButton;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.model.OnlineFrame;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.DimensionUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.EditableSticker;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerInfo;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextInfo;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextStickerView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers.BgGrid_Stickers;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.touch.ImageTouchListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Birthday_Photo_Frames extends AppCompatActivity implements View.OnClickListener, TextStickerView.StickerGestureListener, ImageTouchListener.ImageTouchCallback, StickerView.StickerEventListener, EditableSticker.EditableStickerListener, TextStyleAdapter.FontSelectListener, TextStyleAdapter.TextStyleListener, SubColorAdapter.SubColorSelectListener, ColorAdapter.ColorSelectListener {
    /**
     * Static, so one value is shared by every instance; it holds the font last applied through
     * applyFont and is set back to f3.ttf whenever a new text sticker is built.
     */
    public static String fontName = "f3.ttf";
    /**
     * Display width in pixels, stored in onCreate; being static it outlives this activity
     * instance.
     */
    public static int screenWidth;

    public TextView bgText;
    RelativeLayout backLayout;
    RelativeLayout captureLayout;
    ImageView photoImage;
    ImageView frameImage;
    LinearLayout fontsControlLayout, colorsControlLayout, shadowControlLayout, bgControlLayout;
    /**
     * viewWidth and viewHeight hold the area captureLayout measured on its first pass, bitmapWidth
     * and bitmapHeight the frame bitmap's size, and frameWidth and frameHeight the fitted size
     * that fitFrame derives from them.
     */
    private int viewWidth, viewHeight, bitmapWidth, bitmapHeight, frameWidth, frameHeight;
    /**
     * Ratio of fitted frame width to frame bitmap width, set in fitFrame; imageMatrix below is a
     * scale by this ratio.
     */
    private float scale;
    private Matrix imageMatrix;
    private TextView toastText;
    private Toast toast;
    RelativeLayout textMainLayout;
    FloatingActionButton hideTextButton;
    NewColorSeekBar bgColorSeekBar;
    SeekBar bgOpacitySeekBar;
    private int colorNormal, colorPressed;
    DisplayMetrics displayMetrics;
    LinearLayout saveLayout;
    RecyclerView subColorsRecycler;
    /**
     * Last flattened picture of captureLayout, replaced on each save.
     */
    private Bitmap capturedBitmap;
    RecyclerView colorsRecycler;
    LinearLayout framesLayout, textStickerLayout, emojisLayout, picImgLayout, messagesLayout;
    TextView toolTitle;
    private String stickerType;
    float centerX, centerY;
    /**
     * Image sticker most recently added by addStickerView; the text-panel code hides its border so
     * it is not styled along with the text.
     */
    private EditableSticker activeSticker;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    ImageView stickerIcon;
    TextView stickerText;
    private Typeface typeface;
    LinearLayout bgViewLayout;
    /**
     * Message text returned by the wishes screen; addTextSticker refuses to build a sticker while
     * it is null.
     */
    private String messageText;
    LinearLayout bgsLayout;
    RecyclerView galleryRecycler;
    FloatingActionButton doneBgsButton;
    private SharedPreferences defaultPrefs;
    /**
     * Photo under the frame, decoded from gal_path in onCreate and replaced when an image is
     * picked from the gallery.
     */
    private Bitmap sourceBitmap;
    private SharedPreferences.Editor defaultEditor;
    private String galPath;
    private String styleType;
    public AutoFitEditText editText;
    private TextStickerView textSticker;
    /**
     * fileNames and filePaths are parallel: index i of each describes the same downloaded frame,
     * as the id before the first dot and as the full path. FrameAdapter finds an id in the first
     * list and reads the path at the same index in the second.
     */
    private ArrayList<String> fileNames;
    public RelativeLayout stickerContainer;
    private ArrayList<String> filePaths;
    LinearLayout fontsLayout, colorLayout, shadowOnOffLayout;
    private File[] fileArray;
    /**
     * Download folder for the current style under the app's files directory, built in onCreate
     * from styleType; frames are saved into it and listed back from it.
     */
    String savedFolder;
    LinearLayout txtBgLayout;
    SeekBar shadowSeekBar;
    /**
     * Adapter position of the highlighted frame; it starts from the clickpos extra and changes
     * when a frame is tapped.
     */
    private int clickPosition;
    private Uri imageUri;
    private String imagePath;
    private File tempDir;
    /**
     * Frames parsed from the JSON catalogue for the current style, in file order; FrameAdapter
     * displays them.
     */
    private ArrayList<OnlineFrame> frameItems;
    private JSONObject jsonObject;
    private LinearLayout bottomLayout;
    private RecyclerView fontsRecycler;
    private TextView messageLine;
    public ImageView fontControlIcon, colorControlIcon, shadowIcon, bgIcon;
    /**
     * Value of the category_gal extra. photoframes hides the messages button and uses toolName as
     * the title; any other value shows the button and a fixed title. Several handlers call equals
     * on it, so it must be set before they run.
     */
    private String fromSource;
    /**
     * Value of the type extra, with " Photo Frames" appended in onCreate; it is the toolbar title
     * in the photoframes case.
     */
    private String toolName;
    public TextView fontsControlText, colorsControlText, shadowControlText;
    /**
     * When true, the next text confirmation rewrites the last child of stickerContainer instead of
     * adding a new view; each path that reads it clears it afterwards.
     */
    private boolean isEditingExisting = false;
    /**
     * Last applied text style values. Both text creation paths reset them to these starting values
     * before filling textInfo, and the style handlers update them when they change the selected
     * sticker.
     */
    int textSize = 100;
    int textColor = Color.parseColor("#ffffff");
    int bgAlpha = 0;
    int shadowProg = 1;
    int bgColor = Color.BLACK;
    int shadowColor = Color.BLACK;
    String shadowRadius = "0";
    float rotation = 0.0F;
    TextInfo textInfo = null;
    /**
     * Shadow offsets given to a newly added text sticker; applyTopBottomShadow and
     * applyLeftRightShadow set them to 3 before use.
     */
    private int topBottomShadowValue = 0, leftRightShadowValue = 0;
    /**
     * Request code linking pickImage to its branch in onActivityResult; 111 and 200 are used for
     * the wishes and sticker screens.
     */
    private int galleryRequestCode = 2021;
    /**
     * Makes fitFrame record the layout size only on the first pass, so a later call still fits
     * against the original area and not against the already shrunk layout.
     */
    public boolean isFirstLayout = true;


    /**
     * Adds an image sticker with the given bitmap to stickerContainer and makes it the selected
     * one. The caller passes 255 as the opacity and 0 as the sticker colour.
     */
    @SuppressLint("RestrictedApi")
    private void addStickerView(String resName, String relativePath, Bitmap stickerBitmap, int opacity, int stickerColor) {
        try {
            stickerType = "colored";
            final StickerInfo stickerInfo = new StickerInfo();
            // Both coordinates are half the screen width minus 70dp: on a 1080 px screen at
            // density 3 that is 540 - 210 = 330 px for x and for y, with a 150dp box of 450 px.
            stickerInfo.setPosX(((displayMetrics.widthPixels) / 2) - (DimensionUtils.dpToPx(this, 70)));
            stickerInfo.setPosY(((displayMetrics.widthPixels) / 2) - (DimensionUtils.dpToPx(this, 70)));
            stickerInfo.setWidth(DimensionUtils.dpToPx(this, 150));
            stickerInfo.setHeight(DimensionUtils.dpToPx(this, 150));
            stickerInfo.setRotation(0);
            stickerInfo.setResName(resName); //file_name
            stickerInfo.setBitmap(stickerBitmap);
            stickerInfo.setColorType(stickerType);
            stickerInfo.setType("STICKER");
            stickerInfo.setOpacity(opacity);
            stickerInfo.setStickerColor(stickerColor);
            stickerInfo.setResPath(relativePath);  //file_path
            stickerInfo.setXyPosition("0,0");
            activeSticker = new EditableSticker(this);
            activeSticker.setCenter(centerY, centerX);
            // Passes captureLayout's current size; before its first layout pass both values are 0.
            activeSticker.setParentSize(captureLayout.getWidth(), captureLayout.getHeight());
            activeSticker.setComponentInfo(stickerInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // View.generateViewId exists only from API 17, hence the version check; older
                // devices keep the default id.
                activeSticker.setId(View.generateViewId());
            }
            // Added as the topmost child of stickerContainer, then wired to this activity's
            // sticker callbacks and shown with its border.
            stickerContainer.addView(activeSticker);
            activeSticker.setOnStickerListener(this);
            activeSticker.setBorderVisibility(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the text-styling panel views and colours the hide button. It must run after
     * setContentView; txtBgLayout, saveLayout and toolTitle are not looked up here but in onCreate
     * after this returns.
     */
    private void initViews() {
        try {
            textInfo = new TextInfo();
            hideTextButton = (FloatingActionButton) findViewById(R.id.hide_lay_TextMain_1);
            // Reads the colours at indexes 7 and 8 of the button's style, with one shared default
            // for both.
            TypedArray DefaultColors = obtainStyledAttributes(FloatingActionButton.styleAttrs, StyleableIds.layoutAttrIds, FloatingActionButton.styleRes, 0);

            colorNormal = DefaultColors.getColor(7, -13780478);
            colorPressed = DefaultColors.getColor(8, -13780478);
            hideTextButton.setColorNormal(colorNormal);
            hideTextButton.setColorPressed(colorPressed);

            // The hide button goes through onClick, whose hide_lay_TextMain_1 case runs
            // onBackPressed to close the text panel.
            hideTextButton.setOnClickListener(this);

            fontsLayout = (LinearLayout) findViewById(R.id.fontsShow);
            colorLayout = findViewById(R.id.colorShow);
            shadowOnOffLayout = findViewById(R.id.shadow_on_off);
            stickerContainer = findViewById(R.id.txt_stkr_rel);

            textMainLayout = findViewById(R.id.lay_TextMain_1);

            AppUtils.setupWindow(this);
            AppUtils.setupLayout(this);
            shadowIcon = findViewById(R.id.shadow_img);
            bgIcon = findViewById(R.id.bg_img);
            fontControlIcon = findViewById(R.id.imgFontControl);
            colorControlIcon = findViewById(R.id.imgColorControl);
            fontsControlText = findViewById(R.id.txt_fonts_control);
            colorsControlText = findViewById(R.id.txt_colors_control);
            shadowControlText = findViewById(R.id.txt_shadow);
            bgText = findViewById(R.id.txt_bg);
            fontsControlLayout = findViewById(R.id.lay_fonts_control);
            shadowControlLayout = findViewById(R.id.lay_shadow);
            bgControlLayout = findViewById(R.id.lay_bg);
            colorsControlLayout = findViewById(R.id.lay_colors_control);
            fontsRecycler = findViewById(R.id.fonts_recycler_1);



            int[] alColorsTextSubColosCodesId = new int[AppUtils.presetColorHexes.length];
            for (int a = 0; a < alColorsTextSubColosCodesId.length; a++) {
                alColorsTextSubColosCodesId[a] = Color.parseColor(AppUtils.presetColorHexes[a]);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one reusable Toast with a custom layout; callers set toastText, duration and gravity
     * before each show.
     */
    private void initToast() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.photo_toast,
                    (ViewGroup) findViewById(R.id.custom_toast_layout));
            toastText = (TextView) layout.findViewById(R.id.toasttext);

            // Built with the application context and kept in a field, so every message reuses the
            // same toast with new text.
            toast = new Toast(getApplicationContext());
            toast.setView(layout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates savedFolder and any missing parents, and does nothing when it exists. savedFolder
     * must be set first, which onCreate does before calling this.
     */
    private void createSavedFolder() {
        try {
            File folder = new File(savedFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets the text panel to the Fonts tab: only the font list is shown, the save button is
     * hidden, and the fonts tab is highlighted while the other three are dimmed. Both text
     * creation paths call it, so each new sticker opens on fonts.
     */
    private void setupFontsPanel() {
        try {
            colorsRecycler = findViewById(R.id.colors_recycler_text_1);
            colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // Fresh adapters replace whatever the lists held; the shade list goes back to
            // AppUtils.subColors after onColorSelected may have narrowed it to one colour's
            // shades.
            colorsRecycler.setAdapter(new ColorAdapter(AppUtils.colorHexes, this));

            subColorsRecycler = findViewById(R.id.subcolors_recycler_text_1);
            subColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            subColorsRecycler.setAdapter(new SubColorAdapter(AppUtils.subColors, this));

            colorLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.VISIBLE);
            shadowOnOffLayout.setVisibility(View.GONE);
            // txtBgLayout, saveLayout and toolTitle are assigned in onCreate after initViews, so
            // this method must not run before onCreate has finished those lookups.
            txtBgLayout.setVisibility(View.GONE);

            saveLayout.setVisibility(View.INVISIBLE);


                toolTitle.setText("Choose Fonts");


            // Tab highlight scheme: the active tab gets blue text on a white background and the
            // others white text on the shared panel colour; the lay_*_control cases in onClick
            // repeat it.
            fontControlIcon.setImageResource(R.mipmap.text_font_normal);
            colorControlIcon.setImageResource(R.mipmap.text_color_normal);
            shadowIcon.setImageResource(R.mipmap.shadow);
            bgIcon.setImageResource(R.mipmap.background_white);

            fontsControlText.setTextColor(getResources().getColor(R.color.blue_txt));
            colorsControlText.setTextColor(getResources().getColor(R.color.white));
            shadowControlText.setTextColor(getResources().getColor(R.color.white));
            bgText.setTextColor(getResources().getColor(R.color.white));
            fontsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));
            bgControlLayout.setBackgroundColor(Color.parseColor("#323754"));



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the captured image as PNG into a folder under the public Pictures directory and
     * returns its absolute path, which the save handler hands to PhotoShare, or null when writing
     * failed.
     */
    private String saveBitmapToPictures(Bitmap bitmap) {

        // Public Pictures folder on shared storage; the picture goes into a fixed subfolder of it.
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File directory = new File(picturesDirectory + "/New Year Frames Frames_AD/");

        // mkdirs creates the folder on the first save and returns false when it already exists;
        // the result is not needed.
        directory.mkdirs();
    Random random = new Random();
    // Names come from only 10000 numbers (0 to 9999); a name already taken is drawn again below, so
    // an earlier picture is never replaced.
    int randomNumber = random.nextInt(10000);

    String fileName = "image_" + AppUtils.imageName + "_" + randomNumber + ".png";
    File file = new File(directory, fileName);


        while (file.exists()) {
            file = new File(directory, "image_" + AppUtils.imageName + "_" + random.nextInt(10000) + ".png");
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            // For PNG the quality argument has no effect, because the output is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The save handler in onClick checks for this null, shows a failure toast and opens
            // nothing.
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return file.getAbsolutePath();
    }


    /**
     * Reads the frame catalogue JSON at AllFramesViewpaer.jsonFilePath, takes the array stored
     * under categoryName (onCreate passes styleType) and binds one OnlineFrame per element to
     * galleryRecycler through FrameAdapter.
     */
    private void loadFrames(String categoryName) {
        try {
            // A new list on every call, so a reload replaces the old frames rather than appending
            // to them.
            frameItems = new ArrayList<>();

            File file = new File(AllFramesViewpaer.jsonFilePath);
            StringBuilder fileContents = new StringBuilder();

            try {
                // Reads line by line, adding back the newline that readLine strips. A missing file
                // prints the IOException and leaves fileContents empty.
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    fileContents.append(line).append('\n');
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String jsonString = fileContents.toString();

            try {
                // An empty or malformed string throws JSONException here and jsonObject keeps its
                // earlier value; on a first call that is null, getJSONArray below then throws, the
                // inner catch swallows it, and no adapter is set.
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // A category that is not a key, or not an array, throws JSONException; the catch
                // below then skips setting the adapter and the strip stays empty.
                JSONArray frameJsonArray = jsonObject.getJSONArray(categoryName);

                for (int i = 0; i < frameJsonArray.length(); i++) {
                    JSONObject jsonObject = frameJsonArray.getJSONObject(i);

                    // Every element needs id, thumb and url strings; one missing key throws, ends
                    // the loop and leaves the adapter unset for all frames.
                    String id = jsonObject.getString("id");
                    String thumb = jsonObject.getString("thumb");
                    String url = jsonObject.getString("url");

                    OnlineFrame frameItem = new OnlineFrame();

                    frameItem.setId(id);
                    frameItem.setThumb(thumb);
                    frameItem.setUrl(url);
                    frameItems.add(frameItem);

                }


                System.out.println("framesModel1 edit " + frameItems);

                // Adapter setup comes after the loop, so it only happens when every element
                // parsed.
                galleryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            galleryRecycler.setAdapter(new FrameAdapter(frameItems));



            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Saves a downloaded frame as savedFolder/<fileName>.png and returns that path.
     * DownloadFrameTask passes the frame id as fileName, so id 42 becomes 42.png, which
     * loadDownloadedFrames turns back into 42.
     */
    private String saveBitmapToFolder(Bitmap bitmap, String fileName) {

        File directory = new File(savedFolder);
        directory.mkdirs();
        File file = new File(directory, fileName + ".png");

        // A file with the same id is deleted first, so a fresh download replaces the old copy.
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Indexes the saved file with the media scanner; the callback is empty.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return file.getAbsolutePath();
    }



    /**
     * Opens the system picker limited to images in shared storage; the chosen item returns through
     * onActivityResult under requestCode, which onClick passes as galleryRequestCode.
     */
    private void pickImage(int requestCode) {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
            galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(galleryIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives the text sticker whose border is showing a vertical shadow offset of 3. Both text
     * creation paths call it right after clearing all borders and giving the new sticker its
     * border, so only that sticker changes.
     */
    private void applyTopBottomShadow() {
        try {
            topBottomShadowValue = 3;
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setTopBottomShadow(topBottomShadowValue);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Horizontal counterpart of applyTopBottomShadow: sets an offset of 3 on each text sticker
     * with a visible border.
     */
    private void applyLeftRightShadow() {
        try {
            leftRightShadowValue = 3;
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setLeftRightShadow(leftRightShadowValue);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The position in the font list maps straight into AppUtils.fontNames; an index past its end
     * throws and is printed.
     */
    @Override
    public void onFontSelected(int newPos) {
        try {
            applyFont(AppUtils.fontNames[newPos]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the font in the static fontName, then sets it on every text sticker whose border
     * shows; with no sticker selected only fontName changes.
     */
    private void applyFont(String font) {
        try {
           fontName = font;
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setTextFont(fontName);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as onFontSelected, so both adapter callbacks apply a font.
     */
    @Override
    public void onTextStyleSelected(int newPos) {
        try {
            applyFont(AppUtils.fontNames[newPos]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the background colour of the selected text sticker and reapplies the opacity now on
     * bgOpacitySeekBar, so picking a colour keeps the chosen opacity. bgColor and shadowRadius are
     * updated only when a sticker matched.
     */
    private void applyBgColor(int color) {
        try {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setBgAlpha(bgOpacitySeekBar.getProgress());
                        ((TextStickerView) childAt).setBgColor(color);
                        bgColor = color;
                        shadowRadius = "0";
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Colours every selected text sticker through setTextColor and records the colour in
     * textColor; called by both the main colour list and the shade list.
     */
    private void applyTextColor(int color) {
        try {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setTextColor(color);
                        textColor = color;

                    }

                }
                // Image stickers of type StickerView whose border shows are tinted with the same
                // colour through setColor.
                if (childAt instanceof StickerView) {

                    if (((StickerView) childAt).getBorderVisbilty()) {
                        ((StickerView) childAt).setColor(color);


                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/**
 * Turns messageText, set by the wishes screen result, into a text sticker with the default style,
 * with the same steps as the dialog's add button. A null messageText only shows a toast.
 */
public void addTextSticker (){

    try {

            if (messageText != null){

                // Borders are cleared first so that, once the new sticker gets its border, it is
                // the only one the style handlers act on.
                clearBorders();
                // Reopens the fonts tab so the new sticker starts there.
                setupFontsPanel();
                shadowColor = Color.BLACK;
                bgColor = Color.BLACK;
                fontName = "f3.ttf";
                textColor = Color.parseColor("#ffffff");
                textSize = 100;
                shadowRadius = "0";
                bgAlpha = 0;
                shadowProg = 2;
                // Line breaks become spaces, so "Happy\nNew Year" is stored as "Happy New Year".
                String editTextString = messageText.replace("\n", " ");
                // A 200 by 100 dp box, centred across, whose bottom edge sits on the vertical
                // centre: in a 1080 by 1200 px container at density 3, x = 540 - 300 = 240 and y =
                // 600 - 300 = 300, spanning 240..840 across and 300..600 down.
                textInfo.setPosX((stickerContainer.getWidth() / 2) - DimensionUtils.dpToPx(this, 100));
                textInfo.setPosY((stickerContainer.getHeight() / 2) - DimensionUtils.dpToPx(this, 100));
                textInfo.setWidth(DimensionUtils.dpToPx(this, 200));
                textInfo.setHeight(DimensionUtils.dpToPx(this, 100));

                textInfo.setText(editTextString);
                textInfo.setFontName(fontName);
                textInfo.setTextColor(textColor);
                textInfo.setTextSize(textSize);
                textInfo.setBgColor(bgColor);
                textInfo.setShadowColor(shadowColor);
                textInfo.setShadowProg(shadowProg);
                textInfo.setShadowRadius(shadowRadius);
                textInfo.setBgAlpha(bgAlpha);
                textInfo.setRotation(rotation);


                textInfo.setBgDrawable("");

                // The editing branch casts the last child of stickerContainer to TextStickerView,
                // so that child has to be a text sticker.
                if (isEditingExisting){
                    TextStickerView textView = (TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                    textView.setTextInfo(textInfo, false);

                   ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setBorderVisibility(true);
                    isEditingExisting = false;
                } else {

                    // A new sticker is added to the container before setTextInfo, then given an
                    // id, this activity as gesture listener and a visible border, and last the
                    // shadow offsets of 3.
                    textSticker = new TextStickerView(this);
                   stickerContainer.addView(textSticker);
                    textSticker.setTextInfo(textInfo, false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        textSticker.setId(View.generateViewId());
                    }
                    textSticker.setOnStickerListener(this);
                    textSticker.setBorderVisibility(true);
                    applyLeftRightShadow();
                    applyTopBottomShadow();

                }
                // The font list is rebuilt with a TextStyleAdapter that previews "Abc" and reports
                // picks back through this activity's listener methods.
                fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                fontsRecycler.setAdapter(new TextStyleAdapter(0, this, "Abc", AppUtils.CreationType.TEXT));


                // The text panel opens only if it is closed. Opening it slides in the hide button
                // and locks every EditableSticker (no border, touch or controls) so image stickers
                // cannot be moved while text is styled.
                if (textMainLayout.getVisibility() == View.GONE){
                    textMainLayout.setVisibility(View.VISIBLE);

                    hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
                    hideTextButton.setVisibility(View.VISIBLE);

                    toolTitle.setText("Choose Fonts");
                  if(activeSticker != null)
                    {activeSticker.setBorderVisibility(false); }
                    if ( stickerContainer != null) {
                        int childCount = stickerContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = stickerContainer.getChildAt(i);
                            if (childAt instanceof EditableSticker) {
                                ((EditableSticker) childAt).setBorderVisibility(false);
                                ((EditableSticker) childAt).setTouchEnabled(false);
                                ((EditableSticker) childAt).setControlsVisible(false);

                            }
                        }
                    }
                }

            } else {

                // Gravity CENTER with a y offset of 400 px places the toast below the middle of
                // the screen.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 400);
                toastText.setText("Please Add Message");
                toast.show();
            }

    } catch (Exception e) {
        e.printStackTrace();
    }
}




    /**
     * Shows a full-screen, undimmed, non-cancelable dialog for typing text, pre-filled with the
     * argument. Its add button builds or rewrites a text sticker the same way addTextSticker does,
     * using the typed text instead of messageText.
     */
    public void showTextDialog(String text) {
        try {
            final Dialog dialog = new Dialog(this);
            // requestFeature has to come before setContentView, which is called later in this
            // method.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().getAttributes().dimAmount = 0.0f;
            // Neither outside touches nor the normal back handling dismiss it; the key listener
            // attached after show handles back itself.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.newtext_custom_dialog_text);
            // editText is a field, so hideKeyboard and the key listener use the field of the
            // dialog shown last.
            editText = dialog.findViewById(R.id.auto_fit_edit_text);
            CardView cancelButton = dialog.findViewById(R.id.btnCancelDialog);
            CardView addButton = dialog.findViewById(R.id.btnAddTextSDialog);
            RelativeLayout dialogRoot = dialog.findViewById(R.id.dialog_root);

            editText.setText(text);
            editText.requestFocus();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    dialog.dismiss();
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Text of only spaces counts as empty: "   " trims to length 0 and gets the
                    // toast instead of a sticker.
                    if (editText.getText().toString().trim().length() > 0) {

                        // Borders are cleared before the new sticker exists, so it ends up as the
                        // only selected one.
                        clearBorders();
                        hideKeyboard();
                        dialog.dismiss();
                        setupFontsPanel();
                        shadowColor = Color.BLACK;
                        bgColor = Color.BLACK;
                        fontName = "f3.ttf";
                        textColor = Color.parseColor("#ffffff");
                        textSize = 100;
                        shadowRadius = "0";
                        bgAlpha = 0;
                        shadowProg = 2;
                        String editTextString = editText.getText().toString().replace("\n", " ");
                        textInfo.setPosX((stickerContainer.getWidth() / 2) - DimensionUtils.dpToPx(Birthday_Photo_Frames.this, 100));
                        textInfo.setPosY((stickerContainer.getHeight() / 2) - DimensionUtils.dpToPx(Birthday_Photo_Frames.this, 100));
                        textInfo.setWidth(DimensionUtils.dpToPx(Birthday_Photo_Frames.this, 200));
                        textInfo.setHeight(DimensionUtils.dpToPx(Birthday_Photo_Frames.this, 100));
                        textInfo.setText(editTextString);
                        textInfo.setFontName(fontName);
                        textInfo.setTextColor(textColor);
                        textInfo.setTextSize(textSize);
                        textInfo.setBgColor(bgColor);
                        textInfo.setShadowColor(shadowColor);
                        textInfo.setShadowProg(shadowProg);
                        textInfo.setShadowRadius(shadowRadius);
                        textInfo.setBgAlpha(bgAlpha);
                        textInfo.setRotation(rotation);


                        textInfo.setBgDrawable("");

                        if (isEditingExisting) {


                            TextStickerView textView = (TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1);
                            textView.setTextInfo(textInfo, false);

                            ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setBorderVisibility(true);
                            isEditingExisting = false;
                        } else {

                            textSticker = new TextStickerView(Birthday_Photo_Frames.this);
                            stickerContainer.addView(textSticker);
                            textSticker.setTextInfo(textInfo, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                textSticker.setId(View.generateViewId());
                            }
                            textSticker.setOnStickerListener(Birthday_Photo_Frames.this);
                            textSticker.setBorderVisibility(true);
                            applyLeftRightShadow();
                            applyTopBottomShadow();
                        }
                        fontsRecycler.setLayoutManager(new LinearLayoutManager(Birthday_Photo_Frames.this, LinearLayoutManager.HORIZONTAL, false));

                        fontsRecycler.setAdapter(new TextStyleAdapter(0, Birthday_Photo_Frames.this, "Abc", AppUtils.CreationType.TEXT));


                        // Opening the panel on this path hides only activeSticker's border; the
                        // EditableSticker stickers keep touch enabled.
                        if (textMainLayout.getVisibility() == View.GONE) {
                            textMainLayout.setVisibility(View.VISIBLE);

                            hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
                            hideTextButton.setVisibility(View.VISIBLE);
                            if(activeSticker != null)
                           {activeSticker.setBorderVisibility(false);}
                        }
                    } else {
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 400);
                        toastText.setText("Please enter text here.");
                        toast.show();
                    }
                }
            });

            dialog.show();
            // Registered after show. It consumes the back key on release (ACTION_UP and not
            // canceled), dismisses the dialog and clears focus and composing text from editText;
            // other keys, and back on press, return false and pass on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.isCanceled()) {
                        return false;
                    }
                    dialogInterface.dismiss();
                    editText.clearFocus();
                    editText.clearComposingText();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes a resource at 1/scale of its size per side; inSampleSize 2 keeps a quarter of the
     * pixels. On OutOfMemoryError it calls itself with 2 to the power of scale, so a start of 1
     * goes on to 2, then 4, then 16, and returns that retry's result. Returns null when another
     * error is caught.
     */
    public Bitmap decodeSampled(Resources res, int id, int scale) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            return BitmapFactory.decodeResource(res, id, options);
        }  catch (OutOfMemoryError e) {
            return decodeSampled(res, id, (int) Math.pow(2, scale));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Flattens a view to a bitmap through the drawing cache. The copy is made while the cache is
     * enabled because disabling it discards the cached bitmap; the save handler clears sticker
     * borders first so no outlines are drawn into the picture.
     */
    public Bitmap captureView(RelativeLayout view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }



    /**
     * Resolves a content URI to a file path through the DATA column, or returns null when the
     * query gives no cursor. The cursor is closed in finally on every return path.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a picked image URI names a single item.
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }


    /**
     * A shade pick indexes SubColorAdapter.colorCodes, parses the hex string and colours the
     * selected stickers.
     */
    @Override
    public void onSubColorSelected(int newPos) {
        try {
            applyTextColor(Color.parseColor(SubColorAdapter.colorCodes[newPos]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A main colour pick records the colour in AppUtils.selectedColor, applies it, and swaps the
     * shade list for AppUtils.subColorsFor of that position, so the next row shows shades of this
     * colour.
     */
    @Override
    public void onColorSelected(int newPos) {
        try {
            AppUtils.selectedColor = Color.parseColor(AppUtils.colorHexes[newPos]);
            applyTextColor(Color.parseColor(AppUtils.colorHexes[newPos]));
            subColorsRecycler.setAdapter(new SubColorAdapter(AppUtils.subColorsFor(newPos), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Touching the photo deselects every sticker only while the text panel is closed; with it
     * open, the selected text stays the target of the style controls.
     */
    @Override
    public void onImageTouch(View view, MotionEvent motionEvent) {
        System.out.println("touchhhhhhhhh " );
try {

    	if (textMainLayout.getVisibility() == View.GONE){
	        clearBorders();
            clearStickerBorders();

        }



} catch (Exception e) {
    e.printStackTrace();
}



    }
    /**
     * Shadow bar handler: sets the shadow amount on each text sticker whose border shows and
     * records it in shadowProg.
     */
    public void applyShadowProgress(int newPos, View view, int progress) {
        try {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt instanceof TextStickerView) {

                    if (((TextStickerView) childAt).getBorderVisibility()) {
                        ((TextStickerView) childAt).setTextShadowProg(progress);
                        shadowProg = progress;

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Rebuilds fileNames and filePaths from the files in savedFolder, taking each name up to its
     * first dot as the frame id, so 42.png gives 42. If the folder is missing both lists stay
     * empty, and FrameAdapter then downloads any frame that is tapped.
     */
    public void loadDownloadedFrames() {
        try {
            fileNames = new ArrayList<String>();
            filePaths = new ArrayList<String>();
            File targetDirector = new File(savedFolder);
            if (targetDirector.isDirectory()) {
                fileArray = targetDirector.listFiles();
                for (File file : fileArray) {
                    String fileName = file.getName();
                    // For a name without a dot, indexOf returns -1 and substring throws; the catch
                    // ends the scan, keeping the entries read before that file.
                    String frameId = fileName.substring(0, fileName.indexOf("."));
                    fileNames.add(frameId);
                    filePaths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the keyboard with editText's window token, so showTextDialog must have set editText;
     * before that the call throws and is printed.
     */
    public void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the selection outline from all text stickers and StickerView image stickers; with
     * nothing selected the style handlers change no sticker.
     */
    public void clearBorders() {
        try {
            if (stickerContainer != null) {
                        int childCount = stickerContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = stickerContainer.getChildAt(i);
                            if (childAt instanceof TextStickerView) {
                                ((TextStickerView) childAt).setBorderVisibility(false);
                            }if (childAt instanceof StickerView) {
                                ((StickerView) childAt).setBorderVisibility(false);
                            }
                        }
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the border of every EditableSticker without changing whether it accepts touch.
     */
    public void clearStickerBorders() {
        try {
            if (stickerContainer != null) {
                        int childCount = stickerContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childAt = stickerContainer.getChildAt(i);
                            if (childAt instanceof EditableSticker) {
                                ((EditableSticker) childAt).setBorderVisibility(false);
                            }

                        }
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActionComplete() {

    }
    /**
     * toggleSoftInput flips the keyboard, showing it when hidden; the text_sticker case calls it
     * just before opening the dialog.
     */
    public void showKeyboard() {
	        try {
	            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

    // Fits the capture layout to the frame bitmap's aspect ratio once the layout has been measured
    public void fitFrame(final Bitmap frameBitmap, final RelativeLayout layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Size is read only on the first pass; after setLayoutParams below the layout
                    // takes the fitted size, so a later read would give the shrunk area.
                    if (isFirstLayout) {
                        viewWidth = layout.getWidth();
                        viewHeight = layout.getHeight();
                    }
                    isFirstLayout = false;
                    if (frameBitmap != null) {
                        bitmapWidth = frameBitmap.getWidth();
                        bitmapHeight = frameBitmap.getHeight();
                    }
                    // Removed before the resize below so that the resize does not call this
                    // listener again.
                    layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Wider than tall: full width, height by ratio. An 800x600 frame in a
                    // 1080x1500 area gives 1080 by 1080*600/800 = 810.
                    if (bitmapWidth > bitmapHeight) {
                        frameWidth = viewWidth;
                        frameHeight = viewWidth * bitmapHeight / bitmapWidth;
                    } else if (bitmapWidth >= bitmapHeight) {
                        frameHeight = viewWidth;
                        frameWidth = viewWidth;
                    } else {
                        // Taller than wide: full height, width by ratio, so a 600x900 frame in
                        // 1080x1500 gives 1500*600/900 = 1000 wide by 1500 high.
                        frameWidth = viewHeight * bitmapWidth / bitmapHeight;
                        frameHeight = viewHeight;
                        // If that width is too wide, fit to width instead: 1000x1200 in 1080x1500
                        // first gives 1250, so it becomes 1080 by 1080*1200/1000 = 1296.
                        if (frameWidth > viewWidth) {
                            frameWidth = viewWidth;
                            frameHeight = viewWidth * bitmapHeight / bitmapWidth;
                        }
                    }
                    System.out.println("lay    " + frameHeight + "nkkkkkkkkkk " + frameHeight);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout.setLayoutParams(params);
                    // scale maps frame pixels to screen pixels, 1080/800 = 1.35 in the wide
                    // example.
                    scale = (float) frameWidth / bitmapWidth;
                    imageMatrix = new Matrix();
                    imageMatrix.setScale(scale, scale);
                    float[] values = new float[9];
                    imageMatrix.getValues(values);
                    imageMatrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                    layout.invalidate();
                    // Shares the fitted size through static AppUtils fields.
                    AppUtils.frameWidth = frameWidth;
                    AppUtils.frameHeight = frameHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    // Every handled result requires RESULT_OK; a cancelled picker or screen leaves the editor
    // unchanged.
    if (resultCode == Activity.RESULT_OK) {
        // Raised on every successful return; the cases in onClick that launch a screen lower it
        // before starting it.
        Openads.isAdShowing = true;

        if (requestCode == 111){
            try {

                // The wishes screen returns the chosen message text under POSITION_KEY, and
                // addTextSticker turns it into a sticker.
                messageText = data.getStringExtra("POSITION_KEY");
                System.out.println("mmmmmmmddddddddd  " + messageText);
                addTextSticker();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == galleryRequestCode){

            // A picker result with no intent is ignored.
            if (data == null){
		        return;
		    }

    try {
        imageUri = data.getData();

        // Turns the content URI into a file path, decodes it at full size and puts it under the
        // frame in place of the earlier photo.
        imagePath = getPathFromUri(imageUri);
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        photoImage.setImageBitmap(sourceBitmap);
} catch (Exception e) {
    e.printStackTrace();
}

        } else {  try {
    if (requestCode == 200) {

            // Index chosen on the stickers screen, 0 when absent; it indexes photoFrameStickers
            // when fromSource is photoframes and defaultStickers otherwise, matching the from
            // extra sent with the request.
            int position = data.getIntExtra("sticker_position", 0);

            Bitmap bitmap = null;

            try {

                // First attempt decodes at full size from the array that matches fromSource.
                if ( fromSource.equals("photoframes") )
                        bitmap = BitmapFactory.decodeResource(getResources(), AppUtils.photoFrameStickers[position]);
                        else bitmap = BitmapFactory.decodeResource(getResources(), AppUtils.defaultStickers[position]);



            }catch (OutOfMemoryError e) {

                // After running out of memory, decodes again through decodeSampled starting at
                // sample size 1.
                if ( fromSource.equals("photoframes") )
                        bitmap = decodeSampled(getResources(),  AppUtils.photoFrameStickers[position] , 1);
                else bitmap = decodeSampled(getResources(),  AppUtils.defaultStickers[position] , 1);

            }



            // Empty resName and path, full opacity 255 and sticker colour 0.
            addStickerView("","" , bitmap, 255, 0);



    }

} catch (Exception e) {
    e.printStackTrace();
} }
        }
    }

    /**
     * Back closes one layer at a time: the frames panel if open, else the text panel, else the
     * activity. The hide button and done_bgs reuse it to close panels.
     */
    @Override
    public void onBackPressed() {
        try
        {
// Closing the frames panel restores the sticker tab's icon and text colour, the save button and
// the toolbar title.
if (bgViewLayout.getVisibility() == View.VISIBLE) {
    bgViewLayout.setVisibility(View.GONE);
    stickerIcon.setImageResource(R.mipmap.background_white);


    stickerText.setTextColor(getResources().getColor(R.color.white));

    if(saveLayout.getVisibility() ==  View.INVISIBLE) {
        saveLayout.setVisibility(View.VISIBLE); }

    if (fromSource.equals("photoframes")){
        toolTitle.setText(toolName);
    }
    else {


        toolTitle.setText("New Year Photo Frames");


    }

} else  if (textMainLayout.getVisibility() == View.VISIBLE){
            // Closing the text panel deselects every sticker and gives touch back to the
            // EditableSticker stickers that opening it had locked.
            textMainLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            if (fromSource.equals("photoframes")){
                toolTitle.setText(toolName);

            }
            else {

                toolTitle.setText("New Year Photo Frames");


            }

        	   clearBorders();
        	   if (stickerContainer != null) {
        	       int childCount = stickerContainer.getChildCount();
        	       for (int i = 0; i < childCount; i++) {
        	           View childAt = stickerContainer.getChildAt(i);
        	           if (childAt instanceof TextStickerView) {
        	               ((TextStickerView) childAt).setBorderVisibility(false);
        	           }
        	           if (childAt instanceof EditableSticker) {
        	              ((EditableSticker) childAt).setTouchEnabled(true);
        	           }
        	       }
        	   }
        	} else {
        		// Nothing is open, so the activity finishes with its exit animation.
        		super.onBackPressed();
        		overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
		    }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * One click handler for the toolbar and panel buttons, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.photo_man_back:
                onBackPressed();

                    break;

            // Opens the frames panel with a slide-up and hides the save button while it is shown.
            case R.id.frames_clk:
                    clearBorders();

                    toolTitle.setText("Choose Frames");

                saveLayout.setVisibility(View.INVISIBLE);
                bgViewLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up));
                    bgViewLayout.setVisibility(View.VISIBLE);
                break;
               // Runs onBackPressed first, which closes the frames panel if open, then forces the
               // save button and title back; outside photoframes it also resets the toolbar weight
               // to 5.
               case R.id.done_bgs:
                   onBackPressed();
                   saveLayout.setVisibility(View.VISIBLE);
                if (fromSource.equals("photoframes")){
                    toolTitle.setText(toolName);

                }
                else {
                    bottomLayout.setWeightSum(5);
                    toolTitle.setText("New Year Photo Frames");


                  }


            break;
                   case R.id.messages_clk:
                       // Lowered before starting another screen; onActivityResult raises it again
                       // when that screen returns a result.
                       Openads.isAdShowing =false;
                    Intent intent = new Intent(this, Birthday_Wishes.class);
                       intent.putExtra("from", "greetings");
                    // Request 111 routes the reply through onActivityResult to addTextSticker.
                    startActivityForResult(intent, 111);
                    overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    break;
                case R.id.emojis_clk:
                    Openads.isAdShowing =false;
                    Intent stickersIntent = new Intent(this, BgGrid_Stickers.class);
                    // Passes fromSource on so the stickers screen and the 200 branch of
                    // onActivityResult use the same sticker array.
                    stickersIntent.putExtra("from", fromSource);
                    startActivityForResult(stickersIntent, 200);
                    overridePendingTransition(R.anim.zoom_out_start, R.anim.fade_out);
                    break;

                case R.id.pic_img_clk:
                    pickImage(galleryRequestCode);

                    break;

                // Save: bounce the save button, then when the animation ends clear borders,
                // flatten captureLayout, write it under Pictures and open PhotoShare with the
                // path, directly or after an interstitial.
                case R.id.image_edit_save:

                    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                    saveLayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
			    						  try {

                                                  clearBorders();
                                                  clearStickerBorders();
                                                  // Borders were cleared just before, so the capture
                                                  // shows no selection outlines.
                                                  capturedBitmap = captureView(captureLayout);
                                                  final String path = saveBitmapToPictures(capturedBitmap);
                                                  if (path == null) {
                                                      Toast.makeText(Birthday_Photo_Frames.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                                                      return;
                                                  }
                                                  // Decodes the saved file back into
                                                  // AppUtils.savedBitmap and stores its path in the
                                                  // default preferences under gtgt.
                                                  AppUtils.savedBitmap = BitmapFactory.decodeFile(path);

                                                  defaultPrefs = PreferenceManager.getDefaultSharedPreferences(Birthday_Photo_Frames.this);
                                                  defaultEditor = defaultPrefs.edit();
                                                  defaultEditor.putString("gtgt", path).apply();
                                                  Openads.isAdShowing = false;

                                                  // With an ad object present, PhotoShare opens from
                                                  // onAdClosed after the ad; that listener also counts
                                                  // the ad, restarts the splash timer and loads the
                                                  // next ad.
                                                  if (Splash.interstitialAd != null) {
                                                      Splash.interstitialAd.setAdListener(new AdListener() {
                                                          @Override
                                                          public void onAdClosed() {
                                                              super.onAdClosed();
                                                              Intent intent = new Intent(Birthday_Photo_Frames.this, PhotoShare.class);
                                                              intent.putExtra("pathSave", path);
                                                              intent.putExtra("from", "text");
                                                              intent.putExtra("shape", styleType);
                                                              startActivity(intent);
                                                              overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                                              Splash.adShownCount++;
                                                              Splash.splashTimer.start();
                                                              AdRequest.Builder builder = new AdRequest.Builder();
                                                              builder.addTestDevice(getString(R.string.test_device));
                                                              AdRequest adRequest = builder.build();
                                                              Splash.interstitialAd.loadAd(adRequest);

                                                          }
                                                      });
                                                  } else {
                                                      // No ad object: PhotoShare opens at once.
                                                      Intent intent = new Intent(Birthday_Photo_Frames.this, PhotoShare.class);
                                                      intent.putExtra("pathSave", path);
                                                      intent.putExtra("from", "text");
                                                      intent.putExtra("shape", styleType);
                                                      startActivity(intent);
                                                      overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                                  }

                                                  // The interstitial is considered only in two cases:
                                                  // the timer has not expired and no ad has been shown
                                                  // yet, or the timer has expired and at least one has
                                                  // been shown. Every other case opens PhotoShare
                                                  // directly, unless the no-interstitial branch above
                                                  // already has.
                                                  if ((!Splash.timeExpired && Splash.adShownCount == 0) || (Splash.timeExpired && Splash.adShownCount > 0)) {
                                                      // A null ad here means the branch above already
                                                      // opened PhotoShare, so returning avoids a second
                                                      // launch.
                                                      if (Splash.interstitialAd == null) {
                                                          return;
                                                      }
                                                      // A loaded ad is shown and PhotoShare waits for
                                                      // onAdClosed; an ad not yet loaded means PhotoShare
                                                      // opens now.
                                                      if (Splash.interstitialAd.isLoaded()) {
                                                          Splash.interstitialAd.show();
                                                      } else {
                                                          Intent intent = new Intent(Birthday_Photo_Frames.this, PhotoShare.class);
                                                          intent.putExtra("pathSave", path);
                                                          intent.putExtra("from", "text");
                                                          intent.putExtra("shape", styleType);
                                                          startActivity(intent);
                                                          overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                                      }
                                                  } else if (Splash.interstitialAd != null) {
                                                      Intent intent = new Intent(Birthday_Photo_Frames.this, PhotoShare.class);
                                                      intent.putExtra("pathSave", path);
                                                      intent.putExtra("from", "text");
                                                      intent.putExtra("shape", styleType);
                                                      startActivity(intent);
                                                      overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                                  }


                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                              }


				    }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    break;

                // Resets the sticker tab visuals, toggles the keyboard and opens an empty text
                // dialog.
                case R.id.text_sticker:
                    try {
                        stickerIcon.setImageResource(R.mipmap.background_white);

                        stickerText.setTextColor(getResources().getColor(R.color.white));
                        showKeyboard();
                        showTextDialog("");

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    break;


                // The floating hide button closes the text panel through onBackPressed.
                case R.id.hide_lay_TextMain_1:
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    break;
                // Fonts tab: shows only the font list, hides the save button and highlights this
                // tab.
                case R.id.lay_fonts_control:
                    try {
                        fontsLayout.setVisibility(View.VISIBLE);
                        colorLayout.setVisibility(View.GONE);
                        shadowOnOffLayout.setVisibility(View.GONE);
                        txtBgLayout.setVisibility(View.GONE);

                        saveLayout.setVisibility(View.INVISIBLE);

                            toolTitle.setText("Choose Fonts");


                        fontControlIcon.setImageResource(R.mipmap.text_font_normal);
                        colorControlIcon.setImageResource(R.mipmap.text_color_normal);
                        shadowIcon.setImageResource(R.mipmap.shadow);
                        bgIcon.setImageResource(R.mipmap.background_white);

                        fontsControlText.setTextColor(getResources().getColor(R.color.blue_txt));
                        colorsControlText.setTextColor(getResources().getColor(R.color.white));
                        shadowControlText.setTextColor(getResources().getColor(R.color.white));
                        bgText.setTextColor(getResources().getColor(R.color.white));
                        fontsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        bgControlLayout.setBackgroundColor(Color.parseColor("#323754"));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                // Colours tab: shows only the colour lists, titled Choose Color, with this tab
                // highlighted.
                case R.id.lay_colors_control:
                    try {

                        saveLayout.setVisibility(View.INVISIBLE);

                        toolTitle.setText("Choose Color");

                        fontsLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.VISIBLE);
                        shadowOnOffLayout.setVisibility(View.GONE);
                        txtBgLayout.setVisibility(View.GONE);


                        fontControlIcon.setImageResource(R.mipmap.text_font_normal1);
                        colorControlIcon.setImageResource(R.mipmap.text_color_normal1);
                        shadowIcon.setImageResource(R.mipmap.shadow);
                        bgIcon.setImageResource(R.mipmap.background_white);

                        fontsControlText.setTextColor(getResources().getColor(R.color.white));
                        colorsControlText.setTextColor(getResources().getColor(R.color.blue_txt));
                        shadowControlText.setTextColor(getResources().getColor(R.color.white));
                        bgText.setTextColor(getResources().getColor(R.color.white));
                        fontsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        colorsControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        bgControlLayout.setBackgroundColor(Color.parseColor("#323754"));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Shadow tab: shows only the shadow controls, with the shadow icon switched to its
                // active image.
                case R.id.lay_shadow:
                    try {

                        saveLayout.setVisibility(View.INVISIBLE);


                            toolTitle.setText("Choose Shadow");


                        fontsLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        shadowOnOffLayout.setVisibility(View.VISIBLE);
                        txtBgLayout.setVisibility(View.GONE);

                        fontControlIcon.setImageResource(R.mipmap.text_font_normal1);
                        colorControlIcon.setImageResource(R.mipmap.text_color_normal);
                        shadowIcon.setImageResource(R.mipmap.shadow2);
                        bgIcon.setImageResource(R.mipmap.background_white);

                        fontsControlText.setTextColor(getResources().getColor(R.color.white));
                        colorsControlText.setTextColor(getResources().getColor(R.color.white));
                        shadowControlText.setTextColor(getResources().getColor(R.color.blue_txt));
                        bgText.setTextColor(getResources().getColor(R.color.white));
                        fontsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        shadowControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                        bgControlLayout.setBackgroundColor(Color.parseColor("#323754"));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // Text background tab: shows only txtBgLayout, with the background icon switched
                // to its active image.
                case R.id.lay_bg:
                    try {

                        saveLayout.setVisibility(View.INVISIBLE);


                            toolTitle.setText("Choose Text Bg");


                        fontsLayout.setVisibility(View.GONE);
                        colorLayout.setVisibility(View.GONE);
                        shadowOnOffLayout.setVisibility(View.GONE);
                        txtBgLayout.setVisibility(View.VISIBLE);

                        fontControlIcon.setImageResource(R.mipmap.text_font_normal1);
                        colorControlIcon.setImageResource(R.mipmap.text_color_normal);
                        shadowIcon.setImageResource(R.mipmap.shadow);
                        bgIcon.setImageResource(R.mipmap.bg_blue);

                        fontsControlText.setTextColor(getResources().getColor(R.color.white));
                        colorsControlText.setTextColor(getResources().getColor(R.color.white));
                        shadowControlText.setTextColor(getResources().getColor(R.color.white));
                        bgText.setTextColor(getResources().getColor(R.color.blue_txt));
                        fontsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                       colorsControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        shadowControlLayout.setBackgroundColor(Color.parseColor("#323754"));
                        bgControlLayout.setBackgroundColor(Color.parseColor("#ffffff"));


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the editor; the whole body sits in one try, so a failure at any step prints the error
     * and skips the steps after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);




        try {

            // The layout must be set before initViews and the findViewById calls below.
            setContentView(R.layout.birthday_photo_frame_lyt);


            displayMetrics = getResources().getDisplayMetrics();
            getResources().getDisplayMetrics();
            // initViews and initToast run before the remaining lookups, so they reach only the
            // views they find themselves.
            initViews();
            initToast();
LinearLayout toolFramesBg = findViewById(R.id.tool_frames_bg);




                // Private MyPref preferences, written in onDestroy.
                prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                prefsEditor = prefs.edit();

            backLayout = findViewById(R.id.photo_man_back);
            photoImage = findViewById(R.id.hair_style_man);
            frameImage = findViewById(R.id.frame_img);
            framesLayout = findViewById(R.id.frames_clk);
            textStickerLayout = findViewById(R.id.text_sticker);
            emojisLayout = findViewById(R.id.emojis_clk);
            bottomLayout = findViewById(R.id.bb_ll);
            messageLine = findViewById(R.id.message_line);
            stickerContainer = findViewById(R.id.txt_stkr_rel);
            bgColorSeekBar = findViewById(R.id.txt_bg_color);

            shadowSeekBar = findViewById(R.id.seekBar_shadow);
            // Progress is set before the listener below is attached, so this starting value
            // reaches no sticker.
            shadowSeekBar.setProgress(25);

            textMainLayout = findViewById(R.id.lay_TextMain_1);
            bgViewLayout = findViewById(R.id.bg_view);
            doneBgsButton = findViewById(R.id.done_bgs);
            bgOpacitySeekBar = findViewById(R.id.bg_opacity_seekBar3);

            txtBgLayout = findViewById(R.id.txt_bg_lyt);
            stickerIcon = findViewById(R.id.sticker_icon);
            stickerText = findViewById(R.id.sticker_txt);
            toolTitle = findViewById(R.id.tool_frames_text);
            typeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
            toolTitle.setTypeface(typeface);
            captureLayout = findViewById(R.id.capture_photo_rel_layout);
            saveLayout = findViewById(R.id.image_edit_save);
            picImgLayout = findViewById(R.id.pic_img_clk);

            messagesLayout = findViewById(R.id.messages_clk);
            bgsLayout = findViewById(R.id.nor_bgs_lyt);

          galleryRecycler = findViewById(R.id.gallery);



 TypedArray attribs = obtainStyledAttributes(FloatingActionButton.styleAttrs, StyleableIds.layoutAttrIds, FloatingActionButton.styleRes, 0);
 colorNormal = attribs.getColor(7, -13780478);
colorPressed = attribs.getColor(8, -13780478);


            File folder = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image.jpg");

            } else {
                folder = new File(getFilesDir(), "image.jpg");
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
              screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels; // Height of the available screen area (in pixels)
            // Thumbnail size for four per row: (1080 - 28) / 4 = 263 px on a 1080 px screen.
            AppUtils.thumbSize=(screenWidth-28)/4; // 4 images per row
            // mkdirs on the parent of tempDir creates the NewYear Frames folder under DCIM.
            tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "NewYear Frames/temp/");
            tempDir.getParentFile().mkdirs();



            // The extras are required. Without them extras is null, the next line throws, and the catch
            // skips the rest of setup, so no listeners are attached.
            Bundle extras = getIntent().getExtras();

      	    fromSource = extras.getString("category_gal");
      	    galPath = extras.getString("gal_path");


      	    // stype2 becomes styleType: the JSON category for loadFrames, the last folder of
      	    // savedFolder and the shape extra sent to PhotoShare.
      	    styleType = getIntent().getExtras().getString("stype2");
      	toolName = getIntent().getExtras().getString("type");
      	    getIntent().getExtras().getString("sformat2");

// Highlighted frame position on entry, 0 when the extra is absent.
clickPosition = getIntent().getIntExtra("clickpos", 0);
            // For example <files>/Newyear_AD/Downloads/<styleType>, so each style keeps its own
            // download folder.
            savedFolder = getFilesDir().getAbsolutePath() + File.separator + "Newyear_AD" + File.separator + "Downloads" + File.separator + styleType;


            // A path that BitmapFactory cannot decode gives null, which leaves the photo view
            // empty.
            sourceBitmap = BitmapFactory.decodeFile(galPath);

            Openads.isAdShowing = false;
            photoImage.setImageBitmap(sourceBitmap);
            // Touches on the photo go through ImageTouchListener to onImageTouch.
            photoImage.setOnTouchListener(new ImageTouchListener(this));



    System.out.println("toolNametoolNa "+ toolName);

    toolName = toolName + " " + "Photo Frames" ;

                 // photoframes gets four toolbar slots with the messages button hidden and the
                 // type-based title; other sources get five slots with messages shown.
                 if ( fromSource.equals("photoframes")) {

                     bottomLayout.setWeightSum(
                             4);


                 messagesLayout.setVisibility(View.GONE);
                 messageLine.setVisibility(View.GONE);

                     toolTitle.setText(toolName);



                }else {

                     bottomLayout.setWeightSum(
                             5);


                     messagesLayout.setVisibility(View.VISIBLE);
                     messageLine.setVisibility(View.VISIBLE);

                     toolTitle.setText("New Year Photo Frames");

                }


            // AppUtils.frameBitmap must already hold the frame; it is both shown and passed to
            // fitFrame for the aspect ratio.
            frameImage.setImageBitmap(AppUtils.frameBitmap);

            System.out.println("stypestype1 "+ styleType);
            try {


                // fitFrame only registers a layout listener, then the folder is created, the
                // downloaded list read and the catalogue bound. fileNames has to exist before a
                // frame is tapped, since the adapter's click handler reads it.
                fitFrame(AppUtils.frameBitmap, captureLayout);
                createSavedFolder();
                loadDownloadedFrames();
                loadFrames(styleType);



            } catch (Exception e) {
                e.printStackTrace();
            }


            // The colour lists are set up here and again by setupFontsPanel for each new text
            // sticker.
            colorsRecycler = findViewById(R.id.colors_recycler_text_1);
            colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorsRecycler.setAdapter(new ColorAdapter(AppUtils.colorHexes, this));

            subColorsRecycler = findViewById(R.id.subcolors_recycler_text_1);
            subColorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            subColorsRecycler.setAdapter(new SubColorAdapter(AppUtils.subColors, this));


           shadowSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        int progress = 0;
                        View view;
                        int position;

                        public void onProgressChanged(SeekBar seekBar,
                                                      int progresValue, boolean fromUser) {
                            // Every progress change, whether from the user or from code, sets the
                            // selected text sticker's shadow.
                            progress = progresValue;
                            applyShadowProgress(position, view, progress);
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
           // Touching the frame area deselects all stickers while the text panel is closed;
           // returning false leaves the event unconsumed.
           captureLayout.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View view, MotionEvent motionEvent) {
                 if (textMainLayout.getVisibility() == View.GONE){
                     clearBorders();
                     clearStickerBorders();
                 }

                   return false;
               }
           });


          bgColorSeekBar
                    .setOnColorChangeListener(new NewColorSeekBar.OnColorChangeListener() {
                        @Override
                        public void onColorChanged(int selectedAlpha, int selectedColor, int color) {

                            // A selected alpha of 0 is ignored and the sticker background stays as
                            // it was.
                            if (selectedAlpha != 0){
                                applyBgColor(color);
                            }

                        }
                    });

            // Starts fully opaque at 255, set before the listener so no sticker changes.
            bgOpacitySeekBar.setProgress(255);
           bgOpacitySeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        int progress = 0;
                        int i;

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progresValue, boolean fromUser) {
                            progress = progresValue;
                            // Only user drags change stickers; the value goes to each selected
                            // text sticker and is recorded in bgAlpha.
                            if (fromUser){
                                int childCount = stickerContainer.getChildCount();
                                i = 0;
                                while (true) {
                                    if (i >= childCount) {
                                        break;
                                    }
                                    View childAt = stickerContainer.getChildAt(i);
                                    if (childAt instanceof TextStickerView) {
                                        if (((TextStickerView) childAt).getBorderVisibility()) {
                                            ((TextStickerView) childAt).setBgAlpha(progress);
                                            bgAlpha = progress;
                                        }
                                    }
                                    i++;
                                }

                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });


                // Listeners are attached last, so an exception earlier in onCreate leaves the
                // buttons without click handlers.
                backLayout.setOnClickListener(this);


                captureLayout.setOnClickListener(this);
            saveLayout.setOnClickListener(this);
            framesLayout.setOnClickListener(this);
            textStickerLayout.setOnClickListener(this);
            doneBgsButton.setOnClickListener(this);
            picImgLayout.setOnClickListener(this);
                fontsLayout.setOnClickListener(this);
                colorLayout.setOnClickListener(this);
                bgsLayout.setOnClickListener(this);

            messagesLayout.setOnClickListener(this);
                emojisLayout.setOnClickListener(this);
                shadowOnOffLayout.setOnClickListener(this);



        } catch (Exception e) {
            e.printStackTrace();


        }

    }

    /**
     * Delete callback: a text sticker loses its border and, if the text panel is open, the panel
     * closes the same way onBackPressed closes it; a StickerView only loses its border.
     */
    @Override
    public void onDelete(View view) {
        try {
            if (view instanceof TextStickerView){
                ((TextStickerView) view).setBorderVisibility(false);

                if (textMainLayout.getVisibility() == View.VISIBLE){
                    textMainLayout.setVisibility(View.GONE);
                    saveLayout.setVisibility(View.VISIBLE);
                    if (fromSource.equals("photoframes")){
                        toolTitle.setText(toolName);
                    } else {

                        bottomLayout.setWeightSum(
                                5);


                        toolTitle.setText("New Year Photo Frames");


                    }
                   clearBorders();
		    if (stickerContainer != null)
		    {
		        int childCount = stickerContainer.getChildCount();
		        for (int i = 0; i < childCount; i++) {
		            View childAt = stickerContainer.getChildAt(i);
		            if (childAt instanceof TextStickerView) {
		                ((TextStickerView) childAt).setBorderVisibility(false);
		            }
		            if (childAt instanceof EditableSticker) {
		               ((EditableSticker) childAt).setTouchEnabled(true);
		            }
		        }
		    }
                }
                }
            if (view instanceof StickerView){
                ((StickerView) view).setBorderVisibility(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDelete_Word(View view) {

    }

    /**
     * Stores 1000 under four MyPref keys, each with commit, which writes synchronously.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefsEditor.putInt("Normal", 1000).commit();
        prefsEditor.putInt("Gradient", 1000).commit();
        prefsEditor.putInt("Color", 1000).commit();
        prefsEditor.putInt("Subcolor", 1000).commit();

    }
    /**
     * Edit callback that opens the text panel when closed: it locks every EditableSticker, slides
     * in the hide button, hides the save button and closes the frames panel if open.
     */
    @Override
    public void onEdit(View view) {
        try {

            if (textMainLayout.getVisibility() == View.GONE) {
           if (stickerContainer != null) {
                    int childCount = stickerContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = stickerContainer.getChildAt(i);
                        if (childAt instanceof EditableSticker) {
                            ((EditableSticker) childAt).setBorderVisibility(false);
                            ((EditableSticker) childAt).setTouchEnabled(false);
                            ((EditableSticker) childAt).setControlsVisible(false);
                        }
                    }
                } textMainLayout.setVisibility(View.VISIBLE);

                hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
                hideTextButton.setVisibility(View.VISIBLE);

                toolTitle.setText("Choose Fonts");
                saveLayout.setVisibility(View.INVISIBLE);


                if (bgViewLayout.getVisibility() == View.VISIBLE){
                    bgViewLayout.setVisibility(View.GONE);
                }



            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEdit_Word(View view) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Rotation, scale and move callbacks from the sticker views leave activity state unchanged.
     */
    @Override
    public void onRotateDown(View view) {

    }


    @Override
    public void onRotateDown_Word(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }


    @Override
    public void onRotateMove_Word(View view) {

    }



    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onRotateUp_Word(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }


    @Override
    public void onScaleDown_Word(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }


    @Override
    public void onScaleMove_Word(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }


    @Override
    public void onScaleUp_Word(View view) {

    }
    public void onSticker_FlipClick(View view) {

    }
    /**
     * Touch on a sticker first deselects everything and, if the text panel is open, locks the
     * EditableSticker stickers.
     */
    @Override
    public void onTouchDown(View view) {
        try {
		    clearBorders();
		    clearStickerBorders();
		    if (textMainLayout.getVisibility() == View.VISIBLE) {
		        if (stickerContainer != null) {
		            int childCount = stickerContainer.getChildCount();
		            for (int i = 0; i < childCount; i++) {
		                View childAt = stickerContainer.getChildAt(i);
		                if (childAt instanceof TextStickerView) {
		                    ((TextStickerView) childAt).setBorderVisibility(false);
		                }
		                if (childAt instanceof EditableSticker) {
		                   ((EditableSticker) childAt).setBorderVisibility(false);
		                   ((EditableSticker) childAt).setTouchEnabled(false);
		                   ((EditableSticker) childAt).setControlsVisible(false);
		                }
		            }
		        }
		    }
		    // A StickerView touched while the text panel is open closes the panel and brings the
		    // save button back.
		    if (view instanceof StickerView){
		    	System.out.println("textStickerrrrrr imageeeee");
		    	((StickerView) view).setBorderVisibility(false);

			    if (textMainLayout.getVisibility() == View.VISIBLE){
			       if (stickerContainer != null) {
			            int childCount = stickerContainer.getChildCount();
			            for (int i = 0; i < childCount; i++) {
			                View childAt = stickerContainer.getChildAt(i);
			                if (childAt instanceof TextStickerView) {
			                    ((TextStickerView) childAt).setBorderVisibility(false);
			                }
			            }
			        }
			        textMainLayout.setVisibility(View.GONE);

			        hideTextButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
			         hideTextButton.setVisibility(View.GONE);
			        saveLayout.setVisibility(View.VISIBLE);

			        if (fromSource.equals("photoframes")){
			            toolTitle.setText(toolName);

			        } else {
			            bottomLayout.setWeightSum(5);


			            toolTitle.setText("New Year Photo Frames");


			        }
			    }
			}
		    // Checked after the branch above, so a panel just closed there also unlocks the
		    // EditableSticker stickers.
		    if (textMainLayout.getVisibility() == View.GONE) {
		        if (stickerContainer != null) {
		            int childCount = stickerContainer.getChildCount();
		            for (int i = 0; i < childCount; i++) {
		                View childAt = stickerContainer.getChildAt(i);
		                if (childAt instanceof EditableSticker) {
		                   ((EditableSticker) childAt).setTouchEnabled(true);
		                }
		            }
		        }
		    }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Word-variant touch down clears the borders of every EditableSticker and text sticker; a
     * touched EditableSticker is hidden too, and onTouchUp_Word shows it again.
     */
    @Override
    public void onTouchDown_Word(View view) {
        try {
        	clearStickerBorders();
        	if (stickerContainer != null) {
        	    int childCount = stickerContainer.getChildCount();
        	    for (int i = 0; i < childCount; i++) {
        	        View childAt = stickerContainer.getChildAt(i);
        	        if (childAt instanceof TextStickerView) {
        	            ((TextStickerView) childAt).setBorderVisibility(false);
        	        }
        	    }
        	}
            if (view instanceof EditableSticker){
                ((EditableSticker) view).setBorderVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchMove(View view) {


    }

    @Override
    public void onTouchMove_Word(View view) {


    }

    /**
     * On release a StickerView gets its border back, which makes it the sticker the colour
     * handlers act on.
     */
    @Override
    public void onTouchUp(View view) {
        try {
            if (view instanceof StickerView){
                ((StickerView) view).setBorderVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Release counterpart for an EditableSticker: its border is shown again.
     */
    @Override
    public void onTouchUp_Word(View view) {
        try {
            if (view instanceof EditableSticker){
                ((EditableSticker) view).setBorderVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


/**
 * Downloads one frame image off the main thread, shows it in frameImage and, when it arrived, saves
 * it under its id.
 * It then refreshes the downloaded lists so the next tap on the same frame loads from disk. A
 * loading dialog covers the whole download.
 */
private class DownloadFrameTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Loading dialog shown from onPreExecute until onPostExecute.
         */
        LoadingDialog progressDialog;
        private Bitmap result;
        String url;

        String fileName;

    /**
     * Keeps the URL to fetch and the frame id used as the saved file name.
     */
    public DownloadFrameTask(int index, String foldername, String urlofframe, String frameName) {
        this.url = urlofframe;
        this.fileName = frameName;
    }

    @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // Runs off the main thread; decodeStream gives null for data that is not an image,
                // and a network error is printed and leaves result null.
                try (InputStream in = new URL(url).openStream()) {
                    result = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // Dismisses the dialog created in onPreExecute, then shows the result in
                // frameImage.
                progressDialog.dismiss();

                frameImage.setImageBitmap(result);
                // Only a decoded bitmap is saved; the folder is then rescanned so the id appears
                // in fileNames.
                if (result != null) saveBitmapToFolder(result, fileName);
                loadDownloadedFrames();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog covers the whole
            // download.
            try {
                progressDialog = new LoadingDialog(Birthday_Photo_Frames.this);
                progressDialog.show();
                progressDialog.setMessage("Please wait Downloading...");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



        /**
         * Binds OnlineFrame thumbnails into the frame strip. Tapping one highlights it and puts
         * that frame into frameImage, from savedFolder when its id was downloaded before,
         * otherwise through DownloadFrameTask when online.
         */
        public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
            private LayoutInflater inflater;

            DisplayMetrics displayMetrics;

            ArrayList<OnlineFrame> frames;

            public FrameAdapter(ArrayList<OnlineFrame> frames) {
                try {
                    inflater = LayoutInflater.from(getApplicationContext());
                    displayMetrics = getResources().getDisplayMetrics();
                    this.frames = frames;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with no parent, so the item root's XML layout params are not applied;
                // the image size comes from onBindViewHolder.
                View view = inflater.inflate(R.layout.bg_recycle_online, null);
                return new FrameViewHolder(view);
            }

            @Override
            public void onBindViewHolder(FrameViewHolder holder, @SuppressLint("RecyclerView") final int position) {

                {
                    // Sizes follow the screen width: on 1080 px, 1080/4.8 = 225 wide and 1080/3.5
                    // = 308 high.
                    holder.image.getLayoutParams().width = (int) (displayMetrics.widthPixels / 4.8f);
                    holder.image.getLayoutParams().height = (int) (displayMetrics.widthPixels / 3.5f);
                            }



                    OnlineFrame frame = frames.get(position);


                        // Glide loads the thumb URL either way; only the placeholder differs, with
                        // the no-internet image used when offline.
                        if (AppUtils.isNetworkAvailable(getApplicationContext()))
                            Glide.with(getApplicationContext()).load(frame.getThumb()).placeholder(R.drawable.placeholder2).into(holder.image);
                        else if (frames != null)
                            Glide.with(getApplicationContext()).load(frame.getThumb()).placeholder(R.drawable.no_internet_s).into(holder.image);


                        // Only the item at clickPosition shows the selection button.
                        if (clickPosition == position)
                            holder.selectButton.setVisibility(View.VISIBLE);
                        else holder.selectButton.setVisibility(View.GONE);



                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // notifyDataSetChanged rebinds every item, so the old highlight goes
                            // and the new one appears.
                            clickPosition = position;
                            notifyDataSetChanged();


                            OnlineFrame selectedFrame = frames.get(position);
                            // Looks the frame id up in fileNames; a match decodes the saved file
                            // at the same index of filePaths without using the network.
                            if (fileNames.size() > 0) {
                                if (fileNames.contains(selectedFrame.getId())) {
                                    for (int i = 0; i < fileNames.size(); i++) {
                                        if (fileNames.get(i).equals(selectedFrame.getId())) {
                                            String imagePath = filePaths.get(i);
                                            frameImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                                            break;
                                        }
                                    }
                                } else {
                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                        // Not saved yet: download when online, else a toast.
                                        // styleType and position are passed along with the URL and
                                        // id.
                                        DownloadFrameTask task = new DownloadFrameTask(position, styleType, selectedFrame.getUrl(), selectedFrame.getId());
                                        task.execute();
                                    } else {
                                        Toast.makeText(Birthday_Photo_Frames.this, "Please Connect to internet...", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    DownloadFrameTask task = new DownloadFrameTask(position, styleType, selectedFrame.getUrl(), selectedFrame.getId());
                                    task.execute();
                                } else {
                                    Toast.makeText(Birthday_Photo_Frames.this, "Please Connect to internet...", Toast.LENGTH_SHORT).show();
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
                // One item per catalogue entry.
                return frames.size();
            }

            /**
             * Holds the thumbnail image and the selection button of one frame item.
             */
            class FrameViewHolder extends RecyclerView.ViewHolder {
                private final ImageView image;
                private final ImageButton selectButton;


                FrameViewHolder(View view) {
                    super(view);
                    image = view.findViewById(R.id.iv_recycle);
                    selectButton = view.findViewById(R.id.selection);
                }

            }
        }
}
