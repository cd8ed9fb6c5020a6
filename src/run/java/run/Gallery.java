/*
 * Serves pictures registered through add as content Uris whose last path segment is the picture's
 * index in a static list. query answers with a one-row cursor that holds the path, name or size
 * for each requested column, and openFile opens the same file read-only. A file must be added
 * before its Uri is queried or opened, because both methods look the index up directly. Insert,
 * delete and update change nothing.
 */
package run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's gallery app: the pictures the user picks ({@link Driver}'s "pick" step) as content Uris
 * (content://run.gallery/N) whose rows give the file's path (_data), name and size.
 */
public class Gallery extends ContentProvider {
    static final String AUTHORITY = "run.gallery";
    /**
     * Static, so every provider instance shares it. A file's index here is its Uri's id, and
     * nothing here removes entries, so ids stay fixed.
     */
    private static final List<File> PICTURES = new ArrayList<>();

    static Uri add(File file) {
        PICTURES.add(file);
        return Uri.parse("content://" + AUTHORITY + "/" + (PICTURES.size() - 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A segment that is not a number throws NumberFormatException, and an id that add never
        // handed out throws IndexOutOfBoundsException.
        File file = PICTURES.get(Integer.parseInt(uri.getLastPathSegment()));
        String[] columns = projection != null ? projection : new String[]{"_data", "_display_name", "_size"};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Any column other than _size and _display_name, _data included, gets the absolute
            // path. For example, projection {"_size"} yields one row holding only file.length().
            row[i] = columns[i].equals("_size") ? (Object) file.length() : columns[i].equals("_display_name") ? file.getName() : file.getAbsolutePath();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The picture's bytes (an image cropper reads the picked Uri). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(PICTURES.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
