/*
 * Lists the player's teams and acts on the one tapped. In selectMode 1 it sends the team id to the
 * game server; in any other mode it sends a team invite through the network executors. Either way
 * the fragment then goes back. Each onResume reloads the list through a MultiCallback with mode 7
 * rather than through this fragment.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import java.util.logging.Level;

import app.ui.ItemListAdapter;
import app.game.GameSession;
import app.network2.ClanSearchFilter;
import net.ixvevel.Packet;
import protocol.PacketOutputStream;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public class SelectTeamFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener
{
   /**
    * Static, so a value set before this fragment opens decides what a tap does. It starts at 1
    * from the static initializer.
    */
   public static int selectMode;
   public ListView teamList;
   public Button doneButton;
   public TextView statusText;
   public ItemListAdapter adapter;

   public SelectTeamFragment() {
      super();
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.statusText.setVisibility(View.VISIBLE);
      this.mainActivity.networkExecutors.getTeamList(new MultiCallback(this, 7));
   }

   @Override
   public final void onViewCreated(final View view, final Bundle bundle) {
      this.doneButton.setOnClickListener(this);
      this.teamList.setOnItemClickListener(this);
      this.adapter = new ItemListAdapter(15, this.mainActivity);
      this.teamList.setAdapter(this.adapter);
   }

   @Override
   public final void onClick(final View view) {
      if (view == this.doneButton) {
         this.mainActivity.onBackPressed();
      }
   }

   @Override
   public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
      final ClanSearchFilter clanSearchFilter = (ClanSearchFilter)this.adapter.getItem(position);
      // Fails at once with a NullPointerException when the item at the tapped position is null.
      Objects.requireNonNull(clanSearchFilter);
      if (SelectTeamFragment.selectMode != 1) {
         final MainActivity mainActivity = this.mainActivity;
         // The invite pairs the team's minLevel value with launcherCallback.accountId.
         mainActivity.networkExecutors.sendTeamInvite(clanSearchFilter.minLevel, mainActivity.launcherCallback.accountId);
         this.mainActivity.onBackPressed();
         return;
      }
      final GameSession gameServer = this.mainActivity.gameServer;
      final int teamId = clanSearchFilter.minLevel;
      // send the selected team id to the game server as packet 68
      synchronized (gameServer) {
         gameServer.pendingFlag = false;
         final PacketOutputStream packetWriter = new PacketOutputStream();
         final int sessionId = gameServer.transport.getLatency();
         final int playerId = gameServer.transport.getClientId();
         byte[] packet;
         try {
            // Packet layout: a header for type 68 with the value from getLatency, then the team id
            // as an int, a false boolean and the client id as an int.
            Packet.writeHeader((byte)68, sessionId, packetWriter);
            packetWriter.writeInt(teamId);
            packetWriter.writeBoolean(false);
            packetWriter.writeInt(playerId);
            packet = packetWriter.buffer.toByteArray();
         }
         catch (Exception ex) {
            final Level level = Level.SEVERE;
            ex.toString();
            packet = null;
         }
         // The built bytes are kept in pendingBytes as well as being sent.
         gameServer.pendingBytes = packet;
         gameServer.transport.send(packet);
      }
      this.mainActivity.onBackPressed();
   }

   @Override
   public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      final View inflate = layoutInflater.inflate(R.layout.fragment_select_team, viewGroup, false);
      this.teamList = (ListView)inflate.findViewById(R.id.lvTeams);
      this.statusText = (TextView)inflate.findViewById(R.id.tvStatus);
      this.doneButton = (Button)inflate.findViewById(R.id.bDone);
      return inflate;
   }

   static {
      SelectTeamFragment.selectMode = 1;
   }
}
