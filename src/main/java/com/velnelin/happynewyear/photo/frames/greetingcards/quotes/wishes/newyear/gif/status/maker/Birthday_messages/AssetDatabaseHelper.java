/*
 * Copies a prebuilt SQLite file from the app's assets into the app's databases folder, then opens
 * it directly. openDatabase checks whether the file exists and calls copyDatabaseFromAssets only
 * when it is missing, so the copy happens once and later calls reuse the stored file. The file is
 * opened with SQLiteDatabase.openDatabase rather than through the helper's own open methods, which
 * is why onCreate and onUpgrade have nothing to do. The context sits in a static field that each
 * constructor overwrites, so every instance uses the context of the newest one.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Birthday_messages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so it is shared across all instances and replaced whenever a new helper is built.
     */
    static Context context;
    public String DB_NAME = null;

    public AssetDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        DB_NAME = name;
        AssetDatabaseHelper.context = context;
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    private String getDatabaseFilePath() {
        // Builds the target as dataDir plus "/databases/" plus the asset name, so the asset and
        // the stored file share one name.
        return context.getApplicationInfo().dataDir + "/databases/" + DB_NAME;
    }

    // Copies the bundled database from the assets into the app's databases folder.
    public void copyDatabaseFromAssets() throws IOException {
        InputStream inputStream = context.getAssets().open(DB_NAME);
        String databaseFileName = getDatabaseFilePath();
        File databasesDir = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!databasesDir.exists()) {
            // Creates only the last folder level, relying on dataDir already existing.
            databasesDir.mkdir();
        }
        OutputStream outputStream = new FileOutputStream(databaseFileName);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                // read returns -1 at end of stream, so any non-positive length ends the copy.
                int length = inputStream.read(buffer);
                if (length > 0) {
                    outputStream.write(buffer, 0, length);
                } else {
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
            // A partial file would later be opened as the database, so it is removed.
            outputStream.close();
            inputStream.close();
            new File(databaseFileName).delete();
            throw e;
        }
    }

    public SQLiteDatabase openDatabase() {
        // The existence check is what keeps the copy one-time: once a full file is in place, the
        // asset is never read again.
        File databaseFile = context.getDatabasePath(DB_NAME);
        if (!databaseFile.exists()) {
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                throw new RuntimeException("Error creating source database", e);
            }
        }
        // The file is opened read-write, and CREATE_IF_NECESSARY lets the open succeed even if the
        // copy produced no file.
        return SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
}
