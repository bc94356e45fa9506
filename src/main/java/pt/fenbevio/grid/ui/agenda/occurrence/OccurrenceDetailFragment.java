/*
 * Shows the detail screen for one occurrence. The static factory stores the occurrence id and
 * color in the arguments, and onCreate reads them and gets an OccurrenceViewModel scoped to this
 * fragment. onCreateView binds the layout to that ViewModel, tints the color strip and starts the
 * load. The layout takes its data from the ViewModel binding, not from code here.
 */
package pt.fenbevio.grid.ui.agenda.occurrence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import pt.fenbevio.grid.databinding.OccurrenceDetailBinding;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.ColorUtils;
import pt.fenbevio.studo.R;

public class OccurrenceDetailFragment extends StateFragment {

    /**
     * Filled from the arguments in onCreate, and set to "" when a key is absent.
     */
    private String occurrenceId;
    private String eventColor;
    private OccurrenceViewModel viewModel;

    /**
     * The keys must match the ones read in onCreate. No day is passed, unlike event detail.
     */
    public static OccurrenceDetailFragment newInstance(String occurrenceId, String eventColor) {
        Bundle bundle = new Bundle();
        bundle.putString("id", occurrenceId);
        bundle.putString("event_color", eventColor);
        OccurrenceDetailFragment fragment = new OccurrenceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(OccurrenceViewModel.class);

        occurrenceId = BundleUtils.getStringOrDefault(getArguments(), "id", "");
        eventColor = BundleUtils.getStringOrDefault(getArguments(), "event_color", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OccurrenceDetailBinding binding = OccurrenceDetailBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        // A parse result of 0 switches to the "other" filter color, where the event screen uses
        // the events color instead.
        int color = ColorUtils.parseColor(eventColor);
        if (color == 0) {
            color = R.color.month_calendar_filter_other;
        }
        ColorUtils.tint(binding.colorView, color);

        // Runs after the binding has its ViewModel, and runs again each time the view is
        // recreated.
        viewModel.loadOccurrence(occurrenceId);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
        showError(R.string.title_occurrence_detail);
    }
}
