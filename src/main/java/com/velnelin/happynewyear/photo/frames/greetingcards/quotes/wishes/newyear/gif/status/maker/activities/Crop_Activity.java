/*
 * Shows an image in a crop view, lets the user rotate it, and on Done turns the crop into a bitmap
 * for the next screen. onCreate reads the launch extras, picks a circle or square crop frame from
 * "type" and loads the image from a file path chosen by the "from" extra. Every button acts only
 * when its press animation ends. The cropped result goes into the static croppedBitmap field, not
 * into an intent. The activity then either returns RESULT_OK to its caller or, for "gif_stickers",
 * opens Gif_Stickers with the launch extras passed on.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs.Gif_Stickers;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.isseiaoki.simplecropview.CropImageView;

public class Crop_Activity extends AppCompatActivity {

    /**
     * croppedBitmap is the only output of this screen, because each result intent is empty. A
     * caller that gets RESULT_OK must read this field. sourceBitmap is only read when request code
     * 1 returns.
     */
    public static Bitmap sourceBitmap,croppedBitmap;
    String imagePath,source;
    private String cropType;
    private Typeface typeface;
    TextView cropTextView;
    /**
     * Boxed Boolean that stays null until the first Done tap sets it to true. Nothing in this
     * class sets it back.
     */
    public static Boolean isDone;
    private CropImageView cropImageView;
    RelativeLayout loadingLayout;
    private String category;
    LinearLayout cancelButton, rotateRightButton, doneButton, backButton;
    private ProgressDialog progressDialog;
    private String filePath;
    /**
     * Comes from the "clickpos" extra with a default of 0, and is passed on to Gif_Stickers as
     * "position".
     */
    private int clickPosition;

    /**
     * One listener serves all three buttons and tells them apart by view id. Each branch starts
     * button_anim and builds a listener, so the action runs only after the press animation
     * finishes. The default branch returns early so that no listener is set for other views.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Animation myAnim;
            Animation.AnimationListener animationListener;
            switch (view.getId()) {
                case R.id.buttonCancle:
                    myAnim = AnimationUtils.loadAnimation(Crop_Activity.this, R.anim.button_anim);
                    cancelButton.startAnimation(myAnim);
                    animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // No setResult is called, so the caller receives Android's default
                            // RESULT_CANCELED.
                            finish();
                        }
                    };
                    break;
                case R.id.buttonRotateRight:
                    myAnim = AnimationUtils.loadAnimation(Crop_Activity.this, R.anim.button_anim);
                    rotateRightButton.startAnimation(myAnim);
                    animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Each tap adds a 90 degree turn, so four taps bring the image back to
                            // where it started.
                            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                        }
                    };
                    break;
                case R.id.buttonDone:
                    // Set as soon as Done is tapped, before the animation finishes and before any
                    // crop happens.
                    isDone = true;
                    myAnim = AnimationUtils.loadAnimation(Crop_Activity.this, R.anim.button_anim);
                    doneButton.startAnimation(myAnim);
                    animationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The loading overlay appears when the animation starts and each
                            // branch below hides it again.
                            loadingLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                // The branches "greeting_crop", "gifs_crop", "gifs" and "CamImage"
                                // all store the crop and return RESULT_OK. If "from" matches none
                                // of them, the overlay stays visible and the activity stays open.
                                if (source.equals("greeting_crop")) {
                                    loadingLayout.setVisibility(View.GONE);
                                    croppedBitmap = cropImageView.getCroppedBitmap();
                                    Intent returnIntent = new Intent();
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                    overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                } else if (source.equals("gifs_crop")) {
                                    loadingLayout.setVisibility(View.GONE);
                                    croppedBitmap = cropImageView.getCroppedBitmap();
                                    Intent returnIntent = new Intent();
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                    overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                } else if (source.equals("gif_stickers")) {
                                    loadingLayout.setVisibility(View.GONE);
                                    croppedBitmap = cropImageView.getCroppedBitmap();
                                    // The type, path, position and category extras this screen was
                                    // launched with are passed on unchanged. finish() takes the
                                    // cropper off the back stack, so Back from stickers does not
                                    // return here.
                                    Intent imageIntent = new Intent(Crop_Activity.this, Gif_Stickers.class);
                                    imageIntent.putExtra("type",cropType);
                                    imageIntent.putExtra("path",filePath);
                                    imageIntent.putExtra("position",clickPosition);
                                    imageIntent.putExtra("category",category);
                                    startActivity(imageIntent);
                                    finish();
                                    overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                }else if (source.equals("gifs") || source.equals("CamImage")) {
                                    loadingLayout.setVisibility(View.GONE);
                                    croppedBitmap = cropImageView.getCroppedBitmap();
                                    Intent returnIntent = new Intent();
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                    overridePendingTransition(R.anim.open_book, R.anim.fade_out);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    break;
                default:
                    return;
            }
            // The listener is attached just after startAnimation. The view only runs the animation
            // from its next drawn frame, so the start and end callbacks still arrive.
            myAnim.setAnimationListener(animationListener);
        }
    };
    /**
     * Callback for the asynchronous startLoad calls in onActivityResult. It ignores both success
     * and failure, so a failed load leaves the view unchanged.
     */
    private final com.isseiaoki.simplecropview.callback.LoadCallback cropCallback = new com.isseiaoki.simplecropview.callback.LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    private void initProgressDialog() {
        // Builds a spinner-style dialog in the CustomDialog theme with a fixed wait message.
        this.progressDialog = new ProgressDialog(this, R.style.CustomDialog);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Please wait...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            uri = data.getData();
            try {
                this.cropImageView.setImageBitmap(sourceBitmap);
                String[] filePathColumn = new String[]{"_data"};
                Cursor imageCursor = null;
                if (uri != null) {
                    imageCursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                }
                if (imageCursor != null) {
                    imageCursor.moveToFirst();
                    imageCursor.getString(imageCursor.getColumnIndex(filePathColumn[0]));
                    imageCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Code 10011 passes the Uri from the result straight to startLoad.
        if (requestCode == 10011 && resultCode == Activity.RESULT_OK) {
            // Request 10011 hands over a plain Uri, while 10012 first passes the whole result
            // intent through Utils.ensureUriPermission.
            this.cropImageView.startLoad(data.getData(), this.cropCallback);
        } else if (requestCode == 10012 && resultCode == Activity.RESULT_OK) {
            // Code 10012 hands the whole result intent to ensureUriPermission and loads the Uri
            // that returns.
            this.cropImageView.startLoad(com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(this, data), this.cropCallback);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // fadein and close_book undo the open_book and fade_out transition used when Done leaves
        // this screen.
        overridePendingTransition(R.anim.fadein, R.anim.close_book);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_activity_lyt);

        cropImageView = findViewById(R.id.cropImageView);
        backButton = findViewById(R.id.back_crop);
        loadingLayout = findViewById(R.id.loading_crop);
        cropTextView = findViewById(R.id.crop_text);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/f8.ttf");
        cropTextView.setTypeface(typeface);

        Bundle extra = getIntent().getExtras();
        cropType = extra.getString("type");
        imagePath = extra.getString("img_path1");
        source = extra.getString("from");
        filePath = extra.getString("path");
        category = extra.getString("category");
        clickPosition = extra.getInt("clickpos",0);

        BitmapFactory.decodeFile(this.imagePath);
        // Only the exact string "circle" gives a circular frame; any other value gives a square
        // one.
        if (this.cropType.equals("circle")) {
            this.cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
        } else {
            this.cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        }

        // These four sources read their image from "img_path1". If decodeFile cannot read the file
        // it returns null, and the crop view is left empty.
        if (source != null && source.equals("greeting_crop")) {
            cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            System.out.println("bbbbbbb  ggggg" + BitmapFactory.decodeFile(imagePath));
        }

        if (source != null && source.equals("gifs_crop")) {
            cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            System.out.println("bbbbbbb  ggggg" + BitmapFactory.decodeFile(imagePath));
        }

        if (source != null && source.equals("gif_stickers")) {
            cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            System.out.println("bbbbbbb  rrrrr" + BitmapFactory.decodeFile(imagePath));
        }

        if (source != null && source.equals("gifs")) {
            cropImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            System.out.println("bbbbbbb  rrrrr" + BitmapFactory.decodeFile(imagePath));
        }

        initProgressDialog();
        cancelButton = findViewById(R.id.buttonCancle);
        cancelButton.setOnClickListener(buttonClickListener);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(buttonClickListener);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(buttonClickListener);

        if (source != null && source.equals("CamImage")) {
            // "CamImage" reads from the "path" extra instead, with default decode options. The
            // file must decode, because getWidth is called on the result.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(extra.getString("path"),
                    options);
            // The target size equals the source size, so this makes a same-size copy: a 1080x1920
            // bitmap stays 1080x1920.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), true);
            cropImageView.setImageBitmap(bitmap);
        }
        // The on-screen back arrow goes through onBackPressed, so it plays the same closing
        // transition as system Back.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
