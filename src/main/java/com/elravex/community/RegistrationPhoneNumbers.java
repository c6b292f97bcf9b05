package com.elravex.community;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the phone numbers of the active SIM subscriptions as a JSON array. */
public final class RegistrationPhoneNumbers {
	private RegistrationPhoneNumbers() { }

	/**
	 * Returns "[]" when there is no subscription service or no active subscription.
	 */
	public static String read(Context context) throws JSONException {
		JSONArray result = new JSONArray();
		SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
		if (manager == null) return result.toString();
		List<SubscriptionInfo> subscriptions = manager.getActiveSubscriptionInfoList();
		if (subscriptions == null) return result.toString();
		Set<String> unique = new HashSet<>();
		for (SubscriptionInfo sim : subscriptions) {
			@SuppressWarnings("deprecation") String number = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
					manager.getPhoneNumber(sim.getSubscriptionId()) : sim.getNumber();
			if (number == null) continue;
			// Strips spaces, ASCII and full-width parentheses, and hyphens. For example, "+86
			// (138) 0000 0000" becomes "+8613800000000", which is then cut to "13800000000".
			number = number.replaceAll("[\\s()（）-]", "");
			if (number.matches("\\+861[0-9]{10}")) number = number.substring(3);
			// Keeps 6 to 15 digits with an optional plus sign. A number already seen in an earlier
			// slot is dropped.
			if (!number.matches("\\+?[0-9]{6,15}") || !unique.add(number)) continue;
			JSONObject item = new JSONObject();
			// Slot index is 1-based.
			item.put("slot", sim.getSimSlotIndex() + 1);
			item.put("number", number);
			result.put(item);
		}
		return result.toString();
	}
}
