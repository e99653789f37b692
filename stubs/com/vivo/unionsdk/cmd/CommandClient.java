package com.vivo.unionsdk.cmd;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.sdkplugin.callback.CallbackRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for vivo's account server (it can't be had here): keeps the accounts that commands
 * register, by user name, and answers the callback registered for the sending package.
 */
public class CommandClient {
    private static final CommandClient instance = new CommandClient();

    private final Map<String, Bundle> accounts = new HashMap<>();

    public static CommandClient getInstance() {
        return instance;
    }

    public synchronized void sendCommandToServer(String packageName, RegisterLoginCommand command) {
        Bundle account = null;
        if (!TextUtils.isEmpty(command.userName)) {
            account = accounts.get(command.userName);
            if (account == null) {
                account = new Bundle();
                account.putString("userName", command.userName);
                account.putString("uid", UUID.randomUUID().toString().replace("-", ""));
                accounts.put(command.userName, account);
            }
            account.putString("token", TextUtils.isEmpty(command.token) ? UUID.randomUUID().toString() : command.token);
            account.putString("extra", command.extra);
        }
        CallbackRegistry.getInstance().answer(packageName, account);
    }
}
