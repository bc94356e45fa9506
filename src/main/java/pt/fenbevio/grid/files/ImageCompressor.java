/*
 * Shrinks an image in two decode passes: the first reads only its dimensions, and the second
 * decodes with a power-of-two inSampleSize. A final exact scale then brings the width down to the
 * target before JPEG encoding into dst. Each pass reopens the source through open(), because a
 * decoded stream is consumed. Every failure is logged or returned as false rather than thrown, and
 * a decoded bitmap is always recycled once written.
 */
package pt.fenbevio.grid.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import timber.log.Timber;

/**
 * Downscales an image to a maximum width and writes it as JPEG. The image is read through the
 * content resolver from its Uri, or from the source file when the Uri cannot be opened.
 */
public class ImageCompressor {

    private static final int MAX_WIDTH = 1280;
    private static final int QUALITY = 80;

    public boolean compressImage(Context context, Uri uri, File src, File dst) {
        return compressImageToWidth(context, uri, src, dst, MAX_WIDTH);
    }

    public boolean compressImageToWidth(Context context, Uri uri, File src, File dst, int width) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri, src)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            Timber.tag("ImageCompressor").e(e, "compress: cannot read " + uri);
            return false;
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }

        // Power of two sampling first, so a large photo is never decoded at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while the next halving would still be at least the target width. For a
        // 4000-pixel-wide photo and width 1280: 4000/2 = 2000 is at least 1280, giving 2; 4000/4 =
        // 1000 is below 1280 and stops the loop. It therefore decodes about 2000 wide, and the
        // scaling below finishes the job.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, uri, src)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Timber.tag("ImageCompressor").e(e, "compress: cannot decode " + uri);
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() > width) {
            // Keeps the aspect ratio: 2000×1500 scaled to width 1280 gives round(1500 × 0.64) =
            // 960 rows. The max stops a very wide image from rounding to 0 rows.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can hand back the same bitmap when the size already matches, and
            // recycling it then would destroy the result.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            // Returns compress's own result, so a false from the encoder is passed on unchanged.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            Timber.tag("ImageCompressor").e(e, "compress: cannot write " + dst);
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Prefers the content resolver. When the Uri is null, cannot be opened or yields no stream, it
     * falls back to src, and it throws only when neither works. The caller owns and closes the
     * returned stream.
     */
    private static InputStream open(Context context, Uri uri, File src) throws IOException {
        InputStream in = null;
        if (uri != null) {
            try {
                in = context.getContentResolver().openInputStream(uri);
            } catch (IOException | SecurityException | IllegalArgumentException e) {
                in = null;
            }
        }
        if (in == null) {
            if (src == null || !src.isFile()) {
                throw new IOException("no readable image for " + uri);
            }
            in = new FileInputStream(src);
        }
        return in;
    }
}
