/*
 * Tests the icon list screen, reached from a new task's editor. Icons are added from PNGs,
 * renamed, given a new picture and deleted, and one is then picked and stored with a task. picture
 * writes PNG files to the cache dir. picked answers the document picker the screen starts. icons
 * reads the icons table so each step can be checked against it. A second test checks that the
 * grid's adapter clears an image left over in a recycled cell.
 */
package app.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.Screens;
import solvira.assistant.view.IconListView;
import solvira.assistant.view.TaskEditView;
import solvira.assistant.view.TaskView;
import tw.mat.cs.solvira.schedule.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconActivityTest {

    /**
     * Writes a blank 64×64 PNG into the cache directory under the given name. The data is PNG
     * whatever the extension, so the refusals of bird.jpg and bird.gif below come from the name
     * and not from the content.
     */
    private static Uri picture(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    private static List<String> icons(Activity a) {
        // Rows read as "id:title", ordered by _id, such as "[1:貓, 2:狗]".
        Cursor c = new SchedulerDatabase(a).openWritableDb().rawQuery("select _id,title from icons order by _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(c.getInt(0) + ":" + c.getString(1));
        c.close();
        return rows;
    }

    /** The document picker that SearchLauncher started hands back uri. */
    private static void picked(IconListView icons, String mime, Uri uri) {
        Intent search = shadowOf(icons).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, search.getAction());
        assertEquals(mime, search.getType());
        shadowOf(icons).receiveResult(search, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void add(IconListView icons, String name, Uri uri) {
        // The add menu item asks for a name in a dialog. After its positive button and an idle,
        // the document picker has been started, and picked answers it.
        shadowOf(icons).clickMenuItem(R.id.action_add);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(name);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        picked(icons, "image/*", uri);
    }

    private static void choose(IconListView icons, int pos, int choice) {
        ((GridView) icons.findViewById(R.id.gvItemList)).performItemClick(null, pos, pos);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void iconsAddedFromPngsRenamedReplacedDeletedAndPickedForATask() throws Exception {
        solvira.assistant.view.AssistantMainView home = Screens.home();
        home.findViewById(R.id.btnTask).performClick();
        TaskView tasks = Screens.next(home);
        shadowOf(tasks).clickMenuItem(R.id.action_add);
        TaskEditView edit = Screens.next(tasks);
        edit.findViewById(R.id.ibIcon).performClick();
        // Item 0 of the icon button's dialog opens the icon list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        IconListView icons = Screens.next(edit);
        // Robolectric's legacy graphics can't decode the cells' file Uris: the grid isn't drawn
        icons.findViewById(R.id.gvItemList).setVisibility(View.GONE);

        add(icons, "貓", picture(icons, "cat.png"));
        add(icons, "狗", picture(icons, "dog.PNG"));
        add(icons, "鳥", picture(icons, "bird.jpg"));
        // cat.png and dog.PNG are accepted, so the extension check ignores case. bird.jpg is
        // refused with the toast, and only two rows exist.
        assertEquals(icons.getString(R.string.icon_file_type_err), ShadowToast.getTextOfLatestToast());
        assertEquals("[1:貓, 2:狗]", icons(icons).toString());
        // AppSettings.iconFile gives the path of an icon's picture file from its id.
        File cat = new File(AppSettings.iconFile(icons, 1));
        assertTrue(cat.exists());
        assertTrue(new File(AppSettings.iconFile(icons, 2)).exists());

        // rename: the grid is ordered by title on load, here as added
        choose(icons, 0, 1);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("貓", ((EditText) shadowOf(input).getView()).getText().toString());
        ((EditText) shadowOf(input).getView()).setText("小貓");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("[1:小貓, 2:狗]", icons(icons).toString());

        // replace the picture of the first icon; a non-PNG is refused
        choose(icons, 0, 2);
        picked(icons, "image/png", picture(icons, "bird.gif"));
        assertEquals(icons.getString(R.string.icon_file_type_err), ShadowToast.getTextOfLatestToast());
        // The old file is deleted first, so cat existing afterwards proves the replacement was
        // written to the same path.
        cat.delete();
        choose(icons, 0, 2);
        picked(icons, "image/png", picture(icons, "cat2.png"));
        assertTrue(cat.exists());
        assertEquals("[1:小貓, 2:狗]", icons(icons).toString());

        // delete the second one with its file
        choose(icons, 1, 4);
        assertEquals("[1:小貓]", icons(icons).toString());
        assertFalse(new File(AppSettings.iconFile(icons, 2)).exists());

        // select: the editor stores the icon with the task
        choose(icons, 0, 0);
        // Selecting finishes the list. Its result is returned to the editor, and saving stores
        // icon id 1 in tasklist.
        assertTrue(icons.isFinishing());
        Screens.returnResult(edit, icons);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("餵貓");
        edit.findViewById(R.id.btnSet).performClick();
        Cursor c = new SchedulerDatabase(edit).openWritableDb().rawQuery("select title,icon from tasklist", null);
        assertTrue(c.moveToFirst());
        assertEquals("餵貓", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
    }

    /** A recycled cell bound to an icon without a file shows no image, not the last one's. */
    @Test
    public void recycledCellWithoutFileShowsNoImage() {
        // A bare Activity serves as context. The adapter's directory is the cache dir, which holds
        // no files for ids 1 and 2.
        Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        List<IconItem> items = new ArrayList<>();
        items.add(new IconItem(1, "貓"));
        items.add(new IconItem(2, "狗"));
        IconAdapter adapter = new IconAdapter(a, items, a.getCacheDir().getPath());
        View cell = adapter.getView(0, null, null);
        android.widget.ImageView icon = cell.findViewById(R.id.ivIcon);
        // A red drawable stands for a stale image. Rebinding the same cell to item 2 must reuse
        // the view and clear the image, because item 2 has no file.
        icon.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xffff0000));
        assertSame(cell, adapter.getView(1, cell, null));
        assertNull(icon.getDrawable());
    }
}
