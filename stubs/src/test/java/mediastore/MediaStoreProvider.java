/*
 * Stand-in for Android's media store (the host's part): answers the app's queries on
 * content://media/external/images/media from the image files on disk. Tests register it for the
 * "media" authority ({@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")})
 * and answer a gallery pick with {@link #uriFor(File)}. A single image is found by its id; the
 * collection is every image under this device's Pictures folder; a file's bucket is its folder's name and its
 * id is its registration order (from 1).
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> paths = new ArrayList<>();

    /** The content URI the gallery hands back for this file: content://media/external/images/media/<id>. */
    public static Uri uriFor(File file) {
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, idOf(file.getAbsolutePath()));
    }

    private static synchronized long idOf(String path) {
        if (!paths.contains(path)) paths.add(path);
        return paths.indexOf(path) + 1;
    }

    private static synchronized File fileOf(Uri uri) throws FileNotFoundException {
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id < 1 || id > paths.size()) throw new FileNotFoundException(uri.toString());
        return new File(paths.get(id - 1));
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return ext.equals("jpg") ? "image/jpeg" : Arrays.asList("png", "jpeg", "gif", "webp").contains(ext) ? "image/" + ext : null;
    }

    private static void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) scan(file);
            else if (mime(file.getName()) != null) idOf(file.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith(Media.EXTERNAL_CONTENT_URI.getPath())) return null;
        List<File> files = new ArrayList<>();
        if (uri.getLastPathSegment().matches("\\d+")) {
            try {
                files.add(fileOf(uri));
            } catch (FileNotFoundException e) {
                // an unknown id has no row
            }
        } else {
            // Only the Pictures folder is scanned, whereas the media store also indexes images
            // elsewhere on shared storage, such as DCIM.
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            scan(pictures);
            synchronized (MediaStoreProvider.class) {
                for (String path : paths) {
                    if (path.startsWith(pictures.getAbsolutePath() + File.separator)) files.add(new File(path));
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) continue;
            Map<String, Object> row = new TreeMap<>();
            row.put(Media._ID, idOf(file.getAbsolutePath()));
            row.put(Media.DATA, file.getAbsolutePath());
            row.put(Media.DISPLAY_NAME, file.getName());
            row.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            row.put(Media.DATE_TAKEN, file.lastModified());
            // A selection is a single "column = ?".
            if (selection == null || selectionArgs[0].equals(String.valueOf(row.get(selection.split("=")[0].trim())))) rows.add(row);
        }
        // A sort order is a single "column ASC".
        if (sortOrder != null) {
            // Any ASC or DESC after the column is ignored and rows always come out ascending,
            // unlike the media store, which sorts descending on DESC.
            String column = sortOrder.trim().split("\\s+")[0];
            rows.sort((a, b) -> compare(a.get(column), b.get(column)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return mime(fileOf(uri).getName());
        } catch (Exception e) {
            return "vnd.android.cursor.dir/image";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here, while the media store accepts inserts, updates and deletes of
        // image rows, subject to permissions.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
