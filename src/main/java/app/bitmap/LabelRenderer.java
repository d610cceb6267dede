/*
 * Draws small status labels as bitmaps: player name and level with icons, scores, timers, network
 * stats and match, mission, arena or tournament status. Each instance has one integer kind, fixed
 * at construction, that selects both the snapshot type kept in state and the branch of decode that
 * draws it. The setters compare their arguments with the current snapshot and return early when
 * nothing they check has changed. Otherwise they build a new snapshot, store it in state and pass
 * it to submit. decode(Object) casts a snapshot to its kind's type and creates a fixed-size ARGB
 * bitmap and canvas on first use. It then clears and redraws that same bitmap on every later call,
 * using static icon bitmaps shared by all instances.
 */
package app.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.facebook.appevents.k_2;
import com.google.android.gms.internal.ads.zn0;

import app.game.AlertKind;
import app.game.Cost;
import text.StringUtils;
import app.game.GameMode;
import app.game.NameValidator;
import app.game.Rank;
import app.game.RecordType;
import app.match.Tier;
import app.ranking.CellType;
import app.game.ColorScheme;
import app.ui3.UiHelper;
import app.ui.UiUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

/**
 * An instance stays on one kind for life, so the setter that drives it must cast state to the type
 * that kind uses. Calling a setter whose cast does not match the current state throws
 * ClassCastException.
 */
public final class LabelRenderer extends TextBitmapBase
{
    /**
     * Chooses the initial snapshot type in the constructor and the branch taken in decode. Because
     * it is final, the bitmap size created on the first decode stays right for every later call.
     */
    public final int kind;
    /**
     * Holds the last snapshot passed to submit and serves as the baseline the setters compare
     * against. It is replaced with a new object on each change rather than mutated by this class.
     */
    public Object state;

    /**
     * Shared icons read by decode: teamBitmap for kind 2, shieldBitmap for kind 8,
     * singleIconBitmap and doubleIconBitmap for kind 11, and partnerBitmap for kind 0. They are
     * static, so one assignment serves every instance, and each must be set before its kind draws.
     */
    public static Bitmap teamBitmap, partnerBitmap, shieldBitmap, singleIconBitmap, doubleIconBitmap;
    /**
     * Drawn into the left quarter of kind 13 labels; must be set before the first kind 13 draw.
     */
    public static Bitmap massIconBitmap;
    /**
     * Icons placed beside the level in kind 0 to mark clan allies, clan enemies and team mates;
     * loadStarBitmaps assigns them.
     */
    public static Bitmap clanAllyBitmap, clanEnemyBitmap, heartBitmap;
    /**
     * Rank stars read by rank code in kind 0. loadStarBitmaps fills them and leaves null in slots
     * with no star drawable.
     */
    public static final Bitmap[] starBitmaps = new Bitmap[7];

    /**
     * The text size is picked from kind before anything else runs: kind 10 gets 48, kinds 1, 4, 5,
     * 11 and 15 get 28.8, and every other kind 24. Kind 11 uses opaque magenta text, all others
     * white, all left aligned.
     */
    public LabelRenderer(Resources resources, int kind)
    {
        super(resources,
                kind == 10 ? 48f :
                        kind == 1 || kind == 4 || kind == 5 || kind == 11 || kind == 15 ? 28.8f : 24.0f,
                kind == 11 ? Color.argb(255, 255, 0, 255) : Color.WHITE,
                Paint.Align.LEFT);

        this.kind = kind;

        // Seeds state with the snapshot type that this kind's setter and decode branch cast to, so
        // the first setter call has a baseline. Arguments equal to the seed count as no change.
        // For example, a first setBattleState(AlertKind.DEFAULT, 0, -1) on kind 4 returns without
        // submitting.
        switch (kind)
        {
            case 1:
                state = new MatchmakingState(Tier.NONE, 0, -1, -1, true, -1, -1);
                break;
            case 4:
                state = new BattleState(AlertKind.DEFAULT, 0, -1);
                break;
            case 5:
                state = new MissionState(app.game.model.Tier.MINI, 0, -1, -1, GameMode.FFA, Cost.NONE);
                break;
            case 10:
                state = new StringValue("");
                break;
            case 11:
                state = new ClockState(0, 1);
                break;
            case 15:
                state = new ItemRequest(ColorScheme.NONE, 0, -1);
                break;
            case 17:
                state = new CountValue(0, 0);
                break;
            default:
                // Kind 0 and every kind not listed start with an empty player snapshot: no name,
                // empty sets, all flags false and an empty name byte array.
                state = new PlayerState(-1, -1, Rank.INVALID, GameMode.FFA, "", new HashSet<String>(0),  new HashSet<String>(0), new HashSet<Integer>(0), false, false, false, false, false, new byte[0], NameValidator.DEFAULT_BYTES);
                break;
        }
    }

    /**
     * For kind 13, the first argument is compared with GridPoint.major, which is drawn as the
     * number, and the second with GridPoint.minor, which is used as the text colour. For every
     * other kind, the first argument is compared with Dimensions.width (the multiplier) and the
     * second with Dimensions.height (the minutes).
     */
    public void setBoost(int colour, int multiplier)
    {
        switch (kind)
        {
            case 13:
                GridPoint point = (GridPoint) state;

                // Only a difference in either field builds and submits a new point. The assignment
                // inside the call updates state before submit receives the value.
                if (!(point.major == colour && point.minor == multiplier))
                    submit(state = new GridPoint(colour, multiplier), true);
                break;
            default:
                Dimensions dimensions = (Dimensions) state;

                // Same pattern for the default branch. A pair that matches the stored Dimensions
                // leaves state and the bitmap untouched.
                if (!(dimensions.width == colour && dimensions.height == multiplier))
                    submit(state = new Dimensions(colour, multiplier), true);
                break;
        }
    }


    /**
     * Returns true only when the value differed and a new snapshot went to submit, so a caller can
     * tell whether anything was handed on. Kind 8 draws this number beside the shield icon.
     */
    public boolean setLives(int lives)
    {
        if (((IndexHolder) state).index == lives)
            return false;

        submit(state = new IndexHolder(lives), true);
        return true;
    }

    /**
     * Kind 2 draws this value as the count beside the team icon. Despite the parameter name,
     * decode never uses it as a colour.
     */
    public void setCount(int colour)
    {
        if (((CountState) state).count == colour)
            return;

        submit(state = new CountState(colour), true);
    }

    /**
     * In decode kind 12, progress becomes the text colour and width the number shown, truncated to
     * int; width 3.7 draws 3. The float comparison is exact, so any change in width, even inside
     * the same whole number, submits a new snapshot.
     */
    public void setProgress(final int progress, final float width)
    {
        RecombineState point = (RecombineState) state;

        if (point.time == width && point.color == progress)
            return;

        submit(state = new RecombineState(progress, width), true);
    }

    public void setNetworkStats(final int fps, final int con, final long lat)
    {
        NetworkStatsState point = (NetworkStatsState) state;

        // All three values must match to skip. A negative latency, which decode shows as dashes,
        // compares like any other value.
        if (point.fps == fps && point.connection == con && point.latency == lat)
            return;

        submit(state = new NetworkStatsState(fps, con, lat), true);
    }

    public void setPlayerInfo(final int id, final int teamId, final Rank rank,
                              final GameMode mode, final String name,
                              final Set<String> enemies,
                              final Set<String> allies,
                              final Set<Integer> front,
                              final boolean showName, final boolean showLevel,
                              final boolean partner,  final boolean clan,
                              final boolean customFonts, final byte[] nameBytes,
                              final byte[] fontBytes)
    {
        // Only the listed fields count as a change. teamId, mode and front go into a new snapshot
        // but are never compared, so a call differing only in them returns without submitting. The
        // two sets are compared by identity, so passing the same Set instance after changing its
        // contents is not seen as a change. The stored name must be non-null for equals to run.
        PlayerState point = (PlayerState) state;

        if (point.showName != showName || point.showLevel != showLevel || !point.name.equals(name) ||
        !Arrays.equals(((PlayerState) state).nameBytes, nameBytes)
        || point.level != id
        || point.rank != rank
        || point.allies != allies
        || point.enemies != enemies
        || point.partner != partner
        || point.showClanIcons != clan
        || point.customFont != customFonts
        || !Arrays.equals(point.fontBytes, fontBytes)
        )
            submit(state = new PlayerState(id, teamId, rank, mode, name, allies, enemies, front, showName, showLevel, partner, clan, customFonts, nameBytes, fontBytes), true);
    }

    public void setMatchScore(final int countdown, final int stats, final boolean matchOngoing,
                              final int stateValue, final boolean transientState,
                              final int teamId, final GameMode mode)
    {
        MatchScoreState point = (MatchScoreState) state;

        // stats, the first constructor argument, is not part of the comparison, so a call that
        // changes only stats does not submit.
        if (point.countdown != countdown ||
                point.ended != matchOngoing ||
                point.teamCount != stateValue ||
                point.draw != transientState ||
                point.winner != teamId ||
                point.mode != mode)
            submit(state = new MatchScoreState(stats, countdown, matchOngoing, stateValue, transientState, teamId, mode), true);
    }

    public void setArenaState(final int state2, final CellType state1)
    {
        ArenaState point = (ArenaState) state;

        // state1 is the arena phase. state2 is stored as color, which decode kind 3 keeps when the
        // phase code has no text of its own.
        if (point.status == state1 && point.color == state2)
            return;

        submit(state = new ArenaState(state2, state1), true);
    }
    public void setLevelInfo(final int level, final boolean isSignedIn, final int arena, final boolean loading, final boolean spectating, final int levelColour, final boolean levelNameAvailable, final int levelPercent)
    {
        LevelState point = (LevelState) state;

        // levelPercent is compared only while levelNameAvailable is true, because decode kind 7
        // shows the percentage only when showPercent is set. A percent change while it is false
        // does not submit.
        if (point.level == level && point.signedIn == isSignedIn && point.colorIndex == arena && point.loaded == loading && point.spectating == spectating && point.color == levelColour && levelNameAvailable == point.showPercent && (!levelNameAvailable || (point.percent == levelPercent)))
            return;

        submit(state = new LevelState(level, isSignedIn, arena, loading, spectating, levelColour, levelNameAvailable, levelPercent), true);
    }

    public void setScoreMode(final RecordType level, final GameMode isSignedIn, final int arena)
    {
        TypedEntry point = (TypedEntry) state;

        // Uses equals on the stored RecordType, so that value must be non-null; a null argument
        // compares unequal and submits. Kind 6 draws this snapshot.
        if (point.shape.equals(level) && point.size == arena && point.fontType == isSignedIn)
            return;

        submit(state = new TypedEntry(level, isSignedIn, arena), true);
    }

    public void setBattleState(final AlertKind item, final int registered, final int required)
    {
        BattleState point = (BattleState) state;

        // item's code picks the text in decode kind 4. registered is stored as color, the fallback
        // text colour, and required is stored as registered.
        if (point.status == item && point.color == registered && point.registered == required)
            return;

        submit(state = new BattleState(item, registered, required), true);
    }

    public void setMissionState(final app.game.model.Tier item, final int numPlayed, final int colour, final int current, final GameMode granted, final Cost amount)
    {
        MissionState point = (MissionState) state;

        // Judging by the comparisons, numPlayed is stored as the fallback colour, colour as the
        // current count, and current as the maximum shown after the slash in decode kind 5.
        if (point.phase == item && point.current == colour && point.max == current && point.color == numPlayed && point.mode == granted && point.objective == amount)
            return;

        submit(state = new MissionState(item, numPlayed, colour, current, granted, amount), true);
    }

    public void setMatchmaking(final Tier item, final int numPlayed, final int colour, final int current, final boolean granted, final int amount, final int maxPlayers)
    {
        MatchmakingState point = (MatchmakingState) state;

        // Parameters land as in setMissionState: numPlayed becomes color, colour current and
        // current max. amount is the mission number, and maxPlayers is the int mode that kind 1
        // tests against 0 to choose zombie or survivor text.
        if (point.tier == item && point.current == colour && point.max == current && point.color == numPlayed && point.queued == granted && point.mission == amount && point.mode == maxPlayers)
            return;

        submit(state = new MatchmakingState(item, numPlayed, colour, current, granted, amount, maxPlayers), true);
    }

    public void setTournamentState(final ColorScheme item, final int past, final int missions)
    {
        ItemRequest point = (ItemRequest) state;

        // past is stored as index, the fallback colour in drawTournamentStatus. missions is stored
        // as count, the number appended to the starting text.
        if (point.item == item && point.index == past && point.count == missions)
            return;

        submit(state = new ItemRequest(item, past, missions), true);
    }

    /**
     * Every branch returns null for a null snapshot and otherwise returns the same bitmap instance
     * each time, so a caller holding an earlier result sees it redrawn in place. A snapshot of the
     * wrong type for kind throws ClassCastException. The default label comes first in source order
     * but still runs only when no case matches.
     */
    @Override
    public final Bitmap decode(Object obj) {
        switch (kind) {
            case 17: {
                // the current streak and the best streak
                CountValue point = (CountValue) obj;

                if (point == null)
                    return null;

                // The bitmap and canvas are created once, on the first non-null snapshot. Later
                // calls only erase and redraw them.
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                bitmap.eraseColor(Color.TRANSPARENT);
                // The baseline sits at 80% of the 32 px height, 25.6, which leaves room below it
                // for descenders. Count 3 and best 7 draw "3 / 7".
                canvas.drawText(point.count + " / " + point.best, 0, canvas.getHeight() * 0.8f, paint);

                return bitmap;
            }
            default: {
                // score multiplier with remaining time
                Dimensions point = (Dimensions) obj;

                if (point == null)
                    return null;

                // height holds minutes. Multiplying by 60000 gives milliseconds for
                // formatHoursMinutes, so 15 minutes becomes 900000. The int product wraps above
                // 35791 minutes, and Math.max only turns results that wrapped negative into 0.
                final int arena = point.height;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                String name = "";
                int color = 0;

                // Only multipliers 2 to 5 produce text. Any other width keeps the empty name and
                // colour 0, which is fully transparent, so the label comes out blank. Width 3 with
                // 15 minutes draws red "3X - " followed by the formatted 900000 ms.
                switch (point.width) {
                    case 2:
                        name = "2X - " + UiHelper.formatHoursMinutes(Math.max(arena * 60000, 0));
                        color = Color.rgb(255, 255, 0);
                        break;
                    case 3:
                        name = "3X - " + UiHelper.formatHoursMinutes(Math.max(arena * 60000, 0));
                        color = Color.rgb(255, 0, 0);
                        break;
                    case 4:
                        name = "4X - " + UiHelper.formatHoursMinutes(Math.max(arena * 60000, 0));
                        color = 0xFFC6A1FF;
                        break;
                    case 5:
                        name = "5X - " + UiHelper.formatHoursMinutes(Math.max(arena * 60000, 0));
                        color = 0xFF41FFAF;
                        break;
                }

                final int height = bitmap.getHeight();

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);

                canvas.drawText(name, 0, height * 0.8f, paint);

                return bitmap;
            }
            case 0: {
                // player name, level and icons
                PlayerState point = (PlayerState) obj;

                if (point == null)
                    return null;

                // The name, level, mode and flags come from point, but the clan, team, partner and
                // clan-icon values below are read from this.state, the snapshot the setters last
                // stored.
                final boolean customFonts = point.customFont;
                byte[] customFont = point.fontBytes;
                final int id = point.level;
                final GameMode mode = point.mode;
                final String name = point.name;
                final boolean hasName = name != null && !name.isEmpty();
                // Clan marking is off in FFA_CLASSIC. In other modes a name counts as ally or
                // enemy when it is in the matching set, and it can be in both at once.
                boolean clanAlly = ((PlayerState) state).allies.contains(name) && ((PlayerState) state).mode != GameMode.FFA_CLASSIC;
                boolean clanEnemy = ((PlayerState) state).enemies.contains(name) && ((PlayerState) state).mode != GameMode.FFA_CLASSIC;
                // True when this snapshot's teamId is in its teamIds set. It decides the heart and
                // clan icons further down.
                final boolean sameTeam = ((PlayerState) state).teamIds.contains(((PlayerState) state).teamId);
                final boolean partner = ((PlayerState) state).partner;
                final boolean showClanIcons = ((PlayerState) state).showClanIcons;

                if (bitmap == null || canvas == null) {
                    bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.argb(100, 255, 0, 0));
                }

                // Clears the whole bitmap each call so nothing from the previous snapshot shows
                // through.
                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;

                float currentHeight = 0;
                float nameMeasured = 0;

                // The name row starts at the top. currentHeight tracks the bottom of the rows
                // drawn so far so the icons can line up with the level row.
                if (point.showName && hasName) {
                    currentHeight += paint.getTextSize();

                    // In FFA_CLASSIC the name is coloured with an empty byte array instead of the
                    // player's name bytes.
                    byte[] nameBytes = mode == GameMode.FFA_CLASSIC ? new byte[0] : point.nameBytes;

                    CharSequence nameColorized = UiHelper.colorizeText(name, nameBytes, clanAlly, clanEnemy);
                    CharSequence text = UiHelper.colorizeText(name, nameBytes, clanAlly, clanEnemy);

                    float textSize = paint.getTextSize();

                    paint.setTextAlign(Paint.Align.LEFT);

                    // Two passes make an outline: a grey stroke first, then a white fill on top.
                    // Both are centred across the full bitmap width.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.argb(255, 127, 127, 127));
                    StaticLayout staticLayout = UiHelper.buildStaticLayout(nameColorized, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                    staticLayout.draw(canvas);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(255, 255, 255, 255));
                    StaticLayout staticLayout2 = UiHelper.buildStaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                    staticLayout2.draw(canvas);

                    // nameMeasured is the text size, not a measured width. It is the distance the
                    // level row is pushed down.
                    nameMeasured = textSize;
                }

                // A level of 0 or below skips both the level text and the icons, which only appear
                // next to a level.
                if (point.showLevel && id > 0) {
                    String text2 = zn0.d(id, "");

                    CharSequence colorized = UiHelper.colorizeTextOnly(text2, true, customFonts ? customFont : NameValidator.DEFAULT_BYTES);
                    // The stroke pass uses a second colorizeTextOnly result when the first one
                    // came back as a SpannableString, and the plain level string otherwise.
                    CharSequence text3 = colorized instanceof SpannableString ? UiHelper.colorizeTextOnly(text2, true, customFonts ? customFont : NameValidator.DEFAULT_BYTES) : text2;

                    // save and restore confine the shift of nameMeasured + 1 to the level layouts.
                    // With a 24 px text size and a name present, the level row starts at y = 25;
                    // without a name, at y = 1.
                    canvas.save();
                    canvas.translate(0, nameMeasured + 1);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.argb(255, 127, 127, 127));
                    StaticLayout staticLayout = UiHelper.buildStaticLayout(text3, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                    staticLayout.draw(canvas);

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(255, 255, 255, 255));
                    StaticLayout staticLayout2 = UiHelper.buildStaticLayout(colorized, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                    staticLayout2.draw(canvas);
                    canvas.restore();
                    // currentHeight is now the bottom of the level row: twice the text size when a
                    // name was drawn, once when not.
                    currentHeight += paint.getTextSize();
                    // Width of the plain level text, used to place the icons just left and right
                    // of the centred level.
                    final float levelWidth = paint.measureText(text2);

                    // No icons are drawn in FFA_CLASSIC.
                    if (mode != GameMode.FFA_CLASSIC) {
                        boolean isFriendly = sameTeam;

                        Bitmap left = null, right = null;

                        // Without a name, a team mate gets a heart on both sides. A partner gets
                        // the partner icon on the right, which replaces the right heart when both
                        // apply.
                        if (!hasName) {
                            if (isFriendly) {
                                left = right = heartBitmap;
                            }
                            if (partner) {
                                right = partnerBitmap;
                            }
                        } else {
                            // With a name, the left icon is always the rank star, and the right
                            // one defaults to the same star. The right side then goes, in priority
                            // order, to partner, then team mate, then ally, then enemy. For a team
                            // mate it is a clan icon (ally before enemy) when clan icons are on
                            // and a clan flag is set, otherwise a heart.
                            final Bitmap bitmap2 = starBitmaps[point.rank.code];

                            Bitmap mid = bitmap2;


                            if (partner)
                                mid = partnerBitmap;
                            else if (isFriendly)
                                mid = showClanIcons && (clanAlly || clanEnemy) ? clanAlly ? clanAllyBitmap : clanEnemyBitmap : heartBitmap;
                                else if (clanAlly)
                                    mid = clanAllyBitmap;
                                else if (clanEnemy)
                                    mid = clanEnemyBitmap;

                            left = bitmap2;
                            right = mid;
                        }

                        Bitmap heartBitmap2 = heartBitmap;

                        // Hearts sit 15% of the icon size lower than their baseline; other icons
                        // sit 5% lower.
                        final float l2 = left == heartBitmap2 ? 0.15f : 0.05f;
                        final float r2 = right == heartBitmap2 ? 0.15f : 0.05f;

                        if (left != null || right != null) {
                            // Icons are 90% of the text size and pushed a further half-icon
                            // outward from the level text. With a 256 px bitmap, text size 24 and
                            // level width 20, the icon is 21.6 px. The left box spans x 96.4 to
                            // 118 and the right box 138 to 159.6. With currentHeight 48, a star
                            // spans y 27.48 to 49.08.
                            float imageSize = paint.getTextSize() * 0.9f;
                            final float imageOffset = imageSize * 0.5f;

                            if (left != null) {
                                final float textXOffset = levelWidth * 0.5f;
                                final float rect1Left = bitmap.getWidth() / 2.0f - textXOffset - imageSize / 2.0f - imageOffset;
                                final float rect1Right = bitmap.getWidth() / 2.0f - textXOffset + imageSize / 2.0f - imageOffset;
                                final float rect1Top = currentHeight - imageSize + imageSize * l2;
                                final float rect1Bottom = currentHeight + imageSize * l2;
                                RectF rect1 = new RectF(rect1Left, rect1Top, rect1Right, rect1Bottom);

                                // A null source rectangle scales the whole icon into rect1.
                                canvas.drawBitmap(left, null, rect1, null);
                            }

                            // Mirror of the left placement: same size and vertical offset, shifted
                            // right of the level text by the same amounts.
                            if (right != null) {
                                final float textXOffset2 = levelWidth * 0.5f;
                                final float rect2Left = bitmap.getWidth() / 2.0f + textXOffset2 - imageSize / 2.0f + imageOffset;
                                final float rect2Right = bitmap.getWidth() / 2.0f + textXOffset2 + imageSize / 2.0f + imageOffset;
                                final float rect2Top = currentHeight - imageSize + imageSize * r2;
                                final float rect2Bottom = currentHeight + imageSize * r2;
                                RectF rect2 = new RectF(rect2Left, rect2Top, rect2Right, rect2Bottom);

                                canvas.drawBitmap(right, null, rect2, null);
                            }
                        }
                    }
                }
                return bitmap;
            }
            case 10: {
                // outlined centered text
                StringValue point = (StringValue) obj;

                if (point == null)
                    return null;

                final String name = point.text;

                if (bitmap == null || canvas == null)
                {
                    bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.argb(100, 255, 0, 0));
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(255, 127, 127, 127));
                StaticLayout staticLayout = UiHelper.buildStaticLayout(name, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                staticLayout.draw(canvas);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(255, 255, 255, 255));
                staticLayout = UiHelper.buildStaticLayout(name, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER);
                staticLayout.draw(canvas);

                return bitmap;
            }
            case 9: {
                // FPS, connection quality and latency
                NetworkStatsState point = (NetworkStatsState) obj;

                if (point == null)
                    return null;

                final int con = point.connection;
                final long latency = point.latency;
                final int fps = point.fps;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(448, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                // Each part is coloured on a red to green scale. For FPS, red falls from 255 at 30
                // to 0 at 60 and green rises from 0 at 0 fps to 255 at 30. So 45 fps gives
                // rgb(127, 255, 0), 15 fps gives rgb(255, 127, 0), and anything above 60 stays
                // pure green.
                String text = zn0.d(fps, "FPS: ");
                int textColor = Color.rgb(fps < 30 ? 255 : (int) ((60 - Math.min(fps, 60)) * 255 / 30.0f), fps > 30 ? 255 : (int) (fps * 255 / 30.0f), 0);

                String text2 = zn0.e(con, " CON: ", "%");
                // Connection uses the same scale with 50 as the midpoint and 100 as full; 75%
                // gives rgb(127, 255, 0).
                int textColor2 = Color.rgb(con < 50 ? 255 : (int) ((100 - con) * 255 / 50.0f), con > 50 ? 255 : (int) (con * 255 / 50.0f), 0);

                String text3;
                int textColor3 = Color.rgb(255, 255, 255);
                // A negative latency means no reading and shows dashes in white. Otherwise the
                // first 50 ms are free: red climbs to 255 over the next 50 ms, then green falls to
                // 0 over the 50 after that. 80 ms gives rgb(153, 255, 0), 130 ms gives rgb(255,
                // 102, 0), and 200 ms or more gives pure red.
                if (latency >= 0) {
                    text3 = " LAT: " + latency + " ms";
                    final int excess = (int) (latency - 50L);
                    final int green = excess < 50 ? 255 : (int) ((100 - Math.min(Math.max(excess, 0), 100)) / 50.0f * 255.0f);
                    textColor3 = Color.rgb(excess <= 50 ? (int) (Math.min(Math.max(excess, 0), 100) * 255 / 50.0f) : 255, green, 0);
                } else {
                    text3 = " LAT: ---";
                }
                CharSequence text4 = UiUtils.concat3(text, text2, text3);
                SpannableString spannableString = new SpannableString(text4);
                // The span offsets assume text4 holds text, text2 and text3 in that order. The
                // last span runs to the end of the string.
                spannableString.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(textColor2), text.length(), text.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(textColor3), text.length() + text2.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                // The layout is left aligned across the 448 px canvas, so the three coloured parts
                // follow each other from x = 0.
                UiHelper.buildStaticLayout(spannableString, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL).draw(canvas);

                return bitmap;
            }
            case 11: {
                // icon with a count
                ClockState point = (ClockState) obj;

                if (point == null)
                    return null;

                // A level above 1 picks the double icon, otherwise the single icon. amount is the
                // number drawn after it.
                final int boostBitmapRandomChance = point.level;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                int randomChance = point.amount;

                bitmap.eraseColor(Color.TRANSPARENT);
                // The icon fills a square the height of the bitmap, 32 × 32, at the left edge. The
                // text starts right after it at x = 32.
                RectF bounds = new RectF(0, 0, canvas.getHeight(), canvas.getHeight());

                final Bitmap boostBitmap = boostBitmapRandomChance > 1 ? doubleIconBitmap : singleIconBitmap;
                canvas.drawBitmap(boostBitmap, null, bounds, null);

                TextPaint paint = this.paint;
                canvas.drawText(" " + randomChance, canvas.getHeight(), canvas.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 3: {
                // arena status
                ArenaState point = (ArenaState) obj;

                if (point == null)
                    return null;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                final int countdown = point.color;

                String text = "NULL";
                // point.color doubles as the fallback colour: an unmatched status code keeps the
                // "NULL" text drawn in that colour.
                int color = countdown;

                final Resources resources = this.resources;

                // Codes 1 to 4 map to searching in green, competing in red, arena complete in blue
                // and validating in yellow.
                switch (point.status.code) {
                    case 1:
                        text = resources.getString(R.string.Searching) + " " + resources.getString(R.string.Arena);
                        color = Color.rgb(0, 255, 0);
                        break;
                    case 4:
                        text = resources.getString(R.string.Validating) + " " + resources.getString(R.string.Arena);
                        color = Color.rgb(255, 255, 0);
                        break;
                    case 2:
                        text = resources.getString(R.string.Competing) + " " + resources.getString(R.string.Arena);
                        color = Color.rgb(255, 0, 0);
                        break;
                    case 3:
                        text = resources.getString(R.string.Arena) + " " + resources.getString(R.string.COMPLETE);
                        color = Color.rgb(0, 0, 255);
                        break;
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                canvas.drawText(text, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 4: {
                // battle status
                BattleState point = (BattleState) obj;

                if (point == null)
                    return null;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                final int countdown = point.color;

                String text = "NULL";
                int color = countdown;

                final Resources resources = this.resources;

                // Code 1 shows the registered text with a count out of 16, taken from this.state
                // rather than point. Code 3 shows the battle text in yellow. Other codes keep
                // "NULL" in point.color.
                switch (point.status.code) {
                    case 1:
                        text = zn0.f(new StringBuilder().append(resources.getString(R.string.Registered)).append(" "), ((BattleState) state).registered, "/16");
                        color = Color.rgb(0, 255, 0);
                        break;
                    case 3:
                        text = resources.getString(R.string.Battle_);
                        color = Color.rgb(255, 255, 0);
                        break;
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                canvas.drawText(text, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 5: {
                // mission status
                MissionState point = (MissionState) obj;

                if (point == null)
                    return null;

                final int currentVoting = point.current;
                final int uniqueKills = point.max;
                final GameMode person = point.mode;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                final int countdown = point.color;

                String text = "NULL";
                int color = countdown;

                final Resources resources = this.resources;

                // Phase codes 1, 2, 4 and 5 have fixed texts; code 4 shows the short game-mode
                // description in red. Any other code draws the objective in pink, but only in the
                // two campaign modes; otherwise it keeps "NULL" in point.color.
                switch (point.phase.level) {
                    case 1:
                        // Forming and searching both show current/max, so current 3 and max 8 give
                        // the forming text followed by 3/8.
                        text = resources.getString(R.string.Forming) + " " + currentVoting + "/" + uniqueKills;
                        color = Color.rgb(0, 255, 0);
                        break;
                    case 4:
                        text = UiHelper.describeGameModeShort(person, resources);
                        color = Color.rgb(255, 0, 0);
                        break;
                    case 2:
                        text = resources.getString(R.string.Searching) + " " + currentVoting + "/" + uniqueKills;
                        color = Color.rgb(255, 255, 0);
                        break;
                    case 5:
                        text = resources.getString(R.string.COMPLETE);
                        color = Color.rgb(0, 0, 255);
                        break;
                    default:
                        if (person == GameMode.CAMPAIGN || person == GameMode.CAMPAIGN_2) {
                            text = UiHelper.describeObjective(point.objective, resources);
                            color = Color.rgb(255, 105, 180);
                        }
                        break;
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                canvas.drawText(text, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 1: {
                // matchmaking status
                MatchmakingState point = (MatchmakingState) obj;

                if (point == null)
                    return null;

                final int currentVoting = point.current;
                final int uniqueKills = point.max;
                final int iTeam = point.mission;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(256, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                final int countdown = point.color;

                String text = "NULL";
                int color = countdown;

                final Resources resources = this.resources;

                // When not queued, a positive mission number takes priority; otherwise mode 0
                // picks the zombie text and any other mode the survivor text. When queued, only
                // tier codes 2 and 3 have texts, and other codes keep "NULL".
                if (!point.queued) {
                    if (iTeam > 0) {
                        text = resources.getString(R.string.Mission) + " " + iTeam;
                        color = Color.rgb(255, 105, 180);
                    } else {
                        if (point.mode == 0) {
                            text = resources.getString(R.string.ZOMBIE_);
                            color = Color.rgb(255, 0, 0);
                        } else {
                            text = resources.getString(R.string.SURVIVOR_);
                            color = Color.rgb(0, 255, 0);
                        }
                    }
                } else
                    switch (point.tier.code) {
                        case 2:
                            text = resources.getString(R.string.Forming) + " " + currentVoting + "/" + uniqueKills;
                            color = Color.rgb(0, 255, 0);
                            break;
                        case 3:
                            text = resources.getString(R.string.Searching) + " " + currentVoting + "/" + uniqueKills;
                            color = Color.rgb(255, 255, 0);
                            break;
                    }

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                canvas.drawText(text, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 15: {
                return drawTournamentStatus(obj);
            }
            case 12: {
                // recombine timer
                RecombineState point = (RecombineState) obj;

                if (point == null)
                    return null;

                final int progress = point.color;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                final float count = point.time;

                // Truncating time to int drops the fraction, so 0.9 already reads 0.
                String name = resources.getString(R.string.Recombine_) + (int) count;

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(progress);
                canvas.drawText(name, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 2: {
                // team icon with a count
                CountState point = (CountState) obj;

                if (point == null)
                    return null;

                final int countdown = point.count;

                if (bitmap == null) {
                    // 64 px wide: 32 for the square team icon and the rest for the count.
                    bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                RectF bounds = new RectF(0, 0, canvas.getHeight(), canvas.getHeight());
                canvas.drawBitmap(teamBitmap, null, bounds, null);

                TextPaint paint = this.paint;
                canvas.drawText(" " + countdown, canvas.getHeight(), canvas.getHeight() * 0.8f, paint);

                return bitmap;

            }
            case 8: {
                // shield icon with a count
                IndexHolder point = (IndexHolder) obj;

                if (point == null)
                    return null;
                final int int2 = point.index;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                bitmap.eraseColor(Color.TRANSPARENT);

                // Same icon-plus-number layout as kind 2, in a 128 px wide bitmap.
                RectF bounds = new RectF(0, 0, canvas.getHeight(), canvas.getHeight());
                canvas.drawBitmap(shieldBitmap, null, bounds, null);

                TextPaint paint = this.paint;
                canvas.drawText(" " + int2, canvas.getHeight(), canvas.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 7: {
                // account level
                LevelState point = (LevelState) obj;

                if (point == null)
                    return null;

                final int level = point.level;
                int color = point.color;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(160, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                String name = "";
                bitmap.eraseColor(Color.TRANSPARENT);

                // Signed in and loaded shows the level; signed in but still loading shows the
                // loading text. Not signed in shows the spectating text or the not-signed-in text.
                // The colorIndex colours 1 to 5 replace point.color only in the loaded case.
                if (point.signedIn) {
                    if (point.loaded) {
                        switch (point.colorIndex) {
                            case 1:
                                color = 0xFF50C0FF;
                                break;
                            case 2:
                                color = 0xFFFFFF00;
                                break;
                            case 3:
                                color = 0xFFFF0000;
                                break;

                            case 4:
                                color = 0xFFC6A1FF;
                                break;
                            case 5:
                                color = 0xFF41FFAF;
                                break;
                        }

                        // percent is kept in tenths, so level 12 with percent 457 formats as
                        // "12/45.7%". Locale.US keeps the decimal separator a dot.
                        if (point.showPercent)
                            name = String.format(Locale.US, "%d/%.1f%%", level, point.percent / 10.0f);
                        else
                            name = resources.getString(R.string.Level) + ": " + level;
                    } else
                        name = resources.getString(R.string.Loading___);

                } else if (point.spectating)
                    name = resources.getString(R.string.Spectating);
                else
                    name = resources.getString(R.string.Not_signed_in_);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                // x is the bitmap centre and the baseline is 1.05 × textSize, so where the text
                // lands depends on the paint's current alignment.
                canvas.drawText(name, bitmap.getWidth() / 2.0f, textSize * 1.05f, paint);

                return bitmap;
            }
            case 6: {
                // score goal of the current mode
                TypedEntry point = (TypedEntry) obj;

                if (point == null)
                    return null;

                final int int1 = point.size;
                final RecordType score = point.shape;
                final GameMode mode = point.fontType;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }

                // Every score goal uses this light blue.
                int color = 0xFF22CCFF;

                String name = "";
                final Resources resources = this.resources;

                // A record type draws only when the current mode matches it, with exceptions. The
                // three NO_MODE types draw in any mode, and CAMPAIGN accepts both campaign modes.
                // Numeric goals show current/target from score.amount, such as "Score: 120/500".
                // The rest take their text from k_2.a. With no match, the label is blank.
                if (score == RecordType.FFA_TIME && mode == GameMode.FFA_TIME)
                    name = k_2.a(score, resources);
                else if (score == RecordType.CTF && mode == GameMode.CTF)
                    name = k_2.a(score, resources);
                else if (score == RecordType.DOMINATION && mode == GameMode.DOMINATION)
                    name = k_2.a(score, resources);
                else if (score == RecordType.PAINT && mode == GameMode.PAINT)
                    name = k_2.a(score, resources);
                else if (score == RecordType.SOCCER && mode == GameMode.SOCCER)
                    name = k_2.a(score, resources);
                else if (score == RecordType.SURVIVAL && mode == GameMode.SURVIVAL)
                    name = k_2.a(score, resources);
                else if (score == RecordType.TEAMS_TIME && mode == GameMode.TEAMS_TIME)
                    name = k_2.a(score, resources);
                else if (score == RecordType.TEAM_DEATHMATCH && mode == GameMode.TEAM_DEATHMATCH)
                    name = k_2.a(score, resources);
                else if (score == RecordType.ZA && mode == GameMode.ZA)
                    name = k_2.a(score, resources);
                else if (score == RecordType.FFA && mode == GameMode.FFA)
                    name = resources.getString(R.string.Score) + ": " + int1 + "/" + score.amount;
                else if (score == RecordType.FFA_ULTRA && mode == GameMode.FFA_ULTRA)
                    name = resources.getString(R.string.Score) + ": " + int1 + "/" + score.amount;
                else if (score == RecordType.TEAMS && mode == GameMode.TEAMS)
                    name = resources.getString(R.string.Score) + ": " + int1 + "/" + score.amount;
                else if (score == RecordType.NO_MODE_LARGE)
                    name = "Dots : " + int1 + "/" + score.amount;
                else if (score == RecordType.NO_MODE_SMALL)
                    name = "Blobs : " + int1 + "/" + score.amount;
                else if (score == RecordType.NO_MODE_SINGLE)
                    name = k_2.a(score, resources);
                else if (score == RecordType.SPLIT_16X && mode == GameMode.SPLIT_16X)
                    name = resources.getString(R.string.Score) + ": " + int1 + "/" + score.amount;
                else if (score == RecordType.CAMPAIGN && (mode == GameMode.CAMPAIGN || mode == GameMode.CAMPAIGN_2))
                    name = k_2.a(score, resources);

                bitmap.eraseColor(Color.TRANSPARENT);

                final TextPaint paint = this.paint;
                paint.setColor(color);
                canvas.drawText(name, 0, bitmap.getHeight() * 0.8f, paint);

                return bitmap;
            }
            case 13: {
                // mass icon with a count
                GridPoint point = (GridPoint) obj;

                if (point == null)
                    return null;

                final int multiplier = point.major;
                final int colour = point.minor;

                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                bitmap.eraseColor(Color.TRANSPARENT);

                // The icon takes the left quarter, 32 × 32 of the 128 × 32 bitmap. The number
                // starts at x = 32 with its baseline at 82.5% of the height, 26.4, and values of
                // 255 or more get a trailing "+".
                final float right = bitmap.getWidth() / 4.0f;
                final float bottom = bitmap.getHeight();
                RectF bounds = new RectF(0, 0, right, bottom);

                canvas.drawBitmap(massIconBitmap, null, bounds, null);

                String text = zn0.d(multiplier, "");

                if (multiplier >= 255)
                    text = UiUtils.concat2(text, "+");

                TextPaint paint = this.paint;
                // minor from the snapshot sets the text colour directly, so any colour int the
                // caller passes is used as is.
                paint.setColor(colour);
                canvas.drawText(text, bitmap.getWidth() / 4.0f, bitmap.getHeight() * 0.825f, paint);

                return bitmap;
            }
            case 14: {
                return drawMatchInfo(obj);
            }
        }
    }

    /**
     * Draws kind 15. Status codes 2 to 5 map to registered in green, competing in yellow, forming
     * in orange and starting in cyan, with count appended to the starting text. Other codes keep
     * "NULL" in the colour stored as index.
     */
    private Bitmap drawTournamentStatus(Object obj) {
        ItemRequest point = (ItemRequest) obj;

        if (point == null)
            return null;

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(512, 32, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        int arena = point.index;

        String name = "NULL";
        int color = arena;

        final Resources resources = this.resources;

        switch (point.item.code) {
            case 2:
                name = resources.getString(R.string.Tournament_Registered);
                color = Color.rgb(0, 255, 0);
                break;
            case 3:
                name = resources.getString(R.string.Tournament_Competing);
                color = Color.rgb(255, 255, 0);
                break;
            case 4:
                name = resources.getString(R.string.Tournament_Forming);
                color = Color.rgb(255, 165, 0);
                break;
            case 5:
                name = resources.getString(R.string.Tournament_Starting) + " " + point.count;
                color = Color.rgb(0, 255, 255);
                break;
        }

        bitmap.eraseColor(Color.TRANSPARENT);

        final TextPaint paint = this.paint;
        paint.setColor(color);
        canvas.drawText(name, 0, bitmap.getHeight() * 0.8f, paint);

        return bitmap;
    }

    /**
     * Draws kind 14. The countdown field acts as a signed clock whose range picks the text.
     * Short.MAX_VALUE draws nothing. Negative values in the campaign modes count down to the
     * start, the bands above −40 hold pre-match, goal and end-of-match messages, and positive
     * values show the remaining time.
     */
    private Bitmap drawMatchInfo(Object o) {
        final MatchScoreState point = (MatchScoreState) o;
        if (point == null) return null;
        final int stats = point.countdown;
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(512, 64, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        int color = point.color;
        String text = "";
        // Short.MAX_VALUE leaves the text empty, so the label is only cleared.
        if (stats != Short.MAX_VALUE) {
            GameMode mode = point.mode;
            GameMode campaign = GameMode.CAMPAIGN;
            Resources resources = this.resources;
            // The campaign countdown adds 5 to the raw value, so stats −3 shows START: 2.
            if (((mode == campaign) || (mode == GameMode.CAMPAIGN_2)) && (stats < 0)) {
                text = resources.getString(R.string.START) + ": " + (stats + 5);
                color = Color.rgb(255, 0, 0);
            } else if (stats > -40) {
                // From −39 to −30 the match-start countdown shows stats + 40, so −35 shows 5. From
                // −29 to −10 the goal text shows, red from −29 to −20 and green from −19 to −10.
                // Outside the campaign modes, values of −40 and below leave the text empty.
                if (stats <= -30) {
                    text = resources.getString(R.string.MATCH_START) + ": " + (stats + 40);
                    color = Color.rgb(255, 0, 0);
                } else if (stats <= -10) {
                    text = resources.getString(R.string.GOAL_);
                    if (stats <= -20) color = Color.rgb(255, 0, 0);
                    else color = Color.rgb(0, 255, 0);
                } else if (stats <= 0) {
                    // From −9 to 0, text appears only once ended is set; before that the label is
                    // blank.
                    if (point.ended) {
                        // GAME ENDED
                        if (point.winner >= 0 && point.winner < point.teamCount) {
                            if (point.draw)
                                text = resources.getString(R.string.DRAW);
                            else {
                                switch (point.winner) {
                                    case 0:
                                        // The labels for teams 0 and 1 depend on mode.id: 10 gives
                                        // zombies and survivors, 37 gives defenders and attackers,
                                        // and any other id red and green team.
                                        text = StringUtils.concat(mode.id != 10 ? mode.id != 37 ? resources.getString(R.string.Red_Team) : resources.getString(R.string.Defenders) : resources.getString(R.string.Zombies), " ").append(resources.getString(R.string.Wins)).toString();
                                        color = Color.rgb(255, 0, 0);
                                        break;
                                    case 1:
                                        text = StringUtils.concat(mode.id != 10 ? mode.id != 37 ? resources.getString(R.string.Green_Team) : resources.getString(R.string.Attackers) : resources.getString(R.string.Survivors), " ").append(resources.getString(R.string.Wins)).toString();
                                        color = Color.rgb(0, 255, 0);
                                        break;
                                    case 2:
                                        text = resources.getString(R.string.Blue_Team) + " " + resources.getString(R.string.Wins);
                                        color = Color.rgb(0, 0, 255);
                                        break;
                                    case 3:
                                        text = resources.getString(R.string.Yellow_Team) + " " + resources.getString(R.string.Wins);
                                        color = Color.rgb(255, 255, 0);
                                        break;
                                    // An index of 4 or more that is still below teamCount reads as
                                    // a green team win, drawn in white.
                                    default:
                                        text = resources.getString(R.string.Green_Team) + " " + resources.getString(R.string.Wins);
                                        color = Color.rgb(255, 255, 255);
                                        break;
                                }
                            }

                        } else
                            text = resources.getString(R.string.WINNER_);
                    }
                } else if (stats > 0 && point.mode != GameMode.BATTLE_ROYALE) {
                    if (stats <= 20) {
                        color = Color.rgb(255, 0, 0);
                    } else if (stats <= 60) {
                        color = Color.rgb(255, 255, 0);
                    } else {
                        color = Color.rgb(0, 255, 0);
                    }
                    text = String.format("%d:%02d", stats % 3600 / 60, stats % 60);
                }
            }
        }
        // Cleared to 0, which is fully transparent, then drawn at the horizontal centre.
        bitmap.eraseColor(0);
        TextPaint localPaint = paint;
        localPaint.setColor(color);
        canvas.drawText(text, bitmap.getWidth() / 2.0f, bitmap.getHeight() * 0.8F, localPaint);
        return bitmap;
    }

    /**
     * Loads the shared rank and relation icons for all instances; it must run before any kind 0
     * label draws icons. Slots are filled by position in Rank.VALUES while kind 0 reads them by
     * rank.code, so they line up only while the rank at position i has code i. Rank.VALUES must
     * hold at least seven entries.
     */
    public static void loadStarBitmaps(Resources paramResources) {
        for (int i = 0; i < 7; i++) {
            Rank rank = Rank.VALUES[i];
            int drawable;
            switch (rank.code) {
                case 1:
                    drawable = R.drawable.green_star;
                    break;
                case 2:
                    drawable = R.drawable.blue_star;
                    break;
                case 3:
                    drawable = R.drawable.gold_star;
                    break;
                case 4:
                    drawable = R.drawable.teal_star;
                    break;
                case 5:
                    drawable = R.drawable.orange_star;
                    break;
                case 6:
                    drawable = R.drawable.pink_star;
                    break;
                default:
                    drawable = 0;
                    break;
            }
            // Codes outside 1 to 6 get a null slot, so such a rank has no star drawn for it.
            if (drawable != 0) {
                starBitmaps[i] = BitmapFactory.decodeResource(paramResources, drawable, MainActivity.decodeOptions);
            } else {
                starBitmaps[i] = null;
            }
        }
        // All four icons decode with the same shared options object from MainActivity.
        BitmapFactory.Options localOptions = MainActivity.decodeOptions;
        clanAllyBitmap = BitmapFactory.decodeResource(paramResources, R.drawable.clan_ally, localOptions);
        clanEnemyBitmap = BitmapFactory.decodeResource(paramResources, R.drawable.clan_enemy, localOptions);
        heartBitmap = BitmapFactory.decodeResource(paramResources, R.drawable.heart, localOptions);
        partnerBitmap = BitmapFactory.decodeResource(paramResources, R.drawable.partner, localOptions);
    }

    /**
     * Sets kind without seeding state, which stays null until assigned. Every setter reads state,
     * so a snapshot of the type matching kind must be stored before the first setter call.
     */
    public LabelRenderer(Resources paramResources, float paramFloat, int paramInt, Paint.Align paramAlign, int paramInt2)
    {
        super(paramResources, paramFloat, paramInt, paramAlign);
        kind = paramInt2;
    }
}
