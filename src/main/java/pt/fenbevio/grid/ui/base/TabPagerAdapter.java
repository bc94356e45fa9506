package pt.fenbevio.grid.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager adapter implementation for pager indicator use cases.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists. addFragment and clearFragments keep them the same
     * length, so one position indexes both.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * Add a new {@link Fragment} item to be managed as a page on this pager adapter.
     * @param fragment - a {@link Fragment} item.
     */
    public void addFragment(Fragment fragment, String title) {

        // A null title is stored as is and returned as that page's title.
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Clear the currently managed {@link Fragment} and {@link String} pager titles.
     */
    public void clearFragments() {

        fragments.clear();
        titles.clear();
    }
}
