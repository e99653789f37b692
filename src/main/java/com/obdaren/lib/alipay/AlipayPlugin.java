/*
 * Connects the host activity to the Alipay SDKs. It loads merchant settings from string resources
 * into Const, builds and signs key=value query strings for account authorization, shares web
 * pages, and keeps payment results in SharedPreferences. Results go back to the host through
 * callback, which turns a map into a JSONObject and passes it with an event name to
 * BaseEntryActivity.currentActivity.sendMessage. Authorization runs AuthTask on a new thread and
 * posts the raw result to mHandler on the main looper, which parses it and reports the outcome.
 * init must run before anything that reads Const, and onCreate must run before sharing because it
 * creates the api that sendWebPageMessage uses.
 */
package com.obdaren.lib.alipay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdaren.lib.alipay.utils.AuthResult;
import com.obdaren.lib.alipay.utils.SignUtils;
import com.obdaren.pig.libchina.BaseEntryActivity;
import com.alipay.sdk.app.AuthTask;
import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.example.libalipay.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the IAPAPIEventHandler, this class receives share responses in onResp and shows them as a
 * toast.
 */
public class AlipayPlugin implements IAPAPIEventHandler {
    private final String PAY_RESULT = "pay_result";
    private final String PAYMENT_INFOS = "payment_infos";
    /**
     * Generated once when the class loads, so every auth map built in one process carries the same
     * target_id, and a new process gets a new one.
     */
    private static final String target_id = UUID.randomUUID().toString();
    private static  final String TAG = "AlipayPlugin";

    private IAPApi api;

    private static AlipayPlugin instance;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static AlipayPlugin getInstance() {
        if (instance == null) {
            synchronized (AlipayPlugin.class) {
                if (instance == null) {
                    instance = new AlipayPlugin();
                }
            }
        }
        return instance;
    }

    private AlipayPlugin() {
    }

    public void init() {
        // The values are stored as statics on Const, so every caller sees them, and
        // currentActivity must already be set when this runs.
        Const.PARTNER = BaseEntryActivity.currentActivity.getString(R.string.alipay_partner);
        Const.SELLER = BaseEntryActivity.currentActivity.getString(R.string.alipay_seller);
        Const.APP_ID = BaseEntryActivity.currentActivity.getString(R.string.alipay_app_id);
        Const.RSA_PRIVATE = BaseEntryActivity.currentActivity.getString(R.string.alipay_rsa_private);
        Const.PAY_CHANNEL = BaseEntryActivity.currentActivity.getString(R.string.alipay_pay_channel);
    }

    /**
     * Sends the stored JSON array string under the event ALI_PAYMENT_INFO, or "" when nothing has
     * been stored. Because params is never empty here, callback never replaces it with
     * success=false.
     */
    public void getPaymentInfo() {
        SharedPreferences preferences = BaseEntryActivity.currentActivity.getSharedPreferences(PAY_RESULT, BaseEntryActivity.currentActivity.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        params.put("paymentInfos", preferences.getString(PAYMENT_INFOS, ""));
        callback("ALI_PAYMENT_INFO", params);
    }

    public void clearPaymentInfo() {
        // Clears the whole pay_result preferences file, not only the payment_infos key; commit
        // writes synchronously before returning.
        SharedPreferences preferences = BaseEntryActivity.currentActivity.getSharedPreferences(PAY_RESULT, BaseEntryActivity.currentActivity.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear().commit();
        }
    }

    public void updatePaymentInfo(Map<String, Object> params) {
        // A map without resultInfo throws NullPointerException here, before anything is read or
        // written.
        String paymentInfo = params.get("resultInfo").toString();

        SharedPreferences preferences = BaseEntryActivity.currentActivity.getSharedPreferences(PAY_RESULT, BaseEntryActivity.currentActivity.MODE_PRIVATE);
        // Appends to the stored array, so stored ["a"] plus resultInfo "b" is saved as ["a","b"].
        // If the stored text is not valid JSON, the exception is swallowed and nothing is saved.
        String paymentInfosJsonStr = preferences.getString(PAYMENT_INFOS, "[]");
        try {
            JSONArray paymentInfos = new JSONArray(paymentInfosJsonStr);
            paymentInfos.put(paymentInfo);
            String newPaymentInfoJsonStr = paymentInfos.toString();
            Log.d(TAG, "updatePaymentInfo paymentInfos: " + newPaymentInfoJsonStr);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PAYMENT_INFOS, newPaymentInfoJsonStr);
            editor.commit();
        } catch (JSONException e) {
        }
    }

    public void alipay(final String payInfos) {
        Log.d(TAG, "call alipay method");
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Uses Const.APP_ID, so init has to run first or the api is created with an unset id.
        api = APAPIFactory.createZFBApi(activity, Const.APP_ID, false);
        Log.d(TAG, "------> oncreate <---------" + api);
    }

    /**
     * Sorts the keys, joins raw values as key=value with '&', then URL-encodes the whole string
     * once. The sorted order is apiname, app_id, app_name, auth_type, biz_type, pid, product_id,
     * scope, sign_type, target_id, so each '=' becomes %3D and each '&' becomes %26.
     */
    public String getAuthInfoString() {
        String authInfo = "";
        Map<String, String> authInfoMap = buildAuthInfoMap(Const.PARTNER, Const.APP_ID, target_id);
        List<String> keys = new ArrayList<String>(authInfoMap.keySet());
        Collections.sort(keys);
        StringBuilder authInfoBuilder = new StringBuilder();
        // The loop stops one short so the last pair gets no trailing '&'; keys.get(size - 1) needs
        // a non-empty map, which buildAuthInfoMap provides with ten entries.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfoBuilder.append(getPair(key, authInfoMap.get(key), false));
            authInfoBuilder.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        authInfoBuilder.append(getPair(tailKey, authInfoMap.get(tailKey), false));
        try {
            authInfo = URLEncoder.encode(authInfoBuilder.toString(), "UTF-8");
            Log.d(TAG, "xxxx3" + authInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return authInfo;
    }

    public void authV2(String sign) {
        // Unlike getAuthInfoString, getAuthInfo keeps the HashMap's iteration order and encodes
        // each value separately. The caller supplies the signature, which is URL-encoded and
        // appended as the final sign pair.
        Map<String, String> authInfoMap = buildAuthInfoMap(Const.PARTNER, Const.APP_ID, target_id);
        String authInfo = getAuthInfo(authInfoMap);
        String encodedSign = "";
        try {
            encodedSign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signInfo = "sign=" + encodedSign;
        Log.d(TAG, "xxxx> encodedSign:" + signInfo);
        authInfo = authInfo + "&" + signInfo;
        final String finalAuthInfo = authInfo;
        // AuthTask.auth is called on a new thread, and its result goes through mHandler, so toasts
        // and callbacks happen on the main looper.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(BaseEntryActivity.currentActivity);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(finalAuthInfo, true);

                Message msg = new Message();
                // SDK_AUTH_FLAG routes the message to the authorization branch of handleMessage.
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在后台线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Returns ten entries: app_id, pid and target_id come from the arguments and the other seven
     * are fixed. The target_id parameter hides the static field of the same name.
     */
    private static Map<String, String> buildAuthInfoMap(String pid, String appId, String target_id) {
        Map<String, String> keyValues = new HashMap<String, String>();

        // 商户的app_id
        keyValues.put("app_id", appId);

        // 商户的pid
        keyValues.put("pid", pid);

        // 服务接口名称， 固定值
        keyValues.put("apiname", "com.alipay.account.auth");

        // 商户类型标识， 固定值
        keyValues.put("app_name", "mc");

        // 业务类型， 固定值
        keyValues.put("biz_type", "openservice");

        // 产品码， 固定值
        keyValues.put("product_id", "APP_FAST_LOGIN");

        // 授权范围， 固定值
        keyValues.put("scope", "kuaijie");

        // 商户唯一标识
        keyValues.put("target_id", target_id);

        // 授权类型， 固定值
        keyValues.put("auth_type", "AUTHACCOUNT");

        // 签名类型， 固定值
        keyValues.put("sign_type", "RSA");

        return keyValues;
    }

    /**
     * build the authInfo
     */
    private String getAuthInfo(Map<String, String> authInfoMap) {

        // The keys are not sorted, so the order follows the HashMap. Because URLEncoder leaves
        // letters, digits, '.', '-' and '_' unchanged, values such as the UUID target_id pass
        // through as they are.
        List<String> keys = new ArrayList<String>(authInfoMap.keySet());

        StringBuilder authInfoBuilder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);

            authInfoBuilder.append(getPair(key, authInfoMap.get(key), true));
            authInfoBuilder.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        authInfoBuilder.append(getPair(tailKey, authInfoMap.get(tailKey), true));

        return authInfoBuilder.toString();
    }

    /**
     * If encoding fails, the raw value is appended instead. Java always supports UTF-8, so the
     * fallback only matters in principle.
     */
    private static String getPair(String key, String value, boolean isEncoding) {
        StringBuilder pairBuilder = new StringBuilder();
        pairBuilder.append(key);
        pairBuilder.append("=");
        if (isEncoding) {
            try {
                pairBuilder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                pairBuilder.append(value);
            }
        } else {
            pairBuilder.append(value);
        }
        return pairBuilder.toString();
    }

    /**
     * sign the sorted params with the given RSA private key
     */
    private String getSign(Map<String, String> keys, String rsaKey) {

        // Signs the sorted, unencoded pairs with SignUtils.sign using the given key, then
        // URL-encodes the signature. If encoding throws, the result is the bare "sign=".
        List<String> keyNames = new ArrayList<String>(keys.keySet());
        Collections.sort(keyNames);

        StringBuilder authInfoBuilder = new StringBuilder();
        for (int i = 0; i < keyNames.size() - 1; i++) {
            String name = keyNames.get(i);
            authInfoBuilder.append(getPair(name, keys.get(name), false));
            authInfoBuilder.append("&");
        }
        String tailKey = keyNames.get(keyNames.size() - 1);
        authInfoBuilder.append(getPair(tailKey, keys.get(tailKey), false));

        String info = authInfoBuilder.toString();

        String oriSign = SignUtils.sign(info, rsaKey);
        String encodedSign = "";

        try {
            encodedSign = URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "sign=" + encodedSign;
    }

    /**
     * 分享页面
     */
    public void shareEntry(String url, String imgUrl, String title, String content, boolean FLAG_ZFB_TIMELINE) {
        sendWebPageMessage(url, imgUrl, title, content, FLAG_ZFB_TIMELINE);
    }

    /**
     * 发送网页消息
     */
    private void sendWebPageMessage(String url, String imgUrl, String title, String content, boolean FLAG_ZFB_TIMELINE) {
        Log.d(TAG, "------> 分享wangyegongneng---------");
        // Wraps the URL in a web page object and attaches title, description and thumbnail URL to
        // the message sent through api.
        APWebPageObject webPageObject = new APWebPageObject();
        webPageObject.webpageUrl = url;
        APMediaMessage msg = new APMediaMessage();
        msg.mediaObject = webPageObject;
        Log.d(TAG, "title: " + title);
        Log.d(TAG, "description: " + content);
        msg.title = title;
        msg.description = content;
        msg.thumbUrl = imgUrl;
        Log.d(TAG, "FLAG: " + FLAG_ZFB_TIMELINE);
        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
        req.message = msg;
        // Produces "webpage" followed by the current millisecond count, so requests made in
        // different milliseconds get different transactions.
        req.transaction = buildTransaction("webpage");
        // Scene 1 is used when the timeline flag is true and 0 otherwise.
        req.scene = FLAG_ZFB_TIMELINE ? 1 : 0;
        Log.d(TAG, "SEND WEB SCENE:" + req.scene);
        // api is set only in onCreate; before that it is null and this call throws.
        api.sendReq(req);
        Log.d(TAG, "------> 分享完成---------");
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // 0 maps to sent, -2 to cancelled, -3 to failed and -4 to a failed permission check; any
        // other code is reported as an unknown error.
        switch (resp.errCode) {
            case 0:
                result = "发送成功";
                break;
            case -2:
                result = "发送取消";
                break;
            case -3:
                result = "发送失败";
                break;
            case -4:
                result = "权限验证失败";
                break;
            default:
                result = "未知错误";
                break;
        }
        Toast.makeText(BaseEntryActivity.currentActivity, result, Toast.LENGTH_LONG).show();
    }

    // 检测是否可以分享
    public static int checkShareEntry(String FLAG_ZFB_TIMELINE) {
        // Creates its own api instead of using the instance field, so it works before onCreate but
        // still needs Const.APP_ID from init.
        IAPApi api = APAPIFactory.createZFBApi(BaseEntryActivity.currentActivity, Const.APP_ID, false);
        Log.d(TAG, "----> flag: " + FLAG_ZFB_TIMELINE);
        // Returns -1 when the app is not installed. For "timeline" it returns -3 when the version
        // code is below 84; any other flag returns -2 when the API is unsupported. Each branch
        // skips the other branch's check, and 0 means sharing may proceed.
        if (!api.isZFBAppInstalled()) {
            //ZFB not installed
            return -1;
        } else {
            if ("timeline".equals(FLAG_ZFB_TIMELINE)) {
                //先判断ZFB是否支持朋友圈API功能
                if (api.getZFBVersionCode() < 84) {
                    //ZFB版本不支持分享到朋友圈
                    return -3;
                }
            } else {
                //判断是否支持API
                // ZFB version not support API
                if (!api.isZFBSupportAPI()) {
                    return -2;
                }
            }
            return 0;
        }
    }

    // 授权码
    public static void getAuthCode(String sign) {
        Log.d(TAG, "------> 授权码 <---------");
        // Goes through the singleton, so the result arrives later through mHandler rather than as
        // a return value.
        AlipayPlugin.getInstance().authV2(sign);
    }

    // 分享功能
    public static void getShareEntry(String url, String imgUrl, String title, String content, boolean FLAG_ZFB_TIMELINE) {
        Log.d(TAG, "------> 分享功能 <---------");
        AlipayPlugin.getInstance().shareEntry(url, imgUrl, title, content, FLAG_ZFB_TIMELINE);
    }

    public static void signString(String params) {
        // Signs params with Const.RSA_PRIVATE and URL-encodes the signature; the value is only
        // written to the log.
        String ret = SignUtils.sign(params, Const.RSA_PRIVATE);
        try {
            ret = URLEncoder.encode(ret, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "signString: " + ret);
    }

    public static String signOrderInfo(String orderInfo) {
        // The signature covers orderInfo as passed in, before the sign fields are added. For
        // example, "a=1" becomes a=1&sign="<encoded signature>"&sign_type="RSA".
        String sign = SignUtils.sign(orderInfo, Const.RSA_PRIVATE);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        orderInfo += "&sign=\"" + sign + "\"" + "&sign_type=\"RSA\"";
        Log.d(TAG, "signOrderInfo: " + orderInfo);
        return orderInfo;
    }

    public static void callback(String eventName, Map<String,Object> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty map is sent as {"success":false}. putOpt skips entries whose value
            // is null, so those keys are left out.
            if (params != null && !params.isEmpty()) {
                Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            } else {
                jsonObject.put("success", false);
            }
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            // Because this is in finally, the host receives the event even after a JSONException,
            // possibly with only some entries filled.
            BaseEntryActivity.currentActivity.sendMessage(null, eventName, jsonObject);
        }
    }

    /**
     * These values select the branch in handleMessage; SDK_PAY_FLAG messages are accepted but
     * nothing is done with them.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;

    /**
     * Bound to the main looper whatever thread constructs the instance, so authThread can post
     * results here safely.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Map<String,Object> params = new HashMap<String,Object>();
            Log.d(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case AlipayPlugin.SDK_PAY_FLAG: {
                    break;
                }
                case AlipayPlugin.SDK_AUTH_FLAG: {
                    // The status must be "9000" and the result code "200"; only then does the auth
                    // code go out as token with success=true. Any other pair shows a toast and
                    // sends success=false with the status as errorCode, both to
                    // LoginCallBackMethod.
                    AuthResult authResult = new AuthResult((String) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.i("返回", (String)msg.obj);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.i(TAG, "---authresult" + authResult.toString());
                        params.put("token", authResult.getAuthCode());
                        params.put("success", true);
                        callback(BaseEntryActivity.currentActivity.LoginCallBackMethod, params);
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(BaseEntryActivity.currentActivity, "授权失败" + String.format("authCode:%s", authResult.getResultStatus()), Toast.LENGTH_SHORT).show();
                        params.put("success", false);
                        params.put("errorCode", authResult.getResultStatus());
                        callback(BaseEntryActivity.currentActivity.LoginCallBackMethod, params);
                    }
                    break;
                }
            }

            // Returning true marks every message as handled, including unknown what values that
            // match no case.
            return true;
        }
    });
}
