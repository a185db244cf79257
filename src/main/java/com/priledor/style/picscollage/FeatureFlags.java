package com.priledor.style.picscollage;

/**
 * Plain static fields: false until assigned, and not persisted.
 */
public class FeatureFlags {
	public static boolean autoCleanEnabled;
	public static boolean notifyEnabled;
	public static  boolean fastScanEnabled;
}
