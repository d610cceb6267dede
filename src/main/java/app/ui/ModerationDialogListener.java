/*
 * Reacts to a dialog's positive button for a clan member list or a room prompt, choosing the work
 * by an action code. It reads the typed text from the EditText when the button is pressed. Codes 0
 * and 1 pass that text as a room name to the game session under its lock. Codes 2 and 3 remove the
 * member and update the adapter, and if a reason was typed they fill the activity's mail draft
 * before sending command 51. Any other code toggles the member's rank once the typed id matches.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.logging.Level;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.game.GameSession;
import app.game.Rank;
import app.game.Request;
import app.ui3.AppUtils;

public final class ModerationDialogListener
implements DialogInterface.OnClickListener {

	public final ClanMemberAdapter adapter;
	public final EditText input;
	public final Request target;
	public final int action;

	/**
	 * This constructor and the one at the end differ only in parameter order and set the same
	 * fields.
	 */
	public ModerationDialogListener(ClanMemberAdapter adapter, EditText editText, Request request, int i) {
		this.action = i;
		this.adapter = adapter;
		this.input = editText;
		this.target = request;
	}

	/**
	 * dialogInterface and i are not read; the target request is passed along with the typed room
	 * name.
	 */
	private void joinWithPassword(DialogInterface dialogInterface, int i) {
		ClanMemberAdapter adapter = this.adapter;
		EditText editText = this.input;
		Request request = this.target;
		String text = editText.getText().toString();
		GameSession gameServer = adapter.activity.gameServer;
		synchronized (gameServer) {
			gameServer.joinRoom(text, -1, request);
		}
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		switch (this.action) {
		case 0:

			String text = this.input.getText().toString();
			GameSession gameServer = this.adapter.activity.gameServer;
			synchronized (gameServer) {
				gameServer.sendRematch(text, -1, this.target, -1, 0, -1);
			}

			break;
		case 1:

			this.joinWithPassword(dialogInterface, i);

			break;

		case 2:

			ClanMemberAdapter adapter = this.adapter;
			Request request = this.target;
			EditText editText = this.input;
			MainActivity mainActivity = adapter.activity;

			// The flag is true here and false in case 3, matching the "Banned" and "Kicked"
			// subjects. The entry is also removed from the adapter and the list redrawn.
			adapter.activity.networkExecutors.removeClanMember(request.tag, true);
			adapter.remove(request);
			adapter.notifyDataSetChanged();
			// An empty reason skips the notice. Otherwise all four draft fields are set before
			// sendCommand, for example the message "Reason: spam".
			if (!editText.getText().toString().isEmpty()) {

				adapter.activity.mailRecipientId = request.tag;
				mainActivity.mailRecipientName = request.resolveText(mainActivity.playerSettings.friendlyNames);
				mainActivity.mailDraftSubject = ("Banned from " + mainActivity.playerSettings.clanName);
				mainActivity.mailDraftMessage = ("Reason: " + editText.getText().toString());
				mainActivity.sendCommand((byte) 51, (byte) 0);

			}

			break;

		case 3:

			ClanMemberAdapter adapter2 = this.adapter;
			Request request2 = this.target;
			EditText editText2 = this.input;
			MainActivity mainActivity2 = adapter2.activity;

			this.adapter.activity.networkExecutors.removeClanMember(request2.tag, false);
			adapter2.remove(request2);
			adapter2.notifyDataSetChanged();

			if (!editText2.getText().toString().isEmpty()) {

				mainActivity2.mailRecipientId = request2.tag;
				mainActivity2.mailRecipientName = request2.resolveText(mainActivity2.playerSettings.friendlyNames);
				mainActivity2.mailDraftSubject = ("Kicked from " + mainActivity2.playerSettings.clanName);
				mainActivity2.mailDraftMessage = ("Reason: " + editText2.getText().toString());
				mainActivity2.sendCommand((byte) 51, (byte) 0);

			}
			break;
		default:

			ClanMemberAdapter adapter3 = this.adapter;
			EditText editText3 = this.input;
			Request request3 = this.target;
			MainActivity mainActivity3 = adapter3.activity;

			try {
				// The typed id must equal the member's tag as confirmation. With tag 4821, typing
				// "4821" flips the rank through getOpposite and sends the new rank; "482" shows
				// the error dialog, and "abc" reaches the same dialog through
				// NumberFormatException.
				if (Integer.parseInt(editText3.getText().toString()) == request3.tag) {
					Rank rank = request3.origin;
					request3.origin = rank.getOpposite();
					adapter3.activity.networkExecutors.promoteClanMember(request3.tag, request3.origin);
					adapter3.notifyDataSetChanged();
				} else
					AppUtils.showDialog(mainActivity3, mainActivity3.getString(R.string.ERROR), mainActivity3.getString(R.string.Invalid_Account_ID_), mainActivity3.getText(R.string.OK), null);
			} catch (NumberFormatException e) {
				AppUtils.showDialog(mainActivity3, mainActivity3.getString(R.string.ERROR), mainActivity3.getString(R.string.Invalid_Account_ID_), mainActivity3.getText(R.string.OK), null);
			} catch (Exception e) {
				Level loggingLevel = Level.SEVERE;

				e.getMessage();
			}
			break;

		}
	}

	/**
	 * Same fields as the first constructor, taking the request before the EditText.
	 */
	public ModerationDialogListener(ClanMemberAdapter adapter, Request request, EditText editText, int i) {
		this.action = i;
		this.adapter = adapter;
		this.target = request;
		this.input = editText;
	}
}
