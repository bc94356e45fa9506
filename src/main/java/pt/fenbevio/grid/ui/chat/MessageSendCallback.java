package pt.fenbevio.grid.ui.chat;

/**
 * ChatSingleFragment registers for this in j1 and clears it in e1.
 */
public interface MessageSendCallback {
    void onMessageSent();
    void onMessageFailed();
}
