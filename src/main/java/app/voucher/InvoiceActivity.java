/*
 * Shows an electronic invoice filled from scanned barcodes and turns it into vouchers. Tapping one
 * item opens a voucher editor for that item, and the all-in-one button opens one voucher for the
 * whole invoice. selectedIndex and linkedVoucher carry state from onItemClick to onActivityResult,
 * where a successful result under request 1500 removes the edited item and keeps that voucher's
 * type, place and account for later items. Caption, mode and the invoice survive recreation
 * through the saved-state bundle.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.BannerActivity;
import app.account.dialog.EInvoice;
import app.schedule.ScannerChecker;
import app.schedule.TextInputHelper;
import app.data.DataBean;
import app.util.ThemeUtils;
import solvira.assistant.view.VoucherEditView;
import solvira.lib.ui.DragListView;
import com.google.android.gms.vision.barcode.Barcode;
import solvira.view.BarcodeCaptureView;

import tw.mat.cs.solvira.schedule.R;

public class InvoiceActivity extends BannerActivity implements AdapterView.OnItemClickListener
{
	private Activity activity;
	private int mode = 0;
	private String caption = "";
	private EditText idEdit, dateEdit;
	private EditText totalEdit;
	private DragListView itemList;
	private boolean barcodeEnabled = false;

	private EInvoice invoice = new EInvoice();
	private int selectedIndex = -1;
	private Voucher linkedVoucher = null;

	private void refreshViews()
	{
		// Builds a new adapter on each call, so the list shows the invoice's current items after
		// every parse.
		dateEdit.setText(invoice.getDate());
		idEdit.setText(invoice.getId());
		totalEdit.setText(invoice.getTotal().toString());

		InvoiceItemAdapter adapter = new InvoiceItemAdapter(activity, invoice.getItems());
		itemList.setAdapter(adapter);
	}

	private void restoreState(Bundle savedState)
	{
		if (savedState == null)
			return;

		try
		{
			// Exceptions are swallowed, leaving in place any fields set before the failure; getInt
			// gives 0 for a missing key.
			caption = savedState.getString("caption");
			invoice.restoreState(savedState);
			mode = savedState.getInt("aMode");
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * Uses the same keys that restoreState reads, so a caller can fill launch extras with it as
	 * well as saved state.
	 */
	protected static void saveState(Bundle outState, String caption, int mode)
	{
		outState.putString("caption", caption);
		outState.putInt("aMode", mode);
	}
	private void onBarcodesScanned(String qrInfo1, String qrInfo2)
	{
		if (qrInfo1 == null)
			return;

		// Both codes are parsed into the same invoice, the second after the first; a null first
		// code stops the method before either is parsed.
		invoice.parse(qrInfo1);
		refreshViews();

		invoice.parse(qrInfo2);
		refreshViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1500:
			if (resultCode == RESULT_OK)
			{
				linkedVoucher = Voucher.fromBundle(data.getExtras(), -1);
				if (selectedIndex > -1)
				{
					// Drops the item that was just turned into a voucher and then notifies the
					// adapter so the row disappears. selectedIndex resets so a later result with
					// no tap does not remove another item.
					invoice.getItems().remove(selectedIndex);
					InvoiceItemAdapter adapter = (InvoiceItemAdapter) itemList.getAdapter();
					adapter.notifyDataSetChanged();
					selectedIndex = -1;
				}
			}
			break;

			case BarcodeCaptureView.REQUEST_CODE:
			if (resultCode == 0 && data != null)
			{
				Barcode barcode = (Barcode) data.getParcelableExtra("Barcode");
				Barcode barcode2 = (Barcode) data.getParcelableExtra("Barcode2");

				ThemeUtils.logDebug("條碼讀取成功: " + barcode.rawValue);
				onBarcodesScanned(barcode.rawValue, barcode2.rawValue);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.mat_account_qrcode);
		super.onCreate(savedInstanceState);

		activity = this;

		idEdit = (EditText) findViewById(R.id.tietID);
		dateEdit = (EditText) findViewById(R.id.tietDate);
		totalEdit = (EditText) findViewById(R.id.tietTotal);
		TextView ps = (TextView) findViewById(R.id.tvPS);
		itemList = (DragListView) findViewById(R.id.dlvItemList);

		itemList.setOnItemClickListener(this);
		itemList.setItemDel(true);

		// A fresh start reads caption and mode from the launch extras; a recreated activity reads
		// the saved bundle, which also holds the invoice.
		Bundle args = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		restoreState(args);
		setTitle(caption + " " + getString(R.string.einvoive));

		refreshViews();

		// The all-in-one button and the scan and clear drawables on the id field are wired only
		// when a scanner is installed.
		barcodeEnabled = ScannerChecker.isScannerInstalled(activity);
		if (barcodeEnabled)
		{
			Button btnAllInOne = (Button) findViewById(R.id.btnAllInOne);
			btnAllInOne.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					// Builds one voucher of amount 1 priced at the invoice total. Its ps starts
					// with the invoice number and adds one line per item; for example, name Tea
					// with price 30 and amount 2 adds "Tea 30 x 2 = 60". An empty item list does
					// nothing.
					if (invoice.getItems().size() == 0)
						return;
					Voucher v = new Voucher(-1);
					v.put("itemdate", invoice.getDate());
					v.put("amount", 1);
					v.put("price", invoice.getTotal());

					String ps = String.format("發票號碼[%1$s]", invoice.getId());
					for (int i = 0; i < invoice.getItems().size(); i++)
					{
						String line = String.format("\n%1$s %2$d x %3$d = %4$d",
							invoice.getItems().get(i).getString("name"),
							invoice.getItems().get(i).getInt("price"),
							invoice.getItems().get(i).getInt("amount"),
							invoice.getItems().get(i).getInt("price") *
								invoice.getItems().get(i).getInt("amount")
						);
						ps += line;
					}
					v.put("ps", ps);

					VoucherEditView.startVoucherCopy(activity, v, mode);
				}
			});
			TextInputHelper.setDrawableClickListener(idEdit, new TextInputHelper.DrawableClickListener(){
				@Override
				public void onDrawableClick(EditText editText, MotionEvent event, int drawableIndex)
				{
					// The left drawable (0) starts a scan and the right one (2) clears the form and
					// items.
					switch (drawableIndex)
					{
						case 0:
						BarcodeCaptureView.startCapture(activity);
						break;

						case 2:
						idEdit.setText("");
						dateEdit.setText("");
						totalEdit.setText("0");
						invoice.getItems().clear();
						InvoiceItemAdapter adapter = (InvoiceItemAdapter) itemList.getAdapter();
						adapter.notifyDataSetChanged();
						break;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		selectedIndex = pos;
		DataBean item = invoice.getItems().get(pos);
		// Creates a new voucher with id -1, prefilled from the tapped item and with the invoice id
		// in ps; selectedIndex remembers the row so a successful result can remove it.
		Voucher v = new Voucher(-1);
		v.put("itemdate", invoice.getDate());
		v.put("itemname", item.getString("name"));
		v.put("amount", item.getInt("amount"));
		v.put("price", item.getInt("price"));
		v.put("ps", invoice.getId());
		// use saved account
		if (linkedVoucher != null)
		{
			v.setType(linkedVoucher.getType());
			v.setPlace(linkedVoucher.getPlace());
			v.setAccount(linkedVoucher.getAccount());
		}

		VoucherEditView.startVoucherForResult(activity, v, mode);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		saveState(outState, caption, mode);
		if (invoice != null)
			invoice.saveState(outState);
		super.onSaveInstanceState(outState);
	}

}
