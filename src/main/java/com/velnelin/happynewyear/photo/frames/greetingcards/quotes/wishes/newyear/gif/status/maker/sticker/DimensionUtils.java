/*
 * Multiplies dp by the screen density and rounds, so 24 dp at density 2.75 gives 66 px.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker;

import android.content.Context;

/** Converts the editors' dp sizes to pixels. */
public class DimensionUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
