/*
 * Renders a chat's messages from a list that ChatSingleFragment also holds and adds to, notifying
 * this adapter of each insert. A message whose sender equals the id read at construction gets view
 * type 20 and the outgoing layout; any other message gets 10 and the incoming layout. Each bind
 * shows the text and the relative time at once, then reads the sender's record a single time to
 * fill in the name and photo. A bind also marks a message from someone else as seen through
 * ChatManager when it is not yet seen.
 */
package pt.fenbevio.grid.ui.chat;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> {


    /**
     * This is the list passed in by the caller, so items the fragment adds to it show up in
     * getItemCount and on the next bind.
     */
    private List<ChatMessage> messages;
    private String currentUserId;
    /**
     * Reassigned on every create and on every bind, so it holds only the most recent reference.
     */
    private DatabaseReference userQuery;

    public MessagesAdapter(List<ChatMessage> messages) {
        this.messages = messages;
        // The current user id is read once here, so a later change is not seen by getItemViewType or by the seen
        // check.
        this.currentUserId = ChatManager.getInstance().getUserId();
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        final ChatMessage message = messages.get(position);
        final String fromUserId = message.getFrom();
        holder.bindMessage(message);

        // A single read: a listener that stayed would later bind its sender to the recycled row.
        userQuery = ChatManager.getInstance().getUsersRef().child(fromUserId);
        userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ChatUser user = dataSnapshot.getValue(ChatUser.class);
                // The sender record arrives after bindMessage has run, so the name and photo
                // appear later than the text and the time.
                holder.bindSender(user);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // if msg not seen and not from current user - set status as seen
        if (!message.isSeen()) {
            if (!fromUserId.equals(currentUserId)) {
                ChatManager.getInstance().updateMessageSeenStatus(message.getKey(), fromUserId);
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        int layout = R.layout.row_chat_message_outgoing_text;

        // Type 10 comes from getItemViewType for messages by others. Any other type inflates the outgoing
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
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        // The comparison uses the id cached in the constructor.
        boolean isMe = message.getFrom().equals(currentUserId);

        // 20 falls through to the outgoing layout in onCreateViewHolder, and 10 selects the
        // incoming one.
        return isMe ? 20 : 10;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        CircleImageView senderPhotoView;
        TextView senderNameView;
        TextView timeView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.textview_chat_message_text);
            senderNameView = itemView.findViewById(R.id.textview_chat_message_sender);
            timeView = itemView.findViewById(R.id.textview_chat_message_time);
            senderPhotoView = itemView.findViewById(R.id.chat_message_user_photo);
        }

        public void bindMessage(ChatMessage message) {
            // Leading and trailing whitespace is trimmed before the text is shown.
            messageText.setText(message.getMessage().trim());

            // show relative time to message
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(message.getTime());
            timeView.setText(timeAgo);
        }

        public void bindSender(ChatUser user) {
            // bind sender name and photo
            senderNameView.setText(user.getName());

            // The placeholder shows until the sender's thumbnail has loaded.
            String thumbUrl = UrlUtils.buildUrl(user.getThumb());
            Picasso.get()
                    .load(thumbUrl)
                    .placeholder(R.drawable.user_placeholder)
                    .into(senderPhotoView);
        }
    }
}
