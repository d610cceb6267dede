/*
 * Lists the players held in mainActivity.gameServer.playerCache, with the cache's last entries at
 * the top. The adapter is created once with the view, and every resume rebuilds its contents from
 * a fresh copy of the cache.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import software.torrozo.nebulous.R;
import app.ui.ItemListAdapter;

public class RecentPlayersFragment extends BaseFragment2
{
    public Button doneButton;
    public ListView playerList;
    public ItemListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_recent_players, container, false);

        playerList = view.findViewById(R.id.lvRecentPlayers);
        doneButton = view.findViewById(R.id.bDone);

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        doneButton.setOnClickListener(v -> mainActivity.onBackPressed());

        // The adapter is created once per view and refilled in onResume.
        adapter = new ItemListAdapter(14, mainActivity);
        playerList.setAdapter(adapter);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Clearing first keeps repeated resumes from adding duplicate rows.
        adapter.clear();
        // The list works on a copy, so reversing it does not reorder the cache itself.
        ArrayList l = new ArrayList<>(mainActivity.gameServer.playerCache);
        Collections.reverse(l);
        // After the reverse, the cache's last entries are shown first.
        adapter.addAll(l);
        adapter.notifyDataSetChanged();
    }
}
