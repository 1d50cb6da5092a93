package solvira.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The GridView that DragGridView builds on. */
public class BaseGridView extends GridView {
	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
