/*
 * Runs one of the chat fragment's deferred actions, chosen by an integer code, and does nothing
 * when the fragment has no main activity. Code 0 scrolls the chat to the latest message. Every
 * other code resets the chat mode to Rotation.NORTH and refreshes it. Code 1 then posts up to four
 * server notices through onPlayerInfo, based on the current game's maxSize, adminClanId, gameMode
 * and sandboxSettings, and shows the system chat icon after each group of notices when the icon
 * rule allows it.
 */
package app.ui2;

import android.view.View;

import app.game.GameMode;
import app.game.Kind;
import app.game.Rank;
import app.game.Rotation;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.GameChatFragment;

// Runs one of the chat fragment's deferred actions, selected by action.
public final class ChatWarningRunnable implements Runnable {
    /**
     * Which deferred action to run: 0 refreshes the chat, 1 resets the chat mode and posts server
     * notices, any other value only resets the chat mode.
     */
    public final int action;
    public final GameChatFragment fragment;

    public ChatWarningRunnable(GameChatFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Each branch checks mainActivity for null before touching it, so a fragment without an
        // activity makes the whole run a no-op.
        int act = this.action;
        GameChatFragment fragment = this.fragment;

        if (act == 0) {
            if (fragment.mainActivity != null) {
                fragment.scrollToLatest();
            }
            return;
        }
        if (act != 1) {
            if (fragment.mainActivity != null) {
                fragment.mainActivity.playerSettings.chatMode = Rotation.NORTH;
                fragment.updateChatMode();
                return;
            }
            return;
        }
        if (fragment.mainActivity == null) {
            return;
        }
        fragment.mainActivity.playerSettings.chatMode = Rotation.NORTH;
        fragment.updateChatMode();
        // The team warning is posted only when maxSize is above 1; a maxSize of 0 or 1 skips it.
        int playerCount = fragment.mainActivity.gameServer.currentGame.maxSize;
        Rank rank = Rank.INVALID;
        Kind kindPtr = Kind.NONE;
        if (playerCount > 1) {
            // All notices in this method share one argument pattern: ids 0 and -1, the localized
            // SERVER sender, Kind.NONE, an empty byte array, Rank.INVALID and Rotation.EAST, with
            // only the message text changing.
            fragment.onPlayerInfo(0, -1, fragment.getString(R.string.SERVER), kindPtr, new byte[0], rank, Rotation.EAST, fragment.getString(R.string.team_warning), false, false, false, true, false);
            // The system icon is shown only while the nav layout is visible
            // and the chat is not hidden.
            if (fragment.mainActivity.navLayout.getVisibility() == View.VISIBLE && !(fragment.suppressWhenHidden && !fragment.mainActivity.playerSettings.inGameChatEnabled)) {
                fragment.mainActivity.chatSystemIcon.setVisibility(View.VISIBLE);
            }
        }
        // An adminClanId of -1 means no admin notice. Any other id posts "ADMIN: <id>", for
        // example "ADMIN: 42".
        int adminClanId = fragment.mainActivity.gameServer.currentGame.adminClanId;
        if (adminClanId != -1) {
            fragment.onPlayerInfo(0, -1, fragment.getString(R.string.SERVER), kindPtr, new byte[0], rank, Rotation.EAST, fragment.getString(R.string.ADMIN) + ": " + adminClanId, false, false, false, true, false);
            // The extra admin-commands notice appears only when the admin clan id equals the local
            // clan id returned by networkExecutors.getClanId().
            if (adminClanId == fragment.mainActivity.networkExecutors.getClanId()) {
                fragment.onPlayerInfo(0, -1, fragment.getString(R.string.SERVER), kindPtr, new byte[0], rank, Rotation.EAST, fragment.getString(R.string.admin_commands), false, false, false, true, false);
            }
            if (fragment.mainActivity.navLayout.getVisibility() == View.VISIBLE && !(fragment.suppressWhenHidden && !fragment.mainActivity.playerSettings.inGameChatEnabled)) {
                fragment.mainActivity.chatSystemIcon.setVisibility(View.VISIBLE);
            }
        }
        // Both conditions are needed: the mode must be MODE_X8 and sandboxSettings must be
        // non-null, or no sandbox warning is posted.
        if (fragment.mainActivity.gameServer.currentGame.gameMode == GameMode.MODE_X8 && fragment.mainActivity.gameServer.currentGame.sandboxSettings != null) {
            fragment.onPlayerInfo(0, -1, fragment.getString(R.string.SERVER), kindPtr, new byte[0], rank, Rotation.EAST, fragment.getString(R.string.sandbox_warning), false, false, false, true, false);
            // This is the same icon rule as the earlier groups: navLayout must be visible, and the
            // icon is held back only when suppressWhenHidden is set and in-game chat is disabled.
            if (fragment.mainActivity.navLayout.getVisibility() == View.VISIBLE && !(fragment.suppressWhenHidden && !fragment.mainActivity.playerSettings.inGameChatEnabled)) {
                fragment.mainActivity.chatSystemIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
