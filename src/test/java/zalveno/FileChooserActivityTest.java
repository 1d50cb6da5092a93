/*
 * Checks FileChooserActivity over a small tree made under external storage before each test. The
 * activity is started with a mode, the .txt file type and a password flag in its extras. Its
 * ListView items are read as maps by their name entry, and taps go through performItemClick. The
 * save test walks into a folder and back, tries the back key at the root, then checks the name and
 * password before the result. The select test shows a tap returning the file at once.
 */
package zalveno;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {
    private File root;

    @Before
    public void makeFolders() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Folder names differ in case and so do the text files' extensions, so both sorting and
        // the .txt filter are tested against case. c.png is the file the filter has to hide.
        new File(root, "Notes").mkdirs();
        new File(root, "docs").mkdirs();
        new File(root, "docs/b.txt").createNewFile();
        new File(root, "docs/a.TXT").createNewFile();
        new File(root, "docs/c.png").createNewFile();
    }

    private FileChooserActivity start(String mode, boolean password) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FileChooserActivity.class);
        it.putExtra(FileChooserActivity.setModeKey, mode);
        it.putExtra(FileChooserActivity.setFileTypeKey, ".txt");
        it.putExtra(FileChooserActivity.passwordInputKey, password);
        return Robolectric.buildActivity(FileChooserActivity.class, it).setup().get();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Folders carry a trailing slash in their name entry; files carry none.
        for (int i = 0; i < list.getCount(); i++)
            out.add(((Map<?, ?>) list.getItemAtPosition(i)).get("name").toString());
        return out;
    }

    private static void tap(ListView list, String name) {
        int pos = names(list).indexOf(name);
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
    }

    @Test
    public void browseSelectAndSaveWithName() {
        FileChooserActivity fc = start(FileChooserActivity.saveFileKey, true);
        // Plain string order would put Notes/ before docs/, since N sorts before d. The check
        // below expects case to be ignored.
        ListView list = (ListView) fc.findViewById(R.id.lsList);
        // Folders sort regardless of case; the root has no parent entry.
        assertEquals(List.of("docs/", "Notes/"), names(list));
        tap(list, "docs/");
        String up = fc.getString(R.string.paranetDir);
        // Inside docs the parent entry comes first, then a.TXT, kept although its extension is
        // upper case, and then b.txt. c.png is not listed.
        assertEquals(List.of(up, "a.TXT", "b.txt"), names(list));
        // Going up returns to the root. There the back key below shows atRoot and the screen stays
        // open, and the later tap on docs/ still works.
        tap(list, up);
        // Back at the root stays, with a notice.
        fc.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(fc.getString(R.string.atRoot), ShadowToast.getTextOfLatestToast());
        tap(list, "docs/");

        // In save mode a file tap only copies the file's name into etFileName.
        tap(list, "b.txt");
        EditText name = (EditText) fc.findViewById(R.id.etFileName);
        assertEquals("b.txt", name.getText().toString());
        // A name of blanks counts as empty. The must_input_filename toast shows and the screen
        // stays open.
        name.setText("  ");
        fc.findViewById(R.id.btnSelect).performClick();
        assertEquals(fc.getString(R.string.must_input_filename), ShadowToast.getTextOfLatestToast());
        assertFalse(fc.isFinishing());

        name.setText("plan");
        ((EditText) fc.findViewById(R.id.etPassword)).setText("pw1");
        fc.findViewById(R.id.btnSelect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(fc).getResultCode());
        Intent result = shadowOf(fc).getResultIntent();
        // The file type is added to the typed name, so plan becomes plan.txt in the current
        // folder, docs. It is returned both as a full path and as a bare name, with the password
        // beside them.
        assertEquals(new File(root, "docs/plan.txt").getPath(),
                result.getStringExtra(FileChooserActivity.resultFolderFileKey));
        assertEquals("plan.txt", result.getStringExtra(FileChooserActivity.resultFileKey));
        assertEquals("pw1", result.getStringExtra(FileChooserActivity.resultPswdKey));
    }

    /** Select mode without a password: a tap on a file returns it at once. */
    @Test
    public void selectModeReturnsTappedFile() {
        FileChooserActivity fc = start(FileChooserActivity.selectFileKey, false);
        ListView list = (ListView) fc.findViewById(R.id.lsList);
        tap(list, "docs/");
        tap(list, "a.TXT");
        // The returned path keeps the file's own upper-case extension.
        assertTrue(fc.isFinishing());
        assertEquals(new File(root, "docs/a.TXT").getPath(),
                shadowOf(fc).getResultIntent().getStringExtra(FileChooserActivity.resultFolderFileKey));
    }
}
