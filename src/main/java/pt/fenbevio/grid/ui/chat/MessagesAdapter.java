package pt.fenbevio.grid.ui.chat;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.e_2;
import com.google.firebase.database.r;
import com.squareup.picasso.t;
import com.squareup.picasso.x;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Adapts a list owned by ChatSingleFragment, which adds to it and sends the insert notifications.
 * Own messages get view type 20 and all others get 10.
 */
public class MessagesAdapter extends RecyclerView.g_2<MessagesAdapter.MessageViewHolder> {


    private List<ChatMessage> messages;
    private String currentUserId;
    private e_2 userQuery;

    public MessagesAdapter(List<ChatMessage> messages) {
        this.messages = messages;
        // The current user id is read once here, so a later change is not seen by o or by the seen
        // check.
        this.currentUserId = ChatManager.getInstance().getUserId();
    }

    /**
     * Text and time are shown at once. Sender name and photo arrive later from the users read.
     */
    @Override
    public void x(final MessageViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        final String from_user = message.getFrom();
        holder.bindMessage(message);

        userQuery = ChatManager.getInstance().getUsersRef().A(from_user);
        userQuery.d(new r() {
            @Override
            public void K(b_2 dataSnapshot) {
                ChatUser user = dataSnapshot.g(ChatUser.class);
                holder.bindSender(user);
            }

            @Override
            public void d(c_2 databaseError) {

            }
        });

        // if msg not seen and not from current user - set status as seen
        if (!message.isSeen()) {
            // Messages sent by the current user are never marked. The update needs the key, which
            // ChatSingleFragment sets from the snapshot before adding.
            if (!from_user.equals(currentUserId)) {
                ChatManager.getInstance().updateMessageSeenStatus(message.getKey(), from_user);
            }
        }
    }

    @Override
    public MessageViewHolder z(ViewGroup parent, int viewType) {
        View itemView;
        int layout = R.layout.row_chat_message_outgoing_text;

        // Type 10 comes from o for messages by others. Any other type inflates the outgoing
        // layout.
        if (viewType == 10) {
            layout = R.layout.row_chat_message_incoming_text;
        }

        itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        // loading user
        userQuery = ChatManager.getInstance().getUsersRef();

        return new MessageViewHolder(itemView);
    }

    @Override
    public int m() {
        return messages.size();
    }

    /**
     * Expects a non-null sender id. For example, a sender equal to currentUserId gives 20 and the
     * outgoing layout.
     */
    @Override
    public int o(int position) {
        ChatMessage message = messages.get(position);
        boolean isMe = message.getFrom().equals(currentUserId);

        return isMe ? 20 : 10;
    }

    public class MessageViewHolder extends RecyclerView.d0 {

        TextView messageText;
        CircleImageView senderPhotoView;
        TextView senderNameView;
        TextView timeView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            messageText = ((TextView) itemView.findViewById(R.id.textview_chat_message_text));
            senderNameView = (TextView) itemView.findViewById(R.id.textview_chat_message_sender);
            timeView = ((TextView) itemView.findViewById(R.id.textview_chat_message_time));
            senderPhotoView = ((CircleImageView) itemView.findViewById(R.id.chat_message_user_photo));
        }

        public void bindMessage(ChatMessage message) {
            // Expects a non-null message text. Leading and trailing whitespace is dropped before
            // display.
            messageText.setText(message.getMessage().trim());

            // show relative time to message
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(message.getTime());
            timeView.setText(timeAgo);
        }

        /**
         * Expects a non-null user, since no guard is applied here.
         */
        public void bindSender(ChatUser user) {
            // bind sender name and photo
            senderNameView.setText(user.getName());

            String thumbUrl = UrlUtils.buildUrl(user.getThumb());
            t picasso = t.h();
            x builder = picasso.l(thumbUrl);
            builder.h(R.drawable.user_placeholder);
            builder.e(senderPhotoView);
        }
    }
}
