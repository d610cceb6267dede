/*
 * Shows a clan's permission settings and lets them be edited and saved. On resume it registers
 * with the session tracker and sends a "GetClanInfo" request. onViewCreated leaves every input
 * disabled until onRoomJoined fills in the public flag, level, member limit and the two minimum
 * ranks, and then enables the inputs. Save parses the number fields, turns each spinner position
 * into a Rank and back into a value through AccountApi.roleValues, sends "UpdateClanInfo" and goes
 * back. The other listener callbacks are empty.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.g3_2;

import app.game.BattleStats;
import app.game.Rank;
import app.game.Kind;
import app.network2.GameEventListener;
import app.network2.AccountApi;
import app.network2.ServerResponseHandler;
import account.AccountInfo;
import app.ui.MultiTypeAdapter;

import software.torrozo.nebulous.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class ClanPermissionsFragment extends BaseFragment2 implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, GameEventListener
{
    public TextView statusText;
    public RadioGroup permissionsGroup;
    public Spinner startClanWarSpinner, joinClanWarSpinner;
    public EditText minLevelInput, maxMembersInput;
    public Button saveButton, cancelButton, editUsersButton;

    /**
     * These hold the last values loaded from the server; Save keeps them when the matching text
     * field does not parse as an integer.
     */
    public int minLevel = -1;
    public int maxMembers = 1000;

    @Override
    public final void onResume()
    {
        super.onResume();
        // Adding the listener here and removing it in onPause means callbacks only reach the
        // fragment while it is resumed.
        mainActivity.sessionTracker.addListener(this);

        AccountApi connection = mainActivity.networkExecutors;
        // The request is sent again on every resume, so returning to the screen reloads the
        // settings.
        connection.sendRequest("GetClanInfo", null, false, new ServerResponseHandler(connection, 2));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clan_permissions, container, false);
        permissionsGroup = (RadioGroup) view.findViewById(R.id.rgType);
        cancelButton = (Button) view.findViewById(R.id.bCancel);
        statusText = (TextView) view.findViewById(R.id.tvStatus);
        startClanWarSpinner = (Spinner) view.findViewById(R.id.sStartCW);
        joinClanWarSpinner = (Spinner) view.findViewById(R.id.sJoinCW);
        minLevelInput = (EditText) view.findViewById(R.id.etMinLevel);
        maxMembersInput = (EditText) view.findViewById(R.id.etMaxMembers);
        saveButton = (Button) view.findViewById(R.id.bSave);
        editUsersButton = (Button) view.findViewById(R.id.bEditUsers);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editUsersButton.setOnClickListener(this);

        // Both spinners share this item list: six ranks from INITIATE to LEADER, each entry being
        // the Integer that roleMap.b holds for that rank.
        ArrayList roles = new ArrayList<>();
        g3_2 roleMap = AccountApi.roleValues;
        roles.add((Integer) roleMap.b.get(Rank.INITIATE));
        HashMap roleIndices = roleMap.b;
        roles.add((Integer) roleIndices.get(Rank.MEMBER));
        roles.add((Integer) roleIndices.get(Rank.ELDER));
        roles.add((Integer) roleIndices.get(Rank.ADMIN));
        roles.add((Integer) roleIndices.get(Rank.DIAMOND));
        roles.add((Integer) roleIndices.get(Rank.LEADER));

        MultiTypeAdapter ad = new MultiTypeAdapter(mainActivity, roles);
        startClanWarSpinner.setAdapter(ad);
        MultiTypeAdapter ad2 = new MultiTypeAdapter(mainActivity, roles);
        joinClanWarSpinner.setAdapter(ad2);

        // Every input starts disabled so Save cannot send the default minLevel of -1 and
        // maxMembers of 1000 before the server's values have arrived.
        minLevelInput.setEnabled(false);
        maxMembersInput.setEnabled(false);
        permissionsGroup.setEnabled(false);
        startClanWarSpinner.setEnabled(false);
        joinClanWarSpinner.setEnabled(false);
        saveButton.setEnabled(false);
        editUsersButton.setEnabled(false);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
    }

    @Override
    public final void onClick(View v)
    {
        if (v == cancelButton)
            mainActivity.onBackPressed();

        if (v == saveButton)
        {
            // Empty or non-numeric text throws inside parseInt and is ignored. For example,
            // clearing the level field after loading 10 still sends 10.
            try { minLevel = Integer.parseInt(minLevelInput.getText().toString()); } catch (Exception ignored) { }
            try { maxMembers = Integer.parseInt(maxMembersInput.getText().toString()); } catch (Exception ignored) { }

            AccountApi connection = mainActivity.networkExecutors;
            // Any checked id other than rbPublic sends false, including -1 when nothing is
            // checked.
            boolean isPublic = permissionsGroup.getCheckedRadioButtonId() == R.id.rbPublic;
            g3_2 roleMap = AccountApi.roleValues;
            HashMap positionToRole = roleMap.c;
            HashMap roleToPosition = roleMap.b;
            // The spinner position is turned into a Rank here. The request then sends that
            // Permission's roleMap.b value.
            Rank minRoleToStartClanWar = (Rank) positionToRole.get(startClanWarSpinner.getSelectedItemPosition());
            Rank minRoleToJoinClanWar = (Rank) roleMap.c.get(joinClanWarSpinner.getSelectedItemPosition());

            HashMap params = new HashMap();
            params.put("Public", isPublic);
            params.put("MinLevel", minLevel);
            params.put("maxMembers", maxMembers);
            params.put("MinRoleToStartClanWar", roleToPosition.get(minRoleToStartClanWar));
            params.put("MinRoleToJoinClanWar", roleToPosition.get(minRoleToJoinClanWar));
            connection.sendRequest("UpdateClanInfo", params, false, new ServerResponseHandler(connection, 1));
            // Goes back right after queuing the request, without waiting for the response handler.
            mainActivity.onBackPressed();
        }

        if (v == editUsersButton)
            mainActivity.sendCommand((byte) 42, (byte) 0);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public final void onPlayersUpdated(ArrayList list, boolean append)
    {
    }

    @Override
    public final void onGameStateUpdated(BattleStats clanData, AccountInfo account, HashSet variant, String clanTag, String clanName, byte[] clanLogo, boolean hidden, HashSet history, boolean acceptsChallenges, HashSet challenges, HashMap log, HashSet myClans, HashSet relations, HashSet online, HashSet clanmates, boolean cwEnabled, HashSet invites, boolean isInClanWar)
    {
    }

    @Override
    public final void onRoomJoined(String newsText, byte[] newsHash, String clanDescription, String clanWebsite, byte[] clanBanner, Kind[] bannerStyles, int clanFunds, int maxMembers, long flags, Rank minRoleToJoinClanWar, long timeCreated, int memberCount, boolean isPublic, Rank minRoleToStartClanWar, int rank, int score, String tag, byte[] mapBanner, Date clanWarPlayedTM, Rank requiredRole, int minLevel, boolean shortTag, int clanWarWonAmount)
    {
        // The callback can arrive after the fragment is detached; with no activity the views are
        // not touched.
        if (mainActivity == null)
            return;

        this.minLevel = minLevel;
        this.maxMembers = maxMembers;

        permissionsGroup.check(isPublic ? R.id.rbPublic : R.id.rbPrivate);
        minLevelInput.setText(String.valueOf(minLevel));
        maxMembersInput.setText(String.valueOf(maxMembers));
        g3_2 roleMap = AccountApi.roleValues;
        // The roleMap.b value is used directly as the spinner position, so a rank mapped to 2
        // selects the third item. Both ranks must be present in roleMap.b, because unboxing a
        // missing entry throws a NullPointerException.
        startClanWarSpinner.setSelection((Integer) roleMap.b.get(minRoleToStartClanWar));
        joinClanWarSpinner.setSelection(((Integer) roleMap.b.get(minRoleToJoinClanWar)).intValue());

        statusText.setText(getString(R.string.SET_PERMISSIONS));

        // The inputs are enabled only now, once they show the server's values.
        minLevelInput.setEnabled(true);
        maxMembersInput.setEnabled(true);
        permissionsGroup.setEnabled(true);
        startClanWarSpinner.setEnabled(true);
        joinClanWarSpinner.setEnabled(true);
        saveButton.setEnabled(true);
        editUsersButton.setEnabled(true);
    }

    @Override
    public final void onStatusChanged(int clanmateID)
    {
    }

    @Override
    public final void onMessageReceived(int id, String name)
    {

    }

    @Override
    public final void onConnected()
    {

    }
}
