package pt.fenbevio.grid.ui.addevent;

import androidx.databinding.l_2;
import androidx.lifecycle.p;
import androidx.lifecycle.w;

import e.a.j.a_2;
import e.a.j.b_2;

import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.model.EventGroup;
import pt.fenbevio.grid.ui.ViewState;
import pt.fenbevio.studo.R;

/**
 * State for the add-event screen. Every subscription goes into disposables and is disposed in k().
 */
public class AddEventViewModel extends w {

    public p<ViewState> status;

    private p<List<EventGroup>> groups;
    /**
     * This field is static, so all instances share it, and each new view model overwrites it with
     * the resource text.
     */
    public static String successMessage;
    private a_2 disposables;
    private GridRepository repository;
    /**
     * Read only when addEvent runs, so the values current at submit time are sent.
     */
    public l_2<String> startTime;
    public l_2<String> endTime;

    public AddEventViewModel() {
        status = new p<>();
        groups = new p<>();
        disposables = new a_2();
        repository = GridRepository.getInstance();
        successMessage = App.getInstance().getString(R.string.add_event_success);
        startTime = new l_2<>();
        endTime = new l_2<>();
    }

    @Override
    protected void k() {
        // dispose the pending subscriptions
        disposables.e();
        super.k();
    }

    /* LOAD GROUPS */
    public p<List<EventGroup>> getGroups() {
        return groups;
    }

    public void loadGroups() {

        // Status goes to running on subscribe, then to success or an error state. Groups are only
        // published on success, so a failed reload keeps the previous list.
        b_2 disposable = repository.getEventGroups()
                .c(disposable2 -> {
                    status.i(ViewState.running);
                })
                .i(e.a.o.a_2.b())
                .e(e.a.i.b.a_2.a())
                .g(groups1 -> {
                    status.i(ViewState.success);
                    groups.i(groups1);
                }, throwable -> {
                    status.i(ViewState.fromException(throwable));
                });
        disposables.c(disposable);

    }

    /* ADD EVENT */
    public void addEvent(String day, String typeId) {

        String start = startTime.g();
        String end = endTime.g();


        // Same status flow as loadGroups. On success only the status changes and the response body
        // is not used.
        b_2 disposable = repository.addEvent(day, typeId, start, end)
                .c(disposable2 -> {
                    status.i(ViewState.running);
                })
                .i(e.a.o.a_2.b())
                .e(e.a.i.b.a_2.a())

                .g(baseResponse -> {
                    status.i(ViewState.successSubmit);
                }, throwable -> {
                    status.i(ViewState.fromException(throwable));
                });

        disposables.c(disposable);
    }
}
