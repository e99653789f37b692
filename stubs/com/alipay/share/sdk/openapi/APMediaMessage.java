package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: what a share shows.
 */
public class APMediaMessage {
    public APWebPageObject mediaObject;
    public String title;
    public String description;
    public String thumbUrl;
}
