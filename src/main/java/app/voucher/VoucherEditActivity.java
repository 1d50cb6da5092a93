/*
 * Lets the user add or edit one voucher record and hands the result back to the caller. onCreate
 * restores the voucher, dc and account mode from the saved state or the launching intent, and
 * wires each field. Then fillDefaultDateTime and fillFields copy the voucher into the views. Type,
 * place and account pickers run as separate activities, and onActivityResult writes each result
 * into both the voucher and its field, while amount and price edits keep the total in step through
 * totalWatcher. The save button copies the fields back into the voucher, validates and stores it,
 * refreshes monthly totals when the date is in the current month, and finishes with the voucher in
 * the result.
 */
package app.voucher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

import app.data.DataBean;
import app.util.DialogUtils;
import app.accountbook.AccountBookDb;
import app.core.AdLoader;
import app.core.BannerActivity;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.schedule.DateTimePicker;
import app.schedule.DateUtil;
import app.schedule.TextInputHelper;
import app.account.dialog.VoucherSearchDialog;
import app.account.dialog.VoucherSelectListener;
import solvira.assistant.view.AccountTypeView;
import tw.mat.cs.solvira.schedule.R;

/**
 * 流水帳記錄編輯活動
 *
 */
public class VoucherEditActivity extends BannerActivity {

	/**
	 * Bundle key under which restoreState reads the int stored in dc.
	 */
	public static String EXTRA_ITEM = "item";
	/**
	 * Bundle key for accountMode; saveState always writes it, and restoreState reads 0 when it is
	 * absent, since Bundle.getInt defaults to 0.
	 */
	public static String EXTRA_ACCOUNT_MODE = "aMode";

	private EditText itemNameEdit;
	private EditText memoEdit;
	private EditText amountEdit;
	private EditText priceEdit;
	private EditText sumEdit;
	private EditText dateEdit;
	private EditText timeEdit;
	private EditText itemTypeEdit;
	private EditText accountEdit;
	private EditText account2Edit;
	private EditText placeEdit;

	// 帳別名稱
	private LinearLayout accountLayout;
	private LinearLayout account2Layout;

	/**
	 * Same object as this, kept so the anonymous listeners can pass the activity to dialogs,
	 * toasts and pickers.
	 */
	private Activity activity;
	/**
	 * Stays -1 unless the incoming bundle carries EXTRA_ITEM; every new Voucher in this class is
	 * built with it, and it picks the in or out label in the title.
	 */
	private int dc = -1;
	/**
	 * When 0, the account rows are hidden for new records and for records whose account has no
	 * title.
	 */
	private int accountMode = 0;
	/**
	 * Record shared by every listener; restoreState creates one when none is restored, and a null
	 * voucher or a negative _id counts as a new record.
	 */
	private Voucher voucher = null;

	/**
	 * 當交易金額與單價任一有所異動時需重算總價
	 */
	private TextWatcher totalWatcher = new TextWatcher() {
		// Runs after every edit of amount or price, so the total field follows their product.
		public void afterTextChanged(Editable s) {
			updateTotal();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	/**
	 * 當「項目名稱」有選擇到時的回應
	 */
	private VoucherSelectListener itemPickListener = new VoucherSelectListener() {
		@Override
		public void onVoucherSelected(Voucher voucher) {
			// Copies only the name, memo, price, type, accounts and place from the picked voucher;
			// date, time, amount and id stay those of the record being edited.
			VoucherEditActivity.this.voucher.put("itemname",
					voucher.getString("itemname"));
			VoucherEditActivity.this.voucher.put("ps",
					voucher.getString("ps"));
			VoucherEditActivity.this.voucher.put("price",
					voucher.getInt("price"));
			VoucherEditActivity.this.voucher.setType(voucher.getType());
			VoucherEditActivity.this.voucher.setAccount(voucher.getAccount());
			VoucherEditActivity.this.voucher.setAccount2(voucher.getAccount2());
			VoucherEditActivity.this.voucher.setPlace(voucher.getPlace());
			// Refreshes every field from the voucher, which also recomputes the total from the
			// copied price.
			fillFields();
		}
	};

	/**
	 * Callers open a writable database from the returned helper and call closeHelper on it when
	 * done.
	 */
	private AccountDatabase openDatabase() {
		int bookId = AppSettings.accountId;
		if (bookId == -1) {
			finish();
		}
		return AppSettings.openAccountDb(activity);
	}

	private void fillDefaultDateTime() {
		// Only new records get the current date, the current time and an amount of 1; fillFields
		// then runs in both cases.
		if (isNewRecord()) {
			Calendar now = DateUtil.now();
			DateUtil.formatDateTime(now);
			dateEdit.setText(DateUtil.formatDay(now));
			timeEdit.setText(DateUtil.formatClock(now));
			amountEdit.setText("1");
		}
		fillFields();
	}

	private boolean isNewRecord() {
		return (voucher == null) || (voucher.getInt("_id") < 0);
	}

	/**
	 * 將交易紀錄資訊填入各個欄位當中
	 */
	private void fillFields() {
		itemNameEdit.setText(voucher.getString("itemname"));
		dateEdit.setText(voucher.getString("itemdate"));
		timeEdit.setText(voucher.getString("itemtime"));
		amountEdit.setText(voucher.getInt("amount").toString());
		priceEdit.setText(voucher.getInt("price").toString());
		// The total is recomputed from the amount and price just shown rather than read from the
		// voucher.
		updateTotal();

		if (voucher.getType() != null) {
			itemTypeEdit.setText(TypeDao.getDisplayTitle(voucher.getType()));
		}

		// Unlike the type, account2 and place, the account is read here without a null check.
		String accountTitle = voucher.getAccount().getString("title");
		if (accountTitle != null) {
			accountEdit.setText(accountTitle);
			// With an account title present, the second account row takes the first row's
			// visibility.
			account2Layout.setVisibility(accountLayout.getVisibility());
		}

		// With accountMode 0 and no account title the first row is hidden, and the accountMode
		// check below then hides the second row as well.
		if (accountMode == 0 && TextUtils.isEmpty(accountTitle)) {
			accountLayout.setVisibility(View.GONE);
		}

		if (voucher.getAccount2() != null) {
			account2Edit.setText(voucher.getAccount2().getString(
					"title"));
		}

		if (accountMode == 0) {
			account2Layout.setVisibility(accountLayout.getVisibility());
		}

		if (voucher.getPlace() != null) {
			placeEdit.setText(voucher.getPlace().getString("title"));
		}

		memoEdit.setText(voucher.getString("ps"));
	}

	/**
	 * Example: amount text 3 and price text 25 give 75; 0 is passed as the default to
	 * DataBean.parseInt for each field.
	 */
	private void updateTotal() {
		Integer total = DataBean.parseInt(amountEdit.getText(), 0)
				* DataBean.parseInt(priceEdit.getText(), 0);
		sumEdit.setText(total.toString());
	}

	/**
	 * 重新載入曾經儲存的活動資訊
	 * 
	 * @param savedInstanceState
	 */
	private void restoreState(Bundle savedInstanceState) {
		// dc stays -1 unless the bundle has EXTRA_ITEM. A missing EXTRA_ACCOUNT_MODE reads as 0. Any
		// exception is dropped, so only the null check below can supply a voucher.
		try {
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey(EXTRA_ITEM)) {
					dc = savedInstanceState.getInt(EXTRA_ITEM);
				}
				voucher = Voucher.fromBundle(savedInstanceState, dc);
				accountMode = savedInstanceState.getInt(EXTRA_ACCOUNT_MODE);
			}

			if (voucher == null) {
				voucher = new Voucher(dc);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * accountMode is always written, and the voucher only when non-null; restoreState reads both
	 * back from the same bundle.
	 */
	protected static void saveState(Bundle outState, Voucher voucher,
			int accountMode) {
		outState.putInt(EXTRA_ACCOUNT_MODE, accountMode);
		if (voucher != null) {
			voucher.saveTo(outState);
		}
	}

	/**
	 * Recalculates book totals only when the first seven characters of ymd equal
	 * DateUtil.formatYearMonth of now; a ymd shorter than seven characters makes substring throw.
	 */
	private void refreshIfCurrentMonth(String ymd) {
		Calendar now = DateUtil.now();
		String monthPattern = DateUtil.formatYearMonth(now);
		if (!monthPattern.equals(ymd.substring(0, 7))) { // 若日期非為本月份則不運作
			return;
		}
		AccountBookDb.recalcTotals(activity);
	}

	/**
	 * Each request code fills one field: BASE sets the type, PLACE the place, ACCOUNT the first
	 * account and ACCOUNT + 1 the second account. Results that are not RESULT_OK, or that carry no
	 * ItemType, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		Bundle bundle = data.getExtras();
		ItemType type = ItemType.fromBundle(bundle);
		if (type == null) {
			return;
		}

		EditText tv;
		String title;
		if (requestCode == TypeManageActivity.REQUEST_CODE_BASE) {
			voucher.setType(type);
			tv = itemTypeEdit;
			title = TypeDao.getDisplayTitle(type);
		} else if (requestCode == TypeManageActivity.REQUEST_CODE_PLACE) {
			// Place and both accounts store the chosen ItemType's sub type, while the base request
			// stores the ItemType itself.
			voucher.setPlace(type.getSubType());
			tv = placeEdit;
			title = voucher.getPlace().getString("title");
		} else if (requestCode == TypeManageActivity.REQUEST_CODE_ACCOUNT) {
			voucher.setAccount(type.getSubType());
			accountEdit.setText(voucher.getAccount().getString("title"));
			// This branch sets its own text and returns early so it can also match the second
			// account row's visibility to the first.
			account2Layout.setVisibility(accountLayout.getVisibility());
			return;
		} else if (requestCode == TypeManageActivity.REQUEST_CODE_ACCOUNT + 1) {
			voucher.setAccount2(type.getSubType());
			tv = account2Edit;
			title = voucher.getAccount2().getString("title");
		} else {
			return;
		}
		tv.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.setContentView(R.layout.mat_voucher_edit);

		// A saved state takes priority; the launching intent's extras are used only on a fresh
		// start.
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			Intent intent = getIntent();
			bundle = intent.getExtras();
		}
		restoreState(bundle);

		String titlePattern = this.getString(R.string.add);
		if (!isNewRecord()) {
			titlePattern = this.getString(R.string.edit);
		}

		int dcLabelId;
		// A dc of -1 selects the outitem title; any other dc selects initem.
		if (dc == -1) {
			dcLabelId = R.string.outitem;
		} else {
			dcLabelId = R.string.initem;
		}

		// Example: the add or edit label, a space, the in or out label, then the account label,
		// joined in that order.
		String title = new StringBuilder().append(titlePattern).append(" ")
				.append(this.getString(dcLabelId))
				.append(this.getString(R.string.account)).toString();

		this.setTitle(title);

		itemNameEdit = (EditText) this.findViewById(R.id.tietItemName);
		// Saved records lose the right-hand drawable, so only new records can open
		// VoucherSearchDialog to copy an earlier item.
		if (!isNewRecord()) {
			itemNameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			TextInputHelper.setRightDrawableClickListener(itemNameEdit,
					new TextInputHelper.DrawableClickListener() {
						public void onDrawableClick(EditText focused,
								MotionEvent event, int drawableId) {
							new VoucherSearchDialog(activity, itemPickListener);
						}
					});
		}

		sumEdit = (EditText) this.findViewById(R.id.tietSum);
		// Touching the total recomputes it only when it reads 0; returning false lets the EditText
		// handle the touch as usual.
		sumEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				Integer sum = DataBean.parseInt(sumEdit.getText().toString(), 0);
				if (sum.intValue() == 0) {
					updateTotal();
				}
				return false;
			}
		});

		amountEdit = (EditText) this.findViewById(R.id.tietAmount);
		// Amount and price share totalWatcher, so an edit to either updates the sum.
		amountEdit.addTextChangedListener(totalWatcher);
		priceEdit = (EditText) this.findViewById(R.id.tietPrice);
		priceEdit.addTextChangedListener(totalWatcher);
		memoEdit = (EditText) this.findViewById(R.id.tietPS);

		dateEdit = (EditText) this.findViewById(R.id.tietSDate);
		DateTimePicker.attachDatePicker(this, dateEdit);

		timeEdit = (EditText) this.findViewById(R.id.tietSTime);
		DateTimePicker.attachTimePicker(this, timeEdit);

		itemTypeEdit = (EditText) this.findViewById(R.id.tietItemType);
		itemTypeEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AccountTypeView.startBase(activity);
			}
		});

		// Clearing the type empties the field and sets the voucher's type to null.
		TextInputHelper.setRightDrawableClickListener(itemTypeEdit,
				new TextInputHelper.DrawableClickListener() {
					public void onDrawableClick(EditText focused,
							MotionEvent event, int drawableId) {
						focused.setText("");
						voucher.setType(null);
					}
				});

		accountLayout = (LinearLayout) this
				.findViewById(R.id.llAccountName);
		account2Layout = (LinearLayout) this
				.findViewById(R.id.llAccountName2);

		accountEdit = (EditText) this.findViewById(R.id.tietAccountName);
		accountEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Accounts of a saved record cannot be changed here; the toast is shown instead of
				// the picker.
				if(!isNewRecord()) { // 點選已存檔記錄的欄位，跳出提示通知
					DialogUtils.showShortToast(activity,
							activity.getString(R.string.account3_error));
					return;
				}
				// The choice comes back through onActivityResult under REQUEST_CODE_ACCOUNT.
				AccountTypeView.startSelect(activity, TypeManageActivity.REQUEST_CODE_ACCOUNT);
			}
		});

		// For new records in accountMode 0 the first account row starts hidden, and fillFields
		// later copies this visibility onto the second row.
		if (isNewRecord() && accountMode == 0) {
			accountLayout.setVisibility(View.GONE);
		}

		TextInputHelper.setRightDrawableClickListener(accountEdit,
				new TextInputHelper.DrawableClickListener() {
					public void onDrawableClick(EditText focused,
							MotionEvent event, int drawableId) {
						// Clearing the first account also brings the second row's visibility in
						// line with the first.
						focused.setText("");
						voucher.setAccount(null);
						account2Layout.setVisibility(accountLayout
								.getVisibility());
					}
				});

		account2Edit = (EditText) this.findViewById(R.id.tietAccountName2);
		account2Edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(!isNewRecord()) { // 點選已存檔記錄的欄位，跳出提示通知
					DialogUtils.showShortToast(activity,
							activity.getString(R.string.account3_error));
				} else if (accountEdit.getText().toString().equals("")) {
					DialogUtils.showShortToast(activity,
						activity.getString(R.string.account2_error));
				} else {
					AccountTypeView.startSelect(activity, TypeManageActivity.REQUEST_CODE_ACCOUNT + 1);
				}
			}
		});

		TextInputHelper.setRightDrawableClickListener(account2Edit,
				new TextInputHelper.DrawableClickListener() {
					public void onDrawableClick(EditText focused,
							MotionEvent event, int drawableId) {
						focused.setText("");
						voucher.setAccount2(null);
					}
				});

		placeEdit = (EditText) this.findViewById(R.id.tietPlace);
		placeEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AccountTypeView.startPlaces(activity);
			}
		});

		TextInputHelper.setRightDrawableClickListener(placeEdit,
				new TextInputHelper.DrawableClickListener() {
					public void onDrawableClick(EditText focused,
							MotionEvent event, int drawableId) {
						focused.setText("");
						voucher.setPlace(null);
					}
				});

		Button setButton = (Button) this.findViewById(R.id.btnSet);
		setButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Values come from the fields, so the typed sum is stored even when it differs
				// from amount times price.
				Integer amount = DataBean.parseInt(amountEdit.getText(), 0);
				Integer price = DataBean.parseInt(priceEdit.getText(), 0);
				Integer sum = DataBean.parseInt(sumEdit.getText(), 0);

				// A zero sum or price stops the save; a zero amount alone passes when the sum
				// field is non-zero.
				if (sum == 0 || price == 0) {
					DialogUtils.showShortToast(activity,
							activity.getString(R.string.money_error));
					return;
				}

				// Rejects a second account whose shown title equals the first; an empty second
				// account is allowed.
				if (!account2Edit.getText().toString().equals("") && 
						accountEdit.getText().toString().equals(account2Edit.getText().toString())) {
					DialogUtils.showShortToast(activity, activity.getString(R.string.account_error));
					return;
				}

				DatabaseHelperBase dh = null;

				try {
					String itemDate = dateEdit.getText().toString();
					String itemTime = timeEdit.getText().toString();

					// Covers restoreState having thrown before it created a voucher.
					if (voucher == null) {
						voucher = new Voucher(dc);
					}

					voucher.put("itemdate", itemDate);
					voucher.put("itemtime", itemTime);
					voucher.put("itemname", itemNameEdit.getText()
							.toString().trim());
					voucher.put("amount", amount);
					voucher.put("price", price);
					voucher.put("itemsum", sum);
					voucher.put("ps", memoEdit.getText()
							.toString().trim());

					dh = openDatabase();
					// The name check and the save use the same helper, which is closed on each
					// exit: after a validation error, after saving, or in the catch.
					String err = VoucherDao.validateItemName(
							dh.openWritableDb(), voucher);
					if (err != null) {
						DialogUtils.showShortToast(activity, err);
						dh.closeHelper();
						return;
					}

					boolean res = VoucherDao.saveVoucher(dh.openWritableDb(),
							voucher);
					dh.closeHelper();

					if (!res) {
						DialogUtils.showShortToast(activity,
								activity.getString(R.string.process_error));
						return;
					}

					// Totals refresh only after a successful save, and only for dates in the
					// current month.
					refreshIfCurrentMonth(itemDate);

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The caller receives the saved voucher through the result extras.
					voucher.saveTo(bundle);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception ex) {
					if (dh != null) {
						dh.closeHelper();
					}
				}
			}
		});

		Button delButton = (Button) this.findViewById(R.id.btnDel);
		// Delete is offered only for saved records, and it runs only after the user confirms.
		if (isNewRecord()) {
			delButton.setVisibility(View.GONE);
		} else {
			delButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DialogUtils.showConfirm(activity,
							activity.getString(R.string.del_check),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										DatabaseHelperBase dh = openDatabase();
										VoucherDao.deleteVoucher(
												dh.openWritableDb(), voucher);
										dh.closeHelper();
										// The book list shows this month's totals, so a delete updates them too.
										refreshIfCurrentMonth(voucher.getString("itemdate"));
										setResult(RESULT_OK, new Intent());
										finish();
									} catch (Exception ex) {
									}
								}
							});
				}
			});
		}

		// Banner setup runs before fillDefaultDateTime, which needs every field above to be
		// assigned.
		attachContent((ViewGroup) findViewById(R.id.adFrame));
		AdLoader adLoader = new AdLoader();
		adLoader.load(this, adView, contentLayout);

		fillDefaultDateTime();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reloads voucher, dc and accountMode from the bundle that onSaveInstanceState filled.
		restoreState(savedInstanceState);
	}

	/**
	 * 暫存本活動當中的資訊
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The voucher and mode are written before the base class adds its own view state.
		saveState(outState, this.voucher, this.accountMode);
		super.onSaveInstanceState(outState);
	}
}
