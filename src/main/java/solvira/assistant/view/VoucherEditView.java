/*
 * Starts the voucher editor, VoucherEditActivity, in four ways. New income and new expense
 * vouchers pass only EXTRA_ITEM and the account mode. The copy and for-result starters also store
 * the voucher through saveState, and only the for-result starter returns an answer to its caller.
 */
package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.voucher.Voucher;
import app.voucher.VoucherEditActivity;

public class VoucherEditView extends VoucherEditActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public static void startNewIncome(Activity sender, int mode) {
		Intent intent = new Intent(sender, VoucherEditView.class);
		Bundle extra = new Bundle();

		// A new income voucher is marked by an EXTRA_ITEM of 1; startNewExpense differs only in
		// using -1.
		extra.putInt(EXTRA_ITEM, 1);

		extra.putInt(VoucherEditActivity.EXTRA_ACCOUNT_MODE, mode);

		intent.putExtras(extra);
		sender.startActivity(intent);
	}

	public static void startVoucherCopy(Activity sender, Voucher item, int mode) {

		Intent intent = new Intent(sender, VoucherEditView.class);
		Bundle extra = new Bundle();

		// With a voucher, EXTRA_ITEM carries its "dc" value instead of the fixed 1 or -1; with
		// null, no EXTRA_ITEM is written and saveState still receives the null item.
		if (item != null)
			extra.putInt(VoucherEditActivity.EXTRA_ITEM, item.getInt("dc"));
		VoucherEditActivity.saveState(extra, item, mode);

		intent.putExtras(extra);
		sender.startActivity(intent);
	}

	public static void startNewExpense(Activity sender, int mode) {

		Intent intent = new Intent(sender, VoucherEditView.class);
		Bundle extra = new Bundle();

		// The editor reads -1 here as a new expense, the counterpart of the 1 that startNewIncome
		// writes.
		extra.putInt(VoucherEditActivity.EXTRA_ITEM, -1);

		extra.putInt(VoucherEditActivity.EXTRA_ACCOUNT_MODE, mode);

		intent.putExtras(extra);
		sender.startActivity(intent);
	}

	public static void startVoucherForResult(Activity sender, Voucher item, int mode) {
		Intent intent = new Intent(sender, VoucherEditView.class);
		Bundle extra = new Bundle();

		// The same as startVoucherCopy except for the launch call below.
		if (item != null)
			extra.putInt(VoucherEditActivity.EXTRA_ITEM, item.getInt("dc"));
		VoucherEditActivity.saveState(extra, item, mode);

		intent.putExtras(extra);
		// The caller sees the editor's result in onActivityResult under request code 1500;
		// startVoucherCopy, which otherwise builds the same extras, expects none.
		sender.startActivityForResult(intent, 1500);
	}

}
