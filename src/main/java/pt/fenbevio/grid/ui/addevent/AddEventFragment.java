/*
 * Lets the user add an event on the day passed in the arguments. onCreate gets the view model and
 * builds two spinner adapters that start empty. onCreateView binds the layout and connects the
 * spinners: the group list comes from the view model's groups LiveData, and choosing a group fills
 * the type spinner with that group's event types. Submitting sends the day and the chosen type's
 * id to the view model, and the retry button repeats the group load.
 */
package pt.fenbevio.grid.ui.addevent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.tiper.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.EventType;
import pt.fenbevio.grid.databinding.AddEventFragmentBinding;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class AddEventFragment extends StateFragment {

    private AddEventViewModel viewModel;
    /**
     * Read from the "day" argument, or the empty string if that argument is missing. It is
     * formatted for the header label and passed unchanged to addEvent.
     */
    private String day;
    private EventGroupAdapter groupAdapter;
    private EventTypeAdapter typeAdapter;

    /**
     * The "day" key must match the key onCreate reads. If they differ, the fragment runs with an
     * empty day.
     */
    public static AddEventFragment newInstance(String day) {
        Bundle args = new Bundle();
        args.putString("day", day);
        AddEventFragment fragment = new AddEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to this fragment keeps its loaded groups and bound fields across
        // view recreation.
        viewModel = ViewModelProviders.of(this).get(AddEventViewModel.class);
        // read arguments
        day = BundleUtils.getStringOrDefault(getArguments(), "day", "");

        // The adapters are built once here, not per view, so they keep their lists while the view
        // is recreated. The spinners show no rows until groups arrive.
        groupAdapter = new EventGroupAdapter(getContext(), new ArrayList<>());
        typeAdapter = new EventTypeAdapter(getContext(), new ArrayList<>());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final AddEventFragmentBinding binding = AddEventFragmentBinding.inflate(inflater, container, false);
        // The view lifecycle owner lets LiveData expressions in the layout stop updating when the
        // view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        // map events
        binding.setViewModel(viewModel);

        // show event date
        binding.gradeLabel.setText(DateUtils.formatPortugueseDate(day));


        // map groups
        binding.groupSpinner.setAdapter(groupAdapter);
        // The type spinner is enabled only once a group is chosen. For example, choosing position
        // 2 loads the event types of the group at index 2 into the type adapter.
        binding.groupSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, View v, int position, long id) {
                binding.typeSpinner.setEnabled(true);
                List<EventType> currentEventTypes = groupAdapter.getEventTypes(position);
                typeAdapter.setTypes(currentEventTypes);
            }

            @Override
            public void onNothingSelected(MaterialSpinner view) {
                // no op
            }
        });

        // map types
        binding.typeSpinner.setAdapter(typeAdapter);
        binding.typeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, View v, int position, long id) {
                // no op
            }

            @Override
            public void onNothingSelected(MaterialSpinner view) {
                // no op
            }
        });


        // Each emitted list replaces the group adapter's list. The observer ends with the view,
        // not with the fragment.
        viewModel.getGroups().observe(getViewLifecycleOwner(), list -> {
            groupAdapter.setGroups(list);
        });

        // This runs on every view creation, so groups are fetched again after returning from the
        // back stack.
        viewModel.loadGroups();

        // Tapping does nothing while no type is selected. The title and description are taken from
        // the view model when addEvent runs.
        binding.submitButton.setOnClickListener(v -> {
            // getSelectedItem returns what the type adapter's getItem gives for the current
            // selection, so it is cast to EventType.
            EventType selectedType = (EventType) binding.typeSpinner.getSelectedItem();
            if (selectedType == null) {
                return;
            }
            viewModel.addEvent(day, selectedType.getId());
        });

        // retry loading
        binding.screenState.retryButton.setOnClickListener(v -> viewModel.loadGroups());

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_add_event);

    }

}
