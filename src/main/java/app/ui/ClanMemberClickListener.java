/*
 * Handles taps on clan member rows, choosing what to do from an action code fixed at construction.
 * Code 0 invites, 1 joins, 2 spectates, 3 promotes, 4 demotes and 5 bans or removes; any other
 * code opens the player's details. Invite, join, spectate, top-rank promotion and ban/remove first
 * show an AlertDialog on the adapter's activity, and the confirmed choice goes to
 * DialogClickHandler or ModerationDialogListener with their own codes. Lower-rank promotion and
 * demotion change the member's rank in place, send it through networkExecutors and redraw the
 * adapter. The Request is the same object the adapter renders, so these in-place changes appear
 * after notifyDataSetChanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.Rank;
import app.game.Request;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ClanMemberClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 to 5 have their own branch, and every other value
     * falls through to the player-details view.
     */
    public final int action;
    public final ClanMemberAdapter listAdapter;
    /**
     * The row's member record: onClick reads its tag, flagged and origin, and writes a new rank
     * into origin for promote and demote.
     */
    public final Request member;

    public ClanMemberClickListener(final ClanMemberAdapter listAdapter, final Request member, final int action) {
        this.action = action;
        this.listAdapter = listAdapter;
        this.member = member;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            // invite
            case 0: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                MainActivity mainActivity = adapter.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(mainActivity.getString(R.string.Are_You_Sure_));
                StringBuilder sb = new StringBuilder();
                // The message reads "<INVITE text>: <member text>", and the member text is
                // resolved according to the player's friendly-names setting.
                UiUtils.appendStringResWithSuffix(mainActivity, R.string.INVITE, sb, ": ");
                builder.setMessage(sb.append(request.resolveText(mainActivity.playerSettings.friendlyNames)).toString());
                // The follow-up codes given to DialogClickHandler do not follow the action
                // numbers: invite uses 0, join 2, spectate 1 and promote 3.
                builder.setPositiveButton(mainActivity.getString(R.string.Yes),
                        new DialogClickHandler(adapter, request, 0));
                UiUtils.showNegativeDialog(mainActivity, R.string.No, builder, null);
                break;
            }

            // join
            case 1: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                MainActivity mainActivity = adapter.activity;
                // A flagged request asks for a private game name instead of a yes/no confirmation,
                // and the typed text goes to ModerationDialogListener with code 1 for join.
                if (request.flagged) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                    alertDialogBuilder.setTitle(mainActivity.getString(R.string.Specify_private_game_name));
                    EditText inputField = new EditText(mainActivity);
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                    alertDialogBuilder.setView(inputField);
                    alertDialogBuilder.setPositiveButton(mainActivity.getResources().getString(R.string.OK),
                            new ModerationDialogListener(adapter, inputField, request, 1));
                    alertDialogBuilder.setNegativeButton(mainActivity.getResources().getString(R.string.CANCEL), null);
                    AppUtils.showDialogFocusingInput(alertDialogBuilder, inputField);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(mainActivity.getString(R.string.Are_You_Sure_));
                    StringBuilder sb = new StringBuilder();
                    UiUtils.appendStringResWithSuffix(mainActivity, R.string.JOIN, sb, ": ");
                    builder.setMessage(sb.append(request.resolveText(mainActivity.playerSettings.friendlyNames)).toString());
                    // Join confirmation hands DialogClickHandler code 2, not 1.
                    builder.setPositiveButton(mainActivity.getString(R.string.Yes),
                            new DialogClickHandler(adapter, request, 2));
                    UiUtils.showNegativeDialog(mainActivity, R.string.No, builder, null);
                }
                break;
            }

            // spectate
            case 2: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                MainActivity mainActivity = adapter.activity;
                // Same flagged check as join, but the name prompt passes ModerationDialogListener
                // code 0 instead of 1.
                if (request.flagged) {
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                    alertDialogBuilder.setTitle(mainActivity.getString(R.string.Specify_private_game_name));
                    EditText inputField = new EditText(mainActivity);
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                    alertDialogBuilder.setView(inputField);
                    // This constructor takes the input field before the request; the ban/remove
                    // branch calls a different one with the request first.
                    alertDialogBuilder.setPositiveButton(mainActivity.getResources().getString(R.string.OK),
                            new ModerationDialogListener(adapter, inputField, request, 0));
                    alertDialogBuilder.setNegativeButton(mainActivity.getResources().getString(R.string.CANCEL), null);
                    AppUtils.showDialogFocusingInput(alertDialogBuilder, inputField);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(mainActivity.getString(R.string.Are_You_Sure_));
                    StringBuilder sb = new StringBuilder();
                    UiUtils.appendStringResWithSuffix(mainActivity, R.string.SPECTATE, sb, ": ");
                    builder.setMessage(sb.append(request.resolveText(mainActivity.playerSettings.friendlyNames)).toString());
                    // Spectate confirmation hands DialogClickHandler code 1.
                    builder.setPositiveButton(mainActivity.getString(R.string.Yes),
                            new DialogClickHandler(adapter, request, 1));
                    UiUtils.showNegativeDialog(mainActivity, R.string.No, builder, null);
                }
                break;
            }

            // promote
            case 3: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                MainActivity mainActivity = adapter.activity;
                Rank rank = request.origin;
                // Only DIAMOND and LEADER members get a confirmation warning that a new leader
                // will be made; the Yes button passes code 3 on.
                if (rank == Rank.DIAMOND || rank == Rank.LEADER) {
                    StringBuilder sb = new StringBuilder();
                    UiUtils.appendStringResWithSuffix(mainActivity, R.string.Promote_Clan_Member, sb, ": ");
                    // The message text is "<Promote text>: <member text> <new leader warning>",
                    // built by appending the warning resource to the same builder.
                    String message = UiUtils.appendResString(mainActivity, R.string.You_are_about_to_make_a_new_leader_,
                            sb.append(request.resolveText(mainActivity.playerSettings.friendlyNames)).append(" "));
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mainActivity.getString(R.string.Are_You_Sure_))
                            .setMessage(message)
                            .setPositiveButton(mainActivity.getString(R.string.Yes), new DialogClickHandler(adapter, request, 3));
                    UiUtils.showNegativeDialog(mainActivity, R.string.No, builder, null);
                } else {
                    // Every other rank is flipped at once with getOpposite and no dialog. origin
                    // is written before the network call, so the request and the list both show
                    // the new rank even before the server answers.
                    request.origin = rank.getOpposite();
                    mainActivity.networkExecutors.promoteClanMember(request.tag, request.origin);
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            // demote
            case 4: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                // Demotion takes the rank from next(), writes it into the member record and sends
                // it, with no confirmation step.
                Rank rank = request.origin.next();
                request.origin = rank;
                adapter.activity.networkExecutors.demoteClanMember(request.tag, rank);
                adapter.notifyDataSetChanged();
                break;
            }

            // ban or remove
            case 5: {
                final ClanMemberAdapter adapter = listAdapter;
                final Request request = member;
                MainActivity mainActivity = adapter.activity;
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                alertDialogBuilder.setTitle(mainActivity.getString(R.string.Are_You_Sure_));
                // The reason field is shared by both the BAN and REMOVE listeners, so whichever
                // button is pressed reads the same typed text.
                final EditText inputField = new EditText(mainActivity);
                inputField.setInputType(InputType.TYPE_CLASS_TEXT);
                TextView textView = new TextView(mainActivity);
                StringBuilder sb = new StringBuilder();
                UiUtils.appendStringResWithSuffix(mainActivity, R.string.Remove_Clan_Member, sb, ": ");
                // The prompt shows "<Remove text>: <member text>" on one line and the reason
                // request on the next, above the input field.
                textView.setText(sb.append(request.resolveText(mainActivity.playerSettings.friendlyNames)).append("\n")
                        .append(mainActivity.getString(R.string.Specify_Reason_)).toString());
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(textView);
                layout.addView(inputField);
                alertDialogBuilder.setView(layout);
                // BAN passes ModerationDialogListener code 2 and the neutral REMOVE button passes
                // code 3; CANCEL only dismisses.
                alertDialogBuilder.setPositiveButton(mainActivity.getString(R.string.BAN), new ModerationDialogListener(adapter, request, inputField, 2));
                alertDialogBuilder.setNeutralButton(mainActivity.getString(R.string.REMOVE), new ModerationDialogListener(adapter, request, inputField, 3));
                alertDialogBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), null);
                alertDialogBuilder.show();
                break;
            }

            // The name is coloured from the member's payload and from whether the name is in the
            // favourite or ignored sets before the details view opens; the last argument is fixed
            // at 0.
            default: {
                MainActivity mainActivity = listAdapter.activity;
                mainActivity.launcherCallback.showPlayerDetails(member.tag, null,
                        UiHelper.colorizeText(
                                member.name, member.payload,
                                mainActivity.favoriteNames.contains(member.name),
                                mainActivity.ignoredNames.contains(member.name)),
                        (byte) 0);
                break;
            }
        }
    }
}
