package run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's media store (authority "media") and its documents provider
 * ("com.android.providers.media.documents"), which Robolectric lacks: files the user picks and files
 * the app adds (insert, then write through openFileDescriptor) are rows with an id, a display name, a
 * size, a MIME type and a real file (_data) in the device's shared storage. A picked file comes back
 * to the app as a document URI, as the system's file picker gives it.
 */
public class DeviceMedia extends ContentProvider {
    static final String DOCUMENTS = "com.android.providers.media.documents";
    private static final Pattern ID = Pattern.compile("_id\\s*=\\s*(\\?|\\d+)");
    private static final String[] COLUMNS = {"_id", "document_id", "_display_name", "_size", "mime_type", "_data", "is_pending"};
    private static final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private static long nextId = 1000;

    /** Installs the media store on the device (a new, empty one). */
    static void install(Context context) {
        rows.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = "media;" + DOCUMENTS;
        DeviceMedia media = new DeviceMedia();
        media.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal("media", media);
        ShadowContentResolver.registerProviderInternal(DOCUMENTS, media);
    }

    /** The user picks a file: it is copied into the device's shared storage; its document URI. */
    static Uri pick(File file) throws IOException {
        String mime = mimeOf(file.getName());
        String kind = mime.startsWith("video/") ? "video" : mime.startsWith("image/") ? "image" : "document";
        File folder = Environment.getExternalStoragePublicDirectory(kind.equals("video") ? Environment.DIRECTORY_MOVIES
                : kind.equals("image") ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOCUMENTS);
        folder.mkdirs();
        File copy = new File(folder, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues row = new ContentValues();
        row.put("_display_name", file.getName());
        row.put("mime_type", mime);
        row.put("_data", copy.getPath());
        long id = add(row);
        return Uri.parse("content://" + DOCUMENTS + "/document/" + kind + ":" + id);
    }

    private static String mimeOf(String name) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return mime == null ? "application/octet-stream" : mime;
    }

    private static synchronized long add(ContentValues row) {
        long id = ++nextId;
        row.put("_id", id);
        rows.put(id, row);
        return id;
    }

    /** The rows the URI names: one by its id (last segment, "kind:id" of a document, or "_id = n"), else the collection's. */
    private static synchronized List<ContentValues> rowsOf(Uri uri, String selection, String[] args) {
        List<ContentValues> found = new ArrayList<>();
        String last = uri.getLastPathSegment();
        String id = last != null && last.matches("(\\w+:)?\\d+") ? last.substring(last.indexOf(':') + 1) : null;
        Matcher match = selection == null ? null : ID.matcher(selection);
        if (match != null && match.find()) {
            id = match.group(1).equals("?") ? args[0] : match.group(1);
        }
        String kind = uri.getPath().contains("/images/") ? "image/" : uri.getPath().contains("/video/") ? "video/" : "";
        for (ContentValues row : rows.values()) {
            if (id == null ? String.valueOf(row.getAsString("mime_type")).startsWith(kind) : row.getAsString("_id").equals(id)) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rowsOf(uri, selection, selectionArgs)) {
            File file = new File(row.getAsString("_data"));
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals("_size") ? file.length()
                        : columns[i].equals("document_id") ? row.getAsString("_id") : row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = rowsOf(uri, null, null);
        return found.size() == 1 ? found.get(0).getAsString("mime_type") : null;
    }

    /** A new file in the collection's folder (Downloads, Movies, Pictures), written later by the app. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        File folder = Environment.getExternalStoragePublicDirectory(path.contains("/downloads") ? Environment.DIRECTORY_DOWNLOADS
                : path.contains("/video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        ContentValues row = new ContentValues(values);
        row.put("_data", new File(folder, values.getAsString("_display_name")).getPath());
        return Uri.withAppendedPath(uri, String.valueOf(add(row)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = rowsOf(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = rowsOf(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            new File(row.getAsString("_data")).delete();
            rows.remove(row.getAsLong("_id"));
        }
        return found.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = rowsOf(uri, null, null);
        if (found.size() != 1) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(found.get(0).getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
    }
}
