package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for Alipay's sign-in SDK (the sign-in service can't be had here). An authInfo that
 * carries app_id, pid, target_id and a non-empty sign is granted a fresh auth code; any other is
 * refused with resultStatus 4000.
 */
public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo, boolean isShowLoading) {
        Uri params = Uri.parse("?" + authInfo);
        for (String name : new String[] { "app_id", "pid", "target_id", "sign" }) {
            if (TextUtils.isEmpty(params.getQueryParameter(name))) {
                return "resultStatus={4000};memo={" + name + " missing};result={}";
            }
        }
        return "resultStatus={9000};memo={};result={success=\"true\"&auth_code=\""
                + UUID.randomUUID().toString().replace("-", "") + "\"&result_code=\"200\"}";
    }
}
