/*
 * Item view on mat_agenda_item_swt that looks up the title, sub-text and icon widgets once, so
 * that ScheduleItemView and WorkItemView can fill them.
 */
package app.schedule.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ThemeUtils;

import tw.mat.cs.solvira.schedule.R;

public class IconItemView extends BaseItemView {

    protected TextView titleView;
    protected TextView subTextView;
    protected ImageView iconView;

    public IconItemView(final Context context) {
        super(context, R.layout.mat_agenda_item_swt);
        // These lookups run after super() has inflated rootView, so the fields are ready for the
        // subclass setters called later in their constructors.
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        subTextView = (TextView) rootView.findViewById(R.id.tvSubText);
        iconView = (ImageView) rootView.findViewById(R.id.ivIcon);
    }

    public void setIcon(int resId) {
        ThemeUtils.setDrawableResource(iconView, resId);
    }
}
