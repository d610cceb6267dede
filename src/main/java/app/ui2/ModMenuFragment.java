/*
 * Runs a screen that shows player accounts from a selected list of account ids, with 35 tab
 * buttons, an optional notes box and buttons to copy, add, clear and refresh. onCreateView binds
 * the views and onViewCreated then wires listeners and creates the adapter, so everything that
 * reads adapter.currentTab must run after that. Each onResume restores the notes, registers the
 * fragment with gameServer.scoreListeners and sends a "GetAccountInfoForMod" request for the
 * current tab's ids. Player data comes back through readBatch, which hands the arrays to the UI
 * thread. onPause saves the notes and unregisters.
 */
package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collection;

import app.game.BatchDecoder;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.network2.AccountApi;
import app.network2.RequestDispatcher;
import app.ui3.AppUtils;
import app.ui.PlayerListAdapter;
import app.ui.TabClickListener;
import app.ui.DialogClickListener;
import com.facebook.r_2;
import com.facebook.login.g_2;
import software.torrozo.nebulous.R;

/**
 * Implementing BatchDecoder lets this fragment sit in gameServer.scoreListeners and receive
 * per-player arrays through readBatch.
 */
public class ModMenuFragment extends BaseFragment2 implements View.OnClickListener, BatchDecoder {
    public TextView tvStatus;
    public Button bCopy;
    public Button[] bTabs;
    public EditText etNotes;
    public CheckBox cbNotes;
    public Button bClearAliases;
    public ListView lvFriends;
    public Button bRefresh;
    public Button bSort;
    public Button bAdd;
    public EditText etAccountID;
    public TextView tvPageCount;
    public Button bDone;

    public static final int DEFAULT_TAB = 0;
    public int selectedTab = DEFAULT_TAB;
    public ArrayList<Request> accounts = new ArrayList();
    /**
     * Created in onViewCreated; its currentTab picks which watch list is requested, highlighted
     * and counted.
     */
    public PlayerListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mod_menu, container, false);

        lvFriends = view.findViewById(R.id.lvFriends);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvPageCount = view.findViewById(R.id.tvPageCount);
        bDone = view.findViewById(R.id.bDone);
        bCopy = view.findViewById(R.id.bCopy);
        bClearAliases = view.findViewById(R.id.bClearAliases);
        bRefresh = view.findViewById(R.id.bRefresh);
        etNotes = view.findViewById(R.id.etNotes);
        cbNotes = view.findViewById(R.id.cbNotes);
        bSort = view.findViewById(R.id.bSort);
        bAdd = view.findViewById(R.id.bAdd);
        etAccountID = view.findViewById(R.id.etAccountID);

        // The array holds 35 buttons, and index i is the bTab(i+1) view; onViewCreated passes that
        // same index to each button's TabClickListener.
        bTabs = new Button[]{view.findViewById(R.id.bTab1), view.findViewById(R.id.bTab2), view.findViewById(R.id.bTab3), view.findViewById(R.id.bTab4), view.findViewById(R.id.bTab5)
                , view.findViewById(R.id.bTab6), view.findViewById(R.id.bTab7), view.findViewById(R.id.bTab8), view.findViewById(R.id.bTab9), view.findViewById(R.id.bTab10)
                , view.findViewById(R.id.bTab11), view.findViewById(R.id.bTab12), view.findViewById(R.id.bTab13), view.findViewById(R.id.bTab14), view.findViewById(R.id.bTab15)
                , view.findViewById(R.id.bTab16), view.findViewById(R.id.bTab17), view.findViewById(R.id.bTab18), view.findViewById(R.id.bTab19), view.findViewById(R.id.bTab20)
                , view.findViewById(R.id.bTab21), view.findViewById(R.id.bTab22), view.findViewById(R.id.bTab23), view.findViewById(R.id.bTab24), view.findViewById(R.id.bTab25)
                , view.findViewById(R.id.bTab26), view.findViewById(R.id.bTab27), view.findViewById(R.id.bTab28), view.findViewById(R.id.bTab29), view.findViewById(R.id.bTab30)
                , view.findViewById(R.id.bTab31), view.findViewById(R.id.bTab32), view.findViewById(R.id.bTab33), view.findViewById(R.id.bTab34), view.findViewById(R.id.bTab35)};

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bDone.setOnClickListener(this);
        bCopy.setOnClickListener(this);
        bClearAliases.setOnClickListener(this);
        bRefresh.setOnClickListener(this);
        cbNotes.setOnCheckedChangeListener(new SettingToggleListener(this, 7));
        bSort.setOnClickListener(new r_2(this, 10));
        bSort.setOnLongClickListener(new SortLongClickListener(this));
        bAdd.setOnClickListener(this);
        etAccountID.addTextChangedListener(new TextChangeWatcher(this, 7));

        // Until this line runs, adapter is null, so updateTabs and refreshAccounts would throw a
        // NullPointerException if called first.
        adapter = new PlayerListAdapter(mainActivity);
        lvFriends.setAdapter(adapter);

        for (int i = 0; i < bTabs.length; ++i)
            bTabs[i].setOnClickListener(new TabClickListener(this, i, 1));
        // Paints the initial highlight on the adapter's current tab and shows its entry count.
        updateTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the text that onPause stored in playerSettings.modNotes.
        etNotes.setText(mainActivity.playerSettings.modNotes);
        // This add is paired with the remove in onPause, so readBatch is only delivered while the
        // screen is resumed.
        mainActivity.gameServer.scoreListeners.add(this);
        tvStatus.setVisibility(View.VISIBLE);
        // The notes field takes space only when the checkbox is checked; GONE removes it from the
        // layout.
        etNotes.setVisibility(cbNotes.isChecked() ? View.VISIBLE : View.GONE);
        refreshAccounts();
    }

    /**
     * Redraws the adapter's current contents first, then sends the current tab's id list under the
     * key "aids". The reply goes through RequestDispatcher to MultiCallback with kind 0, not
     * through this method.
     */
    public void refreshAccounts() {
        adapter.notifyDataSetChanged();
        mainActivity.networkExecutors.sendRequest("GetAccountInfoForMod", AccountApi.singletonMap((Iterable) mainActivity.playerSettings.watchLists.get(adapter.currentTab), "aids"), false, new RequestDispatcher(new MultiCallback(this, 0), 0));
    }

    @Override
    public void readBatch(int[] playerIds, byte[] levels, byte[] mutes, boolean[] voiceChat, Region[] regions, RelationState[] relationStates, short[] accountLevel) {
        // The activity is copied to a local before the null check, so the same reference is used
        // to post the update; with no activity the batch is dropped.
        final Activity activity = mainActivity;
        if (activity == null)
            return;

        // View updates need the UI thread, so the seven parallel arrays are wrapped in a
        // ModsUpdateRunnable and posted instead of being applied here.
        activity.runOnUiThread(
                new ModsUpdateRunnable(this, playerIds, levels, mutes, voiceChat, regions, relationStates, accountLevel, 1));
    }

    public void updateTabs() {
        for (int i = 0; i < bTabs.length; ++i) {
            bTabs[i].setBackgroundResource(i == adapter.currentTab ? R.drawable.menu_background_selected : R.drawable.menu_background_unselected);
        }
        // Shows the adapter count against a fixed 256; for example, 12 entries reads "12/256".
        tvPageCount.setText("" + adapter.getCount() + "/256");
    }

    @Override
    public void onClick(View v) {
        if (v == bDone) {
            mainActivity.onBackPressed();
        } else if (v == bCopy) {
            // Joins every item's tag with newlines and adds no trailing newline, so three tags a,
            // b and c give "a\nb\nc".
            StringBuilder sbCopied = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                Request otherPlayer = adapter.getItem(i);
                // A null item throws a NullPointerException here instead of appending "null".
                Objects.requireNonNull(otherPlayer);
                sbCopied.append(otherPlayer.tag);

                if (i != adapter.getCount() - 1)
                    sbCopied.append("\n");
            }

            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is labelled with the Account_ID string, and the text is the joined tags.
            ClipData clip = ClipData.newPlainText(getString(R.string.Account_ID), sbCopied.toString());
            clipboard.setPrimaryClip(clip);
            mainActivity.showToastMessage(0, getString(R.string.Copied_to_clipboard_));
        } else if (v == bClearAliases) {
            // OK clears every alias (g_2 kind 10); Cancel just dismisses the dialog.
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage("delete aliases?")
                    .setPositiveButton(getString(R.string.OK), new g_2(this, 10))
                    .setNegativeButton(getString(R.string.CANCEL), null).show();
        } else if (v == bAdd) {
            // Refuses when the current tab's id list already holds 100 or more entries, before any
            // input dialog opens.
            if (((Collection) mainActivity.playerSettings.watchLists.get(adapter.currentTab)).size() >= 100) {
                // The early return keeps the input dialog from opening once the limit is reached.
                AppUtils.showDialog(mainActivity, getString(R.string.ERROR), "Max is 100.", getString(R.string.OK), null);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(getString(R.string.Specify_Account_ID));

            final EditText input = new EditText(mainActivity);
            // Only the multi-line flag is set, so the field accepts text that spans lines.
            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            builder.setView(input);

            // The EditText is handed to the OK handler so it can act on what was typed; Cancel
            // passes no listener and just closes the dialog.
            builder.setPositiveButton(getString(R.string.OK), new DialogClickListener(19, this, input));
            builder.setNegativeButton(getString(R.string.CANCEL), null);

            // The helper shows the dialog and puts focus on the input field.
            AppUtils.showDialogFocusingInput(builder, input);
        } else if (v == bRefresh) {
            // Sends the same request as onResume for whichever tab is current now.
            refreshAccounts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Notes are saved before the listener is removed, so the next onResume restores the latest
        // text.
        mainActivity.playerSettings.modNotes = etNotes.getText().toString();
        mainActivity.gameServer.scoreListeners.remove(this);
    }

}
