/*
 * Serializable holder for one notification's display fields and intents; each instance takes its
 * own identity hash as its id when constructed, and count starts at 1.
 */
package com.priledor.style.picscollage;

import android.app.PendingIntent;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	
	public int id;
	public CharSequence contentTitle;
    public CharSequence contentText;
    CharSequence tickerText;
    int defaults;
    int smallIcon;
    int flags;
    PendingIntent contentIntent;
   
    long when;
    PendingIntent fullScreenIntent;
    int number;
    
    boolean ongoing;
    
    int count = 1;

    public NotificationItem() {
    	id = this.hashCode();
    }
}
