package com.obdaren.petsisland.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android starts its launcher activity, asks for the safe area as the game does
 * when it starts, and prints what reached the Unity stand-in. Run: mvn -B -q test -Dtest=StartApp 2>/dev/null
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainAppActivity activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        activity.getSafeInset("OnSafeInset");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MainAppActivity started: " + activity.getWindow().getDecorView().isShown());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("sent to the game: " + item.msg);
        }
    }
}
