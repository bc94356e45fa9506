/*
 * Wraps the whole download in a deferred Single: on subscription it resolves the link, runs a
 * blocking call on the shared OkHttp client, streams the body into a cache file and emits a
 * content Uri for it. The subscriber's scheduler decides the thread, and every exception,
 * including a failed HTTP status, reaches onError.
 */
package pt.fenbevio.grid.files;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import io.reactivex.Single;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.core.HttpClientProvider;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.grid.util.UrlUtils;

/**
 * Downloads one document into the app cache, under HashUtils.md5Normalized of the link it was
 * given (FullScreenDocumentFragment opens that file), and emits its FileProvider Uri. A relative
 * link is resolved against the base URL; an absolute one is used as it is.
 */
public class FileDownloader {

    public Single<Uri> download(String url) {
        return Single.fromCallable(() -> {
            String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : UrlUtils.buildUrl(url);
            // The name hashes url as given, not fullUrl, so the same link always lands on the same
            // file and a repeat download overwrites it.
            File file = new File(App.getInstance().getCacheDir(), HashUtils.md5Normalized(url));
            try (Response response = HttpClientProvider.getInstance().getClient().newCall(new Request.Builder().url(fullUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Download failed with HTTP " + response.code() + ": " + fullUrl);
                }
                // The sink is opened only after the status check, so a failed response creates no
                // new file.
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(response.body().source());
                }
            }
            return FileProvider.getUriForFile(App.getInstance(), "pt.fenbevio.studo.provider", file);
        });
    }
}
