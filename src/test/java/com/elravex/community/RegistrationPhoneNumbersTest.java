package com.elravex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class RegistrationPhoneNumbersTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowSubscriptionManager manager = shadowOf(context.getSystemService(SubscriptionManager.class));

	private SubscriptionInfo sim(int id, int slot, String number) {
		manager.setPhoneNumber(id, number);
		return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot).buildSubscriptionInfo();
	}

	@Test public void cleansNumbersAndDropsShortOnesAndRepeats() throws Exception {
		manager.setActiveSubscriptionInfos(sim(1, 0, "+86 (138) 0000-0000"), sim(2, 1, "（010）6552 9988"),
				sim(3, 2, "13800000000"), sim(4, 3, "12345"), sim(5, 4, "+44 20 7946 0958"));
		assertEquals("[{\"slot\":1,\"number\":\"13800000000\"},{\"slot\":2,\"number\":\"01065529988\"},"
				+ "{\"slot\":5,\"number\":\"+442079460958\"}]", RegistrationPhoneNumbers.read(context));
	}

	@Test public void noSimGivesEmptyArray() throws Exception {
		manager.setActiveSubscriptionInfos();
		assertEquals("[]", RegistrationPhoneNumbers.read(context));
	}

	@Test public void manifestAsksForPhonePermissions() throws Exception {
		String[] asked = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(asked).containsAll(List.of(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS)));
	}
}
