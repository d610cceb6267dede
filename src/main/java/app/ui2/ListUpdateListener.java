/*
 * Routes four network list callbacks into PlayerListFragment. Each callback replaces the contents
 * of one adapter, hides the loading text and refreshes the page counter. The friend and indexed
 * lists also pass their entries to gameServer.applyList. The callbacks read the static menuMode
 * and pageIndex, so they depend on the fragment keeping those current.
 */
package app.ui2;

import android.view.View;

import java.util.ArrayList;

import app.game.Request;
import app.game.RelationState;
import app.network2.ItemsListener;
import app.network2.OnIndexedListReceived;
import app.network2.OnItemsLoaded;
import app.network2.OnListReceived;
import software.torrozo.nebulous.R;

/**
 * Each callback fills only the list matching PlayerListFragment.menuMode (5 received, 3 verified, 2
 * friends, 4 indexed). Results arriving after the mode changed are dropped.
 */
public final class ListUpdateListener implements ItemsListener, OnItemsLoaded, OnListReceived, OnIndexedListReceived {
public final PlayerListFragment owner;public ListUpdateListener(PlayerListFragment owner) {this.owner = owner;}

@Override
public void onListReceived(ArrayList items) {
	if (owner.mainActivity != null && PlayerListFragment.menuMode == 5) {
		owner.m_ClanApplicantAdapter.clear();
		owner.m_ClanApplicantAdapter.addAll(items);
		owner.m_ClanApplicantAdapter.notifyDataSetChanged();	
		owner.tvLoading.setVisibility(View.GONE);
		// The page label is one-based on both sides. With pageIndex 0 and maxPage 2 it reads
		// "1/3". maxPage is only read here.
		owner.tvPageCount.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPage + 1));
	}
}
@Override
public void onItemsLoaded(ArrayList verifiedItems) {
	if (owner.mainActivity != null && PlayerListFragment.menuMode == 3) {
		owner.m_ClanAdapter.clear();
		owner.m_ClanAdapter.addAll(verifiedItems);
		owner.m_ClanAdapter.notifyDataSetChanged();	
		owner.tvLoading.setVisibility(View.GONE);
		owner.tvPageCount.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPage + 1));
	}
}
@Override
public void onItemsLoaded(int totalItems, ArrayList pageItems) {
	if (owner.mainActivity != null && PlayerListFragment.menuMode == 2) {
		// totalItems is the overall friend count, shown against a fixed 2000, for example
		// "Friends\n37/2000", while pageItems holds only the current page.
		owner.friendCount = totalItems;
		owner.tvFriendCount.setText(owner.getString(R.string.Friends) + "\n" + owner.friendCount + "/2000");

		owner.m_FriendListAdapter.clear();
		owner.m_FriendListAdapter.addAll(pageItems);
		owner.m_FriendListAdapter.notifyDataSetChanged();

		// Only entries with MUTUAL scope are forwarded. The cast assumes pageItems holds Request
		// objects.
		ArrayList<Request> mutual = new ArrayList<Request>();
		for (Request f : (ArrayList<Request>) pageItems)
			if (f.scope == RelationState.MUTUAL)
				mutual.add(f);
		owner.tvLoading.setVisibility(View.GONE);
		// The server call is skipped when the page has no mutual entries.
		if (!mutual.isEmpty())
			owner.mainActivity.gameServer.applyList(mutual);
		
		owner.tvPageCount.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPage + 1));
	}
}
@Override
public void onIndexedListReceived(int totalItems, ArrayList pageItems) {
	if (owner.mainActivity != null && PlayerListFragment.menuMode == 4) {
		// Unlike the friend case, every item on the page is forwarded without filtering, as long
		// as the page is not empty.
		owner.playerCount = totalItems;
		owner.m_ClanMemberAdapter.clear();
		owner.m_ClanMemberAdapter.addAll(pageItems);
		owner.m_ClanMemberAdapter.notifyDataSetChanged();	
		owner.tvLoading.setVisibility(View.GONE);
		if (!pageItems.isEmpty())
			owner.mainActivity.gameServer.applyList(pageItems);
		owner.tvPageCount.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPage + 1));
	}
}
}
