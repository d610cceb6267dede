/*
 * Static helpers that turn game codes and enums into localized labels, colors, star icons and
 * styled text for Android views. They also hold a few platform-version shims, local network and
 * region detection, and season month arithmetic. Most describe methods switch on a numeric code
 * and fall back to an Unknown or NULL string resource. Player names are styled by
 * applyColorAndFonts, which maps per-character palette bytes through toRgbFromPalette and
 * per-character fonts through getTypeface. getTypeface shares its loaded fonts across threads in
 * typefaceCache. Java class initialization fills paletteCodes and appId in the static blocks
 * before any method here can run.
 */
package app.ui3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zn0;

import app.game.Category;
import app.game.GameMode;
import app.game.Kind;
import app.game.RelationState;
import app.game.Rank;
import app.game.Region;
import app.game.SeasonalPromo;
import app.game.Cost;
import app.ranking.CellType;
import app.text.CustomTypefaceSpan;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.network2.PagedStatsKey;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

import androidx.core.content.res.ResourcesCompat;

/**
 * Utility class for UI-related functions
 */
public abstract class UiHelper {
    /**
     * Fully saturated display colors. pickPlayerColor returns five of these (green, red, pink,
     * cyan, yellow) when its matching flag is set.
     */
    public static final int colorRed = Color.rgb(255, 0, 0), colorYellow = Color.rgb(255, 255, 0), colorGreen = Color.rgb(0, 255, 0), colorPink = Color.rgb(255, 105, 180), colorCyan = Color.rgb(0, 255, 233), colorMagenta = Color.rgb(255, 80, 236), colorLime = Color.rgb(0, 255, 102), colorFuchsia = Color.rgb(255, 0, 255);

    /**
     * Black at alpha 221 of 255, roughly 87% opaque.
     */
    public static final int colorShadow = Color.argb(221, 0, 0, 0);

    /**
     * Palette table of 18 one-byte color codes in the 3-3-2 format of toPaletteByte. The static
     * block fills entries 0 to 8 and then repeats them in entries 9 to 17.
     */
    public static final byte[] paletteCodes = new byte[18];

    static {
        // Each entry packs a pure color. For example, red (255,0,0) becomes r=7, g=0, b=0, which
        // is the bits 111 000 00, or the byte value -32.
        paletteCodes[0] = toPaletteByte(Color.rgb(255, 0, 0));
        paletteCodes[1] = toPaletteByte(Color.rgb(0, 255, 0));
        paletteCodes[2] = toPaletteByte(Color.rgb(0, 0, 255));
        paletteCodes[3] = toPaletteByte(Color.rgb(255, 255, 0));
        paletteCodes[4] = toPaletteByte(Color.rgb(0, 255, 255));
        paletteCodes[5] = toPaletteByte(Color.rgb(255, 0, 255));
        // Green rounds to 4 here, since 128/255*7 is about 3.51, giving 0b00010011 = 19. Decoding
        // 19 with toRgbFromPalette yields (0,145,255), so the packing is lossy.
        paletteCodes[6] = toPaletteByte(Color.rgb(0, 128, 255));
        paletteCodes[7] = toPaletteByte(Color.rgb(255, 0, 128));
        paletteCodes[8] = toPaletteByte(Color.rgb(128, 255, 0));
        // Copies the nine filled codes into indices 9 to 17. The source and target ranges do not
        // overlap, so the table ends up as two identical runs.
        System.arraycopy(paletteCodes, 0, paletteCodes, 9, 9);
    }

    /**
     * Font cache keyed by Kind. getTypeface reads and writes it only while holding this map's
     * monitor, because HashMap itself is not thread safe.
     */
    public static final HashMap<Kind, Typeface> typefaceCache = new HashMap<>();

    /**
     * Assigned once in the static block below and never null after class initialization.
     */
    public static UUID appId;

    static {
        try {
            // Parses a fixed literal UUID. If parsing ever throws, the fallback below stores a
            // fresh random UUID, so class initialization does not fail and the field stays
            // non-null.
            appId = UUID.fromString("7167f922-5730-11e6-8b77-86f30ca893d3");
        } catch (IllegalArgumentException ex) {
            appId = UUID.randomUUID();
        }
    }

    /**
     * Describes split types in the game
     * @param splitCode The split type
     * @param res Android resources
     * @return Description of split in the game
     */
    public static String describeSplitType(byte splitCode, Resources res) {
        // Codes 1 to 4 name the split kinds. Code 0, negative codes and anything above 4 all fall
        // to the Unknown string.
        switch (splitCode) {
            case 1:
                return res.getString(R.string.ICE_SPLIT);
            case 2:
                return res.getString(R.string.TRICK_SPLIT);
            case 3:
                return res.getString(R.string.POP_SPLIT);
            case 4:
                return res.getString(R.string.PUSH_SPLIT);
            default:
                return res.getString(R.string.Unknown);
        }
    }

    /**
     * Describe match mode
     * @param mode The mode
     * @param res Android resources
     * @return Description of mode
     */
    public static String describeSquadMode(app.match.GameMode mode, Resources res) {
        // Only codes 0 and 1 are known squad sizes. Any other code yields the NULL string resource
        // rather than Unknown.
        switch (mode.code) {
            case 0:
                return res.getString(R.string._2v2);
            case 1:
                return res.getString(R.string._3v3);
            default:
                return res.getString(R.string.NULL);
        }
    }

    /**
     * Describe duel mode
     * @param mode The mode
     * @param res Android resources
     * @return Description of mode
     */
    public static String describeDuelMode(app.ranking.GameMode mode, Resources res) {
        // No case returns for code 0 or for codes above 4, so those drop out of the switch to the
        // NULL string below.
        switch (mode.code) {
            case 1:
                return res.getString(R.string.FFA);
            case 2:
                return res.getString(R.string._1v1);
            case 3:
                return res.getString(R.string._1v1_Ultra);
            case 4:
                return res.getString(R.string._1v1_Pure);
        }
        return res.getString(R.string.NULL);
    }

    /**
     * Shows the star icon matching a rank, or hides both views if the rank has none
     * @param rank The rank
     * @param first First star view
     * @param second Second star view
     */
    public static void showRankStars(Rank rank, ImageView first, ImageView second) {
        // Boxed so that null can mark ranks without a star, which covers every code outside 1 to
        // 6.
        Integer starResId;
        switch (rank.code) {
            case 1:
                starResId = R.drawable.green_star;
                break;
            case 2:
                starResId = R.drawable.blue_star;
                break;
            case 3:
                starResId = R.drawable.gold_star;
                break;
            case 4:
                starResId = R.drawable.teal_star;
                break;
            case 5:
                starResId = R.drawable.orange_star;
                break;
            case 6:
                starResId = R.drawable.pink_star;
                break;
            default:
                starResId = null;
                break;
        }
        // Both views are hidden together. The pair is therefore always either both gone, or both
        // visible with the same drawable.
        if (starResId == null) {
            first.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
            return;
        }
        // Visibility is set explicitly each time. A view hidden by an earlier call for an
        // unstarred rank would otherwise stay gone.
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.VISIBLE);
        first.setImageResource(starResId);
        second.setImageResource(starResId);
    }

    /**
     * Shows a player's status; when in a game the privacy of that game is appended
     * @param textView Target view
     * @param status Encoded status
     * @param privacy 0 (Public), 1 (Private)
     * @param hidden Whether the game is hidden
     * @param res Android resources
     */
    public static void bindGameModeLabel(TextView textView, byte status, byte privacy, boolean hidden, Resources res) {
        // showPrivacy decides whether a parenthesized privacy word is added after the switch.
        // Game-mode statuses set it. Loading, Offline, Online, Chat, Clan War, Arena, Team Arena,
        // Tournament and unknown codes leave it false.
        boolean showPrivacy = false;
        // Green is the default for every status. Only 0 (white), 2 (red) and unmatched codes (red)
        // override it, so this call must come before the switch or it would undo those overrides.
        textView.setTextColor(Color.rgb(0, 255, 0));
        String text;
        switch (status) {
            case 0:
                textView.setTextColor(Color.rgb(255, 255, 255));
                // Status 0 shows the loading label in white, with no privacy suffix.
                text = x.b_2.c(res, R.string.Loading___, new StringBuilder().append(""));
                break;
            case 2:
                textView.setTextColor(Color.rgb(255, 0, 0));
                text = x.b_2.c(res, R.string.Offline, new StringBuilder().append(""));
                break;
            case 3:
                text = x.b_2.c(res, R.string.Online, zn0.g(""));
                break;
            case 4:
                text = x.b_2.c(res, R.string.FFA, zn0.g(""));
                showPrivacy = true;
                break;
            case 5:
                text = x.b_2.c(res, R.string.FFA_CLASSIC, zn0.g(""));
                showPrivacy = true;
                break;
            case 6:
                text = x.b_2.c(res, R.string.FFA_TIME, zn0.g(""));
                showPrivacy = true;
                break;
            case 7:
                text = x.b_2.c(res, R.string.TEAMS, zn0.g(""));
                showPrivacy = true;
                break;
            case 8:
                text = x.b_2.c(res, R.string.TEAMS_TIME, zn0.g(""));
                showPrivacy = true;
                break;
            case 9:
                text = x.b_2.c(res, R.string.CTF, zn0.g(""));
                showPrivacy = true;
                break;
            case 10:
                text = x.b_2.c(res, R.string.SURVIVAL, zn0.g(""));
                showPrivacy = true;
                break;
            case 11:
                text = x.b_2.c(res, R.string.CHAT, zn0.g(""));
                break;
            case 12:
                text = x.b_2.c(res, R.string.SOCCER, zn0.g(""));
                showPrivacy = true;
                break;
            case 13:
                text = x.b_2.c(res, R.string.Clan_War, zn0.g(""));
                break;
            case 14:
                text = x.b_2.c(res, R.string.Arena, zn0.g(""));
                break;
            case 15:
                text = x.b_2.c(res, R.string.DOMINATION, zn0.g(""));
                showPrivacy = true;
                break;
            case 16:
                text = x.b_2.c(res, R.string.Team_Arena, zn0.g(""));
                break;
            case 17:
                text = x.b_2.c(res, R.string.FFA_ULTRA, zn0.g(""));
                showPrivacy = true;
                break;
            case 18:
                text = x.b_2.c(res, R.string.ZOMBIE_APOCALYPSE, zn0.g(""));
                showPrivacy = true;
                break;
            case 19:
                text = x.b_2.c(res, R.string.Tournament, zn0.g(""));
                break;
            case 20:
                text = x.b_2.c(res, R.string.PAINT, zn0.g(""));
                showPrivacy = true;
                break;
            case 21:
                text = x.b_2.c(res, R.string.TEAM_DEATHMATCH, zn0.g(""));
                showPrivacy = true;
                break;
            case 22:
                // Statuses from 22 on mix two label sources: some cases pass a string resource id
                // and others pass a GameMode constant. Every case from 22 to 51 sets showPrivacy.
                text = x.b_2.d(GameMode.MODE_X, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 23:
                text = x.b_2.d(GameMode.MODE_X2, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 24:
                text = x.b_2.d(GameMode.MODE_X3, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 25:
                text = x.b_2.d(GameMode.MODE_X4, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 26:
                text = x.b_2.d(GameMode.MODE_X5, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 27:
                text = x.b_2.c(res, R.string.SPLIT_16X, zn0.g(""));
                showPrivacy = true;
                break;
            case 28:
                text = x.b_2.d(GameMode.MODE_X6, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 29:
                text = x.b_2.d(GameMode.MODE_X7, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 30:
                text = x.b_2.c(res, R.string.CAMPAIGN, zn0.g(""));
                showPrivacy = true;
                break;
            case 31:
                text = x.b_2.c(res, R.string.ROYALE_DUO, zn0.g(""));
                showPrivacy = true;
                break;
            case 32:
                text = x.b_2.d(GameMode.MODE_X8, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 33:
                text = x.b_2.c(res, R.string.TRICK_MODE, zn0.g(""));
                showPrivacy = true;
                break;
            case 34:
                text = x.b_2.d(GameMode.MODE_X10, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 35:
                text = x.b_2.d(GameMode.MODE_X11, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 36:
                text = x.b_2.d(GameMode.MODE_X12, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 37:
                text = x.b_2.d(GameMode.MODE_X13, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 38:
                text = x.b_2.d(GameMode.MODE_X14, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 39:
                text = x.b_2.d(GameMode.MODE_X15, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 40:
                text = x.b_2.d(GameMode.MODE_X16, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 41:
                text = x.b_2.d(GameMode.MODE_X17, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 42:
                text = x.b_2.d(GameMode.MODE_X18, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 43:
                text = x.b_2.d(GameMode.MODE_X19, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 44:
                text = x.b_2.c(res, R.string.CRAZY_SPLIT, zn0.g(""));
                showPrivacy = true;
                break;
            case 45:
                text = x.b_2.c(res, R.string.BATTLE_ROYALE, zn0.g(""));
                showPrivacy = true;
                break;
            case 46:
                text = x.b_2.d(GameMode.MODE_X20, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 47:
                text = x.b_2.d(GameMode.MODE_X21, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 48:
                text = x.b_2.c(res, R.string.MEGA_SPLIT, zn0.g(""));
                showPrivacy = true;
                break;
            case 49:
                text = x.b_2.c(res, R.string.CAMPAIGN_2, zn0.g(""));
                showPrivacy = true;
                break;
            case 50:
                text = x.b_2.d(GameMode.MODE_X22, res, zn0.g(""));
                showPrivacy = true;
                break;
            case 51:
                text = x.b_2.d(GameMode.RPG, res, zn0.g(""));
                showPrivacy = true;
                break;
            default:
                // Any status not listed is shown in red as Unknown, without a suffix. This
                // includes 1, negative values and anything above 51.
                textView.setTextColor(Color.rgb(255, 0, 0));
                text = x.b_2.c(res, R.string.Unknown, new StringBuilder().append(""));
                break;
        }
        // Hidden takes precedence over the privacy byte. Otherwise privacy 0 picks Public, 1 picks
        // Private and any other value picks Unknown. Example: status 4, privacy 1, hidden false
        // passes the FFA text, " (", the Private string and ")" to the helper calls. When
        // showPrivacy is false, the text is set as it is.
        textView.setText(showPrivacy
                ? x.b_2.f(h1.a_2.n(text, " ("),
                hidden ? res.getString(R.string.Hidden)
                : privacy != 0 ? privacy != 1 ? res.getString(R.string.Unknown) : res.getString(R.string.Private)
                : res.getString(R.string.Public), ")") : text);
    }

    /**
     * Shows the veteran level, or hides the view when the level is not positive
     * @param textView Target view
     * @param res Android resources
     * @param level Veteran level
     */
    public static void showVeteranLevel(TextView textView, Resources res, int level) {
        // A level of 0 or below hides the view entirely, at the end of the method. Any positive
        // level is shown as the VET string, a space and the number.
        if (level > 0) {
            textView.setText(res.getString(R.string.VET) + " " + level);
            // Level 9 alone gets a vertical gradient shader spanning one text height. CLAMP
            // extends the end colors beyond that span.
            if (level == 9) {
                LinearGradient gradient = new LinearGradient(0f, 0f, 0f, textView.getTextSize(),
                        new int[]{Color.rgb(110, 0, 97), Color.rgb(193, 0, 115)}, null, Shader.TileMode.CLAMP);
                textView.getPaint().setShader(gradient);
            } else {
                // Clearing the shader is required. The paint belongs to the TextView, so a
                // gradient left by an earlier level-9 call would keep drawing over the plain text
                // color.
                textView.getPaint().setShader(null);
                // Colors by level: 1 green, 2 cyan, 3 violet, 4 orange, 5 gold, 6 pale green, 7
                // red, 8 slate blue. Levels of 10 and above match the first test and get dark
                // green.
                textView.setTextColor(level >= 9 ? Color.rgb(28, 128, 45)
                        : level == 8 ? Color.rgb(80, 80, 150)
                        : level == 7 ? Color.rgb(255, 0, 0)
                        : level == 6 ? Color.rgb(230, 255, 230)
                        : level == 5 ? Color.rgb(255, 210, 0)
                        : level == 4 ? Color.rgb(255, 140, 0)
                        : level == 3 ? Color.rgb(138, 43, 226)
                        : level == 2 ? Color.rgb(0, 255, 255) : level == 1 ? Color.rgb(0, 225, 0) : Color.rgb(100, 200, 255));
            }
            textView.setVisibility(View.VISIBLE);
            return;
        }
        textView.setVisibility(View.GONE);
    }

    /**
     * Colors each UTF-16 index i with paletteBytes[i] through toRgbFromPalette. Characters beyond
     * the array get a default chosen by the flags: amGuest wins and gives green, otherwise isGuest
     * gives red, otherwise gold (255,215,0). A null name becomes an empty string, so the result is
     * never null. A null paletteBytes is not guarded, because its length is read for every colored
     * character.
     */
    public static SpannableString colorizeText(String userName, byte[] paletteBytes, boolean amGuest, boolean isGuest) {
        if (userName == null)
            userName = "";

        SpannableString nameSS = new SpannableString(userName);
        int defaultColor = amGuest ? Color.rgb(0, 255, 0) : isGuest ? Color.rgb(255, 0, 0) : Color.rgb(255, 215, 0);
        int cursor = 0;
        int offset = 0;
        for (int i = 0; i < userName.length(); i++) {
            boolean shouldColor = false;
            // cursor counts down the UTF-16 units left in the current code point, and when it
            // reaches zero the next code point is measured at offset. Only single-unit characters
            // are colored, so both halves of a surrogate pair stay unstyled. Example: for "a", an
            // emoji, then "b" (length 4), i=0 is colored, i=1 and i=2 are skipped, and i=3 colors
            // "b" with paletteBytes[3]. Palette indices follow UTF-16 positions, not code points.
            if (--cursor <= 0) {
                cursor = Character.charCount(userName.codePointAt(offset));
                offset += cursor;
                shouldColor = cursor == 1;
            }

            if (shouldColor) {
                if (i < paletteBytes.length) {
                    // Each span covers exactly one character, from i to i+1. INCLUSIVE_INCLUSIVE
                    // makes text inserted at either edge take the same color.
                    nameSS.setSpan(new ForegroundColorSpan(toRgbFromPalette(paletteBytes[i])), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    nameSS.setSpan(new ForegroundColorSpan(defaultColor), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

        }

        return nameSS;
    }

    /**
     * Packs a color into 3-3-2 bits, dropping alpha. Red and green are scaled to 0..7 and blue to
     * 0..3, with rounding. Example: (255,255,0) gives r=7, g=7, b=0, which is 0b11111100, the byte
     * -4.
     */
    public static byte toPaletteByte(int color) {
        int r = Math.round(((float) Color.red(color) / 255f) * 7f);
        int g = Math.round(((float) Color.green(color) / 255f) * 7f);
        int b = Math.round(((float) Color.blue(color) / 255f) * 3f);
        return (byte) ((r << 5) | (g << 2) | b);
    }

    /**
     * Inverse of toPaletteByte, but it truncates rather than rounds, so a round trip can shift a
     * channel: code 19 decodes to (0,145,255). Masking with 0xE0 also removes the sign bits that
     * byte-to-int promotion adds for negative codes. Code -1, with all bits set, decodes to
     * (255,255,255).
     */
    public static int toRgbFromPalette(byte colorCode) {
        int r = (int) ((float) ((colorCode & 0xE0) >> 5) * 255f / 7f);
        int g = (int) ((float) ((colorCode & 0x1C) >> 2) * 255f / 7f);
        int b = (int) ((float) ((colorCode & 0x03) >> 0) * 255f / 3f);
        return Color.rgb(r, g, b);
    }

    /**
     * Applies palette colors only. The empty font array means getTypeface is never reached, which
     * is why a null Context works here. The amGuest flag is passed as assumeAllSame, so when it is
     * true the last palette code also covers characters beyond the array.
     */
    public static CharSequence colorizeTextOnly(String userName, boolean amGuest, byte[] paletteCode) {
        return applyColorAndFonts(userName, paletteCode, new Kind[0], null, amGuest);
    }

    /**
     * Applies palette colors first, without stretching the last code, then lays one typeface span
     * over the whole result. Wrapping the result in a new SpannableString keeps its color spans. A
     * null name yields an empty string and a zero-length span.
     */
    public static SpannableString styleTextWithFont(String userName, byte[] paletteCode, Kind kindCode, Context context) {
        SpannableString nameSS = new SpannableString(applyColorAndFonts(userName, paletteCode, new Kind[0], context, false));
        nameSS.setSpan(new CustomTypefaceSpan(getTypeface(kindCode, context)), 0, nameSS.length(), 0);
        return nameSS;
    }

    /**
     * Picks a style per mode family, and the first matching branch wins. A mode in SPLIT_MODES
     * therefore gets only the orange color, even if a later branch names it. Modes that match no
     * branch return the plain String from describeGameMode.
     */
    public static CharSequence styleGameModeName(GameMode gameMode, MainActivity m) {
        String gameModeName = describeGameMode(gameMode, m.getResources());
        if (GameMode.SPLIT_MODES.contains(gameMode)) {
            SpannableString nameSS = new SpannableString(gameModeName);
            nameSS.setSpan(new ForegroundColorSpan(Color.rgb(255, 165, 0)), 0, nameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return nameSS;
        } else if (gameMode == GameMode.RPG) {
            SpannableString nameSS = new SpannableString(gameModeName);
            nameSS.setSpan(new CustomTypefaceSpan(getTypeface(Kind.TWENTY_SIX, m)), 0, nameSS.length(), 0);
            return nameSS;
        } else if (gameMode == GameMode.CRAZY_SPLIT) {
            SpannableString nameSS = new SpannableString(gameModeName);
            // Only the first word is styled, or the whole name when it has no space. For example,
            // a name "Ab Cd" gets the red color and font on "Ab" only.
            int firstSpace = nameSS.toString().indexOf(" ");
            if (firstSpace < 0) {
                firstSpace = nameSS.length();
            }

            nameSS.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, firstSpace, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            nameSS.setSpan(new CustomTypefaceSpan(getTypeface(Kind.TWENTY_TWO, m)), 0, firstSpace, 0);

            return nameSS;
        } else if (gameMode == GameMode.MEGA_SPLIT) {
            SpannableString nameSS = new SpannableString(gameModeName);
            int firstSpace = nameSS.toString().indexOf(" ");
            if (firstSpace < 0) {
                firstSpace = nameSS.length();
            }

            // Same first-word rule as CRAZY_SPLIT, with a gold color and font Kind.TWO.
            nameSS.setSpan(new ForegroundColorSpan(Color.rgb(255, 200, 50)), 0, firstSpace, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            nameSS.setSpan(new CustomTypefaceSpan(getTypeface(Kind.TWO, m)), 0, firstSpace, 0);

            return nameSS;
        } else if (gameMode == GameMode.CAMPAIGN || gameMode == GameMode.CAMPAIGN_2) {
            SpannableString nameSS = new SpannableString(gameModeName);
            nameSS.setSpan(new ForegroundColorSpan(Color.rgb(255, 105, 180)), 0, nameSS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return nameSS;
        } else if (gameMode == GameMode.FFA_CLASSIC) {
            SpannableString nameSS = new SpannableString(gameModeName);
            // FFA_CLASSIC keeps its default color and only becomes italic.
            nameSS.setSpan(new StyleSpan(Typeface.ITALIC), 0, nameSS.length(), 0);
            return nameSS;
        }

        return gameModeName;
    }

    /**
     * Core styler: at each UTF-16 index i it may add a color span from paletteCode and a font span
     * from fontCode. With assumeAllSame, indices past an array's end reuse its last entry.
     * Example: palette {A, B} on "abcd" colors a=A, b=B, c=B, d=B; without the flag, only a and b
     * are colored. The SpannableString is created lazily, so if no span is ever added the original
     * String is returned. A null name returns an empty string.
     */
    public static CharSequence applyColorAndFonts(String userName, byte[] paletteCode, Kind[] fontCode, Context c, boolean assumeAllSame) {
        if (userName == null)
            return "";

        SpannableString nameSS = null;
        int cursor = 0;
        int offset = 0;
        for (int i = 0; i < userName.length(); i++) {
            boolean shouldStyle = false;
            // Same surrogate-pair walk as colorizeText. Only characters that fit in one UTF-16
            // unit get spans, while each half of a pair still advances i.
            if (--cursor <= 0) {
                cursor = Character.charCount(userName.codePointAt(offset));
                offset += cursor;
                shouldStyle = cursor == 1;
            }

            // paletteCode must not be null, because its length is read unguarded. fontCode may be
            // null. An empty palette disables coloring.
            if (paletteCode.length >= 1 && (i < paletteCode.length || assumeAllSame)) {
                byte b = i < paletteCode.length ? paletteCode[i] : paletteCode[paletteCode.length - 1];
                // A code of -1 leaves this character without a color span.
                if (b != -1 && shouldStyle) {
                    if (nameSS == null)
                        nameSS = new SpannableString(userName);

                    // Each color span is one character wide, at the same index as its palette
                    // byte.
                    nameSS.setSpan(new ForegroundColorSpan(toRgbFromPalette(b)), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            if (fontCode != null && fontCode.length >= 1 && (i < fontCode.length || assumeAllSame)) {
                Kind kind = i < fontCode.length ? fontCode[i] : fontCode[fontCode.length - 1];
                // Kind.NONE leaves the character in the surrounding font. If c is null,
                // getTypeface's catch returns Typeface.DEFAULT.
                if (kind != Kind.NONE && shouldStyle) {
                    if (nameSS == null)
                        nameSS = new SpannableString(userName);

                    nameSS.setSpan(new CustomTypefaceSpan(getTypeface(kind, c)), i, i + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return nameSS != null ? nameSS : userName;
    }

    /**
     * Formats a duration as HH:MM:SS
     * @param duration Duration to format
     * @return Formatted duration
     */
    public static String formatDuration(long duration) {
        // Negative durations clamp to zero. Hours are not wrapped at 24, so 100 hours prints as
        // 100:00:00. Example: 3,723,000 ms gives 1 h and leaves 123,000 ms, then 2 min leaving
        // 3,000 ms, then 3 s, for 01:02:03. Leftover milliseconds are dropped.
        if (duration < 0L)
            duration = 0L;

        long hours = TimeUnit.MILLISECONDS.toHours(duration);
        duration -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        duration -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Formats a duration as H:MM
     * @param milliseconds Duration to format
     * @return Formatted duration
     */
    public static String formatHoursMinutes(long milliseconds) {
        // Truncates to whole seconds, then splits. Example: 3,723,000 ms is 3723 s, giving 1 hour
        // and (3723 mod 3600) / 60 = 2 minutes, printed as 1:02. Hours are neither zero-padded nor
        // wrapped.
        int seconds = (int) (milliseconds / 1000);
        int hours = seconds / (60 * 60);
        int minutes = seconds % (60 * 60) / 60;
        return String.format("%d:%02d", hours, minutes);
    }

    /**
     * Convert the specified float array to a FloatBuffer
     * @param floats The specified float array
     * @return corresponding FloatBuffer
     */
    public static FloatBuffer toFloatBuffer(float[] floats) {
        // Uses four bytes per float in a direct buffer with the device's native byte order, so
        // native code reading that memory sees the floats as written.
        ByteBuffer bb = ByteBuffer.allocateDirect(floats.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = bb.asFloatBuffer();
        floatBuffer.put(floats);
        // put leaves the position at the end of the data. Resetting it to 0 makes the buffer
        // readable from the first float.
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * Get a typeface given a font code, caching loaded fonts
     * @param kindCode The specified font code
     * @param c Context
     * @return Corresponding Typeface
     */
    public static Typeface getTypeface(Kind kindCode, Context c) {
        // NONE and null both return the default typeface without touching the cache. The ==
        // comparisons cannot throw on null.
        if (kindCode == Kind.NONE || kindCode == null)
            return Typeface.DEFAULT;

        try {
            synchronized (typefaceCache) {
                // The whole lookup and load runs under the lock, so two threads cannot load the
                // same font at once. A stored null reads back the same as a missing entry, so the
                // load is retried on the next call.
                Typeface ret = typefaceCache.get(kindCode);

                if (ret == null) {
                    // Kind codes are 1-based into AppUtils.fontIds, so code 1 reads index 0. An
                    // out-of-range code throws, and the catch below returns the default typeface.
                    int fontResId = AppUtils.fontIds[kindCode.code - 1];
                    // A restricted Context does not load the font. In that case null is cached and
                    // returned to the caller, rather than Typeface.DEFAULT.
                    ret = c.isRestricted() ? null : ResourcesCompat.getFont(c, fontResId);
                    typefaceCache.put(kindCode, ret);
                }

                return ret;
            }
        } catch (Exception ex) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * Returns whether the given color is a light color
     * @param color The color to be tested
     * @return True if the color is light
     */
    public static boolean isLightColor(int color) {
        // A color counts as light if the channel sum exceeds 381 (an average above 127) or every
        // channel is above 127. Example: (200,200,0) sums to 400 and is light; (255,0,0) sums to
        // 255 and is not.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return (r + g + b > 381) || (r > 127 && g > 127 && b > 127);
    }

    /**
     * Describe faction
     * @param faction 1 (Nebulous), 2 (Orborous) or 3 (Rebellious)
     * @param res Android resources
     * @return Corresponding description
     */
    public static String describeFaction(RelationState faction, Resources res) {
        // Code 0 breaks out to the Unknown string, as do codes above 3.
        switch (faction.code) {
            case 0:
                break;
            case 1:
                return res.getString(R.string.Nebulous);
            case 2:
                return res.getString(R.string.Orborous);
            case 3:
                return res.getString(R.string.Rebellious);
        }
        return res.getString(R.string.Unknown);
    }

    /**
     * Describe search status
     * @param status Search status
     * @param res Android resources
     * @return Corresponding description
     */
    public static String describeSearchStatus(CellType status, Resources res) {
        // Code 0 returns Unknown while unlisted codes return NULL, so the two fallbacks differ.
        switch (status.code) {
            case 0:
                return res.getString(R.string.Unknown);
            case 1:
                return res.getString(R.string.Searching);
            case 2:
                return res.getString(R.string.In_Progress);
            case 3:
                return res.getString(R.string.DONE);
            case 4:
                return res.getString(R.string.Validating);
        }
        return res.getString(R.string.NULL);
    }

    /**
     * Describe game filter
     * @param gameMode encoded game filter
     * @param res Android resources
     * @return Corresponding description
     */
    public static String describeGameFilter(app.game.model.GameMode gameMode, Resources res) {
        // Filter ids use their own numbering and do not match GameMode ids. Filter 9 is
        // DOMINATION, while GameMode 8 is DOMINATION.
        switch (gameMode.id) {
            // Ids 2, 3, 7, 8 and any id above 10 have no filter label and give NULL.
            case 0:
                return res.getString(R.string.ALL);
            case 1:
                return res.getString(R.string.FFA_TIME);
            case 4:
                return res.getString(R.string.CTF);
            case 5:
                return res.getString(R.string.SURVIVAL);
            case 6:
                return res.getString(R.string.SOCCER);
            case 9:
                return res.getString(R.string.DOMINATION);
            case 10:
                return res.getString(R.string.FFA_ULTRA);
        }
        return res.getString(R.string.NULL);
    }

    /**
     * Get the color belonging to a rank
     * @param rank The rank
     * @return Corresponding color
     */
    public static int getRankColor(Rank rank) {
        // Codes 1 to 6 follow the star drawable names in showRankStars: green, blue, gold,
        // teal/cyan, orange, pink. Any other code, including 0, gets (223,255,0).
        switch (rank.code) {
            case 1:
                return Color.rgb(0, 225, 0);
            case 2:
                return Color.rgb(75, 150, 255);
            case 3:
                return Color.rgb(255, 210, 0);
            case 4:
                return Color.rgb(0, 255, 255);
            case 5:
                return Color.rgb(255, 140, 0);
            case 6:
                return Color.rgb(222, 112, 184);
            default:
                return Color.rgb(223, 255, 0);
        }
    }

    /**
     * Describe objective
     * @param objectiveCode encoded objective
     * @param res Android resources
     * @return Corresponding description
     */
    public static String describeObjective(Cost objectiveCode, Resources res) {
        // Codes 1 to 4 are objectives. Every other code, including 0, is Unknown.
        switch (objectiveCode.code) {
            case 1:
                return res.getString(R.string.WIN);
            case 2:
                return res.getString(R.string.Kill_All_Bots);
            case 3:
                return res.getString(R.string.Survive);
            case 4:
                return res.getString(R.string.Score);
        }
        return res.getString(R.string.Unknown);
    }

    /**
     * Describe game mode
     * @param gameMode The game mode
     * @param res Android resources
     * @return Description of game mode
     */
    public static String describeGameMode(GameMode gameMode, Resources res) {
        // Ids 0 to 42 are contiguous. Experimental modes are rendered as the EXPERIMENTAL string
        // followed by the variant name in parentheses. Ids outside 0 to 42 give NULL.
        switch (gameMode.id) {
            case 0:
                return res.getString(R.string.FFA);
            case 1:
                return res.getString(R.string.FFA_TIME);
            case 2:
                return res.getString(R.string.TEAMS);
            case 3:
                return res.getString(R.string.TEAMS_TIME);
            case 4:
                return res.getString(R.string.CTF);
            case 5:
                return res.getString(R.string.SURVIVAL);
            case 6:
                return res.getString(R.string.SOCCER);
            case 7:
                return res.getString(R.string.FFA_CLASSIC);
            case 8:
                return res.getString(R.string.DOMINATION);
            case 9:
                return res.getString(R.string.FFA_ULTRA);
            case 10:
                return res.getString(R.string.ZOMBIE_APOCALYPSE);
            case 11:
                return res.getString(R.string.PAINT);
            case 12:
                return res.getString(R.string.TEAM_DEATHMATCH);
            case 13:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.mother_cell) + ")";
            case 14:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.shrink) + ")";
            case 15:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.collect_all) + ")";
            case 16:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.magic_blob) + ")";
            case 17:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.ice_split) + ")";
            case 18:
                return res.getString(R.string.SPLIT_16X);
            case 19:
                return res.getString(R.string.circle);
            case 20:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.mega_pop) + ")";
            case 21:
                return res.getString(R.string.CAMPAIGN);
            case 22:
                return res.getString(R.string.ROYALE_DUO);
            case 23:
                return res.getString(R.string.no_virus);
            case 24:
                return res.getString(R.string.TRICK_MODE);
            case 25:
                return res.getString(R.string.plasma_hunt);
            case 26:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.speed) + ")";
            case 27:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.ASTEROIDS) + ")";
            case 28:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.DARK_MATTER) + ")";
            case 29:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.INVISIBILITY) + ")";
            case 30:
                return res.getString(R.string.MULTIBLOB);
            case 31:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.LIFE_STEAL) + ")";
            case 32:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.MINIMAP) + ")";
            case 33:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.DASH) + ")";
            case 34:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.CHARGE_UP) + ")";
            case 35:
                return res.getString(R.string.CRAZY_SPLIT);
            case 36:
                return res.getString(R.string.BATTLE_ROYALE);
            case 37:
                return "\u25EF\u25B3\u25A2"; // Circle, Triangle, Square
            case 38:
                return "\u25EF\u25A2\u25B3"; // Circle, Square, Triangle
            case 39:
                return res.getString(R.string.MEGA_SPLIT);
            case 40:
                return res.getString(R.string.CAMPAIGN_2);
            case 41:
                return res.getString(R.string.EXPERIMENTAL) + " (" + res.getString(R.string.SUDDEN_ATTACK) + ")";
            case 42:
                return res.getString(R.string.RPG);
        }
        return res.getString(R.string.NULL);
    }

    /**
     * Describe reward
     * @param requestType reward request type
     * @param res Android resources
     * @param rewardMode reward game mode
     * @return Corresponding description
     */
    public static String describeReward(PagedStatsKey requestType, Resources res, GameMode rewardMode) {
        // Switches on the enum ordinal of requestType.query, so reordering that enum's constants
        // changes which label each request shows. Ordinals 1 and 2 share the plain Reward text.
        // Ordinal 4 becomes the winner string only when rewardMode is BATTLE_ROYALE.
        switch (requestType.query.ordinal()) {
            case 0:
                return res.getString(R.string.Daily_Reward);
            case 1:
                return res.getString(R.string.Reward);
            case 2:
                return res.getString(R.string.Reward);
            case 3:
                return res.getString(R.string.Clan) + " " + res.getString(R.string.Reward);
            case 4:
                return rewardMode == GameMode.BATTLE_ROYALE ? res.getString(R.string.Winner_Winner_Chicken_Dinner) : res.getString(R.string.Reward);
        }
        return res.getString(R.string.Unknown);
    }

    /**
     * Describe game region
     * @param region The region id
     * @param res Android resources
     * @return Corresponding description
     */
    public static String describeRegion(Region region, Resources res) {
        // Codes 11 and 12 return fixed unlocalized strings. Unknown codes return an empty string
        // rather than a string resource.
        switch (region.code) {
            case 0:
                return res.getString(R.string.US_East);
            case 1:
                return res.getString(R.string.US_West);
            case 2:
                return res.getString(R.string.Europe);
            case 3:
                return res.getString(R.string.South_Korea);
            case 4:
                return res.getString(R.string.Asia);
            case 5:
                return res.getString(R.string.South_America);
            case 6:
                return res.getString(R.string.Australia);
            case 7:
                return res.getString(R.string.Japan);
            case 8:
                return res.getString(R.string.Middle_East);
            case 9:
                return res.getString(R.string.South_Africa);
            case 10:
                return res.getString(R.string.India);
            case 11:
                return "DEBUG";
            case 12:
                return "DEBUG_GLOBAL";
        }
        return "";
    }

    /**
     * Describe game mode
     * @param gameMode The game mode
     * @param res Android resources
     * @return Description of game mode
     */
    public static String describeGameModeShort(GameMode gameMode, Resources res) {
        // Same ids as describeGameMode, but experimental variants show only the variant name,
        // without the EXPERIMENTAL prefix or the parentheses.
        switch (gameMode.id) {
            case 0:
                return res.getString(R.string.FFA);
            case 1:
                return res.getString(R.string.FFA_TIME);
            case 2:
                return res.getString(R.string.TEAMS);
            case 3:
                return res.getString(R.string.TEAMS_TIME);
            case 4:
                return res.getString(R.string.CTF);
            case 5:
                return res.getString(R.string.SURVIVAL);
            case 6:
                return res.getString(R.string.SOCCER);
            case 7:
                return res.getString(R.string.FFA_CLASSIC);
            case 8:
                return res.getString(R.string.DOMINATION);
            case 9:
                return res.getString(R.string.FFA_ULTRA);
            case 10:
                return res.getString(R.string.ZOMBIE_APOCALYPSE);
            case 11:
                return res.getString(R.string.PAINT);
            case 12:
                return res.getString(R.string.TEAM_DEATHMATCH);
            case 13:
                return res.getString(R.string.mother_cell);
            case 14:
                return res.getString(R.string.shrink);
            case 15:
                return res.getString(R.string.collect_all);
            case 16:
                return res.getString(R.string.magic_blob);
            case 17:
                return res.getString(R.string.ice_split);
            case 18:
                return res.getString(R.string.SPLIT_16X);
            case 19:
                return res.getString(R.string.circle);
            case 20:
                return res.getString(R.string.mega_pop);
            case 21:
                return res.getString(R.string.CAMPAIGN);
            case 22:
                return res.getString(R.string.ROYALE_DUO);
            case 23:
                return res.getString(R.string.no_virus);
            case 24:
                return res.getString(R.string.TRICK_MODE);
            case 25:
                return res.getString(R.string.plasma_hunt);
            case 26:
                return res.getString(R.string.speed);
            case 27:
                return res.getString(R.string.ASTEROIDS);
            case 28:
                return res.getString(R.string.DARK_MATTER);
            case 29:
                return res.getString(R.string.INVISIBILITY);
            case 30:
                return res.getString(R.string.MULTIBLOB);
            case 31:
                return res.getString(R.string.LIFE_STEAL);
            case 32:
                return res.getString(R.string.MINIMAP);
            case 33:
                return res.getString(R.string.DASH);
            case 34:
                return res.getString(R.string.CHARGE_UP);
            case 35:
                return res.getString(R.string.CRAZY_SPLIT);
            case 36:
                return res.getString(R.string.BATTLE_ROYALE);
            case 37:
                return "\u25EF\u25B3\u25A2"; // Circle, Triangle, Square
            case 38:
                return "\u25EF\u25A2\u25B3"; // Circle, Square, Triangle
            case 39:
                return res.getString(R.string.MEGA_SPLIT);
            case 40:
                return res.getString(R.string.CAMPAIGN_2);
            case 41:
                return res.getString(R.string.SUDDEN_ATTACK);
            case 42:
                return res.getString(R.string.RPG);
        }
        return res.getString(R.string.NULL);
    }

    /**
     * Indexes the sizes string array directly by the byte. Negative bytes, and values at or past
     * the array length, give Unknown instead of throwing.
     */
    public static String describeRoomSize(byte cellsAllowed, Resources res) {
        String[] sizes = res.getStringArray(R.array.sizes);
        if (cellsAllowed < 0 || cellsAllowed >= sizes.length)
            return res.getString(R.string.Unknown);

        return sizes[cellsAllowed];
    }

    /**
     * Picks one of six preset colors, seeded so the same input always gives the same color
     * @param clanId Value mixed into the seed
     */
    public static int pickSeededColor(int clanId) {
        // The same seed gives the same sequence, so a fixed SeasonalPromo.decemberDay and clanId
        // always map to the same entry. nextInt(6) yields 0 to 5, so AppUtils.presentIds is read
        // only at those six indices.
        Random random = new Random(SeasonalPromo.decemberDay + clanId);
        int randomIndex = random.nextInt(6);
        return AppUtils.presentIds[randomIndex];
    }

    /**
     * Get a player color: the flags select fixed colors, otherwise the given color is darkened
     * @param color Base color
     * @return the player color
     */
    public static int pickPlayerColor(int color, boolean useRed, boolean useYellow, boolean usePink, boolean useGreen, boolean useCyan) {
        // Flags are tested in priority order: green, red, pink, cyan, yellow. The first true flag
        // wins and the base color is ignored.
        if (useGreen)
            return UiHelper.colorGreen;
        if (useRed)
            return UiHelper.colorRed;
        if (usePink)
            return UiHelper.colorPink;
        if (useCyan)
            return UiHelper.colorCyan;
        if (useYellow)
            return UiHelper.colorYellow;

        // Otherwise each channel is darkened by a fixed step, clamped at 0, and alpha is kept.
        // Example: (100,60,200) becomes (50,0,160).
        int alpha = Color.alpha(color);
        int red = Color.red(color) - 50;
        int green = Color.green(color) - 70;
        int blue = Color.blue(color) - 40;
        return Color.argb(alpha, red < 0 ? 0 : red, green < 0 ? 0 : green, blue < 0 ? 0 : blue);
    }

    /**
     * Append description of a room size to a summary
     * @param context Context
     * @param summary The summary, may be null
     * @param def The room category
     * @return Expanded summary
     */
    public static CharSequence appendRoomSize(Context context, SpannableString summary, Category def) {
        // A non-null summary is followed by a newline before the size text. A null summary starts
        // from an empty sequence.
        String[] sizes = context.getResources().getStringArray(R.array.sizes);
        CharSequence seq = summary != null ? TextUtils.concat(summary, "\n") : "";

        // Even ids 0 to 8 give a plain room and odd ids 1 to 9 a mayhem room, using sizes index id
        // / 2. Example: id 5 gives sizes[2], MAYHEM and ROOM joined with spaces.
        switch (def.id) {
            case 0:
                return TextUtils.concat(seq, sizes[0], " ", context.getResources().getString(R.string.ROOM));
            case 1:
                return TextUtils.concat(seq, sizes[0], " ", context.getResources().getString(R.string.MAYHEM), " ", context.getResources().getString(R.string.ROOM));
            case 2:
                return TextUtils.concat(seq, sizes[1], " ", context.getResources().getString(R.string.ROOM));
            case 3:
                return TextUtils.concat(seq, sizes[1], " ", context.getResources().getString(R.string.MAYHEM), " ", context.getResources().getString(R.string.ROOM));
            case 4:
                return TextUtils.concat(seq, sizes[2], " ", context.getResources().getString(R.string.ROOM));
            case 5:
                return TextUtils.concat(seq, sizes[2], " ", context.getResources().getString(R.string.MAYHEM), " ", context.getResources().getString(R.string.ROOM));
            case 6:
                return TextUtils.concat(seq, sizes[3], " ", context.getResources().getString(R.string.ROOM));
            case 7:
                return TextUtils.concat(seq, sizes[3], " ", context.getResources().getString(R.string.MAYHEM), " ", context.getResources().getString(R.string.ROOM));
            case 8:
                return TextUtils.concat(seq, sizes[4], " ", context.getResources().getString(R.string.ROOM));
            case 9:
                return TextUtils.concat(seq, sizes[4], " ", context.getResources().getString(R.string.MAYHEM), " ", context.getResources().getString(R.string.ROOM));
        }

        // Ids outside 0 to 9 return the summary unchanged, without the newline, and it may be
        // null.
        return summary;
    }

    /**
     * StaticLayout.Builder is only available from API 23; older devices use the constructor.
     */
    public static StaticLayout buildStaticLayout(CharSequence text, TextPaint paint, int outerWidth, Layout.Alignment alignment) {
        // Both branches request the same layout: spacing multiplier 1, extra spacing 0 and no font
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The builder covers the full text, from 0 to its length.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, outerWidth);
            builder.setAlignment(alignment);
            builder.setLineSpacing(0f, 1f);
            builder.setIncludePad(false);
            return builder.build();
        }

        return new StaticLayout(text, paint, outerWidth, alignment, 1f, 0f, false);
    }

    /**
     * Get the ApplicationInfo of the official Facebook App
     * @param pm PackageManager to use
     * @return ApplicationInfo
     * @throws PackageManager.NameNotFoundException If Facebook App is not found
     */
    public static ApplicationInfo getFacebookAppInfo(PackageManager pm) throws PackageManager.NameNotFoundException {
        // Android 13 added the ApplicationInfoFlags overload and deprecated the int one; both
        // calls ask for flags 0. NameNotFoundException propagates when the fixed package name is
        // not installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getApplicationInfo("com.facebook.katana", PackageManager.ApplicationInfoFlags.of(0L));
        } else {
            return pm.getApplicationInfo("com.facebook.katana", 0);
        }
    }

    /**
     * Android 9 added getLongVersionCode. Older releases only have the int versionCode, which is
     * widened here to long. As in getFacebookAppInfo, a missing package throws
     * NameNotFoundException.
     */
    public static long getFacebookVersionCode(PackageManager pm) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getPackageInfo("com.facebook.katana", PackageManager.PackageInfoFlags.of(0L)).getLongVersionCode();
            } else {
                return pm.getPackageInfo("com.facebook.katana", 0).getLongVersionCode();
            }
        } else {
            return pm.getPackageInfo("com.facebook.katana", 0).versionCode;
        }
    }

    /**
     * Android 13 and later use the class-checked overload, and earlier releases read the extra
     * untyped. aClass is a raw Class, so the result is cast back to Parcelable.
     */
    public static Parcelable getParcelableExtraCompat(Intent intent, String key, Class aClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (Parcelable) intent.getParcelableExtra(key, aClass);
        } else {
            return intent.getParcelableExtra(key);
        }
    }

    /**
     * WEBP_LOSSY exists from Android 11. Earlier releases use the older WEBP constant.
     */
    public static Bitmap.CompressFormat getPreferredImageFormat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Bitmap.CompressFormat.WEBP_LOSSY;
        } else {
            return Bitmap.CompressFormat.WEBP;
        }
    }

    /**
     * Scans interfaces whose display name starts with wlan, eth or ap, keeping the last
     * non-loopback IPv4 address found, so with several matches the later one wins. Returns null if
     * nothing matches. A SocketException ends the scan but keeps any address found before it. The
     * cast is valid because only Inet4Address instances are stored.
     */
    public static Inet4Address getLocalIpv4Address() {
        InetAddress localIP = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                if (nif.getDisplayName().startsWith("wlan") || nif.getDisplayName().startsWith("eth") || nif.getDisplayName().startsWith("ap")) {
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress in = addresses.nextElement();
                        if (in instanceof Inet4Address && !in.isLoopbackAddress())
                            localIP = in;
                    }
                }
            }
        } catch (SocketException ex) {
            // ignored, return what was found so far
        }

        return (Inet4Address) localIP;
    }

    /**
     * Attempts to guess the region we're in
     * @param activity MainActivity.
     * @return The user's approximated region
     */
    public static Region detectRegion(MainActivity activity) {
        // Try reading the network country code
        String countryCode = null;
        try {
            // Any exception while reading the telephony service is ignored, leaving countryCode
            // null so the locale is tried next.
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is read only for SIP or GSM phone types. The ISO code is
            // uppercased with Locale.US, so the default locale's casing rules cannot change the
            // letters.
            if (manager != null && (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM))
                countryCode = manager.getNetworkCountryIso().toUpperCase(Locale.US);
        } catch (Exception ex) {
            // ignored
        }

        // Try reading locale
        try {
            // Falls back to the default locale's country when the network gave nothing or an empty
            // string. The locale may also have no country, which leaves an empty string that
            // matches no case below.
            if (countryCode == null || countryCode.isEmpty())
                countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        } catch (Exception ex) {
            // ignored
        }

        if (countryCode != null) {
            // Only the first two letters are compared.
            if (countryCode.length() > 2)
                countryCode = countryCode.substring(0, 2);

            // Countries not listed fall through to the time-zone guess below instead of returning.
            switch (countryCode) {
                case "AR":
                case "BO":
                case "BR":
                case "CL":
                case "PE":
                case "PY":
                case "UY":
                    return Region.SOUTH_AMERICA;
                case "AT":
                case "BE":
                case "BY":
                case "CZ":
                case "DE":
                case "ES":
                case "FI":
                case "FR":
                case "GB":
                case "HU":
                case "IT":
                case "KG":
                case "LT":
                case "LV":
                case "NL":
                case "PL":
                case "RO":
                case "RU":
                case "SE":
                case "SK":
                case "UA":
                    return Region.EU;
                case "AU":
                case "NZ":
                    return Region.AUSTRALIA;
                case "AZ":
                case "EG":
                case "IQ":
                case "JO":
                case "KZ":
                case "SA":
                case "TR":
                    return Region.MIDDLE_EAST;
                case "BW":
                case "LS":
                case "MG":
                case "MZ":
                case "NA":
                case "SZ":
                case "TZ":
                case "ZA":
                case "ZU":
                case "ZW":
                    return Region.SOUTH_AFRICA;
                case "BZ":
                case "CA":
                case "CO":
                case "CR":
                case "CU":
                case "DO":
                case "EC":
                case "GF":
                case "GT":
                case "GY":
                case "HN":
                case "MX":
                case "NI":
                case "PA":
                case "SR":
                case "SV":
                case "US":
                case "VE":
                    return Region.US_EAST;
                case "CN":
                case "JP":
                case "TW":
                    return Region.JAPAN;
                case "PH":
                case "VN":
                case "MY":
                case "TH":
                case "MO":
                case "HK":
                    return Region.SOUTH_ASIA;
                case "KR":
                    return Region.EAST_ASIA;
                case "ID":
                    return Region.SOUTH_ASIA;
                case "IN":
                case "MV":
                case "LK":
                    return Region.INDIA;
            }
        }

        // As a last ditch, rely on time zone
        int timeOffset = (int) TimeUnit.MILLISECONDS.toHours(TimeZone.getDefault().getRawOffset());
        // Uses the raw offset, which leaves out daylight saving, and toHours truncates toward
        // zero. So +5:30 becomes 5 (INDIA) and -3:30 becomes -3 (US_EAST). Offsets such as +13 or
        // +14 match no range and take the US_EAST default.
        if (timeOffset >= -6 && timeOffset <= -3)
            return Region.US_EAST;
        if (timeOffset >= -12 && timeOffset <= -7)
            return Region.US_WEST;
        if (timeOffset >= 9 && timeOffset <= 12)
            return Region.EAST_ASIA;
        if (timeOffset >= 7 && timeOffset <= 8)
            return Region.SOUTH_ASIA;
        if (timeOffset >= 5 && timeOffset <= 6)
            return Region.INDIA;
        if (timeOffset >= -2 && timeOffset <= 4)
            return Region.EU;
        return Region.US_EAST;
    }

    /**
     * Counts calendar months in UTC from the first of the fixed start month to the first of the
     * current month, plus one. The start month itself is therefore month 1 and the next month is
     * 2. Days within a month do not matter, and dates before the start give 0.
     */
    public static int getMonthsSinceSeason() {
        ZoneOffset utcOffset = ZoneOffset.UTC;
        LocalDate start = LocalDate.of(2015, 10, 1);
        LocalDate end = LocalDate.now(utcOffset);
        return (int) Math.max(0L, ChronoUnit.MONTHS.between(start.withDayOfMonth(1), end.withDayOfMonth(1)) + 1L);
    }

    /**
     * Gets the date a specified amount of months after October 2015
     * @param monthsAfter The number of months passed since October 2015
     * @return Date a specified amount of months after October 2015
     */
    public static Date getDateAfterMonths(int monthsAfter) {
        Date startSeason;
        // Parses the fixed start time as UTC, so the result does not shift with the device time
        // zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            startSeason = Objects.requireNonNull(dateFormat.parse("2015-10-01T00:00:00"));
        } catch (ParseException ex) {
            // A parse failure falls back to the current time as the base.
            startSeason = new Date();
        }

        Calendar seasonCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        seasonCalendar.setTime(startSeason);
        // Months are added on a UTC calendar. Here 0 is the start month itself, one less than the
        // number getMonthsSinceSeason reports for that same month.
        seasonCalendar.add(Calendar.MONTH, monthsAfter);
        return seasonCalendar.getTime();
    }

    /**
     * Form-encodes s as UTF-8, so spaces become "+". Android 13 and later use the Charset
     * overload, which has no checked exception. Earlier releases name the charset by string and
     * must catch UnsupportedEncodingException, returning the literal "NULL" if it is ever thrown.
     */
    public static String urlEncode(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return URLEncoder.encode(s, StandardCharsets.UTF_8);
        }

        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "NULL"; // should never happen
        }
    }
}
