package com.obdaren.pig.libbase;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtils {

    /**
     * The device's brand, model, Android release and SDK level, and the screen size in pixels,
     * as a JSON object.
     */
    public static String getDeviceInfoString(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
        } catch (JSONException e) {
            Log.e("DeviceInfoUtils", e.getMessage(), e);
        }
        return info.toString();
    }
}
