/*
 * Screen for picking or maintaining item types and their subtypes, with the lists and the current
 * selection held by TypeSelector. typeId and editMode come from the intent extras on a first start
 * and from saved state afterward; editMode shows the buttons that add and edit main types. Tapping
 * a subtype returns the selected type with that subtype to the caller as RESULT_OK. After the
 * edit-sub button turns on select mode, the same tap opens the subtype editor instead. Main types
 * reload on every resume, and the edit listeners clear the matching selection and reload after
 * each save or delete.
 */
package app.voucher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import app.account.dialog.TypeSelector;
import app.core.BannerActivity;
import app.data.DataBean;
import app.listener.ItemListener;
import app.util.DialogUtils;
import app.util.ThemeUtils;
import solvira.assistant.view.Help;
import tw.mat.cs.solvira.schedule.R;

public class TypeManageActivity extends BannerActivity {
    /**
     * REQUEST_CODE_PLACE is 1610 and REQUEST_CODE_ACCOUNT is 1620, each ten above the previous
     * code.
     */
    public static int REQUEST_CODE_BASE = 1600;
    public static int REQUEST_CODE_PLACE = REQUEST_CODE_BASE + 10;
    public static int REQUEST_CODE_ACCOUNT = REQUEST_CODE_PLACE + 10;
    /**
     * Holds the int typeId, not an item.
     */
    public static String KEY_ITEM = "item";
    public static String KEY_EDIT_MODE = "editMain";

    /**
     * Del has no branch in openEditor or openSubTypeEditor, so there it ends in the select-first
     * toast.
     */
    protected enum EditAction {
        Add, Edit, Del
    }

    private Activity activity;
    /**
     * The main type group shown. Read from state, it becomes 0 when the key is missing, because
     * Bundle.getInt defaults to 0.
     */
    private int typeId = -1;
    private TypeSelector manager = null;
    private boolean editMode = false;
    /**
     * Toggled by the edit-sub button. While it is on, tapping a subtype edits it instead of
     * returning it.
     */
    private boolean selectMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mat_type_manage);

        this.activity = this;

        // Restore Type
        if (savedInstanceState == null) {
            // Falls back to the launch extras, so on a first start typeId and editMode come from
            // the Intent.
            savedInstanceState = this.getIntent().getExtras();
        }
        // Must run before TypeSelector is set up, because setPickingMain and the button visibility
        // read editMode.
        this.restoreState(savedInstanceState);

        // Set action bar
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeUtils.getThemeColor(this.activity, android.R.attr.windowBackground)));
        // Set Title
        this.setTitle(this.getString(R.string.classify));

        this.manager = new TypeSelector(this.activity);
        this.manager.bindViews(this.getWindow().getDecorView());
        this.manager.setPickingMain(this.editMode);

        ImageButton addMainItem = (ImageButton) this.findViewById(R.id.iBtnAddM);
        if (!this.editMode)
            addMainItem.setVisibility(View.GONE);
        else
            addMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypeManageActivity.this.openEditor(EditAction.Add);
                }
            });

        ImageButton editMainItem = (ImageButton) this.findViewById(R.id.iBtnEditM);
        if (!this.editMode)
            editMainItem.setVisibility(View.GONE);
        else
            editMainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TypeManageActivity.this.openEditor(EditAction.Edit);
                }
            });

        ImageButton addSubItem = (ImageButton) this.findViewById(R.id.iBtnAddS);
        // Adding a subtype is offered in both modes; openSubTypeEditor checks that a saved main
        // type is selected.
        addSubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeManageActivity.this.openSubTypeEditor(EditAction.Add);
            }
        });

        ImageButton editSubItem = (ImageButton) this.findViewById(R.id.iBtnEditS);
        editSubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton btn = (ImageButton) v;
                // Select mode is shown by the button icon and by a red background on the subtype
                // list header.
                TypeManageActivity.this.selectMode = !TypeManageActivity.this.selectMode;
                if (TypeManageActivity.this.selectMode) {
                    ThemeUtils.setDrawableResource(btn, R.drawable.ic_select);
                    TypeManageActivity.this.manager.subListTitle.setBackgroundResource(R.drawable.bg_red);
                } else {
                    ThemeUtils.setDrawableResource(btn, R.drawable.ic_edit_24dp);
                    TypeManageActivity.this.manager.subListTitle.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        this.manager.subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is recorded first, so the editor or the result uses the subtype
                // that was tapped.
                TypeManageActivity.this.manager.onSubItemSelected(parent, view, position, id);
                if (TypeManageActivity.this.selectMode)
                    TypeManageActivity.this.openSubTypeEditor(EditAction.Edit);
                else
                    TypeManageActivity.this
                            .onSelectClick(view);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is matched in onOptionsItemSelected to open the help page.
        menu.add(0, 1, 0, this.getString(R.string.help));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                Help.start(this, R.string.help_type);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and reads the same two keys again from the saved bundle.
        this.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from another screen, so the list shows
        // changes made elsewhere.
        this.manager.loadMainItems(this.typeId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores typeId and editMode under the keys that restoreState reads back.
        saveState(outState, this.typeId, this.editMode);
        super.onSaveInstanceState(outState);
    }

    public void onSelectClick(View view) {
        // Both a main type and a subtype must be selected. The subtype is attached to the main
        // type before it is written into the result bundle.
        if (this.manager.selectedMain != null && this.manager.selectedSub != null) {
            this.manager.selectedMain.setSubType(this.manager.selectedSub);
            Intent intent = new Intent();
            Bundle newValues = new Bundle();
            this.manager.selectedMain.saveTo(newValues);
            intent.putExtras(newValues);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.finish();
        } else
            DialogUtils.showShortToast(this.activity, this.activity.getString(R.string.select_first));
    }

    private void restoreState(Bundle in) {
        if (in != null) {
            // Any error is ignored and the fields keep their current values; missing keys read as
            // 0 and false.
            try {
                this.typeId = in.getInt(KEY_ITEM);
                this.editMode = in.getBoolean(KEY_EDIT_MODE);
            } catch (Exception e) {
            }
        }
    }

    protected static void saveState(Bundle out, int typeId, boolean isEditMain) {
        out.putInt(KEY_ITEM, typeId);
        out.putBoolean(KEY_EDIT_MODE, isEditMain);
    }

    private void openEditor(EditAction operation) {
        // Main types can change only in edit mode.
        if (!this.editMode) return;

        if (operation == EditAction.Add)
            new TypeEditDialog(this, new ItemType(this.typeId), this.mainTypeListener);
        else {
            ItemType item = this.manager.selectedMain;
            if (item != null && operation == EditAction.Edit)
                new TypeEditDialog(this, item, this.mainTypeListener);
            else
                DialogUtils.showShortToast(this.activity, this.activity.getString(R.string.select_first));
        }
    }

    private void openSubTypeEditor(EditAction operation) {
        ItemType item = this.manager.selectedMain;
        // Subtypes need a stored main type; without one the call returns with no message.
        if (item == null || item.getInt("_id") < 0) return;
        if (operation == EditAction.Add)
            new SubTypeEditDialog(this, item, new SubType(item.getInt("_id")),
                    this.subTypeListener);
        else {
            SubType subItem = this.manager.selectedSub;
            if (subItem != null && operation == EditAction.Edit)
                new SubTypeEditDialog(this, this.manager.selectedMain, subItem,
                        this.subTypeListener);
            else
                DialogUtils.showShortToast(this.activity, this.activity.getString(R.string.select_first));
        }
    }

    private ItemListener mainTypeListener = new ItemListener() {
        @Override
        public void onItemChanged(DataBean item) {
            // reload to refresh database changes
            TypeManageActivity.this.manager.selectedMain = null;
            TypeManageActivity.this.manager
                    .loadMainItems(TypeManageActivity.this.typeId);
        }
    };

    private ItemListener subTypeListener = new ItemListener() {
        @Override
        public void onItemChanged(DataBean item) {
            // reload to refresh database changes
            TypeManageActivity.this.manager.selectedSub = null;
            TypeManageActivity.this.manager
                    .loadSubItems(TypeManageActivity.this.manager.selectedMain);
        }
    };

}
