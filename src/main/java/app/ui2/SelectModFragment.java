/*
 * Shows the list returned by the GetMods request and opens a player's details when an entry is
 * tapped. onResume registers the fragment in the game session's scoreListeners, clears the list
 * and sends the request. Decoded player batches then arrive through readBatch, which posts a
 * ModsUpdateRunnable of kind 5 to update modAdapter on the UI thread. onPause removes the
 * registration, so batches are only received while the fragment is resumed, and the adapter built
 * in onViewCreated exists before the first onResume.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.game.BatchDecoder;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.network2.AccountApi;
import software.torrozo.nebulous.R;
import app.ui.FriendListAdapter;

public class SelectModFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, BatchDecoder {

    public TextView statusText;
    public ListView modList;
    public Button doneButton;
    public FriendListAdapter modAdapter;

    public ArrayList<Request> mods = new ArrayList<Request>();
    public static final int DEFAULT_MODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_mod, container, false);
        this.modList = (ListView) view.findViewById(R.id.lvMods);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        doneButton = (Button) view.findViewById(R.id.bDone);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        doneButton.setOnClickListener(this);
        modList.setOnItemClickListener(this);
        // FriendListAdapter mode 3 is the variant used for this list.
        modAdapter = new FriendListAdapter(3, mainActivity);
        modList.setAdapter(modAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and removed on every pause, so the fragment is never left in
        // scoreListeners after it stops being visible.
        mainActivity.gameServer.scoreListeners.add(SelectModFragment.this);
        statusText.setVisibility(View.VISIBLE);
        // The list is emptied before each request so entries from an earlier visit are not shown
        // alongside new ones.
        modAdapter.clear();
        modAdapter.notifyDataSetChanged();

        AccountApi api = mainActivity.networkExecutors;
        // The reply goes to an inner MultiCallback of kind 10 for this fragment, wrapped by an
        // outer MultiCallback of kind 28.
        MultiCallback callback = new MultiCallback(SelectModFragment.this, 10);
        api.sendRequest("GetMods", null, false, new MultiCallback(callback, 28));
    }

    @Override
    public void onPause() {
        super.onPause();

        mainActivity.gameServer.scoreListeners.remove(SelectModFragment.this);
    }

    @Override
    public void readBatch(int[] playerIds, byte[] playerKinds, byte[] playerLevels, boolean[] playerFlags, Region[] playerTypes1, RelationState[] playerTypes2, short[] playerStats) {
        // Adapter changes are posted to the UI thread rather than applied here; without an
        // activity the batch is dropped.
        if (mainActivity == null)
            return;

        mainActivity.runOnUiThread(new ModsUpdateRunnable(this, playerIds, playerKinds, playerLevels, playerFlags, playerTypes1, playerTypes2, playerStats, 5));
    }

    @Override
    public void onClick(View view) {
        if (view == doneButton)
            mainActivity.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // A null item at the tapped position is ignored.
        Request request = modAdapter.getItem(i);
        if (request == null)
            return;

        // request.tag is the player id, the same value that ModsUpdateRunnable matches against the
        // batch ids.
        mainActivity.launcherCallback.showPlayerDetails(request.tag);
    }


}
