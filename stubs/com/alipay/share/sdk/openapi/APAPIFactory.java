package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for Alipay's share SDK. The API asks the package manager about Alipay's package, starts
 * Alipay with a share request, and reads Alipay's answer ("errCode" extra) from an intent.
 */
public class APAPIFactory {
    static final String ZFB_PACKAGE = "com.eg.android.AlipayGphone";
    /** The first Alipay version code that this stand-in takes for one with the share API. */
    static final int ZFB_SUPPORT_API_VERSION = 78;

    public static IAPApi createZFBApi(final Context context, final String appId, boolean checkSignature) {
        return new IAPApi() {
            @Override
            public boolean isZFBAppInstalled() {
                return getZFBVersionCode() > 0;
            }

            @Override
            public int getZFBVersionCode() {
                try {
                    return context.getPackageManager().getPackageInfo(ZFB_PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean isZFBSupportAPI() {
                return getZFBVersionCode() >= ZFB_SUPPORT_API_VERSION;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isZFBAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(ZFB_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appId", appId)
                        .putExtra("transaction", req.transaction);
                if (req instanceof SendMessageToZFB.Req) {
                    SendMessageToZFB.Req share = (SendMessageToZFB.Req) req;
                    intent.putExtra("scene", share.scene)
                            .putExtra("title", share.message.title)
                            .putExtra("description", share.message.description)
                            .putExtra("thumbUrl", share.message.thumbUrl)
                            .putExtra("webpageUrl", share.message.mediaObject.webpageUrl);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public void handleIntent(Intent intent, IAPAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -3);
                handler.onResp(resp);
            }
        };
    }
}
