/*
 * Lists ChatUser records from a Firebase query, one row per user, showing the name, the email and
 * a thumbnail. The clicked row's user is passed to clickListener. The owning fragment sets that
 * listener, and after clearListener runs, clicks do nothing.
 */
package pt.fenbevio.grid.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.util.UrlUtils;
import pt.fenbevio.studo.R;

public class ChatUsersAdapter extends FirebaseRecyclerAdapter<ChatUser, ChatUsersAdapter.UserViewHolder> {

    private UserClickListener clickListener;

    public ChatUsersAdapter(FirebaseRecyclerOptions<ChatUser> options) {
        super(options);
    }

    public void clearListener() {
        clickListener = null;
    }

    @Override
    protected void onBindViewHolder(UserViewHolder holder, int position, ChatUser model) {
        holder.bindUser(model);
        // The lambda captures the model from this bind, and each rebind replaces it, so a recycled
        // row reports the user it currently shows.
        holder.rowView.setOnClickListener(v -> {
            // The field is read at click time, so clearListener also silences rows that are
            // already bound.
            if (clickListener != null) {
                clickListener.onUserClicked(model);
            }
        });
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user, parent, false);
        return new UserViewHolder(itemView);
    }

    public void setUserClickListener(UserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface UserClickListener<T> {
        void onUserClicked(T user);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView emailView;
        CircleImageView thumbView;
        View rowView;

        public UserViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;

            nameView = rowView.findViewById(R.id.textViewSingleListName);
            emailView = rowView.findViewById(R.id.textViewSingleListStatus);
            thumbView = rowView.findViewById(R.id.circleImageViewUserImage);
        }

        public void bindUser(ChatUser user) {
            nameView.setText(user.getName());
            emailView.setText(user.getEmail());

            // load thumb
            String thumbUrl = UrlUtils.buildUrl(user.getThumb());
            // The placeholder shows while the thumbnail URL built by UrlUtils loads.
            Picasso.get()
                    .load(thumbUrl)
                    .placeholder(R.drawable.user_placeholder)
                    .into(thumbView);
        }
    }
}
