/*
 * Inflates a section header with a title, sub-text, right text, state icon and a detail layout
 * that holds the section's rows. Tapping the header toggles the detail layout through expand and
 * collapse. While expandable is true, these swap in the open or close animated icon and flip
 * visibility with ViewToggle. Text colours are derived from the theme's header colour.
 * setCollapsedState turns toggling off, as the empty-day header in ScheduleSectionBuilder does
 * through resetState.
 */
package app.schedule.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.util.DimenUtils;
import app.util.ThemeUtils;

import solvira.lib.ui.BadgeView;
import solvira.lib.ui.ViewToggle;

import tw.mat.cs.solvira.schedule.R;

public class SectionHeaderView {

    protected Context context;
    private View rootView;
    private TextView titleView, subTextView, rightTextView;
    private ImageView stateIcon;
    /**
     * The constructor replaces this default with the theme's colorSecondary; setCollapsedState
     * derives its dimmed background from this field, which setHeaderColor does not update.
     */
    private int headerColor = 0x88888888;
    /**
     * stateColor tints the state icon and is overwritten with the title colour whenever
     * setTitleColor runs.
     */
    private int subTextColor = 0x88999999, stateColor = 0x88ffffff;
    /**
     * Cleared by setCollapsedState; once it is false, expand and collapse change nothing, and no
     * code here sets it back to true.
     */
    private boolean expandable = true;
    /**
     * The badge is created on the first setCount, so later calls update that one badge instead of
     * attaching more.
     */
    private BadgeView countView = null;

    public SectionHeaderView(final Context context) {
        this(context, true);
    }

    public SectionHeaderView(final Context context, boolean expanded) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.mat_item_header, null);

        titleView = rootView.findViewById(R.id.tvHeaderTitle);
        subTextView = rootView.findViewById(R.id.tvHeaderSubText);
        rightTextView = rootView.findViewById(R.id.tvHeaderRightText);
        stateIcon = rootView.findViewById(R.id.ivHeaderStateIcon);

        rootView.findViewById(R.id.llHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout ll = getDetailLayout();
                if (ll.getVisibility() == View.GONE)
                    expand();
                else collapse();
            }
        });

        headerColor = ThemeUtils.getColor(this.context, R.color.colorSecondary);
        // This runs before expand, so the icon tint picks up the title colour computed by
        // applyColor.
        setHeaderColor(headerColor);

        if (expanded)
            expand();
        else {
            // A collapsed start shows the item_open drawable without starting it, tinted like the
            // animated case.
            AnimatedVectorDrawableCompat status = AnimatedVectorDrawableCompat.create(this.context, R.drawable.item_open);
            stateIcon.setImageDrawable(status);
            stateIcon.setColorFilter(stateColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setSize(int width, int height) {
        // convert dp value to pixel value
        if (width != -1 && width != -2)
            width = DimenUtils.dpToPx(context, width);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which pass through unconverted; only the
        // state icon is resized.
        if (height != -1 && height != -2)
            height = DimenUtils.dpToPx(context, height);

        stateIcon.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public LinearLayout getDetailLayout() {
        return (LinearLayout) rootView.findViewById(R.id.llDetail);
    }

    public View getView() {
        return rootView;
    }

    public void setCount(int count) {
        if (countView == null)
            countView = BadgeView.attach(context, getHeaderLayout(),
                    String.valueOf(count));
        else
            countView.setText(String.valueOf(count));
    }

    public void setHeaderColor(int color) {
        getHeaderLayout().setBackgroundColor(color);
        applyColor(color);
    }

    // picks dark text on light headers and white text on dark ones, keeping the header's alpha
    private void applyColor(int color) {
        // Splits alpha from RGB. For 0xFF2196F3 the RGB 0x2196F3 is not above 0xaaaaaa, so the
        // title and sub-text become 0xFFFFFFFF. A light 0xF0F0F0 gets a black title with the same
        // alpha and a fixed 0xbb444444 sub-text.
        int alphaVals = 0xff000000 & color;
        int headerColorNoA = 0x00ffffff & color;
        if (headerColorNoA > 0xaaaaaa) {
            setTitleColor(alphaVals + 0x000000);
            setSubTextColor(0xbb444444);
        } else {
            setTitleColor(alphaVals + 0xffffff);
            setSubTextColor(alphaVals + 0xffffff);
        }
    }


    public void setTitleColor(int color) {
        // The title colour also tints the state icon on later expand, collapse and
        // setCollapsedState calls; an icon already shown keeps its old filter.
        stateColor = color;
        titleView.setTextColor(stateColor);
        rightTextView.setTextColor(stateColor);
    }

    public void setSubTextColor(int color) {
        subTextColor = color;
        subTextView.setTextColor(subTextColor);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubText(String text) {
        subTextView.setText(text);
        // Null or empty text removes the sub-text from the layout with GONE.
        if (text != null && text.length() > 0)
            subTextView.setVisibility(View.VISIBLE);
        else
            subTextView.setVisibility(View.GONE);
    }

    public void setTitleAndSubText(String title, String subText) {
        setTitle(title);
        setSubText(subText);
    }

    public void setCollapsedState(boolean isCollapsed) {
        // Toggling is disabled whichever branch runs.
        expandable = false;

        if (isCollapsed) {
            // A collapsed header gets a translucent background: a light RGB keeps its colour at
            // alpha 0x66 (0xF0F0F0 → 0x66F0F0F0), and a darker one uses a flat 0x66666666.
            int color = headerColor & 0x00ffffff;
            if (color > 0xaaaaaa)
                getHeaderLayout().setBackgroundColor(color + 0x66000000);
            else
                getHeaderLayout().setBackgroundColor(0x66666666);

            stateIcon.setImageDrawable(null);
        } else {
            stateIcon.setImageDrawable(
                    VectorDrawableCompat.create(stateIcon.getResources(), R.drawable.ic_mood_black_24dp, stateIcon.getContext().getTheme()));
            stateIcon.setColorFilter(stateColor, PorterDuff.Mode.SRC_IN);
        }
    }

    public void expand() {
        LinearLayout ll = getDetailLayout();
        // The early return stops a second expand from replaying the animation; visibility changes
        // only while expandable is true.
        if (ll.getVisibility() == View.VISIBLE)
            return;

        if (expandable) {
            AnimatedVectorDrawableCompat anim = AnimatedVectorDrawableCompat.create(context, R.drawable.item_open);
            stateIcon.setImageDrawable(anim);
            stateIcon.setColorFilter(stateColor, PorterDuff.Mode.SRC_IN);
            anim.start();
            ViewToggle.toggleVisibility(getDetailLayout());
        }
    }

    public void collapse() {
        LinearLayout ll = getDetailLayout();
        if (ll.getVisibility() == View.GONE)
            return;

        if (expandable) {
            AnimatedVectorDrawableCompat anim = AnimatedVectorDrawableCompat.create(context, R.drawable.item_close);
            stateIcon.setImageDrawable(anim);
            stateIcon.setColorFilter(stateColor, PorterDuff.Mode.SRC_IN);
            anim.start();
            ViewToggle.toggleVisibility(getDetailLayout());
        }
    }

    public void resetState() {
        // Disables toggling and shows the mood icon without dimming the background.
        setCollapsedState(false);
    }

    public View getHeaderLayout() {
        // Looked up on each call rather than cached; this view is also the click target for
        // toggling and the anchor for the badge.
        return rootView.findViewById(R.id.llHeader);
    }
}
