/*
 * Runnable that starts a register-and-login flow: it registers the caller's callback and sends a
 * register-login command carrying the user name, password, extra and token, both under the session
 * context's package name, then hands the activity to the session and starts its login.
 */
package com.vivo.unionsdk.login;

import android.app.Activity;

import com.vivo.sdkplugin.callback.CallbackRegistry;
import com.vivo.sdkplugin.callback.PluginCallback;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;

class RegisterLoginTask implements Runnable {
    final String extra;
    final Activity activity;
    final PluginCallback callback;
    final String password;
    final LoginSession session;
    final String token;
    final String userName;

    RegisterLoginTask(LoginSession session, PluginCallback callback, String userName, String password, String extra, String token, Activity activity) {
        this.session = session;
        this.callback = callback;
        this.userName = userName;
        this.password = password;
        this.extra = extra;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The callback is registered before the command is sent, under the same package name that
        // the command is sent with.
        CallbackRegistry.getInstance().register(this.session.context.getPackageName(), this.callback, null);
        RegisterLoginCommand command = new RegisterLoginCommand();
        command.setCommandParams(this.userName, this.password, this.extra, this.token);
        CommandClient.getInstance().sendCommandToServer(this.session.context.getPackageName(), command);
        // The session's activity and started flag are set before startLogin runs with that same
        // activity.
        this.session.activity = this.activity;
        this.session.loginStarted = true;
        this.session.startLogin(this.activity);
    }
}
