/*
 * Shows the clan house screen: ten room rows plus three settings spinners (game mode, split
 * preference, walls). onResume redraws the rows, registers for banner replies, sends a banner save
 * with no game mode, and requests purchase prices and the clan's house info. Row data arrives in
 * two ways: onList sets each room's price from CLAN_HOUSE_ROOM entries, and onText marks a room as
 * bought. showHouseSettings stores the server's settings in progress. onItemSelected compares each
 * spinner against progress to decide whether Save is enabled. Save locks the controls until the
 * next showHouseSettings call unlocks them.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.game.GameMode;
import app.game.MathUtil;
import app.game.Progress;
import app.game.Rank;
import app.game.SaveEntry;
import app.network2.ListCallback;
import app.network2.TextListener;
import app.ui.ItemListAdapter;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;

public class ClanHouseFragment extends AccountInfoFragment implements View.OnClickListener, TextListener, ListCallback, AdapterView.OnItemSelectedListener
{
    public Button okButton;
    public Button saveButton;
    public ItemListAdapter gameModeAdapter;
    public Spinner gameModeSpinner;
    public Spinner splitSpinner;
    public Spinner wallsSpinner;
    public View loadingOverlay;
    /**
     * Holds one row per room, filled for indexes 0 to 9 by setupRoom in onCreateView. It must be
     * complete before refreshRooms runs, because that method reads every slot.
     */
    public final RowHolder[] roomViews = new RowHolder[10];

    /**
     * Holds the last settings from the server. Until one arrives, the comparisons in
     * onItemSelected run against this empty Progress.
     */
    public Progress progress = new Progress();

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        okButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        gameModeSpinner.setOnItemSelectedListener(this);
        splitSpinner.setOnItemSelectedListener(this);
        wallsSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshRooms();
        // The listener is registered before the request goes out, so a reply to sendBannerSave can
        // reach this fragment.
        mainActivity.gameServer.bannerListeners.add(this);
        // Sends a banner save with a null game mode and zero split and walls each time the screen
        // resumes.
        mainActivity.gameServer.sendBannerSave(null, (byte) 0, 0, GameMode.selected);
        mainActivity.networkExecutors.getPurchasePrices(false, this);
        mainActivity.networkExecutors.getClanHouseInfo(mainActivity.playerSettings.clanName, new RoomPurchaseCallback(this));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregisters so that banner replies after pause no longer reach this fragment.
        mainActivity.gameServer.bannerListeners.remove(this);
    }

    @Override
    public void onText(int id, String text, boolean b)
    {
        // Ids outside 0 to 9 are ignored because they name no row.
        if (id < 0 || id >= roomViews.length)
            return;

        // An expanded row is drawn as bought, showing the gold-bought images and the Enter label.
        roomViews[id].expanded = true;
        refreshRooms();
    }

    /**
     * Wraps one included room layout in a RowHolder, stores it at its index, and starts its button
     * disabled until a refresh gives it a price or marks it bought.
     */
    public void setupRoom(View v, int index)
    {
        RowHolder rowHolder = new RowHolder(index);
        rowHolder.actionButton = v.findViewById(R.id.bBuyRoom);
        rowHolder.titleText = v.findViewById(R.id.tvPrice);
        rowHolder.leftIcon = v.findViewById(R.id.ivPrice);
        rowHolder.rightIcon = v.findViewById(R.id.ivHouseL);
        rowHolder.thumbnail = v.findViewById(R.id.ivHouseR);
        rowHolder.actionButton.setOnClickListener(new BuyClickListener(this, rowHolder, index));
        rowHolder.actionButton.setEnabled(false);
        roomViews[index] = rowHolder;
    }

    public void refreshRooms()
    {
        refreshOnUiThread(2);
        for (RowHolder row : roomViews)
        {
            // Every row's button text is rebuilt from its info through UiHelper.appendRoomSize
            // before the bought or unbought style is applied.
            row.actionButton.setText(UiHelper.appendRoomSize(mainActivity, null, row.info));
            if (row.expanded)
            {
                row.rightIcon.setImageResource(R.drawable.home_gold_bought);
                row.thumbnail.setImageResource(R.drawable.home_gold_bought);
                row.titleText.setText(getString(R.string.ENTER));
                row.leftIcon.setVisibility(View.GONE);
                row.actionButton.setEnabled(true);
                row.actionButton.setBackgroundResource(R.drawable.button_menu_green);
                // Bought rows skip the price handling below.
                continue;
            }

            row.rightIcon.setImageResource(R.drawable.home_gold);
            row.thumbnail.setImageResource(R.drawable.home_gold);
            row.leftIcon.setVisibility(View.VISIBLE);
            row.actionButton.setBackgroundResource(R.drawable.button_menu);
            // A non-negative position is shown as a price with locale grouping, so 25000 shows as
            // "25,000" in an English locale; a negative one shows "---" and cannot be bought.
            if (row.position >= 0)
            {
                row.titleText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(row.position));
                row.actionButton.setEnabled(true);
            }
            else
            {
                row.titleText.setText("---");
                row.actionButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onList(ArrayList list)
    {
        // The unchecked cast expects a list of SaveEntry.
        for (SaveEntry entry : (ArrayList<SaveEntry>) list)
        {
            // Only entries named CLAN_HOUSE_ROOM count: score picks the row and must be 0 to 9,
            // and level becomes its price.
            if (entry.name.equals("CLAN_HOUSE_ROOM"))
                roomViews[entry.score].position = entry.level;
        }
        refreshRooms();
    }

    /**
     * The clan house settings the server sent (packet 94, after sendBannerSave): they become the
     * stored progress that onItemSelected compares against, the spinners show them and are
     * unlocked again, and save waits for the next change.
     */
    public void showHouseSettings(Progress info)
    {
        progress = info;
        gameModeAdapter.addIfAbsent(info.state);
        gameModeSpinner.setSelection(gameModeAdapter.indexOfItem(info.state));
        splitSpinner.setSelection(info.kind);
        wallsSpinner.setSelection(info.count);
        gameModeSpinner.setEnabled(true);
        splitSpinner.setEnabled(true);
        wallsSpinner.setEnabled(true);
        saveButton.setEnabled(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v == okButton)
            mainActivity.onBackPressed();
        else if (v == saveButton)
        {
            // All controls are locked while the save is pending; showHouseSettings unlocks them
            // when the server answers.
            saveButton.setEnabled(false);
            gameModeSpinner.setEnabled(false);
            splitSpinner.setEnabled(false);
            wallsSpinner.setEnabled(false);
            // The split position goes through the same clampIndex4 used by the comparison in
            // onItemSelected.
            mainActivity.gameServer.sendBannerSave(gameModeAdapter.getTypedItem(gameModeSpinner.getSelectedItemPosition()),
                    MathUtil.clampIndex4((byte) splitSpinner.getSelectedItemPosition()), wallsSpinner.getSelectedItemPosition(),
                    GameMode.selected);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // setSelection calls also trigger this method, so Save is enabled only when a choice
        // differs from the stored progress. Matching values never disable it again.
        if (parent == splitSpinner && MathUtil.clampIndex4((byte) splitSpinner.getSelectedItemPosition()) != progress.kind)
            saveButton.setEnabled(true);
        if (parent == gameModeSpinner)
        {
            // The null entry added in onCreateView opens the game-mode picker instead of being
            // treated as a choice.
            if (gameModeAdapter.getTypedItem(pos) == null)
                mainActivity.showGameModeSelect(new RoomPurchaseCallback(this));
            else if (gameModeAdapter.getTypedItem(gameModeSpinner.getSelectedItemPosition()) != progress.state)
                saveButton.setEnabled(true);
        }
        if (parent == wallsSpinner && wallsSpinner.getSelectedItemPosition() != progress.count)
            saveButton.setEnabled(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clan_house, container, false);
        bindViews(v);
        okButton = v.findViewById(R.id.bOk);
        loadingOverlay = v.findViewById(R.id.bgLoading);
        gameModeSpinner = v.findViewById(R.id.sGameModes);
        gameModeSpinner.setEnabled(false);
        // The adapter lists the special modes, then the null picker entry, then the player's saved
        // clan house mode if it is not already in the list.
        gameModeAdapter = new ItemListAdapter(11, mainActivity);
        gameModeAdapter.addAll(GameMode.SPECIAL_MODES);
        gameModeAdapter.add(null);
        gameModeAdapter.addIfAbsent(mainActivity.playerSettings.clanHouseGameMode);
        gameModeSpinner.setAdapter(gameModeAdapter);
        gameModeSpinner.setSelection(gameModeAdapter.indexOfItem(mainActivity.playerSettings.clanHouseGameMode));
        gameModeSpinner.setOnItemSelectedListener(this);
        splitSpinner = v.findViewById(R.id.sSplitPreference);
        ArrayList<String> splitList = new ArrayList<>();
        splitList.add("8X");
        splitList.add("16X");
        splitList.add("32X");
        splitList.add("64X");
        splitSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, splitList));
        // The stored split is one-based, so a saved value of 2 selects position 1, "16X".
        splitSpinner.setSelection(mainActivity.playerSettings.clanHouseSplit - 1);
        wallsSpinner = v.findViewById(R.id.sWalls);
        ArrayList<String> wallsList = new ArrayList<>();
        // The walls choices are 0 through 7, so a spinner position equals the wall count.
        for (int i = 0; i <= 7; i++)
            wallsList.add(i + "");
        wallsSpinner.setAdapter(new ArrayAdapter<>(mainActivity, R.layout.spinner_item, wallsList));
        wallsSpinner.setSelection(mainActivity.playerSettings.clanHouseWalls);
        saveButton = v.findViewById(R.id.bSave);
        saveButton.setEnabled(false);
        // Only LEADER and DIAMOND clan roles see the Save button.
        saveButton.setVisibility(mainActivity.playerSettings.clanRole == Rank.LEADER || mainActivity.playerSettings.clanRole == Rank.DIAMOND ? View.VISIBLE : View.GONE);
        // The ten included room layouts fill roomViews in index order.
        setupRoom(v.findViewById(R.id.idRoom0), 0);
        setupRoom(v.findViewById(R.id.idRoom1), 1);
        setupRoom(v.findViewById(R.id.idRoom2), 2);
        setupRoom(v.findViewById(R.id.idRoom3), 3);
        setupRoom(v.findViewById(R.id.idRoom4), 4);
        setupRoom(v.findViewById(R.id.idRoom5), 5);
        setupRoom(v.findViewById(R.id.idRoom6), 6);
        setupRoom(v.findViewById(R.id.idRoom7), 7);
        setupRoom(v.findViewById(R.id.idRoom8), 8);
        setupRoom(v.findViewById(R.id.idRoom9), 9);
        return v;
    }
}
