/*
 * Checks that ad banners appear. findAd searches a view tree depth-first for an AdView, and
 * assertBannerShown requires one under adFrame whose parent is visible. One test covers the home
 * screen and the minute stored under the ad preference when home resumes. The other covers a
 * screen opened from home's note button.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.Screens;
import app.notes.NoteEditActivity;
import app.schedule.AppSettings;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAdsTest {

    /**
     * Returns the first AdView found, or null when the subtree has none.
     */
    private static AdView findAd(View v) {
        if (v instanceof AdView) return (AdView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdView a = findAd(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    private static void assertBannerShown(Activity a) {
        AdView ad = findAd(a.findViewById(R.id.adFrame));
        assertNotNull(ad);
        assertEquals(View.VISIBLE, ((View) ad.getParent()).getVisibility());
    }

    @Test
    public void homeShowsBannerAndInterstitialOnResume() {
        // now is read before home is built, so the stored minute is either the same minute or the
        // next one if a boundary passed. The modulo handles midnight: 23:59 is 1439, and the next
        // minute wraps to 0.
        Calendar now = Calendar.getInstance();
        AssistantMainView home = Screens.home();
        assertBannerShown(home);
        // Shown on resume: the minute of the showing is stored under "ad".
        int minute = AppSettings.prefs().getInt(home, "ad", -1);
        int before = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        assertTrue(minute == before || minute == (before + 1) % 1440);
    }

    @Test
    public void screenBannerThroughAdLoader() {
        AssistantMainView home = Screens.home();
        // Clearing the queue leaves the note button's start as the one Screens.next builds.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btnNote).performClick();
        NoteEditActivity note = Screens.next(home);
        assertBannerShown(note);
    }
}
