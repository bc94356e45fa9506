/*
 * File helpers tied to the App instance: they create files for captured images and temporary data,
 * read extensions and MIME types from file names, and read JSON assets with Gson. Extension lookup
 * feeds getMimeType here and is also used by ThumbnailHelper to pick a thumbnail kind.
 */
package pt.fenbevio.grid.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pt.fenbevio.grid.App;

public class FileUtils {


    public static File createImageFile() {
        File image = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "GRID_" + timeStamp + "_";
        File storageDir = App.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // createTempFile puts a random number between prefix and suffix, so calls within the
            // same second still get distinct files. If the external directory is null, the default
            // temp directory is used. Any IOException makes the method return null.
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static File createTempFile() {
        Context context = App.getInstance();
        File parent = new File(context.getFilesDir(), "temp");

        if (!parent.exists()) {
            parent.mkdirs();
        }

        // Only the path is built and nothing is created on disk; the name is the millisecond clock
        // value with no extension.
        String name = String.valueOf(System.currentTimeMillis());
        return new File(parent, name);
    }

    public static String getExtension(File file) {
        return getExtension(file.getPath());
    }

    public static String getExtension(String srcPath) {
        if (TextUtils.isEmpty(srcPath)) {
            return "";
        }

        String ext = "";

        int idx = srcPath.lastIndexOf(".");
        // lastIndexOf returns -1 when there is no dot, so idx + 1 is 0 and the extension stays
        // empty. For "a/b.tar.gz" only "gz" is returned, and for "/x.d/file" the result is
        // "d/file".
        if (idx + 1 > 0) {
            ext = srcPath.substring(idx + 1);
        }
        return ext;
    }

    public static String getMimeType(File file) {
        String ext = getExtension(file);

        String mime = "";

        // Only pdf, jpg and png, in any case, are mapped; jpeg and every other or missing
        // extension fall back to the generic binary type.
        switch (ext.toLowerCase()) {
            case "pdf":
                mime = "application/pdf";
                break;
            case "jpg":
            case "png":
                mime = "image/*";
                break;
            default:
                mime = "application/octet-stream";

        }

        return mime;
    }

    public static <T> T readJsonAsset(String file, Class<T> classOfT) {
        // An IOException while reading or closing returns null; Gson parse errors are runtime
        // exceptions and are not caught here.
        try (BufferedReader reader = openAsset(file)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(reader, classOfT);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace. The caller
     * owns the reader and must close it.
     */
    public static BufferedReader openAsset(String file) {
        AssetManager manager = App.getInstance().getAssets();
        BufferedReader reader = null;
        try {
            InputStream is = manager.open(file);
            reader = new BufferedReader(new InputStreamReader(is));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reader;
    }
}
