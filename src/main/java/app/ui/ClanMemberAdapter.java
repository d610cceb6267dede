/*
 * Binds clan member rows: each item is a Request whose status fields are refreshed in bulk by
 * updateFriends and then drawn by getView. updateFriends matches members to incoming parallel
 * arrays by tag, copies the matched values into each Request, re-sorts the list and triggers a
 * redraw. getView turns those fields into several parts of the row: a rank star, a status line
 * naming the member's current activity or game mode, a level and date line, and a faction and
 * region line. The same pass sets the action buttons, whose visibility depends on the viewer's
 * clan rank, the member's rank and activity, the adapter mode and a server flag. Each button tap
 * goes to a ClanMemberClickListener with its own action code.
 */
package app.ui;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.GameLoop;
import app.game.GameMode;
import app.game.MathUtil;
import app.game.Rank;
import app.game.Region;
import app.game.RelationState;
import app.game.Request;
import app.render.BoundedQueue;
import app.ui3.UiHelper;

import java.util.Objects;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * Items are stored as Object but every read casts them to Request, so only Request instances, or
 * nulls that updateFriends skips, may be added.
 */
public final class ClanMemberAdapter extends ArrayAdapter<Object> {
    public final MainActivity activity;
    /**
     * Row mode: 0 enables the management buttons and their click listeners in getView; any other
     * value hides those six buttons and leaves only the favorite heart clickable.
     */
    public final byte mode;

    public ClanMemberAdapter(MainActivity context, byte mode) {
        super(context, R.layout.item_clan_member);
        this.activity = context;
        this.mode = mode;
    }

    /**
     * Refreshes every member from parallel arrays that share one index: the first j with tag[j]
     * equal to the member's tag supplies kind, level (from monitor), flagged (from corner), target
     * (from request), priority (from region) and version (from quad). The other arrays must be at
     * least as long as tag wherever a match occurs. Cost is members times tags, and if a tag
     * appears twice only its first occurrence is used.
     */
    public final void updateFriends(int[] tag, byte[] kind, byte[] monitor, boolean[] corner, Region[] region, RelationState[] request, short[] quad) {
        for (int i = 0; i < getCount(); i++) {
            Request m = (Request) getItem(i);
            if (m == null)
                continue;
            int j = 0;
            do {
                // Running past the end without a match marks the member as kind 2, which getView
                // shows as Offline; an empty tag array therefore sets every member to kind 2.
                if (j >= tag.length) {
                    m.kind = 2;
                    break;
                }
                if (m.tag == tag[j]) {
                    m.kind = kind[j];
                    m.level = monitor[j];
                    m.flagged = corner[j];
                    m.target = request[j];
                    m.priority = region[j];
                    m.version = quad[j];
                    break;
                }
                j++;
            } while (true);
        }
        // Sorting uses BoundedQueue as the comparator and runs only after every member has been
        // updated; notifyDataSetChanged then makes the list rebind its rows through getView.
        sort(new BoundedQueue(9));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainActivity a = this.activity;
        // A recycled row is reused as is, so each widget state must be set on every path through
        // this method or the previous member's values show through.
        View root = (convertView != null)
                ? convertView
                : ((LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_clan_member, parent, false);

        Request member = (Request) getItem(position);
        // A null item throws NullPointerException here rather than failing part-way through
        // binding.
        Objects.requireNonNull(member);

        ImageView clan_star = (ImageView) root.findViewById(R.id.ivRole);
        TextView title = (TextView) root.findViewById(R.id.tvName);
        TextView location = (TextView) root.findViewById(R.id.tvStatus);
        TextView status_connection = (TextView) root.findViewById(R.id.tvAddendum);
        TextView status_game = (TextView) root.findViewById(R.id.tvLocation);

        // The shown name depends on the player's friendlyNames setting, which is passed to
        // Request.resolveText.
        title.setText(member.resolveText(a.playerSettings.friendlyNames));
        // The addendum line is cleared first and then filled with the level and date label further
        // down.
        status_connection.setText("");
        final ImageButton ibInvite = (ImageButton) root.findViewById(R.id.ibInvite);
        final ImageButton ibJoin = (ImageButton) root.findViewById(R.id.ibJoin);
        final ImageButton ibSpectate = (ImageButton) root.findViewById(R.id.ibSpectate);
        final ImageButton ibPromote = (ImageButton) root.findViewById(R.id.ibPromote);
        final ImageButton ibDemote = (ImageButton) root.findViewById(R.id.ibDemote);
        final ImageButton ibRemove = (ImageButton) root.findViewById(R.id.ibRemove);
        ImageView ivFavorite = (ImageView) root.findViewById(R.id.ivBFF);

        // The member counts as reachable only when member.priority equals the player's region and
        // member.target is GameLoop.DEFAULT_TINT; this flag gates invite, join and spectate and
        // colours the location line.
        boolean sameRegion = (a.playerSettings.region == member.priority)
                && (GameLoop.DEFAULT_TINT == member.target);

        // consentGiven chooses between the filled heart and the dark heart.
        ivFavorite.setImageResource((member.consentGiven) ? R.drawable.heart : R.drawable.heart_dark);
        // Manage buttons depend on the viewer's own rank code: codes 5, 2 and 3 each allow a
        // different set of target ranks, and any other code hides all three. For example a viewer
        // with code 2 sees promote on a MEMBER or INITIATE, demote on a MEMBER or ELDER, and
        // remove on a MEMBER, INITIATE or ELDER.
        byte rankCode = a.playerSettings.clanRole.code;
        if (rankCode == 5) {
            ibPromote.setVisibility(
                    (member.origin == Rank.ELDER || member.origin == Rank.MEMBER || member.origin == Rank.INITIATE)
                            ? View.VISIBLE : View.GONE);
            ibDemote.setVisibility(
                    (member.origin == Rank.ELDER || member.origin == Rank.MEMBER || member.origin == Rank.ADMIN)
                            ? View.VISIBLE : View.GONE);
            ibRemove.setVisibility(
                    (member.origin == Rank.ELDER || member.origin == Rank.MEMBER || member.origin == Rank.ADMIN
                            || member.origin == Rank.INITIATE) ? View.VISIBLE : View.GONE);
        } else if (rankCode == 2) {
            ibPromote.setVisibility(
                    (member.origin == Rank.MEMBER || member.origin == Rank.INITIATE) ? View.VISIBLE : View.GONE);
            ibDemote.setVisibility(
                    (member.origin == Rank.MEMBER || member.origin == Rank.ELDER) ? View.VISIBLE : View.GONE);
            ibRemove.setVisibility(
                    (member.origin == Rank.MEMBER || member.origin == Rank.INITIATE || member.origin == Rank.ELDER)
                            ? View.VISIBLE : View.GONE);
        } else if (rankCode == 3) {
            // With code 3 every rank except LEADER can be promoted, LEADER and INITIATE cannot be
            // demoted, and remove is shown for all at this stage.
            ibPromote.setVisibility((member.origin != Rank.LEADER) ? View.VISIBLE : View.GONE);
            ibDemote.setVisibility(
                    (member.origin != Rank.LEADER && member.origin != Rank.INITIATE) ? View.VISIBLE : View.GONE);
            ibRemove.setVisibility(View.VISIBLE);
        } else {
            ibPromote.setVisibility(View.GONE);
            ibDemote.setVisibility(View.GONE);
            ibRemove.setVisibility(View.GONE);
        }
        // Star colour follows the member's rank code; code 0 uses INVISIBLE rather than GONE, so
        // the row keeps the star's space.
        switch (member.origin.code) {
            case 3:
                clan_star.setImageResource(R.drawable.gold_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 2:
                clan_star.setImageResource(R.drawable.blue_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 5:
                clan_star.setImageResource(R.drawable.orange_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 4:
                clan_star.setImageResource(R.drawable.teal_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 1:
                clan_star.setImageResource(R.drawable.green_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 6:
                clan_star.setImageResource(R.drawable.pink_star);
                clan_star.setVisibility(View.VISIBLE);
                break;
            case 0:
                clan_star.setVisibility(View.INVISIBLE);
        }
        // Join actions depend on member.kind and are offered only when sameRegion holds: kind 3
        // gets invite, 11 gets invite and join, 14, 16 and 19 get invite and spectate, the
        // remaining kinds 4 to 51 get all three, and every other kind, including 0, 1 and 2, gets
        // none.
        switch (member.kind) {
            case 3:
                ibInvite.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                break;
            case 11:
                ibInvite.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibSpectate.setVisibility(View.GONE);
                break;
            case 14:
            case 16:
            case 19:
                ibInvite.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 15:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                ibInvite.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                ibSpectate.setVisibility(sameRegion ? View.VISIBLE : View.GONE);
                break;
            default:
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
        }
        // Green is the default status colour; only the loading kind (white) and the offline and
        // unknown kinds (red) replace it.
        location.setTextColor(Color.rgb(0, 255, 0));
        // gameKnown stays true only for kinds that name a game room; it is cleared for kinds 0, 2,
        // 3, 11, 13, 14, 16, 19 and unlisted kinds, so those get no visibility suffix.
        boolean gameKnown = true;
        String text;
        switch (member.kind) {
            
            case 0:
            	location.setTextColor(Color.rgb(255, 255, 255));
            	
                text = UiUtils.appendResString(a, R.string.Loading___, new StringBuilder(""));
                gameKnown = false;
                break;
            case 2:
            	gameKnown = false;
            	location.setTextColor(Color.rgb(255, 0, 0));
                
                text = UiUtils.appendResString(a, R.string.Offline, new StringBuilder(""));
                break;
            case 3:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.Online, new StringBuilder(""));
                break;
            case 4:
            	text = UiUtils.appendResString(a, R.string.FFA, new StringBuilder(""));
                break;
            case 5:
            	text = UiUtils.appendResString(a, R.string.FFA_CLASSIC, new StringBuilder(""));
                break;
            case 6:
            	text = UiUtils.appendResString(a, R.string.FFA_TIME, new StringBuilder(""));
                break;
            case 7:
            	text = UiUtils.appendResString(a, R.string.TEAMS, new StringBuilder(""));
                break;
            case 8:
            	text = UiUtils.appendResString(a, R.string.TEAMS_TIME, new StringBuilder(""));
                break;
            case 9:
            	text = UiUtils.appendResString(a, R.string.CTF, new StringBuilder(""));
                break;
            case 10:
            	text = UiUtils.appendResString(a, R.string.SURVIVAL, new StringBuilder(""));
                break;
            case 11:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.CHAT, new StringBuilder(""));
                break;
            case 12:
            	text = UiUtils.appendResString(a, R.string.SOCCER, new StringBuilder(""));
                break;
            case 13:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.Clan_War, new StringBuilder(""));
                break;
            case 14:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.Arena, new StringBuilder(""));
                break;
            case 15:
            	text = UiUtils.appendResString(a, R.string.DOMINATION, new StringBuilder(""));
                break;
            case 16:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.Team_Arena, new StringBuilder(""));
                break;
            case 17:
            	text = UiUtils.appendResString(a, R.string.FFA_ULTRA, new StringBuilder(""));
                break;
            case 18:
            	text = UiUtils.appendResString(a, R.string.ZOMBIE_APOCALYPSE, new StringBuilder(""));
                break;
            case 19:
            	gameKnown = false;
            	text = UiUtils.appendResString(a, R.string.Tournament, new StringBuilder(""));
                break;
            case 20:
                text = UiUtils.appendResString(a, R.string.PAINT, new StringBuilder(""));
                break;
            case 21:
                text = UiUtils.appendResString(a, R.string.TEAM_DEATHMATCH, new StringBuilder(""));
                break;
            case 22:
                StringBuilder sb = new StringBuilder("");
                // Some kinds take their label from a GameMode through appendLocalizedName and the
                // rest from a string resource; both start from an empty builder and return the
                // finished String.
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X, sb);
                break;
            case 23:
                StringBuilder sb2 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X2, sb2);
                break;
            case 24:
                StringBuilder sb3 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X3, sb3);
                break;
            case 25:
                StringBuilder sb4 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X4, sb4);
                break;
            case 26:
                StringBuilder sb5 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X5, sb5);
                break;
            case 27:
                text = UiUtils.appendResString(a, R.string.SPLIT_16X, new StringBuilder(""));
                break;
            case 28:
                StringBuilder sb6 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X6, sb6);
                break;
            case 29:
                StringBuilder sb7 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X7, sb7);
                break;
            case 30:
                text = UiUtils.appendResString(a, R.string.CAMPAIGN, new StringBuilder(""));
                break;
            case 31:
                text = UiUtils.appendResString(a, R.string.ROYALE_DUO, new StringBuilder(""));
                break;
            case 32:
                StringBuilder sb8 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X8, sb8);
                break;
            case 33:
                text = UiUtils.appendResString(a, R.string.TRICK_MODE, new StringBuilder(""));
                break;
            case 34:
                StringBuilder sb9 = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X10, sb9);
                break;
            case 35:
                StringBuilder sba = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X11, sba);
                break;
            case 36:
                StringBuilder sbb = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X12, sbb);
                break;
            case 37:
                StringBuilder sbc = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X13, sbc);
                break;
            case 38:
                StringBuilder sbd = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X14, sbd);
                break;
            case 39:
                StringBuilder sbe = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X15, sbe);
                break;
            case 40:
                StringBuilder sbf = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X16, sbf);
                break;
            case 41:
                StringBuilder sbg = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X17, sbg);
                break;
            case 42:
                StringBuilder sbh = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X18, sbh);
                break;
            case 43:
                StringBuilder sbi = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X19, sbi);
                break;
            case 44:
                text = UiUtils.appendResString(a, R.string.CRAZY_SPLIT, new StringBuilder(""));
                break;
            case 45:
                text = UiUtils.appendResString(a, R.string.BATTLE_ROYALE, new StringBuilder(""));
                break;
            case 46:
                StringBuilder sbj = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X20, sbj);
                break;
            case 47:
                StringBuilder sbk = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X21, sbk);
                break;
            case 48:
                text = UiUtils.appendResString(a, R.string.MEGA_SPLIT, new StringBuilder(""));
                break;
            case 49:
                text = UiUtils.appendResString(a, R.string.CAMPAIGN_2, new StringBuilder(""));
                break;
            case 50:
                StringBuilder sbl = new StringBuilder("");
                text = UiUtils.appendLocalizedName(a, GameMode.MODE_X22, sbl);
                break;
            case 51:
                text = UiUtils.appendLocalizedName(a, GameMode.RPG, new StringBuilder(""));
                break;
            // Kind 1 and any value outside 0 to 51 land here and show Unknown in red.
            default:
                gameKnown = false;
                location.setTextColor(Color.rgb(255, 0, 0));
                text = UiUtils.appendResString(a, R.string.Unknown, new StringBuilder(""));
        }
        if (gameKnown) {
            // Game rooms also show their visibility, e.g. "FFA (Public)".
            String visibility;
            // flagged takes precedence over level, so a flagged room reads Hidden whatever its
            // level, and level values other than 0 and 1 read Unknown.
            if (member.flagged) {
                visibility = a.getString(R.string.Hidden);
            } else if (member.level == 0) {
                visibility = a.getString(R.string.Public);
            } else if (member.level == 1) {
                visibility = a.getString(R.string.Private);
            } else {
                visibility = a.getString(R.string.Unknown);
            }
            text = text + " (" + visibility + ")";
        }
        location.setText(text);

        // The addendum is built as plain text first while recording character offsets, so a colour
        // span can be applied after it becomes a SpannableString; a full example reads "Level N
        // (date) | Joined date* | banned until: date".
        StringBuilder label = new StringBuilder();
        UiUtils.appendStringResWithSuffix(a, R.string.Level, label, " ");
        // MathUtil.toLevel turns the member's timestamp field into the level number shown.
        label.append(MathUtil.toLevel(member.timestamp));

        if (member.createdAt != null) {
            // Style 3 is DateFormat.SHORT, formatted for the device's default locale; the same
            // style is used for all three dates.
            DateFormat df = DateFormat.getDateInstance(3, Locale.getDefault());
            label.append(" (");
            label.append(df.format(member.createdAt));
            label.append(")");
        }

        int highlightStart = -1;
        int highlightEnd = -1;
        if (member.lastSeenAt != null) {
            DateFormat df = DateFormat.getDateInstance(3, Locale.getDefault());
            label.append(" | ");
            // The offset is taken before the Joined label, so the highlight covers the label, the
            // date and the trailing star.
            int joinedStart = label.length();
            UiUtils.appendStringResWithSuffix(a, R.string.Joined, label, " ");
            label.append(df.format(member.lastSeenAt));
            Date now = new Date();
            // diff is in milliseconds, and a join date in the future gives a negative diff that is
            // also highlighted. Example: a join 3 hours ago gives diff 10,800,000, which is at
            // most 86,400,000 (24 × 60 × 60 × 1000), so the star and highlight are added.
            long diff = now.getTime() - member.lastSeenAt.getTime();
            long MILLISECONDS_PER_DAY = 86400000L;
            // Members who joined within the last day get a highlighted, starred join date.
            if (diff <= MILLISECONDS_PER_DAY) {
                label.append("*");
                highlightStart = joinedStart;
                highlightEnd = label.length();
            }
        }
        if (member.expiresAt != null) {
            DateFormat df = DateFormat.getDateInstance(3, Locale.getDefault());
            label.append(" | ");
            UiUtils.appendStringResWithSuffix(a, R.string.banned_until, label, ": ");
            label.append(df.format(member.expiresAt));
            // A ban turns the whole addendum red instead of sky blue; the pink join highlight
            // still overrides colour within its own range.
            status_connection.setTextColor(ContextCompat.getColor(a, R.color.Red));
        } else {
            status_connection.setTextColor(ContextCompat.getColor(a, R.color.SkyBlue));
        }
        CharSequence cs = label.toString();
        SpannableString spannable = new SpannableString(cs);
        // -1 means no recent join was found, so no span is added.
        if (highlightStart != -1) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(a, R.color.HotPink)),
                    highlightStart, highlightEnd, 17);
        }
        status_connection.setText(spannable);
        // Kinds 0, 1 and 2 hide the faction and region line. Other kinds show it as faction,
        // version in parentheses, then region, for example "faction (7) region", green when
        // sameRegion holds and red otherwise.
        boolean noInfo = (member.kind == 2 || member.kind == 0 || member.kind == 1);
        if (noInfo) {
            status_game.setVisibility(View.GONE);
        } else {
            status_game.setVisibility(View.VISIBLE);
            StringBuilder info = new StringBuilder();
            info.append(UiHelper.describeFaction(member.target, a.getResources()));
            info.append(" (");
            info.append((int) member.version);
            info.append(") ");
            info.append(UiHelper.describeRegion(member.priority, a.getResources()));
            CharSequence locationStr = info.toString();
            status_game.setText(locationStr);
            status_game.setTextColor(sameRegion ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
        }
        // Mode 0 recomputes remove from rank levels, overriding the rank-code block above. Remove
        // stays visible when the viewer is LEADER, or when the viewer is at least ADMIN level and
        // strictly above the member. For example an ADMIN viewing another ADMIN has equal levels,
        // so remove is hidden.
        if (this.mode == 0) {
            Rank rank = a.playerSettings.clanRole;
            if (rank != Rank.LEADER
                    && (rank.getLevel() < Rank.ADMIN.getLevel()
                            || a.playerSettings.clanRole.getLevel() <= member.origin.getLevel())) {
                ibRemove.setVisibility(View.GONE);
            } else {
                ibRemove.setVisibility(View.VISIBLE);
            }
            // New listeners are created on every bind so a recycled row acts on the member it now
            // shows; codes 0 to 5 follow the six buttons and 6 is a tap on the row itself.
            ibInvite.setOnClickListener(new ClanMemberClickListener(this, member, 0));
            ibJoin.setOnClickListener(new ClanMemberClickListener(this, member, 1));
            ibSpectate.setOnClickListener(new ClanMemberClickListener(this, member, 2));
            ibPromote.setOnClickListener(new ClanMemberClickListener(this, member, 3));
            ibDemote.setOnClickListener(new ClanMemberClickListener(this, member, 4));
            ibRemove.setOnClickListener(new ClanMemberClickListener(this, member, 5));
            root.setOnClickListener(new ClanMemberClickListener(this, member, 6));
        } else {
            // Any non-zero mode hides all six action buttons and attaches no listeners to them.
            ibPromote.setVisibility(View.GONE);
            ibDemote.setVisibility(View.GONE);
            ibRemove.setVisibility(View.GONE);
            ibInvite.setVisibility(View.GONE);
            ibJoin.setVisibility(View.GONE);
            ibSpectate.setVisibility(View.GONE);
        }
        // When the server's longIdleTimeout is set, all six buttons are forced visible, overriding
        // every earlier rule including the mode check.
        if (a.gameServer.longIdleTimeout) {
            ibPromote.setVisibility(View.VISIBLE);
            ibDemote.setVisibility(View.VISIBLE);
            ibRemove.setVisibility(View.VISIBLE);
            ibInvite.setVisibility(View.VISIBLE);
            ibJoin.setVisibility(View.VISIBLE);
            ibSpectate.setVisibility(View.VISIBLE);
        }
        // The heart gets its listener in every mode; ToggleHeartClickListener receives the
        // adapter, the member, the heart view and code 0.
        ivFavorite.setOnClickListener(new ToggleHeartClickListener(this, member, ivFavorite, 0));
        return root;
    }

}
