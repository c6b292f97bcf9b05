package com.elravex.community.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
	@Test public void idsResolveToShippedResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("icon", res.getResourceEntryName(R.drawable.icon));
		assertEquals("push", res.getResourceEntryName(R.drawable.push));
		assertEquals("splash", res.getResourceEntryName(R.drawable.splash));
		assertNotNull(res.getDrawable(R.drawable.icon, null));
		assertNotNull(res.getDrawable(R.drawable.push, null));
		assertNotNull(res.getDrawable(R.drawable.splash, null));
		assertEquals("Elravex Community", res.getString(R.string.app_name));
	}
}
