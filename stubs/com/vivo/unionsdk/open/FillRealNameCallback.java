package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears the real-name status: 0 already real-name, 3 unknown.
 */
public interface FillRealNameCallback {

    void onRealNameStatus(int status);
}
