/*
 * Shows the cropped picture with a downloaded set of frame images animating over it, and turns the
 * pair into a looping GIF. onCreate takes the crop from Crop_Activity's static field and the frame
 * files from a folder chosen by the intent's type and path extras, sorted so that the preview and
 * the GIF use the same order. A shape result replaces the shown picture, and saving runs on a
 * worker thread that draws every frame over that picture before passing the file's path to
 * PhotoShare.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Crop_Activity;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.PhotoShare;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.greeting.Edit_Image_Stickers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The GIF sticker screen: Crop_Activity's crop with the downloaded frame set
 * (files/Newyear_AD/Downloads/<type>/<path>) playing over it. Shape opens Edit_Image_Stickers on
 * the crop; Save writes the animated GIF into Pictures/New Year Frames Gifs_AD and opens PhotoShare.
 */
public class Gif_Stickers extends AppCompatActivity {

    private static final int SHAPE_REQUEST = 1;
    /**
     * Filled once in onCreate and afterwards only read, including from the save thread, so both
     * threads see the same sorted list.
     */
    private final ArrayList<String> framePaths = new ArrayList<>();
    private ImageView stickerImage;
    /**
     * The picture under the frames: the crop at first, then the shape editor's result after a
     * successful return. saveGif reads it from its worker thread.
     */
    private Bitmap stickerBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_stickers);
        stickerImage = findViewById(R.id.gif_sticker_image);
        // Crop_Activity must have set croppedBitmap before this screen starts.
        stickerBitmap = Crop_Activity.croppedBitmap;
        stickerImage.setImageBitmap(stickerBitmap);

        // The frames play in the order of their names, as in GifsEffectActivity.
        File[] frames = new File(getFilesDir(), "Newyear_AD" + File.separator + "Downloads" + File.separator
                + getIntent().getStringExtra("type") + File.separator + getIntent().getStringExtra("path")).listFiles();
        for (File frame : frames) {
            framePaths.add(frame.getAbsolutePath());
        }
        // All paths share the same folder prefix, so this sorts by file name in String order:
        // "frame10" comes before "frame2" unless the names are zero-padded.
        Collections.sort(framePaths);
        AnimationDrawable frameAnimation = new AnimationDrawable();
        for (String framePath : framePaths) {
            // Every frame is shown for AppUtils.frameDuration, 150 ms by default, the same delay
            // the saved GIF uses.
            frameAnimation.addFrame(Drawable.createFromPath(framePath), AppUtils.frameDuration);
        }
        // The preview loops, matching the encoder's loop flag of true.
        frameAnimation.setOneShot(false);
        ((ImageView) findViewById(R.id.gif_sticker_frames)).setImageDrawable(frameAnimation);
        frameAnimation.start();

        findViewById(R.id.gif_sticker_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.gif_sticker_shape).setOnClickListener(v -> {
            // Hands the shape editor the original crop through the shared field, not any earlier
            // shape result.
            AppUtils.baseBitmap = Crop_Activity.croppedBitmap;
            startActivityForResult(new Intent(this, Edit_Image_Stickers.class), SHAPE_REQUEST);
        });
        findViewById(R.id.gif_sticker_save).setOnClickListener(v -> new Thread(() -> {
            // Encoding and file writing stay off the main thread; only starting PhotoShare goes
            // back to the UI thread.
            String path = saveGif();
            runOnUiThread(() -> {
                Intent share = new Intent(this, PhotoShare.class);
                share.putExtra("from", "gifstickers");
                share.putExtra("path", path);
                startActivity(share);
            });
        }).start());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the shape request replaces the picture; a cancel keeps the current
        // one.
        if (requestCode == SHAPE_REQUEST && resultCode == RESULT_OK) {
            stickerBitmap = Edit_Image_Stickers.resultImage;
            stickerImage.setImageBitmap(stickerBitmap);
        }
    }

    /** Each GIF frame is the sticker with one frame of the set over it; returns the GIF's path. */
    private String saveGif() {
        File gifDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New Year Frames Gifs_AD");
        gifDir.mkdirs();
        // The file is named by the current time in milliseconds, so saves at least a millisecond
        // apart get different names.
        File gifFile = new File(gifDir, System.currentTimeMillis() + ".gif");
        // Both layers are stretched to this square, AppUtils.frameSize on each side (480 by
        // default), whatever their own sizes are.
        Rect square = new Rect(0, 0, AppUtils.frameSize, AppUtils.frameSize);
        GifEncoder gifEncoder = new GifEncoder(true);
        try (OutputStream outputStream = new FileOutputStream(gifFile)) {
            // Passing -1, -1 makes the encoder take the first frame's size, which here is always
            // the frameSize square.
            gifEncoder.start(outputStream, -1, -1);
            for (String framePath : framePaths) {
                Bitmap gifFrame = Bitmap.createBitmap(AppUtils.frameSize, AppUtils.frameSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(gifFrame);
                canvas.drawBitmap(stickerBitmap, null, square, null);
                // The frame is drawn second so it covers the sticker, and its clear areas let the
                // sticker show through.
                canvas.drawBitmap(BitmapFactory.decodeFile(framePath), null, square, null);
                gifEncoder.addFrame(outputStream, gifFrame, AppUtils.frameDuration);
                // Each composed bitmap is recycled once it is encoded, so only one is held at a
                // time.
                gifFrame.recycle();
            }
            gifEncoder.finish(outputStream);
            return gifFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
