/*
 * Holds the absence form state across view recreation: the justification text, the document rows,
 * the submit state and the set of local URIs to upload. Documents come from three sources: server
 * documents from the fragment arguments, picked URIs and camera files. A local file first gets a
 * thumbnail, and its row is appended once the thumbnail is ready or has failed. Deleting an
 * uploaded document calls the repository, while deleting a local one only drops its URI from the
 * upload set. submitAbsence sends the text with that set and reports progress through viewState,
 * and every Rx subscription here is disposed in onCleared.
 */
package pt.fenbevio.grid.ui.absence;

import android.net.Uri;
import android.text.Editable;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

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

public class ReportAbsenceViewModel extends ViewModel {
    public androidx.databinding.ObservableField<String> absenceText = new androidx.databinding.ObservableField<>();
    /**
     * Package-private so the fragment can observe it and check it for null; a null value means no
     * documents have been added yet.
     */
    MutableLiveData<List<DocumentoPending>> documents = new MutableLiveData<>();

    public MutableLiveData<ViewState> viewState = new MutableLiveData<>();

    private GridRepository repository = GridRepository.getInstance();

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Local URIs sent on submit. Because this is a set, a URI picked twice is uploaded once,
     * although each pick still adds its own row.
     */
    private HashSet<Uri> pendingUris = new HashSet<>();

    public static String successMessage;

    public ReportAbsenceViewModel() {
        // The success string is read from app resources on each construction, and the form starts
        // in the success state.
        successMessage = App.getInstance().getString(R.string.add_absence_success);
        viewState.setValue(ViewState.success);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        disposables.dispose();
    }

    public void addDocuments(List<Documento> docs) {
        // Appends to the list instance already held and posts that same instance, so observers
        // receive the same list object with the new items added.
        List<DocumentoPending> items = documents.getValue() != null ? documents.getValue() : new ArrayList<>();
        for (Documento doc : docs) {
            items.add(new DocumentoPending(doc));
        }
        documents.postValue(items);
    }

    public void addCameraFile(File file) {
        final Uri uri = FileProvider.getUriForFile(App.getInstance(),
                "pt.fenbevio.studo.provider",
                file);

        // The URI joins the upload set before its thumbnail is ready, so a submit made in between
        // already includes it.
        pendingUris.add(uri);
        ThumbnailHelper thumbnailHelper = new ThumbnailHelper();
        // Either callback adds a row: with the thumbnail when one was made, or with the file URI
        // alone when thumbnail creation failed.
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
        // postValue works from whichever thread the thumbnail callback runs on; the list it
        // extends is the one from the last post.
        List<DocumentoPending> items = documents.getValue() != null ? documents.getValue() : new ArrayList<>();
        items.add(item);
        documents.postValue(items);
    }

    private void addPendingUri(Uri sourceUri) {
        DocumentoPending item = new DocumentoPending(sourceUri);
        List<DocumentoPending> items = documents.getValue() != null ? documents.getValue() : new ArrayList<>();
        items.add(item);
        documents.postValue(items);
    }

    /**
     * An uploaded document is removed from the list only after the server call succeeds. On an
     * error the list is posted again, so its row comes back. A local item only leaves the upload
     * set.
     */
    public void deletePending(final DocumentoPending item, String day, String classId) {
        if (item.isUploaded()) {
            // The server delete is identified by day, class id and the document's server id; the
            // row is taken out of the list only in the success callback.
            Disposable disposable = repository.deleteJustificationDoc(day, classId, item.getDocumento().getId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        List<DocumentoPending> items = documents.getValue() != null ? documents.getValue() : new ArrayList<>();
                        items.remove(item);
                        documents.postValue(items);
                    }, error -> documents.postValue(documents.getValue()));

            disposables.add(disposable);
        } else {
            removePendingUri(item);
        }
    }

    private void removePendingUri(DocumentoPending item) {
        Uri uri = null;
        // Compares pendingUris entries with the item's file URI using equals; an item with no
        // match leaves the set unchanged.
        for (Uri pendingUri : pendingUris) {
            if (pendingUri.equals(item.getFileUri())) {
                uri = pendingUri;
                break;
            }
        }

        if (uri != null)
            pendingUris.remove(uri);
    }

    public void submitAbsence(Editable text, String day, String classId) {
        // A copy of the set is sent, so later picks or deletes do not change this request.
        // viewState goes to running on subscribe, then to successSubmit or to a state built from
        // the error.
        Disposable disposable = repository.addJustification(day, classId, text.toString(), new ArrayList<>(pendingUris))
                .doOnSubscribe(subscription -> viewState.postValue(ViewState.running))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            viewState.postValue(ViewState.successSubmit);
                        },
                        error -> viewState.postValue(ViewState.fromException(error)));

        disposables.add(disposable);
    }
}
