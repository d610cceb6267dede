package app.render;

import app.bitmap.FileSlave;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import app.bitmap.ArenaState;
import app.bitmap.BackgroundRenderer;
import app.bitmap.CountState;
import app.bitmap.GridPoint;
import app.bitmap.RecombineState;
import app.bitmap.Dimensions;
import app.bitmap.IndexHolder;
import app.bitmap.LabelBitmapLoader;
import app.bitmap.LabelRenderer;
import app.bitmap.LevelState;
import app.bitmap.MatchScoreState;
import app.bitmap.NetworkStatsState;
import app.bitmap.NumberedKey;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.ShapeData;
import androidx.core.content.FileProvider;
import app.bitmap.SolidColorBitmap;
import app.bitmap.TimedLabel;
import app.bitmap.TypedEntry;
import app.game.GameMode;
import app.game.RecordType;
import app.game.MathUtil;
import app.game.PlayerCell;
import app.network2.BitmapCache;
import app.ranking.CellType;
import app.support.FrameClock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;
import software.torrozo.nebulous.views.GameView;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import app.game.AlertKind;
import app.batch.BoardRenderer;
import app.batch.ShaderProgram2;
import app.batch.ShaderProgram;
import app.batch.ShapeProgram;
import app.batch.SpriteProgram;
import app.batch.StarShader3D;
import app.batch.TexturedProgram2;
import app.batch.TexturedProgram;
import app.batch.UniformEffectShader;
import app.batch.VertexColorBatch;
import app.billing.BufferHolder;
import app.bitmap.BitmapFont;
import app.bitmap.BitmapLoader;
import app.bitmap.GlowBatch;
import app.bitmap.ImageBitmapLoader;
import app.game.Attacker;
import app.game.BattleEngine;
import app.game.Cell2;
import app.game.Cell;
import app.game.CircleBody;
import app.game.Cosmetic;
import app.game.Difficulty;
import app.game.GameLoop;
import app.game.GameSession;
import app.game.GridCell;
import app.game.ItemKind;
import app.game.LineSegmentBody;
import app.game.Mode;
import app.game.Mover;
import app.game.Oscillator;
import app.game.Spinner2;
import app.game.Projectile;
import app.game.PulsingCell;
import app.game.SeasonalPromo;
import app.game.ShadedMarker;
import app.game.ShiftedBody;
import app.game.ShopItem;
import app.game.Spark;
import app.game.TileState;
import app.game.TileType;
import app.game.TrailCell;
import app.game.Unit;
import app.game.Wave;
import app.layout.TouchControls;
import app.match.Tier;
import app.network2.GameSettings;
import app.network2.PlayerSettings;
import app.network2.SlotType;
import app.ranking.CellType;
import app.support.EventSender;
import app.ui.UiUtils;
import app.ui2.OptionsFragment;
import app.ui3.AppUtils;
import app.ui3.UiHelper;
import app.game.Cost;
import app.bitmap.ResourceRequest;
import app.bitmap.ComboLabel;
import app.bitmap.CountValue;
import app.bitmap.LeaderboardRenderer;
import app.bitmap.IconBitmapLoader;
import app.bitmap.XpPopupLabel;
import codec.instruction.ByteTripleIntPacket;
import app.game.FloatState;
import java.util.concurrent.TimeUnit;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import net.ixvevel.AvatarPacket;
import codec.instruction.PositiveShortInstruction;
import app.game.ColorScheme;
import math.AngleInterpolator;
import util.StringUtils;
import app.tween.Tween;

/**
 * GLSurfaceView calls Renderer methods on its own rendering thread, separate from the UI thread.
 * This class holds the textures, text labels, colors and fixed 100-slot sprite and label pools.
 * All of them are created once in the constructor.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public int renderMode;
    public final GameView gameView;
    public final GlowBatch badgeLabel;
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
    public PlayerCell focusedCell;
    /**
     * Starts as true in the constructor.
     */
    public boolean visible;
    public ResourceBitmapSource backgroundNovaSprite;
    public float[] baseColor;
    public ResourceBitmapSource contactStiffness;
    public ResourceBitmapSource[] bufferArray;
    public int frameIndex;
    public BattleEngine gameState;
    public ColorScheme renderState;
    public ResourceBitmapSource accentTexture, asteroidSprite2, beamSprite, fillColor;
    public float offsetX;
    public float offsetY;
    public Unit camera;
    public float zoom;
    public LabelRenderer colorProgram;
    public float[] colorGhostWhite;
    public ResourceBitmapSource fireLayer;
    public ResourceBitmapSource explosionBufferB;
    public ResourceBitmapSource cakePlasmaSprite;
    public ResourceBitmapSource ejectParticleSprite;
    public ResourceBitmapSource anchorStiffness;
    public ResourceBitmapSource auxPass;
    public ResourceBitmapSource flashEffect;
    public ResourceBitmapSource cursorTexture;
    public LabelRenderer[] buttons;
    public int[] bufferIds;
    public BoardRenderer gridMesh;
    public int drawMode;
    public boolean needsRedraw;
    public float alpha;
    public float cameraHeight;
  /**
   * Capacity of each effect's particle ring; the index math below assumes every particles array
   * has exactly this length.
   */
  private static final int TRAIL_HISTORY = 16;
  public float viewWidth;
  public float viewHeight;
  public boolean showAll;
  public boolean detailEnabled;
  public boolean effectsEnabled;
  public int drawIndex;
  public float[] matrix;
  public SolidColorBitmap solidSprite;
  public ResourceBitmapSource goalIndicator;
  public ResourceBitmapSource defaultParticleSprite;
  public ResourceBitmapSource particleSprite28;
  public ResourceBitmapSource particleSprite1;
  public ResourceBitmapSource particleSprite2;
  public ResourceBitmapSource particleSprite4;
  public ResourceBitmapSource particleSprite5;
  public ResourceBitmapSource particleSprite6;
  public ResourceBitmapSource particleSprite7;
  public ResourceBitmapSource particleSprite8;
  public ResourceBitmapSource particleSprite35;
  public ResourceBitmapSource particleSprite36;
  public ResourceBitmapSource particleSprite37;
  public ResourceBitmapSource particleSprite38;
  public ResourceBitmapSource particleSprite30;
  public ResourceBitmapSource particleSprite31;
  public ResourceBitmapSource particleSprite32;
  public ResourceBitmapSource particleSprite43;
  public ResourceBitmapSource particleSprite44;
  public ResourceBitmapSource particleSprite45;
  public ResourceBitmapSource particleSprite39;
  public ResourceBitmapSource particleSprite40;
  public ResourceBitmapSource particleSprite41;
  public ResourceBitmapSource particleSprite46;
  public ResourceBitmapSource particleSprite13;
  public ResourceBitmapSource particleSprite14;
  public ResourceBitmapSource particleSprite15;
  public ResourceBitmapSource particleSprite16;
  public ResourceBitmapSource particleSprite17;
  public ResourceBitmapSource particleSprite18;
  public ResourceBitmapSource particleSprite19;
  public ResourceBitmapSource particleSprite21;
  public ResourceBitmapSource particleSprite22;
  public ResourceBitmapSource particleSprite23;
  public ResourceBitmapSource particleSprite24;
  public ResourceBitmapSource extraSprite1;
  public ResourceBitmapSource particleSprite25;
  public ResourceBitmapSource particleSprite26;
  public ResourceBitmapSource particleSprite27;
  public ResourceBitmapSource particleSprite20;
  public ResourceBitmapSource particleSprite9;
  public ResourceBitmapSource particleSprite10;
  public ResourceBitmapSource particleSprite11;
  public ResourceBitmapSource particleSprite34;
  public ResourceBitmapSource particleSprite12;
  public ResourceBitmapSource particleSprite29;
  public ResourceBitmapSource particleSprite33;
  public ResourceBitmapSource extraSprite2;
  public ResourceBitmapSource extraSprite3;
  public ResourceBitmapSource extraSprite4;
  public ResourceBitmapSource extraSprite5;
  public ResourceBitmapSource extraSprite6;
  public ResourceBitmapSource extraSprite7;
  public float[] colorBuffer;
  public ArenaRenderer[] effects;
  public int[] quadBuffers;
  public TexturedProgram batch;
  public float frameDelta;
  public boolean contextReady;
	public Bitmap atlasBitmap;
	public boolean debugMode;
	public FloatBuffer trailVertices;
	public float anchorX;
	public float[] viewMatrix2;
	public ResourceBitmapSource arrowTexture2;
	public ShapeData batch2;
	public ResourceBitmapSource bottomShader;
	public ResourceBitmapSource[] directionArrowSprites;
	public ArrayList activeBodies;
	public BitmapFont[] fonts;
	public float[] tempColor;
	public float[] colorSave;
	public float accumulatedTime;
	public int[] textureIds;
	public boolean highResTextures;
    public Random random;
    public LabelRenderer gameConfig;
    public LabelRenderer arrowShader;
    public SolidColorBitmap fadeEffect;
    public boolean animated;
    public boolean hideEffects;
    public float baseSize;
    public float lineSpacingRatio;
    public float minSize;
    public float maxSize;
    public float[][] transformMatrices;
    public FloatBuffer[] vertexBuffers;
    public boolean gravityOn;
    public FileSlave blankTexture;
    public TouchControls palette;
    public ResourceBitmapSource edgeShader;
    public ResourceBitmapSource barTexture;
    public ResourceBitmapSource attractorIconSprite;
    public SolidColorBitmap nebulaLayer;
    public ResourceBitmapSource armyBadge;
    public ResourceBitmapSource arrowLayer;
    public ResourceBitmapSource bombStatusSprite;
    public ResourceBitmapSource bombPowerupSprite;
    public float[] colorYellow;
    public float[] colorTeal;
    public boolean flagF;
    public GlCanvasImpl overlay;
    public boolean dirtyFlag2;
    public int[] bufferCapacities;
    public int drawIndex2;
    public float cameraOffsetY;
    public float cameraTargetY;
    public boolean drawUnits;
    public boolean dimmed;
    public boolean showLabels;
    public Bitmap bitmap;
    public DisplayMetrics displayMetrics;
    public byte playState;
    public boolean dragging2;
    public FloatBuffer circleTexCoords;
    public String label;
    public float[] clearColor;
    public float[] colorPaleYellow;
    public float[] colorBlue;
    public LinkedList animations;
    public LinkedList completedDrawQueue;
    public ResourceBitmapSource compassRose;
    public ResourceBitmapSource barLayer;
    public ResourceBitmapSource anchorSprite;
    public ResourceBitmapSource asteroidSprite;
    public ResourceBitmapSource bubbleLayer;
    public ResourceBitmapSource edgeTexture;
    public ResourceBitmapSource beamLayer;
    public ResourceBitmapSource finishBadge;
    public ResourceBitmapSource explosionSprite;
    public ResourceBitmapSource shockPowerupSprite;
    public ResourceBitmapSource bloomPass;
    public ResourceBitmapSource blurPass;
    public ResourceBitmapSource poisonPowerupSprite;
    public ResourceBitmapSource depthPass;
    public ResourceBitmapSource refractionPass;
    public ResourceBitmapSource clonePowerupSprite;
    public ResourceBitmapSource hudPass;
    public ResourceBitmapSource debugPass;
    public ResourceBitmapSource overlayPass;
    public ResourceBitmapSource finalPass;
    public ResourceBitmapSource fadePass;
    public ResourceBitmapSource attractorPowerupSprite;
    public ResourceBitmapSource hookPowerupSprite;
    public ResourceBitmapSource paintPowerupSprite;
    public ResourceBitmapSource grainPass;
    public ResourceBitmapSource buttonLayer;
    public ResourceBitmapSource shockShotSprite;
    public ResourceBitmapSource bombShotSprite;
    public ResourceBitmapSource bloomShotSprite;
    public ResourceBitmapSource magnetShotSprite;
    public ResourceBitmapSource poisonShotSprite;
    public ResourceBitmapSource fillShotSprite;
    public ResourceBitmapSource blindShotSprite;
    public ResourceBitmapSource attractorShotSprite;
    public ResourceBitmapSource hookShotSprite;
    public ResourceBitmapSource chainLinkSprite;
    public ResourceBitmapSource paintShotSprite;
    public ResourceBitmapSource swapShotSprite;
    public ResourceBitmapSource splitShotSprite;
    public ResourceBitmapSource blackHoleSprite;
    public ResourceBitmapSource projectileSprite;
    public ResourceBitmapSource overlayLayer;
    public ResourceBitmapSource[] dashShaders;
    public SpriteProgram lineRenderer;
    public boolean effectSix;
    public HashSet hiddenRopes;
    public boolean hudVisible;
    public int defaultTexture;
    public AtomicLong frameIdCounter;
    public ResourceBitmapSource ejectSprite;
    public ResourceBitmapSource circleTexture;
    public ResourceBitmapSource cloakSprite;
    public ResourceBitmapSource arrowSprite;
    public ResourceBitmapSource beamEffect;
    public float particleFade;
    public long lastFrameTime;
    public int[] spriteIds;
    public int[] lineBuffers;
    public int[] dashBuffers;
    public StarShader3D cameraState;
    public ShaderProgram particleProgram;
    public int batchStartIndex;
    public app.render.Spark[] overlays;
    public float screenWidth;
    public float screenHeight;
    public boolean leaderboardShowAll;
    public boolean leaderboardShowOwn;
    public boolean spectateHintEnabled;
    public boolean followHintEnabled;
    public boolean leftInsetEnabled;
    public boolean rightInsetEnabled;
    public boolean leaderboardVisible;
    public ColorScheme questStatus;
    public int questProgress;
    public AlertKind eventStatus;
    public int eventProgress;
    public byte accountType;
    public int localeIndex;
    public int clanScore;
    public int clanId;
    public CellType partyStatus;
    public Tier clanStatus;
    public boolean statsVisible;
    public app.game.model.Tier arenaStatus;
    public int arenaId;
    public boolean ownHintForced;
    public int arenaScore;
    public boolean xpHidden;
    public Unit localPlayer;
    public FloatBuffer texCoordBuffer;
    public String accountName;
    public float viewScale;
    public float hudAlpha;
    public XpPopupLabel xpPopup;
    public LabelRenderer streakLabel;
    public LabelRenderer bonusLabel;
    public ComboLabel comboLabel;
    public LabelRenderer infectionLabel;
    public LabelRenderer tierTimerLabel;
    public LabelRenderer statsLabel;
    public LabelRenderer boostLabel;
    public LabelRenderer respawnLabel;
    public float[] colorWhite;
    public float[] minimapBackground;
    public float[] markerColorFirst;
    public float[] markerColorThird;
    public float[] markerColorSecond;
    public float[] markerColorFourth;
    public SolidColorBitmap minimapFrame;
    public ResourceBitmapSource backgroundSource;
    public ResourceBitmapSource minimapPlayerDots;
    public ResourceBitmapSource buttonSource;
    public ResourceBitmapSource arrowSource;
    public ResourceBitmapSource highlightSource;
    public ResourceBitmapSource shadowSource;
    public ResourceBitmapSource outlineSource;
    public ResourceBitmapSource leaderboardIcon;
    public ResourceBitmapSource iconSource;
    public ResourceBitmapSource badgeSource;
    public ResourceBitmapSource barMarker;
    public ResourceBitmapSource borderSource;
    public ResourceBitmapSource glowSource;
    public ResourceBitmapSource panelSource;
    public ResourceBitmapSource cursorSource;
    public ResourceBitmapSource pointerSource;
    public ResourceBitmapSource frameSource;
    public ResourceBitmapSource[] skinIcons;
    public ResourceBitmapSource currentSource;
    public BattleEngine game;
    public int[] frameBuffers;
    /**
     * Game time when the current XP popup started. It drives the 1000 ms hold and the 500 ms fade.
     */
    public long xpPopupStart;
    /**
     * A nonzero value means a popup is still showing. It is set to 0 once 1500 ms have passed.
     */
    public int xpPopupAmount;
    public int lastTier;
    public boolean initialized;
    /**
     * The last XP value seen. level and levelProgress are recomputed only when game.xp differs
     * from it.
     */
    public long lastXp;
    /**
     * Progress through the current level in thousandths, from 0 to 999.
     */
    public int levelProgress;
    public int level;
    public boolean levelBarHighlighted;
    /**
     * Game times of the last value change for each fading label. Each label stays opaque for 1000
     * ms after a change and is gone after 1500 ms.
     */
    public long streakChangeTime;
    public long comboChangeTime;
    public long infectionChangeTime;
    public long bonusChangeTime;
    public boolean showRespawnInfo;
    /**
     * The bonus value whose change set bonusChangeTime. It is reset to 0 when the bonus expires,
     * so a repeat of the same value restarts the timer.
     */
    public int lastBonus;
    public LeaderboardRenderer leaderboard;
   public float maxScale;
   public float cameraOffsetX;
   public float minScale;
   public GlowBatch glowBatch;
   public LabelRenderer titleLabel;
   public LabelRenderer subtitleLabel;
   public LabelBitmapLoader labelLoader;
   public LabelRenderer scoreLabel;
   public LabelRenderer timerLabel;
   public LabelRenderer nameLabel;
   public ResourceBitmapSource meshData;
   public ResourceBitmapSource backgroundTexture;
   public LabelRenderer messageLabel;
   public LabelRenderer hintLabel;
   public LabelRenderer countdownLabel;
   public LabelRenderer killLabel;
   public LabelRenderer massLabel;
   public float[] lineColor;
   public float[] tintColor;
   public FileSlave lineMesh;
   public ResourceBitmapSource outlineMesh;
   public ResourceBitmapSource minimapCircleSprite;
   public ResourceBitmapSource objectLayer;
   public ResourceBitmapSource hitLayer;
   public ResourceBitmapSource badgeIcon;
   public ResourceBitmapSource quadMesh;
   public ResourceBitmapSource barrelSprite;
   public ResourceBitmapSource ballLayer;
   public ResourceBitmapSource deathLayer;
   public ResourceBitmapSource dustCloud;
   public ResourceBitmapSource flagIcon;
   public ResourceBitmapSource colorGradePass;
   public ResourceBitmapSource beadGreenSprite;
   public ResourceBitmapSource beadSprite;
   public ResourceBitmapSource cloudTexture;
   public ResourceBitmapSource ammoBar;
   public ResourceBitmapSource auraLayer;
   public ResourceBitmapSource goalLayer;
   public ResourceBitmapSource boostGlow;
   public ResourceBitmapSource cloakEffect;
   public ResourceBitmapSource debrisLayer;
   public ResourceBitmapSource markerTexture;
   public ResourceBitmapSource candySprite;
   public ResourceBitmapSource deathOverlay;
   public ResourceBitmapSource bigDotSprite;
   public ResourceBitmapSource healLayer;
   public ResourceBitmapSource dialogFrame;
   public ResourceBitmapSource numberIcon;
   public ResourceBitmapSource minimapBackdrop;
   public ResourceBitmapSource buildGrid;
   public ResourceBitmapSource bannerBadge;
   public ResourceBitmapSource indicatorImage;
   public ResourceBitmapSource dustLayer;
   public ResourceBitmapSource flashImage;
   public ResourceBitmapSource barrelFrameImage;
   public ResourceBitmapSource depthBuffer;
   public ResourceBitmapSource miniMap;
   public ResourceBitmapSource dragBox;
   public ResourceBitmapSource cloudLayer;
   public ResourceBitmapSource clockOverlay;
   public ResourceBitmapSource damageFlash;
   public ResourceBitmapSource worldRadiusCircle;
   public ResourceBitmapSource coinParticleSprite;
   public ResourceBitmapSource effectTexture;
   public ResourceBitmapSource debugText;
   public ResourceBitmapSource ownBlobShader;
   public ResourceBitmapSource defeatBanner;
   public ResourceBitmapSource avatarFrame;
   public ResourceBitmapSource cakeXpSprite;
   public ResourceBitmapSource shieldSprite;
   public ResourceBitmapSource candyCaneImage;
   public ResourceBitmapSource miniMapPlayer;
   public ResourceBitmapSource avatarImage;
   public ResourceBitmapSource energyImage;
   public ResourceBitmapSource motionPass;
   public ResourceBitmapSource beadGoldSprite;
   public ResourceBitmapSource anchorShotSprite;
   public ResourceBitmapSource nebulaEffect;
   public ResourceBitmapSource sharpenPass;
   public ResourceBitmapSource coinBurstSprite;
   public ResourceBitmapSource bombExplosionSprite;
   public ResourceBitmapSource dotSprite;
   public ResourceBitmapSource spikePowerupSprite;
   public ResourceBitmapSource bulletLayer;
   public ResourceBitmapSource distortPass;
   public ResourceBitmapSource poisonBombSprite;
   public ResourceBitmapSource arenaParticleSprite;
   public ResourceBitmapSource battleParticle;
   public ResourceBitmapSource ejectKeeperSprite;
   public ResourceBitmapSource glowBackground;
   public ResourceBitmapSource iconSprite;
   public ResourceBitmapSource coinRenderSprite;
   public ResourceBitmapSource edgePass;
   public ResourceBitmapSource buttonSprite;
   public ResourceBitmapSource portalSprite;
   public ResourceBitmapSource anchorPowerupSprite;
   public ResourceBitmapSource stepSprite;
   public ResourceBitmapSource spinParticleSprite;
   public ResourceBitmapSource clonePoisonSprite;
   public ResourceBitmapSource dashRingSprite;
   public ResourceBitmapSource[] overlaySprites;
   public ResourceBitmapSource cakePoisonSprite;
   public ResourceBitmapSource cloakShotSprite;
   public Random rand;
   public int[] dotPalette;
   public float[] dotX;
   public float[] dotY;
   public int[] dotColors;
   public float[] dotAngles;
   public ArrayList sparks;
    public boolean hitEffectsEnabled;
    public ResourceBitmapSource ejectAutoSprite;
    public ResourceBitmapSource asteroidSprite3;
    public ResourceBitmapSource missileCollisionSprite;
    public ResourceBitmapSource ghostTexture;
    public ResourceBitmapSource buttonFrameShader;
    public EventSender effectPool;
    public ArrayList<Transform> drawQueue;
    public boolean captureRequested;
    public DrawItem[] cellDrawItems;
    public long lastEventTime;
    public boolean drawGrid;
    public boolean dim;
    public boolean gravity;
    public boolean drawEnabled;
    public boolean detailed;
    public boolean dirty2;
    public boolean customFont;
    public boolean hideParticles;
    public int backgroundTextureId;
    public AlertKind alertMode;
    public boolean drawZ;
    public boolean drawY;
    public int layerB;
    public boolean newFont;
    public boolean drawNodes;
    public CellType layerC;
    public Tier explosionSystem;
    public boolean fpsCounter;
    public app.game.model.Tier layerE;
    public int layerF;
    public int layerG;
    public boolean paused;
    public float elapsedSeconds;
    public byte colorIndex;
    public FloatBuffer bossVertexBuffer;
    public SlotType mapCamera;
    public float alpha2;
    public float alphaScale;
    public ResourceBitmapSource firstSheet;
    public ResourceBitmapSource secondSheet;
    public ResourceBitmapSource textureStrip;
    public ResourceBitmapSource ringTexture;
    public FileSlave plainTexture;
    public ResourceBitmapSource glowTexture;
    public ResourceBitmapSource shadowTexture;
    public ResourceBitmapSource crossSprite;
    public ResourceBitmapSource sparkTexture;
    public ResourceBitmapSource haloTexture;
    public ResourceBitmapSource starTexture;
    public ResourceBitmapSource dotTexture;
    public ResourceBitmapSource beamTexture;
    public ResourceBitmapSource flashTexture;
    public ResourceBitmapSource trailTexture;
    public ResourceBitmapSource borderTexture;
    public ResourceBitmapSource badgeTexture;
    public ResourceBitmapSource pulseTexture;
    public ResourceBitmapSource iconTexture;
    public float spinAngle;
    public ResourceBitmapSource directionBeam;
    public ShaderProgram2 currentProgram;
    public StarShader3D fieldRenderer;
    public StarShader3D fieldRenderer2;
    public ShapeProgram asteroidState;
    public UniformEffectShader quadRenderer;
    public int frameCount;
    public float contrast;
    public boolean outlinesEnabled;
    public boolean dirtyEnabled;
    public boolean lockedEnabled;
    public boolean hiddenEnabled;
    public boolean visibleEnabled;
    public boolean pinnedEnabled;
    public float nearPlane;
    public float farPlane;
    public HashMap ropeEnabledMap;
    public HashSet loadedTextures;
    public HashSet highlightSet;
    public HashSet effectSet;
    public boolean dirty;
    public boolean drawJoints;
    public boolean drawShadows;
    public boolean antialias;
    public boolean drawShields;
    public boolean showAnimating;
    public float cameraX;
	public boolean altColor;
	public ResourceBitmapSource boxShader;
	public LabelRenderer lineShader;
	public LabelRenderer dashShader;
	public LabelRenderer beamProgram;
	public LabelRenderer infoText;
	public LabelRenderer fpsText;
	public float[] projectionMatrix;
	public ResourceBitmapSource instanceBufferA;
	public ResourceBitmapSource instanceBufferB;
	public ResourceBitmapSource heavySprite;
	public ResourceBitmapSource energyWellSprite;
	public ResourceBitmapSource blackHoleFourSprite;
	public ImageBitmapLoader[] iconSources;
	public ResourceBitmapSource currentSprite;
	public int[] circleBuffers;
	/** VBO holding the circular map border. */
	public int[] bufferIds2;
	public int auxPassV;
	public boolean syncPending;
	public boolean dragging;
    public float maxLineWidth;
    public float surfaceWidth;
    public float surfaceHeight;
    public float centerX;
    public float centerY;
    public float thickLineWidth;
    public float thinLineWidth;
    public float outlineWidth;
    public float edgeFraction;
    public float screenUnit;
    public Bitmap mainTexture;
    public Bitmap altTexture;
    public Bitmap detailTexture;
    public Bitmap extraTexture;
    public int pendingCount;
    public boolean showStats;
    public float minDimension;
    public boolean hidePing;
    public float minLineWidth;
    public GlowBatch triangles;
    public LabelRenderer backgroundSprites;
    public LabelRenderer foodSprites;
    public LabelBitmapLoader gridLines;
    public LabelRenderer itemSprites;
    public LabelRenderer effectSprites;
    public LabelRenderer levelSprites;
    public LabelRenderer labelSprites;
    public LabelRenderer arrowSprites;
    public LabelRenderer shadowSprites;
    public LabelRenderer glowSprites;
    public LabelRenderer hudSprites;
    public float[] colorScratch;
    public float[] overlayColor;
    public float[] blueColor;
    public float[] teamColor;
    public float[] shadowColor;
    public float[] highlightColor;
    public LinkedList effectQueue;
    public LinkedList textQueue;
    public LinkedList eventQueue;
    public AtomicLong lastUpdateTime;
    public GlowBatch[] playerTriangles;
    public ImageBitmapLoader[] playerRings;
    public ImageBitmapLoader[] playerHalos;
    public LabelRenderer[] playerSprites;
    public LabelRenderer[] playerOverlaySprites;
    public BitmapLoader[] playerArcs;
    public BitmapLoader[] playerInnerArcs;
    public BitmapLoader[] playerOuterArcs;
    public BitmapFont[] playerTrails;
    public BitmapFont[] playerTrailHeads;
    public ArrayList playerTrailPoints;
    public BitmapFont[] playerTrailTails;
    public BitmapFont[] playerTrailGlows;
    public ArrayList playerTrailTimes;
    public BitmapLoader[] playerTrailArcs;
    public ImageBitmapLoader[] playerOutlines;
    public LabelBitmapLoader[] playerLines;
    public LabelRenderer[] playerShadowSprites;
    public LabelRenderer[] playerGlowSprites;
    public BitmapLoader[] playerMarkArcs;
    public BitmapLoader[] playerHighlightArcs;
    public int[] buildingColors;
    public boolean screenshotRequested;
    public float fps;
    public long ping;
    public long lastFpsTime;
    public ArenaRenderer[] playerRenderData;
    public float cameraZoom;
    public BattleEngine world;
    public ResourceBitmapSource[] effectTextures;
    public ResourceBitmapSource clipBase;
    public StarShader3D starShader2;
    public StarShader3D quadStarShader;
    public ShaderProgram starShader;
    public ShapeProgram spriteBatch;
    public UniformEffectShader hudShader;
    public SpriteProgram textBatch;
    public TexturedProgram quadBatch;
    public VertexColorBatch barShader;
    public BoardRenderer backgroundEffect;
    public boolean glErrorReported;
    public boolean overlayGlErrorReported;
    public int tickCount;
    public float tickAccumulator;
    public int builtWorldVersion;
    public float frameScale;
    public boolean surfaceReady;
    public DrawItem[] drawItems;
    public boolean forceRebuild;
    public int segmentsPerPlayer;
    public boolean closing;
    public float aspectRatio;
    public float pixelScale;
    public FileSlave particles;
    public float maxIndicatorSize;
    public float lineScale;
    public boolean indicatorHidden;
    public FloatBuffer quadVertices;
    public FloatBuffer quadTexCoords;
    public FloatBuffer markerVertices;
    public FloatBuffer lineVertices;
    public LabelRenderer chatLogText;
    public LabelRenderer blurProgram;
    public LabelRenderer scoreText;
    public float[] viewMatrix;
    public ResourceBitmapSource anchorTexture;
    public ResourceBitmapSource zoneTexture;
    public ResourceBitmapSource explosionTexture;
    public ResourceBitmapSource activeEffect;
    public int[] circleVertexBuffers;
    public int[] circleTexCoordBuffers;
    public int[] circleWaveBuffers;
    public int[] circleVertexCounts;
    public int[] quadPositionBuffers;
    public int[] quadTexCoordBuffers;
    public int[] diamondBuffers;
    public int[] centeredQuadBuffers;
    public int[] meshBuffers;
    public ShapeProgram shapeProgram;
    public ShapeProgram cameraRenderer;
    public SpriteProgram trailProgram;
    public TexturedProgram2 engineState;
    public Resources resources;
    public boolean accessoriesEnabled;
    public LabelRenderer flashIndicator;
    public float[] viewMatrixPulse;
    public int[] depthBufferIds;
    public int[] markerOffsets;
    public int colorVersion;
    public boolean contextLost;
    public Bitmap backgroundBitmap;
    public Bitmap backgroundBitmapC;
    public Bitmap backgroundBitmapD;
    public Bitmap backgroundBitmapE;
    public boolean flagA;
    public float fadeScale;
    public int frameCounter;
    public float brightness;
    public boolean bloomEnabled;
    public boolean antialiasEnabled;
    public boolean effectSeven;
    private static final float FRAMING_HERO_SCALE = 1.104f;
    private static final float CTF_FRAMING_OFFSET = 150.0f;
    private static final float MINE_TINT = 100.0f;
    private static final float BODY_ALPHA = 0.996f;
    private static final byte PHASE_RECOIL = 3;
    private static final byte PHASE_READY = 2;
    private static final byte PHASE_STAGING = 1;
    private static final byte PHASE_WARP = 0;
    public CircleBody focusTarget;
    public float cameraY, cameraZ;
    public float gammaValue;
    public byte cameraPhase;
    public boolean lockZoom;
    /**
     * Every texture, label and pool slot is built up front. Nothing here is created lazily.
     */
    /**
     * State the constructor sets up for the HUD, input and layout passes.
     */
    public ResourceBitmapSource[] ejectSkinTextures;
    public FrameClock frameClock;
    public RenderItem[] renderItems;
    public RenderSlot[] renderSlots;
    public BackgroundRenderer backgroundRenderer;
    public float[] tempColor2, pointsX, pointsY, pointValues;
    public int[] randomColors, blueColors, pointIds;
    public ArrayList pendingItems;
    public boolean pendingReset, layoutDirty, sizeChanged, hudHidden, showMinimap, showLeaderboard, showChat,
            showControls, recording, lowPower, drawNames, drawMasses, drawSkins, drawEffects, ejecting,
            splitting, zooming;
    public long lastTickTime, lastSyncTime, startTimeMillis, lastLayoutTime, lastClickTime, lastEjectTime,
            lastSplitTime, lastPowerupTime, lastPingTime;
    public Object currentSnapshot, currentState, targetState, previousState, overlayState, pendingState,
            labelState, menuState, promptState, bannerState, noticeState, dialogState, tooltipState,
            titleText, subtitleText, statusText, timerText, rankText, levelText, xpText, coinText,
            plasmaText, eventText, dragTarget, lastTouchEvent;
    public float zoomOffset, frameSeconds, timeScale, buttonSize, joystickSize, dragX, dragY, dragDistance,
            scaleX, scaleY;
    public int selectedIndex, viewportWidth, viewportHeight, focusedPlayerId, framesThisSecond, touchCount;
    public HashMap textureCache;
    public HashSet hiddenIds, mutedIds, highlightedIds, activeTouches;

    public GameRenderer(GameView view, MainActivity activity) {
        gameView = view;
        badgeLabel = new GlowBatch(view.getResources(), 1);
        statusLabel = new LabelRenderer(view.getResources(), 11);
        Resources countResources = view.getResources();
        int cyan = Color.argb(255, 0, 255, 255);
        Paint.Align left = Paint.Align.LEFT;
        LabelRenderer countRenderer = new LabelRenderer(countResources, 28.8F, cyan, left, 2);
        countRenderer.state = new CountState(0);
        bonusLabel = countLabel = countRenderer;
        LabelBitmapLoader chatRenderer = new LabelBitmapLoader(view.getResources(), 28.8F, -1, left);
        chatRenderer.request = null;
        chatRenderer.bitmap = null;
        chatRenderer.typeface = new NumberedKey((byte) -1, 0);
        chatText = chatRenderer;
        Resources valueResources = view.getResources();
        int white = Color.argb(255, 255, 255, 255);
        LabelRenderer valueRenderer = new LabelRenderer(valueResources, 28.8F, white, left, 8);
        valueRenderer.state = new IndexHolder(0);
        infectionLabel = valueLabel = valueRenderer;
        Resources tagResources = view.getResources();
        Paint.Align center = Paint.Align.CENTER;
        LabelRenderer tagRenderer = new LabelRenderer(tagResources, 22.4F, -11484929, center, 7);
        tagRenderer.state = new LevelState(-1, false, 0, false, false, -1, false, 0);
        Paint tagPaint = tagRenderer.paint;
        // The stroke width only takes effect when this paint draws with a stroke style.
        tagPaint.setStrokeWidth(2.0F);
        // Style 1 is Typeface.BOLD.
        tagPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        tagLabel = tagRenderer;
        LabelRenderer pointRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 16);
        pointRenderer.state = new Dimensions(-1, -1);
        timerLabel = pointLabel = pointRenderer;
        TimedLabel timedRenderer = new TimedLabel(view.getResources(), 28.8F, -1, left);
        timedRenderer.content = new IndexHolder(0, -1, -1);
        timedRenderer.timestamp = -1L;
        timedLabel = timedRenderer;
        cancelPowerupTexture = new ResourceBitmapSource(R.drawable.cancel_powerup, view.getResources(), false);
        LabelRenderer statsRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 9);
        statsRenderer.state = new NetworkStatsState(0, 0, 0L);
        statsLabel = networkStatsLabel = statsRenderer;
        LabelRenderer levelRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 12);
        levelRenderer.state = new RecombineState(-1, 0.0F);
        boostLabel = levelLabel = levelRenderer;
        // This is twice the 28.8 text size used by most labels here.
        LabelRenderer scoreRenderer = new LabelRenderer(view.getResources(), 57.6F, -1, center, 14);
        // The same default sub-mode also seeds the arena label's initial state below.
        GameMode defaultSubMode = GameMode.FFA;
        scoreRenderer.state = new MatchScoreState(0, -1, false, -1, false, -1, defaultSubMode);
        matchScoreLabel = scoreRenderer;
        LabelRenderer numberRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 13);
        numberRenderer.state = new GridPoint(0, -1);
        respawnLabel = numberLabel = numberRenderer;
        LabelRenderer arenaRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 6);
        RecordType defaultMode = RecordType.NONE;
        arenaRenderer.state = new TypedEntry(defaultMode, defaultSubMode, -1);
        arenaLabel = arenaRenderer;
        LabelRenderer rankRenderer = new LabelRenderer(view.getResources(), 28.8F, -1, left, 3);
        CellType defaultTier = CellType.NONE;
        rankRenderer.state = new ArenaState(0, defaultTier);
        rankLabel = rankRenderer;
        auxLabel = new LabelRenderer(view.getResources(), 5);
        infoLabel = new LabelRenderer(view.getResources(), 1);
        detailLabel = new LabelRenderer(view.getResources(), 15);
        extraLabel = new LabelRenderer(view.getResources(), 4);
        streakLabel = new LabelRenderer(view.getResources(), 17);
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
        drawQueue = new ArrayList<>();
        effectPool = new EventSender();
        long currentTimeMillis = System.currentTimeMillis();
        // The value is seeded with the wall-clock time at construction. A difference taken against
        // it therefore starts near 0 instead of spanning the whole epoch. AtomicLong lets it be
        // read and updated without a lock.
        lastTimeMillis = new AtomicLong(currentTimeMillis);
        // As ARGB ints, -1 is opaque white (0xFFFFFFFF) and 0 is fully transparent.
        fadeEffect = whiteBitmap = new SolidColorBitmap(-1);
        clearBitmap = new SolidColorBitmap(0);
        ejectSprite = ejectTexture = new ResourceBitmapSource(R.drawable.eject2, view.getResources(), true);
        ejectChargeTexture = new ResourceBitmapSource(R.drawable.eject_charge, view.getResources(), false);
        speedButtonTexture = new ResourceBitmapSource(R.drawable.button_speed, view.getResources(), false);
        recombineButtonTexture = new ResourceBitmapSource(R.drawable.button_recombine, view.getResources(), false);
        invisButtonTexture = new ResourceBitmapSource(R.drawable.button_invis, view.getResources(), false);
        blobToggleButtonTexture = new ResourceBitmapSource(R.drawable.button_blob_toggle, view.getResources(), false);
        ejectAutoSprite = ejectAutoTexture = new ResourceBitmapSource(R.drawable.eject_auto, view.getResources(), false);
        ejectUltraTexture = new ResourceBitmapSource(R.drawable.eject_ultra, view.getResources(), false);
        splitTexture = new ResourceBitmapSource(R.drawable.split2, view.getResources(), true);
        splitChargeTexture = new ResourceBitmapSource(R.drawable.split_charge, view.getResources(), false);
        ShapeData shape = new ShapeData();
        shape.enabled = false;
        batch2 = shapeData = shape;
        minimapCircleSprite = minimapCircleTexture = new ResourceBitmapSource(R.drawable.minimap_circle, view.getResources(), false);
        paintSplatterTexture = new ResourceBitmapSource(R.drawable.paint_splatter, view.getResources(), true);
        closeTexture = new ResourceBitmapSource(R.drawable.x, view.getResources(), false);
        arrowTexture = new ResourceBitmapSource(R.drawable.arrow, view.getResources(), false);
        blackHoleSprite = blackHoleTexture = new ResourceBitmapSource(R.drawable.black_hole_3, view.getResources(), true);
        asteroidSprite = asteroidTexture = new ResourceBitmapSource(R.drawable.asteroid, view.getResources(), false);
        quasarTexture = new ResourceBitmapSource(R.drawable.quasar, view.getResources(), false);
        dpadTexture = new ResourceBitmapSource(R.drawable.dpad_movement, view.getResources(), true);
        energyWellSprite = energyWellTexture = new ResourceBitmapSource(R.drawable.energy_well, view.getResources(), true);
        blackHole4Texture = new ResourceBitmapSource(R.drawable.black_hole_4, view.getResources(), false);
        holeTexture = new ResourceBitmapSource(R.drawable.hole_nebulous, view.getResources(), false);
        soccerTexture = new ResourceBitmapSource(R.drawable.misc_soccer, view.getResources(), false);
        novaTexture = new ResourceBitmapSource(R.drawable.nova, view.getResources(), true);
        backgroundNovaSprite = novaBackgroundTexture = new ResourceBitmapSource(R.drawable.background_nova, view.getResources(), false);
        defaultParticleSprite = particleTexture = new ResourceBitmapSource(R.drawable.particle, view.getResources(), false);
        particle2Texture = new ResourceBitmapSource(R.drawable.particle2, view.getResources(), false);
        ejectParticleSprite = ejectParticleTexture = new ResourceBitmapSource(R.drawable.eject_particle, view.getResources(), false);
        particleSprite26 = particle26Texture = new ResourceBitmapSource(R.drawable.particle_26, view.getResources(), false);
        pumpkinDotTexture = new ResourceBitmapSource(R.drawable.pumpkin_dot, view.getResources(), false);
        leafDotTexture = new ResourceBitmapSource(R.drawable.leafdot, view.getResources(), false);
        plasmaTexture = new ResourceBitmapSource(R.drawable.plasma, view.getResources(), false);
        bigDotSprite = bigDotTexture = new ResourceBitmapSource(R.drawable.bigdot, view.getResources(), false);
        dotMaskTexture = new ResourceBitmapSource(R.drawable.dot_mask, view.getResources(), true);
        arenaParticleSprite = arenaParticleTexture = new ResourceBitmapSource(R.drawable.achieve_arena_particle, view.getResources(), false);
        cwParticleTexture = new ResourceBitmapSource(R.drawable.achieve_cw_particle, view.getResources(), false);
        snowflake1Texture = new ResourceBitmapSource(R.drawable.snowflake1, view.getResources(), false);
        snowflake2Texture = new ResourceBitmapSource(R.drawable.snowflake2, view.getResources(), false);
        snowflake3Texture = new ResourceBitmapSource(R.drawable.snowflake3, view.getResources(), false);
        snowflake4Texture = new ResourceBitmapSource(R.drawable.snowflake4, view.getResources(), false);
        snowflake5Texture = new ResourceBitmapSource(R.drawable.snowflake5, view.getResources(), false);
        snowflake6Texture = new ResourceBitmapSource(R.drawable.snowflake6, view.getResources(), false);
        particleSprite31 = particle31Texture = new ResourceBitmapSource(R.drawable.particle_31, view.getResources(), false);
        // This is a second, separate instance of the same particle_26 drawable that
        // particle26Texture loads.
        particle26AltTexture = new ResourceBitmapSource(R.drawable.particle_26, view.getResources(), false);
        particleSprite27 = particle27Texture = new ResourceBitmapSource(R.drawable.particle_27, view.getResources(), false);
        particleSprite28 = particle28Texture = new ResourceBitmapSource(R.drawable.particle_28, view.getResources(), false);
        particleSprite35 = particle35Texture = new ResourceBitmapSource(R.drawable.particle_35, view.getResources(), false);
        particleSprite36 = particle36Texture = new ResourceBitmapSource(R.drawable.particle_36, view.getResources(), false);
        particleSprite37 = particle37Texture = new ResourceBitmapSource(R.drawable.particle_37, view.getResources(), false);
        particleSprite32 = particle32Texture = new ResourceBitmapSource(R.drawable.particle_32, view.getResources(), false);
        particleSprite33 = particle33Texture = new ResourceBitmapSource(R.drawable.particle_33, view.getResources(), false);
        particleSprite34 = particle34Texture = new ResourceBitmapSource(R.drawable.particle_34, view.getResources(), false);
        tacoTexture = new ResourceBitmapSource(R.drawable.particle_taco, view.getResources(), false);
        beadSprite = beadTexture = new ResourceBitmapSource(R.drawable.bead, view.getResources(), false);
        beadGoldSprite = goldBeadTexture = new ResourceBitmapSource(R.drawable.bead_gold, view.getResources(), false);
        beadGreenSprite = greenBeadTexture = new ResourceBitmapSource(R.drawable.bead_green, view.getResources(), false);
        purpleBeadTexture = new ResourceBitmapSource(R.drawable.bead_purple, view.getResources(), false);
        egg1Texture = new ResourceBitmapSource(R.drawable.egg1, view.getResources(), false);
        egg2Texture = new ResourceBitmapSource(R.drawable.egg2, view.getResources(), false);
        egg3Texture = new ResourceBitmapSource(R.drawable.egg3, view.getResources(), false);
        egg4Texture = new ResourceBitmapSource(R.drawable.egg4, view.getResources(), false);
        egg5Texture = new ResourceBitmapSource(R.drawable.egg5, view.getResources(), false);
        egg6Texture = new ResourceBitmapSource(R.drawable.egg6, view.getResources(), false);
        raindropTexture = new ResourceBitmapSource(R.drawable.raindrop, view.getResources(), false);
        nebulaTexture = new ResourceBitmapSource(R.drawable.nebula, view.getResources(), false);
        candySprite = candyTexture = new ResourceBitmapSource(R.drawable.particle_candy, view.getResources(), false);
        sunTexture = new ResourceBitmapSource(R.drawable.particle_sun, view.getResources(), false);
        moonTexture = new ResourceBitmapSource(R.drawable.particle_moon, view.getResources(), false);
        cakePlasmaSprite = cakePlasmaTexture = new ResourceBitmapSource(R.drawable.cake_plasma, view.getResources(), false);
        cakeXpSprite = cakeXpTexture = new ResourceBitmapSource(R.drawable.cake_xp, view.getResources(), false);
        note1Texture = new ResourceBitmapSource(R.drawable.note_1, view.getResources(), false);
        note2Texture = new ResourceBitmapSource(R.drawable.note_2, view.getResources(), false);
        note3Texture = new ResourceBitmapSource(R.drawable.note_3, view.getResources(), false);
        springLeafTexture = new ResourceBitmapSource(R.drawable.spring_leaf, view.getResources(), false);
        present1Texture = new ResourceBitmapSource(R.drawable.present1, view.getResources(), false);
        present2Texture = new ResourceBitmapSource(R.drawable.present2, view.getResources(), false);
        present3Texture = new ResourceBitmapSource(R.drawable.present3, view.getResources(), false);
        particleSprite30 = particle30Texture = new ResourceBitmapSource(R.drawable.particle_30, view.getResources(), false);
        coinParticleSprite = coinTexture = new ResourceBitmapSource(R.drawable.coin_particle, view.getResources(), false);
        progressBarTexture = new ResourceBitmapSource(R.drawable.progressbar, view.getResources(), false);
        particleSprite16 = particle16Texture = new ResourceBitmapSource(R.drawable.particle_16, view.getResources(), false);
        particleSprite29 = particle29Texture = new ResourceBitmapSource(R.drawable.particle_29, view.getResources(), false);
        leaderboardIcon = leaderboardsTexture = new ResourceBitmapSource(R.drawable.leaderboards, view.getResources(), false);
        shockPowerupSprite = shockPowerupTexture = new ResourceBitmapSource(R.drawable.shock_pu, view.getResources(), false);
        bombPowerupSprite = bombPowerupTexture = new ResourceBitmapSource(R.drawable.bomb_pu, view.getResources(), false);
        radiationPowerupTexture = new ResourceBitmapSource(R.drawable.pu_radiation, view.getResources(), false);
        freezePowerupTexture = new ResourceBitmapSource(R.drawable.freeze_pu, view.getResources(), false);
        poisonPowerupSprite = poisonPowerupTexture = new ResourceBitmapSource(R.drawable.poison_pu, gameView.getResources(), false);
        magnetPowerupTexture = new ResourceBitmapSource(R.drawable.magnet_pu, gameView.getResources(), false);
        healPowerupTexture = new ResourceBitmapSource(R.drawable.heal_pu, gameView.getResources(), false);
        speedPowerupTexture = new ResourceBitmapSource(R.drawable.speed_pu, gameView.getResources(), false);
        shieldPowerupTexture = new ResourceBitmapSource(R.drawable.shield_pu, gameView.getResources(), false);
        shroomPowerupTexture = new ResourceBitmapSource(R.drawable.pu_shroom, gameView.getResources(), false);
        clonePowerupSprite = clonePowerupTexture = new ResourceBitmapSource(R.drawable.pu_clone, gameView.getResources(), false);
        recombinePowerupTexture = new ResourceBitmapSource(R.drawable.recombine_pu, gameView.getResources(), false);
        phasePowerupTexture = new ResourceBitmapSource(R.drawable.pu_phase, gameView.getResources(), false);
        refreshTexture = new ResourceBitmapSource(R.drawable.refresh, gameView.getResources(), false);
        pushPowerupTexture = new ResourceBitmapSource(R.drawable.push_pu, gameView.getResources(), false);
        teleportPowerupTexture = new ResourceBitmapSource(R.drawable.tp_pu, gameView.getResources(), false);
        confusionTexture = new ResourceBitmapSource(R.drawable.confusion, gameView.getResources(), false);
        attractorPowerupSprite = attractorPowerupTexture = new ResourceBitmapSource(R.drawable.attractor_pu, gameView.getResources(), false);
        hookPowerupSprite = hookPowerupTexture = new ResourceBitmapSource(R.drawable.hook_pu, gameView.getResources(), false);
        paintPowerupSprite = paintPowerupTexture = new ResourceBitmapSource(R.drawable.paint_pu, gameView.getResources(), false);
        minimapPowerupTexture = new ResourceBitmapSource(R.drawable.pu_minimap, gameView.getResources(), false);
        noneTexture = new ResourceBitmapSource(R.drawable.misc_none, gameView.getResources(), false);
        shockShotSprite = shockShotTexture = new ResourceBitmapSource(R.drawable.shock_shot, gameView.getResources(), true);
        bombShotSprite = bombShotTexture = new ResourceBitmapSource(R.drawable.bomb_shot, gameView.getResources(), true);
        radiationShotTexture = new ResourceBitmapSource(R.drawable.radiation_shot, gameView.getResources(), true);
        freezeShotTexture = new ResourceBitmapSource(R.drawable.freeze_shot, gameView.getResources(), true);
        poisonShotSprite = poisonShotTexture = new ResourceBitmapSource(R.drawable.poison_shot, gameView.getResources(), true);
        magnetShotSprite = magnetShotTexture = new ResourceBitmapSource(R.drawable.magnet_shot, gameView.getResources(), true);
        healShotTexture = new ResourceBitmapSource(R.drawable.heal_shot, gameView.getResources(), true);
        attractorShotSprite = attractorShotTexture = new ResourceBitmapSource(R.drawable.attractor_shot, gameView.getResources(), true);
        hookShotSprite = hookShotTexture = new ResourceBitmapSource(R.drawable.hook_shot, gameView.getResources(), true);
        chainLinkSprite = chainLinkTexture = new ResourceBitmapSource(R.drawable.chain_link, gameView.getResources(), false);
        blindShotSprite = blindShotTexture = new ResourceBitmapSource(R.drawable.blind_shot, gameView.getResources(), true);
        swapShotSprite = swapShotTexture = new ResourceBitmapSource(R.drawable.swap_shot, gameView.getResources(), true);
        pushShotTexture = new ResourceBitmapSource(R.drawable.push_shot, gameView.getResources(), true);
        shockStatusTexture = new ResourceBitmapSource(R.drawable.shock_status, gameView.getResources(), false);
        freezeStatusTexture = new ResourceBitmapSource(R.drawable.freeze_status, gameView.getResources(), false);
        bombStatusSprite = bombStatusTexture = new ResourceBitmapSource(R.drawable.bomb_status, gameView.getResources(), false);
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
        attractorIconSprite = attractorIconTexture = new ResourceBitmapSource(R.drawable.attractor_pu, gameView.getResources(), false);
        blindIconTexture = blindShotTexture;
        // itemTextures is filled from Drawables.itemIds by index. That table needs at least 94
        // entries, or the loop below throws ArrayIndexOutOfBoundsException.
        itemTextures = new ResourceBitmapSource[94];
        nebulaTextures = new ResourceBitmapSource[4];
        Cell defaultSkin = Cell.UNKNOWN;
        // Likewise, EjectSkin.VALUES must hold at least 44 entries for the loop that fills this
        // array.
        ejectSkinTextures = new ResourceBitmapSource[44];
        // Every per-slot pool holds 100 entries, so slot indices run from 0 to 99. The loops
        // further down fill each slot, so no entry is left null.
        playerTriangles = new GlowBatch[100];
        playerRings = new ImageBitmapLoader[100];
        playerHalos = new ImageBitmapLoader[100];
        playerShadowSprites = new LabelRenderer[100];
        playerSprites = new LabelRenderer[100];
        playerArcs = new BitmapLoader[100];
        playerInnerArcs = new BitmapLoader[100];
        playerOuterArcs = new BitmapLoader[100];
        playerTrails = new BitmapFont[100];
        playerTrailHeads = new BitmapFont[100];
        playerTrailPoints = new ArrayList<>();
        playerTrailTails = new BitmapFont[100];
        playerTrailGlows = new BitmapFont[100];
        playerTrailTimes = new ArrayList<>();
        playerTrailArcs = new BitmapLoader[100];
        playerOutlines = new ImageBitmapLoader[100];
        playerLines = new LabelBitmapLoader[100];
        playerOverlaySprites = new LabelRenderer[100];
        playerGlowSprites = new LabelRenderer[100];
        playerMarkArcs = new BitmapLoader[100];
        playerHighlightArcs = new BitmapLoader[100];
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
        leaderboard = new LeaderboardRenderer(resources);
        comboLabel = new ComboLabel(resources);
        xpPopup = new XpPopupLabel(resources);
        view.getContext().getPackageName();
        for (int i = 0; i < itemTextures.length; i++) {
            int drawableId = AppUtils.emoteIds[i];
            itemTextures[i] = new ResourceBitmapSource(drawableId, resources, false);
        }
        for (int i = 0; i < ejectSkinTextures.length; i++) {
            int drawableId = AppUtils.getEjectResId(Cell.BY_CODE[i]);
            ejectSkinTextures[i] = new ResourceBitmapSource(drawableId, resources, false);
        }
        // Particle sprites drawn by kind in drawSprites; sprite N is drawable particle_N.
        particleSprite1 = new ResourceBitmapSource(R.drawable.particle_1, view.getResources(), false);
        particleSprite2 = new ResourceBitmapSource(R.drawable.particle_2, view.getResources(), false);
        particleSprite4 = new ResourceBitmapSource(R.drawable.particle_4, view.getResources(), false);
        particleSprite5 = new ResourceBitmapSource(R.drawable.particle_5, view.getResources(), false);
        particleSprite6 = new ResourceBitmapSource(R.drawable.particle_6, view.getResources(), false);
        particleSprite7 = new ResourceBitmapSource(R.drawable.particle_7, view.getResources(), false);
        particleSprite8 = new ResourceBitmapSource(R.drawable.particle_8, view.getResources(), false);
        particleSprite9 = new ResourceBitmapSource(R.drawable.particle_9, view.getResources(), false);
        particleSprite10 = new ResourceBitmapSource(R.drawable.particle_10, view.getResources(), false);
        particleSprite11 = new ResourceBitmapSource(R.drawable.particle_11, view.getResources(), false);
        particleSprite12 = new ResourceBitmapSource(R.drawable.particle_12, view.getResources(), false);
        particleSprite13 = new ResourceBitmapSource(R.drawable.particle_13, view.getResources(), false);
        particleSprite14 = new ResourceBitmapSource(R.drawable.particle_14, view.getResources(), false);
        particleSprite15 = new ResourceBitmapSource(R.drawable.particle_15, view.getResources(), false);
        particleSprite17 = new ResourceBitmapSource(R.drawable.particle_17, view.getResources(), false);
        particleSprite18 = new ResourceBitmapSource(R.drawable.particle_18, view.getResources(), false);
        particleSprite19 = new ResourceBitmapSource(R.drawable.particle_19, view.getResources(), false);
        particleSprite20 = new ResourceBitmapSource(R.drawable.particle_20, view.getResources(), false);
        particleSprite21 = new ResourceBitmapSource(R.drawable.particle_21, view.getResources(), false);
        particleSprite22 = new ResourceBitmapSource(R.drawable.particle_22, view.getResources(), false);
        particleSprite23 = new ResourceBitmapSource(R.drawable.particle_23, view.getResources(), false);
        particleSprite24 = new ResourceBitmapSource(R.drawable.particle_24, view.getResources(), false);
        particleSprite25 = new ResourceBitmapSource(R.drawable.particle_25, view.getResources(), false);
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
            playerTrailPoints.add(new ArrayList());
        }
        // There are two sets of player sprites, each in a true and a false variant. All of them
        // share the activity's bitmapCache instead of owning one.
        for (int i = 0; i < playerTrails.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerTrails[i] = new BitmapFont(resources, cache, true);
        }
        for (int i = 0; i < playerTrailHeads.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerTrailHeads[i] = new BitmapFont(resources, cache, false);
        }
        for (int i = 0; i < 100; i++) {
            playerTrailTimes.add(new ArrayList());
        }
        for (int i = 0; i < playerTrailTails.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerTrailTails[i] = new BitmapFont(resources, cache, true);
        }
        for (int i = 0; i < playerTrailGlows.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerTrailGlows[i] = new BitmapFont(resources, cache, false);
        }
        for (int i = 0; i < playerRings.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerRings[i] = new ImageBitmapLoader(resources, cache, 1);
        }
        for (int i = 0; i < playerHalos.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerHalos[i] = new ImageBitmapLoader(resources, cache, 1);
        }
        for (int i = 0; i < playerLines.length; i++) {
            playerLines[i] = new LabelBitmapLoader(resources, activity);
        }
        for (int i = 0; i < playerOverlaySprites.length; i++) {
            playerOverlaySprites[i] = new LabelRenderer(resources, 0);
        }
        for (int i = 0; i < playerGlowSprites.length; i++) {
            playerGlowSprites[i] = new LabelRenderer(resources, 11);
        }
        for (int i = 0; i < playerMarkArcs.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            playerMarkArcs[i] = new BitmapLoader(cache);
        }
        for (int i = 0; i < playerHighlightArcs.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            playerHighlightArcs[i] = new BitmapLoader(cache);
        }
        for (int i = 0; i < playerShadowSprites.length; i++) {
            playerShadowSprites[i] = new LabelRenderer(resources, 10);
        }
        for (int i = 0; i < playerSprites.length; i++) {
            playerSprites[i] = new LabelRenderer(resources, 10);
        }
        for (int i = 0; i < playerTriangles.length; i++) {
            playerTriangles[i] = new GlowBatch(resources, 0);
        }
        for (int i = 0; i < playerOuterArcs.length; i++) {
            view.getContext().getPackageName();
            playerOuterArcs[i] = new BitmapLoader(resources, 2);
        }
        for (int i = 0; i < playerArcs.length; i++) {
            view.getContext().getPackageName();
            playerArcs[i] = new BitmapLoader(resources, 3);
        }
        for (int i = 0; i < playerInnerArcs.length; i++) {
            view.getContext().getPackageName();
            playerInnerArcs[i] = new BitmapLoader(resources, 3);
        }
        for (int i = 0; i < playerTrailArcs.length; i++) {
            view.getContext().getPackageName();
            playerTrailArcs[i] = new BitmapLoader(resources, 1);
        }
        for (int i = 0; i < playerOutlines.length; i++) {
            BitmapCache cache = activity.bitmapCache;
            view.getContext().getPackageName();
            playerOutlines[i] = new ImageBitmapLoader(resources, cache, 0);
        }
        // init runs before the static bitmaps below are assigned. These statics are shared by
        // every LabelRenderer, and each new GameRenderer decodes and replaces them.
        // BitmapFactory.decodeResource returns null when a resource cannot be decoded, so any of
        // them can end up null.
        LabelRenderer.loadStarBitmaps(resources);
        LabelRenderer.shieldBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_eye, MainActivity.decodeOptions);
        Resources bitmapResources = resources;
        BitmapFactory.Options options = MainActivity.decodeOptions;
        LabelRenderer.singleIconBitmap = BitmapFactory.decodeResource(bitmapResources, R.drawable.plasma, options);
        LabelRenderer.doubleIconBitmap = BitmapFactory.decodeResource(bitmapResources, R.drawable.plasma_gold_3x, options);
        LabelRenderer.massIconBitmap = BitmapFactory.decodeResource(resources, R.drawable.thumbs_up,
                MainActivity.decodeOptions);
        LabelRenderer.teamBitmap = BitmapFactory.decodeResource(resources, R.drawable.players_icon,
                MainActivity.decodeOptions);
        // The drawing passes name the textures, labels and colours made above in their own words;
        // each name below is pointed at the object it draws. Pickups by ItemKind code follow
        // MayhemPuAdapter.powerUpIcons; dot kinds follow LabelBitmapLoader.iconIds.
        blurPass = freezePowerupTexture;
        beamSprite = speedPowerupTexture;
        arrowTexture2 = shieldPowerupTexture;
        hudPass = recombinePowerupTexture;
        depthPass = healPowerupTexture;
        fadePass = teleportPowerupTexture;
        overlayPass = refreshTexture;
        finalPass = pushPowerupTexture;
        debugPass = phasePowerupTexture;
        fillColor = magnetPowerupTexture;
        refractionPass = shroomPowerupTexture;
        bloomPass = radiationPowerupTexture;
        grainPass = minimapPowerupTexture;
        buttonLayer = noneTexture;
        paintShotSprite = projectileSprite = paintSplatterTexture;
        splitShotSprite = pushShotTexture;
        fillShotSprite = magnetShotTexture;
        bloomShotSprite = radiationShotTexture;
        boostGlow = pumpkinDotTexture;
        cursorTexture = plasmaTexture;
        depthBuffer = egg1Texture;
        miniMap = egg2Texture;
        dragBox = egg3Texture;
        cloudLayer = egg4Texture;
        clockOverlay = egg5Texture;
        damageFlash = egg6Texture;
        worldRadiusCircle = raindropTexture;
        effectTexture = candyTexture;
        debugText = sunTexture;
        debrisLayer = minimapPlayerDots = bigDotTexture;
        edgeShader = radiationCloudTexture;
        anchorStiffness = shockStatusTexture;
        auxPass = cloneStatusTexture;
        accentTexture = confusionTexture;
        arrowLayer = poisonedStatusTexture;
        cloakEffect = blindIconTexture;
        barMarker = barTexture = progressBarTexture;
        circleTexture = ejectChargeTexture;
        shieldSprite = ejectUltraTexture;
        boxShader = cancelPowerupTexture;
        instanceBufferA = recombineButtonTexture;
        instanceBufferB = invisButtonTexture;
        heavySprite = blobToggleButtonTexture;
        bottomShader = splitTexture;
        cloakSprite = splitChargeTexture;
        ammoBar = dpadTexture;
        explosionBufferB = quasarTexture;
        blackHoleFourSprite = blackHole4Texture;
        compassRose = soccerTexture;
        crossSprite = closeTexture;
        arrowSprite = arrowTexture;
        starTexture = novaTexture;
        cloudTexture = dotMaskTexture;
        flashEffect = particle2Texture;
        zoneTexture = minimapCircleTexture;
        plainTexture = lineMesh = blankTexture = minimapFrame = solidSprite = whiteBitmap;
        nebulaLayer = clearBitmap;
        bufferArray = itemTextures;
        dashShaders = ejectSkinTextures;
        effectTextures = nebulaTextures;
        overlaySprites = directionArrowTextures;
        particles = particleTexture;
        levelSprites = levelLabel;
        tierTimerLabel = timerLabel;
        glowBatch = badgeLabel;
        labelLoader = chatText;
        scoreLabel = matchScoreLabel;
        countdownLabel = respawnLabel;
        nameLabel = tagLabel;
        titleLabel = arenaLabel;
        subtitleLabel = detailLabel;
        messageLabel = auxLabel;
        hintLabel = extraLabel;
        killLabel = countLabel;
        massLabel = valueLabel;
        viewMatrix2 = viewMatrixPulse = overlayColor = whiteColor;
        colorWhite = whiteColor;
        colorYellow = yellowColor;
        colorBlue = azureColor;
        colorGhostWhite = translucentWhiteColor;
        minimapBackground = halfGrayColor;
        markerColorFirst = greenColor;
        markerColorSecond = redColor;
        markerColorThird = cyanColor;
        markerColorFourth = magentaColor;
        clearColor = blackColor;
        lineColor = aquaColor;
        projectionMatrix = paleYellowColor;
        colorBuffer = new float[4];
        colorSave = new float[4];
        rand = random;
        sparks = drawQueue;
        animations = arrowQueue;
        dotPalette = buildingColors = randomColors;
        dotX = new float[10];
        dotY = new float[10];
        dotAngles = new float[10];
        dotColors = new int[10];
        // Winter snow and the snowflake eject skin cycle through three snowflakes.
        beamLayer = snowflake4Texture;
        bubbleLayer = snowflake5Texture;
        edgeTexture = snowflake6Texture;
        markerTexture = bigDotTexture;
        barrelSprite = holeTexture;
        // Particle kinds 38 to 46 have no drawable of their own; they use the default particle.
        particleSprite38 = particleSprite39 = particleSprite40 = particleSprite41 = particleTexture;
        particleSprite43 = particleSprite44 = particleSprite45 = particleSprite46 = particleTexture;
        // releaseAll's other names: each stands for one texture above that no drawing pass names
        // otherwise, so that releaseAll frees every texture.
        anchorPowerupSprite = magnetPowerupTexture;
        spikePowerupSprite = shieldPowerupTexture;
        anchorShotSprite = shockShotTexture;
        cloakShotSprite = freezeShotTexture;
        poisonBombSprite = healShotTexture;
        bombExplosionSprite = radiationShotTexture;
        dashRingSprite = pushShotTexture;
        buttonSprite = ejectTexture;
        iconSprite = speedButtonTexture;
        armyBadge = recombineButtonTexture;
        badgeIcon = invisButtonTexture;
        bannerBadge = blobToggleButtonTexture;
        ejectKeeperSprite = ejectAutoTexture;
        cakePoisonSprite = ejectChargeTexture;
        candyCaneImage = cancelPowerupTexture;
        clonePoisonSprite = splitTexture;
        coinBurstSprite = paintSplatterTexture;
        coinRenderSprite = closeTexture;
        portalSprite = quasarTexture;
        energyImage = energyWellTexture;
        deathLayer = blackHole4Texture;
        nebulaEffect = novaTexture;
        glowBackground = novaBackgroundTexture;
        battleParticle = particleTexture;
        spinParticleSprite = particle26Texture;
        dotSprite = leafDotTexture;
        edgePass = cwParticleTexture;
        flashImage = snowflake1Texture;
        colorGradePass = snowflake2Texture;
        healLayer = snowflake3Texture;
        distortPass = particle31Texture;
        motionPass = particle26AltTexture;
        sharpenPass = particle27Texture;
        auraLayer = particle28Texture;
        goalLayer = particle35Texture;
        deathOverlay = particle36Texture;
        dialogFrame = particle37Texture;
        numberIcon = particle32Texture;
        minimapBackdrop = particle33Texture;
        buildGrid = particle34Texture;
        indicatorImage = tacoTexture;
        barrelFrameImage = purpleBeadTexture;
        dustLayer = nebulaTexture;
        avatarFrame = moonTexture;
        beamEffect = note1Texture;
        goalIndicator = note2Texture;
        avatarImage = note3Texture;
        miniMapPlayer = springLeafTexture;
        defeatBanner = present2Texture;
        ballLayer = present1Texture;
        dustCloud = present3Texture;
        flagIcon = particle30Texture;
        stepSprite = particle16Texture;
        bulletLayer = particle29Texture;
        ownBlobShader = leaderboardsTexture;
        fireLayer = phasePowerupTexture;
        hitLayer = refreshTexture;
        objectLayer = pushPowerupTexture;
        quadMesh = shockStatusTexture;
        barLayer = freezeStatusTexture;
        clipBase = shieldStatusTexture;
        meshData = cloneStatusTexture;
        backgroundTexture = attractorIconTexture;
        outlineMesh = particleSprite1;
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
    public static void clipSegment(ObjectAnimState polygon, PlayerCell world, float maxDistance, float lineA, float lineB, float lineC) {
        // The whole pass is skipped when the line's distance from the origin, |c| / sqrt(a*a +
        // b*b), is below maxDistance. For a = 3, b = 4, c = 10 that distance is 2. The test is
        // negated, so any result that fails the comparison still runs the loop.
        if (!(Math.abs(lineC) / MathUtil.safeSqrt(lineB * lineB + lineA * lineA) < maxDistance)) {
            // Only the inner points move. Index 0 and the last point are never touched, so a
            // polygon with fewer than three points is left as it is.
            for (int i = 1; i < polygon.numVertices - 1; i++) {
                float rawX = polygon.edgeX[i];
                float scale = world.scale;
                // The test and the projection work in scaled units (raw * world.scale). The
                // results are divided by the scale again before they are stored, so xs and ys stay
                // in raw units.
                float x = rawX * scale;
                float y = polygon.edgeY[i] * scale;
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
                        polygon.edgeX[i] = newX;
                        polygon.edgeY[i] = newY;
                    }
                }
            }
        }
    }
    public static int sizeBucket(float size) {
        // sqrt(size) / 20 picks the bucket, and the cast truncates toward zero. Size 400 gives 1
        // and 1600 gives 2. From 32400 (sqrt 180) upward, every size lands in 9.
        int bucket = (int) MathUtil.clamp(MathUtil.safeSqrt(size) / 20.0F, 0.0F, 9.0F);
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

    // Sets the texture transform of an effect; the cases are the cosmetic's ordinal.
    public static void applyEffect(ArenaRenderer arena, GlCanvas canvas, PlayerCell cell, ObjectAnimState anim) {
        float[] colors = anim.targetColor;
        // The switch keys on the ordinal, not the name, so inserting or reordering Cosmetic
        // constants silently moves skins between effects. Only the plasma_bee, level_skull and
        // xmas16 checks compare constants directly.
        int ordinal = arena.body.cosmetic.ordinal();
        switch (ordinal) {
        case 183: case 198: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 88: case 184: case 190: case 191: case 206: case 263: case 274: case 275: case 279: case 280:
        case 235: case 252: case 255: case 256: case 297: case 298: case 299: case 304: case 305: case 306:
        case 308: case 309: case 314: case 341: case 342: case 346: case 351: case 352: case 353: case 355:
        case 359: case 360: case 362: case 369: case 379: case 393: case 398: case 410: case 411: case 412:
        case 419: case 453: case 471: case 513: case 535: case 603: case 608: case 611: case 625: case 672:
        case 680: case 706: case 745: case 795: case 1001: case 1013: {
            // glTexParameteri changes the texture currently bound to GL_TEXTURE_2D and stays on
            // that texture object for later draws. Cases that skip it keep whatever wrap mode the
            // texture already has.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // The scroll follows the cell position, scaled down by zoom. For example, y = 10 and
            // zoom = 2 give an x offset of 10 * 0.15 / 2 = 0.75. REPEAT lets offsets beyond 1 wrap
            // instead of clamping.
            float offsetY = cell.prevX * 0.15f;
            float zoom = cell.currentRadius;
            canvas.translate(offsetY / zoom, -cell.prevY * 0.15f / zoom);
            return;
        }
        case 69: case 87: case 199: case 200: case 207: case 264: case 276: case 278: case 281:
        case 179: case 186: case 188: case 214: case 222: case 251: case 253: case 254: case 301: case 307:
        case 318: case 336: case 339: case 356: case 357: case 358: case 361: case 363: case 368: case 370:
        case 371: case 372: case 373: case 376: case 382: case 383: case 386: case 388: case 389: case 390:
        case 394: case 396: case 399: case 406: case 408: case 413: case 420: case 421: case 452: case 454:
        case 455: case 456: case 467: case 470: case 491: case 493: case 494: case 495: case 496: case 510:
        case 511: case 512: case 516: case 518: case 530: case 532: case 534: case 542: case 543: case 544:
        case 545: case 552: case 554: case 555: case 557: case 558: case 559: case 560: case 561: case 562:
        case 563: case 572: case 573: case 574: case 578: case 579: case 580: case 581: case 582: case 584:
        case 588: case 589: case 593: case 595: case 596: case 597: case 598: case 599: case 605: case 607:
        case 610: case 614: case 615: case 616: case 618: case 626: case 629: case 631: case 633: case 635:
        case 636: case 637: case 639: case 644: case 646: case 647: case 650: case 651: case 655: case 656:
        case 659: case 660: case 661: case 662: case 664: case 665: case 666: case 667: case 674: case 679:
        case 682: case 686: case 688: case 689: case 690: case 691: case 694: case 696: case 702: case 704:
        case 707: case 711: case 718: case 719: case 720: case 721: case 726: case 727: case 731: case 735:
        case 736: case 738: case 741: case 742: case 752: case 756: case 758: case 763: case 767: case 773:
        case 777: case 788: case 789: case 813: case 818: case 823: case 824: case 829: case 830: case 834:
        case 843: case 845: case 854: case 861: case 864: case 866: case 868: case 870: case 872: case 881:
        case 883: case 884: case 886: case 889: case 891: case 922: case 923: case 924: case 927: case 956:
        case 961: case 962: case 963: case 966: case 974: case 977: case 978: case 984: case 997: case 1000:
        case 1006: case 1007: case 1011: case 1016: case 1019: case 1020: case 1021: case 1022: case 1023:
        case 1032: case 1042: case 1052: case 1054:
            canvas.rotate(anim.angle);
            return;
        case 68: case 70:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // Dividing by 2π turns the angle into a fraction of the texture. An angle of π scrolls
            // by -0.5.
            canvas.translate(0.0f, -anim.angle / 6.2831855f);
            return;
        case 86:
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        case 257: case 645:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(0.0f, -anim.angle / 6.2831855f);
            return;
        case 291: case 749: case 778: case 800: case 1031:
            canvas.offset(0.1f, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 292: case 600: case 1024: {
            float angle = anim.angle;
            canvas.scale(1.0f / (float) Math.sin(AngleInterpolator.multiplyAdd(anim.phase, 3.1415927f, 2.0f, angle)), 1.0f);
            return;
        }
        case 300: case 364: case 375: case 380: case 556: case 609: case 620: case 622: case 627: case 649: case 796: {
            float angle = anim.angle;
            canvas.rotate(anim.phase * 3.1415927f * 2.0f + angle);
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 316: case 533: case 652: case 743: case 775: case 995: {
            float angle = anim.angle;
            // This test is negated, so it is the opposite of the 526 group: it mirrors when angle
            // is strictly between 0 and π. A NaN angle gives 1 here but -1 in the other groups.
            canvas.scale(!(angle > 0.0f) || !(angle < 3.1415927f) ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 317: case 461: case 472: case 474: case 590: case 621: {
            canvas.translate(anim.offsetX, anim.offsetY);
            Cosmetic cosmetic = arena.body.cosmetic;
            // These two skins get the translate but not the 1.15 enlargement.
            if (cosmetic != Cosmetic.plasma_bee && cosmetic != Cosmetic.level_skull) {
                canvas.scale(1.15f, 1.15f);
            }
            return;
        }
        case 377: case 733:
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        case 381: case 492: case 519: case 1050: {
            canvas.rotate(anim.angle);
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 979: case 1014: {
            float angle = anim.angle;
            // No return here, so 979 and 1014 fall through. They get this mirror and then the 397
            // group's translate and rotate.
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
        }
        case 397: case 514: case 577: case 594: case 617: case 628: case 630: case 684: case 811: case 1009:
        case 1015: case 1029:
            canvas.translate(0.0f, anim.phase);
            canvas.rotate(anim.angle);
            return;
        case 409:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate((float) Math.cos(anim.secondaryAngle) / 4.0f, -anim.angle / 6.2831855f);
            return;
        case 418: case 458:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.prevX * 0.15f / cell.currentRadius, 0.0f);
            return;
        case 425: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // walks the texture around a square path
            float step = 2.0f - (anim.phase + 1.0f);
            if (step <= 0.25f) {
                canvas.translate(step, 0.0f);
                return;
            }
            if (step <= 0.5f) {
                canvas.translate(0.25f, step - 0.25f);
                return;
            }
            if (step <= 0.75f) {
                canvas.translate(0.25f - (step - 0.5f), 0.25f);
                return;
            }
            if (step <= 1.0f) {
                canvas.translate(0.0f, step - 0.5f);
                return;
            }
            if (step <= 1.25f) {
                canvas.translate(step - 1.0f, 0.0f);
                return;
            }
            if (step <= 1.5f) {
                canvas.translate(0.25f, step - 0.75f);
                return;
            }
            if (step <= 1.75f) {
                canvas.translate(0.25f - (step - 1.5f), 0.25f);
                return;
            }
            canvas.translate(0.0f, step - 1.0f);
            return;
        }
        case 468:
            canvas.scale(1.0f, 1.0f / Math.abs(anim.angle - 1.0f));
            return;
        case 469: case 551: case 564: case 606: case 701: case 703: case 705: case 1060: {
            // Same scroll as the 88 group, but with mirrored wrapping, so alternate tiles are
            // flipped rather than repeated.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.prevX * 0.15f;
            float zoom = cell.currentRadius;
            canvas.translate(offsetY / zoom, -cell.prevY * 0.15f / zoom);
            return;
        }
        case 473: case 797: {
            canvas.rotate(anim.angle);
            float progress = anim.phase;
            // The reciprocal test separates -0.0 from 0.0: 1 / -0.0 is negative infinity. So any
            // negative progress, including -0.0, flips y, while +0.0 does not.
            canvas.scale(1.0f, progress >= 0.0f && (progress != 0.0f || 1.0f / progress >= 0.0f) ? 1.0f : -1.0f);
            return;
        }
        case 517:
            canvas.offset(0.25f, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(2.0f, 2.0f);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        case 526: case 553: case 807: {
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 529: case 683: case 728: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.prevX * 0.15f;
            float zoom = cell.currentRadius;
            float offsetZ = -cell.prevY * 0.15f / zoom;
            // Combines the angle scroll of the 68 case with the position-driven vertical offset.
            canvas.translate(offsetY / zoom, -anim.angle / 6.2831855f + offsetZ);
            return;
        }
        case 531: case 648: case 663: case 668: case 697: case 744: case 747: case 860: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 570: case 642: case 1057: {
            canvas.rotate(anim.angle);
            float progress = anim.phase;
            // Same sign test as the 473 case, applied to the x axis instead.
            canvas.scale(progress >= 0.0f && (progress != 0.0f || 1.0f / progress >= 0.0f) ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 585: case 601: case 602: case 643: case 885:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(-anim.phase, 0.0f);
            return;
        case 586: case 669: case 1063:
            canvas.translate(0.0f, anim.phase);
            return;
        case 591: case 856:
            canvas.translate(anim.secondaryAngle, anim.phase);
            canvas.rotate(anim.angle);
            return;
        case 592: case 878: case 887:
            canvas.rotate(anim.angle);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * anim.phase,
                    (float) Math.sin(anim.secondaryAngle) * anim.phase);
            return;
        case 623: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(0.0f, anim.phase);
            canvas.rotate(anim.angle);
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            return;
        }
        case 632: case 770: case 890: {
            float secondaryAngle = anim.secondaryAngle;
            canvas.scale(secondaryAngle, secondaryAngle);
            canvas.rotate(anim.angle);
            return;
        }
        case 638: {
            float angle = anim.angle;
            canvas.scale(1.0f, 1.0f / (float) Math.sin(anim.phase * 3.1415927f / 2.0f + angle));
            return;
        }
        case 653:
            canvas.translate(anim.secondaryAngle, 0.0f);
            canvas.scale(0.83f, 0.83f);
            return;
        case 654:
            canvas.translate(anim.secondaryAngle, anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 657: case 675: case 676: case 820: case 928: case 985: {
            canvas.rotate(anim.angle);
            float progress = anim.phase;
            canvas.scale(progress, progress);
            return;
        }
        case 1033:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        // 1033 falls into this block after switching wrap to REPEAT; the other four keep the
        // texture's existing wrap mode. colors must hold at least three entries.
        case 670: case 740: case 760: case 803: {
            canvas.rotate(anim.angle);
            canvas.offset(colors[2] / 3.0f, anim.secondaryAngle);
            // Maps progress 0..1 onto a scale of 0.5..2. For example, progress 0.5 gives 1.25.
            float n = anim.phase * 1.5f + 0.5f;
            canvas.scale(n, n);
            return;
        }
        case 671:
            canvas.offset(0.2f, anim.secondaryAngle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 673:
            canvas.translate(0.0f, -anim.phase);
            canvas.rotate(anim.angle);
            return;
        case 685: {
            float progress = anim.phase;
            if (progress < 0.0f) {
                // Negative progress slides right-to-left unmirrored. For example, -0.25 gives an x
                // of -0.5. Progress of 0 or above slides the mirrored image with x = 2p - 1.
                canvas.translate(-progress * 2.0f - 1.0f, 0.0f);
                canvas.scale(1.0f, 1.0f);
                return;
            }
            canvas.translate(progress * 2.0f - 1.0f, 0.0f);
            canvas.scale(-1.0f, 1.0f);
            return;
        }
        case 687: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            // Only S mirrors; T repeats plainly.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // The exponent steps in whole numbers. For example, progress 0.5 gives floor(3.0) = 3.
            float pow = MathUtil.safePow(2.0f, (float) Math.floor(anim.phase * 6.0f));
            canvas.scale(pow, pow);
            return;
        }
        case 692: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float cellY = cell.prevX;
            float viewSize = GameLoop.UNIT_SIZE;
            // Uses VIEW_SIZE rather than zoom. A cell at y = VIEW_SIZE scrolls by 10 texture
            // units.
            canvas.translate(cellY / viewSize * 10.0f, -cell.prevY / viewSize * 10.0f);
            return;
        }
        case 693:
            canvas.scale(1.0f, anim.blinking ? 1.0f : -1.0f);
            return;
        case 698:
            canvas.scale(2.0f, 2.0f);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * anim.phase,
                    (float) Math.sin(anim.secondaryAngle) * anim.phase);
            return;
        case 699: case 739:
            canvas.scale((float) Math.sin(anim.phase * 3.1415927f * 2.0f),
                    (float) Math.sin(anim.phase * 3.1415927f * 2.0f));
            return;
        case 757: case 857:
            canvas.rotate(anim.angle);
        // 757 and 857 rotate first, then fall through into this block.
        case 700: case 750: case 799: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            // xmas16 steps in whole exponents, as in the 687 case. The other skins in this block
            // vary continuously, and the exponent reaches 0 when progress is 1.
            float pow = MathUtil.safePow(2.0f,
                    arena.body.cosmetic == Cosmetic.xmas16
                    ? (float) Math.floor(anim.phase * 6.0f)
                    : Math.abs(1.0f - anim.phase) * 6.0f);
            canvas.scale(pow, pow);
            return;
        }
        case 708:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.prevX * 0.15f / cell.currentRadius, -anim.angle / 6.2831855f);
            return;
        case 709: case 790: case 867:
            canvas.setFrame(anim.phase);
            return;
        case 716: case 782: case 858: case 925:
            canvas.rotate(anim.angle);
            canvas.scale(anim.blinking ? 1.0f : -1.0f, 1.0f);
            return;
        case 717: case 730: case 791: case 808: case 859: case 1062:
            canvas.scale(anim.angle, anim.secondaryAngle);
            return;
        case 737:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            canvas.translate(cell.prevX * 0.15f / cell.currentRadius, anim.phase);
        // 737 sets wrap and a translate, then falls through into this color cycle.
        case 734: case 768: case 836: case 862: case 1066: {
            // cycles the color from red over green to blue as progress goes 0..3
            float red = 0.0f;
            // Past 3, red exceeds 1 and blue goes negative. Below 0, red exceeds 1 and green goes
            // negative. Nothing clamps the result. For example, progress 1.5 gives (0, 0.5, 0.5).
            float green = anim.phase;
            float blue;
            if (green < 1.0f) {
                red = 1.0f - green;
                blue = 0.0f;
            } else if (green < 2.0f) {
                blue = green - 1.0f;
                green = 1.0f - blue;
            } else {
                red = green - 2.0f;
                blue = 1.0f - red;
                green = 0.0f;
            }
            canvas.setColor(red, green, blue);
            return;
        }
        case 746: case 753: case 754: case 769: case 774: case 776: case 781: case 793: case 926: case 1041: {
            float red = 0.0f;
            float green = anim.phase;
            float blue;
            if (green < 1.0f) {
                red = 1.0f - green;
                blue = 0.0f;
            } else if (green < 2.0f) {
                blue = green - 1.0f;
                green = 1.0f - blue;
            } else {
                red = green - 2.0f;
                blue = 1.0f - red;
                green = 0.0f;
            }
            canvas.setColor(red, green, blue);
            canvas.rotate(anim.angle);
            // This compares the body against ShopItem.STRETCHED by reference. Only that body gets
            // its width scaled by speed.
            if (arena.body == ShopItem.STRETCHED) {
                canvas.scale(anim.secondaryPhase, 1.0f);
                return;
            }
            return;
        }
        case 748:
            canvas.rotate(anim.angle);
            canvas.offset(0.25f, anim.secondaryAngle);
            canvas.scale(2.0f, 2.0f);
            return;
        case 751: {
            float angle = anim.angle;
            canvas.scale(1.0f / (float) Math.sin(AngleInterpolator.multiplyAdd(anim.phase, 3.1415927f, 2.0f, angle)), 1.0f);
            canvas.translate(0.0f, anim.phase);
            return;
        }
        case 759:
            canvas.translate(0.0f, -anim.phase);
            return;
        case 764:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            // Only S is set to REPEAT; T keeps its current wrap mode.
            canvas.translate(-anim.phase, anim.targetAngle);
            return;
        case 765:
            canvas.scale(1.0f / anim.phase, 1.0f);
            return;
        case 779: case 1008:
            canvas.scale(anim.angle / 2.0f, anim.secondaryAngle / 2.0f);
            return;
        case 780:
            canvas.translate(anim.phase / 8.0f, anim.secondaryPhase / 8.0f);
            canvas.rotate(anim.angle);
            return;
        case 801: case 1064:
            canvas.offset(0.22f, -1.5707964f);
            canvas.rotate(anim.angle);
            return;
        case 810: case 814: case 822: case 869: case 882: case 964: case 975: case 1002: case 1043: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.prevX * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            // A variant of the 0.15 / zoom scroll that divides by UNIT_SIZE instead, with mirrored
            // wrapping.
            canvas.translate(offsetY / unitSize, cell.prevY * -10.0f / unitSize);
            return;
        }
        case 812: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float pow = MathUtil.safePow(2.0f, (float) Math.floor(anim.phase * 6.0f));
            // The x scale is negated on even steps. For example, progress 0.2 gives floor(1.2) =
            // 1, which is odd, so x stays positive. progress 0.4 gives 2, which is even, so x is
            // mirrored.
            canvas.scale((int) Math.floor(anim.phase * 6.0f) % 2 == 0 ? -pow : pow, pow);
            return;
        }
        case 815: {
            canvas.translate(0.0f, -0.325f);
            float progress = anim.phase;
            canvas.scale(progress, progress);
            return;
        }
        case 816:
            canvas.scale(anim.phase, 1.0f);
            return;
        case 817: case 1051: case 1056: {
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            // The scale depends on how far angle is from 1.
            canvas.setFrame(anim.phase + 1.0f);
            return;
        }
        case 819:
            canvas.setFrame(anim.phase);
            canvas.scale(anim.blinking ? -1.0f : 1.0f, 1.0f);
            return;
        case 986:
            canvas.setFrame(anim.phase + 3.0f);
        // 986 sets its frame, then falls through into this repeat-wrapped scroll.
        case 827: case 841: case 871: case 953: case 965: case 968: case 969: case 970: case 972: case 998:
        case 999: case 1053: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.prevX * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.prevY * -10.0f / unitSize);
            return;
        }
        case 828: {
            canvas.scale(anim.angle, anim.secondaryAngle);
            float angle = anim.angle;
            canvas.rotate(anim.phase * 6.2831855f + angle);
            canvas.offset(0.1f, anim.secondaryAngle);
            return;
        }
        case 833: {
            // Shrinks as progress grows: progress 1 gives half size, progress 3 gives a quarter.
            float expansionMultiplier = 1.0f / (anim.phase + 1.0f);
            canvas.scale(expansionMultiplier, expansionMultiplier);
            canvas.rotate(anim.angle);
            return;
        }
        case 875:
            canvas.setFrame(anim.phase / 4.0f);
        // 875 sets a frame at a quarter of progress and then falls through. 838 on its own only
        // switches the wrap mode to REPEAT.
        case 838:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        case 839: {
            float wave = (float) Math.cos(anim.phase * 8.0f * 3.1415927f * 2.0f) * 0.2f;
            float growth = anim.phase + 1.0f;
            // A wobble of eight cycles per unit of progress whose radius shrinks with the square
            // of progress + 1. At progress 0 the radius is 0.2; at progress 1 it is 0.2 / 4 =
            // 0.05.
            float radius = wave / (growth * growth);
            canvas.translate((float) Math.cos(anim.secondaryAngle) * radius,
                    (float) Math.sin(anim.secondaryAngle) * radius);
            float angle = anim.angle;
            canvas.scale(angle > 0.0f && angle < 3.1415927f ? 1.0f : -1.0f, 1.0f);
            return;
        }
        case 877: {
            float speed = anim.secondaryPhase;
            canvas.scale(speed, speed);
        }
        // 877 scales by speed and then falls through into this frame and rotate.
        case 840:
            canvas.setFrame(anim.phase + 2.0f);
            canvas.rotate(anim.angle);
            return;
        case 844:
            canvas.offset(anim.phase, anim.secondaryAngle);
            canvas.rotate(anim.angle);
            canvas.scale(0.83f, 0.83f);
            return;
        case 876: case 1061: {
            canvas.setFrame(anim.phase + 1.0f);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            float offsetY = cell.prevX * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.prevY * -10.0f / unitSize);
            canvas.rotate(anim.angle);
            return;
        }
        case 879:
            canvas.setFrame(anim.phase + 4.0f);
            return;
        case 880: {
            // blends between two offsets stored in the color array
            float progress = anim.phase;
            // The offset is colors[0..1] * progress + colors[2..3] * (1 - progress). At progress 0
            // it equals (colors[2], colors[3]); at progress 1 it equals (colors[0], colors[1]).
            // colors must hold at least four entries.
            float startX = colors[0] * progress;
            float rest = 1.0f - progress;
            float offsetX = colors[2] * rest + startX;
            float startY = progress * colors[1];
            canvas.translate(offsetX, rest * colors[3] + startY);
            return;
        }
        case 929: {
            // The exponent is zero at progress 0.5, and it spans -2.5..2.5 as progress goes from 0
            // to 1.
            float pow = MathUtil.safePow(2.0f, (anim.phase - 0.5f) * 5.0f);
            canvas.scale(pow, pow);
            float offsetY = cell.prevX * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.prevY * -10.0f / unitSize);
            // Wrap is set after the transform, but only the bound texture's state matters, so the
            // order has no effect on this draw.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            return;
        }
        case 954:
            canvas.offset(0.1f, anim.secondaryAngle * 4.0f);
            canvas.rotate(anim.angle * 4.0f);
            canvas.scale(0.83f, 0.83f);
            return;
        case 955:
            // Same frame as 986, but without the scroll or the wrap change.
            canvas.setFrame(anim.phase + 3.0f);
            return;
        case 959:
            canvas.setFrame(3.0f);
            canvas.setColor(anim.phase, 0.0f, 0.0f);
            return;
        case 973:
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
            canvas.translate(cell.prevX * 10.0f / GameLoop.UNIT_SIZE, anim.phase * 2.0f);
            return;
        case 983:
            canvas.translate(0.0f, anim.secondaryPhase / 4.0f);
            return;
        case 1010:
            canvas.rotate(anim.angle);
            canvas.setFrame(anim.phase + 4.0f);
            return;
        case 1017: case 1018:
            canvas.setFrame(anim.phase + 5.0f);
            return;
        case 1026: {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            float offsetY = cell.prevX * 10.0f;
            float unitSize = GameLoop.UNIT_SIZE;
            canvas.translate(offsetY / unitSize, cell.prevY * -10.0f / unitSize);
            canvas.setFrame(anim.phase);
            return;
        }
        case 1028: {
            float progress = anim.phase;
            canvas.scale(progress, progress);
            return;
        }
        case 1048:
            canvas.setFrame(anim.phase + 3.0f);
            canvas.rotate(anim.angle);
            return;
        case 1071: case 1072:
            canvas.setFrame(anim.phase + 6.0f);
            return;
        // Ordinals not listed leave both the canvas transform and the texture wrap mode untouched.
        default:
            return;
        }
    }

    /**
     * Reverses items[0..last] inclusive, so last is an index, not a count.
     */
    public static void reverseArray(int last, Object[] items) {
        int i, j;
        for (i = 0, j = last; i < j; ++i, --j) {
            Object swap = items[i];
            items[i] = items[j];
            items[j] = swap;
        }
    }

    public static File saveScreenshot(Bitmap bitmap, MainActivity activity) {
        String dirPath = activity.getFilesDir() + "/Screenshots";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The file name is fixed, so each save replaces the previous screenshot.
        file = new File(file, "nebulous_screenshot.png");

        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
        }

        return file;
    }

    public static float[] toTexCoords(float[] positions) {
        float[] texCoords = new float[positions.length / 2 * 2];
        int inputIndex = 0;
        int outputIndex = 0;

        while(inputIndex < positions.length) {
            texCoords[outputIndex] = (positions[inputIndex] + 1f) / 2f;
            // Y is flipped when mapping -1..1 to 0..1, so (-1, -1) becomes (0, 1) and (1, 1)
            // becomes (1, 0).
            texCoords[outputIndex + 1] = 1f - (positions[inputIndex + 1] + 1f) / 2f;
            inputIndex += 2;
            outputIndex += 2;
        }

        return texCoords;
    }

    public final void drawGrid(boolean includeSmallCircles) {
        // A non-positive grid size frees any existing mesh and draws nothing.
        if(this.gameState.gridSize <= 0) {
            ShaderProgram2 program = this.gridMesh;
            if(program != null) {
                program.delete();
                this.gridMesh = null;
            }
            return;
        }

        // The new mesh copies alpha, offsets and camera height once; later changes to those fields
        // reach it only after it is recreated.
        if(this.gridMesh == null) {
            BoardRenderer mesh = new BoardRenderer();
            this.gridMesh = mesh;
            mesh.aspect = this.alpha;
            mesh.translateX = this.offsetX;
            mesh.translateY = this.offsetY;
            mesh.scale = this.cameraHeight;
        }

        if(includeSmallCircles) {
            BoardRenderer mesh = this.gridMesh;
            BattleEngine world = this.gameState;
            GridCell[][] grid = world.grid;
            int gridSize0 = world.gridSize;
            int[] buffers = mesh.vertexBuffers;
            // Old buffers are deleted before new ones are generated so a rebuild does not leave
            // the previous pair allocated.
            if (buffers == null) {
                mesh.vertexBuffers = new int[2];
            } else {
                GLES20.glDeleteBuffers(2, buffers, 0);
            }
            GLES20.glGenBuffers(2, mesh.vertexBuffers, 0);

            float[][] vertices0 = new float[gridSize0 + 1][gridSize0 + 1];
            float[][] vertices1 = new float[gridSize0 + 1][gridSize0 + 1];

            for(int vertexIndex = 0; vertexIndex < gridSize0 + 1; ++vertexIndex) {
                for(int index = 0; index < gridSize0 + 1; ++index) {
                    // Maps grid line 0..gridSize onto clip range -1..1; e.g. gridSize 4 puts line
                    // 2 at 0.
                    vertices0[index][vertexIndex] = (float)(index * 2) / (float)gridSize0 - 1f;
                    vertices1[index][vertexIndex] = (float)(vertexIndex * 2) / (float)gridSize0 - 1f;
                }
            }

            // two triangles (six x/y pairs) per grid cell
            float[] vertices2 = new float[gridSize0 * 12 * gridSize0];
            int index = 0;

            for(int vertexIndex = 0; vertexIndex < gridSize0; ++vertexIndex) {
                for(int i = 0; i < gridSize0; ++i, index += 12) {
                    vertices2[index] = vertices0[i][vertexIndex];
                    vertices2[index + 1] = vertices1[i][vertexIndex];
                    vertices2[index + 2] = vertices0[i + 1][vertexIndex];
                    vertices2[index + 3] = vertices1[i + 1][vertexIndex];
                    vertices2[index + 4] = vertices0[i][vertexIndex + 1];
                    vertices2[index + 5] = vertices1[i][vertexIndex + 1];
                    vertices2[index + 6] = vertices0[i + 1][vertexIndex + 1];
                    vertices2[index + 7] = vertices1[i + 1][vertexIndex + 1];
                    vertices2[index + 8] = vertices0[i][vertexIndex + 1];
                    vertices2[index + 9] = vertices1[i][vertexIndex + 1];
                    vertices2[index + 10] = vertices0[i + 1][vertexIndex];
                    vertices2[index + 11] = vertices1[i + 1][vertexIndex];
                }
            }

            Buffer buffer = UiHelper.toFloatBuffer(vertices2);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mesh.vertexBuffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
            // Unbinding keeps later buffer calls from writing into the vertex buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            mesh.updateColors(grid, gridSize0);
        } else {
            BattleEngine gameState = this.gameState;
            int gridSize = gameState.gridSize;
            // While paused every cell color is rewritten; otherwise only the cells listed in
            // dirtyCells are uploaded.
            if(gameState.isPaused) {
                this.gridMesh.updateColors(gameState.grid, gridSize);
            } else {
                BoardRenderer gridMesh = this.gridMesh;
                ArrayList gridMesh1 = new ArrayList(gameState.changedTiles);

                if (!gridMesh1.isEmpty()) {
                    // The six-int scratch buffer is allocated once and reused; it is direct and in
                    // native byte order so GL can read it.
                    if (gridMesh.colorData == null) {
                        gridMesh.indexBuffers = new int[6];
                        ByteBuffer color = ByteBuffer.allocateDirect(gridMesh.indexBuffers.length * 4);
                        color.order(ByteOrder.nativeOrder());
                        gridMesh.colorData = color.asIntBuffer();
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, gridMesh.vertexBuffers[1]);
                    int size = gridMesh1.size();
                    int i = 0;

                    while (i < size) {
                        GridCell cell = (GridCell) gridMesh1.get(i);
                        i++;
                        int cellPosition = cell.row * gridSize + cell.column;
                        int color = BoardRenderer.colorOf(cell.marker);
                        Arrays.fill(gridMesh.indexBuffers, color);
                        ((Buffer) gridMesh.colorData).clear();
                        gridMesh.colorData.put(gridMesh.indexBuffers);
                        ((Buffer) gridMesh.colorData).position(0);
                        // Each cell owns six vertices with one 4-byte color each, so its colors
                        // start at cellPosition * 24 bytes and span 24 bytes (capacity 6 * 4).
                        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, cellPosition * 24, gridMesh.colorData.capacity() * 4, gridMesh.colorData);
                    }

                    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                }
            }
        }

        this.useProgram(this.gridMesh);
        float halfWorld = this.gameState.spawnSize / 2f;
        CircleBody camera = this.camera;
        float zoom = this.zoom;
        // Turns the camera's previous world position into the screen-space grid center, with y
        // mirrored relative to x.
        float centerX = (halfWorld - camera.prevX) * zoom + this.offsetX;
        float centerY = (camera.prevY - halfWorld) * zoom + this.offsetY;
        BoardRenderer mesh = this.gridMesh;
        float scale = mesh.scale;
        // The uniform packs x translation, y translation, the half-extent in screen units and
        // alpha.
        GLES20.glUniform4f(mesh.translateScaleAspectLocation, (centerX - mesh.translateX) * scale, (-centerY + mesh.translateY) * scale, scale * (halfWorld * zoom), mesh.aspect);
        int gridSize = this.gameState.gridSize;
        // Six vertices per cell, matching the twelve floats (six x/y pairs) written per cell
        // above; e.g. gridSize 10 draws 600 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, gridSize * 6 * gridSize);
    }

  /**
   * Draws the particles of every visible arena effect. Each live particle is first moved for
   * this frame according to the animation of its effect's template, then culled against the
   * view and drawn with the sprite chosen for its kind.
   */
  public final void drawSprites() {
    // camera and gameState are dereferenced only after the three flags pass, so they must be set
    // whenever those flags are true. Nothing is drawn without cells or spectate time, or with no
    // players.
    if (detailEnabled && effectsEnabled && contextReady
        && (this.camera.alivePieces > 0 || this.gameState.roundEndTimer > 0.0F)
        && this.gameState.capacity > 0) {
      // The quad buffer is bound once for the whole pass and paired with releaseVertexCount after
      // the loop. When the gate fails, neither call happens.
      batch.bindInterleavedBuffer(quadBuffers[0], 6);
      for (int i = 0; i < effects.length; i++) {
        ArenaRenderer rd = effects[i];
        // Fading effects are still drawn so their trails can finish after the effect stops being
        // visible.
        if (!rd.active2 && !rd.fading) {
          continue;
        }

        // effects and units are parallel arrays: effect i belongs to units[i], so units must be at
        // least as long as effects.
        Unit unit = this.gameState.cells[i];
        int ownerId = unit.playerId;
        // The main unit has a nonzero owner and is either owner -1 or any owner while showAll is
        // set.
        boolean isMainUnit = ownerId != 0 && (showAll || ownerId == -1);
        boolean isCurrentRole = unit.faction != TileState.NONE || isMainUnit;

        for (int n = 0; n < rd.particles2.length; n++) {
          // particles live in a ring buffer that ends just before the head index
          int idx = (rd.slotCount - rd.particles2.length + n + TRAIL_HISTORY) % TRAIL_HISTORY;
          Particle2 particle = rd.particles2[idx];
          // A non-positive size marks an empty or expired slot.
          if (particle.size <= 0.0F) {
            continue;
          }

          ObjectAnimState particleAnimation = rd.particles[particle.animIndex];
          // The switch is on the ordinal of the template's animation, so every case value is tied
          // to that enum's declaration order. Inserting or reordering constants silently moves
          // effects into other branches. All particles of one effect share this branch.
          int animation = rd.body.cosmetic.ordinal();
          float scaledX;
          float scaledY;
          switch (animation) {
            // These two branches place the particle around the animation state's posX/posY with
            // radius heading scaled by size/initialSize. They apply no camera offset or zoom. An
            // inactive or reset state skips the particle. An initialSize of zero would divide by
            // zero and give an infinite or NaN position.
            case 248: {
              if (!particleAnimation.held || particleAnimation.needsReset) {
                continue;
              }
              // In this branch particle.x holds an angle rather than a position. It grows by
              // frameDelta each frame, so the particle circles one radian per unit of frameDelta.
              particle.x += this.frameDelta;
              scaledX = (float) Math.cos(particle.x) * particleAnimation.heading * particle.size
                  / particle.initialSize + particleAnimation.posX;
              scaledY = (float) Math.sin(particle.x) * particleAnimation.heading * particle.size
                  / particle.initialSize + particleAnimation.posY;
              break;
            }
            case 249: {
              if (!particleAnimation.held || particleAnimation.needsReset) {
                continue;
              }
              // The radius is 7/8 of the heading at full size, and the angle follows the negated
              // rotation, so the particle does not advance itself here.
              scaledX = (float) Math.cos(-particle.rotation) * particleAnimation.heading * particle.size
                  / particle.initialSize * 7.0F / 8.0F + particleAnimation.posX;
              scaledY = (float) Math.sin(-particle.rotation) * particleAnimation.heading * particle.size
                  / particle.initialSize * 7.0F / 8.0F + particleAnimation.posY;
              break;
            }
            case 87:
            case 348:
            case 349:
            case 350:
            case 351:
            case 352:
            case 746: {
              particle.rotation += particle.spin * this.frameDelta;
              // World to screen: y is flipped because screen y grows downward while world y grows
              // upward. The camera's previous position is the origin.
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 207:
            case 281:
            case 318:
            case 371:
            case 372:
            case 373:
            case 375:
            case 376:
            case 382:
            case 386:
            case 389:
            case 394:
            case 467:
            case 470:
            case 473:
            case 491:
            case 494:
            case 516:
            case 526:
            case 530:
            case 555:
            case 584:
            case 589:
            case 595:
            case 607:
            case 609:
            case 610:
            case 616:
            case 650:
            case 655:
            case 656:
            case 665:
            case 686:
            case 694:
            case 716:
            case 717:
            case 720:
            case 721:
            case 722:
            case 731:
            case 732:
            case 733:
            case 741:
            case 742:
            case 754:
            case 757:
            case 762:
            case 769:
            case 770:
            case 774:
            case 779:
            case 781:
            case 791:
            case 797:
            case 807:
            case 808:
            case 820:
            case 879:
            case 881:
            case 883:
            case 884:
            case 887:
            case 890:
            case 1016:
            case 1033:
            case 1052:
            case 1062:
            case 1064:
            case 1071:
            case 1072: {
              // Damping is applied per frame, not per unit of time, so the slowdown depends on
              // frame rate. After 10 frames the velocity is 0.95^10, about 0.60 of its start.
              particle.velocityX *= 0.95F;
              particle.velocityY *= 0.95F;
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 343:
            case 344:
            case 345:
            case 346:
            case 347:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 529:
            case 586:
            case 658:
            case 708:
            case 728:
            case 759:
            case 806:
            case 838:
            case 875:
            case 880:
            case 973: {
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 397:
            case 557:
            case 577:
            case 591:
            case 628:
            case 630:
            case 780:
            case 812:
            case 856:
            case 891:
            case 1009:
            case 1015:
            case 1018:
            case 1029: {
              // Lighter damping: after 10 frames the velocity is 0.97^10, about 0.74 of its start.
              particle.velocityX *= 0.97F;
              particle.velocityY *= 0.97F;
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 578:
            case 592:
            case 615:
            case 736:
            case 811:
            case 839:
            case 840:
            case 878:
            case 886: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 816:
              // Only x velocity is damped, then control falls through to the x-only motion shared
              // with the cases below. y never moves in this group.
              particle.velocityX *= 0.95F;
              // fall through
            case 585:
            case 601:
            case 602:
            case 643:
            case 885: {
              particle.x += particle.velocityX * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 239:
            case 240:
            case 241:
            case 242:
            case 243:
            case 353:
            case 354:
            case 355:
            case 356:
            case 357:
            case 679:
            case 680:
            case 696: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              // horizontal wobble
              float wobbleX = (float) Math.cos((particle.time += this.frameDelta) * 3.0F
                  + particle.rotation + particle.spin) * 2.0F + particle.x;
              scaledX = (wobbleX - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 669:
            case 671:
            case 673:
            case 1063: {
              particle.x += particle.velocityX * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 391:
            case 392:
            case 393:
            case 395:
            case 705: {
              particle.y += particle.velocityY * this.frameDelta;
              particle.rotation += particle.spin * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 645:
            case 751:
            case 764: {
              // Position moves before damping, so this frame uses the undamped velocity. That
              // order is the reverse of the groups that damp first.
              particle.y += particle.velocityY * this.frameDelta;
              particle.velocityY *= 0.95F;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 737: {
              // A constant downward pull of 20 per unit of frameDelta, applied to velocity before
              // position.
              particle.velocityY -= 20.0F * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 815:
            case 1028: {
              // Same pull as above at half strength.
              particle.velocityY -= 10.0F * this.frameDelta;
              particle.y += particle.velocityY * this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            case 955:
            case 959: {
              particle.rotation += particle.spin * this.frameDelta;
              particle.time += this.frameDelta;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              // vertical wobble
              scaledY = ((float) Math.cos(particle.time * 3.0F + particle.rotation + particle.spin) * 2.0F
                  + (this.camera.prevY - particle.y)) * this.zoom + offsetY;
              break;
            }
            case 1066:
            case 1067:
            case 1069: {
              particle.y += particle.velocityY * this.frameDelta;
              particle.velocityY *= 0.98F;
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
            default: {
              // No motion for unlisted animations; the particle is only projected.
              scaledX = (particle.x - this.camera.prevX) * this.zoom + offsetX;
              scaledY = (this.camera.prevY - particle.y) * this.zoom + offsetY;
              break;
            }
          }

          float halfW, halfH;
          // ORBIT sizes come from the animation heading, not from zoom. For example, heading 80 at
          // full size gives halfW 10 and halfH 0.8.
          if (rd.body == ShopItem.ORBIT) {
            halfW = particle.size / particle.initialSize * particleAnimation.heading / 8.0F;
            halfH = particleAnimation.heading / 100.0F;
          } else {
            halfW = particle.size * this.zoom;
            halfH = halfW;
          }

          // && binds tighter than ||, so this reads as (kind 2 and not the current role) or (not
          // the main unit and tile state 25). The enlarged extents also feed the culling test
          // below.
          if (particle.kind == 2 && !isCurrentRole || !isMainUnit && unit.faction.id == 25) {
            halfW *= 2.0F;
            halfH *= 2.0F;
          }

          // The particle is culled only when its whole quad lies outside the view, so partially
          // visible particles still draw.
          if (scaledX + halfW < 0.0F || scaledX - halfW > viewWidth) {
            continue;
          } else if (scaledY + halfH < 0.0F || scaledY - halfH > viewHeight) {
            continue;
          }

          FileSlave layer = rd.curveC;
          if (unit.faction.id == 30) {
            // cycle through four sprites along the trail
            switch (idx % 4) {
              case 0:
                layer = particleSprite35;
                break;
              case 1:
                layer = particleSprite36;
                break;
              case 2:
                layer = particleSprite37;
                break;
              case 3:
                layer = particleSprite38;
                break;
              default:
                break;
            }
          }

          boolean canDraw;
          // The current role draws with the effect's own layer when it binds. Otherwise, or if
          // that bind fails, the sprite is chosen by kind. If that bind also fails, the particle
          // is skipped.
          if (isCurrentRole && layer.bind()) {
            canDraw = true;
          } else {
            switch (androidx.fragment.app.x0_2.g(particle.kind)) {
              case 1:
                canDraw = particleSprite1.bind();
                break;
              case 2:
                canDraw = particleSprite2.bind();
                break;
              case 3:
              // Kinds 3 and 42 share the solid sprite, and any unlisted value uses the default
              // particle sprite.
              case 42:
                canDraw = solidSprite.bind();
                break;
              case 4:
                canDraw = particleSprite4.bind();
                break;
              case 5:
                canDraw = particleSprite5.bind();
                break;
              case 6:
                canDraw = particleSprite6.bind();
                break;
              case 7:
                canDraw = particleSprite7.bind();
                break;
              case 8:
                canDraw = particleSprite8.bind();
                break;
              case 9:
                canDraw = particleSprite9.bind();
                break;
              case 10:
                canDraw = particleSprite10.bind();
                break;
              case 11:
                canDraw = particleSprite11.bind();
                break;
              case 12:
                canDraw = particleSprite12.bind();
                break;
              case 13:
                canDraw = particleSprite13.bind();
                break;
              case 14:
                canDraw = particleSprite14.bind();
                break;
              case 15:
                canDraw = particleSprite15.bind();
                break;
              case 16:
                canDraw = particleSprite16.bind();
                break;
              case 17:
                canDraw = particleSprite17.bind();
                break;
              case 18:
                canDraw = particleSprite18.bind();
                break;
              case 19:
                canDraw = particleSprite19.bind();
                break;
              case 20:
                canDraw = particleSprite20.bind();
                break;
              case 21:
                canDraw = particleSprite21.bind();
                break;
              case 22:
                canDraw = particleSprite22.bind();
                break;
              case 23:
                canDraw = particleSprite23.bind();
                break;
              case 24:
                canDraw = this.particleSprite24.bind();
                break;
              case 25:
                canDraw = this.particleSprite25.bind();
                break;
              case 26:
                canDraw = particleSprite26.bind();
                break;
              case 27:
                canDraw = this.particleSprite27.bind();
                break;
              case 28:
                canDraw = particleSprite28.bind();
                break;
              case 29:
                canDraw = particleSprite29.bind();
                break;
              case 30:
                canDraw = particleSprite30.bind();
                break;
              case 31:
                canDraw = particleSprite31.bind();
                break;
              case 32:
                canDraw = particleSprite32.bind();
                break;
              case 33:
                canDraw = particleSprite33.bind();
                break;
              case 34:
                canDraw = particleSprite34.bind();
                break;
              case 35:
                canDraw = particleSprite35.bind();
                break;
              case 36:
                canDraw = particleSprite36.bind();
                break;
              case 37:
                canDraw = particleSprite37.bind();
                break;
              case 38:
                canDraw = particleSprite38.bind();
                break;
              case 39:
                canDraw = particleSprite39.bind();
                break;
              case 40:
                canDraw = particleSprite40.bind();
                break;
              case 41:
                canDraw = particleSprite41.bind();
                break;
              case 43:
                canDraw = particleSprite43.bind();
                break;
              case 44:
                canDraw = particleSprite44.bind();
                break;
              case 45:
                canDraw = particleSprite45.bind();
                break;
              case 46:
                canDraw = particleSprite46.bind();
                break;
              default:
                canDraw = defaultParticleSprite.bind();
                break;
            }
          }

          if (canDraw) {
            // One shared scratch array is refilled for every particle, so its contents are valid
            // only until the next particle.
            float[] colorArr = colorBuffer;
            GameView.setColorFromInt(colorArr, particle.color);
            // Only in MODE_X4 is alpha overwritten: units with flag bit 2 and a positive fade use
            // fadeAlpha(fade), and all others draw opaque. In other modes alpha stays as
            // particle.color gives it.
            if (this.gameState.gameMode == GameMode.MODE_X4) {
              if ((unit.stateFlags & 2) != 0) {
                float fade = particleAnimation.idleFactor;
                if (fade > 0.0F) {
                  colorArr[3] = fadeAlpha(fade);
                } else {
                  colorArr[3] = 1.0F;
                }
              } else {
                colorArr[3] = 1.0F;
              }
            }
            batch.setColor(colorArr);
            batch.setQuad(scaledX, scaledY, halfW, halfH, particle.rotation, 0.997F);
            batch.drawTriangles();
          }
        }
      }
      // Reached only after every effect is processed, matching the single bind before the loop.
      batch.releaseVertexCount();
      return;
    }
  }

	/**
	 * Draws two trail slots per effect, each only when it is shown and has an owner. Nothing is
	 * bound or ended unless debug mode is on, the camera has pieces or the round-end timer runs,
	 * and activeCount is positive.
	 */
	public final void drawTrails() {
		if (debugMode && (camera.alivePieces > 0 || gameState.roundEndTimer > 0.0F) && gameState.capacity > 0) {
			batch.bindInterleavedBuffer(quadBuffers[0], 6);
			ObjectAnimState borderPart;
			Cell2 border;
			boolean faded;
			for (int i = 0; i < effects.length; i++) {
				ArenaRenderer hs = effects[i];

				// Pass 1 reads the primary fields of the effect and pass 2 the secondary ones.
				for (int p = 1; p <= 2; p++) {
					faded = (p == 1 ? hs.primaryBadgeShown : hs.hidden);
					TrailCell borderProperties = (p == 1 ? hs.pathA : hs.buffer2);
					if (faded && (border = borderProperties.owner) != null) {
						FloatState colorState = borderProperties.colorState;
						float worldX = colorState.startY * borderProperties.radius + borderProperties.prevX;
						float worldY = colorState.endX * borderProperties.radius + borderProperties.prevY;

						// World to screen with y flipped. With worldX 110, camera.y 100, zoom 2
						// and offsetX 50, x is 70.
						float x = (worldX - camera.prevX) * zoom + offsetX;
						float y = (camera.prevY - worldY) * zoom + offsetY;
						float r = borderProperties.radius * zoom;
						// Skips the slot when its bounding square lies fully off screen.
						if (x + r < 0 || x - r > viewWidth)
							continue;
						if (y + r < 0 || y - r > viewHeight)
							continue;
						// Players are indexed by effect index, so players must be at least as long
						// as effects.
						Unit player = gameState.cells[i];

						borderPart = hs.particles[border.cellIndex];

						float chromaticAberrationFactor;
						float moveBlend;
						if ((player.stateFlags & 2) != 0 && (moveBlend = borderPart.idleFactor) > 0.0F)
							chromaticAberrationFactor = fadeAlpha(moveBlend) * 1.0F;
						else
							chromaticAberrationFactor = 1.0F;

						if ((player.stateFlags & 0x20) != 0 || player.layoutVersion > 0.0F)
							chromaticAberrationFactor *= getFadeAlpha(player);

						FadeEffect borderStyle = (p == 1 ? hs.currentStyle : hs.nextStyle);

						FileSlave trailTex = (p == 1 ? hs.curveA : hs.curveB);
						FileSlave trailEndTex = (p == 1 ? hs.endShape : hs.midShape);
						FileSlave indicator = (p == 1 ? hs.primaryIndicator : hs.alphaCurve);

						short indicatorIdx = borderProperties.trailMode.toWireShort();

						float[] tempColor = this.tempColor;

						// Ranks of 100 and up get a halo in the player color at 1.25 times the
						// radius.
						if (indicatorIdx >= 100 && effectsEnabled && backgroundNovaSprite.bind()) {
							GameView.setColorFromInt(tempColor, player.color);
							tempColor[3] = chromaticAberrationFactor;
							batch.setColor(tempColor);
							batch.setTransformDepth(x, y, 1.25f * r, 0.992f);
							batch.draw();
						}

						// RGB comes from the first three entries of viewMatrix2. Alpha is the
						// state's endY times the fade factor.
						System.arraycopy(viewMatrix2, 0, tempColor, 0, 3);
						tempColor[3] = colorState.endY * chromaticAberrationFactor;

						batch.setColor(tempColor);
						if (borderProperties.trailMode.getDisplayOrder() != -1 && indicator.bind()) {
							Cell2 owner = borderProperties.owner;
							float diffx = worldX - owner.prevX;
							float diffy = worldY - owner.prevY;
							// Half the owner distance, drawn at the midpoint. A difference of (6,
							// 8) gives 5.
							float indicatorLength = MathUtil.safeSqrt(diffy * diffy + diffx * diffx) / 2.0f;
							float cx = ((worldX + owner.prevX) / 2.0f - camera.prevX) * zoom + offsetX;
							float cy = (camera.prevY - (worldY + owner.prevY) / 2.0f) * zoom + offsetY;

							float angle = MathUtil.angleOf(diffy, diffx) + 1.5707964f;
							float width = -(indicatorLength / 0.85f) / 4.0f;
							float[] vertices = {
									// Triangle1
									0f, 1f, 1f, 1f, 1f, width, 0f, 1f, 1f, width, 0f, width, };
							((Buffer) trailVertices).clear();
							trailVertices.put(vertices);
							((Buffer) trailVertices).position(0);

							batch.setTexCoords(trailVertices);
							batch.setQuad(cx, cy, zoom * 0.85f, indicatorLength * zoom, angle, 0.992f);

							// Repeat the texture along the indicator
							GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
									GLES20.GL_REPEAT);

							batch.draw();

							// Restore texture clamping
							GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
									GLES20.GL_CLAMP_TO_EDGE);

							// Later draws in this pass expect textureIds[0] bound again.
							batch.bindTexCoordBuffer(textureIds[0]);
						}

						int mirror;

						switch (borderProperties.trailMode.code) {
						case ' ':
						case 'B':
							mirror = 1;
							break;
						case 'H':
							mirror = (colorState.endX == 0.0f) ? 1 : -1;
							break;
						case 'N':
							mirror = 1;
							break;
						default:
							// With no horizontal movement, the previous mirror is kept. Line 178
							// stores it for the next frame.
							mirror = borderProperties.prevX > borderProperties.previousY ? 1
									: (borderProperties.prevX < borderProperties.previousY ? -1 : borderProperties.trailCount);
							break;
						}
						borderProperties.trailCount = mirror;

						if (trailTex.bind()) {
							// N and T dim RGB by colorState.height. colorSave restores the color
							// so later draws stay undimmed.
							if (borderProperties.trailMode.code == 'N' || borderProperties.trailMode.code == 'T') {
								System.arraycopy(tempColor, 0, colorSave, 0, 3);
								for (int j = 0; j < 3; j++)
									tempColor[j] *= colorState.height;
								batch.setColor(tempColor);
							}
							batch.setQuad(x, y, mirror * r * (1), r * (1),
									colorState.rotation, 0.992f);
							batch.draw();
							if (borderProperties.trailMode.code == 'N' || borderProperties.trailMode.code == 'T') {
								System.arraycopy(colorSave, 0, tempColor, 0, 3);
								batch.setColor(tempColor);
							}
						}

						if (trailEndTex.bind()) {
							batch.setQuad(x, y, r * 2 * (0.75f), r / 2 * (0.75f), 0, 0.9917596f);
							batch.draw();
						}

						FadeEffect style = borderStyle;
						if (style != null) {
							byte openGL = style.flags;

							if (effectsEnabled) {
								// viewMatrix2 must hold at least tempColor.length values. Alpha is
								// replaced below.
								System.arraycopy(viewMatrix2, 0, tempColor, 0, tempColor.length);

								// Kinds other than 'P' and 'X' index bufferArray by kind minus 1,
								// so they must lie in 1..bufferArray.length.
								FileSlave partTex = (openGL == 'P' ? hs.gradient
										: (openGL == 'X' ? hs.secondaryOverlay
												: bufferArray[openGL - 1]));

								if (partTex.bind()) {
									// The listed kinds never mirror. Kind 92 alternates with the
									// parity of rotationDeg times 6, so 0.5 gives 3, which is odd,
									// giving -1.
									switch (openGL) {
									case 8:
									case 12:
									case 22:
									case 43:
									case 44:
									case 58:
									case 59:
									case 60:
									case 69:
									case 72:
									case 73:
									case 74:
									case 75:
									case 77:
									case 80:
									case 81:
									case 83:
									case 90:
									case 91:
										mirror = 1;
										break;
									case 92:
										mirror = ((int) (style.rotationDeg * 6.0f)) % 2 == 0 ? 1 : -1;
										break;
									default:
										// Other styles follow the trail's own mirroring
										break;
									}

									tempColor[3] = style.scale * chromaticAberrationFactor;

									batch.setColor(tempColor);
									batch.setQuad(x, y, mirror * r * style.alpha, r * style.alpha, style.offsetX, 0.99187976f);

									batch.draw();
								}
							}
						}
					}
				}
			}
			// Reached only when the pass began above, so begin and end stay paired.
			batch.unbindShape();
		}
	}

    /**
     * Draws one cell, with its skin, tint, overlays, trail, accessories and status effects.
     * includePrecalc and includeRealTime select which passes run, and enableDepth is passed to
     * glDepthMask.
     */
    public final void drawSprite(DrawItem drawItem, boolean ghostDot, GlCanvas canvas, boolean includePrecalc, boolean includeRealTime, boolean enableDepth) {
        PlayerCell c = drawItem.indexBuffer;
        Unit b = drawItem.vertexBuffer;
        // effects is indexed by the unit's baseX and particles by the cell's index, so both must
        // be in range.
        ArenaRenderer d = this.effects[b.baseX];
        ObjectAnimState cp = d.particles[c.cellIndex];

        // Cells are skipped when they are dead, when the pass type doesn't match the
        // renderer's looping flag, or when no animation state is active.
        if (c.dead || ghostDot != d.looping || !cp.held)
            return;

        float alpha = 1.0f;

        // Alpha factors multiply, so bit 1 together with a fade gives 0.45 times the fade value.
        if ((b.stateFlags & 1) != 0)
            alpha *= 0.45f;
        if ((b.stateFlags & 2) != 0 && cp.idleFactor > 0)
            alpha *= fadeAlpha(cp.idleFactor);

        if ((b.stateFlags & 0x20) != 0 || b.layoutVersion > 0)
            alpha *= getFadeAlpha(b);

        // Small detail applies unless every condition inside the negation holds. The skin must be
        // in the id ≥ 999 / premium set, no projectiles, not spectating, not ended, detail and
        // effects on, and not ROYALEDUO. Hidden effects or an age under 50 ticks force it on.
        boolean smallDetail = hideEffects || b.ageTicks < 50 || !((d.body.id >= 999 || d.body == ShopItem.PREMIUM_SKIN_1 || d.body == ShopItem.PREMIUM_SKIN_2 || d.body == ShopItem.PREMIUM_SKIN_3
                || d.body == ShopItem.PREMIUM_SKIN_4 || d.body == ShopItem.PREMIUM_SKIN_5 || d.body == ShopItem.PREMIUM_SKIN_6) && gameState.zoneCount == 0 && !gameState.spectatorMode && !gameState.gameOver
                && detailEnabled && effectsEnabled && gameState.gameMode != GameMode.ROYALEDUO);

        // Big detail needs an age of at least 50 ticks and effects on. It also needs one of two
        // things: the skin is not in the premium set, or its display size is nonzero. One of the
        // listed plain-detail or scroll-overlay skins also qualifies.
        boolean bigDetail = b.ageTicks >= 50 && effectsEnabled && (!((d.body.id >= 999 || d.body == ShopItem.PREMIUM_SKIN_1 || d.body == ShopItem.PREMIUM_SKIN_2 || d.body == ShopItem.PREMIUM_SKIN_3
                || d.body == ShopItem.PREMIUM_SKIN_4 || d.body == ShopItem.PREMIUM_SKIN_5 || d.body == ShopItem.PREMIUM_SKIN_6) && b.getDisplaySize() == 0)
                || d.body == ShopItem.PLAIN_DETAIL_SKIN_1 || d.body == ShopItem.PLAIN_DETAIL_SKIN_2 || d.body == ShopItem.PLAIN_DETAIL_SKIN_3 || d.body == ShopItem.PLAIN_DETAIL_SKIN_4
                || d.body == ShopItem.PLAIN_DETAIL_SKIN_5 || d.body == ShopItem.PLAIN_DETAIL_SKIN_6 || d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN
                || d.body == ShopItem.SCROLL_OVERLAY_SKIN_1 || d.body == ShopItem.SCROLL_OVERLAY_SKIN_2);

        float x = cp.posX;
        float y = cp.posY;
        float bubbleSize = cp.heading;

        // The outline offset grows with cell size and is then clamped. For example, ratio 0.1,
        // size 40 and base 2 give 6, which becomes 5 with maxSize 5. If minSize exceeds maxSize,
        // maxSize wins because it is applied last.
        float offset = lineSpacingRatio * bubbleSize + baseSize;

        if (offset < minSize)
            offset = minSize;
        if (offset > maxSize)
            offset = maxSize;

        if (gravityOn) {
            // The ten slots are built once and reused until gravity is switched off. Slot i holds
            // circleFan((i + 1) * 8), so slot 0 has 8 vertices and slot 9 has 80. cp.detail
            // must be 0 to 9, and cp.vertexCount must not exceed bufferCapacities[cp.detail].
            if (transformMatrices == null) {
                transformMatrices = new float[10][];
                vertexBuffers = new FloatBuffer[10];

                for (int i = 0; i < 10; i++) {
                    transformMatrices[i] = new float[bufferCapacities[i] * 2];
                    vertexBuffers[i] = UiHelper.toFloatBuffer(circleFan((i + 1) * 8));
                }
            }

            // Edge points are stored interleaved as x, y pairs, so vertex i occupies entries 2i
            // and 2i + 1.
            for (int i = 0; i < cp.numVertices; i++) {
                transformMatrices[cp.detail][i * 2] = cp.edgeX[i];
                transformMatrices[cp.detail][i * 2 + 1] = cp.edgeY[i];
            }

            // The buffer is cleared before the put so writing starts at index 0. It is then
            // rewound to 0 so the draw reads from the first vertex.
            vertexBuffers[cp.detail].clear();
            vertexBuffers[cp.detail].put(transformMatrices[cp.detail]);
            vertexBuffers[cp.detail].position(0);

            canvas.bindVertexBuffer(vertexBuffers[cp.detail], bufferIds[cp.detail], cp.numVertices);
        } else {
            // Dropping the arrays means the next frame with gravity on rebuilds all ten slots.
            transformMatrices = null;
            vertexBuffers = null;

            canvas.bindBuffersAt(cp.detail);
        }

        if (!includePrecalc && includeRealTime) {
            GLES20.glDepthMask(enableDepth);
            drawUnit(canvas, drawItem.vertexBuffer, drawItem.indexBuffer, d.particles[c.cellIndex], d, alpha, smallDetail, bigDetail, x, y, bubbleSize, offset, false, ghostDot);
        } else {
            Unit b2 = drawItem.vertexBuffer;
            PlayerCell c2 = drawItem.indexBuffer;
            ArrayList<FadeEffect> history = cp.history;

            float[] skinColor = cp.displayColor;

            GLES20.glDepthMask(enableDepth);

            FileSlave pack = d.currentFrom;

            boolean active = d.active2;

            // The texture is chosen in this order: an animation frame, then the alternate texture
            // for flip or progress skins, then the current one. A skin counts as active only once
            // that chosen texture is ready.
            if (active) {
                if (d.body.frameCount > 0) {
                    int item = 0;

                    // A frame advances by at most one step per call, even if several frameDelay
                    // periods have passed, and wraps at frameCount. For example, with 4 frames
                    // state goes 3 → 4 → 0. When animation is off, frame 0 is always used.
                    if (animated) {
                        if (gameState.frameMillis >= cp.lastUpdateTick + d.body.frameDelay) {
                            cp.state++;
                            cp.lastUpdateTick = gameState.frameMillis;
                        }

                        if (cp.state >= d.body.frameCount)
                            cp.state = 0;

                        item = cp.state;
                    }

                    pack = (FileSlave) d.leftPieces.get(item);
                } else if ((d.body == ShopItem.FLIP_FRAME_SKIN_1 || d.body == ShopItem.FLIP_FRAME_SKIN_2 || d.body == ShopItem.FLIP_FRAME_SKIN_3 || d.body == ShopItem.FLIP_FRAME_SKIN_4
                        || d.body == ShopItem.FLIP_FRAME_SKIN_5 || d.body == ShopItem.FLIP_FRAME_SKIN_6 || d.body == ShopItem.FLIP_FRAME_SKIN_7) && cp.blinking)
                    pack = d.currentTo;
                else if (d.body == ShopItem.PROGRESS_FRAME_SKIN && cp.phase > 0)
                    pack = d.currentTo;

                // the skin is drawn only when its texture is ready
                active = pack.bind();
            }

            // The return value is ignored here; the call is made only for its side effect on the
            // fallback texture.
            if (!active) {
                if (d.body.hasEffect && detailEnabled && effectsEnabled)
                    this.nebulaLayer.bind();
                else
                    this.fadeEffect.bind();
            }

            float[] baseColor = this.viewMatrix2;
            float[] color = this.tempColor;
            float alpha2 = 1.0f;

            // Untextured cells take the anchor piece's fill color while projectiles exist and an
            // anchor is attached. Otherwise they use the unit's own color index.
            if (!active)
                GameView.setColorFromInt(color, gameState.zoneCount != 0 && b2.team != null ? b2.team.fillColor : b2.color);
            else {
                // tempColor is shared scratch reused by every call, so each path must fully
                // rewrite the channels it uses.
                System.arraycopy(baseColor, 0, color, 0, 4);

                // The cases below are matched on the enum ordinal of the skin kind, so inserting
                // or reordering constants in that enum silently moves these effects onto other
                // skins. This block is skipped when state bit 1 is set or effects are off, leaving
                // the copied base color and an alpha of 1.
                if ((b2.stateFlags & 1) == 0 && effectsEnabled)
                    switch (d.body.cosmetic.ordinal()) {
                        case 64:
                            alpha2 = 0.5f;
                            break;
                        case 65:
                        case 230:
                        case 340:
                        case 360:
                        case 387:
                        case 401:
                        case 515:
                        case 527:
                        case 546:
                        case 571:
                        case 583:
                        case 658:
                        case 952:
                        case 1065:
                            // (sin + 1) / 2 maps the angle into 0..1. π/2 gives 1 and 3π/2 gives
                            // 0.
                            alpha2 = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            break;
                        case 66:
                        case 604:
                        case 667:
                        case 671:
                        case 729:
                        case 1051:
                            if (cp.blinking) {
                                switch (d.body.cosmetic.ordinal()) {
                                    case 667:
                                        color[0] = 1;
                                        color[1] = 0.75f;
                                        color[2] = 0.75f;
                                        break;
                                    case 671:
                                        color[0] = 1;
                                        color[1] = 1;
                                        color[2] = 0.85f;
                                        alpha2 = 0.75f;
                                        break;
                                    case 729:
                                        color[0] = skinColor[0];
                                        color[1] = skinColor[1];
                                        color[2] = skinColor[2];
                                        break;
                                    default:
                                        color[0] = 1;
                                        color[1] = 1;
                                        color[2] = 0.75f;
                                        break;
                                }
                            } else
                                Arrays.fill(color, 0.5f);
                            break;
                        case 67:
                        case 200:
                        case 204:
                        case 214:
                        case 215:
                        case 235:
                        case 317:
                        case 347:
                        case 357:
                        case 359:
                        case 362:
                        case 364:
                        case 365:
                        case 371:
                        case 374:
                        case 381:
                        case 388:
                        case 399:
                        case 420:
                        case 461:
                        case 472:
                        case 473:
                        case 492:
                        case 513:
                        case 514:
                        case 529:
                        case 542:
                        case 543:
                        case 560:
                        case 570:
                        case 574:
                        case 579:
                        case 580:
                        case 585:
                        case 586:
                        case 588:
                        case 593:
                        case 594:
                        case 603:
                        case 619:
                        case 621:
                        case 626:
                        case 642:
                        case 643:
                        case 644:
                        case 655:
                        case 660:
                        case 662:
                        case 668:
                        case 675:
                        case 676:
                        case 682:
                        case 683:
                        case 689:
                        case 698:
                        case 702:
                        case 710:
                        case 711:
                        case 732:
                        case 738:
                        case 740:
                        case 741:
                        case 747:
                        case 749:
                        case 797:
                        case 800:
                        case 830:
                        case 878:
                        case 887:
                        case 930:
                        case 984:
                        case 999:
                        case 1000:
                        case 1013:
                        case 1017:
                        case 1018:
                        case 1057:
                        case 1062:
                            System.arraycopy(skinColor, 0, color, 0, 4);
                            break;
                        case 86:
                        case 87:
                        case 206:
                        case 733:
                            alpha2 = 0.75f;
                            break;
                        case 375:
                        case 697:
                            alpha2 = skinColor[3];
                            break;
                        case 555:
                        case 661:
                            alpha2 = ((float) Math.sin(cp.secondaryAngle) + 1.0f) / 2.0f;
                            break;
                        case 557:
                            alpha2 = ((float) Math.sin(cp.angle * 3.0f) + 1.0f) / 2.0f;
                            break;
                        case 656:
                        case 674:
                            alpha2 = cp.phase;
                            break;
                        case 688:
                        case 693:
                            System.arraycopy(skinColor, 0, color, 0, 4);
                            // Alpha peaks at progress 0.5 and is 0 at progress 0 and 1. At 0 the
                            // value is cos(π) = -1, which maps to 0.
                            alpha2 = ((float) Math.cos((cp.phase + 0.5f) * (float) Math.PI * 2.0f) + 1.0f) / 2.0f;
                            break;
                        case 694:
                            // Peaks at progress 0.25 and bottoms at 0.75.
                            alpha2 = ((float) Math.sin(cp.phase * (float) Math.PI * 2.0f) + 1.0f) / 2.0f;
                            break;
                        case 695:
                            alpha2 = cp.blinking ? 1.0f : 0.0f;
                            break;
                        case 762:
                            if (cp.blinking) {
                                color[0] = skinColor[0];
                                color[1] = skinColor[1];
                                color[2] = skinColor[2];
                            } else
                                Arrays.fill(color, 0.25f);
                            break;
                        case 805:
                            color[0] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            color[1] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            color[2] = ((float) Math.sin(cp.angle) + 1.0f) / 2.0f;
                            break;
                        case 821:
                        case 960:
                        case 983:
                            Arrays.fill(color, cp.blinking ? 1.0f : 0.0f);
                            break;
                        case 837:
                            Arrays.fill(color, 1.0f);
                            if (!cp.blinking)
                                alpha2 = 0.75f;
                            break;
                        case 926:
                            alpha2 = cp.secondaryPhase;
                            break;
                        default:
                            break;
                    }
            }

            // Bit 2 pushes the color toward blue and bit 4 toward green. Both may apply before
            // clamping. For example, white with bit 2 becomes 0.5, 0.5, 1.5, which clamps to 0.5,
            // 0.5, 1.
            short tint = c2.renderFlags;

            if ((tint & 2) != 0) {
                color[0] -= 0.5f;
                color[1] -= 0.5f;
                color[2] += 0.5f;
            }

            if ((tint & 4) != 0) {
                color[0] -= 0.5f;
                color[1] += 0.5f;
                color[2] -= 0.5f;
            }

            // All four channels are clamped here, although alpha is overwritten right after.
            for (int i = 0; i < color.length; i++) {
                if (color[i] < 0.0f)
                    color[i] = 0.0f;
                if (color[i] > 1.0f)
                    color[i] = 1.0f;
            }

            float skinAlpha = alpha * alpha2;
            color[3] = skinAlpha;
            canvas.setColor(color);

            // Small-detail cells are drawn shrunk by the offset and others are grown by it. With
            // bubbleSize 40 and offset 5, that gives 35 or 45.
            float drawSize = smallDetail ? bubbleSize - offset : bubbleSize + offset;

            // a few textured skins are drawn slightly enlarged
            if (active && !smallDetail && !bigDetail) {
                switch (d.body.cosmetic.ordinal()) {
                    case 372:
                    case 609:
                    case 610:
                    case 655:
                    case 879:
                    case 1018:
                        drawSize *= 1.08f;
                        break;
                    case 592:
                    case 878:
                    case 887:
                        drawSize *= 1.12f;
                        break;
                    default:
                        break;
                }
            }

            canvas.setTransformDepth(x, y, drawSize, cp.layerDepth);

            // This flag gates both applySkinTransform and the restore switch further down, so it
            // must not change in between.
            boolean transformed = detailEnabled && effectsEnabled && active;

            if (transformed)
                applyEffect(d, canvas, c2, cp);

            // Three layers, drawn from scale 4 scrolling at a quarter speed down to scale 1 at
            // full speed. The horizontal shift uses multipliers of 2.5, 5 and 10 of c2.y over
            // HALF_UNIT.
            if (effectsEnabled && (d.body == ShopItem.LAYERED_SCROLL_SKIN_1 || d.body == ShopItem.LAYERED_SCROLL_SKIN_2)) {
                float halfUnit = GameLoop.HALF_UNIT;
                canvas.translate(c2.prevX * 2.5f / halfUnit, cp.phase / 4.0f);
                canvas.scale(4, 4);
                canvas.draw();
                canvas.translate(c2.prevX * 5.0f / halfUnit, cp.phase / 2.0f);
                canvas.scale(2, 2);
                canvas.draw();
                canvas.translate(c2.prevX * 10.0f / halfUnit, cp.phase);
                canvas.scale(1, 1);
            }

            if (effectsEnabled && (d.body == ShopItem.SCROLL_OVERLAY_SKIN_1 || d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN || d.body == ShopItem.SCROLL_OVERLAY_SKIN_2
                    || d.body == ShopItem.SPIN_OVERLAY_SKIN) && active && d.currentTo.bind()) {
                // Wrap is set to repeat so scrolled or rotated coordinates tile. Overlays are
                // drawn on texture unit 1 and the depth offset is -3. Everything is returned to
                // unit 0, clamp-to-edge and depth offset -1 afterward.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

                if (pack.bind()) {
                    canvas.setFrame(-3);

                    if (d.body == ShopItem.SPIN_OVERLAY_SKIN)
                        canvas.rotate(cp.angle);
                    else
                        canvas.translate(0, d.body == ShopItem.REVERSE_SCROLL_OVERLAY_SKIN ? -cp.secondaryPhase : cp.secondaryPhase);

                    // draw the overlay four times, shifted diagonally around the cell
                    float shift = 0.025f * drawSize;
                    float right = x + shift;
                    float top = y + shift;
                    // Overlays use baseDepth minus this step, while trail copies use baseDepth
                    // plus the same step.
                    canvas.setTransformDepth(right, top, drawSize, cp.layerDepth - 0.00012019524f);
                    canvas.draw();
                    float bottom = y - shift;
                    canvas.setTransformDepth(right, bottom, drawSize, cp.layerDepth - 0.00012019524f);
                    canvas.draw();
                    float left = x - shift;
                    canvas.setTransformDepth(left, top, drawSize, cp.layerDepth - 0.00012019524f);
                    canvas.draw();
                    canvas.setTransformDepth(left, bottom, drawSize, cp.layerDepth - 0.00012019524f);
                    canvas.draw();

                    canvas.setFrame(-1);

                    if (d.body == ShopItem.SPIN_OVERLAY_SKIN)
                        canvas.rotate(0);
                    else
                        canvas.translate(0, 0);
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // The shared bound-texture record is cleared after switching back to unit 0.
                FileSlave.boundTextureId = -1;
                pack.bind();
                canvas.setTransformDepth(x, y, drawSize, cp.layerDepth);
            }

            canvas.draw();

            if ((c2.renderFlags & 0x20) != 0) {
                // Blending is switched on and off only outside the ghost pass, and the two calls
                // must stay paired.
                if (!ghostDot)
                    GLES20.glEnable(GLES20.GL_BLEND);

                // Three of the four trail slots are drawn, starting one past trailIndex and
                // wrapping after 3. With trailIndex 2 the order is 3, 0, 1, and slot 2 is skipped.
                // The trail arrays need at least four entries.
                int trail = cp.pointIndex + 1;

                for (int i = 0; i < 3; i++) {
                    if (trail > 3)
                        trail = 0;

                    // Alpha steps are (i + 2) / 3: 0.67, then 1.0 and 1.33, both capped to 0.75.
                    // All are scaled by the skin alpha.
                    color[3] = (i + 2) / 3.0f;
                    if (color[3] > 0.75f)
                        color[3] = 0.75f;
                    color[3] *= skinAlpha;
                    canvas.setColor(color);

                    CircleBody view = this.camera;
                    // Trail points are stored in world space, so they are converted here. They are
                    // offset by the camera and scaled by zoom, and y is flipped because world y is
                    // subtracted from the camera's.
                    canvas.setTransformDepth((cp.pointX[trail] - view.prevX) * zoom + offsetX, (view.prevY - cp.pointY[trail]) * zoom + offsetY, cp.pointSize[trail] * zoom,
                            cp.layerDepth + 0.00012019524f);
                    canvas.draw();
                    trail++;
                }

                if (!ghostDot)
                    GLES20.glDisable(GLES20.GL_BLEND);
            }

            // restore the canvas and texture state per skin kind
            if (transformed) {
                // Each case here must undo exactly what applySkinTransform set for the same
                // ordinal, and the two must agree on the same condition (transformed). A kind
                // added to one switch and not the other leaves rotation, scale, pivot, axis, depth
                // offset or wrap mode set for every cell drawn after it.
                switch (d.body.cosmetic.ordinal()) {
                    case 183:
                    case 198:
                    case 292:
                    case 316:
                    case 468:
                    case 526:
                    case 531:
                    case 533:
                    case 553:
                    case 600:
                    case 638:
                    case 648:
                    case 652:
                    case 663:
                    case 668:
                    case 693:
                    case 697:
                    case 699:
                    case 717:
                    case 730:
                    case 739:
                    case 743:
                    case 744:
                    case 747:
                    case 765:
                    case 775:
                    case 779:
                    case 791:
                    case 807:
                    case 808:
                    case 816:
                    case 859:
                    case 860:
                    case 995:
                    case 1008:
                    case 1024:
                    case 1028:
                    case 1062:
                        canvas.scale(1, 1);
                        break;
                    case 69:
                    case 87:
                    case 199:
                    case 200:
                    case 207:
                    case 264:
                    case 276:
                    case 278:
                    case 281:
                    case 179:
                    case 186:
                    case 188:
                    case 214:
                    case 222:
                    case 251:
                    case 253:
                    case 254:
                    case 301:
                    case 307:
                    case 318:
                    case 336:
                    case 339:
                    case 356:
                    case 357:
                    case 358:
                    case 361:
                    case 363:
                    case 368:
                    case 370:
                    case 371:
                    case 372:
                    case 373:
                    case 376:
                    case 382:
                    case 383:
                    case 386:
                    case 388:
                    case 389:
                    case 390:
                    case 394:
                    case 396:
                    case 399:
                    case 406:
                    case 408:
                    case 413:
                    case 420:
                    case 421:
                    case 452:
                    case 454:
                    case 455:
                    case 456:
                    case 467:
                    case 470:
                    case 491:
                    case 493:
                    case 494:
                    case 495:
                    case 496:
                    case 510:
                    case 511:
                    case 512:
                    case 516:
                    case 518:
                    case 530:
                    case 532:
                    case 534:
                    case 542:
                    case 543:
                    case 544:
                    case 545:
                    case 552:
                    case 554:
                    case 555:
                    case 557:
                    case 558:
                    case 559:
                    case 560:
                    case 561:
                    case 562:
                    case 563:
                    case 572:
                    case 573:
                    case 574:
                    case 578:
                    case 579:
                    case 580:
                    case 581:
                    case 582:
                    case 584:
                    case 588:
                    case 589:
                    case 593:
                    case 595:
                    case 596:
                    case 597:
                    case 598:
                    case 599:
                    case 605:
                    case 607:
                    case 610:
                    case 614:
                    case 615:
                    case 616:
                    case 618:
                    case 626:
                    case 629:
                    case 631:
                    case 633:
                    case 635:
                    case 636:
                    case 637:
                    case 639:
                    case 644:
                    case 646:
                    case 647:
                    case 650:
                    case 651:
                    case 655:
                    case 656:
                    case 659:
                    case 660:
                    case 661:
                    case 662:
                    case 664:
                    case 665:
                    case 666:
                    case 667:
                    case 674:
                    case 679:
                    case 682:
                    case 686:
                    case 688:
                    case 689:
                    case 690:
                    case 691:
                    case 694:
                    case 696:
                    case 702:
                    case 704:
                    case 707:
                    case 711:
                    case 718:
                    case 719:
                    case 720:
                    case 721:
                    case 726:
                    case 727:
                    case 731:
                    case 735:
                    case 736:
                    case 738:
                    case 741:
                    case 742:
                    case 752:
                    case 756:
                    case 758:
                    case 763:
                    case 767:
                    case 773:
                    case 777:
                    case 788:
                    case 789:
                    case 813:
                    case 818:
                    case 823:
                    case 824:
                    case 829:
                    case 830:
                    case 834:
                    case 843:
                    case 845:
                    case 854:
                    case 861:
                    case 864:
                    case 866:
                    case 868:
                    case 870:
                    case 872:
                    case 881:
                    case 883:
                    case 884:
                    case 886:
                    case 889:
                    case 891:
                    case 922:
                    case 923:
                    case 924:
                    case 927:
                    case 956:
                    case 961:
                    case 962:
                    case 963:
                    case 966:
                    case 974:
                    case 977:
                    case 978:
                    case 984:
                    case 997:
                    case 1000:
                    case 1006:
                    case 1007:
                    case 1011:
                    case 1016:
                    case 1019:
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                    case 1032:
                    case 1042:
                    case 1052:
                    case 1054:
                        canvas.rotate(0);
                        break;
                    case 875:
                    case 986:
                        canvas.setFrame(-1);
                        // fall through
                    case 68:
                    case 70:
                    case 88:
                    case 184:
                    case 190:
                    case 191:
                    case 206:
                    case 263:
                    case 274:
                    case 275:
                    case 279:
                    case 280:
                    case 235:
                    case 252:
                    case 255:
                    case 256:
                    case 257:
                    case 297:
                    case 298:
                    case 299:
                    case 304:
                    case 305:
                    case 306:
                    case 308:
                    case 309:
                    case 314:
                    case 341:
                    case 342:
                    case 346:
                    case 351:
                    case 352:
                    case 353:
                    case 355:
                    case 359:
                    case 360:
                    case 362:
                    case 369:
                    case 379:
                    case 393:
                    case 398:
                    case 410:
                    case 411:
                    case 412:
                    case 419:
                    case 425:
                    case 453:
                    case 469:
                    case 471:
                    case 513:
                    case 529:
                    case 535:
                    case 551:
                    case 564:
                    case 603:
                    case 606:
                    case 608:
                    case 611:
                    case 625:
                    case 645:
                    case 672:
                    case 680:
                    case 683:
                    case 692:
                    case 701:
                    case 703:
                    case 705:
                    case 706:
                    case 708:
                    case 728:
                    case 745:
                    case 795:
                    case 810:
                    case 814:
                    case 822:
                    case 827:
                    case 841:
                    case 869:
                    case 871:
                    case 882:
                    case 953:
                    case 964:
                    case 965:
                    case 968:
                    case 969:
                    case 970:
                    case 972:
                    case 973:
                    case 975:
                    case 998:
                    case 999:
                    case 1001:
                    case 1002:
                    case 1013:
                    case 1043:
                    case 1053:
                    case 1060:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        break;
                    case 86:
                    case 377:
                    case 733:
                        canvas.offset(0, 0);
                        break;
                    case 1033:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // fall through
                    case 291:
                    case 670:
                    case 740:
                    case 748:
                    case 749:
                    case 760:
                    case 778:
                    case 800:
                    case 803:
                    case 844:
                    case 954:
                    case 1031:
                        canvas.offset(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        break;
                    case 300:
                    case 364:
                    case 375:
                    case 380:
                    case 381:
                    case 473:
                    case 492:
                    case 519:
                    case 556:
                    case 570:
                    case 609:
                    case 620:
                    case 622:
                    case 627:
                    case 642:
                    case 649:
                    case 657:
                    case 675:
                    case 676:
                    case 716:
                    case 757:
                    case 782:
                    case 796:
                    case 797:
                    case 820:
                    case 833:
                    case 857:
                    case 858:
                    case 925:
                    case 928:
                    case 985:
                    case 1050:
                    case 1057:
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        break;
                    case 317:
                    case 461:
                    case 472:
                    case 474:
                    case 590:
                    case 621:
                    case 698:
                    case 751:
                    case 815:
                        canvas.scale(1, 1);
                        canvas.translate(0, 0);
                        break;
                    case 979:
                    case 1014:
                        canvas.scale(1, 1);
                        // fall through
                    case 397:
                    case 514:
                    case 577:
                    case 591:
                    case 592:
                    case 594:
                    case 617:
                    case 628:
                    case 630:
                    case 673:
                    case 684:
                    case 780:
                    case 811:
                    case 856:
                    case 878:
                    case 887:
                    case 1009:
                    case 1015:
                    case 1029:
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        break;
                    case 409:
                    case 418:
                    case 458:
                    case 585:
                    case 601:
                    case 602:
                    case 643:
                    case 885:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // fall through
                    case 764:
                        canvas.translate(0, 0);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 517:
                        canvas.offset(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 586:
                    case 669:
                    case 759:
                    case 838:
                    case 880:
                    case 983:
                    case 1063:
                        canvas.translate(0, 0);
                        break;
                    case 623:
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        break;
                    case 632:
                    case 770:
                    case 890:
                        canvas.scale(1, 1);
                        canvas.rotate(0);
                        break;
                    case 653:
                    case 654:
                    case 685:
                    case 839:
                    case 929:
                        canvas.translate(0, 0);
                        canvas.scale(1, 1);
                        break;
                    case 671:
                        canvas.offset(0, 0);
                        canvas.scale(1, 1);
                        break;
                    case 687:
                    case 700:
                    case 750:
                    case 799:
                    case 812:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.scale(1, 1);
                        break;
                    case 709:
                    case 790:
                    case 867:
                    case 879:
                    case 955:
                    case 1017:
                    case 1018:
                    case 1071:
                    case 1072:
                        canvas.setFrame(-1);
                        break;
                    case 737:
                        canvas.translate(0, 0);
                        // fall through
                    case 734:
                    case 768:
                    case 836:
                    case 862:
                    case 1066:
                        canvas.setColor(1, 0, 0);
                        break;
                    case 746:
                    case 753:
                    case 754:
                    case 769:
                    case 774:
                    case 776:
                    case 781:
                    case 793:
                    case 926:
                    case 1041:
                        canvas.rotate(0);
                        canvas.setColor(1, 0, 0);
                        if (d.body == ShopItem.SCALED_AXIS_SKIN)
                            canvas.scale(1, 1);
                        break;
                    case 801:
                    case 1064:
                        canvas.offset(0, 0);
                        canvas.rotate(0);
                        break;
                    case 817:
                    case 819:
                    case 1051:
                    case 1056:
                        canvas.scale(1, 1);
                        canvas.setFrame(-1);
                        break;
                    case 828:
                        canvas.rotate(0);
                        canvas.scale(1, 1);
                        canvas.offset(0, 0);
                        break;
                    case 877:
                        canvas.scale(1, 1);
                        // fall through
                    case 840:
                    case 1048:
                        canvas.setFrame(-1);
                        canvas.rotate(0);
                        break;
                    case 876:
                    case 1061:
                        canvas.setFrame(-1);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        canvas.rotate(0);
                        break;
                    case 959:
                        canvas.setFrame(-1);
                        canvas.setColor(1, 0, 0);
                        break;
                    case 1010:
                        canvas.rotate(0);
                        canvas.setFrame(-1);
                        break;
                    case 1026:
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        canvas.translate(0, 0);
                        canvas.setFrame(-1);
                        break;
                    default:
                        break;
                }
            }

            // With real-time drawing the cell body follows. Note that ghostDot sits in a different
            // argument position than in the earlier drawCell call. Without real-time drawing,
            // blending is switched on and depth writes off for the layers below.
            if (includeRealTime) {
                drawUnit(canvas, b2, c2, cp, d, alpha, smallDetail, bigDetail, x, y, bubbleSize, offset, ghostDot, false);
            } else {
                if (!ghostDot)
                    GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glDepthMask(false);
            }

            if (this.overlay != null) //disable depth test if overlay present
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            if (!history.isEmpty() && this.flagF) {
                System.arraycopy(baseColor, 0, color, 0, color.length);

                for (int i = 0, len = history.size(); i < len; ++i) {
                    FadeEffect e = history.get(i);

                    FileSlave pack2;

                    // 'P' and 'X' select the skin's own two accessory textures. Any other value
                    // indexes bufferArray at flags - 1, so those values must run from 1 to
                    // bufferArray.length. Because 'P' is 80 as a char, it also lands in the
                    // never-mirrored case 80 below, while 'X' (88) takes the default branch.
                    if (e.flags == 'P')
                        pack2 = d.gradient;
                    else if (e.flags == 'X')
                        pack2 = d.secondaryOverlay;
                    else
                        pack2 = this.bufferArray[e.flags - 1];

                    if (!pack2.bind())
                        continue;

                    // some accessories are mirrored horizontally
                    float mirror = 1.0f;

                    // The listed accessories are never mirrored. Kind 92 mirrors on alternate
                    // steps of rotationDeg * 6, for example 0.5 * 6 = 3, which is odd, so it
                    // mirrors. All others mirror while the heading lies strictly between π/2 and
                    // 3π/2.
                    switch (e.flags) {
                        case 8:
                        case 12:
                        case 22:
                        case 43:
                        case 44:
                        case 58:
                        case 59:
                        case 60:
                        case 69:
                        case 72:
                        case 73:
                        case 74:
                        case 75:
                        case 77:
                        case 80:
                        case 81:
                        case 83:
                        case 90:
                        case 91:
                            break;
                        case 92:
                            if ((int) (e.rotationDeg * 6.0f) % 2 != 0)
                                mirror = -1.0f;
                            break;
                        default:
                            if (cp.smoothedHeading > 1.5707964f && cp.smoothedHeading < 4.712389f)
                                mirror = -1.0f;
                            break;
                    }

                    // Accessories use the cell's flag alpha without the per-skin alpha2, so
                    // pulsing skins don't make their accessories pulse.
                    color[3] = e.alpha * alpha;
                    canvas.setColor(color);

                    // The translate and scale set here are reset after the draw so the next
                    // accessory starts from neutral.
                    if (e.offsetY != 0)
                        canvas.translate(0, e.offsetY);

                    if (mirror < 0.0f)
                        canvas.scale(mirror, 1);

                    float effectSize = e.scale * bubbleSize;
                    canvas.setQuad(x, y, effectSize, effectSize, e.offsetX, cp.cycle);
                    canvas.draw();

                    if (mirror < 0.0f)
                        canvas.scale(1, 1);

                    if (e.offsetY != 0)
                        canvas.translate(0, 0);
                }
            }

            // Any status bit resets the color to the base color at cell alpha before the overlays,
            // undoing the tint and accessory alpha.
            if (c2.renderFlags != 0) {
                System.arraycopy(baseColor, 0, color, 0, color.length);
                color[3] = alpha;
                canvas.setColor(color);
            }

            if ((c2.renderFlags & 1) != 0 && this.shieldStatusTexture.bind()) {
                canvas.setTransformDepth(x, y, (bubbleSize + offset) * 1.25f, cp.cycle);
                canvas.draw();
            }

            // scaleY is one field shared by bits 64, 8192, 4096, 128, 256 and 8. When several of
            // those bits are set together, each block moves it in its own direction and range
            // within the same frame.
            if ((c2.renderFlags & 64) != 0 && this.edgeShader.bind()) {
                // Grows by half of frameDelta per frame and drops back to 0.9 once past 1, so this
                // ring pulses between 0.9 and 1.0 of its base size.
                cp.scaleY += this.frameDelta * 0.5f;

                if (cp.scaleY > 1)
                    cp.scaleY = 0.9f;

                canvas.setTransformDepth(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, cp.cycle);
                canvas.draw();
            }

            if ((c2.renderFlags & 8192) != 0 && this.anchorStiffness.bind()) {
                // The reverse of bit 64: shrinks from 1.0 and jumps back to 1.0 once below 0.9.
                cp.scaleY -= this.frameDelta * 0.5f;

                if (cp.scaleY < 0.9f)
                    cp.scaleY = 1.0f;

                canvas.setTransformTexOffset(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, UiUtils.randomScaled(this.random, (float) Math.PI, 2), cp.cycle);
                canvas.draw();
            }

            // Drawn in the yellow color under a random rotation. The base color and zero rotation
            // are put back before later overlays.
            if ((c2.renderFlags & 4096) != 0 && this.backgroundNovaSprite.bind()) {
                canvas.setTransformDepth(x, y, (bubbleSize + offset) * 1.25f * cp.scaleY, cp.cycle);
                System.arraycopy(colorYellow, 0, color, 0, 3);
                color[3] = alpha;
                canvas.setColor(color);
                canvas.rotate(this.random.nextFloat() * (float) Math.PI * 2);
                canvas.draw();
                System.arraycopy(baseColor, 0, color, 0, color.length);
                color[3] = alpha;
                canvas.setColor(color);
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 128) != 0 && this.auxPass.bind()) {
                // Shrinks further than bit 8192 before resetting, cycling between 0.5 and 1.0.
                cp.scaleY -= this.frameDelta * 0.5f;

                if (cp.scaleY < 0.5f)
                    cp.scaleY = 1.0f;

                canvas.setTransformDepth(x, y, (bubbleSize + offset) * 1.0f * cp.scaleY, cp.cycle);
                canvas.draw();
            }

            if ((c2.renderFlags & 16) != 0 && this.accentTexture.bind()) {
                float ranA = UiUtils.randomScaled(this.random, (float) Math.PI, 2);
                canvas.setTransformDepth(x, y, bubbleSize, cp.cycle);
                canvas.rotate(ranA);
                canvas.draw();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 4) != 0 && this.arrowLayer.bind()) {
                // The scroll offset stays within 0..1. For example, 0.95 + 0.1 = 1.05 becomes
                // 0.05.
                float temp2 = cp.baseAlpha + this.frameDelta;
                cp.baseAlpha = temp2;

                if (temp2 >= 1)
                    cp.baseAlpha = temp2 - 1;

                canvas.setTransformDepth(x, y, bubbleSize, cp.cycle);
                // Repeat wrap is needed only while the scrolled texture draws, and clamp-to-edge
                // is restored right after.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                canvas.translate(0, cp.baseAlpha);
                canvas.draw();
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                canvas.translate(0, 0);
            }

            if ((c2.renderFlags & 8) != 0 && this.bombStatusSprite.bind()) {
                float temp3 = cp.scaleY;
                // scaleY eases toward the target scaleX, and a new random target is picked once
                // within 0.05. wobble eases toward offsetZ the same way.
                cp.scaleY = AngleInterpolator.interpolate(cp.scaleX - temp3, this.frameDelta, 6, temp3);

                if (Math.abs(cp.scaleY - cp.scaleX) < 0.05f)
                    cp.scaleX = StringUtils.randomBetween(this.random, 0.75f, 0.25f);

                // wobble is also advanced by bit 256, so a cell with both bits gets both updates
                // in one frame.
                float temp4 = cp.wobble;
                cp.wobble = AngleInterpolator.interpolate(cp.offsetZ - temp4, this.frameDelta, 12, temp4);

                if (Math.abs(cp.wobble - cp.offsetZ) < 0.05f)
                    cp.offsetZ = UiUtils.randomScaled(this.random, (float) Math.PI, 2);

                canvas.setTransformDepth(x, y, cp.scaleY * bubbleSize, cp.cycle);
                canvas.rotate(cp.wobble);
                canvas.draw();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 1024) != 0 && this.freezeStatusTexture.bind()) {
                float f21 = UiUtils.randomScaled(this.random, (float) Math.PI, 2);
                canvas.setTransformDepth(x, y, bubbleSize, cp.cycle);
                canvas.rotate(f21);
                canvas.draw();
                canvas.rotate(0);
            }

            if ((c2.renderFlags & 256) != 0 && this.attractorIconSprite.bind()) {
                // This overlay draws at 0.45 of the cell alpha, and the reduced alpha stays in
                // color for any later draw in this call.
                color[3] = alpha * 0.45f;
                canvas.setColor(color);

                float temp5 = cp.wobble;
                // Spins at 10 radians per unit of frameDelta and wraps past 2π. For example, 6.2 +
                // 0.2 = 6.4 becomes about 0.117.
                temp5 = this.frameDelta * 10.0f + temp5;
                cp.wobble = temp5;

                if (temp5 > 6.2831855f)
                    cp.wobble = temp5 - 6.2831855f;

                canvas.setTransformDepth(x, y, bubbleSize * cp.scaleY, cp.cycle);
                canvas.rotate(cp.wobble);
                canvas.draw();
                canvas.rotate(0);
            }

            if (this.overlay != null) //re-enable depth test after overlay
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            if (!ghostDot)
                GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Exactly one of endBatch or flush ends every call that gets past the early return.
        if (gravityOn) {
            canvas.releaseVertexCount();
            return;
        }

        canvas.unbindShape();
    }

    public final void drawLabels() {
        if (drawUnits) {
            boolean hudMode = overlay != null || hudVisible;

            SpriteProgram program = this.lineRenderer;
            int quadBuffer = this.quadBuffers[0];
            // vertexCount is -1 whenever no pass is open. This method marks the pass as open with
            // 6 vertices (one quad) and sets it back to -1 at the end, so every early exit inside
            // the loop must still reach that reset.
            if (program.vertexCount != -1) {
                Level level = Level.SEVERE;
            }

            program.vertexCount = 6;
            // Each vertex takes 16 bytes: two
            // position floats at offset 0, then two texture floats at offset 8. The buffer can be
            // unbound right after, because the attribute pointers have already captured it.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer);
            GLES20.glVertexAttribPointer(program.posLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(program.texLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            for (int index = 0; index < this.gameState.cells.length; ++index) {
                Unit player = this.gameState.cells[index];
                ArenaRenderer effect = this.effects[index];
                PlayerCell cell = player.computeFocusX();
                if (cell != null) {
                    float[] color = this.tempColor;
                    // Only RGB is copied here, and color[3] is written before each draw. Because
                    // this copy runs on every pass of the loop, a tint left by the hit-count
                    // branch on one player never carries over to the next.
                    System.arraycopy(this.viewMatrix2, 0, color, 0, 3);
                    ObjectAnimState anim = this.effects[index].particles[cell.cellIndex];
                    float size = 5.0F;
                    float scale = this.zoom;
                    // 0.14285715 is 1/7, and the label is smaller in HUD mode. For example, size
                    // 70 at zoom 1 outside HUD mode gives 70/7*0.75 = 7.5. Size 14 at zoom 2 gives
                    // 3, which is under 5, so the size stays 5.
                    float scaledSize = Math.max(cell.size, 5.0F) * scale * 0.14285715F * (hudMode ? 0.5F : 0.75F);
                    if (!(scaledSize < 5.0F)) {
                        size = scaledSize;
                    }

                    // This is a density-based floor of 2.5 dp in pixels. At 480 dpi it is
                    // 480/160*2.5 = 7.5, so it overrides the floor of 5 set above.
                    float densityMin = this.displayMetrics.densityDpi / 160.0F * 2.5F;
                    if (size < densityMin) {
                        size = densityMin;
                    }

                    // The width is always eight times the height. For example, size 7.5 with
                    // cameraTargetY 1 gives height 18.75 and width 150.
                    float height = size * this.cameraTargetY * 2.5F;
                    float width = 8.0F * height;
                    float cellZ = cell.prevY;
                    if (hudMode) {
                        // In HUD mode the anchor moves by one cell size in z, and line 196 then
                        // moves it one label height further on screen.
                        cellZ -= cell.size;
                    }

                    float cellY = cell.prevX;
                    CircleBody view = this.camera;
                    float screenX = (cellY - view.prevX) * scale + this.offsetX;
                    float screenY = (view.prevY - cellZ) * scale + this.offsetY;
                    if (hudMode) {
                        screenY += height;
                    }

                    // Skip cells whose label area lies fully outside the viewport.
                    if (!(screenX + width < 0.0F) && !(screenX - width > this.viewWidth) && !(screenY + height < 0.0F) && !(screenY - height > this.viewHeight)) {
                        // The camera's own player gets a badge only while a label is set, play
                        // state is 0, or a drag is in progress. In every case it also needs dimmed
                        // or showLabels.
                        boolean showBadge = (player != this.camera || this.label != null || this.playState == 0 || this.dragging2) && (this.dimmed || this.showLabels);
                        float alpha = this.cameraOffsetY;
                        if ((player.stateFlags & 2) != 0) {
                            float blend = anim.idleFactor;
                            if (blend > 0.0F) {
                                alpha *= fadeAlpha(blend);
                            }
                        }

                        if ((player.stateFlags & 0x20) != 0 || player.layoutVersion > 0.0F) {
                            alpha *= this.getFadeAlpha(player);
                        }

                        // Visibility is 1 minus the largest scale in the history. An empty history
                        // leaves the label fully visible, and an entry at scale 1 hides it
                        // completely.
                        ArrayList entries = anim.history;
                        float visibility;
                        if (entries.isEmpty()) {
                            visibility = 1.0F;
                        } else {
                            float maxScale = 0.0F;
                            for (int entryIndex = 0; entryIndex < entries.size(); ++entryIndex) {
                                float entryScale = ((FadeEffect) entries.get(entryIndex)).scale;
                                if (entryScale > maxScale) {
                                    maxScale = entryScale;
                                }
                            }

                            visibility = 1.0F - maxScale;
                        }

                        alpha *= visibility;
                        // Nothing is drawn for a visible player unless the camera has live pieces,
                        // the round-end timer is running, or a drag is in progress.
                        if (this.camera.alivePieces > 0 || this.gameState.roundEndTimer > 0.0F || this.dragging2) {
                            // Fading trail shown for two seconds after a spawn.
                            if (effectSix && (this.gameState.frameMillis - player.spawnTime < 2000L && !this.hiddenRopes.contains(player.elapsedTicks) && effect.infoCache.bind())) {
                                // The trail stays fully opaque (before the 0.9 factor) for the
                                // first 1500 ms after spawn and then fades out linearly over the
                                // last 500 ms. For example, 1800 ms after spawn gives
                                // (2000-1800)/500 = 0.4, so alpha becomes 0.4*0.9*alpha.
                                color[3] = Math.min(1.0F, (2000L - (this.gameState.frameMillis - player.spawnTime)) / 500.0F) * (0.9F * alpha);
                                this.lineRenderer.setColor(color);
                                if (hudMode) {
                                    // This undoes the HUD shift so the trail is anchored at the
                                    // cell's own z. screenY was computed earlier, so later draws
                                    // are not affected.
                                    cellZ += cell.size;
                                }

                                float trailY = (this.camera.prevY - cellZ) * this.zoom + this.offsetY;
                                SpriteProgram trailProgram = this.lineRenderer;
                                float trailTop = trailY - anim.heading;
                                float trailHeight = height * 1.25F;
                                trailProgram.setQuad(screenX, trailTop - trailHeight, width / 2.0F * 1.25F, trailHeight, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            // The trail may have left a lower alpha in color[3], so the label
                            // alpha is set again before the next draws.
                            color[3] = alpha;
                            this.lineRenderer.setColor(color);
                            // The bonus marker uses the owner's effect, not the current player's,
                            // and sits 3.1 heights away from the anchor.
                            if (this.gameState.gameMode == GameMode.MODE_X10 && player.bonusTime > 0.0F && this.effects[player.baseX].countView.bind()) {
                                this.lineRenderer.setQuad(width / 4.0F + screenX, 3.1F * height + screenY, width / 2.0F, height, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            if (showBadge && effect.labelView.bind()) {
                                this.lineRenderer.setQuad(screenX, 1.55F * height + screenY, width / 2.0F, height, anim.accelY);
                                this.lineRenderer.draw();
                            }

                            if (effect.settings.bind()) {
                                if (this.effectsEnabled) {
                                    // Hit counts 1–2 tint with the effect's colour. Hit counts 3–6
                                    // drive the rgbEnabledLocation uniform with gravity, offset by
                                    // 1 for counts 3–4. Any other count draws unchanged.
                                    switch (player.hitCount) {
                                        case 1:
                                        case 2:
                                            System.arraycopy(effect.currentColor, 0, color, 0, 3);
                                            color[3] = alpha;
                                            this.lineRenderer.setColor(color);
                                            break;
                                        case 3:
                                        case 4:
                                            GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, effect.gravity + 1.0F);
                                            break;
                                        case 5:
                                        case 6:
                                            GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, effect.gravity);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                this.lineRenderer.setQuad(screenX, screenY, width, height, anim.accelY);
                                this.lineRenderer.draw();
                                if (this.effectsEnabled) {
                                    byte kind = player.hitCount;
                                    if (kind == 3 || kind == 4 || kind == 5 || kind == 6) {
                                        // The uniform is set back to -1 only for the counts that
                                        // changed it, so later bodies in this pass draw without
                                        // the effect.
                                        GLES20.glUniform1f(this.lineRenderer.rgbEnabledLocation, -1.0F);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            SpriteProgram endProgram = this.lineRenderer;
            if (endProgram.vertexCount == -1) {
                Level level = Level.SEVERE;
            }

            endProgram.vertexCount = -1;
        }
    }

    public final void drawEffects(GlRenderer renderer, int buffer) {
        renderer.bindInterleavedBuffer(buffer, 6);
        renderer.setColor(this.viewMatrix2);
        // fadeEffect is the texture bound when the loop starts, before any chain or item sprite
        // replaces it.
        this.fadeEffect.bind();

        for (int index = 0; index < this.gameState.spinners.length; ++index) {
            Spinner2 item = this.gameState.spinners[index];
            Difficulty phase = item.phase;
            // Items in phase groupSixZero, or with nothing remaining, are skipped entirely, chain
            // included.
            if (phase != Difficulty.groupSixZero && !(item.radius <= 0.0F)) {
                // Chain drawn between the item and the body it is tied to.
                if (item.current == ItemKind.water && phase == Difficulty.groupSixTwo && item.pendingB != null && this.chainLinkSprite.bind()) {
                    float itemY = item.prevX;
                    CircleBody target = item.pendingB;
                    float targetY = target.prevX;
                    float dy = itemY - targetY;
                    float itemZ = item.prevY;
                    float targetZ = target.prevY;
                    float dz = itemZ - targetZ;
                    float halfLength = MathUtil.safeSqrt(dz * dz + dy * dy) / 2.0F;
                    CircleBody view = this.camera;
                    float midY = (itemY + targetY) / 2.0F - view.prevX;
                    float scale = this.zoom;
                    float screenX = midY * scale + this.offsetX;
                    float screenY = (view.prevY - (itemZ + targetZ) / 2.0F) * scale + this.offsetY;
                    // Adding 90 degrees turns the quad's long axis from the default orientation
                    // onto the line between the two bodies.
                    float angle = 1.5707964F + MathUtil.angleOf(dz, dy);
                    // The V coordinate runs from 1 down to -halfLength/2, so the link image
                    // repeats 1 + halfLength/2 times. For example, an item 4 units from its target
                    // gives halfLength 2 and repeat -1, which draws two links.
                    float repeat = -(halfLength / 1.0F) / 2.0F;
                    float[] texCoords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, repeat, 0.0F, 1.0F, 1.0F, repeat, 0.0F, repeat};
                    ((Buffer) this.circleTexCoords).clear();
                    this.circleTexCoords.put(texCoords);
                    ((Buffer) this.circleTexCoords).position(0);
                    renderer.setTexCoords(this.circleTexCoords);
                    renderer.setQuad(screenX, screenY, scale * 1.0F, halfLength * scale, angle, 0.0F);
                    // With GL_REPEAT, V values outside 0..1
                    // repeat the link image along the chain. The wrap mode belongs to the bound
                    // chain texture, so it is set back to GL_CLAMP_TO_EDGE once the chain
                    // is drawn.
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                    renderer.draw();
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    renderer.bindTexCoordBuffer(this.textureIds[0]);
                }

                float itemY = item.prevX;
                CircleBody view = this.camera;
                float scale = this.zoom;
                float screenX = (itemY - view.prevX) * scale + this.offsetX;
                float screenY = (view.prevY - item.prevY) * scale + this.offsetY;
                float size = item.radius * scale;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    byte category = item.phase.code;
                    FileSlave sharedSprite = this.buttonLayer;
                    boolean visible;
                    float rotation;
                    // Phase code 1 draws pickup sprites and code 2 draws shot sprites. Any other
                    // code draws nothing. Kind codes that have no case are also skipped, and code
                    // 23 shares buttonLayer in both groups.
                    if (category != 1) {
                        if (category == 2) {
                            switch (item.current.code) {
                                case 0:
                                    visible = this.magnetShotSprite.bind();
                                    break;
                                case 1:
                                    visible = this.poisonShotSprite.bind();
                                    break;
                                case 2:
                                    visible = this.bombShotSprite.bind();
                                    break;
                                case 3:
                                    visible = this.shockShotSprite.bind();
                                    break;
                                case 7:
                                    visible = this.blindShotSprite.bind();
                                    break;
                                case 8:
                                    visible = this.attractorShotSprite.bind();
                                    break;
                                case 9:
                                    visible = this.hookShotSprite.bind();
                                    break;
                                case 10:
                                    visible = this.paintShotSprite.bind();
                                    break;
                                case 13:
                                    visible = this.swapShotSprite.bind();
                                    break;
                                case 14:
                                    visible = this.splitShotSprite.bind();
                                    break;
                                case 18:
                                    visible = this.fillShotSprite.bind();
                                    break;
                                case 21:
                                    visible = this.bloomShotSprite.bind();
                                    break;
                                case 23:
                                    visible = sharedSprite.bind();
                                    break;
                                default:
                                    visible = false;
                                    break;
                            }

                            // The rotation is drawn from the shared Random on every frame, so the
                            // shot sprite changes angle each frame.
                            rotation = StringUtils.randomBetween(this.random, 3.1415927F, 2.0F);
                            size *= 1.75F;
                        } else {
                            visible = false;
                            rotation = 0.0F;
                        }
                    } else {
                        // Pop-in: grow past full size, then settle back.
                        float timer = item.timer2;
                        // Pop-in over 0.6 time units, measured in multiples of scale*BASE_SIZE.
                        // The size grows from 0 to 2x by 0.3 (1x at 0.15), then shrinks back to 1x
                        // by 0.6 (1.5x at 0.45). After that the size comes from item.radius.
                        if (timer < 0.6F) {
                            if (timer < 0.3F) {
                                size = MathUtil.lerp(timer / 0.3F, 0.0F, scale * app.game.Particle.BASE_RADIUS * 6.0F / 3.0F);
                            } else {
                                float baseRadius = scale * app.game.Particle.BASE_RADIUS;
                                size = MathUtil.lerp((timer - 0.3F) / 0.3F, 6.0F * baseRadius / 3.0F, baseRadius);
                            }
                        }

                        switch (item.current.code) {
                            case 0:
                                visible = this.blurPass.bind();
                                break;
                            case 1:
                                visible = this.poisonPowerupSprite.bind();
                                break;
                            case 2:
                                visible = this.bombPowerupSprite.bind();
                                break;
                            case 3:
                                visible = this.shockPowerupSprite.bind();
                                break;
                            case 4:
                                visible = this.beamSprite.bind();
                                break;
                            case 5:
                                visible = this.arrowTexture2.bind();
                                break;
                            case 6:
                                visible = this.hudPass.bind();
                                break;
                            case 7:
                                visible = this.depthPass.bind();
                                break;
                            case 8:
                                visible = this.attractorPowerupSprite.bind();
                                break;
                            case 9:
                                visible = this.hookPowerupSprite.bind();
                                break;
                            case 10:
                                visible = this.paintPowerupSprite.bind();
                                break;
                            case 12:
                                visible = this.fadePass.bind();
                                break;
                            case 13:
                                visible = this.overlayPass.bind();
                                break;
                            case 14:
                                visible = this.finalPass.bind();
                                break;
                            case 15:
                                visible = this.debugPass.bind();
                                break;
                            case 18:
                                visible = this.fillColor.bind();
                                break;
                            case 19:
                                visible = this.refractionPass.bind();
                                break;
                            case 20:
                                visible = this.clonePowerupSprite.bind();
                                break;
                            case 21:
                                visible = this.bloomPass.bind();
                                break;
                            case 22:
                                visible = this.grainPass.bind();
                                break;
                            case 23:
                                visible = sharedSprite.bind();
                                break;
                            default:
                                visible = false;
                                break;
                        }

                        rotation = 0.0F;
                    }

                    if (visible) {
                        renderer.setQuad(screenX, screenY, size, size, rotation, 0.0F);
                        renderer.draw();
                    }
                }
            }
        }

        renderer.unbindShape();
    }

    public final void drawModeOverlay() {
        BattleEngine state = this.gameState;
        GameMode mode = state.gameMode;
        // This reads as MODE_X21 in any stage, or MODE_X22 only in stage 5, and both also need a
        // non-zero flash state.
        if ((mode == GameMode.MODE_X21 || mode == GameMode.MODE_X22 && state.phaseFlag == 5) && state.flashState != 0 && fadeEffect.bind()) {
            this.useProgram(this.batch);
            this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
            this.batch.setColorVector(this.gameState.flashState == 1 ? this.colorYellow : this.clearColor, 0.25F);
            TexturedProgram program = this.batch;
            float width = this.viewWidth;
            float height = this.viewHeight;
            // The centre and half-extents are both half the view, so the quad covers the whole
            // screen. A flash state of 1 is yellow and any other non-zero state uses clearColor,
            // both at 0.25 alpha.
            program.setTransform(width / 2.0F, height / 2.0F, width / 2.0F, height / 2.0F, 0.0F);
            this.batch.draw();
            this.batch.unbindShape();
        }
    }

    public final void drawProjectiles() {
        if (!this.gameState.pending.isEmpty() && projectileSprite.bind()) {
            // Iterating from the tail means the head of the list is drawn last and therefore ends
            // up on top.
            Iterator iterator = this.gameState.pending.descendingIterator();
            while (iterator.hasNext()) {
                Projectile projectile = (Projectile) iterator.next();
                float centerY = projectile.prevX;
                CircleBody view = this.camera;
                float dy = centerY - view.prevX;
                float scale = this.zoom;
                float screenX = dy * scale + this.offsetX;
                float screenY = (view.prevY - projectile.prevY) * scale + this.offsetY;
                float size = projectile.radius * scale * 1.1F;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    Unit owner = projectile.owner;
                    int colorIndex;
                    if (owner != null) {
                        // In team mode the anchor piece's colour wins over the owner's own index.
                        // Ownerless projectiles use index -1.
                        if (this.gameState.zoneCount > 0) {
                            ShadedMarker anchor = owner.team;
                            if (anchor != null) {
                                colorIndex = anchor.strokeColor;
                            } else {
                                colorIndex = owner.color;
                            }
                        } else {
                            colorIndex = owner.color;
                        }
                    } else {
                        colorIndex = -1;
                    }

                    this.batch.setColor(colorIndex, 0.65F);
                    this.batch.setTransformTexOffset(screenX, screenY, size, projectile.drag, 0.0F);
                    this.batch.bindBuffersAt(sizeBucket(size));
                    this.batch.drawCircle();
                    // The index is cleared after every circle so that later draws on this program
                    // are not tinted.
                    this.batch.vertexCount = -1;
                }
            }
        }
    }

    public final void drawShots(boolean drawInner, boolean drawOuter, GlRenderer renderer) {
        for (int index = 0; index < this.gameState.slots.length; ++index) {
            Mover shot = this.gameState.slots[index];
            if (shot.mode != Mode.NONE) {
                float shotY = shot.prevX;
                CircleBody view = this.camera;
                float dy = shotY - view.prevX;
                float scale = this.zoom;
                float screenX = dy * scale + this.offsetX;
                float screenY = (view.prevY - shot.prevY) * scale + this.offsetY;
                float size = shot.radius * scale;
                if (!(screenX + size < 0.0F) && !(screenX - size > this.viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > this.viewHeight)) {
                    float ringWidth = this.lineSpacingRatio * size + this.baseSize;
                    // The ring width is clamped between minSize and maxSize, and maxSize is
                    // applied last, so it wins if the two cross. For example, a ratio of 0.1, size
                    // 40 and baseSize 2 give 6.
                    if (ringWidth < this.minSize) {
                        ringWidth = this.minSize;
                    }

                    if (ringWidth > this.maxSize) {
                        ringWidth = this.maxSize;
                    }

                    Cell cell = shot.state;
                    FileSlave sprite = null;
                    if (cell != Cell.UNKNOWN) {
                        byte code = cell.code;
                        if (code == 33) {
                            // Code 33 cycles through three layers by slot.
                            switch (index % 3) {
                                case 0:
                                    sprite = bubbleLayer;
                                    break;
                                case 1:
                                    sprite = edgeTexture;
                                    break;
                                case 2:
                                    sprite = beamLayer;
                                    break;
                            }
                        } else {
                            // The code must be a valid index into dashShaders. A null entry falls
                            // back to fadeEffect.
                            sprite = this.dashShaders[code];
                        }
                    }

                    if (sprite == null || !sprite.bind()) {
                        fadeEffect.bind();
                    }

                    renderer.bindBuffersAt(sizeBucket(size));
                    if (drawInner) {
                        renderer.setColorInt(shot.counterA);
                        // Starting at progress minus 90 degrees puts the start of the arc at the
                        // top of the inner circle.
                        renderer.setTransformTexOffset(screenX, screenY, size - ringWidth, shot.progress - 1.5707964F, 0.989F);
                        renderer.draw();
                    }

                    if (drawOuter) {
                        // The outer disc always uses fadeEffect, whatever sprite the inner circle
                        // used.
                        fadeEffect.bind();
                        renderer.setColorInt(shot.counterB);
                        renderer.setTransformDepth(screenX, screenY, size + ringWidth, 0.99F);
                        renderer.draw();
                    }

                    // Shape state is reset after each shot so the next shot begins from defaults.
                    renderer.releaseVertexCount();
                }
            }
        }
    }

    /**
     * Particle overlay. particleFade moves 0.5 per second and stays in 0..1, so a full fade in or
     * out takes 2 s. A 16 ms frame changes it by 0.008.
     */
    public final void updateParticles(boolean active) {
        long currentTimeMillis = System.currentTimeMillis();
        float deltaSeconds = (currentTimeMillis - lastFrameTime) / 1000.0F;
        lastFrameTime = currentTimeMillis;
        // The counter's value is used as a millisecond timestamp. A stored time equal to now, or
        // later than now, gives sinceLast <= 0 and counts as inactive.
        long sinceLast = currentTimeMillis - lastTimeMillis.get();
        // Fade in while active and the stored time is less than 30 s ago, fade out otherwise.
        if (active && sinceLast > 0L && sinceLast < 30000L) {
            float fade = this.particleFade;
            if (fade < 1.0F && (this.particleFade = deltaSeconds / 2.0F + fade) > 1.0F) {
                this.particleFade = 1.0F;
            }
        } else {
            float fade = this.particleFade;
            if (fade > 0.0F && (this.particleFade = fade - deltaSeconds / 2.0F) < 0.0F) {
                this.particleFade = 0.0F;
            }
        }
        if (this.particleFade > 0.0F) {
            // Created lazily, once, with 500 sparks. Layer 0 picks beamLayer, 1 bubbleLayer and 2
            // edgeTexture, each with a one-in-three chance.
            if (particleProgram == null) {
                ShaderProgram program = particleProgram = new ShaderProgram(1);
                GLES20.glUniform1f(program.matrixLocation, alpha);
                overlays = new app.render.Spark[500];
                for (int i = 0; i < overlays.length; i++) {
                    int layer = random.nextInt(3);
                    overlays[i] = new app.render.Spark(random, true, layer != 1 ? layer != 2 ? beamLayer : edgeTexture : bubbleLayer);
                }
            }
            useProgram(particleProgram);
            ShaderProgram program = particleProgram;
            int buffer = quadBuffers[0];
            if (program.vertexCount != -1) {
                Level level = Level.SEVERE;
            }
            // vertexCount -1 means no quad is set up. 6 is two triangles, and the draw loop reads
            // this value.
            program.vertexCount = 6;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
            // Stride 16 bytes is four floats per vertex: position in bytes 0..7 and texture
            // coordinates in bytes 8..15.
            GLES20.glVertexAttribPointer(program.positionLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
            // Unbinding is allowed here because each attribute pointer keeps the buffer that was
            // bound when it was set.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            for (int i = 0; i < overlays.length; i++) {
                app.render.Spark spark = overlays[i];
                // Positions advance by speed times elapsed seconds. A spark whose travel falls
                // below -1.05, just beyond -1, is replaced by a fresh one built with false instead
                // of true.
                float travel = spark.startY = spark.spread * deltaSeconds + spark.startY;
                spark.baseAngle = spark.speed * deltaSeconds + spark.baseAngle;
                if (travel < -1.05F) {
                    int layer = random.nextInt(3);
                    overlays[i] = new app.render.Spark(random, false, layer != 1 ? layer != 2 ? beamLayer : edgeTexture : bubbleLayer);
                }
                // If bind() returns false, the spark is not drawn this frame but still moves.
                if (overlays[i].owner.bind()) {
                    float aspect = UiUtils.multiplyAddClamp(offsetY, offsetY, offsetX * offsetX) / offsetY;
                    app.render.Spark current = overlays[i];
                    GLES20.glUniform4f(particleProgram.paramLocation, current.baseAngle, current.fadeRate * aspect,
                            current.startX * aspect, current.startY * aspect);
                    // The w component is particleFade - 1. It is 0 at full strength and -1 when
                    // fully faded; a fade of 0.25 gives -0.75.
                    GLES20.glUniform4f(particleProgram.colorLocation, overlays[i].hue, 0.0F, 0.0F, this.particleFade - 1.0F);
                    int count = particleProgram.vertexCount;
                    if (count < 3) {
                        Level level = Level.SEVERE;
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
                }
            }
            ShaderProgram finished = particleProgram;
            if (finished.vertexCount == -1) {
                Level level = Level.SEVERE;
            }
            // Reset to -1 so the next use knows the quad setup was released.
            finished.vertexCount = -1;
        }
    }

    /**
     * Soccer field markings. World y maps to screen x, and world z maps to screen y inverted
     * around camera.z.
     */
    public final void drawRoadLines() {
        if (gameState.gameMode == GameMode.SOCCER) {
            fadeEffect.bind();
            // Line width scales with the field. A 999-unit field at zoom 1 gives 3 before
            // clampScale.
            GLES20.glLineWidth(clampScale(gameState.spawnSize / 333.0F * zoom));
            float fieldSize = gameState.spawnSize;
            float halfField = fieldSize / 2.0F;
            float centerX = (halfField - camera.prevX) * zoom + offsetX;
            float centerY = (camera.prevY - halfField) * zoom + offsetY;
            float radius = fieldSize * 0.1F * zoom;
            int bufferIndex = sizeBucket(radius);
            batch.bindBuffersAt(bufferIndex);
            batch.setColorInt(defaultTexture);
            batch.setTransformDepth(centerX, centerY, radius, 0.995F);
            // Only vertices 1 through capacity-2 of the size tier's buffer form the outline, so
            // the first and last vertex are left out.
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[bufferIndex] - 2);
            batch.vertexCount = -1;
            // The inner goal box is 10% of the field deep and the outer box 20%. Each box is twice
            // as wide as it is deep.
            float innerDepth = gameState.spawnSize * 0.1F;
            float outerDepth = innerDepth * 2.0F;
            batch.bindInterleavedBuffer(dashBuffers[0], 4);
            float goalY = (camera.prevY - gameState.spawnSize / 2.0F) * zoom + offsetY;

            // Goal areas of the first team
            batch.setColorInt(gameState.zones[0].strokeColor);
            float innerHalf = innerDepth / 2.0F;
            float innerX = (innerHalf - camera.prevX) * zoom + offsetX;
            float innerSize = innerDepth * zoom;
            // Rotated -90° so the first team's boxes open from x = 0 into the field.
            batch.setQuad(innerX, goalY, innerSize * 2.0F, innerSize, -1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            float outerHalf = outerDepth / 2.0F;
            float outerX = (outerHalf - camera.prevX) * zoom + offsetX;
            float outerSize = outerDepth * zoom;
            batch.setQuad(outerX, goalY, outerSize * 2.0F, outerSize, -1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);

            // Goal areas of the second team
            batch.setColorInt(gameState.zones[1].strokeColor);
            // Mirrored from the far edge, with a +90° rotation.
            float innerX2 = offsetX + (gameState.spawnSize - innerHalf - camera.prevX) * zoom;
            float innerSize2 = innerDepth * zoom;
            batch.setQuad(innerX2, goalY, innerSize2 * 2.0F, innerSize2, 1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            float outerX2 = (gameState.spawnSize - outerHalf - camera.prevX) * zoom + offsetX;
            float outerSize2 = outerDepth * zoom;
            batch.setQuad(outerX2, goalY, outerSize2 * 2.0F, outerSize2, 1.5707964F, 0.995F);
            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
            batch.releaseVertexCount();

            // Goal mouths
            batch.bindInterleavedBuffer(lineBuffers[0], 2);
            float cameraY = camera.prevX;
            float cameraZ = camera.prevY;
            float size = gameState.spawnSize;
            // The goal mouth spans 45%..55% of the field in z and is pulled in by half a pixel at
            // each end. A 1000-unit field gives a 100-unit mouth centred at 500.
            float top = (cameraZ - 0.55F * size) * zoom + offsetY + 0.5F;
            float bottom = (cameraZ - size * 0.45F) * zoom + offsetY - 0.5F;
            batch.setColorInt(gameState.zones[0].strokeColor);
            float mouthY = (bottom + top) / 2.0F;
            float mouthHalf = (bottom - top) / 2.0F;
            batch.setTransformTexOffset((0.0F - cameraY) * zoom + offsetX + 0.5F, mouthY, mouthHalf, 1.5707964F, 0.995F);
            batch.drawLines();
            batch.setColorInt(gameState.zones[1].strokeColor);
            batch.setTransformTexOffset((size - cameraY) * zoom + offsetX - 0.5F, mouthY, mouthHalf, 1.5707964F, 0.995F);
            batch.drawLines();

            // Middle line
            float lineZ = camera.prevY;
            float lineSize = gameState.spawnSize;
            // The middle line runs the full field height at x = fieldSize / 2.
            float lineTop = (lineZ - lineSize) * zoom + offsetY + 0.5F;
            float lineX = (lineSize / 2.0F - camera.prevX) * zoom + offsetX - 0.5F;
            float lineBottom = (lineZ - 0.0F) * zoom + offsetY - 0.5F;
            batch.setColor(viewMatrix2);
            batch.setTransformTexOffset(lineX, (lineBottom + lineTop) / 2.0F, (lineBottom - lineTop) / 2.0F, 1.5707964F, 0.995F);
            batch.drawLines();
            batch.releaseVertexCount();
        }
    }

    public final void drawObstacles() {
        // One size tier, picked from the base radius, serves every obstacle, including grown or
        // scaled ones.
        int bufferIndex = sizeBucket(this.zoom * 3.5F);
        batch.bindBuffersAt(bufferIndex);
        byte lastType = 4;
        for (int index = 0; index < gameState.units.length; index++) {
            Spark obstacle = gameState.units[index];
            // Obstacles with negative y are skipped.
            if (!(obstacle.prevX < 0.0F)) {
                float radius = this.zoom * 3.5F;
                float progress = obstacle.alpha;
                // Grow past full size and settle back while the obstacle appears
                if (progress < 0.6F) {
                    if (progress < 0.3F) {
                        radius = MathUtil.lerp(progress / 0.3F, 0.0F, radius * 6.0F / 3.0F);
                    } else {
                        radius = MathUtil.lerp((progress - 0.3F) / 0.3F, 6.0F * radius / 3.0F, radius);
                    }
                }
                byte type = obstacle.layer;
                if (type != 6) {
                    if (type == 15 || type == 16) {
                        radius *= 2.0F;
                    }
                } else {
                    radius *= 0.9F;
                }
                float xPos = (obstacle.prevX - camera.prevX) * zoom + offsetX;
                float yPos = offsetY + (camera.prevY - obstacle.prevY) * zoom;
                // Skipped only when the bounding square lies entirely off screen.
                if (!(xPos + radius < 0.0F) && !(xPos - radius > viewWidth) && !(yPos + radius < 0.0F) && !(yPos - radius > viewHeight)) {
                    lastType = selectProgram(type, obstacle.lifetime, obstacle.kind, xPos, yPos, radius, bufferIndex, lastType);
                }
            }
        }
        // drawLayer returns the type whose setup is still bound. Types 6 and 14 end with
        // releaseVertexCount; the others only reset vertexCount.
        if (lastType != 6 && lastType != 14) {
            batch.vertexCount = -1;
            return;
        }
        batch.releaseVertexCount();
    }

    /**
     * Arena markings, drawn only in ARENA mode. They use the same world-to-screen mapping as the
     * soccer lines.
     */
    public final void drawArenaMarkings() {
        if (gameState.gameMode != GameMode.ARENA) {
            return;
        }
        fadeEffect.bind();
        batch.setColorInt(defaultTexture);
        GLES20.glLineWidth(clampScale(gameState.spawnSize / 333.0F * zoom));
        float size = gameState.spawnSize;
        float centerX = (size / 2.0F - camera.prevX) * zoom + offsetX;
        float centerY = (camera.prevY - (0.15F * size + 0.0F)) * zoom + offsetY;
        float radius = size * 0.05F * zoom;
        int bufferIndex = sizeBucket(radius);
        batch.bindBuffersAt(bufferIndex);
        batch.setTransformDepth(centerX, centerY, radius, 0.995F);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[bufferIndex] - 2);
        batch.vertexCount = -1;

        float fieldSize = gameState.spawnSize;
        float quadY = (camera.prevY - fieldSize * 0.325F) * zoom + offsetY;
        float quadX = (fieldSize / 2.0F - camera.prevX) * zoom + offsetX;
        batch.bindInterleavedBuffer(dashBuffers[0], 4);
        // A box rotated 180°, 70% of the field wide and 35% deep, centred at 32.5% depth.
        batch.setQuad(quadX, quadY, 0.7F * fieldSize * zoom, fieldSize * 0.35F * zoom, 3.1415927F, 0.995F);
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 4);
        batch.releaseVertexCount();

        float arrowThickness = gameState.spawnSize * 0.35F;
        // Each diagonal is sqrt(2) times 35% of the field. A 1000-unit field gives about 495, with
        // 247.5 passed as the half length.
        float arrowLength = MathUtil.safeSqrt(2.0F) * arrowThickness;
        float arrowField = gameState.spawnSize;
        float cameraY = camera.prevX;
        float arrowDepth = 0.675F * arrowField;
        float projectedY = (camera.prevY - arrowDepth) * zoom + offsetY + 0.5F;
        batch.bindInterleavedBuffer(lineBuffers[0], 2);
        batch.setTransformTexOffset((0.325F * arrowField - cameraY) * zoom + offsetX - 0.5F, projectedY, zoom * arrowLength / 2.0F, 0.7853982F, 0.995F);
        batch.drawLines();
        batch.setTransformTexOffset((arrowDepth - cameraY) * zoom + offsetX - 0.5F, projectedY, arrowLength * zoom / 2.0F, -0.7853982F, 0.995F);
        batch.drawLines();

        float circleField = gameState.spawnSize;
        float circleY = (camera.prevY - circleField * 0.5F) * zoom + offsetY + 0.5F;
        // The radius works out to 0.35 * fieldSize * zoom.
        batch.setTransformDepth((arrowField * 0.5F - cameraY) * zoom + offsetX - 0.5F, circleY, 0.35F * circleField * 2.0F * zoom / 2.0F, 0.995F);
        batch.drawLines();
        batch.releaseVertexCount();
    }

    public final void drawSprite(float x, float y, float size, float scale) {
        StarShader3D starShader3D = cameraState;
        // The star program is created on first use.
        if (starShader3D == null) {
            StarShader3D created = cameraState = new StarShader3D(1);
            created.generateRandomPoints(gameState.mapType, random, gameState.gameMode);
            useProgram(cameraState);
            // Starts as 1..1 so both uniform slots hold a value before the driver's point size
            // range is read into them.
            float[] pointSizeRange = {1.0F, 1.0F};
            GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, pointSizeRange, 0);
            GLES20.glUniform4f(cameraState.paramLocation, alpha, displayMetrics.density, pointSizeRange[0], pointSizeRange[1]);
        } else {
            useProgram(starShader3D);
        }
        // The diameter grows as scale shrinks. Size 100 at scale 0.5 gives 400, and half of that
        // is sent as the third uniform component.
        float field2Diameter = size * 2.0F / scale;
        StarShader3D sprite = cameraState;
        float cursorCenterX = size / 2.0F;
        float centerX = StringUtils.wrap(x, cursorCenterX, field2Diameter, size);
        float centerY = StringUtils.wrap(y, cursorCenterX, field2Diameter, size);
        GLES20.glUniform3f(sprite.secondLocation, centerX, centerY, field2Diameter / 2.0F);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, cameraState.quadCount);
    }

    // Draws the 2D overlay: status line, minimap, leaderboard, xp bar and the mode counters stacked on the left.
    public final void drawHud() {
        useProgram(batch);
        // Six vertices per quad, as two triangles. This matches the 12 texture coordinates (6 u,v
        // pairs) written for the bars below.
        batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
        BattleEngine game = this.game;
        short respawnCountdown = game.maxInterval;
        int locale = this.localeIndex;
        GameMode mode = game.gameMode;
        // Spectators never get focus, even when focusedEntity is set.
        boolean hasFocus = mode != GameMode.SPECTATE && mode != GameMode.SPECTATE_TEAMS && this.camera != null;
        int teamCount = game.teamCount;
        int[] rankedScores = game.slotValues;
        // Needs at least two entries in rankedScores. Equal top scores count as a tie.
        boolean tied = rankedScores[0] == rankedScores[1];
        int leadingTeam = game.slotIds[0];
        matchScoreLabel.setMatchScore(respawnCountdown, locale, hasFocus, teamCount, tied, leadingTeam, mode);
        if (statusLabel.bind()) {
            // The status line is 22 dp tall and 8 times as wide. At 320 dpi halfHeight is 22 px
            // and halfWidth is 176 px.
            float halfHeight = this.displayMetrics.densityDpi / 160.0F * 22.0F / 2.0F;
            float halfWidth = halfHeight * 8.0F;
            batch.setColor(-1, this.hudAlpha);
            float width = screenWidth;
            // On a portrait screen the status line drops to 49 dp from the top. On a landscape
            // screen it sits at 7 dp.
            float topDp = width < screenHeight ? 49.0F : 7.0F;
            batch.setQuad(width / 2.0F, UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, topDp, halfHeight + 0.0F), halfWidth, halfHeight, 0.0F, 0.0F);
            batch.draw();
        }
        // rightTop is the running top edge of the right-hand column: minimap, then leaderboard.
        // Each item that is drawn pushes it down.
        float rightTop;
        if (rightInsetEnabled) {
            rightTop = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 40.0F, 0.0F);
        } else {
            rightTop = 0.0F;
        }
        AvatarPacket minimap = this.game.pendingPing;
        float[] white = colorWhite;
        if (minimap != null) {
            FileSlave frame = minimapFrame;
            if (frame.bind()) {
                // Minimap diameter is 150 dp, so radius is 75 dp. At 160 dpi that is 75 px.
                float radius = this.displayMetrics.densityDpi / 160.0F * 150.0F / 2.0F;
                batch.setColorVector(minimapBackground, this.hudAlpha);
                // The disc touches the right screen edge and the top of the right column.
                batch.setTransformDepth(screenWidth - radius, rightTop + radius, radius, 0.0F);
                batch.draw();
                int marker = 0;
                // minimap is read again on every pass instead of once. Marker types 0–3 choose a
                // colour. Any other type sets no colour, so it is drawn in the colour that was set
                // last.
                while (true) {
                    AvatarPacket data = this.game.pendingPing;
                    if (marker >= data.extraCount) {
                        break;
                    }
                    byte type = data.extraKinds[marker];
                    if (type != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 3) {
                                    batch.setColorVector(markerColorFourth, this.hudAlpha);
                                }
                            } else {
                                batch.setColorVector(markerColorThird, this.hudAlpha);
                            }
                        } else {
                            batch.setColorVector(markerColorSecond, this.hudAlpha);
                        }
                    } else {
                        batch.setColorVector(markerColorFirst, this.hudAlpha);
                    }
                    float[] positions = this.game.pendingPing.extraPositions;
                    int offset = marker * 2;
                    // Marker positions are normalised x,y pairs in 0..1. y is flipped so 1 maps to
                    // the top of the disc. For (0.5, 0.5) the point lands at x = screenWidth −
                    // radius, y = rightTop + radius, the disc centre.
                    float dx = positions[offset] * radius * 2.0F;
                    float dy = (1.0F - positions[offset + 1]) * radius * 2.0F;
                    // Marker dots use 1/40 of the map radius. At 160 dpi that is 1.875 px.
                    batch.setTransformDepth(screenWidth - radius * 2.0F + dx, dy + rightTop, radius / 40.0F, 0.0F);
                    batch.draw();
                    marker++;
                }
                if (minimapPlayerDots.bind()) {
                    int index = 0;
                    while (true) {
                        BattleEngine current = this.game;
                        AvatarPacket data = current.pendingPing;
                        if (index >= data.count) {
                            break;
                        }
                        Unit[] players = current.cells;
                        // Stops at the end of players as well. A minimap playerCount larger than
                        // the array can never index past it.
                        if (index >= players.length) {
                            break;
                        }
                        if (data.enabled[index]) {
                            float size;
                            // The local player's dot is white with a floor of 0.04 map radius (3
                            // dp). Other dots have a floor of 0.02, so small players stay visible.
                            if (index == this.localPlayer.baseX) {
                                batch.setColorVector(white, this.hudAlpha);
                                size = Math.max(0.04F, this.game.pendingPing.radii[index]);
                            } else {
                                TexturedProgram program = batch;
                                ShadedMarker team;
                                int color;
                                // Team colour is used only when the game has teams and this player
                                // belongs to one. Otherwise the player's own colour is used.
                                if (current.teamCount > 0 && (team = players[index].team) != null) {
                                    color = team.strokeColor;
                                } else {
                                    color = players[index].color;
                                }
                                program.setColor(color, this.hudAlpha);
                                size = Math.max(0.02F, this.game.pendingPing.radii[index]);
                            }
                            float[] playerPositions = this.game.pendingPing.positions;
                            int offset = index * 2;
                            float dx = playerPositions[offset] * radius * 2.0F;
                            float dy = (1.0F - playerPositions[offset + 1]) * radius * 2.0F;
                            batch.setTransformDepth(screenWidth - radius * 2.0F + dx, dy + rightTop, size * radius, 0.0F);
                            batch.draw();
                        }
                        index++;
                    }
                }
                frame.bind();
                // The right column moves down by the minimap diameter only when the frame was
                // prepared and drawn.
                rightTop = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 150.0F, rightTop);
            }
        }
        if (leaderboardVisible) {
            BattleEngine current = this.game;
            int[] rankedTeams = current.slotIds;
            int[] scores = current.slotValues;
            Unit[] players = current.cells;
            ShadedMarker[] teams = current.zones;
            int count = current.teamCount;
            GameMode currentMode = current.gameMode;
            boolean showAll = leaderboardShowAll;
            boolean byTeam = current.leaderboardByTeam;
            boolean showMass = current.leaderboardShowMass;
            boolean localOnly = current.leaderboardLocal;
            int leaderboardLocale = this.localeIndex;
            boolean showOwn = leaderboardShowOwn;
            leaderboard.update(rankedTeams, scores, players, teams, count, currentMode, showAll, byTeam, showMass, localOnly, leaderboardLocale, showOwn);
            if (leaderboard.bind()) {
                // unit is half a dp. The leaderboard is therefore 200 dp wide and 100 dp tall,
                // with its right edge 10 dp from the screen edge.
                float unit = this.displayMetrics.densityDpi / 160.0F / 2.0F;
                float halfHeight = unit * 100.0F;
                float halfWidth = unit * 200.0F;
                batch.setTintVector(white, this.hudAlpha);
                TexturedProgram program = batch;
                float left = screenWidth - halfWidth;
                float margin = this.displayMetrics.densityDpi / 160.0F * 10.0F;
                program.setQuad(left - margin, rightTop + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.draw();
            }
        } else if (leaderboardIcon.bind()) {
            // When the leaderboard is collapsed, a 30 dp square icon takes its place at the same
            // 10 dp margin.
            float half = this.displayMetrics.densityDpi / 160.0F / 2.0F * 30.0F;
            batch.setTintVector(white, this.hudAlpha);
            TexturedProgram program = batch;
            float left = screenWidth - half;
            float margin = this.displayMetrics.densityDpi / 160.0F * 10.0F;
            program.setQuad(left - margin, rightTop + half + margin, half, half, 0.0F, 0.0F);
            batch.draw();
        }
        float leftTop;
        if (leftInsetEnabled) {
            leftTop = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 40.0F, 0.0F);
        } else {
            leftTop = 0.0F;
        }
        boolean xpBarVisible;
        // The XP bar is hidden for an account with no name and a nonzero type, or when xpHidden is
        // set. The popup test further down skips xpHidden, so popups still appear when only the
        // bar is hidden.
        if (accountName == null && accountType != 0 || this.xpHidden) {
            xpBarVisible = false;
        } else {
            xpBarVisible = true;
        }
        FileSlave bar = this.barTexture;
        if (xpBarVisible && bar.bind()) {
            // Background colour by tier 1–5. Any other tier, including 0, gets the default.
            int tierValue = this.game.host.playerSettings.xpMultiplier;
            if (tierValue != 1) {
                if (tierValue != 2) {
                    if (tierValue != 3) {
                        if (tierValue != 4) {
                            if (tierValue != 5) {
                                batch.setColor(-11513776, this.hudAlpha);
                            } else {
                                batch.setColor(-10518784, this.hudAlpha);
                            }
                        } else {
                            batch.setColor(-11140737, this.hudAlpha);
                        }
                    } else {
                        batch.setColor(-16777136, this.hudAlpha);
                    }
                } else {
                    batch.setColor(-16756656, this.hudAlpha);
                }
            } else {
                batch.setColor(-11526144, this.hudAlpha);
            }
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = unit * 20.0F / 2.0F;
            float halfWidth = unit * 100.0F / 2.0F;
            // The bar is 100×20 dp, with 2 dp left inset and 9 dp below leftTop.
            batch.setQuad(unit * 2.0F + halfWidth, unit * 9.0F + (leftTop + halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
            batch.draw();
            // Fill colour by tier, following the same 1–5 mapping as the background.
            int fillTier = this.game.host.playerSettings.xpMultiplier;
            if (fillTier != 1) {
                if (fillTier != 2) {
                    if (fillTier != 3) {
                        if (fillTier != 4) {
                            if (fillTier != 5) {
                                batch.setColor(-7303024, this.hudAlpha);
                            } else {
                                batch.setColor(-5243071, this.hudAlpha);
                            }
                        } else {
                            batch.setColor(-4824577, this.hudAlpha);
                        }
                    } else {
                        batch.setColor(-16777040, this.hudAlpha);
                    }
                } else {
                    batch.setColor(-16731984, this.hudAlpha);
                }
            } else {
                batch.setColor(-4169696, this.hudAlpha);
            }
            int currentLevel = MathUtil.toLevel(this.game.xp);
            long levelStart = MathUtil.requiredXpForLevel(currentLevel);
            long levelEnd = MathUtil.requiredXpForLevel(currentLevel + 1);
            // Fraction of the way through the current level. With level bounds 100 and 300 and xp
            // 250 this is 0.75.
            float progress = (float) (this.game.xp - levelStart) / (levelEnd - levelStart);
            float scale = this.displayMetrics.densityDpi / 160.0F;
            float fillHalfHeight = scale * 20.0F / 2.0F;
            // The fill is left-aligned and progress × 100 dp wide (20 × 5 = 100, the bar width).
            // At 0.75 and 160 dpi it is 75 px wide.
            float fillHalfWidth = progress * 20.0F * 5.0F * scale / 2.0F;
            // u runs from 0 to progress, so the texture is cropped at the fill edge instead of
            // squeezed into the shorter quad.
            float[] texCoords = {0.0F, 1.0F, progress, 1.0F, progress, 0.0F, 0.0F, 1.0F, progress, 0.0F, 0.0F, 0.0F};
            ((Buffer) texCoordBuffer).clear();
            texCoordBuffer.put(texCoords);
            ((Buffer) texCoordBuffer).position(0);
            batch.setTexCoords(texCoordBuffer);
            TexturedProgram program = batch;
            float fillScale = this.displayMetrics.densityDpi / 160.0F;
            program.setQuad(fillScale * 2.0F + fillHalfWidth, fillScale * 9.0F + (leftTop + fillHalfHeight), fillHalfWidth, fillHalfHeight, 0.0F, 0.0F);
            batch.draw();
            // Rebinds blankTexture[0] after the bar is drawn.
            blankTexture.bind();
        }
        // The same account test as the XP bar, but without xpHidden.
        if (accountName != null || accountType == 0) {
            BattleEngine current = this.game;
            int gainCount = current.xpGainCount;
            XpPopupLabel popup = xpPopup;
            // Each batch of XP gains is used once. xpGainCount is set back to 0 below, so the
            // popup restarts only when new gains arrive.
            if (gainCount > 0) {
                // On a reset request the popup is cleared before the new gain is shown, and the
                // flag is cleared so this happens only once.
                if (current.xpGainReset) {
                    popup.clear(true);
                    this.game.xpGainReset = false;
                }
                BattleEngine latest = this.game;
                int amount = this.xpPopupAmount = latest.xpGainAmount;
                int tierValue = latest.host.playerSettings.xpMultiplier;
                // Tiers 2–5 pass through unchanged. Every other tier value becomes 1.
                int tierIndex = tierValue != 2 ? tierValue != 3 ? tierValue != 4 ? tierValue != 5 ? 1 : 5 : 4 : 3 : 2;
                popup.show(latest.xpGainSource, amount, tierIndex);
                BattleEngine now = this.game;
                xpPopupStart = now.frameMillis;
                now.xpGainCount = 0;
            }
            if (this.xpPopupAmount > 0) {
                long elapsed = this.game.frameMillis - xpPopupStart;
                float alpha;
                // Full alpha for 1000 ms, then (1500 − elapsed) / 1000 until 1500 ms. At 1250 ms
                // alpha is 0.25. Past 1500 ms the popup is switched off.
                if (elapsed > 1500L) {
                    this.xpPopupAmount = 0;
                    alpha = 0.0F;
                } else {
                    alpha = elapsed > 1000L ? (1500L - elapsed) / 1000.0F : 1.0F;
                }
                if (popup.bind()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float half = 24.0F * unit / 2.0F;
                    float halfHeight = half * 1.0F;
                    float halfWidth = half * 4.0F;
                    // Placed to the right of the XP bar at 9 dp + 100 dp. The popup is 96×24 dp,
                    // and its centre sits 8 dp below leftTop plus half its height.
                    batch.setQuad(unit * 9.0F + (unit * 100.0F + halfWidth), unit * 10.0F + (leftTop + halfHeight) + -2.0F * unit, halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, alpha * this.hudAlpha);
                    batch.draw();
                }
            }
        }
        long xp = this.game.xp;
        // The level lookup runs only when XP changes. A progress of 0.75 is stored as 750.
        if (xp != lastXp) {
            lastXp = xp;
            long levelStart = MathUtil.requiredXpForLevel(this.level = MathUtil.toLevel(xp));
            long levelEnd = MathUtil.requiredXpForLevel(this.level + 1);
            this.levelProgress = (int) Math.floor((float) (lastXp - levelStart) / (levelEnd - levelStart) * 1000.0F);
        }
        int level = this.level;
        BattleEngine levelState = this.game;
        int tier = levelState.host.playerSettings.xpMultiplier;
        boolean xpBoost = levelState.xpBoost;
        boolean xpHidden = this.xpHidden;
        int levelLocale = this.localeIndex;
        boolean levelHighlighted = this.levelBarHighlighted;
        int levelProgress = this.levelProgress;
        tagLabel.setLevelInfo(level, xpBarVisible, tier, xpBoost, xpHidden, levelLocale, levelHighlighted, levelProgress);
        if (levelLabel.bind()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = 20.0F * unit / 2.0F;
            float halfWidth = unit * 100.0F / 2.0F;
            batch.setColor(-1, this.hudAlpha);
            TexturedProgram program = batch;
            float scale = this.displayMetrics.densityDpi / 160.0F;
            program.setQuad(scale * 2.0F + halfWidth, leftTop + halfHeight + scale * 9.0F, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.draw();
        }
        // The left column starts 29 dp below leftTop: the XP bar's 9 dp offset plus its 20 dp
        // height. It starts there whether or not the bar is drawn.
        float leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 29.0F, leftTop);
        BattleEngine tierState = this.game;
        int currentTier = tierState.host.playerSettings.xpMultiplier;
        if (currentTier > 1) {
            long expiry = tierState.host.playerSettings.xpMultiplierExpirationMS;
            if (expiry > 0L) {
                // Integer division truncates toward zero, then 1 is added. 90 s left shows 2,
                // exactly 120 s shows 3, and 30 s past expiry still shows 1.
                int minutesLeft = (int) ((expiry - System.currentTimeMillis()) / 60000L + 1L);
                LabelRenderer timerLabel = tierTimerLabel;
                timerLabel.setBoost(currentTier, minutesLeft);
                if (timerLabel.bind()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float halfHeight = unit * 16.0F / 2.0F;
                    float halfWidth = unit * 128.0F / 2.0F;
                    TexturedProgram program = batch;
                    float margin = unit * 2.0F;
                    program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, this.hudAlpha);
                    batch.draw();
                    // Each label pushes the column down 16 dp only when it was actually drawn.
                    leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                }
            }
        }
        if (statsVisible) {
            int fps = (int) Math.floor(this.fps);
            int cellCount = this.game.cellCount();
            long frameTimeValue = this.ping;
            LabelRenderer stats = statsLabel;
            stats.setNetworkStats(fps, cellCount, frameTimeValue);
            if (stats.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = 224.0F * unit / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        Unit player = this.localPlayer;
        // The row appears once there are kills or remaining players. remainingPlayers is shown
        // only in the elimination modes, and -1 is passed otherwise.
        if (player.kills > 0 || this.game.remainingPlayers > 0) {
            int kills = player.kills;
            BattleEngine current = this.game;
            GameMode currentMode = current.gameMode;
            int remaining = currentMode != GameMode.BATTLE_ROYALE && currentMode != GameMode.ROYALEDUO ? -1 : current.remainingPlayers;
            int killsLocale = this.localeIndex;
            long time = current.frameMillis;
            timedLabel.update(kills, remaining, killsLocale, time);
            if (timedLabel.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 128.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        float boost = this.localPlayer.recombineCooldown;
        if (boost > 0.0F) {
            int boostLocale = this.localeIndex;
            LabelRenderer boostText = boostLabel;
            boostText.setProgress(boostLocale, boost);
            if (boostText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        BattleEngine challengeState = this.game;
        RecordType challenge = challengeState.recordType;
        GameMode challengeMode = challengeState.gameMode;
        GameMode targetMode = challenge.handler;
        // Shown when the challenge has no mode or matches the current mode, and is neither NONE
        // nor BONUS. BONUS is shown only while bonusChallengeActive is set. Nothing is shown while
        // challengeHidden is set. challenge must not be null, because its mode is read first.
        if (((targetMode == null || targetMode == challengeMode) && challenge != RecordType.NONE && challenge != RecordType.BONUS || challengeState.bonusChallengeActive && challenge == RecordType.BONUS) && !challengeState.challengeHidden) {
            int progress = challengeState.recordValue;
            LabelRenderer challengeText = this.arenaLabel;
            challengeText.setScoreMode(challenge, challengeMode, progress);
            if (challengeText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                // This row uses half the usual top margin.
                program.setQuad(margin + halfWidth, margin / 2.0F + (leftY + halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        CellType partyStatus = this.partyStatus;
        if (partyStatus == CellType.LARGE || partyStatus == CellType.SMALL || partyStatus == CellType.MEDIUM) {
            int partyLocale = this.localeIndex;
            LabelRenderer partyText = this.rankLabel;
            partyText.setArenaState(partyLocale, partyStatus);
            if (partyText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 128.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                // halfHeight × 2 is 16 dp, the same step as the addScaled rows.
                leftY = halfHeight * 2.0F + leftY;
            }
        }
        int clanId = this.clanId;
        boolean clanActive;
        // The clan counts as active only with a nonzero id and a PENDING or ACTIVE status.
        if (clanId != 0) {
            Tier clanStatus = this.clanStatus;
            if (clanStatus == Tier.BRONZE || clanStatus == Tier.SILVER) {
                clanActive = true;
            } else {
                clanActive = false;
            }
        } else {
            clanActive = false;
        }
        clanSection: {
            if (!clanActive) {
                GameMode sectionMode = this.game.gameMode;
                // Without an active clan, the label still appears for a team member in TEAMS mode
                // and for spectators. In that case teamId is -1 when there is no team.
                if ((sectionMode != GameMode.TEAMS || this.localPlayer.team == null) && sectionMode != GameMode.SPECTATE && sectionMode != GameMode.SPECTATE_TEAMS) {
                    break clanSection;
                }
            }
            Tier clanStatus = this.clanStatus;
            int clanLocale = this.localeIndex;
            int clanScore = this.clanScore;
            int clanRank = this.game.clanRank;
            ShadedMarker team = this.localPlayer.team;
            int teamId = team != null ? team.type : -1;
            infoLabel.setMatchmaking(clanStatus, clanLocale, clanId, clanScore, clanActive, clanRank, teamId);
            if (infoLabel.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 128.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = halfHeight * 2.0F + leftY;
            }
        }
        int arenaId = this.arenaId;
        GameMode arenaMode;
        // Shown for a nonzero arena id with a status other than NONE, and always while spectating.
        if (arenaId != 0 && this.arenaStatus != app.game.model.Tier.MINI || (arenaMode = this.game.gameMode) == GameMode.SPECTATE || arenaMode == GameMode.SPECTATE_TEAMS) {
            app.game.model.Tier arenaStatus = this.arenaStatus;
            int arenaLocale = this.localeIndex;
            int arenaScore = this.arenaScore;
            BattleEngine arenaState = this.game;
            GameMode modeNow = arenaState.gameMode;
            Cost lobbyInfo = arenaState.playState;
            auxLabel.setMissionState(arenaStatus, arenaLocale, arenaId, arenaScore, modeNow, lobbyInfo);
            if (auxLabel.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = 128.0F * unit / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = halfHeight * 2.0F + leftY;
            }
        }
        ColorScheme questStatus = this.questStatus;
        if (questStatus == ColorScheme.MATCHED || questStatus == ColorScheme.VALUES[5] || questStatus == ColorScheme.REGISTERING || questStatus == ColorScheme.SEARCHING) {
            int questLocale = this.localeIndex;
            int questProgress = this.questProgress;
            LabelRenderer questText = detailLabel;
            questText.setTournamentState(questStatus, questLocale, questProgress);
            if (questText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = halfHeight * 2.0F + leftY;
            }
        }
        AlertKind eventStatus = this.eventStatus;
        if (eventStatus == AlertKind.COMPETING || eventStatus == AlertKind.AVAILABLE) {
            int eventLocale = this.localeIndex;
            int eventProgress = this.eventProgress;
            LabelRenderer eventText = this.extraLabel;
            eventText.setBattleState(eventStatus, eventLocale, eventProgress);
            if (eventText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = halfHeight * 2.0F + leftY;
            }
        }
        BattleEngine infectionState = this.game;
        if (infectionState.gameMode == GameMode.ZA) {
            int infected = infectionState.infectedCount;
            LabelRenderer infectedText = this.infectionLabel;
            if (infectedText.setLives(infected)) {
                infectionChangeTime = this.game.frameMillis;
            }
            long elapsed = this.game.frameMillis - infectionChangeTime;
            // Over the first second after the count changes, shade rises from 0 to 255, fading the
            // text from blue to white. At 250 ms shade is 63, giving rgb(63, 63, 255).
            int shade = (int) ((1.0F - (elapsed < 1000L ? (1000L - elapsed) / 1000.0F : 0.0F)) * 255.0F);
            int rgb = Color.rgb(shade, shade, 255);
            if (infectedText.bind()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 64.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(rgb, this.hudAlpha);
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        if (showRespawnInfo) {
            int tokens = this.localPlayer.respawnTokens;
            int respawnShown;
            float leftX;
            // When respawn tokens are drawn, leftX moves past their 64 dp label so the bonus can
            // sit on the same row.
            if (tokens > 0) {
                leftX = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 2.0F, 0.0F);
                int respawnLocale = this.localeIndex;
                LabelRenderer respawnText = respawnLabel;
                respawnText.setBoost(tokens, respawnLocale);
                if (respawnText.bind()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float halfHeight = unit * 16.0F / 2.0F;
                    float halfWidth = unit * 64.0F / 2.0F;
                    batch.setQuad(halfWidth + leftX, unit * 2.0F + (leftY + halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, this.hudAlpha);
                    batch.draw();
                    leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                    leftX = halfWidth * 2.0F + leftX;
                    respawnShown = 1;
                } else {
                    respawnShown = 0;
                }
            } else {
                respawnShown = 0;
                leftX = 0.0F;
            }
            int bonus = this.game.bonusCount;
            if (bonus > 0) {
                LabelRenderer bonusText = bonusLabel;
                bonusText.setCount(bonus);
                BattleEngine bonusState = this.game;
                int currentBonus = bonusState.bonusCount;
                // bonusChangeTime restarts only when the bonus value changes, not on every frame
                // that has a bonus.
                if (currentBonus != lastBonus) {
                    lastBonus = currentBonus;
                    bonusChangeTime = bonusState.frameMillis;
                }
                long elapsed = bonusState.frameMillis - bonusChangeTime;
                float alpha;
                if (elapsed > 1500L) {
                    // After 1500 ms the bonus is cleared in the game state itself, so the label
                    // stops until a new bonus arrives.
                    bonusState.bonusCount = 0;
                    lastBonus = 0;
                    alpha = 0.0F;
                } else if (elapsed > 1000L) {
                    alpha = (1500L - elapsed) / 1000.0F;
                } else {
                    alpha = 1.0F;
                }
                if (alpha > 0.0F && bonusText.bind()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float height = unit * 16.0F;
                    float halfHeight = height / 2.0F;
                    float halfWidth = unit * 32.0F / 2.0F;
                    float margin = unit * 2.0F;
                    float left = margin + leftX;
                    // share the row with the respawn label when it was drawn
                    if (respawnShown != 0) {
                        leftY -= height;
                    }
                    batch.setQuad(halfWidth + left, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, alpha * this.hudAlpha);
                    batch.draw();
                    leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                }
            }
        }
        BattleEngine streakState = this.game;
        int streak = streakState.streakCount;
        int bestStreak = streakState.bestStreak;
        LabelRenderer streakText = streakLabel;
        // Assumes streakLabel.value holds a CountValue. A new value is built only when the streak
        // count changes, and that change restarts the fade timer.
        if (((CountValue) streakText.state).count != streak) {
            streakText.submit(streakText.state = new CountValue(streak, bestStreak), true);
            streakChangeTime = this.game.frameMillis;
        }
        BattleEngine streakTimeState = this.game;
        long streakElapsed = streakTimeState.frameMillis - streakChangeTime;
        float streakAlpha;
        if (streakElapsed > 1500L) {
            streakAlpha = 0.0F;
        } else if (streakElapsed > 1000L) {
            streakAlpha = (1500L - streakElapsed) / 1000.0F;
        } else {
            streakAlpha = 1.0F;
        }
        // Drawn only for a positive streak within 1500 ms of its last change.
        if (streakTimeState.streakCount > 0 && streakAlpha > 0.0F && streakText.bind()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = unit * 16.0F / 2.0F;
            float halfWidth = unit * 64.0F / 2.0F;
            TexturedProgram program = batch;
            float margin = unit * 2.0F;
            program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.setColor(-1, streakAlpha * this.hudAlpha);
            batch.draw();
            leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
        }
        BattleEngine comboState = this.game;
        byte comboType = comboState.lastComboKind;
        int combo = comboState.comboCount;
        ComboLabel comboText = comboLabel;
        // update returns true when the combo changed. That restarts the 1500 ms fade.
        if (comboText.update(comboType, combo)) {
            comboChangeTime = this.game.frameMillis;
        }
        BattleEngine comboTimeState = this.game;
        long comboElapsed = comboTimeState.frameMillis - comboChangeTime;
        float comboAlpha;
        if (comboElapsed > 1500L) {
            comboAlpha = 0.0F;
        } else if (comboElapsed > 1000L) {
            comboAlpha = (1500L - comboElapsed) / 1000.0F;
        } else {
            comboAlpha = 1.0F;
        }
        if (comboTimeState.comboCount > 0 && comboAlpha > 0.0F && comboText.bind()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = unit * 16.0F / 2.0F;
            float halfWidth = 64.0F * unit / 2.0F;
            TexturedProgram program = batch;
            float margin = unit * 2.0F;
            program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.setColor(-1, comboAlpha * this.hudAlpha);
            batch.draw();
            leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
        }
        BattleEngine countdownState = this.game;
        short countdown = countdownState.maxInterval;
        // The focused player's name appears only while the countdown is between -9 and 0.
        if (countdown > -10 && countdown <= 0) {
            GameMode countdownMode = countdownState.gameMode;
            if (countdownMode != GameMode.SPECTATE && countdownMode != GameMode.SPECTATE_TEAMS) {
                Unit focused = this.camera;
                if (focused != null) {
                    int count = countdownState.teamCount;
                    int leader;
                    // Only when there is no valid leading team: no teams, or a leader index
                    // outside 0..teamCount−1. The focused entity is cast to Player here.
                    if (count <= 0 || (leader = countdownState.slotIds[0]) < 0 || leader >= count) {
                        Unit target = focused;
                        float halfHeight = this.displayMetrics.densityDpi / 160.0F * 32.0F / 2.0F;
                        float halfWidth = halfHeight * 8.0F;
                        // The hint is hidden for the local player on an unnamed account with a
                        // nonzero type unless ownHintForced is set. It is also hidden when both
                        // hint flags are off.
                        int showHint = target == this.localPlayer && accountName == null && accountType != 0 && !ownHintForced || !spectateHintEnabled && !followHintEnabled ? 0 : 1;
                        batch.setColor(-1, this.hudAlpha);
                        if (showHint != 0 && effects[target.baseX].endShape.bind()) {
                            // The hint is half as wide as the name label: 128 dp against 256 dp.
                            batch.setQuad(screenWidth / 2.0F, this.displayMetrics.densityDpi / 160.0F * 22.0F + 2.75F * halfHeight, halfWidth / 2.0F, halfHeight, 0.0F, 0.0F);
                            batch.draw();
                        }
                        if (effects[target.baseX].settings.bind()) {
                            batch.setQuad(screenWidth / 2.0F, UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 22.0F, halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                            batch.draw();
                        }
                    }
                }
            }
        }
        GameMode currentMode = this.game.gameMode;
        if ((currentMode == GameMode.DOMINATION || currentMode == GameMode.MODE_X20) && bar.bind()) {
            leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 2.0F, leftY);
            Attacker occupied = null;
            int zoneIndex = 0;
            while (true) {
                Attacker[] zones = this.game.sensors;
                if (zoneIndex >= zones.length) {
                    break;
                }
                Attacker zone = zones[zoneIndex];
                // occupied ends up as the last zone, in array order, that holds any non-removed
                // cell of the local player.
                for (PlayerCell cell : this.localPlayer.cells) {
                    if (!cell.isRemoved() && zone.overlapsAlt(cell)) {
                        occupied = zone;
                    }
                }
                float unit = this.displayMetrics.densityDpi / 160.0F;
                // Each zone row is 75×15 dp with a 17 dp stride. The background uses the owner's
                // backgroundColor and the fill uses the owner's color, both at half alpha. Unowned
                // zones use white.
                float halfHeight = unit * 15.0F / 2.0F;
                float halfWidth = unit * 75.0F / 2.0F;
                blankTexture.bind();
                TexturedProgram program = batch;
                float margin = this.displayMetrics.densityDpi / 160.0F * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                ShadedMarker owner = zone.owner;
                if (owner != null) {
                    batch.setColor(owner.fillColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                float progress = zone.speed;
                float scale = this.displayMetrics.densityDpi / 160.0F;
                float fillHalfHeight = scale * 15.0F / 2.0F;
                // Fill width is progress × 75 dp (15 × 5), left-aligned with the background.
                float fillHalfWidth = progress * 15.0F * 5.0F * scale / 2.0F;
                float[] texCoords = {0.0F, 1.0F, progress, 1.0F, progress, 0.0F, 0.0F, 1.0F, progress, 0.0F, 0.0F, 0.0F};
                ((Buffer) texCoordBuffer).clear();
                texCoordBuffer.put(texCoords);
                ((Buffer) texCoordBuffer).position(0);
                batch.setTexCoords(texCoordBuffer);
                TexturedProgram fillProgram = batch;
                float fillMargin = this.displayMetrics.densityDpi / 160.0F * 2.0F;
                fillProgram.setQuad(fillMargin + fillHalfWidth, leftY + fillHalfHeight + fillMargin, fillHalfWidth, fillHalfHeight, 0.0F, 0.0F);
                ShadedMarker fillOwner = zone.owner;
                if (fillOwner != null) {
                    batch.setColor(fillOwner.strokeColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                leftY = UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 17.0F, leftY);
                zoneIndex++;
            }
            if (occupied != null) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                // The occupied zone is repeated at the top centre at 1.25× size: 22.5 = 15 × 1.25
                // and 93.75 = 75 × 1.25.
                float halfHeight = 22.5F * unit / 2.0F;
                float halfWidth = unit * 93.75F / 2.0F;
                blankTexture.bind();
                batch.setQuad(screenWidth / 2.0F, UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 2.0F, 3.0F * halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                ShadedMarker owner = occupied.owner;
                if (owner != null) {
                    batch.setColor(owner.fillColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                float progress = occupied.speed;
                float scale = this.displayMetrics.densityDpi / 160.0F;
                float fillHalfHeight = 22.5F * scale / 2.0F;
                float fillHalfWidth = 1.25F * progress * 15.0F * 5.0F * scale / 2.0F;
                float[] texCoords = {0.0F, 1.0F, progress, 1.0F, progress, 0.0F, 0.0F, 1.0F, progress, 0.0F, 0.0F, 0.0F};
                ((Buffer) texCoordBuffer).clear();
                texCoordBuffer.put(texCoords);
                ((Buffer) texCoordBuffer).position(0);
                batch.setTexCoords(texCoordBuffer);
                // fillHalfWidth equals progress × halfWidth. Shifting the centre left by
                // (halfWidth − fillHalfWidth) lines up the fill's left edge with the background's
                // left edge.
                batch.setQuad(screenWidth / 2.0F - (halfWidth - fillHalfWidth), UiUtils.divMulAdd(this.displayMetrics.densityDpi, 160.0F, 2.0F, 3.0F * fillHalfHeight), fillHalfWidth, fillHalfHeight, 0.0F,
                        0.0F);
                ShadedMarker fillOwner = occupied.owner;
                if (fillOwner != null) {
                    batch.setColor(fillOwner.strokeColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
            }
        }
        blankTexture.bind();
        if (this.game.gameMode == GameMode.PAINT && bar.bind()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float margin = unit * 2.0F;
            float halfHeight = unit * 15.0F / 2.0F;
            float halfWidth = unit * 75.0F / 2.0F;
            TexturedProgram program = batch;
            // barY already includes one margin, and setQuad adds another. The bar's centre is
            // therefore leftY + 2 × margin + halfHeight.
            float barY = leftY + margin + halfHeight;
            program.setQuad(margin + halfWidth, margin + barY, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.setColor(-11513776, this.hudAlpha * 0.5F);
            batch.draw();
            BattleEngine base = this.game;
            // copyOf copies references. The scores written below land on the same Team objects
            // held in game.teams, and only the sorted order is private to this method.
            ShadedMarker[] teamsCopy = Arrays.copyOf(base.zones, base.teamCount);
            for (int t = 0; t < teamsCopy.length; t++) {
                teamsCopy[t].order = 0;
            }
            int rank = 0;
            while (true) {
                BattleEngine current = this.game;
                int[] rankedTeams = current.slotIds;
                if (rank >= rankedTeams.length) {
                    break;
                }
                int teamIndex = rankedTeams[rank];
                // rankedTeams entries outside the copied range are skipped. Teams missing from
                // rankedTeams keep a score of 0.
                if (teamIndex >= 0 && teamIndex < teamsCopy.length) {
                    teamsCopy[teamIndex].order = current.slotValues[rank];
                }
                rank++;
            }
            List list = Arrays.asList(teamsCopy);
            Collections.sort(list, new BoundedQueue(0));
            float texStart = 0.0F;
            float offsetX = 0.0F;
            for (ShadedMarker team : (List<ShadedMarker>) list) {
                float score = team.order;
                int mapSize = this.game.gridSize;
                float side = mapSize;
                // A segment's share is its score over side², the map area. With side 100 and score
                // 2500 the share is 0.25, which gives an 18.75 dp segment.
                float share = score / (mapSize * side);
                float texEnd = texStart + share;
                float segmentHalfWidth = this.displayMetrics.densityDpi / 160.0F * (share * 15.0F * 5.0F) / 2.0F;
                // Consecutive segments take consecutive u ranges, so the bar texture runs on
                // across segment edges.
                float[] texCoords = {texStart, 1.0F, texEnd, 1.0F, texEnd, 0.0F, texStart, 1.0F, texEnd, 0.0F, texStart, 0.0F};
                ((Buffer) texCoordBuffer).clear();
                texCoordBuffer.put(texCoords);
                ((Buffer) texCoordBuffer).position(0);
                batch.setTexCoords(texCoordBuffer);
                TexturedProgram segmentProgram = batch;
                float segmentMargin = this.displayMetrics.densityDpi / 160.0F * 2.0F;
                segmentProgram.setQuad(segmentMargin + (offsetX + segmentHalfWidth), segmentMargin + barY, segmentHalfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(team.fillColor, this.hudAlpha * 0.5F);
                batch.draw();
                offsetX = segmentHalfWidth * 2.0F + offsetX;
                texStart = texEnd;
            }
            if (barMarker.bind()) {
                blankTexture.bind();
                TexturedProgram markerProgram = batch;
                float markerUnit = this.displayMetrics.densityDpi / 160.0F;
                // 39.5 dp is the bar's midpoint (2 dp inset + 37.5 dp half width). The marker is a
                // thin tick twice the bar's height, marking the 50% point.
                markerProgram.setQuad(markerUnit * 39.5F, markerUnit * 2.0F + barY, halfHeight * 0.2F, halfHeight * 2.0F, 0.0F, 0.0F);
                batch.setTintVector(white, this.hudAlpha);
                batch.draw();
            }
        }
        batch.disableAttribs();
    }

   public final void drawLinks() {
      int i = 0;
      while (true) {
         LineSegmentBody[] segments = this.gameState.obstacles;
         if (i >= segments.length) {
            return;
         }
         LineSegmentBody segment = segments[i];
         // The mesh, buffer, color and width are set again for every segment and unbound after
         // each draw. An empty segments array returns before any GL state changes.
         lineMesh.bind();
         batch.bindInterleavedBuffer(lineBuffers[0], 2);
         batch.setColor(lineColor);
         // Line width scales with segmentWidth relative to 250 and with zoom: width 500 at zoom 2
         // gives 4 before clamping to the scale bounds.
         GLES20.glLineWidth(clampScale(this.gameState.segmentWidth / 250.0F * this.zoom));
         float x2 = segment.pointBX;
         float x1 = segment.pointAX;
         CircleBody camera = this.camera;
         float relativeX = (x2 + x1) / 2.0F - camera.posX;
         float zoom = this.zoom;
         float centerX = relativeX * zoom + offsetX + 0.5F;
         float cameraY = camera.posY;
         float y2 = segment.pointBY;
         float y1 = segment.pointAY;
         // World y grows upward while screen y grows downward, hence camera.posY minus the
         // midpoint. The 0.5 shift on both axes is applied here but not in drawMarkers.
         float centerY = (cameraY - (y2 + y1) / 2.0F) * zoom + offsetY + 0.5F;
         // This is half the segment length in screen units: (0,0) to (3,4) at zoom 2 gives 5.
         float halfLength = MathUtil.safeSqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)) * this.zoom * 0.5F;
         batch.setTransformTexOffset(centerX, centerY, halfLength, MathUtil.angleOf(segment.pointBY - segment.pointAY, segment.pointBX - segment.pointAX), 0.996F);
         batch.drawLines();
         batch.unbindShape();
         i++;
      }
   }

   public final void drawIdleFrame(boolean withParticles) {
      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      // Standard alpha blending with depth test and depth writes off, so overlap follows draw
      // order.
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(false);
      drawSprite(100.0F, 100.0F, 200.0F, 50.0F);
      if (SeasonalPromo.isWinterSeason) {
         updateParticles(withParticles);
      }
      useProgram(null);
   }

   public final void spawnSparks(short count) {
      ArrayList list = sparks;
      // Previous sparks are discarded. At most 333 are made, and a zero or negative count leaves
      // the list empty.
      list.clear();
      int limit = Math.min(count, 333);
      for (int i = 0; i < limit; i++) {
         Random random = rand;
         // The angle spans 2π to 4π, which covers the same directions as one full turn.
         float angle = (random.nextFloat() + 1.0F) * 3.1415927F * 2.0F;
         // Distance is uniform in [0, 1) rather than uniform by area, so sparks cluster toward the
         // center.
         float distance = random.nextFloat();
         double angleRadians = angle;
         float x = (float) Math.cos(angleRadians) * distance;
         float y = (float) Math.sin(angleRadians) * distance;
         float rotation = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
         // Spin lies in [-2π, 2π).
         float spin = (random.nextFloat() * 2.0F + -1.0F) * 3.1415927F * 2.0F;
         // Each channel is 100 to 235 out of 255, about 0.39 to 0.92, so no spark is near black or
         // pure white.
         float red = (random.nextInt(136) + 100) / 255.0F;
         float green = (random.nextInt(136) + 100) / 255.0F;
         float blue = (random.nextInt(136) + 100) / 255.0F;
         list.add(new Transform(x, y, rotation, spin, red, green, blue));
      }
   }

   public final PlayerCell findNearestTarget(PlayerCell target, Unit excluded, float factor) {
      Unit[] players = this.gameState.cells;
      PlayerCell nearestTarget = null;
      float lowest = Float.POSITIVE_INFINITY;
      for (Unit player : players) {
         // Every cell of the excluded unit is skipped; passing null excludes nobody.
         if (player != excluded) {
            int i = 0;
            while (true) {
               PlayerCell[] cells = player.cells;
               if (i >= cells.length) {
                  break;
               }
               PlayerCell cell = cells[i];
               // The margin passed to canReach is -(factor - 1) * reach: factor 1 gives 0, and
               // factor 1.5 with reach 10 gives -5. cell.distSq is read only after canReach has
               // run.
               if (!cell.dead && cell.overlapsPrevious(target, -(factor - 1.0F) * cell.radius)) {
                  float distance = cell.distSq;
                  if (distance < lowest) {
                     nearestTarget = cell;
                     lowest = distance;
                  }
               }
               i++;
            }
         }
      }
      // Returns null when no cell qualifies; on ties the first cell found is kept.
      return nearestTarget;
   }

   public final PlayerCell collideTargets(CircleBody test) {
      Unit[] players = this.gameState.cells;
      PlayerCell nearest = null;
      float lowest = Float.POSITIVE_INFINITY;
      for (Unit player : players) {
         int i = 0;
         while (true) {
            PlayerCell[] cells = player.cells;
            if (i >= cells.length) {
               break;
            }
            PlayerCell cell = cells[i];
            // Dead cells are skipped entirely and keep their stored values.
            if (!cell.dead) {
               float posX = cell.posX;
               float radius = cell.radius;
               float testStartX = test.prevX;
               float testRadius = test.radius;
               // Cells farther than 12 units beyond the test body are marked out of reach
               if (!(posX + radius - -12.0F < testStartX - testRadius) && !(posX - radius + -12.0F > testStartX + testRadius)) {
                  float posY = cell.posY;
                  float testStartY = test.prevY;
                  if (!(posY + radius - -12.0F < testStartY - testRadius) && !(posY - radius + -12.0F > testStartY + testRadius)) {
                     // The circle test uses the same 12-unit margin as the box test, added to the
                     // summed radii. Radius 10 and test radius 5 give reach 27, compared as 729
                     // against the squared distance.
                     float reach = radius + testRadius - -12.0F;
                     // Only cells rejected by the box test are reset to infinity. distSquared stores
                     // the squared distance in distSq (and -1 in cachedDist) for every cell in the box.
                     if (cell.distSquared(posX, posY, testStartX, testStartY) <= reach * reach) {
                        // distSquared has just written this cell's squared distance to distSq, which
                        // ranks the cells.
                        float distance = cell.distSq;
                        if (distance < lowest) {
                           lowest = distance;
                           nearest = cell;
                        }
                     }
                  } else {
                     cell.cachedDist = Float.POSITIVE_INFINITY;
                     cell.distSq = Float.POSITIVE_INFINITY;
                  }
               } else {
                  cell.cachedDist = Float.POSITIVE_INFINITY;
                  cell.distSq = Float.POSITIVE_INFINITY;
               }
            }
            i++;
         }
      }
      // Returns null when no cell passes. On equal distances the first cell found wins, since the
      // comparison is strict.
      return nearest;
   }

   public final float getFadeAlpha(Unit player) {
      byte flags = player.stateFlags;
      float fadeAlpha;
      // With flag 0x20 set, alpha rises with fadeTimer over 0.25, so a timer of 0.1 gives 0.4. A
      // timer of zero or below gives 0.
      if ((flags & 0x20) != 0) {
         float timer = player.layoutVersion;
         if (timer > 0.0F) {
            fadeAlpha = timer / 0.25F;
         } else {
            fadeAlpha = 0.0F;
         }
      } else {
         fadeAlpha = 1.0F;
      }
      // With the flag clear, alpha falls as fadeTimer grows, so 0.1 gives 0.6, and a non-positive
      // timer leaves full opacity. Neither branch clamps: a timer above 0.25 gives alpha above 1
      // with the flag set and below 0 without it.
      if ((flags & 0x20) == 0) {
         float timer = player.layoutVersion;
         if (timer > 0.0F) {
            fadeAlpha = 1.0F - timer / 0.25F;
         }
      }
      // The camera unit is never drawn below 0.25 alpha, so it stays visible while faded out.
      if (player == camera && fadeAlpha < 0.25F) {
         return 0.25F;
      }
      return fadeAlpha;
   }

   /**
    * Clamps into [minScale, maxScale] with minScale checked first. If minScale exceeds maxScale,
    * values at or above minScale still come back capped at maxScale. NaN fails the lower check and
    * Math.min returns it unchanged.
    */
   public final float clampScale(float val) {
      float minScale = this.minScale;
      if (val < minScale) {
         return minScale;
      }
      return Math.min(val, maxScale);
   }

   public final void initDots() {
      // This fills exactly 10 entries, so the dot arrays need at least 10 slots. viewWidth and
      // viewHeight must already hold the view size, and an empty dotPalette makes nextInt throw.
      for (int i = 0; i < 10; i++) {
         Random random = rand;
         dotX[i] = random.nextFloat() * viewWidth;
         dotY[i] = random.nextFloat() * viewHeight;
         int[] palette = dotPalette;
         dotColors[i] = palette[random.nextInt(palette.length)];
         dotAngles[i] = UiUtils.randomScaled(random, 3.1415927F, 2.0F);
      }
   }

   /**
    * Every field and array element here is released once. A null field or element throws and stops
    * the remaining releases.
    */
   public final void releaseAll() {
      buttonLayer.release();
      ballLayer.release();
      chainLinkSprite.release();
      bubbleLayer.release();
      deathLayer.release();
      grainPass.release();
      barrelSprite.release();
      dustCloud.release();
      flagIcon.release();
      miniMapPlayer.release();
      clonePowerupSprite.release();
      bombStatusSprite.release();
      magnetShotSprite.release();
      refractionPass.release();
      avatarImage.release();
      bloomPass.release();
      depthPass.release();
      energyImage.release();
      motionPass.release();
      edgeShader.release();
      beadGoldSprite.release();
      anchorShotSprite.release();
      nebulaEffect.release();
      sharpenPass.release();
      bombExplosionSprite.release();
      spikePowerupSprite.release();
      bulletLayer.release();
      dotSprite.release();
      blindShotSprite.release();
      blurPass.release();
      coinBurstSprite.release();
      distortPass.release();
      poisonBombSprite.release();
      arenaParticleSprite.release();
      battleParticle.release();
      ejectKeeperSprite.release();
      armyBadge.release();
      glowBackground.release();
      iconSprite.release();
      buttonSprite.release();
      hookPowerupSprite.release();
      portalSprite.release();
      coinRenderSprite.release();
      swapShotSprite.release();
      stepSprite.release();
      anchorPowerupSprite.release();
      spinParticleSprite.release();
      clonePoisonSprite.release();
      accentTexture.release();
      dashRingSprite.release();
      for (ResourceBitmapSource sprite : overlaySprites) {
         sprite.release();
      }
      cakePoisonSprite.release();
      cloakShotSprite.release();
      blankTexture.release();
      edgePass.release();
      colorGradePass.release();
      beadGreenSprite.release();
      fadePass.release();
      auraLayer.release();
      goalLayer.release();
      blackHoleSprite.release();
      debrisLayer.release();
      markerTexture.release();
      boostGlow.release();
      candySprite.release();
      deathOverlay.release();
      cloakEffect.release();
      compassRose.release();
      flashImage.release();
      bombShotSprite.release();
      barrelFrameImage.release();
      beamEffect.release();
      goalIndicator.release();
      ejectParticleSprite.release();
      attractorPowerupSprite.release();
      arrowLayer.release();
      depthBuffer.release();
      miniMap.release();
      dragBox.release();
      cloudLayer.release();
      clockOverlay.release();
      damageFlash.release();
      worldRadiusCircle.release();
      coinParticleSprite.release();
      effectTexture.release();
      debugText.release();
      poisonShotSprite.release();
      ownBlobShader.release();
      cursorTexture.release();
      cloudTexture.release();
      ammoBar.release();
      beadSprite.release();
      barTexture.release();
      bigDotSprite.release();
      healLayer.release();
      dialogFrame.release();
      beamSprite.release();
      asteroidSprite.release();
      cloakSprite.release();
      numberIcon.release();
      minimapBackdrop.release();
      buildGrid.release();
      barLayer.release();
      edgeTexture.release();
      flashEffect.release();
      bannerBadge.release();
      indicatorImage.release();
      beamLayer.release();
      dustLayer.release();
      attractorShotSprite.release();
      defeatBanner.release();
      bombPowerupSprite.release();
      avatarFrame.release();
      poisonPowerupSprite.release();
      cakeXpSprite.release();
      shieldSprite.release();
      candyCaneImage.release();
      cakePlasmaSprite.release();
      quadMesh.release();
      paintPowerupSprite.release();
      fireLayer.release();
      arrowTexture.release();
      minimapCircleSprite.release();
      hitLayer.release();
      badgeIcon.release();
      objectLayer.release();
      shockPowerupSprite.release();
      hookShotSprite.release();
      hudPass.release();
      glowBatch.release();
      titleLabel.release();
      labelLoader.release();
      scoreLabel.release();
      subtitleLabel.release();
      clipBase.release();
      timerLabel.release();
      nameLabel.release();
      meshData.release();
      backgroundTexture.release();
      levelLabel.release();
      rankLabel.release();
      hintLabel.release();
      messageLabel.release();
      statusLabel.release();
      countdownLabel.release();
      comboLabel.release();
      killLabel.release();
      massLabel.release();
      infoLabel.release();
      lineMesh.release();
      outlineMesh.release();
      for (ResourceBitmapSource source : bufferArray) {
         source.release();
      }
      for (ResourceBitmapSource source : effectTextures) {
         source.release();
      }
      for (ResourceBitmapSource source : dashShaders) {
         source.release();
      }
      for (LabelRenderer renderer : playerShadowSprites) {
         renderer.release();
      }
      for (LabelRenderer renderer : playerSprites) {
         renderer.release();
      }
      for (GlowBatch glow : playerTriangles) {
         glow.release();
      }
      for (BitmapFont font : playerTrails) {
         font.release();
      }
      for (BitmapFont font : playerTrailHeads) {
         font.release();
      }
      // Each entry of activeBodies must be a List of SpritePart, or the cast fails. The size is
      // read once, so the list must not change while releasing.
      ArrayList bodies = this.playerTrailPoints;
      int bodyCount = bodies.size();
      int bodyIndex = 0;
      while (bodyIndex < bodyCount) {
         Object entry = bodies.get(bodyIndex);
         bodyIndex++;
         for (IconBitmapLoader part : (List<IconBitmapLoader>) entry) {
            part.release();
         }
      }
      for (BitmapFont font : playerTrailTails) {
         font.release();
      }
      for (BitmapFont font : playerTrailGlows) {
         font.release();
      }
      // Like activeBodies, every entry of eventQueue must be a List of SpritePart.
      ArrayList events = playerTrailTimes;
      int eventCount = events.size();
      int eventIndex = 0;
      while (eventIndex < eventCount) {
         Object entry = events.get(eventIndex);
         eventIndex++;
         for (IconBitmapLoader part : (List<IconBitmapLoader>) entry) {
            part.release();
         }
      }
      for (ImageBitmapLoader loader : playerRings) {
         loader.release();
      }
      for (ImageBitmapLoader loader : playerHalos) {
         loader.release();
      }
      for (BitmapLoader loader : playerArcs) {
         loader.release();
      }
      for (BitmapLoader loader : playerInnerArcs) {
         loader.release();
      }
      for (BitmapLoader loader : playerOuterArcs) {
         loader.release();
      }
      for (BitmapLoader loader : playerTrailArcs) {
         loader.release();
      }
      for (LabelBitmapLoader loader : playerLines) {
         loader.release();
      }
      for (LabelRenderer renderer : playerOverlaySprites) {
         renderer.release();
      }
      for (LabelRenderer renderer : playerGlowSprites) {
         renderer.release();
      }
      for (BitmapLoader loader : playerMarkArcs) {
         loader.release();
      }
      for (BitmapLoader loader : playerHighlightArcs) {
         loader.release();
      }
      for (ImageBitmapLoader loader : playerOutlines) {
         loader.release();
      }
   }

   public final void clearScreen(float depth) {
      byte background = mapCamera.code;
      // Backgrounds 0 and 3 clear to transparent black, 1 and 4 to opaque black, and 2 to light
      // grey. Any other value keeps whatever clear color GL last had.
      if (background != 0) {
         if (background != 1) {
            if (background == 2) {
               GLES20.glClearColor(0.925F, 0.925F, 0.9F, 1.0F);
            } else if (background == 3) {
               GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            } else if (background == 4) {
               GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            }
         } else {
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
         }
      } else {
         GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
      }
      // The depth clear value is set before the clear so both buffers are reset in one call.
      GLES20.glClearDepthf(depth);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
   }

   // Activates the program for the given object kind and variant; returns the kind now active,
   // or the previous kind when activation failed.
   public final byte selectProgram(byte kind, int variant, int colorIndex, float x, float y, float size, int previousBuffer, byte previousKind) {
      boolean usesQuadBuffer = false;
      float[] color = viewMatrix2;
      boolean active;
      if (kind != 0) {
         if (kind != 1) {
            if (kind != 3) {
               switch (kind) {
                  case 5:
                     active = cursorTexture.bind();
                     batch.setColor(color);
                     break;
                  case 6:
                     // A variant outside 0 to 2 yields false, so the object is skipped and
                     // previousKind is returned.
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : present3Texture.bind() : present2Texture.bind() : present1Texture.bind();
                     batch.setColor(color);
                     break;
                  case 7:
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : purpleBeadTexture.bind() : goldBeadTexture.bind() : greenBeadTexture.bind();
                     batch.setColor(color);
                     break;
                  case 8:
                     active = variant != 0
                           ? variant != 1
                           ? variant != 2 ? variant != 3 ? variant != 4 ? variant != 5 ? false : damageFlash.bind() : clockOverlay.bind() : cloudLayer.bind() : dragBox.bind()
                           : miniMap.bind() : depthBuffer.bind();
                     batch.setColor(color);
                     break;
                  case 9:
                     active = worldRadiusCircle.bind();
                     batch.setColor(color);
                     break;
                  case 10:
                     active = nebulaTexture.bind();
                     batch.setColor(color);
                     break;
                  case 11:
                     active = effectTexture.bind();
                     batch.setColor(color);
                     break;
                  case 12:
                     active = debugText.bind();
                     batch.setColor(color);
                     break;
                  case 13:
                     active = moonTexture.bind();
                     batch.setColor(color);
                     break;
                  case 14:
                     active = variant != 0 ? variant != 1 ? variant != 2 ? false : note3Texture.bind() : note2Texture.bind() : note1Texture.bind();
                     batch.setColor(color);
                     break;
                  case 15:
                     active = cakePlasmaTexture.bind();
                     batch.setColor(color);
                     break;
                  case 16:
                     active = cakeXpTexture.bind();
                     batch.setColor(color);
                     break;
                  default:
                     // Kinds 2 and 4, negative kinds and kinds above 16 all land here. colorIndex
                     // must be a valid index into dotPalette or the lookup throws.
                     active = debrisLayer.bind();
                     batch.setColorInt(dotPalette[colorIndex]);
                     break;
               }
            } else {
               active = leafDotTexture.bind();
               // Kind 3 takes its packed color from renderBuffers, so colorIndex must be in range
               // for that array.
               batch.setColorInt(blueColors[colorIndex]);
            }
         } else {
            active = variant != 0 ? variant != 1 ? variant != 2 ? false : snowflake3Texture.bind() : snowflake2Texture.bind() : snowflake1Texture.bind();
            batch.setColor(color);
         }
      } else {
         active = boostGlow.bind();
         batch.setColor(color);
      }
      if (active) {
         batch.setTransformDepth(x, y, size, 0.991F);
         // Kinds 6 and 14 are drawn from the shared quad buffer
         if ((kind == 6 || kind == 14) && previousKind != 6 && previousKind != 14) {
            TexturedProgram program = batch;
            // Clearing boundBuffer to -1 right before bindBuffer means the quad buffer is bound on
            // entry to kinds 6 and 14, whatever id the program last recorded.
            program.vertexCount = -1;
            program.bindInterleavedBuffer(quadBuffers[0], 6);
            usesQuadBuffer = true;
         }
         // Leaving kind 6 or 14 for any other kind unbinds the quad buffer and restores
         // previousBuffer, so the caller must pass the buffer that was bound before the quad run
         // began.
         if (kind != 6 && kind != 14 && (previousKind == 6 || previousKind == 14)) {
            batch.unbindShape();
            batch.bindBuffersAt(previousBuffer);
         }
         if (usesQuadBuffer) {
            batch.drawTriangles();
            return kind;
         }
         batch.draw();
         return kind;
      }
      // When use() fails, nothing is drawn and no buffer is switched. previousKind is returned so
      // the caller's record of the bound buffer stays accurate.
      return previousKind;
   }

   public final void drawMarkers() {
      if (!markerTexture.bind()) {
         return;
      }
      // One quad buffer bind serves every marker. It is unbound after the loop even when nothing
      // was drawn, but is never bound when the texture's use() fails.
      batch.bindInterleavedBuffer(quadBuffers[0], 6);
      for (TimedSprite marker : (LinkedList<TimedSprite>) drawSelection) {
         float radius = ShiftedBody.HALF_SIZE;
         float zoom = this.zoom;
         // Size is the marker radius in screen units and doubles as the half-extent in the
         // visibility test.
         float size = radius * zoom;
         float markerX = marker.currentWidth;
         CircleBody camera = this.camera;
         float screenX = (markerX - camera.posX) * zoom + offsetX;
         float screenY = (camera.posY - marker.currentHeight) * zoom + offsetY;
         // Skip markers that lie fully outside the view
         if (!(screenX + size < 0.0F) && !(screenX - size > viewWidth) && !(screenY + size < 0.0F) && !(screenY - size > viewHeight)) {
            batch.setColorInt(marker.segments);
            batch.setTransformDepth(screenX, screenY, size, 0.993F);
            batch.drawTriangles();
         }
      }
      batch.unbindShape();
   }

    /**
     * Reads the current frame into a bitmap, saves it and opens a share chooser for it.
     */
    public final void shareScreenshot(final MainActivity act, final GL10 gl) {
        try {
            int w = (int) viewWidth, h = (int) viewHeight;
            int size = w * h;
            // Four bytes per pixel, one each for R, G, B and A. The view size is truncated to
            // whole pixels first.
            ByteBuffer buf = ByteBuffer.allocateDirect(size * 4);
            buf.order(ByteOrder.nativeOrder());
            gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
            int[] pixelsBuffer = new int[size];
            buf.asIntBuffer().get(pixelsBuffer);
            // swap the red and blue channels
            for (int i = 0; i < size; ++i) {
                // On a little-endian device the RGBA bytes from glReadPixels read back as
                // 0xAABBGGRR ints, so exchanging bits 0-7 with bits 16-23 gives the 0xAARRGGBB
                // layout that Bitmap.setPixels expects. Alpha and green stay where they are.
                pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // GL rows start at the bottom of the screen, so a start offset of the last row and a
            // stride of -w flip the image vertically. For example, with w=4 and h=3, bitmap row 0
            // is read from index 8 and row 1 from index 4.
            bmp.setPixels(pixelsBuffer, size - w, -w, 0, 0, w, h);
            // The request is cleared before saving, so a failed save or share does not start
            // another capture on the next frame.
            captureRequested = false;

            File file = GameRenderer.saveScreenshot(bmp, act);
            Level level = Level.INFO;
            file.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(act, act.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
            Intent shareIntent;
            (shareIntent = new Intent()).setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.SUBJECT", "Nebulous!");
            shareIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml("<a href=\"https://play.google.com/store/apps/details?id=com.example.cellgame\">Nebulous!</a>"));
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            shareIntent.setType("image/*");
            // The receiving app can read the content URI only through this grant.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.externalActivityLaunched = true;
            act.startActivity(Intent.createChooser(shareIntent, "share via"));
        } catch (Exception e) {
            Level level = Level.SEVERE;
            e.getMessage();
        }
    }

    /**
     * Draws the queued impact items that lie inside the view.
     */
    public final void drawPellets() {
        // One size tier is chosen for the whole batch from the base size, even though types 6, 15
        // and 16 are drawn larger or smaller below.
        int spriteIndex = GameRenderer.sizeBucket(zoom * 3.5f);
        batch.bindBuffersAt(spriteIndex);
        // The value returned by drawLayer is carried into the next call; 4 is the value passed to
        // the first call.
        byte lastVisualType = 4;
        for (FrameSprite item : (LinkedList<FrameSprite>) renderQueue) {
            float size = zoom * 3.5f;
            byte visualType = item.type;
            if (visualType == 6) {
                size *= 0.9f;
            } else if (visualType == 15 || visualType == 16) {
                size *= 2.0f;
            }
            // World to screen: x grows to the right, and y is flipped because screen y grows
            // downward. For example, offsetX 400, zoom 2, item x 110 and camera x 100 give cx 420.
            float cx = offsetX + (item.currentWidth - camera.prevX) * zoom;
            float cy = offsetY + (camera.prevY - item.currentHeight) * zoom;
            // The cull keeps a margin of size on every side, so items that are only partly on
            // screen are still drawn.
            if (cx + size < 0.0f || cx - size > viewWidth || cy + size < 0.0f || cy - size > viewHeight) {
                continue;
            }
            lastVisualType = selectProgram(visualType, item.frameCount, item.columnCount,
                    cx, cy,
                    size, spriteIndex, lastVisualType);
        }
        batch.vertexCount = -1;

    }

    /**
     * Fills cellDrawItems with the visible cells, sorts them by depth and gives each one its layer depths.
     * Returns the number of slots filled.
     */
    public final int sortRenderOrder() {
        int count = 0;
        for (int i = 0; i < gameState.cells.length; i++) {
            Unit shipState = gameState.cells[i];
            if (shipState.alivePieces == 0) {
                continue;
            }
            for (int j = 0; j < shipState.cells.length; j++) {
                PlayerCell c = shipState.cells[j];
                if (c.dead) {
                    continue;
                }
                // Cells with no matching entry in the effect's particle array are left out.
                if (j < effects[i].particles.length) {
                    ObjectAnimState particle = effects[i].particles[j];
                    // cellDrawItems needs at least as many slots as there are visible cells.
                    DrawItem entry = cellDrawItems[count];
                    entry.depth = c.displaySize;
                    entry.shader = particle;
                    entry.vertexBuffer = shipState;
                    entry.indexBuffer = c;
                    count++;
                }
            }
        }
        // mark the unused slots
        for (int j = count; j < cellDrawItems.length; j++) {
            // Unused slots get infinite depth. The sort below only covers 0..count, so these slots
            // never mix in with the filled ones.
            cellDrawItems[j].depth = Float.POSITIVE_INFINITY;
        }
        Arrays.sort(cellDrawItems, 0, count);
        final float baseCycle = 0.985f;
        final float cycleStep = 0.00012019524f;
        for (int j = 0; j < count; j++) {

            // This walks the sorted entries from the last to the first. Each entry gets four
            // consecutive values stepping down from 0.985. Entry j=0 gets 0.985, 0.98488, 0.98476
            // and 0.98464, and j=1 starts at 0.98452. At j=2048 the fourth value reaches about 0,
            // since 8195 steps make 0.985.
            DrawItem entry = cellDrawItems[count - 1 - j];
            int base = j * 4;
            entry.shader.accelX = baseCycle - base * cycleStep;
            entry.shader.layerDepth = baseCycle - (base + 1) * cycleStep;
            entry.shader.cycle = baseCycle - (base + 2) * cycleStep;
            entry.shader.accelY = baseCycle - (base + 3) * cycleStep;
        }
        return count;
    }

    public final void drawBadges(GlRenderer r) {
        // Nothing is drawn until the barrel sprite has loaded.
        if (!barrelSprite.bind()) {
            return;
        }
        for (int i = 0; i < gameState.particles.length; i++) {
            Oscillator entry = gameState.particles[i];
            // Entries with no life left are treated as inactive.
            if (entry.delay <= 0.0f) {
                continue;
            }
            float cx = offsetX + (entry.prevX - camera.prevX) * zoom;
            float cy = offsetY + (camera.prevY - entry.prevY) * zoom;
            float size = entry.radius * zoom;
            if (cx + size < 0.0f || cx - size > viewWidth || cy + size < 0.0f || cy - size > viewHeight) {
                continue;
            }
            if (entry.periodFrames >= 1) {
                r.setColor(colorGhostWhite);
            } else {
                r.setColor(viewMatrix2);
            }
            r.setTransformTexOffset(cx, cy, size, entry.angle, 0);
            // Unlike drawDebris, the size tier here is chosen for each object from its own screen
            // size.
            r.bindBuffersAt(GameRenderer.sizeBucket(size));
            r.draw();
        }
    }

    /**
     * Advances the per-frame effect state: hit marks, dust particles, fade effects and spin angles.
     */
    public final void updateWorld() {
        for (PlayerCell cell : (LinkedList<PlayerCell>) gameState.pendingEffectUpdates) {
            ArenaRenderer be = effects[cell.teamId];
            ObjectAnimState state = be.particles[cell.cellIndex];
            // Cell 0 of a paused effect keeps its current state.
            if (be.paused && cell.cellIndex == 0) {
                continue;
            }
            state.needsReset = true;
        }
        for (ShiftedBody vector : (LinkedList<ShiftedBody>) gameState.pendingUnitUpdates) {
            // kind indexes dotPalette, so out-of-range kinds are skipped.
            if (vector.kind < 0 || vector.kind >= dotPalette.length) {
                continue;
            }
            CircleBody closestCollision = collideTargets(vector);
            if (closestCollision != null) {
                float vc2xvb2 = closestCollision.prevX - vector.refX;
                float vc2yvb2 = closestCollision.prevY - vector.refY;
                float distc2b2 = UiUtils.multiplyAddClamp(vc2yvb2, vc2yvb2, vc2xvb2 * vc2xvb2);
                // The 0.1 floor keeps the division below finite when both points coincide.
                if (distc2b2 < 0.1f) {
                    distc2b2 = 0.1f;
                }
                float dirXnext = vc2xvb2 * 20.0f / distc2b2;
                float dirYnext = vc2yvb2 * 20.0f / distc2b2;

                drawSelection.add(new TimedSprite(dotPalette[vector.kind], gameState.frameMillis,
                        vector.refX, vector.refY, dirXnext, dirYnext));

            }
        }
        for (Spark spark : (LinkedList<Spark>) gameState.pendingProjectileUpdates) {
            CircleBody closestCollision = collideTargets(spark);
            if (closestCollision != null) {
                float vc2xvb2 = closestCollision.prevX - spark.refX;
                float vc2yvb2 = closestCollision.prevY - spark.refY;
                float distc2b2 = UiUtils.multiplyAddClamp(vc2yvb2, vc2yvb2, vc2xvb2 * vc2xvb2);
                if (distc2b2 < 0.1f) {
                    distc2b2 = 0.1f;
                }
                float dirXnext = vc2xvb2 * 20.0f / distc2b2;
                float dirYnext = vc2yvb2 * 20.0f / distc2b2;
                renderQueue.add(new FrameSprite(spark.layer, spark.lifetime, spark.kind, spark.refX, spark.refY, dirXnext, dirYnext, gameState.frameMillis));
            }
            // Every pending spark has its alpha cleared, whether or not it hit anything.
            spark.alpha = 0.0f;
        }
        // spin and fade the dust particles
        long currentTime = gameState.frameMillis;
        float delta = frameDelta;
        Particle[][] particles = effectPool.particles;
        // The 100 x 5 grid matches the bounds used at spawn time: fewer than 100 targets and 5
        // slots for each.
        for (int i = 0; i < 100; i++) {
            for (int j = 0; j < 5; j++) {
                Particle p = particles[i][j];
                // A particle lives 500 ms and fades out over its last 200 ms. For example, 150 ms
                // remaining gives alpha 0.75.
                long remaining = 500L - (currentTime - p.birthTime);
                if (remaining > 0L) {
                    p.rotation -= p.x * delta;
                    if (remaining < 200L) {
                        p.color[3] = remaining / 200.0f;
                    }
                }
            }
        }
        // spawn dust particles behind moving targets
        for (Mover target : (LinkedList<Mover>) gameState.pendingPlayerRemovals) {
            // Only DEFAULT-mode targets with a nonzero phase leave dust.
            if (target.mode != Mode.DEFAULT || target.phase == 0) {
                continue;
            }
            // The target must have moved more than 1 unit on either axis since its previous
            // position.
            boolean shouldSpawn = Math.abs(target.refX - target.prevX) > 1 || Math.abs(target.refY - target.prevY) > 1;
            if (!shouldSpawn) {
                continue;
            }
            long now = gameState.frameMillis;
            Random rng = effectPool.random;
            long[] last = effectPool.lastSpawnTimes;
            // The target index must fit the grid, and each target spawns at most once every 100
            // ms.
            if (target.ownerIndex < 0 || target.ownerIndex >= 100 || now - last[target.ownerIndex] < 100) {
                continue;
            }
            for (int j = 0; j < 5; j++) {
                Particle p = particles[target.ownerIndex][j];
                // The first slot older than 500 ms is reused. If all five are still live, nothing
                // spawns and the spawn time is not updated.
                if (now - p.birthTime > 500) {
                    p.birthTime = now;
                    p.texture = target;
                    // Spin rate lies in [4π, 8π).
                    p.x = (rng.nextFloat() + 1.0f) * 12.566371f;
                    GameView.setColorFromInt(p.color, target.counterB);
                    p.y = target.size * 2.0f;
                    p.rotation = rng.nextFloat() * 6.2831855f;
                    last[target.ownerIndex] = now;
                    break;
                }
            }
        }
        // advance the fade effects and drop the expired ones
        Iterator<FadeEffect> iter = animations.iterator();
        while (iter.hasNext()) {
            FadeEffect bfe = iter.next();
            // startTime is the end of the effect, and duration is its start; see mix below.
            if (gameState.frameMillis > bfe.startTime) {
                // The expired effect is unlinked from the history and from both style slots, so
                // neither still refers to it after removal.
                bfe.easing.history.remove(bfe);

                ArenaRenderer be = bfe.fadeOut;
                if (be.currentStyle == bfe) {
                    be.currentStyle = null;
                }
                if (be.nextStyle == bfe) {
                    be.nextStyle = null;
                }
                // Removal goes through the iterator so the loop over animations can continue.
                iter.remove();
            } else {
                PlayerCell refModel = bfe.texture;
                long progressRaw = gameState.frameMillis;
                long progressBase = bfe.duration;
                long progressEnd = bfe.startTime;
                // mix runs from 0 at duration to 1 at startTime. For example, duration 1000,
                // startTime 2750 and gameTime 1875 give 0.5. The two endpoints must differ.
                float mix = (float) (progressRaw - progressBase) / (progressEnd - progressBase);
                bfe.rotationDeg = mix;

                switch (bfe.flags) {
                    case 3: {
                        bfe.offsetY = 0;
                        // In the first third the effect turns twice while growing and fading in.
                        // It holds until 0.75, then shrinks to zero over the last quarter.
                        if (mix < 0.33333334f) {
                            float phase = mix * 3.0f;
                            bfe.offsetX = 3.1415927f * phase * 2.0f;
                            bfe.scale = phase;
                            bfe.alpha = phase;
                        } else if (mix < 0.75f) {
                            bfe.offsetX = 0;
                            bfe.scale = 1;
                            bfe.alpha = 1;
                        } else {
                            bfe.offsetX = 0;
                            bfe.scale = 1.0f - (mix - 0.75f) / 0.25f;
                            bfe.alpha = 1;
                        }
                        break;
                    }
                    case 8: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        bfe.scale = 1;
                        // Alpha pulses 0 to 1 to 0 three times. For example, mix 1/6 gives cos(π)
                        // = -1, so alpha is 1.
                        bfe.alpha = (1.0f - (float) Math.cos(mix * 3.1415927f * 2.0f * 3.0f)) / 2.0f;
                        break;
                    }
                    case 12: {
                        bfe.offsetX = MathUtil.lerp(mix, 0.0f, -0.3926991f);
                        bfe.offsetY = 0;
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    case 16: {
                        bfe.offsetX = 0;
                        // offsetY is a sawtooth from 0.05 down to -0.05 that repeats every 0.1 of
                        // mix.
                        float progress = mix % 0.1f;
                        bfe.offsetY = 0.05f - progress;
                        bfe.updateFade(mix);
                        break;
                    }
                    case 17: {
                        bfe.offsetX = 0;
                        bfe.scale = 1;
                        bfe.alpha = 1;

                        if (mix < 0.5f) {
                            // offsetY drops from 0.6 to 0 over the first half.
                            bfe.offsetY = MathUtil.lerp(mix * 2.0f, 0.6f, 0.0f);
                        } else {
                            bfe.offsetY = 0;
                        }
                        break;
                    }
                    case 22: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        if (mix < 0.16666667f) {
                            // In the first sixth, alpha eases from 1.3 to 0.9 while scale grows
                            // from 0 to 1. rotationDeg equals mix here.
                            bfe.alpha = MathUtil.lerp(mix * 6.0f, 1.3f, 0.9f);
                            bfe.scale = MathUtil.lerp(bfe.rotationDeg * 6.0f, 0.0f, 1.0f);
                        } else {
                            bfe.alpha = 0.9f;
                            bfe.scale = 1;
                        }
                        break;
                    }
                    case 24: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;

                        bfe.scale = (MathUtil.lerp(mix, 1.0f, 0.0f));
                        bfe.alpha = MathUtil.lerp(bfe.rotationDeg, 1.0f, 0.0f);

                        break;
                    }
                    case 28: {
                        bfe.offsetX = 0;
                        bfe.scale = 1;
                        bfe.alpha = 1;

                        if (mix < 0.16666667f) {
                            // offsetY rises from -0.9 to 0 in the first sixth.
                            bfe.offsetY = MathUtil.lerp(mix * 6.0f, -0.9f, 0.0f);
                        } else {
                            bfe.offsetY = 0;
                        }
                        break;

                    }
                    case 30: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        // Scale is 2*mix, which reaches 1 at 0.5. Alpha climbs to 1.25 by 0.25 and
                        // settles back to 1 by 0.5. The last quarter shrinks the effect to zero.
                        if (mix < 0.25f) {
                            bfe.scale = (mix * 2.0f);
                            bfe.alpha = (mix * 5.0f);
                        } else if (mix < 0.5f) {
                            bfe.scale = (mix * 2.0f);
                            bfe.alpha = (MathUtil.lerp(((mix - 0.25f) * 4.0f), 1.25f, 1.0f));
                        } else if (mix < 0.75f) {
                            bfe.scale = (1.0f);
                            bfe.alpha = 1;
                        } else {

                            bfe.scale = (1.0f - (mix - 0.75f) / 0.25f);
                            bfe.alpha = 1;
                        }
                        break;
                    }
                    case 69: {
                        // blinks on and off
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        // Twenty half-steps, toggling every 0.05 of mix, give ten blinks.
                        bfe.scale = (int) (mix * 20) % 2 == 0 ? 1 : 0;
                        bfe.alpha = 1;

                        break;
                    }
                    case 76: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;

                        bfe.scale = (MathUtil.lerp(mix, 0.0f, 1.0f));
                        bfe.alpha = 1;

                        break;

                    }
                    case 78: {
                        bfe.offsetX = 0;

                        bfe.offsetY = MathUtil.lerp(mix, 0.0f, -0.5f);
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    case 89: {
                        // turn towards the nearest cell
                        CircleBody nearest = findNearestTarget(refModel, bfe.fadeIn, 5.0f);
                        // With no cell within 5, the previous offsetX is kept.
                        if (nearest != null) {
                            float dx = nearest.drawX - refModel.drawX;
                            float ang = MathUtil.angleOf(nearest.drawY - refModel.drawY, dx) - 1.5707964f;
                            bfe.offsetX = ang;
                        }
                        bfe.offsetY = 0;
                        bfe.updateFade(bfe.rotationDeg);
                        break;
                    }
                    default: {
                        bfe.offsetX = 0;
                        bfe.offsetY = 0;
                        bfe.updateFade(mix);
                        break;
                    }
                }
            }
        }
        // hit effects on cells
        if (hitEffectsEnabled) {
            for (ByteTripleIntPacket packet : (LinkedList<ByteTripleIntPacket>) gameState.pendingAreaUpdates) {
                byte type = packet.slot;
                byte path = packet.slot;
                int amt = packet.amount;
                byte target = packet.column;
                // Types above bufferArray.length are ignored.
                if (type - 1 >= bufferArray.length) {
                    continue;
                }
                if (target < 0 || target >= gameState.cells.length || target >= effects.length) {
                    continue;
                }
                Unit recipient = gameState.cells[target];
                // Players whose elapsedTicks value is in hiddenRopes get no hit effects.
                if (hiddenRopes.contains(recipient.elapsedTicks)) {
                    continue;
                }
                ArenaRenderer be = effects[target];
                if (packet.row < 0 || packet.row >= be.particles.length || packet.row >= recipient.cells.length) {
                    continue;
                }
                ObjectAnimState state = be.particles[packet.row];
                PlayerCell cell = recipient.cells[packet.row];
                long now = gameState.frameMillis;
                FadeEffect bfe;
                // Each hit effect lasts 1750 ms.
                // Its end goes first (startTime), then its start (duration), as the loop above reads them.
                bfe = new FadeEffect(recipient, be, cell, state, now + 1750L, now, packet.slot);

                animations.add(bfe);
                state.history.add(bfe);
                // pick random styles
                if (random.nextBoolean()) {
                    // The two coin flips are independent, so a new effect may take neither style
                    // slot, one of them, or both.
                    be.currentStyle = (bfe);
                }
                if (random.nextBoolean()) {
                    be.nextStyle = (bfe);
                }
                // Overlays are resized only for a positive amount and only while showAll is set.
                if (amt > 0 && showAll) {
                    if (path == 80) {
                        BitmapLoader loader = be.gradient;
                        // The loader reloads only when the length changes, so repeated hits with
                        // the same amount do not reload it.
                        if (((ResourceRequest) loader.request).id != amt) {
                            loader.out = false;
                            loader.submit(loader.request = new ResourceRequest(amt), true);
                        }
                    }
                    if (path == 88) {
                        BitmapLoader loader = be.secondaryOverlay;
                        if (((ResourceRequest) loader.request).id != amt) {
                            loader.out = false;
                            loader.submit(loader.request = new ResourceRequest(amt), true);
                        }
                    }
                }
            }
        }

        // move the dust marks and drop the old ones
        for (Iterator<TimedSprite> it = drawSelection.iterator(); it.hasNext(); ) {
            TimedSprite bte = it.next();
            // Age is in seconds. A mark lives for less than 75 ms; for example, 60 ms gives
            // ratioAge 0.06.
            float ratioAge = (gameState.frameMillis - bte.startTime) / 1000f;
            if (ratioAge < 0.075f) {
                bte.currentWidth = bte.startWidth + bte.startHeight * ratioAge;
                bte.currentHeight = bte.endWidth + bte.endHeight * ratioAge;
            } else {
                it.remove();
            }
        }
        // move the impact marks and drop the old ones
        for (Iterator<FrameSprite> it = renderQueue.iterator(); it.hasNext(); ) {
            FrameSprite bte = it.next();
            float ratioAge = (gameState.frameMillis - bte.startTime) / 1000f;
            if (ratioAge < 0.075f) {
                bte.currentWidth = bte.startWidth + bte.startHeight * ratioAge;
                bte.currentHeight = bte.endWidth + bte.endHeight * ratioAge;
            } else {
                it.remove();
            }
        }
        if (!drawQueue.isEmpty()) {
            // If no event arrives for 2.5 s, the queue is cleared.
            if (gameState.frameMillis - lastEventTime > 2500.0f) {
                drawQueue.clear();
            }
            for (Transform dc : drawQueue) {
                dc.velocityX += dc.leftEdge * frameDelta;
                dc.velocityY += dc.width * frameDelta;
                dc.depth += dc.height * frameDelta;
            }
        }
        // advance the per-player spin angles
        for (Unit ship : gameState.cells) {
            if (ship.fadeB > 0.0f) {
                // effects is indexed by baseX.
                ArenaRenderer be = effects[ship.baseX];
                // The angle advances by rate * frameDelta * 4π. The single subtraction keeps it
                // within [0, 2π) only while each step is under 2π.
                be.elapsed = be.elapsed + MathUtil.saturate(ship.fadeB, 0.0f) * frameDelta * 3.1415927f * 2f * 2f;
                if (be.elapsed >= 6.2831855f) {
                    be.elapsed = be.elapsed - 6.2831855f;
                }
            }
            if (ship.fadeA > 0.0f) {
                ArenaRenderer be = effects[ship.baseX];
                be.velocity = be.velocity + MathUtil.saturate(ship.fadeA, 0.0f) * frameDelta * 3.1415927f * 2f * 2f;
                if (be.velocity >= 6.2831855f) {
                    be.velocity = be.velocity - 6.2831855f;
                }
            }
        }

    }

    public final void applySettings(MainActivity act, GameSession gs) {
        final PlayerSettings playerSettings = act.playerSettings;
        GameView.colorBlindMode = playerSettings.colorBlind;
        label = playerSettings.account;
        colorIndex = playerSettings.controlMode;
        alpha2 = playerSettings.controlOpacity;
        alphaScale = playerSettings.uiOpacity;
        cameraTargetY = playerSettings.nameScale;
        cameraOffsetY = playerSettings.blobTextOpacity;
        statsVisible = playerSettings.performanceStatsEnabled;
        effectsEnabled = playerSettings.specialEffectsEnabled;
        fpsCounter = playerSettings.performanceStatsEnabled;
        drawUnits = playerSettings.namesEnabled;
        accessoriesEnabled = playerSettings.hatsEnabled;
        dimmed = playerSettings.showLevels;
        ropeEnabledMap = act.friendlyNames;
        showLabels = playerSettings.namesEnabled;
        detailEnabled = playerSettings.avatarsEnabled;
        leaderboardVisible = playerSettings.showLevels;
        // gravity is forced off while spectating. It may also be turned off below when more than
        // 16 players are present.
        boolean spectating = playerSettings.use3DMode;
        mapCamera = (spectating) ? playerSettings.theme3D : playerSettings.theme;
        gravity = playerSettings.mushinessEnabled && !spectating;
        animated = playerSettings.haloAnimationsEnabled;
        hideParticles = !playerSettings.particlesEnabled;
        // Emotes over the blobs (the world's event 36) show while the emotes option is on.
        hitEffectsEnabled = playerSettings.emotesEnabled;
        drawEnabled = playerSettings.alwaysShowBorders;
        detailed = playerSettings.avatarsEnabled;
        loadedTextures = act.loadedTextures;
        highlightSet = act.highlightSet;
        effectSet = act.effectSet;
        leftInsetEnabled = act.navLayout.getVisibility() == View.VISIBLE && playerSettings.navButtonMode == 1;
        rightInsetEnabled = act.navLayout.getVisibility() == View.VISIBLE && playerSettings.navButtonMode == 2;
        dirty2 = act.dirty2;
        dirty = act.dirty;
        // palette must be non-null before this method runs.
        customFont = playerSettings.levelColorsEnabled && palette.pendingToggle;
        debugMode = playerSettings.petsEnabled;
        newFont = playerSettings.plainScoreText;
        drawNodes = playerSettings.hatsEnabled;
        drawJoints = playerSettings.halosEnabled;
        drawShadows = playerSettings.petsEnabled;
        antialias = playerSettings.enableGifSkins;
        hiddenRopes = playerSettings.blockedAccountIds;
        // Both planes are clamped to at least 1 because drawEffects divides by nearPlane and
        // scales colour by farPlane; a zero or negative setting would divide by zero or flip the
        // texture coordinates.
        nearPlane = Math.max(playerSettings.customBgScalePercent, 1);
        farPlane = Math.max(playerSettings.customBgLightnessPercent, 1);
        cameraX = playerSettings.maxTiltAngle3D;
        // directionIndex is 1-based: 1 selects directionArrowTextures[0]. Zero or any out-of-range
        // index gives null instead of throwing.
        directionBeam = (playerSettings.directionArrowMode - 1 >= 0 && playerSettings.directionArrowMode - 1 < directionArrowTextures.length) ? directionArrowTextures[playerSettings.directionArrowMode - 1] : null;
        playState = gs.sessionPhase;
        layerE = gs.roomRule;
        layerF = gs.getIndexL1();
        layerG = gs.getTierL2();
        layerC = gs.clanWarStatus;
        explosionSystem = gs.arenaStatus;
        layerB = gs.getArenaTier();
        drawIndex = gs.getArenaRank();
        renderState = gs.teamStatus;
        backgroundTextureId = gs.teamCount;
        alertMode = gs.royaleStatus;
        drawMode = gs.getRoyaleCount();
        paused = gs.readyFlag;
        // The HUD passes read the same settings and session states under these names.
        hudAlpha = alphaScale;
        showStats = fpsCounter;
        accountName = label;
        activeEffect = directionBeam;
        arenaStatus = layerE;
        arenaId = layerF;
        arenaScore = layerG;
        partyStatus = layerC;
        clanStatus = explosionSystem;
        clanId = layerB;
        clanScore = drawIndex;
        questStatus = renderState;
        questProgress = backgroundTextureId;
        eventStatus = alertMode;
        eventProgress = drawMode;
        // Halo animations: the halo's rotation, spin and ripple (drawUnit).
        contextLost = animated;
        // The emotes over a cell (drawSprite).
        flagF = hitEffectsEnabled;
        // Without a game state, the mode-dependent flags keep their previous values. Every one of
        // them is off in FFA_CLASSIC.
        if (gameState != null) {
            final GameMode mode = gameState.gameMode;
            final GameSettings gameSettings = playerSettings.gameSettings;
            dirtyEnabled = gameSettings.dirty && mode != GameMode.FFA_CLASSIC;
            lockedEnabled = gameSettings.locked && mode != GameMode.FFA_CLASSIC;
            hiddenEnabled = gameSettings.hidden && mode != GameMode.FFA_CLASSIC;
            visibleEnabled = gameSettings.visible && mode != GameMode.FFA_CLASSIC;
            pinnedEnabled = gameSettings.muted && mode != GameMode.FFA_CLASSIC;
            outlinesEnabled = playerSettings.bordersEnabled && mode != GameMode.FFA_CLASSIC;
            drawShields = playerSettings.halosEnabled && mode != GameMode.FFA_CLASSIC;
            if (gameState.capacity > 16)
                gravity = false;
        }
        gravityOn = gravity;
        // The first and fifth custom skin slots (GameView's fifth and ninth bitmaps, as
        // ManageCustomSkinsFragment pairs them with these settings) for the followed unit.
        bloomEnabled = pinnedEnabled;
        antialiasEnabled = dirtyEnabled;
        switch (mapCamera.code) {
            case 0:
            case 1: {
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            case 2: {
                defaultTexture = Color.rgb(95, 95, 95);
                break;
            }
            case 3: {
                ShapeData shapeData = batch2;
                if (!shapeData.loadRequested) {
                    shapeData.loadRequested = true;
                    // The background loads at most once per batch2, guarded by loadRequested. The
                    // bitmap goes through screenshotRef, and drawEffects takes it with
                    // getAndSet(null) so each bitmap is uploaded once.
                    GameView.screenshotRef.set(PlayerSettings.loadCustomBackground(act));
                }
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            case 4: {
                defaultTexture = Color.rgb(255, 255, 255);
                break;
            }
            default: {
                defaultTexture = Color.rgb(255, 255, 255);
            }
        }
        // The overlay lives only while spectating. Its size is truncated from the view size at
        // creation time.
        if (spectating && overlay == null) {
            overlay = new GlCanvasImpl((int)viewWidth, (int)viewHeight);
        } else {
            if (!spectating && overlay != null) {
                // These GLES20 deletions need the GL context current on the calling thread, so
                // this method must run on the renderer thread.
                final GlCanvasImpl canvas = overlay;
                canvas.surface.release();
                canvas.shapeBuffer.delete();
                canvas.pathBuilder.delete();
                // The three ring buffer arrays are freed together, so ringIbos and ringColorVbos
                // must be non-null whenever ringVbos is.
                if (canvas.ringVbos != null) {
                    GLES20.glDeleteBuffers(canvas.ringVbos.length, canvas.ringVbos, 0);
                    GLES20.glDeleteBuffers(canvas.ringIbos.length, canvas.ringIbos, 0);
                    GLES20.glDeleteBuffers(canvas.quadBuffer.length, canvas.quadBuffer, 0);
                }
                overlay = null;
            }
        }
    }

    /**
     * The half-transparent blue quads cover the map outside the safe zone. The top and bottom
     * strips span the full width, and the side strips fill the gap between them. With mapSize 1000
     * and zoneTop 800, the top strip is centred at y 900 with height 200.
     */
    public final void drawMapOverlay() {
        if (gameState.gameMode == GameMode.BATTLE_ROYALE) {
            useProgram(batch);
            plainTexture.bind();
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setTintVector(colorBlue, 0.5f);
            drawVisibleQuad(gameState.spawnSize / 2f, (gameState.spawnSize + gameState.zoneTop) / 2f, gameState.spawnSize, gameState.spawnSize - gameState.zoneTop);
            drawVisibleQuad(gameState.spawnSize / 2f, gameState.zoneBottom / 2f, gameState.spawnSize, gameState.zoneBottom);
            drawVisibleQuad(gameState.zoneLeft / 2f, (gameState.zoneTop + gameState.zoneBottom) / 2f, gameState.zoneLeft, gameState.zoneTop - gameState.zoneBottom);
            drawVisibleQuad((gameState.zoneRight + gameState.spawnSize) / 2f, (gameState.zoneTop + gameState.zoneBottom) / 2f, gameState.spawnSize - gameState.zoneRight, gameState.zoneTop - gameState.zoneBottom);
            batch.releaseVertexCount();
        }
    }

    /**
     * This caches the bound program to skip redundant switches. Any code that binds a program
     * without this method leaves currentProgram stale. Passing null disables the current
     * attributes and clears the cache.
     */
    public final void useProgram(ShaderProgram2 program) {
        if (currentProgram == program)
            return;
        if (currentProgram != null)
            currentProgram.disableAttribs();
        if (program != null)
            program.useProgram();
        currentProgram = program;
    }

    public final void drawEffects() {
        plainTexture.bind();

        if (mapCamera == SlotType.SECOND || mapCamera == SlotType.THIRD) {
            final Unit camera = this.camera;
            final float camZoom = zoom;
            // A map size of 2500 gives a factor of 1 per unit of zoom.
            final float camGlow = gameState.spawnSize / 2500f;
            // The aspect, offset and scale uniforms are set only when the program is built. Later
            // changes to alpha, offsetX, offsetY or cameraHeight take effect only after the
            // program is deleted and rebuilt.
            if (asteroidState != null) {
                useProgram(asteroidState);
            } else {
                asteroidState = new ShapeProgram();
                asteroidState.buildVertexBuffer(gameState.mapType);
                useProgram(asteroidState);
                GLES20.glUniform1f(asteroidState.aspectLocation, alpha);
                asteroidState.offsetX = offsetX;
                asteroidState.offsetY = offsetY;
                asteroidState.scale = cameraHeight;
            }
            final float icePos = gameState.spawnSize / 2f;
            // World to screen: x adds (world - camera) * zoom to offsetX, while y subtracts it
            // because screen y runs the other way. With centre 500, camera.prevY 400 and zoom 2, y
            // is offsetY - 200.
            final float iceOffX = offsetX + ((icePos - camera.prevX) * camZoom);
            final float iceOffY = offsetY + (-(icePos - camera.prevY) * camZoom);
            final float lineWidth = clampScale(camGlow * camZoom);
            GLES20.glUniform3f(asteroidState.translateScaleLocation, (iceOffX - asteroidState.offsetX) * asteroidState.scale, (-iceOffY + asteroidState.offsetY) * asteroidState.scale, asteroidState.scale * (icePos * camZoom));
            GLES20.glLineWidth(lineWidth);
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, asteroidState.vertexCount * 4);
        } else if (asteroidState != null) {
            asteroidState.delete();
            asteroidState = null;
        }

        if (mapCamera == SlotType.FIRST) {
            if (gameState.starCount > 0) {
                // The star field is drawn only while the camera has living pieces or the round-end
                // timer runs, and never while the spectator overlay exists.
                if ((camera.alivePieces > 0 || gameState.roundEndTimer > 0) && overlay == null)
                    drawSprite(camera.prevX, camera.prevY, gameState.spawnSize, elapsedSeconds);
            }
        } else if (cameraState != null) {
            cameraState.delete();
            cameraState = null;
        }

        if (mapCamera == SlotType.FOURTH) {
            final float glacierPos = gameState.spawnSize / 2f;
            final float glacierOffX = offsetX + (glacierPos - camera.prevX) * zoom;
            final float glacierOffY = offsetY + -(glacierPos - camera.prevY) * zoom;
            final float portalSize = glacierPos * zoom;

            Bitmap bmp;
            if ((bmp = (Bitmap) GameView.screenshotRef.getAndSet(null)) != null)
                batch2.submit(bmp, false);

            useProgram(batch);
            batch2.bind();
            // GL_TEXTURE_WRAP_S/T are set to GL_REPEAT so coordinates outside 0..1 tile. This is
            // texture-object state, so it is set back to GL_CLAMP_TO_EDGE below, after the draw.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            // ResourceBitmapSource coordinates repeat the background nearPlane / 100 times across the quad
            final float m = 1f / (nearPlane / 100f);
            final float maxTexCoord = 1f - m;
            float scaledTexCoords[] = new float[] {maxTexCoord, m, m, m, m, maxTexCoord, maxTexCoord, m, m, maxTexCoord, maxTexCoord, maxTexCoord};
            bossVertexBuffer.clear();
            bossVertexBuffer.put(scaledTexCoords);
            bossVertexBuffer.position(0);
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setTexCoords(bossVertexBuffer);
            // Only the first three channels are scaled, so alpha is kept. With farPlane 50, RGB is
            // halved.
            System.arraycopy(viewMatrix2, 0, tempColor, 0, 4);
            tempColor[0] *= (farPlane / 100f);
            tempColor[1] *= (farPlane / 100f);
            tempColor[2] *= (farPlane / 100f);
            batch.setColor(tempColor);
            batch.setTransformDepth(glacierOffX, glacierOffY, portalSize, 1f);
            batch.drawTriangles();
            batch.releaseVertexCount();
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }

        if (gameState.gameMode == GameMode.CENTER_MARK) {
            final float center = gameState.spawnSize / 2f;
            final float markX = offsetX + (center - camera.prevX) * zoom;
            final float markY = offsetY + -(center - camera.prevY) * zoom;
            final float markSize = 10 * zoom;
            // Off-screen marks are skipped. Returning here skips nothing else, because the block
            // below needs a different game mode.
            if (markX + markSize < 0 || markX - markSize > viewWidth || markY + markSize < 0 || markY - markSize > viewHeight)
                return;
            useProgram(batch);
            crossSprite.bind();
            batch.bindInterleavedBuffer(quadBuffers[0], 6);
            batch.setColor(viewMatrix2);
            batch.setTransformDepth(markX, markY, markSize, 0.996f);
            batch.drawTriangles();
            batch.releaseVertexCount();
        }


        if (gameState.gameMode == GameMode.BATTLE_ROYALE) {
            // Pulse the arrows' alpha between 0.5 and 1 while the zone is flagged
            if (gameState.zonePulsing) {
                if (needsRedraw) {
                    contrast -= gameState.frameDelta;
                    if (contrast <= 0.5) {
                        contrast = 0.5f;
                        needsRedraw = false;
                    }
                } else {
                    contrast += gameState.frameDelta;
                    if (contrast >= 1.0f) {
                        contrast = 1.0f;
                        needsRedraw = true;
                    }
                }
            } else {
                // Outside a pulse, the arrows stay at the dimmest value.
                contrast = 0.5f;
            }

            useProgram(quadRenderer);
            arrowSprite.bind();
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            quadRenderer.bindInterleavedBuffer(quadBuffers[0], 6);

            quadRenderer.setTintVector(colorBlue, contrast);
            // Eight arrow regions surround the inner zone, each rotated in quarter-pi steps: left
            // pi/2, bottom-left pi/4, top-left 3pi/4, top pi, top-right 5pi/4, right 3pi/2,
            // bottom-right 7pi/4, bottom 0.
            drawSprite(gameState.innerLeft / 2f, (gameState.innerBottom + gameState.innerTop) / 2f, gameState.innerLeft, gameState.innerTop - gameState.innerBottom, 1.5707964F);
            drawSprite(gameState.innerLeft / 2f, (gameState.innerBottom) / 2f, gameState.innerLeft, gameState.innerBottom, 0.78539824F);
            drawSprite(gameState.innerLeft / 2f, (gameState.spawnSize + gameState.innerTop) / 2f, gameState.innerLeft, gameState.spawnSize - gameState.innerTop, 2.3561945F);
            drawSprite((gameState.innerRight + gameState.innerLeft) / 2f, (gameState.spawnSize + gameState.innerTop) / 2f, gameState.innerRight - gameState.innerLeft, gameState.spawnSize - gameState.innerTop, 3.1415927F);
            drawSprite((gameState.spawnSize + gameState.innerRight) / 2f, (gameState.spawnSize + gameState.innerTop) / 2f, gameState.spawnSize - gameState.innerRight, gameState.spawnSize - gameState.innerTop, 3.926991F);
            drawSprite((gameState.spawnSize + gameState.innerRight) / 2f, (gameState.innerBottom + gameState.innerTop) / 2f, gameState.spawnSize - gameState.innerRight, gameState.innerTop - gameState.innerBottom, 4.712389F);
            drawSprite((gameState.spawnSize + gameState.innerRight) / 2f, (gameState.innerBottom) / 2f, gameState.spawnSize - gameState.innerRight, gameState.innerBottom, 5.4977875F);
            drawSprite((gameState.innerRight + gameState.innerLeft) / 2f, (gameState.innerBottom) / 2f, gameState.innerRight - gameState.innerLeft, gameState.innerBottom, 0.0F);

            // Wrap mode and rotation are restored so later draws with this texture or program are
            // not tiled or rotated.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            quadRenderer.rotate(0);
            quadRenderer.releaseVertexCount();
        }
    }

    public final void drawBackground() {
        if (mapCamera == SlotType.FIRST) {
            // Stars are drawn only if bind() reports success.
            if ((camera.alivePieces > 0 || gameState.roundEndTimer > 0) && starTexture.bind()) {
                if (fieldRenderer2 == null) {
                    fieldRenderer2 = new StarShader3D(0);
                    fieldRenderer2.generateQuadStars(gameState.mapType, random, gameState.gameMode, gameState.spawnSize);
                    useProgram(fieldRenderer2);
                } else useProgram(fieldRenderer2);
                float deltaX = gameState.spawnSize / 2f;
                final float camPosX = offsetX + ((deltaX - camera.prevX) * zoom);
                final float camPosY = offsetY + -((deltaX - camera.prevY) * zoom);
                // From here deltaX holds the half map size in screen units, which is used as the
                // transform scale.
                deltaX *= zoom;
                // overlay must be non-null here. applySettings creates it only while spectating.
                overlay.renderer = fieldRenderer2;
                overlay.setTransformTexOffset(camPosX, camPosY, deltaX, 0f, 0f);
                overlay.applyTransform(false);
                overlay.renderer.draw();
            }
        } else if (fieldRenderer2 != null) {
            fieldRenderer2.delete();
            fieldRenderer2 = null;
        }
    }

	/**
	 * Draws the on-screen control buttons. The tint depends on the camera mode,
	 * and a button briefly grows after it has been pressed.
	 */
	public final void drawPlayerHud() {
		// The joystick is part of the player HUD.
		drawIndicator();
		// Without a palette, no control is drawn.
		if (palette == null) {
			return;
		}
		if (!OptionsFragment.optionsVisible && !gameState.stickEnabled) {
			int state = palette.editMode;
			if (state == 0) {
				// A state of 0 is rejected: throwing null raises a NullPointerException.
				throw null;
			}
			// Unless the options or the controls are showing, only states 3 to 6 draw anything.
			if (state != 4 && state != 5 && state != 6 && state != 3) {
				return;
			}
		}
		useProgram(batch);
		batch.bindInterleavedBuffer(quadBuffers[0], 6);
		if (gameState.inSpecialMode || gameState.gameMode == GameMode.MODE_X11
				|| gameState.gameMode == GameMode.MODE_X14
				|| gameState.gameMode == GameMode.MODE_X15 || gameState.localAlive ||
				OptionsFragment.optionsVisible || androidx.fragment.app.x0_2.g(palette.editMode) >= 3) {
			// Under the THIRD camera with pulse 0, the buttons are a translucent black. Otherwise
			// they are opaque white.
			if (mapCamera == SlotType.THIRD && camera.pulse == 0) {
				batch.setColor(0x70000000, alpha2);
			} else {
				batch.setColor(0xFFFFFFFF, alpha2);
			}
			if (gameState.localAlive || OptionsFragment.optionsVisible
					|| androidx.fragment.app.x0_2.g(palette.editMode) >= 3) {
				if (!altColor) {
					if (gameState.gameMode == GameMode.MODE_X19) {
						circleTexture.bind();
					} else {
						switch (camera.pulse) {
							case 2:
								shieldSprite.bind();
								break;
							case 1:
								ejectAutoSprite.bind();
								break;
							default:
								ejectSprite.bind();
						}
					}
				} else {
					ejectSprite.bind();
				}
				float r0 = palette.tapRect.width() / 2f;
				float r1 = palette.tapRect.height() / 2f;
				long rc = (gameState.frameMillis - gameState.lastSyncTime);
				if (rc > 0 && rc < 100) {
					// rc runs from 1 to 99 here, so the scale falls from 1.099 towards 1.001. For
					// example, rc = 50 gives 1.1 - 0.05 = 1.05, a 5% larger button. At rc = 0 or
					// from 100 on, the button is drawn at its normal size.
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				// Grow the button for a moment after it was pressed.
				batch.setQuad(palette.tapRect.exactCenterX(),
						palette.tapRect.exactCenterY(), r0, r1, 0, 0);
				batch.draw();
			}
			// The secondary button shows when bit 0x10 of the camera state flags is set, or while
			// the options are open, or from stage 5 on.
			if ((camera.stateFlags & 0x10) != 0 ||
					OptionsFragment.optionsVisible || androidx.fragment.app.x0_2.g(palette.editMode) >= 5) {
				boxShader.bind();
				float r0 = palette.bottomRect.width() / 2f;
				float r1 = palette.bottomRect.height() / 2f;
				long rc = (gameState.frameMillis - gameState.lastAbortTime);
				if (rc > 0 && rc < 100) {
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				batch.setQuad(palette.bottomRect.exactCenterX(),
						palette.bottomRect.exactCenterY(), r0, r1, 0, 0);
				batch.draw();
			}
			if (((gameState.inSpecialMode || gameState.gameMode == GameMode.MODE_X11
					|| gameState.gameMode == GameMode.MODE_X14
					|| gameState.gameMode == GameMode.MODE_X15
					|| (camera.pulse == 1) || (camera.pulse == 2))
					&& (OptionsFragment.optionsVisible || gameState.stickEnabled))
					|| androidx.fragment.app.x0_2.g(palette.editMode) >= 4) {
				if (gameState.inSpecialMode) {
					instanceBufferA.bind();
				} else {
					if (gameState.gameMode == GameMode.MODE_X11) {
						speedButtonTexture.bind();
					} else if (gameState.gameMode == GameMode.MODE_X14) {
						instanceBufferB.bind();
					} else if (gameState.gameMode == GameMode.MODE_X15) {
						heavySprite.bind();
					} else if (altColor) {
						if (gameState.gameMode == GameMode.MODE_X19) {
							circleTexture.bind();
						} else {
							switch (camera.pulse) {
								case 2:
									shieldSprite.bind();
									break;
								case 1:
									ejectAutoSprite.bind();
									break;
								default:
									ejectSprite.bind();
							}
						}
					} else {
						ejectSprite.bind();
					}
				}
				float r0 = palette.secondaryTapRect.width() / 2f;
				float r1 = palette.secondaryTapRect.height() / 2f;
				long rc;
				if (gameState.inSpecialMode) {
					rc = (gameState.frameMillis - gameState.lastResetTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.gameMode == GameMode.MODE_X11) {
					// Dimmed while on cooldown; the press animation starts when it ends.
					if (gameState.firstCooldownEnd > gameState.frameMillis) {
						// dragging plays the same role for the second ability that syncPending
						// plays for the first. Both stay set for as long as the cooldown lasts.
						batch.setColor(0x70FFFFFF, alpha2);
						syncPending = true;
					} else if (syncPending) {
						syncPending = false;
						// On the first frame after the cooldown, rc is 0, which the rc > 0 check
						// skips. The growth therefore shows from the next frame on.
						gameState.lastLeaveTime = gameState.frameMillis;
					}
					rc = (gameState.frameMillis - gameState.lastLeaveTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.gameMode == GameMode.MODE_X14) {
					if (gameState.secondCooldownEnd > gameState.frameMillis) {
						batch.setColor(0x70FFFFFF, alpha2);
						dragging = true;
					} else if (dragging) {
						dragging = false;
						gameState.lastFinishTime = gameState.frameMillis;
					}
					rc = (gameState.frameMillis - gameState.lastFinishTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else if (gameState.gameMode == GameMode.MODE_X15) {
					rc = (gameState.frameMillis - gameState.lastPauseTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				} else {
					rc = (gameState.frameMillis - gameState.lastSyncTime);
					if (rc > 0 && rc < 100) {
						float scale = 1 + 0.1f + (-rc) / 1000f;
						r0 *= scale;
						r1 *= scale;
					}
				}
				batch.setQuad(palette.secondaryTapRect.exactCenterX(),
						palette.secondaryTapRect.exactCenterY(), r0, r1, 0, 0);
				batch.draw();
			}
		}
		if ((gameState.localShouldSplit || OptionsFragment.optionsVisible)
				|| androidx.fragment.app.x0_2.g(palette.editMode) >= 2) {
			// The direction button is drawn only if its texture binds.
			if ((gameState.gameMode == GameMode.MODE_X19 ? cloakSprite : bottomShader).bind()) {
				if (mapCamera == SlotType.THIRD) {
					batch.setColor(0x70000000, alpha2);
				} else {
					batch.setColor(0xFFFFFFFF, alpha2);
				}
				float r0 = palette.topRect.width() / 2f;
				float r1 = palette.topRect.height() / 2f;
				long rc = (gameState.frameMillis - gameState.lastPauseTime);
				if (rc > 0 && rc < 100) {
					float scale = 1 + 0.1f + (-rc) / 1000f;
					r0 *= scale;
					r1 *= scale;
				}
				batch.setQuad(palette.topRect.exactCenterX(),
						palette.topRect.exactCenterY(), r0, r1, 0, 0);

				batch.draw();
			}
		}
		// A single finish covers all the buttons drawn above.
		batch.disableAttribs();
	}

	/**
	 * Draws the mines and, in some modes, the attackers as rotated sprites.
	 * The sprite and the rotation depend on the mine type.
	 */
	public final void drawMines(GlRenderer imageProgram) {
		imageProgram.setColor(viewMatrix2);
		for (PulsingCell dangerElement : gameState.bugs) {
			if (dangerElement.delay <= 0.0f) {
				continue;
			}
			// World to screen: the element's y is measured against camera.prevX, and its z,
			// inverted, against camera.prevY. For example, offsetX 100, y 50, prevX 40 and zoom 2
			// give 120.
			float x = offsetX + (dangerElement.prevX - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - dangerElement.prevY) * zoom;
			float r0 = dangerElement.radius * zoom;
			// Elements whose bounding square lies fully outside the view are skipped.
			if (x + r0 < 0 || x - r0 > viewWidth) {
				continue;
			} else if (y + r0 < 0 || y - r0 > viewHeight) {
				continue;
			}
			float angRad = dangerElement.phase;
			switch (dangerElement.pulseType) {
				case 0:
					blackHoleSprite.bind();
					break;
				case 1:
					energyWellSprite.bind();
					// The sprite turns the other way, offset by 0.01 rad, so an angle of 1.0
					// becomes -0.99.
					angRad = -(angRad - 0.01f);
					break;
				case 2:
					blackHoleFourSprite.bind();
					angRad = -(angRad - 0.01f);
					break;
				case 3:
					explosionBufferB.bind();
					// Type 3 spins three times as fast. Types outside 0 to 3 bind nothing and
					// reuse the sprite bound last.
					angRad *= 3;
					break;
			}
			if (overlay != null) {
				// When an overlay exists, every mine's rotation is mirrored.
				angRad = -angRad;
			}
			imageProgram.setTransformTexOffset(x, y, r0, angRad, 0);
			imageProgram.bindBuffersAt(sizeBucket(r0));
			imageProgram.draw();
		}
		// Attackers are drawn as barrels only in MODE_X13 or on campaign level 18.
		if (gameState.gameMode == GameMode.MODE_X13 || (gameState.gameMode == GameMode.CAMPAIGN
				&& gameState.campaignLevel == 18)) {
			barrelSprite.bind();
			imageProgram.setColorInt(defaultTexture);
			for (Attacker defenderElement : gameState.sensors) {
				float x = offsetX + (defenderElement.prevX - camera.prevX) * zoom;
				float y = offsetY + (camera.prevY - defenderElement.prevY) * zoom;
				float r0 = defenderElement.radius * zoom;
				if (x + r0 < 0 || x - r0 > viewWidth) {
					continue;
				} else if (y + r0 < 0 || y - r0 > viewHeight) {
					continue;
				}
				imageProgram.setTransformTexOffset(x, y, r0, defenderElement.angle, 0);
				imageProgram.bindBuffersAt(sizeBucket(r0));
				imageProgram.draw();
			}
		}
	}

	/**
	 * Draws the map border: a circle in MODE_X6, otherwise the left, top, right and bottom lines.
	 */
	public final void drawMapBorder() {
		if (!(drawEnabled) && (gameState.gameMode != GameMode.MODE_X2)
				&& (gameState.gameMode != GameMode.MODE_X6)
				&& (gameState.gameMode != GameMode.ROYALEDUO)) {
			return;
		}
		if (gameState.gameMode == GameMode.MODE_X6) {
			// The ring is built once, on the first MODE_X6 frame, and is then reused. Any other
			// mode deletes it below, so it is built again the next time MODE_X6 is entered.
			if (bufferIds2 == null) {  // If no VBO has been initialized
				float[] lineVertices = new float[512 * 2];
				for (int i = 0; i < 512; i++) {
					// The step is 2π/512, about 0.0123 rad per point, on a unit circle. setCircle
					// scales the circle afterwards.
					double angle = i * 2f * 3.1415927f / 512;
					float x = (float) Math.cos(angle);
					float y = (float) Math.sin(angle);
					lineVertices[i * 2] = x;
					lineVertices[i * 2 + 1] = y;
				}
				float[] texVertices = toTexCoords(lineVertices);
				float[] vertices = new float[lineVertices.length + texVertices.length];
				// interleave positions and texture coordinates
				for (int i = 0, j = 0, k = 0; i < vertices.length; ) {
					vertices[i++] = lineVertices[j++];
					vertices[i++] = lineVertices[j++];
					vertices[i++] = texVertices[k++];
					vertices[i++] = texVertices[k++];
				}
				auxPassV = 512;
				Buffer buffer = UiHelper.toFloatBuffer(vertices);
				bufferIds2 = new int[1];
				GLES20.glGenBuffers(1, bufferIds2, 0);
				// The binding is reset to 0 right after the upload.
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds2[0]);
				// With 4 bytes per float, the 2048 floats take 8192 bytes.
				GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer,
						GLES20.GL_STATIC_DRAW);
				GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			}
			batch.bindInterleavedBuffer(bufferIds2[0], 0);
			// The circle is centred on the map and its radius is half the map. For example,
			// mapSize 2000 gives a radius of 1000 × zoom.
			float halfSize = gameState.spawnSize / 2f;
			float x = offsetX + (halfSize - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - halfSize) * zoom;
			// The width grows with both map size and zoom. For example, mapSize 2000 at zoom 0.5
			// gives 1.0 before clamping.
			GLES20.glLineWidth(clampScale(gameState.spawnSize / 1000f * zoom));
			batch.setTransformDepth(x, y, halfSize * zoom, 0.996f);
			batch.setColor(projectionMatrix);
			int count = auxPassV - 1;
			// Vertices 1 to 511 are drawn, 511 in all, and vertex 0 is left out. GL_LINE_LOOP
			// closes the ring from the last of them back to vertex 1.
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, count);
			batch.disableAttribs();
			return;
		}
		if (bufferIds2 != null) {
			// remove the circle buffer if in another mode
			GLES20.glDeleteBuffers(1, bufferIds2, 0);
			bufferIds2 = null;
			// -1 marks that no circle buffer exists.
			auxPassV = -1;
		}
		float leftX;
		float rightX;
		if ((gameState.gameMode == GameMode.MODE_X2) ||
				(gameState.gameMode == GameMode.ROYALEDUO)) {
			// The border is a square of side cameraX in the middle of the map. For example,
			// mapSize 3000 and cameraX 1000 give edges at 1000 and 2000.
			leftX = (gameState.spawnSize
					- gameState.cameraX) / 2;
			rightX = gameState.cameraX + leftX;
		} else {
			leftX = 0;
			rightX = gameState.spawnSize + 0;
		}
		// in screen coordinates
		float left = (leftX - camera.prevX) * zoom + offsetX + 0.5f;
		// Screen y grows downwards while world z grows upwards. So top comes from the larger bound
		// rightX, and bottom from leftX.
		float top = (camera.prevY - rightX) * zoom + offsetY + 0.5f;
		float right = (rightX - camera.prevX) * zoom + offsetX - 0.5f;
		float bottom = (camera.prevY - leftX) * zoom + offsetY - 0.5f;
		fadeEffect.bind();
		batch.bindInterleavedBuffer(lineBuffers[0], 2);
		batch.setColor(projectionMatrix);
		float width = clampScale(gameState.spawnSize / 1000f * zoom);
		GLES20.glLineWidth(width);
		float z = 0.996f;
		float halfWidth = width / 2;
		// Each edge is drawn only if the line, widened by half its width, crosses the view.
		if (left + halfWidth >= 0 && left - halfWidth <= viewWidth) {
			// A rotation of π/2 turns the line vertical. The third argument is half the edge
			// length.
			batch.setTransform(left, (bottom + top) / 2, (bottom - top) / 2,
					1.5707964f, z);
			batch.drawLines();
		}
		if (top + halfWidth >= 0 && top - halfWidth <= viewHeight) {
			batch.setTransform((left + right) / 2, top, (right - left) / 2, 0, z);
			batch.drawLines();
		}
		if (right + halfWidth >= 0 && right - halfWidth <= viewWidth) {
			batch.setTransform(right, (bottom + top) / 2, (bottom - top) / 2,
					1.5707964f, z);
			batch.drawLines();
		}
		if (bottom + halfWidth >= 0 && bottom - halfWidth <= viewHeight) {
			batch.setTransform((left + right) / 2, bottom, (right - left) / 2, 0, z);
			batch.drawLines();
		}
		batch.disableAttribs();
	}

	/**
	 * Draws the attackers as outlined rings or as filled rings, depending on the game mode.
	 */
	public final void drawRings() {
		fadeEffect.bind();
		for (int i = 0; i < gameState.sensors.length; i++) {
			Attacker markerElement = gameState.sensors[i];
			float x = offsetX + (markerElement.prevX - camera.prevX) * zoom;
			float y = offsetY + (camera.prevY - markerElement.prevY) * zoom;
			float r0 = markerElement.radius * zoom;
			if (x + r0 < 0 || x - r0 > viewWidth) {
				continue;
			} else if (y + r0 < 0 || y - r0 > viewHeight) {
				continue;
			}
			int k = sizeBucket(r0);
			batch.bindBuffersAt(k);
			if (gameState.gameMode == GameMode.MODE_X21 ||
					gameState.gameMode == GameMode.MODE_X20) {
				ShadedMarker style = markerElement.owner;
				if (style != null) {
					batch.setColorInt(style.strokeColor);
				} else {
					batch.setColorInt(defaultTexture);
				}
				batch.setTransformDepth(x, y, r0, 0.994f);
				// The ring line is 6 dp wide. For example, densityDpi 320 gives 12 px before
				// clamping.
				GLES20.glLineWidth(clampScale(displayMetrics.densityDpi * 6f / 160f));
				// Drawing starts at vertex 1 and leaves out two vertices of the tier's capacity.
				GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, bufferCapacities[k] - 2);
			} else if (gameState.gameMode == GameMode.MODE_X) {
				// ring thickness grows with the radius, within the min and max sizes
				float maxWidth = lineSpacingRatio * r0 + baseSize;
				if (maxWidth < minSize) {
					maxWidth = minSize;
				}
				if (maxWidth > maxSize) {
					maxWidth = maxSize;
				}
				batch.setColorInt(markerElement.owner.fillColor);
				// The fill circle is inset by twice the ring width, and the stroke circle is drawn
				// over it at the full radius.
				batch.setTransformDepth(x, y, r0 - maxWidth * 2, 0.989f);
				batch.drawCircle();
				batch.setColorInt(markerElement.owner.strokeColor);
				batch.setTransformDepth(x, y, r0, 0.99f);
				batch.drawCircle();
			}
			batch.vertexCount = -1;
		}
	}

	/**
	 * Draws the joystick: its base, its knob and a line between them.
	 */
	public final void drawIndicator() {
		if (palette == null) {
			return;
		}
		if (!(OptionsFragment.optionsVisible || gameState.stickEnabled
				|| androidx.fragment.app.x0_2.g(palette.editMode) >= 1)) {
			return;
		}

		// The joystick is drawn only for colour index 0 or 1.
		if (colorIndex == 0 || colorIndex == 1) {
			useProgram(batch);
			float r0 = palette.radius;
			batch.bindBuffersAt(sizeBucket(r0));
			fadeEffect.bind();
			if (mapCamera == SlotType.THIRD) {
				batch.setColor(0x70000000, alpha2);
			} else {
				batch.setColor(0x7fffffff, alpha2);
			}
			batch.setTransformDepth(palette.anchorX, palette.anchorY, r0, 0);
			batch.drawCircle();
			// The knob is 40% of the stick radius, so a radius of 100 gives 40.
			batch.setTransformDepth(palette.pivotX, palette.pivotY, r0 * 0.4f, 0);
			batch.drawCircle();

			if (ammoBar.bind()) {
				batch.drawCircle();
			}
			batch.vertexCount = -1;
			if (fadeEffect.bind()) {
				batch.bindInterleavedBuffer(lineBuffers[0], 2);
				GLES20.glLineWidth(clampScale(4f));
				float midX =
						(palette.anchorX + palette.pivotX) / 2;
				float midY = (palette.anchorY + palette.pivotY) / 2;
				float deltaX = palette.anchorX - palette.pivotX;
				float deltaY = palette.anchorY - palette.pivotY;
				// The angle follows the vector from the knob to the base and is negated, as for
				// the mirrored mines.
				float angleDeg = -MathUtil.angleOf(deltaY, deltaX);
				float lengthPx = UiUtils.multiplyAddClamp(deltaY, deltaY, deltaX * deltaX);
				if (mapCamera == SlotType.THIRD) {
					batch.setColor(0xFF000000, alpha2);
				} else {
					batch.setColor(0xFFFFFFFF, alpha2);
				}
				// Like the border lines, the line gets half its length as the scale, centred on
				// the midpoint.
				batch.setTransform(midX, midY, lengthPx / 2, angleDeg, 0);
				batch.drawLines();
				batch.disableAttribs();
			}
		}
	}

    @Override
    public final synchronized void onDrawFrame(GL10 gl) {
        MainActivity context = (MainActivity) gameView.getContext();
        long now = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        // The cast happens before this check, so only a null context takes this path: it draws a
        // plain frame without touching the client.
        if (context == null) {
            drawIdleFrame(false);
            return;
        }
        // The static reset flag is consumed here, before any batch or program is used, so released
        // GL objects are never drawn in this frame.
        if (GameView.regenerateTextures) {
            GameView.regenerateTextures = false;
            releaseAll();
        }
        GameSession client = context.gameServer;
        applySettings(context, client);
        useProgram(quadBatch);
        Difficulty connectionState = client.connectionState;
        closing = client.getClosingFlag();
        Object lock = client.lock;
        // All world reads and drawing happen under the client's lock, so the world cannot change
        // mid-frame.
        synchronized (lock) {
            // Only playing, spectating and replaying draw the world. The early return also skips
            // the snow update and the GL error check at the end of the method.
            if ((gameState = game = this.world = client.getWorld()) == null || connectionState != Difficulty.PLAYING
                    && connectionState != Difficulty.SPECTATING && connectionState != Difficulty.OFFLINE_GAME) {
                drawIdleFrame(context.displayMode == 1);
                return;
            }
            // The HUD passes read the world's local player under this name.
            localPlayer = this.world.localPlayer;
            float width = surfaceWidth;
            TouchControls screenLayout = this.palette;
            // Keeps the layout in step with the surface. onSurfaceChanged also resizes it, but the
            // layout may have been created after that call.
            if (width != screenLayout.scaleX || surfaceHeight != screenLayout.scaleY) {
                screenLayout.setSize(width, surfaceHeight);
            }
            if (captureRequested) {
                shareScreenshot(context, gl);
            }
            int version = BattleEngine.instanceCount.get();
            this.world.tick();
            frameCount++;
            // A paused idle client gets a zero delta, so no ticks accrue and frameScale is 0.
            if (client.sessionPhase == 0 && context.pauseWhenIdle) {
                this.frameDelta = 0.0F;
            } else {
                // Clamps the delta to 0.0001..0.1 s, so a long stall advances at most 0.1 s of
                // animation.
                if ((this.frameDelta = this.world.frameDelta) < 0.0001F) {
                    this.frameDelta = 0.0001F;
                }
                if (this.frameDelta > 0.1F) {
                    this.frameDelta = 0.1F;
                }
            }
            float frameDelta = this.frameDelta;
            // Scale relative to a 60 fps frame: 1/60 s gives 1.0, and the 0.1 s clamp gives 6.0.
            frameScale = 60.0F * frameDelta;
            tickAccumulator += frameDelta;
            // count elapsed fixed 60 Hz ticks
            while (true) {
                float accumulated = tickAccumulator;
                // Strictly greater, so a remainder of exactly one tick waits for the next frame.
                // Example: a 0.04 s delta yields 2 ticks and leaves about 0.0067 s.
                if (!(accumulated > 0.016666668F)) {
                    break;
                }
                tickAccumulator = accumulated - 0.016666668F;
                tickCount++;
            }
            minDimension = Math.min(surfaceWidth, surfaceHeight);
            float max = Math.max(surfaceWidth, surfaceHeight);
            // Each texture falls back to its default bitmap when no custom one is set.
            if ((mainTexture = GameView.firstBitmap) == null) {
                mainTexture = GameView.fifthBitmap;
            }
            if ((altTexture = GameView.firstBitmap) == null) {
                altTexture = GameView.sixthBitmap;
            }
            if ((detailTexture = GameView.secondBitmap) == null) {
                detailTexture = GameView.seventhBitmap;
            }
            if ((backgroundBitmapD = GameView.thirdBitmap) == null) {
                backgroundBitmapD = GameView.eighthBitmap;
            }
            if ((extraTexture = GameView.fourthBitmap) == null) {
                extraTexture = GameView.ninthBitmap;
            }
            backgroundBitmapC = detailTexture;
            backgroundBitmapE = extraTexture;
            if (showStats) {
                // Measured over 30 frames: fps = 30000 / elapsed ms, so 500 ms gives 60. The zero
                // check avoids dividing by zero when the clock has not advanced.
                if (frameCount % 30 == 0) {
                    long time = this.world.frameMillis;
                    long elapsed = time - lastFpsTime;
                    if (elapsed != 0L) {
                        lastFpsTime = time;
                        fps = 1.0F / (elapsed / 30.0F / 1000.0F);
                    }
                }
                if (hidePing) {
                    // -1 marks the ping as hidden.
                    ping = -1L;
                } else {
                    ping = this.world.getPing();
                }
            }
            int builtVersion = this.builtWorldVersion;
            int rebuildBuildings;
            boolean rebuilt;
            // Rebuilds when the world version moved or a rebuild was forced. A forced rebuild
            // alone skips the star and shape regeneration, and only re-uploads the buildings and
            // tells drawGrid the map was rebuilt.
            if (version == builtVersion && !forceRebuild) {
                rebuildBuildings = 0;
                rebuilt = false;
            } else {
                // the map changed: regenerate its geometry
                if (version != builtVersion) {
                    // Cached particle and level geometry belongs to the old map and is invalidated
                    // before regeneration.
                    particles.setIdle(true);
                    levelSprites.release();
                    BattleEngine world = this.world;
                    byte mapType = world.mapType;
                    GameMode mapInfo = world.gameMode;
                    float mapSize = world.spawnSize;
                    Random random = this.random;
                    StarShader3D pointStars = cameraState;
                    // The star and shape programs are optional, so each is null-checked.
                    if (pointStars != null) {
                        pointStars.generateRandomPoints(mapType, random, mapInfo);
                    }
                    ShapeProgram shapes = asteroidState;
                    if (shapes != null) {
                        shapes.buildVertexBuffer(mapType);
                    }
                    StarShader3D quadStars = fieldRenderer2;
                    if (quadStars != null) {
                        quadStars.generateQuadStars(mapType, random, mapInfo, mapSize);
                    }
                }
                // Recorded after the rebuild, so the same version is not rebuilt again next frame.
                this.builtWorldVersion = version;
                forceRebuild = false;
                rebuildBuildings = 1;
                rebuilt = true;
            }
            int length = effects.length;
            BattleEngine state = this.world;
            Unit[] players = state.cells;
            // Resizes per-player state when the player count or segments per player change.
            // Example: 10 players with 4 segments give 40 draw items. playerRenderData must
            // already be non-null for the length read.
            if (length != players.length || segmentsPerPlayer != state.capacity) {
                int segments = segmentsPerPlayer = state.capacity;
                this.drawItems = new DrawItem[players.length * segments];
                cellDrawItems = this.drawItems;
                int index = 0;
                while (true) {
                    DrawItem[] drawItems = this.drawItems;
                    if (index >= drawItems.length) {
                        break;
                    }
                    drawItems[index] = new DrawItem();
                    index++;
                }
                effects = new ArenaRenderer[this.world.cells.length];
                // Every per-player batch array and list must hold at least as many entries as
                // there are players, or this indexing fails.
                for (int p = 0; p < this.world.cells.length; p++) {
                    effects[p] = new ArenaRenderer(playerLines[p], playerShadowSprites[p], playerSprites[p],
                            playerOverlaySprites[p], this.playerTrails[p], playerTrailHeads[p], playerTrailTails[p],
                            playerTrailGlows[p], segmentsPerPlayer, playerRings[p], playerHalos[p], playerTriangles[p],
                            playerTrailArcs[p], playerArcs[p], playerInnerArcs[p], playerOuterArcs[p], playerOutlines[p],
                            (List) playerTrailPoints.get(p), (List) playerTrailTimes.get(p), playerGlowSprites[p],
                            playerMarkArcs[p], playerHighlightArcs[p]);
                }
            }
            PositiveShortInstruction pendingEvent = this.world.lastShortInstruction;
            if (pendingEvent != null) {
                // The event type is offset by 5 before dispatch. The event is cleared after
                // handling, so it is handled once, and its time is recorded.
                spawnSparks((short) (pendingEvent.operand + 5));
                BattleEngine world = this.world;
                world.lastShortInstruction = null;
                lastEventTime = world.frameMillis;
            }
            Unit[] currentPlayers = this.world.cells;
            // Per-frame player state is reset before the update passes below read it.
            for (Unit player : currentPlayers) {
                player.resetFocusX();
            }
            updateCamera();
            updateRopes();
            updateWorld();
            // Building quads are uploaded in full only after a rebuild; the pending updates are
            // patched every frame.
            if (rebuildBuildings != 0) {
                VertexColorBatch bars = barShader;
                BattleEngine buildingState = this.world;
                bars.uploadQuads(buildingState.plants, buildingColors, buildingState.spawnSize);
            }
            VertexColorBatch bars = barShader;
            BattleEngine updateWorld = this.world;
            bars.updateQuadVertices(updateWorld.pendingUnitUpdates, updateWorld.spawnSize);
            // With an overlay, the default framebuffer is cleared first, then the overlay surface
            // is bound and cleared, so the world passes draw into it.
            if (overlay != null) {
                clearScreen(0.0F);
                overlay.surface.bind();
                clearScreen(1.0F);
            } else {
                clearScreen(1.0F);
            }
            // GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA blending with a GL_LEQUAL depth test. Set
            // every frame because the overlay path leaves GL_GEQUAL behind.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glFrontFace(GLES20.GL_CCW);
            GLES20.glCullFace(GLES20.GL_BACK);
            // Returns how many draw items are valid; only the first count entries are drawn.
            int count = sortRenderOrder();
            useProgram(hudShader);
            hudShader.setTransformTexOffset(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            // First sprite pass: blending off, drawn in sorted order.
            GLES20.glDisable(GLES20.GL_BLEND);
            for (int item = 0; item < count; item++) {
                drawSprite(this.drawItems[item], false, hudShader, overlay == null, true, true);
            }
            useProgram(quadBatch);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glDepthMask(true);
            GLES20.glDisable(GLES20.GL_BLEND);
            drawEffects();
            // The 3D star field draws through the overlay canvas, which exists only in 3D mode.
            if (overlay != null) {
                drawBackground();
            }
            drawMapBorder();
            if (overlay == null) {
                drawMapOverlay();
            }
            drawShots(overlay == null, true, quadBatch);
            drawRoadLines();
            drawArenaMarkings();
            drawObstacles();
            drawPellets();
            drawProjectiles();
            // From here on, translucent layers blend and test depth without writing it.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDepthMask(false);
            drawEntities();
            drawGrid(rebuilt);
            drawParticles();
            useProgram(quadBatch);
            drawTrails();
            drawRings();
            drawHalos();
            drawDirectionIndicator();
            drawOutlines();
            drawLinks();
            drawCircles();
            useProgram(hudShader);
            hudShader.setTransformTexOffset(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            DrawItem[] drawItems = this.drawItems;
            int lastIndex = count - 1;
            // Reverses the sorted items for the blended pass. Each later reverseArray flips the
            // order again, so opaque passes see sorted order and blended passes see reversed
            // order; the calls must stay paired.
            reverseArray(lastIndex, drawItems);
            for (int item = 0; item < count; item++) {
                drawSprite(this.drawItems[item], true, hudShader, overlay == null, true, true);
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDepthMask(false);
            useProgram(textBatch);
            drawLabels();
            useProgram(quadBatch);
            drawModeOverlay();
            useProgram(quadBatch);
            if (overlay == null) {
                drawMines(quadBatch);
                drawEffects(quadBatch, quadBuffers[0]);
            }
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            drawMarkers();
            if (overlay == null) {
                drawBadges(quadBatch);
                drawSprites(quadBatch);
            }
            drawHud();
            // Composites the overlay texture onto the default framebuffer, then redraws the
            // sprites and shots into the depth-tested overlay scene.
            GlCanvasImpl canvas = overlay;
            if (canvas != null) {
                canvas.surface.unbind();
                GLES20.glDisable(GLES20.GL_CULL_FACE);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glDepthMask(false);
                GLES20.glEnable(GLES20.GL_BLEND);
                drawOverlayBackground();
                overlay.surface.bindColorTexture();
                useProgram(overlay.shapeBuffer);
                GlCanvasImpl shapeCanvas = overlay;
                ShaderProgram shapeBuffer = shapeCanvas.shapeBuffer;
                shapeCanvas.renderer = shapeBuffer;
                shapeBuffer.setLightingEnabled(false);
                overlay.shapeBuffer.setColor(overlayColor);
                byte renderMode = mapCamera.code;
                // Render mode 0 blends with premultiplied alpha (GL_ONE, GL_ONE_MINUS_SRC_ALPHA).
                // Modes 1, 2 and 4 draw opaque, and other modes keep the current blend function.
                if (renderMode != 0) {
                    if (renderMode == 1 || renderMode == 2 || renderMode == 4) {
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                } else {
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
                overlay.drawScaled(aspectRatio);
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // The overlay sprite passes test depth with GL_GEQUAL rather than the GL_LEQUAL
                // used above.
                GLES20.glDepthFunc(GLES20.GL_GEQUAL);
                useProgram(overlay.pathBuilder);
                GlCanvasImpl pathCanvas = overlay;
                pathCanvas.renderer = pathCanvas.pathBuilder;
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glDisable(GLES20.GL_BLEND);
                overlay.setTransformTexOffset(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                // Flips the items back to sorted order for the opaque overlay pass.
                reverseArray(lastIndex, this.drawItems);
                for (int item = 0; item < count; item++) {
                    drawSprite(this.drawItems[item], false, overlay, true, false, true);
                }
                GLES20.glDepthMask(true);
                drawShots(true, false, overlay);
                useProgram(overlay.pathBuilder);
                GlCanvasImpl blendCanvas = overlay;
                blendCanvas.renderer = blendCanvas.pathBuilder;
                GLES20.glEnable(GLES20.GL_BLEND);
                overlay.setTransformTexOffset(0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
                // Flips them to reversed order again for the blended overlay pass.
                reverseArray(lastIndex, this.drawItems);
                for (int item = 0; item < count; item++) {
                    drawSprite(this.drawItems[item], true, overlay, true, false, false);
                }
                useProgram(overlay.shapeBuffer);
                GlCanvasImpl litCanvas = overlay;
                ShaderProgram litShapes = litCanvas.shapeBuffer;
                litCanvas.renderer = litShapes;
                litShapes.setLightingEnabled(true);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glDepthMask(false);
                drawMines(overlay);
                overlay.shapeBuffer.setLightingEnabled(false);
                GlCanvasImpl effectCanvas = overlay;
                drawEffects(effectCanvas, effectCanvas.quadBuffer[0]);
                overlay.shapeBuffer.setLightingEnabled(true);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glDepthMask(true);
                drawSprites(overlay);
                // Badges are drawn only when pickups exist.
                if (this.world.spinners.length > 0) {
                    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                    GLES20.glDepthMask(true);
                    drawBadges(overlay);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                }
                GLES20.glDisable(GLES20.GL_CULL_FACE);
                useProgram(quadBatch);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                drawMapOverlay();
            }
            drawOverlays();
            if (closing) {
                drawEdgeMarkers();
            } else {
                drawPlayerHud();
            }
        }
        if (SeasonalPromo.isWinterSeason) {
            updateParticles(context.displayMode == 1);
        }
        // Leaves depth test on, blending off and depth writes on, for whatever runs next on this
        // context.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDepthMask(true);
        // report the first GL error of each render path once
        if (overlay == null && !glErrorReported) {
            int glGetError = GLES20.glGetError();
            if (glGetError != 0) {
                Level level = Level.SEVERE;
                glErrorReported = true;
                ((Activity) gameView.getContext()).runOnUiThread(new GlErrorReporter(this, glGetError, 1));
            }
        }
        if (overlay != null && !overlayGlErrorReported) {
            int glGetError = GLES20.glGetError();
            if (glGetError != 0) {
                Level level = Level.SEVERE;
                overlayGlErrorReported = true;
                ((Activity) gameView.getContext()).runOnUiThread(new GlErrorReporter(this, glGetError, 2));
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float heightF = height;
        float widthF = width;
        // Height over width, unlike the camera's long-over-short ratio.
        aspectRatio = heightF / widthF;
        surfaceWidth = widthF;
        surfaceHeight = heightF;
        GlCanvasImpl canvas = overlay;
        if (canvas != null) {
            canvas.surface.resize(width, height);
        }
        // Converts pixels to normalized device units, where the height spans 2 units: a 1080 px
        // tall surface gives about 0.00185 per pixel.
        pixelScale = 2.0F / heightF;
        float surfaceW = surfaceWidth;
        centerX = surfaceW / 2.0F;
        float surfaceH = surfaceHeight;
        centerY = surfaceH / 2.0F;
        float min = Math.min(surfaceW, surfaceH);
        float[] lineWidthRange = new float[2];
        // Reads the aliased line width range (GL_ALIASED_LINE_WIDTH_RANGE) so line widths can be
        // limited to what the driver supports.
        GLES20.glGetFloatv(33902, lineWidthRange, 0);
        minLineWidth = lineWidthRange[0];
        maxLineWidth = lineWidthRange[1];
        if (cameraState != null) {
            // Preset to 1..1 before reading the aliased point size range.
            float[] pointSizeRange = {1.0F, 1.0F};
            GLES20.glGetFloatv(33901, pointSizeRange, 0);
            // glUniform writes to the program in use, so each program is bound before its uniform
            // is set.
            useProgram(cameraState);
            StarShader3D stars = cameraState;
            float aspect = aspectRatio;
            float density = displayMetrics.density;
            float minPointSize = pointSizeRange[0];
            float maxPointSize = pointSizeRange[1];
            GLES20.glUniform4f(stars.paramLocation, aspect, density, minPointSize, maxPointSize);
        }
        ShapeProgram shapes = asteroidState;
        if (shapes != null) {
            useProgram(shapes);
            ShapeProgram shapeProgram = asteroidState;
            float aspect = aspectRatio;
            float cx = centerX;
            float cy = centerY;
            float scale = pixelScale;
            GLES20.glUniform1f(shapeProgram.aspectLocation, aspect);
            shapeProgram.offsetX = cx;
            shapeProgram.offsetY = cy;
            shapeProgram.scale = scale;
        }
        useProgram(quadBatch);
        TexturedProgram quads = quadBatch;
        float quadAspect = aspectRatio;
        float quadCenterX = centerX;
        float quadCenterY = centerY;
        float quadScale = pixelScale;
        GLES20.glUniform1f(quads.aspectUniform, quadAspect);
        quads.camX = quadCenterX;
        quads.camY = quadCenterY;
        quads.scale = quadScale;
        useProgram(hudShader);
        TexturedProgram hud = hudShader;
        float hudAspect = aspectRatio;
        float hudCenterX = centerX;
        float hudCenterY = centerY;
        float hudScale = pixelScale;
        GLES20.glUniform1f(hud.aspectUniform, hudAspect);
        hud.camX = hudCenterX;
        hud.camY = hudCenterY;
        hud.scale = hudScale;
        useProgram(textBatch);
        SpriteProgram text = textBatch;
        float textAspect = aspectRatio;
        float textCenterX = centerX;
        float textCenterY = centerY;
        float textScale = pixelScale;
        GLES20.glUniform1f(text.aspectLocation, textAspect);
        text.originX = textCenterX;
        text.originY = textCenterY;
        text.zoom = textScale;
        ShaderProgram stars = particleProgram;
        if (stars != null) {
            useProgram(stars);
            ShaderProgram starProgram = particleProgram;
            float starAspect = aspectRatio;
            GLES20.glUniform1f(starProgram.matrixLocation, starAspect);
        }
        useProgram(engineState);
        TexturedProgram2 hudProgram = engineState;
        float hudProgramAspect = aspectRatio;
        GLES20.glUniform1f(hudProgram.aspectLocation, hudProgramAspect);
        // The bar batch and the board renderer only take plain fields here, so no program needs to
        // be bound.
        useProgram(null);
        VertexColorBatch bars = barShader;
        float barAspect = aspectRatio;
        float barCenterX = centerX;
        float barCenterY = centerY;
        float barScale = pixelScale;
        bars.depth = barAspect;
        bars.offsetX = barCenterX;
        bars.offsetY = barCenterY;
        bars.scale = barScale;
        BoardRenderer board = gridMesh;
        if (board != null) {
            board.aspect = barAspect;
            board.translateX = barCenterX;
            board.translateY = barCenterY;
            board.scale = barScale;
        }
        View view = gameView;
        // The drawing passes read the surface size, centre, aspect and scale under these names.
        screenWidth = viewWidth = surfaceWidth;
        screenHeight = viewHeight = surfaceHeight;
        offsetX = centerX;
        offsetY = centerY;
        lineScale = min;
        alpha = aspectRatio;
        cameraHeight = pixelScale;
        minScale = minLineWidth;
        maxScale = maxLineWidth;
        thickLineWidth = AppUtils.dpToPx(view.getContext(), 1.5F);
        thinLineWidth = AppUtils.dpToPx(view.getContext(), 0.5F);
        outlineWidth = AppUtils.dpToPx(view.getContext(), 0.5F);
        edgeFraction = 0.025F;
        // One fiftieth of the short side: 1080 px gives 21.6 px.
        screenUnit = min / 50.0F;
        // The ring, outline and direction indicator passes read these sizes under these names.
        maxSize = thickLineWidth;
        minSize = thinLineWidth;
        baseSize = outlineWidth;
        lineSpacingRatio = edgeFraction;
        maxIndicatorSize = screenUnit;
        initDots();
        TouchControls screenLayout = this.palette;
        if (screenLayout != null) {
            // The layout may not exist yet on the first surface change; onDrawFrame resizes it
            // later if the size differs.
            screenLayout.setSize(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Runs for every new GL context, including after the old one is lost. Every buffer name is
     * regenerated here, so names from an earlier context are stale.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceReady = true;
        // An existing overlay is rebuilt at the current view size. When there is none, none is
        // made.
        if (overlay != null) {
            overlay = new GlCanvasImpl((int) viewWidth, (int) viewHeight);
        }
        View view = gameView;
        resources = view.getResources();
        view.getContext().getPackageName();
        displayMetrics = resources.getDisplayMetrics();
        quadVertices = UiHelper.toFloatBuffer(new float[12]);
        quadTexCoords = UiHelper.toFloatBuffer(new float[12]);
        markerVertices = UiHelper.toFloatBuffer(new float[12]);
        trailVertices = UiHelper.toFloatBuffer(new float[12]);
        lineVertices = UiHelper.toFloatBuffer(new float[12]);
        // Two triangles spanning -1..1 in x and y, two floats per vertex.
        Buffer quadPositions = UiHelper.toFloatBuffer(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F, -1.0F,
                -1.0F, 1.0F, 1.0F, -1.0F, 1.0F});
        // Matches quadPositions vertex by vertex, with v flipped so that y = -1 samples v = 1.
        Buffer quadTexCoordData = UiHelper.toFloatBuffer(new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 0.0F, 0.0F, 0.0F});
        // Interleaved position/texcoord quad, two triangles
        Buffer interleavedQuad = UiHelper.toFloatBuffer(new float[]{-1.0F, -1.0F, 0.0F, 1.0F, 1.0F, -1.0F, 1.0F,
                1.0F, 1.0F, 1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F,
                0.0F});
        // Four x, y, u, v vertices whose u and v equal x and y.
        Buffer diamond = UiHelper.toFloatBuffer(new float[]{-1.0F, 0.0F, -1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F,
                1.0F, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, 0.0F, -1.0F});
        // Four x, y, u, v vertices spanning -0.5..0.5, with texture coordinates 0..1.
        Buffer centeredQuad = UiHelper.toFloatBuffer(new float[]{-0.5F, -0.5F, 0.0F, 0.0F, -0.5F, 0.5F, 0.0F,
                1.0F, 0.5F, 0.5F, 1.0F, 1.0F, 0.5F, -0.5F, 1.0F, 0.0F});
        // Two x, y, u, v vertices from (-1, 0) to (1, 0).
        Buffer lineSegment = UiHelper.toFloatBuffer(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F,
                0.0F});
        float[][] circleShapes = new float[10][];
        float[][] waveProfiles = new float[10][];
        // Triangle-shaped wave profiles, one per ring detail level
        for (int level = 0; level < 10; level++) {
            // Profile lengths run 2, 4, ..., 20. For a count of 4 the values are 0, 0.5, 1, 0.5,
            // rising from zero to a peak in the middle.
            int count = level * 2 + 2;
            float[] profile = new float[count];
            for (int j = 0; j < count; j++) {
                profile[j] = 1.0F - Math.abs((j - count / 2.0F) / (count / 2));
            }
            waveProfiles[level] = profile;
        }
        FloatBuffer[] vertexBuffers = new FloatBuffer[10];
        FloatBuffer[] texCoordBuffers = new FloatBuffer[10];
        FloatBuffer[] waveBuffers = new FloatBuffer[10];
        // The name arrays are allocated only once and reused after the context is recreated.
        // glGenBuffers overwrites each slot.
        if (circleVertexBuffers == null) {
            circleVertexBuffers = new int[10];
            circleTexCoordBuffers = new int[10];
            circleWaveBuffers = new int[10];
            quadBuffers = new int[1];
            quadPositionBuffers = new int[1];
            quadTexCoordBuffers = new int[1];
            lineBuffers = new int[1];
            diamondBuffers = new int[1];
            centeredQuadBuffers = new int[1];
            circleVertexCounts = new int[10];
        }
        int next;
        for (int index = 0; index < 10; index = next) {
            next = index + 1;
            // Level index uses 8 * (index + 1) segments, from 8 up to 80.
            vertexBuffers[index] = UiHelper.toFloatBuffer(circleShapes[index] = circleFan(next * 8));
            texCoordBuffers[index] = UiHelper.toFloatBuffer(toTexCoords(circleShapes[index]));
            float[] shape = circleShapes[index];
            // Rounds the float count down to an even number so every vertex gets a pair.
            float[] wave = new float[shape.length / 2 * 2];
            // Picks the wave profile from the shape size, and the result must land in 0..9. For
            // example, a shape of 20 floats gives (20 - 4) / 16 - 1 = 0.
            int profileIndex = (shape.length - 4) / 16 - 1;
            // The first vertex gets a fixed pair. Every later vertex gets a profile value and
            // 0.01.
            wave[0] = 0.5F;
            wave[1] = 3.95F;
            int source = 2;
            int target = 2;
            while (source < shape.length) {
                float[] profile = waveProfiles[profileIndex];
                // The profile repeats around the ring, using the vertex number modulo its length.
                wave[target] = profile[(source - 2) / 2 % profile.length] * 1.0F;
                wave[target + 1] = 0.01F;
                source += 2;
                target += 2;
            }
            waveBuffers[index] = UiHelper.toFloatBuffer(wave);
            GLES20.glGenBuffers(1, circleVertexBuffers, index);
            GLES20.glGenBuffers(1, circleTexCoordBuffers, index);
            GLES20.glGenBuffers(1, circleWaveBuffers, index);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleVertexBuffers[index]);
            // Sizes are in bytes, four per float.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffers[index].capacity() * 4, vertexBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleTexCoordBuffers[index]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffers[index].capacity() * 4, texCoordBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, circleWaveBuffers[index]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, waveBuffers[index].capacity() * 4, waveBuffers[index],
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // Two floats per vertex.
            circleVertexCounts[index] = circleShapes[index].length / 2;
        }
        GLES20.glGenBuffers(1, quadBuffers, 0);
        GLES20.glGenBuffers(1, quadPositionBuffers, 0);
        GLES20.glGenBuffers(1, quadTexCoordBuffers, 0);
        GLES20.glGenBuffers(1, lineBuffers, 0);
        GLES20.glGenBuffers(1, diamondBuffers, 0);
        GLES20.glGenBuffers(1, centeredQuadBuffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, interleavedQuad.capacity() * 4, interleavedQuad,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadPositionBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadPositions.capacity() * 4, quadPositions,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadTexCoordBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadTexCoordData.capacity() * 4, quadTexCoordData,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, lineBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, lineSegment.capacity() * 4, lineSegment, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, diamondBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, diamond.capacity() * 4, diamond, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, centeredQuadBuffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, centeredQuad.capacity() * 4, centeredQuad,
                GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        effects = new ArenaRenderer[0];
        meshBuffers = null;
        cameraState = null;
        fieldRenderer2 = null;
        shapeProgram = null;
        asteroidState = null;
        particleProgram = null;
        // Both programs receive the circle buffer names, so the circle uploads above must finish
        // first.
        batch = new TexturedProgram(circleVertexBuffers, circleTexCoordBuffers, circleVertexCounts);
        quadRenderer = new UniformEffectShader(circleVertexBuffers, circleTexCoordBuffers, circleVertexCounts);
        gridMesh = new BoardRenderer();
        lineRenderer = new SpriteProgram();
        engineState = new TexturedProgram2();
        // The frame passes reach the programs and buffers made here under their own names.
        quadBatch = batch;
        hudShader = quadRenderer;
        textBatch = lineRenderer;
        barShader = new VertexColorBatch();
        // The new bar batch has no buffers yet: the next frame uploads the buildings again.
        forceRebuild = true;
        textureIds = quadTexCoordBuffers;
        bufferIds = circleTexCoordBuffers;
        bufferCapacities = circleVertexCounts;
        depthBufferIds = circleWaveBuffers;
        dashBuffers = centeredQuadBuffers;
        markerOffsets = diamondBuffers;
        texCoordBuffer = quadTexCoords;
        circleTexCoords = quadVertices;
        bossVertexBuffer = lineVertices;
        GameMode mode = GameMode.FFA;
        float scale = GameLoop.UNIT_SIZE;
        StarShader3D field = cameraState;
        Random random = this.random;
        if (field != null) {
            field.generateRandomPoints((byte) 2, random, mode);
        }
        ShapeProgram colorBatch = asteroidState;
        if (colorBatch != null) {
            colorBatch.buildVertexBuffer((byte) 2);
        }
        StarShader3D field2 = fieldRenderer2;
        if (field2 != null) {
            field2.generateQuadStars((byte) 2, random, mode, scale);
        }
        // A non-zero error is passed to the UI thread, because Android views may only be touched
        // there.
        int glError = GLES20.glGetError();
        if (glError != 0) {
            Level level = Level.SEVERE;
            ((Activity) view.getContext()).runOnUiThread(new GlErrorReporter(this, glError, 0));
        }
    }

    /**
     * Draws a small pointer just outside the camera's main piece, in the direction of
     * camera.angle. camera must be non-null.
     */
    public final void drawDirectionIndicator() {
        Unit player = this.camera;
        if (player.alivePieces > 0 && !indicatorHidden) {
            CircleBody piece = player.computeFocusX();
            if (piece != null) {
                // With no active effect, only the first three vertices (one triangle) of the
                // interleaved quad are drawn. With an effect, the full quad is drawn.
                batch.bindInterleavedBuffer(quadBuffers[0], activeEffect == null ? 3 : 6);
                float pieceY = piece.prevX;
                Unit viewer = this.camera;
                float relX = pieceY - viewer.prevX;
                float zoom = this.zoom;
                float screenX = relX * zoom + offsetX;
                float screenY = (viewer.prevY - piece.prevY) * zoom + offsetY;
                // Example: radius 30 and zoom 2 with no effect give distance 58.8 and size 19.6,
                // capped at maxIndicatorSize.
                float distance = piece.radius * zoom * (activeEffect == null ? 0.98F : 1.05F);
                float dx = (float) Math.cos(viewer.heading) * distance;
                // Negated because screen y grows downward.
                float dy = -(float) Math.sin(this.camera.heading) * distance;
                float size = distance / 3.0F;
                float maxSize = maxIndicatorSize;
                float clampedSize = size > maxSize ? maxSize : size;
                // The plain case adds 3π/4 more, giving camera.angle + π/4 overall.
                float rotation = this.camera.heading - 1.5707964F;
                if (activeEffect == null) {
                    fadeEffect.bind();
                    ShadedMarker anchor;
                    // In team color mode, the anchor's fill color is used when an anchor exists.
                    if (this.gameState.zoneCount != 0 && (anchor = this.camera.team) != null) {
                        batch.setColorInt(anchor.fillColor);
                    } else {
                        batch.setColorInt(this.camera.color);
                    }
                    rotation += 2.3561945F;
                } else {
                    // Blend is turned on and depth test off only for the effect texture. Both are
                    // restored afterwards, which assumes the caller had depth test on and blend
                    // off.
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    activeEffect.bind();
                    batch.setColor(viewMatrix2);
                }
                batch.setTransformTexOffset(screenX + dx, screenY + dy, clampedSize, rotation, 0.987F);
                batch.drawTriangles();
                batch.releaseVertexCount();
                if (activeEffect != null) {
                    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }
        }
    }

    /**
     * Draws every zone in one call, six vertices per zone, centred on the arena midpoint. Nothing
     * is drawn when there are no zones or the zone texture fails to bind.
     */
    public final void drawCircles() {
        if (this.gameState.zones.length != 0 && zoneTexture.bind()) {
            float arenaSize = this.gameState.spawnSize;
            CircleBody viewer = this.camera;
            float relX = arenaSize / 2.0F - viewer.prevX;
            float zoom = this.zoom;
            float screenX = relX * zoom + offsetX;
            float screenY = (viewer.prevY - arenaSize / 2.0F) * zoom + offsetY;
            useProgram(quadRenderer);
            UniformEffectShader shader = quadRenderer;
            int location = shader.translateScaleUniform;
            float shiftedX = screenX - shader.camX;
            float scale = shader.scale;
            // x and y are taken relative to the shader origin and scaled, with y negated against
            // originY. The third value is half the arena size in pixels.
            GLES20.glUniform4f(location, shiftedX * scale, (-screenY + shader.camY) * scale,
                    scale * (arenaSize / 2.0F * zoom), scale * (arenaSize / 2.0F * zoom));
            int length = this.gameState.zones.length;
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, length * 6);
            // Leaves batch as the active program for the draws that follow.
            useProgram(batch);
        }
    }

    /**
     * Skips drawing when effects are off, there is no camera, the camera has no live pieces and
     * the round-end timer has run out, or roundState is not positive.
     */
    public final void drawParticles() {
        if (!this.effectsEnabled || this.camera == null || (this.camera.alivePieces <= 0 && this.gameState.roundEndTimer <= 0.0f) || this.gameState.roundState <= 0)
            return;
        this.ejectParticleSprite.bind();
        this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
        // The pool is read as a 100 by 5 grid of Particle.
        for (int z = 0; z < 100; ++z) {
            for (int i = 0; i < 5; ++i) {
                final Particle particle = this.effectPool.particles[z][i];
                // Particles more than 500 behind currentTime are skipped.
                if (this.gameState.frameMillis - particle.birthTime > 500L) {
                    continue;
                }
                final CircleBody eatEffect = particle.texture;
                if (eatEffect == null) {
                    continue;
                }
                // These locals shadow the fields: offsetY holds the effect's world y and offsetX
                // its screen x. particle.y, scaled by zoom, is the half-size.
                float offsetY = eatEffect.prevX;
                final CircleBody camera = this.camera;
                float offsetX = (offsetY - camera.prevX) * this.zoom + this.offsetX;
                float n = (camera.prevY - eatEffect.prevY) * this.zoom + this.offsetY;
                final float n2 = particle.y * this.zoom;
                if (offsetX + n2 < 0.0f || offsetX - n2 > this.viewWidth || n + n2 < 0.0f || n - n2 > this.viewHeight) {
                    continue;
                }
                this.batch.setColor(particle.color);
                this.batch.setQuad(offsetX, n, n2, n2, particle.rotation, 0.997f);
                this.batch.drawTriangles();
            }
        }
        // Called once after the loop, pairing with the single bindInterleavedBuffer above it.
        this.batch.releaseVertexCount();
    }

    /**
     * Darkens the whole view to 60% black. A centred quad with half-size max(width, height) covers
     * the view at any aspect ratio.
     */
    public final void drawOverlayBackground() {
        useProgram(batch);
        float max = Math.max(viewWidth, viewHeight);
        fadeEffect.bind();
        batch.bindInterleavedBuffer(quadBuffers[0], 6);
        batch.setAlphaColor(0.0f, 0.0f, 0.0f, 0.6f);
        batch.setQuad(viewWidth / 2.0f, viewHeight / 2.0f, max, max, 0.0f, 0.0f);
        batch.drawTriangles();
        batch.releaseVertexCount();
    }

    /**
     * The parameter batch shadows the field of the same name. Only CTF and SOCCER draw anything.
     */
    public final void drawSprites(GlRenderer batch) {
        if (this.gameState.gameMode != GameMode.CTF && this.gameState.gameMode != GameMode.SOCCER) return;
        for (int i = 0; i < this.gameState.emitters.length; ++i) {
            final app.game.Particle particle = this.gameState.emitters[i];
            // In team modes 0 and 1, only the first two items are drawn.
            if ((this.gameState.zoneCount == 1 || this.gameState.zoneCount == 0) && i > 1) {
                break;
            }
            float n = (particle.prevX - this.camera.prevX) * this.zoom + this.offsetX;
            float n2 = (this.camera.prevY - particle.prevY) * this.zoom + this.offsetY;
            final float n3 = particle.radius * this.zoom;
            if (n + n3 < 0.0f || n - n3 > this.viewWidth || n2 + n3 < 0.0f || n2 - n3 > this.viewHeight) {
                continue;
            }
            boolean a;
            // Soccer uses one texture for every item. Otherwise config.type indexes
            // effectTextures, and an out-of-range type skips the item.
            if (this.gameState.gameMode == GameMode.SOCCER) {
                a = this.compassRose.bind();
            } else if (particle.config.type >= 0 && particle.config.type < this.effectTextures.length) {
                a = this.effectTextures[particle.config.type].bind();
            } else {
                a = false;
            }
            if (a) {
                // While flashTimer runs, items other than the camera's anchor are tinted with
                // colorGhostWhite.
                if (particle.config == this.camera.team || this.camera.flashTimer <= 0.0f) {
                    batch.setColor(this.viewMatrix2);
                } else {
                    batch.setColor(this.colorGhostWhite);
                }
                batch.setTransformDepth(n, n2, n3, 0.0f);
                batch.bindBuffersAt(sizeBucket(n3));
                batch.draw();
                batch.unbindShape();
            }
        }
    }

    public final void drawOverlays() {
        if (this.gameState.fadeTime > 0.0f) {
            // Dot positions are rebuilt once when flagged, before they are drawn.
            if (this.gameState.dotsDirty) {
                this.initDots();
                this.gameState.dotsDirty = false;
            }
            float max = Math.max(this.viewWidth / 4.0f, this.viewHeight / 4.0f);
            if (this.cloudTexture.bind()) {
                this.useProgram(this.batch);
                this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
                // Alpha ramps up with fadeTime: a fadeTime of 1 gives 0.5, and 2 or more gives 1.
                float n3 = Math.min(this.gameState.fadeTime / 2.0f, 1.0f);
                // Draws ten dots, so dotX, dotY, dotColors and dotAngles need at least ten entries
                // each.
                for (int i = 0; i < 10; ++i) {
                    this.batch.setColor(this.dotColors[i], n3);
                    this.batch.setQuad(this.dotX[i], this.dotY[i], max, max, this.dotAngles[i], 0.0f);
                    this.batch.drawTriangles();
                }
                this.batch.releaseVertexCount();
            }
        }
        // Bit 0x4 of stateFlags turns on a quarter-alpha tint over the view.
        if (this.camera != null && (this.camera.stateFlags & 0x4) != 0x0 && this.cloakEffect.bind()) {
            float max2 = Math.max(this.viewWidth / 4.0f, this.viewHeight / 4.0f);
            this.useProgram(this.batch);
            this.batch.bindInterleavedBuffer(this.quadBuffers[0], 6);
            this.batch.setTintVector(this.viewMatrix2, 0.25f);
            this.batch.setTransform(this.viewWidth / 2.0f, this.viewHeight / 2.0f, max2, max2, 0.0f);
            this.batch.drawTriangles();
            this.batch.releaseVertexCount();
        }
        if (!this.drawQueue.isEmpty()) {
            final float n4 = (this.gameState.frameMillis - this.lastEventTime) / 1000.0f;
            float o = 1.0f;
            // Fade out after one and a half seconds
            if (n4 > 1.5f) {
                // Example: an age of 2.0 gives 0.5, and 2.5 gives 0.
                o = 1.0f - (n4 - 1.5f);
            }

            this.useProgram(this.engineState);
            final TexturedProgram2 engineState = this.engineState;
            final int n5 = this.quadBuffers[0];
            // cachedIndex also serves as this program's vertex count, and -1 means no buffer is
            // set up. The empty checks around it have no effect.
            if (engineState.cachedIndex != -1) {
                Level level = Level.SEVERE;
            }
            // Six vertices of the interleaved quad. The 16-byte stride and the texture offset of 8
            // match its x, y, u, v layout.
            engineState.cachedIndex = 6;
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, n5);
            GLES20.glVertexAttribPointer(engineState.posLocation, 2, GLES20.GL_FLOAT, false, 16, 0);
            GLES20.glVertexAttribPointer(engineState.texLocation, 2, GLES20.GL_FLOAT, false, 16, 8);
            // Unbinding here leaves the attribute pointers intact, because each pointer keeps the
            // buffer that was bound when it was set.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            final int size = this.drawQueue.size();
            int index = 0;
            while (index < size) {
                final Object entry = this.drawQueue.get(index);
                index++;
                final Transform drawJob = (Transform) entry;
                // The texture bind is checked per job, so a failed bind skips only that job.
                if (this.flashEffect.bind()) {
                    GLES20.glUniform1f(this.engineState.scaleLocation, (0.1f / 2.0f));
                    GLES20.glUniform3f(this.engineState.translateAngleLocation, drawJob.velocityX, drawJob.velocityY, drawJob.depth);
                    // Every job in the queue shares the same alpha o.
                    GLES20.glUniform4f(this.engineState.colorLocation, drawJob.rightEdge, drawJob.bottomEdge, drawJob.topEdge, o);
                    final int cachedIndex = this.engineState.cachedIndex;
                    if (cachedIndex < 3) {
                        Level level = Level.SEVERE;
                    }
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, cachedIndex);
                }
            }
            final TexturedProgram2 engineState2 = this.engineState;
            if (engineState2.cachedIndex == -1) {
                Level level = Level.SEVERE;
            }
            // Resets the value so the next user of engineState must set up its buffer again.
            engineState2.cachedIndex = -1;
        }
    }

    /**
     * Draws an edge marker only when the border circle is entirely off-screen, pinned inside the
     * view edge with an inset of n. Example: lineScale 400 gives n = 10 and a line width of
     * clampScale(10 / 6).
     */
    public final void drawMarker(ShadedMarker border) {
        float n = this.lineScale / 40.0f;
        GLES20.glLineWidth(clampScale(n / 6.0f));
        float offsetX = (border.posX - this.camera.prevX) * this.zoom + this.offsetX;
        float n2 = (this.camera.prevY - border.posY) * this.zoom + this.offsetY;
        final float n3 = border.radius * this.zoom;
        if (offsetX + n3 < 0.0f || offsetX - n3 > this.viewWidth || n2 + n3 < 0.0f || n2 - n3 > this.viewHeight) {
            float n4 = offsetX;
            if (offsetX < 0.0f) {
                n4 = n;
            }
            float n5 = n2;
            if (n2 < 0.0f) {
                n5 = n;
            }
            // The right and bottom checks use the values already adjusted above.
            if (n4 > this.viewWidth) {
                n4 = this.viewWidth - n;
            }
            float n6 = n5;
            if (n5 > this.viewHeight) {
                n6 = this.viewHeight - n;
            }
            this.batch.setTransformTexOffset(n4, n6, n, (float) 0.7853981633974483, 0.988f);
            this.batch.setColorInt(border.fillColor);
            this.batch.drawLineLoop();
        }
    }

    /**
     * Draws the accessory sprite of each unit's primary cell, tinted per accessory type, while
     * accessories are enabled.
     */
    public final void drawHalos() {
        if (!accessoriesEnabled)
            return;

        batch.bindInterleavedBuffer(quadBuffers[0], 6);

        for (int i = 0; i < gameState.cells.length; ++i) {
            final Unit unit = gameState.cells[i];
            final ArenaRenderer arena = effects[i];

            if (unit.moveMode == TileType.NONE)
                continue;

            final FileSlave bitmap = arena.spreadCurve;
            final BufferHolder bufferHolder = arena.buffer;
            final float[] vertexData = (float[]) bufferHolder.storage;

            if (!bitmap.bind())
                continue;

            final PlayerCell cell = unit.computeFocusX();
            if (cell == null)
                continue;
            final ObjectAnimState anim = arena.particles[cell.cellIndex];

            final float size = unit.moveMode.weight * anim.heading;
            final float sx = (cell.prevX + unit.moveMode.bias * cell.currentRadius - camera.prevX) * zoom + offsetX;
            final float sy = (camera.prevY - (cell.prevY + unit.moveMode.scale * cell.currentRadius)) * zoom + offsetY;

            // Cull when the sprite, taken as size in each direction from its center, lies wholly
            // outside the view.
            if (sx + size < 0 || sx - size > viewWidth || sy + size < 0 || sy - size > viewHeight)
                continue;

            float alpha = 1.0f;
            // Alpha is the product of the ignore fade (flag 2) and the fade-out (flag 0x20 or
            // fadeTime).
            if ((unit.stateFlags & 2) != 0 && anim.idleFactor > 0.0f)
                alpha *= fadeAlpha(anim.idleFactor);
            if ((unit.stateFlags & 0x20) != 0 || unit.layoutVersion > 0.0f)
                alpha *= getFadeAlpha(unit);

            final float[] tint;
            float sizeX = size;
            switch (unit.moveMode.typeId) {
                case 103:
                    // One sine period per 60 ticks of colorVersion, ranging 0.5..1.0. At tick 15
                    // it gives 1.0 (v = 255), at tick 45 it gives 0.5 (v = 127).
                    final float brightness = (float) (Math.sin(colorVersion % 60 / 60.0 * 3.1415927410125732 * 2.0) / 4.0 + 0.75);
                    final int v = (int) (brightness * 255.0f);
                    GameView.setColorFromInt(tempColor, Color.rgb(v, v, v));
                    tint = tempColor;
                    break;
                case 82:
                    // Re-randomize every 24 ticks of colorVersion, or while the stored red is
                    // still 0. Each component is drawn from 50..255.
                    if (colorVersion % 24 == 0 || vertexData[0] == 0) {
                        GameView.setColorFromInt(vertexData, Color.rgb(random.nextInt(206) + 50, random.nextInt(206) + 50, random.nextInt(206) + 50));
                    }
                    // Copy into tempColor because tint[3] is scaled by alpha below; tinting
                    // vertexData directly would make the stored color fade further every frame.
                    System.arraycopy(vertexData, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                case 74:
                case 79:
                    // facing left: mirror the sprite horizontally
                    if (anim.smoothedHeading > 1.5707964f && anim.smoothedHeading < 4.712389f)
                        sizeX = -size;
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                case 73:
                    // blink: count down while visible, count up while hidden
                    if (bufferHolder.size >= 0) {
                        if (--bufferHolder.size <= 0)
                            bufferHolder.size = -(random.nextInt(6) + 3);
                    } else {
                        if (++bufferHolder.size >= 0)
                            bufferHolder.size = random.nextInt(6) + 3;
                    }
                    if (bufferHolder.size > 0)
                        System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    else
                        System.arraycopy(colorGhostWhite, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
                default:
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, 4);
                    tint = tempColor;
                    break;
            }

            tint[3] *= alpha;
            batch.setColor(tint);
            batch.setTransform(sx, sy, sizeX, size, anim.cycle);
            batch.drawTriangles();
        }

        batch.releaseVertexCount();
    }

    /**
     * Draws one cell's optional mask, fill, shield or glow, and money glows, then leaves blending
     * on and depth writes off.
     */
    public final void drawUnit(GlCanvas canvas, Unit unit, PlayerCell cell, ObjectAnimState anim,
                          ArenaRenderer arena, float alpha,
                          boolean drawFill, boolean drawGlow,
                          float x, float y, float baseRadius, float jitter,
                          boolean skipBlend, boolean needsMask) {
        // The money glows exist only in MODE_X19, and the red one shows only on the unit's primary
        // cell.
        final boolean drawMoneyGlow = (gameState.gameMode == GameMode.MODE_X19) && ((unit.fadeA > 0) || (unit.fadeB > 0 && cell == unit.computeFocusX()));
        // Even with nothing to draw, leave blending and depth writes in the same state as the full
        // path, so callers see the same GL state either way.
        if (!drawFill && !drawGlow && !drawMoneyGlow) {
            if (!skipBlend)
                GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glDepthMask(false);
            return;
        }

        final FileSlave maskBatch = fadeEffect;
        // A zero-color circle at innerDepth, shrunk by jitter, drawn before the fill and before
        // blending is enabled here.
        if (needsMask) {
            maskBatch.bind();
            canvas.setAlphaColor(0, 0, 0, 0);
            canvas.setTransformDepth(x, y, baseRadius - jitter, anim.accelX);
            canvas.draw();
        }

        int fillColor;
        // Whenever zones are active, team color replaces the unit's own color.
        if (gameState.zoneCount != 0 && unit.team != null)
            fillColor = unit.team.strokeColor;
        else
            fillColor = unit.color;

        GameView.setColorFromInt(tempColor, fillColor);
        tempColor[3] = alpha;
        canvas.setColor(tempColor);

        if (drawFill) {
            // Depth writes are on only for the opaque fill and are turned off again before the
            // glows, so halos never occlude later cells.
            GLES20.glDepthMask(true);
            maskBatch.bind();
            canvas.setTransformDepth(x, y, baseRadius + jitter, anim.layerDepth);
            canvas.draw();
        }

        if (!skipBlend)
            GLES20.glEnable(GLES20.GL_BLEND);

        GLES20.glDepthMask(false);

        final FileSlave glowTexture = backgroundNovaSprite;

        if (drawGlow) {
            if (unit.goal != Wave.NONE && drawShields) {
                if (arena.speedCurve.bind()) {
                    canvas.setFrame(-2.0f);
                    System.arraycopy(viewMatrixPulse, 0, tempColor, 0, tempColor.length);
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);
                    canvas.bindTexCoordBuffer(depthBufferIds[anim.detail]);

                    // The shield texture tiles along T only for this draw. The wrap is set back to
                    // CLAMP_TO_EDGE after the texture is switched back.
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

                    // The shield extends to 4/3 of the cell radius, e.g. 30 becomes 40.
                    final float goalSize = (baseRadius + jitter) * 4.0f / 3.0f;
                    // Rotation, spin and ripple apply only when contextLost is set. Spin and
                    // ripple are reset to 0 after the draw so later circles on this canvas do not
                    // inherit them.
                    canvas.setTransformTexOffset(x, y, goalSize, contextLost ? anim.rotation : 0, anim.layerDepth + .00012019524f);

                    if (contextLost) {
                        if (unit.goal.driftX != 0)
                            canvas.rotate(anim.driftX);
                        if (unit.goal.driftY != 0)
                            canvas.offset(0.2f, anim.driftY);
                    }

                    canvas.draw();

                    if (contextLost) {
                        if (unit.goal.driftX != 0)
                            canvas.rotate(0);
                        if (unit.goal.driftY != 0)
                            canvas.offset(0, 0);
                    }

                    canvas.bindTexCoordBuffer(bufferIds[anim.detail]);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    canvas.setFrame(-1.0f);
                }
            } else {
                if (glowTexture.bind()) {
                    canvas.setTransformDepth(x, y, (baseRadius + jitter) * 1.35f, anim.layerDepth + .00012019524f);
                    canvas.draw();
                }
            }
        }

        if (drawMoneyGlow) {
            if (unit.fadeA > 0) {
                if (glowTexture.bind()) {
                    GameView.setColorFromInt(tempColor, Color.rgb(0, 255, 0));
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);

                    float ox = 0, oy = 0;
                    // From a glow time of 1 upward, the glow shakes by up to ±10% of baseRadius on
                    // each axis.
                    if (unit.fadeA >= 1.0f) {
                        ox = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                        oy = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                    }

                    // The glow grows with remaining time: at 5 it is (1 + 1.35) = 2.35 times the
                    // cell radius.
                    canvas.setTransformTexOffset(x + ox, y + oy, (unit.fadeA / 5.0f + 1.35f) * (baseRadius + jitter), arena.velocity, anim.layerDepth + .00012019524f);
                    canvas.draw();
                }
            }

            if (unit.fadeB > 0 && cell == unit.computeFocusX()) {
                if (glowTexture.bind()) {
                    GameView.setColorFromInt(tempColor, Color.rgb(255, 0, 0));
                    tempColor[3] = alpha;
                    canvas.setColor(tempColor);

                    float ox = 0, oy = 0;
                    if (unit.fadeB >= 1.0f) {
                        ox = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                        oy = (random.nextFloat() - 0.5f) * (baseRadius * 0.2f);
                    }

                    canvas.setTransformTexOffset(x + ox, y + oy, (unit.fadeB / 5.0f + 1.35f) * (baseRadius + jitter), arena.elapsed, anim.layerDepth + .00012019524f);
                    canvas.draw();
                }
            }
        }
    }

    /**
     * CTF only: outlines each zone flag, then draws an arrow at each flag base.
     */
    public final void drawOutlines() {
        if (gameState.gameMode != GameMode.CTF)
            return;

        if (!fadeEffect.bind())
            return;

        batch.bindBuffersAt(2);

        for (int i = 0; i < gameState.zoneCount; ++i) {
            final ShadedMarker flag = gameState.zones[i];
            final float sx = (flag.prevX - camera.prevX) * zoom + offsetX;
            final float sy = (camera.prevY - flag.prevY) * zoom + offsetY;
            final float flagRadius = flag.radius * zoom;

            if (sx + flagRadius < 0 || sx - flagRadius > viewWidth || sy + flagRadius < 0 || sy - flagRadius > viewHeight)
                continue;

            GLES20.glLineWidth(clampScale(flagRadius / 6.0f));
            batch.setTransformDepth(sx, sy, flagRadius, 0.986f);
            batch.setColorInt(flag.strokeColor);
            // Starts at vertex 1, so the first vertex of buffer 2 is left out of the outline.
            GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, this.bufferCapacities[2] - 1);
        }

        batch.releaseVertexCount();

        batch.vertexCount = -1;
        batch.bindInterleavedBuffer(dashBuffers[0], 3);

        final float arrowSize = gameState.spawnSize * 0.2f * zoom;
        // Indexed by zone number, so zoneCount above 4 would run past this array.
        final float[] rotations = new float[]{-1.5707964f, 1.5707964f, 0.0f, 3.1415927f};

        for (int i = 0; i < gameState.zoneCount; ++i) {
            final ShadedMarker flag = gameState.zones[i];
            final float sx = (flag.prevX - camera.prevX) * zoom + offsetX;
            final float sy = (camera.prevY - flag.prevY) * zoom + offsetY;

            batch.setColorInt(flag.fillColor);
            batch.setTransformTexOffset(sx, sy, arrowSize, rotations[i], 0.986f);

            GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 3);
        }

        batch.releaseVertexCount();
    }

    /**
     * Draws edge markers for objectives and for large, ignored or own cells that are off screen.
     */
    public final void drawEdgeMarkers() {
        fadeEffect.bind();

        batch.bindInterleavedBuffer(markerOffsets[0], 4);

        // off-screen objects are drawn as markers clamped to the screen edge
        if (gameState.gameMode == GameMode.CTF || gameState.gameMode == GameMode.SOCCER) {
            // Soccer has a single emitter to track; CTF tracks one per zone.
            final int n = gameState.gameMode == GameMode.SOCCER ? 1 : gameState.zoneCount;
            for (int i = 0; i < n; ++i) {
                final app.game.Particle base = gameState.emitters[i];

                float sx = (base.prevX - camera.prevX) * zoom + offsetX;
                float sy = (camera.prevY - base.prevY) * zoom + offsetY;
                final float baseRadius = base.radius * zoom;
                final ShadedMarker color = base.config;
                // Markers of the camera's own team or the focus team are drawn thicker
                // (lineScale/30 instead of /70).
                final float lineWidth = lineScale / ((color != camera.team && color != gameState.focusTeam) ? 70.0f : 30.0f);

                GLES20.glLineWidth(clampScale(lineWidth / 6.0f));

                // Only fully off-screen objects get a marker. Each coordinate is pulled inside the
                // view, inset by the line width so the whole marker stays visible.
                if (sx + baseRadius < 0 || sx - baseRadius > viewWidth || sy + baseRadius < 0 || sy - baseRadius > viewHeight) {
                    if (sx < 0)
                        sx = lineWidth;
                    if (sy < 0)
                        sy = lineWidth;
                    if (sx > viewWidth)
                        sx = viewWidth - lineWidth;
                    if (sy > viewHeight)
                        sy = viewHeight - lineWidth;

                    batch.setTransformDepth(sx, sy, lineWidth, 0.988f);
                    batch.setColorInt(base.config.fillColor);
                    batch.drawLineLoop();
                }
            }

            if (gameState.gameMode == GameMode.SOCCER && gameState.zoneCount >= 2) {
                this.drawMarker(gameState.zones[0]);
                this.drawMarker(gameState.zones[1]);
            } else if (camera.team != null)
                this.drawMarker(camera.team);
        } else if (gameState.gameMode == GameMode.DOMINATION || gameState.gameMode == GameMode.MODE_X || gameState.gameMode == GameMode.MODE_X20) {
            for (int i = 0; i < gameState.sensors.length; i++) {
                final Attacker base = gameState.sensors[i];

                float sx = (base.prevX - camera.prevX) * zoom + offsetX;
                float sy = (camera.prevY - base.prevY) * zoom + offsetY;
                final float baseRadius = zoom * base.radius;
                // Width grows from lineScale/80 toward lineScale/40 as the radius rises above 15,
                // over a span of spawnSize/12. With spawnSize 1200 and radius 65, t = 50/100 =
                // 0.5, halfway between.
                final float lineWidth = MathUtil.clampedLerp((base.radius - 15.0f) / (gameState.spawnSize * 0.083333336f), lineScale / 80.0f, lineScale / 40.0f);

                GLES20.glLineWidth(clampScale(lineWidth / 6.0f));

                if (sx + baseRadius < 0 || sx - baseRadius > viewWidth || sy + baseRadius < 0 || sy - baseRadius > viewHeight) {
                    if (sx < 0)
                        sx = lineWidth;
                    if (sy < 0)
                        sy = lineWidth;
                    if (sx > viewWidth)
                        sx = viewWidth - lineWidth;
                    if (sy > viewHeight)
                        sy = viewHeight - lineWidth;

                    batch.setTransformDepth(sx, sy, lineWidth, 0.988f);
                    final ShadedMarker color = base.owner;
                    batch.setColorInt(color != null ? color.fillColor : defaultTexture);
                    batch.drawLineLoop();
                }
            }
        }

        if (gameState.gameMode != GameMode.CTF) {
            final float lw = lineScale / 100.0f;

            GLES20.glLineWidth(clampScale(lw / 3.0f));

            final float maxR = camera.getMaxRadius();

            for (int i = 0; i < gameState.cells.length; i++) {
                final Unit unit = gameState.cells[i];

                final boolean isOwn = (camera.target == unit);
                final boolean haveIgnore = (unit.stateFlags & 2) != 0;
                final boolean fullCircle = (unit.stateFlags & 0x20) != 0;
                // The camera's own unit gets double-width markers, drawn filled rather than
                // outlined.
                final float lw2 = isOwn ? 2.0f * lw : lw;

                for (int j = 0; j < unit.cells.length; ++j) {
                    final CircleBody multiCell = unit.cells[j];

                    // Dead cells and units with flag 0x20 get no edge marker.
                    if (multiCell.dead || fullCircle)
                        continue;

                    final float cellRadius = multiCell.currentRadius;

                    if (cellRadius <= maxR && !haveIgnore && !isOwn) //skip cells not above the camera's max radius unless ignored or own
                        continue;

                    float sx = (multiCell.prevX - camera.prevX) * zoom + offsetX;
                    float sy = (camera.prevY - multiCell.prevY) * zoom + offsetY;
                    final float radius = zoom * cellRadius;

                    if (sx + radius < 0 || sx - radius > viewWidth || sy + radius < 0 || sy - radius > viewHeight) {
                        // Radius of the camera's smallest live cell. If none is alive it stays
                        // Float.MAX_VALUE and only ignored or own cells pass the test below.
                        float sr = Float.MAX_VALUE;
                        for (CircleBody cell2 : camera.cells)
                            if (!cell2.dead && cell2.radius < sr)
                                sr = cell2.radius;

                        if (!(cellRadius > sr) && !haveIgnore && !isOwn) //skip cells not larger than the camera's smallest cell unless ignored or own
                            continue;

                        if (sx < 0)
                            sx = lw2;
                        if (sy < 0)
                            sy = lw2;
                        if (sx > viewWidth)
                            sx = viewWidth - lw2;
                        if (sy > viewHeight)
                            sy = viewHeight - lw2;

                        if (gameState.zoneCount != 0 && unit.team != null)
                            batch.setColorInt(unit.team.fillColor);
                        else
                            batch.setColorInt(unit.indicatorColor);

                        batch.setTransformDepth(sx, sy, lw2, 0.988f);

                        if (isOwn)
                            batch.drawTriangleFan();
                        else
                            batch.drawLineLoop();
                    }
                }
            }
        }

        batch.releaseVertexCount();
    }

    /**
     * Runs once per frame for every player. It chooses the body item each renderer shows, syncs
     * cell animation states with the game cells and decays the 16 secondary particles. When
     * gravityOn is set it also deforms and relaxes the rope vertices. The physics runs only after
     * every renderer has been synced, so the active flags reflect this frame.
     */
    public final void updateRopes() {
        int i4 = 0;
        while (true) {
            Unit[] unitArr = this.gameState.cells;
            if (i4 >= unitArr.length) {
                break;
            }
            Unit unit = unitArr[i4];
            // effects is indexed by baseX, so it needs an entry for every player's baseX.
            ArenaRenderer renderer2 = this.effects[unit.baseX];
            // With effects disabled, activeTicks is forced to 0, so the primary piece is always
            // shown.
            if (!this.effectsEnabled) {
                unit.activeTicks = 0;
            }
            Boolean enabledDefault = Boolean.TRUE;
            // A missing key counts as enabled. Only a stored Boolean.TRUE keeps the rope on; any
            // other stored value turns it off.
            boolean ropeEnabled = enabledDefault.equals(this.ropeEnabledMap.getOrDefault(unit.elapsedTicks, enabledDefault));
            ShopItem shopItem;
            // Disabled rope means the DEFAULT item. Otherwise targetY is shown while activeTicks
            // is non-zero and the primary piece is none of the four LOCKED values. In all other
            // cases the primary piece is shown.
            if (ropeEnabled) {
                if (unit.activeTicks != 0) {
                    ShopItem primary = unit.primaryPiece;
                    if (primary != ShopItem.LOCKED_DELTA && primary != ShopItem.LOCKED_ALPHA && primary != ShopItem.LOCKED_BETA && primary != ShopItem.LOCKED_GAMMA) {
                        shopItem = unit.targetY;
                    } else {
                        shopItem = unit.primaryPiece;
                    }
                } else {
                    shopItem = unit.primaryPiece;
                }
            } else {
                shopItem = ShopItem.DEFAULT;
            }
            renderer2.body = shopItem;
            // ArenaRenderer.update reads the shown item under this name.
            renderer2.item = shopItem;
            renderer2.frameIndex = unit.frameColor;
            renderer2.animating = false;
            // renderer2.cursor still holds last frame's alivePieces until it is updated below.
            // This branch therefore fires only when a unit goes from zero live pieces to some, and
            // it clears all 16 secondary particles at that moment.
            if (renderer2.cursor == 0 && unit.alivePieces > 0) {
                renderer2.animating = true;
                for (int i5 = 0; i5 < 16; i5++) {
                    renderer2.particles2[i5].life = 0.0f;
                }
            }
            // A paused renderer is reactivated only on that same zero-to-alive transition.
            if (renderer2.paused && renderer2.cursor == 0 && unit.alivePieces > 0) {
                renderer2.active = true;
            }
            renderer2.cursor = unit.alivePieces;
            int i6 = 0;
            while (true) {
                PlayerCell[] playerCellArr = unit.cells;
                if (i6 >= playerCellArr.length) {
                    break;
                }
                PlayerCell playerCell = playerCellArr[i6];
                // Animation states are indexed by the cell's index field, not by its position in
                // pieces.
                ObjectAnimState objectAnimState = renderer2.particles[playerCell.cellIndex];
                if (playerCell.dead2) {
                    objectAnimState.held = false;
                } else {
                    float posX = playerCell.posX;
                    Unit unit2 = this.camera;
                    // World to screen: y is flipped because screen y grows downward. Example: zoom
                    // 2, cell x 110, camera x 100, offsetX 400 gives 420. f5 is the radius in
                    // pixels.
                    float f = posX - unit2.posX;
                    float f2 = this.zoom;
                    float f3 = f * f2 + this.offsetX;
                    float f4 = (unit2.posY - playerCell.posY) * f2 + this.offsetY;
                    float f5 = f2 * playerCell.radius;
                    // Only cells inside the viewport look for a neighbour to link to
                    boolean z = !(f3 + f5 < 0.0f) && !(f3 - f5 > this.viewWidth) && !(f4 + f5 < 0.0f) && !(f4 - f5 > this.viewHeight);
                    ObjectAnimState neighbour;
                    if (z) {
                        // The ordinal tests depend on the declaration order of the kind enum.
                        // Inserting or reordering constants changes which items link to
                        // neighbours.
                        int iOrdinal = renderer2.body.cosmetic.ordinal();
                        // Two kinds link to the nearest target within 4 with no further check.
                        // Three others search within 5 and link only if the target owner's body is
                        // in tier3Items.
                        if (iOrdinal != 823 && iOrdinal != 1021) {
                            switch (iOrdinal) {
                                case 860:
                                case 861:
                                case 862: {
                                    PlayerCell playerCellFindNearestTarget = findNearestTarget(playerCell, unit, 5.0f);
                                    if (playerCellFindNearestTarget != null && SeasonalPromo.tier3Items.contains(this.effects[playerCellFindNearestTarget.ownerId].body)) {
                                        neighbour = this.effects[playerCellFindNearestTarget.ownerId].particles[playerCellFindNearestTarget.cellIndex];
                                        break;
                                    }
                                    neighbour = null;
                                    break;
                                }
                                default:
                                    neighbour = null;
                                    break;
                            }
                        } else {
                            PlayerCell playerCellFindNearestTarget = findNearestTarget(playerCell, unit, 4.0f);
                            if (playerCellFindNearestTarget != null) {
                                neighbour = this.effects[playerCellFindNearestTarget.ownerId].particles[playerCellFindNearestTarget.cellIndex];
                            } else {
                                neighbour = null;
                            }
                        }
                    } else {
                        neighbour = null;
                    }
                    int iSizeTier = sizeBucket(f5);
                    Wave wave = unit.goal;
                    float f6 = playerCell.posX;
                    float f7 = playerCell.posY;
                    float f8 = playerCell.radius;
                    boolean z2 = this.gravityOn;
                    Unit camera2 = this.camera;
                    boolean z3 = unit.baseX == camera2.baseX && !this.dragging2;
                    float f9 = -camera2.depth;
                    int i7 = this.colorVersion;
                    float f10 = this.frameDelta;
                    BattleEngine battleEngine = this.gameState;
                    boolean z4;
                    // The engine's monitor is held while finishedEffects is read. The isEmpty test
                    // skips the contains lookup in the common case.
                    synchronized (battleEngine) {
                        if (battleEngine.finishedEffects.isEmpty()) {
                            z4 = false;
                        } else {
                            z4 = battleEngine.finishedEffects.contains(playerCell);
                        }
                    }
                    objectAnimState.update(renderer2, f3, f4, f5, z, iSizeTier, wave, f6, f7, f8, z2, z3, f9, i7, f10, z4, neighbour, this.brightness, playerCell.wobble);
                }
                i6++;
            }
            boolean detail = this.detailEnabled;
            // Requires detail and effects to be on, the camera unit to be alive or a respawn to be
            // pending, and at least one active player.
            boolean z1 = detail && this.effectsEnabled && (this.camera.alivePieces > 0 || this.gameState.roundEndTimer > 0.0f) && this.gameState.capacity > 0;
            Unit camera3 = this.camera;
            boolean z2 = unit == camera3 && !this.dragging2;
            boolean z10 = camera3.spectatedUnit == unit;
            BattleEngine battleEngine = this.gameState;
            GameMode mode = battleEngine.gameMode;
            renderer2.update(unit, z1, z2, detail, this.effectsEnabled, this.bloomEnabled, this.drawNodes, this.mainTexture, this.altTexture,
                    this.dimmed, this.showLabels, this.showAll, this.loadedTextures, this.highlightSet, this.debugMode, this.frameDelta,
                    this.drawJoints, this.detailTexture, this.drawShadows, this.backgroundBitmapD, this.flagA, this.effectSet, z10,
                    battleEngine.showOverlay, this.extraTexture, this.antialiasEnabled, this.contextReady, this.resources, this.animated,
                    mode == GameMode.RPG ? unit.rank : 0, mode, this.effectSeven, this.colorVersion, this.hiddenRopes,
                    this.drawShields, this.brightness, ropeEnabled);
            float delta = this.frameDelta;
            for (int i5 = 0; i5 < 16; i5++) {
                Particle2 particle = renderer2.particles2[i5];
                float life = particle.life;
                // Only positive lives decay, and they are clamped at 0. Example: fadeSpeed 1 and
                // delta 0.5 lower life by 0.4.
                if (life > 0.0f && (particle.life = life - particle.fadeSpeed * delta / 1.25f) < 0.0f) {
                    particle.life = 0.0f;
                }
            }
            i4++;
        }
        if (this.gravityOn) {
            for (int i13 = 0; i13 < this.gameState.cells.length; i13++) {
                Unit unit = this.gameState.cells[i13];
                for (int i14 = 0; i14 < unit.cells.length; i14++) {
                    PlayerCell playerCell = unit.cells[i14];
                    if (!playerCell.dead2) {
                        ObjectAnimState objectAnimState = this.effects[unit.baseX].particles[playerCell.cellIndex];
                        if (objectAnimState.held) {
                            BattleEngine battleEngine = this.gameState;
                            GameMode mode = battleEngine.gameMode;
                            // Keep the rope inside the arena bounds
                            if (mode == GameMode.MODE_X6) {
                                // Circular arena of radius half centred at (half, half). The
                                // vector from the cell to the rim point in the cell's direction,
                                // together with its squared length, gives the line v·p = |v|²
                                // relative to the cell.
                                float half = battleEngine.spawnSize / 2.0f;
                                double angle = MathUtil.angleOf(playerCell.posY - half, playerCell.posX - half);
                                float fCos = (float) Math.cos(angle) * half + half;
                                float fSin = (float) Math.sin(angle) * half + half;
                                float f11 = fCos - playerCell.posX;
                                float f12 = fSin - playerCell.posY;
                                clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, f11, f12, f12 * f12 + f11 * f11);
                            } else {
                                float remaining2;
                                float remaining;
                                // Here the walls are an inner square of side cameraX centred in
                                // the arena. Example: arenaSize 100 and cameraX 60 give bounds
                                // 20..80. In every other mode the bounds are 0..arenaSize.
                                if (mode == GameMode.MODE_X2) {
                                    float size = battleEngine.spawnSize;
                                    float inner = battleEngine.cameraX;
                                    remaining = (size - inner) / 2.0f;
                                    remaining2 = inner + remaining;
                                } else {
                                    remaining2 = battleEngine.spawnSize + 0.0f;
                                    remaining = 0.0f;
                                }
                                // A wall is applied only when the cell's circle crosses it. The
                                // normal points outward, and the last argument is the wall's
                                // offset from the centre along that normal.
                                if (playerCell.posX - playerCell.radius < remaining) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, -1.0f, 0.0f, playerCell.posX - remaining);
                                }
                                if (playerCell.posX + playerCell.radius > remaining2) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 1.0f, 0.0f, remaining2 - playerCell.posX);
                                }
                                if (playerCell.posY - playerCell.radius < remaining) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 0.0f, -1.0f, playerCell.posY - remaining);
                                }
                                if (playerCell.posY + playerCell.radius > remaining2) {
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, 0.0f, 1.0f, remaining2 - playerCell.posY);
                                }
                            }
                            // Push the rope away from the closest point of each touching shield segment
                            int i8 = 0;
                            while (true) {
                                LineSegmentBody[] lineSegmentBodyArr = this.gameState.obstacles;
                                if (i8 >= lineSegmentBodyArr.length) {
                                    break;
                                }
                                LineSegmentBody nearestPoint = lineSegmentBodyArr[i8];
                                if (nearestPoint.overlapsAlt(playerCell)) {
                                    float f18 = nearestPoint.pointBX;
                                    float ax = nearestPoint.pointAX;
                                    float f16 = f18 - ax;
                                    float f20 = nearestPoint.pointBY;
                                    float ay = nearestPoint.pointAY;
                                    float f17 = f20 - ay;
                                    float px = playerCell.posX;
                                    float py = playerCell.posY;
                                    // t is the projection parameter of the cell centre on segment
                                    // A→B. Below 0 the nearest point is A. Above 1 it stays at B,
                                    // because f18 and f20 start as B. Otherwise it is A + t·(B −
                                    // A).
                                    float f19 = ((py - ay) * f17 + (px - ax) * f16) / (f17 * f17 + f16 * f16);
                                    if (f19 < 0.0f) {
                                        f20 = ay;
                                        f18 = ax;
                                    } else if (!(f19 > 1.0f)) {
                                        f18 = f16 * f19 + ax;
                                        f20 = f19 * f17 + ay;
                                    }
                                    float f22 = f18 - px;
                                    float f23 = f20 - py;
                                    clipSegment(objectAnimState, playerCell, playerCell.radius * 0.5f, f22, f23, f23 * f23 + f22 * f22);
                                }
                                i8++;
                            }
                            // Push the rope away from overlapping cells that no shield separates
                            for (int i9 = 0; i9 < this.gameState.cells.length; i9++) {
                                Unit other = this.gameState.cells[i9];
                                for (int i10 = 0; i10 < other.cells.length; i10++) {
                                    PlayerCell playerCell2 = other.cells[i10];
                                    pairCheck:
                                    {
                                        if (!playerCell2.dead2 && playerCell != playerCell2 && playerCell.overlaps(playerCell2)) {
                                            float distSq = playerCell.distSq;
                                            float r1 = playerCell.radius;
                                            if (!(distSq < r1 * r1)) {
                                                float r2 = playerCell2.radius;
                                                if (!(distSq < r2 * r2)) {
                                                    LineSegmentBody[] shields = this.gameState.obstacles;
                                                    // Shield sides are cached per cell and stamped with
                                                    // frameCounter, so each cell computes them at most
                                                    // once per stamp value. Each stateBytes array must
                                                    // hold at least one entry per shield, and sides2
                                                    // must be at least as long as sides.
                                                    int stamp = this.frameCounter;
                                                    if (shields.length != 0) {
                                                        byte[] sides = playerCell.stateBytes;
                                                        if (playerCell.cacheTick != stamp) {
                                                            for (int i11 = 0; i11 < shields.length; i11++) {
                                                                sides[i11] = shields[i11].sideOfFirstEdge(playerCell.posX, playerCell.posY);
                                                            }
                                                            playerCell.cacheTick = stamp;
                                                        }
                                                        byte[] sides2 = playerCell2.stateBytes;
                                                        if (playerCell2.cacheTick != stamp) {
                                                            for (int i12 = 0; i12 < shields.length; i12++) {
                                                                sides2[i12] = shields[i12].sideOfFirstEdge(playerCell2.posX, playerCell2.posY);
                                                            }
                                                            playerCell2.cacheTick = stamp;
                                                        }
                                                        // A pair is skipped when both cells sit on non-zero,
                                                        // opposite sides of any one shield. A zero side on
                                                        // either cell never separates them.
                                                        for (int i12 = 0; i12 < sides.length; i12++) {
                                                            byte side = sides[i12];
                                                            if (side != 0) {
                                                                byte side2 = sides2[i12];
                                                                if (side2 != 0 && side != side2) {
                                                                    break pairCheck;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // The arguments passed below form the radical line
                                                    // of the two circles, 2d·p = r1² − r2² + |d|², in
                                                    // coordinates relative to this cell's centre.
                                                    // Example: r1 = 10, r2 = 6, d = (12, 0) gives 24x =
                                                    // 208, so x ≈ 8.67, which is where the two circles
                                                    // intersect.
                                                    float f24 = playerCell2.radius;
                                                    float dx = playerCell2.posX - playerCell.posX;
                                                    float dy = playerCell2.posY - playerCell.posY;
                                                    float radius = playerCell.radius;
                                                    float f25 = dx * 2.0f;
                                                    float f26 = dy * 2.0f;
                                                    float f27 = dy * dy + dx * dx;
                                                    float f28 = radius * radius - f24 * f24 + f27;
                                                    // The larger cell is not clipped when the smaller
                                                    // one reaches less than half its radius past its
                                                    // edge. Example: r1 = 10, r2 = 4, distance 11 gives
                                                    // 11 − 10 = 1 < 2, so it is skipped. The clip radius
                                                    // is never below PlayerCell.BASE_SIZE.
                                                    if (!(radius > f24) || !(MathUtil.safeSqrt(f27) - playerCell.radius < f24 * 0.5f)) {
                                                        float f29 = playerCell.radius;
                                                        float baseSize = PlayerCell.BASE_SIZE;
                                                        if (f29 < baseSize) {
                                                            f29 = baseSize;
                                                        }
                                                        clipSegment(objectAnimState, playerCell, f29 * 0.5f, f25, f26, f28);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Active mines nearby pull on the rope vertices
                            int i11 = 0;
                            while (true) {
                                PulsingCell[] pulsingCellArr = this.gameState.bugs;
                                if (i11 >= pulsingCellArr.length) {
                                    break;
                                }
                                CircleBody pulsingCell = pulsingCellArr[i11];
                                // Only mines with a positive delay pull on the rope, and only when
                                // touching within the given margin.
                                if (!(pulsingCell.delay <= 0.0f) && playerCell.overlapsPrevious(pulsingCell, -15.65f)) {
                                    for (int i12 = 0; i12 < objectAnimState.numVertices; i12++) {
                                        float zoom = this.zoom;
                                        // Edge offsets are scaled by zoom before being added to
                                        // the cell position to compare them with the mine.
                                        float f30 = objectAnimState.edgeX[i12] * zoom + playerCell.posX;
                                        float f31 = objectAnimState.edgeY[i12] * zoom + playerCell.posY;
                                        float f32 = pulsingCell.posX - f30;
                                        float f33 = pulsingCell.posY - f31;
                                        // The pull falls off with |dx|³ + |dy|³, the denominator
                                        // is floored at 1 and the factor is capped at 0.05.
                                        // Example: dx = 10 and dy = 0 give 30/1000 = 0.03, so the
                                        // velocity gains 0.3. dx = 5 gives 0.24, which is capped
                                        // to 0.05, so the velocity gains 0.25.
                                        float abs = Math.abs(f32 * f32 * f32);
                                        float f34 = Math.abs(f33 * f33 * f33) + abs;
                                        if (f34 < 30664.295f) {
                                            if (f34 < 1.0f) {
                                                f34 = 1.0f;
                                            }
                                            float f35 = 30.0f / f34;
                                            if (f35 > 0.05f) {
                                                f35 = 0.05f;
                                            }
                                            objectAnimState.edgeVelX[i12] = f32 * f35 + objectAnimState.edgeVelX[i12];
                                            objectAnimState.edgeVelY[i12] = f35 * f33 + objectAnimState.edgeVelY[i12];
                                        }
                                    }
                                }
                                i11++;
                            }
                        }
                    }
                }
            }
            // Let each vertex follow its neighbours on the closed rope
            for (int i14 = 0; i14 < this.effects.length; i14++) {
                ArenaRenderer renderer3 = this.effects[i14];
                for (int i15 = 0; i15 < renderer3.particles.length; i15++) {
                    ObjectAnimState objectAnimState2 = renderer3.particles[i15];
                    if (objectAnimState2.held && objectAnimState2.numVertices != 0) {
                        int i16 = 1;
                        while (true) {
                            int count = objectAnimState2.numVertices;
                            int last = count - 1;
                            if (i16 >= last) {
                                break;
                            }
                            // Ring layout: vertices 1..count−2 form the closed loop. Index 0 and
                            // index count−1 are excluded here. Neighbour indices wrap within that
                            // range. Example: count = 10 gives vertex 1 the neighbours 8 and 2 and
                            // the second neighbours 7 and 3.
                            int i17 = i16 - 2;
                            if (i17 <= 0) {
                                i17 += count - 2;
                            }
                            float[] velX = objectAnimState2.edgeVelX;
                            float[] edgeX = objectAnimState2.edgeX;
                            // The second neighbours pull inline at half the stiffness of the
                            // direct springs. That is diff·20/2·0.02, which comes to diff·0.2.
                            // Only velocities change in this pass, so the visiting order does not
                            // affect the result.
                            velX[i16] = (edgeX[i17] - edgeX[i16]) * 20.0f / 2.0f * 0.020000001f + velX[i16];
                            float[] velY = objectAnimState2.edgeVelY;
                            float[] edgeY = objectAnimState2.edgeY;
                            velY[i16] = (edgeY[i17] - edgeY[i16]) * 20.0f / 2.0f * 0.020000001f + velY[i16];
                            int iJ7 = i16 - 1;
                            if (iJ7 <= 0) {
                                iJ7 += count - 2;
                            }
                            velX[i16] = Tween.approach(edgeX[iJ7], edgeX[i16], 20.0f, 0.020000001f, velX[i16]);
                            velY[i16] = Tween.approach(edgeY[iJ7], edgeY[i16], 20.0f, 0.020000001f, velY[i16]);
                            int next = i16 + 1;
                            int iJ72;
                            if (next >= last) {
                                iJ72 = next - (count - 2);
                            } else {
                                iJ72 = next;
                            }
                            velX[i16] = Tween.approach(edgeX[iJ72], edgeX[i16], 20.0f, 0.020000001f, velX[i16]);
                            velY[i16] = Tween.approach(edgeY[iJ72], edgeY[i16], 20.0f, 0.020000001f, velY[i16]);
                            int iJ73 = i16 + 2;
                            if (iJ73 >= last) {
                                iJ73 -= count - 2;
                            }
                            velX[i16] = (edgeX[iJ73] - edgeX[i16]) * 20.0f / 2.0f * 0.020000001f + velX[i16];
                            velY[i16] = (edgeY[iJ73] - edgeY[i16]) * 20.0f / 2.0f * 0.020000001f + velY[i16];
                            i16 = next;
                        }
                    }
                }
            }
            // Pull vertices back toward their rest shape, damp and integrate them
            for (int i18 = 0; i18 < this.effects.length; i18++) {
                ArenaRenderer renderer4 = this.effects[i18];
                for (int i19 = 0; i19 < renderer4.particles.length; i19++) {
                    ObjectAnimState objectAnimState3 = renderer4.particles[i19];
                    if (objectAnimState3.held && objectAnimState3.numVertices != 0) {
                        for (int i20 = 0; i20 < objectAnimState3.numVertices; i20++) {
                            float[] fArr11 = objectAnimState3.edgeVelX;
                            // Each vertex is sprung toward its rest offset with stiffness 100,
                            // then damped by 0.875 per frame, then integrated. Its offset is then
                            // held within ±1 of the rest shape on each axis.
                            fArr11[i20] = Tween.approach(objectAnimState3.baseX[i20], objectAnimState3.edgeX[i20], 100.0f, 0.020000001f, fArr11[i20]);
                            float[] fArr12 = objectAnimState3.edgeVelY;
                            fArr12[i20] = Tween.approach(objectAnimState3.baseY[i20], objectAnimState3.edgeY[i20], 100.0f, 0.020000001f, fArr12[i20]);
                            fArr11[i20] = fArr11[i20] * 0.875f;
                            fArr12[i20] = fArr12[i20] * 0.875f;
                            float delta = this.frameDelta;
                            objectAnimState3.edgeX[i20] = AngleInterpolator.multiplyAdd(fArr11[i20], delta, 1.2f, objectAnimState3.edgeX[i20]);
                            objectAnimState3.edgeY[i20] = AngleInterpolator.multiplyAdd(fArr12[i20], delta, 1.2f, objectAnimState3.edgeY[i20]);
                            if (objectAnimState3.edgeX[i20] - objectAnimState3.baseX[i20] > 1.0f) {
                                objectAnimState3.edgeX[i20] = objectAnimState3.baseX[i20] + 1.0f;
                            }
                            if (objectAnimState3.edgeX[i20] - objectAnimState3.baseX[i20] < -1.0f) {
                                objectAnimState3.edgeX[i20] = objectAnimState3.baseX[i20] + -1.0f;
                            }
                            if (objectAnimState3.edgeY[i20] - objectAnimState3.baseY[i20] > 1.0f) {
                                objectAnimState3.edgeY[i20] = objectAnimState3.baseY[i20] + 1.0f;
                            }
                            if (objectAnimState3.edgeY[i20] - objectAnimState3.baseY[i20] < -1.0f) {
                                objectAnimState3.edgeY[i20] = objectAnimState3.baseY[i20] + -1.0f;
                            }
                        }
                        // This runs after integration so it overrides it. Vertex 0 is pinned to
                        // the origin, and the last slot repeats vertex 1 so that the loop closes.
                        objectAnimState3.edgeX[0] = 0.0f;
                        objectAnimState3.edgeY[0] = 0.0f;
                        objectAnimState3.edgeX[objectAnimState3.numVertices - 1] = objectAnimState3.edgeX[1];
                        objectAnimState3.edgeY[objectAnimState3.numVertices - 1] = objectAnimState3.edgeY[1];
                    }
                }
            }
        }
    }

    /**
     * Draws one quad with world-space centre (f, f2) and size f3 × f4, culled when it lies fully
     * off-screen. Each call flushes the batch, so every visible quad costs its own draw.
     */
    public final void drawVisibleQuad(float f, float f2, float f3, float f4) {
        Unit unit = this.camera;
        float f5 = f - unit.posX;
        float zoom = this.zoom;
        float f7 = f5 * zoom + this.offsetX;
        float f8 = (unit.posY - f2) * zoom + this.offsetY;
        float f9 = f3 / 2.0f * zoom;
        float f10 = f4 / 2.0f * zoom;
        if (!(f7 + f9 < 0.0f) && !(f7 - f9 > this.viewWidth) && !(f8 + f10 < 0.0f) && !(f8 - f10 > this.viewHeight)) {
            this.batch.setQuad(f7, f8, f9, f10, 0.0f, 0.0f);
            this.batch.draw();
        }
    }

    public final void drawEntities() {
        if (!asteroidTexture.bind()) {
            return;
        }
        batch.setColor(viewMatrix2);
        // Mines with no remaining count, or a radius above 11.737499, are never drawn.
        for (PulsingCell m : gameState.bugs) {
            if (m.delay <= 0) {
                continue;
            }
            if (m.radius > 11.737499f) {
                continue;
            }
            float wx = m.prevX;
            float wz = m.prevY;
            // World y is inverted on screen, so a larger world y draws higher up.
            float sx = (wx - camera.prevX) * zoom + offsetX;
            float sy = (camera.prevY - wz) * zoom + offsetY;
            float half;
            // Size rises with radius up to 7.825 and then falls symmetrically, since 15.65 is
            // twice 7.825. Both branches give 5 × 8.825 = 44.125 × zoom at 7.825. Radius 3 gives
            // 20 × zoom and radius 10 gives 33.25 × zoom.
            if (m.radius < 7.825f) {
                half = 5.0f * (m.radius + 1.0f) * zoom;
            } else {
                half = 5.0f * (15.65f - m.radius + 1.0f) * zoom;
            }
            // Quads wholly outside the view are skipped before any GL state changes.
            if (sx + half < 0f || sx - half > viewWidth) continue;
            if (sy + half < 0f || sy - half > viewHeight) continue;
            batch.setTransform(sx, sy, half, m.phase * MINE_TINT, 0f);
            batch.bindBuffersAt(sizeBucket(half));
            batch.draw();
            batch.vertexCount = -1;
        }
    }

    public final void updateCamera() {
        Unit localPlayer = gameState.localPlayer;
        Unit[] cells = gameState.cells;
        int playerPos = localPlayer != null ? localPlayer.baseX : -1;
        int target = gameState.targetPlayerIndex;

        // Camera choice in order: an in-range target index, then -2 for the unit pickHeaviest
        // returns, then the local player's baseX slot. DEFAULT_CELL is used when nothing else
        // applies.
        if (target >= 0 && target < cells.length) {
            camera = cells[target];
        } else if (target == -2) {
            camera = GameLoop.pickHeaviest(cells);
            if (camera == null) {
                camera = GameLoop.DEFAULT_CELL;
            }
        } else if (playerPos >= 0 && playerPos < cells.length) {
            camera = cells[playerPos];
        } else {
            camera = GameLoop.DEFAULT_CELL;
        }

        dragging2 = localPlayer != camera;
        // paused is only ever set here, never cleared.
        if (camera != GameLoop.DEFAULT_CELL && dragging2) {
            paused = true;
        }

        // Only the followed unit keeps its recoil offset.
        for (Unit c : gameState.cells) {
            if (c != camera) {
                c.recoilOffset = 0;
            }
        }

        // A texture slot is -1 only when its option is on and its bitmap is present, and 0
        // otherwise. These slots are set only while following the local player.
        if (!dragging2) {
            camera.bodyTexture = (bloomEnabled && mainTexture != null) ? -1 : 0;
            camera.trailTexture = (drawNodes && altTexture != null) ? -1 : 0;
            camera.level = (drawJoints && backgroundBitmapC != null) ? -1 : 0;
            camera.rank = (drawShadows && backgroundBitmapD != null) ? -1 : 0;
            camera.shieldTexture = (antialiasEnabled && backgroundBitmapE != null) ? -1 : 0;
        }

        elapsedSeconds = camera.updateViewSize(gameState.spawnSize);
        if (lockZoom) {
            elapsedSeconds = gameState.spawnSize / 3.0f;
        }

        float worldCX;
        float worldCZ;

        GameMode mode = gameState.gameMode;
        int playerCount = gameState.zoneCount;
        ShadedMarker[] mapObjs = gameState.zones;

        // In these modes focusTarget is the shared DEFAULT_CELL, whose positions are overwritten
        // with the arena centre every call.
        if (mode == GameMode.CAMPAIGN || mode == GameMode.CAMPAIGN_2) {
            if (gameState.maxInterval <= 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCZ = gameState.spawnSize / 2.0f;
                focusTarget.posX = worldCZ;
                focusTarget.posY = worldCZ;
                focusTarget.prevX = worldCZ;
                focusTarget.prevY = worldCZ;

            } else {
                focusTarget = null;
            }
            worldCX = gameState.spawnSize;
        } else if (mode == GameMode.SOCCER) {
            // Countdown thresholds select the focus. At or below -20 it is effects[1], at or below
            // -10 it is effects[0], and at or below 0 it is the arena centre. Above 0 there is no
            // focus.
            short countdown = gameState.maxInterval;
            worldCX = 200.0f;
            if (countdown <= -20) {
                focusTarget = mapObjs[1];
            } else if (countdown <= -10) {
                focusTarget = mapObjs[0];
            } else if (countdown <= 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCX = gameState.spawnSize;
                worldCZ = worldCX / 2.0f;
                focusTarget.posX = worldCZ;
                focusTarget.posY = worldCZ;
                focusTarget.prevX = worldCZ;
                focusTarget.prevY = worldCZ;

            } else {
                focusTarget = null;
                worldCX = gameState.spawnSize;
            }
        } else if (mode == GameMode.CTF) {
            int flagCarrier = gameState.leadSlot;
            // The carrier index is bounded by zoneCount, not by the length of effects.
            if (flagCarrier >= 0 && flagCarrier < playerCount) {
                focusTarget = mapObjs[flagCarrier];
                worldCX = CTF_FRAMING_OFFSET;
            } else {
                worldCX = gameState.spawnSize;
                focusTarget = null;
            }
        } else if (gameState.leadSlot >= 0 && gameState.maxInterval <= 0) {
            if (playerCount > 0) {
                focusTarget = GameLoop.DEFAULT_CELL;
                worldCX = gameState.spawnSize;
                focusTarget.prevY = focusTarget.prevX = worldCX / 2.0f;

            } else if (gameState.leadSlot < gameState.cells.length) {
                Unit leader = gameState.cells[gameState.leadSlot];
                focusTarget = leader;
                worldCX = leader.computeBounds(gameState.spawnSize, true);
            } else {
                worldCX = gameState.spawnSize;
                focusTarget = null;
            }
        } else {
            focusTarget = null;
            worldCX = gameState.spawnSize;
        }

        if (focusTarget != null) {
            if (focusTarget instanceof Unit) {
                ((Unit) focusTarget).updateViewSize(gameState.spawnSize);
            }

            // Timers at or below -20 or -10 are folded back by that amount, so each focus stage
            // reuses the same -3/-1/0 thresholds. For example, -25 becomes -5 and -15 becomes -5.
            float phase = gameState.maxInterval;
            if (phase <= -20.0f) {
                phase += 20.0f;
            } else if (phase <= -10.0f) {
                phase += 10.0f;
            }

            if (phase <= -3.0f) {
                // Entering a new stage resets gammaValue, so each stage's blend starts from
                // fraction 0.
                if (cameraPhase != PHASE_RECOIL) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_RECOIL;
                }
                camera.prevX = MathUtil.lerp(gammaValue / 2.0f, focusTarget.prevX,
                        gameState.spawnSize / 2.0f);
                camera.prevY = MathUtil.lerp(gammaValue / 2.0f, focusTarget.prevY,
                        gameState.spawnSize / 2.0f);
                // The fraction gammaValue / 2 runs from 0 to 1 as frameDelta accumulates. The cap
                // of 2 holds it at 1.
                elapsedSeconds = MathUtil.lerp(gammaValue / 2.0f, worldCX,
                        gameState.spawnSize);
                gammaValue += gameState.frameDelta;
                if (gammaValue > 2f) gammaValue = 2.0f;

            } else if (phase <= -1.0f) {
                if (cameraPhase != PHASE_READY) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_READY;
                }
                camera.prevX = focusTarget.prevX;
                camera.prevY = focusTarget.prevY;
                elapsedSeconds = worldCX;
                gammaValue += gameState.frameDelta;
                if (gammaValue > 2f) gammaValue = 2.0f;

            } else if (phase <= 0.0f) {
                if (cameraPhase != PHASE_STAGING) {
                    gammaValue = 0f;
                    cameraPhase = PHASE_STAGING;
                }
                // The start point is the camera's own position from the previous call, so the
                // camera keeps closing on the focus while gammaValue climbs to its cap of 1.
                camera.prevX = MathUtil.lerp(gammaValue, camera.prevX, focusTarget.prevX);
                camera.prevY = MathUtil.lerp(gammaValue, camera.prevY, focusTarget.prevY);
                elapsedSeconds = MathUtil.lerp(gammaValue, elapsedSeconds, worldCX);
                gammaValue += gameState.frameDelta;
                if (gammaValue > 1f) gammaValue = 1.0f;

            } else {
                cameraPhase = PHASE_WARP;
                gammaValue = 0;
            }

        }
        else {
            cameraPhase = PHASE_WARP;
            gammaValue = 0;
        }

        if (overlay != null) {
            // With the overlay present, the framed extent grows by about 10% before zoom is
            // derived.
            elapsedSeconds *= FRAMING_HERO_SCALE;
        }

        // A framed extent of zero or less would divide badly, so zoom falls back to 1. For
        // example, lineScale 1000 over an extent of 500 gives zoom 2.
        if (elapsedSeconds > 0) {
            zoom = lineScale / elapsedSeconds;
        } else {
            zoom = 1.0f;
        }


        if (overlay != null) {
            float sp = 0;
            float heading = 0;
            if (localPlayer != null) {
                sp = localPlayer.turnRate;
            }
            if (localPlayer != null) {
                heading = localPlayer.heading;
            }

            cameraY = AngleInterpolator.interpolate(sp, cameraY, 0.1f, cameraY);
            // Bring the heading within half a turn of the current angle before easing towards it
            while (heading - cameraZ > 3.1415927f) heading -= 6.2831855f;
            while (heading - cameraZ < -3.1415927f) heading += 6.2831855f;

            // Each call closes a tenth of the remaining angle gap, so the easing rate depends on
            // how often this runs.
            cameraZ += 0.1f * (heading - cameraZ);

            float tilt = MathUtil.saturate(cameraY, 0.0f);
            overlay.scaleY = viewWidth;
            overlay.scaleZ = viewHeight;
            overlay.scaleX = cameraHeight;
            Matrix.perspectiveM(overlay.projectionMatrix, 0, 36.0f, 1.0f / (viewHeight / viewWidth), -1.0f, 1.0f);
            double angle = cameraZ;
            Matrix.rotateM(overlay.rawMatrix, 0, overlay.viewMatrix, 0, cameraX * tilt,
                    (float) Math.sin(angle), (float) Math.cos(angle), 0.0f);
            Matrix.multiplyMM(overlay.modelMatrix, 0, overlay.projectionMatrix, 0, overlay.rawMatrix, 0);
        }
    }

    public final void drawSprite(float posX, float posY, float spriteWidth, float spriteHeight, float angle) {
        float sx = (posX - camera.prevX) * zoom + offsetX;
        float sy = (camera.prevY - posY) * zoom + offsetY;

        float halfW = spriteWidth / 2f * zoom;
        float halfH = spriteHeight / 2f * zoom;

        // Sprites whose rectangle lies entirely off the view are not drawn.
        if (sx + halfW < 0 || sx - halfW > viewWidth) return;
        if (sy + halfH < 0 || sy - halfH > viewHeight) return;

        // ResourceBitmapSource coordinates inset by a tenth of the sprite size on each side
        float insetU = spriteWidth / 10f;
        float insetV = spriteHeight / 10f;

        float left = insetU;
        float right = 1.0f - insetU;
        float top = insetV;
        float bottom = 1.0f - insetV;

        // Six UV pairs make two triangles that share the top-right and bottom-left corners.
        float[] quad = {
                right, top, left, top, left, bottom,
                right, top, left, bottom, right, bottom
        };
        markerVertices.clear();
        markerVertices.put(quad);
        // The buffer is rewound so the renderer reads from the first pair.
        markerVertices.position(0);

        quadRenderer.setTexCoords(markerVertices);
        quadRenderer.setTransform(sx, sy, halfW, halfH, BODY_ALPHA);
        quadRenderer.rotate(angle);
        quadRenderer.draw();
    }
}
