// Stand-in for the hybrid-app runtime SDK's WeChat callback activity, which no registry serves.
// Sign-in is not rebuilt: it takes the callback intent that WeChat starts it with, and closes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
	@Override protected void onCreate(Bundle state) {
		super.onCreate(state);
		finish();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		finish();
	}
}
