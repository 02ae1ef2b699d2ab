package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the Activity that WeChat's answer
 * reaches; it finishes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes without handing the intent to WeChat's API, unlike Umeng's.
        finish();
    }
}
