/*
 * Inflates one item layout and keeps its root view, so subclasses share a context and a root from
 * which they look up their child widgets. Section builders add getView() to a list and attach
 * click listeners to the llRoot layout that getRootLayout() returns.
 */
package app.schedule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tw.mat.cs.solvira.schedule.R;

public class BaseItemView {

    protected Context context;
    protected View rootView;

    public BaseItemView(final Context context, int layoutId) {
        this.context = context;
        // The layout is inflated with no parent, so its root layout params are not applied here;
        // callers pass their own LayoutParams when they add the view.
        this.rootView = LayoutInflater.from(this.context).inflate(layoutId, null);
    }

    public LinearLayout getRootLayout() {
        // The cast assumes that the layout given to the constructor contains a LinearLayout with
        // id llRoot.
        return (LinearLayout) rootView.findViewById(R.id.llRoot);
    }

    public View getView() {
        return rootView;
    }

    // applies the selectable item background to R.id.llRoot below API 23
    public void applySelectableBackground() {
        if (Build.VERSION.SDK_INT >= 23)
            return;

        int[] attrs = {R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // A resource id of 0 is returned when the attribute does not resolve, and
        // setBackgroundResource(0) then removes the background.
        int bgResId = ta.getResourceId(0, 0);

        getRootLayout().setBackgroundResource(bgResId);
    }
}
