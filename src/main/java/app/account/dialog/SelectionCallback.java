/*
 * Receives the main ItemType picked in TypeSelectDialog, with its chosen SubType already set on
 * it.
 */
package app.account.dialog;

import app.voucher.ItemType;

public interface SelectionCallback {
	public void onSelected(ItemType item);
}
