/*
 * Base of the junk entries: each one starts selected with sort order 0, and subclasses supply the
 * package name, app name, type and size.
 */
package com.priledor.style.picscollage;

public abstract class JunkItem {

	private boolean selected = true;

	private int sortOrder = 0;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public abstract String getPackageName2();

	public abstract String getAppName2();

	public abstract String getJunkType();

	public abstract long getSize();

	@Override
	public int hashCode() {
		// Two items of the same type for the same package produce the same hash.
		return (this.getJunkType() + this.getPackageName2()).hashCode();
	}
}
