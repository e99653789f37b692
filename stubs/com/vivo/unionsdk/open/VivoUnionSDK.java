package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.vivo.unionsdk.login.LoginSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for vivo's union SDK (vivo's billing and account service can't be had here). Payments
 * answer unpaid (-1) unless a test sets payResult to 0; a paid order is kept for its uid until
 * reportOrderComplete names its transNo. Accounts log in through the LoginSession.
 */
public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";

    /** How payNowV2 answers: -1, unpaid; only a test sets 0, paid. */
    public static int payResult = -1;

    private static Context appContext;
    private static String appId;
    private static LoginSession loginSession;
    private static MissOrderEventHandler missOrderEventHandler;
    private static final Map<String, List<OrderResultInfo>> paidOrders = new HashMap<>();

    public static void initSdk(Context context, String appId, boolean isDebug) {
        VivoUnionSDK.appContext = context.getApplicationContext();
        VivoUnionSDK.appId = appId;
        loginSession = new LoginSession(appContext);
    }

    public static LoginSession getLoginSession() {
        return loginSession;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        loginSession.setAccountCallback(callback);
    }

    /**
     * Only logs the role under the tag "VivoUnionSDK", where vivo's SDK reports it to vivo's
     * service.
     */
    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.i(TAG, "reportRoleInfo " + roleInfo + " for app " + appId);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    /**
     * Unlike vivo's SDK, which opens its payment screen, this stub answers at once, on the
     * caller's thread, with payResult and a random transNo.
     */
    public static void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int payType) {
        OrderResultInfo order = new OrderResultInfo(payInfo.get("cpOrderNumber"),
                UUID.randomUUID().toString().replace("-", ""), String.valueOf(payResult));
        if (payResult == 0) {
            String uid = payInfo.get("uid");
            if (!paidOrders.containsKey(uid)) {
                paidOrders.put(uid, new ArrayList<OrderResultInfo>());
            }
            paidOrders.get(uid).add(order);
        }
        callback.onVivoPayResult(payResult, order);
    }

    public static void reportOrderComplete(String transNo, boolean isSuccess) {
        for (List<OrderResultInfo> orders : paidOrders.values()) {
            for (Iterator<OrderResultInfo> it = orders.iterator(); it.hasNext(); ) {
                if (it.next().getTransNo().equals(transNo)) {
                    it.remove();
                }
            }
        }
    }

    public static void queryMissOrderResult(String uid) {
        List<OrderResultInfo> orders = paidOrders.get(uid);
        missOrderEventHandler.process(orders == null ? new ArrayList<OrderResultInfo>() : new ArrayList<>(orders));
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        Bundle account = loginSession.getAccount();
        if (account == null) {
            callback.onGetRealNameInfoFailed();
            return;
        }
        JSONObject extra = accountExtra(account);
        callback.onGetRealNameInfoSucc(extra.optBoolean("realName", false), extra.optInt("age", 0));
    }

    /**
     * The JSON that the account's login gave as extra, empty when it gave none.
     */
    private static JSONObject accountExtra(Bundle account) {
        try {
            return new JSONObject(account.getString("extra", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        Bundle account = loginSession.getAccount();
        callback.onRealNameStatus(account != null && accountExtra(account).optBoolean("realName", false) ? 0 : 3);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName()));
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
