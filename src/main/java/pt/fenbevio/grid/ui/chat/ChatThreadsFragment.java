package pt.fenbevio.grid.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.d_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.n_2;
import com.google.firebase.database.r;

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
public class ChatThreadsFragment extends StateFragment implements ChatThreadsAdapter.UserSelectListener<ChatUser>, r {

    private n_2 threadsQuery;
    private RecyclerView threadsList;
    private ChatThreadsAdapter adapter;

    /**
     * Reads the user once for a thread id passed in the arguments, then opens the chat as if that
     * row was selected.
     */
    private void loadThreadUser(String userId) {
        ChatManager.getInstance().getUsersRef()
            .A(userId)
            .c(new r() {

                @Override
                public void K(b_2 dataSnapshot) {
                    ChatUser user = dataSnapshot.g(ChatUser.class);
                    onUserSelected(user);
                }

                @Override
                public void d(c_2 databaseError) {}
            });
    }

    public static ChatThreadsFragment newInstance(String fromUserId) {
        ChatThreadsFragment fragment = new ChatThreadsFragment();

        // An empty id adds no arguments, so n1 opens no chat.
        if (TextUtils.isEmpty(fromUserId)) {
            return fragment;
        }

        Bundle args = new Bundle();
        args.putString("thread_id", fromUserId);
        fragment.T1(args);

        return fragment;
    }

    // CALLBACKS
    @Override
    public void K(b_2 dataSnapshot) {
        // No children gives state 3, and any children give state 5.
        boolean noMessagesFound = !dataSnapshot.b() || dataSnapshot.d() == 0;
        int state = noMessagesFound ? 3 : 5;

        this.setState(state);
    }

    @Override
    public void onUserSelected(ChatUser user) {
        // The thread id is the md5Normalized email, the same derivation ChatUsersFragment uses, so
        // both entry points open the same conversation. The user and their email must be non-null.
        String threadId = HashUtils.md5Normalized(user.getEmail());
        ChatSingleFragment fragment = ChatSingleFragment.newInstance(threadId, user.getName());
        this.addFragmentOptionalBackStack(fragment, R.id.container, "ChatSingleFragment", true);
    }

    @Override
    public View S0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_threads_list, container, false);

        // init threads
        threadsList = this.setupRecyclerById(rootView, R.id.chat_threads_list, adapter);
        threadsList.setHasFixedSize(true);

        setStateViews(threadsList);

        return rootView;
    }

    @Override
    public void d(c_2 databaseError) {
        boolean isDisconnected = NetworkUtil.isNetworkDisconnected();
        setState(isDisconnected ? 2 : 4);
    }

    // LIFECYCLE
    @Override
    public void j1() {
        super.j1();

        // show empty by default
        showEmpty();
        showError(R.string.title_chat);

        // Each j1 builds a fresh query, registers this fragment on it and creates a new adapter.
        // m1 removes the registration.
        threadsQuery = ChatManager.getInstance().getTimeStampQuery();

        d_2.b_2<ChatThread> builder = new d_2.b_2<>();
        builder.d(threadsQuery, ChatThread.class);
        builder.b(this);
        d_2<ChatThread> options = builder.a();

        threadsQuery.d(this);

        adapter = new ChatThreadsAdapter(options);
        threadsList.setAdapter(adapter);
        adapter.setUserSelectListener(this);
    }

    @Override
    public void m1() {
        // Clears the select listener, so rows bound by this adapter ignore clicks.
        adapter.clearListener();
        threadsQuery.r(this);
        super.m1();
    }

    @Override
    public void n1(View view, Bundle savedInstanceState) {
        super.n1(view, savedInstanceState);

        // this is for opening the chat directly by id
        String threadId = BundleUtils.getStringOrDefault(U(), "thread_id", "");
        if (!TextUtils.isEmpty(threadId)) {
            // The arguments are cleared before loading, so the direct open happens once and not
            // again when the view is recreated.
            T1(null);
            loadThreadUser(threadId);
        }
    }
}
