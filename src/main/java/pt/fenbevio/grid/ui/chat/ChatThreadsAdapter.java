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
import com.firebase.ui.database.d_2;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.r;
import com.squareup.picasso.t;
import com.squareup.picasso.x;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.data.firebase.ChatThread;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

/**
 * Lists chat threads from the options query. Each row then loads the counterpart's profile and
 * latest message with separate reads, so its views fill in as those reads answer.
 */
public class ChatThreadsAdapter extends FirebaseRecyclerAdapter<ChatThread, ChatThreadsAdapter.ThreadViewHolder> {

    /**
     * Row click lambdas read this field at click time, so clearing it makes rows that are already
     * bound ignore clicks.
     */
    private UserSelectListener<ChatUser> userSelectListener;

    public ChatThreadsAdapter(d_2<ChatThread> options) {
        super(options);
    }

    /**
     * Only the child callback k updates the row. Every other event, including errors, is ignored,
     * and the last-message views keep whatever they showed before.
     */
    private void loadLastMessage(final ThreadViewHolder holder, final ChatThread thread, String userId, ChatManager chatManager) {
        chatManager.getMessagesRef()
                .A(userId)
                .n(1)
                .a(new a_2() {
                    @Override
                    public void i(b_2 dataSnapshot, String s) {}

                    @Override
                    public void k(b_2 snapshot, String s) {
                        ChatMessage chatMessage = snapshot.g(ChatMessage.class);
                        // The bold state comes from the thread's seen flag, not the message's, so
                        // it marks the whole thread as unread.
                        holder.showLastMessage(chatMessage, thread.isSeen());
                    }

                    @Override
                    public void f(b_2 dataSnapshot, String s) {}

                    @Override
                    public void l(b_2 dataSnapshot) {}

                    @Override
                    public void d(c_2 databaseError) {}
                });
    }

    /**
     * ChatThreadsFragment calls this in m1, before it drops its query listener.
     */
    public void clearListener() {
        userSelectListener = null;
    }

    @Override
    public ThreadViewHolder z(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_thread, parent, false);

        return new ThreadViewHolder(itemView);
    }

    @Override
    protected void K(ThreadViewHolder holder, int position, ChatThread model) {
        bindThread(holder, model, position);
    }

    protected void bindThread(final ThreadViewHolder holder, final ChatThread thread, int position) {
        // The counterpart id comes from position, not from the ChatThread model, and the same id
        // feeds both the message read and the user read.
        final String userId = J(position).B();
        final ChatManager chatManager = ChatManager.getInstance();

        loadLastMessage(holder, thread, userId, chatManager);

        // The click listener is set only once this read answers, so a tap before that does nothing
        // from this binding.
        chatManager.getUsersRef()
                .A(userId)
                .d(new r() {
                    @Override
                    public void K(b_2 dataSnapshot) {
                        final ChatUser chatUser = dataSnapshot.g(ChatUser.class);

                        holder.bindUser(chatUser);
                        holder.setRowClickListener(view -> {
                            // Checked at click time, so clearListener also takes effect for rows
                            // bound earlier.
                            if (userSelectListener != null) {
                                userSelectListener.onUserSelected(chatUser);
                            }
                        });
                    }

                    @Override
                    public void d(c_2 databaseError) {}
                });
    }

    public void setUserSelectListener(UserSelectListener<ChatUser> userSelectListener) {
        this.userSelectListener = userSelectListener;
    }

    public interface UserSelectListener<T> {
        void onUserSelected(T user);
    }

    public static class ThreadViewHolder extends RecyclerView.d0 {

        private TextView userNameView;
        private TextView userTypeView;
        private ImageView userImage;
        private ImageView onlineIndicator;
        private View rowView;
        private TextView lastMessageView;
        private TextView lastMessageTimeView;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;

            userImage = (ImageView) itemView.findViewById(R.id.chat_thread_user_image);
            onlineIndicator = (ImageView) itemView.findViewById(R.id.chat_thread_user_online);
            userTypeView = (TextView) itemView.findViewById(R.id.chat_thread_user_type);
            userNameView = (TextView) itemView.findViewById(R.id.chat_thread_user_name);
            lastMessageView = (TextView) itemView.findViewById(R.id.chat_thread_last_message);
            lastMessageTimeView = (TextView) itemView.findViewById(R.id.chat_thread_last_message_time);
        }

        /**
         * Expects a non-null message. When isSeen is false the text is bold, and when it is true
         * it is normal.
         */
        public void showLastMessage(ChatMessage chatMessage, boolean isSeen) {
            lastMessageView.setText(chatMessage.getMessage());

            int typeFace = (!isSeen ? Typeface.BOLD : Typeface.NORMAL);
            // Deriving from the current typeface keeps the font family and changes only the style.
            lastMessageView.setTypeface(Typeface.create(lastMessageView.getTypeface(), typeFace), typeFace);

            // Treats getTime() as milliseconds since the epoch and renders it relative to now,
            // such as "5 minutes ago".
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(chatMessage.getTime());
            lastMessageTimeView.setText(timeAgo);
        }

        public void setRowClickListener(View.OnClickListener listener) {
            this.rowView.setOnClickListener(listener);
        }

        public void bindUser(ChatUser user) {
            // A null user leaves every view untouched, so a reused row keeps what it showed
            // before.
            if (user == null) {
                return;
            }

            userNameView.setText(user.getName());

            // load photo
            String thumbUrl = UrlUtils.buildUrl(user.getPhoto());
            t picasso = t.h();
            x builder = picasso.l(thumbUrl);
            builder.h(R.drawable.user_placeholder);
            builder.e(userImage);

            // Only the exact value "normal" hides the label. Any other value, including null,
            // shows it with that text.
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
