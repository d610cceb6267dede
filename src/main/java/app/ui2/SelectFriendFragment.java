/*
 * Lists friends in pages of 100 so the user can pick one player. The static pickMode decides what
 * a pick does: 1 stores the player as mail recipient, 2 restarts combat with them, and 3 sets them
 * as target; every pick then goes back. Between resume and pause the fragment sits in the game
 * server's scoreListeners, and readBatch forwards batches to the UI thread through a
 * ModsUpdateRunnable. Pages come from getFriends with a MultiCallback, filtered by searchName,
 * which the search dialog edits through a DialogClickListener.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import app.network2.AccountApi;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import app.ui.DialogClickListener;
import app.ui.FriendListAdapter;

public class SelectFriendFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, BatchDecoder {
    /**
     * Static, so the mode set before opening the fragment holds for every instance until changed.
     * A value other than 1, 2 or 3 makes a pick just go back.
     */
    public static int pickMode = 1;

    public Button doneButton;
    public Button refreshButton;
    public ListView friendList;
    public FriendListAdapter friendAdapter;
    public ImageButton searchButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public TextView statusText;
    public int page = 0;
    /**
     * Read only by the refresh button, which passes it to applyList when it is not empty; nothing
     * in this class adds to it.
     */
    public ArrayList selectedIds = new ArrayList<>();
    public String searchName = "";

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the add in onResume, so the fragment is registered as a listener only while
        // resumed.
        mainActivity.gameServer.scoreListeners.remove(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        doneButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        friendList.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The adapter must exist before onResume calls refreshFriendList, which clears it; Android
        // runs onViewCreated before onResume.
        friendAdapter = new FriendListAdapter(2, mainActivity);
        friendList.setAdapter(friendAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mainActivity.gameServer.scoreListeners.add(this);
        statusText.setVisibility(View.VISIBLE);
        // Every resume reloads the current page and search rather than keeping the previous list.
        refreshFriendList();
    }

    @Override
    public final void readBatch(int[] id, byte[] accountStatus, byte[] accountType, boolean[] isMod, Region[] region, RelationState[] relation, short[] accountFilter) {
        Activity activity = this.mainActivity;
        if (activity == null)
            return;
        // The batch is handed to runOnUiThread for the view work, and it is dropped when the
        // fragment has no activity.
        activity.runOnUiThread(new ModsUpdateRunnable(this, id, accountStatus, accountType, isMod, region, relation, accountFilter, 4));
    }

    public final void refreshFriendList() {
        // The search button turns green while a search name is set.
        searchButton.setBackgroundResource(!this.searchName.isEmpty() ? R.drawable.button_menu_green : R.drawable.button_menu);
        this.prevButton.setEnabled(this.page > 0);
        // Pages run from 0 to 19, so offsets span 0 to 1900 in steps of 100; for example, page 3
        // requests offset 300 with count 100.
        this.nextButton.setEnabled(this.page < 19);
        // Clearing and redrawing before the request keeps entries from the previous page or search
        // from showing while the new page loads.
        this.friendAdapter.clear();
        this.friendAdapter.notifyDataSetChanged();
        AccountApi accountApi = this.mainActivity.networkExecutors;
        MultiCallback callback = new MultiCallback(this, 9);
        accountApi.getFriends(this.page * 100, 100, this.searchName, false, false, callback);
    }

    @Override
    public final void onClick(View buttonView) {
        if (buttonView == this.doneButton) {
            this.mainActivity.onBackPressed();
        } else if (buttonView == this.refreshButton) {
            if (!this.selectedIds.isEmpty())
                this.mainActivity.gameServer.applyList(this.selectedIds);
        } else if (buttonView == this.prevButton) {
            // The same bound checks as the enabled state guard the page change, so the page stays
            // within 0 to 19.
            if (this.page > 0) {
                --this.page;
                this.refreshFriendList();
            }
        } else if (buttonView == this.nextButton) {
            if (this.page < 19) {
                ++this.page;
                this.refreshFriendList();
            }
        } else if (buttonView == this.searchButton) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
            builder.setTitle(this.getString(R.string.Player_Name) + " / " + this.getString(R.string.Account_ID));
            EditText inputField = new EditText(this.mainActivity);
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setText(this.searchName);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(16);
            inputField.setFilters(new InputFilter[]{lengthFilter});
            // Selecting the whole current name lets typing replace it, and the length filter caps
            // input at 16 characters.
            inputField.setSelection(0, inputField.getText().toString().length());
            builder.setView(inputField);
            DialogInterface.OnClickListener listener = new DialogClickListener(21, this, inputField);
            builder.setPositiveButton(this.getString(R.string.OK), listener);
            builder.setNegativeButton(this.getString(R.string.CANCEL), null);
            AppUtils.showDialogFocusingInput(builder, inputField);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Request requestItem = this.friendAdapter.getItem(position);
        // Throws NullPointerException if the adapter returns no item for that position, before any
        // mode action runs.
        Objects.requireNonNull(requestItem);
        if (pickMode == 1) {
            this.mainActivity.mailRecipientName = requestItem.resolveText(this.mainActivity.playerSettings.friendlyNames);
            this.mainActivity.mailRecipientId = requestItem.tag;
        } else if (pickMode == 2) {
            // Passes byte 1, the player's mayhem setting and true along with the picked player's
            // tag.
            this.mainActivity.gameServer.combatRestart((byte) 1, this.mainActivity.playerSettings.mayhem, true, requestItem.tag);
        } else if (pickMode == 3) {
            this.mainActivity.gameServer.setTarget(requestItem.tag);
        }
        // Runs for every pickMode, so a pick always leaves this screen.
        this.mainActivity.onBackPressed();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_friend, parent, false);
        this.friendList = (ListView) rootView.findViewById(R.id.lvFriends);
        this.statusText = (TextView) rootView.findViewById(R.id.tvStatus);
        this.doneButton = (Button) rootView.findViewById(R.id.bDone);
        this.refreshButton = (Button) rootView.findViewById(R.id.bRefresh);
        this.searchButton = (ImageButton) rootView.findViewById(R.id.ibSearch);
        this.prevButton = (ImageButton) rootView.findViewById(R.id.ibPrev);
        this.nextButton = (ImageButton) rootView.findViewById(R.id.ibNext);
        return rootView;
    }
}
