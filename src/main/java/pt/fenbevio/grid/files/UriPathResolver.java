/*
 * Resolves a Uri to a readable file or name. File Uris are used in place, while content Uris are
 * looked up for their display name and, in getFile, copied under that name into a cache subfolder.
 * Because getFile takes the copy's name from getPath, two picks with the same display name share
 * one cache file, and the later copy replaces the earlier one.
 */
package pt.fenbevio.grid.files;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import pt.fenbevio.grid.App;
import timber.log.Timber;

/**
 * Turns a file or content Uri (camera photo, picked document) into something the upload and the
 * thumbnails can read: a File (content is copied into cacheDir/uploads) or a path or name.
 */
public class UriPathResolver {

    public File getFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // No copy is made for a file Uri, so the caller reads the original.
            return new File(uri.getPath());
        }
        File dir = new File(App.getInstance().getCacheDir(), "uploads");
        // The result of mkdirs is not checked; if the folder is missing, opening the sink fails
        // and surfaces as the IllegalArgumentException below.
        dir.mkdirs();
        File file = new File(dir, getPath(uri));
        try (InputStream in = App.getInstance().getContentResolver().openInputStream(uri);
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            // The null check sits inside the try because both resources open first, and by then
            // the sink has already created an empty file.
            if (in == null) {
                throw new IOException("No content for " + uri);
            }
            sink.writeAll(Okio.source(in));
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers get no File and must catch
            // IllegalArgumentException.
            throw new IllegalArgumentException("Cannot read " + uri, e);
        }
        return file;
    }

    /**
     * The path of a file Uri, else the document's display name (falling back to the Uri's last
     * segment). Its extension tells the file type.
     */
    public String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = App.getInstance().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Timber.tag("UriPathResolver").e(e, "no display name for " + uri);
        }
        String name = uri.getLastPathSegment();
        return name == null ? "" : name;
    }
}
