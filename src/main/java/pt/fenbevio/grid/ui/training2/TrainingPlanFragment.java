/*
 * Shows a training plan's name, coach and list of weeks. The plan is requested from GridRepository
 * once the view exists. onSuccess fills the texts and the week adapter, and onError sets a state.
 * Tapping a week opens the week fragment at that week's start. The repository listener and the
 * adapter's click listener are dropped in onPause and set again in onResume.
 */
package pt.fenbevio.grid.ui.training2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.PlanCallback;
import pt.fenbevio.grid.ui.base.BaseListAdapter.ItemClickListener;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.studo.R;

public class TrainingPlanFragment extends StateFragment implements PlanCallback, ItemClickListener<PlanWeek> {

    /**
     * Created in onCreate, so it exists before onCreateView hands it to the RecyclerView.
     */
    private PlanWeekAdapter weekAdapter;
    private TextView nameText, coachText;

    public TrainingPlanFragment() {
    }

    /**
     * Factory method
     */
    public static TrainingPlanFragment newInstance() {
        return new TrainingPlanFragment();
    }

    /**
     * Opens TrainingPlanWeekFragment with list mode 2 and the week's getInicio as the range start.
     * That fragment shows its button back to this plan list only in mode 1, so the button is
     * hidden there.
     */
    @Override
    public void onItemClick(PlanWeek item) {
        // go to weekplan view
        addFragmentOptionalBackStack(TrainingPlanWeekFragment.newInstanceWithRange(2, item.getInicio()),
                R.id.container, "TrainingPlanWeekFragment", true);
    }

    /* Callbacks */

    @Override
    public void onSuccess(Plan data) {
        // State 3 when CollectionUtils.isEmpty reports no weeks, otherwise 5. Name and coach are
        // set in both cases.
        setState(CollectionUtils.isEmpty(data.getSemana()) ? 3 : 5);
        nameText.setText(data.getNome());
        coachText.setText(data.getOrientador());
        // The adapter receives a new list, either a copy of the weeks or an empty one, so it never
        // shares data's list.
        weekAdapter.setItems(CollectionUtils.isEmpty(data.getSemana()) ? new ArrayList<>()
                : new ArrayList<>(data.getSemana()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weekAdapter = new PlanWeekAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_training_plan, container, false);

        // plan weeks
        final RecyclerView recyclerView = setupRecyclerById(view, R.id.training_plan_list, weekAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        nameText = view.findViewById(R.id.training_plan_name);
        coachText = view.findViewById(R.id.training_plan_orientador);

        // views to show in different states
        setStateViews(recyclerView, nameText, coachText);
        return view;
    }

    @Override
    public void onError(ApiException exception) {
        // isNoNetwork() errors give state 2, all others 4.
        setState(exception.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onPause() {
        // The repository listener is updated with 2 before the click listener is released. onResume
        // reverses both with 1.
        GridRepository.getInstance().updatePlanListener(2, this);
        weekAdapter.releaseItemClickListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showError(R.string.title_training_plan);
        showContent();
        weekAdapter.setItemClickListener(this);
        GridRepository.getInstance().updatePlanListener(1, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered before fetchPlan so the result can reach onSuccess.
        GridRepository.getInstance().updatePlanListener(1, this);
        GridRepository.getInstance().fetchPlan();
        // The click listener is set here and again in onResume, which runs after onViewCreated, so
        // the rows respond from the first display onward.
        weekAdapter.setItemClickListener(this);
    }

}
