/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages are passed to a new
 * NotificationHelper. A refreshed registration token goes to ChatManager, when it is initialized,
 * and always to AuthManager. The remaining callbacks only log.
 */
package pt.fenbevio.grid.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

import pt.fenbevio.grid.NotificationHelper;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ChatManager;

public class GridFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Timber.tag("GridFirebaseMessaging").d("onDeletedMessages() called");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.tag("GridFirebaseMessaging").d("onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        // A fresh helper is created for each message, so this service keeps no state between
        // messages.
        NotificationHelper helper = new NotificationHelper();
        helper.handleRemoteMessage(remoteMessage);
    }

    @Override
    public void onMessageSent(String messageId) {
        super.onMessageSent(messageId);
        Timber.tag("GridFirebaseMessaging").d("onMessageSent() called with: messageId = [" + messageId + "]");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.tag("GridFirebaseMessaging").d("onNewToken() called");
        // The chat update is skipped until ChatManager has been initialized. The auth manager
        // still receives the token on every call.
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().updateDeviceToken(ChatManager.getInstance().getUserId(), token);
        }
        AuthManager.getInstance().setFirebaseToken(token);
    }

    @Override
    public void onSendError(String messageId, Exception e) {
        super.onSendError(messageId, e);
        Timber.tag("GridFirebaseMessaging").d("onSendError() called with: messageId = [" + messageId + "], e = [" + e + "]");
    }
}
