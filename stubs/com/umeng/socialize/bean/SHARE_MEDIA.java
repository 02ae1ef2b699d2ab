package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the platforms that the app's
 * share set-up names.
 */
public enum SHARE_MEDIA {
    /**
     * Only three values; Umeng's enum names many more platforms.
     */
    WEIXIN,
    SINA,
    FACEBOOK
}
