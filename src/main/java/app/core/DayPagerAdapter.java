package app.core;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.voucher.CalendarFragment;

/**
 * Pager of CalendarFragment pages around CalendarFragment.baseOffset. Subclasses build a page in
 * getItem or createFragment and register it with putFragment, so date and mode changes reach it.
 */
public class DayPagerAdapter extends FragmentStatePagerAdapter {
    protected Map<Integer, Fragment> fragments = new HashMap<>();
    private int currentPosition = CalendarFragment.baseOffset;
    private Fragment currentFragment;

    public DayPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    public Fragment createFragment(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return CalendarFragment.baseOffset * 2;
    }

    public void putFragment(int position, Fragment fragment) {
        fragments.put(position, fragment);
    }

    /** Also registers pages the fragment manager restored without calling getItem. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /** Moves every registered page to the new base date. */
    public void updateDates(Calendar date, int adjPosition) {
        for (Fragment fragment : fragments.values())
            ((CalendarFragment) fragment).setDate(date, adjPosition);
    }

    /** Sets the view mode (6 day, 7 week, 5 month) on every registered page; each page refreshes. */
    public void updateViewMode(int viewMode) {
        for (Fragment fragment : fragments.values())
            ((CalendarFragment) fragment).setViewMode(viewMode);
    }
}
