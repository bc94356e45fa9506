package pt.fenbevio.grid.ui.agenda.event;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import e.a.j.a_2;

import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.ViewState;

/**
 * Loads one event and sends its result back. Every subscription is added to disposables.
 */
public class EventDetailViewModel extends ViewModel {

    public String eventId;
    /**
     * Starts as "" rather than null, so the fragment's equals check works before the first load.
     */
    public String resultText = "";
    public String day;
    public MutableLiveData<Boolean> canSave = new MutableLiveData<>();
    private a_2 disposables = new a_2();
    public MutableLiveData<ViewState> uiState = new MutableLiveData<>();
    public MutableLiveData<Event> event = new MutableLiveData<>();
    private GridRepository repository = GridRepository.getInstance();

    public void loadEvent(String eventId) {
        disposables.c(repository.fetchEvent(eventId)
                .c(d -> uiState.i(ViewState.running))
                .i(e.a.o.a_2.b())
                .e(e.a.o.a_2.a())
                .g(newEvent -> {
                    event.i(newEvent);
                    uiState.i(ViewState.success);
                    // This becomes the baseline the title input is compared against to decide
                    // whether saving is allowed.
                    resultText = newEvent.getResultado();
                }, error -> uiState.i(ViewState.fromException(error))));
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Requires a loaded event, because event.getValue() is null before the first successful load.
     */
    public void updateEvent() {

        disposables.c(repository.sendFeedback(eventId, event.getValue().getResultado())
                .c(d -> uiState.i(ViewState.running))
                .i(e.a.o.a_2.b())
                .e(e.a.o.a_2.a())
                .g(response -> {
                    uiState.i(ViewState.successSubmit);
                }, error -> {
                }));
    }
}
