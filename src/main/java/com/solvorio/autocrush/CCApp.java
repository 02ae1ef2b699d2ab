/*
 * Sets third-party share credentials while the application object is constructed, then on startup
 * keeps a static application context and initializes the Umeng share API.
 */
package com.solvorio.autocrush;

import android.app.Application;
import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CCApp extends Application {

    //全局的context,方便某些地方调用
    public static Context applicationContext;

    //各个平台的配置，建议放在全局Application或者程序入口
    {
        // An instance initializer runs during construction, so these settings exist before
        // onCreate.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //新浪微博(第三个参数为回调地址)
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");

        // Expects configs to already hold a CustomPlatform for FACEBOOK, which is then updated in
        // place.
        PlatformConfig.CustomPlatform facebook = (PlatformConfig.CustomPlatform)PlatformConfig.configs.get(SHARE_MEDIA.FACEBOOK);
        facebook.appId = "YOUR_FACEBOOK_APP_ID";
        facebook.appkey = "YOUR_FACEBOOK_APP_KEY";
    }



    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        UMShareAPI.get(this);
    }

}
