/*
 * Lists one day's schedule entries and opens the matching detail screen when an entry is tapped.
 * The entries and the day come in through the arguments set by newInstance and are read back in
 * onCreate. onCreateView fills the adapter, shows the formatted day and wires the add button to
 * AddEventFragment for that day. Taps return through onItemClick, which picks the class, event or
 * occurrence detail fragment from the entry's type and adds it into R.id.container.
 */
package pt.fenbevio.grid.ui.agenda.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.databinding.ScheduleListBinding;
import pt.fenbevio.grid.ui.addevent.AddEventFragment;
import pt.fenbevio.grid.ui.classdetail.ClassDetailFragment;
import pt.fenbevio.grid.ui.agenda.event.EventDetailFragment;
import pt.fenbevio.grid.ui.agenda.occurrence.OccurrenceDetailFragment;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class ScheduleListFragment extends StateFragment implements BaseListAdapter.ItemClickListener<Schedule> {

    /**
     * Created in onCreate with this fragment as the click listener, so it outlives view
     * recreation.
     */
    private ScheduleAdapter adapter;
    private List<Schedule> schedules;
    private String day;

    /**
     * The keys "schedule_list" and "schedule_day" must match the ones read back in onCreate.
     */
    public static ScheduleListFragment newInstance(ArrayList<Schedule> schedules, String day) {
        ScheduleListFragment fragment = new ScheduleListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("schedule_list", schedules);
        bundle.putString("schedule_day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleViewModel viewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);
        adapter = new ScheduleAdapter(this);
        // The entries come only from the arguments, so the list shows exactly what was passed to
        // newInstance.
        schedules = BundleUtils.getParcelableList(getArguments(), "schedule_list");
        day = BundleUtils.getStringOrDefault(getArguments(), "schedule_day", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScheduleListBinding binding = ScheduleListBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        initRecycler(binding.recycler, adapter);
        // The same argument list is handed to the adapter on every view creation.
        adapter.setItems(schedules);

        binding.dayTitle.setText(DateUtils.formatPortugueseDate(day));
        binding.addEventButton.setOnClickListener(view ->
                addFragment(AddEventFragment.newInstance(day), R.id.container, "AddEventFragment"));

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_day_events);
    }

    @Override
    public void onItemClick(Schedule item) {
        String type = item.getTipo();
        // Entries with a null or empty type do nothing when tapped.
        if (TextUtils.isEmpty(type))
            return;

        StateFragment fragment;
        String addTag;

        // Each schedule type opens its own detail screen; unknown types are ignored
        switch (type.toUpperCase()) {
            case "A":
                fragment = ClassDetailFragment.newInstance(item.getId(), item.getData());
                addTag = "ClassDetailFragment";
                break;
            case "E":
                // The event screen gets the entry's color and date, the occurrence screen only its
                // color, and the class screen only its date.
                fragment = EventDetailFragment.newInstance(item.getId(), item.getCor(), item.getData());
                addTag = "EventDetailFragment";
                break;
            case "O":
                fragment = OccurrenceDetailFragment.newInstance(item.getId(), item.getCor());
                addTag = "OcorrenciaDetailFragment";
                break;
            default:
                return;
        }
        // All detail screens go into the same container, each under the tag chosen above.
        addFragment(fragment, R.id.container, addTag);
    }
}
