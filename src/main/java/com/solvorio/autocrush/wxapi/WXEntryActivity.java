/*
 * Inherits all behaviour from WXCallbackActivity, adding nothing, under this wxapi package.
 */
package com.solvorio.autocrush.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
