package com.alipay.share.sdk.openapi;

/**
 * Stand-in for Alipay's share SDK: the share request.
 */
public class SendMessageToZFB {

    public static class Req extends BaseReq {
        public APMediaMessage message;
        /** 0 shares to a chat, 1 to the timeline. */
        public int scene;
    }
}
