/*
 * Shows one plan day: a header with the date, title, description, duration, image and the number
 * passed in, and below it the day's exercises. The day is requested through GridRepository once
 * the view exists. The answer arrives in onSuccess, which fills the header and adapter, or in
 * onError, which sets a state. As the adapter's listener, the fragment opens an exercise video in
 * a web view fragment and sends check changes to the repository, marking the row first and undoing
 * it if the request fails. Pause and resume detach and reattach the adapter and repository
 * listeners.
 */
package pt.fenbevio.grid.ui.training2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.DayDetailCallback;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.grid.util.HtmlUtil;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class TrainingPlanDayFragment extends StateFragment implements DayDetailCallback, ExerciseAdapter.ExerciseListener {

    private ImageView imageView;
    private TextView weekdayText, dateText, titleText, descriptionText;
    private TextView durationText, numberText;
    private RelativeLayout detailContainer;
    private ExerciseAdapter exerciseAdapter;
    /**
     * Collects every check-update subscription so that one clear ends them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Day key sent to fetchDayDetail. Stays null when there are no arguments or the key is absent.
     */
    private String planDay;
    /**
     * Shown in numberText in place of any value from the fetched day. Stays 0 when the arguments
     * lack it.
     */
    private int planNumber;

    public TrainingPlanDayFragment() {
    }

    /**
     * Factory method
     */
    public static TrainingPlanDayFragment newInstance(String day, int number) {
        TrainingPlanDayFragment fragment = new TrainingPlanDayFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("plan_day", day);
        args.putInt("plan_number", number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(Exercicio item) {
        // item clicks are not handled here
    }

    @Override
    public void onCheckChanged(Exercicio item, boolean isChecked) {
        Timber.tag("TrainingPlanDayFragment")
                .d("check() called with: item = [" + item + "], isChecked = [" + isChecked + "]");
        // Redraws the row with the new state at once, before the server answers.
        exerciseAdapter.setExerciseChecked(item, isChecked);
        // revert the local check state when the request fails
        disposables.add(GridRepository.getInstance().updateDayDetailCheck(item.getId(), isChecked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { /* nothing */ }, throwable -> {
                    // Example: ticking an exercise shows it ticked at once. If the update call
                    // errors, the flag goes back to false and the row is redrawn unticked. A
                    // success changes nothing.
                    exerciseAdapter.setExerciseChecked(item, !isChecked);
                }));
    }

    @Override
    public void onPlayVideo(Exercicio item) {
        Timber.tag("TrainingPlanDayFragment")
                .d("playVideo() called with: item = [" + item + "]");
        final String url = UrlUtils.buildUrl(item.getLink());
        // The video URL is built from the exercise link and opened in a web view fragment placed
        // in R.id.container under the tag WebViewFragment, with the exercise name as title.
        addFragmentOptionalBackStack(WebViewFragment.newInstance(url, item.getDesignacao()),
                R.id.container, "WebViewFragment", true);
    }

    /* Fragment lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            planDay = getArguments().getString("plan_day");
            planNumber = getArguments().getInt("plan_number");
        }
        // Created here rather than in onCreateView, so the same adapter and its items survive view
        // recreation and are ready when onCreateView attaches them.
        exerciseAdapter = new ExerciseAdapter();
        exerciseAdapter.setListener(this);
    }

    /* Callbacks */

    @Override
    public void onSuccess(DayDetail data) {
        // State 3 when CollectionUtils.isEmpty reports no exercises, otherwise 5. The header is
        // filled in both cases.
        setState(CollectionUtils.isEmpty(data.getExercicios()) ? 3 : 5);
        weekdayText.setText(DateUtils.formatDetailWeekday(data.getData()));
        dateText.setText(DateUtils.formatDetailDate(data.getData()));
        titleText.setText(data.getDesignacao());
        descriptionText.setText(data.getDescr());
        // The number comes from the arguments, not from data.
        numberText.setText(String.valueOf(planNumber));
        HtmlUtil.setFormattedHtml(durationText, data.getDuracao(), R.string.training_plan_duracao);

        // Load image
        final String url = UrlUtils.buildUrl(data.getImagem());
        final RequestCreator request = Picasso.get().load(url);
        request.placeholder(R.color.colorAccent);
        request.error(R.drawable.placeholder);
        request.into(imageView);
        // The adapter gets its own copy of the list, or a new empty list, so later changes to
        // data's list do not reach it.
        exerciseAdapter.setItems(CollectionUtils.isEmpty(data.getExercicios()) ? new ArrayList<>()
                : new ArrayList<>(data.getExercicios()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_training_plan_day, container, false);
        detailContainer = view.findViewById(R.id.training_plan_detail_container);
        weekdayText = view.findViewById(R.id.training_weekday);
        dateText = view.findViewById(R.id.training_date);
        titleText = view.findViewById(R.id.training_plan_title);
        descriptionText = view.findViewById(R.id.training_description);
        durationText = view.findViewById(R.id.training_duration);
        imageView = view.findViewById(R.id.training_image);
        numberText = view.findViewById(R.id.training_number);

        // exercises
        final RecyclerView exerciseView = setupRecyclerById(view, R.id.training_plan_exercise_list, exerciseAdapter);
        exerciseView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        exerciseView.setNestedScrollingEnabled(false);

        // views to show in different states
        setStateViews(detailContainer, exerciseView);
        return view;
    }

    @Override
    public void onError(ApiException exception) {
        // Errors where isNoNetwork() is true give state 2; every other error gives 4.
        setState(exception.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onPause() {
        // onPause and onResume mirror each other. onPause clears the adapter listeners and passes 2 to
        // updateDayDetailListener; onResume sets them again and passes 1.
        exerciseAdapter.releaseItemClickListener();
        exerciseAdapter.setListener(null);
        GridRepository.getInstance().updateDayDetailListener(2, this);
        // Pending check updates are disposed here, so their error handlers cannot change the
        // adapter while the fragment is paused.
        disposables.clear();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showError(R.string.title_training_plan);
        exerciseAdapter.setItemClickListener(this);
        exerciseAdapter.setListener(this);
        showContent();
        GridRepository.getInstance().updateDayDetailListener(1, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with 1 before fetchDayDetail so the answer can reach onSuccess or onError.
        // onViewCreated runs after onCreateView, so the views those callbacks fill already exist.
        GridRepository.getInstance().updateDayDetailListener(1, this);
        GridRepository.getInstance().fetchDayDetail(planDay);
    }
}
