/*
 * Builds and posts the app's status-bar notifications in plain, big-text, big-picture or
 * custom-layout form, with one code path for API 26 and up and another for older devices. On 26+
 * the constructor registers the "default" channel, and every builder on that path names it, so a
 * helper must be constructed before anything is posted. Most Notification methods choose their
 * look from the type argument: "bt" means text and any other value means a picture. They load web
 * images through LargeIcon, attach a tap PendingIntent from one of the resultPendingIntent
 * methods, and post through the NotificationManager, which getManager fetches lazily and caches.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import brinoria.tamilnadu.house.land.shop.rent.R;

/**
 * Lint's API-level check is silenced for the whole class, so calls to 26+ APIs depend on the
 * SDK_INT checks inside each method.
 */
@SuppressLint("NewApi")
public class NotificationHelper extends ContextWrapper {
    /**
     * Used both when the channel is created and on every API 26+ builder. If this value changes,
     * new notifications go to a new channel, and the old channel stays registered on devices that
     * already created it.
     */
    public static final String PRIMARY_CHANNEL = "default";
    /**
     * The same context that is passed to super. Builders, intents and the task stack builder use
     * it rather than this wrapper.
     */
    Context context;
    /**
     * Filled by getManager on first use. Read it only through that method.
     */
    private NotificationManager manager;
    /**
     * Stays null below API 26, where no channel is created.
     */
    NotificationChannel chan1 = null;

    public NotificationHelper(Context base) {
        super(base);
        context = base;

        // Channels exist only from API 26 on. Registering the same id again on a later
        // construction does not add a second channel, so a helper can be built for each message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan1 = NotificationApi.newChannel(PRIMARY_CHANNEL, "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLightColor(Color.GREEN);
            chan1.setShowBadge(true);
            // Private visibility shows only that a notification arrived on a secure lock screen
            // and hides its content there.
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // On 26+ this first getManager call fills the cached manager. Below 26, the first
            // notify call does it instead.
            getManager().createNotificationChannel(chan1);
        }
    }

    /**
     * Posts a notification whose collapsed text is title and msg. Type "bt" expands to big text;
     * any other value expands to the image at imageUrl. There is no try/catch here, so a null type
     * or a failed image load throws to the caller.
     */
    public void Notification_normal(int id, String title, String msg, String imageUrl, String type, String real_title, Class<?> nameOfClass) {
        // Set on each builder below. On API 26+ the channel's sound settings decide what plays.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API 26+ the large icon is downloaded from imageUrl. Below 26 it is always the bundled
        // logo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder;
            // type is compared exactly as given, so values such as "BT" or "bt " take the picture
            // branch.
            if (type.equals("bt")) {
                // The collapsed row shows title and msg. When expanded, bigtext1 shows msg in full
                // under title, with the app name as summary. setGroup(""+title) turns a null title
                // into the group key "null", and notifications with equal titles share a group.
                notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                        .setContentTitle(title)
                        .setSound(defaultSoundUri)
                        .setContentText(msg)
                        .setContentIntent(resultPendingIntent(title, msg, id, nameOfClass))
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imageUrl))
                        .setGroup("" + title)
                        .setStyle(bigtext1(title, "Sample Rental & Sales", msg))
                        .setAutoCancel(true);
            } else {
                // imageUrl is fetched twice in this branch, once by LargeIcon for the icon and
                // once inside bigimg1 for the picture, both on the calling thread.
                notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                        .setContentTitle(title)
                        .setSound(defaultSoundUri)
                        .setContentText(msg)
                        .setContentIntent(resultPendingIntent(title, msg, id, nameOfClass))
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(LargeIcon(imageUrl))
                        .setGroup("" + title)
                        .setStyle(bigimg1(title, "Sample Rental & Sales", imageUrl))
                        .setAutoCancel(true);
            }
            // Posting with an id this app has already used replaces that notification instead of
            // adding a new one.
            notify(id, notificationBuilder);
        } else {
            if (type.equals("bt")) {
                // NotificationCompat.Builder without a channel id is used only on this pre-26
                // path, where channels do not exist. With no channel importance here, PRIORITY_MAX
                // is what ranks the notification.
                Notification notification = new NotificationCompat.Builder(context)
                        .setSound(defaultSoundUri)
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getlogo1())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(resultPendingIntent(title, msg, id, nameOfClass))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setGroup("" + title)
                        .setStyle(bigtext(title, "Sample Rental & Sales", msg))
                        .build();
                notify(id, notification);
            } else {
                // The big picture still comes from bigimg, which downloads imageUrl, even though
                // the large icon here is the bundled logo.
                Notification notification = new NotificationCompat.Builder(context)
                        .setSound(defaultSoundUri)
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setLargeIcon(getlogo1())
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentIntent(resultPendingIntent(title, msg, id, nameOfClass))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setGroup("" + title)
                        .setStyle(bigimg(title, "Sample Rental & Sales", imageUrl))
                        .build();
                notify(id, notification);
            }
        }
    }

    /**
     * Works like Notification_normal, but the visible text is real_title rather than msg, and the
     * content text is left empty. With "bt" the title is the fixed app name and real_title is the
     * expanded body; otherwise real_title is the title and the picture expands. title is used only
     * as the group key, and msg only as the "message" extra of the tap intent. Any exception,
     * including one from a null type, is logged and nothing is posted.
     */
    public void Notification_bm(int id, String title, String msg, String imageUrl, String type, String real_title, Class<?> nameOfClass) {
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Uses the same version split as Notification_normal: the large icon is downloaded
            // only on 26+, while the picture style downloads on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder;
                if (type.equals("bt")) {
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setContentTitle("Sample Rental & Sales")
                            .setSound(defaultSoundUri)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(LargeIcon(imageUrl))
                            .setGroup("" + title)
                            .setStyle(bigtext1("Sample Rental & Sales", "Sample Rental & Sales", real_title))
                            .setAutoCancel(true);
                } else {
                    // real_title is also the big picture's expanded title here, with the app name
                    // as summary.
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setContentTitle(real_title)
                            .setSound(defaultSoundUri)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(LargeIcon(imageUrl))
                            .setGroup("" + title)
                            .setStyle(bigimg1("Sample Rental & Sales", real_title, imageUrl))
                            .setAutoCancel(true);
                }
                notify(id, notificationBuilder);
            } else {
                if (type.equals("bt")) {
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setContentTitle("Sample Rental & Sales")
                            .setContentText("")
                            .setGroup("" + title)
                            .setStyle(bigtext("Sample Rental & Sales", "Sample Rental & Sales", real_title))
                            .build();
                    notify(id, notification);
                } else {
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setContentTitle(real_title)
                            .setContentText("")
                            .setGroup("" + title)
                            .setStyle(bigimg("Sample Rental & Sales", real_title, imageUrl))
                            .build();
                    notify(id, notification);
                }
            }
        } catch (Exception e) {
            // The exception is swallowed after logging, so callers cannot tell whether a
            // notification was shown.
            e.printStackTrace();
        }
    }

    /**
     * Custom-layout notification whose tap intent also carries intentType under the "type" extra
     * (see set_intent2). Failures are logged and nothing is posted.
     */
    public void Notification2(int id, String title, String msg, String imageUrl, String type, String real_title, String intentType, Class<?> nameOfClass) {
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On the 26+ path the collapsed view is always the notification_shown_st layout
                // with the logo and real_title. title only names the group, and msg only travels
                // in the tap intent.
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                remoteViews.setImageViewResource(R.id.image, getlogo());
                remoteViews.setTextViewText(R.id.title, real_title);

                Notification.Builder notificationBuilder;
                if (type.equals("bt")) {
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setCustomContentView(remoteViews);
                } else {
                    RemoteViews bigviews = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    bigviews.setImageViewResource(R.id.image, getlogo());
                    bigviews.setTextViewText(R.id.title, real_title);
                    // The picture is downloaded only in this non-"bt" branch. With "bt" there is
                    // no expanded view at all.
                    bigviews.setImageViewBitmap(R.id.imgg, LargeIcon(imageUrl));

                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setGroup("" + title)
                            .setColor(Color.parseColor("#6460AA"))
                            .setCustomContentView(remoteViews)
                            .setCustomBigContentView(bigviews);
                }
                // Auto-cancel, lights, priority and the tap intent are written onto the built
                // Notification's fields, because the builder chains above set none of them.
                Notification notification = notificationBuilder.build();
                // The builder left priority at PRIORITY_DEFAULT (0), so the OR yields PRIORITY_MAX
                // (2). On 26+ the channel importance governs ranking.
                notification.priority |= Notification.PRIORITY_MAX;
                // Removes the notification when it is tapped, matching setAutoCancel(true) in the
                // builder-based methods.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent2(real_title, msg, intentType, id, nameOfClass);
                getManager().notify(id, notification);
            } else {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                remoteViews.setImageViewResource(R.id.image, getlogo());
                remoteViews.setTextViewText(R.id.title, real_title);

                NotificationCompat.Builder notificationBuilder;
                // The compat builder uses setContent for the collapsed layout, the counterpart of
                // setCustomContentView on the platform builder.
                if (type.equals("bt")) {
                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setContent(remoteViews);
                } else {
                    RemoteViews bigviews = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    bigviews.setImageViewResource(R.id.image, getlogo());
                    bigviews.setTextViewText(R.id.title, real_title);
                    bigviews.setImageViewBitmap(R.id.imgg, LargeIcon(imageUrl));

                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setContent(remoteViews)
                            .setCustomBigContentView(bigviews);
                }
                Notification notification = notificationBuilder.build();
                // Below 26 there is no channel sound, so the default notification sound URI is put
                // on the field directly.
                notification.sound = defaultSoundUri;
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent2(real_title, msg, intentType, id, nameOfClass);
                getManager().notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows title with empty content text in both forms; with "bt" the big-text body is empty as
     * well. The two forms differ in their tap action. "bt" opens nameOfClass with real_title and
     * msg as extras, while the picture form hands real_title to resultPendingIntent1 as a URI to
     * view, so there nameOfClass is not used and real_title must be a link. Errors are logged and
     * nothing is posted.
     */
    public void Notification1(int id, String title, String msg, String imageUrl, String type, String real_title, Class<?> nameOfClass) {
        try {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder notificationBuilder;
                if (type.equals("bt")) {
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setContentTitle(title)
                            .setSound(defaultSoundUri)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(LargeIcon(imageUrl))
                            .setGroup("" + title)
                            .setStyle(bigtext1(title, "Sample Rental & Sales", ""))
                            .setAutoCancel(true);
                } else {
                    // real_title is parsed as-is, without validation, into the data of an
                    // ACTION_VIEW intent.
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setContentTitle(title)
                            .setSound(defaultSoundUri)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent1(real_title))
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(LargeIcon(imageUrl))
                            .setGroup("" + title)
                            .setStyle(bigimg1(title, "Sample Rental & Sales", imageUrl))
                            .setAutoCancel(true);
                }
                notify(id, notificationBuilder);
            } else {
                if (type.equals("bt")) {
                    // On pre-26 the "bt" form still opens nameOfClass, while the picture form
                    // below opens the real_title URI.
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(real_title, msg, id, nameOfClass))
                            .setContentTitle(title)
                            .setContentText("")
                            .setGroup("" + title)
                            .setStyle(bigtext(title, "Sample Rental & Sales", ""))
                            .build();
                    notify(id, notification);
                } else {
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSound(defaultSoundUri)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent1(real_title))
                            .setContentTitle(title)
                            .setGroup("" + title)
                            .setContentText("")
                            .setStyle(bigimg(title, "Sample Rental & Sales", imageUrl))
                            .build();
                    notify(id, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same custom layouts as Notification2, but the tap intent comes from
     * resultPendingIntent and so has no "type" extra. Below 26, sound is turned on through
     * DEFAULT_SOUND in defaults rather than through an explicit URI.
     */
    public void Notification_custom(int id, String title, String msg, String imageUrl, String type, String real_title, Class<?> nameOfClass) {
        try {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                remoteViews.setImageViewResource(R.id.image, getlogo());
                remoteViews.setTextViewText(R.id.title, real_title);

                Notification.Builder notificationBuilder;
                if (type.equals("bt")) {
                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setCustomContentView(remoteViews);
                } else {
                    RemoteViews bigviews = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    bigviews.setImageViewResource(R.id.image, getlogo());
                    bigviews.setTextViewText(R.id.title, real_title);
                    bigviews.setImageViewBitmap(R.id.imgg, LargeIcon(imageUrl));

                    notificationBuilder = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setGroup("" + title)
                            .setColor(Color.parseColor("#6460AA"))
                            .setCustomContentView(remoteViews)
                            .setCustomBigContentView(bigviews);
                }
                Notification notification = notificationBuilder.build();
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent(real_title, msg, id, nameOfClass);
                getManager().notify(id, notification);
            } else {
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_shown_st);
                remoteViews.setImageViewResource(R.id.image, getlogo());
                remoteViews.setTextViewText(R.id.title, real_title);

                NotificationCompat.Builder notificationBuilder;
                if (type.equals("bt")) {
                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setContent(remoteViews);
                } else {
                    RemoteViews bigviews = new RemoteViews(getPackageName(), R.layout.notification_shown_bi);
                    bigviews.setImageViewResource(R.id.image, getlogo());
                    bigviews.setTextViewText(R.id.title, real_title);
                    bigviews.setImageViewBitmap(R.id.imgg, LargeIcon(imageUrl));

                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup("" + title)
                            .setContent(remoteViews)
                            .setCustomBigContentView(bigviews);
                }
                Notification notification = notificationBuilder.build();
                // The OR adds the system default sound without clearing any other default flags.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent(real_title, msg, id, nameOfClass);
                getManager().notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the platform builder and posts the result. This is the overload the 26+
     * Notification.Builder paths use.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Posts a notification that is already built, as the compat paths produce.
     */
    public void notify(int id, Notification notification) {
        getManager().notify(id, notification);
    }

    private int getSmallIcon() {
        return R.drawable.ic_stat_name;
    }

    private int getlogo() {
        return R.drawable.logo;
    }

    /**
     * Decodes the logo again on each call. Used as the large icon below API 26.
     */
    private Bitmap getlogo1() {
        return BitmapFactory.decodeResource(getResources(), getlogo());
    }

    /**
     * Returns the bundled logo unless imageUrl is longer than 5 characters. Then it is treated as a
     * URL and downloaded synchronously on the calling thread. A null imageUrl throws.
     */
    private Bitmap LargeIcon(String imageUrl) {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), getlogo());
        // A string of five or fewer characters, such as "none" (4), counts as no image and gives
        // the logo; a full image URL goes to the network.
        if (imageUrl.length() > 5) {
            try {
                // A string that is not a URL, such as "nothing here" (12 characters), throws
                // MalformedURLException, which is an IOException, and falls back to the logo
                // below.
                URL url = new URL(imageUrl);
                // Connects and reads on the calling thread. Only IOException is caught, so a
                // runtime exception, such as the one Android raises for network access on the main
                // thread, propagates to the caller.
                InputStream in = url.openStream();
                // decodeStream yields null for data that is not a decodable image, and that null
                // is returned as the icon.
                icon = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                icon = BitmapFactory.decodeResource(getResources(), getlogo());
            }
        } else {
            icon = BitmapFactory.decodeResource(getResources(), getlogo());
        }
        return icon;
    }

    /**
     * Lazy lookup: the first caller pays for getSystemService, and later calls reuse the field.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Compat big-text style for the pre-26 path: title on top, summary as the summary line, text
     * as the expanded body.
     */
    public NotificationCompat.BigTextStyle bigtext(String title, String summary, String text) {
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(title).setSummaryText(summary).bigText(text);
        return bigStyle;
    }

    /**
     * Platform counterpart of bigtext for the 26+ Notification.Builder path, which takes platform
     * styles rather than compat ones.
     */
    public Notification.BigTextStyle bigtext1(String title, String summary, String text) {
        Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
        bigStyle.setBigContentTitle(title).setSummaryText(summary).bigText(text);
        return bigStyle;
    }

    /**
     * The summary argument is not applied to this compat style, so no summary line is shown below
     * API 26.
     */
    public NotificationCompat.BigPictureStyle bigimg(String title, String summary, String imageUrl) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // Downloads imageUrl through LargeIcon, so this style reaches the network even on pre-26
        // devices.
        bigPictureStyle.setBigContentTitle(title).bigPicture(LargeIcon(imageUrl));
        return bigPictureStyle;
    }

    /**
     * Platform picture style for 26+. Unlike bigimg it does apply summary, and each call downloads
     * imageUrl again through LargeIcon.
     */
    public Notification.BigPictureStyle bigimg1(String title, String summary, String imageUrl) {
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title).setSummaryText(summary).bigPicture(LargeIcon(imageUrl));
        return bigPictureStyle;
    }

    /**
     * Wraps set_intent in a back stack. addParentStack adds the parent activities declared for
     * nameOfClass in the manifest, so Back from the opened screen leads to its parent.
     */
    public PendingIntent resultPendingIntent(String title, String msg, int id, Class<?> nameOfClass) {
        Intent resultIntent = set_intent(context, id, title, msg, nameOfClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(nameOfClass);
        stackBuilder.addNextIntent(resultIntent);
        // The request code is the current time in milliseconds truncated to int, so each call
        // normally gets its own PendingIntent. With a fixed code, FLAG_UPDATE_CURRENT would
        // overwrite the extras of earlier notifications' intents, because extras take no part in
        // PendingIntent matching. Two calls in the same millisecond still share one. A mutability
        // flag such as FLAG_IMMUTABLE is required from API 31 on.
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same as resultPendingIntent, except that set_intent2 adds the caller's type.
     */
    public PendingIntent resultPendingIntent2(String title, String msg, String type, int id, Class<?> nameOfClass) {
        Intent resultIntent = set_intent2(context, id, title, msg, type, nameOfClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(nameOfClass);
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Views real_title as a URI. Unlike the other builders, no parent stack is added here.
     */
    public PendingIntent resultPendingIntent1(String real_title) {
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setData(Uri.parse(real_title));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets the extras the opened activity receives: "message", "title", "idd" (the id the
     * notification was posted under) and "Noti_add" = 1.
     */
    public Intent set_intent(Context context, int id, String title, String msg, Class<?> nameOfClass) {
        Intent resultIntent = new Intent(context, nameOfClass);
        // setFlags replaces any existing flags. CLEAR_TOP brings an existing instance of
        // nameOfClass in the task to the front and finishes the activities above it.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("message", msg);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("idd", id);
        resultIntent.putExtra("Noti_add", 1);
        return resultIntent;
    }

    /**
     * Same extras as set_intent plus "type". Keep the two methods in step when adding keys.
     */
    public Intent set_intent2(Context context, int id, String title, String msg, String type, Class<?> nameOfClass) {
        Intent resultIntent = new Intent(context, nameOfClass);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("message", msg);
        resultIntent.putExtra("title", title);
        resultIntent.putExtra("idd", id);
        resultIntent.putExtra("type", type);
        resultIntent.putExtra("Noti_add", 1);
        return resultIntent;
    }

    /**
     * Within this class it is used only by Notification_custom_kural. Its intent carries just type
     * "dn" and the title, with no id, message or Noti_add extras.
     */
    public PendingIntent resultPendingIntent1(String title, Class<?> nameOfClass) {
        Intent resultIntent = set_intent1(context, 0, title, nameOfClass);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(nameOfClass);
        stackBuilder.addNextIntent(resultIntent);
        return stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Intent set_intent1(Context context, int id, String title, Class<?> nameOfClass) {
        Intent resultIntent = new Intent(context, nameOfClass);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("type", "dn");
        resultIntent.putExtra("title", title);
        return resultIntent;
    }

    /**
     * Posts a caller-built RemoteViews as the collapsed view, with no expanded view, no image
     * download and no type argument. The notification id is the current time in milliseconds cast
     * to int, so each call adds a new notification rather than replacing one. title serves as the
     * group key and as the "title" extra.
     */
    public void Notification_custom_kural(RemoteViews remoteViews, String title, Class<?> nameOfClass) {
        try {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = NotificationApi.newBuilder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setCustomContentView(remoteViews)
                        .setGroup("" + title)
                        .build();
                // These flags are set after build because the builder chain sets neither
                // auto-cancel nor priority.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent1(title, nameOfClass);
                getManager().notify((int) System.currentTimeMillis(), notification);
            } else {
                Notification notification = new NotificationCompat.Builder(context)
                        .setSmallIcon(getSmallIcon())
                        .setColor(Color.parseColor("#6460AA"))
                        .setContent(remoteViews)
                        .setGroup("" + title)
                        .build();
                notification.priority |= Notification.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // Below 26 the default sound is added here; on 26+ the channel decides the sound.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.contentIntent = resultPendingIntent1(title, nameOfClass);
                getManager().notify((int) System.currentTimeMillis(), notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
