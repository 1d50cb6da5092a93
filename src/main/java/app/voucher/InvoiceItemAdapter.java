/*
 * Draws each receipt item's name, count and price into a reused striped cell of the drag list, and
 * lets the list delete rows through remove.
 */
package app.voucher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.data.DataBean;
import app.data.StripedAdapter;
import solvira.lib.ui.DragListView;

import tw.mat.cs.solvira.schedule.R;

public class InvoiceItemAdapter extends StripedAdapter<ReceiptItem> implements DragListView.ItemEditor
{
	public InvoiceItemAdapter(Context context, List<ReceiptItem> list)
	{
		super(context, list);
	}

	@Override
	public void swapItems(int index1, int index2)
	{
	}

	@Override
	public View getView(int pos, View cellView, ViewGroup parent)
	{
		try
		{
			// Any failure while binding is printed, and the cell is still returned with whatever
			// was filled before the failure.
			DataBean item = (DataBean) getItem(pos);
			if (cellView == null)
				cellView = inflater.inflate(R.layout.mat_invoice_item_cell, null);
			selectedStyle(pos, cellView);
		
			TextView name = (TextView) cellView.findViewById(R.id.tvTitle);
			TextView amount = (TextView) cellView.findViewById(R.id.tvCount);
			TextView price = (TextView) cellView.findViewById(R.id.tvPrice);
			name.setText(item.getString("name"));
			amount.setText(item.getString("amount"));
			price.setText(item.getString("price"));
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		return cellView;
	}

	@Override
	public void remove(int pos)
	{
		// Removes the row from the adapter's own items list and redraws at once.
		items.remove(pos);
		notifyDataSetChanged();
	}
}
