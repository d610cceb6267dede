package com.facebook.login;

import android.content.DialogInterface;

import app.ui2.BaseFragment2;

/**
 * Dialog button listener of a screen (R8-merged class); kind says which. Kinds 6 BuyAutoclickFragment,
 * 7 BuyMassBoostFragment and 8 XpBoostFragment: the GET_PLASMA button of "not enough plasma" opens
 * the plasma shop (screen 27). Kind 9 FreeRewardsFragment: OPEN on the day's present marks today's present
 * opened and shows the advent skins, where the day's present is taken. Kind 12 SinglePlayerSetupFragment:
 * restores the single-player stats backup. ALL on a long-pressed remove button: kind 2 rejects every clan invitation
 * (RejectAll), 3 every friend request received (FriendAccountID -1, as accept-all's AddFriend), 4 deletes every
 * mail of the box shown, 5 empties the mod menu's PLAYERS tab; kind 10 (mod menu) clears the aliases.
 * Kind 11 OptionsFragment: OK to DEFAULTS puts each option of the screen at a fresh install's value (its initializer,
 * or loadPreferences' value for an absent key) and fills the screen with them again.
 */
public final class g_2 implements DialogInterface.OnClickListener {
    public final Object owner;
    public final int kind;

    public g_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 6:
            case 7:
            case 8:
                BaseFragment2 fragment = (BaseFragment2) owner;
                if (fragment.mainActivity != null)
                    fragment.mainActivity.sendCommand((byte) 27, (byte) 0);
                break;
            case 9:
                app.ui2.FreeRewardsFragment.lastPresentIndex = app.game.SeasonalPromo.decemberDay;
                BaseFragment2 rewards = (BaseFragment2) owner;
                if (rewards.mainActivity != null) {
                    app.ui2.AvatarFragment.pendingCategory = app.network2.ItemCategory.emotes;
                    rewards.mainActivity.sendCommand((byte) 16, (byte) 0);
                }
                break;
            case 2: {
                app.ui.ItemListAdapter invites = (app.ui.ItemListAdapter) owner;
                java.util.HashMap map = new java.util.HashMap<>();
                map.put("RejectAll", Boolean.TRUE);
                invites.activity.networkExecutors.sendRequest("RejectClanInvite", map, false, null);
                invites.clear();
                invites.notifyDataSetChanged();
                break;
            }
            case 3: {
                app.ui.FriendListAdapter friends = (app.ui.FriendListAdapter) owner;
                friends.activity.networkExecutors.removeFriend(-1);
                for (int i = friends.getCount() - 1; i >= 0; i--) {
                    if (friends.getItem(i).scope == app.game.RelationState.REQUESTED)
                        friends.remove(friends.getItem(i));
                }
                friends.notifyDataSetChanged();
                break;
            }
            case 4: {
                app.ui.MailAdapter mail = (app.ui.MailAdapter) owner;
                for (app.network2.ChatMessage2 message : mail.mails)
                    mail.activity.networkExecutors.deleteMail(mail.showAll, message.id);
                mail.mails.clear();
                mail.clear();
                mail.notifyDataSetChanged();
                break;
            }
            case 5: {
                app.ui.PlayerListAdapter players = (app.ui.PlayerListAdapter) owner;
                players.activity.playerSettings.watchLists.get(app.ui.PlayerListAdapter.currentTab).clear();
                players.clear();
                players.notifyDataSetChanged();
                break;
            }
            case 10: {
                app.ui2.ModMenuFragment modMenu = (app.ui2.ModMenuFragment) owner;
                modMenu.mainActivity.playerSettings.friendlyNames.clear();
                modMenu.mainActivity.playerSettings.friendlyNamesDirty = true;
                modMenu.adapter.notifyDataSetChanged();
                break;
            }
            case 11: {
                app.ui2.OptionsFragment options = (app.ui2.OptionsFragment) owner;
                app.network2.PlayerSettings s = options.mainActivity.playerSettings, d = new app.network2.PlayerSettings();
                s.chatBubbles = d.chatBubbles; s.hatsEnabled = d.hatsEnabled; s.halosEnabled = d.halosEnabled; s.particlesEnabled = d.particlesEnabled;
                s.petsEnabled = d.petsEnabled; s.emotesEnabled = d.emotesEnabled; s.downloadSkins = d.downloadSkins; s.use3DMode = d.use3DMode;
                s.show3DButton = d.show3DButton; s.specialEffectsEnabled = d.specialEffectsEnabled; s.mushinessEnabled = d.mushinessEnabled;
                s.enableGifSkins = d.enableGifSkins; s.bordersEnabled = d.bordersEnabled; s.inGameChatEnabled = d.inGameChatEnabled;
                s.inGameMailEnabled = d.inGameMailEnabled; s.alwaysShowBorders = d.alwaysShowBorders; s.delayDisconnect = d.delayDisconnect;
                s.showClanNames = d.showClanNames; s.showLevels = d.showLevels; s.showSessionStats = d.showSessionStats;
                s.showBoostButton = d.showBoostButton; s.spectateKillerOnDeath = d.spectateKillerOnDeath; s.levelColorsEnabled = d.levelColorsEnabled;
                s.plainScoreText = d.plainScoreText; s.speedClickToggle = d.speedClickToggle; s.showSpectatorCount = d.showSpectatorCount;
                s.alternateNamePlacement = d.alternateNamePlacement; s.extraConnectionTime = d.extraConnectionTime; s.colorBlind = d.colorBlind;
                s.challengesEnabled = d.challengesEnabled; s.invitesEnabled = d.invitesEnabled; s.profileColorsEnabled = d.profileColorsEnabled;
                s.haloAnimationsEnabled = d.haloAnimationsEnabled; s.trickNotificationsEnabled = d.trickNotificationsEnabled;
                s.soundEnabled = d.soundEnabled; s.volume = d.volume; s.stickSize = d.stickSize; s.stickMargin = d.stickMargin;
                s.buttonSize = d.buttonSize; s.buttonMargin = d.buttonMargin; s.maxTiltAngle3D = d.maxTiltAngle3D; s.controlOpacity = d.controlOpacity;
                s.uiOpacity = d.uiOpacity; s.blobTextOpacity = d.blobTextOpacity; s.nameScale = d.nameScale;
                s.customBgLightnessPercent = d.customBgLightnessPercent; s.customBgScalePercent = d.customBgScalePercent;
                s.controlMode = d.controlMode; s.theme = d.theme; s.theme3D = d.theme3D; s.directionArrowMode = d.directionArrowMode;
                // loadPreferences' values for absent keys, which differ from these three initializers
                s.performanceStatsEnabled = false; s.buttonMode = 1; s.navButtonMode = 2;
                options.onViewCreated(options.getView(), null);
                break;
            }
            case 12:
                // SinglePlayerSetupFragment: Yes to restoring the single-player stats backup.
                app.billing.BackupReader.restoreBackup(((BaseFragment2) owner).mainActivity);
                break;
        }
    }
}
