/*
 * Rebuilds an arena list on the UI thread for one of two fragments, chosen by mode: 0 drives a
 * LobbyBrowserFragment's arenaSoloAdapter, and any other value drives a PlayerListFragment's
 * m_ArenaAdapter. Both paths clear the adapter, prepend a status row for some filters, and append
 * the given items. They then let the fragment update its arena state with the same index and
 * filter. The fragment passed in must match the mode, or the cast throws ClassCastException.
 */
package app.ui2;

import android.view.View;

import java.util.List;

import app.model.ByteTag;
import app.ranking.CellType;
import app.ranking.GameInfo;
import app.ui3.UiHelper;

public final class ListUpdateRunnable implements Runnable {
    /**
     * Decides whether a status row is prepended; only SMALL, MEDIUM, LARGE and HUGE do.
     */
    public final CellType filter;
    public final int itemIndex;
    public final boolean isSelected;
    public final List items;
    public final BaseFragment2 fragment;
    public final int mode;

    public ListUpdateRunnable(BaseFragment2 fragment, CellType filter, int itemIndex, boolean isSelected, List items, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.filter = filter;
        this.itemIndex = itemIndex;
        this.isSelected = isSelected;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                LobbyBrowserFragment fragment = (LobbyBrowserFragment) this.fragment;
                if (fragment.mainActivity == null) {
                    return;
                }

                fragment.arenaSoloAdapter.clear();

                // The status row is a GameInfo built from itemIndex, the player's arenaMode, the
                // search status and duel mode texts joined by a space, an empty byte array and
                // isSelected. For other filters the list holds only items.
                if (filter == CellType.SMALL || filter == CellType.HUGE || filter == CellType.MEDIUM || filter == CellType.LARGE)
                    fragment.arenaSoloAdapter.add(new GameInfo(itemIndex, fragment.mainActivity.playerSettings.arenaMode, UiHelper.describeSearchStatus(filter, fragment.getResources()) + " " + UiHelper.describeDuelMode(fragment.mainActivity.playerSettings.arenaMode, fragment.getResources()), new byte[0], isSelected));

                fragment.arenaSoloAdapter.addAll(items);

                fragment.updateArenaState(itemIndex, filter);

                // Loading text is hidden only when lobbyMode equals ByteTag.LARGE9; otherwise its
                // visibility is left as it was.
                if (fragment.mainActivity.lobbyMode == ByteTag.LARGE9)
                    fragment.loadingText.setVisibility(View.GONE);

                return;
            }
            default: {
                PlayerListFragment fragment = (PlayerListFragment) this.fragment;
                if (fragment.mainActivity == null) {
                    return;
                }

                fragment.m_ArenaAdapter.clear();

                if (filter == CellType.SMALL || filter == CellType.HUGE || filter == CellType.MEDIUM || filter == CellType.LARGE)
                    fragment.m_ArenaAdapter.add(new GameInfo(itemIndex, fragment.mainActivity.playerSettings.arenaMode, UiHelper.describeSearchStatus(filter, fragment.getResources()) + " " + UiHelper.describeDuelMode(fragment.mainActivity.playerSettings.arenaMode, fragment.getResources()), new byte[0], isSelected));

                fragment.m_ArenaAdapter.addAll(items);

                fragment.updateArenaState(itemIndex, filter);

                // The page number is shown one-based: a static pageIndex of 0 displays "1".
                fragment.tvPageCount.setText("" + (PlayerListFragment.pageIndex + 1));

                // Menu mode 7 hides the loading text.
                if (PlayerListFragment.menuMode == 7)
                    fragment.tvLoading.setVisibility(View.GONE);
            }
        }
    }
}
