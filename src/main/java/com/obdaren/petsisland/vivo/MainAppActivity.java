/*
 * Connects a game host activity to the vivo union SDK and an Alipay plugin for login, payment,
 * real-name queries, channel lookup and missed-order recovery. Requests arrive through overridden
 * base-class methods, and most SDK calls run on the UI thread. Results go back as JSON objects
 * through currentActivity.sendMessage to a named callback method. mUid is set by the vivo account
 * login callback and is then read by payment and missed-order queries, so those depend on a prior
 * login. CheckOrder stores the callback name that the missed-order handler later sends to.
 */
package com.obdaren.petsisland.vivo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obdaren.lib.alipay.AlipayPlugin;
import com.obdaren.petsisland.vivo.util.VivoUnionHelper;
import com.obdaren.pig.libchina.BaseEntryActivity;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAppActivity extends BaseEntryActivity {

    /**
     * vivo uid from the most recent login callback; stays empty until then and feeds role
     * reporting, pay info and missed-order queries.
     */
    private String mUid = "";
    /**
     * Callback name given by CheckOrder; checkOrder sends missed-order lists to it, so before
     * CheckOrder runs the target name is empty.
     */
    private String unFinishOrderHandle = "";

    /**
     * Receives orders the SDK reports as unfinished and hands them to checkOrder, which forwards
     * them to the host.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> orderResultInfos) {
            Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 支付宝插件初始化
        AlipayPlugin.getInstance().init();
        AlipayPlugin.getInstance().onCreate(this, savedInstanceState);

        // The SDK is initialised before the account callback and the missed-order handler are
        // registered below, which both go through VivoUnionSDK or its helper.
        VivoUnionSDK.initSdk(getApplicationContext(), Config.APP_ID, false);
        // Runtime permission requests exist only from API 23; on older versions the check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
        // 注册账号回调
        register();
        // After this registration, unfinished orders found by queryMissOrderResult reach
        // checkOrder through mMissOrderEventHandler.
        VivoUnionHelper.registerMissOrderEventHandler(this, mMissOrderEventHandler);
    }

    @Override
    public void login(String name, String jsonparam) {
        // Only starts Alipay authorisation; the vivo login result arrives separately through the
        // account callback set up in register.
        super.login(name, jsonparam);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(jsonparam);
                    // A missing "sign" key becomes an empty string, and malformed JSON is only
                    // logged, so no authorisation starts.
                    AlipayPlugin.getInstance().authV2(json.optString("sign", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Installs the account callback: a login sends success=true with userName, uid and token to
     * LoginCallBackMethod, while logout, cancel and JSON errors send success=false through
     * returnCSharp.
     */
    public void register() {
        VivoUnionSDK.registerAccountCallback(this, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String uid, String token) {
                // Stored first so that later pay and CheckOrder calls use this uid.
                mUid = uid;
                // 上报角色信息
                VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(mUid, "角色等级", "角色名称", "区服ID", "区服名称");
                VivoUnionHelper.reportRoleInfo(vivoRoleInfo);

                try {
                    JSONObject json = new JSONObject();
                    json.put("success", true);
                    json.put("userName", username);
                    json.put("uid", uid);
                    json.put("token", token);
                    currentActivity.sendMessage(null, currentActivity.LoginCallBackMethod, json);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Error code -2 marks a failure to build the success payload; cancel uses -1
                    // and logout passes the SDK's own code.
                    returnCSharp("{}", -2);
                }
            }

            @Override
            public void onVivoAccountLogout(int code) {
                returnCSharp("{}", code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                returnCSharp("{}", -1);
            }
        });
    }

    /**
     * Parses jsonString and adds success=false and errorCode; for example ("{}", -1) yields
     * {"success":false,"errorCode":-1}.
     */
    private void returnCSharp(String jsonString, int errorCode) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            json.put("success", false);
            json.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
            // If jsonString does not parse, an empty object with no success or errorCode is still
            // sent, so the host always gets a reply.
            json = new JSONObject();
        }
        currentActivity.sendMessage(null, currentActivity.LoginCallBackMethod, json);
    }

    /**
     * Builds {"list":[{orderId, thirdOrderID}, ...]} from the SDK orders and sends it to
     * unFinishOrderHandle; a null or empty list sends nothing.
     */
    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        if (orderResultInfos != null && !orderResultInfos.isEmpty()) {
            try {
                JSONArray list = new JSONArray();
                for (int i = 0; i < orderResultInfos.size(); ++i) {
                    JSONObject json = new JSONObject();
                    json.put("orderId", orderResultInfos.get(i).getCpOrderNumber());
                    // "thirdOrderID" is the same key CompleteOrder reads back when the host
                    // reports finished orders.
                    json.put("thirdOrderID", orderResultInfos.get(i).getTransNo());
                    list.put(json);
                }
                JSONObject json = new JSONObject();
                json.put("list", list);
                currentActivity.sendMessage(null, unFinishOrderHandle, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the order's vivo transaction number as completed.
     */
    private void sendProp(OrderResultInfo orderResultInfo)
    {
        //上报订单结果  发送道具
        VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
    }

    /**
     * Opens the vivo real-name form on the UI thread and shows a toast for status 0 to 5; any
     * other status throws IllegalStateException inside the callback.
     */
    private void fillRealName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.fillRealNameInfo(MainAppActivity.this, new FillRealNameCallback() {
                    @Override
                    public void onRealNameStatus(int status) {

                        Log.d(TAG, "onRealNameStatus: " + status);

                        switch (status) {
                            case 0:
                                Toast.makeText(MainAppActivity.this, "用户已实名制", Toast.LENGTH_SHORT).show();
                                break;

                            case 1:
                                Toast.makeText(MainAppActivity.this, "实名制成功", Toast.LENGTH_SHORT).show();
                                break;

                            case 2:
                                Toast.makeText(MainAppActivity.this, "实名制失败", Toast.LENGTH_SHORT).show();
                                break;

                            case 3:
                                Toast.makeText(MainAppActivity.this, "实名状态未知", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Toast.makeText(MainAppActivity.this, "apk版本不支持，请去应用商店更新vivo服务安全插件", Toast.LENGTH_SHORT).show();
                                break;
                            case 5:
                                Toast.makeText(MainAppActivity.this, "非vivo手机不支持", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                throw new IllegalStateException("Unexpected value: " + status);
                        }

                    }

                });
            }
        });


    }


    /**
     * 道具购买参数
     */
    @Override
    public void pay(String name, String jsonparam) {
        super.pay(name, jsonparam);
        // Runs on the UI thread; the outcome is sent to PayCallBackMethod as {"ret": code}.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Declared final so that the asynchronous pay callback can fill in and send
                    // this same object.
                    final JSONObject res = new JSONObject();

                    if (jsonparam == null) {
                        // A null parameter is answered at once with ret -1, and no payment starts.
                        res.put("ret", -1);
                        currentActivity.sendMessage(null, currentActivity.PayCallBackMethod, res);
                        return;
                    }

                    JSONObject json = new JSONObject(jsonparam);

                    // Pay info combines the logged-in mUid with the order fields read by
                    // getOrderBean.
                    final VivoPayInfo vivoPayInfo = VivoSign.createPayInfo(mUid, getOrderBean(json));
                    // "ptype" defaults to 1 and is passed as the last argument of payNowV2.
                    int type = json.optInt("ptype", 1);
                    VivoUnionHelper.payNowV2(MainAppActivity.this, vivoPayInfo, new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int errorCode, OrderResultInfo orderResultInfo) {
                            Log.d(TAG, "result code: " + orderResultInfo.getResultCode());
                            try {
                                // Code mapping: 0 gives ret 1 plus transNo, -1 gives 2, -100 gives
                                // 3, and any other code is passed on unchanged; for example
                                // errorCode 7 gives {"ret":7}.
                                if (errorCode == 0) {//支付成功
                                    res.put("ret", 1);
                                    res.put("transNo", orderResultInfo.getTransNo());
                                } else if (errorCode == -1) {
                                    res.put("ret", 2);
                                } else if (errorCode == -100) {
                                    res.put("ret", 3);
                                } else {
                                    res.put("ret", errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            currentActivity.sendMessage(null, currentActivity.PayCallBackMethod, res);
                        }
                    }, type);
                } catch (JSONException e) {
                    // If jsonparam does not parse, the error is only logged and no pay result is
                    // sent to the host.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads the keys order, ext, url, amount, name and desc, each defaulting to an empty string,
     * and passes them in that order to OrderBean; the amount stays a string.
     */
    public OrderBean getOrderBean(JSONObject json) {
        String cpOrderNumber = json.optString("order", "");
        String extInfo = json.optString("ext", "");
        String notifyUrl = json.optString("url", "");
        String orderAmount = json.optString("amount", "");
        String productName = json.optString("name", "");
        String productDesc = json.optString("desc", "");

        OrderBean bean = new OrderBean(cpOrderNumber, extInfo,
                notifyUrl, orderAmount, productName,
                productDesc, getRoleInfoBean());
        return bean;
    }

    public RoleInfoBean getRoleInfoBean() {
        // All role fields are fixed label strings, not values taken from the game.
        RoleInfoBean bean = new RoleInfoBean(
                "用户余额", "用户vip等级", "用户角色等级"
                , "工会", "角色ID", "角色名", "区服信息");
        return bean;

    }


    @Override
    public void onBackPressed() {
        // Back presses open the vivo exit dialog instead of the default behaviour; only confirming
        // finishes the activity, and cancelling leaves it open.
        VivoUnionSDK.exit(this, new VivoExitCallback() {
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                finish();
            }
        });
    }


    /**
     * {实名制查询返回：1 未成年  2 成年 3 未实名}
     */
    @Override
    public void getVerifiedInfo(final String callback) {
        // The result goes to VerifiedInfoCallBack rather than to the callback argument.
        super.getVerifiedInfo(callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                VivoUnionSDK.getRealNameInfo(MainAppActivity.this, new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                        try {
                            JSONObject json = new JSONObject();
                            if (isRealName) {
                                // Age under 18 gives 1 and 18 or over gives 2; for example age 17
                                // gives 1 and 18 gives 2.
                                json.put("res", age < 18 ? 1 : 2);
                            } else {
                                json.put("res", 3);
                            }
                            currentActivity.sendMessage(null, currentActivity.VerifiedInfoCallBack, json);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        try {
                            JSONObject json = new JSONObject();
                            // A failed query is reported as 3, the same code as an unverified
                            // user.
                            json.put("res", 3);
                            currentActivity.sendMessage(null, currentActivity.VerifiedInfoCallBack, json);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取渠道号
     */
    public void getChannelInfo(final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                    @Override
                    public void onReadResult(String channelNumber) {
                        try {
                            JSONObject json = new JSONObject();
                            // Concatenating with "" turns the channel number into a string, so a
                            // null value is sent as "null".
                            json.put("res", channelNumber + "");
                            // Unlike getVerifiedInfo, the reply goes to the callback name the
                            // caller passed in.
                            currentActivity.sendMessage(null, callback, json);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getAuthInfoString(){
        // Returns the plugin's auth string, which relates to the authV2 call made in login.
        return AlipayPlugin.getInstance().getAuthInfoString();
    }


    //补单
    @Override
    public void CompleteOrder(String orderId,boolean isList) {
        // With isList, orderId holds JSON such as {"list":[{"thirdOrderID":...,"isFinish":true}]};
        // without it, orderId is the transaction number itself.
        if (isList) {
            try {
                JSONObject json = new JSONObject(orderId);
                JSONArray list = json.getJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        // A non-object entry throws ClassCastException, which the outer catch only
                        // logs; the loop stops, and entries already reported stay reported.
                        JSONObject obj = (JSONObject) list.opt(i);
                        // Only entries with isFinish true are reported; entries without the flag
                        // default to false and are skipped.
                        if (obj.optBoolean("isFinish", false)){
                            VivoUnionHelper.reportOrderComplete(obj.optString("thirdOrderID",""), true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VivoUnionHelper.reportOrderComplete(orderId, true);
        }

    }

    //补单检查
    @Override
    public void CheckOrder(String callback) {
        // The callback name is stored before the query so that the missed-order handler routes its
        // results to it.
        unFinishOrderHandle = callback;
        // The query uses mUid, so before any login it is made with an empty uid.
        VivoUnionHelper.queryMissOrderResult(mUid);
    }

    @Override
    public String getBuglyId() {
        return "123";
    }

    @Override
    public String getMessagerId() {
        return "123";
    }

}
