/*
 * Condition that can be enabled only while a stored integer preference equals an expected value.
 */
package com.priledor.style.picscollage;

public class PreferenceCondition extends StatefulCondition {
	private String key;
	private int expectedValue;
	private String themeId;

	String getThemeId() {
		return themeId;
	}

	@Override
	void setEnabled(boolean enabled) {
		// Disabling skips the preference read, and the result is false whatever 0 matches.
		int currentValue = enabled ? PrefsStore.getInstance(AppContext.conditionContext).getInt(key) : 0;
		super.setEnabled(currentValue == expectedValue ? enabled : false);
	}
}
