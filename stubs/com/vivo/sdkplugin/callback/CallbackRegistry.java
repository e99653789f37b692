package com.vivo.sdkplugin.callback;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for vivo's SDK plug-in: the callbacks that wait for the account server, one for each
 * package. The stand-in answers on the server's thread; the only caller passes no handler.
 */
public class CallbackRegistry {
    private static final CallbackRegistry instance = new CallbackRegistry();

    private final Map<String, PluginCallback> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String packageName, PluginCallback callback, Handler handler) {
        callbacks.put(packageName, callback);
    }

    public synchronized void answer(String packageName, Bundle account) {
        PluginCallback callback = callbacks.get(packageName);
        if (callback != null) {
            callback.onCallback(account);
        }
    }
}
