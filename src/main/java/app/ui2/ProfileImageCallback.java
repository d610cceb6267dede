/*
 * Fills a player profile screen from server data. onGameConfigured applies an optional colour
 * tint, badge icons, ban labels, a link button, the profile text and image, and then sets the
 * friend controls from the relation code. onBitmapLoaded sets the profile icon's image when a
 * bitmap arrives through the cache. Both methods return early when the fragment has no activity.
 * Each image request made here creates a fresh ProfileImageCallback for the same fragment.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import androidx.core.content.ContextCompat;

import java.text.NumberFormat;

import app.game.Kind;
import app.game.RelationState;
import app.network2.Audience;
import app.network2.GameConfigListener;
import app.network2.ImageLoadCallback;
import app.ui3.UiHelper;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ProfileImageCallback implements ImageLoadCallback, GameConfigListener {
    public final PlayerFragment profileFragment;

    public ProfileImageCallback(PlayerFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public final void onBitmapLoaded(int index, Bitmap bitmap) {
        BaseFragment2 fragment = this.profileFragment;
        Activity activity = fragment.mainActivity;
        if (activity == null)
            return;
        // Posted to the UI thread because views may only be changed there; the index argument is
        // not used.
        activity.runOnUiThread(() -> this.profileFragment.profileIcon.setImageBitmap(bitmap));
    }

    @Override
    public void onGameConfigured(String text, byte[] accountType, Kind[] kind, long registerDate, boolean showSkinEditor, boolean duplicateIp, boolean reported, RelationState relation, int imageId, boolean useStaffColor, boolean showVeteranTag, boolean hasAppliedArenaPlayer, Audience myTeam, boolean disableSkin, int skinSeed, int vetLevel, boolean communityHelper, boolean communitySupporter, boolean topRanked20, boolean topEpilogue20, boolean staffRole, boolean translator, int prestige, boolean blessing, boolean patron, String twitchUrl, boolean curatorGe30, boolean backrooms, boolean epilogue, boolean veteran) {
        PlayerFragment profileFragment = this.profileFragment;
        MainActivity mainActivity = profileFragment.mainActivity;
        if (mainActivity == null)
            return;
        // The tint is applied only when the profile has disableSkin set and the local player has
        // profileColorsEnabled; the same pair also decides the button text colour below.
        if (disableSkin && mainActivity.playerSettings.profileColorsEnabled) {
            // Keeps the low 24 RGB bits of skinSeed and ORs in UiHelper.colorShadow; for example,
            // skinSeed 0x12345678 gives colorShadow | 0x345678, so the top byte comes only from
            // colorShadow.
            int shadowColor = (UiHelper.colorShadow | (skinSeed & 0xFFFFFF));
            profileFragment.tintViewTree(profileFragment.mainLayout, shadowColor);
        }
        UiHelper.showVeteranLevel(profileFragment.vetLabel, profileFragment.getResources(), vetLevel);
        // The tags row is visible when at least one of the nine badge flags set on the lines below
        // is true, and hidden when none is.
        profileFragment.tagsLayout.setVisibility(communityHelper || communitySupporter || topRanked20 || topEpilogue20 || staffRole || translator || blessing || patron || curatorGe30 ? View.VISIBLE : View.GONE);
        profileFragment.legendIcon.setVisibility(communityHelper ? View.VISIBLE : View.GONE);
        profileFragment.heroIcon.setVisibility(communitySupporter ? View.VISIBLE : View.GONE);
        profileFragment.championIcon.setVisibility(topRanked20 ? View.VISIBLE : View.GONE);
        profileFragment.supporterIcon.setVisibility(topEpilogue20 ? View.VISIBLE : View.GONE);
        profileFragment.conquerorIcon.setVisibility(staffRole ? View.VISIBLE : View.GONE);
        profileFragment.trickyIcon.setVisibility(translator ? View.VISIBLE : View.GONE);
        profileFragment.masterTamerIcon.setVisibility(blessing ? View.VISIBLE : View.GONE);
        profileFragment.tycoonIcon.setVisibility(patron ? View.VISIBLE : View.GONE);
        profileFragment.translatorIcon.setVisibility(curatorGe30 ? View.VISIBLE : View.GONE);
        // The link button needs both a non-null link and viewedAccountId other than -1, but the
        // link is stored in youtubeUrl either way, null included.
        profileFragment.youtubeButton.setVisibility(profileFragment.viewedAccountId != -1 && twitchUrl != null ? View.VISIBLE : View.GONE);
        profileFragment.discordButton.setVisibility(backrooms ? View.VISIBLE : View.GONE);
        profileFragment.youtubeUrl = twitchUrl;
        // prestige is formatted with the default locale's grouping; for example, 12345 shows as
        // "12,345" in an English locale.
        profileFragment.viewCountLabel.setText(NumberFormat.getIntegerInstance().format(prestige));
        profileFragment.profileText.setText(UiHelper.applyColorAndFonts(text, accountType, kind, mainActivity, false));
        profileFragment.bannedLabel.setVisibility(showSkinEditor ? View.VISIBLE : View.GONE);
        profileFragment.chatBannedLabel.setVisibility(duplicateIp ? View.VISIBLE : View.GONE);
        profileFragment.arenaBannedLabel.setVisibility(reported ? View.VISIBLE : View.GONE);
        // An imageId of 0 skips the image. A non-null cached bitmap is shown at once; on null the
        // icon is left as it is here, and the new callback is handed to the cache.
        if (imageId != 0) {
            Bitmap bitmap = mainActivity.bitmapCache.getBitmap(imageId, new ProfileImageCallback(profileFragment));
            if (bitmap != null) {
                profileFragment.profileIcon.setImageBitmap(bitmap);
                profileFragment.profileIcon.setVisibility(View.VISIBLE);
            }
        }
        // All five friend controls are hidden first, so each case below only turns on its own. A
        // relation code outside 0 to 3 leaves all of them hidden.
        profileFragment.friendLabel.setVisibility(View.GONE);
        profileFragment.requestReceivedLabel.setVisibility(View.GONE);
        profileFragment.requestSentLabel.setVisibility(View.GONE);
        profileFragment.requestFriendButton.setVisibility(View.GONE);
        profileFragment.removeFriendButton.setVisibility(View.GONE);
        profileFragment.ultraSelected = useStaffColor;
        profileFragment.pureSelected = showVeteranTag;
        profileFragment.mayhemSelected = hasAppliedArenaPlayer;
        // The three stored flags are also kept on the fragment; the community button shows when
        // any of them is true.
        profileFragment.communityButton.setVisibility(profileFragment.ultraSelected || profileFragment.pureSelected || profileFragment.mayhemSelected ? View.VISIBLE : View.GONE);
        byte rel = relation.code;
        switch (rel) {
            case 0:
                profileFragment.requestFriendButton.setVisibility(View.VISIBLE);
                profileFragment.requestFriendButton.setText(R.string.REQUEST_FRIEND);
                // The text is black only when the tint applies and UiHelper.isLightColor judges
                // skinSeed light; otherwise it is text_white.
                profileFragment.requestFriendButton.setTextColor(ContextCompat.getColor(mainActivity, disableSkin && mainActivity.playerSettings.profileColorsEnabled && UiHelper.isLightColor(skinSeed) ? R.color.Black : R.color.text_white));
                break;
            // An incoming request shows Accept in lime next to Reject in red.
            case 1:
                profileFragment.requestReceivedLabel.setVisibility(View.VISIBLE);
                profileFragment.requestFriendButton.setVisibility(View.VISIBLE);
                profileFragment.requestFriendButton.setText(profileFragment.getText(R.string.Accept));
                profileFragment.requestFriendButton.setTextColor(ContextCompat.getColor(profileFragment.mainActivity, R.color.Lime));
                profileFragment.removeFriendButton.setVisibility(View.VISIBLE);
                profileFragment.removeFriendButton.setText(profileFragment.getString(R.string.Reject_Invitation));
                profileFragment.removeFriendButton.setTextColor(ContextCompat.getColor(profileFragment.mainActivity, R.color.Red));
                break;
            // An outgoing request shows only Cancel in red.
            case 2:
                profileFragment.requestSentLabel.setVisibility(View.VISIBLE);
                profileFragment.removeFriendButton.setVisibility(View.VISIBLE);
                profileFragment.removeFriendButton.setText(profileFragment.getString(R.string.Cancel_Invitation));
                profileFragment.removeFriendButton.setTextColor(ContextCompat.getColor(profileFragment.mainActivity, R.color.Red));
                break;
            // An existing friend gets the friend label and Remove, coloured by the same rule as
            // case 0.
            case 3:
                profileFragment.friendLabel.setVisibility(View.VISIBLE);
                profileFragment.removeFriendButton.setVisibility(View.VISIBLE);
                profileFragment.removeFriendButton.setText(R.string.REMOVE_FRIEND);
                profileFragment.removeFriendButton.setTextColor(ContextCompat.getColor(mainActivity, disableSkin && mainActivity.playerSettings.profileColorsEnabled && UiHelper.isLightColor(skinSeed) ? R.color.Black : R.color.text_white));
                break;
        }
        profileFragment.modLabel.setVisibility(epilogue ? View.VISIBLE : View.GONE);
        profileFragment.youtubeLabel.setVisibility(veteran ? View.VISIBLE : View.GONE);
    }
}
