/*
 * Makes thumbnail images for PDF and JPEG/PNG media off the main thread and reports them through a
 * callback. Both public entry points post to the shared background executor, work out a file
 * extension and pass it to generateThumbnail, which either renders a PDF page or compresses an
 * image. Results go under the app cache in one folder per kind, are named by a hash of the source
 * path, and come back as FileProvider content URIs. Callbacks run on the background thread, not on
 * the main thread.
 */
package pt.fenbevio.grid.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;

import timber.log.Timber;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.util.ColorUtils;
import pt.fenbevio.grid.util.FileUtils;
import pt.fenbevio.grid.util.HashUtils;

public class ThumbnailHelper {

    public interface ThumbnailCallback {
        void onThumbnailReady(Uri original, Uri thumbnail);

        void onThumbnailFailed(Uri original);
    }

    /**
     * The file name is the MD5 of the trimmed, lowercased URI path, so the same source always maps
     * to the same cache file. Missing parent folders are created first.
     */
    private File cacheFile(Uri mediaUri, String filePrefix) {
        String parent = App.getInstance().getCacheDir() + "/" + filePrefix;
        String fileName = HashUtils.md5Normalized(mediaUri.getPath());
        File file = new File(parent);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName);
    }

    private void generateThumbnail(final Uri orig, final String extension, final ThumbnailCallback callback) {
        // A missing extension is the only case reported through onThumbnailFailed; every other
        // path ends in onThumbnailReady.
        if (TextUtils.isEmpty(extension)) {
            callback.onThumbnailFailed(orig);
            return;
        }

        Uri thumb = null;
        String ext = extension.toLowerCase();
        // Extensions other than these leave thumb null.
        switch (ext) {
            case "pdf":
                thumb = pdfThumbnail(orig);
                break;
            case "jpg":
            case "jpeg":
            case "png":
                thumb = imageThumbnail(orig);
                break;
        }

        Timber.tag("ThumbnailsHelper").d("fromUri() called with: uri = [" + orig + "] thumb = [" + thumb + "]");

        // This is also reached when the extension is unsupported or when rendering or compression
        // failed, and in those cases thumb is null, so callers must handle a null thumbnail here.
        callback.onThumbnailReady(orig, thumb);
    }

    private Uri imageThumbnail(Uri mediaUri) {
        File dst = cacheFile(mediaUri, "tb_images");

        ImageCompressor compressor = new ImageCompressor();
        File src = new File(mediaUri.getPath());
        // The compressor gets both the URI and a File built from its path, with 600 passed as the
        // width argument.
        boolean success = compressor.compressImageToWidth(App.getInstance(), mediaUri, src, dst, 600);

        Uri thumbnail = null;
        // A content URI is returned only when the compressor reports success; otherwise the result
        // is null.
        if (success) {
            thumbnail = FileProvider.getUriForFile(App.getInstance(), "pt.fenbevio.studo.provider", dst);
        }
        return thumbnail;
    }

    private Uri pdfThumbnail(Uri mediaUri) {
        Context context = App.getInstance();
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        Uri thumbnail = null;
        PdfDocument pdfDocument = null;
        // try-with-resources closes the file descriptor, while the finally block separately closes
        // the Pdfium document, which exists only if opening succeeded.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(mediaUri, "r")) {

            pdfDocument = pdfiumCore.newDocument(fd);

            // Only the first page, index 0, is rendered.
            int pageNum = 0;
            pdfiumCore.openPage(pdfDocument, pageNum);

            // The page size in points is used directly as the bitmap size in pixels, so a 612x792
            // point page gives a 612x792 ARGB bitmap of about 1.9 MB at 4 bytes per pixel.
            int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNum);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNum);

            // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
            // RGB_565 - little worse quality, twice less memory usage
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, width, height);

            thumbnail = saveBitmapThumbnail(bitmap, mediaUri);
        } catch (Exception e) {

        } finally {
            // Any exception above leaves thumbnail null, and the document is closed whether or not
            // rendering succeeded.
            if (pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
        }
        return thumbnail;
    }

    private Uri saveBitmapThumbnail(Bitmap bitmap, Uri mediaUri) {
        // PDF thumbnails get their own cache folder, so they never share a file with image
        // thumbnails made from the same path.
        File file = cacheFile(mediaUri, "tb_pdf");

        FileOutputStream out = null;

        Uri thumbnail = null;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
            thumbnail = FileProvider.getUriForFile(App.getInstance(), "pt.fenbevio.studo.provider", file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not writing the PNG succeeded.
            ColorUtils.closeQuietly(out);
        }
        return thumbnail;
    }

    /**
     * The extension is taken from src, but dstFile is the URI that is rendered or compressed and
     * passed back to the callback; src is used for nothing else.
     */
    public void thumbnailFromFile(File src, final Uri dstFile, final ThumbnailCallback callback) {
        ExecutorManager.getInstance().getBackgroundExecutor()
                .execute(() -> {
                    String extension = FileUtils.getExtension(src);
                    generateThumbnail(dstFile, extension, callback);
                });
    }

    public void thumbnailFromUri(final Uri uri, final ThumbnailCallback callback) {
        ExecutorManager.getInstance().getBackgroundExecutor()
                .execute(() -> {
                    // The resolved path is used only to read the extension. A null or empty path
                    // gives an empty extension, which leads to onThumbnailFailed.
                    String srcPath = new UriPathResolver().getPath(uri);
                    String extension = FileUtils.getExtension(srcPath);
                    generateThumbnail(uri, extension, callback);
                });
    }


}
