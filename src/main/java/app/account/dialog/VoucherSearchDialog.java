/*
 * Lets the user search vouchers by item name within a chosen number of past days. Tapping the
 * right drawable of the name field runs a background query over VoucherDao for the range ending
 * today, using criteria that carry the item name. On success the results fill the list. Tapping a
 * result passes that voucher to the listener and closes the dialog. The range button opens a
 * single-choice list that sets rangeDays.
 */
package app.account.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.data.DataBean;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateUtil;
import app.schedule.TextInputHelper;
import app.util.BooleanTask;
import app.util.DialogUtils;
import app.util.ProgressTask;
import app.voucher.AccountDatabase;
import app.voucher.Voucher;
import app.voucher.VoucherDao;
import app.voucher.VoucherListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

public class VoucherSearchDialog {
	private Context context;
	private VoucherSelectListener listener = null;
	private AlertDialog dialog;
	private ListView resultList;
	/**
	 * Filled on the background task and read by the adapter only after the task reports success.
	 */
	private List<Voucher> results = new ArrayList<Voucher>();
	/**
	 * A Voucher used as the filter bean passed to queryVouchers; itid and itsid are set to -1 in
	 * the constructor.
	 */
	private Voucher criteria = new Voucher(0);
	private EditText nameInput;
	private Button rangeButton;
	
	/**
	 * Trimmed input used only for the length check; search reads the field again for itemname.
	 */
	private String keyword = "";
	/**
	 * Both are overwritten at the start of every search, before the query reads them.
	 */
	private String startDate = "2014-01-01", endDate = "2014-01-01";
	/**
	 * Defaults to 90, the first choice and the parse fallback.
	 */
	private int rangeDays = 90;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (listener != null)
				listener.onVoucherSelected(results.get(position));
			dialog.dismiss();
		}
	};
	
	public VoucherSearchDialog(Context safeContext,
			VoucherSelectListener selectListener) {
		context = safeContext;
		listener = selectListener;
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.mat_voucher_search, null);
		resultList = (ListView) dialogView.findViewById(R.id.lvItemList);
		resultList.setOnItemClickListener(itemClickListener);
		
		nameInput = (EditText) dialogView.findViewById(R.id.tietItemName);
		TextInputHelper.setRightDrawableClickListener(nameInput, new TextInputHelper.DrawableClickListener() {
			@Override
			public void onDrawableClick(EditText view, MotionEvent event, int drawableIndex) {
				keyword = view.getText().toString().trim();
				// Names shorter than two characters show a toast instead of searching.
				if (keyword.length() < 2) {
					DialogUtils.showShortToast(context, 
							context.getString(R.string.input_tooshort));
				} else {
					search();
				}
			}});
		
		criteria.put("itid", -1);
		criteria.put("itsid", -1);
		
		rangeButton = (Button) dialogView.findViewById(R.id.btnRangeDay);
		rangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CharSequence[] items = {
						"90", "120", "180","240","360","60","30"
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.day_range));
				builder.setSingleChoiceItems(
						items,
						-1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								rangeButton.setText(items[which]);
								// Falls back to 90 if the chosen label does not parse.
								rangeDays = DataBean.parseInt(items[which].toString(), 90);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		dialog = new AlertDialog.Builder(context)
		.setView(dialogView)
		.show();
	}
	
	private AccountDatabase openDatabase() {
		if (AppSettings.accountId==-1) return null;
		return AppSettings.openAccountDb(context);
	}

	private void search() {
		Calendar cal = DateUtil.now();
		this.endDate = DateUtil.formatDay(cal);
		// Subtracts rangeDays from today; Calendar.add carries across year boundaries, so 30 gives
		// the day 30 days before the end date.
		cal.add(Calendar.DAY_OF_YEAR, rangeDays * -1);
		this.startDate = DateUtil.formatDay(cal);
		criteria.put("itemname", nameInput.getText().toString().trim());
		new ProgressTask(context, new BooleanTask() {
			@Override
			public Boolean run(String... params) {
				boolean result = false;
				DatabaseHelperBase helper = openDatabase();
				// Without an account the helper is null, the task returns false and the list is
				// left unchanged.
				if (helper!=null) {
					String whereExp = VoucherDao
							.dateRangeClause(startDate, endDate);
					Cursor cursor = VoucherDao.queryVouchers(helper.openWritableDb(), 
							whereExp, criteria);
					results.clear();
					VoucherDao.readVouchers(results, cursor);
					if (cursor != null) {
						cursor.close();
					}
					helper.closeHelper();
					result = true;
				}
				return result;
			}}, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 9999 marks a successful task
					if (msg.what==ProgressTask.SUCCESS) {
						resultList.setAdapter(new VoucherListAdapter(context,
								results, false));
					}
				}
			});
	}
	
}
