package app.util;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {
	public static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
