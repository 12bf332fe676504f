/*
 * Drives Birthday_Photo_Frames as it opens after a frame download and a gallery pick. open points
 * the catalogue path and AppUtils.frameBitmap at the stub files, writes a 300 by 400 blue photo
 * and builds the activity. The small helpers tap views and list rows, feed multi-finger touches
 * through StickerGestureTest.fingers and read toasts and shown bitmaps. The tests cover dragging
 * and zooming the photo, frame downloads that succeed or fail, text stickers and their style
 * panel, and wishes and stickers returned by picker screens. They also check the composed picture
 * that save writes. FramesServer runs once for the whole class, and tests that change
 * Splash.timeExpired reset it.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages.Birthday_Wishes;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.EditableSticker;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.StickerGestureTest;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextInfo;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.TextStickerView;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers.BgGrid_Stickers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import framesserver.FramesServer;
import mediastore.MediaStoreProvider;

/** The photo frame editor, started as a frame's download ends: a frame chosen, a photo picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open; each test opens its own editor.
     */
    private Birthday_Photo_Frames activity;

    /**
     * One server serves every test of the class and is stopped after the last one.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        FramesServer.start();
    }

    @AfterClass
    public static void stopServer() {
        FramesServer.stop();
    }

    /**
     * Runs the main-looper tasks that are due now without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 400 rounds of a 25 ms sleep followed by idle, about ten seconds, then fails if the
     * condition is still false.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Writes a single-colour PNG of the given size into the files dir, overwriting any file of
     * that name, e.g. png("photo.png", 300, 400, Color.BLUE).
     */
    private File png(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the editor as the frame pages do after the gallery pick. */
    private void open(String category, String type, String catalogue) throws IOException {
        // The static catalogue path and the frame bitmap are set before the activity is built; the
        // stub paths are relative to the working directory.
        AllFramesViewpaer.jsonFilePath = catalogue;
        AppUtils.frameBitmap = BitmapFactory.decodeFile("stubs/frames-server/frames/nf1.png");
        // The extras are those the frame pages pass after a gallery pick; clickpos 0 marks the
        // first frame of the section.
        Intent intent = new Intent(context, Birthday_Photo_Frames.class).putExtra("clickpos", 0)
                .putExtra("gal_path", png("photo.png", 300, 400, Color.BLUE).getPath()).putExtra("type", type)
                .putExtra("category_gal", category).putExtra("stype2", type).putExtra("sformat2", "Frames");
        activity = Robolectric.buildActivity(Birthday_Photo_Frames.class, intent).setup().get();
        idle();
    }

    private void open(String category, String type) throws IOException {
        open(category, type, new File("stubs/frames-server/catalogue.json").getAbsolutePath());
    }

    private ViewGroup stickers() {
        return activity.findViewById(R.id.txt_stkr_rel);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the view of one row of a horizontal list. */
    private void tapRow(int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        idle();
    }

    /**
     * Expects the latest toast to carry a custom view with R.id.toasttext and returns that text.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
    }

    /**
     * Returns null when the view has no drawable; otherwise the drawable must be a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * The points are x,y pairs, one pair per finger, e.g. 80, 60, 180, 60 for two fingers.
     */
    private static void touch(View view, int action, float... points) {
        view.dispatchTouchEvent(StickerGestureTest.fingers(action, points));
    }

    /**
     * Each of red, green and blue may differ by at most 23; alpha is not compared.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** Types text into the text dialog and adds it. */
    private void addText(String text) {
        click(R.id.text_sticker);
        // The text dialog opened by the tap above must be the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
    }

    /** Runs the screen that the editor started for a result and hands its result back. */
    private void answer(Intent request, Activity picker) {
        // The picker must already have called setResult; its code and data are passed to the
        // editor as if the picker had finished.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void photoShowsUnderTheFrameMovesAndFramesAndPhotoCanBeChanged() throws Exception {
        open("birthayframes", "NewYearFrames");
        ImageView frame = activity.findViewById(R.id.frame_img);
        ImageView photo = activity.findViewById(R.id.hair_style_man);
        // The frame view shows the very bitmap instance from AppUtils.
        assertSame(AppUtils.frameBitmap, shown(frame));
        // The photo is shown at its full 300 px width.
        assertEquals(300, shown(photo).getWidth());
        View capture = activity.findViewById(R.id.capture_photo_rel_layout);
        // The capture area is square.
        assertEquals(capture.getWidth(), capture.getHeight());

        // One finger drags the photo through its image matrix.
        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // Dragging from (50,50) to (80,60) must add 30 and 10 to the image matrix's translation.
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 80, 60);
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, after[Matrix.MTRANS_Y], 0.01);
        // Two fingers moving twice as far apart zoom it twice as big.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 60, 180, 60);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 60, 230, 60);
        photo.getImageMatrix().getValues(after);
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);

        // The strip lists the section's frames; a new one is downloaded, shown and kept by its id.
        click(R.id.frames_clk);
        // The NewYearFrames section lists two frames.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.gallery)).getAdapter().getItemCount());
        tapRow(R.id.gallery, 1, R.id.iv_recycle);
        // Waits until the downloaded frame has replaced the opening one.
        waitUntil(() -> shown(frame) != AppUtils.frameBitmap && shown(frame) != null);
        // The downloaded frame's corner colour is compared with its expected value.
        assertColor(Color.rgb(173, 20, 87), shown(frame).getPixel(2, 2));
        // The frame is kept as Downloads/<type>/<id>.png under the files dir.
        assertTrue(new File(context.getFilesDir(), "Newyear_AD/Downloads/NewYearFrames/nf2.png").length() > 0);

        // Another photo comes from the gallery.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File second = png("second.png", 120, 80, Color.GREEN);
        click(R.id.pic_img_clk);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 120 px wide photo shows that the picked image replaced the first one.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.uriFor(second)));
        assertEquals(120, shown(photo).getWidth());
    }

    @Test
    public void failedFrameDownloadIsNotKeptAsTheFrame() throws Exception {
        File catalogue = new File(context.getFilesDir(), "catalogue.json");
        URL server = new URL(context.getString(R.string.catalogue_url));
        // Writes a one-entry catalogue, {"Broken": [{"id": "nx", "thumb": ..., "url": ...}]},
        // whose thumbnail exists on the server while its frame URL names a file the server does
        // not have.
        Files.write(catalogue.toPath(), ("{\"Broken\": [{\"id\": \"nx\", \"thumb\": \"" + new URL(server, "thumbs/nf1.png") + "\", "
                + "\"url\": \"" + new URL(server, "frames/missing.png") + "\"}]}").getBytes(StandardCharsets.UTF_8));
        open("birthayframes", "Broken", catalogue.getPath());
        ImageView frame = activity.findViewById(R.id.frame_img);
        click(R.id.frames_clk);
        tapRow(R.id.gallery, 0, R.id.iv_recycle);
        // After the failed download the frame view is left empty and no nx.png is kept.
        waitUntil(() -> shown(frame) == null);
        assertFalse(new File(context.getFilesDir(), "Newyear_AD/Downloads/Broken/nx.png").exists());
    }

    @Test
    public void typedTextBecomesAStickerThatThePanelRestyles() throws Exception {
        open("birthayframes", "NewYearFrames");
        click(R.id.text_sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty text brings the "Please enter text here." toast and keeps the dialog open.
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Please enter text here.", toastText());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Happy\n2025");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        TextStickerView text = (TextStickerView) stickers().getChildAt(0);
        assertEquals("Happy 2025", info(text).getText());
        // A new text uses f3.ttf and starts with its border shown.
        assertEquals("f3.ttf", info(text).getFontName());
        assertTrue(text.getBorderVisibility());

        // The panel's tabs show their pages, and a pick in each restyles the selected text.
        click(R.id.lay_colors_control);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorShow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fontsShow).getVisibility());
        // Colour row 2 sets the text colour to colorHexes[2]; sub-colour row 4 then uses the
        // shades of that same main colour, subColorsFor(2).
        tapRow(R.id.colors_recycler_text_1, 2, 0);
        assertEquals(Color.parseColor(AppUtils.colorHexes[2]), info(text).getTextColor());
        tapRow(R.id.subcolors_recycler_text_1, 4, 0);
        assertEquals(Color.parseColor(AppUtils.subColorsFor(2)[4]), info(text).getTextColor());

        click(R.id.lay_fonts_control);
        tapRow(R.id.fonts_recycler_1, 3, 0);
        assertEquals(AppUtils.fontNames[3], info(text).getFontName());

        click(R.id.lay_shadow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shadow_on_off).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekBar_shadow)).setProgress(10);
        assertEquals(10, info(text).getShadowProg());

        // The colour bar's transparent end leaves the background alone.
        click(R.id.lay_bg);
        View bar = activity.findViewById(R.id.txt_bg_color);
        // The bar's left end at x 0 leaves the background transparent; 3/8 of its width sets red
        // with full alpha, e.g. a 400 px bar gives x 150.
        touch(bar, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals(0, info(text).getBgAlpha());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 3 / 8f, 5);
        assertEquals(Color.RED, info(text).getBgColor());
        assertEquals(255, info(text).getBgAlpha());
    }

    @Test
    public void pickedWishComesBackAsText() throws Exception {
        open("birthayframes", "NewYearFrames");
        click(R.id.messages_clk);
        // The messages button starts Birthday_Wishes for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Birthday_Wishes wishes = Robolectric.buildActivity(Birthday_Wishes.class, request).setup().get();
        ListView list = wishes.findViewById(R.id.list);
        // Builds the view for row 2 and clicks it, which sets the wish as the picker's result.
        list.getAdapter().getView(2, null, list).performClick();
        answer(request, wishes);
        TextStickerView text = (TextStickerView) stickers().getChildAt(0);
        assertEquals("Cheers to a fresh start! May this New Year be your best one yet.", info(text).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_TextMain_1).getVisibility());

        // A result without a wish adds nothing.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals("Please Add Message", toastText());
        assertEquals(1, stickers().getChildCount());
    }

    @Test
    public void pickedStickerComesBackAsAMovableDeletableSticker() throws Exception {
        open("photoframes", "SnowFrames");
        // In the photoframes category the messages button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.messages_clk).getVisibility());
        click(R.id.emojis_clk);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        BgGrid_Stickers picker = Robolectric.buildActivity(BgGrid_Stickers.class, request).setup().get();
        idle();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The sticker at position 1 is picked, so the editor must draw photoFrameStickers[1].
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_recycle).performClick();
        answer(request, picker);

        EditableSticker sticker = (EditableSticker) stickers().getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        // The border is hidden before drawing so the centre pixel compared comes from the sticker
        // image alone.
        sticker.setBorderVisibility(false);
        sticker.draw(new Canvas(drawn));
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), AppUtils.photoFrameStickers[1]);
        assertColor(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        // A touch on the photo drops the selection. Touching the sticker while the panel of a
        // typed text is open closes the panel, and the sticker moves and is selected.
        touch(activity.findViewById(R.id.hair_style_man), MotionEvent.ACTION_DOWN, 5, 5);
        addText("Hi");
        // The point lies inside the sticker, offset from its top-left corner; a 100 px drag down
        // must move the sticker 100 px down.
        float x = sticker.getX() + 75, y = sticker.getY() + 120, startY = sticker.getY();
        touch(stickers(), MotionEvent.ACTION_DOWN, x, y);
        touch(stickers(), MotionEvent.ACTION_MOVE, x, y + 100);
        touch(stickers(), MotionEvent.ACTION_UP, x, y + 100);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_TextMain_1).getVisibility());
        assertEquals(startY + 100, sticker.getY(), 0.01);
        assertTrue(sticker.getBorderVisibility());

        // Its delete control removes it.
        touch(stickers(), MotionEvent.ACTION_DOWN, sticker.getX() + 3, sticker.getY() + 3);
        touch(stickers(), MotionEvent.ACTION_UP, sticker.getX() + 3, sticker.getY() + 3);
        assertEquals(1, stickers().getChildCount());
        assertNull(sticker.getParent());
    }

    @Test
    public void savedPictureHoldsFrameTextAndSticker() throws Exception {
        open("birthayframes", "NewYearFrames");
        addText("Hi");
        click(R.id.lay_bg);
        View bar = activity.findViewById(R.id.txt_bg_color);
        // A tap at 3/8 of the bar's width gives the text a red background.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 8f, 5);
        TextStickerView text = (TextStickerView) stickers().getChildAt(0);
        activity.onBackPressed();
        click(R.id.emojis_clk);
        // The sticker picker's result is handed back directly with sticker_position 0, without
        // building the picker.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("sticker_position", 0));
        idle();
        // The text was added first, so the sticker is the second child.
        View sticker = stickers().getChildAt(1);

        click(R.id.image_edit_save);
        // A second of looper time lets the delayed save work finish before the PhotoShare intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("pathSave"));
        View capture = activity.findViewById(R.id.capture_photo_rel_layout);
        // The saved picture has the width of the capture area, with the frame at the corner, the
        // red text background and the sticker at its centre.
        assertEquals(capture.getWidth(), saved.getWidth());
        assertColor(Color.rgb(198, 40, 40), saved.getPixel(2, 2));
        assertColor(Color.RED, saved.getPixel((int) text.getX() + 4, (int) text.getY() + 4));
        assertColor(Color.rgb(229, 57, 53), saved.getPixel((int) (sticker.getX() + sticker.getWidth() / 2),
                (int) (sticker.getY() + sticker.getHeight() / 2)));
    }

    @Test
    public void saveAfterTheAdTimerOpensOneShareScreenAndKeepsEarlierPictures() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New Year Frames Frames_AD");
        folder.mkdirs();
        // Earlier pictures under all but one of the names 0 to 9999.
        for (int i = 1; i < 10000; i++) Files.write(new File(folder, "image_NewYear_" + i + ".png").toPath(), new byte[]{1});
        open("birthayframes", "NewYearFrames");
        // The ad timer has run out with no ad shown, so no interstitial is tried.
        Splash.timeExpired = true;
        try {
            click(R.id.image_edit_save);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            Splash.timeExpired = false;
        }
        int shares = 0;
        // Drains every started intent and counts the PhotoShare ones; exactly one must have been
        // started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PhotoShare.class.getName().equals(started.getComponent().getClassName())) shares++;
        }
        assertEquals(1, shares);
        // Every earlier picture is still there, untouched, beside the new one.
        File[] saved = folder.listFiles();
        // The new picture takes a free name, so 10000 files remain and all 9999 one-byte ones are
        // unchanged.
        assertEquals(10000, saved.length);
        assertEquals(9999, Arrays.stream(saved).filter(file -> file.length() == 1).count());
    }

    /** The style that the text sticker draws with. */
    private static TextInfo info(TextStickerView text) {
        // Reads TextStickerView's private "info" field by reflection.
        return ReflectionHelpers.getField(text, "info");
    }
}
