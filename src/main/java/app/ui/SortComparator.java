/*
 * Comparator for three adapters, chosen by mode: emote ids for EmoteGridAdapter, friend Requests
 * for FriendListAdapter and player ids for PlayerListAdapter. A negative result puts first ahead
 * of second. Large fixed offsets let a higher-priority rule outweigh the plain difference.
 */
package app.ui;

import android.widget.BaseAdapter;

import app.game.MathUtil;
import app.game.Request;

import java.util.Comparator;
import java.util.HashMap;

import app.network2.ChatMessage;

public final class SortComparator implements Comparator {
	public final int mode;
	public final BaseAdapter adapter;

	public SortComparator(BaseAdapter adapter, int mode) {
		this.mode = mode;
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object first, Object second) {
		switch (mode) {
			case 0: {
				var emoteAdapter = (EmoteGridAdapter) adapter;
				Integer a = (Integer) first;
				Integer b = (Integer) second;
				int ret = a - b;
				var settings = emoteAdapter.activity.playerSettings;
				// favorites first, then slot 80, then slot 88
				if (settings.favoriteEmotes.contains(a))
					ret -= 1073741823;
				else if (a == 80)
					ret -= 536870911;
				else if (a == 88)
					ret -= 268435455;
				// Offsets mirror those for a; e.g. favorite 5 against plain 80 gives
				// 5-80-1073741823+536870911, which is negative, so 5 comes first.
				if (settings.favoriteEmotes.contains(b))
					ret += 1073741823;
				else if (b == 80)
					ret += 536870911;
				else if (b == 88)
					ret += 268435455;
				return ret;
			}
			case 1: {
				var adapter = (FriendListAdapter) this.adapter;
				var r0 = (Request) first;
				var r1 = (Request) second;
				var activity = adapter.activity;
				ChatMessage cm0 = activity.chatStore.findById(r0.tag);
				ChatMessage cm1 = activity.chatStore.findById(r1.tag);
				// Conversations with an unread message sort ahead of the others, and only when both
				// have a chat entry.
				if (cm0 != null && cm1 != null && cm0.unread != cm1.unread)
					return cm1.unread ? 1073741823 : -1073741824;
				// Entries with consentGiven sort ahead of those without.
				if (r0.consentGiven != r1.consentGiven)
					return r1.consentGiven ? 536870911 : -536870912;
				byte s0 = r0.scope.code;
				// Scope weight: code 1 gives 1, 3 gives 2, 2 gives 3 and any other code 0; the
				// lower weight sorts first.
				int ret = (s0 == 1 ? 1 : s0 == 2 ? 3 : s0 == 3 ? 2 : 0);
				byte s1 = r1.scope.code;
				ret -= (s1 == 1 ? 1 : s1 == 2 ? 3 : s1 == 3 ? 2 : 0);
				if (ret != 0) return ret;
				// Higher rankValue comes first, then newer createdAt, where null counts as time 0;
				// times less than a second apart tie.
				ret = MathUtil.rankValue(r1.kind);
				ret -= MathUtil.rankValue(r0.kind);
				if (ret != 0) return ret;
				long t0 = r0.createdAt == null ? 0 : r0.createdAt.getTime();
				long t1 = r1.createdAt == null ? 0 : r1.createdAt.getTime();
				ret = (int) ((t1 - t0) / 1000);
				if (ret != 0) return ret;
				// The final tie-break is ascending tag.
				ret = r1.tag - r0.tag;
				return -ret;
			}
			default: {
				var adapter = (PlayerListAdapter) this.adapter;
				Integer a = (Integer) first;
				Integer b = (Integer) second;
				HashMap players = adapter.playersById;
				Request ea = (Request) players.get(a);
				Request eb = (Request) players.get(b);
				// An id missing from playersById falls back to descending id, as do rank ties in
				// sortOrder 0 and any unlisted order.
				if (ea == null || eb == null) return b - a;
				int sortOrder = androidx.fragment.app.x0_2.g(adapter.sortMode);
				if (sortOrder == 0) {
					if (MathUtil.rankValue(eb.kind) != MathUtil.rankValue(ea.kind))
						return MathUtil.rankValue(eb.kind) - MathUtil.rankValue(ea.kind);
				} else if (sortOrder == 1) {
					if (MathUtil.rankValue(eb.kind) != MathUtil.rankValue(ea.kind))
						return MathUtil.rankValue(eb.kind) - MathUtil.rankValue(ea.kind);
					// Rank ties here fall to level, higher first, and return 0 when the levels
					// match.
					return MathUtil.toLevel(eb.timestamp) - MathUtil.toLevel(ea.timestamp);
				} else if (sortOrder == 2) {
					if (ea.createdAt != null && eb.createdAt != null)
						return (int) ((eb.createdAt.getTime() - ea.createdAt.getTime()) / 1000);
					// Entries with a createdAt sort ahead of those without; two entries without
					// one tie.
					if (ea.createdAt != null) return -Integer.MAX_VALUE / 2;
					if (eb.createdAt != null) return Integer.MAX_VALUE / 2;
					return 0;
				}
				return b - a;
			}
		}
	}

}
