package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): keeps each share platform's keys,
 * one entry for every platform from the start.
 */
public class PlatformConfig {

    public static class CustomPlatform {
        public String appId;
        public String appkey;
        public String redirectUrl;
    }

    public static final Map<SHARE_MEDIA, CustomPlatform> configs = new EnumMap<>(SHARE_MEDIA.class);

    static {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            configs.put(media, new CustomPlatform());
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        CustomPlatform weixin = configs.get(SHARE_MEDIA.WEIXIN);
        weixin.appId = appId;
        weixin.appkey = appSecret;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        CustomPlatform sina = configs.get(SHARE_MEDIA.SINA);
        sina.appId = appKey;
        sina.appkey = appSecret;
        sina.redirectUrl = redirectUrl;
    }
}
