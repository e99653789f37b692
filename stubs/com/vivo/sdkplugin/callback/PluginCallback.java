package com.vivo.sdkplugin.callback;

import android.os.Bundle;

/**
 * Stand-in for vivo's SDK plug-in: hears the account server's answer, the account it keeps
 * ("userName", "uid", "token", "extra"), or null when nothing was registered.
 */
public interface PluginCallback {

    void onCallback(Bundle account);
}
