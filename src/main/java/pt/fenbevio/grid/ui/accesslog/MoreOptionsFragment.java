/*
 * Shows the more-options screen: a profile card and a list of menu items from the grid config, and
 * opens the screen that a tapped item's id selects. The view model supplies the profile and the
 * items as LiveData. The adapter is created once in onCreate and bound to each new view. The click
 * listener is set and the profile subscription made in onResume, and both are undone in onPause.
 */
package pt.fenbevio.grid.ui.accesslog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.GridMenuItem;
import pt.fenbevio.grid.databinding.MoreOptionsBinding;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.menu.absences.AbsenceListFragment;
import pt.fenbevio.grid.ui.accesslog2.AccessLogFragment;
import pt.fenbevio.grid.ui.profile.SimpleProfileFragment;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class MoreOptionsFragment extends StateFragment implements BaseListAdapter.ItemClickListener<GridMenuItem> {

    private MoreOptionsAdapter adapter;
    private MoreOptionsViewModel viewModel;

    public static MoreOptionsFragment newInstance() {
        return new MoreOptionsFragment();
    }

    @Override
    public void onItemClick(GridMenuItem item) {
        Timber.tag("MoreOptionsFragment").d("onClick() called with: item = [" + item + "]");

        // A null item maps to id 0, which matches no case, so nothing opens.
        int itemId = (item != null) ? item.getId() : 0;

        // Ids 1, 2, 5, 6 and 7 open a WebViewFragment on an API url built from a fixed path, added
        // at once with the back-stack flag true. Ids 3, 4 and 20 only pick a fragment and a tag
        // for the addFragment call below. Any other id does nothing.
        WebViewFragment webFragment;
        StateFragment fragment = null;
        String tag = null;
        switch (itemId) {
            case 1:
                webFragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("avaliacoes"), getString(R.string.avaliacoes));
                addFragmentOptionalBackStack(webFragment, R.id.container, "WebViewFragment", true);
                break;
            case 2:
                webFragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("contacorrente"), getString(R.string.conta_corrente));
                addFragmentOptionalBackStack(webFragment, R.id.container, "WebViewFragment", true);
                break;
            case 3:
                fragment = AccessLogFragment.newInstance(false);
                tag = "AccessLogFragment";
                break;

            case 4:
                fragment = AbsenceListFragment.newInstance();
                tag = "AbsenceListFragment";
                break;
            case 5:
                // Ids 5 and 7 take their title from the item's description; the other web pages
                // use string resources.
                webFragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("certificados"), item.getDescription());
                addFragmentOptionalBackStack(webFragment, R.id.container, "WebViewFragment", true);
                break;
            case 6:
                webFragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("compras"), getString(R.string.compras));
                addFragmentOptionalBackStack(webFragment, R.id.container, "WebViewFragment", true);
                break;
            case 7:
                webFragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("bilheteira"), item.getDescription());
                addFragmentOptionalBackStack(webFragment, R.id.container, "WebViewFragment", true);
                break;
            case 20:
                fragment = ConfigsFragment.newInstance();
                tag = "ConfigsFragment";
                break;
            default:
        }

        // tag is set only in the cases that also set fragment, so a web item or an unknown id
        // skips this call.
        if (tag != null)
            addFragment(fragment, R.id.container, tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with an empty list so it exists before any view; the items arrive through the
        // observer registered in onCreateView.
        adapter = new MoreOptionsAdapter(this, new ArrayList<>());

        viewModel = ViewModelProviders.of(this).get(MoreOptionsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MoreOptionsBinding binding = MoreOptionsBinding.inflate(inflater, container, false);

        binding.setLifecycleOwner(this);

        RecyclerView optionsList = binding.optionsList;
        setupVerticalRecycler(optionsList, adapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(optionsList, false);

        binding.setViewModel(viewModel);
        // Observed with the view lifecycle owner, so the observer ends with the view while the
        // adapter and view model live on; loadData then posts the profile and the items.
        viewModel.getMoreOptionsData().observe(getViewLifecycleOwner(), adapter::setItems);

        viewModel.loadData();

        // Tapping the profile card opens SimpleProfileFragment with the back-stack flag true.
        binding.profileCard.setOnClickListener(view -> addFragmentOptionalBackStack(SimpleProfileFragment.newInstance(), R.id.container, "ProfileSimpleFragment", true));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener set here and the profile subscription are both undone in onPause.
        adapter.setItemClickListener(this);
        viewModel.subscribeProfile();
        showEmpty();
        showError(R.string.title_more);
    }


    @Override
    public void onPause() {
        viewModel.unsubscribeProfile();
        adapter.releaseItemClickListener();
        super.onPause();
    }
}
