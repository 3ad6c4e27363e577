/*
 * Forwards to the two API 26 constructors, NotificationChannel and the channel-bound
 * Notification.Builder, for callers that check SDK_INT themselves; @TargetApi only marks the
 * methods and does not guard them at run time.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

final class NotificationApi {
    private NotificationApi() {
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel newChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Notification.Builder newBuilder(Context context, String channel) {
        return new Notification.Builder(context, channel);
    }
}
