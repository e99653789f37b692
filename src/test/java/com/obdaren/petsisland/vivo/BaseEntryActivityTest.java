package com.obdaren.petsisland.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BaseEntryActivityTest extends GameTest {

    @Test
    public void installedAppsAreFound() {
        assertFalse(activity.isAppInstalled("com.example.other"));
        assertFalse(activity.hasInstalled("com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(activity.isAppInstalled("com.example.other"));
        assertTrue(activity.hasInstalled("com.example.other"));
        assertFalse(activity.hasInstalled("com.example.Other"));
    }

    @Test
    public void copiesTextToClipboard() {
        activity.copyTextToClipboard("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void buglyTestCrashes() {
        try {
            activity.BuglyTest();
            fail("Bugly's test crash was not thrown");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void runsOnBackgroundThread() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        final Thread main = Thread.currentThread();
        activity.runOnBGThread(new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread() != main) {
                    ran.countDown();
                }
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void requestPermissionOpensSettings() {
        activity.requestPermission();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void notificationStateIsRead() {
        assertTrue(activity.isNotificationEnabled());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(activity.isNotificationEnabled());
    }

    @Test
    public void sharesTextThroughChooser() {
        activity.LaunchNativeShare("https://example.com/invite");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/invite", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesImageAsReadableContentUri() throws Exception {
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        activity.ShareImg(png);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(png, readAll(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void reportsDeviceAndMac() throws Exception {
        JSONObject info = new JSONObject(activity.GetDeviceInfo());
        assertEquals(35, info.getInt("sdkInt"));
        assertTrue(info.getInt("screenWidth") > 0 && info.getInt("screenHeight") > 0);
        assertTrue(info.has("brand") && info.has("model") && info.has("release"));
        assertTrue(activity.GetMac().matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
    }

    @Test
    public void phoneStateAlreadyGrantedIsReportedAtOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.GetPhoneStatePermission();
        assertTrue(jsonSentToGame("GetPhoneStatePermissionResult").getBoolean("isGranted"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneStateIsExplainedThenGranted() throws Exception {
        activity.GetPhoneStatePermission();
        assertEquals(activity.getString(R.string.aladin_permission_hint_read_phone_state), dialogText());
        answerSystemRequest(PackageManager.PERMISSION_GRANTED);
        assertTrue(jsonSentToGame("GetPhoneStatePermissionResult").getBoolean("isGranted"));
    }

    @Test
    public void phoneStateDeniedTwiceGuidesToSettings() throws Exception {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        activity.GetPhoneStatePermission();
        answerSystemRequest(PackageManager.PERMISSION_DENIED);
        // Denied with a rationale allowed: explained once more with the longer reason.
        assertNull(sentToGame("GetPhoneStatePermissionResult"));
        assertEquals(activity.getString(R.string.aladin_permission_reason_read_phone_state), dialogText());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        answerSystemRequest(PackageManager.PERMISSION_DENIED);
        assertFalse(jsonSentToGame("GetPhoneStatePermissionResult").getBoolean("isGranted"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private static String dialogText() {
        idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    /** Taps OK on the explanation dialog, then answers the system prompt that follows. */
    private void answerSystemRequest(int grantResult) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_1).performClick();
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissionPrompt(grantResult);
    }

    @Test
    public void customDialogShowsOnlyGivenButtons() {
        final AtomicInteger clicked = new AtomicInteger();
        activity.showCustomDialog("one", "OK", null, (dialog, which) -> clicked.incrementAndGet(), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_2).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_1).performClick();
        assertEquals(1, clicked.get());
        assertFalse(dialog.isShowing());

        activity.showCustomDialog("two", "A", "B", null, (d, which) -> clicked.addAndGet(10));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_1).getVisibility());
        dialog.findViewById(R.id.btn_2).performClick();
        assertEquals(11, clicked.get());

        activity.showCustomDialog("none", " ", "", null, null);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void vibratesForDuration() {
        activity.vibrate(150);
        assertEquals(150, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void versionNameIsTheManifests() {
        assertEquals("1.0", activity.GetVersionName());
    }

    @Test
    public void eventsAndMessagesReachTheGame() throws Exception {
        activity.dispatchEvent(null, "OnEvent", Collections.<String, Object>singletonMap("level", 3));
        assertEquals("{\"level\":3}", sentToGame("OnEvent"));
        activity.dispatchEvent("Native", "OnEmpty", null);
        assertEquals("{}", sentToGame("OnEmpty"));
        activity.sendMessage(null, "OnData", null);
        assertEquals("", sentToGame("OnData"));
    }

    @Test
    public void downloadedApkGoesToInstaller() throws Exception {
        final byte[] apk = "not really an apk".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            activity.downloadApk(base + "/missing.apk");
            activity.downloadApk(base + "/game.apk");
            Intent install = null;
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                idle();
                install = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, readAll(activity.getContentResolver().openInputStream(install.getData())));
            Thread.sleep(200);
            idle();
            assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void safeInsetAndFullScreen() throws Exception {
        activity.getSafeInset("OnSafeInset");
        JSONObject inset = jsonSentToGame("OnSafeInset");
        assertEquals(0, inset.getInt("top") + inset.getInt("left") + inset.getInt("right") + inset.getInt("bottom"));
        assertEquals(4, inset.length());
        assertEquals(1, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void localStorageAnswersStoredAndAbsentKeys() {
        assertEquals("", activity.GetLocalStorage("coins"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("localstorage.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO localstorage (key, value) VALUES (?, ?)", new Object[] { "coins", "120" });
        db.close();
        assertEquals("120", activity.GetLocalStorage("coins"));
        assertEquals("", activity.GetLocalStorage("gems"));
    }

    @Test
    public void newIntentLinkReachesGame() throws Exception {
        ActivityController<MainAppActivity> controller = Robolectric.buildActivity(MainAppActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        assertNull(sentToGame("OnNewIntentLink"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("petsisland://invite?code=7")));
        assertEquals("petsisland://invite?code=7", sentToGame("OnNewIntentLink"));
    }

    static byte[] readAll(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
