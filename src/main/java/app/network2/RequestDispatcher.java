/*
 * Turns JSON replies from the game service into model objects and screen updates through a single
 * JsonHandler whose behaviour is picked by the integer kind fixed at construction. Each kind casts
 * target to its own expected type, so the kind and target passed to the constructor must match or
 * the cast throws. Kind 0 fills a moderation player list, kinds 1 and 3 parse clan join requests
 * and clan members for callbacks, kinds 2 and 5 close a mail or team screen on success, kind 4
 * records an accepted push token, kind 6 loads arena history, and any other kind applies a
 * favourite flag. Kinds 0, 2 and 6 skip view work when the fragment holds no activity.
 */
package app.network2;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;


import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.game.Rank;
import app.game.Request;
import app.game.RelationState;
import app.net.dispatch.ResponseHandler;
import app.net.dispatch.RuleFileLoader;
import app.render.BoundedQueue;
import app.ranking.GameMode;
import app.ui.PlayerListAdapter;
import app.ui2.ArenaHistoryFragment;
import app.ui2.AvatarFragment;
import app.ui2.CreateTeamFragment;
import app.ui2.ModMenuFragment;
import app.ui2.MultiCallback;
import app.ui2.TargetHolder;
import app.ui2.TeamVisibilityUpdater;
import app.ui2.WriteMailFragment;
import app.ui3.AppUtils;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class RequestDispatcher implements JsonHandler
{
    /**
     * Selects the branch in onResponse; values outside 0 to 6 fall to the favourite-flag branch.
     */
    public final int kind;
    /**
     * Callback or holder whose concrete type depends on kind, for example MultiCallback for kinds
     * 0 and 2 and OnListReceived for kind 1.
     */
    public final Object target;

    public RequestDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }


    /**
     * Parses response by kind and delivers the result; any JSONException from a missing required
     * key propagates to the caller before any callback or view update for that reply.
     */
    @Override
    public void onResponse(String json, JSONObject response) throws JSONException
    {
        int index;
        // Fallback role for entries whose role string is missing or not recognised by
        // Rank.fromName.
        Rank invalidLabel = Rank.INVALID;

        switch (kind) {

            // Kind 0 builds one Request per entry in Accounts, then pushes the whole list into the
            // ModMenuFragment held by the MultiCallback.
            case 0: {
                MultiCallback finish = (MultiCallback) target;
                JSONArray accountsArray = response.getJSONArray("Accounts");
                java.util.ArrayList<Request> items = new java.util.ArrayList<>();

                for (int i = 0; i < accountsArray.length(); i++) {
                    JSONObject accountJson = accountsArray.getJSONObject(i);
                    Request entry = new Request();
                    entry.tag = accountJson.getInt("AccountID");
                    entry.text = UiHelper.colorizeTextOnly(accountJson.getString("Name"), false, AccountApi.parseAccountColors(accountJson));
                    entry.name = AccountApi.getClanName(accountJson);

                    // Any failure, whether a missing ClanRole key or an unknown name, gives the
                    // entry the INVALID rank instead of aborting the whole list.
                    try {
                        entry.origin = Rank.fromName(accountJson.getString("ClanRole"));
                    } catch (Exception e) {
                        entry.origin = invalidLabel;
                    }

                    entry.payload = AccountApi.getByteArray("ClanColors", accountJson);
                    entry.timestamp = accountJson.getLong("XP");

                    // The three timestamps are optional: an absent key leaves the field null
                    // rather than failing the parse.
                    if (accountJson.has("LastPlayedUtc")) {
                        entry.createdAt = AppUtils.parseDate(accountJson.getString("LastPlayedUtc"));
                    } else {
                        entry.createdAt = null;
                    }

                    if (accountJson.has("bannedUntilUtc")) {
                        entry.expiresAt = AppUtils.parseDate(accountJson.getString("bannedUntilUtc"));
                    } else {
                        entry.expiresAt = null;
                    }

                    if (accountJson.has("joinedClanUtc")) {
                        entry.lastSeenAt = AppUtils.parseDate(accountJson.getString("joinedClanUtc"));
                    } else {
                        entry.lastSeenAt = null;
                    }

                    // Entries from this list carry no relation state or consent, so both are reset
                    // explicitly.
                    entry.scope = RelationState.NONE;
                    entry.consentGiven = false;
                    items.add(entry);
                }

                ModMenuFragment outer = (ModMenuFragment) finish.target;
                // With no activity the parsed list is dropped and no views are touched.
                if (outer.mainActivity != null) {
                    // The fragment gets its own copy, so later changes to items do not reach
                    // outer.accounts.
                    outer.accounts = new java.util.ArrayList<>(items);

                    PlayerListAdapter adapter = outer.adapter;

                    // Entries are also indexed by account id in the adapter; an id that appears
                    // twice keeps the later entry.
                    for (Request entry : items) {
                        adapter.playersById.put(entry.tag, entry);
                    }

                    adapter.notifyDataSetChanged();
                    outer.tvStatus.setVisibility(View.GONE);
                    outer.updateTabs();

                    // The game server is only handed a non-empty list.
                    if (!outer.accounts.isEmpty()) {
                        outer.mainActivity.gameServer.applyList(outer.accounts);
                    }
                }
                break;
            }

            // Kind 1 converts ClanJoinRequests into ClanJoinRequest objects and hands the full
            // list to the callback, which gets an empty list when the array is empty.
            case 1: {
                OnListReceived callback = (OnListReceived) target;
                JSONArray requestsArray = response.getJSONArray("ClanJoinRequests");
                ArrayList<ClanJoinRequest> requests = new ArrayList<>();

                for (int j = 0; j < requestsArray.length(); j++) {
                    JSONObject requestJson = requestsArray.getJSONObject(j);
                    ClanJoinRequest joinRequest = new ClanJoinRequest();
                    // Defaults are set first; only xp can keep its default, as name and AID are
                    // required keys.
                    joinRequest.playerName = "";
                    joinRequest.accountId = -1;
                    joinRequest.xp = -1L;

                    joinRequest.playerName = UiHelper.colorizeTextOnly(requestJson.getString("Name"), false, AccountApi.getByteArray("NameColors", requestJson));
                    joinRequest.accountId = requestJson.getInt("AID");
                    // A request without XP reports -1, so callers can tell an unknown value from
                    // zero.
                    joinRequest.xp = requestJson.has("XP") ? requestJson.getLong("XP") : -1L;

                    requests.add(joinRequest);
                }

                callback.onListReceived(requests);
                break;
            }

            case 2: {
                // A refused mail (the service's error text, shown already) keeps the draft and the screen.
                if (json != null) {
                    break;
                }
                // Success path: the stored recipient and draft are cleared and saveDraft is turned
                // off before leaving the screen, so going back does not save the sent message
                // again as a draft.
                MultiCallback finish = (MultiCallback) target;
                WriteMailFragment mailFragment = (WriteMailFragment) finish.target;

                if (mailFragment.mainActivity != null) {
                    mailFragment.mainActivity.mailRecipientId = -1;
                    mailFragment.mainActivity.mailRecipientName = null;
                    mailFragment.mainActivity.mailDraftSubject = null;
                    mailFragment.mainActivity.mailDraftMessage = null;
                    AppUtils.showDialog(mailFragment.mainActivity, mailFragment.getString(R.string.Information), mailFragment.getString(R.string.Message_Sent_), mailFragment.getString(R.string.OK), null);
                    mailFragment.saveDraft = false;
                    mailFragment.mainActivity.onBackPressed();
                }
                break;
            }

            // Kind 3 reads a clan's name, colours and members; every member shares the same clan
            // name and colour array from the top level of the reply.
            case 3: {
                OnIndexedListReceived callback = (OnIndexedListReceived) target;
                String clanNameString = AccountApi.getClanName(response);
                byte[] clanColors = AccountApi.getByteArray("ClanColors", response);
                JSONArray membersArray = response.getJSONArray("ClanMembers");
                ArrayList<Request> members = new ArrayList<>();

                for (int k = 0; k < membersArray.length(); k++) {
                    JSONObject memberJson = membersArray.getJSONObject(k);
                    Request member = new Request();
                    member.tag = memberJson.getInt("Id");
                    member.text = UiHelper.colorizeTextOnly(memberJson.getString("Name"), false, AccountApi.parseAccountColors(memberJson));
                    // LastPlayedUtc is required here, unlike in kind 0, so a member without it
                    // raises JSONException.
                    member.createdAt = AppUtils.parseDate(memberJson.getString("LastPlayedUtc"));
                    member.lastSeenAt = memberJson.has("joinedClanUtc") ? AppUtils.parseDate(memberJson.getString("joinedClanUtc")) : null;
                    member.timestamp = memberJson.getLong("XP");
                    member.name = clanNameString;
                    member.payload = clanColors;

                    try {
                        member.origin = Rank.fromName(memberJson.getString("Role"));
                    } catch (Exception e) {
                        member.origin = invalidLabel;
                    }

                    // The first two flags default to true when their key is absent, the last two
                    // default to false; for example a member with no CanJoinClanWar key gets
                    // hidden set to true.
                    member.hidden = !memberJson.has("CanJoinClanWar") || memberJson.getBoolean("CanJoinClanWar");
                    member.locked = !memberJson.has("CanStartClanWar") || memberJson.getBoolean("CanStartClanWar");
                    member.pinned = memberJson.has("CanUploadClanSkin") && memberJson.getBoolean("CanUploadClanSkin");
                    member.archived = memberJson.has("CanSetMOTD") && memberJson.getBoolean("CanSetMOTD");

                    // Without a BFF key consentGiven keeps whatever value a new Request starts
                    // with.
                    if (memberJson.has("BFF")) {
                        member.consentGiven = memberJson.getBoolean("BFF");
                    }

                    members.add(member);
                }

                // totalMembers is read from the reply and passed alongside the list rather than
                // derived from the list's size.
                index = response.getInt("totalMembers");
                callback.onIndexedListReceived(index, members);
                break;
            }

            // Kind 4 stores the token only when the service reports Accepted; a false value leaves
            // the stored token unchanged.
            case 4: {
                ResponseHandler handler = (ResponseHandler) target;

                if (response.getBoolean("Accepted")) {
                    MainActivity activity = (MainActivity) handler.target;
                    PlayerSettings settings = activity.playerSettings;
                    String token = (String) handler.payload;
                    // The token is written both to the in-memory settings and to the activity's
                    // private preferences, and apply writes asynchronously.
                    SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
                    settings.lastSentFbToken = token;
                    editor.putString("lastSentFBToken", token);
                    editor.apply();
                }
                break;
            }

            case 5: {
                TargetHolder checkout = (TargetHolder) target;
                // Success needs a parsed response and no error text; a reply carrying error text
                // leaves the team screen open.
                boolean success = response != null && json == null;
                CreateTeamFragment fragment = checkout.target;

                if (success) {
                    AppUtils.showDialog(fragment.mainActivity, fragment.getString(R.string.Purchase_Successful_), fragment.getString(R.string.Team_Created_), fragment.getString(R.string.OK), null);
                    fragment.mainActivity.onBackPressed();
                }
                break;
            }

            // Kind 6 maps each Items entry to a UserRecord describing one arena game between two
            // named sides.
            case 6: {
                RuleFileLoader upload = (RuleFileLoader) target;
                JSONArray recordsArray = response.getJSONArray("Items");
                ArrayList<UserRecord> games = new ArrayList<>();

                for (int m = 0; m < recordsArray.length(); m++) {
                    JSONObject recordObject = recordsArray.getJSONObject(m);
                    UserRecord game = new UserRecord();
                    game.name = recordObject.getString("nameA");
                    game.id = recordObject.getInt("idA");
                    game.title = recordObject.getString("nameB");
                    game.level = recordObject.getInt("idB");
                    String outcome = recordObject.getString("Result");
                    // found stays null when the Result text matches none of the first three
                    // GameMode labels, and the record then carries null stats.
                    GameMode found = null;

                    // Only the first three results are matched against the reported outcome
                    for (int r = 0; r < 3; r++) {
                        GameMode result = GameMode.RESULTS[r];
                        if (result.label.equals(outcome)) {
                            found = result;
                            break;
                        }
                    }

                    game.stats = found;
                    game.createdAt = AppUtils.parseDate(recordObject.getString("LoggedUtc"));
                    games.add(game);
                }

                ArenaHistoryFragment outer = (ArenaHistoryFragment) upload.target;
                if (outer.mainActivity != null) {
                    outer.statusText.setText("");

                    // Sorting with the BoundedQueue comparator happens only when the sort checkbox
                    // is ticked; otherwise the service's order is kept.
                    if (outer.sortByAccountCheck.isChecked()) {
                        Collections.sort(games, new BoundedQueue(10));
                    }

                    // The adapter is cleared before adding, so each reply replaces the shown
                    // history rather than extending it.
                    outer.historyAdapter.clear();
                    outer.historyAdapter.addAll(games);
                    outer.historyAdapter.notifyDataSetChanged();
                }
                break;
            }

            // Every unlisted kind is treated as a favourite toggle reply from an AvatarFragment.
            default: {
                TeamVisibilityUpdater holder = (TeamVisibilityUpdater) target;
                boolean visible = response.getBoolean("isFavorite");

                AvatarFragment fragment = holder.owner;
                ClanState state = holder.teamInfo;
                ItemCategory category = AvatarFragment.pendingCategory;
                // The team state takes the service's value, and the dialog title follows it:
                // Favorited for true, Unfavorited for false.
                state.active = visible;
                AppUtils.showDialog(fragment.mainActivity, visible ? fragment.getString(R.string.Favorited) : fragment.getString(R.string.Unfavorited), "", fragment.getString(R.string.OK), null);
                break;
            }
        }
    }
}
