/*
 * Shared test helpers for moving between screens in Robolectric. home builds the launcher's home
 * screen with consent already given. next and nextController take the intent a caller queued and
 * build the activity it names. returnResult routes a finished screen's result back to its caller.
 * A typical chain is home, a click that starts a screen, next to build that screen, and
 * returnResult once it finishes.
 */
package app;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.consent.PrivacyConsent;
import solvira.assistant.view.AssistantMainView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens the way the app does: the home screen from the launcher intent, every other
 * screen from the intent its caller started.
 */
public final class Screens {

    /** The home screen as the launcher starts it, the privacy consent already given. */
    public static AssistantMainView home() {
        // Consent must be stored before the build, because setup() runs onCreate through onResume
        // at once; consent given afterwards would be too late for those calls.
        PrivacyConsent.accept(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(AssistantMainView.class, launch).setup().get();
    }

    /** Creates, starts and resumes the screen that the caller started last. */
    public static <T extends Activity> T next(Activity caller) {
        return Screens.<T>nextController(caller).get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Activity caller) {
        // This removes the caller's next queued intent. If the caller started nothing, the intent
        // is null and the following line throws a NullPointerException.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that the finished screen set back to its caller. */
    public static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own intent is passed as the request, so the caller gets back the
        // request code it used when starting it, together with the result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(),
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
