package androidx.emoji2.text;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.play.core.integrity.StandardIntegrityManager;

import app.game.Region;
import app.game.ThrottleKind;
import app.network2.AccountApi;
import app.network2.ClanState;
import app.network2.GameSettings;
import app.network2.IntegrityChecker;
import app.network2.ItemCategory;
import app.network2.ResultCallback2;
import app.ui2.AvatarFragment;
import app.ui2.GameMenuFragment;
import app.ui2.HomeFragment;
import app.ui3.UiHelper;
import app.util.AppHelpers;
import java.util.ArrayList;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

/**
 * Runnable for several small jobs of the game, chosen by kind, on the objects held in a, b and c.
 */
public final class l_2 implements Runnable {
    /** The player's own custom looks of the slots a community trial (kind 5) has taken. */
    public static final GameSettings ownLooks = new GameSettings();
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public l_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                // A community item's TRY IT!, paid: the next game wears it, as GameView's trial
                // pictures in the slot its category takes when chosen (AvatarFragment.onSkinSelected),
                // with that slot's custom look on, and the screen goes back. The player's own look
                // of the slot is kept in ownLooks; GameUpdateTask puts it back as it drops the trial
                // picture when that life or its game ends.
                AvatarFragment avatar = (AvatarFragment) a;
                ClanState item = (ClanState) b;
                ItemCategory category = (ItemCategory) c;
                if (avatar.mainActivity == null)
                    break;
                GameSettings settings = avatar.mainActivity.playerSettings.gameSettings;
                if (category == ItemCategory.banners) {
                    if (GameView.secondBitmap == null) ownLooks.locked = settings.locked;
                    GameView.secondBitmap = item.clan.bitmap;
                    settings.locked = true;
                } else if (category == ItemCategory.titles) {
                    if (GameView.thirdBitmap == null) ownLooks.visible = settings.visible;
                    GameView.thirdBitmap = item.clan.bitmap;
                    settings.visible = true;
                } else if (category == ItemCategory.badges) {
                    if (GameView.fourthBitmap == null) ownLooks.dirty = settings.dirty;
                    GameView.fourthBitmap = item.clan.bitmap;
                    settings.dirty = true;
                } else {
                    if (GameView.firstBitmap == null) {
                        ownLooks.muted = settings.muted;
                        ownLooks.hidden = settings.hidden;
                    }
                    GameView.firstBitmap = item.clan.bitmap;
                    settings.muted = true;
                    settings.hidden = true;
                }
                avatar.mainActivity.onBackPressed();
                break;
            }
            case 6: {
                // GameSession.notifyRoomName: the open game menu's title names the room as it does
                // when the menu is made (region and coloured room name, in a one-team online game).
                GameMenuFragment menu = (GameMenuFragment) a;
                if (menu.mainActivity != null && menu.gameNameText != null && menu.mainActivity.gameServer.sessionPhase == 2
                        && menu.mainActivity.gameServer.currentGame.teamCount == 1) {
                    menu.gameNameText.setText(TextUtils.concat(
                            new SpannableString(UiHelper.describeRegion(menu.mainActivity.playerSettings.region, menu.mainActivity.getResources()) + "\n"),
                            new SpannableString(UiHelper.colorizeTextOnly((String) b, false, (byte[]) c))));
                }
                break;
            }
            case 8: {
                // BattleEngine, an achievement the game paid (14): its title shows. A local game's is
                // kept in the single-player statistics and their database, which the Achievements
                // screen lists now and after a restart; one already unlocked there shows no more.
                MainActivity activity = (MainActivity) a;
                for (Object kind : (ArrayList) b) {
                    if (activity.gameServer.sessionPhase != 2) {
                        if (!activity.playerSettings.statsRegistry.playerStats.uniqueTypes.add(kind)) {
                            continue;
                        }
                        activity.gameNetworkClient.saveAchievement((ThrottleKind) kind);
                    }
                    Toast.makeText(activity, AppHelpers.achievementTitle((ThrottleKind) kind, activity.getResources()), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 10: {
                // Joining a game server: asks Play Integrity for a token; the checker joins with the
                // token or, on failure, with the error text in its place.
                AccountApi api = (AccountApi) a;
                Region region = (Region) b;
                HomeFragment home = (HomeFragment) c;
                try {
                    StandardIntegrityManager.StandardIntegrityTokenProvider provider = (StandardIntegrityManager.StandardIntegrityTokenProvider) api.activity.integrityProviderHolder.get();
                    provider.request(StandardIntegrityManager.StandardIntegrityTokenRequest.builder().build())
                            .addOnSuccessListener(new IntegrityChecker(api, region, home))
                            .addOnFailureListener(new IntegrityChecker(api, region, home));
                } catch (Exception e) {
                    api.joinServer(region, home, "Local integrity API failure " + e.getMessage(), false);
                }
                break;
            }
            case 11: {
                // AccountApi.login without an auth token (a refused sign-in): the reason is shown and
                // the login reported failed, as a login without a reply is.
                AccountApi api = (AccountApi) a;
                ResultCallback2 callback = (ResultCallback2) b;
                api.showError((String) c, true);
                api.busy = false;
                callback.onResult(false);
                break;
            }
        }
    }
}
