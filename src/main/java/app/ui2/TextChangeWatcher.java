/*
 * Routes edits in several fragments' text fields, where kind picks both the class the target is
 * cast to and the reaction after each change. Kinds 1, 2, 3, 4 and 7 copy the text into a list
 * adapter's filter and refresh the list. Kinds 5 and 6 store the field as the player's alias.
 * Kinds 0, 8 and all others update a character counter and reset the idle timer, and kind 0 and
 * the others also enable a save button.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

public final class TextChangeWatcher implements TextWatcher
{
    /**
     * kind must match the target's class; otherwise the cast in afterTextChanged throws
     * ClassCastException.
     */
    public final int kind;
    public final BaseFragment2 target;

    public TextChangeWatcher(BaseFragment2 fragment, int slot)
    {
        this.kind = slot;
        this.target = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only afterTextChanged reacts; the other two callbacks are empty.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.kind)
        {
        // The default label comes first, but Java still jumps to a matching case, so only kinds
        // outside 0 to 8 reach ClanProfileFragment. Its counter compares the length with 1024, so
        // 17 characters gives 17/1024.
        default: {
            ClanProfileFragment fragment = (ClanProfileFragment) this.target;
            if (fragment.mainActivity != null)
            {
                fragment.charLimitView.setText(s.toString().length() + "/1024");
                fragment.mainActivity.gameServer.resetIdleTimer();
                fragment.setDescriptionButton.setEnabled(true);
            }
            break;
        }
        case 1: {
            ArenaHistoryFragment fragment = (ArenaHistoryFragment) this.target;
            // The filter cases need no activity check because they touch only the adapter.
            fragment.historyAdapter.filter = s.toString();
            fragment.historyAdapter.notifyDataSetChanged();
            break;
        }
        case 2: {
            BlockedPlayersFragment fragment = (BlockedPlayersFragment) this.target;
            fragment.recentPlayersAdapter.filterText = s.toString();
            fragment.recentPlayersAdapter.notifyDataSetChanged();
            break;
        }
        case 3: {
            ClanBansFragment fragment = (ClanBansFragment) this.target;
            fragment.adapter.filterText = s.toString();
            fragment.adapter.notifyDataSetChanged();
            break;
        }
        case 4: {
            ClanWarHistoryFragment fragment = (ClanWarHistoryFragment) this.target;
            fragment.historyAdapter.filter = s.toString();
            fragment.historyAdapter.notifyDataSetChanged();
            break;
        }
        case 5: {
            GameMenuFragment fragment = (GameMenuFragment) this.target;
            if (fragment.mainActivity != null)
            {
                // Kinds 5 and 6 read the field itself rather than the Editable passed in.
                fragment.mainActivity.playerSettings.playerAlias = fragment.nameEdit.getText().toString();
                fragment.mainActivity.gameServer.resetIdleTimer();
            }
            break;
        }
        case 6: {
            LobbyBrowserFragment fragment = (LobbyBrowserFragment) this.target;
            if (fragment.mainActivity != null)
            {
                fragment.mainActivity.playerSettings.playerAlias = fragment.nameField.getText().toString();
                fragment.mainActivity.gameServer.resetIdleTimer();
            }
            break;
        }
        case 7: {
            ModMenuFragment fragment = (ModMenuFragment) this.target;
            fragment.adapter.nameFilter = s.toString();
            fragment.adapter.notifyDataSetChanged();
            break;
        }
        case 8: {
            MyClanFragment fragment = (MyClanFragment) this.target;
            if (fragment.mainActivity != null)
            {
                // The counter limit is 2048 here and 4096 for kind 0.
                fragment.charLimitText.setText(s.toString().length() + "/2048");
                fragment.mainActivity.gameServer.resetIdleTimer();
            }
            break;
        }
        case 0: {
            AccountFragment fragment = (AccountFragment) this.target;
            if (fragment.mainActivity != null)
            {
                fragment.charLimitText.setText(s.toString().length() + "/4096");
                fragment.mainActivity.gameServer.resetIdleTimer();
                fragment.saveProfileButton.setEnabled(true);
            }
            break;
        }
        }
    }
}
