package com.elravex.community.test.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * Empty subclass that inherits all its behavior from AbsWXCallbackActivity.
 */
public class WXEntryActivity extends AbsWXCallbackActivity{
}
