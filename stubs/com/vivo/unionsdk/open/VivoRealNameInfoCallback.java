package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears the account's real-name state and age.
 */
public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
