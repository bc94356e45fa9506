/*
 * Holds the state of the event detail screen and runs its repository calls. loadEvent fetches the
 * event and publishes it, and updateEvent sends the event's result back. Both report progress
 * through uiState and keep their subscriptions in one CompositeDisposable, which is disposed when
 * the ViewModel is cleared.
 */
package pt.fenbevio.grid.ui.agenda.event;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import pt.fenbevio.grid.data.model.Event;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.ui.ViewState;

public class EventDetailViewModel extends ViewModel {

    public String eventId;
    /**
     * Starts empty rather than null, so the fragment's equals check works before any load
     * finishes.
     */
    public String resultText = "";
    public String day;
    /**
     * Written only by the fragment's text watcher, and it holds no value until the first text
     * change.
     */
    public MutableLiveData<Boolean> canSave = new MutableLiveData<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    public MutableLiveData<ViewState> uiState = new MutableLiveData<>();
    public MutableLiveData<Event> event = new MutableLiveData<>();
    private GridRepository repository = GridRepository.getInstance();

    @Override
    protected void onCleared() {
        // dispose the pending subscriptions
        disposables.dispose();
        super.onCleared();
    }

    /**
     * Posts running on subscribe, then on success posts the event and success and stores its
     * result text; errors are mapped by ViewState.fromException. Callbacks run on the computation
     * scheduler, so LiveData is written only with postValue.
     */
    public void loadEvent(String eventId) {
        disposables.add(repository.fetchEvent(eventId)
                .doOnSubscribe(d -> uiState.postValue(ViewState.running))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(newEvent -> {
                    event.postValue(newEvent);
                    uiState.postValue(ViewState.success);
                    // Set after the posts on a background thread, so a text change seen earlier
                    // still compares against the previous value.
                    resultText = newEvent.getResultado();
                }, error -> uiState.postValue(ViewState.fromException(error))));
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void updateEvent() {

        // Reads the result from the event LiveData's current value, so a load must have delivered
        // an event first; before that getValue() is null and this call throws.
        disposables.add(repository.updateEvent(eventId, event.getValue().getResultado())
                .doOnSubscribe(d -> uiState.postValue(ViewState.running))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(response -> {
                    // The response body is not inspected, and any success becomes successSubmit.
                    uiState.postValue(ViewState.successSubmit);
                }, error -> {
                    uiState.postValue(ViewState.fromException(error));
                }));
    }
}
