package app.core;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.Screens;
import solvira.assistant.view.AssistantMainView;
import tw.mat.cs.solvira.schedule.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherStartsHome() {
        AssistantMainView home = Screens.home();
        assertEquals(home.getString(R.string.sw_2title), ((Button) home.findViewById(R.id.btnSWT)).getText().toString());
    }
}
