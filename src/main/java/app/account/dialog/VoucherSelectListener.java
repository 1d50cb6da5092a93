/*
 * Receives the voucher tapped in VoucherSearchDialog's result list, just before the dialog is
 * dismissed.
 */
package app.account.dialog;

import app.voucher.Voucher;

public interface VoucherSelectListener {
	public void onVoucherSelected(Voucher item);
}
