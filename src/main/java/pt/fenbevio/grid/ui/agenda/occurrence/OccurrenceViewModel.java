package pt.fenbevio.grid.ui.agenda.occurrence;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import e.a.j.a_2;

import pt.fenbevio.grid.data.model.OcorrenciaView;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.ViewState;

/**
 * Fetches a single occurrence and exposes it, together with its loading state, to the bound
 * layout.
 */
public class OccurrenceViewModel extends ViewModel {

    private a_2 disposables = new a_2();
    public MutableLiveData<ViewState> uiState = new MutableLiveData<>();
    public MutableLiveData<OcorrenciaView> occurrence = new MutableLiveData<>();
    private GridRepository repository = GridRepository.getInstance();

    public void loadOccurrence(String occurrenceId) {
        disposables.c(repository.fetchOccurrence(occurrenceId)
                .c(d -> uiState.i(ViewState.running))
                .i(e.a.o.a_2.b())
                .e(e.a.o.a_2.a())
                .g(ocorrenciaResp -> {
                    // Only the occurrence view part of the response is kept. The rest of the
                    // response is dropped.
                    occurrence.i(ocorrenciaResp.getOcorrenciaView());
                    uiState.i(ViewState.success);
                }, error -> uiState.i(ViewState.fromException(error))));
    }
}
