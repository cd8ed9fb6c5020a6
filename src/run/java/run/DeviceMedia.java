package run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
    /** the picked videos' files: real path, the path the media store gives */
    private static final Map<String, String> VIDEOS = new HashMap<>();

    /** Installs the media store on the device (a new, empty one). */
    static void install(Context context) {
        rows.clear();
        VIDEOS.clear();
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
        Uri uri = Uri.parse("content://" + DOCUMENTS + "/document/" + kind + ":" + id);
        if (kind.equals("video")) {
            describe(copy, uri);
        }
        return uri;
    }

    /**
     * What the device's media retriever reads from a video (an MP4 file of one video track): its duration (the
     * movie header, mvhd), the track's size (tkhd) and its first frame (the first sample, when it is a picture
     * the device decodes, e.g. Motion JPEG), for the file's path, its URI and a descriptor opened on the file.
     */
    private static void describe(File file, Uri uri) throws IOException {
        ByteBuffer mp4 = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
        Map<String, ByteBuffer> boxes = new HashMap<>();
        boxes(mp4, 0, mp4.limit(), boxes);
        ByteBuffer mvhd = boxes.get("mvhd");
        ByteBuffer tkhd = boxes.get("tkhd");
        if (mvhd == null || tkhd == null) {
            return;
        }
        boolean v1 = mvhd.get(0) == 1;
        long scale = mvhd.getInt(v1 ? 20 : 12) & 0xffffffffL;
        long duration = v1 ? mvhd.getLong(24) : mvhd.getInt(16) & 0xffffffffL;
        String path = file.getPath();
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        String[] values = {String.valueOf(duration * 1000 / scale), "video/mp4", "yes",
                String.valueOf(tkhd.getInt(tkhd.limit() - 8) >>> 16), String.valueOf(tkhd.getInt(tkhd.limit() - 4) >>> 16), "0"};
        DataSource[] sources = {DataSource.toDataSource(path), DataSource.toDataSource(uri.toString())};
        ByteBuffer stsz = boxes.get("stsz");
        ByteBuffer stco = boxes.get("stco");
        Bitmap frame = stsz == null || stco == null ? null : BitmapFactory.decodeByteArray(mp4.array(), stco.getInt(8), stsz.getInt(4) != 0 ? stsz.getInt(4) : stsz.getInt(12));
        for (DataSource source : sources) {
            for (int i = 0; i < keys.length; i++) {
                ShadowMediaMetadataRetriever.addMetadata(source, keys[i], values[i]);
            }
            if (frame != null) {
                ShadowMediaMetadataRetriever.addFrame(source, -1, frame);
                ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
            }
        }
        // a descriptor the app opens on the file reads as the file itself
        VIDEOS.put(file.getCanonicalPath(), path);
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String known = VIDEOS.get(pathOf(fd));
            return known != null ? known : fd.toString() + offset;
        });
    }

    /** The MP4 boxes in [from, to), by type (the first of each), those that hold boxes opened; each one's content. */
    private static void boxes(ByteBuffer mp4, int from, int to, Map<String, ByteBuffer> found) {
        for (int at = from; at + 8 <= to; ) {
            int size = mp4.getInt(at);
            String type = new String(mp4.array(), at + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            size = size == 0 ? to - at : size;
            if (size < 8) {
                return;
            }
            if (type.matches("moov|trak|mdia|minf|stbl")) {
                boxes(mp4, at + 8, at + size, found);
            } else if (!found.containsKey(type)) {
                found.put(type, ByteBuffer.wrap(Arrays.copyOfRange(mp4.array(), at + 8, at + size)));
            }
            at += size;
        }
    }

    /** The file a descriptor is open on (Linux names it in /proc/self/fd), or null. */
    private static String pathOf(FileDescriptor fd) {
        try {
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            return Paths.get("/proc/self/fd/" + number.getInt(fd)).toRealPath().toString();
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            return null;
        }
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
