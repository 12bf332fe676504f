/*
 * Drives the PhotoShare activity under Robolectric against a picture or GIF written to the
 * emulated Pictures folder. It checks what the activity shows, which intents its share buttons
 * start, and how it builds its promotion grid. Each test first records a saved file the way the
 * editor does, then opens the activity through open with "from", "shape" and "path" extras. It
 * taps buttons through tap and reads the intents that were started off the activity's shadow.
 * deviceStorage runs before every test so the FileProvider can turn the saved file into a content
 * URI. The promotion tests fill the JSON file the activity reads from app storage, either copied
 * from the served URL or written inline.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.FRAMES;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.GIFS;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.installShareApp;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.saveGif;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.savePicture;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.settle;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.deviceStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AdSlot;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.ImageViewer;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.exit_adds.ExitAdItem;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import framesserver.FramesServer;

/** The saved file shows, shares through the chooser and the apps, and the promotion grid fills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoShareTest {

    /**
     * The application Robolectric builds for each test; the preferences, files dir, resources and
     * content resolver used below all come from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void host() throws Exception {
        // Has to run before any file is saved, so external storage contains the Pictures folder
        // and FileProvider works out its roots again for this test.
        deviceStorage();
    }

    @After
    public void stopServer() {
        // Called after every test, including those that never call FramesServer.start.
        FramesServer.stop();
    }

    /** As Birthday_Photo_Frames and Greetings_Page leave it: the file saved, its path under "gtgt". */
    private File savedByEditor() throws Exception {
        // A red 60 by 40 PNG in the FRAMES folder; the red pixel at (5, 5) is what the preview and
        // the shared stream are later checked against.
        File picture = savePicture(FRAMES, "image_NewYear_7.png", Color.RED, System.currentTimeMillis());
        // apply updates the in-memory preferences at once, so the activity opened right after
        // reads the path under "gtgt" without waiting for the disk write.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("gtgt", picture.getPath()).apply();
        return picture;
    }

    private File promotionFile() {
        // The activity reads the promotion JSON from this path while it sets up, so tests write it
        // before calling open.
        File file = new File(context.getFilesDir(), ".VelneLin/pramotionaladds.txt");
        // Creates the hidden folder so that Files.copy and Files.write do not fail for want of a
        // parent; it does nothing if the folder already exists.
        file.getParentFile().mkdirs();
        return file;
    }

    private PhotoShare open(String from, String shape, String path) {
        Intent intent = new Intent(context, PhotoShare.class)
                .putExtra("from", from).putExtra("shape", shape).putExtra("path", path);
        // setup runs create, start, resume and makes the window visible, so the views and the grid
        // exist when this returns.
        return Robolectric.buildActivity(PhotoShare.class, intent).setup().get();
    }

    /** Taps a share button and lets its bounce animation end; returns what was started. */
    private Intent tap(PhotoShare share, int id) {
        share.findViewById(id).performClick();
        // The intent is only started once the bounce animation ends, about 300 ms later, so one
        // second of looper time covers it with room to spare.
        settle(1000);
        // Returns null when nothing was started, which is how the tests detect the branch for an
        // app that is not installed.
        return shadowOf(share).getNextStartedActivity();
    }

    @Test
    public void savedPictureShowsSharesAndListsThePromotion() throws Exception {
        savedByEditor();
        // The home screen downloads the served promotion JSON to this file.
        FramesServer.start();
        try (InputStream in = new URL(context.getString(R.string.promotion_url)).openStream()) {
            Files.copy(in, promotionFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        PhotoShare share = open("text", "Frames", null);
        // Lets work the activity posted during setup run before the image and grid are read.
        settle(100);

        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        // (5, 5) lies inside the 60 by 40 picture, so a red pixel there shows that the saved file,
        // not a placeholder, is displayed.
        assertEquals(Color.RED, shown.getPixel(5, 5));

        RecyclerView grid = share.findViewById(R.id.ads_recyclerview);
        // The served JSON yields two promoted entries, and the grid keeps their order.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Party Stickers", ((TextView) grid.getChildAt(0).findViewById(R.id.ad_text)).getText().toString());
        assertEquals("Snow Camera", ((TextView) grid.getChildAt(1).findViewById(R.id.ad_text)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.ad_image).performClick();
        // Tapping the first entry's icon starts an intent whose data is that entry's link,
        // resolved next to the catalogue.
        assertEquals(Uri.parse(served("apps/2.html")), shadowOf(share).getNextStartedActivity().getData());

        // The more button wraps an ACTION_SEND in a chooser instead of starting it directly.
        Intent chooser = tap(share, R.id.more_icon);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("@NewYear Photo Frames", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the content URI back through the resolver proves the FileProvider maps it to the
        // saved red picture.
        try (InputStream in = context.getContentResolver().openInputStream(stream)) {
            assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(5, 5));
        }

        // No Facebook package is installed in this test, so nothing is started and a toast is
        // shown instead.
        assertNull(tap(share, R.id.facebook));
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedAppsAreSharedToByPackage() throws Exception {
        savedByEditor();
        installShareApp("com.facebook.katana", "Facebook", "image/*");
        installShareApp("com.whatsapp", "WhatsApp", "image/*");
        PhotoShare share = open("text", "Greetings", null);

        Intent facebook = tap(share, R.id.facebook);
        // Facebook is reached through a chooser whose inner intent is pinned to its package, while
        // WhatsApp's send intent below is started directly.
        assertEquals(Intent.ACTION_CHOOSER, facebook.getAction());
        assertEquals("com.facebook.katana", ((Intent) facebook.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        Intent whatsapp = tap(share, R.id.whatsapp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // Only Facebook and WhatsApp were installed, so the Instagram button falls through to the
        // toast.
        assertNull(tap(share, R.id.insta));
        assertEquals("Instagram is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOpensTheViewerAndHomeBringsBackTheHomeScreen() throws Exception {
        File picture = savedByEditor();
        PhotoShare share = open("text", "Frames", null);

        share.findViewById(R.id.saved_image).performClick();
        Intent viewer = shadowOf(share).getNextStartedActivity();
        assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(picture.getPath(), viewer.getStringExtra("filepath"));
        // With "from" set to "text" the viewer is told its source is "photoshare_frame"; the GIF
        // case below expects "photoshare_gif".
        assertEquals("photoshare_frame", viewer.getStringExtra("from"));

        View home = share.findViewById(R.id.home);
        long now = SystemClock.uptimeMillis();
        // The home view is driven with a raw DOWN and UP pair 10 ms apart instead of performClick,
        // so its touch handling sees a complete press.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent main = shadowOf(share).getNextStartedActivity();
        assertEquals(AllFramesViewpaer.class.getName(), main.getComponent().getClassName());
        // Compared for equality, so the intent must carry exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(share.isFinishing());
    }

    /** The preview box: width / 2.2 for frames, cards, squares and GIFs, width / 3 for tall templates. */
    @Test
    public void previewSizeFollowsShapeAndGifsShareAsGifs() throws Exception {
        savedByEditor();
        // Each pair gives a shape and the divisor for the preview width; for a 320-pixel screen,
        // (int) (320 / 2.2) is 145 and (int) (320 / 3) is 106.
        String[][] cases = {{"Frames", "2.2"}, {"Greetings", "2.2"}, {"square", "2.2"}, {"Templates", "3"}, {"vertical", "3"}};
        for (String[] c : cases) {
            PhotoShare share = open("text", c[0], null);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            View box = share.findViewById(R.id.save_img_lyt);
            // The shape is the assertion message, so a failure names the case. The height is width
            // / 2 with integer division for every shape.
            assertEquals(c[0], (int) (width / Float.parseFloat(c[1])), box.getLayoutParams().width);
            assertEquals(c[0], width / 2, box.getLayoutParams().height);
        }

        File gif = saveGif(GIFS, "gif_1.gif", System.currentTimeMillis());
        // The GIF path comes through the "path" extra with no shape, and "gif_activity" switches
        // the label, the MIME type and the viewer's source tag.
        PhotoShare share = open("gif_activity", null, gif.getPath());
        assertEquals("Share Gif Image Via :", ((TextView) share.findViewById(R.id.share_via_txt)).getText().toString());
        Intent send = tap(share, R.id.more_icon).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        // The GIF send carries only the stream, without the text that the picture share adds.
        assertFalse(send.hasExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.saved_image).performClick();
        assertEquals("photoshare_gif", shadowOf(share).getNextStartedActivity().getStringExtra("from"));
    }

    /** Online with a single ad slot prepared, the screen still sets itself up and shares. */
    @Test
    public void oneAdSlotStillLeavesTheScreenWorking() throws Exception {
        savedByEditor();
        // Splash.adSlots is static and outlives the test, so the old list is kept and put back in
        // finally even if the assertion throws.
        ArrayList<AdSlot> slots = Splash.adSlots;
        Splash.adSlots = new ArrayList<>(List.of(new AdSlot()));
        try {
            assertEquals(Intent.ACTION_CHOOSER, tap(open("text", "Frames", null), R.id.more_icon).getAction());
        } finally {
            Splash.adSlots = slots;
        }
    }

    private List<String> promoted(String json) throws Exception {
        // Overwrites the file on every call, so each opened activity sees only this JSON.
        Files.write(promotionFile().toPath(), json.getBytes());
        PhotoShare share = open("text", "Frames", null);
        List<String> names = new ArrayList<>();
        // promoAds is read straight from the activity after setup, without going through the
        // grid's views.
        for (ExitAdItem item : share.promoAds) {
            names.add(item.getAppName());
        }
        return names;
    }

    /** app_numbers picks and orders the entries; unknown numbers drop out; a bad file leaves the grid empty. */
    @Test
    public void promotionFollowsAppNumbers() throws Exception {
        savedByEditor();
        String all = "{\"all_ads\": [" + ad("1", "One") + "," + ad("2", "Two") + "," + ad("3", "Three") + "],";
        // "3,1,9" keeps the order given; 9 matches no entry and drops out, giving Three then One.
        assertEquals(List.of("Three", "One"), promoted(all + "\"share_ads\": {\"app_numbers\": \"3,1,9\"}}"));
        // A repeated number is listed once per occurrence, not merged.
        assertEquals(List.of("Two", "Two"), promoted(all + "\"share_ads\": {\"app_numbers\": \"2,2\"}}"));
        // With exit_ads but no share_ads block, nothing is promoted.
        assertEquals(List.of(), promoted(all + "\"exit_ads\": {\"app_numbers\": \"1\"}}"));
        // An unparseable file leaves the list empty and setup still completes without an
        // exception.
        assertEquals(List.of(), promoted("not json"));
    }

    private String ad(String number, String name) throws Exception {
        // Only the number and name are checked by these tests; the icon link points at a PNG on
        // the frames server.
        return "{\"app_number\": \"" + number + "\", \"app_name\": \"" + name
                + "\", \"app_icon_link\": \"" + served("apps/" + number + ".png") + "\", \"app_play_store_link\": \"x\"}";
    }

    /** An address on the frames server, beside the catalogue that the setting names. */
    private String served(String path) throws Exception {
        // A relative URL replaces the catalogue URL's last path segment, so "apps/2.png" resolves
        // into an apps folder beside the catalogue file.
        return new URL(new URL(context.getString(R.string.catalogue_url)), path).toString();
    }
}
