package com.vivo.unionsdk.open;

/**
 * Stand-in for vivo's union SDK: hears the answer to the exit dialog.
 */
public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
