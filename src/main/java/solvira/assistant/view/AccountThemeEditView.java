/*
 * Subclass of ThemeEditActivity that adds no behaviour; onCreate only calls the parent.
 */
package solvira.assistant.view;

import android.os.Bundle;

import app.voucher.ThemeEditActivity;

public class AccountThemeEditView extends ThemeEditActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
