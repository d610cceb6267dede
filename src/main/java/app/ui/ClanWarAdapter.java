/*
 * Binds each RoomSettings item into a clan war row, showing its name, a colored status taken from
 * the tier level, an info line and buttons to join, spectate or remove. The public selfId must be
 * set by the caller: rows whose scoreLimit equals it count as the viewer's own war. updateStatus
 * changes matching items in place and getView reads them back on the next bind. When a room has
 * players, each bind also builds a fresh InviteeAdapter for the nested list, padded with one
 * open-slot row if the team is short.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import com.facebook.r_2;

import java.util.Objects;

import java.util.Iterator;

import app.game.model.PlayerEntry;
import app.game.model.RoomSettings;
import app.game.model.Tier;
import app.ui3.UiHelper;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ClanWarAdapter extends ArrayAdapter {
   public final MainActivity activity;
   /**
    * Compared with each room's scoreLimit to tell the viewer's own war from others; it stays 0
    * until a caller assigns it.
    */
   public int selfId;

   public ClanWarAdapter(MainActivity activity) {
      super(activity, R.layout.item_clan_war);
      this.activity = activity;
   }

   /**
    * Scans every item and overwrites tier, maxPlayers and timeLimit on each room whose scoreLimit
    * equals warId, so duplicates are all updated. No notify call is made here, so rows show the
    * new values only when the list is next redrawn. A null item throws from requireNonNull.
    */
   public final void updateStatus(int warId, Tier status, int players, int teamSize) {
      for(int index = 0; index < this.getCount(); ++index) {
         RoomSettings room = (RoomSettings)this.getItem(index);
         Objects.requireNonNull(room);
         if(room.scoreLimit == warId) {
            room.tier = status;
            room.maxPlayers = players;
            room.timeLimit = teamSize;
         }
      }

   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      MainActivity activity = this.activity;
      View itemView = convertView;
      // Recycled rows are reused as they are; inflating only when convertView is null avoids
      // building a view for every bind, and attachToRoot is false because the ListView adds the
      // row itself.
      if(convertView == null) {
         itemView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.item_clan_war, parent, false);
      }

      RoomSettings room = (RoomSettings)this.getItem(position);
      Objects.requireNonNull(room);
      TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
      TextView tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
      TextView tvInfo = (TextView)itemView.findViewById(R.id.tvInfo);
      TextView tvSpectatorCount = (TextView)itemView.findViewById(R.id.tvSpectatorCount);
      View ibJoin = (ImageButton)itemView.findViewById(R.id.ibJoin);
      View ibSpectate = (ImageButton)itemView.findViewById(R.id.ibSpectate);
      View ibRemove = (ImageButton)itemView.findViewById(R.id.ibRemove);
      ListView lvInvitees = (ListView)itemView.findViewById(R.id.lvInvitees);
      String name = room.name;
      // The name is colored by room.mapData and by whether the activity's highlightedNames and
      // flaggedNames sets contain it.
      tvName.setText(UiHelper.colorizeText(name, room.mapData, activity.highlightedNames.contains(name), activity.flaggedNames.contains(room.name)));
      byte state = room.tier.level;
      // Used only when there are players. Mode ids 0, 1 and 2 set it to 3, 5 and 8, id 3 keeps
      // this 2, and any other id sets 0, which adds no open-slot row.
      int slots = 2;
      // Levels 0 to 5 each set a text and color; any other level sets neither, so a recycled row
      // keeps the previous room's status.
      if(state == 0) {
         tvStatus.setText(activity.getString(R.string.Unknown));
         tvStatus.setTextColor(Color.rgb(255, 255, 255));
      } else if(state != 1) {
         if(state != 2) {
            if(state != 3) {
               if(state != 4) {
                  if(state == 5) {
                     tvStatus.setText(activity.getString(R.string.COMPLETE));
                     tvStatus.setTextColor(Color.rgb(0, 0, 255));
                  }
               } else {
                  tvStatus.setText(activity.getString(R.string.In_Progress));
                  tvStatus.setTextColor(Color.rgb(255, 0, 0));
               }
            } else {
               tvStatus.setText(activity.getString(R.string.START));
               tvStatus.setTextColor(Color.rgb(255, 150, 0));
            }
         } else {
            tvStatus.setText(activity.getString(R.string.Searching));
            tvStatus.setTextColor(Color.rgb(255, 255, 0));
         }
      } else {
         tvStatus.setText(activity.getString(R.string.Forming));
         tvStatus.setTextColor(Color.rgb(0, 255, 0));
      }

      String prefix;
      // Hidden rooms put the MAYHEM string on its own line ahead of the info.
      if(room.hidden) {
         prefix = activity.getString(R.string.MAYHEM) + "\n";
      } else {
         prefix = "";
      }

      String info;
      // Locked rooms end with a seat count read as maxPlayers/timeLimit, for example 4 and 5 give
      // "4/5". Unlocked rooms end with a team-size label instead.
      if(room.locked) {
         info = zn0.g(prefix).append(UiHelper.describeGameFilter(room.subMode, activity.getResources())).append("\n").append(room.maxPlayers).append("/")
               .append(room.timeLimit).toString();
      } else {
         StringBuilder builder = zn0.g(prefix).append(UiHelper.describeGameFilter(room.subMode, activity.getResources())).append("\n");
         int teamSize = room.timeLimit;
         Resources resources = this.getContext().getResources();
         String sizeLabel;
         // timeLimit picks the label: 2, 3, 5 and 8 map to their NvN strings, and any other value,
         // such as 4, gives "---".
         if(teamSize != 2) {
            if(teamSize != 3) {
               if(teamSize != 5) {
                  if(teamSize != 8) {
                     sizeLabel = "---";
                  } else {
                     sizeLabel = resources.getString(R.string._8v8);
                  }
               } else {
                  sizeLabel = resources.getString(R.string._5v5);
               }
            } else {
               sizeLabel = resources.getString(R.string._3v3);
            }
         } else {
            sizeLabel = resources.getString(R.string._2v2);
         }

         info = builder.append(sizeLabel).toString();
      }

      tvInfo.setText(info);
      // room.id goes to the helper along with an empty builder to fill the spectator count view.
      UiUtils.appendNumberToView(new StringBuilder(""), room.id, tvSpectatorCount);
      // Join needs a locked room that is not the viewer's own, with a tier other than ELITE. It is
      // enabled only while seats remain: 4/5 enabled, 5/5 disabled.
      ibJoin.setVisibility(room.tier != Tier.ELITE && room.scoreLimit != this.selfId && room.locked?View.VISIBLE:View.GONE);
      ibJoin.setEnabled(room.maxPlayers < room.timeLimit);
      // Spectate is offered only for HIGH-tier wars that are not the viewer's own.
      ibSpectate.setVisibility(room.tier == Tier.HIGH && room.scoreLimit != this.selfId?View.VISIBLE:View.GONE);
      Tier tier = room.tier;
      // Parsed as (not LOW and not MID) or not own. So remove shows only on the viewer's own
      // war in tier LOW or MID.
      ibRemove.setVisibility(tier != Tier.LOW && tier != Tier.MID || room.scoreLimit != this.selfId?View.GONE:View.VISIBLE);
      // Listeners are rebuilt on every bind so that a recycled row acts on the room it now shows,
      // not the one it showed before.
      ibJoin.setOnClickListener(new MenuClickListener(this, room, 0));
      ibSpectate.setOnClickListener(new MenuClickListener(this, room, 1));
      ibRemove.setOnClickListener(new r_2(this, 4));
      // Clearing the adapter as well as hiding the list stops a recycled row from keeping the
      // previous room's invitees.
      if(room.players.isEmpty()) {
         lvInvitees.setAdapter(null);
         lvInvitees.setVisibility(View.GONE);
      } else {
         // A new adapter is built on each bind. The flag is true when the first listed player's
         // account id is the viewer's own.
         InviteeAdapter inviteeAdapter = new InviteeAdapter(activity, activity.networkExecutors.getClanId() == ((PlayerEntry)room.players.get(0)).accountId);
         // Every player is copied into the nested adapter in list order, before any open-slot row
         // is added.
         Iterator iterator = room.players.iterator();

         while(iterator.hasNext()) {
            inviteeAdapter.add((PlayerEntry)iterator.next());
         }

         int playerCount = room.players.size();
         byte modeLabel = room.mode.id;
         if(modeLabel != 0) {
            if(modeLabel != 1) {
               if(modeLabel != 2) {
                  if(modeLabel != 3) {
                     slots = 0;
                  }
               } else {
                  slots = 8;
               }
            } else {
               slots = 5;
            }
         } else {
            slots = 3;
         }

         // Show an empty row while the team still has open slots
         if(playerCount < slots) {
            // Only one placeholder is added however many slots are open. Example: 5 slots and 3
            // players give 4 rows. An account id of -1 and a null name mark it.
            PlayerEntry openSlot = new PlayerEntry();
            openSlot.accountId = -1;
            openSlot.active = false;
            openSlot.name = null;
            inviteeAdapter.add(openSlot);
         }

         // The adapter is attached first and then notified, so the nested list redraws with all
         // rows, including the placeholder, already added.
         lvInvitees.setAdapter(inviteeAdapter);
         inviteeAdapter.notifyDataSetChanged();
         lvInvitees.setVisibility(View.VISIBLE);
      }

      return itemView;
   }
}
