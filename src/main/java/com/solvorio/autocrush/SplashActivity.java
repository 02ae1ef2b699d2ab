/*
 * Shows a full-screen splash image, then opens AppActivity after a half-second delay. The splash
 * does not finish itself: it registers a finish observer with ObserverManager in onCreate, so
 * another component can close it through that observer. It removes the observer in onDestroy.
 */
package com.solvorio.autocrush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    /**
     * Called through ObserverManager to close this splash; added in onCreate and removed in
     * onDestroy so each registration is paired.
     */
    private ObserverManager.FinishActivityObserver finishActivityObserver = new ObserverManager.FinishActivityObserver() {
        @Override
        public void finish() {
            SplashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView splashImageView = new ImageView(this);
        splashImageView.setImageResource(R.drawable.splash);
        splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ObserverManager.getInstance().addFinishActivityObserver(finishActivityObserver);
        addContentView(splashImageView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // Runs on the thread that created the Handler after 500 ms. The splash stays open
        // underneath until the observer finishes it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, AppActivity.class));
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeFinishActivityObserver(finishActivityObserver);
    }
}
