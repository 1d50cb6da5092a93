/*
 * Shows a dialog that edits the caller's filter Voucher in place and tells a listener when the
 * user applies it. Each picker field writes its choice straight into the shared filter, and its
 * clear drawable resets that part to an ItemType or SubType with id -1. refreshFields copies the
 * filter back into the fields when the dialog opens and after Clear. Apply writes the typed name
 * into the filter, calls the listener with null and closes the dialog.
 */
package app.voucher;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.listener.ItemListener;
import app.schedule.TextInputHelper;
import app.account.dialog.SelectionCallback;
import app.account.dialog.TypeDialogClickListener;
import tw.mat.cs.solvira.schedule.R;

/**
 * 流水帳索引篩選 Dialog
 * 
 *
 */
public class VoucherFilterDialog {

	private Context context;

	private EditText nameEdit;
	private EditText typeEdit;

	private EditText accountEdit;
	private EditText account2Edit;
	
	private EditText placeEdit;
	
	/**
	 * The caller's own object; changes made here reach the caller without being returned.
	 */
	private Voucher filter;
	private AlertDialog dialog;

	/**
	 * Builds and shows the dialog at once, so the caller needs no further call after construction.
	 */
	public VoucherFilterDialog(Context context, Voucher filter,
								final ItemListener listener) {
		this.context = context;
		this.filter = filter;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.mat_voucher_filter, null);
		nameEdit = (EditText) view.findViewById(R.id.tietItemName);
		typeEdit = (EditText) view.findViewById(R.id.tietItemType);
		typeEdit.setOnClickListener(new TypeDialogClickListener(this.context,
				0,
				new SelectionCallback() {
					public void onSelected(ItemType itemType) {
						typeEdit.setText(TypeDao.getDisplayTitle(itemType));
						VoucherFilterDialog.this.filter.setType(itemType);
					}
				}));

		TextInputHelper.setRightDrawableClickListener(typeEdit, new TextInputHelper.DrawableClickListener() {
			public void onDrawableClick(EditText focused, MotionEvent event,
					int drawableId) {
				focused.setText("");
				// An id of -1 marks the type as unset, whereas the edit screen clears its type to
				// null.
				VoucherFilterDialog.this.filter.setType(new ItemType(-1));
			}
		});

		accountEdit = (EditText) view.findViewById(R.id.tietAccountName);
		accountEdit.setOnClickListener(new TypeDialogClickListener(this.context,
						2,
                        new SelectionCallback() {
							public void onSelected(ItemType itemType) {
								// The field shows the sub type's title, and the filter keeps the
								// sub type rather than the ItemType.
								accountEdit.setText(itemType.getSubType().getString(
                                        "title"));
								VoucherFilterDialog.this.filter.setAccount(itemType.getSubType());
							}
                        }));

		TextInputHelper.setRightDrawableClickListener(accountEdit, new TextInputHelper.DrawableClickListener() {
			public void onDrawableClick(EditText focused, MotionEvent event,
										  int drawableId) {
				focused.setText("");
				VoucherFilterDialog.this.filter.setAccount(new SubType(-1));
			}
		});

		account2Edit = (EditText) view.findViewById(R.id.tietAccountName2);
		account2Edit.setOnClickListener(new TypeDialogClickListener(this.context,
				2,
				new SelectionCallback() {
					public void onSelected(ItemType itemType) {
						account2Edit.setText(itemType.getSubType().getString(
								"title"));
						VoucherFilterDialog.this.filter.setAccount2(itemType.getSubType());
					}
				}));

		TextInputHelper.setRightDrawableClickListener(account2Edit, new TextInputHelper.DrawableClickListener() {
			public void onDrawableClick(EditText focused, MotionEvent event,
										  int drawableId) {
				focused.setText("");
				VoucherFilterDialog.this.filter.setAccount2(new SubType(-1));
			}
		});

		placeEdit = (EditText) view.findViewById(R.id.tietPlace);
		placeEdit.setOnClickListener(new TypeDialogClickListener(this.context,
						1,
                        new SelectionCallback() {
							public void onSelected(ItemType itemType) {
								placeEdit.setText(itemType.getSubType().getString(
                                        "title"));
								VoucherFilterDialog.this.filter.setPlace(itemType.getSubType());
							}
                        }));
		
		TextInputHelper.setRightDrawableClickListener(placeEdit, new TextInputHelper.DrawableClickListener() {
			public void onDrawableClick(EditText focused, MotionEvent event, int drawableId) {
				focused.setText("");
				VoucherFilterDialog.this.filter.setPlace(new SubType(-1));
			}
		});
		
		Button setBut = (Button) view.findViewById(R.id.btnSet);
		setBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Without a listener the typed name is not written to the filter, but the dialog
				// still closes.
				if (listener != null) {
					VoucherFilterDialog.this.filter.put("itemname", nameEdit
							.getText().toString().trim());
					// The listener gets null and reads the conditions from the filter it passed
					// in.
					listener.onItemChanged(null);
				}
				dialog.cancel();
			}
		});

		Button clearBut = (Button) view.findViewById(R.id.btnClear);
		clearBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Clear resets every condition to its unset value but leaves the dialog open,
				// showing the emptied fields.
				nameEdit.setText("");
				VoucherFilterDialog.this.filter.put("itemname",
						nameEdit.getText().toString());
				VoucherFilterDialog.this.filter.setType(new ItemType(-1));
				VoucherFilterDialog.this.filter.setAccount(new SubType(-1));
				VoucherFilterDialog.this.filter.setAccount2(new SubType(-1));
				VoucherFilterDialog.this.filter.setPlace(new SubType(-1));
				refreshFields();
			}
		});

		// 初次進入時同步拎進篩選條件
		refreshFields();

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.context.getString(R.string.filter)).setView(view);
		dialog = builder.show();
	}

	/**
	 * Type, account, account2 and place are read without null checks, so the filter must hold an
	 * object for each, such as the -1 values that Clear sets.
	 */
	private void refreshFields() {
		if (filter == null) {
			return;
		}
		nameEdit.setText(filter.getString("itemname"));
		typeEdit.setText(TypeDao.getDisplayTitle(filter.getType()));
		accountEdit.setText(filter.getAccount().getString("title"));
		account2Edit.setText(filter.getAccount2().getString("title"));
		placeEdit.setText(filter.getPlace().getString("title"));
	}
}
