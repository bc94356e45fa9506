/*
 * Shows a vertical list of activity groups fetched from GridRepository and opens a web view when
 * an item inside a group is clicked. The adapter is created once in onCreate with an empty list,
 * and onCreateView hands it to the recycler. onViewCreated registers this fragment with the
 * repository and starts fetchActivities, whose result arrives in onSuccess or onError and selects
 * which state view is shown. onResume and onPause attach and release the click and repository
 * listeners in mirror order.
 */
package pt.fenbevio.grid.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ActivityListCallback;
import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class ActivitiesFragment extends StateFragment
        implements BaseListAdapter.ItemClickListener<ActivityItem>, ActivityListCallback {

    private ActivityListAdapter adapter;

    public static ActivitiesFragment newInstance() {
        return new ActivitiesFragment();
    }

    @Override
    public void onItemClick(ActivityItem item) {
        Timber.tag("ActivitiesFragment").d("onClick() called with: item = [" + item + "]");
        // The item's link goes through UrlUtils.buildUrl and its text becomes the page title; the
        // web view is placed in R.id.container under the tag "WebViewFragment".
        String url = UrlUtils.buildUrl(item.getLink());
        String title = item.getTexto();
        addFragmentOptionalBackStack(WebViewFragment.newInstance(url, title), R.id.container,
                "WebViewFragment", true);
    }

    @Override
    public void onSuccess(List<Activity> activities) {
        // The state is chosen before the items are handed over: an empty result selects state 3,
        // and anything else selects state 5.
        setState(CollectionUtils.isEmpty(activities) ? 3 : 5);
        adapter.setItems(activities);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here with an empty list. onCreateView and onSuccess use this same instance.
        adapter = new ActivityListAdapter(this, new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activities, container, false);
        // setupRecyclerById binds the adapter from onCreate to R.id.activities_list, and its
        // result goes to setStateViews, so later setState calls act on this view's state views.
        setStateViews(setupRecyclerById(view, R.id.activities_list, adapter));
        return view;
    }

    @Override
    public void onError(ApiException exception) {
        // Errors for which isNoNetwork() holds select state 2, and all others select state 4.
        setState(exception.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onPause() {
        // Undoes what onResume sets up: the click listener is released and the repository listener is
        // updated with 2, before super runs.
        adapter.releaseItemClickListener();
        GridRepository.getInstance().updateActivityListener(2, this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches what onPause released, passing 1 where onPause passes 2.
        adapter.setItemClickListener(this);
        GridRepository.getInstance().updateActivityListener(1, this);
        showEmpty();
        showError(R.string.title_activities);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered with 1 before fetchActivities is called, so the fetch result
        // has a receiver when it arrives in onSuccess or onError.
        GridRepository.getInstance().updateActivityListener(1, this);
        GridRepository.getInstance().fetchActivities();
    }
}
