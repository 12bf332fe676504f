/*
 * A custom image view for cutting out a photo. It keeps an editable copy of the image, draws on it
 * through its own Canvas, and shows the result. Four tools are chosen by mode: a clearing brush
 * (1), a colour-similarity flood fill (2), a closed freehand polygon that keeps or removes its
 * area (3), and a shader-painting brush (4). Each finished edit is stored as one entry across
 * parallel history lists. Undo and redo rebuild the image from the first bitmap and replay the
 * entries. Two-finger gestures zoom and pan through MultiTouchDetector, and updateScale shrinks
 * brush sizes and the touch offset by the zoom factor.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.erasing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * One-finger events go to the tool for the current mode. Every event is then passed to the gesture
 * detector and the magnifier preview. The edit point sits offsetPx above the finger so the finger
 * does not hide it.
 */
public class EraserView extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Static, so every EraserView instance shares it. It is true from ACTION_DOWN to ACTION_UP in
     * the wand, pen and brush branches.
     */
    public static boolean touchActive = false;
    /**
     * The wand tap point in bitmap pixels, set in onTouch just before fillAsync and read by
     * floodFillStep on the background thread.
     */
    public Point lastTouchPoint;
    /**
     * Upper and lower bounds on the view scale, copied into each TransformInfo and enforced by
     * applyTransform.
     */
    public float maxScale = 8;
    public float minScale = 0.5f;
    public ProgressDialog progressDialog = null;
    /**
     * Pen start point, used on ACTION_UP to draw a closing line back to where the polygon began.
     */
    float startX;
    float startY;
    /**
     * Current zoom. Sizes in pixels are divided by it so they keep a steady size on screen as the
     * view is scaled.
     */
    float scaleFactor = 1;
    private int imageWidth;
    private int imageHeight;
    /**
     * The working bitmap that all tools draw into and that the view shows. It is replaced by every
     * setImageBitmap call.
     */
    private Bitmap bitmap = null;
    /**
     * Copy of the first non-null bitmap given to setImageBitmap. Undo, redo and resetToOriginal
     * rebuild from it.
     */
    private Bitmap originalBitmap;
    /**
     * Snapshot taken before each wand fill. setMODE recycles it when the mode leaves 2.
     */
    private Bitmap previousBitmap = null;
    /**
     * Image as it was before the pending pen polygon was applied. A repeated commitPath restores
     * it so the same polygon can be applied again with the other inside flag.
     */
    private Bitmap savedBitmap = null;
    /**
     * Canvas bound to the working bitmap, not the view's screen canvas. It is rebuilt in
     * setImageBitmap.
     */
    private Canvas canvas;
    /**
     * 1 erase brush, 2 magic wand, 3 pen polygon, 4 shader brush. Any other value draws no guide
     * and ignores one-finger input.
     */
    private int mode = 1;
    private int threshold = 30; // Variation from Color that had been tapped

    //For Magic Wand
    private Vector<Point> floodFillPoints;

    //For Eraser
    private float touchX = 200.0f;
    /**
     * Edit point in view coordinates, already moved up by offsetPx. Both onDraw and drawMagnifier
     * read it.
     */
    private float touchY = 200.0f;
    /**
     * Parallel history lists: index i in paths, radii, modeList, squareFlags, pointsList and
     * insideFlags describes the same edit. Entries up to historyIndex are applied and later ones
     * are redo steps.
     */
    private final ArrayList<Integer> radii = new ArrayList<>();
    /**
     * radius is baseRadius divided by scaleFactor, so the stroke keeps its on-screen width under
     * zoom. For example, 36 px at scale 2 gives 18.
     */
    private int radius = 18;
    private int baseRadius = 18;
    private final ArrayList<Boolean> squareFlags = new ArrayList<>();
    private final ArrayList<Path> paths = new ArrayList<>();
    /**
     * One move count per finished brush stroke. This list is not trimmed by undo or
     * discardRedoStates.
     */
    private final ArrayList<Integer> moveCounts = new ArrayList<>();
    private int moveCount;
    /**
     * Index of the last applied history entry. -1 means nothing is applied, so the undo count
     * reported is historyIndex + 1.
     */
    private int historyIndex = -1;
    /**
     * True once a pen polygon has been closed on ACTION_UP. commitPath refuses to act while it is
     * false.
     */
    private boolean hasPendingPath = false;
    /**
     * Hides the dashed pen polygon in onDraw. It is set again after a polygon is applied and on
     * mode changes.
     */
    private boolean guideHidden = true;
    private Paint guidePaint = new Paint();
    private Paint guideDashPaint = new Paint();
    /**
     * Guide outline width in pixels. It is divided by scaleFactor wherever it is drawn.
     */
    private final int guideStrokeWidth = ImageUtils.dpToPx(getContext(), 2);
    /**
     * For the pen, true removes the polygon's area and false keeps only that area.
     */
    private boolean insideMode = true;
    /**
     * Set before fillAsync starts and cleared in its onComplete, so only one flood fill runs at a
     * time.
     */
    private boolean isProcessing = false;
    /**
     * Set on pen ACTION_DOWN. It marks that the next commitPath must snapshot the image and add a
     * new history entry, rather than re-apply the last one.
     */
    private boolean pendingSave = false;
    private boolean squareBrush = false;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    public boolean scaleEnabled = true;
    public boolean zoomEnabled = true;
    private boolean touchEnabled = true;
    /**
     * Set by each brush touch event so the next onDraw strokes the current path into the bitmap.
     */
    private boolean needsPathRedraw = false;
    public boolean rotationEnabled = true;
    private Path currentPath = new Path();
    private final ArrayList<Boolean> insideFlags = new ArrayList<>();
    private final ArrayList<Integer> modeList = new ArrayList<>();
    /**
     * offsetDp is the user setting in dp. offsetPx is that value in pixels divided by scaleFactor.
     * Both start at 200 until setOffset is called.
     */
    private int offsetPx = 200;
    private int offsetDp = 200;
    /**
     * Which screen corner the magnifier uses. It only flips when the touch is near the top of the
     * screen.
     */
    private boolean magnifierOnLeft = true;
    /**
     * Brush paint. createBrushPaint replaces this field each time it runs.
     */
    private Paint paint = new Paint();
    private ShaderPreviewView shaderView = null;
    private int screenWidth;
    /**
     * The brush stroke in progress. onDraw redraws the whole path into the bitmap each frame.
     */
    private Path currentPathBuffer = new Path();
    /**
     * Guide size for the wand and pen crosshairs, divided by scaleFactor like radius.
     */
    private int guideSize = 18;
    private int baseGuideSize = 18;
    /**
     * When true, the next onDraw skips stroking the brush path once, then clears it. It is set
     * after wand fills, offset changes and radius changes.
     */
    private boolean dirty = false;
    /**
     * Flood-filled points per history entry. It holds a Vector only for wand entries and null
     * otherwise.
     */
    private final ArrayList<Vector<Point>> pointsList = new ArrayList<>();
    private MultiTouchDetector gestureDetector;
    private Context context;


    public EraserView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Moves the pivot without moving the view on screen. It maps the local origin through the
     * matrix before and after the change and undoes the difference with translation. For example,
     * if the origin lands 10 px further right, translationX drops by 10.
     */
    private static void setPivot(View view, float newPivotX, float newPivotY) {
        try {
            if (view.getPivotX() == newPivotX && view.getPivotY() == newPivotY) {
                return;
            }
            float[] before = {0.0F, 0.0F};
            view.getMatrix().mapPoints(before);
            view.setPivotX(newPivotX);
            view.setPivotY(newPivotY);
            float[] after = {0.0F, 0.0F};
            view.getMatrix().mapPoints(after);
            float dx = after[0] - before[0];
            float dy = after[1] - before[1];
            view.setTranslationX(view.getTranslationX() - dx);
            view.setTranslationY(view.getTranslationY() - dy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, so a local delta
     * becomes a parent-space shift. At scale 2, a delta of (5, 0) becomes (10, 0).
     */
    private static void translateView(View view, float deltaX, float deltaY) {
        try {
            float[] delta = {deltaX, deltaY};
            view.getMatrix().mapVectors(delta);
            view.setTranslationX(view.getTranslationX() + (delta[0]));
            view.setTranslationY(view.getTranslationY() + (delta[1]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pivot is set first so the scale grows around the gesture's starting focus. The new scale
     * is clamped, for example 6 × 1.5 = 9 is clamped to maxScale 8. updateScale then recomputes
     * the sizes that depend on zoom.
     */
    private void applyTransform(View view, TransformInfo passed) {
        try {
            setPivot(view, passed.pivotX, passed.pivotY);
            translateView(view, passed.deltaX, passed.deltaY);
            float newScale = Math.max(passed.minScale, Math.min(passed.maxScale, view.getScaleX() * passed.scale));
            view.setScaleX(newScale);
            view.setScaleY(newScale);
            updateScale(newScale);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the gesture detector, reads the screen width for placing the magnifier, and converts
     * the default sizes from dp to pixels. It assumes the context is an Activity. Otherwise the
     * cast throws and the catch leaves the rest of setup undone.
     */
    private void init(Context context) {
        try {
            gestureDetector = new MultiTouchDetector(new ScaleListener());
            this.context = context;
            setFocusable(true);
            setFocusableInTouchMode(true);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            screenWidth = displayMetrics.widthPixels;
            // radius and baseRadius hold 18 here, read as dp and converted in place. The guide
            // sizes are set from a separate 50 dp.
            radius = ImageUtils.dpToPx(getContext(), radius);
            baseRadius = ImageUtils.dpToPx(getContext(), baseRadius);
            guideSize = ImageUtils.dpToPx(getContext(), 50);
            baseGuideSize = ImageUtils.dpToPx(getContext(), 50);

            paint.setAlpha(0);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // CLEAR wipes pixels under the stroke to fully transparent, whatever the paint's
            // colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(divide(baseRadius, scaleFactor));

            guidePaint = new Paint();
            guidePaint.setAntiAlias(true);
            guidePaint.setColor(getResources().getColor(R.color.colorAccent));
            guidePaint.setAntiAlias(true);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeJoin(Paint.Join.MITER);
            guidePaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));

            guideDashPaint = new Paint();
            guideDashPaint.setAntiAlias(true);
            guideDashPaint.setColor(getResources().getColor(R.color.colorAccent));
            guideDashPaint.setAntiAlias(true);
            guideDashPaint.setStyle(Paint.Style.STROKE);
            guideDashPaint.setStrokeJoin(Paint.Join.MITER);
            guideDashPaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
            // Dashes of 10 px with 20 px gaps, used for the pen polygon outline.
            guideDashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs the magic wand fill in the background while a progress dialog is shown
    private void fillAsync(final int touchedColor) {
        // floodFillStep runs on an io thread and callbacks come back on the main thread.
        // onSubscribe runs on the subscribing thread, which is the touch handler here, so the
        // dialog is created there.
        try {
            Observable.create(emitter -> floodFillStep(touchedColor, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setMessage(context.getResources().getString(R.string.processing) + "...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                        }

                        @Override
                        public void onNext(Object response) {
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors take the same path as completion, so the dialog is closed and
                            // isProcessing is cleared.
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            // Only this callback, also run on error, clears isProcessing. Until it
                            // runs, further wand taps are ignored.
                            progressDialog.dismiss();
                            progressDialog = null;
                            invalidate();
                            isProcessing = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a mutable copy, so later edits in the view do not change the returned bitmap.
     */
    public Bitmap getFinalBitmap() {
        return bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Drops every history entry after historyIndex in all six parallel lists, so a new edit wipes
     * the redo steps. Listeners are then told undo is available, with a redo count that is now 0.
     */
    private void discardRedoStates() {
        try {
            while (paths.size() > historyIndex + 1) {
                paths.remove(historyIndex + 1);
                radii.remove(historyIndex + 1);
                modeList.remove(historyIndex + 1);
                squareFlags.remove(historyIndex + 1);
                pointsList.remove(historyIndex + 1);
                insideFlags.remove(historyIndex + 1);
            }
            if (undoRedoListener != null) {
                undoRedoListener.onUndoChanged(true, historyIndex + 1);
                undoRedoListener.onRedoChanged(false, modeList.size() - (historyIndex + 1));
            }
            if (actionListener != null) {
                actionListener.onPathFinished(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is the same as discardRedoStates. When reached from floodFillStep it runs on the io
     * thread, so its listener calls happen there.
     */
    private void discardRedoStatesSilently() {
        try {
            while (paths.size() > historyIndex + 1) {
                paths.remove(historyIndex + 1);
                radii.remove(historyIndex + 1);
                modeList.remove(historyIndex + 1);
                squareFlags.remove(historyIndex + 1);
                pointsList.remove(historyIndex + 1);
                insideFlags.remove(historyIndex + 1);
            }
            if (undoRedoListener != null) {
                undoRedoListener.onUndoChanged(true, historyIndex + 1);
                undoRedoListener.onRedoChanged(false, modeList.size() - (historyIndex + 1));
            }
            if (actionListener != null) {
                actionListener.onPathFinished(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row-major index into a pixel array. For example, x = 3, y = 2 on a row of 10 gives 23. The y
     * == 0 branch returns the same value as the formula.
     */
    public int pixelIndex(int x, int y, int rowPixels) {
        if (y == 0) {
            return x;
        }

        return (y * rowPixels) + x;
    }

    /**
     * Skips a tap on a transparent pixel, but still completes so the dialog closes. Otherwise it
     * fills, then records a wand history entry with an empty path and a copy of the cleared points
     * for replay.
     */
    private void floodFillStep(int touchedColor, ObservableEmitter<Object> emitter) {
        if (touchedColor != Color.TRANSPARENT) {
            floodFillPoints = new Vector<>();
            previousBitmap = bitmap.copy(bitmap.getConfig(), true);
            floodFill(bitmap, new Point(lastTouchPoint.x, lastTouchPoint.y), touchedColor);
            paths.add(historyIndex + 1, new Path());
            radii.add(historyIndex + 1, radius);
            modeList.add(historyIndex + 1, 2);
            squareFlags.add(historyIndex + 1, squareBrush);
            pointsList.add(historyIndex + 1, new Vector<>(floodFillPoints));
            insideFlags.add(historyIndex + 1, insideMode);
            historyIndex++;
            discardRedoStatesSilently();
            // Stops the next onDraw from re-stroking the old brush path over the fill.
            dirty = true;
        }
        emitter.onComplete();
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Expects the bitmap already reset to originalBitmap. It re-applies entries 0 to historyIndex
     * in order. Order matters, because later entries act on pixels left by earlier ones.
     */
    private void replayHistory() {
        try {
            for (int i = 0; i <= historyIndex; i++) {
                // eraser and shader brush paths
                if (modeList.get(i) == 1 || modeList.get(i) == 4) {
                    currentPathBuffer = new Path(paths.get(i));
                    // Rebuilds the paint from the stored mode, radius and square flag, so each
                    // stroke replays at its own brush size, not the current one.
                    paint = createBrushPaint(modeList.get(i), radii.get(i), squareFlags.get(i));
                    paint.setShadowLayer(EraserActivity.brushSize, 0, 0, Color.BLACK);
                    paint.setMaskFilter(new BlurMaskFilter(EraserActivity.brushSize, BlurMaskFilter.Blur.NORMAL));
                    canvas.drawPath(currentPathBuffer, paint);
                    currentPathBuffer.reset();
                }
                // magic wand: clear the stored points again
                if (modeList.get(i) == 2) {
                    // The stored points are cleared directly instead of re-running the fill. This
                    // reproduces the original result even when earlier replayed edits changed
                    // colours.
                    Vector<Point> points = pointsList.get(i);
                    int width = imageWidth;
                    int height = imageHeight;
                    int[] pixels = new int[width * height];
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                    for (int k = 0; k < points.size(); k++) {
                        Point point = points.get(k);
                        pixels[pixelIndex(point.x, point.y, imageWidth)] = Color.TRANSPARENT;
                    }
                    bitmap.setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                }

                // pen (mode 3) — polygon path, bake it now
                if (modeList.get(i) == 3) {
                    // Pen entries are baked again with the inside flag recorded for that entry.
                    Path penPath = new Path(paths.get(i));
                    applyPath(penPath, insideFlags.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Scanline flood fill that clears pixels similar to the target color
    private void floodFill(Bitmap bitmap, Point seed, int targetColor) {
        // An explicit transparent target returns at once, since colorsSimilar never matches it.
        if (targetColor == Color.TRANSPARENT) {
            return;
        }
        try {
            int width = imageWidth;
            int height = imageHeight;
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            Queue<Point> queue = new LinkedList<>();
            queue.add(seed);

            // Filled pixels are set to TRANSPARENT, which colorsSimilar always rejects. A point
            // queued twice is skipped when polled again, and the loop ends once no similar pixel
            // remains reachable.
            while (queue.size() > 0) {
                Point point = queue.poll();

                if (colorsSimilar(pixels[pixelIndex(point.x, point.y, width)], targetColor)) {
                    // The run to the right starts one pixel past the seed, so the seed is handled
                    // only by the leftward walk.
                    Point right = new Point(point.x + 1, point.y);
                    // Walks left, clearing each similar pixel and queueing similar pixels directly
                    // above and below for later runs.
                    while (point.x > 0 && colorsSimilar(pixels[pixelIndex(point.x, point.y, width)], targetColor)) {
                        pixels[pixelIndex(point.x, point.y, width)] = Color.TRANSPARENT;
                        floodFillPoints.add(new Point(point.x, point.y));

                        if (point.y > 0 && colorsSimilar(pixels[pixelIndex(point.x, point.y - 1, width)], targetColor)) {
                            queue.add(new Point(point.x, point.y - 1));
                        }

                        if (point.y < height - 1 && colorsSimilar(pixels[pixelIndex(point.x, point.y + 1, width)], targetColor)) {
                            queue.add(new Point(point.x, point.y + 1));
                        }

                        point.x--;
                    }
                    // The leftward walk stops at column 0 without clearing it, so the pixel where
                    // it stopped is checked once more here.
                    if (point.y > 0 && point.y < height && colorsSimilar(pixels[pixelIndex(point.x, point.y, width)], targetColor)) {
                        pixels[pixelIndex(point.x, point.y, width)] = Color.TRANSPARENT;
                        floodFillPoints.add(new Point(point.x, point.y));
                    }
                    // Walks right up to the last column with the same clearing and queueing as the
                    // leftward walk.
                    while (right.x < width && colorsSimilar(pixels[pixelIndex(right.x, right.y, width)], targetColor)) {
                        pixels[pixelIndex(right.x, right.y, width)] = Color.TRANSPARENT;
                        floodFillPoints.add(new Point(right.x, right.y));

                        if (right.y > 0 && colorsSimilar(pixels[pixelIndex(right.x, right.y - 1, width)], targetColor)) {
                            queue.add(new Point(right.x, right.y - 1));
                        }

                        if (right.y < height - 1 && colorsSimilar(pixels[pixelIndex(right.x, right.y + 1, width)], targetColor)) {
                            queue.add(new Point(right.x, right.y + 1));
                        }

                        right.x++;
                    }
                    if (right.y > 0 && right.y < height && right.x < width && colorsSimilar(pixels[pixelIndex(right.x, right.y, width)], targetColor)) {
                        pixels[pixelIndex(right.x, right.y, width)] = Color.TRANSPARENT;
                        floodFillPoints.add(new Point(right.x, right.y));
                    }
                }
            }

            // All changes are made in the int array and written back once, which is cheaper than
            // setPixel per point.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares red, green and blue separately, and ignores alpha. With threshold 30, target
     * (200,100,50) matches (220,90,79), since the differences are 20, 10 and 29. It fails if blue
     * differs by 31.
     */
    public boolean colorsSimilar(int pixelColor, int targetColor) {
        if (pixelColor == Color.TRANSPARENT || targetColor == Color.TRANSPARENT) {
            return false;
        }
        if (pixelColor == targetColor) {
            return true;
        }
        int dr = Math.abs(Color.red(pixelColor) - Color.red(targetColor));
        int dg = Math.abs(Color.green(pixelColor) - Color.green(targetColor));
        int db = Math.abs(Color.blue(pixelColor) - Color.blue(targetColor));
        return dr <= threshold && dg <= threshold && db <= threshold;
    }

    /**
     * Integer divided by float. For example, 36 px at scale 1.5 gives 24.0.
     */
    public float divide(int value, float scale) {
        return value / scale;
    }

    public int getOffset() {
        return offsetDp;
    }

    /**
     * Fills the polygon implicitly closed, since a new Paint uses FILL. With inside true, SRC_IN
     * with a transparent source zeroes the pixels inside the path. Otherwise the image is copied
     * aside and the canvas cleared. The path is painted opaque, and the copy is drawn back with
     * SRC_IN so only pixels inside the path remain.
     */
    private void applyPath(Path path, boolean inside) {
        try {
            if (inside) {
                Paint erasePaint = new Paint();
                erasePaint.setAntiAlias(true);
                erasePaint.setColor(Color.TRANSPARENT);
                erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawPath(path, erasePaint);
            } else {
                Bitmap temp = bitmap.copy(bitmap.getConfig(), true);
                new Canvas(temp).drawBitmap(bitmap, 0, 0, null);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                Paint pathPaint = new Paint();
                pathPaint.setAntiAlias(true);
                canvas.drawPath(path, pathPaint);
                pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(temp, 0, 0, pathPaint);
                temp.recycle();
            }
            guideHidden = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first commit after drawing a polygon snapshots the image into savedBitmap, applies it
     * and adds a history entry. Later commits restore savedBitmap and apply the same polygon
     * again, so switching between inside and outside does not stack the results.
     */
    public void commitPath(boolean inside) {
        try {
            insideMode = inside;
            if (!hasPendingPath) {
                Toast.makeText(context, context.getResources().getString(R.string.warn_draw_path), Toast.LENGTH_SHORT).show();
                return;
            }
            if (pendingSave) {
                savedBitmap = bitmap.copy(bitmap.getConfig(), true);
                applyPath(currentPath, insideMode);
                paths.add(historyIndex + 1, new Path(currentPath));
                radii.add(historyIndex + 1, radius);
                modeList.add(historyIndex + 1, mode);
                squareFlags.add(historyIndex + 1, squareBrush);
                pointsList.add(historyIndex + 1, null);
                insideFlags.add(historyIndex + 1, insideMode);
                historyIndex++;
                discardRedoStates();
                invalidate();
                pendingSave = false;
            } else {
                // setImageBitmap draws savedBitmap into a new working bitmap, so the snapshot
                // stays unchanged for further commits.
                setImageBitmap(savedBitmap);
                applyPath(currentPath, insideMode);
                insideFlags.add(historyIndex, insideMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or removes this view as its own touch listener. setImageBitmap calls it again whenever
     * touch is enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        try {
            if (enabled) {
                this.setOnTouchListener(this);
            } else {
                this.setOnTouchListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two canvases are involved. this.canvas draws the live brush stroke into the working bitmap,
     * and the parameter canvas draws guides over the view. The filled dot at touchY + offsetPx
     * marks the finger, and the outline marks the edit point above it.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (this.canvas != null) {
                // The whole current stroke is drawn again each frame. With CLEAR or the mask
                // shader, drawing the same area again gives the same result.
                if (!dirty && needsPathRedraw) {
                    paint = createBrushPaint(mode, radius, squareBrush);
                    paint.setMaskFilter(new BlurMaskFilter(EraserActivity.brushSize, BlurMaskFilter.Blur.NORMAL));
                    if (currentPathBuffer != null) {
                        this.canvas.drawPath(currentPathBuffer, paint);
                    }
                    needsPathRedraw = false;
                }

                if (mode == 2) {
                    Paint linePaint = new Paint();
                    linePaint.setColor(getResources().getColor(R.color.colorAccent));
                    guidePaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
                    // The wand crosshair uses a quarter of guideSize, while the pen uses half.
                    canvas.drawCircle(touchX, touchY, (guideSize / 4), guidePaint);
                    canvas.drawCircle(touchX, touchY + offsetPx, divide(ImageUtils.dpToPx(getContext(), 7), scaleFactor), linePaint);
                    linePaint.setStrokeWidth(divide(ImageUtils.dpToPx(getContext(), 1), scaleFactor));
                    canvas.drawLine(touchX - guideSize / 4, touchY, touchX + guideSize / 4, touchY, linePaint);
                    canvas.drawLine(touchX, touchY - guideSize / 4, touchX, touchY + guideSize / 4, linePaint);
                    guideHidden = true;
                }

                if (mode == 3) {
                    Paint linePaint = new Paint();
                    linePaint.setColor(getResources().getColor(R.color.colorAccent));
                    guidePaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
                    canvas.drawCircle(touchX, touchY, (guideSize / 2), guidePaint);
                    canvas.drawCircle(touchX, touchY + offsetPx, divide(ImageUtils.dpToPx(getContext(), 7), scaleFactor), linePaint);
                    linePaint.setStrokeWidth(divide(ImageUtils.dpToPx(getContext(), 1), scaleFactor));
                    canvas.drawLine(touchX - guideSize / 2, touchY, touchX + guideSize / 2, touchY, linePaint);
                    canvas.drawLine(touchX, touchY - guideSize / 2, touchX, touchY + guideSize / 2, linePaint);
                    // The dashed polygon shows only between pen ACTION_DOWN and applying the path.
                    if (!guideHidden) {
                        guideDashPaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
                        canvas.drawPath(currentPath, guideDashPaint);
                    }
                }

                if (mode == 1 || mode == 4) {
                    Paint linePaint = new Paint();
                    linePaint.setColor(getResources().getColor(R.color.colorAccent));
                    guidePaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
                    // For the square brush, the half-side is radius / 2, so the square is as wide
                    // as the round stroke.
                    if (squareBrush) {
                        int half = radius / 2;
                        canvas.drawRect(touchX - half, touchY - half, touchX + half, touchY + half, guidePaint);
                    } else {
                        canvas.drawCircle(touchX, touchY, (radius / 2), guidePaint);
                    }
                    canvas.drawCircle(touchX, touchY + offsetPx, divide(ImageUtils.dpToPx(getContext(), 7), scaleFactor), linePaint);
                }
                // Cleared each frame, so a dirty flag suppresses only one brush redraw.
                dirty = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-pointer events drive the active tool. Every event, including those with several
     * pointers, then goes to the gesture detector with the parent view. Returning true keeps the
     * gesture stream. The pen and brush branches return false for actions other than down, move
     * and up, and skip the detector.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();

        if (event.getPointerCount() == 1) {
            if (actionListener != null) {
                try {
                    actionListener.onTouchAction(event.getAction());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // ---- Magic Wand ----
            if (mode == 2) {
                try {
                    guideHidden = false;
                    touchX = event.getX();
                    // Moves the edit point up by the offset. With offsetPx 200, a finger at y =
                    // 500 edits y = 300.
                    touchY = event.getY() - offsetPx;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchActive = true;
                            invalidate();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            invalidate();
                            break;

                        case MotionEvent.ACTION_UP:
                            touchActive = false;
                            // Taps outside the bitmap, including those pushed above it by the
                            // offset, start no fill.
                            if (touchX >= 0 && touchY >= 0 && touchX < bitmap.getWidth() && touchY < bitmap.getHeight()) {
                                lastTouchPoint = new Point((int) touchX, (int) touchY);
                                final int targetColor = bitmap.getPixel((int) touchX,
                                        (int) touchY);
                                // While a fill is running, further taps are dropped, not queued.
                                if (!isProcessing) {
                                    isProcessing = true;
                                    fillAsync(targetColor);
                                }
                            }
                            invalidate();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ---- Pen ----
            if (mode == 3) {
                try {
                    touchX = event.getX();
                    touchY = event.getY() - offsetPx;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchActive = true;
                            pendingSave = true;
                            guideHidden = false;
                            startX = touchX;
                            startY = touchY;
                            currentPath = new Path();
                            currentPath.moveTo(touchX, touchY);
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            currentPath.lineTo(touchX, touchY);
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchActive = false;
                            currentPath.lineTo(touchX, touchY);
                            // A line back to the start closes the polygon that applyPath fills.
                            currentPath.lineTo(startX, startY);
                            hasPendingPath = true;
                            invalidate();
                            if (actionListener != null) {
                                // 5 is passed as the mode here, apart from the values 1 to 4 used
                                // for tools.
                                actionListener.onPathFinished(5);
                            }
                            break;
                        default:
                            return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (mode == 1 || mode == 4) {
                    // Half of the brush size, used as half-side for square dabs.
                    int half = radius / 2;

                    touchX = event.getX();
                    touchY = event.getY() - offsetPx;
                    needsPathRedraw = true;

                    guidePaint.setStrokeWidth(divide(guideStrokeWidth, scaleFactor));
                    // Updates the magnifier before the action is handled, with erasing true so the
                    // preview shows the brush.
                    drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), guidePaint, true);

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchActive = true;
                            // Sets the stroke width on the current paint field. onDraw rebuilds
                            // the paint before stroking anyway.
                            paint.setStrokeWidth(radius);
                            currentPathBuffer = new Path();
                            if (squareBrush) {
                                // The square brush builds its stroke from rectangles at each
                                // sample instead of a line.
                                currentPathBuffer.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                            } else {
                                currentPathBuffer.moveTo(touchX, touchY);
                            }
                            invalidate();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (currentPathBuffer != null) {
                                moveCount++;
                                Log.e("movetest", "In Action Move" + touchX + " " + touchY);
                                if (squareBrush) {
                                    currentPathBuffer.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                                } else {
                                    currentPathBuffer.lineTo(touchX, touchY);
                                }
                                invalidate();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            touchActive = false;

                            drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), guidePaint, false);

                            if (currentPathBuffer != null) {
                                if (squareBrush) {
                                    currentPathBuffer.addRect(touchX - half, touchY - half, touchX + half, touchY + half, Path.Direction.CW);
                                } else {
                                    currentPathBuffer.lineTo(touchX, touchY);
                                }
                                invalidate();
                                // Stores a copy of the stroke, so the buffer can be reused without
                                // changing the history entry.
                                paths.add(historyIndex + 1, new Path(currentPathBuffer));
                                radii.add(historyIndex + 1, radius);
                                modeList.add(historyIndex + 1, mode);
                                squareFlags.add(historyIndex + 1, squareBrush);
                                pointsList.add(historyIndex + 1, null);
                                insideFlags.add(historyIndex + 1, insideMode);
                                historyIndex++;
                                // Trims redo steps beyond the new entry and notifies the
                                // listeners.
                                discardRedoStates();
                                moveCounts.add(moveCount);
                                moveCount = 0;
                            }
                            break;

                        default:
                            return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Gestures transform the parent view, not this view directly.
            gestureDetector.onTouchEvent((View) view.getParent(), event);
            invalidate();

            drawMagnifier(touchX, touchY, event.getRawX(), event.getRawY(), guidePaint, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shows a magnified view of the working bitmap around the edit point in the shader view. The
     * image is scaled by 1.5 × scaleFactor around the point, then moved so that point lands 75 dp
     * from the top and 75 dp from the left or right edge.
     */
    private void drawMagnifier(float locX, float locY, float rawX, float rawY, Paint linePaint, boolean erasing) {
        try {
            if (shaderView == null) {
                return;
            }

            Paint shaderPaint = new Paint();

            // The corner only changes when the touch is within 300 dp of the top. Within 180 dp of
            // the left edge the magnifier moves right, and within 180 dp of the right edge it
            // moves left.
            if ((rawY - offsetPx) < ImageUtils.dpToPx(context, 300)) {
                if (rawX < ImageUtils.dpToPx(context, 180))
                    magnifierOnLeft = false;
                if (rawX > screenWidth - ImageUtils.dpToPx(context, 180))
                    magnifierOnLeft = true;
            }

            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shaderPaint.setShader(shader);

            Matrix matrix = new Matrix();
            matrix.postScale(1.5f * scaleFactor, 1.5f * scaleFactor, locX, locY);

            if (magnifierOnLeft) {
                // After scaling about (locX, locY), that point is fixed. Subtracting locX − 75dp
                // places it at x = 75dp, and the same applies to y.
                matrix.postTranslate(-(locX - ImageUtils.dpToPx(context, 75)), -(locY - ImageUtils.dpToPx(context, 75)));
            } else {
                matrix.postTranslate(-(locX - (screenWidth - ImageUtils.dpToPx(context, 75))), -(locY - ImageUtils.dpToPx(context, 75)));
            }

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            linePaint.setStrokeWidth(divide(guideStrokeWidth, 1.5f) / 1.5f);
            // Integer halving comes first. For example, baseRadius 54 gives 27 × 1.5 = 40.5, cut
            // to 40.
            shaderView.updatePreview(shaderPaint, linePaint, (int) ((baseRadius / 2) * 1.5), erasing, magnifierOnLeft, squareBrush);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * canUndo or canRedo says whether the step is possible. count is the number of applied entries
     * for undo and of pending redo entries for redo.
     */
    public interface UndoRedoListener {
        void onUndoChanged(boolean canUndo, int count);

        void onRedoChanged(boolean canRedo, int count);
    }

    public interface ActionListener {
        void onTouchAction(int touchAction);

        void onPathFinished(int modeThatFinished);
    }

    /**
     * The first non-null bitmap is kept as the undo base. Each call draws the given bitmap into a
     * new bitmap of the same size and config, and rebinds the internal canvas to it. A null
     * argument is ignored.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (originalBitmap == null)
                originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            this.bitmap = Bitmap.createBitmap(imageWidth, imageHeight, bitmap.getConfig());
            canvas = new Canvas();
            canvas.setBitmap(this.bitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (touchEnabled) {
                setTouchEnabled(touchEnabled);
            }
            super.setImageBitmap(this.bitmap);
        }
    }

    /**
     * Leaving the pen mode discards an uncommitted polygon and its snapshot, so a later commitPath
     * only shows the warning.
     */
    public void setMODE(int mode) {
        try {
            this.mode = mode;
            if (mode != 2 && previousBitmap != null) {
                previousBitmap.recycle();
                previousBitmap = null;
            }
            if (mode != 3) {
                guideHidden = true;
                hasPendingPath = false;
                if (savedBitmap != null) {
                    savedBitmap.recycle();
                    savedBitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always rebuilds from originalBitmap, even when no entry is left to undo. With 3 entries and
     * historyIndex 2, it drops to 1 and replays entries 0 and 1. It reports undo count 2 and redo
     * count 1.
     */
    public void undo() {
        try {
            hasPendingPath = false;
            setImageBitmap(originalBitmap);
            if (historyIndex >= 0) {
                historyIndex--;
                replayHistory();
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoChanged(true, historyIndex + 1);
                    undoRedoListener.onRedoChanged(true, modeList.size() - (historyIndex + 1));
                }
                // Once the first entry is undone, undo is reported unavailable with count 0.
                if (historyIndex < 0 && undoRedoListener != null) {
                    undoRedoListener.onUndoChanged(false, historyIndex + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only runs when an entry lies past historyIndex. With 3 entries and historyIndex 1, it moves
     * to 2, replays all three, and then reports redo unavailable with count 0.
     */
    public void redo() {
        try {
            hasPendingPath = false;
            if (historyIndex + 1 < paths.size()) {
                setImageBitmap(originalBitmap);
                historyIndex++;
                replayHistory();
                if (undoRedoListener != null) {
                    undoRedoListener.onUndoChanged(true, historyIndex + 1);
                    undoRedoListener.onRedoChanged(true, modeList.size() - (historyIndex + 1));
                }
                if (historyIndex + 1 >= paths.size() && undoRedoListener != null) {
                    undoRedoListener.onRedoChanged(false, modeList.size() - (historyIndex + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setShaderView(ShaderPreviewView shaderView) {
        try {
            this.shaderView = shaderView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixels are divided by scaleFactor like the brush size. For example, 100 dp at density 2 and
     * scale 2 gives 100 px.
     */
    public void setOffset(int offsetDp) {
        try {
            this.offsetDp = offsetDp;
            this.offsetPx = (int) divide(ImageUtils.dpToPx(context, offsetDp), scaleFactor);
            dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The slider value is read as dp. The base size is kept at zoom 1, and the working radius is
     * scaled for the current zoom.
     */
    public void setRadius(int progress) {
        try {
            this.baseRadius = ImageUtils.dpToPx(getContext(), progress);
            this.radius = (int) divide(baseRadius, scaleFactor);
            dirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes every size that depends on zoom from its base value, so repeated scaling does not
     * build up rounding error.
     */
    public void updateScale(float newScale) {
        try {
            scaleFactor = newScale;
            radius = (int) divide(baseRadius, scaleFactor);
            guideSize = (int) divide(baseGuideSize, scaleFactor);
            offsetPx = (int) divide(ImageUtils.dpToPx(context, offsetDp), scaleFactor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetToOriginal() {
        try {
            setImageBitmap(originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also assigns the paint field, so callers and onDraw share the returned object. A square
     * brush uses FILL_AND_STROKE with no width set, which fills the stored rectangles. Modes other
     * than 1 and 4 get a paint with no colour or transfer mode set.
     */
    private Paint createBrushPaint(int paintMode, int radius, boolean square) {
        try {
            paint = new Paint();
            paint.setAlpha(0);

            if (square) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.SQUARE);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(radius);
            }

            paint.setAntiAlias(true);

            if (paintMode == 1) {
                // Eraser clears the pixels under the stroke
                paint.setColor(Color.TRANSPARENT);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            if (paintMode == 4) {
                paint.setColor(Color.WHITE);
                // The shader brush paints with the shared mask shader held by EraserActivity.
                paint.setShader(EraserActivity.maskShader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paint;
    }

    /**
     * Data for one gesture step: the focus movement, the scale factor for the step, the pivot, and
     * the allowed scale range.
     */
    private static class TransformInfo {
        public float deltaX, deltaY, scale, pivotX, pivotY, minScale, maxScale;
    }

    private class ScaleListener extends MultiTouchDetector.MultiTouchListener {
        private final AngleTracker startVector = new AngleTracker();
        private float focusStartX, focusStartY;

        /**
         * Stores the gesture's starting focus and span vector. Each later onScale measures its
         * focus movement from them.
         */
        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            focusStartX = detector.getFocusX();
            focusStartY = detector.getFocusY();
            startVector.set(detector.getCurrentSpanVector());
            return true;
        }

        /**
         * Builds one transform step. Scale is 1 when zoom is off. The pan is the focus movement
         * since the gesture began, and is zero when rotationEnabled is false. The pivot stays at
         * the starting focus.
         */
        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            TransformInfo info = new TransformInfo();
            info.scale = zoomEnabled ? detector.getScaleFactor() : 1.0f;
            if (scaleEnabled)
                AngleTracker.getAngle(startVector, detector.getCurrentSpanVector());
            info.deltaX = rotationEnabled ? detector.getFocusX() - focusStartX : 0;
            info.deltaY = rotationEnabled ? detector.getFocusY() - focusStartY : 0;
            info.pivotX = focusStartX;
            info.pivotY = focusStartY;
            info.minScale = minScale;
            info.maxScale = maxScale;
            applyTransform(view, info);
            return false;
        }
    }
}
