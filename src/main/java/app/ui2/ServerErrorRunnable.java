/*
 * Turns a server error code into feedback on the MainActivity. Most codes show a toast with a
 * localized message; others show the update dialog, a ban or mute time, or a queue position posted
 * into chat, or hide the spectate spinner. The code, an extra long value and a request id are
 * fixed at construction and read once in run. Because run changes views and shows toasts, it has
 * to run on the UI thread.
 */
package app.ui2;

import android.view.View;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import app.game.Kind;
import app.game.Rank;
import app.game.Rotation;
import app.ui.UiUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ServerErrorRunnable implements Runnable {
    /**
     * Codes 0 to 29 are handled except 6; 6 and every other value, including negative bytes, fall
     * to the Unknown toast.
     */
    public final byte errorCode;
    /**
     * Its meaning depends on the code: a time in epoch milliseconds for 19, 22, 25 and 27, and a
     * queue position for 26.
     */
    public final long value;
    /**
     * Only read by code 0, where it is compared with the current clan id.
     */
    public final int requestId;
    public final MainActivity activity;

    public ServerErrorRunnable(MainActivity activity, byte errorCode, long value, int requestId) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.value = value;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Notice: variable shadowing - local 'activity' overrides field
        MainActivity activity = this.activity;
        switch (errorCode) {
            case 0:
                // The spectate spinner is hidden only when the request id matches the clan id or
                // the session phase is 0; otherwise code 0 shows nothing.
                if (requestId == activity.networkExecutors.getClanId() || activity.gameServer.sessionPhase == 0)
                    activity.spectateSpinner.setVisibility(View.GONE);
                break;
            case 1:
                activity.showToastMessage(0, activity.getString(R.string.Name_Taken_));
                break;
            case 2:
                activity.showToastMessage(0, activity.getString(R.string.Name_Invalid_));
                break;
            case 3:
                activity.showToastMessage(0, activity.getString(R.string.Game_Full));
                break;
            case 4:
            case 5:
                activity.showToastMessage(0, activity.getString(R.string.Not_found_));
                break;
            case 7:
                activity.showToastMessage(0, activity.getString(R.string.You_must_wait_until_the_end_of_the_round_));
                break;
            case 8:
                // These codes pass two string resources and a space separator to UiUtils instead
                // of using a single resource.
                activity.showToastMessage(0, UiUtils.appendResStringPair(activity, R.string.Clan_War, new StringBuilder(), " ", R.string.Not_found_));
                break;
            case 9:
                activity.showToastMessage(0, UiUtils.appendResStringPair(activity, R.string.Clan, new StringBuilder(), " ", R.string.Not_found_));
                break;
            case 10:
                activity.showToastMessage(0, UiUtils.appendResStringPair(activity, R.string.Account_ID, new StringBuilder(), " ", R.string.Not_found_));
                break;
            case 11:
                activity.showToastMessage(0, activity.getString(R.string.Insufficient_Permission));
                break;
            case 12:
                activity.showToastMessage(0, activity.getString(R.string.Request_Timed_Out));
                break;
            case 13:
                activity.showToastMessage(0, activity.getString(R.string.You_Are_Spectating_));
                break;
            case 14:
                activity.showToastMessage(0, activity.getString(R.string.Please_Wait___));
                break;
            case 15:
                activity.showToastMessage(0, activity.getString(R.string.Cannot_Join_Arena_));
                break;
            case 16:
                activity.showToastMessage(0, activity.getString(R.string.Account_In_Use_));
                break;
            case 17:
                activity.showUpdateDialog();
                break;
            case 18:
                activity.showToastMessage(1, activity.getString(R.string.INVALID_TOKEN));
                break;
            case 19:
                // Remember the ban expiry (capped at one hour from now), then show the ban message
                activity.bannedUntil = Math.min(value, System.currentTimeMillis() + 3600000L);
            // Code 19 falls through to here after storing bannedUntil, while 25 and 27 only show
            // the message. The toast uses value itself, so with value two hours ahead, bannedUntil
            // is one hour ahead while the shown date is two hours ahead.
            case 25:
            case 27:
                // A value of 0 or less shows plain BANNED; otherwise the date and time use the
                // locale's short style (3 is DateFormat.SHORT).
                if (value > 0) {
                    DateFormat format = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault());
                    activity.showToastMessage(1, activity.getString(R.string.banned_until) + ": " + format.format(new Date(value)));
                } else {
                    activity.showToastMessage(1, activity.getString(R.string.BANNED));
                }
                break;
            case 20:
                activity.showToastMessage(0, activity.getString(R.string.Not_signed_in_));
                break;
            case 21:
                activity.showToastMessage(0, activity.getString(R.string.Tournaments_Temporarily_Disabled));
                break;
            case 22:
                // Unlike the ban branch, value is always formatted as a date, with no check for 0.
                DateFormat muteFormat = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault());
                activity.showToastMessage(1, activity.getString(R.string.muted_until) + " " + muteFormat.format(new Date(value)));
                break;
            case 23:
                activity.showToastMessage(0, activity.getString(R.string.This_player_selected_a_different_teammate_));
                break;
            case 24:
                activity.showToastMessage(0, UiUtils.appendResStringPair(activity, R.string.Group, new StringBuilder(), " ", R.string.Not_found_));
                break;
            case 26: {
                String serverName = activity.getString(R.string.SERVER);
                StringBuilder builder = new StringBuilder();
                // Builds e.g. Position in queue: 3, or Position in queue: PLAYING when value is 0,
                // and posts it to chat under the SERVER name.
                UiUtils.appendStringResWithSuffix(activity, R.string.Position_in_queue, builder, ": ");
                String queueText = builder.append(value == 0 ? (Object) activity.getString(R.string.PLAYING)
                        : (Object) Long.valueOf(value)).toString();
                activity.chatFragment.onPlayerInfo(0, -1, serverName,
                        Kind.NONE, new byte[0], Rank.INVALID, Rotation.EAST,
                        queueText,
                        false, false, false, true, false);
                // The chat icon is only raised while the nav layout is visible
                // and chat is closed.
                if (activity.navLayout.getVisibility() == View.VISIBLE && !activity.chatOpen)
                    activity.chatSystemIcon.setVisibility(View.VISIBLE);
                break;
            }
            case 28:
                activity.showToastMessage(1, activity.getString(R.string.Kicked_From_Game_));
                break;
            case 29:
                activity.showToastMessage(0, activity.getString(R.string.Incompatible_versions_));
                break;
            default:
                activity.showToastMessage(0, activity.getString(R.string.Unknown));
                break;
        }
    }
}
