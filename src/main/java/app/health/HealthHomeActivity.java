/*
 * Home screen for one person's health records, which pages through date periods of body fat or
 * blood pressure entries. onCreate loads the profile by the user id from the extras or the saved
 * state, and finishes with a toast when none is found. It then builds the drawer and a ViewPager
 * whose adapter creates BodyFatListFragment pages. The fields useType, periodType, selectedDate
 * and pageOffset are shared state: drawer items and the toolbar date picker change them, and new
 * pages read them. Adding a record opens an editor, and an OK result from REQUEST_EDIT reloads the
 * profile and refreshes the current page.
 */
package app.health;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import app.core.DayPagerAdapter;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.SchedulerDatabase;
import app.ui.DefaultActivity;
import app.util.DialogUtils;
import app.util.LogUtils;
import app.voucher.CalendarFragment;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import solvira.assistant.view.BodyFatEditView;
import solvira.assistant.view.BodyFatEditView1;
import solvira.assistant.view.BodyFatReportView;
import solvira.assistant.view.BodyFatReportView1;
import solvira.assistant.view.Help;

import tw.mat.cs.solvira.schedule.R;

public class HealthHomeActivity extends DefaultActivity {
	/**
	 * Loaded once in onCreate and handed to every page and every new record, so they all share
	 * this one object.
	 */
	private HealthRecord profile = null;
	// query parameters
	private String userId = null;
	/**
	 * 0 selects body fat, and any other value selects blood pressure, both in the subtitle and
	 * when choosing the editor and report.
	 */
	private int useType = 0;
	// period: 5 month, 6 day, 7 week
	private int periodType = 5;
	/**
	 * Starts at the current time and is changed in place by the date picker; new pages are built
	 * from it.
	 */
	private Calendar selectedDate = Calendar.getInstance();
	/**
	 * Offset of the current page from CalendarFragment.baseOffset, taken at the last date pick.
	 * New fragments receive it so they line up with selectedDate.
	 */
	private int pageOffset = 0;
	private ViewPager viewPager;
	private Context context;
	private HealthPagerAdapter pagerAdapter = null;
	/** Request code of both record editors: their launchers start them with REQUEST_EDIT (2000). */
	private static int REQUEST_EDIT = BodyFatEditActivity.REQUEST_EDIT;

	private SchedulerDatabase createDbHelper() {
		return new SchedulerDatabase(this);
	}

	private void refreshPages() {
		// Does nothing until setupPager has created the adapter.
		if (pagerAdapter != null) {
			pagerAdapter.updateMode(useType);
			// the toolbar label names the mode just picked
			updateTitle();
		}
	}

	private void updateTitle() {
		// The title comes from the page now showing, and the subtitle from the mode.
		BodyFatListFragment f = pagerAdapter.currentFragment();
		setTitle(f.getTitleText());
		setSubtitleText(context.getString(useType == 0 ? R.string.bodyfat : R.string.bloodPressure));
	}

	private void setupPager() {
		pagerAdapter = new HealthPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Starting at baseOffset leaves room to swipe both back and forward. setDate measures
		// offsets from this page.
		viewPager.setCurrentItem(CalendarFragment.baseOffset);
	}

	private void setupNavigation() {
		// The header shows the profile's username and hides the secondary line.
		View view = drawer.inflateHeader(R.layout.drawerlayout_navigation_header);
		TextView textView = (TextView) view.findViewById(R.id.tvTitle);
		textView.setText(profile.getString("username"));
		textView = (TextView) view.findViewById(R.id.tvSubText);
		textView.setVisibility(View.GONE);
		drawer.inflateMenu(R.menu.bodyfat_drawerlayout_menu_list);
		drawer.getNavigationView().setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				handleMenuItem(item);
				drawer.close();
				return true;
			}
		});
		// The body fat item is marked checked here whatever useType was restored.
		drawer.getNavigationView().setCheckedItem(R.id.bodyFat);
	}

	private void restoreState(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {
				// On a rotation these values come from the saved bundle; on first creation they
				// come from the intent extras.
				userId = savedInstanceState.getString("uId");
				useType = savedInstanceState.getInt("useType");
			} else {
				// With no bundle at all the id is cleared, so onCreate finds no profile and
				// finishes.
				userId = null;
			}
		} catch (Exception e) {
		}
	}

	protected static void saveState(Bundle savedInstanceState, String userId, int useType) {
		// Nothing is written while the id is null, so a later restore also yields a null id.
		if (userId != null) {
			savedInstanceState.putString("uId", userId);
			savedInstanceState.putInt("useType", useType);
		}
	}
	
	private boolean handleMenuItem(MenuItem item) {
		int nItemId = item.getItemId();
		int nPosition = -1;
		// Period items set periodType and a position, and nPosition > -1 later sends them to
		// updateViewMode. The body fat and blood pressure items switch mode on existing pages and
		// then reach return false.
		if (nItemId == R.id.nav_day) {
			periodType = 6;
			nPosition = 0;
		} else if (nItemId == R.id.nav_week) {
			periodType = 7;
			nPosition = 1;
		} else if (nItemId == R.id.nav_month) {
			periodType = 5;
			nPosition = 2;
		} else if (nItemId == R.id.bodyFat) {
			useType = 0;
			refreshPages();
		} else if (nItemId == R.id.bloodPressure) {
			useType = 1;
			refreshPages();
		}
		// The drawer listener ignores this result and closes the drawer for every item.
		if (nPosition > -1) {
			pagerAdapter.updateViewMode(periodType);
			updateTitle();
			return true;
		} else if (nItemId == R.id.halfYearReport) {
			// The report gets selectedDate as a day string, so it reflects the last date picked
			// rather than the page on screen.
			if (useType == 0)
				BodyFatReportView.start(this, DateUtil.formatDay(selectedDate), userId, useType);
			else
				BodyFatReportView1.start(this, DateUtil.formatDay(selectedDate), userId, useType);
			return true;
		} else if (nItemId == R.id.help) {
			Help.start(this, useType == 0 ? R.string.help_bodyfat : R.string.help_bp);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results return here, with no reload.
		switch (resultCode) {
		case Activity.RESULT_OK:
			break;
		default:
			return;
		}
		LogUtils.log("onActivityResult");
		if (requestCode == REQUEST_EDIT) {
			// The editor saved its own copy of the profile. Reloading it into the object that the
			// pages and new records share keeps an older copy from overwriting it on the next save.
			DatabaseHelperBase dbHelper = createDbHelper();
			Cursor cursor = HealthDao.queryById(dbHelper.openWritableDb(), userId);
			HealthRecord saved = cursor != null && cursor.moveToFirst() ? HealthDao.readRecord(cursor) : null;
			if (saved != null)
				profile.setValues(saved.getValues());
			if (cursor != null)
				cursor.close();
			dbHelper.closeHelper();
			// Only the current page is refreshed here.
			BodyFatListFragment fragment = pagerAdapter.currentFragment();
			fragment.refresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the dialogs and strings built later can use it.
		context = this;
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.mat_std_viewpager);
		setHomeIndicator(0);
		// Extras are used on first creation and the saved bundle after that.
		restoreState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		try {
			if (userId != null) {
				Cursor cursor;
				DatabaseHelperBase dbHelper = createDbHelper();
				cursor = HealthDao.queryById(dbHelper.openWritableDb(), userId);
				try {
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToPosition(-1);
						// If more than one row matches, the last one read becomes the profile.
						while (cursor.moveToNext()) {
							profile = HealthDao.readRecord(cursor);
						}
					}
				} finally {
					if (cursor != null)
						cursor.close();
					dbHelper.openWritableDb();
					dbHelper.closeHelper();
				}
			}
		} catch (Exception e) {
		}
		// A missing id, an empty query or any exception while reading all end here; returning
		// right away skips setting up the pager and drawer.
		if (profile == null) {
			DialogUtils.showShortToast(this, getString(R.string.health) + getString(R.string.process_error));
			finish();
			return;
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		setupNavigation();
		setToolbarClickListener(new View.OnClickListener() {
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					// Months from the picker are zero-based, the same as Calendar, so they pass
					// through unchanged.
					selectedDate.set(year, month, day);
					// The same Calendar object is passed, so the adapter and new pages see one
					// shared date.
					pagerAdapter.setDate(selectedDate);
				}
			};

			public void onClick(View v) {
				DatePickerDialog dlg = new DatePickerDialog(context, dateListener, selectedDate.get(Calendar.YEAR),
						selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
				dlg.show();
			}
		});
		// This comes last, because building pages reads the profile and fields prepared above.
		setupPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			// userId is non-null here, because onCreate finishes when no profile is found; a
			// non-numeric id would make Integer.valueOf throw.
			BodyFatItem record = new BodyFatItem(Integer.valueOf(userId), useType);
			record.setUser(profile);
			if (useType == 0)
				BodyFatEditView.start(this, record);
			else
				BodyFatEditView1.start(this, record);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved before super, so the values are in the bundle before the framework stores it.
		saveState(savedInstanceState, userId, useType);
		super.onSaveInstanceState(savedInstanceState);
	}

	private class HealthPagerAdapter extends DayPagerAdapter {
		public HealthPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setDate(Calendar date) {
			pageOffset = getCurrentPosition();
			// Together the two tests mean pageOffset == baseOffset, which gives 0. Otherwise the
			// offset is taken relative to the base, so position baseOffset + 3 gives 3.
			if (pageOffset <= CalendarFragment.baseOffset && pageOffset >= CalendarFragment.baseOffset)
				pageOffset = 0;
			else
				pageOffset -= CalendarFragment.baseOffset;
			updateDates(date, pageOffset);
			updateTitle();
		}

		@Override
		public Fragment createFragment(int position) {
			// Pages are built from the shared selectedDate, periodType and pageOffset, so changes
			// to these only reach pages created later. putFragment registers the page so
			// updateMode can find it.
			BodyFatListFragment fragment = BodyFatListFragment.newInstance(selectedDate, position, periodType, pageOffset);
			fragment.setUserAndMode(profile, useType);
			putFragment(position, fragment);
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object obj) {
			super.setPrimaryItem(container, position, obj);
			// Each time a page becomes primary, such as after a swipe, the title is updated to
			// match it.
			updateTitle();
		}

		public void updateMode(int mode) {
			// Only pages registered through putFragment are switched to the new mode.
			Set<Integer> keyset = fragments.keySet();
			Iterator iter = keyset.iterator();
			while (iter.hasNext()) {
				BodyFatListFragment fragment = (BodyFatListFragment) fragments.get(iter.next());
				fragment.setMode(mode);
			}
		}
		
		public BodyFatListFragment currentFragment() {
			return (BodyFatListFragment) getCurrentFragment();
		}
	}
}
