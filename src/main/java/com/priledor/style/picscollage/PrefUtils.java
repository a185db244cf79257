/*
 * Static helpers that forward boolean reads and writes to the PrefsStore instance fetched for
 * AppContext.context on each call.
 */
package com.priledor.style.picscollage;

public class PrefUtils {
	public static void putBoolean(String key, boolean value) {
		PrefsStore.getInstance(AppContext.context).putBoolean(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return PrefsStore.getInstance(AppContext.context).getBoolean(key, defValue);
	}
}
