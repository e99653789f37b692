package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears the app's channel, null when there is none.
 */
public interface ChannelInfoCallback {

    void onReadResult(String channelInfo);
}
