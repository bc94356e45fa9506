package pt.fenbevio.grid.ui.training2;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.WeekplanCallback;
import pt.fenbevio.grid.ui.base.BaseListAdapter.ItemClickListener;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

/**
 * Shows a week's days. Tapping a day opens its detail, and in list mode 1 a button opens the whole
 * plan.
 */
public class TrainingPlanWeekFragment extends StateFragment implements WeekplanCallback, ItemClickListener<PlanDay> {

    private PlanDayAdapter dayAdapter;
    private TextView nameText, coachText;
    private int listMode;
    private CompositeDisposable disposables = new CompositeDisposable();
    private String weekRange;

    public TrainingPlanWeekFragment() {
    }

    /**
     * Factory method
     */
    public static TrainingPlanWeekFragment newInstance(int listMode) {
        // The default range starts at the current week's start from DateUtils.getWeekStartIso.
        return newInstanceWithRange(listMode, DateUtils.getWeekStartIso());
    }

    /**
     * Factory method with a range start
     */
    public static TrainingPlanWeekFragment newInstanceWithRange(int listMode, String dateRange) {
        TrainingPlanWeekFragment fragment = new TrainingPlanWeekFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putInt("plan_list_mode", listMode);
        args.putString("plan_range_start", dateRange);
        fragment.setArguments(args);
        return fragment;
    }

    /* Fragment lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give list mode 1 and an empty range string.
        listMode = BundleUtils.getIntOrDefault(getArguments(), "plan_list_mode", 1);
        weekRange = BundleUtils.getStringOrDefault(getArguments(), "plan_range_start", "");
        dayAdapter = new PlanDayAdapter(new ArrayList<>(), listMode);
    }

    /* Callbacks */

    @Override
    public void onItemClick(PlanDay item) {
        // The day's date is the day key (day_detail and the cache look it up by date); getValor is
        // the number shown, passed through Integer.parseInt.
        if (item == null) {
            return;
        }
        // go to weekdetail
        addFragmentOptionalBackStack(TrainingPlanDayFragment.newInstance(item.getDia(), Integer.parseInt(item.getValor())),
                R.id.container, "TrainingPlanDayFragment", true);
    }

    @Override
    public void onSuccess(Weekplan data) {
        // An empty or missing day list gives state 3, otherwise 5.
        setState(CollectionUtils.isEmpty(data.getDias()) ? 3 : 5);
        nameText.setText(data.getNome());
        coachText.setText(data.getOrientador());
        // A copy is passed, so the Weekplan's own list is never held by the adapter.
        dayAdapter.setItems(CollectionUtils.isEmpty(data.getDias()) ? new ArrayList<>()
                : new ArrayList<>(data.getDias()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_training_plan_week, container, false);
        final TextView planButton = view.findViewById(R.id.training_plan_week);
        // The plan button shows only in mode 1. The plan screen opens weeks in mode 2, so a week
        // reached from the plan does not offer the plan again.
        planButton.setVisibility(listMode == 1 ? View.VISIBLE : View.GONE);
        planButton.setOnClickListener(v -> addFragmentOptionalBackStack(TrainingPlanFragment.newInstance(),
                R.id.container, "TrainingPlanFragment", true));

        // plan days
        final RecyclerView recyclerView = setupRecyclerById(view, R.id.training_plan_list, dayAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        nameText = view.findViewById(R.id.training_plan_name);
        coachText = view.findViewById(R.id.training_plan_orientador);

        // plan request button
        final TextView requestButton = view.findViewById(R.id.training_plan_request_new);
        final SpannableString underlinedText = new SpannableString(requestButton.getText());
        // The underline spans the button's whole text.
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
        requestButton.setText(underlinedText);
        // The subscription is held in disposables. Success and failure each show a snackbar on the
        // root view.
        requestButton.setOnClickListener(v ->
                disposables.add(GridRepository.getInstance().changePlan()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            showSuccessSnackbar(view, "Pedido registado com sucesso");
                        }, throwable -> {
                            showErrorSnackbar(view, "Erro a processar pedido");
                        }))
        );

        // views to show in different states (not the plan button, whose visibility follows the
        // list mode)
        setStateViews(recyclerView, nameText, coachText, requestButton);
        return view;
    }

    @Override
    public void onError(ApiException exception) {
        // isNoNetwork() errors give state 2, all others 4.
        setState(exception.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onPause() {
        dayAdapter.releaseItemClickListener();
        // This mirrors onResume: the click listener is released here and updateWeekplanListener gets 2,
        // and onResume restores them with 1.
        GridRepository.getInstance().updateWeekplanListener(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showError(R.string.title_training_plan);
        dayAdapter.setItemClickListener(this);
        showContent();
        GridRepository.getInstance().updateWeekplanListener(1, this);
    }

    @Override
    public void onDestroyView() {
        // A request still running when the view goes shows no snackbar on it.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sync plan
        GridRepository.getInstance().updateWeekplanListener(1, this);
        // weekRange is the range start from the arguments, or empty when none was given. The
        // listener is registered just before so the result reaches onSuccess.
        GridRepository.getInstance().syncWeekplan(weekRange);
    }
}
