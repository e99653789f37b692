package com.obdaren.petsisland.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.obdaren.lib.alipay.AlipayPlugin;
import com.obdaren.lib.alipay.Const;
import com.obdaren.petsisland.vivo.apshare.ShareEntryActivity;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AlipayPluginTest extends GameTest {

    private void installAlipay(int versionCode) {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(alipay);
    }

    @Test
    public void startReadsSettingsAndSharesThroughAlipay() {
        assertEquals(activity.getString(R.string.alipay_app_id), Const.APP_ID);
        assertEquals(activity.getString(R.string.alipay_rsa_private), Const.RSA_PRIVATE);
        installAlipay(90);
        AlipayPlugin.getShareEntry("https://example.com/island", "https://example.com/icon.png", "宠物岛", "来玩", true);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", share.getPackage());
        assertEquals("https://example.com/island", share.getStringExtra("webpageUrl"));
        assertEquals(1, share.getIntExtra("scene", -1));
    }

    @Test
    public void loginThroughAlipayAuth() throws Exception {
        activity.login("OnLogin", "{\"sign\":\"c2lnbg==\"}");
        JSONObject reply = jsonSentToGame("OnLogin");
        assertTrue(reply.getBoolean("success"));
        assertFalse(reply.getString("token").isEmpty());
    }

    @Test
    public void refusedAuthFailsLogin() throws Exception {
        activity.login("OnLogin", "{}");
        JSONObject reply = jsonSentToGame("OnLogin");
        assertFalse(reply.getBoolean("success"));
        assertEquals("4000", reply.getString("errorCode"));
        assertEquals("授权失败authCode:4000", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getAuthCodeAnswersLoginCallback() throws Exception {
        activity.LoginCallBackMethod = "OnAuthCode";
        AlipayPlugin.getAuthCode("c2lnbg==");
        assertTrue(jsonSentToGame("OnAuthCode").getBoolean("success"));
    }

    @Test
    public void authInfoIsSortedAndEncoded() throws Exception {
        String encoded = activity.getAuthInfoString();
        assertFalse(encoded.contains("&"));
        String authInfo = URLDecoder.decode(encoded, "UTF-8");
        assertTrue(authInfo, authInfo.startsWith("apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&auth_type=AUTHACCOUNT&"));
        assertTrue(authInfo, authInfo.contains("&pid=YOUR_ALIPAY_PARTNER&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA&target_id="));
    }

    @Test
    public void checkShareEntryFollowsAlipayVersion() {
        assertEquals(-1, AlipayPlugin.checkShareEntry("timeline"));
        installAlipay(80);
        assertEquals(-3, AlipayPlugin.checkShareEntry("timeline"));
        assertEquals(0, AlipayPlugin.checkShareEntry("session"));
        installAlipay(70);
        assertEquals(-2, AlipayPlugin.checkShareEntry("session"));
        installAlipay(84);
        assertEquals(0, AlipayPlugin.checkShareEntry("timeline"));
    }

    @Test
    public void shareReplyShowsOneToastPerCode() {
        int[] codes = { 0, -2, -3, -4, 7 };
        String[] texts = { "发送成功", "发送取消", "发送失败", "权限验证失败", "未知错误" };
        for (int i = 0; i < codes.length; i++) {
            Intent reply = new Intent(activity, ShareEntryActivity.class).putExtra("errCode", codes[i]);
            ShareEntryActivity entry = Robolectric.buildActivity(ShareEntryActivity.class, reply).setup().get();
            assertTrue(entry.isFinishing());
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(codes.length, ShadowToast.shownToastCount());
    }

    @Test
    public void orderSignatureVerifiesWithPublicKey() throws Exception {
        String order = "partner=\"p\"&out_trade_no=\"42\"&total_fee=\"6.00\"";
        String signed = AlipayPlugin.signOrderInfo(order);
        assertTrue(signed.startsWith(order + "&sign=\"") && signed.endsWith("\"&sign_type=\"RSA\""));
        String encodedSign = signed.substring(order.length() + 7, signed.length() - 17);

        KeyFactory rsa = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(Const.RSA_PRIVATE, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(rsa.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
        verifier.update(order.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(encodedSign, "UTF-8"), Base64.DEFAULT)));

        AlipayPlugin.signString(order);
        assertTrue(ShadowLog.getLogsForTag("AlipayPlugin").stream().anyMatch(item -> item.msg.equals("signString: " + encodedSign)));
    }

    @Test
    public void paymentInfoIsKeptUntilCleared() throws Exception {
        AlipayPlugin plugin = AlipayPlugin.getInstance();
        plugin.updatePaymentInfo(Collections.<String, Object>singletonMap("resultInfo", "order-1"));
        plugin.updatePaymentInfo(Collections.<String, Object>singletonMap("resultInfo", "order-2"));
        plugin.getPaymentInfo();
        assertEquals("[\"order-1\",\"order-2\"]", jsonSentToGame("ALI_PAYMENT_INFO").getString("paymentInfos"));
        plugin.clearPaymentInfo();
        plugin.getPaymentInfo();
        assertEquals("", jsonSentToGame("ALI_PAYMENT_INFO").getString("paymentInfos"));
    }
}
