package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.AccountStandIn.await;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.game.BattleEngine;
import app.game.SeasonalPromo;
import app.game.ShopItem;
import app.network2.ClanState;
import app.ui.AvatarGridAdapter;
import app.ui2.AvatarFragment;
import app.ui2.BuyAutoclickFragment;
import app.ui2.CustomSkinFragment;
import app.ui2.DailyQuestFragment;
import app.ui2.FreeRewardsFragment;
import app.ui2.ManageCustomSkinsFragment;
import app.ui2.PurchaseHistoryFragment;
import app.ui2.SetupScreensTest;
import app.ui2.RPGSkillFragment;
import app.ui2.SkinUploadFragment;
import app.ui2.WheelFragment;
import skilltree.SkillNode;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

/** Shop jobs that go to the account service (its stand-in, signed in as account 100). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    @Rule
    public final AccountStandIn standIn = new AccountStandIn();
    MainActivity activity;

    @Before
    public void signIn() throws Exception {
        activity = standIn.startActivity();
        AccountStandIn.login(activity.networkExecutors, "google-token");
    }

    <T> T open(int screen) {
        activity.sendCommand((byte) screen, (byte) 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void skinSavedFromAPickedImageIsPreviewedAndUploaded() throws Exception {
        // The custom skin screen keeps a picked and saved image of the first blob here.
        GameView.fifthBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // The account has the plasma for three uploads.
        standIn.service.accounts.get(100).plasma += 500;
        Bundle args = new Bundle();
        args.putInt("TYPE", 0);
        args.putInt("skinNumber", 1);
        args.putDouble("limitMultiple", 1);
        activity.pendingArgs = args;
        SkinUploadFragment screen = open(48);
        assertNotNull(screen.skinPreview.getDrawable());

        screen.uploadButton.performClick();
        confirm();
        await(() -> !standIn.service.skins.isEmpty());

        AccountService.Skin uploaded = standIn.service.skins.values().iterator().next();
        assertEquals(screen.encodedSkin, uploaded.data);
        await(() -> activity.playerSettings.gameSettings.level == uploaded.id);
        assertEquals(uploaded.id, activity.playerSettings.gameSettings.level);
        // The account's skin list shows it afterwards.
        ManageCustomSkinsFragment list = open(45);
        await(() -> list.slotSkinIds[0] == uploaded.id && list.slotBitmaps[0] != null);
        assertEquals(uploaded.id, list.slotSkinIds[0]);
        assertTrue(list.bSelects[0].isEnabled());
        // Uploading again over that slot previews the skin it holds.
        list.bUploads[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SkinUploadFragment again = (SkinUploadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, again.oldSkinPreview.getVisibility());
        assertEquals(list.slotBitmaps[0], ((android.graphics.drawable.BitmapDrawable) again.oldSkinPreview.getDrawable()).getBitmap());
        // The upload replaces it: slot 0 lists the new skin, and no second slot is taken.
        int replacing = standIn.service.nextSkinId;
        again.uploadButton.performClick();
        confirm();
        await(() -> standIn.service.skins.containsKey(replacing) && !standIn.service.skins.containsKey(uploaded.id));
        ManageCustomSkinsFragment replaced = open(45);
        await(() -> replaced.slotSkinIds[0] == replacing);
        assertEquals(replacing, replaced.slotSkinIds[0]);
        assertEquals(0, replaced.slotSkinIds[1]);
        // A first upload into the third slot, the second still empty, shows in the third.
        replaced.bUploads[2].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SkinUploadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).uploadButton.performClick();
        confirm();
        await(() -> standIn.service.skins.size() == 2);
        ManageCustomSkinsFragment third = open(45);
        await(() -> third.slotSkinIds[1] != 0 || third.slotSkinIds[2] != 0);
        assertEquals(0, third.slotSkinIds[1]);
        assertEquals(standIn.service.nextSkinId - 1, third.slotSkinIds[2]);
    }

    /** Uploads a picked skin into the account's skin slot from its list, shared with the community or not; its id. */
    int upload(int slot, boolean community) throws Exception {
        GameView.fifthBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        ManageCustomSkinsFragment list = open(45);
        list.bUploads[slot].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SkinUploadFragment screen = (SkinUploadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        screen.communityCheck.setChecked(community);
        int id = standIn.service.nextSkinId;
        screen.uploadButton.performClick();
        confirm();
        await(() -> standIn.service.skins.containsKey(id));
        return id;
    }

    @Test
    public void aSkinNotSharedIsDeletedAtTheFirstLongPressAndStaysDeleted() throws Exception {
        int skin = upload(0, false);
        ManageCustomSkinsFragment list = open(45);
        await(() -> list.slotSkinIds[0] == skin);

        list.ivSkins[0].performLongClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Yes), delete.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.slotSkinIds[0] == 0);

        ManageCustomSkinsFragment reopened = open(45);
        await(() -> reopened.slotUploadStates[0] != null);
        assertEquals(0, reopened.slotSkinIds[0]);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uprightASlotHoldingASkinReadsItsStatusWholeAboveItsThreeButtons() throws Exception {
        int skin = upload(0, false);
        ManageCustomSkinsFragment list = open(45);
        await(() -> list.slotSkinIds[0] == skin && list.bSelects[0].getVisibility() == View.VISIBLE);
        // "Approved" on one line, not "Appro" / "ved" beside UPLOAD, MOVE and SELECT.
        assertEquals(1, list.tvStatuses[0].getLineCount());
    }

    @Test
    public void aMovedSkinShowsInTheChosenSlot() throws Exception {
        int skin = upload(0, false);
        ManageCustomSkinsFragment list = open(45);
        await(() -> list.slotSkinIds[0] == skin);

        list.bMoves[0].performClick();
        AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(move).getView()).setText("3");
        move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.slotSkinIds[2] == skin);
        assertEquals(skin, list.slotSkinIds[2]);
        assertEquals(0, list.slotSkinIds[0]);
    }

    @Test
    public void aSlotEmptiedByAMoveOrADeleteShowsNoSelect() throws Exception {
        int skin = upload(2, false);
        ManageCustomSkinsFragment list = open(45);
        await(() -> list.slotSkinIds[2] == skin);
        assertEquals(View.VISIBLE, list.bSelects[2].getVisibility());

        // MOVE to the first slot: the third, moved out of, reads Empty with no SELECT.
        list.bMoves[2].performClick();
        AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(move).getView()).setText("1");
        move.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> list.slotSkinIds[0] == skin);
        assertEquals(View.GONE, list.bSelects[2].getVisibility());

        // DELETE SKIN (long press, Yes): the first has none either.
        list.ivSkins[0].performLongClick();
        confirm();
        await(() -> list.slotSkinIds[0] == 0);
        assertEquals(View.GONE, list.bSelects[0].getVisibility());
    }

    @Test
    public void aSkinSharedWithTheCommunityIsBoughtByAnotherAccount() throws Exception {
        int skin = upload(0, true);
        // Another account signs in on the device and opens the community skins.
        AccountStandIn.login(activity.networkExecutors, "buyer-token");
        // The home screen takes the images' address from the client config.
        open(1);
        await(() -> activity.playerSettings.skinUrlBase.endsWith(standIn.service.port() + "/"));
        AvatarFragment shop = open(16);
        // The screen has the account's skins first: a tab picked before they come is set back to the standard skins.
        await(() -> !shop.firstLoad);
        shop.communityButton.performClick();
        await(() -> AvatarGridAdapter.getDisplayedItem(0) != null);
        ClanState listed = AvatarGridAdapter.getDisplayedItem(0);
        assertEquals(skin, listed.clan.id);
        assertEquals((int) AccountService.PRICES.get("BUY_COMMUNITY_SKIN"), listed.rank);
        // Its cell shows the uploaded image, downloaded by its id.
        await(() -> shop.avatarGrid.getChildCount() > 0 && listed.clan.bitmap != null && ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) shop.avatarGrid.getChildAt(0).findViewById(R.id.ivAvatar)).getDrawable()).getBitmap() == listed.clan.bitmap);
        byte[] image = android.util.Base64.decode(standIn.service.skins.get(skin).data, 0);
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length).sameAs(listed.clan.bitmap));

        long left = AccountService.START_PLASMA - listed.rank;
        shop.avatarGrid.performItemClick(null, 0, 0);
        // The dialog names the price in a sentence.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" You can purchase this community skin for " + listed.rank + " plasma"));
        confirm();
        // The bought skin is the buyer's, free from then on.
        await(() -> listed.rank == 0);
        assertEquals(left, standIn.service.accounts.get(101).plasma);
        assertTrue(standIn.service.accounts.get(101).owned.get("BUY_COMMUNITY_SKIN").contains(skin));
    }

    @Test
    public void aSkinTriedForOneGameIsPaidAndWorn() throws Exception {
        AvatarFragment skins = open(16);
        await(() -> skins.skinTrialPrice > 0);
        skins.onSkinClicked(ShopItem.ALL[60]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // TRY IT! asks for the trial's price; OK pays it.
        confirm();
        long left = AccountService.START_PLASMA - skins.skinTrialPrice;
        await(() -> standIn.service.accounts.get(100).plasma == left && BattleEngine.pendingItemId.get() == ShopItem.ALL[60].cosmetic.ordinal());

        assertEquals(left, standIn.service.accounts.get(100).plasma);
        assertEquals(ShopItem.ALL[60].cosmetic.ordinal(), BattleEngine.pendingItemId.get());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aCommunitySkinTriedIsPaidOnceAndWornForTheNextLifeOnly() throws Exception {
        long left = tryCommunitySkin();
        Bitmap skin = GameView.firstBitmap;

        // The next game's blob wears it.
        app.render.GameRenderer renderer = playAlone();
        assertSame(skin, renderer.mainTexture);
        assertEquals(-1, renderer.camera.bodyTexture);
        assertEquals(left, standIn.service.accounts.get(101).plasma);

        // A bot eats the blob. The game menu then shows the device's own custom skin (the uploaded picture) switched off, as before, and the next life plays without it.
        app.game.Unit me = activity.gameServer.currentGame.localPlayer;
        app.game.PlayerCell mine = activity.activeGame.cells[me.baseX].cells[0];
        app.game.PlayerCell bot = activity.activeGame.cells[me.baseX == 1 ? 2 : 1].cells[0];
        mine.setSizeAndSpeed(10);
        await(() -> {
            bot.setSizeAndSpeed(300);
            bot.posX = bot.prevX = mine.posX;
            bot.posY = bot.prevY = mine.posY;
            activity.activeGame.tick();
            renderer.onDrawFrame(null);
            return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.GameMenuFragment;
        });
        app.ui2.GameMenuFragment menu = (app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(0.5f, menu.customSkinImage.getAlpha(), 0f);
        menu.playButton.performClick();
        await(() -> { activity.activeGame.tick(); renderer.onDrawFrame(null); return activity.gameServer.currentGame.localAlive; });
        renderer.onDrawFrame(null);
        assertEquals(0, renderer.camera.bodyTexture);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aCommunitySkinTriedThenTheProgramClosedLeavesTheOwnCustomSkinAsItWas() throws Exception {
        long left = tryCommunitySkin();
        // The program is closed before playing and started again: the trial picture goes with it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        GameView.firstBitmap = null;
        activity = standIn.startActivity();
        // The next game's menu shows the own custom skin still switched off (dimmed); the trial was paid once.
        assertEquals(0.5f, startAlone().customSkinImage.getAlpha(), 0f);
        assertEquals(left, standIn.service.accounts.get(101).plasma);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void aCommunitySkinTriedInAGameLeftToHomeEndsWithThatGame() throws Exception {
        tryCommunitySkin();
        playAlone();
        // Back, the game menu's HOME, Yes: the next game's menu shows the own custom skin switched off (dimmed).
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        OnlinePlayTest.tap(activity, ((app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).homeButton);
        confirm();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.HomeFragment);
        assertEquals(0.5f, startAlone().customSkinImage.getAlpha(), 0f);
    }

    /** Another account on the device tries the first community skin: TRY IT! → OK, paid once and back on the home screen; the plasma left. */
    long tryCommunitySkin() throws Exception {
        upload(0, true);
        AccountStandIn.login(activity.networkExecutors, "buyer-token");
        open(1);
        await(() -> activity.playerSettings.skinUrlBase.endsWith(standIn.service.port() + "/"));
        AvatarFragment shop = open(16);
        await(() -> !shop.firstLoad && shop.skinTrialPrice > 0);
        OnlinePlayTest.tap(activity, shop.communityButton);
        await(() -> AvatarGridAdapter.getDisplayedItem(0) != null && shop.avatarGrid.getChildCount() > 0
                && AvatarGridAdapter.getDisplayedItem(0).clan.bitmap != null);
        OnlinePlayTest.tap(activity, shop.avatarGrid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();
        long left = AccountService.START_PLASMA - shop.skinTrialPrice;
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.HomeFragment);
        assertEquals(left, standIn.service.accounts.get(101).plasma);
        assertSame(AvatarGridAdapter.getDisplayedItem(0).clan.bitmap, GameView.firstBitmap);
        return left;
    }

    /** A single-player FFA game from the home screen; its game menu. */
    app.ui2.GameMenuFragment startAlone() throws Exception {
        app.render.GameRenderer renderer = activity.gameView.renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        activity.playerSettings.gameMode = app.game.GameMode.FFA;
        ((app.ui2.SinglePlayerSetupFragment) open(13)).playButton.performClick();
        await(() -> { renderer.onDrawFrame(null); return activity.gameServer.connectionState == app.game.Difficulty.SPECTATING; });
        return open(6);
    }

    /** The blob of a single-player game played from its game menu, the room's own ticks stopped; the renderer, drawn once with the blob alive. */
    app.render.GameRenderer playAlone() throws Exception {
        app.render.GameRenderer renderer = activity.gameView.renderer;
        startAlone().playButton.performClick();
        await(() -> { renderer.onDrawFrame(null); return activity.gameServer.currentGame.localAlive; });
        renderer.onDrawFrame(null);
        activity.activeGame.scheduler.shutdownNow();
        return renderer;
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void purchaseHistoryShowsSeveralPlasmaPurchasesWhole() throws Exception {
        for (int i = 0; i < 3; i++) {
            BuyAutoclickFragment shop = open(57);
            Button buy = new Button[] {shop.auto1Button, shop.ultra1Button, shop.auto24Button}[i];
            long plasma = standIn.service.accounts.get(100).plasma;
            await(buy::isEnabled);
            buy.performClick();
            confirm();
            // Paid, and the answer has taken the program back to the shop.
            await(() -> standIn.service.accounts.get(100).plasma < plasma && activity.currentScreen == 26);
        }
        PurchaseHistoryFragment history = open(29);
        await(() -> history.coinAdapter.getCount() == 3);
        // At 800x480 dp all three rows are shown whole, each with its name, date and price only.
        for (int i = 0; i < 3; i++) {
            View row = history.coinList.getChildAt(i);
            assertTrue(row.getBottom() <= history.coinList.getHeight());
            assertNotEquals(View.VISIBLE, row.findViewById(R.id.bActivate).getVisibility());
            assertNotEquals(View.VISIBLE, row.findViewById(R.id.ivCheck).getVisibility());
        }
    }

    @Test
    public void freeAndTheSkinPricesReadClearly() throws Exception {
        // Signed in with free plasma to collect, FREE on the home screen shows Blue on gold.
        app.ui2.HomeFragment home = open(1);
        await(() -> home.freePlasmaButton.getCurrentTextColor() == activity.getColor(R.color.Blue));
        assertTrue(contrast(home.freePlasmaButton.getCurrentTextColor(), home.freePlasmaButton.getBackground()) >= 4.5);
        AvatarFragment skins = open(16);
        View tile = skins.skinAdapter.getView(0, null, skins.avatarGrid);
        TextView price = tile.findViewById(R.id.tvCoinCost);
        await(() -> price.getText().length() > 0);
        assertTrue(contrast(price.getCurrentTextColor(), tile.findViewById(R.id.llCoinCost).getBackground()) >= 4.5);
    }

    /** The contrast ratio of a text colour on a background (a colour, or a shape in its current state). */
    static double contrast(int text, Drawable background) {
        int back = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
        double a = Color.luminance(text), b = Color.luminance(back);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    @Test
    public void aWheelPrizeShowsInTheHeader() throws Exception {
        FreeRewardsFragment rewards = open(41);
        rewards.wheelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WheelFragment wheel = (WheelFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> wheel.bSpin.isEnabled());
        wheel.bSpin.performClick();
        // The wheel turns some seconds before it stops at the prize.
        for (int i = 0; i < 3 && !(wheel.spinState == 1 && wheel.rewardLayout.getVisibility() == View.VISIBLE); i++) {
            await(() -> wheel.spinState == 1 && wheel.rewardLayout.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, wheel.rewardLayout.getVisibility());
        // At rest the wheel shows the spins the server says are left.
        await(() -> "0".equals(wheel.tvSpinsRemaining.getText().toString()));
        assertEquals("0", wheel.tvSpinsRemaining.getText().toString());
        wheel.bDone.performClick();
        // Back on the free rewards screen, its header shows the balance the spin left.
        String balance = NumberFormat.getNumberInstance(Locale.getDefault()).format(standIn.service.accounts.get(100).plasma);
        await(() -> balance.equals(header()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FreeRewardsFragment);
        assertEquals(balance, header());
    }

    @Test
    public void aClanXpBoostIsPaidFromTheClansPlasma() throws Exception {
        // A clan of the player's own, given 500 of the player's plasma.
        activity.networkExecutors.sendRequest("CreateClan", app.network2.AccountApi.singletonMap("Blobs", "ClanName"), false, null);
        await(() -> standIn.service.accounts.get(100).clan != null);
        AccountStandIn.login(activity.networkExecutors, "google-token");
        activity.networkExecutors.coinPurchase("CLAN_CONTRIBUTION", 0, 500, null);
        await(() -> standIn.service.accounts.get(100).clan.coins == 500);

        app.ui2.ClanXpBoostFragment screen = open(63);
        await(() -> screen.doubleXp1dButton.isEnabled() && "500".equals(header()));
        // The header shows the clan's plasma.
        assertEquals("500", header());
        screen.doubleXp1dButton.performClick();
        confirm();
        long clanLeft = 500 - AccountService.PRICES.get("XP_2X_1D");
        await(() -> standIn.service.accounts.get(100).clan.coins == clanLeft);

        assertEquals(clanLeft, standIn.service.accounts.get(100).clan.coins);
        assertEquals(AccountService.START_PLASMA - 500, standIn.service.accounts.get(100).plasma);
    }

    /** The plasma the shown screen's header (AccountInfoFragment) reads. */
    String header() {
        Object shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return shown instanceof app.ui2.AccountInfoFragment ? ((app.ui2.AccountInfoFragment) shown).plasmaView.getText().toString() : "";
    }

    @Test
    public void theDaysPresentOpensOnce() throws Exception {
        // December 24th.
        SeasonalPromo.decemberDay = 24;
        FreeRewardsFragment.lastPresentIndex = -1;
        open(41);
        AlertDialog present = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Open_Present), shadowOf(present).getTitle().toString());
        present.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AvatarFragment);

        ShadowAlertDialog.reset();
        open(41);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SeasonalPromo.refreshSeason();
        FreeRewardsFragment.lastPresentIndex = -1;
    }

    @Test
    public void randomizingTheDailyQuestIsPaidWithPlasma() throws Exception {
        // The game server tells a player in a room the quest its account holds.
        GameServer game = joinRoom(0);
        try {
            DailyQuestFragment screen = open(30);
            await(() -> inWorld() && screen.randomizeButton.isEnabled());
            assertEquals(View.VISIBLE, screen.randomizeLayout.getVisibility());
            assertEquals(AccountService.QUESTS[0], screen.currentQuest.id);

            screen.randomizeButton.performClick();
            confirm();
            long left = AccountService.START_PLASMA - AccountService.DQ_RANDOMIZE_PRICE;
            await(() -> inWorld() && activity.accountPlasma.get() == left
                    && screen.currentQuest.id == standIn.service.accounts.get(100).quest);

            assertEquals(left, standIn.service.accounts.get(100).plasma);
            assertEquals(standIn.service.accounts.get(100).quest, activity.gameServer.currentGame.recordType.id);
        } finally {
            game.stop();
        }
    }

    @Test
    public void theCheckInAndAQuestFinishedByPlayingToastInTheGamesWords() throws Exception {
        // The account's quest is to win FFA time; in the stand-in a life there of a second or more does.
        GameServer game = GameServer.launch(standIn.service, "127.0.0.1", 0);
        standIn.service.udpPort = game.port();
        try {
            connect(app.game.GameMode.FFA_TIME);
            play();
            await(() -> inWorld() && activity.currentScreen == 10);
            Thread.sleep(1100);
            // Back to the game menu, and Play again (Rejoin Game, Yes): the life ends, and the game server says so (19).
            activity.onBackPressed();
            play();
            confirm();
            await(() -> inWorld() && ShadowToast.showedToast("WIN FFA TIME COMPLETE"));
            assertTrue(ShadowToast.showedToast("WIN FFA TIME COMPLETE"));

            // It says so once: a game joined later shows the quest done without a toast.
            ShadowToast.reset();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            confirm();
            await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.HomeFragment);
            connect(app.game.GameMode.FFA_TIME);
            await(() -> inWorld() && activity.gameServer.currentGame.recordType.id == AccountService.QUESTS[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.gameServer.currentGame.recordEnabled);
            assertFalse(ShadowToast.showedToast("WIN FFA TIME COMPLETE"));

            // The free rewards screen claims the day's check-in.
            open(41);
            await(() -> ShadowToast.showedToast("Daily Reward +25"));
            assertTrue(ShadowToast.showedToast("Daily Reward +25"));
        } finally {
            game.stop();
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCustomSkinAndPetPickedFromAFileAreWornAgainAfterARestart() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GameServer game = GameServer.launch(standIn.service, "127.0.0.1", 0);
        standIn.service.udpPort = game.port();
        try {
            // From the game menu's custom skin: a red image for the blob, then a green one for Pet 1.
            connect(app.game.GameMode.FFA_TIME);
            pickAndSave(null, Color.RED);
            pickAndSave(R.id.bPet1, Color.GREEN);

            // The program starts again on the same files, without the last run's bitmaps.
            activity.gameServer.disconnect();
            GameView.fifthBitmap = GameView.seventhBitmap = null;
            activity = standIn.startActivity();
            AccountStandIn.login(activity.networkExecutors, "google-token");
            connect(app.game.GameMode.FFA_TIME);
            app.ui2.GameMenuFragment menu = (app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(Color.RED, centre(menu.customSkinImage));
            assertEquals(Color.GREEN, centre(menu.pet1Image));
            // The blob plays in them: its body and pet take the custom textures.
            play();
            activity.gameView.renderer.onSurfaceCreated(null, null);
            activity.gameView.renderer.onSurfaceChanged(null, 800, 480);
            await(() -> {
                activity.gameView.renderer.onDrawFrame(null);
                app.game.Unit blob = activity.gameView.renderer.camera;
                return activity.currentScreen == 10 && blob != null && blob.bodyTexture == -1 && blob.level == -1;
            });
        } finally {
            game.stop();
        }
    }

    /** The colour at the middle of the image the view shows. */
    static int centre(android.widget.ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** On the custom skin screen from the game menu: a finger picks the slot, FILE takes an image of the colour from the picker, SAVE keeps it. */
    void pickAndSave(Integer slot, int color) throws Exception {
        OnlinePlayTest.tap(activity, ((app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).customSkinImage);
        CustomSkinFragment screen = (CustomSkinFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> screen.loadingText.getVisibility() != View.VISIBLE);
        if (slot != null) {
            tapInView(screen.getView().findViewById(slot));
        }
        Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/" + color + ".png");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        tapInView(screen.fileButton);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        tapInView(screen.saveButton);
    }

    /** Scrolls the screen with a finger until the view is in the window's upper part, and taps it. */
    void tapInView(View view) {
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i < 8 && (at[1] <= 0 || at[1] >= 400); i++, view.getLocationInWindow(at)) {
            float from = at[1] >= 400 ? 400 : 60, to = at[1] >= 400 ? 60 : 400;
            SetupScreensTest.drag(window, 400, from, 400, to);
        }
        OnlinePlayTest.tap(activity, view);
    }

    /** Picks the game mode on the home screen and presses Connect: the quick game shows its game menu. */
    void connect(app.game.GameMode mode) throws Exception {
        activity.playerSettings.gameMode = mode;
        app.ui2.HomeFragment home = (app.ui2.HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        home.mayhemCheckBox.setChecked(false);
        home.connectButton.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.GameMenuFragment);
    }

    /** Presses Play on the shown game menu once the session's one-second action limit allows it. */
    void play() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> activity.gameServer.nowMillis - activity.gameServer.lastActionTime >= 1000L);
        ((app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).playButton.performClick();
    }

    /** Starts the game server, opens the lobby browser (Find group) and joins the listed room at row. */
    GameServer joinRoom(int row) throws Exception {
        GameServer game = GameServer.launch(standIn.service, "127.0.0.1", 0);
        standIn.service.udpPort = game.port();
        ((app.ui2.HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).findGroupButton.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.LobbyBrowserFragment);
        app.ui2.LobbyBrowserFragment browser = (app.ui2.LobbyBrowserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> browser.lobbyAdapter.getCount() > row);
        browser.lobbyAdapter.getView(row, null, browser.lobbyList).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof app.ui2.GameMenuFragment);
        return game;
    }

    /** Ticks the player's world as its renderer does each frame; true. */
    boolean inWorld() {
        synchronized (activity.gameServer.lock) {
            activity.gameServer.currentGame.tick();
        }
        return true;
    }

    @Test
    public void xpEarnedByPlayingBuysRpgSkillsThatTheScreenResets() throws Exception {
        // The account has played before: the game server reported a life of 2250 s, 2250 XP (RPG level 3).
        standIn.service.finishLife(100, app.game.GameMode.RPG, 2_250_000L);
        // The stand-in's third room plays RPG; a player who plays there is told its level.
        GameServer game = joinRoom(2);
        try {
            play();
            await(() -> inWorld() && activity.currentScreen == 10 && activity.gameServer.currentGame.tutorialState.tree.level == 3);
            assertEquals(3, activity.gameServer.currentGame.tutorialState.tree.level);

            // Back to the game menu, whose RPG button opens the skill tree.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            ((app.ui2.GameMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).rpgButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RPGSkillFragment screen = (RPGSkillFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals("0 / 3", screen.tvSkillCount.getText().toString());
            assertTrue(screen.tvLevel.getText().toString().startsWith(activity.getString(R.string.Level) + " 3 ("));
            assertFalse(screen.bReset.isEnabled());

            // One skill taken; reset, paid with plasma, gives it back.
            takeASkill(screen, 1);
            assertTrue(screen.bReset.isEnabled());
            screen.bReset.performClick();
            confirm();
            await(() -> "0 / 3".equals(screen.tvSkillCount.getText().toString()));
            assertEquals("0 / 3", screen.tvSkillCount.getText().toString());
            assertEquals(AccountService.START_PLASMA - AccountService.PRICES.get("RPG_RESET"), standIn.service.accounts.get(100).plasma);

            // Level 3 buys three skills, and no more.
            for (int taken = 1; taken <= 3; taken++) {
                takeASkill(screen, taken);
            }
            skills.SkillTree full = activity.gameServer.currentGame.tutorialState.tree;
            assertTrue(screen.rpgSkillTreeView.getNodes().stream().noneMatch(n -> full.isAvailable(n.skill)));
        } finally {
            game.stop();
        }
    }

    @Test
    public void theBarsRpgButtonSaysRpgAndOpensTheSkillsWhilePointsWait() throws Exception {
        // Three levels of XP and no skill taken: three points wait in the RPG room's game.
        standIn.service.finishLife(100, app.game.GameMode.RPG, 2_250_000L);
        GameServer game = joinRoom(2);
        try {
            play();
            await(() -> inWorld() && activity.currentScreen == 10 && activity.rpgButton.isShown());
            assertEquals(activity.getString(R.string.RPG), activity.rpgButton.getContentDescription());
            activity.rpgButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RPGSkillFragment);
        } finally {
            game.stop();
        }
    }

    /** Taps a skill with a finger where the tree shows it may be taken; the server's answer (-115) adds it as the taken-th skill. */
    void takeASkill(RPGSkillFragment screen, int taken) throws Exception {
        View view = screen.rpgSkillTreeView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        skills.SkillTree tree = activity.gameServer.currentGame.tutorialState.tree;
        SkillNode node = screen.rpgSkillTreeView.getNodes().stream().filter(n -> tree.isAvailable(n.skill)).findFirst().get();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        OnlinePlayTest.tap(activity, at[0] + node.bounds().centerX(), at[1] + node.bounds().centerY());
        String count = taken + " / 3";
        await(() -> count.equals(screen.tvSkillCount.getText().toString()));
        assertEquals(count, screen.tvSkillCount.getText().toString());
        assertEquals(node.skill, tree.unlocked.get(taken));
    }
}
