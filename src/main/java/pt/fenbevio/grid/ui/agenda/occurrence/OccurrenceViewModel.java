/*
 * Fetches one occurrence from the shared repository and exposes it, with a uiState, to the bound
 * layout. The fetch subscribes on the io scheduler and observes on the computation scheduler, so
 * results are published with postValue. The subscription is disposed when the ViewModel is
 * cleared.
 */
package pt.fenbevio.grid.ui.agenda.occurrence;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import pt.fenbevio.grid.data.model.OcorrenciaView;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.ViewState;

public class OccurrenceViewModel extends ViewModel {

    private CompositeDisposable disposables = new CompositeDisposable();
    public MutableLiveData<ViewState> uiState = new MutableLiveData<>();
    public MutableLiveData<OcorrenciaView> occurrence = new MutableLiveData<>();
    private GridRepository repository = GridRepository.getInstance();

    @Override
    protected void onCleared() {
        // dispose the pending subscriptions
        disposables.dispose();
        super.onCleared();
    }

    /**
     * uiState moves to running on subscribe, then to success or to the error state built by
     * ViewState.fromException.
     */
    public void loadOccurrence(String occurrenceId) {
        disposables.add(repository.fetchOccurrence(occurrenceId)
                .doOnSubscribe(d -> uiState.postValue(ViewState.running))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(ocorrenciaResp -> {
                    // Only the inner getOcorrenciaView object of the response is published, so the
                    // layout binds to that and not to the whole response.
                    occurrence.postValue(ocorrenciaResp.getOcorrenciaView());
                    uiState.postValue(ViewState.success);
                }, error -> uiState.postValue(ViewState.fromException(error))));
    }
}
