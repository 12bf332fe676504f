/*
 * Robolectric test of BgGrid_Stickers: open starts the activity with a "from" extra, grid lets the
 * main looper settle and returns the list, and the test checks the item count and the result that
 * a tap on item 3 leaves.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sticker picker: the grid shows the source's stickers and a tap is the result. */
@RunWith(RobolectricTestRunner.class)
public class StickerPickerTest {

    private static RecyclerView grid(BgGrid_Stickers activity) {
        // Runs queued main-thread work, such as the list's layout pass, so that view holders exist
        // before the test asks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    private static BgGrid_Stickers open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BgGrid_Stickers.class).putExtra("from", from);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(BgGrid_Stickers.class, intent).setup().get();
    }

    @Test
    public void tappedStickerIsTheResult() {
        BgGrid_Stickers activity = open("birthayframes");
        RecyclerView grid = grid(activity);
        assertEquals(AppUtils.defaultStickers.length, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_recycle).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default can't equal 3, so a result without the extra fails.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("sticker_position", -1));
        assertTrue(activity.isFinishing());
    }
}
