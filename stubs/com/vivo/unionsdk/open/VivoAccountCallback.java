package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears of the vivo account's login, logout and cancelled login.
 */
public interface VivoAccountCallback {

    void onVivoAccountLogin(String userName, String uid, String token);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
