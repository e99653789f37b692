package com.obdaren.petsisland.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainAppActivity as Android starts the app, and reads what reached the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected MainAppActivity activity;

    @Before
    public void startGame() {
        // FileProvider caches each authority's paths for the process; each test has new app folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        activity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
        // The user denies the phone-state prompt that onCreate shows.
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED);
    }

    /** Answers the system permission prompt that the activity started last, as the user would. */
    protected void answerPermissionPrompt(int grantResult) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grantResult);
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that the game's method got, null when none; waits a few seconds for one from another thread. */
    protected static String sentToGame(String method) throws InterruptedException {
        String found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith("Native." + method + " ")) {
                    found = item.msg.substring(method.length() + 8);
                }
            }
        }
        return found;
    }

    protected static JSONObject jsonSentToGame(String method) throws InterruptedException, JSONException {
        return new JSONObject(sentToGame(method));
    }
}
