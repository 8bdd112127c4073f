package com.zoho.cm.CMGeneral;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a details screen: the fragments added with addFrag, in order, titled for the tabs.
 * getItem returns the added fragment itself, so a caller can hand it a response.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private Object shown;

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * A page kept beside the shown one resumes out of sight, and the replies its resume asks for go
     * to the shown page only: shown later, it resumes again, as a page built anew does.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != shown && ((Fragment) object).isResumed()) {
            ((Fragment) object).onResume();
        }
        shown = object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
