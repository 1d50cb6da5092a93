/*
 * Drives the app's drag views with raw MotionEvents. Each view is set as a plain activity's
 * content and forced to 300 by 300 px, so touch coordinates name known cells and rows. Drag images
 * are found by counting ImageViews added to the window manager. This lets a test check that a drag
 * shows exactly one floating image and that releasing or cancelling removes it. Listener calls are
 * recorded as strings in reported and compared at the end.
 */
package solvira.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DragViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> reported = new ArrayList<>();

    private <V extends View> V show(V v) {
        activity.setContentView(v);
        // The view is measured and laid out by hand so its children have their places at once,
        // without waiting for a layout pass. The test coordinates refer to this 300 px box.
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 300);
        return v;
    }

    private static void touch(View v, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drag images floating in their own windows. */
    private int floating() {
        int n = 0;
        // The shadowed window manager lists every view added to it. The activity's own decor is no
        // ImageView, so only drag images are counted.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (v instanceof ImageView) n++;
        return n;
    }

    /** Rows of 50 px: a front view (id 1) over a back view (id 2). */
    private DragListView list() {
        DragListView list = new DragListView(activity, null);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 4; }
            public Object getItem(int i) { return i; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View old, ViewGroup parent) {
                FrameLayout row = new FrameLayout(activity);
                // Four rows of 50 px fill y 0 to 200, so y 75 always hits row 1. The front view is
                // added last and therefore lies on top of the back.
                row.setLayoutParams(new AdapterView.LayoutParams(300, 50));
                FrameLayout back = new FrameLayout(activity), front = new FrameLayout(activity);
                back.setId(2);
                front.setId(1);
                row.addView(back, 300, 50);
                row.addView(front, 300, 50);
                return row;
            }
        });
        return show(list);
    }

    @Test
    public void gridReportsCellDraggedOntoAnother() {
        DragGridView grid = new DragGridView(activity, null);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c", "d", "e", "f"}));
        grid.setOnDragCellEvent(new DragGridView.OnDragCellListener() {
            public void onDragCell(AdapterView<?> parent, Adapter adapter, int from, int to) {
                reported.add(from + ">" + to);
            }
        });
        show(grid);
        // Three columns over 300 px are 100 px wide each. So x 50, 150 and 250 fall in cells 0, 1
        // and 2 of the first row, at half the row's height.
        int y = grid.getChildAt(0).getHeight() / 2;
        touch(grid, MotionEvent.ACTION_DOWN, 50, y);
        assertEquals(1, floating());
        touch(grid, MotionEvent.ACTION_MOVE, 150, y);
        touch(grid, MotionEvent.ACTION_UP, 250, y);
        // Only the release reports. Passing over cell 1 adds nothing, and the drag from cell 0
        // ends on cell 2.
        assertEquals(List.of("0>2"), reported);
        assertEquals(0, floating());
    }

    /** A drag from the handle that the system cancels leaves no floating row behind. */
    @Test
    public void cancelledListDragRemovesFloatingRow() {
        DragListView list = list();
        list.setItemMove(true);
        // With item moving on, a down at x 290, on the right edge of row 1, starts a drag at once.
        // The floating count shows this before any move.
        touch(list, MotionEvent.ACTION_DOWN, 290, 75);
        assertEquals(1, floating());
        touch(list, MotionEvent.ACTION_CANCEL, 290, 75);
        assertEquals(0, floating());
    }

    @Test
    public void swipeLeftOpensBackView() {
        DragListView list = list();
        // Ids 1 and 2 match the front and back views built by list(). The swipe from x 250 to 50
        // moves 200 px left across row 1; afterwards the listener has index 1 and that row's back
        // view is visible.
        list.setSwipeViewIds(1, 2);
        list.setOnItemOpenEvent(new DragListView.OnItemOpenListener() {
            public void onItemOpened(AdapterView<?> parent, Adapter adapter, int index) {
                reported.add("open " + index);
            }
        });
        touch(list, MotionEvent.ACTION_DOWN, 250, 75);
        touch(list, MotionEvent.ACTION_MOVE, 150, 75);
        touch(list, MotionEvent.ACTION_UP, 50, 75);
        assertEquals(List.of("open 1"), reported);
        // getChildAt(1) is row 1 because the list shows its first item at the top.
        assertEquals(View.VISIBLE, ((ViewGroup) list.getChildAt(1)).findViewById(2).getVisibility());
    }
}
