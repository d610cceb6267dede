package com.facebook;

import android.app.AlertDialog;
import android.view.View;

import java.io.IOException;

import app.game.GameSession;
import app.game.model.Tier;
import app.ui.ArenaAdapter;
import app.ui.ClanWarAdapter;
import app.ui.InviteeAdapter;
import app.ui.TeamArenaAdapter;
import app.ui2.BaseFragment2;
import app.ui2.ClanmateSelectFragment;
import app.ui2.HomeFragment;
import app.ui2.LinkDialogListener;
import app.ui2.ModMenuFragment;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Button click by kind: the ✕ on one's own competition entry leaves it: 4 the clan war
 * (ClanWarAdapter), 6 the arena search (ArenaAdapter), 7 the team's search (TeamArenaAdapter);
 * 5 picks a clan mate for a clan war's open seat (InviteeAdapter), 8 closes the plasma shop, 9 asks the home screen's info question
 * (information screen or tutorial video), 10 steps the mod menu to its next sort order.
 */
public final class r_2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public r_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 4: {
                // The clan war's take-out (InviteeAdapter's ✕, action 6) of one's own account.
                MainActivity activity = ((ClanWarAdapter) owner).activity;
                activity.gameServer.joinTournament(Tier.ULTRA, -1, activity.networkExecutors.getClanId());
                return;
            }
            case 6: {
                // The arena entry (58) with no arena mode (INVALID, code 0).
                MainActivity activity = ((ArenaAdapter) owner).activity;
                activity.gameServer.sendClanWarRequest(app.ranking.GameMode.INVALID, false, activity.playerSettings.arenaMayhemMode,
                        activity.playerSettings.arenaRatingLimit);
                return;
            }
            case 7: {
                // The team arena's team pick (68, as SelectTeamFragment sends it) of no team (-1).
                GameSession session = ((TeamArenaAdapter) owner).activity.gameServer;
                synchronized (session) {
                    session.pendingFlag = false;
                    PacketOutputStream out = new PacketOutputStream();
                    try {
                        Packet.writeHeader((byte) 68, session.transport.getLatency(), out);
                        out.writeInt(-1);
                        out.writeBoolean(false);
                        out.writeInt(session.transport.getClientId());
                    } catch (IOException e) {
                        return;
                    }
                    session.transport.send(out.buffer.toByteArray());
                }
                return;
            }
            case 5: {
                // The clan mates' list picks for the war (ClanmateSelectFragment action 1).
                MainActivity activity = ((InviteeAdapter) owner).activity;
                ClanmateSelectFragment.actionMode = 1;
                activity.sendCommand((byte) 44, (byte) 0);
                return;
            }
            case 8: {
                MainActivity activity = ((BaseFragment2) owner).mainActivity;
                if (activity != null)
                    activity.onBackPressed();
                return;
            }
            case 9: {
                HomeFragment home = (HomeFragment) owner;
                MainActivity activity = home.mainActivity;
                if (activity == null)
                    return;
                new AlertDialog.Builder(activity)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(activity.getString(R.string.Information))
                        .setPositiveButton(activity.getString(R.string.Information), new LinkDialogListener(home, 0))
                        .setNeutralButton("YouTube", new LinkDialogListener(home, 1))
                        .setNegativeButton(activity.getString(R.string.CANCEL), null)
                        .show();
                return;
            }
            case 10: {
                // The long press (SortLongClickListener) goes back to sort 0; a click takes the
                // next of the three sorts.
                ModMenuFragment fragment = (ModMenuFragment) owner;
                int next = (androidx.fragment.app.x0_2.g(fragment.adapter.sortMode) + 1) % 3;
                int sort = androidx.fragment.app.x0_2.g(fragment.adapter.setSortMode(next));
                fragment.bSort.setText(sort == 0 ? "ID Sort" : sort == 1 ? "Level Sort" : "Last Played Sort");
                return;
            }
            default:
        }
    }
}
