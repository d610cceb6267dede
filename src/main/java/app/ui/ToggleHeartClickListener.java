/*
 * One click listener shared by four adapter types; action decides how the adapter is cast, so the
 * adapter must match the action. Codes 0 (clan member), 1 (friend) and 2 (player list) toggle the
 * member's heart flag, send it through setBffStatus and swap the icon. Any other code asks for
 * confirmation of a vote kick.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.game.Request;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ToggleHeartClickListener implements View.OnClickListener {
    public final int action;
    public final ArrayAdapter adapter;
    public final Request member;
    public final ImageView heartIcon;

    public ToggleHeartClickListener(ArrayAdapter adapter, Request member, ImageView heartIcon, int action) {
        this.action = action;
        this.adapter = adapter;
        this.member = member;
        this.heartIcon = heartIcon;
    }

    @Override
    public final void onClick(View v) {
        int i = action;
        int darkIcon = R.drawable.heart_dark;
        ImageView imageView = heartIcon;
        Request request = member;
        ArrayAdapter arrayAdapter = adapter;

        switch (i) {
            // toggle heart for a clan member
            case 0:
                final ClanMemberAdapter clanMemberAdapter = (ClanMemberAdapter) arrayAdapter;
                // The flag is flipped locally first, so the value sent and the icon drawn are both
                // the new state; nothing shown reverts it if the request fails.
                request.consentGiven = !request.consentGiven;
                // Only the clan-member branch passes true as the third argument to setBffStatus.
                clanMemberAdapter.activity.networkExecutors.setBffStatus(request.tag, request.consentGiven, true);
                imageView.setImageResource(request.consentGiven ? R.drawable.heart : darkIcon);
                break;

            // toggle heart for a friend
            case 1:
                final FriendListAdapter friendListAdapter = (FriendListAdapter) arrayAdapter;
                request.consentGiven = !request.consentGiven;
                friendListAdapter.activity.networkExecutors.setBffStatus(request.tag, request.consentGiven, false);
                imageView.setImageResource(request.consentGiven ? R.drawable.heart : darkIcon);
                break;

            // toggle heart in the player list
            case 2:
                final PlayerListAdapter playerListAdapter = (PlayerListAdapter) arrayAdapter;
                request.consentGiven = !request.consentGiven;
                playerListAdapter.activity.networkExecutors.setBffStatus(request.tag, request.consentGiven, false);
                imageView.setImageResource(request.consentGiven ? R.drawable.heart : darkIcon);
                break;

            // vote kick
            default:
                // In this branch the icon view must be an ImageButton, because it is cast for
                // DialogActionListener code 1.
                final PlayerAdapter playerAdapter = (PlayerAdapter) arrayAdapter;
                MainActivity mainActivity = playerAdapter.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(mainActivity.getString(R.string.Are_You_Sure_))
                        .setMessage(TextUtils.concat(mainActivity.getString(R.string.Vote_Kick), ": ", request.text))
                        .setPositiveButton(mainActivity.getString(R.string.OK),
                                new DialogActionListener(playerAdapter, request, (ImageButton) imageView, 1));
                UiUtils.showNegativeDialog(mainActivity, R.string.CANCEL, builder, null);
                break;
        }
    }
}
