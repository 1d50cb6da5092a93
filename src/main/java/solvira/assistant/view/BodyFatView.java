package solvira.assistant.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.health.BodyFatActivity;

public class BodyFatView extends BodyFatActivity {

    /**
     * The end and cnt travel in the extras via saveState. No result is requested.
     */
    public static void start(Activity a, String end,int cnt) {
        Intent it = new Intent(a,  BodyFatView.class);
        Bundle b = new Bundle();
        BodyFatActivity.saveState(b,  end, cnt);
        it.putExtras(b);
        a.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
