/*
 * Keeps one process-wide instance with a listener list, copies each requested batch and downloads
 * its documents one after another on the network executor. Each event is posted to the main
 * executor, and the listener list is read only when that task runs. A listener added or removed in
 * between is therefore notified or skipped accordingly. One failed document does not stop the
 * batch; it only turns the final event into onFailed.
 */
package pt.fenbevio.grid.files;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.core.HttpClientProvider;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.util.UrlUtils;
import timber.log.Timber;

/**
 * Saves documents to the shared Downloads folder, one batch at a time on the network executor.
 * Listeners hear onStarted, then onCompleted when every document was saved or onFailed when one
 * was not, always on the main thread. An empty batch is not started and reports nothing.
 */
public class MediaDownloader {

    public interface DownloadListener {
        void onStarted();

        void onCompleted();

        void onFailed();
    }

    /**
     * Created lazily in the synchronized getInstance and never cleared, so registered listeners
     * stay reachable until removed.
     */
    private static MediaDownloader instance;

    /**
     * A copy-on-write list lets listeners be added or removed from any thread while the main
     * thread iterates a snapshot, with no ConcurrentModificationException.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized MediaDownloader getInstance() {
        if (instance == null) {
            instance = new MediaDownloader();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        // The duplicate guard keeps one listener from receiving each event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void startDownloads(List<Documento> documents) {
        // Copying first means later changes to the caller's list cannot affect a batch already
        // queued.
        final List<Documento> batch = new ArrayList<>(documents);
        if (batch.isEmpty()) {
            return;
        }
        ExecutorManager.getInstance().getNetworkExecutor().execute(() -> {
            notifyListeners(0);
            // Stays true only if every save returned without IOException; other exceptions are not
            // caught here.
            boolean saved = true;
            for (Documento documento : batch) {
                try {
                    save(documento);
                } catch (IOException e) {
                    Timber.tag("MediaDownloader").e(e, "download failed: " + documento.getLink());
                    saved = false;
                }
            }
            notifyListeners(saved ? 1 : 2);
        });
    }

    private void save(Documento documento) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String link = documento.getLink();
        // The local name is the text after the last '/': a link ending in "/a/report.pdf" saves as
        // report.pdf. A link with no '/' keeps its whole text, because lastIndexOf gives -1.
        // Documents with the same name overwrite each other.
        File file = new File(dir, link.substring(link.lastIndexOf('/') + 1));
        // Unlike FileDownloader, the link always goes through UrlUtils.buildUrl, with no check for
        // an absolute link.
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(new Request.Builder().url(UrlUtils.buildUrl(link)).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
        }
    }

    /** 0 started, 1 completed, 2 failed. */
    private void notifyListeners(int event) {
        // The posted task captures event, so the branch below runs on the main thread after the
        // worker has moved on.
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            for (DownloadListener listener : listeners) {
                if (event == 0) {
                    listener.onStarted();
                } else if (event == 1) {
                    listener.onCompleted();
                } else {
                    listener.onFailed();
                }
            }
        });
    }
}
