package app.util;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public class ThemeUtils {
	public static void logDebug(String msg) {
		LogUtils.log(msg);
	}

	/** The colour a theme attribute resolves to. */
	public static int getThemeColor(Context context, int attr) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
			return value.data;
		try {
			return context.getResources().getColor(value.resourceId, context.getTheme());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The colour of a colour resource, or of a theme attribute when id names an attr. */
	public static int getColor(Context context, int id) {
		if ("attr".equals(context.getResources().getResourceTypeName(id))) return getThemeColor(context, id);
		return context.getResources().getColor(id, context.getTheme());
	}

	public static void setDrawableResource(ImageView view, int drawableRes) {
		view.setImageResource(drawableRes);
	}

	/** Uses the theme's selectableItemBackground as the view's foreground. */
	public static void setSelectableForeground(Context context, View view) {
		TypedValue value = new TypedValue();
		if (Build.VERSION.SDK_INT >= 23
				&& context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
			view.setForeground(context.getDrawable(value.resourceId));
	}
}
