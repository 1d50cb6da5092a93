/*
 * Bean for a named task style: its id, its name under "tasktype", and its font and background ARGB
 * colors "fcolor" and "bcolor". createWithId defaults to white text on opaque black, and
 * fromBundleWithPrefix returns null when restoreFrom fails.
 */
package app.style;

import android.os.Bundle;

import app.data.DataBean;

public class TaskColor extends DataBean {
    public TaskColor() {
        keyPrefix = "TC";
    }

    public TaskColor(int id, String name, int fcolor, int bcolor) {
        this();
        getValues().put("_id", id);
        getValues().put("tasktype", name);
        getValues().put("fcolor", fcolor);
        getValues().put("bcolor", bcolor);
    }

    public static TaskColor createWithId(int id) {
        return new TaskColor(id, "", 0xffffffff, 0xff000000);
    }

    public static TaskColor fromBundle(Bundle bundle) {
        return fromBundleWithPrefix(bundle, "");
    }

    public static TaskColor fromBundleWithPrefix(Bundle bundle, String prefix) {
        TaskColor taskColor = new TaskColor();

        if(taskColor.restoreFrom(bundle, prefix)) {
            return taskColor;
        } else
            return null;
    }
}
