/*
 * Condition holding a plain enabled flag; enabling it registers every listed package with the
 * condition manager.
 */
package com.priledor.style.picscollage;

public class StatefulCondition extends Condition {
	private boolean enabled;

	StatefulCondition() {

	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Disabling leaves packages registered earlier in place.
		for (String name : packageNames) {
			if (enabled) {
				ConditionManager.getInstance().addPackage(name);
			}
		}
	}
}
