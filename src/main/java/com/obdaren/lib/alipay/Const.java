package com.obdaren.lib.alipay;

/**
 * The merchant's Alipay settings, filled from the resources by AlipayPlugin.init().
 */
public class Const {
    public static String PARTNER;
    public static String SELLER;
    public static String APP_ID;
    public static String RSA_PRIVATE;
    public static String PAY_CHANNEL;
}
