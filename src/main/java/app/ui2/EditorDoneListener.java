/*
 * Handles the soft keyboard's send action for one of two chat screens. Kind 0 treats the owner as
 * a ChatFragment and any other kind treats it as a FriendChatFragment, then calls that screen's
 * sendMessage.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final BaseFragment2 owner;

    public EditorDoneListener(BaseFragment2 fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int kind = this.kind;
        BaseFragment2 owner = this.owner;
        switch (kind) {
            case 0:
                ChatFragment chatFragment = (ChatFragment) owner;
                // Returns true only for IME_ACTION_SEND, which marks the action as consumed; any
                // other action returns false so the text view's default handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        chatFragment.sendMessage();
                        return true;
                    default:
                        return false;
                }
            default:
                // A non-zero kind must be paired with a FriendChatFragment owner, or this cast
                // throws ClassCastException.
                FriendChatFragment friendChatFragment = (FriendChatFragment) owner;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        friendChatFragment.sendMessage();
                        return true;
                    default:
                        return false;
                }
        }
    }
}
