/*
 * Common base for the app's screens: it registers each instance with ActivityTracker, builds a
 * vertical content layout, and wires a drawer and a toolbar-based action bar. The lifecycle drives
 * the tracker's idle watchdog, which is stopped in onStart, started in onStop and shut down in
 * onDestroy. Titles and subtitles go to the support action bar or to a custom title frame,
 * whichever is visible. enableHomeUp turns on up navigation, which locks the drawer and makes the
 * home item finish the activity.
 */
package app.ui;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatTextView;

import app.resource.DrawableRes;
import app.resource.LayoutRes;
import app.resource.StringIds;
import app.resource.ViewIds;

import appbar.DrawerController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until setupDrawer runs; toggleDrawer and enableHomeUp check for that.
     */
    protected DrawerController drawer = null;
    protected AppCompatTextView subtitleView;
    protected AppCompatTextView titleView;

    /**
     * Falls back to a lookup by id on each call while the field is null.
     */
    public TextView getTitleView() {
        return titleView != null ? titleView
                : (TextView) findViewById(ViewIds.barTitleView);
    }

    public TextView getSubtitleView() {
        return subtitleView != null ? subtitleView
                : (TextView) findViewById(ViewIds.barSubView);
    }

    protected LinearLayout contentLayout;
    private boolean homeUp = false;
    /**
     * 0 until onCreate registers; tracker ids start at 1.
     */
    private int activityId = 0;

    /**
     * contentLayout exists only after onCreate. Clearing the container first lets a repeated call
     * on the same container succeed; on a different container, addView throws
     * IllegalStateException because the layout still has its old parent.
     */
    public void attachContent(final ViewGroup container) {
        container.removeAllViews();
        container.addView(contentLayout);
    }

    public void setupDrawerDefault(int layout) {
        setupDrawer(layout, false);
    }

    /**
     * The drawer frame with the given content layout, its toolbar installed as the action bar so
     * that titles and the options menu show.
     */
    public void setContentLayout(int layout) {
        setupDrawerDefault(layout);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title joins the app name and volume strings with no separator.
        String appVolName = getString(StringIds.AppName)
                + getString(StringIds.AppVolume);

        setTitle(appVolName);

        // Registering here gives onStop and onDestroy the id they pass back to the tracker.
        activityId = ActivityTracker.register(this);

        // Only the first call sets the owner; later activities leave it unchanged.
        ActivityTracker.setOwner(this.getPackageName());

        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Sets the configuration's private permanent-menu-key flag to false through reflection; if
        // the field is missing or blocked, the exception is swallowed and nothing changes.
        try {
            final ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.
                    getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ignored) {
        }

        try {
            // The keyboard starts hidden, and the window pans instead of resizing when the
            // keyboard opens.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown drops this activity's own entry and interrupts the watchdog thread.
        ActivityTracker.shutdown(activityId);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // noinspection SwitchStatementWithoutDefaultBranch
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            // ADJUST_SAME with FLAG_SHOW_UI shows the music volume panel without changing the
            // level. Returning false reports the key as unhandled and skips super.onKeyDown for
            // both volume keys.
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                @SuppressWarnings({"deprecation"})
                int keyType = AudioManager.STREAM_MUSIC;

                AudioManager audioManager =
                        (AudioManager) getSystemService(AUDIO_SERVICE);

                audioManager.adjustStreamVolume(keyType,
                        AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {

        // Only action-bar menus whose class is named MenuBuilder get the reflective call that
        // makes optional icons visible; any reflection failure is ignored and the menu opens as
        // usual.
        if (featureId == Window.FEATURE_ACTION_BAR &&
                menu != null &&
                menu.getClass().
                        getSimpleName().
                        equals("MenuBuilder")) {

            try {
                @SuppressWarnings({"JavaReflectionMemberAccess"})
                Method m = menu.getClass().
                        getDeclaredMethod(
                                "setOptionalIconsVisible", Boolean.TYPE
                        );
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception ignored) {
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // homeUp is set only by enableHomeUp. Every other item returns false without reaching
        // super.
        if (homeUp && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A visible screen cancels the idle countdown by clearing the tracker's active flag.
        ActivityTracker.stopWatchdog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tracker starts a watchdog only when this id equals its size, that is, for the newest
        // registered activity. The watchdog ticks every 5 s and finishes all registered activities
        // after 121 ticks, about 605 s, unless onStart stops it first.
        ActivityTracker.startWatchdog(activityId);
    }

    @Override
    public void setTitle(final CharSequence title) {
        // A null title is ignored, and the current one stays.
        if (title == null) {
            return;
        }

        super.setTitle(title);

        if (getSupportActionBar() != null) {
            LinearLayout frame =
                    (LinearLayout)
                            findViewById(ViewIds.llCustomToolbarTitle);

            // A missing or hidden custom title frame means the bar shows the title; a visible
            // frame takes it in its own text view. With no support bar the framework action bar is
            // used, and with neither only super.setTitle applies.
            if (frame == null || frame.getVisibility() != View.VISIBLE) {
                getSupportActionBar().setTitle(title);
            } else {
                TextView tv = getTitleView();
                if (tv != null) {
                    tv.setText(title);
                }
            }
        } else if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }

    public boolean setSubtitleText(final CharSequence subtitle) {

        CharSequence text;
        text = subtitle;

        // Null becomes empty text, which hides the custom subtitle view.
        if (text == null) {
            text = "";
        }

        if (getSupportActionBar() != null) {
            LinearLayout frame =
                    (LinearLayout)
                            findViewById(ViewIds.llCustomToolbarTitle);

            if (frame == null || frame.getVisibility() != View.VISIBLE) {
                getSupportActionBar().setSubtitle(text);
            } else {
                TextView tv = getSubtitleView();
                if (tv != null) {
                    tv.setText(text);
                    if (text.length() > 0) {
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
            // True whenever a support bar exists, even if no subtitle view was found; false
            // without one, leaving the framework action bar untouched.
            return true;
        }

        return false;
    }

    /**
     * An iconId of 0 keeps the default indicator. The first two branches return true. The third
     * installs the toolbar as the support bar but still returns false, as it does when no toolbar
     * exists, so a first call on a screen without a bar returns false and a second returns true.
     */
    public boolean setHomeIndicator(final int iconId) {
        if (getSupportActionBar() != null) {
            ActionBar actionBar =
                    this.getSupportActionBar();

            actionBar.setDisplayHomeAsUpEnabled(true);
            if (iconId != 0) {
                actionBar.setHomeAsUpIndicator(iconId);
            }
            return true;
        } else if (this.getActionBar() != null) {
            if (iconId != 0) {
                this.getActionBar().setIcon(iconId);
            }
            this.getActionBar().setHomeButtonEnabled(true);
            return true;
        } else {
            Toolbar tbar = (Toolbar) this.findViewById(ViewIds.toolbar);

            if (tbar != null) {

                this.setSupportActionBar(tbar);

                ActionBar actionBar =
                        this.getSupportActionBar();

                actionBar.setDisplayHomeAsUpEnabled(true);

                if (iconId != 0) {
                    actionBar.setHomeAsUpIndicator(iconId);
                }
            }
        }

        return false;
    }

    public void showBackArrow() {
        enableHomeUp(DrawableRes.ic_chevron_left_black_24dp);
    }

    /**
     * Marks the screen for up navigation: the drawer is locked closed, and the home item will then
     * finish the activity.
     */
    public void enableHomeUp(int iconId) {
        // isNavigationShown installs the toolbar when there is no bar yet; a bar that already
        // exists gets the arrow as well.
        if (!isNavigationShown() || getSupportActionBar() != null) {

            // up navigation support ...
            setHomeIndicator(iconId);

            if (drawer != null) {
                drawer.lockClosed();
            }

            homeUp = true;
        }
    }

    /**
     * Not a pure query: it runs setHomeIndicator(0), so it may install the toolbar and turn on the
     * up arrow.
     */
    public boolean isNavigationShown() {
        return setHomeIndicator(0);
    }

    public void toggleDrawer() {
        if (drawer == null) {
            return;
        }

        // Any existing action bar makes isNavigationShown true, and then the drawer closes; it
        // opens only when no bar existed before the call.
        if (!isNavigationShown()) {
            drawer.open();
        } else {
            drawer.close();
        }
    }

    public void setToolbarClickListener(
            View.OnClickListener onClickListener) {

        // Does nothing when the layout has no toolbar view.
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        if (toolbar == null) {
            return;
        }

        toolbar.setOnClickListener(onClickListener);
    }

    public void setupDrawer(int layout,
                            boolean isEnabled) {

        // Each call builds a new controller around drawer_frame and the given layout, replacing
        // any earlier one.
        drawer = new DrawerController(this,
                LayoutRes.drawer_frame, layout, isEnabled);
    }
}
