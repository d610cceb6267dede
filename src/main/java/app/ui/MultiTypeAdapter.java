/*
 * Serves five kinds of list and spinner rows from one ArrayAdapter, with the kind fixed by the
 * constructor that is called and kept in viewType. data holds what each kind needs: the owning
 * fragment for kinds 0, 1 and 3, the role id list for kind 2, and a map from region to TextView
 * for kind 4. getView switches on viewType to inflate and fill the matching layout, and
 * getDropDownView sends the two spinner kinds back through getView. Two methods build Yes/No
 * confirmation dialogs for leaving a team or removing a member.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.g3_2;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.game.GameMode;
import app.game.Rank;
import app.game.Region;
import app.ui2.ClanInvitesFragment;
import app.ui2.ManageTeamsFragment;
import app.ui3.ConfigFlags;
import app.ui3.UiHelper;

import app.match.Role;

import androidx.core.content.ContextCompat;

import app.network2.AccountApi;
import app.network2.ClanSearchFilter;
import app.network2.RefEntry;
import app.network2.ErrorInfo;
import app.network2.OnPacketReceived;
import app.network2.TimeState;

import text.StringUtils;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class MultiTypeAdapter extends ArrayAdapter {
   /**
    * 0 arena team, 1 clan invitation, 2 clan role, 3 game mode, 4 region with ping. It is final,
    * so one adapter never mixes kinds.
    */
   public final int viewType;
   public final MainActivity activity;
   /**
    * Its runtime type depends on viewType: getView casts it to List for kind 2 and to HashMap for
    * kind 4.
    */
   public final Object data;

   /**
    * The same list is both the adapter's items and data; getView for kind 2 reads role ids from
    * data by position, so both views of the items stay in step.
    */
   public MultiTypeAdapter(Context context, ArrayList roles) {
      super(context, android.R.layout.simple_spinner_item, roles);
      this.viewType = 2;
      activity = (MainActivity)context;
      this.data = roles;
   }

   /**
    * The map starts empty and getView fills it with one TextView per region as rows are bound.
    */
   public MultiTypeAdapter(MainActivity activity) {
      super(activity, R.layout.spinner_item);
      this.viewType = 4;
      this.data = new HashMap<>();
      this.activity = activity;
   }

   public MultiTypeAdapter(MainActivity activity, ClanInvitesFragment fragment) {
      super(activity, R.layout.item_clan_invitation);
      this.viewType = 1;
      this.activity = activity;
      this.data = fragment;
   }

   public MultiTypeAdapter(MainActivity activity, OnPacketReceived fragment) {
      super(activity, R.layout.item_game_mode);
      this.viewType = 3;
      this.activity = activity;
      this.data = fragment;
   }

   public MultiTypeAdapter(MainActivity activity, ManageTeamsFragment fragment) {
      super(activity, R.layout.item_arena_team);
      this.viewType = 0;
      this.activity = activity;
      this.data = fragment;
   }

   /**
    * Yes is wired to a LeaveTeamClickListener holding teamId and code 1, and the builder is handed
    * to UiUtils.showNegativeDialog with the No label.
    */
   public void confirmLeaveTeam(int teamId, String teamName) {
      UiUtils.showNegativeDialog(this.activity, R.string.No, (
         new AlertDialog.Builder(this.activity)).setIcon(17301543)
         .setTitle(this.activity.getString(R.string.Are_You_Sure_))
         .setMessage(this.activity.getString(R.string.Leave_Team) + ": " + teamName)
         .setPositiveButton(this.activity.getString(R.string.Yes), new LeaveTeamClickListener(this, teamId, 1)), null);
   }

   /**
    * teamName appears only when the member is the viewer, and memberName only otherwise. Yes is
    * wired to a TeamRemoveConfirmListener with the team and member ids.
    */
   public void confirmRemoveMember(String teamName, int teamId, int memberId, String memberName) {
      MainActivity activity = this.activity;
      AlertDialog.Builder builder = (new AlertDialog.Builder(activity)).setIcon(17301543).setTitle(activity.getString(R.string.Are_You_Sure_));
      String message;
      // Removing yourself means leaving the team
      if (activity.networkExecutors.getClanId() == memberId) {
         message = activity.getString(R.string.Leave_Team) + ": " + teamName;
      } else {
         message = activity.getString(R.string.Remove_Player) + ": " + memberName;
      }

      UiUtils.showNegativeDialog(activity, R.string.No, builder.setMessage(message).setPositiveButton(activity.getString(R.string.Yes), new TeamRemoveConfirmListener(this, teamId, memberId)), null);
   }

   /**
    * Spinner kinds 2 and 4 draw their dropdown rows with the same layout as the closed view; other
    * kinds fall back to ArrayAdapter's default dropdown.
    */
   @Override
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      switch(viewType) {
      case 2:
         return this.getView(position, convertView, parent);
      case 4:
         return this.getView(position, convertView, parent);
      default:
         return super.getDropDownView(position, convertView, parent);
      }
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View itemView = convertView;
      int viewType = this.viewType;
      Object data = this.data;
      MainActivity activity = this.activity;
      // Stays 0 for kind 2 when the role code is outside 0 to 6, so setImageResource(0) clears the
      // icon and the label keeps its old text.
      int iconRes = 0;
      switch(viewType) {
      case 0: {
         if(convertView == null) {
            itemView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.item_arena_team, parent, false);
         }

         TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
         TextView tvInfo = (TextView)itemView.findViewById(R.id.tvInfo);
         View ibInvite = (ImageButton)itemView.findViewById(R.id.ibInvite);
         View ibAccept = (ImageButton)itemView.findViewById(R.id.ibAccept);
         View ibReject = (ImageButton)itemView.findViewById(R.id.ibReject);
         TextView tvMember1 = (TextView)itemView.findViewById(R.id.tvMember1);
         TextView tvMember2 = (TextView)itemView.findViewById(R.id.tvMember2);
         TextView tvMember3 = (TextView)itemView.findViewById(R.id.tvMember3);
         View ibRemoveMember1 = (ImageButton)itemView.findViewById(R.id.ibRemoveMember1);
         View ibRemoveMember2 = (ImageButton)itemView.findViewById(R.id.ibRemoveMember2);
         View ibRemoveMember3 = (ImageButton)itemView.findViewById(R.id.ibRemoveMember3);
         View rlMember3 = (RelativeLayout)itemView.findViewById(R.id.rlMember3);
         ClanSearchFilter team = (ClanSearchFilter)this.getItem(position);
         Objects.requireNonNull(team);
         // sortOrder holds the viewer's own role in this team and decides which member rows and
         // buttons appear; tags holds up to three RefEntry members.
         Role status = team.sortOrder;
         ArrayList members = team.tags;
         tvName.setText(team.name);
         app.match.GameMode gameType = team.region;
         Resources resources = activity.getResources();
         AccountApi networkExecutors = activity.networkExecutors;
         String description = UiHelper.describeSquadMode(gameType, resources);
         // When team.enabled is true, the mode description plus a space is combined with the
         // MAYHEM string through UiUtils.appendResString; otherwise the plain description is
         // shown.
         tvInfo.setText(team.enabled ? UiUtils.appendResString(activity, R.string.MAYHEM, StringUtils.concat(description, " ")) : description);
         boolean empty = members.isEmpty();
         Role invited = Role.INVITED;
         Role member = Role.MEMBER;
         Role leader = Role.OWNER;
         // Member rows are shown only to an OWNER or MEMBER, so an invited viewer sees just the
         // team name and info.
         if(!empty && (status == leader || status == member)) {
            RefEntry teamMember = (RefEntry)members.get(0);
            tvMember1.setVisibility(View.VISIBLE);
            // This white is always overwritten below for a real member, cyan when invited and
            // yellow otherwise; a "---" open slot keeps it.
            tvMember1.setTextColor(ContextCompat.getColor(this.getContext(), R.color.text_white));
            if(teamMember.key != -1) {
               String memberName = teamMember.label;
               if(teamMember.target == invited) {
                  memberName = StringUtils.concat(memberName, " (").append(activity.getString(R.string.Invited)).append(")").toString();
                  tvMember1.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Cyan));
               } else {
                  tvMember1.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Yellow));
               }

               tvMember1.setText(memberName);
               // The remove button appears only to the owner and never on the viewer's own entry.
               ibRemoveMember1.setVisibility(teamMember.key != networkExecutors.getClanId() && status == leader ? View.VISIBLE : View.GONE);
               ibRemoveMember1.setOnClickListener(new RoomActionClickListener(this, team, teamMember, 0));
            } else {
               tvMember1.setText("---");
               ibRemoveMember1.setVisibility(View.GONE);
            }
         } else {
            tvMember1.setVisibility(View.GONE);
            ibRemoveMember1.setVisibility(View.GONE);
         }

         // Unlike the first row, the second and third use white rather than yellow for members who
         // are not invited, and set their color before checking for an open slot.
         if(members.size() > 1 && (status == leader || status == member)) {
            RefEntry teamMember = (RefEntry)members.get(1);
            tvMember2.setVisibility(View.VISIBLE);
            Role memberStatus = teamMember.target;
            int memberId = teamMember.key;
            tvMember2.setTextColor(memberStatus == invited ? ContextCompat.getColor(activity, R.color.Cyan) : ContextCompat.getColor(activity, R.color.text_white));
            if(memberId != -1) {
               String memberName = teamMember.label;
               tvMember2.setText(teamMember.target == invited
                     ? StringUtils.concat(memberName, " (").append(activity.getString(R.string.Invited)).append(")").toString()
                     : memberName);
               ibRemoveMember2.setVisibility(memberId != networkExecutors.getClanId() && status == leader ? View.VISIBLE : View.GONE);
               ibRemoveMember2.setOnClickListener(new RoomActionClickListener(this, team, teamMember, 1));
            } else {
               tvMember2.setText("---");
               ibRemoveMember2.setVisibility(View.GONE);
            }
         } else {
            tvMember2.setVisibility(View.GONE);
            ibRemoveMember2.setVisibility(View.GONE);
         }

         // The third member sits in rlMember3, so hiding that layout hides the whole row when
         // there are fewer than three members.
         if(members.size() > 2 && (status == leader || status == member)) {
            RefEntry teamMember = (RefEntry)members.get(2);
            rlMember3.setVisibility(View.VISIBLE);
            tvMember3.setVisibility(View.VISIBLE);
            Role memberStatus = teamMember.target;
            int memberId = teamMember.key;
            tvMember3.setTextColor(memberStatus == invited ? ContextCompat.getColor(activity, R.color.Cyan) : ContextCompat.getColor(activity, R.color.text_white));
            if(memberId != -1) {
               String memberName = teamMember.label;
               tvMember3.setText(teamMember.target == invited
                     ? StringUtils.concat(memberName, " (").append(activity.getString(R.string.Invited)).append(")").toString()
                     : memberName);
               ibRemoveMember3.setVisibility(memberId != networkExecutors.getClanId() && status == leader ? View.VISIBLE : View.GONE);
               ibRemoveMember3.setOnClickListener(new RoomActionClickListener(this, team, teamMember, 2));
            } else {
               tvMember3.setText("---");
               ibRemoveMember3.setVisibility(View.GONE);
            }
         } else {
            rlMember3.setVisibility(View.GONE);
            ibRemoveMember3.setVisibility(View.GONE);
         }

         // Count the occupied slots; an id of -1 marks an open slot
         int size = members.size();
         int filled = 0;
         int index = 0;
         while(index < size) {
            Object entry = members.get(index);
            index++;
            if(((RefEntry)entry).key != -1) {
               filled++;
            }
         }

         // The owner can invite only while an open slot is left. For example, three entries with
         // one key of -1 give 2 filled, which differs from 3, so the button is shown.
         if(filled != members.size() && status == leader) {
            ibInvite.setVisibility(View.VISIBLE);
            ibInvite.setOnClickListener(new LobbyActionListener(this, team, 1));
         } else {
            ibInvite.setVisibility(View.GONE);
         }

         // Invited viewers get accept (code 2) and reject (code 3); members get only reject with
         // code 4, owners only reject with code 0, and any other role gets neither button.
         if(status == invited) {
            ibAccept.setVisibility(View.VISIBLE);
            ibAccept.setOnClickListener(new LobbyActionListener(this, team, 2));
            ibReject.setVisibility(View.VISIBLE);
            ibReject.setOnClickListener(new LobbyActionListener(this, team, 3));
         } else if(status == member) {
            ibAccept.setVisibility(View.GONE);
            ibReject.setVisibility(View.VISIBLE);
            ibReject.setOnClickListener(new LobbyActionListener(this, team, 4));
         } else if(status == leader) {
            ibAccept.setVisibility(View.GONE);
            ibReject.setVisibility(View.VISIBLE);
            ibReject.setOnClickListener(new LobbyActionListener(this, team, 0));
         } else {
            ibAccept.setVisibility(View.GONE);
            ibReject.setVisibility(View.GONE);
         }

         return itemView;
      }
      case 1: {
         if(convertView == null) {
            itemView = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.item_clan_invitation, parent, false);
         }

         TextView tvName = (TextView)itemView.findViewById(R.id.tvName);
         View ibAccept = (ImageButton)itemView.findViewById(R.id.ibAccept);
         View ibRemove = (ImageButton)itemView.findViewById(R.id.ibRemove);
         // Accept is always hidden for invitation rows; only removal (code 6) is offered.
         ibAccept.setVisibility(View.GONE);
         ErrorInfo invitation = (ErrorInfo)this.getItem(position);
         Objects.requireNonNull(invitation);
         // The four fields become one line, for example message "A", code 1, detail "B" and
         // retryAfter 2 give "A (1) -> B (2)".
         tvName.setText(String.format("%s (%d) -> %s (%d)", invitation.message, invitation.code, invitation.detail, invitation.retryAfter));
         ibRemove.setOnClickListener(new ActionClickListener(6, this, invitation));
         return itemView;
      }
      case 2: {
         if(convertView == null) {
            itemView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.item_clan_role, parent, false);
         }

         ImageView ivClanRole = (ImageView)itemView.findViewById(R.id.ivClanRole);
         TextView tvClanRole = (TextView)itemView.findViewById(R.id.tvClanRole);
         g3_2 roleTable = AccountApi.roleValues;
         // The role id is read from data by position and looked up in AccountApi.roleValues; the
         // entry's code picks both the label and the star icon.
         Integer roleId = (Integer)((List)data).get(position);
         switch(((Rank)roleTable.c.get(roleId)).code) {
         case 0:
            tvClanRole.setText(activity.getString(R.string.ALL));
            iconRes = R.drawable.multiplayer;
            break;
         case 1:
            tvClanRole.setText(activity.getString(R.string.MEMBER));
            iconRes = R.drawable.green_star;
            break;
         case 2:
            tvClanRole.setText(activity.getString(R.string.ADMIN));
            iconRes = R.drawable.blue_star;
            break;
         case 3:
            tvClanRole.setText(activity.getString(R.string.LEADER));
            iconRes = R.drawable.gold_star;
            break;
         case 4:
            tvClanRole.setText(activity.getString(R.string.ELDER));
            iconRes = R.drawable.teal_star;
            break;
         case 5:
            tvClanRole.setText(activity.getString(R.string.CO_LEADER));
            iconRes = R.drawable.orange_star;
            break;
         case 6:
            tvClanRole.setText(activity.getString(R.string.INITIATE));
            iconRes = R.drawable.pink_star;
            break;
         default:
            break;
         }

         ivClanRole.setImageResource(iconRes);
         return itemView;
      }
      case 3: {
         if(convertView == null) {
            itemView = ((LayoutInflater)activity.getSystemService("layout_inflater")).inflate(R.layout.item_game_mode, parent, false);
         }

         GameMode mode = (GameMode)this.getItem(position);
         Objects.requireNonNull(mode);
         ImageView ivDoubleXP1 = (ImageView)itemView.findViewById(R.id.ivDoubleXP1);
         ImageView ivDoubleXP2 = (ImageView)itemView.findViewById(R.id.ivDoubleXP2);
         Button bSelect = (Button)itemView.findViewById(R.id.bSelect);
         bSelect.setText(UiHelper.styleGameModeName(mode, activity));
         // Selecting uses code 8 with the mode, and the info button uses code 9 with the mode's
         // flags.
         bSelect.setOnClickListener(new ActionClickListener(8, this, mode));
         View ibInfo = (ImageButton)itemView.findViewById(R.id.ibInfo);
         // flags is used without a null check, so every mode shown needs an entry in
         // ConfigFlags.flagMap.
         ConfigFlags flags = ConfigFlags.flagMap.get(mode);
         if(flags.name == null) {
            // INVISIBLE, unlike GONE, keeps the button's space so rows with and without info stay
            // aligned.
            ibInfo.setVisibility(View.INVISIBLE);
         } else {
            ibInfo.setVisibility(View.VISIBLE);
            ibInfo.setOnClickListener(new ActionClickListener(9, this, flags));
         }

         ((TextView)itemView.findViewById(R.id.tvPopular)).setVisibility(flags.enabled ? View.VISIBLE : View.GONE);
         ((TextView)itemView.findViewById(R.id.tvNew)).setVisibility(flags.persistent ? View.VISIBLE : View.GONE);
         // The mode equal to GameMode.selected gets both double-XP icons and the gold button
         // background; every other mode gets neither.
         ivDoubleXP1.setVisibility(mode == GameMode.selected ? View.VISIBLE : View.GONE);
         ivDoubleXP2.setVisibility(mode == GameMode.selected ? View.VISIBLE : View.GONE);
         bSelect.setBackgroundResource(mode == GameMode.selected ? R.drawable.button_menu_gold : R.drawable.button_menu);
         return itemView;
      }
      default: {
         HashMap textViews = (HashMap)data;
         // A recycled Space is not reused as a row; a fresh spinner_item is inflated in its place.
         if(convertView == null || convertView instanceof Space) {
            itemView = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.spinner_item, parent, false);
         }

         TimeState entry = (TimeState)this.getItem(position);
         Objects.requireNonNull(entry);
         Region region = entry.owner;
         // Each bind replaces the region's entry with the view being bound, so the map keeps the
         // latest TextView for each region.
         textViews.put(region, (TextView)itemView.findViewById(R.id.tvText));
         TextView tvText = (TextView)textViews.get(region);
         if(tvText != null) {
            String regionName = UiHelper.describeRegion(region, activity.getResources());
            int color = Color.rgb(255, 255, 255);
            String text;
            // Integer.MAX_VALUE means no ping value, so only the region name is shown, in white
            // and with no span.
            if(entry.getMinValue() != Integer.MAX_VALUE) {
               // Green below 80 ms, yellow below 160 ms, red otherwise
               color = entry.getMinValue() < 80 ? Color.rgb(0, 255, 0)
                     : entry.getMinValue() < 160 ? Color.rgb(255, 255, 0) : Color.rgb(255, 0, 0);
               text = StringUtils.concat(regionName, " ").append(entry.getMinValue()).append(" ms").toString();
            } else {
               text = regionName;
            }

            SpannableString spannable = new SpannableString(text);
            if(entry.getMinValue() != Integer.MAX_VALUE) {
               // The span starts at the end of the region name, so only the appended part is
               // colored: a ping of 95 turns " 95 ms" yellow and a ping of 160 turns it red.
               spannable.setSpan(new ForegroundColorSpan(color), regionName.length(), spannable.length(), 18);
            }

            tvText.setText(spannable);
         }

         return itemView;
      }
      }
   }
}
