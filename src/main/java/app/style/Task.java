/*
 * Holds a schedule entry's fields in the DataBean value map, plus an optional TaskColor kept
 * alongside it. setStyle mirrors the attached color's _id into the "style" value. saveTo and
 * fromBundleWithPrefix carry both the task and its color through a Bundle, with the color stored
 * under the task prefix plus ".styleBean".
 */
package app.style;

import android.os.Bundle;

import app.data.DataBean;

public class Task extends DataBean {
    /**
     * Null until setStyle is called; while null, getBackgroundColor falls back to opaque black.
     */
    private TaskColor style = null;

    public Task() {
        keyPrefix = "Task";
    }

    public Task(int _id, String title, String sdate, String stime,
                String edate, String etime, String note, int swtid, int reminder, String remindertime,
                int cyclemode, int cycletime, int icon, int style) {
        this();
        getValues().put("_id", _id);
        getValues().put("title", title);
        getValues().put("sdate", sdate);
        getValues().put("stime", stime);
        getValues().put("edate", edate);
        getValues().put("etime", etime);
        getValues().put("note", note);
        getValues().put("swtid", swtid);
        getValues().put("reminder", reminder);
        getValues().put("remindertime", remindertime);
        getValues().put("cyclemode", cyclemode);
        getValues().put("cycletime", cycletime);
        getValues().put("icon", icon);
        getValues().put("style", style);
    }

    public static Task fromBundle(Bundle bundle) {
        return fromBundleWithPrefix(bundle, "");
    }

    public static Task fromBundleWithPrefix(Bundle bundle, String prefix) {
        Task task = new Task();

        // When restoreFrom fails, the method returns null without reading any style.
        if(task.restoreFrom(bundle, prefix)) {
            // The style is read from the given prefix plus ".styleBean". This must match the
            // prefix saveTo writes with.
            task.setStyle(TaskColor.fromBundleWithPrefix(bundle, prefix + ".styleBean"));
            return task;
        } else
            return null;
    }

    public static Task createEmpty() {
        return new Task(-1, "", "", "", "", "", "", -1, 0, "", 0, 0, -1, 0);
    }

    private TaskColor getStyle() {
        return style;
    }

    public void setStyle(TaskColor style) {
        this.style = style;
        // Keeps the stored id in step with the object; clearing the style stores 0.
        getValues().put("style", this.style == null ? 0 : this.style.getInt("_id"));
    }

    @Override
    public void saveTo(Bundle bundle, String prefix) {
        // Writes the base values first, then the color only when one is attached, so a task
        // without a color writes no ".styleBean" keys.
        super.saveTo(bundle, prefix);
        if(style != null)
            style.saveTo(bundle, prefix + ".styleBean");
    }

    public int getBackgroundColor() {
        return getStyle() != null ? getStyle().getInt("bcolor") : 0xff000000;
    }
}
