/*
 * Downloads a PDF for FullScreenDocumentFragment and tracks load state for both its PDF and image
 * paths. A successful download posts success and then emits 1 on downloadCompleteSubject, which is
 * the fragment's cue to render. updateAvailability combines the current state with the file type
 * into two preview flags.
 */
package pt.fenbevio.grid.ui.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.subjects.PublishSubject;

import pt.fenbevio.grid.files.FileDownloader;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.common.UiConstants;
import timber.log.Timber;

public class FullScreenDocumentViewModel extends ViewModel
{

    /**
     * Emits only after a successful download and does not replay, so a subscriber must attach
     * before downloadPdf completes.
     */
    public final PublishSubject<Integer> downloadCompleteSubject = PublishSubject.create();

    public MutableLiveData<ViewState> state = new MutableLiveData<>();
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public MutableLiveData<Boolean> canPreviewPdf = new MutableLiveData<>();
    public MutableLiveData<Boolean> canPreviewImage = new MutableLiveData<>();

    @Override
    protected void onCleared()
    {
        disposables.dispose();
        super.onCleared();
    }

    public void updateAvailability(String type)
    {
        // Needs a state value already set. A flag is true only when the state is SUCCESS and the
        // type is that flag's kind; success with pdf gives image false and PDF true.
        canPreviewImage.postValue((state.getValue().getState() == ViewState.Status.SUCCESS) && UiConstants.FileTypes.isImageExtension(type));
        canPreviewPdf.postValue((state.getValue().getState() == ViewState.Status.SUCCESS) && UiConstants.FileTypes.isPdfExtension(type));
    }

    /**
     * Downloads the pdf file at the given link.
     *
     * @param link Link to the file.
     */
    public void downloadPdf(String link)
    {
        Timber.tag("FullScreenDocumentVM").d("downloadPDF() called with: link = [" + link + "]");

        setState(ViewState.running);
        FileDownloader downloader = new FileDownloader();

        // Runs on the computation scheduler and delivers on the main thread. On error nothing is
        // emitted, so the fragment does not render that document.
        io.reactivex.disposables.Disposable disposable = downloader
            .download(link)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                (uri) ->
                {
                    state.postValue(ViewState.success);
                    Timber.tag("FullScreenDocumentVM").d("downloadPDF() on complete");
                    downloadCompleteSubject.onNext(1);
                },
                (error) ->
                {
                    state.postValue(ViewState.fromError(error));
                    Timber.tag("FullScreenDocumentVM").d("downloadPDF() on error = [" + error + "]");
                }
            );

        disposables.add(disposable);
    }

    public MutableLiveData<ViewState> getState()
    {
        return state;
    }

    /**
     * Uses postValue, so any thread may call it; if several values are posted before the main
     * thread runs, only the last is delivered.
     */
    public void setState(ViewState viewState)
    {
        state.postValue(viewState);
    }

}
