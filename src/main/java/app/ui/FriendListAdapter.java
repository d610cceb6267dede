/*
 * Binds friend-list rows from Request objects: name, level or account ID, clan, role star, status
 * line, location line and action buttons. Server updates come in through updateFriends, which
 * copies per-tag fields into the Requests already held, re-sorts them and asks the list to redraw.
 * getView fills a recycled or newly inflated row and passes the status-dependent views to
 * bindStatusViews. Those views depend on the item's scope, its kind code and whether the player's
 * region and tint match the item's. The mode set at construction decides whether the buttons get
 * listeners (mode 1) or are hidden, and mode 3 makes every row show the friend status branch.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.MathUtil;
import app.game.GameLoop;
import app.game.GameMode;
import app.game.Rank;
import app.game.RelationState;
import app.game.Region;
import app.game.Request;
import app.network2.ChatMessage;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import java.text.DateFormat;
import java.util.Locale;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class FriendListAdapter extends ArrayAdapter<Request>
{
    /**
     * Context for strings and resources, and the source of the player settings, chat store and
     * marked and flagged clan sets read while binding.
     */
    public final MainActivity activity;
    public int startIndex, count;
    /**
     * Read while binding: 1 wires up the row's buttons, 3 forces the friend status branch, and any
     * value other than 1 hides the action buttons.
     */
    public final int mode;

    /**
     * The list starts empty, and getView inflates rows from the same item_friend layout passed to
     * super.
     */
    public FriendListAdapter(int m,MainActivity context)
    {
        super(context, R.layout.item_friend);
        this.activity = context;
        mode = m;
    }

    /**
     * The arrays are parallel: index i of each one describes the friend whose tag is s_tags[i], so
     * each must be at least as long as s_tags. Only Requests already in the adapter change, and
     * tags with no matching entry add nothing. The scan is a nested loop, so its cost grows with
     * entries times tags.
     */
    public void updateFriends(int[] s_tags, byte[] s_statuses, byte[] s_levels, boolean[] flagged, Region[] priorities, RelationState[] targets, short[] versions)
    {
        for (int pos = 0; pos < getCount(); pos++)
        {
            Request f = getItem(pos);
            // A null entry throws here, which leaves earlier entries updated and later ones
            // untouched.
            Objects.requireNonNull(f);
            boolean found = false;
            for (int i = 0; i < s_tags.length; i++)
            {
                // The first matching index wins, and a repeated tag later in s_tags is never read.
                // For example, with tags {7, 9, 7}, the friend tagged 7 takes the fields at index
                // 0.
                if (f.tag == s_tags[i])
                {
                    // A friend found in the update gets all six fields replaced. A friend not
                    // found keeps its old fields except kind.
                    f.kind = s_statuses[i];
                    f.level = s_levels[i];
                    f.flagged = flagged[i];
                    f.target = targets[i];
                    f.priority = priorities[i];
                    f.version = versions[i];
                    found = true;
                    break;
                }
            }

            // friends missing from the update are shown as offline
            if (!found)
                f.kind = 2;
        }

        // The sort runs only after every field is written, so the comparator sees the complete
        // update.
        sort(new SortComparator(this, 1));

        // Makes the list rebind its visible rows with the new values and order.
        notifyDataSetChanged();
    }

    /**
     * Sets the new-message marker, heart, status text, location line and six action buttons of one
     * row. Button visibility comes from the scope code first and then, for scope 3, from item.kind
     * and canMakeRequest. In mode 3 the item's scope is changed for the length of this call and
     * put back before returning.
     */
    public void bindStatusViews(final Request item, final TextView tvStatus, final TextView tvLocation,
                                 final ImageButton ibInvite, final ImageButton ibJoin, final ImageButton ibSpectate,
                                 final ImageButton ibAccept, final ImageButton ibRemove, final ImageButton ibMessages, final View ivNewMessage, final ImageView ivBFF)
    {
        // The marker shows only when the chat store holds a message for this tag and that message
        // is unread; no message hides it.
        ChatMessage cmNew = activity.chatStore.findById(item.tag);
        ivNewMessage.setVisibility(cmNew != null && cmNew.unread ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the heart's space in the row. This check runs before
        // the mode 3 override, so it uses the real scope.
        ivBFF.setVisibility(item.scope == RelationState.MUTUAL || item.scope == RelationState.PENDING ? View.VISIBLE : View.INVISIBLE);
        // The heart picture follows consentGiven whether or not the heart is visible.
        ivBFF.setImageResource(item.consentGiven ? R.drawable.heart : R.drawable.heart_dark);

        // Invite, join and spectate can appear only when the item's priority equals the player's
        // region and its target equals GameLoop.DEFAULT_TINT. The same flag colours the location
        // line green or red.
        boolean canMakeRequest = activity.playerSettings.region == item.priority && GameLoop.DEFAULT_TINT == item.target;
        // Starts hidden; only the scope 3 branch shows it, and only for some kinds.
        tvLocation.setVisibility(View.GONE);

        // Saved so that the forced value below does not stay in the shared Request after binding.
        RelationState originalScope = item.scope;

        // mode 3 shows every entry as a mutual friend; the real state is restored at the end
        if (mode == 3)
            item.scope = RelationState.MUTUAL;

        // Only scope codes 0 to 3 are handled; any other code changes none of the status views or
        // buttons.
        switch (item.scope.code){
            // Unknown scope: every action is hidden and the status reads Unknown in white.
            case 0:
                ibAccept.setVisibility(View.GONE);
                ibRemove.setVisibility(View.GONE);
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.GONE);
                tvStatus.setText(activity.getString(R.string.Unknown));
                tvStatus.setTextColor(Color.rgb(255, 255, 255));
                break;
            // A new friend request: only accept and remove are offered.
            case 1:
                ibAccept.setVisibility(View.VISIBLE);
                ibRemove.setVisibility(View.VISIBLE);
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.GONE);
                tvStatus.setText(activity.getString(R.string.New_Friend_Request));
                tvStatus.setTextColor(Color.rgb(0, 255, 255));
                break;
            // A request already sent: only remove is offered.
            case 2:
                ibAccept.setVisibility(View.GONE);
                ibRemove.setVisibility(View.VISIBLE);
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.GONE);
                tvStatus.setText(activity.getString(R.string.Friend_Request_Sent));
                tvStatus.setTextColor(Color.rgb(0, 255, 255));
                break;
            // A friend: remove and messages are shown first, then item.kind decides the other
            // buttons and may hide messages again.
            case 3:
                ibAccept.setVisibility(View.GONE);
                ibRemove.setVisibility(View.VISIBLE);
                ibMessages.setVisibility(View.VISIBLE);
                // status codes: 0 loading, 2 offline, 3 online, 4 and above a game or room
                switch (item.kind)
                {
                    case 2:
                        ibInvite.setVisibility(View.GONE);
                        ibJoin.setVisibility(View.GONE);
                        ibSpectate.setVisibility(View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // These kinds never show join; invite and spectate follow canMakeRequest.
                    case 13: case 14: case 16: case 19:
                        ibInvite.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibJoin.setVisibility(View.GONE);
                        ibSpectate.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // Online but in no game: only invite can appear.
                    case 3:
                        ibInvite.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibJoin.setVisibility(View.GONE);
                        ibSpectate.setVisibility(View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // These kinds show invite, join and spectate together when canMakeRequest
                    // holds.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 15:
                    case 17:
                    case 18:
                        ibInvite.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibJoin.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibSpectate.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // Kind 11, labelled CHAT below, offers invite and join but never spectate.
                    case 11:
                        ibInvite.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibJoin.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibSpectate.setVisibility(View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // Same rule as the 4 to 18 group above, kept as its own case list.
                    case 20: case 21: case 22: case 23: case 24:
                    case 25: case 26: case 27: case 28: case 29: case 30:
                    case 31: case 32: case 33: case 34: case 35:
                    case 36: case 37: case 38: case 39: case 40:
                    case 41: case 42: case 43: case 44: case 45:
                    case 46: case 47: case 48: case 49: case 50: case 51:
                        ibInvite.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibJoin.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibSpectate.setVisibility(canMakeRequest ? View.VISIBLE : View.GONE);
                        ibMessages.setVisibility(View.VISIBLE);
                        break;
                    // Kinds 0 and 1, negative codes and codes above 51 hide every action,
                    // including the messages button shown above.
                    default:
                        ibInvite.setVisibility(View.GONE);
                        ibJoin.setVisibility(View.GONE);
                        ibSpectate.setVisibility(View.GONE);
                        ibMessages.setVisibility(View.GONE);
                        break;
                }

                // Green is the default; only the loading, offline and unknown kinds change it
                // below.
                tvStatus.setTextColor(Color.rgb(0, 255, 0));
                String status;
                // Set for kinds that are game modes, so that a visibility note is added in
                // parentheses.
                boolean showMode = false;

                // Maps kind to its label. Kinds 3, 11, 13, 14, 16 and 19 get a label but no
                // visibility note.
                switch (item.kind)
                {
                    case 0:
                        status = activity.getString(R.string.Loading___);
                        tvStatus.setTextColor(Color.rgb(255, 255, 255));
                        break;
                    case 2:
                        status = activity.getString(R.string.Offline);
                        tvStatus.setTextColor(Color.rgb(255, 0, 0));
                        break;
                    case 3:
                        status = activity.getString(R.string.Online);
                        break;
                    case 4:
                        status = activity.getString(R.string.FFA);
                        showMode = true;
                        break;
                    case 5:
                        status = activity.getString(R.string.FFA_CLASSIC);
                        showMode = true;
                        break;
                    case 6:
                        status = activity.getString(R.string.FFA_TIME);
                        showMode = true;
                        break;
                    case 7:
                        status = activity.getString(R.string.TEAMS);
                        showMode = true;
                        break;
                    case 8:
                        status = activity.getString(R.string.TEAMS_TIME);
                        showMode = true;
                        break;
                    case 9:
                        status = activity.getString(R.string.CTF);
                        showMode = true;
                        break;
                    case 10:
                        status = activity.getString(R.string.SURVIVAL);
                        showMode = true;
                        break;
                    case 11:
                        status = activity.getString(R.string.CHAT);
                        break;
                    case 12:
                        status = activity.getString(R.string.SOCCER);
                        showMode = true;
                        break;
                    case 13:
                        status = activity.getString(R.string.Clan_War);
                        break;
                    case 14:
                        status = activity.getString(R.string.Arena);
                        break;
                    case 15:
                        status = activity.getString(R.string.DOMINATION);
                        showMode = true;
                        break;
                    case 16:
                        status = activity.getString(R.string.Team_Arena);
                        break;
                    case 17:
                        status = activity.getString(R.string.FFA_ULTRA);
                        showMode = true;
                        break;
                    case 18:
                        status = activity.getString(R.string.ZOMBIE_APOCALYPSE);
                        showMode = true;
                        break;
                    case 19:
                        status = activity.getString(R.string.Tournament);
                        break;
                    case 20:
                        status = activity.getString(R.string.PAINT);
                        showMode = true;
                        break;
                    case 21:
                        status = activity.getString(R.string.TEAM_DEATHMATCH);
                        showMode = true;
                        break;
                    case 22:
                        // Some modes take their name from a GameMode value through
                        // UiUtils.appendLocalizedName on an empty builder, not from a string
                        // resource.
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 23:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X2, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 24:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X3, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 25:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X4, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 26:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X5, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 27:
                        status = activity.getString(R.string.SPLIT_16X);
                        showMode = true;
                        break;
                    case 28:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X6, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 29:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X7, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 30:
                        status = activity.getString(R.string.CAMPAIGN);
                        showMode = true;
                        break;
                    case 31:
                        status = activity.getString(R.string.ROYALE_DUO);
                        showMode = true;
                        break;
                    case 32:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X8, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 33:
                        status = activity.getString(R.string.TRICK_MODE);
                        showMode = true;
                        break;
                    case 34:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X10, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 35:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X11, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 36:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X12, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 37:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X13, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 38:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X14, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 39:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X15, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 40:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X16, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 41:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X17, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 42:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X18, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 43:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X19, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 44:
                        status = activity.getString(R.string.CRAZY_SPLIT);
                        showMode = true;
                        break;
                    case 45:
                        status = activity.getString(R.string.BATTLE_ROYALE);
                        showMode = true;
                        break;
                    case 46:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X20, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 47:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X21, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 48:
                        status = activity.getString(R.string.MEGA_SPLIT);
                        showMode = true;
                        break;
                    case 49:
                        status = activity.getString(R.string.CAMPAIGN_2);
                        showMode = true;
                        break;
                    case 50:
                        status = UiUtils.appendLocalizedName(activity, GameMode.MODE_X22, new StringBuilder(""));
                        showMode = true;
                        break;
                    case 51:
                        status = UiUtils.appendLocalizedName(activity, GameMode.RPG, new StringBuilder(""));
                        showMode = true;
                        break;
                    // Kind 1 and any code not listed read Unknown in red.
                    default:
                        status = activity.getString(R.string.Unknown);
                        tvStatus.setTextColor(Color.rgb(255, 0, 0));
                }

                // The flagged value wins over level; otherwise level 0 reads Public, 1 Private and
                // anything else Unknown. For example, kind 4 with flagged false and level 1 gives
                // the FFA string followed by " (" plus the Private string and ")".
                if (showMode)
                    status += " (" + (item.flagged ? activity.getString(R.string.Hidden) : item.level == 0 ? activity.getString(R.string.Public) : item.level == 1 ? activity.getString(R.string.Private) : activity.getString(R.string.Unknown)) + ")";

                tvStatus.setText(status);

                // Shown for every kind except 0, 1 and 2, so online friends and unknown codes
                // above 51 get a location line too.
                if (item.kind != 2 && item.kind != 0 && item.kind != 1)
                {
                    tvLocation.setVisibility(View.VISIBLE);
                    // Reads as the faction description, the version in parentheses, then the
                    // region description, both descriptions built by UiHelper from the activity's
                    // resources.
                    tvLocation.setText(UiHelper.describeFaction(item.target, activity.getResources()) + " (" + item.version + ") " + UiHelper.describeRegion(item.priority, activity.getResources()));
                    // Green when canMakeRequest holds, red otherwise.
                    tvLocation.setTextColor(canMakeRequest ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
                } else
                    tvLocation.setVisibility(View.GONE);

                break;
        }
        // Runs after every scope branch, including codes the switch ignores, so the item always
        // leaves with its original scope.
        item.scope = originalScope;
    }

    /**
     * Reuses convertView when one is offered and binds name, addendum, clan and role star here. It
     * then hands the status views to bindStatusViews and sets listeners according to mode.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent)
    {
        final MainActivity activity = this.activity;

        View v = convertView;

        // Only a fresh row is inflated. A recycled row keeps the values its previous item set on
        // any view that is not set again below.
        if (null == v)
        {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.item_friend, parent, false);
        }

        // A position past the end returns the row without binding it.
        if (pos >= getCount())
            return v;

        final Request item = getItem(pos);

        if (null == item)
            return v;

        TextView tvName = v.findViewById(R.id.tvName);
        TextView tvClan = v.findViewById(R.id.tvClan);
        ImageView ivRole = v.findViewById(R.id.ivRole);
        TextView tvAddendum = v.findViewById(R.id.tvAddendum);
        TextView tvStatus = v.findViewById(R.id.tvStatus);
        TextView tvLocation = v.findViewById(R.id.tvLocation);

        // The shown name comes from the Request itself, given the player's friendlyNames setting.
        tvName.setText(item.resolveText(activity.playerSettings.friendlyNames));

        // REQUESTED rows show the Account ID label and the tag in place of a level. This branch
        // sets no colour, so tvAddendum keeps the colour it last had.
        if (item.scope == RelationState.REQUESTED)
        {
            StringBuilder sb = new StringBuilder();
            UiUtils.appendStringResWithSuffix(activity, R.string.Account_ID, sb, " ");
            UiUtils.appendNumberToView(sb, item.tag, tvAddendum);
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            UiUtils.appendStringResWithSuffix(activity, R.string.Level, sb, " ");
            // The level number is derived from item.timestamp by MathUtil.toLevel.
            sb.append(MathUtil.toLevel(item.timestamp));
            String t = sb.toString();
            // The optional parts are added in order: creation date, then ban expiry. With both
            // present the line reads: Level N (created date) | banned-until label: expiry date.
            if (item.createdAt != null)
            {
                // Short date style in the device's default locale.
                DateFormat dFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                t += " (" + dFormat.format(item.createdAt) + ")";
            }
            if (item.expiresAt != null)
            {
                DateFormat dFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                StringBuilder banned = new StringBuilder(t).append(" | ");
                UiUtils.appendStringResWithSuffix(activity, R.string.banned_until, banned, ": ");
                t = banned.append(dFormat.format(item.expiresAt)).toString();

                // A ban turns the whole line red; without one it is sky blue.
                tvAddendum.setTextColor(ContextCompat.getColor(activity, R.color.Red));
            }
            else
                tvAddendum.setTextColor(ContextCompat.getColor(activity, R.color.SkyBlue));

            tvAddendum.setText(new SpannableString(t));
        }

        // The clan line is hidden for Rank.INVALID. markedClans and flaggedClans only change how
        // UiHelper.colorizeText renders it.
        if (item.origin != Rank.INVALID)
        {
            tvClan.setText(UiHelper.colorizeText(item.name, item.payload, activity.markedClans.contains(item.name), activity.flaggedClans.contains(item.name)));
            tvClan.setVisibility(View.VISIBLE);
        }
        else
            tvClan.setVisibility(View.GONE);

        // Codes 1 to 6 each pick a coloured star and 0 hides it with INVISIBLE. Any other code
        // leaves the image and visibility of the recycled row.
        switch (item.origin.code) {
            case 1:
                ivRole.setImageResource(R.drawable.green_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivRole.setImageResource(R.drawable.blue_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivRole.setImageResource(R.drawable.gold_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivRole.setImageResource(R.drawable.teal_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivRole.setImageResource(R.drawable.orange_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivRole.setImageResource(R.drawable.pink_star);
                ivRole.setVisibility(View.VISIBLE);
                break;
            case 0:
                ivRole.setVisibility(View.INVISIBLE);
                break;
        }

        ImageButton ibInvite = v.findViewById(R.id.ibInvite);
        ImageButton ibJoin = v.findViewById(R.id.ibJoin);
        ImageButton ibSpectate = v.findViewById(R.id.ibSpectate);
        ImageButton ibAccept = v.findViewById(R.id.ibAccept);
        ImageButton ibRemove = v.findViewById(R.id.ibRemove);
        ImageButton ibMessages = v.findViewById(R.id.ibMessages);
        ImageView ivNewMessage = v.findViewById(R.id.ivExclamation);
        ImageView ivBFF = v.findViewById(R.id.ivBFF);

        // Status, location, heart, marker and buttons are bound first; the mode check below may
        // then hide the buttons again.
        bindStatusViews(item, tvStatus, tvLocation, ibInvite, ibJoin, ibSpectate, ibAccept, ibRemove, ibMessages, ivNewMessage, ivBFF);

        // Only mode 1 rows respond to taps. Each button gets a listener holding this adapter, the
        // item and its own action number, and the row itself uses 5. Accept also receives the
        // row's views. A long press on remove goes to LongClickHandler kind 1, which asks whether
        // to reject all invitations for REQUESTED items.
        if (mode == 1)
        {
            ibAccept.setOnClickListener(new ActionRowClickListener(this, item, tvStatus, tvLocation, ibInvite, ibJoin, ibSpectate, ibAccept, ibRemove, ibMessages, ivNewMessage, ivBFF));
            ibAccept.setOnLongClickListener(new AcceptAllLongClickListener(this, item, tvStatus, tvLocation, ibInvite, ibJoin, ibSpectate, ibAccept, ibRemove, ibMessages, ivNewMessage, ivBFF));
            ibMessages.setOnClickListener(new FriendActionClickListener(this, item, 0));
            ibInvite.setOnClickListener(new FriendActionClickListener(this, item, 1));
            ibJoin.setOnClickListener(new FriendActionClickListener(this, item, 2));
            ibSpectate.setOnClickListener(new FriendActionClickListener(this, item, 3));
            ibRemove.setOnClickListener(new FriendActionClickListener(this, item, 4));
            ibRemove.setOnLongClickListener(new LongClickHandler(this, item, 1));
            v.setOnClickListener(new FriendActionClickListener(this, item, 5));
        } else
        {
            // Other modes hide every action button and the new-message marker after
            // bindStatusViews chose them, leaving the status text, location line and heart.
            ibMessages.setVisibility(View.GONE);
            ibAccept.setVisibility(View.GONE);
            ibRemove.setVisibility(View.GONE);
            ibJoin.setVisibility(View.GONE);
            ibInvite.setVisibility(View.GONE);
            ibSpectate.setVisibility(View.GONE);
            ivNewMessage.setVisibility(View.GONE);
        }

        // The heart gets its tap listener in every mode, unlike the buttons above.
        ivBFF.setOnClickListener(new ToggleHeartClickListener(this, item, ivBFF, 1));

        return v;
    }
}
