/*
 * Shows one day's classes as a page of the calendar pager. newInstance stores the list in the
 * arguments under "day_classes". onCreate reads the list back into a mode-2 ClassesAdapter, so
 * every card uses the accent color and status updates are refused.
 */
package pt.fenbevio.grid.ui.training.classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.studo.R;

public class DayClassesFragment extends StateFragment {

    private ClassesAdapter adapter;

    public static DayClassesFragment newInstance(ArrayList<Classes> dayClasses) {
        DayClassesFragment fragment = new DayClassesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("day_classes", dayClasses);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Classes> classes = new ArrayList<>();
        // Without arguments, the adapter starts with an empty list.
        if (getArguments() != null) {
            classes = getArguments().getParcelableArrayList("day_classes");
        }

        adapter = new ClassesAdapter(classes, 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_day, container, false);
        initRecyclerById(view, R.id.calendar_day_list, adapter);
        return view;
    }
}
