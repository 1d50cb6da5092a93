/*
 * Hosts the monthly work schedule as a swipeable pager of ScheduleDayFragment pages, plus a menu
 * for related screens. setupViewPager installs an adapter that builds and caches one fragment per
 * position and gives each a click listener that refreshes the subtitle. Scrolling sets
 * currentFragment, whose title becomes the subtitle. After a state restore,
 * attachFragmentListeners gives the fragments recreated by the FragmentManager their listener
 * again. A range delete rebuilds the whole pager.
 */
package app.schedule.classlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.calendar.CalendarFragment;
import app.data.DataBean;
import app.ui.DefaultActivity;
import app.listener.ItemListener;
import solvira.assistant.view.ClassListView;
import solvira.assistant.view.Help;
import solvira.assistant.view.WorkThemeEditView;
import solvira.assistant.view.WorkWageReportView;
import solvira.assistant.widgets.WsWidgetProvider;

import tw.mat.cs.solvira.schedule.R;

public class WorkScheduleActivity extends DefaultActivity {
	
	private ViewPager viewPager;
	private SchedulePagerAdapter pagerAdapter = null;
	private CalendarFragment currentFragment = null; 

    
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class SchedulePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		/**
		 * Live fragments by position. getItem adds entries and destroyItem removes them, so the
		 * map holds only pages the pager still keeps.
		 */
		Map<Integer, CalendarFragment> pageFragments = new HashMap<Integer, CalendarFragment>();	
		
		public SchedulePagerAdapter(androidx.fragment.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			CalendarFragment fragment = pageFragments.containsKey(position) ? 
					pageFragments.get(position) : null;
			if (fragment == null) {
		        fragment = ScheduleDayFragment.newInstance(position);
				// New pages are marked as refreshing before they are shown, because
				// ScheduleDayFragment ignores day taps while this flag is false.
				fragment.setRefreshing(true);
				attachPageListener(fragment);
				pageFragments.put(position, fragment);
			}
			return fragment;
		}
		
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	        pageFragments.remove(position);
        }
        
		@Override
		public int getCount() {
			// Twice centerPage pages, with the pager starting at centerPage, so the user can
			// scroll the same number of pages back and forward.
			return CalendarFragment.centerPage*2;
		}
	}

	/**
	 * Fragments restored by the FragmentManager never pass through getItem and so lack the title
	 * listener; this adds it to each one. Every fragment the manager holds must be a
	 * CalendarFragment, or the cast fails.
	 */
	private void attachFragmentListeners() {
		final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
		final List<Fragment> fs = fm.getFragments();
		if (fs == null)
			return;
		for (Fragment f: fs) {
			if (f != null)
				attachPageListener((CalendarFragment)f);
		}
	
	}
	/**
	 * Does nothing while currentFragment is still null.
	 */
	private void updateTitle() {
		if (currentFragment == null)
			return;
		setSubtitleText(currentFragment.getTitle());
	}
	
	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(CalendarFragment.centerPage);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// This runs on every scroll step. Because getItem() returns the cached fragment, it
				// normally fetches the live page rather than building a new one.
				currentFragment = (CalendarFragment) (
						(SchedulePagerAdapter) viewPager.getAdapter()).getItem(position);
				updateTitle();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});		
	}
	
	private void attachPageListener(CalendarFragment fragment) {
		fragment.addItemClickListener(new CalendarFragment.ItemClickListener() {

			@Override
			public void onItemClick(CalendarFragment fragment, AdapterView<?> parent,
					View view, int position, long id) {
				updateTitle();
			}});
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.mat_std_viewpager);
		setHomeIndicator(0);
		setTitle(getString(R.string.ws_title));
		setupViewPager();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_WAGE, 0, getString(R.string.caleWage));
		menu.add(0, MENU_CL, 0, getString(R.string.cl_title)+getString(R.string.setting));
		menu.add(0, MENU_THEME, 0, getString(R.string.ws_theme));
		menu.add(0, MENU_DEL_RANGE, 0, getString(R.string.range_del_cl));
		menu.add(0, MENU_HELP, 0, getString(R.string.help));
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Item ids for this activity's menu. Each must differ from the others, because
	 * onOptionsItemSelected dispatches on them.
	 */
	private static final int MENU_CL = 1;
	private static final int MENU_HELP = 2;
	private static final int MENU_THEME = 3;
	private static final int MENU_WAGE = 4;
	private static final int MENU_DEL_RANGE = 5;
    
	@Override
	protected void onDestroy() {
		// Tells the home-screen widget that the schedule data may have changed before the activity
		// goes away.
		WsWidgetProvider.sendDataChanged(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_CL:
			ClassListView.start(this);
			return true;
		
		case MENU_HELP:
			Help.start(this, R.string.help_ws);
			return true;

		case MENU_THEME:
			WorkThemeEditView.startForResult(this);
			return true;
		case MENU_WAGE:
			WorkWageReportView.start(this);
			return true;
		case MENU_DEL_RANGE:
			new RangeDeleteDialog(this, new ItemListener() {
				

				@Override
				public void onItemChanged(DataBean data) {
					// Rebuilding the pager replaces the adapter and its cached fragments, so the
					// pages reload and the view goes back to centerPage.
					setupViewPager();
					
				}
				
			});
			return true;			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Refreshes the subtitle each time the menu is prepared, so it stays in line with the
		// current page.
		updateTitle();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		attachFragmentListeners();
	}
	
    
}
