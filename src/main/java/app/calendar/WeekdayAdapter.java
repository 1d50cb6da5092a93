/*
 * Supplies the seven weekday header labels from CalendarGridAdapter.weekdayLabels. Each label sits
 * in a new vertical LinearLayout whose background marks the weekend columns. startMode sets both
 * the label order, through toWeekdayIndex, and the weekend coloring, through styleWeekdayCell.
 */
package app.calendar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeekdayAdapter extends BaseAdapter {

    private Activity activity;
    private int startMode;

    public WeekdayAdapter(Activity activity, int startMode) {
        this.activity = activity;
        this.startMode = startMode;
    }

    /**
     * With startMode 1 the week starts on Sunday: position 0 gives 6 (日), and position 1 gives 7,
     * which wraps to 0 (一). Any other mode keeps Monday at 0.
     */
    private int toWeekdayIndex(int position) {
        if(startMode == 1) {
            if((position += 6) > 6) position -= 7;
        }
        return position;
    }

    /**
     * Red marks the weekend columns: positions 5 and 6 under mode 2, whose labels are
     * Monday-first, or positions 0 and 6 under mode 1, which is Sunday-first. All other cells, and
     * every cell under any other mode, are dark yellow.
     */
    public void styleWeekdayCell(View parent, TextView textView, int position, View convertView, ViewGroup viewGroup, int mode) {
        textView.setTextColor(0xffffffff);
        parent.setBackgroundColor((mode != 2 || position <= 4) &&
                (mode != 1 || position != 0 && position != 6) ?
                0xff666600 : 0xffdd0000);
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return CalendarGridAdapter.weekdayLabels[toWeekdayIndex(position)];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LinearLayout layout = new LinearLayout(activity);
        TextView tv = new TextView(activity);
        tv.setFocusable(false);
        // The transparent label lets the layout color from styleWeekdayCell show through.
        tv.setBackgroundColor(0x00000000);

        layout.setOrientation(LinearLayout.VERTICAL);
        tv.setGravity(Gravity.CENTER);
        tv.setText(CalendarGridAdapter.weekdayLabels[toWeekdayIndex(position)]);

        layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        styleWeekdayCell(layout, tv, position, convertView, viewGroup, startMode);
        return layout;
    }
}
