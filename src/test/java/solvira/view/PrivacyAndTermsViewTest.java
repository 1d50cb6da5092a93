/*
 * Checks the first-run consent flow of the home screen. Started from the launcher intent with no
 * stored consent, home opens PrivacyAndTermsView for a result and then the update tip. The tests
 * tap the consent screen's checkbox and buttons and read the stored consent through
 * PrivacyConsent. They then hand the consent screen's result back to home to see whether home
 * stays or closes.
 */
package solvira.view;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.Screens;
import app.consent.PrivacyConsent;
import solvira.assistant.view.AssistantMainView;
import solvira.assistant.view.Help;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsViewTest {

    /** The home screen from the launcher intent on a first start: no consent yet. */
    private AssistantMainView firstStart() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AssistantMainView home = Robolectric.buildActivity(AssistantMainView.class, launch).setup().get();
        // The update tip is started after the consent screen, so it lies on top.
        assertEquals(Help.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Activity.startActivity goes through the for-result path with request code -1, so the tip
        // also tops this queue. Dropping it lets the peek reach the consent entry, and peeking
        // leaves that entry queued.
        shadowOf(home).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        assertEquals(PrivacyAndTermsView.class.getName(), started.intent.getComponent().getClassName());
        // 9000 is the request code home uses when it opens the consent screen.
        assertEquals(9000, started.requestCode);
        return home;
    }

    @Test
    public void acceptingStoresConsentAndHomeStays() {
        AssistantMainView home = firstStart();
        PrivacyAndTermsView consent = Screens.next(home);
        // Approving without ticking the box is refused.
        consent.findViewById(R.id.btnApprove).performClick();
        assertEquals(consent.getString(R.string.PrivacyAndTerms_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(consent.isFinishing());
        assertFalse(PrivacyConsent.isAccepted(consent));

        ((CheckBox) consent.findViewById(R.id.cbApprove)).setChecked(true);
        consent.findViewById(R.id.btnApprove).performClick();
        assertTrue(consent.isFinishing());
        assertTrue(PrivacyConsent.isAccepted(consent));
        // Home reads the consent result here. After acceptance it keeps running; after a decline
        // (next test) it finishes.
        Screens.returnResult(home, consent);
        assertFalse(home.isFinishing());
    }

    @Test
    public void decliningLeavesConsentUnsetAndClosesHome() {
        AssistantMainView home = firstStart();
        PrivacyAndTermsView consent = Screens.next(home);
        consent.findViewById(R.id.btnCancel).performClick();
        assertTrue(consent.isFinishing());
        assertFalse(PrivacyConsent.isAccepted(consent));
        Screens.returnResult(home, consent);
        assertTrue(home.isFinishing());
    }
}
