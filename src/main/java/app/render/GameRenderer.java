package app.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;

import app.bitmap.ArenaState;
import app.bitmap.BackgroundRenderer;
import app.bitmap.BadgeLabel;
import app.bitmap.BadgeSprite;
import app.bitmap.CountState;
import app.bitmap.GridPoint;
import app.bitmap.IndexHolder;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import app.bitmap.LevelState;
import app.bitmap.MatchScoreState;
import app.bitmap.NetworkStatsState;
import app.bitmap.NumberedKey;
import app.bitmap.PlayerSprite;
import app.bitmap.RankState;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import app.bitmap.SkinSprite;
import app.bitmap.SolidColorBitmap;
import app.bitmap.TagState;
import app.bitmap.TimedLabel;
import app.bitmap.TypedEntry;
import app.bitmap.ValueState;
import app.game.EjectSkin;
import app.game.GameMode;
import app.game.MathUtil;
import app.game.PlayerCell;
import app.game.SubMode;
import app.game.World;
import app.network2.BitmapCache;
import app.ranking.RankTier;
import app.support.FrameClock;
import app.ui3.Drawables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;

/**
 * GLSurfaceView calls Renderer methods on its own rendering thread, separate from the UI thread.
 * This class holds the textures, text labels, colors and fixed 100-slot sprite and label pools.
 * All of them are created once in the constructor.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public int renderMode;
    public final GameView gameView;
    public final BadgeLabel badgeLabel;
    public final LabelRenderer statusLabel;
    public final LabelRenderer countLabel;
    public final LabelBitmapLoader chatText;
    public final LabelRenderer valueLabel;
    public final LabelRenderer tagLabel;
    public final LabelRenderer pointLabel;
    public final TimedLabel timedLabel;
    public final ResourceBitmapSource cancelPowerupTexture;
    public final LabelRenderer networkStatsLabel;
    public final LabelRenderer levelLabel;
    public final LabelRenderer matchScoreLabel;
    public final LabelRenderer numberLabel;
    public final LabelRenderer arenaLabel;
    public final LabelRenderer rankLabel;
    public final LabelRenderer auxLabel;
    public final LabelRenderer infoLabel;
    public final LabelRenderer detailLabel;
    public final LabelRenderer extraLabel;
    public final float[] cyanColor;
    public final float[] greenColor;
    public final float[] whiteColor;
    public final float[] halfGrayColor;
    public final float[] yellowColor;
    public final float[] redColor;
    public final float[] translucentWhiteColor;
    public final float[] blackColor;
    public final float[] magentaColor;
    public final float[] aquaColor;
    public final float[] paleYellowColor;
    public final float[] azureColor;
    public final LinkedList drawSelection;
    public final LinkedList renderQueue;
    public final LinkedList arrowQueue;
    public final AtomicLong lastTimeMillis;
    public final SolidColorBitmap whiteBitmap;
    public final SolidColorBitmap clearBitmap;
    public final ResourceBitmapSource ejectTexture;
    public final ResourceBitmapSource ejectChargeTexture;
    public final ResourceBitmapSource speedButtonTexture;
    public final ResourceBitmapSource recombineButtonTexture;
    public final ResourceBitmapSource invisButtonTexture;
    public final ResourceBitmapSource blobToggleButtonTexture;
    public final ResourceBitmapSource ejectAutoTexture;
    public final ResourceBitmapSource ejectUltraTexture;
    public final ResourceBitmapSource splitTexture;
    public final ResourceBitmapSource splitChargeTexture;
    public final ShapeData shapeData;
    public final ResourceBitmapSource minimapCircleTexture;
    public final ResourceBitmapSource paintSplatterTexture;
    public final ResourceBitmapSource closeTexture;
    public final ResourceBitmapSource arrowTexture;
    public final ResourceBitmapSource blackHoleTexture;
    public final ResourceBitmapSource asteroidTexture;
    public final ResourceBitmapSource quasarTexture;
    public final ResourceBitmapSource dpadTexture;
    public final ResourceBitmapSource energyWellTexture;
    public final ResourceBitmapSource blackHole4Texture;
    public final ResourceBitmapSource holeTexture;
    public final ResourceBitmapSource soccerTexture;
    public final ResourceBitmapSource novaTexture;
    public final ResourceBitmapSource novaBackgroundTexture;
    public final ResourceBitmapSource particleTexture;
    public final ResourceBitmapSource particle2Texture;
    public final ResourceBitmapSource ejectParticleTexture;
    public final ResourceBitmapSource particle26Texture;
    public final ResourceBitmapSource pumpkinDotTexture;
    public final ResourceBitmapSource leafDotTexture;
    public final ResourceBitmapSource plasmaTexture;
    public final ResourceBitmapSource bigDotTexture;
    public final ResourceBitmapSource dotMaskTexture;
    public final ResourceBitmapSource arenaParticleTexture;
    public final ResourceBitmapSource cwParticleTexture;
    public final ResourceBitmapSource snowflake1Texture;
    public final ResourceBitmapSource snowflake2Texture;
    public final ResourceBitmapSource snowflake3Texture;
    public final ResourceBitmapSource snowflake4Texture;
    public final ResourceBitmapSource snowflake5Texture;
    public final ResourceBitmapSource snowflake6Texture;
    public final ResourceBitmapSource particle31Texture;
    public final ResourceBitmapSource particle26AltTexture;
    public final ResourceBitmapSource particle27Texture;
    public final ResourceBitmapSource particle28Texture;
    public final ResourceBitmapSource particle35Texture;
    public final ResourceBitmapSource particle36Texture;
    public final ResourceBitmapSource particle37Texture;
    public final ResourceBitmapSource particle32Texture;
    public final ResourceBitmapSource particle33Texture;
    public final ResourceBitmapSource particle34Texture;
    public final ResourceBitmapSource tacoTexture;
    public final ResourceBitmapSource beadTexture;
    public final ResourceBitmapSource goldBeadTexture;
    public final ResourceBitmapSource greenBeadTexture;
    public final ResourceBitmapSource purpleBeadTexture;
    public final ResourceBitmapSource egg1Texture;
    public final ResourceBitmapSource egg2Texture;
    public final ResourceBitmapSource egg3Texture;
    public final ResourceBitmapSource egg4Texture;
    public final ResourceBitmapSource egg5Texture;
    public final ResourceBitmapSource egg6Texture;
    public final ResourceBitmapSource raindropTexture;
    public final ResourceBitmapSource nebulaTexture;
    public final ResourceBitmapSource candyTexture;
    public final ResourceBitmapSource sunTexture;
    public final ResourceBitmapSource moonTexture;
    public final ResourceBitmapSource cakePlasmaTexture;
    public final ResourceBitmapSource cakeXpTexture;
    public final ResourceBitmapSource note1Texture;
    public final ResourceBitmapSource note2Texture;
    public final ResourceBitmapSource note3Texture;
    public final ResourceBitmapSource springLeafTexture;
    public final ResourceBitmapSource present1Texture;
    public final ResourceBitmapSource present2Texture;
    public final ResourceBitmapSource present3Texture;
    public final ResourceBitmapSource particle30Texture;
    public final ResourceBitmapSource coinTexture;
    public final ResourceBitmapSource progressBarTexture;
    public final ResourceBitmapSource particle16Texture;
    public final ResourceBitmapSource particle29Texture;
    public final ResourceBitmapSource leaderboardsTexture;
    public final ResourceBitmapSource shockPowerupTexture;
    public final ResourceBitmapSource bombPowerupTexture;
    public final ResourceBitmapSource radiationPowerupTexture;
    public final ResourceBitmapSource freezePowerupTexture;
    public final ResourceBitmapSource poisonPowerupTexture;
    public final ResourceBitmapSource magnetPowerupTexture;
    public final ResourceBitmapSource healPowerupTexture;
    public final ResourceBitmapSource speedPowerupTexture;
    public final ResourceBitmapSource shieldPowerupTexture;
    public final ResourceBitmapSource shroomPowerupTexture;
    public final ResourceBitmapSource clonePowerupTexture;
    public final ResourceBitmapSource recombinePowerupTexture;
    public final ResourceBitmapSource phasePowerupTexture;
    public final ResourceBitmapSource refreshTexture;
    public final ResourceBitmapSource pushPowerupTexture;
    public final ResourceBitmapSource teleportPowerupTexture;
    public final ResourceBitmapSource confusionTexture;
    public final ResourceBitmapSource attractorPowerupTexture;
    public final ResourceBitmapSource hookPowerupTexture;
    public final ResourceBitmapSource paintPowerupTexture;
    public final ResourceBitmapSource minimapPowerupTexture;
    public final ResourceBitmapSource noneTexture;
    public final ResourceBitmapSource shockShotTexture;
    public final ResourceBitmapSource bombShotTexture;
    public final ResourceBitmapSource radiationShotTexture;
    public final ResourceBitmapSource freezeShotTexture;
    public final ResourceBitmapSource poisonShotTexture;
    public final ResourceBitmapSource magnetShotTexture;
    public final ResourceBitmapSource healShotTexture;
    public final ResourceBitmapSource attractorShotTexture;
    public final ResourceBitmapSource hookShotTexture;
    public final ResourceBitmapSource chainLinkTexture;
    public final ResourceBitmapSource blindShotTexture;
    public final ResourceBitmapSource swapShotTexture;
    public final ResourceBitmapSource pushShotTexture;
    public final ResourceBitmapSource shockStatusTexture;
    public final ResourceBitmapSource freezeStatusTexture;
    public final ResourceBitmapSource bombStatusTexture;
    public final ResourceBitmapSource poisonedStatusTexture;
    public final ResourceBitmapSource shieldStatusTexture;
    public final ResourceBitmapSource cloneStatusTexture;
    public final ResourceBitmapSource radiationCloudTexture;
    /**
     * Holds three frames, in order from direction_arrow_1 to direction_arrow_3.
     */
    public final ResourceBitmapSource[] directionArrowTextures;
    public final ResourceBitmapSource recombineIconTexture;
    public final ResourceBitmapSource attractorIconTexture;
    public final ResourceBitmapSource blindIconTexture;
    /**
     * Indexed the same way as Drawables.itemIds.
     */
    public final ResourceBitmapSource[] itemTextures;
    /**
     * Indices 0 to 3 are the red, green, blue and yellow nebula drawables, set in the constructor.
     */
    public final ResourceBitmapSource[] nebulaTextures;
    public final SkinSprite[] skinSprites;
    public PlayerCell focusedCell;
    /**
     * Starts as true in the constructor.
     */
    public boolean visible;

    /**
     * Every texture, label and pool slot is built up front. Nothing here is created lazily.
     */
    public GameRenderer(GameView view, MainActivity activity) {
        gameView = view;
        Object badgeCompanion = BadgeLabel.Companion;
        badgeLabel = new BadgeLabel(view.getResources(), 1);
        Object labelCompanion = LabelRenderer.Companion;
        statusLabel = new LabelRenderer(view.getResources(), 11);
        Resources countResources = view.getResources();
        int cyan = Color.argb(255, 0, 255, 255);
        Paint.Align left = Paint.Align.LEFT;
        LabelRenderer countRenderer = new LabelRenderer(countResources, 28.8F, cyan, left, 2);
        countRenderer.content = new CountState(0);
        countLabel = countRenderer;
        Object chatCompanion = LabelBitmapLoader.Companion;
        LabelBitmapLoader chatRenderer = new LabelBitmapLoader(view.getResources(), 28.8F, -1, left);
        chatRenderer.text = null;
        chatRenderer.bitmap = null;
        chatRenderer.content = new TypedEntry((byte) -1, 0);
        chatText = chatRenderer;
        Resources valueResources = view.getResources();
        int white = Color.argb(255, 255, 255, 255);
        LabelRenderer valueRenderer = new LabelRenderer(valueResources, 28.8F, white, left, 8);
        valueRenderer.content = new ValueState(0);
        valueLabel = valueRenderer;
        Resources tagResources = view.getResources();
        Paint.Align center = Paint.Align.CENTER;
        LabelRenderer tagRenderer = new LabelRenderer(tagResources, 22.4F, -11484929, center, 7);
        tagRenderer.content = new TagState(-1, false, 0, false, false, -1, false, 0);
        Paint tagPaint = tagRenderer.paint;
        // The stroke width only takes effect when this paint draws with a stroke style.
        tagPaint.setStrokeWidth(2.0F);
        // Style 1 is Typeface.BOLD.
        tagPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        tagLabel = tagRenderer;
        LabelRenderer pointRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 16);
        pointRenderer.content = new GridPoint(-1, -1);
        pointLabel = pointRenderer;
        TimedLabel timedRenderer = new TimedLabel(view.getResources(), 28.8F, -1, left);
        timedRenderer.content = new IndexHolder(0, -1, -1);
        timedRenderer.timestamp = -1L;
        timedLabel = timedRenderer;
        cancelPowerupTexture = new ResourceBitmapSource(R.drawable.cancel_powerup, view.getResources(), false);
        LabelRenderer statsRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 9);
        statsRenderer.content = new NetworkStatsState(0, 0, 0L);
        networkStatsLabel = statsRenderer;
        LabelRenderer levelRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 12);
        levelRenderer.content = new LevelState(-1, 0.0F);
        levelLabel = levelRenderer;
        // This is twice the 28.8 text size used by most labels here.
        LabelRenderer scoreRenderer = new LabelRenderer(view.getResources(), 57.6F, -1, center, 14);
        // The same default sub-mode also seeds the arena label's initial state below.
        SubMode defaultSubMode = SubMode.DEFAULT;
        scoreRenderer.content = new MatchScoreState(0, -1, false, -1, false, -1, defaultSubMode);
        matchScoreLabel = scoreRenderer;
        LabelRenderer numberRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 13);
        numberRenderer.content = new NumberedKey(0, -1);
        numberLabel = numberRenderer;
        LabelRenderer arenaRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 6);
        GameMode defaultMode = GameMode.DEFAULT;
        arenaRenderer.content = new ArenaState(defaultMode, defaultSubMode, -1);
        arenaLabel = arenaRenderer;
        LabelRenderer rankRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 3);
        RankTier defaultTier = RankTier.DEFAULT;
        rankRenderer.content = new RankState(0, defaultTier);
        rankLabel = rankRenderer;
        auxLabel = new LabelRenderer(view.getResources(), 5);
        infoLabel = new LabelRenderer(view.getResources(), 1);
        detailLabel = new LabelRenderer(view.getResources(), 15);
        extraLabel = new LabelRenderer(view.getResources(), 4);
        // Components are RGBA floats in 0..1. Each color is its own mutable array. cyanColor and
        // aquaColor hold equal values, yet changing one leaves the other alone. halfGrayColor is
        // half transparent as well as half bright.
        cyanColor = new float[]{0.0F, 1.0F, 1.0F, 1.0F};
        greenColor = new float[]{0.0F, 1.0F, 0.2F, 1.0F};
        whiteColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
        halfGrayColor = new float[]{0.5F, 0.5F, 0.5F, 0.5F};
        yellowColor = new float[]{1.0F, 1.0F, 0.0F, 1.0F};
        redColor = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
        translucentWhiteColor = new float[]{1.0F, 1.0F, 1.0F, 0.5F};
        blackColor = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        magentaColor = new float[]{1.0F, 0.0F, 1.0F, 1.0F};
        aquaColor = new float[]{0.0F, 1.0F, 1.0F, 1.0F};
        paleYellowColor = new float[]{1.0F, 1.0F, 0.5F, 1.0F};
        azureColor = new float[]{0.0F, 0.5F, 1.0F, 1.0F};
        drawSelection = new LinkedList<>();
        renderQueue = new LinkedList<>();
        arrowQueue = new LinkedList<>();
        long currentTimeMillis = System.currentTimeMillis();
        // The value is seeded with the wall-clock time at construction. A difference taken against
        // it therefore starts near 0 instead of spanning the whole epoch. AtomicLong lets it be
        // read and updated without a lock.
        lastTimeMillis = new AtomicLong(currentTimeMillis);
        // As ARGB ints, -1 is opaque white (0xFFFFFFFF) and 0 is fully transparent.
        whiteBitmap = new SolidColorBitmap(-1);
        clearBitmap = new SolidColorBitmap(0);
        ejectTexture = new ResourceBitmapSource(R.drawable.eject2, view.getResources(), true);
        ejectChargeTexture = new ResourceBitmapSource(R.drawable.eject_charge, view.getResources(), false);
        speedButtonTexture = new ResourceBitmapSource(R.drawable.button_speed, view.getResources(), false);
        recombineButtonTexture = new ResourceBitmapSource(R.drawable.button_recombine, view.getResources(), false);
        invisButtonTexture = new ResourceBitmapSource(R.drawable.button_invis, view.getResources(), false);
        blobToggleButtonTexture = new ResourceBitmapSource(R.drawable.button_blob_toggle, view.getResources(), false);
        ejectAutoTexture = new ResourceBitmapSource(R.drawable.eject_auto, view.getResources(), false);
        ejectUltraTexture = new ResourceBitmapSource(R.drawable.eject_ultra, view.getResources(), false);
        splitTexture = new ResourceBitmapSource(R.drawable.split2, view.getResources(), true);
        splitChargeTexture = new ResourceBitmapSource(R.drawable.split_charge, view.getResources(), false);
        ShapeData shape = new ShapeData();
        shape.enabled = false;
        shapeData = shape;
        minimapCircleTexture = new ResourceBitmapSource(R.drawable.minimap_circle, view.getResources(), false);
        paintSplatterTexture = new ResourceBitmapSource(R.drawable.paint_splatter, view.getResources(), true);
        closeTexture = new ResourceBitmapSource(R.drawable.x, view.getResources(), false);
        arrowTexture = new ResourceBitmapSource(R.drawable.arrow, view.getResources(), false);
        blackHoleTexture = new ResourceBitmapSource(R.drawable.black_hole_3, view.getResources(), true);
        asteroidTexture = new ResourceBitmapSource(R.drawable.asteroid, view.getResources(), false);
        quasarTexture = new ResourceBitmapSource(R.drawable.quasar, view.getResources(), false);
        dpadTexture = new ResourceBitmapSource(R.drawable.dpad_movement, view.getResources(), true);
        energyWellTexture = new ResourceBitmapSource(R.drawable.energy_well, view.getResources(), true);
        blackHole4Texture = new ResourceBitmapSource(R.drawable.black_hole_4, view.getResources(), false);
        holeTexture = new ResourceBitmapSource(R.drawable.hole_nebulous, view.getResources(), false);
        soccerTexture = new ResourceBitmapSource(R.drawable.misc_soccer, view.getResources(), false);
        novaTexture = new ResourceBitmapSource(R.drawable.nova, view.getResources(), true);
        novaBackgroundTexture = new ResourceBitmapSource(R.drawable.background_nova, view.getResources(), false);
        particleTexture = new ResourceBitmapSource(R.drawable.particle, view.getResources(), false);
        particle2Texture = new ResourceBitmapSource(R.drawable.particle2, view.getResources(), false);
        ejectParticleTexture = new ResourceBitmapSource(R.drawable.eject_particle, view.getResources(), false);
        particle26Texture = new ResourceBitmapSource(R.drawable.particle_26, view.getResources(), false);
        pumpkinDotTexture = new ResourceBitmapSource(R.drawable.pumpkin_dot, view.getResources(), false);
        leafDotTexture = new ResourceBitmapSource(R.drawable.leafdot, view.getResources(), false);
        plasmaTexture = new ResourceBitmapSource(R.drawable.plasma, view.getResources(), false);
        bigDotTexture = new ResourceBitmapSource(R.drawable.bigdot, view.getResources(), false);
        dotMaskTexture = new ResourceBitmapSource(R.drawable.dot_mask, view.getResources(), true);
        arenaParticleTexture = new ResourceBitmapSource(R.drawable.achieve_arena_particle, view.getResources(), false);
        cwParticleTexture = new ResourceBitmapSource(R.drawable.achieve_cw_particle, view.getResources(), false);
        snowflake1Texture = new ResourceBitmapSource(R.drawable.snowflake1, view.getResources(), false);
        snowflake2Texture = new ResourceBitmapSource(R.drawable.snowflake2, view.getResources(), false);
        snowflake3Texture = new ResourceBitmapSource(R.drawable.snowflake3, view.getResources(), false);
        snowflake4Texture = new ResourceBitmapSource(R.drawable.snowflake4, view.getResources(), false);
        snowflake5Texture = new ResourceBitmapSource(R.drawable.snowflake5, view.getResources(), false);
        snowflake6Texture = new ResourceBitmapSource(R.drawable.snowflake6, view.getResources(), false);
        particle31Texture = new ResourceBitmapSource(R.drawable.particle_31, view.getResources(), false);
        // This is a second, separate instance of the same particle_26 drawable that
        // particle26Texture loads.
        particle26AltTexture = new ResourceBitmapSource(R.drawable.particle_26, view.getResources(), false);
        particle27Texture = new ResourceBitmapSource(R.drawable.particle_27, view.getResources(), false);
        particle28Texture = new ResourceBitmapSource(R.drawable.particle_28, view.getResources(), false);
        particle35Texture = new ResourceBitmapSource(R.drawable.particle_35, view.getResources(), false);
        particle36Texture = new ResourceBitmapSource(R.drawable.particle_36, view.getResources(), false);
        particle37Texture = new ResourceBitmapSource(R.drawable.particle_37, view.getResources(), false);
        particle32Texture = new ResourceBitmapSource(R.drawable.particle_32, view.getResources(), false);
        particle33Texture = new ResourceBitmapSource(R.drawable.particle_33, view.getResources(), false);
        particle34Texture = new ResourceBitmapSource(R.drawable.particle_34, view.getResources(), false);
        tacoTexture = new ResourceBitmapSource(R.drawable.particle_taco, view.getResources(), false);
        beadTexture = new ResourceBitmapSource(R.drawable.bead, view.getResources(), false);
        goldBeadTexture = new ResourceBitmapSource(R.drawable.bead_gold, view.getResources(), false);
        greenBeadTexture = new ResourceBitmapSource(R.drawable.bead_green, view.getResources(), false);
        purpleBeadTexture = new ResourceBitmapSource(R.drawable.bead_purple, view.getResources(), false);
        egg1Texture = new ResourceBitmapSource(R.drawable.egg1, view.getResources(), false);
        egg2Texture = new ResourceBitmapSource(R.drawable.egg2, view.getResources(), false);
        egg3Texture = new ResourceBitmapSource(R.drawable.egg3, view.getResources(), false);
        egg4Texture = new ResourceBitmapSource(R.drawable.egg4, view.getResources(), false);
        egg5Texture = new ResourceBitmapSource(R.drawable.egg5, view.getResources(), false);
        egg6Texture = new ResourceBitmapSource(R.drawable.egg6, view.getResources(), false);
        raindropTexture = new ResourceBitmapSource(R.drawable.raindrop, view.getResources(), false);
        nebulaTexture = new ResourceBitmapSource(R.drawable.nebula, view.getResources(), false);
        candyTexture = new ResourceBitmapSource(R.drawable.particle_candy, view.getResources(), false);
        sunTexture = new ResourceBitmapSource(R.drawable.particle_sun, view.getResources(), false);
        moonTexture = new ResourceBitmapSource(R.drawable.particle_moon, view.getResources(), false);
        cakePlasmaTexture = new ResourceBitmapSource(R.drawable.cake_plasma, view.getResources(), false);
        cakeXpTexture = new ResourceBitmapSource(R.drawable.cake_xp, view.getResources(), false);
        note1Texture = new ResourceBitmapSource(R.drawable.note_1, view.getResources(), false);
        note2Texture = new ResourceBitmapSource(R.drawable.note_2, view.getResources(), false);
        note3Texture = new ResourceBitmapSource(R.drawable.note_3, view.getResources(), false);
        springLeafTexture = new ResourceBitmapSource(R.drawable.spring_leaf, view.getResources(), false);
        present1Texture = new ResourceBitmapSource(R.drawable.present1, view.getResources(), false);
        present2Texture = new ResourceBitmapSource(R.drawable.present2, view.getResources(), false);
        present3Texture = new ResourceBitmapSource(R.drawable.present3, view.getResources(), false);
        particle30Texture = new ResourceBitmapSource(R.drawable.particle_30, view.getResources(), false);
        coinTexture = new ResourceBitmapSource(R.drawable.coin_particle, view.getResources(), false);
        progressBarTexture = new ResourceBitmapSource(R.drawable.progressbar, view.getResources(), false);
        particle16Texture = new ResourceBitmapSource(R.drawable.particle_16, view.getResources(), false);
        particle29Texture = new ResourceBitmapSource(R.drawable.particle_29, view.getResources(), false);
        leaderboardsTexture = new ResourceBitmapSource(R.drawable.leaderboards, view.getResources(), false);
        shockPowerupTexture = new ResourceBitmapSource(R.drawable.shock_pu, view.getResources(), false);
        bombPowerupTexture = new ResourceBitmapSource(R.drawable.bomb_pu, view.getResources(), false);
        radiationPowerupTexture = new ResourceBitmapSource(R.drawable.pu_radiation, view.getResources(), false);
        freezePowerupTexture = new ResourceBitmapSource(R.drawable.freeze_pu, view.getResources(), false);
        poisonPowerupTexture = new ResourceBitmapSource(R.drawable.poison_pu, gameView.getResources(), false);
        magnetPowerupTexture = new ResourceBitmapSource(R.drawable.magnet_pu, gameView.getResources(), false);
        healPowerupTexture = new ResourceBitmapSource(R.drawable.heal_pu, gameView.getResources(), false);
        speedPowerupTexture = new ResourceBitmapSource(R.drawable.speed_pu, gameView.getResources(), false);
        shieldPowerupTexture = new ResourceBitmapSource(R.drawable.shield_pu, gameView.getResources(), false);
        shroomPowerupTexture = new ResourceBitmapSource(R.drawable.pu_shroom, gameView.getResources(), false);
        clonePowerupTexture = new ResourceBitmapSource(R.drawable.pu_clone, gameView.getResources(), false);
        recombinePowerupTexture = new ResourceBitmapSource(R.drawable.recombine_pu, gameView.getResources(), false);
        phasePowerupTexture = new ResourceBitmapSource(R.drawable.pu_phase, gameView.getResources(), false);
        refreshTexture = new ResourceBitmapSource(R.drawable.refresh, gameView.getResources(), false);
        pushPowerupTexture = new ResourceBitmapSource(R.drawable.push_pu, gameView.getResources(), false);
        teleportPowerupTexture = new ResourceBitmapSource(R.drawable.tp_pu, gameView.getResources(), false);
        confusionTexture = new ResourceBitmapSource(R.drawable.confusion, gameView.getResources(), false);
        attractorPowerupTexture = new ResourceBitmapSource(R.drawable.attractor_pu, gameView.getResources(), false);
        hookPowerupTexture = new ResourceBitmapSource(R.drawable.hook_pu, gameView.getResources(), false);
        paintPowerupTexture = new ResourceBitmapSource(R.drawable.paint_pu, gameView.getResources(), false);
        minimapPowerupTexture = new ResourceBitmapSource(R.drawable.pu_minimap, gameView.getResources(), false);
        noneTexture = new ResourceBitmapSource(R.drawable.misc_none, gameView.getResources(), false);
        shockShotTexture = new ResourceBitmapSource(R.drawable.shock_shot, gameView.getResources(), true);
        bombShotTexture = new ResourceBitmapSource(R.drawable.bomb_shot, gameView.getResources(), true);
        radiationShotTexture = new ResourceBitmapSource(R.drawable.radiation_shot, gameView.getResources(), true);
        freezeShotTexture = new ResourceBitmapSource(R.drawable.freeze_shot, gameView.getResources(), true);
        poisonShotTexture = new ResourceBitmapSource(R.drawable.poison_shot, gameView.getResources(), true);
        magnetShotTexture = new ResourceBitmapSource(R.drawable.magnet_shot, gameView.getResources(), true);
        healShotTexture = new ResourceBitmapSource(R.drawable.heal_shot, gameView.getResources(), true);
        attractorShotTexture = new ResourceBitmapSource(R.drawable.attractor_shot, gameView.getResources(), true);
        hookShotTexture = new ResourceBitmapSource(R.drawable.hook_shot, gameView.getResources(), true);
        chainLinkTexture = new ResourceBitmapSource(R.drawable.chain_link, gameView.getResources(), false);
        blindShotTexture = new ResourceBitmapSource(R.drawable.blind_shot, gameView.getResources(), true);
        swapShotTexture = new ResourceBitmapSource(R.drawable.swap_shot, gameView.getResources(), true);
        pushShotTexture = new ResourceBitmapSource(R.drawable.push_shot, gameView.getResources(), true);
        shockStatusTexture = new ResourceBitmapSource(R.drawable.shock_status, gameView.getResources(), false);
        freezeStatusTexture = new ResourceBitmapSource(R.drawable.freeze_status, gameView.getResources(), false);
        bombStatusTexture = new ResourceBitmapSource(R.drawable.bomb_status, gameView.getResources(), false);
        poisonedStatusTexture = new ResourceBitmapSource(R.drawable.poisoned_status, gameView.getResources(), false);
        shieldStatusTexture = new ResourceBitmapSource(R.drawable.shield_status, gameView.getResources(), false);
        cloneStatusTexture = new ResourceBitmapSource(R.drawable.clone_status, gameView.getResources(), false);
        radiationCloudTexture = new ResourceBitmapSource(R.drawable.radiation_cloud, gameView.getResources(), false);
        ResourceBitmapSource firstArrow = new ResourceBitmapSource(R.drawable.direction_arrow_1, gameView.getResources(), false);
        ResourceBitmapSource secondArrow = new ResourceBitmapSource(R.drawable.direction_arrow_2, gameView.getResources(), false);
        Resources arrowResources = gameView.getResources();
        directionArrowTextures = new ResourceBitmapSource[]{firstArrow, secondArrow,
                new ResourceBitmapSource(R.drawable.direction_arrow_3, arrowResources, false)};
        // recombineIconTexture and blindIconTexture reuse objects already loaded above, so each is
        // the same instance as its source. attractorIconTexture is a separate load of the
        // attractor_pu drawable, distinct from attractorPowerupTexture.
        recombineIconTexture = recombinePowerupTexture;
        attractorIconTexture = new ResourceBitmapSource(R.drawable.attractor_pu, gameView.getResources(), false);
        blindIconTexture = blindShotTexture;
        // itemTextures is filled from Drawables.itemIds by index. That table needs at least 94
        // entries, or the loop below throws ArrayIndexOutOfBoundsException.
        itemTextures = new ResourceBitmapSource[94];
        nebulaTextures = new ResourceBitmapSource[4];
        EjectSkin defaultSkin = EjectSkin.DEFAULT;
        // Likewise, EjectSkin.VALUES must hold at least 44 entries for the loop that fills this
        // array.
        ejectSkinTextures = new ResourceBitmapSource[44];
        // Every per-slot pool holds 100 entries, so slot indices run from 0 to 99. The loops
        // further down fill each slot, so no entry is left null.
        badgeLabels = new BadgeLabel[100];
        skinSprites = new SkinSprite[100];
        altSkinSprites = new SkinSprite[100];
        nameLabels = new LabelRenderer[100];
        altNameLabels = new LabelRenderer[100];
        markerSprites = new BadgeSprite[100];
        altMarkerSprites = new BadgeSprite[100];
        iconSprites = new BadgeSprite[100];
        firstPlayerSprites = new PlayerSprite[100];
        firstPlayerSpritesFlat = new PlayerSprite[100];
        firstSpriteGroups = new ArrayList<>();
        secondPlayerSprites = new PlayerSprite[100];
        secondPlayerSpritesFlat = new PlayerSprite[100];
        secondSpriteGroups = new ArrayList<>();
        outlineSprites = new BadgeSprite[100];
        plainSkinSprites = new SkinSprite[100];
        chatTexts = new LabelBitmapLoader[100];
        plainLabels = new LabelRenderer[100];
        statusLabels = new LabelRenderer[100];
        cachedSprites = new BadgeSprite[100];
        altCachedSprites = new BadgeSprite[100];
        tempColor = new float[4];
        tempColor2 = new float[4];
        long nanoTime = System.nanoTime();
        // The generator is seeded from nanoTime, so each renderer gets a different color table.
        random = new Random(nanoTime);
        randomColors = new int[768];
        blueColors = new int[96];
        frameClock = new FrameClock();
        pointsX = new float[10];
        pointsY = new float[10];
        pointIds = new int[10];
        pointValues = new float[10];
        pendingItems = new ArrayList<>();
        pendingReset = false;
        accumulatedTime = 0.0F;
        lastTickTime = 0L;
        lastSyncTime = 0L;
        currentSnapshot = null;
        // This array starts empty rather than null, so a loop over it runs zero times instead of
        // throwing.
        renderItems = new RenderItem[0];
        zoomOffset = 0.0F;
        startTimeMillis = System.currentTimeMillis();
        currentState = null;
        focusedCell = null;
        targetState = null;
        previousState = null;
        overlayState = null;
        pendingState = null;
        labelState = null;
        menuState = null;
        promptState = null;
        bannerState = null;
        noticeState = null;
        dialogState = null;
        tooltipState = null;
        selectedIndex = -1;
        titleText = null;
        subtitleText = null;
        statusText = null;
        scoreText = null;
        timerText = null;
        rankText = null;
        levelText = null;
        xpText = null;
        coinText = null;
        plasmaText = null;
        eventText = null;
        layoutDirty = false;
        sizeChanged = false;
        lastLayoutTime = 0L;
        surfaceWidth = 0;
        surfaceHeight = 0;
        cameraX = 0.0F;
        cameraY = 0.0F;
        cameraZoom = 0.0F;
        viewportWidth = 0;
        viewportHeight = 0;
        focusedPlayerId = -1;
        // This is one frame at 60 Hz, 1/60 s.
        frameSeconds = 0.016666668F;
        timeScale = 1.0F;
        visible = true;
        // As with renderItems, this array starts empty rather than null.
        renderSlots = new RenderSlot[0];
        hudHidden = false;
        showMinimap = false;
        showLeaderboard = false;
        showChat = false;
        showStats = false;
        showControls = false;
        buttonSize = 100.0F;
        joystickSize = 100.0F;
        textureCache = new HashMap<>();
        hiddenIds = new HashSet<>(0);
        mutedIds = new HashSet<>(0);
        highlightedIds = new HashSet<>(0);
        recording = false;
        frameCount = 0;
        lastFpsTime = 0L;
        fps = 0;
        framesThisSecond = 0;
        lowPower = false;
        drawNames = true;
        drawMasses = true;
        drawSkins = true;
        drawEffects = true;
        drawGrid = false;
        lastClickTime = 0L;
        lastEjectTime = 0L;
        lastSplitTime = 0L;
        lastPowerupTime = 0L;
        lastPingTime = 0L;
        ejecting = false;
        splitting = false;
        activeTouches = new HashSet<>();
        dragging = false;
        zooming = false;
        dragTarget = null;
        dragX = 0.0F;
        dragY = 0.0F;
        dragDistance = 0.0F;
        scaleX = 1.0F;
        scaleY = 1.0F;
        touchCount = 0;
        lastTouchEvent = null;
        for (int i = 0; i < randomColors.length; i++) {
            // Each channel is 100 + nextInt(136), which spans 100..235. No generated color is
            // close to black or reaches full intensity.
            randomColors[i] = Color.rgb(random.nextInt(136) + 100, random.nextInt(136) + 100, random.nextInt(136) + 100);
        }
        for (int i = 0; i < blueColors.length; i++) {
            // Red is always 0, green spans 0..255 and blue spans 200..255.
            int blue = random.nextInt(56) + 200;
            blueColors[i] = Color.rgb(0, random.nextInt(256), blue);
        }
        for (int i = 0; i < renderSlots.length; i++) {
            renderSlots[i] = new RenderSlot(0);
        }
        // resources is only assigned here. Everything above calls view.getResources() directly,
        // and any code moved above this line has to do the same.
        resources = view.getResources();
        view.getContext().getPackageName();
        for (int i = 0; i < itemTextures.length; i++) {
            int drawableId = Drawables.itemIds[i];
            itemTextures[i] = new ResourceBitmapSource(drawableId, resources, false);
        }
        for (int i = 0; i < ejectSkinTextures.length; i++) {
            int drawableId = Drawables.ejectSkinDrawable(EjectSkin.VALUES[i]);
            ejectSkinTextures[i] = new ResourceBitmapSource(drawableId, resources, false);
        }
        nebulaTextures[0] = new ResourceBitmapSource(R.drawable.nebula_red, resources, false);
        nebulaTextures[1] = new ResourceBitmapSource(R.drawable.nebula_green, resources, false);
        nebulaTextures[2] = new ResourceBitmapSource(R.drawable.nebula_blue, resources, false);
        nebulaTextures[3] = new ResourceBitmapSource(R.drawable.nebula_yellow, resources, false);
        Resources backgroundResources = resources;
        Context context = view.getContext();
        backgroundRenderer = new BackgroundRenderer(backgroundResources, context);
        // The group lists start empty. Adding 100 inner lists lets get(i) for 0..99 work without
        // an IndexOutOfBoundsException.
        for (int i = 0; i < 100; i++) {
            firstSpriteGroups.add(new ArrayList());
        }
        // There are two sets of player sprites, each in a true and a false variant. All of them
        // share the activity's bitmapCache instead of owning one.
        for (int i = 0; i < firstPlayerSprites.length; i++) {
            Object spriteCompanion = PlayerSprite.Companion;
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            firstPlayerSprites[i] = new PlayerSprite(resources, cache, true);
        }
        for (int i = 0; i < firstPlayerSpritesFlat.length; i++) {
            Object spriteCompanion = PlayerSprite.Companion;
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            firstPlayerSpritesFlat[i] = new PlayerSprite(resources, cache, false);
        }
        for (int i = 0; i < 100; i++) {
            secondSpriteGroups.add(new ArrayList());
        }
        for (int i = 0; i < secondPlayerSprites.length; i++) {
            Object spriteCompanion = PlayerSprite.Companion;
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            secondPlayerSprites[i] = new PlayerSprite(resources, cache, true);
        }
        for (int i = 0; i < secondPlayerSpritesFlat.length; i++) {
            Object spriteCompanion = PlayerSprite.Companion;
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            secondPlayerSpritesFlat[i] = new PlayerSprite(resources, cache, false);
        }
        for (int i = 0; i < skinSprites.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            skinSprites[i] = new SkinSprite(resources, cache, 1);
        }
        for (int i = 0; i < altSkinSprites.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            altSkinSprites[i] = new SkinSprite(resources, cache, 1);
        }
        for (int i = 0; i < chatTexts.length; i++) {
            chatTexts[i] = new LabelBitmapLoader(resources, activity);
        }
        for (int i = 0; i < plainLabels.length; i++) {
            plainLabels[i] = new LabelRenderer(resources, 0);
        }
        for (int i = 0; i < statusLabels.length; i++) {
            statusLabels[i] = new LabelRenderer(resources, 11);
        }
        for (int i = 0; i < cachedSprites.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            cachedSprites[i] = new BadgeSprite(cache);
        }
        for (int i = 0; i < altCachedSprites.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            altCachedSprites[i] = new BadgeSprite(cache);
        }
        for (int i = 0; i < nameLabels.length; i++) {
            nameLabels[i] = new LabelRenderer(resources, 10);
        }
        for (int i = 0; i < altNameLabels.length; i++) {
            altNameLabels[i] = new LabelRenderer(resources, 10);
        }
        for (int i = 0; i < badgeLabels.length; i++) {
            badgeLabels[i] = new BadgeLabel(resources, 0);
        }
        for (int i = 0; i < iconSprites.length; i++) {
            view.getContext().getPackageName();
            iconSprites[i] = new BadgeSprite(resources, 2);
        }
        for (int i = 0; i < markerSprites.length; i++) {
            view.getContext().getPackageName();
            markerSprites[i] = new BadgeSprite(resources, 3);
        }
        for (int i = 0; i < altMarkerSprites.length; i++) {
            view.getContext().getPackageName();
            altMarkerSprites[i] = new BadgeSprite(resources, 3);
        }
        for (int i = 0; i < outlineSprites.length; i++) {
            view.getContext().getPackageName();
            outlineSprites[i] = new BadgeSprite(resources, 1);
        }
        for (int i = 0; i < plainSkinSprites.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            plainSkinSprites[i] = new SkinSprite(resources, cache, 0);
        }
        // init runs before the static bitmaps below are assigned. These statics are shared by
        // every LabelRenderer, and each new GameRenderer decodes and replaces them.
        // BitmapFactory.decodeResource returns null when a resource cannot be decoded, so any of
        // them can end up null.
        LabelRenderer.init(resources);
        LabelRenderer.eyeBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_eye, MainActivity.decodeOptions);
        Resources bitmapResources = resources;
        BitmapFactory.Options options = MainActivity.decodeOptions;
        LabelRenderer.plasmaBitmap = BitmapFactory.decodeResource(bitmapResources, R.drawable.plasma, options);
        LabelRenderer.goldPlasmaBitmap = BitmapFactory.decodeResource(bitmapResources, R.drawable.plasma_gold_3x, options);
        LabelRenderer.thumbsUpBitmap = BitmapFactory.decodeResource(resources, R.drawable.thumbs_up,
                MainActivity.decodeOptions);
        LabelRenderer.playersIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.players_icon,
                MainActivity.decodeOptions);
    }

    /**
     * Alpha falls linearly from 1 at fraction 0 and is floored at 0.05, so it never reaches 0. A
     * fraction of 0.5 gives 0.5, and 0.95 or more gives 0.05. There is no upper bound, so a
     * negative fraction returns more than 1.
     */
    public static float fadeAlpha(float fraction) {
        float alpha = 1.0F - fraction / 1.0F;
        if (alpha < 0.05F) {
            return 0.05F;
        }
        return alpha;
    }

    // Pulls the inner points of the polygon back onto the line a*x + b*y = c when they lie beyond it.
    public static void clipToLine(Polygon polygon, World world, float maxDistance, float lineA, float lineB, float lineC) {
        // The whole pass is skipped when the line's distance from the origin, |c| / sqrt(a*a +
        // b*b), is below maxDistance. For a = 3, b = 4, c = 10 that distance is 2. The test is
        // negated, so any result that fails the comparison still runs the loop.
        if (!(Math.abs(lineC) / MathUtil.sqrt(lineB * lineB + lineA * lineA) < maxDistance)) {
            // Only the inner points move. Index 0 and the last point are never touched, so a
            // polygon with fewer than three points is left as it is.
            for (int i = 1; i < polygon.pointCount - 1; i++) {
                float rawX = polygon.xs[i];
                float scale = world.scale;
                // The test and the projection work in scaled units (raw * world.scale). The
                // results are divided by the scale again before they are stored, so xs and ys stay
                // in raw units.
                float x = rawX * scale;
                float y = polygon.ys[i] * scale;
                // Points with a*x + b*y <= c are on the origin's side of the line and stay put.
                if (!(y * lineB + x * lineA <= lineC)) {
                    // For y != 0 the direction is (-x / y, 1), and the formulas below reduce to
                    // scaling the point by c / (a*x + b*y). That slides it along the ray from the
                    // origin onto the line. With scale 1, a = 1, b = 0, c = 10 and point (20, 5):
                    // dirX = -4, t = 10, and the new point is (10, 2.5).
                    float dirX = -1.0F * x / y;
                    float dirY = 0.0F;
                    // When y is 0 the division above gives an infinity or NaN. The direction is
                    // then replaced by (1, 0), and the result becomes (c / a, 0).
                    if (y == 0.0F) {
                        dirX = 1.0F;
                    } else {
                        dirY = 1.0F;
                    }
                    float t = lineC * dirX / (lineA * dirX - lineB * dirY);
                    float newX = t / scale;
                    float newY = -dirY / dirX * t / scale;
                    // The point is replaced only when the projection shrinks the magnitude of at
                    // least one coordinate. Otherwise the old point is kept.
                    if (Math.abs(newX) < Math.abs(x) || Math.abs(newY) < Math.abs(y)) {
                        polygon.xs[i] = newX;
                        polygon.ys[i] = newY;
                    }
                }
            }
        }
    }

    public static int sizeBucket(float size) {
        // sqrt(size) / 20 picks the bucket, and the cast truncates toward zero. Size 400 gives 1
        // and 1600 gives 2. From 32400 (sqrt 180) upward, every size lands in 9.
        int bucket = (int) MathUtil.clamp(MathUtil.sqrt(size) / 20.0F, 0.0F, 9.0F);
        // These checks hold the result to 0..9 whatever the clamp returns.
        if (bucket < 0) {
            bucket = 0;
        }
        if (bucket > 9) {
            return 9;
        }
        return bucket;
    }

    // Triangle-fan vertices of a unit circle: the center followed by segments + 1 rim points.
    public static float[] circleFan(int segments) {
        // segments must be at least 1. With 0 the angle below is 0 / 0, so the single rim point is
        // NaN.
        float[] vertices = new float[(segments + 2) * 2];
        int i = 0;
        vertices[0] = 0.0F;
        vertices[1] = 0.0F;
        // The loop runs segments + 1 times, so the last rim point repeats the first one (angle 2π)
        // and closes the fan. For segments = 4 the result is 12 floats: (0,0), (1,0), (0,1),
        // (-1,0), (0,-1), (1,0), up to float rounding.
        for (; i <= segments; i++) {
            // The angle is computed in float and only then widened to double, so it carries only
            // float precision.
            double angle = i * 2.0F * 3.1415927F / segments;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            int offset = i * 2;
            vertices[offset + 2] = cos;
            vertices[offset + 3] = sin;
        }
        return vertices;
    }
}
