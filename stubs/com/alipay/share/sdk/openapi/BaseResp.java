package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: Alipay's answer; errCode 0 is success.
 */
public class BaseResp {
    public int errCode;
}
