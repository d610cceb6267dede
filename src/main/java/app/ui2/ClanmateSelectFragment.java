/*
 * Lists clan members page by page with an optional name or ID search, and applies one action to
 * the member tapped. Which action runs depends on the static actionMode, and the screen goes back
 * afterwards. reloadPage updates the search and paging buttons, clears the adapter and asks
 * networkExecutors for the clan's members starting at page * 100, with a MultiCallback as the
 * receiver. While resumed, the fragment is registered in the session's scoreListeners, and score
 * batches from readBatch are passed to the UI thread through a ModsUpdateRunnable.
 */
package app.ui2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import java.util.ArrayList;

import app.game.BatchDecoder;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.ui3.AppUtils;
import app.game.model.Tier;
import app.ui.ClanMemberAdapter;
import app.ui.DialogClickListener;

import software.torrozo.nebulous.R;

public class ClanmateSelectFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, BatchDecoder
{
    public ListView listView;
    public TextView statusText;
    public Button doneButton, refreshButton;
    public ImageButton searchButton;
    public ImageButton prevButton, nextButton;
    public ClanMemberAdapter clanmateAdapter;
    /**
     * Kept within 0..9 by the button enabling and by the checks in onClick. The request offset is
     * page * 100, so page 3 starts at 300.
     */
    public int page = 0;

    /**
     * On Refresh, a non-empty list is handed to gameServer.applyList; an empty list sends nothing.
     */
    public ArrayList selectedItems = new ArrayList<>();
    /**
     * Empty means no filter; a non-empty value turns the search button green in reloadPage.
     */
    public String searchName = "";

    /**
     * Static, so the value outlives each fragment instance and must be set before a member is
     * tapped. Values 1 to 4 pick the action in onItemClick; any other value only goes back.
     */
    public static int actionMode = 1;

    @Override
    public final void onResume()
    {
        super.onResume();

        // Registering here and removing in onPause limits readBatch calls to the time the fragment
        // is resumed.
        mainActivity.gameServer.scoreListeners.add(this);
        statusText.setVisibility(View.VISIBLE);
        reloadPage();

    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.gameServer.scoreListeners.remove(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_select_clanmate, container, false);
        listView = (ListView) view.findViewById(R.id.lvClanmates);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        doneButton = (Button) view.findViewById(R.id.bDone);
        refreshButton =  (Button) view.findViewById(R.id.bRefresh);
        searchButton = (ImageButton) view.findViewById(R.id.ibSearch);
        prevButton = (ImageButton) view.findViewById(R.id.ibPrev);
        nextButton = (ImageButton) view.findViewById(R.id.ibNext);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        searchButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        clanmateAdapter = new ClanMemberAdapter(mainActivity, (byte) 1);
        listView.setAdapter(clanmateAdapter);
    }

    @Override
    public final void readBatch(int[] ids, byte[] scores, byte[] stats, boolean[] verifications, Region[] regions, RelationState[] relations, short[] packVersions)
    {
        if (mainActivity == null)
            return;

        // Views may only be changed on the UI thread, so the arrays are wrapped in a mode-3
        // ModsUpdateRunnable and posted there.
        mainActivity.runOnUiThread(new ModsUpdateRunnable(this, ids, scores, stats, verifications, regions, relations, packVersions, 3));
    }

    public final void reloadPage()
    {
        searchButton.setBackgroundResource(searchName.isEmpty() ? R.drawable.button_menu : R.drawable.button_menu_green);
        prevButton.setEnabled(page > 0);
        nextButton.setEnabled(page < 9);

        // Clearing first stops the previous page's rows from showing while the new request is
        // pending.
        clanmateAdapter.clear();
        clanmateAdapter.notifyDataSetChanged();
        mainActivity.networkExecutors.getClanMembers(mainActivity.playerSettings.clanName, page * 100, searchName, new MultiCallback(this, 8));
    }

    @Override
    public final void onClick(View v)
    {
        if (v == doneButton)
        {
            mainActivity.onBackPressed();
            return;
        }

        if (v == refreshButton)
        {
            if (!selectedItems.isEmpty())
                mainActivity.gameServer.applyList(selectedItems);
            return;
        }

        // The page bound is checked again here as well as through setEnabled, so page never leaves
        // 0..9.
        if (v == prevButton && page > 0)
        {
            page--;
            reloadPage();
            return;
        }

        if (v == nextButton && page < 9)
        {
            page++;
            reloadPage();
            return;
        }

        if (v == searchButton)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Player_Name) + " / " + getString(R.string.Account_ID));

            EditText input = new EditText(mainActivity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(searchName);
            // Input is capped at 16 characters, and the existing text is selected so that typing
            // replaces it.
            input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            input.setSelection(0, input.getText().toString().length());

            builder.setView(input);
            builder.setPositiveButton(getString(R.string.OK), new DialogClickListener(20, this, input));
            builder.setNegativeButton(getString(R.string.CANCEL), null);

            AppUtils.showDialogFocusingInput(builder, input);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // requireNonNull throws if the adapter has no item at the tapped position.
        Request item = (Request) Objects.requireNonNull(clanmateAdapter.getItem(position));

        // Mode 1 joins an ELITE tournament with the member's tag, 2 stores the member as mail
        // recipient, 3 restarts combat with the mayhem setting, and 4 sets the member as target.
        if (actionMode == 1)
            mainActivity.gameServer.joinTournament(Tier.ELITE, -1, item.tag);
        else if (actionMode == 2)
        {
            mainActivity.mailRecipientName = item.resolveText(mainActivity.playerSettings.friendlyNames);
            mainActivity.mailRecipientId = item.tag;
        }
        else if (actionMode == 3)
            mainActivity.gameServer.combatRestart((byte) 1, mainActivity.playerSettings.mayhem, true, item.tag);
        else if (actionMode == 4)
            mainActivity.gameServer.setTarget(item.tag);

        // Every mode, including an unknown one, leaves the screen after the tap.
        mainActivity.onBackPressed();
    }
}
