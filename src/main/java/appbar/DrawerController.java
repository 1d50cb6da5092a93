package appbar;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import tw.mat.cs.solvira.schedule.R;

/**
 * Sets the activity content to the drawer frame (toolbar, custom title frame, content container and
 * navigation view) and inflates the given content layout into the container. The toolbar is left
 * for BaseActivity to install as the action bar.
 */
public class DrawerController {

    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;

    public DrawerController(AppCompatActivity activity, int frameLayout, int contentLayout, boolean enabled) {
        activity.setContentView(frameLayout);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        LayoutInflater.from(activity).inflate(contentLayout,
                (ViewGroup) activity.findViewById(R.id.content_frame), true);
    }

    public void open() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void close() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Used with the up arrow: the drawer can no longer be opened by swipe or by the home button.
     */
    public void lockClosed() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public View inflateHeader(int layout) {
        return navigationView.inflateHeaderView(layout);
    }

    public void inflateMenu(int menu) {
        navigationView.inflateMenu(menu);
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * The home button opens the drawer, or closes it when open; false for every other item and
     * while the drawer is locked closed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home
                || drawerLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            close();
        } else {
            open();
        }
        return true;
    }
}
