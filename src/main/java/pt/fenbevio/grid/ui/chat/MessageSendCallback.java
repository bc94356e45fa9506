package pt.fenbevio.grid.ui.chat;

/**
 * ChatSingleFragment registers for this in onResume and clears it in onPause.
 */
public interface MessageSendCallback {
    void onMessageSent();
    void onMessageFailed();
}
