/*
 * Handles taps on team rows owned by a MultiTypeAdapter, choosing the response by the action code
 * fixed at construction. Every branch uses the item's minLevel as the team id. Code 0 and unknown
 * codes ask the adapter to confirm leaving, and 1 opens a numeric account-id prompt. Code 2 sends
 * a join request and then refreshes the team list, and 3 asks before rejecting an invitation.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import app.ui2.ManageTeamsFragment;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.network2.AccountApi;
import app.network2.ClanSearchFilter;
import app.ui3.AppUtils;

public final class LobbyActionListener
  implements View.OnClickListener {

	public final MultiTypeAdapter owner;
	public final ClanSearchFilter invite;

	public final int action;

	public LobbyActionListener(MultiTypeAdapter owner, ClanSearchFilter invite, int i) {
		this.action = i;
		this.owner = owner;
		this.invite = invite;
	}

	@Override
	public final void onClick(View view) {
		// Action 0 and the default case both open the leave-team dialog with the same id and name.
		switch (this.action) {
		case 0:
		{

			MultiTypeAdapter multiTypeAdapter = this.owner;
			multiTypeAdapter.confirmLeaveTeam(this.invite.minLevel, this.invite.name);

			return;

		}case 1:
		{
			// The OK handler gets the same EditText, so it reads the typed id when pressed, not
			// now; Cancel only dismisses.
			int teamId = this.invite.minLevel;
			final MultiTypeAdapter adapter = this.owner;
			final Context context = adapter.activity;

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(context.getString(R.string.Specify_Account_ID));
			final EditText input = new EditText(context);
			// Number input type limits the keyboard to digits for the account id.
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			dialogBuilder.setView(input);
			dialogBuilder.setPositiveButton(context.getString(R.string.OK),
					new ConfirmDialogListener(adapter, teamId, input, 0));
			dialogBuilder.setNegativeButton(context.getString(R.string.CANCEL), null);
			AppUtils.showDialogFocusingInput(dialogBuilder, input);

			return;
		}
		case 2:
		{

			MultiTypeAdapter multiTypeAdapter = this.owner;
			MainActivity mainActivity = multiTypeAdapter.activity;
			AccountApi accountApi = mainActivity.networkExecutors;
			int teamId = this.invite.minLevel;

			// The request carries a single TeamID entry holding the team id.
			HashMap params = UiUtils.newEmptyMap(accountApi);
			params.put("TeamID", teamId);
			accountApi.sendRequest("JoinTeam", params, false, null);
			// The refresh is requested right after the join request. It requires the adapter's
			// data to be a ManageTeamsFragment, or the cast throws ClassCastException.
			mainActivity.networkExecutors.getTeamList(((ManageTeamsFragment) multiTypeAdapter.data));

			return;

		}case 3:
		{

			int teamId = this.invite.minLevel;
			String teamName = this.invite.name;
			final MultiTypeAdapter adapter = this.owner;
			final MainActivity mainActivity = adapter.activity;
			// The message appends the team name after the rejection text. Only Yes passes the team
			// id, with code 0, on to LeaveTeamClickListener.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity).setIcon(17301543).setTitle(mainActivity.getString(R.string.Are_You_Sure_)).setMessage(mainActivity.getString(R.string.Reject_Invitation) + ": " + teamName).setPositiveButton(mainActivity.getString(R.string.Yes), new LeaveTeamClickListener(adapter, teamId, 0));
			UiUtils.showNegativeDialog(mainActivity, R.string.No, dialogBuilder, null);

			return;

		}default:
		MultiTypeAdapter multiTypeAdapter = this.owner;

		multiTypeAdapter.confirmLeaveTeam(this.invite.minLevel, this.invite.name);

	}
	}
}
