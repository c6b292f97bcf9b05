package com.elravex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FishingPlayerActivityTest {
	private ActivityController<FishingPlayerActivity> controller;
	private FishingPlayerActivity player;

	/** Opens the player as the runtime does, from a host activity, off the UI thread. */
	@Before public void open() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Thread runtime = new Thread(() -> FishingPlayerActivity.open(host));
		runtime.start();
		runtime.join();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(FishingPlayerActivity.class.getName(), started.getComponent().getClassName());
		controller = Robolectric.buildActivity(FishingPlayerActivity.class, started).setup();
		player = controller.get();
	}

	@Test public void loadsTheChannelAndPassesLifecycleToTheWebView() {
		WebView browser = find(player.getWindow().getDecorView(), WebView.class, null);
		ShadowWebView web = shadowOf(browser);
		assertEquals("https://www.mgtv.com/v/klcd/", web.getLastLoadedUrl());
		assertTrue(browser.getSettings().getJavaScriptEnabled());
		assertTrue(browser.getSettings().getDomStorageEnabled());
		assertTrue(browser.getSettings().getUserAgentString().contains("X11; Linux"));
		assertTrue(player.getActionBar() == null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.getLastEvaluatedJavascript().contains("width=1280"));
		// A placeholder script first, so the fit below is known to come from the page load.
		browser.evaluateJavascript("0", null);
		web.getWebViewClient().onPageFinished(browser, web.getLastLoadedUrl());
		assertTrue(web.getLastEvaluatedJavascript().contains("width=1280"));
		controller.pause();
		assertTrue(web.wasOnPauseCalled());
		controller.resume();
		assertTrue(web.wasOnResumeCalled());
		controller.pause().stop().destroy();
		assertTrue(web.wasDestroyCalled());
	}

	@Test public void closeFinishes() {
		button("关闭").performClick();
		assertTrue(player.isFinishing());
	}

	@Test public void castOpensCastSettingsOrToasts() {
		button("投屏").performClick();
		assertEquals(Settings.ACTION_CAST_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		button("投屏").performClick();
		assertEquals("此设备未提供系统投屏入口", ShadowToast.getTextOfLatestToast());
	}

	@Test public void rotateLaysOutLandscapeWithoutReloading() {
		WebView browser = find(player.getWindow().getDecorView(), WebView.class, null);
		button("横屏").performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
		Configuration land = new Configuration(player.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertTrue(controller.get() == player);
		Button rotate = button("竖屏");
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) rotate.getParent()).getOrientation());
		assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(browser).getLastEvaluatedJavascript().contains("viewport-fit=cover"));
		rotate.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
	}

	private Button button(String text) {
		return find(player.getWindow().getDecorView(), Button.class, text);
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString())))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}
}
