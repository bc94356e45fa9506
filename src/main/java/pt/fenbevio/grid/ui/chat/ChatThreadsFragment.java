package pt.fenbevio.grid.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatThread;
import pt.fenbevio.grid.data.firebase.ChatUser;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.HashUtils;
import pt.fenbevio.grid.util.NetworkUtil;
import pt.fenbevio.studo.R;

/**
 * Lists the threads. The fragment is both the value listener that drives the state and the
 * adapter's select listener.
 */
public class ChatThreadsFragment extends StateFragment implements ChatThreadsAdapter.UserSelectListener<ChatUser>, ValueEventListener {

    private Query threadsQuery;
    private RecyclerView threadsList;
    private ChatThreadsAdapter adapter;

    /**
     * Reads the user once for a thread id passed in the arguments, then opens the chat as if that
     * row was selected.
     */
    private void loadThreadUser(String userId) {
        ChatManager.getInstance().getUsersRef()
            .child(userId)
            .addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ChatUser user = dataSnapshot.getValue(ChatUser.class);
                    onUserSelected(user);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {}
            });
    }

    public static ChatThreadsFragment newInstance(String threadId) {
        ChatThreadsFragment fragment = new ChatThreadsFragment();

        // An empty id adds no arguments, so onViewCreated opens no chat.
        if (TextUtils.isEmpty(threadId)) {
            return fragment;
        }

        Bundle args = new Bundle();
        args.putString("thread_id", threadId);
        fragment.setArguments(args);

        return fragment;
    }

    // CALLBACKS
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // No children gives state 3, and any children give state 5.
        boolean noThreadsFound = !dataSnapshot.exists() || dataSnapshot.getChildrenCount() == 0;
        int state = noThreadsFound ? 3 : 5;

        this.setState(state);
    }

    @Override
    public void onUserSelected(ChatUser user) {
        // The thread id is the md5Normalized email, the same derivation ChatUsersFragment uses, so
        // both entry points open the same conversation. A user id with no record gives a null user,
        // which opens nothing; a user's email must be non-null.
        if (user == null) {
            return;
        }
        String threadId = HashUtils.md5Normalized(user.getEmail());
        ChatSingleFragment fragment = ChatSingleFragment.newInstance(threadId, user.getName());
        this.addFragmentOptionalBackStack(fragment, R.id.container, "ChatSingleFragment", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_threads_list, container, false);

        // init threads
        threadsList = this.setupRecyclerById(rootView, R.id.chat_threads_list, adapter);
        threadsList.setHasFixedSize(true);

        setStateViews(threadsList);

        return rootView;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        boolean isDisconnected = NetworkUtil.isNetworkDisconnected();
        setState(isDisconnected ? 2 : 4);
    }

    // LIFECYCLE
    @Override
    public void onResume() {
        super.onResume();

        // show empty by default
        showEmpty();
        showError(R.string.title_chat);

        // Each onResume builds a fresh query, registers this fragment on it and creates a new adapter.
        // onStop removes the registration; a resume after a pause alone drops the last ones here.
        if (adapter != null) {
            getLifecycle().removeObserver(adapter);
            adapter.stopListening();
            threadsQuery.removeEventListener(this);
        }
        threadsQuery = ChatManager.getInstance().getTimeStampQuery();

        FirebaseRecyclerOptions.Builder<ChatThread> builder = new FirebaseRecyclerOptions.Builder<>();
        builder.setQuery(threadsQuery, ChatThread.class);
        builder.setLifecycleOwner(this);
        FirebaseRecyclerOptions<ChatThread> options = builder.build();

        threadsQuery.addValueEventListener(this);

        adapter = new ChatThreadsAdapter(options);
        threadsList.setAdapter(adapter);
        adapter.setUserSelectListener(this);
    }

    @Override
    public void onStop() {
        // Clears the select listener, so rows bound by this adapter ignore clicks.
        adapter.clearListener();
        threadsQuery.removeEventListener(this);
        // It has stopped listening; onResume builds a new one, so this one must not start again.
        getLifecycle().removeObserver(adapter);
        // the rows are recycled, which ends their reads
        threadsList.setAdapter(null);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // this is for opening the chat directly by id
        String threadId = BundleUtils.getStringOrDefault(getArguments(), "thread_id", "");
        if (!TextUtils.isEmpty(threadId)) {
            // The arguments are cleared before loading, so the direct open happens once and not
            // again when the view is recreated.
            setArguments(null);
            loadThreadUser(threadId);
        }
    }
}
