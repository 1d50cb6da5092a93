/*
 * Boots the app in Robolectric from the launcher intent and dumps what the home screen shows. It
 * polls until the item list has filled, then walks the decor view tree and prints each visible,
 * non-empty text. Finally it drains the home screen's started-activity queue to list every screen
 * opened on top of it.
 */
package app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solvira.assistant.view.AssistantMainView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app from its launcher intent, in Robolectric, and
 * prints the visible texts of the home screen and the screens it opened on top of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AssistantMainView home = Robolectric.buildActivity(AssistantMainView.class, launch).setup().get();
        // The item list fills only after work posted to the main looper has run. The loop
        // therefore idles the looper every 20 ms until the list has a child, giving up after 100
        // tries (about 2 s) and printing whatever is there by then.
        for (int i = 0; i < 100 && home.<ViewGroup>findViewById(tw.mat.cs.solvira.schedule.R.id.llItemList).getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        System.out.println("== " + home.getTitle());
        print(home.getWindow().getDecorView());
        Intent opened;
        // Each getNextStartedActivity call removes one intent, so this loop prints every screen
        // home started, in order, and leaves the queue empty.
        while ((opened = shadowOf(home).getNextStartedActivity()) != null)
            System.out.println("== opened on top: " + opened.getComponent().getClassName());
    }

    private static void print(View v) {
        // isShown is false when the view or any ancestor is not visible, so a hidden container
        // cuts off its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
