package com.obdaren.petsisland.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vivo.unionsdk.open.VivoUnionSDK;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MainAppActivityTest extends GameTest {

    /**
     * Runs after every test, so a test that set payResult to 0 cannot leave later tests being
     * answered as paid.
     */
    @After
    public void answerUnpaid() {
        VivoUnionSDK.payResult = -1;
    }

    /** Logs in through vivo's session as vivo's account screen would; returns the login reply. */
    private JSONObject vivoLogin(String userName, String extra) throws Exception {
        // Names the game method that the login reply is read back from.
        activity.LoginCallBackMethod = "OnLogin";
        // The fixed token "token-1" lets callers compare the reply's token; the work runs only
        // when jsonSentToGame idles the main looper.
        VivoUnionSDK.getLoginSession().registerLogin(activity, userName, "secret", extra, "token-1");
        // sentToGame keeps the last match, so a second login in one test returns the newer reply.
        return jsonSentToGame("OnLogin");
    }

    @Test
    public void startAsksPhoneStateAndInitsSdk() {
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The phone-state prompt is expected under request code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // getLoginSession is set only by initSdk, so reaching getAccount without a
        // NullPointerException shows the SDK was initialised; no account has logged in yet.
        assertNull(VivoUnionSDK.getLoginSession().getAccount());
    }

    @Test
    public void vivoLoginRepliesAndReportsRole() throws Exception {
        JSONObject reply = vivoLogin("player1", null);
        assertTrue(reply.getBoolean("success"));
        assertEquals("player1", reply.getString("userName"));
        assertEquals("token-1", reply.getString("token"));
        String uid = reply.getString("uid");
        assertFalse(uid.isEmpty());
        // The stub logs reportRoleInfo through VivoRoleInfo.toString, "roleId=<uid>,
        // roleLevel=...", so the trailing comma matches the whole uid and not a prefix of a longer
        // one.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").stream().anyMatch(item -> item.msg.contains("roleId=" + uid + ",")));
        // CommandClient keeps accounts by user name, so logging in as "player1" again must give
        // the same uid.
        assertEquals(uid, vivoLogin("player1", null).getString("uid"));
    }

    @Test
    public void cancelledLoginSendsErrorCode() throws Exception {
        // An empty user name makes CommandClient answer null, and LoginSession then reports a
        // cancelled login, expected as errorCode -1.
        JSONObject reply = vivoLogin("", null);
        assertFalse(reply.getBoolean("success"));
        assertEquals(-1, reply.getInt("errorCode"));
    }

    @Test
    public void verifiedInfoFollowsRealNameAndAge() throws Exception {
        // With no account the stub's getRealNameInfo fails, and the game is expected to get res 3.
        activity.getVerifiedInfo("OnVerified");
        assertEquals(3, jsonSentToGame("OnVerified").getInt("res"));
        // Age 17 with real name is expected as res 1.
        vivoLogin("minor", "{\"realName\":true,\"age\":17}");
        activity.getVerifiedInfo("OnVerified");
        assertEquals(1, jsonSentToGame("OnVerified").getInt("res"));
        // Age 18 is expected as res 2, so 18 counts on the adult side.
        vivoLogin("adult", "{\"realName\":true,\"age\":18}");
        activity.getVerifiedInfo("OnVerified");
        assertEquals(2, jsonSentToGame("OnVerified").getInt("res"));
        // An empty extra gives realName false and age 0 from optBoolean and optInt, expected as
        // res 3, the same as no account.
        vivoLogin("anonymous", "{}");
        activity.getVerifiedInfo("OnVerified");
        assertEquals(3, jsonSentToGame("OnVerified").getInt("res"));
    }

    @Test
    public void payAnswersUnpaidUnlessPaid() throws Exception {
        // A null order is expected to give ret -1.
        activity.pay("OnPay", null);
        assertEquals(-1, jsonSentToGame("OnPay").getInt("ret"));
        String order = "{\"order\":\"cp-1\",\"amount\":\"600\",\"name\":\"钻石\",\"desc\":\"60钻石\",\"url\":\"https://example.com/notify\"}";
        // While payResult is -1 the stub answers unpaid, and the game is expected to see ret 2.
        activity.pay("OnPay", order);
        assertEquals(2, jsonSentToGame("OnPay").getInt("ret"));
        // With 0 the stub records the order and answers paid, with a random transNo.
        VivoUnionSDK.payResult = 0;
        activity.pay("OnPay", order);
        JSONObject paid = jsonSentToGame("OnPay");
        assertEquals(1, paid.getInt("ret"));
        assertFalse(paid.getString("transNo").isEmpty());
    }

    @Test
    public void payInfoIsSignedFromOrderJson() throws Exception {
        JSONObject order = new JSONObject("{\"order\":\"cp-1\",\"amount\":\"600\",\"name\":\"钻石\",\"desc\":\"60钻石\",\"url\":\"https://example.com/notify\"}");
        // The JSON fields map to vivo's keys (order to cpOrderNumber, amount to orderAmount, name
        // to productName, desc to productDesc, url to notifyUrl), sorted by key name and joined as
        // key=value with "&".
        String signed = "appId=" + Config.APP_ID + "&cpOrderNumber=cp-1&notifyUrl=https://example.com/notify"
                + "&orderAmount=600&productDesc=60钻石&productName=钻石";
        // Expected signature: MD5 of the joined pairs plus "&" and the MD5 of APP_KEY.
        assertEquals(md5(signed + "&" + md5(Config.APP_KEY)),
                VivoSign.createPayInfo("uid-1", activity.getOrderBean(order)).get("vivoSignature"));
    }

    private static String md5(String text) throws Exception {
        // Signum 1 keeps the digest positive, and %032x restores leading zeros, so the result is
        // always 32 lowercase hex digits; UTF-8 covers the Chinese product names.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void missedOrdersAreListedUntilCompleted() throws Exception {
        vivoLogin("payer", null);
        VivoUnionSDK.payResult = 0;
        // Both orders are kept under the payer's uid in the order they were paid.
        activity.pay("OnPay", "{\"order\":\"cp-1\"}");
        String first = jsonSentToGame("OnPay").getString("transNo");
        activity.pay("OnPay", "{\"order\":\"cp-2\"}");
        String second = jsonSentToGame("OnPay").getString("transNo");

        // Expected in pay order: orderId from cpOrderNumber and thirdOrderID from the stub's
        // transNo.
        activity.CheckOrder("OnCheck");
        JSONArray list = jsonSentToGame("OnCheck").getJSONArray("list");
        assertEquals(2, list.length());
        assertEquals("cp-1", list.getJSONObject(0).getString("orderId"));
        assertEquals(first, list.getJSONObject(0).getString("thirdOrderID"));

        // With false, CompleteOrder takes a bare transNo; with true, a JSON list in which isFinish
        // false must leave the order listed.
        activity.CompleteOrder(first, false);
        activity.CompleteOrder("{\"list\":[{\"thirdOrderID\":\"" + second + "\",\"isFinish\":false}]}", true);
        activity.CheckOrder("OnCheckAgain");
        list = jsonSentToGame("OnCheckAgain").getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals(second, list.getJSONObject(0).getString("thirdOrderID"));

        activity.CompleteOrder("{\"list\":[{\"thirdOrderID\":\"" + second + "\",\"isFinish\":true}]}", true);
        activity.CheckOrder("OnCheckLast");
        // With no orders left, no OnCheckLast message is expected, so sentToGame polls for about
        // five seconds before returning null.
        assertNull(sentToGame("OnCheckLast"));
    }

    @Test
    public void channelIsTheInstaller() throws Exception {
        activity.getChannelInfo("OnChannel");
        // With no installer set, the channel is expected as the string "null".
        assertEquals("null", jsonSentToGame("OnChannel").getString("res"));
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.vivo.appstore");
        activity.getChannelInfo("OnChannel");
        assertEquals("com.vivo.appstore", jsonSentToGame("OnChannel").getString("res"));
    }

    @Test
    public void backPressedFinishesOnConfirmOnly() {
        // Back opens the stub's exit dialog, whose negative button answers onExitCancel.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work posted by the button's click before finishing is checked.
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
