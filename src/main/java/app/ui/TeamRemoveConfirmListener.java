/*
 * On confirmation, removes one account from a team by sending RemoveTeamMember with the team and
 * account ids, then reloads the team list for the ManageTeamsFragment in the adapter's data.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.HashMap;

import app.ui2.ManageTeamsFragment;

import software.torrozo.nebulous.application.MainActivity;

import app.network2.AccountApi;

import text.StringUtils;

public final class TeamRemoveConfirmListener implements DialogInterface.OnClickListener {
    public final int teamId, accountId;
    public final MultiTypeAdapter teamHolder;

    public TeamRemoveConfirmListener(MultiTypeAdapter teamHolder, int teamId, int accountId) {
        this.teamHolder = teamHolder;
        this.teamId = teamId;
        this.accountId = accountId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MultiTypeAdapter holder = teamHolder;
        MainActivity mainActivity = holder.activity;
        AccountApi network = mainActivity.networkExecutors;
        HashMap<String, Object> params = UiUtils.newEmptyMap(network);
        // The map gets teamId under "TeamID" and accountId under "AccountID".
        StringUtils.putIntPair(teamId, params, "TeamID", accountId, "AccountID");
        network.sendRequest("RemoveTeamMember", params, false, null);
        // The reload is requested right away, without waiting for the removal reply.
        mainActivity.networkExecutors.getTeamList((ManageTeamsFragment) holder.data);
    }
}
