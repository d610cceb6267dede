/*
 * Confirms leaving a team by sending a LeaveTeam request with the TeamID, then reloads the team
 * list for the ManageTeamsFragment held in the adapter's data. Both switch branches do the same
 * work, so the action code does not change the behaviour.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import app.ui2.ManageTeamsFragment;

import software.torrozo.nebulous.application.MainActivity;

import app.network2.AccountApi;

public final class LeaveTeamClickListener implements DialogInterface.OnClickListener {
    public final int action, teamId;
    public final MultiTypeAdapter teamHolder;

    public LeaveTeamClickListener(MultiTypeAdapter holder, int teamId, int action) {
        this.action = action;
        teamHolder = holder;
        this.teamId = teamId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MultiTypeAdapter holder = teamHolder;
        switch (action) {
            case 0:
                MainActivity mainActivity = holder.activity;
                AccountApi network = mainActivity.networkExecutors;
                // The request map carries only the TeamID.
                HashMap<String, Object> params = UiUtils.newEmptyMap(network);
                params.put("TeamID", teamId);
                network.sendRequest("LeaveTeam", params, false, null);
                // The reload is requested right after the request is sent, without waiting for the
                // server's reply.
                mainActivity.networkExecutors.getTeamList((ManageTeamsFragment) holder.data);
                break;

            default:
                MainActivity mainActivity2 = holder.activity;
                AccountApi network2 = mainActivity2.networkExecutors;
                HashMap<String, Object> params2 = UiUtils.newEmptyMap(network2);
                params2.put("TeamID", teamId);
                network2.sendRequest("LeaveTeam", params2, false, null);
                mainActivity2.networkExecutors.getTeamList((ManageTeamsFragment) holder.data);
                break;
        }
    }
}
