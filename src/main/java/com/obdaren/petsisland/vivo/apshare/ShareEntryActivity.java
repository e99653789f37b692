package com.obdaren.petsisland.vivo.apshare;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.obdaren.lib.alipay.AlipayPlugin;
import com.obdaren.lib.alipay.Const;

/**
 * Alipay starts this activity with its answer to a share; the answer goes to AlipayPlugin.
 */
public class ShareEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APAPIFactory.createZFBApi(getApplicationContext(), Const.APP_ID, false).handleIntent(getIntent(), AlipayPlugin.getInstance());
        finish();
    }
}
