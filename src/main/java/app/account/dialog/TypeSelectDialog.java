/*
 * Shows an AlertDialog around a TypeSelector whose main list is filled for the given type at
 * construction. Tapping a main row loads its subtypes. Tapping a subtype row sets that subtype on
 * the chosen main type, hands the main type to the callback and closes the dialog.
 */
package app.account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import app.util.DialogUtils;

import tw.mat.cs.solvira.schedule.R;

public class TypeSelectDialog {
	private Context context;
	private AlertDialog dialog;
	private TypeSelector selector = null;
	private SelectionCallback callback = null;
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no callback, a subtype tap only dismisses the dialog.
			if (callback != null) {
				selector.selectedSub = selector.subItems.get(position);
				// If no main type was tapped first, a toast is shown and the dialog stays open.
				if ((selector.selectedMain == null) ||
						(selector.selectedSub==null)) {
					DialogUtils.showShortToast(context, context.getString(R.string.select_first));
					return;
				}
				selector.selectedMain.setSubType(selector.selectedSub);
				callback.onSelected(selector.selectedMain);
			}
			dialog.dismiss();
		}
	};
	
	public TypeSelectDialog(Context safeContext, int type, 
			SelectionCallback safeCallback) {
		context = safeContext;
		callback = safeCallback;
		View root = LayoutInflater.from(context).inflate(R.layout.mat_type_select, null);

		selector = new TypeSelector(context);
		// bindViews must run before loadMainItems and before subList is used, because it assigns
		// those view fields.
		selector.bindViews(root);
		selector.loadMainItems(type);
		selector.subList.setOnItemClickListener(itemClickListener);
		// Type 0 gives the classify title, 1 the place title, and any other value the account-name
		// title.
		String title = type==0 ? context.getString(R.string.classify) :
				(type==1 ? context.getString(R.string.place) :
					context.getString(R.string.account_name));
		dialog = new AlertDialog.Builder(context).setTitle(title)
			.setView(root).show();
	}

}
