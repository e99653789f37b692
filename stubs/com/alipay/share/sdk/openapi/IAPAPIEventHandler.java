package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: receives Alipay's requests and answers.
 */
public interface IAPAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
