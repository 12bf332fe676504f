/*
 * Lets the user cut the shared base image (AppUtils.baseBitmap) into a shape, optionally outline
 * it with a coloured border, choose a transparency and hand the result back through the static
 * resultImage. maskImage and onStickerSelected decode a mask/overlay pair, picked by index, into
 * fields. StickerTouchListener then builds a drag/pinch matrix and calls updatePreview, which
 * redraws through showMaskedImage with that pair whenever the colour bar is hidden. The Done
 * button bakes the seek bar's alpha into the shown bitmap, stores it in resultImage and finishes
 * with RESULT_OK, so the caller reads the static field after the result arrives.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.NewColorSeekBar;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapter.ShapeAdapter;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.gesture.FocusPoint;

public class Edit_Image_Stickers extends AppCompatActivity implements View.OnClickListener, ShapeAdapter.OnShapeSelectedListener, StickerTapListener, GestureDetector.OnGestureListener {

    /**
     * Holds the finished picture for the activity that started this one; the result Intent carries
     * no data, so this static field is how the picture travels.
     */
    public static Bitmap resultImage;
    ImageView imageView;
    CheckBox checkBox;
    SeekBar transparencySeekBar;
    LinearLayout doneLayout, shapesLayout, transparencyLayout;
    RelativeLayout backLayout;
    DisplayMetrics metrics;
    RecyclerView shapesRecycler;
    NewColorSeekBar colorSeekBar;
    TextView toolText;
    /**
     * Border colour for drawBorder, starting as red and replaced by each colour picked on the
     * colour bar past its first position.
     */
    private int stickerColor = Color.parseColor("#ff0000");
    /**
     * Current shape pair: written by maskImage and onStickerSelected, read by updatePreview so
     * that a drag redraws the last chosen shape.
     */
    private Bitmap maskBitmap;
    private Bitmap overlayBitmap;
    private StickerTouchListener touchListener;

    /**
     * Returns a new ARGB_8888 copy of bitmap drawn with a paint alpha of 0 to 255, which scales
     * each pixel's own alpha: with 128, a fully opaque pixel ends near 128 and a half-transparent
     * one (128) near 64. The input is left untouched.
     */
    private Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(output);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    // Draws the base image through the mask, then puts the overlay on top.
    public void showMaskedImage(ImageView iv, Bitmap overBmp, Bitmap maskBmp, Matrix matrix, boolean isApplyAgain, Bitmap baseBmp) {
        try {
            // The output always has the mask's size and is filled grey first, so grey shows inside
            // the shape wherever the transformed base does not reach.
            Bitmap bmp = Bitmap.createBitmap(maskBmp.getWidth(), maskBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.GRAY);
            canvas = new Canvas(bmp);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps what is already drawn only where the mask is opaque, so the mask must
            // come after the base and before the overlay.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // On a first application the caller's matrix itself is post-scaled so the base covers
            // the mask: a 500x500 mask over a 1000x800 base gives ratios 0.5 and 0.625, the larger
            // wins, and the base is drawn 625x500. updatePreview passes true, so the gesture
            // matrix is then used as is, on the base at its own pixel size.
            if (!isApplyAgain) {
                float scaleX = (float) maskBmp.getWidth() / (float) baseBmp.getWidth();
                float scaleY = (float) maskBmp.getHeight() / (float) baseBmp.getHeight();
                float maxScale = Math.max(scaleX, scaleY);
                matrix.postScale(maxScale, maxScale);
            }
            canvas.drawBitmap(baseBmp, matrix, null);

            canvas.drawBitmap(maskBmp, 0, 0, paint);
            canvas.drawBitmap(overBmp, 0, 0, null);
            paint.setXfermode(null);
            iv.setImageBitmap(bmp);
            iv.invalidate();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a mutable ARGB_8888 copy of bmp with a 30 px stroke in stickerColor around its
     * edges; the stroke is centred on the bitmap bounds, so only about 15 px of it land inside.
     * The source bitmap is not changed.
     */
    public Bitmap drawBorder(Bitmap bmp) {
        Bitmap mutableBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint colorPaint = new Paint();
        colorPaint.setColor(stickerColor);
        colorPaint.setStyle(Paint.Style.STROKE);
        colorPaint.setStrokeWidth(30f);
        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), colorPaint);
        return mutableBitmap;

    }

    /**
     * Decodes the mask and overlay for index into the fields so later previews use them. It then
     * stretches originalBitmap to exactly the mask size, ignoring its aspect ratio, keeps only the
     * pixels under the mask's opaque areas and draws the overlay on top. An index outside either
     * resource array throws, which each caller here catches.
     */
    public Bitmap maskImage(Bitmap originalBitmap, int index) {
        maskBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.maskResIds[index]);
        overlayBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.overlayResIds[index]);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
        Bitmap maskedBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(scaledBitmap, 0, 0, null);

        canvas.drawBitmap(maskBitmap, 0, 0, paint);

        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        return maskedBitmap;
    }


    /**
     * StickerTouchListener calls this after every touch event with its current matrix; it redraws
     * only while the colour bar is hidden, so in border mode a drag does not replace the bordered
     * picture.
     */
    public void updatePreview(int index, Matrix matrix) {
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            try {
                showMaskedImage(imageView, overlayBitmap, maskBitmap, matrix, true, AppUtils.baseBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStickerSelected(final int index, ImageView imageView) {
        try {
            this.imageView.setImageBitmap(maskImage(AppUtils.baseBitmap, index));
            maskBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.maskResIds[index]);
            overlayBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.overlayResIds[index]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double taps reported by StickerTouchListener change nothing here.
     */
    @Override
    public void onStickerDoubleTap(final int index) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
    }

    @Override
    public void onClick(View v) {

        // Each tool button plays a bounce on itself and acts only when that animation ends, so its
        // change appears after the bounce.
        switch (v.getId()) {

            case R.id.shapes:
                final Animation shapesBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                shapesLayout.startAnimation(shapesBounce);
                shapesBounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Shows the shape list and hides both bars; the adapter receives this
                        // activity, so a tap comes back to onStickerSelected.
                        try {
                            colorSeekBar.setVisibility(View.GONE);
                            transparencySeekBar.setVisibility(View.GONE);
                            shapesRecycler.setVisibility(View.VISIBLE);
                            shapesRecycler.setAdapter(new ShapeAdapter(Edit_Image_Stickers.this, AppUtils.overlayResIds, AppUtils.CreationType.SHAPES, 0));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;

            case R.id.transparency_layout:
                final Animation transparencyBounce = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                transparencyLayout.startAnimation(transparencyBounce);
                transparencyBounce.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Shows only the transparency bar; hiding the colour bar also lets
                        // updatePreview redraw on the next touch, even while the border box stays
                        // checked.
                        try {
                            colorSeekBar.setVisibility(View.GONE);
                            shapesRecycler.setVisibility(View.GONE);
                            transparencySeekBar.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;

            case R.id.done_main_ok:
                final Animation doneAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                doneLayout.startAnimation(doneAnimation);
                doneAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The shown drawable must be a BitmapDrawable; a failed cast is printed
                        // and the activity stays open.
                        try {
                            Bitmap finalBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            // The seek bar's view alpha only affects display, so it is baked into
                            // the pixels here; at the starting 255 every pixel's alpha stays as it
                            // was.
                            resultImage = applyAlpha(finalBitmap, transparencySeekBar.getProgress());
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                break;

            case R.id.edit_back:
                onBackPressed();
                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything runs inside one try, so a failure at any step leaves the later views without
        // their listeners.
        try {
            setContentView(R.layout.sticker_edit_image);
            transparencyLayout = findViewById(R.id.transparency_layout);
            doneLayout = findViewById(R.id.done_main_ok);
            backLayout = findViewById(R.id.edit_back);
            doneLayout.setOnClickListener(this);
            shapesLayout = findViewById(R.id.shapes);
            toolText = findViewById(R.id.tool_text);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/toolfont.ttf");
            toolText.setTypeface(typeface);
            shapesLayout.setOnClickListener(this);
            transparencyLayout.setOnClickListener(this);
            metrics = new DisplayMetrics();
            shapesRecycler = findViewById(R.id.shapes_recycler);
            colorSeekBar = findViewById(R.id.color_seekbar);
            shapesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            imageView = findViewById(R.id.imageview);
            // The preview is a square whose side is half the screen width: a 1080 px wide screen
            // gives 540x540.
            imageView.getLayoutParams().width = metrics.widthPixels / 2;
            imageView.getLayoutParams().height = metrics.widthPixels / 2;
            maskBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.maskResIds[0]);
            overlayBitmap = BitmapFactory.decodeResource(getResources(), AppUtils.overlayResIds[0]);

            try {
                // Shows the first shape at once; maskImage also reloads the same pair into the
                // fields.
                imageView.setImageBitmap(maskImage(AppUtils.baseBitmap, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Index 1 keeps the listener's transparent-pixel hit test off, since that test runs
            // only for indexes above 1.
            touchListener = new StickerTouchListener(1, this, new StickerGestureListener(), imageView, this);
            imageView.setOnTouchListener(touchListener);
            checkBox = findViewById(R.id.checkbox);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking enters border mode: only the colour bar is visible and the full
                    // unmasked base appears with a border. Unchecking shows the plain unmasked
                    // base, which stays until a touch or shape pick redraws the mask.
                    if (isChecked) {
                        try {
                            transparencySeekBar.setVisibility(View.GONE);
                            shapesRecycler.setVisibility(View.GONE);
                            colorSeekBar.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(drawBorder(AppUtils.baseBitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        colorSeekBar.setVisibility(View.GONE);
                        imageView.setImageBitmap(AppUtils.baseBitmap);
                    }

                }
            });
            colorSeekBar = findViewById(R.id.color_seekbar);
            colorSeekBar.setOnColorChangeListener(new NewColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(int position, int oldColor, int newColor) {
                    // Position 0 is skipped, so the border colour changes only for later positions
                    // on the bar.
                    if (position > 0) {
                        try {
                            stickerColor = newColor;
                            imageView.setImageBitmap(drawBorder(AppUtils.baseBitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            transparencySeekBar = findViewById(R.id.transparency_seekbar);
            // Starts at 255 so the image begins fully opaque and applyAlpha leaves it unchanged
            // unless the bar moves.
            transparencySeekBar.setProgress(255);
            transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dividing as double avoids integer division: progress 128 gives an alpha of
                    // about 0.502 instead of 0.
                    imageView.setAlpha((float) (progress / (double) 255));
                }
            });
            backLayout.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Transform callbacks handed to the TransformDetector inside StickerTouchListener; they track
     * focus points only and do not touch the picture, whose transform comes from the listener's
     * own matrix.
     */
    public class StickerGestureListener extends TransformDetector.TransformListener {

        boolean rotateEnabled = true;
        boolean scaleEnabled = true;
        boolean moveEnabled = true;
        private FocusPoint focusTotal = new FocusPoint();
        private float startX, startY;
        private float minScale = 0.1f;
        private float maxScale = 10.0f;


        @Override
        public boolean onMove(View view, TransformDetector detector) {
            if (this.moveEnabled) {
                detector.resetTransform();
            }
            if (this.rotateEnabled) {
                FocusPoint.accumulate(this.focusTotal, detector.getFocusPoint());
            }

            if (this.scaleEnabled) {
                detector.getFocusX();

            }
            if (this.scaleEnabled) {
                detector.getFocusY();
            }

            return false;
        }

        @Override
        public boolean onBegin(View view, TransformDetector detector) {

            startX = detector.getFocusX();
            startY = detector.getFocusY();
            this.focusTotal.set(detector.getFocusPoint());

            return true;
        }

    }

}
