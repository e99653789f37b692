package com.vivo.unionsdk.cmd;

/**
 * Stand-in for vivo's SDK: the command that registers an account and logs it in.
 */
public class RegisterLoginCommand {
    String userName;
    String password;
    String extra;
    String token;

    public void setCommandParams(String userName, String password, String extra, String token) {
        this.userName = userName;
        this.password = password;
        this.extra = extra;
        this.token = token;
    }
}
