/*
 * Constants that identify this game to the vivo union SDK; onCreate passes APP_ID to the SDK
 * initialisation.
 */
package com.obdaren.petsisland.vivo;

public class Config {

    /**
     * vivo的游戏appId
     */
    public static final String APP_ID = "YOUR_VIVO_APP_ID";

    /**
     * vivo的appkey
     */
    public static final String APP_KEY = "YOUR_VIVO_APP_KEY";

    /**
     * vivo的cp号
     */
    public static final String CP_ID = "YOUR_VIVO_CP_ID";

}
