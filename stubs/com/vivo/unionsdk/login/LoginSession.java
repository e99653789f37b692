package com.vivo.unionsdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.sdkplugin.callback.PluginCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;

/**
 * Stand-in for vivo's login session (vivo's account service can't be had here). vivo's account
 * screen hands registerLogin what the player typed; RegisterLoginTask registers it with the
 * account server, and startLogin reports the server's answer to the account callback.
 */
public class LoginSession {
    final Context context;
    Activity activity;
    boolean loginStarted;
    private VivoAccountCallback accountCallback;
    private Bundle account;

    public LoginSession(Context context) {
        this.context = context;
    }

    public void setAccountCallback(VivoAccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * The account that logged in last, null while none has.
     */
    public Bundle getAccount() {
        return account;
    }

    /**
     * What vivo's account screen calls: registers and logs in the account, on the main thread.
     */
    public void registerLogin(Activity activity, String userName, String password, String extra, String token) {
        PluginCallback callback = new PluginCallback() {
            @Override
            public void onCallback(Bundle answer) {
                account = answer;
            }
        };
        new Handler(Looper.getMainLooper()).post(new RegisterLoginTask(this, callback, userName, password, extra, token, activity));
    }

    void startLogin(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        if (account == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(account.getString("userName"), account.getString("uid"), account.getString("token"));
        }
    }
}
