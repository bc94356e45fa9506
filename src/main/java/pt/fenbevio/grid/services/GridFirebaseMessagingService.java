package pt.fenbevio.grid.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import n.a.a_2;

import pt.fenbevio.grid.NotificationHelper;
import pt.fenbevio.grid.app.AuthManager;
import pt.fenbevio.grid.app.ChatManager;

public class GridFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        a_2.b("GridFirebaseMessaging").a("onDeletedMessages() called");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        a_2.b("GridFirebaseMessaging").a("onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");
        // Each incoming message gets its own helper instance.
        NotificationHelper helper = new NotificationHelper();
        helper.handleRemoteMessage(remoteMessage);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        a_2.b("GridFirebaseMessaging").a("onMessageSent() called with: s = [" + s + "]");
    }

    /**
     * A refreshed token reaches ChatManager, for its current user id, only if ChatManager is
     * already initialized. AuthManager always receives it.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        a_2.b("GridFirebaseMessaging").a("onNewToken() called");
        if (ChatManager.isInitialized()) {
            ChatManager.getInstance().updateDeviceToken(ChatManager.getInstance().getUserId(), s);
        }
        AuthManager.getInstance().setFirebaseToken(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
        a_2.b("GridFirebaseMessaging").a("onSendError() called with: s = [" + s + "], e = [" + e + "]");
    }
}
