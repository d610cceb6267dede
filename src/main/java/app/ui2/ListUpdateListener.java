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
public void onListReceived(ArrayList<Request> items) {
	if (owner.activity != null && PlayerListFragment.menuMode == 5) {
		owner.receivedAdapter.clear();
		owner.receivedAdapter.addAll(items);
		owner.receivedAdapter.notifyDataSetChanged();	
		owner.loadingView.setVisibility(View.GONE);
		// Pages show 1-based, e.g. pageIndex 0 with maxPageIndex 2 gives "1/3".
		owner.pageText.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPageIndex + 1));
	}
}
@Override
public void onItemsLoaded(ArrayList<Request> verifiedItems) {
	if (owner.activity != null && PlayerListFragment.menuMode == 3) {
		owner.verifiedAdapter.clear();
		owner.verifiedAdapter.addAll(verifiedItems);
		owner.verifiedAdapter.notifyDataSetChanged();	
		owner.loadingView.setVisibility(View.GONE);
		owner.pageText.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPageIndex + 1));
	}
}
@Override
public void onFriendsReceived(int totalItems, ArrayList<Request> pageItems) {
	if (owner.activity != null && PlayerListFragment.menuMode == 2) {
		owner.friendCount = totalItems;
		// The friend total is shown against a fixed 2000.
		owner.friendsLabel.setText(owner.getString(R.string.Friends) + "\n" + owner.friendCount + "/2000");

		owner.friendsAdapter.clear();
		owner.friendsAdapter.addAll(pageItems);
		owner.friendsAdapter.notifyDataSetChanged();

		// Only MUTUAL entries get a status request; with none, the request is skipped.
		ArrayList<Request> mutual = new ArrayList<Request>();
		for (Request f : pageItems)
			if (f.scope == RelationState.MUTUAL)
				mutual.add(f);
		owner.loadingView.setVisibility(View.GONE);
		if (!mutual.isEmpty())
			owner.activity.gameServer.requestPlayerStatus(mutual);
		
		owner.pageText.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPageIndex + 1));
	}
}
@Override
public void onIndexedListReceived(int totalItems, ArrayList<Request> pageItems) {
	if (owner.activity != null && PlayerListFragment.menuMode == 4) {
		owner.indexedCount = totalItems;
		owner.indexedAdapter.clear();
		owner.indexedAdapter.addAll(pageItems);
		owner.indexedAdapter.notifyDataSetChanged();	
		owner.loadingView.setVisibility(View.GONE);
		// An empty page sends no status request.
		if (!pageItems.isEmpty())
			owner.activity.gameServer.requestPlayerStatus(pageItems);
		owner.pageText.setText("" + (PlayerListFragment.pageIndex + 1) + "/" + (owner.maxPageIndex + 1));
	}
}
}
