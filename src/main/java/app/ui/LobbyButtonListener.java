/*
 * Handles the three buttons of a lobby row built by LobbyListAdapter, keyed by an action code.
 * Code 0 is the warning button, 1 the spectate button, and any other code a tap on the row itself.
 * Each path reaches the activity through the adapter and uses the lobby's label as the room name.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import app.game.GameSession;
import app.game.Kind;
import app.model.ByteTag;
import app.model.RenderConfig;
import app.ui3.UiHelper;

public final class LobbyButtonListener
  implements View.OnClickListener {

	public final LobbyListAdapter adapter;
	public final RenderConfig lobby;
	public final int action;

	public LobbyButtonListener(LobbyListAdapter adapter, RenderConfig lobby, int action) {
		this.action = action;
		this.adapter = adapter;
		this.lobby = lobby;
	}
	@Override
	public final void onClick(View view) {
		switch (this.action) {
		case 0:
		{

			MainActivity mainActivity = LobbyButtonListener.this.adapter.activity;
			// Nothing is sent until Yes is pressed, which hands the adapter and lobby to
			// DialogClickListener with code 3.
			new AlertDialog.Builder(mainActivity).setIcon(17301543)
			.setTitle(mainActivity.getResources()
					.getString(R.string.Are_You_Sure_))
					.setMessage(mainActivity.getResources()
							.getString(R.string.Flag_lobby_as_inappropriate) +
							": " + LobbyButtonListener.this.lobby.label)
							.setPositiveButton(mainActivity.getResources()
									.getString(R.string.Yes), new DialogClickListener(3, LobbyButtonListener.this.adapter, LobbyButtonListener.this.lobby))
							.setNegativeButton(mainActivity.getResources()
									.getString(R.string.No), null)
									.show();

			return;

		}case 1:
		{

			GameSession gameServer = LobbyButtonListener.this.adapter.activity.gameServer;
			// The call on the shared game session is made while holding its monitor, as the LARGE2
			// join below also does.
			synchronized (gameServer) {
				gameServer.sendRematch(LobbyButtonListener.this.lobby.label, -1, null, -1, 0, -1);
			}

			return;

		}default:
		{

			LobbyListAdapter adapter = LobbyButtonListener.this.adapter;
			RenderConfig lobby = LobbyButtonListener.this.lobby;
			MainActivity mainActivity = adapter.activity;

			// The join is skipped entirely when the fragment rejects the entered name.
			if (adapter.listener.validateName()) {
				GameSession gameServer = mainActivity.gameServer;
				// The room name is stored on the session before either join call.
				gameServer.roomName = lobby.label;
				// In LARGE2 lobby mode the join passes only the label. Otherwise it sends the
				// player alias, its font and the alias bytes.
				if (mainActivity.lobbyMode == ByteTag.LARGE2) {
					synchronized (gameServer) {
						gameServer.joinRoom(lobby.label, -1, null);
					}
				} else {
					String accountName = mainActivity.playerSettings.playerAlias;
					Kind kind = mainActivity.playerSettings.playerAliasFont;
					UiHelper.describeGameModeShort(lobby.mode, mainActivity.getResources());

					gameServer.joinNamedRoom(lobby.label, accountName, kind, mainActivity.playerSettings.getAliasBytes());
				}
			}

			return;

		}
		}
	}
}
