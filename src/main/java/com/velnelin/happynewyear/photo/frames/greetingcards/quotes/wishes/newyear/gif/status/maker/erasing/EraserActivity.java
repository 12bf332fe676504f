/*
 * Runs a full-screen editor in which the user erases or restores parts of the bitmap currently
 * shown by TouchDrawView.imageView, with brush radius, offset, threshold, undo/redo, lasso cut and
 * a pan/zoom mode handled by an EraserView. onCreate binds the views, reads the screen metrics and
 * a saved checkbox preference, then waits for the first global layout of main_rel_parent to record
 * the canvas size, draw the tiled background and call loadImage. loadImage fits and centres the
 * bitmap on a worker thread, and the progress dialog's dismiss listener then either finishes with
 * an error toast or calls setupEditor, which builds the editing views and listeners. The done
 * button runs saveFinalBitmap on an io thread and finishes with RESULT_OK and an empty Intent. The
 * edited image is left in public static fields such as finalBitmap, workingBitmap and maskShader,
 * so it is read from there and not from the Intent.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.openads.Openads;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EraserActivity extends Activity implements View.OnClickListener {

    /**
     * Written by BrushSizeListener from the brush seekbar; onCreate sets progress 20 before
     * attaching the listener, so this stays 10 until the user drags, and any progress under 10
     * becomes 5.
     */
    public static int brushSize = 10;
    /**
     * Rebuilt in setupEditor only when BgChanger.originalBitmap is non-null, as a rescale of
     * sourceBitmap to its own width and height.
     */
    public static Bitmap scaledBitmap;
    /**
     * The fitted image before centring, so it has the image's own size rather than the canvas
     * size; createPreviewBitmap draws it centred into both the preview and the mask.
     */
    public static Bitmap workingBitmap;
    /**
     * Set by saveFinalBitmap from eraserView.getFinalBitmap(); saveAndFinish closes the activity
     * only when this is non-null after the background step completes.
     */
    public static Bitmap finalBitmap;
    /**
     * Mirrors the hint checkbox and is persisted under "checked" in the default shared
     * preferences; it is copied to EraserView.touchActive, and choosing the zoom tool resets both
     * to false.
     */
    public static boolean hintChecked = false;
    /**
     * Built in setPreviewBackground with makeCircleBitmap from the tbg drawable, after the first
     * layout pass.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Created in createPreviewBitmap from workingBitmap centred on a canvas-sized bitmap, fitted
     * to the screen area and tiled with REPEAT on both axes.
     */
    public static BitmapShader maskShader;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout zoomButtonLayout;
    /**
     * Set by selectTool: 0 for the erase and restore tools, 1 for zoom; setupEditor also starts it
     * at 0.
     */
    public static int toolMode;
    /**
     * canvasWidth and canvasHeight are the measured size of main_rel_parent, recorded in the
     * global layout callback before loadImage runs; they size the centred source bitmap, the
     * preview and the mask.
     */
    int canvasWidth;
    int canvasHeight;
    RelativeLayout mainParent;
    /**
     * Whether the image import failed.
     */
    private boolean importFailed = false;
    /**
     * Stays null until setupEditor runs, which is why onClick rejects every click except btn_back
     * and the seekbar listeners check for null.
     */
    private EraserView eraserView;
    private ImageView overlayView;
    private ShaderPreviewView shaderView;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private TextView headerText;
    private RelativeLayout mainLayout;
    private RelativeLayout zoomSelectionLayout;
    private RelativeLayout eraseSelectionLayout;
    private RelativeLayout restoreSelectionLayout;
    private LinearLayout undoRedoLayout;
    private RelativeLayout thresholdLayout;
    private LinearLayout lassoCutLayout;
    private LinearLayout restoreButtonLayout;
    private LinearLayout offsetSeekLayout;
    private RelativeLayout insideCutLayout;
    private RelativeLayout outsideCutLayout;
    private SeekBar offsetSeekBar;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private RelativeLayout seekContainer;
    LinearLayout hintLayout;
    private RelativeLayout offsetSeekbarLayout;
    private ImageButton undoButton;
    private ImageButton redoButton;

    private TextView undoText;
    private TextView redoText;
    /**
     * Taken from TouchDrawView's drawable in onCreate, replaced in loadImage by a fitted and then
     * a canvas-sized centred bitmap, handed to eraserView, and recycled at the end of setupEditor.
     */
    private Bitmap sourceBitmap=null;
    private RelativeLayout radiusLayout;
    private RelativeLayout downLayout;
    private RelativeLayout upButtonsLayout;
    LinearLayout doneButtonLayout;
    private ImageView restoreButton;
    private ImageView backgroundImage;
    private TextView radiusText;
    /**
     * buttonLayouts, buttonInnerLayouts and buttonTexts are filled in bindViews in the same index
     * order: 0 erase, 1 restore, 2 zoom.
     */
    private final View[] buttonLayouts = new View[3];
    private final View[] buttonInnerLayouts = new View[3];
    private final View[] buttonTexts = new View[3];
    private CheckBox hintCheckBox;
    ImageView hintCloseButton;
    /**
     * screenWidth and availableHeight come from the default display metrics in onCreate and are
     * the bounds passed to ImageUtils.scaleToFit for the import, preview and mask.
     */
    private int screenWidth;
    private int availableHeight;
    RelativeLayout loadingLayout;
    /**
     * Called inside Observable.create in startRedoTask, on the io scheduler; the onComplete it
     * emits is what lets the observer hide the loading overlay.
     */
    private void redoAsync(ObservableEmitter<Object> emitter) {
        eraserView.redo();
        emitter.onComplete();
    }
    /**
     * Attached to hintCloseButton as a method reference; INVISIBLE keeps the hint's layout space,
     * unlike GONE.
     */
    private void hideHint(View v){
        hintLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Reached only from the progress dialog's dismiss listener after a successful import, when
     * sourceBitmap is the canvas-sized centred image and workingBitmap the fitted copy.
     */
    private void setupEditor() {
        try {
            eraserView = new EraserView(this);
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 400);
            bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            eraserView.setBackgroundColor(Color.TRANSPARENT);
            overlayView = new ImageView(this);
            // Removes the loading overlay that onCreate showed before the layout pass.
            hideLoading();
            eraserView.setImageBitmap(sourceBitmap);

            // When BgChanger.originalBitmap is null, scaledBitmap is not recomputed, and
            // workingBitmap keeps the copy made during import.
            if (BgChanger.originalBitmap != null) {
                scaledBitmap = scaleBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                workingBitmap = scaledBitmap;
            } else {
                Toast.makeText(EraserActivity.this, "Add Bitmapp", Toast.LENGTH_SHORT).show();
            }

            // Needs workingBitmap and the canvas size to be set; besides returning the red-tinted
            // preview, this call also rebuilds maskShader.
            overlayView.setImageBitmap(createPreviewBitmap(workingBitmap));
            toolMode = 0;

            // Erase is the starting tool, so its panels are shown and toolMode is set before the
            // eraser is switched to mode 1.
            selectTool(R.id.erase_btn_lay);
            eraserView.setTouchEnabled(true);
            mainLayout.setOnTouchListener(null);
            eraserView.setMODE(1);
            eraserView.invalidate();

            // A TransformTouchListener is installed on mainLayout here, after the null above, so
            // pan and zoom gestures on the layout are active at start; tapping erase or restore
            // later sets the listener back to null.
            TransformTouchListener transformListener = new TransformTouchListener();
            mainLayout.setOnTouchListener(transformListener);

            // Setting these seekbars fires listeners bound in bindViews now that eraserView
            // exists: radius progress 40 first sets radius 42 (progress + 2), then the explicit
            // setRadius(40) below overrides it, and offset progress 150 maps to 150 - 150 = 0.
            offsetSeekBar.setProgress(150);
            radiusSeekBar.setProgress(40);
            thresholdSeekBar.setProgress(20);
            eraserView.setRadius(40);
            eraserView.setOffset(0);
            RelativeLayout previewLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
            // The shader preview is added to main_rel_parent with a fixed height of 400 px and
            // handed to eraserView through setShaderView.
            shaderView = new ShaderPreviewView(this);
            shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 400));
            previewLayout.addView(shaderView);

            eraserView.setShaderView(shaderView);
            // Clears any earlier scale or translation and rebuilds the child list: overlayView is
            // added first so eraserView draws on top of it.
            mainLayout.setScaleX(1);
            mainLayout.setScaleY(1);
            mainLayout.setTranslationX(0);
            mainLayout.setTranslationY(0);
            mainLayout.removeAllViews();
            mainLayout.addView(overlayView);
            mainLayout.addView(eraserView);
            // Fills the parent with a 30 px bottom margin.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relParams.setMargins(0, 0, 0, 30);
            mainLayout.setLayoutParams(relParams);
            eraserView.invalidate();
            // The red overlay stays hidden until the restore tool is chosen in selectTool.
            overlayView.setVisibility(View.GONE);


            // The enabled flag picks the drawable (ic_undo or ic_redo when enabled, the _1
            // variants when not) and the count is shown as text; updateUndoRedoButton posts to the
            // UI thread, so these callbacks may arrive on any thread.
            eraserView.setUndoRedoListener(new EraserView.UndoRedoListener() {
                @Override
                public void onUndoChanged(boolean undoEnabled, int undoCount) {

                    if (undoEnabled) {
                        updateUndoRedoButton(undoText, undoCount, undoButton, R.drawable.ic_undo, undoEnabled);
                    } else {
                        updateUndoRedoButton(undoText, undoCount, undoButton, R.drawable.ic_undo_1, undoEnabled);
                    }
                }

                @Override
                public void onRedoChanged(boolean redoEnabled, int redoCount) {
                    if (redoEnabled) {
                        updateUndoRedoButton(redoText, redoCount, redoButton, R.drawable.ic_redo, redoEnabled);

                    } else {
                        updateUndoRedoButton(redoText, redoCount, redoButton, R.drawable.ic_redo_1, redoEnabled);
                    }
                }
            });
            // From here on sourceBitmap must not be drawn or read for pixels; eraserView,
            // scaledBitmap and the preview have already been built from it above.
            sourceBitmap.recycle();


            // Both callbacks are posted to the UI thread; touch actions 0 and 1 show the seek
            // container, and a finished path in mode 5 hides the offset seekbar layout, which the
            // inside and outside cut buttons show again.
            eraserView.setActionListener(new EraserView.ActionListener() {
                @Override
                public void onTouchAction(final int actionType) {
                    runOnUiThread(() -> showSeekContainer(actionType));
                }

                @Override
                public void onPathFinished(final int mode) {
                    runOnUiThread(() -> hideOffsetSeekbar(mode));
                }

                private void showSeekContainer(int actionType) {

                    if (actionType == 0) {
                        seekContainer.setVisibility(View.VISIBLE);

                    }
                    if (actionType == 1) {
                        seekContainer.setVisibility(View.VISIBLE);
                    }
                }

                private void hideOffsetSeekbar(int actionType) {
                    if (actionType == 5) {
                        offsetSeekbarLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch returns early when upButtonsLayout is already in the requested state; when
     * hiding, the layout is set to GONE only in the slide-down listener's onAnimationEnd, not at
     * once.
     */
    private void animateUpButtons(boolean show) {
        try {
            if (show) {
                if (upButtonsLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                upButtonsLayout.setVisibility(View.VISIBLE);
                slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            } else {
                if (upButtonsLayout
                        .getVisibility() != View.VISIBLE) {
                    return;
                }

                slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        upButtonsLayout
                                .setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redo with the loading overlay: showLoading runs from onSubscribe, hideLoading from onComplete,
     * once redoAsync has signalled completion.
     */
    private void startRedoTask() {
        try {

            // subscribeOn(io) moves eraserView.redo() off the UI thread, and observeOn(mainThread)
            // makes hideLoading touch views on the UI thread.
            Observable.create(emitter -> redoAsync(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {

                            hideLoading();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onSubscribe(final Disposable disposable) {
                            showLoading();
                        }

                        @Override
                        public void onNext(Object obj) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares sourceBitmap off the UI thread and dismisses the dialog only when that work is done,
     * so the dismiss listener gets the prepared image or the failure. The
     * imageUri argument is not read; the bitmap comes from TouchDrawView in onCreate.
     */
    private void loadImage(Uri imageUri) {
        // Reset before each import so a failure from an earlier attempt does not make the dismiss
        // listener finish the activity.
        importFailed = false;
        final ProgressDialog progressDialog = ProgressDialog.show(EraserActivity.this, "",
                "Image Importing", true);
        // Cancelling with back also dismisses the dialog, which fires the dismiss listener
        // registered below.
        progressDialog.setCancelable(true);

        new Thread(new Runnable() {
            public void run() {
                try {

                    // Fits the image when either side exceeds the area or when both sides are
                    // smaller; with an area of 1080x2000, a 2160x1000 image and a 500x800 image
                    // are both fitted, while a 1080x800 image (width equal, not smaller) is left
                    // as is.
                    if (sourceBitmap.getWidth() > screenWidth || sourceBitmap.getHeight() > availableHeight) {
                        sourceBitmap = ImageUtils.scaleToFit(sourceBitmap, screenWidth, availableHeight);
                    } else if (sourceBitmap.getWidth() < screenWidth && sourceBitmap.getHeight() < availableHeight) {
                        sourceBitmap = ImageUtils.scaleToFit(sourceBitmap, screenWidth, availableHeight);

                    }


                    // A null result from scaleToFit counts as a failed import; a null sourceBitmap
                    // from onCreate fails earlier, at getWidth, and reaches the catch below with
                    // the same result.
                    if (sourceBitmap == null) {
                        importFailed = true;
                    } else {

                        if (sourceBitmap != null) {
                            workingBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                            // Center the image on a transparent canvas the size of the editing area
                            Bitmap centredBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, sourceBitmap.getConfig());
                            Canvas canvas = new Canvas(centredBitmap);
                            canvas.drawColor(Color.TRANSPARENT);
                            canvas.drawBitmap(sourceBitmap, (canvasWidth - sourceBitmap.getWidth()) / 2, (mainParent.getHeight() - sourceBitmap.getHeight()) / 2, null);

                            sourceBitmap = centredBitmap;
                        }


                    }


                    // The dismiss happens at least 100 ms after the thread starts; the dismiss
                    // listener is attached below, right after start() returns, and it is that
                    // listener that moves on to setupEditor or finish.
                    Thread.sleep(100);
                    progressDialog.dismiss();
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                    importFailed = true;
                    progressDialog.dismiss();
                }

            }
        }).start();


        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (importFailed) {
                    Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    try {
                        setupEditor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView; the seekbar listeners bound here can fire before setupEditor
     * creates eraserView, hence their null checks.
     */
    private void bindViews() {
        try {
            offsetSeekbarLayout = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
            seekContainer = (RelativeLayout) findViewById(R.id.rel_seek_container);
            LinearLayout eraseButtonLayout = (LinearLayout) findViewById(R.id.erase_btn_rel);
            restoreButtonLayout = (LinearLayout) findViewById(R.id.restore_btn_rel);
            zoomButtonLayout = (LinearLayout) findViewById(R.id.zoom_btn_rel);

            headerText = (TextView) findViewById(R.id.headertext);
            mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
            thresholdLayout = (RelativeLayout) findViewById(R.id.lay_threshold_seek);
            undoRedoLayout = (LinearLayout) findViewById(R.id.erse_und_red);

            offsetSeekLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
            lassoCutLayout = (LinearLayout) findViewById(R.id.lay_lasso_cut);
            insideCutLayout = (RelativeLayout) findViewById(R.id.inside_cut_lay);
            outsideCutLayout = (RelativeLayout) findViewById(R.id.outside_cut_lay);
            undoButton = (ImageButton) findViewById(R.id.btn_undo);
            redoButton = (ImageButton) findViewById(R.id.btn_redo);
            ImageButton resetButton = findViewById(R.id.btn_reset);
            RelativeLayout undoButtonLayout = (RelativeLayout) findViewById(R.id.lay_undo);
            RelativeLayout redoButtonLayout = (RelativeLayout) findViewById(R.id.lay_redo);

            RelativeLayout resetButtonLayout = (RelativeLayout)     findViewById(R.id.lay_reset);

            radiusLayout = (RelativeLayout) findViewById(R.id.radius_lay);
            upButtonsLayout = (RelativeLayout) findViewById(R.id.rel_up_btns);
            downLayout = (RelativeLayout) findViewById(R.id.rel_down);
            ImageView eraseBtn = (ImageView) findViewById(R.id.erase_btn);
            restoreButton = (ImageView) findViewById(R.id.restore_btn);

            ImageView zoomButton = (ImageView) findViewById(R.id.zoom_btn);
            ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);


            doneButtonLayout = (LinearLayout) findViewById(R.id.btn_done_shadow);
        backgroundImage = (ImageView) findViewById(R.id.tbg_img);

        undoText = (TextView) findViewById(R.id.txt_undo);
        redoText = (TextView) findViewById(R.id.txt_redo);

            downLayout.setOnClickListener(this);
            backButton.setOnClickListener(this);
            undoButton.setOnClickListener(this);
            redoButton.setOnClickListener(this);
            redoButtonLayout.setOnClickListener(this);
            undoButtonLayout.setOnClickListener(this);
            // Undo and redo start disabled; they are enabled only through updateUndoRedoButton
            // when EraserView reports available steps.
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
            redoButtonLayout.setEnabled(false);
            undoButtonLayout.setEnabled(false);
            eraseBtn.setOnClickListener(this);
            eraseButtonLayout.setOnClickListener(this);
            zoomButtonLayout.setOnClickListener(this);
            restoreButtonLayout.setOnClickListener(this);
            restoreButton.setOnClickListener(this);
            zoomButton.setOnClickListener(this);
            insideCutLayout.setOnClickListener(this);
            outsideCutLayout.setOnClickListener(this);
            doneButtonLayout.setOnClickListener(this);
            buttonLayouts[0] = findViewById(R.id.erase_btn_lay);
            buttonLayouts[1] = findViewById(R.id.restore_btn_lay);
            buttonLayouts[2] = findViewById(R.id.zoom_btn_lay);
            buttonTexts[0] = findViewById(R.id.erase_btn_txt);
            buttonTexts[1] = findViewById(R.id.restore_btn_txt);
            buttonTexts[2] = findViewById(R.id.zoom_btn_txt);
            buttonInnerLayouts[0] = findViewById(R.id.erase_btn_lay1);
            buttonInnerLayouts[1] = findViewById(R.id.restore_btn_lay1);
            buttonInnerLayouts[2] = findViewById(R.id.zoom_btn_lay1);
            offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
            SeekBar offsetSeekBar1 = (SeekBar) findViewById(R.id.offset_seekbar1);
            // Set before the listener is attached below, so this initial value does not change the
            // eraser offset.
            offsetSeekBar1.setProgress(150);
            SeekBar offsetSeekBar2 = (SeekBar) findViewById(R.id.offset_seekbar2);

        // Shared by all three offset seekbars: offset = progress - 150, so 150 gives 0, 100 gives
        // -50 and 200 gives +50.
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    eraserView.setOffset(progress - 150);
                    eraserView.invalidate();
                }


            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
            offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
            offsetSeekBar1.setOnSeekBarChangeListener(offsetListener);
            offsetSeekBar2.setOnSeekBarChangeListener(offsetListener);
            radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    // Radius is progress + 2, so progress 0 still gives a radius of 2 and progress
                    // 40 gives 42.
                    eraserView.setRadius(progress + 2);
                    eraserView.invalidate();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
            thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        // The threshold is applied only when the drag ends, as progress + 10, so progress 20 gives
        // 30. setProgress alone never changes the threshold, because onProgressChanged does
        // nothing.
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    eraserView.setThreshold(seekBar.getProgress() + 10);
                }
            }
        });
            // resetToOriginal is posted to the UI thread from a new worker thread; the one-second
            // sleep that follows delays only that worker, not the reset.
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        eraserView.resetToOriginal();
                                    }
                                });


                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Runs on the io scheduler from saveAndFinish; an exception from getFinalBitmap is caught so
     * onComplete still fires, with finalBitmap keeping whatever value it held before.
     */
    private void saveFinalBitmap(ObservableEmitter<Object> emitter) {
        try {
            finalBitmap = eraserView.getFinalBitmap();

        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; it sets the button's background
     * and enabled state and shows the count as text.
     */
    public void updateUndoRedoButton(final TextView textView, final int count, final ImageView button, final int resId, final boolean enabled) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button.setBackgroundResource(resId);
                    button.setEnabled(enabled);
                    textView.setText(String.valueOf(count));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three id checks are independent; an id matching none of them only hides overlayView and
     * calls updateScale. Choosing zoom unchecks hintCheckBox, which, if it was checked, fires the
     * checkbox listener and saves "checked" as false.
     */
    public void selectTool(int id) {
        try {
            if (id == R.id.erase_btn_lay) {
                headerText.setVisibility(View.GONE);
                radiusLayout.setVisibility(View.VISIBLE);
                radiusText.setText("Eraser Brush Size");
                toolMode = 0;
                offsetSeekLayout.setVisibility(View.VISIBLE);
                undoRedoLayout.setVisibility(View.VISIBLE);
                thresholdLayout.setVisibility(View.GONE);
                lassoCutLayout.setVisibility(View.GONE);
                headerText.setText(getResources().getString(R.string.erase));
                hintLayout.setVisibility(View.INVISIBLE);
                eraseSelectionLayout.setVisibility(View.VISIBLE);
                restoreSelectionLayout.setVisibility(View.GONE);
                zoomSelectionLayout.setVisibility(View.GONE);

            }
            if (id == R.id.restore_btn_lay) {
                headerText.setVisibility(View.GONE);
                radiusLayout.setVisibility(View.VISIBLE);
                radiusText.setText("Repair Brush Size");
                toolMode = 0;
                offsetSeekLayout.setVisibility(View.VISIBLE);
                thresholdLayout.setVisibility(View.GONE);
                undoRedoLayout.setVisibility(View.VISIBLE);
                lassoCutLayout.setVisibility(View.GONE);
                headerText.setText(getResources().getString(R.string.restore));

                hintLayout.setVisibility(View.INVISIBLE);

                eraseSelectionLayout.setVisibility(View.GONE);
                restoreSelectionLayout.setVisibility(View.VISIBLE);
                zoomSelectionLayout.setVisibility(View.GONE);
            }
            if (id == R.id.zoom_btn_lay) {
                toolMode = 1;
                hintChecked = false;
                EraserView.touchActive = false;
                hintCheckBox.setChecked(false);
                headerText.setVisibility(View.VISIBLE);
                radiusLayout.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.VISIBLE);
                thresholdLayout.setVisibility(View.GONE);
                lassoCutLayout.setVisibility(View.GONE);
                headerText.setText(getResources().getString(R.string.zoom));
                hintLayout.setVisibility(View.INVISIBLE);
                undoRedoLayout.setVisibility(View.VISIBLE);
                eraseSelectionLayout.setVisibility(View.GONE);
                restoreSelectionLayout.setVisibility(View.GONE);
                zoomSelectionLayout.setVisibility(View.VISIBLE);
            }


            // The red-tinted overlay is shown only for the restore tool.
            if (id == R.id.restore_btn_lay) {
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.GONE);
            }
            // Erase and restore pass mainLayout's current horizontal scale to eraserView; zoom
            // leaves the scale unchanged.
            if (id != R.id.zoom_btn_lay) {
                eraserView.updateScale(mainLayout.getScaleX());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The loading overlay is shown in onSubscribe and is not hidden here; when finalBitmap is null
     * after completion, the activity stays open with the overlay visible.
     */
    public void saveAndFinish() {
        try {

            Observable.create(emitter -> saveFinalBitmap(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onComplete() {
                            if (finalBitmap != null) {
                                try {

                                    Intent result = new Intent();
                                    setResult(RESULT_OK, result);
                                    finish();

                                } catch (OutOfMemoryError outOfMemoryError) {
                                    outOfMemoryError.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onSubscribe(final Disposable disposable) {
                            loadingLayout.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onNext(Object obj) {
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter supplies only the bitmap config; all drawing uses workingBitmap centred on a
     * canvasWidth x canvasHeight bitmap. Example: canvas 1080x1600 and image 800x900 give a tinted
     * rectangle from (140, 350) to (mainParent width - 140, 1250), drawn in red1 at alpha 80.
     */
    public Bitmap createPreviewBitmap(Bitmap bitmap) {
        Paint overlayPaint = new Paint();
        overlayPaint.setColor(getResources().getColor(R.color.red1));
        overlayPaint.setAlpha(80);

        Bitmap previewBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(previewBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(workingBitmap, (canvasWidth - workingBitmap.getWidth()) / 2, (mainParent.getHeight() - workingBitmap.getHeight()) / 2, null);
        canvas.drawRect((canvasWidth - workingBitmap.getWidth()) / 2, (mainParent.getHeight() - workingBitmap.getHeight()) / 2, mainParent.getWidth() - (canvasWidth - workingBitmap.getWidth()) / 2, mainParent.getHeight() - (mainParent.getHeight() - workingBitmap.getHeight()) / 2, overlayPaint);


        // Create mask shader from the transparent bitmap
        Bitmap maskBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, sourceBitmap.getConfig());
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.TRANSPARENT);
        maskCanvas.drawBitmap(workingBitmap, (canvasWidth - workingBitmap.getWidth()) / 2, (mainParent.getHeight() - workingBitmap.getHeight()) / 2, null);
        maskShader = new BitmapShader(ImageUtils.scaleToFit(maskBitmap, screenWidth, availableHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        return ImageUtils.scaleToFit(previewBitmap, screenWidth, availableHeight);
    }

    /**
     * super.onBackPressed() finishes the activity; the static ad flag is cleared afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Openads.isAdShowing = false;
    }

    @Override
    public void onClick(View v) {
        // Until setupEditor has created eraserView, every click except btn_back shows
        // import_img_warning; txt_back is not exempt.
        if (eraserView == null && v.getId() != R.id.btn_back) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
        } else {

            switch (v.getId()) {
                case R.id.btn_done_shadow:
                    // The save starts only when the button animation ends: the eraser is put in
                    // mode 0 and redrawn, then saveAndFinish runs.
                    final Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_anim);
                    doneButtonLayout.startAnimation(buttonAnimation);
                    buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                eraserView.setMODE(0);
                                eraserView.invalidate();
                                saveAndFinish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    return;
                case R.id.btn_back:
                case R.id.txt_back:
                    try {
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Three ids select erase; the up-buttons are hidden only when the tap did not come
                // from the inner erase_btn_lay1.
                case R.id.erase_btn_lay1:
                case R.id.erase_btn_rel:
                case R.id.erase_btn:
                    try {
                        selectTool(R.id.erase_btn_lay);
                        eraserView.setTouchEnabled(true);
                        mainLayout.setOnTouchListener(null);
                        eraserView.setMODE(1);
                        eraserView.invalidate();
                        if (v.getId() != R.id.erase_btn_lay1) animateUpButtons(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.restore_btn_lay1:
                case R.id.restore_btn_rel:
                case R.id.restore_btn:
                    // Restore matches erase except for mode 4, which also makes selectTool show
                    // the red overlay.
                    try {
                        selectTool(R.id.restore_btn_lay);
                        eraserView.setTouchEnabled(true);
                        mainLayout.setOnTouchListener(null);
                        eraserView.setMODE(4);
                        eraserView.invalidate();
                        if (v.getId() != R.id.restore_btn_lay1) animateUpButtons(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.zoom_btn_lay1:
                case R.id.zoom_btn_rel:
                case R.id.zoom_btn:
                    // Zoom turns off eraser touch and installs a fresh TransformTouchListener on
                    // mainLayout, so gestures move and scale the layout rather than editing;
                    // selectTool runs before the switch to mode 0.
                    try {
                        eraserView.setTouchEnabled(false);
                        TransformTouchListener transformListener = new TransformTouchListener();
                        mainLayout.setOnTouchListener(transformListener);
                        selectTool(R.id.zoom_btn_lay);
                        eraserView.setMODE(0);
                        eraserView.invalidate();
                        if (v.getId() != R.id.zoom_btn_lay1) animateUpButtons(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.rel_down:
                    try {
                        animateUpButtons(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Undo from either the button or its layout calls eraserView directly on the UI
                // thread.
                case R.id.btn_undo:
                case R.id.lay_undo:
                    try {
                        eraserView.undo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // btn_redo calls redo directly, while tapping lay_redo goes through startRedoTask
                // with the loading overlay and the io thread.
                case R.id.btn_redo:
                    try {
                        eraserView.redo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.lay_redo:
                    try {
                        startRedoTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // The outside and inside cut buttons differ only in the flag passed to commitPath
                // (false or true); both show the offset seekbar layout again and stop both
                // buttons' animations.
                case R.id.outside_cut_lay:
                    try {
                        offsetSeekbarLayout.setVisibility(View.VISIBLE);
                        eraserView.commitPath(false);
                        insideCutLayout.clearAnimation();
                        outsideCutLayout.clearAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.inside_cut_lay:
                    try {
                        offsetSeekbarLayout.setVisibility(View.VISIBLE);
                        eraserView.commitPath(true);
                        insideCutLayout.clearAnimation();
                        outsideCutLayout.clearAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {


            // requestWindowFeature has to be called before setContentView, which is why it comes
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_eraser);
            slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            // If imageView is null, sourceBitmap stays null, and the import thread's first
            // getWidth call then fails, ending in the import_error toast and finish.
            if (TouchDrawView.imageView!=null){
                sourceBitmap=((BitmapDrawable) TouchDrawView.imageView.getDrawable()).getBitmap();

            }
            System.out.println("eraserbitmap  " + sourceBitmap +"   image " +TouchDrawView.imageView);
            bindViews();
            hintLayout = (LinearLayout) findViewById(R.id.auto_hint);
            radiusText = (TextView) findViewById(R.id.txt_radius);
            hintCloseButton = (ImageView) findViewById(R.id.hint_close);

            loadingLayout = (RelativeLayout) findViewById(R.id.erase_loading);
            // The loading overlay covers the screen from here until setupEditor calls hideLoading.
            showLoading();
            hintCloseButton.setOnClickListener(this::hideHint);
            getSharedPreferences("MyPrefs", MODE_PRIVATE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
             getWindowManager()
                     .getDefaultDisplay()
                     .getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
            int statusHeight = ImageUtils.dpToPx(this, 0);
            availableHeight = screenHeight - statusHeight;
            eraseSelectionLayout = (RelativeLayout) findViewById(R.id.erasesel);
            restoreSelectionLayout = (RelativeLayout) findViewById(R.id.restoresel);
            zoomSelectionLayout = (RelativeLayout) findViewById(R.id.zoomsel);


            mainParent = (RelativeLayout) findViewById(R.id.main_rel_parent);
            // Waits for the first layout so the measured size is known; the listener removes
            // itself on API 16 and above, so the background setup and loadImage run once, deferred
            // by a 10 ms post on mainLayout.
            mainParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressLint("ObsoleteSdkInt")
                public void onGlobalLayout() {
                    try {
                        canvasWidth = mainParent.getMeasuredWidth();
                        canvasHeight = mainParent.getMeasuredHeight();
                        mainLayout.postDelayed(() -> setPreviewBackground(), 10);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mainParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void setPreviewBackground() {
                    backgroundImage.setImageBitmap(ImageUtils.createTiledBitmap(EraserActivity.this, R.drawable.tbg, screenWidth, availableHeight));
                    backgroundBitmap = ImageUtils.makeCircleBitmap(EraserActivity.this, R.drawable.tbg
                    );

                    loadImage(getIntent().getData());
                }
            });
            // Progress 20 is set before BrushSizeListener is attached, so it does not change
            // brushSize.
            SeekBar brushSeekBar = (SeekBar) findViewById(R.id.seekbar);
            brushSeekBar.setProgress(20);
            brushSeekBar.setOnSeekBarChangeListener(new EraserActivity.BrushSizeListener());

            hintCheckBox = (CheckBox) findViewById(R.id.check);

            // Restores the saved "checked" flag into the checkbox, hintChecked and
            // EraserView.touchActive; the editor captured by the change listener saves every later
            // toggle with apply, which writes in the background.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor prefEditor = preferences.edit();
            if (preferences.contains("checked") && preferences.getBoolean("checked", false)) {
                hintCheckBox.setChecked(true);
                hintChecked = true;
                EraserView.touchActive = true;
            } else {
                hintChecked = false;
                EraserView.touchActive = false;
                hintCheckBox.setChecked(false);
            }
            hintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hintChecked = isChecked;
                    EraserView.touchActive = isChecked;
                    prefEditor.putBoolean("checked", isChecked);
                    prefEditor.apply(); // Save changes
                }
            });
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Scales by newWidth / width and newHeight / height with filtering off; 540x960 to 1080x1920
     * gives factors 2.0 and 2.0. setupEditor passes the bitmap's own size, so there both factors
     * are 1.0.
     */
    public Bitmap scaleBitmap(Bitmap original, int newWidth, int newHeight) {
        int width = original.getWidth();
        int height = original.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(original, 0, 0, width, height, matrix, false);
    }

    /**
     * Copies seekbar progress into the static brushSize, replacing any value under 10 with 5:
     * progress 3 gives 5, while 10 and 20 stay 10 and 20.
     */
    class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            try {
                EraserActivity.brushSize = progress;
                if (progress < 10) {
                    EraserActivity.brushSize = 5;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
