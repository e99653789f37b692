package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: a web page to share.
 */
public class APWebPageObject {
    public String webpageUrl;
}
