/*
 * Turns a clan war radio choice into two flags on a shared Request and sends them only if they
 * changed. The start option sets hidden and locked, the join option sets hidden only, and any
 * other option clears both.
 */
package app.ui;

import android.widget.RadioGroup;

import app.game.Request;

import java.util.logging.Level;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class CwChoiceListener
        implements RadioGroup.OnCheckedChangeListener {
    public final Request member;

    public final ItemListAdapter owner;

    public CwChoiceListener(ItemListAdapter itemListAdapter, Request m) {
        this.owner = itemListAdapter;
        this.member = m;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MainActivity a = this.owner.activity;
        boolean hidden;
        boolean locked;
        if (checkedId == R.id.rbStartCW) {
            hidden = true;
            locked = true;
        } else if (checkedId == R.id.rbJoinCW) {
            hidden = true;
            locked = false;
        } else {
            hidden = false;
            locked = false;

        }

        // Re-selecting the stored choice sends nothing.
        if (this.member.hidden != hidden || this.member.locked != locked) {
            this.member.hidden = hidden;
            this.member.locked = locked;
            // Arguments go as tag, locked, hidden, pinned, archived; after a 250 ms pause the
            // member is applied to gameServer as a one-item list.
            a.networkExecutors.setClanWarPermissions(this.member.tag, this.member.locked, this.member.hidden, this.member.pinned, this.member.archived);
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                Level level = Level.SEVERE;
                e.getMessage();
            }
            a.gameServer.applyList(java.util.Collections.singletonList(this.member));
        }
    }
}
