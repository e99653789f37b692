/*
 * Bridges a Unity player activity to Android services: on create it starts a background handler
 * thread, crash reporting and cutout layout, then offers the game calls for permissions, sharing,
 * device data, dialogs and safe-area insets. Results go back to the game through
 * UnityPlayer.UnitySendMessage, either as JSON built from a map in dispatchEvent or as a ready
 * JSONObject in sendMessage, with a null target defaulting to the "Native" object. Permission
 * requests share one static callback slot that requestPermission and
 * requestPermissionWithExplaination fill and onRequestPermissionsResult later invokes, so a newer
 * request replaces the callback of an older one. Several methods read the static currentActivity,
 * which holds a value only after onCreate has run.
 */
package com.obdaren.pig.libchina;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obdaren.pig.libbase.BaseActivityInterface;
import com.obdaren.pig.libbase.ClipboardTools;
import com.obdaren.pig.libbase.DeviceInfoUtils;
import com.obdaren.pig.libbase.GetMacUtils;
import com.obdaren.pig.libbase.NotificationsUtils;
import com.obdaren.pig.libbase.SqliteHelper;
import com.obdaren.pig.libbase.UpdateApp;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getMessagerId and getBuglyId; getBuglyId is read inside onCreate, so it
 * must return a usable id before any other setup in the subclass runs.
 */
public abstract class BaseEntryActivity extends UnityPlayerActivity implements BaseActivityInterface {

    /**
     * Set in onCreate to the most recently created instance; hasInstalled, getSafeInset,
     * requireFullScreen and GetLocalStorage go through it rather than through this.
     */
    public static BaseEntryActivity currentActivity;
    /**
     * Stays empty until onCreate replaces it with getLogTag(), so anything logged before that uses
     * an empty tag.
     */
    protected String TAG = "";
    private Vibrator mVibrator;
    /**
     * Bound to handlerThread's looper in onCreate and null before then, so runOnBGThread must not
     * be called earlier.
     */
    protected Handler bgThreadHandler;
    protected HandlerThread handlerThread;

    final String UNITY_OBJECT_NAME = "Native";

    private static final int REQUEST_CODE = 541121520;
    /**
     * Request code that onRequestPermissionsResult matches before it hands results to
     * curReqPermissionCallback; both permission request paths use it.
     */
    private static final int REQUEST_PERMISSION_REQUEST_ID = 54221379;
    /**
     * Passed to startActivityForResult by both the text share and the image share choosers.
     */
    private static final int REQUEST_CODE_NATIVE_SHARE = 896105713;

    private static final int REQUEST_CODE_ASK_PERMISSION = 101;

    /**
     * Holds the callback of the latest permission request that reached the dialog or the system
     * prompt; it is static and is not cleared after it is called.
     */
    private static IRequestPermissionsCallback curReqPermissionCallback = null;

    @Override
    abstract public String getMessagerId();

    @Override
    abstract public String getBuglyId();

    /**
     * These three fields only record the Unity method names passed to login, pay and
     * getVerifiedInfo; they stay empty until those calls run.
     */
    public String LoginCallBackMethod = "";
    public String PayCallBackMethod = "";
    public String VerifiedInfoCallBack = "";


    public BaseEntryActivity() {
        super();
    }

    @Override
    protected  void onCreate(Bundle  savedInstanceState) {

        super.onCreate(savedInstanceState);
        // TAG is assigned after super.onCreate, so every later log in this method and in the
        // background thread uses the subclass tag.
        TAG = getLogTag();

        currentActivity = this;

        // The subclass overrides run so the default uncaught exception handler is installed from
        // the new thread just before its looper starts; the handler is process-wide, logs the
        // failing thread's id and name, then passes the error on to whatever handler was there
        // before so earlier handling still happens.
        handlerThread = new HandlerThread(this.getClass().getName() + ".handleThread") {
            @Override
            public void run() {
                UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        Log.e(BaseEntryActivity.this.TAG, "thread (" + t.getId() + ")[" + t.getName() + "] uncaught error:" + e.getMessage(), e);
                        if(oldHandler != null) {
                            oldHandler.uncaughtException(t, e);
                        }
                    }
                });
                super.run();
            }
        };
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so the Handler is
        // always bound to the background thread and not to the main one.
        bgThreadHandler = new Handler(handlerThread.getLooper());
        // The posted log prints the background thread's id, which shows that tasks posted here run
        // off the main thread.
        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(BaseEntryActivity.this.TAG, "bgThreadHandler " + Thread.currentThread().getId());
            }
        });

        // The third argument turns off the library's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), getBuglyId(), false);

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // On Android P and later this queues the cutout layout change on the UI thread; on older
        // versions it does nothing.
        requireFullScreen();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // A deep-link URI is forwarded as a string to OnNewIntentLink on the Native object;
        // intents without data send nothing to the game.
        Uri data = intent.getData();
        if(data != null){
            UnityPlayer.UnitySendMessage("Native","OnNewIntentLink",data.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages that are already due finish, then stops the looper; anything
        // posted through runOnBGThread after this is not run.
        handlerThread.quitSafely();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
    }

    /**
     * Looks up the package directly; NameNotFoundException is the not-installed case and yields
     * false after printing the stack trace.
     */
    @Override
    public boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    public void copyTextToClipboard(String text) {
        ClipboardTools.copyTextToClipboard(BaseEntryActivity.this, text);
    }

    @Override
    public String getLogTag() {
        return "[PiggyBoom]";
    }

    @Override
    public void BuglyTest() {
        CrashReport.testJavaCrash();
    }

    @Override
    public Handler getBackgroundThreadHandler() {
        return bgThreadHandler;
    }

    @Override
    public void runOnBGThread(Runnable r) {
        // Tasks run one at a time, in posting order, on the single background looper.
        getBackgroundThreadHandler().post(r);
    }

    @Override
    public void requestPermission() {
        // Both branches open the general system settings screen rather than this app's details
        // page; below LOLLIPOP the else-if branch is skipped and nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            // 打开系统设置界面
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public boolean isNotificationEnabled() {
        return NotificationsUtils.isNotificationEnabled(BaseEntryActivity.this);
    }

    @Override
    public String getAuthInfoString() {
        return "";
    }

    @Override
    public void LaunchNativeShare(String url) {
        // Shares the given string as plain text through a chooser titled "Share to:".
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivityForResult(Intent.createChooser(shareIntent, "Share to:"), REQUEST_CODE_NATIVE_SHARE);

    }

    @Override
    public void ShareImg(byte[] imgData) {
        try {
            // The image always goes to files/tempShare/pic.png, and opening the stream truncates
            // the file, so each share overwrites the image from the previous one.
            File tmpDir = new File(getApplicationContext().getFilesDir(), "tempShare");
            if (!tmpDir.exists()) {
                tmpDir.mkdir();
            }
            File file = new File(tmpDir, "pic.png");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(imgData);
            fos.flush();
            fos.close();

            final String authority = "fileprovider";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            Uri uriForFile;
            // The authority is the package name plus ".fileprovider"; it has to match a
            // FileProvider authority the app declares, or getUriForFile throws and the catch below
            // only prints it.
            uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + "." + authority, file);
            // The read grant lets the chosen target open the content URI without having any access
            // to this app's files.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            startActivityForResult(Intent.createChooser(intent, "Share to:"), REQUEST_CODE_NATIVE_SHARE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void OnExitGame() {
        // Ends the process at once with status 0, so no further activity lifecycle callbacks run.
        System.exit(0);
    }

    @Override
    public String GetDeviceInfo() {
        return DeviceInfoUtils.getDeviceInfoString(BaseEntryActivity.this);
    }

    @Override
    public String GetMac() {
        return GetMacUtils.getMacAddr(BaseEntryActivity.this);
    }

    /**
     * Asks for READ_PHONE_STATE after an explanation dialog and reports the result to
     * GetPhoneStatePermissionResult as {"isGranted": …}. For example, a first denial while a
     * rationale is still allowed starts a second round with the reason text; if that is denied too
     * and the rationale is no longer allowed, the settings guide is shown as well.
     */
    @Override
    public void GetPhoneStatePermission() {
        Log.d(TAG, "GetPhoneStatePermission");
        final BaseEntryActivity act = this;
        requestPermissionWithExplaination(new String[] { Manifest.permission.READ_PHONE_STATE },
                getString(R.string.aladin_permission_hint_read_phone_state) , //
                new IRequestPermissionsCallback() {
                    @Override
                    public void onRequestPermissionResult(boolean allGranted, List<String> deniedPermissions) {
                        // allGranted is also true below Android M and when the permission was
                        // already held, because requestPermissionWithExplaination then calls back
                        // with true right away.
                        if (allGranted) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("isGranted", allGranted);
                            act.dispatchEvent("Native", //
                                    "GetPhoneStatePermissionResult", //
                                    params);
                        } else if (
                                ActivityCompat.shouldShowRequestPermissionRationale(act,
                                        Manifest.permission.READ_PHONE_STATE)) {

                            // Second round with the reason text instead of the hint; whatever its
                            // outcome, the result is reported once.
                            requestPermissionWithExplaination(new String[] { Manifest.permission.READ_PHONE_STATE },
                                    getString(R.string.aladin_permission_reason_read_phone_state), //
                                    new IRequestPermissionsCallback() {
                                        @Override
                                        public void onRequestPermissionResult(boolean allGranted, List<String> deniedPermissions) {

                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("isGranted", allGranted);
                                            act.dispatchEvent("Native", //
                                                    "GetPhoneStatePermissionResult", //
                                                    params);

                                            // No rationale after a denial means the system will
                                            // not prompt again, so the only remaining route is the
                                            // app settings page.
                                            if (!allGranted &&
                                                    !ActivityCompat.shouldShowRequestPermissionRationale(act,
                                                            Manifest.permission.READ_PHONE_STATE)) {
                                                showGuideToSettingForPermissionAlert(
                                                        getString(R.string.aladin_permission_reason_read_phone_state));
                                            }
                                        }
                                    });
                        } else {
                            // Denied with no rationale allowed: report false and send the user
                            // straight to the settings guide without asking again.
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("isGranted", allGranted);
                            act.dispatchEvent("Native", //
                                    "GetPhoneStatePermissionResult", //
                                    params);

                            showGuideToSettingForPermissionAlert(
                                    getString(R.string.aladin_permission_reason_read_phone_state));
                        }
                    }
                }
        );
    }

    /**
     * Filters out permissions already granted; if none remain, or the OS is below M, it calls the
     * callback with true and a null list right away on the caller's thread and shows nothing.
     * Otherwise it stores the callback and shows a dialog whose OK button starts the system
     * request. For example, asking for [A, B] with A already held requests only B.
     */
    public void requestPermissionWithExplaination(String[] permissions, final String msg,  IRequestPermissionsCallback reqPermissionCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(reqPermissionCallback != null) {
                reqPermissionCallback.onRequestPermissionResult(true, null);
            }
            return;
        }

        // permissions must not be null; each one is checked on its own.
        List<String> requestList = new ArrayList<>();
        for(int j = 0; j < permissions.length; j++) {
            String permission = permissions[j];
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if(requestList.isEmpty()) {
            if(reqPermissionCallback != null) {
                reqPermissionCallback.onRequestPermissionResult(true, null);
            }
            return;
        }

        // Stored before the dialog appears so onRequestPermissionsResult can find it; this
        // overwrites any callback that was still waiting.
        curReqPermissionCallback = reqPermissionCallback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With a null second label only the OK button shows, and showCustomDialog then
                // makes the dialog non-cancelable, so the user can only go on to the system
                // prompt.
                showCustomDialog(msg, //
                        getString(R.string.aladin_permission_hint_ok), //
                        null, //
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(BaseEntryActivity.this, //
                                        requestList.toArray(new String[requestList.size()]), //
                                        REQUEST_PERMISSION_REQUEST_ID); // dispatch to onRequestPermissionsResult async
                            }
                        }, //
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(curReqPermissionCallback != null) {
                                    curReqPermissionCallback.onRequestPermissionResult(false, null);
                                }
                            }
                        }
                );

            }
        });

    }

    /**
     * Shows a two-button dialog: the first opens this app's details page in system settings, and
     * cancel only closes the dialog. Nothing is reported back to the caller.
     */
    @Override
    public void showGuideToSettingForPermissionAlert(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showCustomDialog(msg, //
                        getString(R.string.aladin_permission_hint_goto_app_setting), //
                        getString(R.string.aladin_permission_hint_cancel), //
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The "package" URI built from getPackageName() tells the settings
                                // screen which app's details page to open.
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The click already runs on the UI thread, so runOnUiThread starts
                                // the activity at once instead of queuing it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                });

                            }
                        }, //
                        null
                );
            }
        });
    }

    /**
     * Same filtering and early true result as requestPermissionWithExplaination, but it goes
     * straight to the system prompt without an explanation dialog.
     */
    public void requestPermission(String[] permissions, IRequestPermissionsCallback reqPermissionCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(reqPermissionCallback != null) {
                reqPermissionCallback.onRequestPermissionResult(true, null);
            }
            return;
        }

        List<String> requestList = new ArrayList<>();
        for(int j = 0; j < permissions.length; j++) {
            String permission = permissions[j];
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if(requestList.isEmpty()) {
            if(reqPermissionCallback != null) {
                reqPermissionCallback.onRequestPermissionResult(true, null);
            }
            return;
        }

        curReqPermissionCallback = reqPermissionCallback;
        ActivityCompat.requestPermissions(this,
                requestList.toArray(new String[requestList.size()]),
                REQUEST_PERMISSION_REQUEST_ID); // dispatch to onRequestPermissionsResult async
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + Arrays.toString(permissions) + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results under REQUEST_PERMISSION_REQUEST_ID reach the stored callback. Each
        // permission is paired with the grant result at the same index. Empty arrays mean the
        // request was interrupted, which is reported as not granted.
        if(REQUEST_PERMISSION_REQUEST_ID == requestCode) {
            // For example, permissions [A, B] with results [GRANTED, DENIED] give denied [B] and
            // allGranted false.
            List<String> deniedArray = new ArrayList<>();
            for(int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    deniedArray.add(permission);
                }
            }
            // The callback stays stored after this call, so a later result under the same request
            // code reaches it again unless a new request has replaced it.
            if(curReqPermissionCallback != null) {
                curReqPermissionCallback.onRequestPermissionResult(grantResults.length > 0 && deniedArray.isEmpty(), deniedArray);
            }
        }
    }

    @Override
    public void vibrate(int duration) {
        // duration is in milliseconds and is widened to long; devices without a vibrator skip the
        // call quietly.
        if(mVibrator.hasVibrator()) {
            mVibrator.vibrate(duration);
        }
    }

    @Override
    public String GetVersionName() {
        try {
            // Returns this package's versionName, or an empty string if the lookup fails.
            return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

      public void shareToWx(final int scene, final String title, final String description, final String url) {
        //ignore
    }

    public void getWxAuthCode(String appId, String scope) {

    }

    public void CheckOrder(String oriId) {

    }

    public void CompleteOrder(String oriId, boolean isSuccsess) {

    }

    @Override
    public void logout() {

    }

    public boolean isWXAppInstalled() {
        return false;
    }

    /**
     * Builds and shows the dialog on the main thread, running it directly if already there and
     * posting it otherwise. A button whose label is null or blank is hidden; each visible button
     * calls its listener and then dismisses. For example, ("msg", "OK", null, l1, null) shows only
     * btn_1 and cannot be cancelled by back or by an outside touch.
     */
    @Override
    public void showCustomDialog(final String text, final String btnText1, final String btnText2, final DialogInterface.OnClickListener callback1, final DialogInterface.OnClickListener callback2) {
        Runnable r = new Runnable() {
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                final View mView = getLayoutInflater().inflate(R.layout.aladin_diallog, null);
                final Dialog dialog = new Dialog(BaseEntryActivity.this, R.style.dialog);    //声明一个Dialog对象
                dialog.setContentView(mView);                                                //向Dialog设置内容View
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //Width and height                   //在代码里面重新设置Dialog的大小
                TextView txt = mView.findViewById(R.id.text);                        //取出text框
                txt.setText(text);                                                   //设置输入提示语,text里面是对提示的文字的获取
                // Text alignment changes to left and bottom only when the app runs under this
                // exact package name.
                if(getApplicationContext().getPackageName().equals("com.skylinematrix.ggplay.piggy.gp")){
                    txt.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                }
                // Stays true only while neither button is visible; it decides below whether back
                // and outside touches may dismiss the dialog.
                boolean isInvisible = true;

                Button btn = mView.findViewById(R.id.btn_1);                         //取出按钮
                if (btnText1 != null && btnText1.trim().length() > 0) {
                    isInvisible = false;
                    btn.setText(btnText1);                                              //设置按钮上面的文字
                    btn.setOnClickListener(new View.OnClickListener() {              //为按钮设置监听
                        @Override
                        public void onClick(View v) {
                            if(callback1 != null) {
                                // Listeners are called with a null DialogInterface and which 0, so
                                // they must not rely on either argument.
                                callback1.onClick(null, 0);
                            }
                            dialog.dismiss();                                          //为弹出窗设置消失
                        }
                    });
                } else
                    btn.setVisibility(View.GONE);

                Button btn2 = mView.findViewById(R.id.btn_2);
                if (btnText2 != null && btnText2.trim().length() > 0) {
                    isInvisible = false;
                    btn2.setText(btnText2);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(callback2 != null) {
                                callback2.onClick(null, 0);
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    btn2.setVisibility(View.GONE);
                }

                // A dialog without buttons could not be closed any other way, so it becomes
                // cancelable; a dialog with buttons can only be closed by pressing one.
                if (isInvisible) {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                } else {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }

                dialog.show();
            }
        };
        // The view work has to run on the main looper, so callers on other threads are routed
        // through runOnUiThread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            this.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    /**
     * Turns params into one JSONObject and sends its string to the named method; a null target
     * becomes "Native", and null or empty params send "{}". For example, {"isGranted": true}
     * arrives as {"isGranted":true}.
     */
    @Override
    public void dispatchEvent(String gameObject, String name, Map<String, Object> params) {
        Log.d(TAG, "dispatchEvent");
        JSONObject ret = new JSONObject();
        if(params != null && !params.isEmpty()) {
            for(Map.Entry<String, Object> kv : params.entrySet()) {
                try {
                    // putOpt skips entries whose key or value is null; an entry that JSONObject
                    // rejects, such as a NaN double, is logged and left out while the rest are
                    // kept.
                    ret.putOpt(kv.getKey(), kv.getValue());
                } catch (JSONException ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }
        }
        Log.d(TAG, "json tostring(): " + ret.toString());
        UnityPlayer.UnitySendMessage(gameObject == null ? "Native" : gameObject, name, ret.toString());
    }

    /**
     * Sends a prebuilt JSONObject; unlike dispatchEvent, a null data object is sent as an empty
     * string, not "{}".
     */
    @Override
    public void sendMessage(String gameObject, String name, JSONObject data)
    {
        Log.d(TAG, "json tostring(): " + (data == null ? "" : data.toString()));
        // A null method name means nothing is sent at all, only the log line above.
        if (name != null) {
            UnityPlayer.UnitySendMessage(gameObject == null ? "Native" : gameObject, name, data == null ? "" : data.toString());
        }
    }

    /**
     * The platform argument is not used here; only the callback name is recorded.
     */
    @Override
    public void login(String functionName, String platform)
    {
        this.LoginCallBackMethod = functionName;
    }

    @Override
    public void pay(String functionName, String goodsName)
    {
        this.PayCallBackMethod = functionName;
    }

    @Override
    public void getVerifiedInfo(String functionName)
    {
        this.VerifiedInfoCallBack = functionName;
    }


    @Override
    public void downloadApk(String apkUrl)
    {
        // Hands apkUrl to UpdateApp together with this package name.
        new UpdateApp(this,getPackageName()).execute(apkUrl);
    }

    //判断是否安装了指定包名的应用
    @Override
    public boolean hasInstalled(String name)
    {
        // Scans the full list of installed packages for an exact name match, whereas
        // isAppInstalled asks for the one package directly.
        List<PackageInfo> packages = currentActivity.getPackageManager().getInstalledPackages(0);
        if(packages == null) return false;
        for (int i = 0; i < packages.size(); i++)
        {
            String pn = packages.get(i).packageName;
            if(pn.equals(name)){
                return true;
            }
        }
        return false;
    }


    //安全区域回调
    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public void getSafeInset(final String callbackMethod)
    {
        // Reports the display cutout's safe insets to callbackMethod on the Native object as JSON
        // with left, right, top and bottom values in pixels.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = currentActivity.getWindow().getDecorView();
                final JSONObject safeInset = new JSONObject();
                // Below Android P, or with no decor view, all four insets are sent as zero right
                // away.
                if (decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                {
                    try {
                        safeInset.put("left", 0);
                        safeInset.put("right", 0);
                        safeInset.put("top", 0);
                        safeInset.put("bottom", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    currentActivity.sendMessage(null, callbackMethod, safeInset);
                } else {
                    // Posting to the decor view delays the read until the view is attached, so the
                    // root insets can be obtained.
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            WindowInsets windowInsets = decorView.getRootWindowInsets();
                            int top = 0;
                            int left = 0;
                            int right = 0;
                            int bottom = 0;
                            // Missing insets or no cutout leave every value at 0, so the game
                            // always gets all four keys.
                            if(windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if(displayCutout != null) {
                                    top = displayCutout.getSafeInsetTop();
                                    left = displayCutout.getSafeInsetLeft();
                                    right = displayCutout.getSafeInsetRight();
                                    bottom = displayCutout.getSafeInsetBottom();
                                }
                            }
                            try {
                                safeInset.put("left", left);
                                safeInset.put("right", right);
                                safeInset.put("top", top);
                                safeInset.put("bottom", bottom);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            currentActivity.sendMessage(null, callbackMethod, safeInset);
                        }
                    });
                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.P)
    @Override
    public void requireFullScreen() {
        // Below Android P the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams lp = currentActivity.getWindow().getAttributes();
                    // SHORT_EDGES lets the window draw into a cutout on the short edges of the
                    // screen; getSafeInset tells the game how far to keep content away from it.
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    currentActivity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    /**
     * deniedPermissions is null when the callback fires early with true or from the dialog's
     * second button; after a system result it holds the denied permissions, which may be an empty
     * list.
     */
    public interface IRequestPermissionsCallback {
        void onRequestPermissionResult(boolean allGranted, List<String> deniedPermissions);
    }

    public String GetLocalStorage(String key)
    {
        // Reads the value for key through the SqliteHelper singleton, using currentActivity as the
        // context, and logs it under the "localstorage" tag.
        String content = SqliteHelper.getInstance().getContent(currentActivity, key);
        Log.i("localstorage", content);
        return content;
    }

}
