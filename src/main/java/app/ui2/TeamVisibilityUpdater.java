/*
 * Applies a clan bitmap to an AvatarFragment's custom skin slots. skinSlot 0 updates both slots, 1
 * only the first and 2 only the second; any other value changes nothing. For each updated slot it
 * sets the slot flag, shows the preview, sets visibility from isCustomSkinActive and draws a green
 * or red border from isSkinActive. It also turns on the custom-skin checkbox without running its
 * change handler.
 */
package app.ui2;

import android.graphics.Color;
import android.view.View;

import app.network2.ClanState;

public final class TeamVisibilityUpdater
{
    public final AvatarFragment owner;
    public final ClanState teamInfo;

    public TeamVisibilityUpdater(AvatarFragment owner, ClanState clanInfo)
    {
        this.owner = owner;
        this.teamInfo = clanInfo;
    }

    /**
     * Returns early once the fragment has lost its activity, leaving all views unchanged.
     */
    public void updateTeamViews(int skinSlot)
    {
        var activity = owner;
        if (activity.mainActivity == null)
            return;

        var team = teamInfo;
        if (skinSlot == 0 || skinSlot == 1)
        {
            activity.hasCustomSkin1 = true;
            activity.setPreviewBitmap(1, team.clan.bitmap);
            activity.customSkinView1.setVisibility(activity.isCustomSkinActive() ? View.VISIBLE : View.GONE);
            // Green marks the slot as active and red as inactive, re-evaluated on each call.
            activity.customSkinView1.borderColor = (activity.isSkinActive(1) ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
            if (!activity.useCustomSkinCheckBox.isChecked())
            {
                // The listener is detached while the box is checked from code, so the fragment's
                // own change handler does not run, then the fragment is reattached as listener.
                activity.useCustomSkinCheckBox.setOnCheckedChangeListener(null);
                activity.useCustomSkinCheckBox.setChecked(true);
                activity.useCustomSkinCheckBox.setOnCheckedChangeListener(activity);
            }
        }
        if (skinSlot == 0 || skinSlot == 2)
        {
            activity.hasCustomSkin2 = true;
            activity.setPreviewBitmap(2, team.clan.bitmap);
            // Visibility depends on isCustomSkinActive alone, not on which slot changed, so both
            // views follow the same rule.
            activity.customSkinView2.setVisibility(activity.isCustomSkinActive() ? View.VISIBLE : View.GONE);
            activity.customSkinView2.borderColor = (activity.isSkinActive(2) ? Color.rgb(0, 255, 0) : Color.rgb(255, 0, 0));
            if (!activity.useCustomSkinCheckBox.isChecked())
            {
                // Same silent check as for slot 1; if slot 1 already checked the box, this is
                // skipped.
                activity.useCustomSkinCheckBox.setOnCheckedChangeListener(null);
                activity.useCustomSkinCheckBox.setChecked(true);
                activity.useCustomSkinCheckBox.setOnCheckedChangeListener(activity);
            }
        }
    }
}
