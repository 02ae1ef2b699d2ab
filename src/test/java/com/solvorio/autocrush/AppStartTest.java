/*
 * Drives app start-up as the launcher would. The launch intent builds SplashActivity, which shows
 * the splash drawable, starts AppActivity within 500 ms of main-looper time, and is finished once
 * that AppActivity is set up. The first test also checks that CCApp is the application, that CCApp
 * holds it in applicationContext, and which share keys start-up left behind. The second test
 * checks that WeChat's refresh broadcast resolves to AppRegister.
 */
package com.solvorio.autocrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsSplashThenMainScreenClosesIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CCApp);
        assertEquals(RuntimeEnvironment.getApplication(), CCApp.applicationContext);
        // The stub map starts with an empty entry per platform, so these values can only come from
        // what the app's start-up wrote into it.
        assertEquals("YOUR_WECHAT_APP_ID", PlatformConfig.configs.get(SHARE_MEDIA.WEIXIN).appId);
        assertEquals("YOUR_FACEBOOK_APP_KEY", PlatformConfig.configs.get(SHARE_MEDIA.FACEBOOK).appkey);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solvorio.autocrush");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The cast holds only if the splash view is set directly as the content view; a wrapping
        // layout would put another view at index 0.
        ImageView image = (ImageView) ((android.view.ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Nothing is started during setup; idling 500 ms of looper time runs the delayed start.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        assertFalse(splash.get().isFinishing());
        // The splash is still open up to here; setting up AppActivity is what finishes it.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, next).setup();
        assertTrue(splash.get().isFinishing());
        app.destroy();
        splash.destroy();
    }

    @Test
    public void weChatRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0);
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);

        // Only checks that delivering the broadcast to AppRegister does not throw; no effect of it
        // is asserted.
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
