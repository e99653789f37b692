package com.vivo.sdkplugin.callback;

import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for vivo's SDK plug-in: the callbacks that wait for the account server, one for each
 * package.
 */
public class CallbackRegistry {
    private static final CallbackRegistry instance = new CallbackRegistry();

    private final Map<String, PluginCallback> callbacks = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return instance;
    }

    /**
     * The answer for packageName goes to callback, on handler's thread, or on the server's thread
     * when handler is null.
     */
    public synchronized void register(String packageName, PluginCallback callback, Handler handler) {
        callbacks.put(packageName, callback);
        handlers.put(packageName, handler);
    }

    public synchronized void answer(String packageName, final Bundle account) {
        final PluginCallback callback = callbacks.get(packageName);
        Handler handler = handlers.get(packageName);
        if (callback == null) {
            return;
        }
        if (handler == null) {
            callback.onCallback(account);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(account);
                }
            });
        }
    }
}
