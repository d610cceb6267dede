/*
 * Runs a private chat with one friend, who is looked up in chatStore by the "friendID" argument.
 * onResume reloads the friend's stored messages into the adapter and subscribes to incoming
 * messages. onResult filters those messages and hands accepted ones to addMessage on the UI
 * thread, which caps the list at 100 entries. sendMessage sends and logs the text, then restarts a
 * one-second timer. timerLock guards that timer between the UI thread and its callers, and onPause
 * unsubscribes and cancels it.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.text.TextUtils;

import java.util.Timer;

import app.game.ResultCallback;
import app.network2.ChatMessage;
import listeners.ScrollStateListener;
import net.ixvevel.ViewTreeCaptureTask;
import software.torrozo.nebulous.R;

/**
 * Chat with one friend. It receives messages through the session's timeSyncListeners only between onResume and
 * onPause.
 */
public class FriendChatFragment extends BaseFragment2 implements View.OnClickListener, ResultCallback
{
    public ListView chatList;
    public EditText messageInput;
    public ImageButton sendButton;
    public Button doneButton;
    public ImageButton scrollToBottomButton;
    public TextView chatTitle;
    /**
     * Holds the visible messages; it is rebuilt on every resume and trimmed to 100 entries by
     * addMessage.
     */
    public ArrayAdapter chatAdapter;

    /**
     * Guards scrollTimer so cancelling and replacing it cannot interleave.
     */
    public final Object timerLock = new Object();
    public Timer scrollTimer;

    /**
     * The friend's record from chatStore: id, display text and stored message history.
     */
    public ChatMessage friend;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        // requireArguments throws if the fragment was created without arguments. Opening the chat
        // clears the friend's unread flag.
        friend = mainActivity.chatStore.getOrCreate(requireArguments().getInt("friendID"));
        friend.unread = false;

        doneButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageInput.setOnEditorActionListener(new EditorDoneListener(this, 1));

        chatTitle.setText(friend.text + " " + getString(R.string.CHAT));

        chatAdapter = new ArrayAdapter<CharSequence>(mainActivity, R.layout.item_friend_chat_message);
        chatList.setAdapter(chatAdapter);

        // The scroll button may be absent from the layout, so its listener and the scroll listener
        // are set only when it exists.
        if (scrollToBottomButton != null)
        {
            scrollToBottomButton.setOnClickListener(this);
            scrollToBottomButton.setVisibility(View.GONE);

            chatList.setOnScrollListener(new ScrollStateListener(this, 2));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The adapter is cleared first so that each resume does not duplicate the history.
        chatAdapter.clear();
        for (CharSequence message : friend.recipients)
            chatAdapter.add(message);
        chatAdapter.notifyDataSetChanged();
        mainActivity.gameServer.timeSyncListeners.add(this);
    }

    @Override
    public boolean onResult(int gameMode, int senderId, String message)
    {
        if (mainActivity == null)
            return false;

        // A message is kept when it goes from getClanId() to this friend, or when its gameMode
        // equals getClanId(). With getClanId() 5 and friend id 9: (gameMode 9, sender 5) and (5,
        // 9) pass, and (7, 9) is dropped.
        if ((senderId != mainActivity.networkExecutors.getClanId() || gameMode != friend.id) && gameMode != mainActivity.networkExecutors.getClanId())
            return false;

        // Adapter changes run on the UI thread. The label is the friend's name when gameMode is
        // the friend id, and the player's styled account name otherwise.
        mainActivity.runOnUiThread(() -> addMessage(TextUtils.concat(gameMode == friend.id ? friend.text : mainActivity.playerSettings.getAccountNameStyled(), ": ", message)));
        return true;
    }

    public void addMessage(CharSequence s)
    {
        // At 100 entries the oldest one is removed before the new one is added.
        if (chatAdapter.getCount() >= 100)
            chatAdapter.remove((CharSequence) chatAdapter.getItem(0));
        chatAdapter.add(s);
        chatAdapter.notifyDataSetChanged();
        // Jumps to the newest message after each addition.
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    public void sendMessage()
    {
        if (mainActivity == null)
            return;

        // Empty input sends nothing, but the field is still cleared and the timer restarted.
        if (messageInput.getText().length() > 0)
        {
            String message = messageInput.getText().toString();
            mainActivity.gameServer.sendPrivateMessage(friend.id, message);
            mainActivity.chatStore.appendLog(friend.id, message);
        }

        messageInput.setText("");
        sendButton.setEnabled(false);
        restartScrollTimer();
    }

    public void restartScrollTimer()
    {
        // Java monitors are reentrant, so cancelScrollTimer can take timerLock again inside this
        // block.
        synchronized (timerLock)
        {
            cancelScrollTimer();
            scrollTimer = new Timer();
            // The task runs once, 1000 ms after the last send, replacing any earlier pending
            // timer.
            scrollTimer.schedule(new ViewTreeCaptureTask(this, 3), 1000);
        }
    }

    public void cancelScrollTimer()
    {
        synchronized (timerLock)
        {
            if (scrollTimer != null)
            {
                scrollTimer.cancel();
                scrollTimer = null;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == doneButton)
            mainActivity.onBackPressed();
        else if (v == sendButton)
            sendMessage();
        else if (v == scrollToBottomButton)
        {
            // Refreshes the list and jumps to the last entry.
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(chatAdapter.getCount() - 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_friend_chat, container, false);
        chatTitle = v.findViewById(R.id.tvChatName);
        chatList = v.findViewById(R.id.lvChat);
        doneButton = v.findViewById(R.id.bDone);
        sendButton = v.findViewById(R.id.ibSend);
        messageInput = v.findViewById(R.id.etMessageToSend);
        scrollToBottomButton = v.findViewById(R.id.ibScrollToBottom);
        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mainActivity.gameServer.timeSyncListeners.remove(this);
        // Cancelling here keeps the pending task from firing after the screen is paused.
        cancelScrollTimer();
    }
}
