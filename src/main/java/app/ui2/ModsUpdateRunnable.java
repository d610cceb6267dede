/*
 * Carries one decoded batch of player data, as parallel arrays, to the UI thread and applies it to
 * the target fragment that the kind selects. Kinds 0, 2, 3, 4 and the default hand the batch to
 * the matching list adapter's updateFriends. Kind 1 instead merges the batch into
 * ModMenuFragment's adapter maps itself, then sorts the current tab and refreshes the list. The
 * arrays are index-aligned: entry j of each describes the player whose id is intIds[j], so all of
 * them must be at least as long as intIds.
 */
package app.ui2;

import java.util.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.model.ByteTag;
import app.ui.PlayerListAdapter;
import app.ui.SortComparator;

public final class ModsUpdateRunnable implements Runnable {

    /**
     * Each branch casts this to one fixed fragment class, so a kind paired with the wrong fragment
     * throws ClassCastException when run.
     */
    public final BaseFragment2 target;

    /**
     * Picks the branch in run and, with it, the class that target is cast to.
     */
    public final int kind;
    public final byte[] bytes1;
    public final Region[] types1;
    public final byte[] bytes2;
    public final boolean[] flags;
    public final RelationState[] types2;
    public final int[] intIds;
    public final short[] shorts;

    /**
     * The constructor order differs from the field order: the Region array comes after the flags
     * and is stored as types1, and the RelationState array is stored as types2.
     */
    public ModsUpdateRunnable(BaseFragment2 target, int[] iArr, byte[] bArr, byte[] bArr2, boolean[] zArr, Region[] regionArr, RelationState[] relationStateArr, short[] sArr, int kind) {
        this.kind = kind;
        this.target = target;
        this.intIds = iArr;
        this.bytes1 = bArr;
        this.bytes2 = bArr2;
        this.flags = zArr;
        this.types1 = regionArr;
        this.types2 = relationStateArr;
        this.shorts = sArr;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            LobbyBrowserFragment frag0 = (LobbyBrowserFragment) target;
            if (frag0.mainActivity != null) {
                // Lobby mode LARGE4 sends the batch to the friend adapter; any other mode sends it
                // to the clan adapter.
                if (frag0.mainActivity.lobbyMode == ByteTag.LARGE4) {
                    frag0.friendAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
                } else {
                    frag0.clanAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
                }
            }
            break;
        case 1:
            ModMenuFragment frag1 = (ModMenuFragment) target;
                if (frag1.mainActivity == null) {
                    return;
                }

                // Walks every id in every tab and creates a Request for any id not yet in
                // playersById, so each listed id ends up with an entry.
                for (List list0 : frag1.adapter.idsByTab.values()) {
                    for (int i = 0; i < list0.size(); i++) {
                        Request upd = frag1.adapter.playersById.get(list0.get(i));
                        if (upd == null) {
                            upd = new Request(((Integer) list0.get(i)).intValue());
                            frag1.adapter.playersById.put((Integer) list0.get(i), upd);
                        }
                        int j;
                        // Linear search of the batch for each listed id; the fields of the first
                        // matching entry are copied and the search stops.
                        for (j = 0; j < intIds.length; j++) {
                            if (upd.tag == intIds[j]) {
                                upd.kind = bytes1[j];
                                upd.level = bytes2[j];
                                upd.flagged = flags[j];
                                upd.target = types2[j];
                                upd.priority = types1[j];
                                upd.version = shorts[j];
                                break;
                            }
                        }
                        // ids missing from the batch are marked with kind 2
                        if (j == intIds.length) {
                            // j only reaches intIds.length when no match broke the loop; with an
                            // empty batch, every listed id gets kind 2.
                            upd.kind = 2;
                        }
                    }
                }
                // Only the current tab's list is re-sorted, using SortComparator kind 2;
                // requireNonNull throws if idsByTab has no list for currentTab.
                List currentList = (List) frag1.adapter.idsByTab.get(PlayerListAdapter.currentTab);
                Objects.requireNonNull(currentList);
                Collections.sort(currentList, new SortComparator(frag1.adapter, 2));
                frag1.adapter.notifyDataSetChanged();
                break;
            case 2:
                PlayerListFragment frag2 = (PlayerListFragment) target;
                if (frag2.mainActivity != null) {
                    // Menu mode 2 updates the friend list and mode 4 the clan member list; any
                    // other mode ignores the batch.
                    switch (PlayerListFragment.menuMode) {
                    case 2:
                        frag2.m_FriendListAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
                        break;
                    case 4:
                        frag2.m_ClanMemberAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
                        break;
                    }
                }
            break;
        case 3:
            ClanmateSelectFragment frag3 = (ClanmateSelectFragment) target;
            if (frag3.mainActivity != null) {
                frag3.clanmateAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
            }
            break;
        case 4:
            SelectFriendFragment frag4 = (SelectFriendFragment) target;
            if (frag4.mainActivity != null) {
                frag4.friendAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
            }
            break;
        // Covers kind 5, which SelectModFragment posts, and any other unlisted value.
        default:
            SelectModFragment frag5 =(SelectModFragment) target;
            if (frag5.mainActivity != null) {
                frag5.modAdapter.updateFriends(intIds, bytes1, bytes2, flags, types1, types2, shorts);
            }
            break;
        }
    }
}
