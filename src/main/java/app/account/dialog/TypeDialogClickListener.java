/*
 * Opens a new TypeSelectDialog on every click, using the stored type and callback.
 */
package app.account.dialog;

import android.content.Context;
import android.view.View;

public class TypeDialogClickListener implements View.OnClickListener {
	private Context context;
	/**
	 * Passed through to select the dialog title and which types TypeDao loads.
	 */
	private int type = 0;
	private SelectionCallback callback = null;

	public TypeDialogClickListener(Context safeContext, int type, 
			SelectionCallback safeCallback) {
		context = safeContext;
		this.type = type;
		callback = safeCallback;
	}

	@Override
	public void onClick(View v) {
		new TypeSelectDialog(context, type, callback);
	}

}
