/*
 * Abstract contract for sources of junk data, keyed by a type string or a package name. Subclasses
 * supply bitmaps, counts, item lists, URIs, paths, ignore and cleanable checks, and record
 * queries; only the log tag is concrete.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class JunkDataSource {
	protected static final String TAG = JunkDataSource.class.getSimpleName();

	protected abstract Bitmap loadBitmap(String pkg, String type);

    protected abstract int getCount(String type);

    public abstract ArrayList<DataModel.Item> getItems(String type);

	protected abstract Uri getUri(String pkg);

	protected abstract String getPath(String type);

	public abstract boolean isIgnored(String mType);

	public abstract boolean isCleanable(String mType);

    public abstract ArrayList<HashMap<String, Object>> queryRecords(String packageName, long typ);

}
