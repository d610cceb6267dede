/*
 * Shows a lobby screen with a title, a player list and a Done button, on top of the chat behaviour
 * inherited from ChatFragment. While resumed, the fragment registers with the activity's
 * gameServer as a roster listener and as the game listener, and it removes both registrations on
 * pause, so updates only reach it between those two calls. Roster data arrives through addCurve
 * and is handed to a GameListUpdater that runs on the UI thread; finishContour ignores its list.
 */
package app.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.PathConsumer;
import app.ui.PlayerAdapter;
import software.torrozo.nebulous.R;

public class LobbyFragment extends ChatFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PathConsumer
{
    public static final int NO_FLAGS = 0;
    public Button doneButton;
    public final String title;
    public ListView playerListView;
    public TextView lobbyNameView;
    public PlayerAdapter playerAdapter;

    public LobbyFragment(String name)
    {
        title = name;
    }

    public LobbyFragment()
    {
        title = "Lobby";
    }

    @Override
    public void finishContour(ArrayList lobbies)
    {

    }

    @Override
    public void addCurve(ArrayList accountStatuses, ArrayList userNames, ArrayList players, float waitTime, ArrayList maskData)
    {
        Activity activity = this.mainActivity;
        if (activity == null) {
            return;
        }
        // Views may only be touched on the UI thread, so the update is posted there rather than
        // applied on the calling thread. If the fragment has no activity, the data is dropped.
        activity.runOnUiThread(new GameListUpdater(this, accountStatuses, maskData, userNames, players, waitTime));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View fragmentView = layoutInflater.inflate(R.layout.fragment_lobby,
                viewGroup, false);

        bindViews(fragmentView);
        this.suppressWhenHidden = false;
        lobbyNameView = (TextView) fragmentView.
                findViewById(R.id.tvLobbyName);
        playerListView = (ListView) fragmentView.
                findViewById(R.id.lvPlayers);
        doneButton = (Button) fragmentView.
                findViewById(R.id.bDone);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        doneButton.setOnClickListener(this);
        this.lobbyNameView.setText(this.title);
        // The adapter is created after onCreateView has found the list view. Item clicks go to an
        // ItemClickDispatcher built with kind 4.
        this.playerAdapter = new PlayerAdapter(this.mainActivity, false, false, false);
        this.playerListView.setAdapter(this.playerAdapter);
        this.playerListView.setOnItemClickListener(new ItemClickDispatcher(this, 4));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations from onResume, so a paused lobby receives neither roster nor
        // game callbacks.
        mainActivity.gameServer.rosterListeners.remove(this);
        mainActivity.gameServer.setGameListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.gameServer.rosterListeners.add(this);
        mainActivity.gameServer.setGameListener(this);
    }

    public void onClick(View view) {
        // The inherited onClick runs first so the chat controls keep working; Done then acts like
        // the back key.
        super.onClick(view);
        if (view == doneButton) {
            mainActivity.onBackPressed();
            return;
        }
    }

}
