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
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Android's media store (the host's part): answers the app's queries on
 * content://media/external/images/media from the image files on disk. Tests register it for the
 * "media" authority ({@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")})
 * and answer a gallery pick with {@link #uriFor(File)}. A single image is found by its id; the
 * collection is every image under this device's Pictures folder; a file's bucket is its folder's name and its
 * id is its registration order (from 1).
 */
public class MediaStoreProvider extends ContentProvider {
    private static final List<String> paths = new ArrayList<>();
    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME,
            Media.MIME_TYPE, Media.DATE_TAKEN, Media.DATE_ADDED, Media.DATE_MODIFIED};
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\\?|'[^']*'|\\S+)\\s*");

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
        for (File f : files) {
            if (f.isDirectory()) scan(f);
            else if (mime(f.getName()) != null) idOf(f.getAbsolutePath());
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
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            scan(pictures);
            synchronized (MediaStoreProvider.class) {
                for (String p : paths) {
                    if (p.startsWith(pictures.getAbsolutePath() + File.separator)) files.add(new File(p));
                }
            }
        }
        // A selection is terms "column = ?" or "column = value" joined by AND.
        Map<String, String> wanted = new TreeMap<>();
        int arg = 0;
        for (String term : selection == null || selection.trim().isEmpty() ? new String[0] : selection.trim().split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) throw new IllegalArgumentException("unsupported selection: " + selection);
            String value = m.group(2);
            wanted.put(m.group(1), value.equals("?") ? selectionArgs[arg++] : value.replace("'", ""));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File f : files) {
            if (!f.isFile()) continue;
            Map<String, Object> row = new TreeMap<>();
            row.put(Media._ID, idOf(f.getAbsolutePath()));
            row.put(Media.DATA, f.getAbsolutePath());
            row.put(Media.DISPLAY_NAME, f.getName());
            row.put(Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
            row.put(Media.MIME_TYPE, mime(f.getName()));
            row.put(Media.DATE_TAKEN, f.lastModified());
            row.put(Media.DATE_ADDED, f.lastModified() / 1000);
            row.put(Media.DATE_MODIFIED, f.lastModified() / 1000);
            boolean match = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                match &= w.getValue().equals(String.valueOf(row.get(w.getKey())));
            }
            if (match) rows.add(row);
        }
        // A sort order is "column [ASC|DESC]" terms joined by commas.
        if (sortOrder != null) {
            Comparator<Map<String, Object>> order = (a, b) -> 0;
            for (String term : sortOrder.trim().split("\\s*,\\s*")) {
                String[] parts = term.split("\\s+");
                Comparator<Map<String, Object>> by = (a, b) -> compare(a.get(parts[0]), b.get(parts[0]));
                order = order.thenComparing(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
            }
            rows.sort(order);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (!row.containsKey(columns[i])) throw new IllegalArgumentException("no such column: " + columns[i]);
                values[i] = row.get(columns[i]);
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
