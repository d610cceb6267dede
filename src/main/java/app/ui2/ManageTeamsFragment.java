/*
 * Shows the teams returned by the network layer, with buttons to create a team or leave.
 * onCreateView binds the views and onViewCreated wires the listeners and the adapter. Each
 * onResume shows the status text and requests the list again with this fragment as the callback.
 * Because onResume follows onViewCreated in the fragment lifecycle, the adapter exists before
 * onListLoaded can fill it.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.MultiTypeAdapter;
import app.network2.ClanSearchFilter;
import app.network2.OnListLoaded;
import software.torrozo.nebulous.R;

public class ManageTeamsFragment extends BaseFragment2 implements View.OnClickListener, OnListLoaded
{
   public Button createButton;
   public Button doneButton;
   public TextView statusText;
   public MultiTypeAdapter adapter;
   public ListView teamList;

   @Override
   public final void onResume() {
      super.onResume();
      this.statusText.setVisibility(View.VISIBLE);
      this.mainActivity.networkExecutors.getTeamList(this);
   }

   @Override
   public final void onViewCreated(final View view, final Bundle bundle) {
      this.createButton.setOnClickListener(this);
      this.doneButton.setOnClickListener(this);
      this.adapter = new MultiTypeAdapter(this.mainActivity, this);
      this.teamList.setAdapter(this.adapter);
   }

   @Override
   public final void onListLoaded(final ArrayList clanList) {
      // Skips the update entirely when the fragment has no activity.
      if (this.mainActivity == null) {
         return;
      }
      // Clearing first makes a repeated load replace the rows instead of duplicating them. Every
      // element must be a ClanSearchFilter or the cast throws.
      this.adapter.clear();
      final int size = clanList.size();
      int i = 0;
      while (i < size) {
         final Object item = clanList.get(i);
         i++;
         this.adapter.add((ClanSearchFilter)item);
      }
      this.adapter.notifyDataSetChanged();
      // An empty list keeps the status text visible but switches it to the no-teams message; a
      // non-empty list hides it.
      if (clanList.isEmpty()) {
         this.statusText.setText(R.string.No_Teams);
         return;
      }
      this.statusText.setVisibility(View.GONE);
   }

   @Override
   public final void onClick(final View view) {
      // The two checks are independent ifs. The done button goes back, and the create button sends
      // command 35.
      if (view == this.doneButton) {
         this.mainActivity.onBackPressed();
      }
      if (view == this.createButton) {
         this.mainActivity.sendCommand((byte)35, (byte)0);
      }
   }

   @Override
   public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      final View inflate = layoutInflater.inflate(R.layout.fragment_manage_teams, viewGroup, false);
      this.teamList = (ListView)inflate.findViewById(R.id.lvTeams);
      this.statusText = (TextView)inflate.findViewById(R.id.tvStatus);
      this.createButton = (Button)inflate.findViewById(R.id.bCreate);
      this.doneButton = (Button)inflate.findViewById(R.id.bDone);
      return inflate;
   }
}
