/*
 * Holds the state of the add-event screen: a shared status, the event group list, and the title
 * and description bound from the layout. loadGroups and addEvent each run a repository call on the
 * io scheduler and handle the result on the main thread. Each posts running when subscribed, then
 * either a success value or a state built from the error. Their subscriptions go into one
 * CompositeDisposable that onCleared disposes.
 */
package pt.fenbevio.grid.ui.addevent;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.studo.R;

/**
 * State for the add-event screen. Every subscription goes into disposables and is disposed in onCleared().
 */
public class AddEventViewModel extends ViewModel {

    /**
     * Loading and submitting both post here, so the latest operation decides what the screen
     * shows.
     */
    public MutableLiveData<ViewState> status;

    private MutableLiveData<List<EventGroup>> groups;
    /**
     * Static, and assigned again from the string resource each time a view model is constructed.
     */
    public static String successMessage;
    private CompositeDisposable disposables;
    private GridRepository repository;
    public ObservableField<String> title;
    public ObservableField<String> description;

    public AddEventViewModel() {
        status = new MutableLiveData<>();
        groups = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        repository = GridRepository.getInstance();
        successMessage = App.getInstance().getString(R.string.add_event_success);
        title = new ObservableField<>();
        description = new ObservableField<>();
    }

    @Override
    protected void onCleared() {
        // dispose the pending subscriptions
        disposables.dispose();
        super.onCleared();
    }

    /* LOAD GROUPS */
    public MutableLiveData<List<EventGroup>> getGroups() {
        return groups;
    }

    /**
     * Retry calls this again, and each call adds another subscription to disposables.
     */
    public void loadGroups() {

        Disposable disposable = repository.fetchEventGroups()
                .doOnSubscribe(subscription -> {
                    // Posting running at subscribe time shows the loading state before the fetch
                    // starts.
                    status.postValue(ViewState.running);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loadedGroups -> {
                    status.postValue(ViewState.success);
                    groups.postValue(loadedGroups);
                }, throwable -> {
                    status.postValue(ViewState.fromException(throwable));
                });
        disposables.add(disposable);

    }

    /* ADD EVENT */
    public void addEvent(String day, String typeId) {

        // Read when addEvent is called. These are null if the fields were never set, because both
        // fields were created without an initial value.
        String titleText = title.get();
        String descriptionText = description.get();


        Disposable disposable = repository.addEvent(day, typeId, titleText, descriptionText)
                .doOnSubscribe(subscription -> {
                    status.postValue(ViewState.running);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                .subscribe(baseResponse -> {
                    // successSubmit, not success, lets observers tell a finished submission apart
                    // from a finished group load.
                    status.postValue(ViewState.successSubmit);
                }, throwable -> {
                    status.postValue(ViewState.fromException(throwable));
                });

        disposables.add(disposable);
    }
}
