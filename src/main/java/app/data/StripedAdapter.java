/*
 * Base list adapter over a caller-supplied List that colours rows: odd positions get a light grey
 * stripe, and the one selected position gets a vertical gradient built from the theme's highlight
 * colour. Subclasses supply getView, and styleRow is the entry point for colouring a row.
 * setSelectedPosition stores the choice and asks the list to redraw, so styleRow then sees the new
 * selection.
 */
package app.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import tw.mat.cs.solvira.schedule.R;
import app.util.ThemeUtils;

import java.util.List;

public abstract class StripedAdapter<X> extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference; changes to it show only after notifyDataSetChanged.
     */
    protected List<X> items;
    protected LayoutInflater
            inflater;
    /**
     * These initial greys are all replaced in the constructor.
     */
    protected int[] stripeColors =

            {
                    0x88AAAAAA, 0x88AAAAAA, 0x88AAAAAA
            };
    /**
     * -1 means no row is selected.
     */
    protected int selectedPosition = -1;

    public StripedAdapter(Context context,
                          List<X> collection) {

        this.context = context;
        inflater = LayoutInflater.from(context);

        this.items = collection;

        int colorControlHighlight =
                ThemeUtils.getColor(context, R.attr.colorControlHighlight);

        // The masks cut the alpha: a highlight of 0xFF336699 gives 0x55336699, 0xAA336699 and the
        // full colour, from top to bottom of the gradient.
        stripeColors[0] =

                colorControlHighlight & 0x55FFFFFF;
        stripeColors[1] =

                colorControlHighlight & 0xAAFFFFFF;
        stripeColors[2] =

                colorControlHighlight;
    }

    public int rowColor(int position) {

        // Negative positions give -1 here and stay transparent.
        if ((position % 2) == 1) {

            return 0x88DDDDDD;
        } else {

            return 0x00000000;
        }
    }

    public void styleRow(int position,
                         View rowView) {

        if (selectedPosition == position) {
            selectedStyle(position,
                    rowView);
        } else {
            rowView.setBackgroundColor(rowColor(position));
        }
    }

    public boolean applyBackground(int position,
                                   View rowView, Drawable background) {

        // Clears the background of rows that are not selected, and reports whether this row is the
        // selected one.
        rowView.setBackground(selectedPosition == position ? background : null);
        return selectedPosition == position;
    }

    public void setSelectedPosition(
            int position) {

        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean selectedStyle(int position,
                                 View rowView) {

        return applyBackground(position, rowView,
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM
                        , stripeColors));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions.
        return position;
    }
}
