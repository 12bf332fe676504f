/*
 * Opens Greetings_Page with a 90 by 120 magenta card placed in AppUtils.frameBitmap and checks the
 * title and card it shows. Tapping save must write the card as image_NewYear_<digits>.png into the
 * "New Year Frames Frames_AD" Pictures folder, record the path under the preference key "gtgt" and
 * start PhotoShare. The PhotoShare built from that intent must show the saved card and size its
 * layout from the screen width.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.settle;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.deviceStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The chosen card shows, is saved into the frames folder and then shown by PhotoShare. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsPageTest {

    @Before
    public void host() throws Exception {
        // Runs before each test so storage is set up before the page writes anything.
        deviceStorage();
    }

    @Test
    public void cardIsShownSavedAndHandedToPhotoShare() {
        Bitmap card = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.MAGENTA);
        AppUtils.frameBitmap = card;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Greetings_Page.class)
                .putExtra("clickpos", 1).putExtra("from", "photoframes").putExtra("toolname", "Wishes Cards")
                .putExtra("stype", "wishes").putExtra("sformat", "Greetings");
        Greetings_Page page = Robolectric.buildActivity(Greetings_Page.class, open).setup().get();
        assertEquals("Wishes Cards", ((TextView) page.findViewById(R.id.greeting_title)).getText().toString());
        assertEquals(card, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.greeting_card)).getDrawable()).getBitmap());

        page.findViewById(R.id.greeting_save).performClick();
        // Save records the path of the written file under "gtgt" in the default preferences.
        String saved = PreferenceManager.getDefaultSharedPreferences(page).getString("gtgt", null);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New Year Frames Frames_AD");
        assertEquals(folder, new File(saved).getParentFile());
        // Names are image_NewYear_ followed by digits, e.g. image_NewYear_42.png.
        assertTrue(new File(saved).getName().matches("image_NewYear_\\d+\\.png"));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), next.getComponent().getClassName());
        PhotoShare share = Robolectric.buildActivity(PhotoShare.class, next).setup().get();
        settle(100);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        // A width of 90 and magenta at (10,10) show that PhotoShare displays the card that was
        // saved, at its own size.
        assertEquals(90, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(10, 10));
        int width = share.getResources().getDisplayMetrics().widthPixels;
        // The layout width is the screen width divided by 2.2 and cut to an int, e.g. 1080 px
        // gives 490.
        assertEquals((int) (width / 2.2f), share.findViewById(R.id.save_img_lyt).getLayoutParams().width);
    }
}
