/*
 * Shows every record in the users ref and opens a ChatSingleFragment for the user that is tapped.
 * The list view is set up once in onCreateView, which runs before onStart. A new adapter is built
 * on each onStart and tied to this fragment's lifecycle, so it listens while the fragment is
 * started. onStop clears the adapter's click listener and detaches it from the lifecycle.
 */
package pt.fenbevio.grid.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerOptions;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.studo.R;

public class ChatUsersFragment extends StateFragment implements ChatUsersAdapter.UserClickListener<ChatUser> {

    private ChatUsersAdapter usersAdapter;
    private RecyclerView usersList;

    public static ChatUsersFragment newInstance() {
        return new ChatUsersFragment();
    }

    @Override
    public void onUserClicked(ChatUser user) {
        // The chat id is md5Normalized of the email. That same value is compared with the current
        // user's id, so that tapping oneself opens no chat.
        String userId = HashUtils.md5Normalized(user.getEmail());

        if (userId.equals(ChatManager.getInstance().getUserId())) {
            Toast.makeText(this.getContext(), "don't talk to yourself:P", Toast.LENGTH_SHORT).show();
            return;
        }

        // The derived id and the user's name become the counterpart arguments, and the new
        // fragment goes into R.id.container under the tag "ChatSingleFragment".
        ChatSingleFragment fragment = ChatSingleFragment.newInstance(userId, user.getName());
        this.addFragmentOptionalBackStack(fragment, R.id.container, "ChatSingleFragment", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_users, container, false);

        usersList = rootView.findViewById(R.id.users_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        usersList.setHasFixedSize(true);
        usersList.setLayoutManager(layoutManager);

        return rootView;
    }

    // LIFECYCLE
    @Override
    public void onResume() {
        super.onResume();

        // The empty state is shown on every resume; nothing in this class moves it to another
        // state.
        showEmpty();
    }

    @Override
    public void onStart() {
        super.onStart();

        FirebaseRecyclerOptions.Builder<ChatUser> builder = new FirebaseRecyclerOptions.Builder<>();
        // The query is the whole users ref, so every user record becomes a row.
        builder.setQuery(ChatManager.getInstance().getUsersRef(), ChatUser.class);
        // With this fragment as lifecycle owner, FirebaseUI starts and stops the adapter's
        // listening with the fragment, so nothing here calls startListening.
        builder.setLifecycleOwner(this);
        FirebaseRecyclerOptions<ChatUser> options = builder.build();

        usersAdapter = new ChatUsersAdapter(options);
        usersAdapter.setUserClickListener(this);

        // Setting the new adapter replaces the one built on the previous start, along with its
        // rows.
        usersList.setAdapter(usersAdapter);
    }

    @Override
    public void onStop() {
        usersAdapter.clearListener();
        // It has stopped listening; the next onStart builds a new one, so this one must not start again.
        getLifecycle().removeObserver(usersAdapter);
        super.onStop();
    }
}
