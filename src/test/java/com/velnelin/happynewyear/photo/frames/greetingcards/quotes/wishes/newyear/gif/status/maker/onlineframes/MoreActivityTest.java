/*
 * Exercises More_Activity, the full grid of one row reached through "More" on a category page.
 * more() clicks the row's "More" button, takes the intent that home started, and builds
 * More_Activity from that same intent, so the grid runs with the extras the page sent. The tests
 * then tap grid items and check the saved file and the intent for the editor, the card page or the
 * background changer, just as on the category page.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.BgChanger;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Birthday_Photo_Frames;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.Greetings_Page;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities.More_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** A row's full grid, opened by "More" on a category page. */
public class MoreActivityTest extends BrowseTestBase {

    /** Opens "More" on a row of a category page. */
    private More_Activity more(int category, int row) {
        OnlineFramesFragment page = page(AllFramesFragment.class, OnlineFramesFragment.class, category);
        item(list(page), row).findViewById(R.id.more_adapter_item).performClick();
        // Robolectric records started activities without launching them, so the activity is built
        // by hand from the recorded intent.
        return Robolectric.buildActivity(More_Activity.class, started(home, More_Activity.class)).setup().get();
    }

    @Test
    public void moreShowsTheRowAndSavesAFrameUnderItsId() {
        openHome();
        More_Activity more = more(0, 0);
        // The header shows the row's name, and the expected text keeps its trailing space.
        assertEquals("Snow Photo Frames ", ((TextView) more.findViewById(R.id.header_text)).getText().toString());
        RecyclerView grid = list(more.getWindow().getDecorView());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Grid position 2 is the third Snow frame, so it is saved as sf3.png and "clickpos" is 2.
        tap(grid, 2);
        answerPick(more);
        Intent editor = started(more, Birthday_Photo_Frames.class);
        File frame = new File(downloads("SnowFrames"), "sf3.png");
        assertTrue(frame.isFile());
        assertEquals(frame.getAbsolutePath(), editor.getStringExtra("path2"));
        assertEquals("Snow", editor.getStringExtra("type"));
        assertEquals("SnowFrames", editor.getStringExtra("stype2"));
        assertEquals(2, editor.getIntExtra("clickpos", -1));
    }

    /** A frame that the category page saved as <id>.png is taken from the cache in More too. */
    @Test
    public void moreReadsTheFrameThatThePageCached() throws Exception {
        // The file is written before home opens, as if the category page had already saved it
        // under its id.
        File frame = new File(downloads("GoldFrames"), "gf2.png");
        frame.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        openHome();
        More_Activity more = more(0, 1);
        tap(list(more.getWindow().getDecorView()), 1);
        answerPick(more);
        assertEquals(frame.getAbsolutePath(), started(more, Birthday_Photo_Frames.class).getStringExtra("path2"));
        // A width of 5 shows the editor got the prepared file and that no download replaced it.
        assertEquals(5, AppUtils.frameBitmap.getWidth());
    }

    @Test
    public void moreGoesOnToTheCardPageAndTheBackgroundChanger() {
        openHome();
        More_Activity cards = more(1, 0);
        assertEquals("Wish Greetings ", ((TextView) cards.findViewById(R.id.header_text)).getText().toString());
        // Card position 1 in category 1 is wc2 and goes straight to Greetings_Page with no pick.
        tap(list(cards.getWindow().getDecorView()), 1);
        Intent card = started(cards, Greetings_Page.class);
        assertTrue(new File(downloads("WishCards"), "wc2.png").isFile());
        assertEquals("Wish", card.getStringExtra("toolname"));

        // Category 2, row 0 holds square templates, and each one is unpacked into a folder named
        // after its id.
        More_Activity templates = more(2, 0);
        tap(list(templates.getWindow().getDecorView()), 1);
        answerPick(templates);
        Intent changer = started(templates, BgChanger.class);
        assertTrue(new File(downloads("SquareTemplates"), "sq2/sq2_b.png").isFile());
        assertEquals("SquareTemplates", changer.getStringExtra("type"));
        assertEquals("sq2", changer.getStringExtra("path"));
        assertEquals("square", changer.getStringExtra("shape"));
    }
}
