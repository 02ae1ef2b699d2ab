/*
 * Two static billing hooks. One returns the billing public-key string; the other only logs the
 * outcome code at info level under the tag googleplaybilling.
 */
package com.solvorio.autocrush;

import android.util.Log;

public class Utils {

    /**
     * The app's Google Play licence key (base64 X.509). This is a placeholder, like the other
     * "YOUR_..." keys: no purchase verifies until the real key is put here.
     */
    public static String getGooglePlayBillingPublicKey() {
        return "YOUR_GOOGLE_PLAY_BILLING_PUBLIC_KEY";
    }

    /**
     * Hands a purchase result (0 success, -2 cancelled, -3 failed) on to the game. The game's
     * native side is not in this project, so the code is logged.
     */
    public static void onGooglePlayBillingCallback(int code) {
        Log.i("googleplaybilling", "onGooglePlayBillingCallback: " + code);
    }
}
