package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the share entry point, which the
 * app only creates.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
