package listeners;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import app.ui2.ChatFragment;
import app.ui2.FriendChatFragment;

/**
 * Shows a chat list's scroll-to-bottom button while the last message is out of view and hides it
 * once the list reaches the end. Kind 1 serves ChatFragment, kind 2 FriendChatFragment.
 */
public final class ScrollStateListener implements AbsListView.OnScrollListener {
    public final Object owner;
    public final int kind;

    public ScrollStateListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ImageButton button = kind == 1 ? ((ChatFragment) owner).scrollToBottomButton : ((FriendChatFragment) owner).scrollToBottomButton;
        button.setVisibility(firstVisibleItem + visibleItemCount >= totalItemCount ? View.GONE : View.VISIBLE);
    }
}
