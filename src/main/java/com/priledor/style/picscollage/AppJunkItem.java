/*
 * Groups one or more app cache entries into one APP_JUNK item. Name and package come from the
 * first cache added, and the size is the sum over all caches.
 */
package com.priledor.style.picscollage;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

public class AppJunkItem extends JunkItem {
	private List<HSAppJunkCache> caches;

	/**
	 * The constructor adds the first cache, so the list starts with the entry that the getters
	 * read at index 0.
	 */
	public AppJunkItem(HSAppJunkCache junk) {
		this.caches = new ArrayList<>();
		caches.add(junk);
	}

	public void addCache(HSAppJunkCache junk) {
		caches.add(junk);
	}

	public List<HSAppJunkCache> getCaches() {
		return caches;
	}

	public String getCacheName() {
		return caches.get(0).getCacheName();
	}

	@Override
	public String getPackageName2() {
		return caches.get(0).getPackageName();
	}

	@Override
	public String getAppName2() {
		return caches.get(0).getAppName();
	}

	@Override
	public String getJunkType() {
		return "APP_JUNK";
	}

	@Override
	public long getSize() {
		long size = 0;
		// For example, caches of 100 and 250 bytes give a size of 350.
		for (HSAppJunkCache cache : caches) {
			size += cache.getSize();
		}
		return size;
	}
}
