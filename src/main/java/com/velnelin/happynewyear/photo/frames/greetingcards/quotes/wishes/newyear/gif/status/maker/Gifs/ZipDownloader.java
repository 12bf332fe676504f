/*
 * Fetches one zip from a URL and extracts it beside itself in an AsyncTask. doInBackground does
 * the network and file work and returns the zip or null, and onPostExecute hands that result to
 * the callback on the main thread. Only the first URL passed to execute is used.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Gifs;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip in the background into destDir/fileName and unpacks its files into
 * destDir/&lt;fileName up to its first dot&gt;/. The callback gets the zip on the main thread, or
 * null when the download or unpacking failed.
 */
public class ZipDownloader extends AsyncTask<String, Void, File> {

    public interface DownloadCallback {
        void onDownloadComplete(File file);
    }

    private final String destDir;
    private final String fileName;
    private final DownloadCallback callback;

    public ZipDownloader(String destDir, String fileName, Context context, DownloadCallback callback) {
        this.destDir = destDir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            File zip = new File(destDir, fileName);
            // Creates the destination folder; an existing zip of the same name is overwritten.
            zip.getParentFile().mkdirs();
            try (InputStream in = new URL(urls[0]).openStream(); OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            }
            // The folder name is fileName up to its first dot, so "snow.frames.zip" unpacks into
            // "snow". A name without a dot makes indexOf return -1 and substring throw, and the
            // catch turns that into a null result.
            File folder = new File(destDir, fileName.substring(0, fileName.indexOf('.')));
            folder.mkdirs();
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    // Each entry is written straight into folder under its own name. No parent
                    // folders are created, so an entry inside a subfolder fails the whole unpack
                    // and yields null.
                    try (OutputStream out = new FileOutputStream(new File(folder, entry.getName()))) {
                        // copy reads zin only up to the end of the current entry, so the next
                        // getNextEntry starts cleanly.
                        copy(zin, out);
                    }
                }
            }
            // After unpacking, the zip stays on disk beside the folder.
            return zip;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the stream to the end into out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the main thread and passes null for any failure; the callback must not be null.
        callback.onDownloadComplete(file);
    }
}
