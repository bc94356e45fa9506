package pt.fenbevio.grid.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pt.fenbevio.studo.R;

/**
 * Shows one of five states through optional views with fixed ids in the inflated layout. A view
 * missing from the layout is null and is skipped.
 */
public class StateFragment extends BaseFragment {

    protected View stateRoot;
    protected ProgressBar progressBar;
    protected TextView noNetworkView;
    protected TextView noResultsView;
    protected TextView errorView;
    protected View[] stateViews;


    private void setStateViewsVisibility(int visibility) {

        // Null or empty means there are no extra content views to toggle.
        if (stateViews == null || stateViews.length == 0) {
            return;
        }

        // Each element must be non-null, or this throws NullPointerException.
        for (View view : stateViews) {
            view.setVisibility(visibility);
        }
    }


    /**
     * Customizes the given horizontal recycler view.
     * @param recyclerView -        the {@link RecyclerView} instance.
     * @param adapter -             the {@link RecyclerView.Adapter} instance.
     *
     * @return the customized recycler view.
     */
    protected RecyclerView setupHorizontalRecycler(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {

        // A null view here usually means findViewById missed the id, hence the message.
        if (recyclerView == null) {
            throw new IllegalArgumentException("invalid recycler view ID!");
        }

        final LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }


    /**
     * Find the vertical recycler view for the given view root and customize it.
     * @param rootView -    the inflated root {@link View} to look for in.
     * @param viewId -      the target {@link View} ID.
     * @param adapter -     the {@link RecyclerView.Adapter} instance.
     *
     * @return the customized recycler view.
     */
    protected RecyclerView setupRecyclerById(final View rootView, final
                                             @IdRes int viewId, final RecyclerView.Adapter adapter) {

        return setupRecyclerByIdWithOptions(rootView, viewId, adapter, false);
    }


    protected RecyclerView setupRecyclerByIdWithOptions(final View rootView, final
                                                        @IdRes int viewId, final RecyclerView.Adapter adapter, final boolean reverseLayout) {

        // findViewById returns null when the id isn't under rootView. The setup call below then
        // throws IllegalArgumentException.
        final RecyclerView recyclerView = rootView.findViewById(viewId);
        setupVerticalRecyclerWithOptions(recyclerView, adapter, reverseLayout);
        return recyclerView;
    }


    /**
     * Customizes the given vertical recycler view.
     * @param recyclerView -    the {@link RecyclerView} instance.
     * @param adapter -         the {@link RecyclerView.Adapter} instance.
     *
     * @return the customized recycler view.
     */
    protected RecyclerView setupVerticalRecycler(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {

        setupVerticalRecyclerWithOptions(recyclerView, adapter, false);
        return recyclerView;
    }


    protected RecyclerView setupVerticalRecyclerWithOptions(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final boolean reverseLayout) {

        if (recyclerView == null) {
            throw new IllegalArgumentException("invalid recycler view ID!");
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setStackFromEnd(reverseLayout);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        return recyclerView;
    }


    /**
     * Override on implementation fragments that should use the same {@link RecyclerView} initializer.
     * @param rootView -    the inflated layout root {@link View}.
     * @param viewId -      the recycler view ID.
     * @param adapter -     the {@link RecyclerView.Adapter} instance.
     */
    protected void initRecyclerById(final View rootView, final @IdRes int viewId, final RecyclerView.Adapter adapter) {

        setupRecyclerById(rootView, viewId, adapter);
    }


    /**
     * Override on implementation fragments that should use the same {@link RecyclerView} initializer.
     * @param recyclerView -    the {@link RecyclerView} instance.
     * @param adapter -         the {@link RecyclerView.Adapter} instance.
     */
    protected void initRecycler(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {

        setupVerticalRecycler(recyclerView, adapter);
    }


    /**
     * Set the additional views that should only be shown with the content state.
     * @param stateViews - the content views.
     */
    protected void setStateViews(final View... stateViews) {

        // The array is stored as given and takes effect only at the next setState call.
        this.stateViews = stateViews;
    }


    public void setViewVisibility(View view, int visibility) {

        if (view == null) {
            return;
        }

        view.setVisibility(visibility);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateRoot = view.findViewById(R.id.state_root);
        progressBar = view.findViewById(R.id.state_loading);
        noNetworkView = view.findViewById(R.id.state_no_network);
        noResultsView = view.findViewById(R.id.state_no_results);
        errorView = view.findViewById(R.id.state_error);
        // Starts in loading until a subclass sets another state.
        setState(1);
    }


    /**
     * Shows the views of the given state:
     * 1 loading, 2 no network, 3 no results, 4 error, 5 content.
     */
    protected void setState(int state) {

        // stateRoot is hidden only in the content state (5). A value outside 1 to 5 keeps
        // stateRoot visible and hides every indicator and content view.
        setViewVisibility(stateRoot,
                state == 5 ? View.GONE : View.VISIBLE);
        setViewVisibility(progressBar,
                state == 1 ? View.VISIBLE : View.GONE);
        setViewVisibility(noNetworkView,
                state == 2 ? View.VISIBLE : View.GONE);
        setViewVisibility(noResultsView,
                state == 3 ? View.VISIBLE : View.GONE);
        setViewVisibility(errorView,
                state == 4 ? View.VISIBLE : View.GONE);

        // Extra content views show only in state 5. For example, state 3 hides them and shows
        // noResultsView instead.
        setStateViewsVisibility(state == 5 ? View.VISIBLE : View.GONE);
    }


    /**
     * Customizes the given recycler view with a two column grid.
     * @param recyclerView -    the {@link RecyclerView} instance.
     * @param adapter -         the {@link RecyclerView.Adapter} instance.
     *
     * @return the customized recycler view.
     */
    protected RecyclerView setupGridRecycler(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {

        if (recyclerView == null) {
            throw new IllegalArgumentException("invalid recycler view ID!");
        }

        // Always two columns. Unlike the linear setups, no item animator is set here, so the
        // RecyclerView keeps its default.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }
}
