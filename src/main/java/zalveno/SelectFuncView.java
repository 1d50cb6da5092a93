/*
 * A subclass that adds nothing: onCreate just runs the file chooser's setup.
 */
package zalveno;

import android.os.Bundle;

public class SelectFuncView extends FileChooserActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
