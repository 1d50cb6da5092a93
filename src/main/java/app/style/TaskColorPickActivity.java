package app.style;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tw.mat.cs.solvira.schedule.R;

import app.core.BannerActivity;
import app.schedule.DatabaseHelperBase;
import app.schedule.SchedulerDatabase;
import app.data.DataBean;

/**
 * Lets the user choose one task style and returns it to the calling activity. loadList reads all
 * styles once in onCreate and binds them to a TaskColorAdapter. Tapping a row writes that style
 * into a Bundle, sets it as the OK result and finishes the activity.
 */
public class TaskColorPickActivity extends BannerActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<TaskColor> taskColors = new ArrayList<TaskColor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_listview);

        setTitle(getString(R.string.style));

        // The list is loaded only at creation, not again on resume.
        loadList();
    }

    public void loadList() {
        listView = (ListView) findViewById(R.id.lvItemList);
        DatabaseHelperBase helper = new SchedulerDatabase(this);
        Cursor result = TaskColorDao.queryAll(helper.openWritableDb());
        taskColors.clear();
        TaskColorDao.readAll(taskColors, result);

        if(result != null)
            result.close();
        helper.closeHelper();

        TaskColorAdapter adapter = new TaskColorAdapter(this, taskColors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
        DataBean taskColor = taskColors.get(pos);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The whole bean goes into the result extras so the caller can rebuild it.
        taskColor.saveTo(bundle);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
