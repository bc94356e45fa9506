package pt.fenbevio.grid.ui.absence;

import android.net.Uri;
import android.text.Editable;

import androidx.core.content.FileProvider;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import e.a.j.a_2;
import e.a.j.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Documento;
import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.files.ThumbnailHelper;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.studo.R;

/**
 * Holds the report state. documents is what the list shows. pendingUris is the set of local files
 * sent on submit.
 */
public class ReportAbsenceViewModel extends w {
    public androidx.databinding.l_2<String> absenceText = new androidx.databinding.l_2<>();
    p<List<DocumentoPending>> documents = new p<>();

    public p<ViewState> viewState = new p<>();

    private GridRepository apiService = GridRepository.getInstance();

    private a_2 disposables = new a_2();
    /**
     * A set, so a Uri added twice is uploaded once, even if the list shows it twice.
     */
    private HashSet<Uri> pendingUris = new HashSet<>();

    public static String successMessage;

    public ReportAbsenceViewModel() {
        successMessage = App.getInstance().getString(R.string.add_absence_success);
        viewState.k(ViewState.success);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        disposables.e();
    }

    public void addDocuments(List<Documento> docs) {
        // The existing list is changed in place and posted again, so observers get the same object
        // back.
        List<DocumentoPending> items = documents.d() != null ? documents.d() : new ArrayList<>();
        for (Documento doc : docs) {
            items.add(new DocumentoPending(doc));
        }
        documents.i(items);
    }

    public void addCameraFile(File file) {
        // Same authority as ReportAbsenceFragment.openCamera, so this Uri equals the one the
        // camera wrote to.
        final Uri uri = FileProvider.e(App.getInstance(),
                "pt.fenbevio.studo.provider",
                file);

        // The file joins the upload set before any thumbnail exists. If the thumbnail fails, it
        // still shows up through addPendingUri.
        pendingUris.add(uri);
        ThumbnailHelper thumbnailHelper = new ThumbnailHelper();
        thumbnailHelper.thumbnailFromFile(file, uri, new ThumbnailHelper.ThumbnailCallback() {
            @Override
            public void onThumbnailReady(final Uri uri, Uri thumbUri) {
                addPendingPair(uri, thumbUri);
            }

            @Override
            public void onThumbnailFailed(final Uri uri) {
                addPendingUri(uri);
            }
        });
    }

    public void addPickedUris(List<Uri> uris) {
        pendingUris.addAll(uris);
        for (Uri uri : uris) {
            ThumbnailHelper thumbnailHelper = new ThumbnailHelper();
            thumbnailHelper.thumbnailFromUri(uri, new ThumbnailHelper.ThumbnailCallback() {
                @Override
                public void onThumbnailReady(final Uri uri, Uri thumbUri) {
                    addPendingPair(uri, thumbUri);
                }

                @Override
                public void onThumbnailFailed(final Uri uri) {
                    addPendingUri(uri);
                }
            });
        }
    }

    private void addPendingPair(Uri uri, Uri thumbUri) {
        DocumentoPending item = new DocumentoPending(uri, thumbUri);
        List<DocumentoPending> items = documents.d() != null ? documents.d() : new ArrayList<>();
        items.add(item);
        documents.i(items);
    }

    private void addPendingUri(Uri sourceUri) {
        DocumentoPending item = new DocumentoPending(sourceUri);
        List<DocumentoPending> items = documents.d() != null ? documents.d() : new ArrayList<>();
        items.add(item);
        documents.i(items);
    }

    /**
     * An uploaded document is removed from the list only after the server call succeeds. Errors
     * are ignored. A local item only leaves the upload set.
     */
    public void deletePending(final DocumentoPending item, String day, String classId) {
        if (item.isUploaded()) {
            b_2 disposable = apiService.submitReport(day, classId, item.getDocumento().getId())
                    .i(e.a.o.a_2.b())
                    .e(e.a.i.b.a_2.a())
                    .g(response -> {
                        List<DocumentoPending> items = documents.d() != null ? documents.d() : new ArrayList<>();
                        items.remove(item);
                        documents.i(items);
                    }, error -> {});

            disposables.c(disposable);
        } else {
            removePendingUri(item);
        }
    }

    /**
     * Finds the entry equal to the item's file Uri. Nothing changes if none matches.
     */
    private void removePendingUri(DocumentoPending item) {
        Uri uri = null;
        for (Uri file : pendingUris) {
            if (file.equals(item.getFileUri())) {
                uri = file;
                break;
            }
        }

        if (uri != null)
            pendingUris.remove(uri);
    }

    public void submitAbsence(Editable text, String day, String classId) {
        // Sends a snapshot of the upload set with the text. The state goes running on subscribe,
        // then successSubmit or an error state.
        b_2 disposable = apiService.uploadAttachments(day, classId, text.toString(), new ArrayList<>(pendingUris))
                .c(subscription -> viewState.i(ViewState.running))
                .i(e.a.o.a_2.b())
                .e(e.a.i.b.a_2.a())
                .g(response -> {
                            viewState.i(ViewState.successSubmit);
                        },
                        error -> viewState.i(ViewState.fromException(error)));

        // Disposed together in onCleared.
        disposables.c(disposable);
    }
}
