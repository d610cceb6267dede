/*
 * Refreshes one of two list screens from status values delivered to it, and is meant to run on the
 * UI thread. Kind 0 treats the target as a LobbyBrowserFragment and any other kind as a
 * PlayerListFragment, so the fragment passed in must match the kind or the cast fails. In the
 * LARGE8 lobby mode, or player-list menu mode 6, it first re-enables or disables the visible
 * create/special button. It then stores the selection as the adapter's selfId, passes offset,
 * filter, limit and mode to updateStatus, and calls notifyDataSetChanged to redraw the list.
 */
package app.ui2;

import android.view.View;

import app.game.model.Tier;
import app.model.ByteTag;

public final class FragmentRefreshRunnable implements Runnable {
    public final BaseFragment2 target;
    public final int selectedIndex;
    public final Tier filter;
    public final int offset;
    public final int limit;
    public final int kind;
    public final int mode;

    public FragmentRefreshRunnable(BaseFragment2 fragment, int selection, Tier filterValue, int offs, int size, int actionMode, int type) {
        this.kind = type;
        this.target = fragment;
        this.selectedIndex = selection;
        this.filter = filterValue;
        this.offset = offs;
        this.limit = size;
        this.mode = actionMode;
    }

    @Override
    public void run() {
        int kind = this.kind;
        int selectedIndex = this.selectedIndex;
        Tier filter = this.filter;
        int offset = this.offset;
        int limit = this.limit;
        int mode = this.mode;
        // flag never changes, so each setEnabled call below gets the condition itself: true or
        // false.
        boolean flag = false;
        BaseFragment2 target = this.target;

        switch (kind) {
            case 0: {
                LobbyBrowserFragment fragment = (LobbyBrowserFragment) target;
                if (fragment.mainActivity == null)
                    return;

                if (fragment.mainActivity.lobbyMode == ByteTag.LARGE8 && fragment.btnCreate.getVisibility() == View.VISIBLE) {
                    // Enabled only with a clan and either no selection (-1) or the ULTRA filter.
                    // && binds tighter than ?:, so the whole condition picks the branch.
                    fragment.btnCreate.setEnabled((selectedIndex == -1 || filter == Tier.ULTRA) && fragment.mainActivity.playerSettings.clanName != null ? true : flag);
                }

                // selfId is set before updateStatus, so the adapter has the current selection when
                // it takes in the new status.
                fragment.privateGamesAdapter.selfId = selectedIndex;
                fragment.privateGamesAdapter.updateStatus(offset, filter, limit, mode);
                fragment.privateGamesAdapter.notifyDataSetChanged();
                break;
            }

            default: {
                PlayerListFragment fragment = (PlayerListFragment) target;
                if (fragment.mainActivity == null)
                    return;

                // Same enabling rule as the lobby branch, here gated on the static menuMode being
                // 6 and the button being shown.
                if (PlayerListFragment.menuMode == 6 && fragment.bSpecialAction.getVisibility() == View.VISIBLE) {
                    fragment.bSpecialAction.setEnabled((selectedIndex == -1 || filter == Tier.ULTRA) && fragment.mainActivity.playerSettings.clanName != null ? true : flag);
                }
                fragment.m_ClanWarAdapter.selfId = selectedIndex;
                fragment.m_ClanWarAdapter.updateStatus(offset, filter, limit, mode);
                fragment.m_ClanWarAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
