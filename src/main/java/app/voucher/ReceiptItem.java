/*
 * Holds one invoice line as a DataBean with name, amount and price, saved to and restored from a
 * Bundle under the InvoiceItem key prefix.
 */
package app.voucher;

import android.os.Bundle;

import app.data.DataBean;

public class ReceiptItem extends DataBean
{
	public ReceiptItem()
	{
		keyPrefix = "InvoiceItem";
	}
	public ReceiptItem(String name, String amount, String price)
	{
		this();
		getValues().put("name", name);
		// Integer.valueOf throws NumberFormatException on non-numeric text.
		getValues().put("amount", Integer.valueOf(amount));
		getValues().put("price", Integer.valueOf(price));
	}

	@Override
	public void saveTo(Bundle bundle, String index)
	{
		super.saveTo(bundle, index);
	}

	public static ReceiptItem fromBundle(Bundle bundle, String index)
	{
		ReceiptItem item = new ReceiptItem();
		if (item.restoreFrom(bundle, index))
			return item;
		return null;
	}
}
