/*
 * Runs the task schedule screen: a drawer menu picks a day, week or month view mode, and a
 * ViewPager shows one TaskListFragment per page, starting at CalendarFragment.baseOffset. The
 * inner adapter reads the outer calendar, viewMode and currentPage fields when it builds each
 * page, so those fields must be updated before pages are refreshed. Tapping the toolbar opens a
 * date picker whose result moves the pages to that date. After every page change or mode change,
 * the title and subtitle are copied from the current page.
 */
package app.style;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

import app.core.DayPagerAdapter;
import app.ui.DefaultActivity;
import app.voucher.CalendarFragment;

import solvira.assistant.view.Help;
import solvira.assistant.view.TaskColorView;
import solvira.assistant.view.TaskEditView;
import solvira.assistant.view.TaskReportView;

import tw.mat.cs.solvira.schedule.R;

public class ScheduleActivity extends DefaultActivity {
    private ViewPager viewPager;
    private Context context;
    /**
     * A Calendar field constant used only as a mode tag: DAY_OF_YEAR means day, DAY_OF_WEEK means
     * week and DAY_OF_MONTH means month, as set in handleMenuItem.
     */
    private int viewMode = Calendar.DAY_OF_YEAR;
    /**
     * The date picker opens on this date, and onDateSet overwrites it in place; getItem hands this
     * same object to every new page.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * The selected page's distance from the base page, recomputed by setDate; getItem passes it to
     * every fragment created afterwards.
     */
    private int currentPage = 0;
    private SchedulePagerAdapter pagerAdapter = null;

    private class SchedulePagerAdapter extends DayPagerAdapter{
        public  SchedulePagerAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * Stores the current pager position as an offset from the base page, then passes the new
         * date and that offset to updateDates. For example, three pages past the base gives an
         * offset of 3, and the base page itself gives 0.
         */
        public void setDate(Calendar calendar){
            currentPage = getCurrentPosition();
            // Both bounds together mean the position equals baseOffset exactly.
            if (currentPage <= CalendarFragment.baseOffset && currentPage >= CalendarFragment.baseOffset){
                currentPage = 0;
            }else{
                currentPage -= CalendarFragment.baseOffset;
            }

            updateDates(calendar, currentPage);

            updateTitle();
        }

        public TaskListFragment getCurrentPage(){
            // The cast holds because getItem only ever creates TaskListFragment pages.
            return (TaskListFragment)getCurrentFragment();
        }


        @Override
        public Fragment getItem(int position) {
            // Page fragments are built from the outer fields as they are when the page is created,
            // so later changes reach only pages built afterwards or pages refreshed through the
            // adapter.
            TaskListFragment fragment = TaskListFragment.newInstance(calendar, position, viewMode, currentPage);
            putFragment(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this each time its current page is settled, which keeps the title in
            // step with swiping.
            updateTitle();
        }
    };

    private void updateTitle(){
        // Needs pagerAdapter to be set and a current fragment to exist, so this cannot run before
        // setupViewPager.
        setTitle(pagerAdapter.getCurrentPage().getTitleText());
        setSubtitleText(pagerAdapter.getCurrentPage().getHeaderText());
    }

    private void setupDrawer(){
        drawer.inflateMenu(R.menu.task_drawerlayout_menu_list);
        drawer.getNavigationView().setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // The drawer is closed whatever handleMenuItem returns, including for items it
                // does not handle.
                handleMenuItem(item);

                drawer.close();
                return true;
            }
        });

        drawer.getNavigationView().setCheckedItem(R.id.nav_day);
    }


    private void setupViewPager(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Starts in the middle at the base page, so the user can swipe both backward and forward.
        viewPager.setCurrentItem(CalendarFragment.baseOffset);
    }


    /**
     * Day, week and month items switch the view mode and refresh the title. Help, open/close,
     * report, style and chart items act on the app or the current page. The method returns false
     * for any other id.
     */
    private boolean handleMenuItem(MenuItem item){
        int id = item.getItemId();
        int currentSelection = -1;

        if (id == R.id.nav_day) {
            currentSelection = 0;
            viewMode = Calendar.DAY_OF_YEAR;
        }else if (id == R.id.nav_week) {
            currentSelection = 1;
            viewMode = Calendar.DAY_OF_WEEK;
        } else if (id == R.id.nav_month) {
            currentSelection = 2;
            viewMode = Calendar.DAY_OF_MONTH;
        }

        // Only the three mode items leave currentSelection above -1, so only they reach the
        // adapter's mode update.
        if (currentSelection > -1){
            pagerAdapter.updateViewMode(viewMode);
            updateTitle();
            return true;
        }

        if (id == R.id.help) {
            Help.start(this, R.string.help_task);
            return true;
        } else if (id == R.id.itemOpenClose){
            pagerAdapter.getCurrentPage().getCalendarView().toggleVisibility();
            return true;
        } else if (id == R.id.taskReport) {
            TaskReportView.startReport(this, pagerAdapter.getCurrentPage().getTasks());
            return true;
        }else if (id == R.id.taskStyle) {
            TaskColorView.start(this);
            return true;
        }if (id == R.id.task_list_chart) {
            pagerAdapter.getCurrentPage().toggleView();
            return true;
        }

        return false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the toolbar listener can build the date picker, because inside that anonymous
        // class `this` refers to the listener.
        context = this;
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.mat_std_viewpager);
        setHomeIndicator(0);
        setupDrawer();
        setToolbarClickListener(new View.OnClickListener() {
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based like Calendar months, so the values go in
                    // unchanged.
                    calendar.set(year, month, dayOfMonth);
                    pagerAdapter.setDate(calendar);
                }
            };
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        // Called last, so pagerAdapter stays null until the rest of the setup is done.
        this.setupViewPager();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first chance at the item, such as the home toggle, before the add
        // action is checked.
        if (drawer.onOptionsItemSelected(item)){
            return true;
        }

        if (item.getItemId() == R.id.action_add) {
            add();
        }else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void add(){
        // Passes null instead of a task; TaskCalendarView passes the tapped task to this same
        // editor.
        TaskEditView.startEditor(this, null);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current mode to the adapter each time the activity resumes; the null
        // check covers a resume before setupViewPager has run.
        if (pagerAdapter != null){
            pagerAdapter.updateViewMode(viewMode);
        }
    }
}
