/*
 * Lets the user browse external storage from its root and pick a folder, an existing file, or a
 * name to save under, then returns the choice to the calling activity. onCreate reads the launch
 * extras to set the mode, the extension filter and which inputs show, then opens the root.
 * openFile either lists a directory through fillList or, for a file, fills the name box and may
 * confirm at once. List taps and the back key move between directories through openFile and goUp.
 * confirmSelection builds the result paths and finishes. currentDir, currentPath and items are
 * shared between these steps, and items must stay in step with the adapter rows for taps to
 * resolve.
 */
package zalveno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.resource.DrawableRes;
import app.resource.LayoutRes;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.util.DialogUtils;
import app.util.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FileChooserActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Keys for the launch and result extras; saveFileKey and selectFileKey also serve as the
     * values matched against the setMode extra.
     */
    public static String resultFileKey="resultFile";  //INTENT KEY
    public static String resultPswdKey="resultPswd";
    public static String resultFolderFileKey="resultFolderFile";
    public static String setModeKey = "setMode";
    public static String setFileTypeKey="setFileType";
    public static String selectFileKey="selectFile";
    public static String selectOnlyKey="selectOnly";
    public static String useEnterKey="useEnter";
    public static String fnameCaptionKey="fnameCaption";
    public static String saveFileKey="saveFile";
    public static String passwordInputKey="passwordInput";
    public static String resultFolderKey = "resultFolder";

    private enum FileSelectMode {File,Folder,SaveFile}

    /**
     * Rows for the list adapter, each a map holding nameKey and imgKey; the row position equals
     * the index here, which onItemClick relies on.
     */
    private ArrayList<Map<String, Object>> items;

    private final String rootPath;
    private File currentDir;
    private File rootDir;
    private String currentPath;
    private String currentName;
    /**
     * Lowercased extension suffix such as ".txt", or ".*" to accept every file; it stays empty
     * unless onCreate finds a setMode extra.
     */
    private String extFilter;

    private String nameKey;
    private String imgKey;
    private String parentLabel;
    private ListView fileListView;
    private EditText fileNameInput;
    private boolean autoConfirm;
    private boolean showPassword;
    private EditText passwordEdit;
    private FileSelectMode mode;




    /**
     * Starts at the external storage root in Folder mode; onCreate may change the mode and filter
     * before the first listing.
     */
    public FileChooserActivity(){
        rootPath = Environment.getExternalStorageDirectory().toString();
        items = new ArrayList<Map<String, Object>>();
        currentDir= new File(rootPath); //treat as ROOT
        rootDir=new File(rootPath);
        currentPath="";
        currentName="";
        extFilter="";
        nameKey="name";
        imgKey="img";
        autoConfirm=true;
        showPassword=false;
        mode=FileSelectMode.Folder;

    }

    private void goRoot(){
        openFile(rootDir);
    }

    /**
     * For a directory, currentPath takes its path and currentName is cleared, so a later Folder
     * confirmation returns the directory itself.
     */
    private void openFile(File f) {
        if(f.isDirectory()) {
            currentDir = f;
            File[] fileArray = f.listFiles();
            fillList(fileArray);
            currentPath=f.getPath();
            currentName="";
            setTitle(currentPath);
        } else {
            currentName = f.getName();
            fileNameInput.setText(currentName);
            if (autoConfirm) confirmSelection();
        }
    }

    /**
     * Rebuilds items as an optional parent row, then sorted directories, then (outside Folder
     * mode) sorted files that match extFilter, and replaces the list adapter.
     */
    private void fillList(File[] files) {
        ThemeUtils.logDebug("fill: "+files);
        items.clear();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // No parent row at the root, so the list offers no way above rootDir.
        if(!currentDir.equals(rootDir)) {    //if at rootDir then disable [..]
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(nameKey, parentLabel);
            map.put(imgKey, DrawableRes.file_paranet);
            items.add(map);
        }
        if(files!=null) {
            ArrayList<Map<String, Object>> temp = new ArrayList<Map<String, Object>>();
            FileNameComparator comparator=new FileNameComparator(nameKey);
            for(File f: files) {
                if (f.isDirectory()) temp.add(buildItem(f));
            }
            if(!temp.isEmpty()) Collections.sort(temp, comparator);
            for(Map<String, Object> itemMap: temp) {
                items.add(itemMap);
            }
            temp.clear();

            if (mode!=FileSelectMode.Folder) {
                for (File f : files) {
                    if (!f.isDirectory()) {
                        // The name is lowercased to match the already lowercased filter, so
                        // "Notes.TXT" passes a ".txt" filter.
                        String sName = f.getName().toLowerCase(Locale.getDefault());
                        ThemeUtils.logDebug("file: " + sName);
                        if (extFilter.length() == 0 || extFilter.equals(".*") || sName.endsWith(extFilter)) {
                            temp.add(buildItem(f));
                        }
                    }
                }
                if (!temp.isEmpty()) Collections.sort(temp, comparator);
                for (Map<String, Object> itemMap : temp) {
                    items.add(itemMap);
                }
                temp.clear();
            }
        }
        // Each file_row shows the nameKey value in its name view and the imgKey drawable in its
        // icon view.
        SimpleAdapter fileList = new SimpleAdapter(this, items, LayoutRes.file_row, new String[]{nameKey,imgKey},
                new int[]{ViewIds.name, ViewIds.img});

        fileListView.setAdapter(fileList);

    }

    /**
     * Directory names get a trailing "/" so they read as folders; java.io.File path normalization
     * drops it again when onItemClick resolves the name against currentDir.
     */
    private Map<String,Object> buildItem(File f) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if(f.isDirectory()) {
            map.put(imgKey,DrawableRes.directory);
            map.put(nameKey, f.getName() + "/");
        } else {
            map.put(imgKey,DrawableRes.file_doc);
            map.put(nameKey, f.getName());
        }
        return map;
    }

    @Override
    protected void onDestroy() {
        items.clear();
        super.onDestroy();
    }

    /**
     * Outside Folder mode a typed name is required, and extFilter is appended if it is missing,
     * e.g. "report" with ".txt" becomes "report.txt"; File mode also needs the joined path to
     * exist.
     */
    private void confirmSelection(){
        String fullPath;
        if (mode!=FileSelectMode.Folder) {
            currentName = fileNameInput.getText().toString().trim();
            if (currentName.length()==0) {
                DialogUtils.showShortToast(this, getString(StringIds.must_input_filename));
                return;
            }
            // Lowercased like the list filter, so a listed "a.TXT" keeps its name.
            if ((!extFilter.equals(".*")) && (!currentName.toLowerCase(Locale.getDefault()).endsWith(extFilter))) {
                currentName = currentName + extFilter;
            }
        }


        // Joins folder and name with a single slash: "/sdcard/docs" + "report.txt" gives
        // "/sdcard/docs/report.txt"; in Folder mode the name is empty, giving "/sdcard/docs/".
        fullPath=currentPath+currentName;
        if (currentPath.endsWith("/")==false) fullPath=currentPath+"/"+currentName;
        if (mode==FileSelectMode.File) {
            if (!(new File(fullPath)).exists()) {
                DialogUtils.showShortToast(this, getString(StringIds.fileNoFound));
                return;
            }
        }
        // The caller receives the folder, the bare name, the joined path and whatever is in the
        // password box, even when that box is hidden.
        Intent intent = new Intent();
        intent.putExtra(resultFolderKey, currentPath);
        intent.putExtra(resultFileKey, currentName);
        intent.putExtra(resultFolderFileKey,fullPath);
        intent.putExtra(resultPswdKey,passwordEdit.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Refuses to climb above rootDir and shows a toast instead; otherwise it lists the parent
     * directory.
     */
    private void goUp(){

        if(currentDir.equals(rootDir)) {
            Toast.makeText(this, getString(StringIds.atRoot), Toast.LENGTH_SHORT).show();
            return;
        }
        if ((currentDir.getParent() != null)) {
            openFile(currentDir.getParentFile());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.file_listshow);

        parentLabel = getString(StringIds.paranetDir);

        Bundle extras = getIntent().getExtras();

        fileNameInput = this.findViewById(ViewIds.etFileName);
        TextView selectCaption = this.findViewById(ViewIds.selectCaption);
        showPassword = extras.getBoolean(passwordInputKey);

        passwordEdit = this.findViewById(ViewIds.etPassword);
        // The mode string is compared with the saveFile and selectFile key names; any other
        // non-null value keeps Folder mode but still applies the filter.
        String fileSelectMode = extras.getString(setModeKey);
        selectCaption.setText(getString(StringIds.folderSelectCaption));
        if (fileSelectMode!=null){
            if (fileSelectMode.equals(saveFileKey)) {
                mode = FileSelectMode.SaveFile;//save file
                selectCaption.setText(getString(StringIds.saveFileCaption));
            }
            else if (fileSelectMode.equals(selectFileKey)) {
                mode = FileSelectMode.File;//Select exist File
                selectCaption.setText(getString(StringIds.fileSelectCaption));
            }

            // A missing or empty type becomes ".*". It is shown as is, then lowercased for suffix
            // matching.
            extFilter=extras.getString(setFileTypeKey);
            if (extFilter==null||extFilter.equals("")) extFilter=".*";
            ((TextView)findViewById(ViewIds.tvExtName)).setText(extFilter);
            if (extFilter==null) extFilter="";
            extFilter=extFilter.toLowerCase(Locale.getDefault());
        }

        fileListView = this.findViewById(ViewIds.lsList);
        fileListView.setOnItemClickListener(this);

        Button buttonBack = this.findViewById(ViewIds.btnBack);
        buttonBack.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button buttonSelect = this.findViewById(ViewIds.btnSelect);
        buttonSelect.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // Tapping a file confirms at once only in File mode, with no password box and without
        // useEnter; in that case the select button is unneeded and is hidden.
        autoConfirm = mode==FileSelectMode.File && showPassword==false;
        if (extras.getBoolean(useEnterKey)) autoConfirm = false;
        if (autoConfirm) buttonSelect.setVisibility(View.GONE);

        // selectOnly hides both the password and filename rows, whatever passwordInput says.
        if (extras.getBoolean(selectOnlyKey)) {
            findViewById(ViewIds.llPassword).setVisibility(View.GONE);
            findViewById(ViewIds.llFilename).setVisibility(View.GONE);
        } else{

            if (!showPassword) findViewById(ViewIds.llPassword).setVisibility(View.GONE);

        }
        String fnameCaption=extras.getString(fnameCaptionKey);
        if (fnameCaption!=null) ((TextView)findViewById(ViewIds.tvFileName)).setText(fnameCaption);

        // The first listing happens only now, after the mode and filter are set, because fillList
        // depends on both.
        goRoot();

    }

      @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // SimpleAdapter reports an item's position as its id, so iPos indexes items directly.
          int iPos=(int)fileListView.getItemIdAtPosition(position);

          String sName = items.get(iPos).get(nameKey).toString();
          // The parent row is recognised only by its label text.
          if(sName.equals(parentLabel)) {
              goUp();
          } else
              openFile(new File(currentDir, sName));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up one directory instead of closing; Menu cancels and closes.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            goUp();
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Orders rows by their display name lowercased in the default locale, so "b" sorts after "A".
     */
    public class FileNameComparator implements Comparator<Map<String, Object>> {
        private String sortKey;
        public FileNameComparator(String keyName){
            sortKey=keyName;
        }
        @Override
        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
            String name1 = o1.get(sortKey).toString().toLowerCase(Locale.getDefault());
            String name2 = o2.get(sortKey).toString().toLowerCase(Locale.getDefault());
            return name1.compareTo(name2);
        }
    }
}
