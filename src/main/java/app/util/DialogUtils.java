package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import tw.mat.cs.solvira.schedule.R;

/** Toasts and plain alert dialogs. */
public class DialogUtils {
	public interface InputListener {
		void onInput(String text);
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToastResId(Context context, int msgRes) {
		Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
	}

	public static void showAlert(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showMessage(Context context, int msgRes) {
		showAlert(context, context.getString(msgRes));
	}

	/** OK/Cancel; onOk runs only on OK. */
	public static void showConfirm(Context context, String msg, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Like showConfirm, but the dialog is handed back for the caller to show. */
	public static AlertDialog createConfirmDialog(Context context, int msgRes, DialogInterface.OnClickListener onOk) {
		return new AlertDialog.Builder(context).setTitle(R.string.alert_title).setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/** Single-choice list; checked -1 checks none. The listener dismisses the dialog. */
	public static void showChoiceDialog(Context context, String title, int checked, CharSequence[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checked, listener).show();
	}

	public static void showChoiceDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/** A list of string resources; which indexes itemRes. */
	public static void showChoiceDialog(Context context, int titleRes, int[] itemRes, DialogInterface.OnClickListener listener) {
		CharSequence[] items = new CharSequence[itemRes.length];
		for (int i = 0; i < itemRes.length; i++) items[i] = context.getString(itemRes[i]);
		showChoiceDialog(context, context.getString(titleRes), items, listener);
	}

	/** 0 = edit, 1 = delete. */
	public static void showEditDeleteMenu(Context context, DialogInterface.OnClickListener listener) {
		showChoiceDialog(context, "", new CharSequence[]{context.getString(R.string.edit), context.getString(R.string.del)}, listener);
	}

	/** 0 = open, 1 = edit. */
	public static void showOpenEditMenu(Context context, DialogInterface.OnClickListener listener) {
		showChoiceDialog(context, "", new CharSequence[]{context.getString(R.string.open), context.getString(R.string.edit)}, listener);
	}

	public static void showInputBox(Context context, String title, String text, InputListener listener) {
		showInput(context, title, text, InputType.TYPE_CLASS_TEXT, listener);
	}

	/** Text input under the title titleRes; 0 asks for a (new) password. */
	public static void showInputBox(Context context, int titleRes, InputListener listener) {
		if (titleRes == 0) showPasswordInput(context, listener);
		else showInputBox(context, context.getString(titleRes), "", listener);
	}

	public static void showPasswordInput(Context context, InputListener listener) {
		showInput(context, context.getString(R.string.passwd), "",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, listener);
	}

	private static void showInput(Context context, String title, String text, int inputType, final InputListener listener) {
		final EditText input = new EditText(context);
		input.setInputType(inputType);
		input.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onInput(input.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
