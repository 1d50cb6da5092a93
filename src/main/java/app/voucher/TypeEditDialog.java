/*
 * Dialog for adding or editing the title and note of one ItemType, and for deleting a saved one.
 * Save copies the trimmed fields into the item, checks the title with TypeDao.validateTitle,
 * writes it with saveType and closes the database helper. It then calls the listener and closes
 * the dialog. Delete asks for confirmation first. Both paths get the database through
 * openDatabase, which closes the dialog and returns null when no account is set.
 */
package app.voucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.listener.ItemListener;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.util.DialogUtils;
import tw.mat.cs.solvira.schedule.R;

public class TypeEditDialog {

    private ItemType item;
    private EditText titleInput;
    private EditText psInput;
    private Context context;
    private AlertDialog dialog;

    /**
     * The item is edited in place, so the listener receives the same object. It must be non-null,
     * because its _id decides which buttons and which title are shown.
     */
    public TypeEditDialog(Context context, final ItemType item, final ItemListener listener) {
        this.context = context;
        this.item = item;

        final View rootView = LayoutInflater.from(this.context).inflate(R.layout.mat_type_edit, null);

        titleInput = (EditText) rootView.findViewById(R.id.tietTitle);
        psInput = (EditText) rootView.findViewById(R.id.tietPS);

        if (this.item != null) {
            titleInput.setText(item.getString("title"));
            psInput.setText(item.getString("ps"));
        }

        Button btnSet = (Button) rootView.findViewById(R.id.btnSet);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeEditDialog.this.item.put("title", TypeEditDialog.this.titleInput.getText().toString().trim());
                TypeEditDialog.this.item.put("ps", TypeEditDialog.this.psInput.getText().toString().trim());
                String errorMessage = null;
                // When openDatabase returns null it has already closed the dialog.
                DatabaseHelperBase databaseHelper = openDatabase();
                if (databaseHelper == null) return;
                errorMessage = TypeDao.validateTitle(databaseHelper.openWritableDb(), TypeEditDialog.this.item);
                // A validation message is shown as a toast and the dialog stays open for
                // correction. The helper is closed before returning.
                if (errorMessage != null) {
                    DialogUtils.showShortToast(TypeEditDialog.this.context, errorMessage);
                    databaseHelper.closeHelper();
                    return;
                }

                // The database is opened again for the save, and the helper is closed only after
                // both calls.
                boolean ret = TypeDao.saveType(databaseHelper.openWritableDb(), TypeEditDialog.this.item);

                databaseHelper.closeHelper();

                if (ret) {
                    if (listener != null)
                        listener.onItemChanged(TypeEditDialog.this.item);
                    TypeEditDialog.this.dialog.cancel();
                } else
                    DialogUtils.showShortToast(TypeEditDialog.this.context, TypeEditDialog.this.context.getString(R.string.process_error));
            }
        });

        Button btnDel = (Button) rootView.findViewById(R.id.btnDel);
        // No item yet, cannot delete
        if (this.item.getInt("_id") < 0)
            btnDel.setVisibility(View.GONE);
        else
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirm(context, context.getString(R.string.del_check),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        DatabaseHelperBase databaseHelper = openDatabase();
                                        // Fails and shows del_error while the type still has
                                        // subtypes, because deleteType refuses such types. Any
                                        // exception here, including one from a null helper, is
                                        // ignored.
                                        boolean ret = TypeDao.deleteType(databaseHelper.openWritableDb(), TypeEditDialog.this.item);
                                        databaseHelper.closeHelper();
                                        if (ret) {
                                            if (listener != null)
                                                listener.onItemChanged(TypeEditDialog.this.item);
                                            TypeEditDialog.this.dialog.cancel();
                                        } else
                                            DialogUtils.showShortToast(context, context.getString(R.string.del_error));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }
            });

        String operateString = this.context.getString(R.string.edit);
        // Only an _id of exactly -1 gives the add title; any other value shows edit.
        if (this.item.getInt("_id") == -1)
            operateString = this.context.getString(R.string.add);
        // dialog is assigned only after show() returns; the click handlers read it later, when the
        // user taps.
        dialog = new AlertDialog.Builder(this.context)
                .setTitle(this.context.getString(R.string.classify_main) + operateString)
                .setView(rootView)
                .show();
    }

    protected AccountDatabase openDatabase() {
        // -1 means no account is selected.
        if (AppSettings.accountId == -1) {
            dialog.cancel();
            return null;
        }
        return AppSettings.openAccountDb(context);
    }
}
