/*
 * Holds static fields that the app's screens read and write instead of passing data to each other,
 * plus small helpers for connectivity, one preference flag, scaled decoding and an activity
 * window's keyboard mode. The bitmap fields are shared state: one screen assigns a field before
 * starting the next, which reads it, so a field holds whatever was assigned last and is null
 * before the first assignment. The colour tables run in parallel: shades has one row for each
 * entry of colorHexes, and subColorsFor picks a row by that same index.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * State and settings that the screens share: the chosen frame and template images, the saved
 * creations' paths, the editors' colours, fonts and stickers, and the GIF output size.
 */
public class AppUtils {

    /** The kinds of list that the adapters fill. */
    public enum CreationType { TEXT, SHAPES, FRAME_CREATION, GIF_CREATION }

    /** The chosen frame or card, and a template's front (_f) image. */
    public static Bitmap frameBitmap;
    /** A template's back (_b) image. */
    public static Bitmap backgroundBitmap;
    /** The crop that the shape editor works on. */
    public static Bitmap baseBitmap;
    /** The last picture an editor saved, decoded back. */
    public static Bitmap savedBitmap;

    /** Saved pictures' and GIFs' paths, filled by the creations pages. */
    public static ArrayList<String> framePaths = new ArrayList<>();
    /**
     * Like framePaths, this is a plain ArrayList shared by every screen; it is not synchronised,
     * so changes from more than one thread need outside locking.
     */
    public static ArrayList<String> gifPaths = new ArrayList<>();

    /**
     * Tab titles in display order: index 0 is the frames tab and index 1 the GIFs tab.
     */
    public static final String[] creationTabTitles = {"Frames", "Gifs"};
    /** Format names by tab. */
    public static final String[] formats = {"Frames", "Greetings", "Templates", "Gifs", "Stickers"};

    /** Tag in saved file names. */
    public static String imageName = "NewYear";
    public static String databaseName = "birthdaymessages.sqlite";

    /** Thumbnail width: (screenWidth - 28) / 4. */
    public static int thumbSize;
    /**
     * These stay 0 until some code assigns them, so nothing should divide by them before then.
     */
    public static int frameWidth;
    public static int frameHeight;
    /** Side of each GIF frame, and each frame's delay in milliseconds. */
    public static int frameSize = 480;
    /**
     * Serves both as each preview frame's duration and as the GIF delay; the encoder rounds the
     * delay to hundredths of a second, so 150 ms becomes 15.
     */
    public static int frameDuration = 150;

    public static int syncValue;

    /**
     * Opaque white as an ARGB int, with alpha 0xFF in the top byte, so it is the same colour as
     * "#FFFFFF" in colorHexes.
     */
    public static int selectedColor = 0xFFFFFFFF;
    /**
     * Main colours in display order; shades holds each colour's row at the same index, and for
     * every entry after black and white the middle shade (index 2) is the main colour itself.
     */
    public static final String[] colorHexes = {"#FFFFFF", "#000000", "#E53935", "#FB8C00", "#FDD835", "#43A047",
            "#1E88E5", "#8E24AA"};
    /** Shades of each main colour, five a colour, in the order of colorHexes. */
    private static final String[][] shades = {
            {"#FFFFFF", "#F5F5F5", "#E0E0E0", "#BDBDBD", "#9E9E9E"},
            {"#000000", "#212121", "#424242", "#616161", "#757575"},
            {"#FFCDD2", "#EF9A9A", "#E53935", "#C62828", "#8E0000"},
            {"#FFE0B2", "#FFB74D", "#FB8C00", "#EF6C00", "#B53D00"},
            {"#FFF9C4", "#FFF176", "#FDD835", "#F9A825", "#C17900"},
            {"#C8E6C9", "#81C784", "#43A047", "#2E7D32", "#005005"},
            {"#BBDEFB", "#64B5F6", "#1E88E5", "#1565C0", "#003C8F"},
            {"#E1BEE7", "#BA68C8", "#8E24AA", "#6A1B9A", "#38006B"}};
    /**
     * This is the same array object as shades[0], not a copy, so writing into subColors also
     * changes the white row of shades.
     */
    public static final String[] subColors = shades[0];
    public static final String[] presetColorHexes = {"#FFFFFF", "#000000", "#E53935", "#1E88E5", "#43A047", "#FDD835"};

    /** Asset fonts under fonts/. */
    public static final String[] fontNames = {"f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf", "f8.ttf"};

    /** Stickers that the sticker grid shows; the picked index is read back from the same array. */
    public static final int[] defaultStickers = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6};
    /** Stickers for the photo frame editor. */
    public static final int[] photoFrameStickers = {R.drawable.frame_sticker_1, R.drawable.frame_sticker_2,
            R.drawable.frame_sticker_3, R.drawable.frame_sticker_4};
    /** Masks (opaque inside the shape) and the overlays of the same shapes, in the same order. */
    public static final int[] maskResIds = {R.drawable.mask_circle, R.drawable.mask_square, R.drawable.mask_diamond};
    /**
     * Entry i of maskResIds and entry i of overlayResIds must be the same shape, so entries have
     * to be added or removed in both arrays together.
     */
    public static final int[] overlayResIds = {R.drawable.overlay_circle, R.drawable.overlay_square, R.drawable.overlay_diamond};

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so both "no network" and
        // "network present but not connected" return false.
        return info != null && info.isConnected();
    }

    /**
     * Whether the storage permissions have been asked for once. Before that, no rationale from
     * Android does not yet mean a refusal for good.
     */
    public static boolean storagePermissionAsked(Context context) {
        // Reads from the app's default shared preferences and gives false when the key was never
        // written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("storage_asked", false);
    }

    public static void markStoragePermissionAsked(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this call already sees true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("storage_asked", true).apply();
    }

    /** The shades of the main colour at this index. */
    public static String[] subColorsFor(int index) {
        // There is no bounds check: index must be 0 to 7, one for each colorHexes entry, or the
        // lookup throws ArrayIndexOutOfBoundsException.
        return shades[index];
    }

    public static Bitmap decodeScaled(Resources res, int id, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With an inSampleSize above 1, BitmapFactory decodes a reduced image: 2 gives half the
        // width and half the height, a quarter of the pixels. Values of 1 or less decode at full
        // size.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /** The editor's window pans over the keyboard instead of shrinking. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /** The keyboard stays hidden until a text field asks for it. */
    public static void setupLayout(Activity activity) {
        // The OR sets a state flag and an adjust flag in one call, whereas setupWindow sets only
        // the adjust part.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
