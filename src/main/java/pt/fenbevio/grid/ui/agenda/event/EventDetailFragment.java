/*
 * Shows the detail screen for one event. The static factory packs the event id, color and day into
 * the arguments, and onCreate reads them back into fields and into a ViewModel scoped to this
 * fragment. onCreateView binds the layout to that ViewModel, starts the load, tints the color view
 * and wires the inputs. A text watcher keeps the ViewModel's save flag in step with the typed
 * result, and the save button hands the update to the ViewModel. onCreate must run before
 * onCreateView, because the view code uses the id, color and ViewModel set there.
 */
package pt.fenbevio.grid.ui.agenda.event;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import pt.fenbevio.grid.databinding.EventDetailBinding;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.ColorUtils;
import pt.fenbevio.studo.R;

public class EventDetailFragment extends StateFragment {

    private String eventId;
    private String eventColor;
    private EventDetailViewModel viewModel;

    /**
     * The keys "id", "event_color" and "day" must match the ones read in onCreate.
     */
    public static EventDetailFragment newInstance(String eventId, String eventColor, String day) {
        Bundle bundle = new Bundle();
        bundle.putString("id", eventId);
        bundle.putString("event_color", eventColor);
        bundle.putString("day", day);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so its clearing disposes any pending
        // repository calls.
        viewModel = ViewModelProviders.of(this).get(EventDetailViewModel.class);

        // A missing "id" falls back to "", so the ViewModel and the load get an empty id rather
        // than null.
        eventId = BundleUtils.getStringOrDefault(getArguments(), "id", "");
        viewModel.setEventId(eventId);
        eventColor = BundleUtils.getStringOrDefault(getArguments(), "event_color", "");
        // The day goes straight into the ViewModel field, and this fragment does not read it
        // again.
        viewModel.day = BundleUtils.getStringOrDefault(getArguments(), "day", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventDetailBinding binding = EventDetailBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);
        // Each call to onCreateView starts a new fetch, so a recreated view reloads the event.
        viewModel.loadEvent(eventId);
        int color = ColorUtils.parseColor(eventColor);
        if (color == 0) {
            color = R.color.month_calendar_filter_events;
        }
        ColorUtils.tint(binding.colorView, color);

        binding.resultInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // If the loaded result is "ok", typing "ok" disables saving, "ok!" enables it, and
            // clearing the field disables it again.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Saving is only allowed for non-empty text that differs from the loaded result
                boolean canEnable = !viewModel.resultText.equals(charSequence.toString())
                        && charSequence.length() > 0;
                // postValue hands the value to the main thread asynchronously, so observers see it
                // slightly after the keystroke.
                viewModel.canSave.postValue(canEnable);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.saveButton.setOnClickListener(view -> viewModel.updateEvent());
        binding.toolbar.backButton.setOnClickListener(view -> showLoading());

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_event_detail);
    }
}
