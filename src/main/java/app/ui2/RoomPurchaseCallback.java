package app.ui2;

import java.util.ArrayList;
import java.util.Iterator;

import app.game.Category;
import app.game.GameMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.network2.JsonHandler;
import app.network2.OnPacketReceived;

/**
 * Handles both the game-mode reply and the purchased-rooms reply for a ClanHouseFragment.
 */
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
        // A null mode puts the spinner back on the initial game mode.
        if (mode == null) {
            f.gameModeAdapter.setSelectedMode(f.initialSettings.gameMode);
            f.gameModeSpinner.setSelection(f.gameModeAdapter.getPosition(f.initialSettings.gameMode));
        } else if (mode != f.initialSettings.gameMode) {
            // The listener is detached while the spinner is set in code, so this change does not
            // count as a user pick. Save is enabled because the mode differs from the initial one.
            f.gameModeSpinner.setOnItemSelectedListener(null);
            f.gameModeAdapter.setSelectedMode(mode);
            f.gameModeSpinner.setSelection(f.gameModeAdapter.getPosition(mode));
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
            // Indices outside 0..9 become null and are skipped below.
            rooms.add(r >= 0 && r < 10 ? Category.VALUES[r] : null);
        }
        Iterator<Category> iter = rooms.iterator();
        while (iter.hasNext()) {
            Category r = iter.next();
            if (r == null) {
                continue;
            }
            fragment.roomViews[r.id].purchased = true;
        }
        fragment.refreshRooms();
        // 8 is View.GONE.
        fragment.loadingOverlay.setVisibility(8);
    }
}
