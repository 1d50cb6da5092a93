/*
 * Lists every stored task style and lets the user add, edit or delete them. onResume calls reload,
 * which reads all rows through TaskColorDao into taskColors and binds a fresh TaskColorAdapter.
 * Tapping a row records it in selected and offers edit or delete, while the add menu item opens an
 * empty TaskColorDialog. Both dialogs report back through changeListener, and a successful delete
 * reloads the list.
 */
package app.style;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

import app.core.BannerActivity;
import app.listener.ItemListener;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.data.DataBean;
import app.util.DialogUtils;

public class TaskColorActivity extends BannerActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TaskColorAdapter adapter = null;
    private List<TaskColor> taskColors = new ArrayList<TaskColor>();
    /**
     * The row last tapped; reload resets it to null, so after a reload no edit result can match
     * it.
     */
    private TaskColor selected = null;

    private Activity activity;

    /**
     * An edited row comes back as the same object held in taskColors, already changed in place by
     * the dialog, so a redraw is enough. A new row or any other bean needs a fresh query before it
     * appears.
     */
    private ItemListener changeListener = new ItemListener() {
                              @Override
                              public void onItemChanged(DataBean bean) {
                                  // Null until the first reload in onResume has built an adapter.
                                  if(adapter == null)
                                      return;

                                  if(bean != null && bean.equals(selected)) {
                                      adapter.notifyDataSetChanged();
                                  } else {
                                      reload();
                                  }
                              }
                          };

    private void confirmDelete(final TaskColor taskColor) {
        // A style with id 0 is refused before any prompt and only gets the delete-error toast.
        if(taskColor.getInt("_id") == 0) {
            DialogUtils.showShortToast(this, activity.getString(R.string.del_error));
            return;
        }

        DialogUtils.showConfirm(activity, activity.getString(R.string.del_check),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DatabaseHelperBase helper = new SchedulerDatabase(TaskColorActivity.this);

                            // TaskColorDao.delete also clears this style from tasks in the same
                            // transaction, and its false result leads to the toast below.
                            boolean success = TaskColorDao.delete(helper.openWritableDb(), taskColor);

                            helper.closeHelper();

                            if (success) {
                                reload();
                            } else {
                                DialogUtils.showShortToast(activity, activity.getString(R.string.del_error));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Rebuilds the whole list from the database each time: it clears taskColors, refills it from
     * the cursor, closes the cursor and helper, then attaches a new adapter and the click
     * listener.
     */
    public void reload() {
        selected = null;

        listView = (ListView) findViewById(R.id.lvItemList);
        DatabaseHelperBase helper = new SchedulerDatabase(this);
        Cursor result = TaskColorDao.queryAll(helper.openWritableDb());
        taskColors.clear();
        TaskColorDao.readAll(taskColors, result);

        if(result != null)
            result.close();

        helper.closeHelper();

        adapter = new TaskColorAdapter(this, taskColors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.p_listview);

        setTitle(getString(R.string.style));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
        // Positions index straight into taskColors because the adapter was built from that same
        // list.
        selected = taskColors.get(pos);

        ((TaskColorAdapter)view.getAdapter()).setSelectedPosition(pos);

        DialogUtils.showEditDeleteMenu(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskColor taskColor = selected;

                // Index 0 opens the editor on the selected row and index 1 asks to delete it; any
                // other index only dismisses the menu.
                if (which == 1) {
                    confirmDelete(taskColor);
                } else if (which == 0) {
                    new TaskColorDialog(activity, selected, changeListener);
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_add) {
            // A null style makes the dialog start a new entry with id -1, which the DAO inserts.
            new TaskColorDialog(activity, null, changeListener);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        reload();
    }
}
