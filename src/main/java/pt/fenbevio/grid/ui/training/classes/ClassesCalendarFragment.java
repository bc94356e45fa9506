/*
 * Shows the week's classes as swipeable tabs, one per day. onResume registers this fragment as the
 * calendar listener and requests the calendar, so each resume fetches again. The repository
 * answers through onClassesGrouped, which rebuilds the tabs, or through onError, which sets an
 * error state. onStop unregisters the listener.
 */
package pt.fenbevio.grid.ui.training.classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pt.fenbevio.grid.core.ApiException;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.manager.service.GridRepository;
import pt.fenbevio.grid.data.manager.service.listener.ClassesCallback;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.ui.base.TabPagerAdapter;
import pt.fenbevio.grid.util.CollectionUtils;
import pt.fenbevio.grid.util.DateUtils;
import pt.fenbevio.studo.R;

public class ClassesCalendarFragment extends StateFragment implements ClassesCallback {

    private TabPagerAdapter pagerAdapter;

    public static ClassesCalendarFragment newInstance() {
        return new ClassesCalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classes_calendar, container, false);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        ViewPager viewPager = view.findViewById(R.id.calendar_viewpager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.calendar_tabs);
        tabLayout.setupWithViewPager(viewPager);

        setStateViews(viewPager, tabLayout);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set here with 1 and again with 2 in onStop; keep both calls paired on the same listener.
        GridRepository.getInstance().updateCalendarListener(1, this);
        GridRepository.getInstance().fetchCalendar();
    }

    @Override
    public void onStop() {
        GridRepository.getInstance().updateCalendarListener(2, this);
        super.onStop();
    }

    @Override
    public void onError(ApiException ex) {
        // isNoNetwork chooses state 2 for a missing connection and state 4 for any other failure.
        setState(ex.isNoNetwork() ? 2 : 4);
    }

    @Override
    public void onClassesGrouped(LinkedHashMap<Integer, ArrayList<Classes>> classesGrouped) {
        // Clearing first makes each callback replace the tabs rather than append to them.
        pagerAdapter.clearFragments();

        if (!CollectionUtils.isEmpty(classesGrouped)) {
            // LinkedHashMap keeps insertion order, so the tabs follow the order in which the
            // repository grouped the days. Each key becomes a weekday name for the tab title.
            for (Map.Entry<Integer, ArrayList<Classes>> entry : classesGrouped.entrySet()) {
                String title = DateUtils.getWeekdayName(entry.getKey());
                DayClassesFragment fragment = DayClassesFragment.newInstance(entry.getValue());
                pagerAdapter.addFragment(fragment, title);
            }
        }

        // An empty result leaves no tabs and sets state 3; any day present sets state 5.
        setState(CollectionUtils.isEmpty(classesGrouped) ? 3 : 5);
        // Runs after both the clearing and the adding, so one refresh tells the pager about the
        // whole new page list.
        pagerAdapter.notifyDataSetChanged();
    }
}
