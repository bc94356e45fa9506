/*
 * Binds one row per ChatThread record from a Firebase query, using each record's database key as a
 * user id. For each bound row it opens two live reads: the last child under that id in the
 * messages ref, and the matching record in the users ref. The holder keeps both query and listener
 * pairs so that rebinding or recycling can detach exactly those. The row's click handler is
 * attached only once the user record arrives, and it forwards that ChatUser to userSelectListener,
 * which the owning fragment sets and clears.
 */
package pt.fenbevio.grid.ui.chat;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.data.firebase.ChatThread;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class ChatThreadsAdapter extends FirebaseRecyclerAdapter<ChatThread, ChatThreadsAdapter.ThreadViewHolder> {

    /**
     * Gets the ChatUser of a clicked row; while it is null, row clicks do nothing.
     */
    private UserSelectListener<ChatUser> userSelectListener;

    public ChatThreadsAdapter(FirebaseRecyclerOptions<ChatThread> options) {
        super(options);
    }

    /**
     * Only onChildAdded updates the row. Every other event, including errors, is ignored,
     * and the last-message views keep whatever they showed before.
     */
    private void loadLastMessage(final ThreadViewHolder holder, final ChatThread thread, String userId, ChatManager chatManager) {
        // limitToLast(1) keeps only the last child, so onChildAdded fires once for the current
        // last message and again each time a newer child arrives.
        holder.lastMessageQuery = chatManager.getMessagesRef()
                .child(userId)
                .limitToLast(1);
        // The query and the listener that addChildEventListener returns are both kept on the
        // holder, because removeEventListener needs that same pair.
        holder.lastMessageListener = holder.lastMessageQuery
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

                    @Override
                    public void onChildAdded(DataSnapshot snapshot, String s) {
                        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
                        // The seen flag is read from the thread captured at bind time, so a thread
                        // that is not seen shows its last message in bold.
                        holder.showLastMessage(chatMessage, thread.isSeen());
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {}

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    /**
     * ChatThreadsFragment calls this in onStop, before it drops its query listener.
     */
    public void clearListener() {
        userSelectListener = null;
    }

    @Override
    public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_thread, parent, false);

        return new ThreadViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(ThreadViewHolder holder, int position, ChatThread model) {
        bindThread(holder, model, position);
    }

    protected void bindThread(final ThreadViewHolder holder, final ChatThread thread, int position) {
        // The id comes from the row's database key, not from a field of the model, and it is used
        // for both the messages lookup and the users lookup.
        final String userId = getRef(position).getKey();
        final ChatManager chatManager = ChatManager.getInstance();
        // A recycled row stops listening to the thread it showed before, and stops opening it.
        holder.removeListeners();
        holder.setRowClickListener(null);

        // Both lastMessageQuery and userRef are set before bindThread returns, and removeListeners
        // relies on that when it checks only lastMessageQuery.
        loadLastMessage(holder, thread, userId, chatManager);

        holder.userRef = chatManager.getUsersRef()
                .child(userId);
        // This listener stays attached, so a later change to the user record rebinds the name,
        // photo, type and online flag. It also replaces the click handler with one that carries
        // the fresh ChatUser.
        holder.userListener = holder.userRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final ChatUser chatUser = dataSnapshot.getValue(ChatUser.class);

                        holder.bindUser(chatUser);
                        holder.setRowClickListener(view -> {
                            // The field is read at click time rather than at bind time, so
                            // clearing it also disables clicks on rows that are already bound.
                            if (userSelectListener != null) {
                                userSelectListener.onUserSelected(chatUser);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    @Override
    public void onViewRecycled(ThreadViewHolder holder) {
        // Detaches the row's two reads, so a holder waiting in the pool gets no more updates for
        // the thread it last showed.
        holder.removeListeners();
    }

    public void setUserSelectListener(UserSelectListener<ChatUser> userSelectListener) {
        this.userSelectListener = userSelectListener;
    }

    public interface UserSelectListener<T> {
        void onUserSelected(T user);
    }

    public static class ThreadViewHolder extends RecyclerView.ViewHolder {

        private TextView userNameView;
        private TextView userTypeView;
        private ImageView userImage;
        private ImageView onlineIndicator;
        private View rowView;
        private TextView lastMessageView;
        private TextView lastMessageTimeView;

        // the reads of the thread this row shows
        private Query lastMessageQuery;
        private ChildEventListener lastMessageListener;
        private DatabaseReference userRef;
        private ValueEventListener userListener;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;

            userImage = itemView.findViewById(R.id.chat_thread_user_image);
            onlineIndicator = itemView.findViewById(R.id.chat_thread_user_online);
            userTypeView = itemView.findViewById(R.id.chat_thread_user_type);
            userNameView = itemView.findViewById(R.id.chat_thread_user_name);
            lastMessageView = itemView.findViewById(R.id.chat_thread_last_message);
            lastMessageTimeView = itemView.findViewById(R.id.chat_thread_last_message_time);
        }

        public void showLastMessage(ChatMessage chatMessage, boolean isSeen) {
            lastMessageView.setText(chatMessage.getMessage());

            // For example, isSeen false gives BOLD and isSeen true gives NORMAL. Typeface.create
            // starts from the current typeface, so the font family is kept.
            int style = (!isSeen ? Typeface.BOLD : Typeface.NORMAL);
            lastMessageView.setTypeface(Typeface.create(lastMessageView.getTypeface(), style), style);

            // getTime is passed to DateUtils as epoch milliseconds, and DateUtils renders it
            // relative to now, for example "5 minutes ago".
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(chatMessage.getTime());
            lastMessageTimeView.setText(timeAgo);
        }

        void removeListeners() {
            if (lastMessageQuery != null) {
                lastMessageQuery.removeEventListener(lastMessageListener);
                // userRef is removed under the same check because bindThread always sets userRef
                // together with lastMessageQuery.
                userRef.removeEventListener(userListener);
            }
        }

        public void setRowClickListener(View.OnClickListener listener) {
            this.rowView.setOnClickListener(listener);
        }

        public void bindUser(ChatUser user) {
            // A missing user record leaves whatever name, photo and type the row showed before.
            if (user == null) {
                return;
            }

            userNameView.setText(user.getName());

            // load photo
            String photoUrl = UrlUtils.buildUrl(user.getPhoto());
            // The placeholder shows until the photo at the URL built by UrlUtils has loaded.
            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.user_placeholder)
                    .into(userImage);

            // Only the exact string "normal" hides the label; any other value shows the label with
            // that text.
            if ("normal".equals(user.getUserType())) {
                userTypeView.setVisibility(View.GONE);
            } else {
                userTypeView.setVisibility(View.VISIBLE);
                userTypeView.setText(user.getUserType());
            }

            setOnline(user.isOnline());
        }

        public void setOnline(boolean isOnline) {
            onlineIndicator.setVisibility(isOnline ? View.VISIBLE : View.GONE);
        }
    }
}
