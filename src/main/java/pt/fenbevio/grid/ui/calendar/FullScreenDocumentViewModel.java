package pt.fenbevio.grid.ui.calendar;

import androidx.lifecycle.p;
import androidx.lifecycle.w;

import e.a.p.a_2;

import pt.fenbevio.grid.files.FileDownloader;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.grid.ui.common.UiConstants;

/**
 * Holds the download state for the full-screen document screen and signals a finished download
 * through downloadCompleteSubject.
 */
public class FullScreenDocumentViewModel extends w
{

    /**
     * Emits 1 only after a successful download. Nothing is emitted on error, so the fragment sees
     * failures only through state.
     */
    public final a_2<Integer> downloadCompleteSubject = a_2.j();

    public p<ViewState> state = new p<>();
    private e.a.j.a_2 disposables = new e.a.j.a_2();

    public p<Boolean> canPreviewPdf = new p<>();
    public p<Boolean> canPreviewImage = new p<>();

    @Override
    protected void onCleared()
    {
        // Disposing here stops pending downloads from updating state or emitting after the view
        // model is cleared.
        disposables.e();
        super.onCleared();
    }

    /**
     * Both flags are false unless the current state is SUCCESS. This is called from the state
     * observer, so a state value is already set.
     */
    public void updateAvailability(String type)
    {
        canPreviewImage.i((state.d().getState() == ViewState.Status.SUCCESS) && UiConstants.FileTypes.isPdfExtension(type));
        canPreviewPdf.i((state.d().getState() == ViewState.Status.SUCCESS) && UiConstants.FileTypes.isImageExtension(type));
    }

    /**
     * Downloads the pdf file at the given link.
     *
     * @param link Link to the file.
     */
    public void downloadPdf(String link)
    {
        n.a.a_2.b("FullScreenDocumentVM").a("downloadPDF() called with: link = [" + link + "]");

        setState(ViewState.running);
        FileDownloader downloader = new FileDownloader();

        e.a.j.b_2 disposable = downloader
            .download(link)
            .i(e.a.o.a_2.a())
            .e(e.a.i.b.a_2.a())
            .g(
                (uri) ->
                {
                    state.i(ViewState.success);
                    n.a.a_2.b("FullScreenDocumentVM").a("downloadPDF() on complete");
                    // Success is set before the completion is emitted, so the PDF is rendered with
                    // the state already at success.
                    downloadCompleteSubject.f(1);
                },
                (error) ->
                {
                    state.i(ViewState.fromError(error));
                    n.a.a_2.b("FullScreenDocumentVM").a("downloadPDF() on error = [" + error + "]");
                }
            );

        disposables.c(disposable);
    }

    public p<ViewState> getState()
    {
        return state;
    }

    public void setState(ViewState viewState)
    {
        state.i(viewState);
    }

}
