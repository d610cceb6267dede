/*
 * Shows the in-game chat panel and keeps its channel buttons in step with the chat filter and
 * server state. onCreateView inflates the layout, looks up the buttons and gives each one a
 * GameChatClickListener with its own action code. While the fragment is resumed it is registered
 * in gameServer.roomListeners. updateChatMode then highlights the button for chatAdapter.filter,
 * shows the group row only for the group filter, sets the create button's label and dims the clan,
 * PM and group buttons when they can't be used. updateChatMode reads the views found in
 * onCreateView, so it relies on onCreateView having run first, as it does before onResume.
 */
package software.torrozo.nebulous.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.game.Difficulty;
import app.game.Rotation;

import software.torrozo.nebulous.R;

import app.ui2.ChatFragment;
import app.ui2.GameChatClickListener;
import app.ui2.BaseFragment2;

/**
 * Chat panel shown over the game. It listens to gameServer only between onResume and
 * onPause.
 */
public class GameChatFragment extends ChatFragment {
	public LinearLayout chatButtonsStateLayout;
	public LinearLayout chatButtonsHelpLayout;
	public ImageButton closeButton;
	public ImageButton helpButton;
	public Button allButton;
	public Button gameButton;
	public Button clanButton;
	public Button groupButton;
	public Button pmButton;
	public ImageButton optionsButton;
	/**
	 * Filled in onCreateView in the order all, game, clan, group, pm; updateChatMode walks it to
	 * clear every highlight before selecting one.
	 */
	public Button[] channelButtons;
	public Button createButton;
	public LinearLayout groupLayout;
	public boolean chatStarted = true;
	// Set by the close button (GameChatClickListener) before the screen goes back.
	public boolean closing;
	
	/**
	 * Zero is the chatAdapter.filter value that updateChatMode highlights on the all button.
	 */
	public static final int STATE_ALL = 0x0;

	@Override
	public final void onResume() {
		super.onResume();
		
		// Must stay paired with the remove in onPause, or a paused fragment keeps getting
		// server events.
		this.mainActivity.gameServer.roomListeners.add(this);
		// Runs on each resume, so the highlights, group row and enabled state catch up with
		// changes made while the panel was paused.
		updateChatMode();
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		this.mainActivity.gameServer.roomListeners.remove(this);
	}

	@Override
	public final void updateChatMode() {
		super.updateChatMode();
		// Filter 4 is the group channel (the same value that highlights groupButton below), so the
		// create, join and leave row shows only there.
		this.groupLayout.setVisibility(chatAdapter.filter == 4 ? View.VISIBLE : View.GONE);

		// A channelId of -1 reads as no current channel, so the button offers CREATE; with any
		// other id it offers COPY_ID.
		this.createButton.setText(getString(this.mainActivity.gameServer.channelId == -1 ? R.string.CREATE : R.string.COPY_ID));

		// Every button is reset first so at most one stays highlighted; a filter outside 0 to 4
		// leaves all five unselected.
		for (Button channelButton : channelButtons)
			channelButton.setBackgroundResource(R.drawable.menu_background_unselected);

		switch (chatAdapter.filter) {
			case 0:
				this.allButton.setBackgroundResource(R.drawable.menu_background_selected);
				break;
			case 1:
				this.gameButton.setBackgroundResource(R.drawable.menu_background_selected);
				break;
			case 2:
				this.clanButton.setBackgroundResource(R.drawable.menu_background_selected);
				break;
			case 3:
				this.pmButton.setBackgroundResource(R.drawable.menu_background_selected);
				break;
			case 4:
				this.groupButton.setBackgroundResource(R.drawable.menu_background_selected);
				break;
		}
		// Clan, PM and group chat need a profile and a live connection
		if (mainActivity.playerSettings.account == null || mainActivity.gameServer.connectionState == Difficulty.DISCONNECTED) {
			// setEnabledAlpha is given false here for all three; both branches touch the same
			// three buttons, so all/game are never dimmed by this method.
			BaseFragment2.setEnabledAlpha(clanButton, false);
			BaseFragment2.setEnabledAlpha(pmButton, false);
			BaseFragment2.setEnabledAlpha(groupButton, false);
		} else {
			BaseFragment2.setEnabledAlpha(clanButton, true);
			BaseFragment2.setEnabledAlpha(pmButton, true);
			BaseFragment2.setEnabledAlpha(groupButton, true);
		}
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.fragment_game_chat, container, false);
    	bindViews(v);
    	
    	this.suppressWhenHidden = true;
		// The chat goes back to its first mode each time the view is created.
		this.mainActivity.playerSettings.chatMode = Rotation.NORTH;

    	this.chatButtonsStateLayout = (LinearLayout) v.findViewById(R.id.llChatButtonsState);
		this.chatButtonsHelpLayout = (LinearLayout) v.findViewById(R.id.llChatButtonsHelp);
		this.closeButton = (ImageButton) v.findViewById(R.id.ibClose);
		
		this.helpButton = (ImageButton) v.findViewById(R.id.ibHelp);
		this.allButton = (Button) v.findViewById(R.id.bAll);
		this.gameButton = (Button) v.findViewById(R.id.bGame);
		this.clanButton = (Button) v.findViewById(R.id.bClan);
		this.groupButton = (Button) v.findViewById(R.id.bGroup);
		this.pmButton = (Button) v.findViewById(R.id.bPM);
		this.optionsButton= (ImageButton)v.findViewById(R.id.ibOptions);
		
		channelButtons = new Button[] { allButton, gameButton, clanButton, groupButton, pmButton};
		
		this.createButton = (Button) v.findViewById(R.id.bCreate);

		Button joinButton = (Button) v.findViewById(R.id.bJoin);

		Button leaveButton = (Button) v.findViewById(R.id.bLeave);

		this.groupLayout = (LinearLayout) v.findViewById(R.id.llGroup);
		
		if (this.groupLayout != null)
			this.groupLayout.setVisibility(View.GONE);
		
		// The second argument is the action code passed to GameChatClickListener: 0 all, 3 game, 4
		// clan, 5 group, 6 pm, 7 create, 8 join, 9 leave, 10 options, 1 close, 2 help. These codes
		// differ from the filter values used in updateChatMode.
		this.allButton.setOnClickListener(new GameChatClickListener(this, 0));
		this.gameButton.setOnClickListener(new GameChatClickListener(this, 3));
		this.clanButton.setOnClickListener(new GameChatClickListener(this, 4));
		this.groupButton.setOnClickListener(new GameChatClickListener(this, 5));
		this.pmButton.setOnClickListener(new GameChatClickListener(this, 6));

		this.createButton.setOnClickListener(new GameChatClickListener(this, 7));
		joinButton.setOnClickListener(new GameChatClickListener(this, 8));

		leaveButton.setOnClickListener(new GameChatClickListener(this, 9));
		this.optionsButton.setOnClickListener(new GameChatClickListener(this, 10));

		this.closeButton.setOnClickListener(new GameChatClickListener(this, 1));
		this.helpButton.setOnClickListener(new GameChatClickListener(this, 2));
		
		return v;
    }
}
