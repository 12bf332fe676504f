/*
 * Drives ImageViewer directly with hand-built intents: a picture given by file path and coming
 * from PhotoShare, and a GIF given by media store URI and coming from My creations. Share targets
 * are faked with installShareApp, and the viewer's share_apps list is read by adapter position
 * once open has settled it. The send intent each tap starts is taken from the activity shadow's
 * queue, and its stream is opened through the content resolver. Back depends on the origin: from a
 * saved picture it only finishes, and from the gif list it also starts the home screen.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.FRAMES;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.GIFS;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.awaitImage;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.installShareApp;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.saveGif;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.savePicture;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.settle;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.deviceStorage;
import static com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations.CreationFixtures.removeCreations;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import mediastore.MediaStoreProvider;

/** A creation shows full size and ShareAdapter lists the apps that can take it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    /**
     * This is not a BrowseTestBase, so no frames server or media provider is started here; the GIF
     * test registers the provider itself.
     */
    @Before
    public void host() throws Exception {
        deviceStorage();
    }

    @After
    public void tearDown() {
        removeCreations();
    }

    /**
     * Robolectric's setup runs create, start and resume; settle follows so the image and share
     * list have time to come up.
     */
    private ImageViewer open(Intent intent) {
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        settle(100);
        return viewer;
    }

    private RecyclerView.ViewHolder target(ImageViewer viewer, int position) {
        // findViewHolderForAdapterPosition returns null until the list is laid out, so callers use
        // this only after open.
        return ((RecyclerView) viewer.findViewById(R.id.share_apps)).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void savedPictureShowsAndGoesToTheTappedApp() throws Exception {
        ComponentName chat = installShareApp("com.example.chat", "Chat", "image/*");
        installShareApp("com.example.mail", "Mail", "image/*");
        // Only apps that take the picture's type are listed: Notes takes only text/plain, so two
        // of the three apps appear.
        installShareApp("com.example.notes", "Notes", "text/plain");
        File picture = savePicture(FRAMES, "image_NewYear_3.png", Color.GREEN, System.currentTimeMillis());

        ImageViewer viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("filepath", picture.getPath()).putExtra("from", "photoshare_frame"));
        ImageView image = viewer.findViewById(R.id.viewer_image);
        awaitImage(image);
        // Green at (3, 3) shows the viewer displays the saved picture itself.
        assertEquals(Color.GREEN, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3));

        RecyclerView apps = viewer.findViewById(R.id.share_apps);
        assertEquals(2, apps.getAdapter().getItemCount());
        // Chat is the first target, so the click below goes to its component.
        assertEquals("Chat", ((TextView) target(viewer, 0).itemView.findViewById(R.id.label)).getText().toString());

        target(viewer, 0).itemView.findViewById(R.id.icon).performClick();
        // The tap sends straight to the chosen app with ACTION_SEND, with no chooser in between.
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding the sent stream proves it carries the saved green picture.
        try (java.io.InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertEquals(Color.GREEN, android.graphics.BitmapFactory.decodeStream(in).getPixel(3, 3));
        }

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // Coming from photoshare_frame, Back only finishes and starts nothing.
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
    }

    /** From my creations: the media store's URI, shared as image/gif, and Back brings the home screen back. */
    @Test
    public void gifFromMyCreationsAnimatesSharesAsGifAndBackGoesHome() throws Exception {
        // Registered here because this class has no base class to do it, and uriFor needs the
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        installShareApp("com.example.chat", "Chat", "image/*");
        File gif = saveGif(GIFS, "gif_3.gif", System.currentTimeMillis());
        // Only the URI is set on the item, so the viewer must load and share from it alone.
        MediaItem item = new MediaItem();
        item.setUri(MediaStoreProvider.uriFor(gif).toString());

        ImageViewer viewer = open(new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class)
                .putExtra("media_object", item).putExtra("position", 0).putExtra("from", "gif"));
        ImageView image = viewer.findViewById(R.id.viewer_image);
        awaitImage(image);
        // Glide's GifDrawable shows the file was loaded as an animation rather than a still.
        assertTrue(image.getDrawable() instanceof GifDrawable);

        target(viewer, 0).itemView.findViewById(R.id.icon).performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("image/gif", sent.getType());
        // The shared stream is the media store URI itself, the same one the item carried.
        assertEquals(Uri.parse(item.getUri()), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.onBackPressed();
        // Coming from gif, Back starts the home screen before finishing.
        Intent home = shadowOf(viewer).getNextStartedActivity();
        assertEquals(AllFramesViewpaer.class.getName(), home.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }
}
