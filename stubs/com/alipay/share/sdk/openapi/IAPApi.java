package com.alipay.share.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for Alipay's share SDK: the app's link to the installed Alipay.
 */
public interface IAPApi {

    boolean isZFBAppInstalled();

    int getZFBVersionCode();

    boolean isZFBSupportAPI();

    boolean sendReq(BaseReq req);

    void handleIntent(Intent intent, IAPAPIEventHandler handler);
}
