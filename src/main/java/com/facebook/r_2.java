package com.facebook;

import android.app.AlertDialog;
import android.view.View;

import app.ui.InviteeAdapter;
import app.ui2.BaseFragment2;
import app.ui2.ClanmateSelectFragment;
import app.ui2.HomeFragment;
import app.ui2.LinkDialogListener;
import app.ui2.ModMenuFragment;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Button click by kind: 5 picks a clan mate for a clan war's open seat (InviteeAdapter),
 * 8 closes the plasma shop, 9 asks the home screen's info question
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
