/*
 * Shows one clan's profile and, when it is the player's own clan, lets the player edit its colored
 * description. On each resume the clan id and name come from mainActivity.launcherCallback, a
 * placeholder state is drawn, and a GetClanInfo request is sent. onRoomJoined stores the clan
 * data, computes the clan's age in whole years, sets loaded and redraws. updateViews picks one of
 * three layouts from clanName and loaded: not in a clan, loading, or loaded. Saving the
 * description sets saveRequested so the next onRoomJoined confirms it, and the color button hands
 * the selected span to ColorNameFragment through its static fields.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.r_2;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import account.AccountInfo;
import app.game.BattleStats;
import app.game.Kind;
import app.game.Rank;
import app.network2.AccountApi;
import app.network2.GameEventListener;
import app.ui.UiUtils;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.widgets.EditTextSelectable;

public class ClanProfileFragment extends BaseFragment2 implements View.OnClickListener, GameEventListener, View.OnLongClickListener
{
    /**
     * Zero serves two roles: the emblem id for which updateViews hides the image, and the first
     * argument to every showToastMessage call here.
     */
    public static final int DEFAULT_FLAG = 0;
    public TextView nameView;
    public TextView idView;
    public TextView membersView;
    public TextView creatorView;
    public TextView profileView;
    public EditTextSelectable profileEdit;
    public RelativeLayout descriptionLayout;
    public TextView allyView;
    public TextView enemyView;
    public TextView publicView;
    public TextView privateView;
    public TextView vetView;
    public TextView charLimitView;
    public ImageButton colorButton;
    public ImageView profileImage;
    public Button doneButton;
    public Button copyIdButton;
    public Button statsButton;
    public Button achievementsButton;
    public Button clanWarHistoryButton;
    public Button joinClanButton;
    public Button setDescriptionButton;
    public LinearLayout setDescriptionLayout;
    /**
     * Stays false until onRoomJoined has filled the clan fields. updateViews combines it with
     * clanName to choose between the loading, not-in-a-clan and loaded layouts.
     */
    public boolean loaded = false;
    /**
     * Every programmatic setText on profileEdit removes this watcher first and adds it back
     * afterwards, so only user edits reach it.
     */
    public final TextChangeWatcher textWatcher = new TextChangeWatcher(this, 9);
    /**
     * Holds -1 until onResume copies the selected id. onRoomJoined and onStatusChanged can
     * overwrite it later.
     */
    public int clanId = -1;
    public int memberCount = 1;
    public int maxMembers = 1000;
    public String profileText = "";
    public int emblemId = 0;
    public CharSequence creatorName = "";
    public int creatorId = -1;
    public Date creationDate = new Date();
    /**
     * Holds -1 until onRoomJoined computes the clan's age in whole years for
     * UiHelper.showVeteranLevel.
     */
    public int ageYears = -1;
    @Nullable
    public CharSequence clanName = null;
    public boolean isPublic = false;
    /**
     * Set when the description is sent for saving. The next onRoomJoined clears it and shows the
     * "Saved" dialog.
     */
    public boolean saveRequested = false;
    /**
     * Per-character colors and styles parallel to profileText. They may be shorter than the text:
     * the color-button code pads missing entries with -1 and Kind.NONE.
     */
    public byte[] profileBytes = new byte[0];
    public Kind[] profileStyles = {Kind.NONE};

    public LinearLayout clanLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every view reference is cached here. onViewCreated, updateOrientation and updateViews
        // read these fields and assume they are set.
        View view = inflater.inflate(R.layout.fragment_player_clan, container, false);

        nameView = view.findViewById(R.id.tvName);
        idView = view.findViewById(R.id.tvID);
        membersView = view.findViewById(R.id.tvMembers);
        creatorView = view.findViewById(R.id.tvCreator);
        profileView = view.findViewById(R.id.tvProfile);
        profileEdit = view.findViewById(R.id.etProfile);
        descriptionLayout = view.findViewById(R.id.rlClanDescription);
        allyView = view.findViewById(R.id.tvAlly);
        enemyView = view.findViewById(R.id.tvEnemy);
        vetView = view.findViewById(R.id.tvVET);
        charLimitView = view.findViewById(R.id.tvCharLimit);
        colorButton = view.findViewById(R.id.ibColor);
        profileImage = view.findViewById(R.id.ivProfile);
        doneButton = view.findViewById(R.id.bDone);
        copyIdButton = view.findViewById(R.id.bCopyID);
        statsButton = view.findViewById(R.id.bStats);
        achievementsButton = view.findViewById(R.id.bAchievements);
        clanWarHistoryButton = view.findViewById(R.id.bClanWarHistory);
        joinClanButton = view.findViewById(R.id.bJoinClan);
        setDescriptionButton = view.findViewById(R.id.bSetDescription);
        setDescriptionLayout = view.findViewById(R.id.llSetDescription);
        publicView = view.findViewById(R.id.tvPublic);
        privateView = view.findViewById(R.id.tvPrivate);

        clanLayout = view.findViewById(R.id.llClan);
        topLayout = view.findViewById(R.id.llTop);
        bottomLayout = view.findViewById(R.id.llBottom);

        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        copyIdButton.setOnClickListener(this);
        statsButton.setOnClickListener(this);
        achievementsButton.setOnClickListener(this);
        clanWarHistoryButton.setOnClickListener(this);
        joinClanButton.setOnClickListener(this);
        setDescriptionButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        // A long press on the same button offers to reset the description's colors and fonts,
        // which is handled in onLongClick.
        colorButton.setOnLongClickListener(this);
        // Starts disabled and is disabled again in onClick after sending. While it is enabled, the
        // color button refuses to run and asks the player to save first.
        setDescriptionButton.setEnabled(false);
        doneButton.setOnClickListener(this);
        profileView.setMovementMethod(new ScrollingMovementMethod());
        profileEdit.clearButton = colorButton;
        profileEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Caps the editable description at 1024 characters.
        profileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1024)});
        profileEdit.addTextChangedListener(textWatcher);

        // Applies the layout for the current orientation when the view is built.
        // onConfigurationChanged repeats this on later rotations.
        updateOrientation(getResources().getConfiguration());
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The target clan is read again on every resume, so coming back to this fragment shows
        // whichever clan is currently selected.
        r_2 selection = mainActivity.launcherCallback;
        clanId = selection.clanId;
        clanName = (CharSequence) selection.name;
        // Draws immediately from the current fields, before the requested clan info arrives.
        updateViews();
        // Paired with the removal in onPause.
        mainActivity.sessionTracker.addListener(this);
        AccountApi api = mainActivity.networkExecutors;
        int id = clanId;
        HashMap params = new HashMap();
        params.put("clanID", id);
        // The request carries only the clan id, under the key "clanID".
        api.sendRequest("GetClanInfo", params, false, new ServerResponseHandler(api, id, 3));
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        mainActivity.sessionTracker.removeListener(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        updateOrientation(newConfig);
    }

    public final void updateOrientation(Configuration config)
    {
        // In landscape the two halves sit side by side. Width 0 with weight 1 splits the width
        // equally; in portrait, height 0 with weight 1 splits the height equally.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            clanLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        }
        else
        {
            clanLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
            topLayout.setLayoutParams(params);
            bottomLayout.setLayoutParams(params);
        }
    }

    /**
     * Redraws every view from the stored fields. It is safe to call repeatedly, and the layout
     * depends only on clanName, loaded and whether playerSettings.clanName matches clanName.
     */
    public final void updateViews()
    {
        // The load has finished but there is no clan name, so only the "Not in a clan" title stays
        // visible.
        if (clanName == null && loaded)
        {
            nameView.setText(getResources().getString(R.string.Not_in_a_clan_));
            idView.setVisibility(View.GONE);
            membersView.setVisibility(View.GONE);
            creatorView.setVisibility(View.GONE);
            profileView.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            profileImage.setVisibility(View.GONE);
            copyIdButton.setVisibility(View.GONE);
            statsButton.setVisibility(View.GONE);
            achievementsButton.setVisibility(View.GONE);
            clanWarHistoryButton.setVisibility(View.GONE);
            joinClanButton.setVisibility(View.GONE);
            setDescriptionLayout.setVisibility(View.GONE);
            charLimitView.setVisibility(View.GONE);
            allyView.setVisibility(View.GONE);
            enemyView.setVisibility(View.GONE);
            publicView.setVisibility(View.GONE);
            privateView.setVisibility(View.GONE);
            vetView.setVisibility(View.GONE);
        }
        else
        {
            if (clanName != null)
                nameView.setText(clanName);

            if (loaded)
            {
                UiUtils.appendNumberToView(new StringBuilder("ID: "), this.clanId, this.idView);
                this.creatorView.setText(TextUtils.concat(getString(R.string.Creator), " ", creatorName, " - ", "" + creatorId));
                // Builds "<date time> | <members label> 12/" and then appendNumberToView adds
                // maxMembers. For example, 12 members of 50 ends as "12/50".
                String dateColon = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(creationDate) + " | " +
                        getString(R.string.members) + " " + memberCount + "/";
                UiUtils.appendNumberToView(new StringBuilder(dateColon), maxMembers, membersView);

                // The watcher is detached so that loading server text into the editor does not
                // look like a user edit.
                profileEdit.removeTextChangedListener(textWatcher);
                this.profileEdit.setText(UiHelper.applyColorAndFonts(profileText, profileBytes, profileStyles, mainActivity, false));
                profileEdit.addTextChangedListener(textWatcher);

                // The editor appears only when the player's own clan name matches this clan. In
                // that case profileView is hidden below, so the text shows only once, in the
                // editable field.
                this.descriptionLayout.setVisibility(null != this.mainActivity.playerSettings.clanName &&
                        this.mainActivity.playerSettings.clanName.contentEquals(clanName) ? View.VISIBLE : View.GONE);

                this.profileView.setText(UiHelper.applyColorAndFonts(profileText, profileBytes, profileStyles, mainActivity, false));
                // Read-only text is also hidden when the description is empty.
                this.profileView.setVisibility((profileText.isEmpty() || (null != this.mainActivity.playerSettings.clanName &&
                        this.mainActivity.playerSettings.clanName.contentEquals(clanName))) ? View.GONE : View.VISIBLE);

                // clanName cannot be null here, because the null-and-loaded case took the first
                // branch. toString drops its color spans before the lookup by plain name.
                this.allyView.setVisibility(mainActivity.allyClans.contains(clanName.toString()) ? View.VISIBLE : View.GONE);
                this.enemyView.setVisibility(mainActivity.enemyClans.contains(clanName.toString()) ? View.VISIBLE : View.GONE);
                this.publicView.setVisibility(isPublic ? View.VISIBLE : View.GONE);
                this.privateView.setVisibility(isPublic ? View.GONE : View.VISIBLE);
                UiHelper.showVeteranLevel(vetView, getResources(), ageYears);

                // When getBitmap returns null, profileImage is left unchanged here.
                // MultiCallback(this, 2) is the callback passed to the cache.
                if (emblemId != DEFAULT_FLAG)
                {
                    Bitmap b = mainActivity.bitmapCache.getBitmap(emblemId, new MultiCallback(this, 2));
                    if (b != null)
                    {
                        profileImage.setImageBitmap(b);
                        profileImage.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    profileImage.setVisibility(View.GONE);
                }
            }
            else
            {
                // Placeholders shown until onRoomJoined sets loaded. The editing controls and
                // status labels stay hidden meanwhile.
                this.idView.setText(getString(R.string.Loading___));
                this.creatorView.setText(getString(R.string.Loading___));
                this.membersView.setText(getString(R.string.Loading___));
                this.profileView.setText(getString(R.string.Loading___));

                this.profileView.setVisibility(View.VISIBLE);
                this.descriptionLayout.setVisibility(View.GONE);
                this.charLimitView.setVisibility(View.GONE);

                this.setDescriptionLayout.setVisibility(View.GONE);

                profileImage.setImageResource(android.R.drawable.ic_menu_gallery);
                profileImage.setVisibility(View.VISIBLE);

                allyView.setVisibility(View.GONE);
                enemyView.setVisibility(View.GONE);
                publicView.setVisibility(View.GONE);
                privateView.setVisibility(View.GONE);
                vetView.setVisibility(View.GONE);
            }

            // Shown in both the loading and the loaded states.
            this.idView.setVisibility(View.VISIBLE);
            this.creatorView.setVisibility(View.VISIBLE);
            this.membersView.setVisibility(View.VISIBLE);
            this.copyIdButton.setVisibility(View.VISIBLE);
            this.statsButton.setVisibility(View.VISIBLE);
            this.achievementsButton.setVisibility(View.VISIBLE);
            this.clanWarHistoryButton.setVisibility(View.VISIBLE);
            this.joinClanButton.setVisibility(View.VISIBLE);

            // The null check on clanName is needed because in the loading state the name may not
            // be known yet.
            this.setDescriptionLayout.setVisibility(null != clanName && null != this.mainActivity.playerSettings.clanName &&
                    this.mainActivity.playerSettings.clanName.contentEquals(clanName) ? View.VISIBLE : View.GONE);

            this.charLimitView.setVisibility(null != this.clanName && null != this.mainActivity.playerSettings.clanName &&
                    this.mainActivity.playerSettings.clanName.contentEquals(clanName) ? View.VISIBLE : View.GONE);
        }

        // The color button is drawn fully opaque only when the editor is visible and some text is
        // selected. Otherwise it is dimmed to 0.75 alpha.
        if (descriptionLayout.getVisibility() == View.VISIBLE && profileEdit.getSelectionStart() != profileEdit.getSelectionEnd())
            colorButton.setAlpha(1f);
        else
            colorButton.setAlpha(0.75f);
    }

    @Override
    public final void onClick(View v)
    {
        // The clicked view is matched by identity against the cached buttons.
        if (v == statsButton)
        {
            this.mainActivity.launcherCallback.openClanScreen((byte) 17, clanId);
        }
        else if (v == achievementsButton)
        {
            this.mainActivity.launcherCallback.openClanScreen((byte) 18, clanId);
        }
        else if (v == clanWarHistoryButton)
        {
            this.mainActivity.sendCommand((byte) 67, (byte) 0);
        }
        else if (v == joinClanButton)
        {
            // Joining needs confirmation. "Yes" is handled by ChoiceDialogListener with case 0;
            // "No" just closes the dialog.
            new AlertDialog.Builder(mainActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage(getString(R.string.JOIN_CLAN) + ": " + clanName)
                    .setPositiveButton(getString(R.string.Yes), new ChoiceDialogListener(this, 0))
                    .setNegativeButton(getString(R.string.No), null).show();
        }
        else if (v == setDescriptionButton)
        {
            // Sends the edited text together with the current per-character colors and styles. It
            // then shows "Loading..." in the editor without triggering the watcher, and clears the
            // character counter until the reply arrives.
            setDescriptionButton.setEnabled(false);
            mainActivity.networkExecutors.updateClanProfile(this.profileEdit.getText().toString(), this.profileBytes, this.profileStyles, this);
            saveRequested = true;
            profileEdit.removeTextChangedListener(textWatcher);
            profileEdit.setText(getString(R.string.Loading___));
            profileEdit.addTextChangedListener(textWatcher);
            charLimitView.setText("");
        }
        else if (v == colorButton)
        {
            // Colors can be picked only while the save button is disabled; otherwise a toast asks
            // for a save first.
            if (setDescriptionButton.isEnabled())
            {
                mainActivity.showToastMessage(DEFAULT_FLAG, getString(R.string.Save_the_profile_first));
                return;
            }
            if (descriptionLayout.getVisibility() == View.VISIBLE && profileEdit.getSelectionStart() != profileEdit.getSelectionEnd())
            {
                String editText = profileEdit.getText().toString();
                int start = profileEdit.getSelectionStart();
                int end = profileEdit.getSelectionEnd();

                // Clamps the selection into the text. With text length 5, start 3 and end 9, end
                // becomes 5 and indices 3 and 4 are copied. A start after the end gives an empty
                // span.
                if (start < 0)
                    start = 0;

                if (start > editText.length())
                    start = editText.length();

                if (end < start)
                    end = start;

                if (end > editText.length())
                    end = editText.length();

                // These static fields pass the selected text, its colors and fonts, and the start
                // and end offsets, to ColorNameFragment before command 54 is sent.
                ColorNameFragment.colorTarget = 6;
                ColorNameFragment.pendingName = editText.substring(start, end);
                // Copy the colors and fonts of the selected characters
                byte[] a = new byte[end - start];
                int b = 0;
                for (int q = start; q < end; q++)
                    a[b++] = (q >= this.profileBytes.length ? (byte) -1 : this.profileBytes[q]);
                ColorNameFragment.pendingColors = a;
                Kind[] c = new Kind[end - start];
                int d = 0;
                for (int q = start; q < end; q++)
                    c[d++] = (q >= this.profileStyles.length ? Kind.NONE : this.profileStyles[q]);
                ColorNameFragment.pendingFonts = c;

                ColorNameFragment.savedColorIndex = start;
                ColorNameFragment.savedFontIndex = end;

                mainActivity.sendCommand((byte) 54, (byte) 0);
            }
            else
            {
                mainActivity.showToastMessage(DEFAULT_FLAG, getString(R.string.Select_some_text_first));
            }
        }
        else if (v == copyIdButton)
        {
            // The clan id is copied as plain text, with the COPY_ID string as the clip label.
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.COPY_ID), "" + clanId);
            clipboard.setPrimaryClip(clip);
            mainActivity.showToastMessage(DEFAULT_FLAG, getString(R.string.Copied_to_clipboard_));
        }
        else if (v == doneButton)
        {
            mainActivity.onBackPressed();
        }
    }

    /**
     * This listener callback, like onGameStateUpdated, onMessageReceived and onConnected below, is
     * deliberately left empty here.
     */
    @Override
    public final void onPlayersUpdated(ArrayList items, boolean showFlags)
    {
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Asks before resetting colors and fonts. "Yes" goes to ChoiceDialogListener case 1.
        if (v == colorButton)
        {
            new AlertDialog.Builder(mainActivity).setIcon(android.R.drawable.ic_dialog_alert).
                    setTitle(getString(R.string.Are_You_Sure_))
                    .setMessage(getString(R.string.RESET) + " " + getString(R.string.PROFILE_COLOR) + " + " + getString(R.string.FONT))
                    .setPositiveButton(getString(R.string.Yes), new ChoiceDialogListener(this, 1))
                    .setNegativeButton(getString(R.string.No), null).show();
            // Returning true consumes the long press, so onClick does not also fire for it.
            return true;
        }
        return false;
    }

    @Override
    public final void onRoomJoined(String roomName, byte[] colorsRoomName, String motd, String profile,
                             byte[] colorsProfile, Kind[] stylesProfile, int numPlayers, int roomFlags, long dateCreated, Rank minRank, long memberCounts, int id, boolean isPublic,
                             Rank maxRank, int flagId, int creatorId, String creator, byte[] colorsCreator, Date creationDate, Rank minRegRank, int age, boolean noBotsAllowed, int tagColor)
    {
        // The parameter names differ from the fields they fill: numPlayers becomes memberCount,
        // roomFlags becomes maxMembers and flagId becomes emblemId.
        this.clanId = id;
        memberCount = numPlayers;
        maxMembers = roomFlags;
        profileText = profile;
        profileBytes = colorsProfile;
        profileStyles = stylesProfile;
        emblemId = flagId;
        creatorName = UiHelper.colorizeTextOnly(creator, false, colorsCreator);
        this.creatorId = creatorId;
        this.creationDate = creationDate;
        Date nowDate = new Date();

        // Whole years elapsed since the clan was created
        Calendar bday = Calendar.getInstance(Locale.US);
        bday.setTime(creationDate);
        Calendar now = Calendar.getInstance(Locale.US);
        now.setTime(nowDate);

        // Subtracts one when this year's anniversary is still ahead. For example, created on day
        // 20 of a month and now day 19 of that month five years later gives 5 - 1 = 4.
        int c = now.get(Calendar.YEAR) - bday.get(Calendar.YEAR);
        if (bday.get(Calendar.MONTH) > now.get(Calendar.MONTH) ||
                (bday.get(Calendar.MONTH) == now.get(Calendar.MONTH) && bday.get(Calendar.DATE) > now.get(Calendar.DATE)))
            c--;

        ageYears = c;

        // The stored name is colored and marked using the ally and enemy lists, looked up by the
        // plain room name.
        clanName = UiHelper.colorizeText(roomName, colorsRoomName, this.mainActivity.allyClans.contains(roomName), this.mainActivity.enemyClans.contains(roomName));
        this.isPublic = isPublic;

        // Only a reply that follows a save from this screen shows the "Saved" dialog.
        if (saveRequested)
        {
            saveRequested = false;
            AppUtils.showDialog(mainActivity, getString(R.string.Information),
                    getString(R.string.Saved_), getString(R.string.OK), null);
        }

        // The clan layout is tinted only when noBotsAllowed is set and the player has profile
        // colors enabled. The color keeps tagColor's low 24 RGB bits, e.g. 0x123456 from
        // 0xFF123456, and ORs in UiHelper.colorShadow.
        if (noBotsAllowed && mainActivity.playerSettings.profileColorsEnabled)
        {
            tintViewTree(clanLayout, UiHelper.colorShadow | (tagColor & 0x00FFFFFF));
        }

        // loaded is set before the redraw so that updateViews draws the full loaded layout.
        loaded = true;
        updateViews();
    }

    @Override
    public final void onGameStateUpdated(BattleStats battleStats, AccountInfo accountInfo, HashSet mutedUsers, String mutedChatters, String client, byte[] partyMates, boolean isParticipating, HashSet openFields, boolean requestedFields, HashSet missingObjects, HashMap allRecords, HashSet uncounted, HashSet tagged, HashSet allyMinimapObjects, HashSet destroyedSquares, boolean doubleTime, HashSet allyConnectionRunes, boolean invicible)
    {
    }

    @Override
    public final void onMessageReceived(int status, String message)
    {
    }

    @Override
    public final void onStatusChanged(int roomId)
    {
        // Only the id is updated here; no redraw or new request follows.
        clanId = roomId;
    }

    @Override
    public final void onConnected()
    {
    }
}
