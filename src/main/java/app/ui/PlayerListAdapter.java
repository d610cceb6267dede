/*
 * An ArrayAdapter that keeps one list of account ids per tab and a single id-to-Request map shared
 * by every tab. The static currentTab picks which list getCount, getItem, add, remove, clear and
 * sort work on, so it must be a key from 0 to 34; any other value makes requireNonNull throw, or
 * makes getItem return null. getItem turns a position into an id and then into its cached Request,
 * creating a bare Request when none is cached. getView binds that Request to a row showing name,
 * account details, a role star, location and action buttons, and the buttons' visibility depends
 * on request.kind and on whether the player is on the viewer's server.
 */
package app.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import app.game.GameLoop;
import app.game.MathUtil;
import app.game.Rank;
import app.game.Region;
import app.game.Request;
import app.ui3.UiHelper;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PlayerListAdapter extends ArrayAdapter<Object> {
    /**
     * Static, so it is shared by every adapter instance; changing it switches which id list all
     * instances show, and callers refresh the view themselves.
     */
    public static int currentTab;
    public final MainActivity activity;
    /**
     * Keys 0 to 34 are filled by the constructor; each value is that tab's ordered id list.
     */
    public final HashMap<Integer, List<Integer>> idsByTab = new HashMap<>();
    /**
     * Shared across tabs, so an id listed on several tabs maps to one Request object; entries
     * outlive removal from a tab's list.
     */
    public final HashMap<Integer, Request> playersById = new HashMap<>();
    public int sortMode = 1;
    /**
     * Empty means no filtering; otherwise it is matched as a substring of the decimal account id.
     */
    public String nameFilter = "";

    public PlayerListAdapter(MainActivity activity) {
        super(activity, R.layout.item_mod_watchee);
        this.activity = activity;

        // Seeds all 35 tab lists from the saved watch lists. Ids are copied into new lists, so
        // later edits here don't change the settings' lists.
        for (int i = 0; i < 35; ++i) {
            List<Integer> ids = new ArrayList<>();
            this.idsByTab.put(i, ids);
            ids.addAll(activity.playerSettings.watchLists.get(i));
        }

        notifyDataSetChanged();
    }

    public final int setSortMode(int sortModeOrdinal) {
        // The ordinal indexes the array returned by that call, so an ordinal outside its bounds
        // throws before any sorting happens.
        this.sortMode = androidx.fragment.app.x0_2.j(3)[sortModeOrdinal];
        Objects.requireNonNull(this.idsByTab.get(currentTab));
        // Only the current tab is reordered; other tabs keep their order until they are current
        // and sorted again.
        Collections.sort(this.idsByTab.get(currentTab), new SortComparator(this, 2));
        notifyDataSetChanged();
        return this.sortMode;
    }

    @Override
    public final void add(Object object) {
        // The cast throws ClassCastException for anything other than a Request; null is ignored by
        // addPlayer.
        this.addPlayer((Request) object);
    }

    @Override
    public final void addAll(Object[] items) {
        // The array itself is cast, so it must really be a Request[]; an Object[] holding Requests
        // still throws.
        for (Request item : (Request[]) items) {
            this.addPlayer(item);
        }
    }

    public final void addPlayer(Request request) {
        if (request == null)
            return;
        // No duplicate check: adding the same tag twice lists it twice, while the map keeps only
        // the newest Request for that tag.
        Objects.requireNonNull(this.idsByTab.get(currentTab)).add(request.tag);
        this.playersById.put(request.tag, request);
    }

    @Override
    public final Request getItem(int position) {
        Request result = null;
        try {
            // Any failure here, such as a position past the end or a missing tab, is swallowed and
            // yields null.
            Integer tag = Objects.requireNonNull(this.idsByTab.get(currentTab)).get(position);
            HashMap<Integer, Request> map = this.playersById;
            result = map.get(tag);
            if (result == null) {
                // Ids loaded from saved lists have no Request yet, so a placeholder holding just
                // the tag is cached and then reused on later calls.
                result = new Request(tag);
                map.put(tag, result);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public final void clear() {
        // Only the current tab's ids are cleared; cached Requests in playersById are kept.
        Objects.requireNonNull(this.idsByTab.get(currentTab)).clear();
    }

    public final void removePlayer(Request request) {
        if (request == null)
            return;
        // Integer.valueOf forces List.remove(Object); passing the int would remove by index
        // instead. Only the first match is removed.
        Objects.requireNonNull(this.idsByTab.get(currentTab)).remove(Integer.valueOf(request.tag));
    }

    @Override
    public final int getCount() {
        // Counts filtered-out ids too, because they still take a position and are drawn as an
        // empty Space.
        return Objects.requireNonNull(this.idsByTab.get(currentTab)).size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        View resultView = convertView;
        MainActivity context = this.activity;

        // A Space returned for a filtered row lacks the row's child views, so it can't be rebound
        // and a fresh row is inflated instead.
        if (resultView == null || resultView instanceof Space) {
            resultView = ((LayoutInflater) context.getSystemService("layout_inflater"))
                    .inflate(R.layout.item_mod_watchee, viewGroup, false);
        }

        Request request = this.getItem(position);
        if (request == null)
            return resultView;

        // Rows whose account id does not match the filter are hidden
        if (!this.nameFilter.isEmpty() && !String.valueOf(request.tag).contains(this.nameFilter))
            return new Space(context);

        TextView tvName = resultView.findViewById(R.id.tvName);
        TextView tvClan = resultView.findViewById(R.id.tvClan);
        ImageView ivRole = resultView.findViewById(R.id.ivRole);
        TextView tvAddendum = resultView.findViewById(R.id.tvAddendum);
        TextView tvStatus = resultView.findViewById(R.id.tvStatus);
        TextView tvLocation = resultView.findViewById(R.id.tvLocation);

        tvName.setText(request.resolveText(context.playerSettings.friendlyNames));
        tvName.setVisibility(View.VISIBLE);

        // Builds the detail line as "<Account ID> tag | <Level> n", then optionally adds a created
        // date in parentheses, a joined date and a ban date, each segment after the first joined
        // by " | ".
        StringBuilder addendum = new StringBuilder()
                .append(context.getString(R.string.Account_ID))
                .append(' ')
                .append(request.tag)
                .append(" | ")
                .append(context.getString(R.string.Level))
                .append(' ')
                .append(MathUtil.toLevel(request.timestamp));
        if (request.createdAt != null) {
            final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            addendum.append(" (").append(dateFormatter.format(request.createdAt)).append(')');
        }

        int keywordStart = -1;
        int keywordEnd = -1;
        if (request.lastSeenAt != null) {
            final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            addendum.append(" | ");
            // Accounts that joined within the last day get a marked, highlighted entry
            if (new Date().getTime() - request.lastSeenAt.getTime() <= DateUtils.DAY_IN_MILLIS) {
                // Offsets are taken after the " | " separator, so only the joined text and its
                // trailing asterisk get the highlight.
                keywordStart = addendum.length();
                addendum.append(context.getString(R.string.Joined)).append(' ').append(dateFormatter.format(request.lastSeenAt)).append('*');
                keywordEnd = addendum.length();
            } else {
                addendum.append(context.getString(R.string.Joined)).append(' ').append(dateFormatter.format(request.lastSeenAt));
            }
        }

        if (request.expiresAt != null) {
            final DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            addendum.append(" | ").append(context.getString(R.string.banned_until)).append(": ").append(dateFormatter.format(request.expiresAt));
            // The ban date colours the whole detail line red; without one it is sky blue. The pink
            // span below still overrides its own range.
            tvAddendum.setTextColor(ContextCompat.getColor(context, R.color.Red));
        } else {
            tvAddendum.setTextColor(ContextCompat.getColor(context, R.color.SkyBlue));
        }

        SpannableString spn = new SpannableString(addendum.toString());
        if (keywordStart != -1) {
            // SPAN_INCLUSIVE_EXCLUSIVE covers the characters from keywordStart up to, but not
            // including, keywordEnd.
            spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.HotPink)), keywordStart, keywordEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvAddendum.setText(spn);
        tvAddendum.setVisibility(View.VISIBLE);

        // The clan line is shown for every origin except Rank.INVALID and hidden with GONE so it
        // takes no space.
        if (request.origin != Rank.INVALID) {
            tvClan.setText(UiHelper.colorizeText(request.name, request.payload, false, false));
            tvClan.setVisibility(View.VISIBLE);
        } else {
            tvClan.setVisibility(View.GONE);
        }

        // Codes 1 to 6 each pick a star image and 0 hides the icon but keeps its space; any other
        // code leaves the icon as the recycled row had it.
        switch (request.origin.code) {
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

        ImageButton ibInvite = resultView.findViewById(R.id.ibInvite);
        ImageButton ibJoin = resultView.findViewById(R.id.ibJoin);
        ImageButton ibSpectate = resultView.findViewById(R.id.ibSpectate);
        ImageButton ibAccept = resultView.findViewById(R.id.ibAccept);
        ImageButton ibRemove = resultView.findViewById(R.id.ibRemove);
        ImageButton ibMessages = resultView.findViewById(R.id.ibMessages);

        ImageView ivExclamation = resultView.findViewById(R.id.ivExclamation);
        // Reset on every bind so a recycled row never carries a previous marker.
        ivExclamation.setVisibility(View.INVISIBLE);
        ImageView ivBFF = resultView.findViewById(R.id.ivBFF);
        // The heart is filled when consentGiven is true and dark otherwise.
        ivBFF.setImageResource(request.consentGiven ? R.drawable.heart : R.drawable.heart_dark);

        // Invite, join and spectate are only offered for players on the same server
        final Region currentServer = context.playerSettings.region;
        final Region remoteServer = request.priority;
        // Both tests must pass: the regions must be the same constant and the request's target
        // must equal GameLoop.DEFAULT_TINT.
        final boolean sameServer = currentServer == remoteServer && GameLoop.DEFAULT_TINT == request.target;

        // Defaults applied before the kind switch so each bind starts from a known state on
        // recycled rows.
        tvLocation.setVisibility(View.GONE);
        ibAccept.setVisibility(View.GONE);
        ibRemove.setVisibility(View.VISIBLE);
        ibMessages.setVisibility(View.VISIBLE);
        switch (request.kind) {
            // Kind 2 gets no invite, join or spectate button on any server.
            case 2:
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Kind 3 can be invited from the same server but not joined or spectated.
                ibInvite.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.VISIBLE);
                break;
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
                // For these kinds all three buttons follow sameServer together, e.g. a kind 4
                // player on another region shows none of them.
                ibInvite.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibSpectate.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibMessages.setVisibility(View.VISIBLE);
                break;
            case 11:
                ibInvite.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.VISIBLE);
                break;
            case 13:
            case 14:
            case 16:
            case 19:
                ibInvite.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(sameServer ? View.VISIBLE : View.GONE);
                ibMessages.setVisibility(View.VISIBLE);
                break;
            // Kinds 0, 1, 32 and anything above 51 fall here and hide every action, messages
            // included.
            default:
                ibInvite.setVisibility(View.GONE);
                ibJoin.setVisibility(View.GONE);
                ibSpectate.setVisibility(View.GONE);
                ibMessages.setVisibility(View.GONE);
                break;
        }

        UiHelper.bindGameModeLabel(tvStatus, request.kind, request.level, request.flagged, context.getResources());
        // Kinds 0, 1 and 2 have no location line; every other kind shows faction, the version
        // truncated to int, and region, in green when on the same server and red otherwise.
        if (request.kind == 2 || request.kind == 0 || request.kind == 1) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(UiHelper.describeFaction(request.target, context.getResources()) + " (" + (int) request.version + ") " + UiHelper.describeRegion(remoteServer, context.getResources()));
            tvLocation.setTextColor(sameServer ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
        }

        // Listeners are recreated on each bind so a recycled row acts on its current Request; the
        // trailing number selects the action, with 4 used for a tap on the row itself.
        ibInvite.setOnClickListener(new PlayerActionClickListener(this, request, 0));
        ibJoin.setOnClickListener(new PlayerActionClickListener(this, request, 1));
        ibSpectate.setOnClickListener(new PlayerActionClickListener(this, request, 2));
        ibRemove.setOnClickListener(new PlayerActionClickListener(this, request, 3));
        // A long press on the remove button sets up a different listener that isn't tied to this
        // row's Request.
        ibRemove.setOnLongClickListener(new ActionLongClickListener(this, 2));
        resultView.setOnClickListener(new PlayerActionClickListener(this, request, 4));

        ivBFF.setOnClickListener(new ToggleHeartClickListener(this, request, ivBFF, 2));

        // This runs after the kind switch, so the accept and messages buttons end up hidden for
        // every kind whatever the switch set.
        ibAccept.setVisibility(View.GONE);
        ibMessages.setVisibility(View.GONE);

        return resultView;
    }

    @Override
    public final void remove(Object object) {
        // Same cast rule as add: non-Request objects throw, null is ignored.
        this.removePlayer((Request) object);
    }

    @Override
    public final void sort(Comparator comparator) {
        // The supplied comparator is not used; ordering always comes from SortComparator, and
        // unlike setSortMode this doesn't notify the list.
        Objects.requireNonNull(this.idsByTab.get(currentTab));
        Collections.sort(this.idsByTab.get(currentTab), new SortComparator(this, 2));
    }

    @Override
    public final void addAll(Collection items) {
        for (Object item : items) {
            // Each element is cast separately, so a non-Request element throws partway through and
            // leaves the earlier ones added.
            this.addPlayer((Request) item);
        }
    }

}
