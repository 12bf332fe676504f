/*
 * The shown bitmap and the file name part are read from AppUtils statics, not made here, so both
 * must be set before the save tap. The "toolname" extra only fills the title. The "sformat" extra
 * is passed on unchanged to PhotoShare as "shape".
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Shows the chosen greeting card (AppUtils.frameBitmap) under the "toolname" title. Save writes it
 * into Pictures/New Year Frames Frames_AD, keeps its path under "gtgt" and opens PhotoShare.
 */
public class Greetings_Page extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.greetings_page);

        ((TextView) findViewById(R.id.greeting_title)).setText(getIntent().getStringExtra("toolname"));
        ((ImageView) findViewById(R.id.greeting_card)).setImageBitmap(AppUtils.frameBitmap);

        findViewById(R.id.greeting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "New Year Frames Frames_AD");
                // mkdirs also creates missing parents. It returns false when the folder already
                // exists, so its result is not checked; a real failure surfaces as an IOException
                // when the stream opens.
                directory.mkdirs();
                // The random suffix, from 0 to 9999, lets repeated saves of the same imageName get
                // different names, e.g. image_<imageName>_4821.png.
                File file = new File(directory, "image_" + AppUtils.imageName + "_" + new Random().nextInt(10000) + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    // Try-with-resources closes the stream on both success and failure.
                    AppUtils.frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a failed write it returns before scanning, storing the path or opening
                    // PhotoShare, so "gtgt" keeps the previous path.
                    return;
                }
                // The media scan makes the new file show in gallery apps. The null callback means
                // the code does not wait for it.
                MediaScannerConnection.scanFile(Greetings_Page.this, new String[]{file.toString()}, null, null);
                // apply writes in the background. Each save replaces the path stored under "gtgt"
                // by the previous save.
                PreferenceManager.getDefaultSharedPreferences(Greetings_Page.this).edit()
                        .putString("gtgt", file.getAbsolutePath()).apply();

                Intent intent = new Intent(Greetings_Page.this, PhotoShare.class);
                intent.putExtra("from", "greetings");
                intent.putExtra("shape", getIntent().getStringExtra("sformat"));
                startActivity(intent);
                overridePendingTransition(R.anim.open_book, R.anim.fade_out);
            }
        });
    }
}
