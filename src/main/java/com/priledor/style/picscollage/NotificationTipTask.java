/*
 * Supplies the status-bar notification tip to GuideManager. It shows at once when no tip is
 * showing, otherwise after the current one. show checks data[0] with canShow, builds a
 * notification from the NotificationItem's fields, and posts it through NotificationHelper on its
 * channel. It then calls showNext whether or not anything was posted.
 */
package com.priledor.style.picscollage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationBlockedActivity;

/**
 * 负责显示主动通知管理提示语。
 */
public class NotificationTipTask extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.NOTIFICATION_TIP;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo currentTip) {
        return !currentTip.isCurrentShowing() ?
                GuideManager.ShowState.SHOW :
                GuideManager.ShowState.SHOW_AFTER_CURRENT;
    }

    /**
     * Posts data[0], a NotificationItem, in the status bar under its id; a tap opens the
     * notification cleaner unless the item has its own intent. The tip does not stay on the
     * desktop, so the queue moves on at once.
     */
    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        // Invalid data posts nothing but still reaches showNext, so a bad tip does not hold the
        // queue.
        if (canShow(tipInfo)) {
            NotificationItem item = (NotificationItem) tipInfo.data[0];
            Context context = BaseApplication.getContext();
            // item.id serves as the request code, giving each id its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE keeps senders from
            // changing it.
            PendingIntent open = item.contentIntent != null ? item.contentIntent : PendingIntent.getActivity(context, item.id,
                    new Intent(context, NotificationBlockedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Zero fields fall back: smallIcon 0 uses the launcher icon, and when 0 uses the
            // current time. number 0 uses count, so number 0 with count 3 shows 3.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                    .setSmallIcon(item.smallIcon != 0 ? item.smallIcon : R.mipmap.ic_launcher)
                    .setContentTitle(item.contentTitle).setContentText(item.contentText).setTicker(item.tickerText)
                    .setDefaults(item.defaults).setContentIntent(open).setFullScreenIntent(item.fullScreenIntent, false)
                    .setWhen(item.when != 0 ? item.when : System.currentTimeMillis())
                    .setNumber(item.number != 0 ? item.number : item.count).setOngoing(item.ongoing);
            // The channel is created on every show, named from bf and described by bg, before
            // notifying under item.id.
            NotificationHelper.notifyByType(item.id, builder, NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                    context.getString(R.string.bf), context.getString(R.string.bg)));
        }
        GuideManager.getInstance().showNext();
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        // A null or empty data array fails here, so show's cast of data[0] cannot throw.
        return super.canShow(tipInfo) && tipInfo.data != null && tipInfo.data.length >= 1
                && tipInfo.data[0] instanceof NotificationItem;
    }
}
