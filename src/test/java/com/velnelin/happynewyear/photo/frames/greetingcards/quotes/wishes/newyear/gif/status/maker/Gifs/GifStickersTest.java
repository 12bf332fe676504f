/*
 * Drives the sticker flow under Robolectric. A generated photo is picked from a Stickers tile,
 * cropped square, shaped with a circle overlay at two transparency levels, and saved. The saved
 * GIF is decoded to check each pixel. Two smaller tests cover a camera crop returned to its
 * caller, and the border and baked transparency of the shape editor. Static fields such as
 * Crop_Activity.croppedBitmap, AppUtils.baseBitmap and Edit_Image_Stickers.resultImage carry
 * bitmaps between screens, and the tests read and set them directly.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Crop_Activity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.PhotoShare;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting.Edit_Image_Stickers;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.BrowseTestBase;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.OnlineFramesFragment2;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.RandomFramesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageReader;

/** A Stickers tile's photo is cropped, shaped and saved as a GIF under its frame set. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifStickersTest extends BrowseTestBase {

    /** A 60x40 photo: 10 red columns, 40 columns green above and yellow below, 10 blue. */
    String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, x < 10 ? Color.RED : x >= 50 ? Color.BLUE : y < 20 ? Color.GREEN : Color.YELLOW);
            }
        }
        // PNG is lossless, so the coloured bands reach the crop exactly.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getAbsolutePath();
    }

    /** Clicks the view and lets its button animation end. */
    static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper for a second of fake time, so posted animation steps run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aCroppedShapedStickerIsSavedAsAGifAndShared() throws Exception {
        photo();
        openHome();
        tap(list(page(RandomFramesFragment.class, OnlineFramesFragment2.class, 4)), 0);
        answerPick(home);
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, started(home, Crop_Activity.class)).setup().get();
        press(crop, R.id.buttonDone);
        Bitmap cropped = Crop_Activity.croppedBitmap;
        // The square crop of the 60 by 40 photo is 40 by 40 from the middle, so columns 10 to 49
        // are kept. The red and blue columns fall away, the top-left pixel is green and the
        // bottom-right pixel is yellow.
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(0, 0));
        assertEquals(Color.YELLOW, cropped.getPixel(39, 39));
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(Gif_Stickers.class.getName(), next.getComponent().getClassName());
        // The crop screen starts Gif_Stickers and finishes itself.
        assertTrue(crop.isFinishing());

        Gif_Stickers gif = Robolectric.buildActivity(Gif_Stickers.class, next).setup().get();
        ImageView frames = gif.findViewById(R.id.gif_sticker_frames);
        assertEquals(2, ((AnimationDrawable) frames.getDrawable()).getNumberOfFrames());

        // The circle at full strength, then at transparency 160, which the GIF can only show as
        // the colours blended over white: green and yellow gain 255 - 160 of what they lack.
        for (int transparency : new int[]{255, 160}) {
            press(gif, R.id.gif_sticker_shape);
            Intent shapeIntent = shadowOf(gif).getNextStartedActivity();
            // The shape editor gets the crop through the static AppUtils.baseBitmap, not through
            // the intent.
            assertEquals(cropped, AppUtils.baseBitmap);
            Edit_Image_Stickers shape = Robolectric.buildActivity(Edit_Image_Stickers.class, shapeIntent).setup().get();
            press(shape, R.id.shapes);
            RecyclerView shapes = shape.findViewById(R.id.shapes_recycler);
            // The shape list has one entry per overlay resource, and entry 0 is clicked as the
            // circle.
            assertEquals(AppUtils.overlayResIds.length, shapes.getAdapter().getItemCount());
            shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
            ((SeekBar) shape.findViewById(R.id.transparency_seekbar)).setProgress(transparency);
            press(shape, R.id.done_main_ok);
            Bitmap shaped = Edit_Image_Stickers.resultImage;
            // Plays the editor's OK result back into Gif_Stickers, which then shows
            // Edit_Image_Stickers.resultImage.
            shadowOf(gif).receiveResult(shapeIntent, Activity.RESULT_OK, new Intent());
            ImageView sticker = gif.findViewById(R.id.gif_sticker_image);
            assertEquals(shaped, ((BitmapDrawable) sticker.getDrawable()).getBitmap());

            gif.findViewById(R.id.gif_sticker_save).performClick();
            Intent share = started(gif, PhotoShare.class);
            // The "from" extra tells the share screen which maker sent the file.
            assertEquals("gifstickers", share.getStringExtra("from"));
            File saved = new File(share.getStringExtra("path"));
            assertEquals("New Year Frames Gifs_AD", saved.getParentFile().getName());
            ImageReader reader = GifEncoderTest.reader(Files.readAllBytes(saved.toPath()));
            assertEquals(2, reader.getNumImages(true));
            for (int i = 0; i < 2; i++) {
                BufferedImage frame = reader.read(i);
                assertEquals(AppUtils.frameSize, frame.getWidth());
                // Alpha 0 at the corner: outside the circle the GIF is transparent.
                assertEquals(0, frame.getRGB(0, 0) >>> 24);
                // the circle under the set's orange square, which moves onto its top in frame 2
                assertEquals(i == 0 ? 0xFF00FF00 | (255 - transparency) * 0x010001 : 0xFFFB8C00, frame.getRGB(240, 150));
                // Yellow only lacks blue, so transparency 160 gives 0xFFFFFF5F.
                assertEquals(0xFFFFFF00 | 255 - transparency, frame.getRGB(240, 330));
            }
        }
    }

    /** A camera photo (its file under "path") is cropped and handed back to the caller. */
    @Test
    public void aCameraPhotoIsCroppedAndReturned() throws Exception {
        // The "from" value CamImage, a file "path" and the "square" type make the crop screen
        // return its result instead of starting the GIF maker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop_Activity.class)
                .putExtra("from", "CamImage").putExtra("path", photo()).putExtra("type", "square");
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, intent).setup().get();
        // Cleared after setup, so a bitmap found later can only come from pressing Done.
        Crop_Activity.croppedBitmap = null;
        press(crop, R.id.buttonDone);
        assertEquals(40, Crop_Activity.croppedBitmap.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    /** The shape editor over a 100x100 green crop. */
    Edit_Image_Stickers openShapeEditor() {
        // Must be set before the activity is built, since the editor shows this crop.
        AppUtils.baseBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        AppUtils.baseBitmap.eraseColor(Color.GREEN);
        return Robolectric.buildActivity(Edit_Image_Stickers.class).setup().get();
    }

    @Test
    public void theBorderFramesTheCropAndTheTransparencyIsBakedIntoTheResult() {
        Edit_Image_Stickers editor = openShapeEditor();
        ImageView preview = editor.findViewById(R.id.imageview);
        ((CheckBox) editor.findViewById(R.id.checkbox)).setChecked(true);
        Bitmap bordered = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Columns 0 through 14 in the middle row are red border; the centre keeps the green crop.
        assertEquals(Color.RED, bordered.getPixel(0, 50));
        assertEquals(Color.RED, bordered.getPixel(14, 50));
        assertEquals(Color.GREEN, bordered.getPixel(50, 50));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.color_seekbar).getVisibility());

        ((SeekBar) editor.findViewById(R.id.transparency_seekbar)).setProgress(128);
        // Progress 128 shows as view alpha 128/255, about 0.502.
        assertEquals(128 / 255f, preview.getAlpha(), 0.01);
        press(editor, R.id.done_main_ok);
        // After Done the transparency is in the pixels themselves: alpha 128, give or take 1.
        assertEquals(128, Color.alpha(Edit_Image_Stickers.resultImage.getPixel(50, 50)), 1);
        assertTrue(editor.isFinishing());
    }
}
