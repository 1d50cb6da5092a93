package solvira.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A small round red badge with white text, added at the end of a layout. */
public class BadgeView extends TextView {
	public BadgeView(Context context) {
		super(context);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(100);
		shape.setColor(Color.RED);
		setBackground(shape);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(12, 2, 12, 2);
	}

	/** Adds a badge showing text to parent and returns it. */
	public static BadgeView attach(Context context, View parent, String text) {
		BadgeView badge = new BadgeView(context);
		badge.setText(text);
		((ViewGroup) parent).addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return badge;
	}
}
