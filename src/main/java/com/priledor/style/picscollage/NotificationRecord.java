/*
 * Mutable record of one posted notification; equals and hashCode use only postTime and key, so
 * records with equal values for both match even when other fields differ.
 */
package com.priledor.style.picscollage;

import android.app.Notification;
import android.app.PendingIntent;

public class NotificationRecord {
	public String packageName;
	public String title;
	public String text;
	public String subText;
	public int level;
	public long timestamp;
	public long postTime;
	public Notification notification;
	public String key;
	public PendingIntent pendingIntent;
	
	public NotificationRecord() {
		
	}
	
	/**
	 * Leaves postTime at 0, so records built here match on key alone until postTime is set.
	 */
	public NotificationRecord(String key,  long timestamp, Notification n) {
		this.key = key;
		this.notification = n;
		this.timestamp = timestamp;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof NotificationRecord) {
			NotificationRecord record = (NotificationRecord)obj;
			if(this.postTime == record.postTime
					&& (this.key == null ? record.key == null : this.key.equals(record.key))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit postTime into an int by XOR of its two halves; a null key adds 0.
		int result = (int) (postTime ^ (postTime >>> 32));
		return 31 * result + (key == null ? 0 : key.hashCode());
	}
}
