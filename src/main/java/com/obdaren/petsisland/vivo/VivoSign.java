package com.obdaren.petsisland.vivo;

import android.text.TextUtils;

import com.vivo.unionsdk.open.VivoPayInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds vivo's pay request and signs it as vivo's pay signature is documented.
 */
public class VivoSign {

    public static VivoPayInfo createPayInfo(String uid, OrderBean orderBean) {
        Map<String, String> params = new TreeMap<>();
        params.put("appId", Config.APP_ID);
        params.put("cpOrderNumber", orderBean.getCpOrderNumber());
        params.put("extInfo", orderBean.getExtInfo());
        params.put("notifyUrl", orderBean.getNotifyUrl());
        params.put("orderAmount", orderBean.getOrderAmount());
        params.put("productName", orderBean.getProductName());
        params.put("productDesc", orderBean.getProductDesc());

        Map<String, String> values = new HashMap<>(params);
        values.put("vivoSignature", getVivoSign(params, Config.APP_KEY));
        RoleInfoBean role = orderBean.getRoleInfoBean();
        values.put("balance", role.getBalance());
        values.put("vipLevel", role.getVipLevel());
        values.put("roleLevel", role.getRoleLevel());
        values.put("party", role.getParty());
        values.put("roleId", role.getRoleId());
        values.put("roleName", role.getRoleName());
        values.put("serverName", role.getServerName());
        values.put("uid", uid);
        return new VivoPayInfo(values);
    }

    /**
     * The non-empty params sorted by name as name=value&..., then the MD5 of that text + "&" + the
     * MD5 of the app key, all in lower-case hex.
     */
    private static String getVivoSign(Map<String, String> sortedParams, String appKey) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            if (!TextUtils.isEmpty(param.getValue())) {
                builder.append(builder.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
            }
        }
        return md5(builder + "&" + md5(appKey));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
