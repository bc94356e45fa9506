package pt.fenbevio.grid.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import pt.fenbevio.grid.app.ChatManager;
import pt.fenbevio.grid.data.firebase.ChatMessage;
import pt.fenbevio.grid.ui.base.StateFragment;
import pt.fenbevio.grid.util.BundleUtils;
import pt.fenbevio.grid.util.NetworkUtil;
import pt.fenbevio.studo.R;
import timber.log.Timber;

/**
 * Shows one conversation. The fragment is itself the value listener of the recent-messages query,
 * which drives the empty or content state.
 */
public class ChatSingleFragment extends StateFragment implements MessageSendCallback, ValueEventListener {

    private String counterpartUserId;
    private String counterpartName;
    private EditText messageInput;
    private MessagesAdapter messagesAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView messagesList;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Shared with MessagesAdapter. List order is display order, and older pages are inserted at
     * the front.
     */
    private final List<ChatMessage> messages = new ArrayList<>();

    // query for loading messages from, usually the most recent ones
    private Query messagesQuery;
    // for paging the older values
    private Query olderMessagesQuery;

    private ChildEventListener messagesListener;
    private ChildEventListener olderMessagesListener;

    // paging option
    private int page = 1;

    // loaded msg
    private int loadedCount = 0;

    // last item loaded when scrolling up
    private String oldestKey = "";
    // current cursor value
    private String newestKey = "";

    /**
     * Fragment initialization.
     *
     * @param counterpartUserId String, unique id for the user to talk to.
     * @param counterpartName String, user name to be displayed.
     */
    public static ChatSingleFragment newInstance(String counterpartUserId, String counterpartName) {
        ChatSingleFragment fragment = new ChatSingleFragment();

        Bundle args = new Bundle();
        args.putString("counterpart_user_id", counterpartUserId);
        args.putString("counterpart_display_name", counterpartName);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Registers a value listener and a child listener on the same query. Both are added on every
     * onResume, which is why onPause removes them.
     */
    private void loadMessages() {
        messagesQuery = ChatManager.getInstance().getMessagesRef()
                .child(counterpartUserId).orderByKey()
                .limitToLast(page * 10);

        messagesQuery.addValueEventListener(this);

        // add listener to the first query
        messagesListener = new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String preMsgId) {
                Timber.tag("ChatSingleFragment").d("loadMessages onChildAdded() called with: dataSnapshot = [" + dataSnapshot + "], s = [" + preMsgId + "]");

                // a new message was added to the thread
                ChatMessage newMsg = dataSnapshot.getValue(ChatMessage.class);
                String msgKey = dataSnapshot.getKey();
                newMsg.setKey(msgKey);

                loadedCount++;

                // set the oldest key loaded
                if (loadedCount == 1) {
                    oldestKey = msgKey;
                    newestKey = msgKey;
                }

                // The contains check uses ChatMessage.equals, so a child delivered again after the
                // listener is re-registered is not added twice. The scroll happens only for a real
                // insert.
                if (!messages.contains(newMsg)) {
                    messages.add(newMsg);
                    int indexOfMsg = messages.indexOf(newMsg);

                    // notify the adapter of the inserted item
                    messagesAdapter.notifyItemInserted(indexOfMsg);
                    // scroll to the last msg
                    messagesList.scrollToPosition(messages.size() - 1);
                }

                // turn off loading icon
                refreshLayout.setRefreshing(false);

                // update threads
                ChatManager.getInstance().updateThreads(true, false, counterpartUserId);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
        };

        messagesQuery.addChildEventListener(messagesListener);
    }

    /**
     * Each refresh builds a new query and listener starting from oldestKey and replaces the
     * previous references, once the previous listener is removed.
     */
    private void loadOlderMessages() {
        if (olderMessagesQuery != null) {
            olderMessagesQuery.removeEventListener(olderMessagesListener);
        }
        olderMessagesQuery = ChatManager.getInstance().getMessagesRef().child(counterpartUserId)
                .orderByKey()
                .endAt(oldestKey)
                .limitToLast(10);

        // add listener to the paging query
        olderMessagesListener = new ChildEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String preMsgId) {
                Timber.tag("ChatSingleFragment").d("loadMoreMessages onChildAdded() called with: dataSnapshot = [" + dataSnapshot + "], s = [" + preMsgId + "]");

                boolean hasNewAdded = false;
                // a new message was added to the thread
                ChatMessage newMsg = dataSnapshot.getValue(ChatMessage.class);
                String msgKey = dataSnapshot.getKey();
                newMsg.setKey(msgKey);

                // messages matching the newest key are skipped
                if (!newestKey.equals(msgKey)) {
                    if (!messages.contains(newMsg)) {
                        hasNewAdded = true;

                        // add new messages after the ones loaded
                        messages.add(loadedCount++, newMsg);
                    }
                } else {
                    // set the current cursor position
                    newestKey = oldestKey;
                }

                // set the oldest key loaded
                if (loadedCount == 1) {
                    oldestKey = msgKey;
                }

                if (hasNewAdded) {
                    int indexOfMsg = messages.indexOf(newMsg);

                    // notify the adapter of the inserted item
                    messagesAdapter.notifyItemInserted(indexOfMsg);
                    // scroll to last loaded msg
                    layoutManager.scrollToPositionWithOffset(10, 0);
                }

                // turn off loading icon
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
        };

        olderMessagesQuery.addChildEventListener(olderMessagesListener);
    }

    /**
     * Value callback for messagesQuery. No children gives state 3 and any children give state 5.
     * Only a non-empty conversation updates the threads.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Timber.tag("ChatSingleFragment").d("onDataChange() called with: dataSnapshot = [" + dataSnapshot + "]");
        boolean noMessagesFound = !dataSnapshot.exists() || dataSnapshot.getChildrenCount() == 0;
        int state = noMessagesFound ? 3 : 5;

        this.setState(state);
        if (!noMessagesFound) {
            ChatManager.getInstance().updateThreads(true, false, counterpartUserId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onCreateView and onResume use counterpartName and counterpartUserId.
        this.counterpartUserId = BundleUtils.getStringOrDefault(getArguments(), "counterpart_user_id", "");
        this.counterpartName = BundleUtils.getStringOrDefault(getArguments(), "counterpart_display_name", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_single, container, false);
        messageInput = rootView.findViewById(R.id.chatMessageView);

        // UI
        showErrorMessage(counterpartName);

        // init messages list
        messagesAdapter = new MessagesAdapter(messages);
        messagesList = this.setupRecyclerByIdWithOptions(rootView, R.id.recycleViewMessageList, messagesAdapter, true);
        layoutManager = (LinearLayoutManager) messagesList.getLayoutManager();

        // swipe view for loading older messages
        refreshLayout = rootView.findViewById(R.id.message_swipe_layout);
        setStateViews(messagesList, refreshLayout);

        // button listeners
        ImageButton sendButton = rootView.findViewById(R.id.chatSendButton);
        // Empty input is ignored. The input is cleared before sending, and onMessageSent clears it
        // again.
        sendButton.setOnClickListener(view -> {
            String msg = messageInput.getText().toString();

            if (!TextUtils.isEmpty(msg)) {
                messageInput.setText("");

                // The thread is updated before the message is sent.
                ChatManager.getInstance().updateThreads(false, true, counterpartUserId);
                ChatManager.getInstance().sendMessage(counterpartUserId, msg);
            }
        });

        // paging
        refreshLayout.setOnRefreshListener(() -> {
            // Reset before loading, so inserts from the new page start at index 0.
            loadedCount = 0;
            page += 1;
            loadOlderMessages();
        });

        return rootView;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Timber.tag("ChatSingleFragment").d("onCancelled() called with: databaseError = [" + databaseError + "]");

        boolean isDisconnected = NetworkUtil.isNetworkDisconnected();
        // A disconnected network gives state 2, and any other error gives state 4.
        setState(isDisconnected ? 2 : 4);
    }

    // LIFECYCLE
    @Override
    public void onPause() {
        // clear listeners
        ChatManager.getInstance().setMessageSendCallback(null);

        if (messagesQuery != null) {
            messagesQuery.removeEventListener(this);
            // Both listeners registered in loadMessages must be removed, or the next onResume adds a
            // second pair.
            messagesQuery.removeEventListener(messagesListener);
        }

        if (olderMessagesQuery != null) {
            olderMessagesQuery.removeEventListener(olderMessagesListener);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        showErrorMessage(counterpartName);

        // set listener
        ChatManager.getInstance().setMessageSendCallback(this);
        loadMessages();
    }

    @Override
    public void onMessageSent() {
        Toast.makeText(getContext(), "Mensagem enviada!", Toast.LENGTH_SHORT).show();
        messageInput.setText("");
    }

    @Override
    public void onMessageFailed() {
        Toast.makeText(getContext(), "Não foi possível enviar mensagem!", Toast.LENGTH_SHORT).show();
    }
}
