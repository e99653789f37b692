package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: a request to Alipay.
 */
public class BaseReq {
    public String transaction;
}
