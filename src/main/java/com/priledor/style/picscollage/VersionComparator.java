/*
 * Decides whether a store APK is newer than the installed app by comparing version names segment
 * by segment and version codes numerically. Any HETEROGENEOUS (incomparable) result or any
 * GREATER_THAN on either side counts as newer.
 */
package com.priledor.style.picscollage;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;

public class VersionComparator {
	public enum CompareResult {
		EQUAL, GREATER_THAN, LESS_THAN, HETEROGENEOUS
	}

	/**
	 * Only an installed package can be updatable, and a null info returns false before any
	 * comparison.
	 */
	static boolean isUpdatable(HSApkInfo info) {
		return info != null && info.isInstalled() && isNewerVersion(info.getApkVersionName(), info.getInstalledVersionName(),
				info.getApkVersionCode(), info.getInstalledVersionCode());
	}

	public static boolean isNewerVersion(String storeVersionName,
			String installedVersionName, int storeVersionCode,
			int installedVersionCode) {
		CompareResult versionNameRet = compareVersionNames(storeVersionName,
				installedVersionName);
		CompareResult versionCodeRet = compareVersionCodes(storeVersionCode,
				installedVersionCode);
		// Because && binds tighter than ||, this is true when either result is HETEROGENEOUS or
		// GREATER_THAN. For example, names "1.2" vs "1.3" with equal codes give false, while "2.0"
		// vs "1.9" gives true.
		return versionNameRet == CompareResult.HETEROGENEOUS
				|| versionCodeRet == CompareResult.HETEROGENEOUS
				|| versionNameRet != CompareResult.LESS_THAN
				&& versionNameRet != CompareResult.EQUAL
				|| versionCodeRet != CompareResult.LESS_THAN
				&& versionCodeRet != CompareResult.EQUAL;
	}

	public static CompareResult compareVersionNames(String storeVersionName,
			String installedVersionName) {
		CompareResult retVersionName = CompareResult.HETEROGENEOUS;
		// Reference equality treats two nulls as EQUAL before the null check below.
		if (storeVersionName == installedVersionName) {
			retVersionName = CompareResult.EQUAL;
		} else if (storeVersionName == null || installedVersionName == null) {
			retVersionName = CompareResult.HETEROGENEOUS;
		} else if (storeVersionName.equals(installedVersionName)) {
			retVersionName = CompareResult.EQUAL;
		} else {
			// Segments are split on '.', '-' or '_', so "1.2" against "1.2.0" have different
			// counts and give HETEROGENEOUS.
			String[] seg1 = storeVersionName.split("(\\.|-|_)");
			String[] seg2 = installedVersionName.split("(\\.|-|_)");
			if (seg1.length != seg2.length) {
				retVersionName = CompareResult.HETEROGENEOUS;
			} else {
				retVersionName = CompareResult.EQUAL;
				for (int i = 0; i < seg1.length; i++) {
					String s1 = seg1[i], s2 = seg2[i];
					boolean s1IsNumeric = isNumeric(s1);
					if (s1IsNumeric != isNumeric(s2)) {
						retVersionName = CompareResult.HETEROGENEOUS;
						break;
					} else {
						boolean sUsed = s1IsNumeric;
						if (s1IsNumeric) {
							try {
								// Parsed segments stop at the first difference, so "1.10" vs "1.9"
								// gives GREATER_THAN at the second segment.
								long v1 = Long.parseLong(s1);
								long v2 = Long.parseLong(s2);
								if (v1 > v2) {
									retVersionName = CompareResult.GREATER_THAN;
									break;
								} else if (v1 < v2) {
									retVersionName = CompareResult.LESS_THAN;
									break;
								}
							} catch (NumberFormatException e) {
								// An empty segment (which isNumeric accepts) or one too long for a
								// long fails to parse and falls back to exact string equality.
								sUsed = false;
							}
						}
						if (sUsed || s1.equals(s2)) {
							retVersionName = CompareResult.EQUAL;
						} else {
							retVersionName = CompareResult.HETEROGENEOUS;
							break;
						}
					}
				}
			}
		}
		return retVersionName;
	}

	public static CompareResult compareVersionCodes(int storeVersionCode,
			int installedVersionCode) {
		CompareResult retVersionCode = CompareResult.HETEROGENEOUS;
		// Codes more than 500 apart are treated as unrelated
		if (Math.max(storeVersionCode, installedVersionCode)
				- Math.min(storeVersionCode, installedVersionCode) > 500) {
			retVersionCode = CompareResult.HETEROGENEOUS;
		} else if (storeVersionCode > installedVersionCode) {
			retVersionCode = CompareResult.GREATER_THAN;
		} else if (storeVersionCode < installedVersionCode) {
			retVersionCode = CompareResult.LESS_THAN;
		} else {
			retVersionCode = CompareResult.EQUAL;
		}
		return retVersionCode;
	}

	private static boolean isNumeric(CharSequence cs) {
		int sz = cs.length();
		// Steps by code point so that supplementary-plane digits are checked whole; an empty
		// sequence returns true.
		for (int i = 0; i < sz; i += Character.charCount(Character
				.codePointAt(cs, i)))
			if (!Character.isDigit(Character.codePointAt(cs, i)))
				return false;
		return true;
	}
}
