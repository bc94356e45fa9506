/*
 * Shows the training menu as a list whose rows split the fragment's height, and opens a screen for
 * the tapped item. The adapter starts empty in onCreate. After the first layout pass, the measured
 * height is stored and configureAdapter reads the training items from ConfigManager, sets the row
 * height and then the items. Taps reach onItemClick only between onResume, which sets the
 * adapter's click listener, and onStop, which releases it.
 */
package pt.fenbevio.grid.ui.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.GridMenuItem;
import pt.fenbevio.grid.app.ConfigManager;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.WebViewFragment;
import pt.fenbevio.grid.ui.training.classes.ClassesFragment;
import pt.fenbevio.grid.ui.training2.TrainingPlanWeekFragment;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;
import timber.log.Timber;

public class TrainingFragment extends StateFragment implements BaseListAdapter.ItemClickListener<GridMenuItem> {

    private TrainingAdapter adapter;

    private int viewHeight;

    public static TrainingFragment newInstance() {
        return new TrainingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new TrainingAdapter(this, new ArrayList<GridMenuItem>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_training, container, false);

        RecyclerView trainingList = setupRecyclerById(view, R.id.training_list, adapter);
        trainingList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Row heights depend on the measured height of the whole view
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, on the first layout that
                // has a measured height; later layouts leave the row height unchanged.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewHeight = view.getMeasuredHeight();
                configureAdapter();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.setItemClickListener(this);
        showEmpty();
        showError(R.string.title_training);
    }

    @Override
    public void onStop() {
        adapter.releaseItemClickListener();
        super.onStop();
    }

    @Override
    public void onItemClick(GridMenuItem item) {
        Timber.tag("TrainingFragment").d("onClick() called with: item = [" + item + "]");
        String tag;
        StateFragment fragment;
        // Item ids 1 to 5 each pick a destination. Ids 3, 4 and 5 open a web view on an API URL,
        // titled with the item's description, and share one tag. Any other id returns without
        // navigating.
        switch (item.getId()) {
            case 1:
                fragment = TrainingPlanWeekFragment.newInstance(1);
                tag = "TrainingPlanWeekFragment";
                break;
            case 2:
                fragment = ClassesFragment.newInstance();
                tag = "ClassesFragment";
                break;
            case 3:
                tag = "WebViewFragment";
                fragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("nutricao"), item.getDescription());
                break;
            case 4:
                tag = "WebViewFragment";
                fragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("aluguercampos"), item.getDescription());
                break;
            case 5:
                tag = "WebViewFragment";
                fragment = WebViewFragment.newInstance(UrlUtils.getApiUrl("bilheteira"), item.getDescription());
                break;
            default:
                return;
        }

        // fragment and tag are always assigned by this point, because the default branch returns.
        addFragmentOptionalBackStack(fragment, R.id.container, tag, true);
    }

    /**
     * Worked example with viewHeight 1000 and a 2-pixel divider: three items give rowCount 3,
     * bottomMargin 4 and height 1000 / 3 - 4 = 329. Six items give rowCount 4, bottomMargin 6 and
     * height 244. A null or empty list gives rowCount 1 and the full 1000.
     */
    private void configureAdapter() {
        List<GridMenuItem> items = ConfigManager.getInstance().getGridConfig().getTraining().getItems();

        // At most four rows share the view height; further items keep that height and scroll.
        // With no items the divisor stays 1.
        int rowCount = Math.max(1, Math.min(items == null ? 0 : items.size(), 4));
        // Falls back to 2 pixels when getContext() returns null.
        int margin = getContext() != null ? getResources().getDimensionPixelOffset(R.dimen.divider_height) : 2;
        int topMargin = 0;
        int bottomMargin = rowCount < 2 ? 0 : (rowCount - 1) * margin;
        int height = viewHeight / rowCount - topMargin - bottomMargin;

        // The height is set before the items so that the holders created for the new items are
        // built with it.
        adapter.setHeight(height);
        adapter.setItems(items);
    }
}
