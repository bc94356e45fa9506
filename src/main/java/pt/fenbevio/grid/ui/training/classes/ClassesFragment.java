/*
 * Lists the classes returned by GridRepository and lets the user book or cancel one. Creating the
 * view registers this fragment as the class listener and fetches, and onClassesLoaded then chooses
 * the state and fills the adapter. A tap stores the class in selectedClass and opens a yes/no
 * dialog with id 10. onButtonClicked sends the toggled status to the repository. onStop releases
 * the click, class and schedule listeners.
 */
package pt.fenbevio.grid.ui.training.classes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ClassListCallback;
import pt.fenbevio.grid.data.manager.service.listener.ScheduleCallback;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.common.AlertDialogFragment;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.NetworkUtil;
import pt.fenbevio.studo.R;

/**
 * Classes list; a tap asks to book or cancel, and the result comes back through onScheduleChanged
 * or onScheduleError.
 */
public class ClassesFragment extends StateFragment implements BaseListAdapter.ItemClickListener<Classes>, ClassListCallback, ScheduleCallback, AlertDialogFragment.AlertListener {

    private TextView emptyView;

    private TextView weekButton;

    private ClassesAdapter adapter;

    /**
     * Holds the tapped class from the tap until the dialog is answered; it is cleared after a yes,
     * a no or a cancel.
     */
    private Classes selectedClass;

    public static ClassesFragment newInstance() {
        return new ClassesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ClassesAdapter(new ArrayList<Classes>(), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classes, container, false);

        emptyView = view.findViewById(R.id.state_no_classes_today);
        weekButton = view.findViewById(R.id.classes_week);
        // The week button adds the calendar screen on top of this one, with back-stack entry
        // enabled.
        weekButton.setOnClickListener(v -> addFragmentOptionalBackStack(
                ClassesCalendarFragment.newInstance(), R.id.container,
                "ClassesCalendarFragment", true));

        RecyclerView classesList = setupRecyclerById(view, R.id.classes_list, adapter);
        classesList.setNestedScrollingEnabled(false);

        setStateViews(weekButton, classesList);

        // Registered before fetching so the result has a listener; onResume registers it again.
        GridRepository.getInstance().updateClassListener(1, this);
        GridRepository.getInstance().fetchClasses();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setItemClickListener(this);
        GridRepository.getInstance().updateClassListener(1, this);
        showContent();
        showError(R.string.title_training_classes);
    }

    @Override
    public void onStop() {
        adapter.releaseItemClickListener();
        GridRepository.getInstance().updateClassListener(2, this);
        // Pairs with updateScheduleEntry, which passes this fragment as its schedule callback.
        GridRepository.getInstance().removeScheduleListener(this);
        super.onStop();
    }

    @Override
    public void onError(ApiException ex) {
        setState(ex.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onScheduleError(ApiException ex) {
        showErrorSnackbar(getView(), getString(R.string.class_schedule_error));
    }

    /**
     * There are three cases. An empty list with empty false gives state 3 and hides the no-classes
     * text. An empty list with empty true gives state 5 and shows that text. A non-empty list
     * gives state 5 and replaces the adapter items. In both empty cases the adapter keeps its
     * earlier items.
     */
    @Override
    public void onClassesLoaded(List<Classes> classes, boolean empty) {
        if (CollectionUtils.isEmpty(classes) && !empty) {
            setState(3);
            emptyView.setVisibility(View.GONE);
        } else if (CollectionUtils.isEmpty(classes) && empty) {
            setState(5);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            setState(!CollectionUtils.isEmpty(classes) ? 5 : 3);
            adapter.setItems(classes);
        }
    }

    @Override
    public void onItemClick(Classes item) {
        // Status 2 only shows a snackbar. Any other status needs a connection before the dialog
        // opens; without one, a snackbar is shown and selectedClass keeps its previous value.
        switch (item.getStatus()) {
            case 2:
                showErrorSnackbar(getView(), getString(R.string.class_schedule_unavailable));
                break;
            default:
                if (NetworkUtil.isNetworkDisconnected()) {
                    showErrorSnackbar(getView(), getString(R.string.class_schedule_error));
                    return;
                }

                selectedClass = item;

                int title = 0;
                int message = 0;
                // Status 0 asks to book and status 1 asks to cancel, matching the toggle in
                // onButtonClicked.
                if (item.getStatus() == 0) {
                    title = R.string.class_schedule_confirm_title;
                    message = R.string.class_schedule_confirm_message;
                } else if (item.getStatus() == 1) {
                    title = R.string.class_schedule_confirm_cancel_title;
                    message = R.string.class_schedule_confirm_cancel_message;
                }

                // onButtonClicked checks for dialog id 10, so the two values must stay equal.
                AlertDialogFragment alert = AlertDialogFragment.newAlertInstance(
                        10,
                        getString(title), getString(message),
                        new int[]{R.string.yes, R.string.no}
                );
                alert.setAlertListener(this);
                alert.showAlertIfAbsent(getChildFragmentManager());
                break;
        }
    }

    @Override
    public void onScheduleChanged(int classId, int status) {
        // updateClassStatus changes only a matching row of this mode-1 adapter and ignores unknown
        // ids.
        adapter.updateClassStatus(classId, status);
    }

    @Override
    public void onButtonClicked(int dialogId, int button) {
        // Answers from any other dialog id are ignored and leave selectedClass untouched.
        if (dialogId == 10) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (selectedClass == null) {
                        break;
                    }

                    // Toggle between booked and available
                    int status = selectedClass.getStatus() == 0 ? 1 : 0;
                    // Example: a class with status 0 is sent as 1, and a class with status 1 is
                    // sent as 0. The result arrives later through onScheduleChanged or
                    // onScheduleError.
                    GridRepository.getInstance().updateScheduleEntry(selectedClass.getId(), selectedClass.getDate(), status, this);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                default:
                    // Buttons other than yes and no return before the selection is cleared.
                    return;
            }

            selectedClass = null;
        }
    }

    @Override
    public void onCancelled(int dialogId) {
        // Dismissing the dialog without pressing a button also drops the selection, so a later yes
        // finds selectedClass null and sends nothing.
        selectedClass = null;
    }
}
