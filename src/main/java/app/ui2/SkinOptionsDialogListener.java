/*
 * Handles buttons for a community skin: modeId chooses the action and skin supplies the ids. Modes
 * 2 and 5 open a further dialog whose buttons are new instances of this class, forming a small
 * menu. Mode 2 leads to profile picture (4), emote (5) and copy ID (6), and mode 5 leads to emote
 * slot 1 (7) or slot 2 (8). The other modes show details, confirm removal, send a favorite or
 * profile request, copy the id or store an emote id in playerSettings. Each mode does nothing when
 * the host has no mainActivity.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import app.network2.AccountApi;
import app.network2.ClanState;
import app.network2.ItemCategory;
import app.network2.RequestDispatcher;
import app.ui3.AppUtils;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class SkinOptionsDialogListener implements DialogInterface.OnClickListener {
    /**
     * skin.clan.id is the skin id used by most modes; mode 0 passes skin.points instead.
     */
    public final ClanState skin;
    public final AvatarFragment host;
    public final int modeId;

    public SkinOptionsDialogListener(AvatarFragment host, ClanState skin, int modeId) {
        this.host = host;
        this.skin = skin;
        this.modeId = modeId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (modeId) {
            case 0: {
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.launcherCallback.showPlayerDetails(skin.points, null, null, (byte) 4);
                break;
            }
            case 1: {
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null)
                    activity.confirmRemoveSkin(skin.clan.id, null);
                break;
            }
            case 2: { // Options
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity == null)
                    break;
                AlertDialog.Builder builder = new AlertDialog.Builder(host.mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(host.getString(R.string.Community) + " " + host.getString(R.string.SKIN) + " " + host.getString(R.string.OPTIONS));
                // The positive, neutral and negative buttons lead to modes 4, 5 and 6
                // respectively.
                builder.setPositiveButton(host.getString(R.string.SET_PROFILE_PIC), new SkinOptionsDialogListener(host, skin, 4));
                builder.setNeutralButton(host.getString(R.string.SET_EMOTE), new SkinOptionsDialogListener(host, skin, 5));
                builder.setNegativeButton(host.getString(R.string.COPY_ID), new SkinOptionsDialogListener(host, skin, 6));
                builder.show();
                break;
            }
            case 3: { // Favorite
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    AccountApi networkExecutors = activity.networkExecutors;
                    int skinId = skin.clan.id;
                    // The favorite request carries the id under the skinID key, and its reply is
                    // routed through RequestDispatcher to a TeamVisibilityUpdater built for this
                    // host and skin.
                    TeamVisibilityUpdater updater = new TeamVisibilityUpdater(host, skin);
                    networkExecutors.sendRequest("SetCommunitySkinFavorite", AccountApi.singletonMap(skinId, "skinID"), false,
                            new RequestDispatcher(updater, 7));
                }
                break;
            }
            case 4: { // Set as profile picture
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    int skinId = skin.clan.id;
                    // The profile change goes through setPlayerProfile, with a ResponseHandler for
                    // this host handling the reply.
                    activity.networkExecutors.setPlayerProfile(skinId, new ResponseHandler(host));
                }
                break;
            }
            case 5: { // Emote options
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity == null)
                    break;
                AlertDialog.Builder builder = new AlertDialog.Builder(host.mainActivity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(host.getString(R.string.Community) + " " + host.getString(R.string.SKIN) + " " + host.getString(R.string.OPTIONS));
                builder.setPositiveButton(host.getString(R.string.SET_EMOTE) + " 1", new SkinOptionsDialogListener(host, skin, 7));
                builder.setNegativeButton(host.getString(R.string.SET_EMOTE) + " 2", new SkinOptionsDialogListener(host, skin, 8));
                builder.show();
                break;
            }
            case 6: { // Copy ID
                ItemCategory category = AvatarFragment.pendingCategory;
                Context context = host.mainActivity;
                if (context != null) {
                    // The string clipboard is the Context.CLIPBOARD_SERVICE name; the id is copied
                    // as decimal text, and the toast appears only when the service exists.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
                    ClipData clip = ClipData.newPlainText("skin ID", "" + skin.clan.id);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                        host.mainActivity.showToastMessage(0, host.getString(R.string.Copied_to_clipboard_) + ": " + skin.clan.id);
                    }
                }
                break;
            }
            case 7: { // Set emote 1
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    // Slots 1 and 2 are separate settings fields; after one is written, the emote
                    // adapter is told to redraw and a DONE dialog with an empty message confirms
                    // the change.
                    activity.playerSettings.customEmoteId = skin.clan.id;
                    activity.emoteAdapter.notifyDataSetChanged();
                    AppUtils.showDialog(host.mainActivity, host.getString(R.string.DONE), "", host.getString(R.string.OK), null);
                }
                break;
            }
            // Mode 8 and any value not listed above set the second emote slot.
            default: { // Set emote 2
                ItemCategory category = AvatarFragment.pendingCategory;
                MainActivity activity = host.mainActivity;
                if (activity != null) {
                    activity.playerSettings.customEmoteId2 = skin.clan.id;
                    activity.emoteAdapter.notifyDataSetChanged();
                    AppUtils.showDialog(host.mainActivity, host.getString(R.string.DONE), "", host.getString(R.string.OK), null);
                }
                break;
            }
        }
    }
}
