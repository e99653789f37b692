package com.obdaren.pig.libbase;

import android.content.DialogInterface;
import android.os.Handler;

import java.util.Map;

import org.json.JSONObject;

/**
 * What the game calls on its entry activity.
 */
public interface BaseActivityInterface {

    String getMessagerId();

    String getBuglyId();

    boolean isAppInstalled(String packageName);

    void copyTextToClipboard(String text);

    String getLogTag();

    void BuglyTest();

    Handler getBackgroundThreadHandler();

    void runOnBGThread(Runnable r);

    void requestPermission();

    boolean isNotificationEnabled();

    String getAuthInfoString();

    void LaunchNativeShare(String url);

    void ShareImg(byte[] imgData);

    void OnExitGame();

    String GetDeviceInfo();

    String GetMac();

    void GetPhoneStatePermission();

    void showGuideToSettingForPermissionAlert(String msg);

    void vibrate(int duration);

    String GetVersionName();

    void logout();

    void showCustomDialog(String text, String btnText1, String btnText2, DialogInterface.OnClickListener callback1, DialogInterface.OnClickListener callback2);

    void dispatchEvent(String gameObject, String name, Map<String, Object> params);

    void sendMessage(String gameObject, String name, JSONObject data);

    void login(String functionName, String platform);

    void pay(String functionName, String goodsName);

    void getVerifiedInfo(String functionName);

    void downloadApk(String apkUrl);

    boolean hasInstalled(String name);

    void getSafeInset(String callbackMethod);

    void requireFullScreen();
}
