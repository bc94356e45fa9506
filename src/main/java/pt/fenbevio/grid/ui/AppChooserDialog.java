/*
 * Shows a bottom sheet listing suggested apps. Tapping one opens its link with an ACTION_VIEW
 * intent and then closes the sheet. The list travels through the fragment arguments: newInstance
 * stores it, onCreate reads it back, and onViewCreated hands it to the adapter once the
 * RecyclerView exists.
 */
package pt.fenbevio.grid.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.ui.base.BaseListAdapter;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.studo.R;

public class AppChooserDialog extends BottomSheetDialogFragment implements BaseListAdapter.ItemClickListener<PlayStoreApp> {

    private List<PlayStoreApp> apps;
    private AppChooserAdapter adapter;
    private RecyclerView recyclerView;

    public static AppChooserDialog newInstance(List<PlayStoreApp> apps) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because Bundle stores parcelable lists only as
        // ArrayList. The key must match the one read back in onCreate.
        args.putParcelableArrayList("list_suggested_apps", new ArrayList<>(apps));
        AppChooserDialog fragment = new AppChooserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to an empty list, which gives an empty sheet rather than a
        // null list for the adapter.
        apps = BundleUtils.getParcelableListOrDefault(getArguments(), "list_suggested_apps", new ArrayList<>());
        adapter = new AppChooserAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_chooser_list_dialog, container, false);
        // Kept so onViewCreated can configure the list after inflation.
        recyclerView = view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Items and the click listener are set before the adapter is attached, so the first layout
        // already has data.
        adapter.setItems(apps);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(PlayStoreApp item) {
        // The link is handed to whichever app handles that URI, and the sheet is dismissed after
        // the activity is started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
        startActivity(intent);
        dismiss();
    }
}
