package com.elravex.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elravex.community.test.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the hybrid-app runtime's part and no more, and starts the callback as WeChat would. Left out of mvn
 * test; run it with mvn -q test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test public void run() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		System.out.println("RegistrationPhoneNumbers.read: " + RegistrationPhoneNumbers.read(host));

		FishingPlayerActivity.open(host);
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(host).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(FishingPlayerActivity.class, opened).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("FishingPlayerActivity loads: " + shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());

		Intent callback = new Intent().setClassName(host, WXEntryActivity.class.getName());
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).setup().get();
		System.out.println("WXEntryActivity closed: " + entry.isFinishing());
	}
}
