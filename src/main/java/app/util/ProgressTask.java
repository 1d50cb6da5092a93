package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a BooleanTask off the UI thread as soon as it is constructed, then sends the handler
 * message 9999 on success, or FAILED otherwise.
 */
public class ProgressTask {
	public static final int SUCCESS = 9999;
	public static final int FAILED = -9999;

	public ProgressTask(Context context, final BooleanTask task, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					Boolean result = task.run();
					ok = result != null && result;
				} catch (Exception e) {
					LogUtils.log("ProgressTask: " + e);
				}
				if (handler != null) handler.sendEmptyMessage(ok ? SUCCESS : FAILED);
			}
		}).start();
	}
}
