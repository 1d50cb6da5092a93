/*
 * Builds and shows a dialog for editing one sub-type under a parent item type, where the user sets
 * its title, amount and note and then saves or deletes it. The Set button copies the fields into
 * the SubType bean, checks the title with SubTypeDao, saves it, and tells the listener before
 * closing. The Delete button asks for confirmation and then calls SubTypeDao.deleteSubType. Both
 * paths get the account database from openDatabase and close the helper once the DAO call returns.
 * The constructor shows the dialog and keeps it in a field, so the click handlers and openDatabase
 * can cancel it.
 */
package app.voucher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.data.DataBean;
import app.listener.ItemListener;
import app.schedule.AppSettings;
import app.schedule.DatabaseHelperBase;
import app.util.DialogUtils;

import tw.mat.cs.solvira.schedule.R;

public class SubTypeEditDialog
{
    private AlertDialog dialog;
    private SubType sub;
    private EditText titleEdit, noteEdit, amountEdit;
    private Context context;

    public SubTypeEditDialog(Context context, final ItemType parent, SubType subItem
            , final ItemListener listener)
    {
        this.context = context;
        this.sub = subItem;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.mat_type_edit, null);

        titleEdit = (EditText) view.findViewById(R.id.tietTitle);
        amountEdit = (EditText) view.findViewById(R.id.tietAmount);
        noteEdit = (EditText) view.findViewById(R.id.tietPS);

        // Only parents with typeid 2 or 0 make the amount row visible here. For typeid 0 the hint
        // becomes the budget label, but the value is still written to balance on save.
        if (parent.getInt("typeid") == 2)
        {
            LinearLayout llAmount = (LinearLayout) view.findViewById(R.id.llAmount);
            llAmount.setVisibility(View.VISIBLE);
        }
        else if (parent.getInt("typeid") == 0)
        {
            LinearLayout llAmount = (LinearLayout) view.findViewById(R.id.llAmount);
            llAmount.setVisibility(View.VISIBLE);
            amountEdit.setHint(this.context.getString(R.string.budget));
        }

        // for edit title, fill info of sub type into dialog first
        if (this.sub != null)
        {
            titleEdit.setText(this.sub.getString("title"));
            // The amount field shows balance, the same key the Set button writes back.
            amountEdit.setText(this.sub.getInt("balance").toString());
            noteEdit.setText(this.sub.getString("note"));
        }

        Button setBtn = (Button) view.findViewById(R.id.btnSet);
        setBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This writes into the SubType passed to the constructor, so the caller's object
                // holds the new values even if saving fails.
                sub.put("title", titleEdit.getText().toString().trim());
                sub.put("balance", DataBean.parseInt(amountEdit.getText(), 0));
                sub.put("note", noteEdit.getText().toString().trim());

                DatabaseHelperBase accountDB = openDatabase();
                // When no account is selected, openDatabase has already cancelled the dialog and
                // returns null; the edits stay in sub, but nothing is saved.
                if (accountDB == null) return;
                SQLiteDatabase db = accountDB.openWritableDb();
                String msg = SubTypeDao.validateTitle(db, sub);
                if (msg != null)
                {
                    DialogUtils.showShortToast(context, msg);
                    // On a validation failure the helper is closed before returning, and the
                    // dialog stays open so the user can correct the title.
                    accountDB.closeHelper();
                    return;
                }
                boolean success = SubTypeDao.saveSubType(db, sub);
                accountDB.closeHelper();

                if (success)
                {
                    // update the item info in the screen
                    if (listener != null)
                    {
                        listener.onItemChanged(sub);
                    }
                    dialog.cancel();
                }
                else
                {
                    DialogUtils.showShortToast(context, context.getString(R.string.process_error));
                }
            }
        });

        // delete button
        Button delBtn = (Button) view.findViewById(R.id.btnDel);
        // A negative _id means the sub-type was never stored, so there is nothing to delete and
        // the button is removed from the layout.
        if (this.sub.getInt("_id") < 0)
        {
            delBtn.setVisibility(View.GONE);
        }
        else
        {
            delBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogUtils.showConfirm(context, context.getString(R.string.del_check)
                            , new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Any exception here is caught and dropped, which leaves the
                                    // dialog open with no message.
                                    try
                                    {
                                        DatabaseHelperBase accountDB = openDatabase();
                                        SQLiteDatabase db = accountDB.openWritableDb();
                                        boolean success = SubTypeDao.deleteSubType(db, sub);
                                        accountDB.closeHelper();

                                        if (success)
                                        {
                                            // update the item info in the screen
                                            if (listener != null)
                                            {
                                                listener.onItemChanged(sub);
                                            }
                                            // SubTypeEditDialog.this is needed because the
                                            // handler's dialog parameter, which is the
                                            // confirmation dialog, shadows the field.
                                            SubTypeEditDialog.this.dialog.cancel();
                                        }
                                        else
                                        {
                                            DialogUtils.showShortToast(context, context.getString(R.string.del_error));
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                }
                            });
                }
            });
        }

        // The title is the parent's title, a space, then the sub-type and edit labels. show()
        // displays the dialog at once, and its result is kept for later cancel calls.
        dialog = new AlertDialog.Builder(this.context
        ).setTitle(parent.getString("title") + " " + this.context.getString(R.string.classify_sub) + this.context.getString(R.string.edit))
                .setView(view)
                .show();
    }


    /**
     * An AppSettings.accountId of -1 means no account is selected: the edit dialog is closed and
     * null is returned, so callers must check for null.
     */
    protected AccountDatabase openDatabase()
    {
        if (AppSettings.accountId == -1)
        {
            dialog.cancel();
            return null;
        }
        return AppSettings.openAccountDb(context);
    }
}
