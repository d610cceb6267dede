/*
 * Runnable that carries one int value for a UI change on the target fragment. Kind 0 shows
 * GameMenuFragment's friendChatImage only when the value equals the account's clan id. Any other
 * kind passes the value to AccountInfoFragment.updateAccountInfo. Each branch skips its work when
 * mainActivity is null.
 */
package app.ui2;

import android.view.View;

public final class ViewUpdateRunnable implements Runnable {

    public final BaseFragment2 target;
    public final int value;
    public final int kind;

    public ViewUpdateRunnable(BaseFragment2 target, int i, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
        GameMenuFragment menuFrag = (GameMenuFragment) target;
        // The icon is only ever made visible here, so a non-matching value leaves its visibility
        // as it was.
        if (menuFrag.mainActivity != null && value == menuFrag.mainActivity.networkExecutors.getClanId()) {
            menuFrag.friendChatImage.setVisibility(View.VISIBLE);
        }
            break;
        default:
            AccountInfoFragment frag = (AccountInfoFragment) target;
            if (frag.mainActivity != null) {
                frag.updateAccountInfo(value);
            }
            break;
        }
    }
}
