/*
 * Base for named conditions carrying sufficient and necessary flags plus a list of package names
 * treated as pending dependencies. Subclasses decide whether the condition is enabled, and
 * dependencies are removed one at a time until none remain.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class Condition {
	private boolean sufficient;
	private boolean necessary;
	String name;
	List<String> packageNames = new ArrayList<>();

	Condition() {

	}

	boolean isSufficient() {
		return sufficient;
	}

	boolean isNecessary() {
		return necessary;
	}

	public abstract boolean isEnabled();

	public String getName() {
		return name;
	}

	/**
	 * Removes the first entry equal to the dependency's value; if that value is absent, the list
	 * is left unchanged.
	 */
	void removeDependency(Dependency dependency) {
		packageNames.remove(dependency.getValue());
	}

	boolean hasNoDependencies() {
		return packageNames.size() == 0;
	}

	@Override
	public String toString() {
		return name + " isSufficient: " + sufficient + " isNecessary: " + necessary;
	}

	/**
	 * Equality compares only the name and the two flags, ignoring the package list and any enabled
	 * state.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj instanceof Condition
				&& TextUtils.equals(((Condition) obj).name, name)
				&& sufficient == ((Condition) obj).isSufficient()
				&& necessary == ((Condition) obj).isNecessary();
	}
}
