/*
 * Wraps a path-rule file cache as a PATH_RULE_JUNK item. The full path serves as the package name,
 * and its last segment serves as the app name.
 */
package com.priledor.style.picscollage;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

public class PathRuleJunkItem extends JunkItem {

	private HSPathFileCache pathCache;

	public PathRuleJunkItem(HSPathFileCache cache) {
		this.pathCache = cache;
	}

	public HSPathFileCache getPathCache() {
		return pathCache;
	}

	@Override
	public String getPackageName2() {
		return pathCache.getPath();
	}

	@Override
	public String getAppName2() {
		// For example, "/sdcard/temp/logs" splits into "", "sdcard", "temp" and "logs", giving
		// "logs"; split drops trailing empty strings, so "/sdcard/temp/logs/" also gives "logs".
		String[] tokens = pathCache.getPath().split("/");
		return tokens[tokens.length - 1];
	}

	@Override
	public String getJunkType() {
		return "PATH_RULE_JUNK";
	}

	@Override
	public long getSize() {
		return pathCache.getSize();
	}
}
