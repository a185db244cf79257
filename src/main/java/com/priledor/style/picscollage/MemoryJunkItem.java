/*
 * Wraps one app's memory record as a MEMORY_JUNK item, passing its package name, app name and size
 * straight through.
 */
package com.priledor.style.picscollage;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkItem extends JunkItem {

	private HSAppMemory memory;

	public MemoryJunkItem(HSAppMemory mem) {
		this.memory = mem;
	}

	public HSAppMemory getMemory() {
		return memory;
	}

	@Override
	public String getPackageName2() {
		return memory.getPackageName();
	}

	@Override
	public String getAppName2() {
		return memory.getAppName();
	}

	@Override
	public String getJunkType() {
		return "MEMORY_JUNK";
	}

	@Override
	public long getSize() {
		return memory.getSize();
	}
}
