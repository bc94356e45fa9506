/*
 * Turns incoming Firebase data messages into system notifications and passes their timestamp to
 * the chat or notification manager. handleRemoteMessage reads click_action, routes "chat_message"
 * and "notification", and only while the app is in the foreground creates the channel (API 26 and
 * up) and posts the notification. A chat notification is posted first with a placeholder large
 * icon and posted again with the sender's icon once Picasso delivers it. Chat uses id 1000 and
 * other notifications use 2000, so each new one replaces the previous one of its kind. The manager
 * update happens whether or not a notification was shown, as long as that manager is initialized.
 */
package pt.fenbevio.grid;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;

import timber.log.Timber;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.app.NotificationManager;
import pt.fenbevio.grid.core.AppLifecycleTracker;
import pt.fenbevio.grid.core.ExecutorManager;
import pt.fenbevio.grid.ui.MainActivity;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class NotificationHelper {

    /**
     * Shared across calls. The icon callback keeps the builder of its own call, whatever is stored
     * here later.
     */
    private NotificationCompat.Builder builder;

    @TargetApi(Build.VERSION_CODES.O)
    private void createChatChannel(Context context) {
        // @TargetApi only silences lint. This runtime check is what keeps devices below API 26
        // from reaching NotificationChannel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelId = "chat_channel_01";
        CharSequence channelName = context.getString(R.string.channel_chat_name);
        String channelDescription = context.getString(R.string.channel_chat_description);

        createChannel(context, channelId, channelName, channelDescription);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context, String channelId, CharSequence channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // IMPORTANCE_HIGH lets posts on this channel show as heads-up. Creating an id that already
        // exists is allowed, and the system keeps the user's settings for that channel.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, android.app.NotificationManager.IMPORTANCE_HIGH);

        // Configure the notification channel.
        notificationChannel.setDescription(channelDescription);
        notificationChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationsChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String channelId = "notifications_channel_01";
        CharSequence channelName = context.getString(R.string.channel_notifications_name);
        String channelDescription = context.getString(R.string.channel_notifications_description);

        createChannel(context, channelId, channelName, channelDescription);
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so a
     * missing or bad "message_timestamp" is logged and yields 0. Example: "42" gives 42, and "abc"
     * gives 0.
     */
    private long parseTimestamp(RemoteMessage remoteMessage) {
        String messageTimestampStr = remoteMessage.getData().get("message_timestamp");
        long messageTimestamp = 0;
        try {
            messageTimestamp = Long.parseLong(messageTimestampStr);
        } catch (NumberFormatException ex) {
            Timber.tag("NotificationsHelper").e(ex, "error parsing message_timestamp");
        }
        return messageTimestamp;
    }

    private String getClickAction(RemoteMessage remoteMessage) {
        // A null data map gives "" and a missing key gives null. handleRemoteMessage's
        // TextUtils.isEmpty check treats both as "no type".
        if (remoteMessage.getData() == null) return "";
        return remoteMessage.getData().get("click_action");
    }

    private void showChatNotification(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The sender id becomes the thread id that MainActivity receives under "thread_id".
        String threadId = data.get("sender_user_id");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("chat_message");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("thread_id", threadId);
        intent.putExtras(bundle);

        // The fixed request code and FLAG_UPDATE_CURRENT make each chat message reuse one
        // PendingIntent and replace its extras, so a tap opens the latest message's thread.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = data.get("title");
        String message = data.get("body");
        String iconUrl = UrlUtils.buildUrl(data.get("icon"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat_channel_01");
        builder.setSmallIcon(R.drawable.ic_generic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_placeholder));
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setChannelId("chat_channel_01");

        this.builder = builder;

        this.builder.setContentIntent(pendingIntent);

        // onBitmapLoaded posts again under id 1000, replacing the placeholder version with the
        // downloaded icon. If the load fails nothing more happens, and the placeholder version
        // stays.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                builder.setLargeIcon(bitmap);
                builder.setColor(Color.WHITE);
                showNotification(context, 1000, builder.build());
            }

            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
        };

        // Picasso's into() must be called on the main thread, and this method can run off it, so
        // the load is posted to the main executor.
        ExecutorManager.getInstance().getMainExecutor().execute(() -> {
            Picasso.get().load(iconUrl).into(target);
        });

        // Posted at once with the placeholder icon, so the user sees the message without waiting
        // for the icon download.
        showNotification(context, 1000, this.builder.build());
    }

    private void showNotificationsNotification(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("notification");

        // Create the PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = data.get("title");
        String message = data.get("body");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifications_channel_01");
        builder.setSmallIcon(R.drawable.ic_generic_notification);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setChannelId("notifications_channel_01");

        this.builder = builder;

        this.builder.setContentIntent(pendingIntent);

        showNotification(context, 2000, this.builder.build());
    }

    /**
     * If the system service is unavailable, the notification is silently not posted.
     */
    private void showNotification(Context context, int id, Notification notification) {
        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

    public void handleRemoteMessage(RemoteMessage remoteMessage) {
        Timber.tag("NotificationsHelper").d("fromRemoteMessage() called with: remoteMessage = [" + remoteMessage + "]");

        Context context = App.getInstance();

        String clickAction = getClickAction(remoteMessage);

        // A message without a type is dropped here, so neither manager receives its timestamp.
        if (TextUtils.isEmpty(clickAction)) {
            Timber.tag("NotificationsHelper").w("no type provided for remoteMessage = [" + remoteMessage + "]");
            return;
        }

        // Parsed once before the switch, and 0 when the payload lacks a usable timestamp.
        final long messageTimestamp = parseTimestamp(remoteMessage);

        switch (clickAction) {
            case "chat_message":
                // new chat message received
                // 1 - create a notification channel to show heads-up notifications
                if (AppLifecycleTracker.isInForeground()) {
                    // In the background this branch posts nothing and creates no channel, and only
                    // the manager update below runs.
                    createChatChannel(context);
                    // 2 - trigger the actual notification
                    showChatNotification(context, remoteMessage);
                }
                // pass the message timestamp on to the chat manager
                if (ChatManager.isInitialized()) {
                    // Runs whether or not a notification was shown above. If ChatManager is not
                    // initialized, the timestamp is lost.
                    ChatManager.getInstance().onMessageReceived(messageTimestamp);
                }
                break;
            case "notification":
                // new notification received
                // 1 - create a notification channel to show heads-up notifications
                if (AppLifecycleTracker.isInForeground()) {
                    createNotificationsChannel(context);
                    // 2 - trigger the actual notification
                    showNotificationsNotification(context, remoteMessage);
                }
                // pass the message timestamp on to the notification manager
                if (NotificationManager.isInitialized()) {
                    // As with chat, this runs independently of the foreground check and is skipped
                    // when the manager is not initialized.
                    NotificationManager.getInstance().onNewNotification(messageTimestamp);
                }
                break;
            default:
                // Any other click_action is only logged, and no notification or manager update
                // follows.
                Timber.tag("NotificationsHelper").w("type not handled = [" + clickAction + "]");
                break;
        }
    }
}
