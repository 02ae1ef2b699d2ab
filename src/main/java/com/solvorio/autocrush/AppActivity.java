/*
 * Ties the billing helper's lifetime to this activity. onCreate first calls the observer
 * notification and then initialises the helper with this activity. Every activity result is
 * offered to the helper before the default handling. onDestroy releases the helper before the
 * platform tears the activity down.
 */
package com.solvorio.autocrush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The main screen. Its creation closes the splash, and it hosts Google Play billing.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverManager.getInstance().notifyFinishActivityObservers();
        GooglePlayBillingHelper.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!GooglePlayBillingHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        GooglePlayBillingHelper.getInstance().destroy();
        super.onDestroy();
    }
}
