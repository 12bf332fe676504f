/*
 * Picks the image source by the "from" extra. The photoshare values carry a file path, which
 * FileProvider turns into a content URI with the authority "<package name>.fileprovider". The
 * gallery values carry a MediaItem whose getUri string is parsed. Glide shows the image, decoded
 * as a GIF for "gif" and "photoshare_gif". An ACTION_SEND intent of the matching MIME type is used
 * to list the receiving apps, and ShareAdapter gets that list, the intent and the URI.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.AllFramesViewpaer;

import java.io.File;
import java.util.List;

/**
 * Shows one creation full size (a GIF animated) and lists the apps that can take it. The creations
 * adapters start it with "media_object", "position" and "from" = "gallery" or "gif"; PhotoShare
 * with "filepath" and "from" = "photoshare_frame" or "photoshare_gif".
 */
public class ImageViewer extends Activity {

    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        from = getIntent().getStringExtra("from");
        // A missing "from" extra leaves from null, and this line throws NullPointerException.
        boolean gif = from.equals("gif") || from.equals("photoshare_gif");

        Uri imageUri;
        ImageView imageView = findViewById(R.id.viewer_image);
        if (from.startsWith("photoshare")) {
            String path = getIntent().getStringExtra("filepath");
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // is set up, or when the file is outside the provider's configured paths.
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            if (gif) {
                // asGif asks Glide for an animated GifDrawable; a file that is not a GIF makes
                // this load fail, leaving the view empty.
                Glide.with(this).asGif().load(path).into(imageView);
            } else {
                Glide.with(this).load(path).into(imageView);
            }
        } else {
            MediaItem item = getIntent().getParcelableExtra("media_object");
            // Uri.parse does not validate the string; a bad value only shows up when Glide tries
            // to load it.
            imageUri = Uri.parse(item.getUri());
            if (gif) {
                Glide.with(this).asGif().load(imageUri).into(imageView);
            } else {
                Glide.with(this).load(imageUri).into(imageView);
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(gif ? "image/gif" : "image/*");
        // The query uses only the action and MIME type. The listed apps are those that accept this
        // type of image, before any URI is attached.
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(shareIntent, 0);

        RecyclerView shareList = findViewById(R.id.share_apps);
        // Share targets are laid out four per row.
        shareList.setLayoutManager(new GridLayoutManager(this, 4));
        shareList.setAdapter(new ShareAdapter(getPackageManager(), apps, this, shareIntent, imageUri, from));
    }

    /** The creations adapters finished the home screen when they opened this one, so Back brings it back. */
    @Override
    public void onBackPressed() {
        if (from.equals("gallery") || from.equals("gif")) {
            Intent home = new Intent(this, AllFramesViewpaer.class);
            // If AllFramesViewpaer is still in the task, CLEAR_TOP with SINGLE_TOP closes the
            // activities above it and reuses it. Otherwise a new instance starts.
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
        }
        // The photoshare entries skip the restart and just close, returning to the screen below.
        finish();
    }
}
