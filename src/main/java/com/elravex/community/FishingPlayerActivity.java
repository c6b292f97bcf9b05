package com.elravex.community;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Full-screen WebView that plays CHANNEL_URL, with close, cast and rotate buttons drawn over the
 * page.
 */
public final class FishingPlayerActivity extends Activity {
	private static final String CHANNEL_URL = "https://www.mgtv.com/v/klcd/";
	/**
	 * Desktop agent is paired with the 1280-wide portrait viewport that fitVideo sets.
	 */
	private static final String DESKTOP_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/133.0.0.0 Safari/537.36";
	private FrameLayout root;
	private WebView browser;
	private FrameLayout controls;
	private LinearLayout rightControls;
	private Button closeButton;
	private Button castButton;
	private Button rotateButton;

	public static void open(Activity activity) {
		// Posted to the UI thread, so callers on any thread can use it.
		activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, FishingPlayerActivity.class)));
	}

	@Override protected void onCreate(Bundle state) {
		super.onCreate(state);
		root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		// This listener reads controls, which is assigned before setContentView attaches root, so
		// it is non-null whenever insets arrive. Landscape drops top and bottom padding so the
		// video fills the screen behind the hidden bars.
		root.setOnApplyWindowInsetsListener((v, insets) -> {
			boolean landscape = isLandscape();
			v.setPadding(0, landscape ? 0 : insets.getSystemWindowInsetTop(), 0,
					landscape ? 0 : insets.getSystemWindowInsetBottom());
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controls.getLayoutParams();
			// Controls keep at least 8dp from each side, and more where a system bar or display
			// cutout is wider.
			params.rightMargin = Math.max(dp(8), insets.getSystemWindowInsetRight());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null)
				params.rightMargin = Math.max(params.rightMargin, insets.getDisplayCutout().getSafeInsetRight());
			params.leftMargin = Math.max(dp(8), insets.getSystemWindowInsetLeft());
			controls.setLayoutParams(params);
			// Consumed here so children do not apply the same insets again.
			return insets.consumeSystemWindowInsets();
		});
		browser = new WebView(this);
		browser.setBackgroundColor(Color.BLACK);
		WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setUserAgentString(DESKTOP_AGENT);
		browser.setWebViewClient(new WebViewClient() {
			// A newly loaded page drops the injected viewport and style, so they are applied again
			// after each load.
			@Override public void onPageFinished(WebView view, String url) {
				fitVideo(isLandscape());
			}
		});
		root.addView(browser, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		controls = new FrameLayout(this);
		closeButton = button("关闭", this::finish);
		controls.addView(closeButton, new FrameLayout.LayoutParams(dp(54), dp(34), Gravity.TOP | Gravity.LEFT));
		rightControls = new LinearLayout(this);
		castButton = button("投屏", this::openCastSettings);
		rotateButton = button("横屏", () -> setRequestedOrientation(isLandscape() ?
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
		rightControls.addView(castButton, new LinearLayout.LayoutParams(dp(54), dp(34)));
		rightControls.addView(rotateButton, new LinearLayout.LayoutParams(dp(54), dp(34)));
		controls.addView(rightControls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// Added after the browser so the buttons draw above it.
		root.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		setContentView(root);
		// Must run after the addView calls above, because it reads the layout params they set.
		updateLayout();
		browser.loadUrl(CHANNEL_URL);
	}

	private Button button(String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setAllCaps(false);
		button.setTextSize(13);
		button.setTextColor(Color.WHITE);
		button.setMinWidth(0);
		button.setMinHeight(0);
		button.setPadding(dp(10), 0, dp(10), 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(90, 0, 0, 0));
		background.setCornerRadius(dp(18));
		button.setBackground(background);
		// View's minimum size is separate from TextView's, so both are cleared.
		button.setMinimumWidth(0);
		button.setMinimumHeight(0);
		button.setOnClickListener(v -> action.run());
		return button;
	}

	private int dp(int value) {
		// For example, 54 at density 2.75 is 148.5, which rounds to 149 px.
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	private void openCastSettings() {
		try {
			startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
		} catch (ActivityNotFoundException | SecurityException ignored) {
			Toast.makeText(this, "此设备未提供系统投屏入口", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Called only when the manifest declares orientation config changes; otherwise the activity is
	 * recreated and onCreate lays it out again.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}

	private void updateLayout() {
		boolean landscape = isLandscape();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controls.getLayoutParams();
		params.topMargin = dp(landscape ? 12 : 28);
		controls.setLayoutParams(params);
		rightControls.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rotate = (LinearLayout.LayoutParams) rotateButton.getLayoutParams();
		rotate.topMargin = landscape ? dp(6) : 0;
		rotate.leftMargin = landscape ? 0 : dp(6);
		rotateButton.setLayoutParams(rotate);
		rotateButton.setText(landscape ? "竖屏" : "横屏");
		getWindow().getDecorView().setSystemUiVisibility(landscape ?
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
		// Makes the insets listener recompute padding and margins for the new orientation.
		root.requestApplyInsets();
		// Deferred until after layout. The check skips a stale fit if the screen rotated again or
		// the activity is finishing.
		browser.post(() -> {
			if (!isFinishing() && isLandscape() == landscape) fitVideo(landscape);
		});
	}

	private void fitVideo(boolean landscape) {
		int width = getResources().getConfiguration().screenWidthDp;
		String viewport = landscape
				? "width=device-width,initial-scale=1,viewport-fit=cover"
				: "width=1280,initial-scale=" + (float) width / 1280;
		if (width <= 0) return;
		// First undoes any earlier run (style and markers), so repeated calls do not stack.
		String fit = "document.getElementById('mumu-landscape')?.remove();" +
				"document.querySelectorAll('[data-mumu-video],[data-mumu-parent]').forEach(e=>{e.removeAttribute('data-mumu-video');e.removeAttribute('data-mumu-parent');});" +
				"let viewport=document.querySelector('meta[name=viewport]');if(!viewport){viewport=document.createElement('meta');viewport.name='viewport';document.head.appendChild(viewport);}" +
				"viewport.content='" + viewport + "';window.scrollTo(0,0);";
		// Prefers a playing video, then the largest visible one. Its ancestors are stripped of
		// transform, filter, perspective and contain, because any of these would confine
		// position:fixed to that ancestor. The 64px side bands leave room for the buttons.
		if (landscape) fit += "const video=Array.from(document.querySelectorAll('video')).filter(v=>v.clientWidth>0)." +
				"sort((a,b)=>Number(a.paused)-Number(b.paused)||b.clientWidth*b.clientHeight-a.clientWidth*a.clientHeight)[0];if(!video)return;" +
				"video.setAttribute('data-mumu-video','');for(let parent=video.parentElement;parent&&parent!==document.documentElement;parent=parent.parentElement)" +
				"parent.setAttribute('data-mumu-parent','');const style=document.createElement('style');style.id='mumu-landscape';" +
				"style.textContent='html,body{margin:0!important;padding:0!important;overflow:hidden!important;background:#000!important}" +
				"body *{visibility:hidden!important}[data-mumu-parent]{transform:none!important;filter:none!important;perspective:none!important;" +
				"contain:none!important;overflow:visible!important;clip-path:none!important}video[data-mumu-video]{visibility:visible!important;" +
				"position:fixed!important;inset:0 64px!important;width:calc(100vw - 128px)!important;height:100vh!important;min-width:0!important;min-height:0!important;" +
				"max-width:none!important;max-height:none!important;padding:0!important;border:0!important;margin:0!important;transform:none!important;" +
				"object-fit:contain!important;object-position:center!important;z-index:2147483647!important}';document.head.appendChild(style);window.scrollTo(0,0);";
		// Wrapped in a function so the script's return and const are valid and scoped to each
		// call.
		browser.evaluateJavascript("(()=>{" + fit + "})()", null);
	}

	@Override protected void onResume() {
		super.onResume();
		if (browser != null) browser.onResume();
	}

	@Override protected void onPause() {
		if (browser != null) browser.onPause();
		super.onPause();
	}

	@Override protected void onDestroy() {
		browser.stopLoading();
		((ViewGroup) browser.getParent()).removeView(browser);
		browser.destroy();
		super.onDestroy();
	}
}
