/*
 * A concrete BaseActivity that adds nothing; all its setup comes from BaseActivity.
 */
package app.ui;

import android.os.Bundle;

public class DefaultActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
