package app.render;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import arena.ArenaStatus;
import app.bitmap.BitmapFont;
import bitmap.ComboLabel;
import bitmap.CountValue;
import bitmap.HudElement;
import bitmap.KillCounterLabel;
import app.bitmap.LabelRenderer;
import bitmap.LeaderboardRenderer;
import app.bitmap.ResourceBitmapSource;
import app.bitmap.SolidColorBitmap;
import bitmap.XpPopupLabel;
import clan.ClanStatus;
import event.EventStatus;
import game.BaseGameState;
import game.Cell;
import game.Challenge;
import game.Entity;
import app.game.GameMode;
import game.GameState;
import game.LevelTable;
import game.MapSizes;
import game.Player;
import game.Team;
import game.Zone;
import app.batch.TexturedProgram;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import lobby.LobbyInfo;
import minimap.MinimapData;
import party.PartyStatus;
import quest.QuestStatus;
import util.DisplayUnits;

/**
 * Renderer whose drawHud builds the 2D overlay from the public fields below. Sizes are written in
 * dp and turned into pixels with densityDpi / 160, so at 480 dpi 1 dp is 3 px. setQuad is always
 * given a centre point and half extents.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public float screenWidth;
    public float screenHeight;
    public boolean leaderboardShowAll;
    public boolean leaderboardShowOwn;
    public boolean spectateHintEnabled;
    public boolean followHintEnabled;
    public boolean leftInsetEnabled;
    public boolean rightInsetEnabled;
    public boolean leaderboardVisible;
    public DisplayMetrics displayMetrics;
    public Entity focusedEntity;
    public QuestStatus questStatus;
    public int questProgress;
    public EventStatus eventStatus;
    public int eventProgress;
    public byte accountType;
    public int localeIndex;
    public int clanScore;
    public int clanId;
    public PartyStatus partyStatus;
    public ClanStatus clanStatus;
    public boolean statsVisible;
    public ArenaStatus arenaStatus;
    public int arenaId;
    public boolean ownHintForced;
    public int arenaScore;
    public boolean xpHidden;
    public Player localPlayer;
    public FloatBuffer texCoordBuffer;
    public String accountName;
    public float viewScale;
    public float hudAlpha;
    public final XpPopupLabel xpPopup;
    public final LabelRenderer streakLabel;
    public final LabelRenderer bonusLabel;
    public final ComboLabel comboLabel;
    public final LabelRenderer infectionLabel;
    public final LabelRenderer levelLabel;
    public final LabelRenderer tierTimerLabel;
    public final KillCounterLabel killsLabel;
    public final LabelRenderer statsLabel;
    public final LabelRenderer boostLabel;
    public final LabelRenderer statusLabel;
    public final LabelRenderer respawnLabel;
    public final LabelRenderer challengeLabel;
    public final LabelRenderer partyLabel;
    public final LabelRenderer arenaLabel;
    public final LabelRenderer clanLabel;
    public final LabelRenderer questLabel;
    public final LabelRenderer eventLabel;
    public final float[] colorWhite;
    public final float[] minimapBackground;
    public final float[] markerColorFirst;
    public final float[] markerColorThird;
    public final float[] markerColorSecond;
    public final float[] markerColorFourth;
    public final SolidColorBitmap minimapFrame;
    public final ResourceBitmapSource backgroundSource;
    public final ResourceBitmapSource minimapPlayerDots;
    public final ResourceBitmapSource buttonSource;
    public final ResourceBitmapSource arrowSource;
    public final ResourceBitmapSource highlightSource;
    public final ResourceBitmapSource shadowSource;
    public final ResourceBitmapSource barTexture;
    public final ResourceBitmapSource outlineSource;
    public final ResourceBitmapSource leaderboardIcon;
    public final ResourceBitmapSource iconSource;
    public final ResourceBitmapSource badgeSource;
    public final ResourceBitmapSource barMarker;
    public final ResourceBitmapSource borderSource;
    public final ResourceBitmapSource glowSource;
    public final ResourceBitmapSource panelSource;
    public final ResourceBitmapSource cursorSource;
    public final ResourceBitmapSource pointerSource;
    public final ResourceBitmapSource frameSource;
    public final ResourceBitmapSource[] skinIcons;
    public final LabelRenderer[] nameLabels;
    public final BitmapFont[] fonts;
    public float framesPerSecond;
    public long frameTime;
    public PlayerLabelSet[] playerLabels;
    public ResourceBitmapSource currentSource;
    public GameState game;
    public int[] frameBuffers;
    public int[] quadBuffers;
    public int[] blankTexture;
    public TexturedProgram batch;
    /**
     * Game time when the current XP popup started. It drives the 1000 ms hold and the 500 ms fade.
     */
    public long xpPopupStart;
    /**
     * A nonzero value means a popup is still showing. It is set to 0 once 1500 ms have passed.
     */
    public int xpPopupAmount;
    public int lastTier;
    public float zoom;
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
    public final LeaderboardRenderer leaderboard;

    // Draws the 2D overlay: status line, minimap, leaderboard, xp bar and the mode counters stacked on the left.
    public final void drawHud() {
        useProgram(batch);
        // Six vertices per quad, as two triangles. This matches the 12 texture coordinates (6 u,v
        // pairs) written for the bars below.
        batch.setVertexBuffer(this.quadBuffers[0], 6);
        GameState game = this.game;
        short respawnCountdown = game.respawnCountdown;
        int locale = this.localeIndex;
        GameMode mode = game.mode;
        // Spectators never get focus, even when focusedEntity is set.
        boolean hasFocus = mode != GameMode.SPECTATE && mode != GameMode.SPECTATE_TEAMS && this.focusedEntity != null;
        int teamCount = game.teamCount;
        int[] rankedScores = game.rankedScores;
        // Needs at least two entries in rankedScores. Equal top scores count as a tie.
        boolean tied = rankedScores[0] == rankedScores[1];
        int leadingTeam = game.rankedTeams[0];
        statusLabel.updateStatus(respawnCountdown, locale, hasFocus, teamCount, tied, leadingTeam, mode);
        if (statusLabel.prepare()) {
            // The status line is 22 dp tall and 8 times as wide. At 320 dpi halfHeight is 22 px
            // and halfWidth is 176 px.
            float halfHeight = this.displayMetrics.densityDpi / 160.0F * 22.0F / 2.0F;
            float halfWidth = halfHeight * 8.0F;
            batch.setColor(-1, this.hudAlpha);
            float width = screenWidth;
            // On a portrait screen the status line drops to 49 dp from the top. On a landscape
            // screen it sits at 7 dp.
            float topDp = width < screenHeight ? 49.0F : 7.0F;
            batch.setQuad(width / 2.0F, DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, topDp, halfHeight + 0.0F), halfWidth, halfHeight, 0.0F, 0.0F);
            batch.draw();
        }
        // rightTop is the running top edge of the right-hand column: minimap, then leaderboard.
        // Each item that is drawn pushes it down.
        float rightTop;
        if (rightInsetEnabled) {
            rightTop = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 40.0F, 0.0F);
        } else {
            rightTop = 0.0F;
        }
        MinimapData minimap = this.game.minimap;
        float[] white = colorWhite;
        if (minimap != null) {
            HudElement frame = minimapFrame;
            if (frame.prepare()) {
                // Minimap diameter is 150 dp, so radius is 75 dp. At 160 dpi that is 75 px.
                float radius = this.displayMetrics.densityDpi / 160.0F * 150.0F / 2.0F;
                batch.setColorVector(minimapBackground, this.hudAlpha);
                // The disc touches the right screen edge and the top of the right column.
                batch.setCircle(screenWidth - radius, rightTop + radius, radius, 0.0F);
                batch.draw();
                int marker = 0;
                // minimap is read again on every pass instead of once. Marker types 0–3 choose a
                // colour. Any other type sets no colour, so it is drawn in the colour that was set
                // last.
                while (true) {
                    MinimapData data = this.game.minimap;
                    if (marker >= data.markerCount) {
                        break;
                    }
                    byte type = data.markerTypes[marker];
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
                    float[] positions = this.game.minimap.markerPositions;
                    int offset = marker * 2;
                    // Marker positions are normalised x,y pairs in 0..1. y is flipped so 1 maps to
                    // the top of the disc. For (0.5, 0.5) the point lands at x = screenWidth −
                    // radius, y = rightTop + radius, the disc centre.
                    float dx = positions[offset] * radius * 2.0F;
                    float dy = (1.0F - positions[offset + 1]) * radius * 2.0F;
                    // Marker dots use 1/40 of the map radius. At 160 dpi that is 1.875 px.
                    batch.setCircle(screenWidth - radius * 2.0F + dx, dy + rightTop, radius / 40.0F, 0.0F);
                    batch.draw();
                    marker++;
                }
                if (minimapPlayerDots.prepare()) {
                    int index = 0;
                    while (true) {
                        GameState current = this.game;
                        MinimapData data = current.minimap;
                        if (index >= data.playerCount) {
                            break;
                        }
                        Player[] players = current.players;
                        // Stops at the end of players as well. A minimap playerCount larger than
                        // the array can never index past it.
                        if (index >= players.length) {
                            break;
                        }
                        if (data.playerVisible[index]) {
                            float size;
                            // The local player's dot is white with a floor of 0.04 map radius (3
                            // dp). Other dots have a floor of 0.02, so small players stay visible.
                            if (index == this.localPlayer.index) {
                                batch.setColorVector(white, this.hudAlpha);
                                size = Math.max(0.04F, this.game.minimap.playerSizes[index]);
                            } else {
                                TexturedProgram program = batch;
                                Team team;
                                int color;
                                // Team colour is used only when the game has teams and this player
                                // belongs to one. Otherwise the player's own colour is used.
                                if (current.teamCount > 0 && (team = players[index].team) != null) {
                                    color = team.color;
                                } else {
                                    color = players[index].color;
                                }
                                program.setColor(color, this.hudAlpha);
                                size = Math.max(0.02F, this.game.minimap.playerSizes[index]);
                            }
                            float[] playerPositions = this.game.minimap.playerPositions;
                            int offset = index * 2;
                            float dx = playerPositions[offset] * radius * 2.0F;
                            float dy = (1.0F - playerPositions[offset + 1]) * radius * 2.0F;
                            batch.setCircle(screenWidth - radius * 2.0F + dx, dy + rightTop, size * radius, 0.0F);
                            batch.draw();
                        }
                        index++;
                    }
                }
                frame.prepare();
                // The right column moves down by the minimap diameter only when the frame was
                // prepared and drawn.
                rightTop = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 150.0F, rightTop);
            }
        }
        if (leaderboardVisible) {
            GameState current = this.game;
            int[] rankedTeams = current.rankedTeams;
            int[] scores = current.rankedScores;
            Player[] players = current.players;
            Team[] teams = current.teams;
            int count = current.teamCount;
            GameMode currentMode = current.mode;
            boolean showAll = leaderboardShowAll;
            boolean byTeam = current.leaderboardByTeam;
            boolean showMass = current.leaderboardShowMass;
            boolean localOnly = current.leaderboardLocal;
            int leaderboardLocale = this.localeIndex;
            boolean showOwn = leaderboardShowOwn;
            leaderboard.update(rankedTeams, scores, players, teams, count, currentMode, showAll, byTeam, showMass, localOnly, leaderboardLocale, showOwn);
            if (leaderboard.prepare()) {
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
        } else if (leaderboardIcon.prepare()) {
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
            leftTop = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 40.0F, 0.0F);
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
        HudElement bar = this.barTexture;
        if (xpBarVisible && bar.prepare()) {
            // Background colour by tier 1–5. Any other tier, including 0, gets the default.
            int tierValue = this.game.tier;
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
            int fillTier = this.game.tier;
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
            int currentLevel = LevelTable.levelFor(this.game.xp);
            long levelStart = LevelTable.xpFor(currentLevel);
            long levelEnd = LevelTable.xpFor(currentLevel + 1);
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
            batch.bindTexture(blankTexture[0]);
        }
        // The same account test as the XP bar, but without xpHidden.
        if (accountName != null || accountType == 0) {
            GameState current = this.game;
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
                GameState latest = this.game;
                int amount = this.xpPopupAmount = latest.xpGainAmount;
                int tierValue = latest.tier;
                // Tiers 2–5 pass through unchanged. Every other tier value becomes 1.
                int tierIndex = tierValue != 2 ? tierValue != 3 ? tierValue != 4 ? tierValue != 5 ? 1 : 5 : 4 : 3 : 2;
                popup.show(latest.xpGainSource, amount, tierIndex);
                GameState now = this.game;
                xpPopupStart = now.time;
                now.xpGainCount = 0;
            }
            if (this.xpPopupAmount > 0) {
                long elapsed = this.game.time - xpPopupStart;
                float alpha;
                // Full alpha for 1000 ms, then (1500 − elapsed) / 1000 until 1500 ms. At 1250 ms
                // alpha is 0.25. Past 1500 ms the popup is switched off.
                if (elapsed > 1500L) {
                    this.xpPopupAmount = 0;
                    alpha = 0.0F;
                } else {
                    alpha = elapsed > 1000L ? (1500L - elapsed) / 1000.0F : 1.0F;
                }
                if (popup.prepare()) {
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
            long levelStart = LevelTable.xpFor(this.level = LevelTable.levelFor(xp));
            long levelEnd = LevelTable.xpFor(this.level + 1);
            this.levelProgress = (int) Math.floor((float) (lastXp - levelStart) / (levelEnd - levelStart) * 1000.0F);
        }
        int level = this.level;
        GameState levelState = this.game;
        int tier = levelState.tier;
        boolean xpBoost = levelState.xpBoost;
        boolean xpHidden = this.xpHidden;
        int levelLocale = this.localeIndex;
        boolean levelHighlighted = this.levelBarHighlighted;
        int levelProgress = this.levelProgress;
        levelLabel.updateLevel(level, xpBarVisible, tier, xpBoost, xpHidden, levelLocale, levelHighlighted, levelProgress);
        if (levelLabel.prepare()) {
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
        float leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 29.0F, leftTop);
        GameState tierState = this.game;
        int currentTier = tierState.tier;
        if (currentTier > 1) {
            long expiry = tierState.tierExpiry;
            if (expiry > 0L) {
                // Integer division truncates toward zero, then 1 is added. 90 s left shows 2,
                // exactly 120 s shows 3, and 30 s past expiry still shows 1.
                int minutesLeft = (int) ((expiry - tierState.clockTime) / 60000L + 1L);
                LabelRenderer timerLabel = tierTimerLabel;
                timerLabel.updateCounter(currentTier, minutesLeft);
                if (timerLabel.prepare()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float halfHeight = unit * 16.0F / 2.0F;
                    float halfWidth = unit * 128.0F / 2.0F;
                    TexturedProgram program = batch;
                    float margin = unit * 2.0F;
                    program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, this.hudAlpha);
                    batch.draw();
                    // Each label pushes the column down 16 dp only when it was actually drawn.
                    leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                }
            }
        }
        if (statsVisible) {
            int fps = (int) Math.floor(framesPerSecond);
            int cellCount = this.game.cellCount();
            long frameTimeValue = frameTime;
            LabelRenderer stats = statsLabel;
            stats.updateStats(fps, cellCount, frameTimeValue);
            if (stats.prepare()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = 224.0F * unit / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        Player player = this.localPlayer;
        // The row appears once there are kills or remaining players. remainingPlayers is shown
        // only in the elimination modes, and -1 is passed otherwise.
        if (player.kills > 0 || this.game.remainingPlayers > 0) {
            int kills = player.killCount();
            GameState current = this.game;
            GameMode currentMode = current.mode;
            int remaining = currentMode != GameMode.ELIMINATION && currentMode != GameMode.ELIMINATION_TEAMS ? -1 : current.remainingPlayers;
            int killsLocale = this.localeIndex;
            long time = current.time;
            killsLabel.update(kills, remaining, killsLocale, time);
            if (killsLabel.prepare()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 128.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        float boost = this.localPlayer.boost;
        if (boost > 0.0F) {
            int boostLocale = this.localeIndex;
            LabelRenderer boostText = boostLabel;
            boostText.updateBoost(boostLocale, boost);
            if (boostText.prepare()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        GameState challengeState = this.game;
        Challenge challenge = challengeState.challenge;
        GameMode challengeMode = challengeState.mode;
        GameMode targetMode = challenge.mode;
        // Shown when the challenge has no mode or matches the current mode, and is neither NONE
        // nor BONUS. BONUS is shown only while bonusChallengeActive is set. Nothing is shown while
        // challengeHidden is set. challenge must not be null, because its mode is read first.
        if (((targetMode == null || targetMode == challengeMode) && challenge != Challenge.NONE && challenge != Challenge.BONUS || challengeState.bonusChallengeActive && challenge == Challenge.BONUS) && !challengeState.challengeHidden) {
            int progress = challengeState.challengeProgress;
            LabelRenderer challengeText = this.challengeLabel;
            challengeText.updateChallenge(challenge, challengeMode, progress);
            if (challengeText.prepare()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 256.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                // This row uses half the usual top margin.
                program.setQuad(margin + halfWidth, margin / 2.0F + (leftY + halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(-1, this.hudAlpha);
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        PartyStatus partyStatus = this.partyStatus;
        if (partyStatus == PartyStatus.FINISHED || partyStatus == PartyStatus.PENDING || partyStatus == PartyStatus.ACTIVE) {
            int partyLocale = this.localeIndex;
            LabelRenderer partyText = this.partyLabel;
            partyText.updateParty(partyLocale, partyStatus);
            if (partyText.prepare()) {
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
            ClanStatus clanStatus = this.clanStatus;
            if (clanStatus == ClanStatus.PENDING || clanStatus == ClanStatus.ACTIVE) {
                clanActive = true;
            } else {
                clanActive = false;
            }
        } else {
            clanActive = false;
        }
        clanSection: {
            if (!clanActive) {
                GameMode sectionMode = this.game.mode;
                // Without an active clan, the label still appears for a team member in TEAMS mode
                // and for spectators. In that case teamId is -1 when there is no team.
                if ((sectionMode != GameMode.TEAMS || this.localPlayer.team == null) && sectionMode != GameMode.SPECTATE && sectionMode != GameMode.SPECTATE_TEAMS) {
                    break clanSection;
                }
            }
            ClanStatus clanStatus = this.clanStatus;
            int clanLocale = this.localeIndex;
            int clanScore = this.clanScore;
            int clanRank = this.game.clanRank;
            Team team = this.localPlayer.team;
            int teamId = team != null ? team.id : -1;
            clanLabel.updateClan(clanStatus, clanLocale, clanId, clanScore, clanActive, clanRank, teamId);
            if (clanLabel.prepare()) {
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
        if (arenaId != 0 && this.arenaStatus != ArenaStatus.NONE || (arenaMode = this.game.mode) == GameMode.SPECTATE || arenaMode == GameMode.SPECTATE_TEAMS) {
            ArenaStatus arenaStatus = this.arenaStatus;
            int arenaLocale = this.localeIndex;
            int arenaScore = this.arenaScore;
            GameState arenaState = this.game;
            GameMode modeNow = arenaState.mode;
            LobbyInfo lobbyInfo = arenaState.lobbyInfo;
            arenaLabel.updateArena(arenaStatus, arenaLocale, arenaId, arenaScore, modeNow, lobbyInfo);
            if (arenaLabel.prepare()) {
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
        QuestStatus questStatus = this.questStatus;
        if (questStatus == QuestStatus.ACTIVE || questStatus == QuestStatus.COMPLETED || questStatus == QuestStatus.PENDING || questStatus == QuestStatus.FAILED) {
            int questLocale = this.localeIndex;
            int questProgress = this.questProgress;
            LabelRenderer questText = questLabel;
            questText.updateQuest(questStatus, questLocale, questProgress);
            if (questText.prepare()) {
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
        EventStatus eventStatus = this.eventStatus;
        if (eventStatus == EventStatus.ACTIVE || eventStatus == EventStatus.PENDING) {
            int eventLocale = this.localeIndex;
            int eventProgress = this.eventProgress;
            LabelRenderer eventText = this.eventLabel;
            eventText.updateEvent(eventStatus, eventLocale, eventProgress);
            if (eventText.prepare()) {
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
        GameState infectionState = this.game;
        if (infectionState.mode == GameMode.INFECTION) {
            int infected = infectionState.infectedCount;
            LabelRenderer infectedText = this.infectionLabel;
            if (infectedText.updateInfected(infected)) {
                infectionChangeTime = this.game.time;
            }
            long elapsed = this.game.time - infectionChangeTime;
            // Over the first second after the count changes, shade rises from 0 to 255, fading the
            // text from blue to white. At 250 ms shade is 63, giving rgb(63, 63, 255).
            int shade = (int) ((1.0F - (elapsed < 1000L ? (1000L - elapsed) / 1000.0F : 0.0F)) * 255.0F);
            int rgb = Color.rgb(shade, shade, 255);
            if (infectedText.prepare()) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                float halfHeight = unit * 16.0F / 2.0F;
                float halfWidth = unit * 64.0F / 2.0F;
                TexturedProgram program = batch;
                float margin = unit * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                batch.setColor(rgb, this.hudAlpha);
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
            }
        }
        if (showRespawnInfo) {
            int tokens = this.localPlayer.respawnTokens;
            int respawnShown;
            float leftX;
            // When respawn tokens are drawn, leftX moves past their 64 dp label so the bonus can
            // sit on the same row.
            if (tokens > 0) {
                leftX = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 2.0F, 0.0F);
                int respawnLocale = this.localeIndex;
                LabelRenderer respawnText = respawnLabel;
                respawnText.updateCounter(tokens, respawnLocale);
                if (respawnText.prepare()) {
                    float unit = this.displayMetrics.densityDpi / 160.0F;
                    float halfHeight = unit * 16.0F / 2.0F;
                    float halfWidth = unit * 64.0F / 2.0F;
                    batch.setQuad(halfWidth + leftX, unit * 2.0F + (leftY + halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                    batch.setColor(-1, this.hudAlpha);
                    batch.draw();
                    leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                    leftX = halfWidth * 2.0F + leftX;
                    respawnShown = 1;
                } else {
                    respawnShown = 0;
                }
            } else {
                respawnShown = 0;
                leftX = 0.0F;
            }
            int bonus = this.game.bonus;
            if (bonus > 0) {
                LabelRenderer bonusText = bonusLabel;
                bonusText.updateBonus(bonus);
                GameState bonusState = this.game;
                int currentBonus = bonusState.bonus;
                // bonusChangeTime restarts only when the bonus value changes, not on every frame
                // that has a bonus.
                if (currentBonus != lastBonus) {
                    lastBonus = currentBonus;
                    bonusChangeTime = bonusState.time;
                }
                long elapsed = bonusState.time - bonusChangeTime;
                float alpha;
                if (elapsed > 1500L) {
                    // After 1500 ms the bonus is cleared in the game state itself, so the label
                    // stops until a new bonus arrives.
                    bonusState.bonus = 0;
                    lastBonus = 0;
                    alpha = 0.0F;
                } else if (elapsed > 1000L) {
                    alpha = (1500L - elapsed) / 1000.0F;
                } else {
                    alpha = 1.0F;
                }
                if (alpha > 0.0F && bonusText.prepare()) {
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
                    leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
                }
            }
        }
        GameState streakState = this.game;
        int streak = streakState.streak;
        int bestStreak = streakState.bestStreak;
        LabelRenderer streakText = streakLabel;
        // Assumes streakLabel.value holds a CountValue. A new value is built only when the streak
        // count changes, and that change restarts the fade timer.
        if (((CountValue) streakText.value).count != streak) {
            streakText.setValue(streakText.value = new CountValue(streak, bestStreak), true);
            streakChangeTime = this.game.time;
        }
        GameState streakTimeState = this.game;
        long streakElapsed = streakTimeState.time - streakChangeTime;
        float streakAlpha;
        if (streakElapsed > 1500L) {
            streakAlpha = 0.0F;
        } else if (streakElapsed > 1000L) {
            streakAlpha = (1500L - streakElapsed) / 1000.0F;
        } else {
            streakAlpha = 1.0F;
        }
        // Drawn only for a positive streak within 1500 ms of its last change.
        if (streakTimeState.streak > 0 && streakAlpha > 0.0F && streakText.prepare()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = unit * 16.0F / 2.0F;
            float halfWidth = unit * 64.0F / 2.0F;
            TexturedProgram program = batch;
            float margin = unit * 2.0F;
            program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.setColor(-1, streakAlpha * this.hudAlpha);
            batch.draw();
            leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
        }
        GameState comboState = this.game;
        byte comboType = comboState.comboType;
        int combo = comboState.combo;
        ComboLabel comboText = comboLabel;
        // update returns true when the combo changed. That restarts the 1500 ms fade.
        if (comboText.update(comboType, combo)) {
            comboChangeTime = this.game.time;
        }
        GameState comboTimeState = this.game;
        long comboElapsed = comboTimeState.time - comboChangeTime;
        float comboAlpha;
        if (comboElapsed > 1500L) {
            comboAlpha = 0.0F;
        } else if (comboElapsed > 1000L) {
            comboAlpha = (1500L - comboElapsed) / 1000.0F;
        } else {
            comboAlpha = 1.0F;
        }
        if (comboTimeState.combo > 0 && comboAlpha > 0.0F && comboText.prepare()) {
            float unit = this.displayMetrics.densityDpi / 160.0F;
            float halfHeight = unit * 16.0F / 2.0F;
            float halfWidth = 64.0F * unit / 2.0F;
            TexturedProgram program = batch;
            float margin = unit * 2.0F;
            program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
            batch.setColor(-1, comboAlpha * this.hudAlpha);
            batch.draw();
            leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 16.0F, leftY);
        }
        GameState countdownState = this.game;
        short countdown = countdownState.respawnCountdown;
        // The focused player's name appears only while the countdown is between -9 and 0.
        if (countdown > -10 && countdown <= 0) {
            GameMode countdownMode = countdownState.mode;
            if (countdownMode != GameMode.SPECTATE && countdownMode != GameMode.SPECTATE_TEAMS) {
                Entity focused = this.focusedEntity;
                if (focused != null) {
                    int count = countdownState.teamCount;
                    int leader;
                    // Only when there is no valid leading team: no teams, or a leader index
                    // outside 0..teamCount−1. The focused entity is cast to Player here.
                    if (count <= 0 || (leader = countdownState.rankedTeams[0]) < 0 || leader >= count) {
                        Player target = (Player) focused;
                        float halfHeight = this.displayMetrics.densityDpi / 160.0F * 32.0F / 2.0F;
                        float halfWidth = halfHeight * 8.0F;
                        // The hint is hidden for the local player on an unnamed account with a
                        // nonzero type unless ownHintForced is set. It is also hidden when both
                        // hint flags are off.
                        int showHint = target == this.localPlayer && accountName == null && accountType != 0 && !ownHintForced || !spectateHintEnabled && !followHintEnabled ? 0 : 1;
                        batch.setColor(-1, this.hudAlpha);
                        if (showHint != 0 && playerLabels[target.index].hintLabel.prepare()) {
                            // The hint is half as wide as the name label: 128 dp against 256 dp.
                            batch.setQuad(screenWidth / 2.0F, this.displayMetrics.densityDpi / 160.0F * 22.0F + 2.75F * halfHeight, halfWidth / 2.0F, halfHeight, 0.0F, 0.0F);
                            batch.draw();
                        }
                        if (playerLabels[target.index].nameLabel.prepare()) {
                            batch.setQuad(screenWidth / 2.0F, DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 22.0F, halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                            batch.draw();
                        }
                    }
                }
            }
        }
        GameMode currentMode = this.game.mode;
        if ((currentMode == GameMode.ZONES || currentMode == GameMode.ZONES_TEAMS) && bar.prepare()) {
            leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 2.0F, leftY);
            Zone occupied = null;
            int zoneIndex = 0;
            while (true) {
                Zone[] zones = this.game.zones;
                if (zoneIndex >= zones.length) {
                    break;
                }
                Zone zone = zones[zoneIndex];
                // occupied ends up as the last zone, in array order, that holds any non-removed
                // cell of the local player.
                for (Cell cell : this.localPlayer.cells) {
                    if (!cell.isRemoved() && zone.contains(cell)) {
                        occupied = zone;
                    }
                }
                float unit = this.displayMetrics.densityDpi / 160.0F;
                // Each zone row is 75×15 dp with a 17 dp stride. The background uses the owner's
                // backgroundColor and the fill uses the owner's color, both at half alpha. Unowned
                // zones use white.
                float halfHeight = unit * 15.0F / 2.0F;
                float halfWidth = unit * 75.0F / 2.0F;
                batch.bindTexture(blankTexture[0]);
                TexturedProgram program = batch;
                float margin = this.displayMetrics.densityDpi / 160.0F * 2.0F;
                program.setQuad(margin + halfWidth, leftY + halfHeight + margin, halfWidth, halfHeight, 0.0F, 0.0F);
                Team owner = zone.owner;
                if (owner != null) {
                    batch.setColor(owner.backgroundColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                float progress = zone.progress;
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
                Team fillOwner = zone.owner;
                if (fillOwner != null) {
                    batch.setColor(fillOwner.color, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                leftY = DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 17.0F, leftY);
                zoneIndex++;
            }
            if (occupied != null) {
                float unit = this.displayMetrics.densityDpi / 160.0F;
                // The occupied zone is repeated at the top centre at 1.25× size: 22.5 = 15 × 1.25
                // and 93.75 = 75 × 1.25.
                float halfHeight = 22.5F * unit / 2.0F;
                float halfWidth = unit * 93.75F / 2.0F;
                batch.bindTexture(blankTexture[0]);
                batch.setQuad(screenWidth / 2.0F, DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 2.0F, 3.0F * halfHeight), halfWidth, halfHeight, 0.0F, 0.0F);
                Team owner = occupied.owner;
                if (owner != null) {
                    batch.setColor(owner.backgroundColor, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
                float progress = occupied.progress;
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
                batch.setQuad(screenWidth / 2.0F - (halfWidth - fillHalfWidth), DisplayUnits.addScaled(this.displayMetrics.densityDpi, 160.0F, 2.0F, 3.0F * fillHalfHeight), fillHalfWidth, fillHalfHeight, 0.0F,
                        0.0F);
                Team fillOwner = occupied.owner;
                if (fillOwner != null) {
                    batch.setColor(fillOwner.color, this.hudAlpha * 0.5F);
                } else {
                    batch.setTintVector(white, this.hudAlpha * 0.5F);
                }
                batch.draw();
            }
        }
        batch.bindTexture(blankTexture[0]);
        if (this.game.mode == GameMode.TERRITORY && bar.prepare()) {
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
            BaseGameState base = this.game;
            // copyOf copies references. The scores written below land on the same Team objects
            // held in game.teams, and only the sorted order is private to this method.
            Team[] teamsCopy = Arrays.copyOf(base.teams, base.teamCount);
            for (int t = 0; t < teamsCopy.length; t++) {
                teamsCopy[t].score = 0;
            }
            int rank = 0;
            while (true) {
                GameState current = this.game;
                int[] rankedTeams = current.rankedTeams;
                if (rank >= rankedTeams.length) {
                    break;
                }
                int teamIndex = rankedTeams[rank];
                // rankedTeams entries outside the copied range are skipped. Teams missing from
                // rankedTeams keep a score of 0.
                if (teamIndex >= 0 && teamIndex < teamsCopy.length) {
                    teamsCopy[teamIndex].score = current.rankedScores[rank];
                }
                rank++;
            }
            List list = Arrays.asList(teamsCopy);
            Collections.sort(list, new ScoreComparator(0));
            float texStart = 0.0F;
            float offsetX = 0.0F;
            for (Team team : (List<Team>) list) {
                float score = team.score;
                byte mapSize = this.game.mapSize;
                int side = MapSizes.side(mapSize);
                // A segment's share is its score over side², the map area. With side 100 and score
                // 2500 the share is 0.25, which gives an 18.75 dp segment.
                float share = score / (MapSizes.side(mapSize) * side);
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
                batch.setColor(team.backgroundColor, this.hudAlpha * 0.5F);
                batch.draw();
                offsetX = segmentHalfWidth * 2.0F + offsetX;
                texStart = texEnd;
            }
            if (barMarker.prepare()) {
                batch.bindTexture(blankTexture[0]);
                TexturedProgram markerProgram = batch;
                float markerUnit = this.displayMetrics.densityDpi / 160.0F;
                // 39.5 dp is the bar's midpoint (2 dp inset + 37.5 dp half width). The marker is a
                // thin tick twice the bar's height, marking the 50% point.
                markerProgram.setQuad(markerUnit * 39.5F, markerUnit * 2.0F + barY, halfHeight * 0.2F, halfHeight * 2.0F, 0.0F, 0.0F);
                batch.setTintVector(white, this.hudAlpha);
                batch.draw();
            }
        }
        batch.finish();
    }
}
