package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

final class NotificationApi {
    private NotificationApi() {
    }

    @TargetApi(26)
    public static NotificationChannel newChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @TargetApi(26)
    public static Notification.Builder newBuilder(Context context, String channel) {
        return new Notification.Builder(context, channel);
    }
}
