package app.report.chart;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.core.AdLoader;
import app.core.BannerActivity;
import app.display.DisplayUtils;
import app.style.Task;

import java.util.ArrayList;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

/**
 * Activity that creates timeline chart.
 */
public class TimelineActivity extends BannerActivity {
    /**
     * This key holds the task count; each task is saved with its index as key prefix.
     */
    public static String ITEM_KEY = "item";
    private WebView webView; // web view
    private List<Task> items = new ArrayList<>();

    /**
     * Restores tasks.
     *
     * @param savedInstanceState saved state
     */
    private void restoreItems(Bundle savedInstanceState) {
        try {
            if (null != savedInstanceState && savedInstanceState.containsKey(ITEM_KEY)) {
                // The list is replaced only when the count key is present; otherwise the current
                // items stay.
                items.clear();
                int size = savedInstanceState.getInt(ITEM_KEY);
                for (int i = 0; i < size; i++) {
                    // Prefixes run from "0" to size-1, matching saveItems.
                    Task item = Task.fromBundleWithPrefix(savedInstanceState, String.valueOf(i));
                    items.add(item);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Saves tasks to the saved state.
     *
     * @param toSave          saved state
     * @param tasks           tasks to save
     */
    protected static void saveItems(Bundle toSave, List<Task> tasks) {
        if (null != tasks) {
            // A null list writes nothing, not even the count.
            toSave.putInt(ITEM_KEY, tasks.size());
            for (int i = 0; i < tasks.size(); i++) {
                tasks.get(i).saveTo(toSave, String.valueOf(i));
            }
        }
    }

    /**
     * Shows the timeline.
     */
    public void showTimeline() {
        // For example, a 1920 px tall display gives a chart height of "1770px".
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
        // A fresh chart on each call, so rows from an earlier resume do not accumulate in its
        // script.
        TimelineChart tc = new TimelineChart();

        // Set before draw, because getFooter reads height when the page is built.
        tc.setHeight(metrics.heightPixels - 150);
        tc.init(webView, this);
        tc.addRows(items);
        tc.draw();
    }

    /**
     * Called when activity creation. Restores states, initialize UI and ads.
     *
     * @param savedInstanceState saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        // A saved instance state takes precedence over the launching intent's extras, which must
        // use the saveItems layout.
        Bundle savedInstance = savedInstanceState;
        if (savedInstanceState == null) {
            savedInstance = this.getIntent().getExtras();
        }
        restoreItems(savedInstance);

        webView = (WebView) findViewById(R.id.wvReport);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.adFrame);
        attachContent(viewGroup);
        new AdLoader().load(this, adView, contentLayout);
    }

    /**
     * Called when restoring state.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreItems(savedInstanceState);
    }

    /**
     * Called when activity resuming. Loads and layouts the diagram.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds and reloads the timeline on every resume.
        showTimeline();
    }

    /**
     * Called when saving the state.
     *
     * @param savedInstanceState saved state
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        saveItems(savedInstanceState, items);
        super.onSaveInstanceState(savedInstanceState);
    }

} // TimelineActivity class
