package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears how a payment ended: 0 paid, -1 cancelled.
 */
public interface VivoPayCallback {

    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
