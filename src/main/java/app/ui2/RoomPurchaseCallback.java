/*
 * Serves ClanHouseFragment with two callbacks. onPacketReceived syncs the game mode spinner with a
 * received mode, or with the saved clanHouseGameMode when none is given. onResponse reads the
 * purchasedRooms id array, marks the matching room views expanded, refreshes the rooms and hides
 * the loading overlay.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import app.game.Category;
import app.game.GameMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.network2.JsonHandler;
import app.network2.OnPacketReceived;

public final class RoomPurchaseCallback implements OnPacketReceived, JsonHandler {

    public final ClanHouseFragment fragment;

    public RoomPurchaseCallback(ClanHouseFragment f) {
        this.fragment = f;
    }

    @Override
    public void onPacketReceived(GameMode mode) {
        ClanHouseFragment f = this.fragment;
        if (f.mainActivity == null) {
            return;
        }
        // With a null mode the saved mode is re-selected, and added to the adapter if missing; the
        // save button is left as it is.
        if (mode == null) {
            f.gameModeAdapter.addIfAbsent(f.mainActivity.playerSettings.clanHouseGameMode);
            f.gameModeSpinner.setSelection(f.gameModeAdapter.indexOfItem(f.mainActivity.playerSettings.clanHouseGameMode));
        } else if (mode != f.mainActivity.playerSettings.clanHouseGameMode) {
            // The listener is detached so the selection made in code does not reach the fragment's
            // onItemSelected, then reattached; a mode equal to the saved one changes nothing.
            f.gameModeSpinner.setOnItemSelectedListener(null);
            f.gameModeAdapter.addIfAbsent(mode);
            f.gameModeSpinner.setSelection(f.gameModeAdapter.indexOfItem(mode));
            f.gameModeSpinner.setOnItemSelectedListener(f);
            f.saveButton.setEnabled(true);
        }
    }

    @Override
    public void onResponse(String s, JSONObject json) throws JSONException {
        ArrayList<Category> rooms = new ArrayList<>();
        JSONArray roomArray = json.getJSONArray("purchasedRooms");
        for (int i = 0; i < roomArray.length(); i++) {
            int r = roomArray.getInt(i);
            // Ids outside 0 to 9 become null and are skipped below; for example [2, 12] marks only
            // the room for Category.VALUES[2].
            rooms.add(r >= 0 && r < 10 ? Category.VALUES[r] : null);
        }
        Iterator<Category> iter = rooms.iterator();
        while (iter.hasNext()) {
            Category r = iter.next();
            if (r == null) {
                continue;
            }
            // roomViews is indexed by the category's id field.
            fragment.roomViews[r.id].expanded = true;
        }
        // A missing "purchasedRooms" key throws before this point, so the overlay is hidden only
        // after a successful parse.
        fragment.refreshRooms();
        fragment.loadingOverlay.setVisibility(View.GONE);
    }
}
