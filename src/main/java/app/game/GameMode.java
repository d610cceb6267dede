/*
 * Defines a fixed set of shared game mode instances, each an id byte with a display name, and
 * groups them into lists by category. fromId maps an id byte back to its shared instance, and
 * values holds the same instances in id order. The static block fills the four category lists and
 * the special list once, during class initialisation, after every constant exists. Other code
 * compares modes by reference, so it must reuse these constants rather than build new ones.
 */
package app.game;

import java.util.ArrayList;

public final class GameMode {
    /**
     * Ids run from 0 to 42 without gaps, in declaration order. toString returns the display name,
     * which can differ from the constant name: FFA_ULTRA is "FFA_ULTRA" and TEAM_DEATHMATCH is
     * "TEAM_DEATHMATCH".
     */
    public static final GameMode FFA = new GameMode((byte) 0, "FFA");
    public static final GameMode FFA_TIME = new GameMode((byte) 1, "FFA_TIME");
    public static final GameMode TEAMS = new GameMode((byte) 2, "TEAMS");
    public static final GameMode TEAMS_TIME = new GameMode((byte) 3, "TEAMS_TIME");
    public static final GameMode CTF = new GameMode((byte) 4, "CTF");
    public static final GameMode SURVIVAL = new GameMode((byte) 5, "SURVIVAL");
    public static final GameMode SOCCER = new GameMode((byte) 6, "SOCCER");
    public static final GameMode FFA_CLASSIC = new GameMode((byte) 7, "FFA_CLASSIC");
    public static final GameMode DOMINATION = new GameMode((byte) 8, "DOMINATION");
    public static final GameMode FFA_ULTRA = new GameMode((byte) 9, "FFA_ULTRA");
    public static final GameMode ZA = new GameMode((byte) 10, "ZA");
    public static final GameMode PAINT = new GameMode((byte) 11, "PAINT");
    public static final GameMode TEAM_DEATHMATCH = new GameMode((byte) 12, "TEAM_DEATHMATCH");
    /**
     * The MODE_X constants carry short display names, so MODE_X prints as X and MODE_X22 as X22.
     */
    public static final GameMode MODE_X = new GameMode((byte) 13, "X");
    public static final GameMode MODE_X2 = new GameMode((byte) 14, "X2");
    public static final GameMode MODE_X3 = new GameMode((byte) 15, "X3");
    public static final GameMode MODE_X4 = new GameMode((byte) 16, "X4");
    public static final GameMode MODE_X5 = new GameMode((byte) 17, "X5");
    public static final GameMode SPLIT_16X = new GameMode((byte) 18, "SPLIT_16X");
    public static final GameMode MODE_X6 = new GameMode((byte) 19, "X6");
    public static final GameMode MODE_X7 = new GameMode((byte) 20, "X7");
    public static final GameMode CAMPAIGN = new GameMode((byte) 21, "CAMPAIGN");
    public static final GameMode ROYALEDUO = new GameMode((byte) 22, "ROYALEDUO");
    public static final GameMode MODE_X8 = new GameMode((byte) 23, "X8");
    public static final GameMode MODE_X9 = new GameMode((byte) 24, "X9");
    public static final GameMode MODE_X10 = new GameMode((byte) 25, "X10");
    public static final GameMode MODE_X11 = new GameMode((byte) 26, "X11");
    public static final GameMode MODE_X12 = new GameMode((byte) 27, "X12");
    public static final GameMode MODE_X13 = new GameMode((byte) 28, "X13");
    public static final GameMode MODE_X14 = new GameMode((byte) 29, "X14");
    public static final GameMode MODE_X15 = new GameMode((byte) 30, "X15");
    public static final GameMode MODE_X16 = new GameMode((byte) 31, "X16");
    public static final GameMode MODE_X17 = new GameMode((byte) 32, "X17");
    public static final GameMode MODE_X18 = new GameMode((byte) 33, "X18");
    public static final GameMode MODE_X19 = new GameMode((byte) 34, "X19");
    public static final GameMode CRAZY_SPLIT = new GameMode((byte) 35, "CRAZY_SPLIT");
    public static final GameMode BATTLE_ROYALE = new GameMode((byte) 36, "BATTLE_ROYALE");
    public static final GameMode MODE_X20 = new GameMode((byte) 37, "X20");
    public static final GameMode MODE_X21 = new GameMode((byte) 38, "X21");
    public static final GameMode MEGA_SPLIT = new GameMode((byte) 39, "MEGA_SPLIT");
    public static final GameMode CAMPAIGN_2 = new GameMode((byte) 40, "CAMPAIGN_2");
    public static final GameMode MODE_X22 = new GameMode((byte) 41, "X22");
    public static final GameMode RPG = new GameMode((byte) 42, "RPG");
    /**
     * Modes the renderer names (arena markings, spectating, spectating teams, a centre mark) that
     * no id of the mode list (0-42, values below) carries. They are not in values and fromId never
     * returns them, so no game runs in them and the renderer's branches for them stay unused.
     */
    public static final GameMode ARENA = new GameMode((byte) -1, "ARENA");
    public static final GameMode SPECTATE = new GameMode((byte) -2, "SPECTATE");
    public static final GameMode SPECTATE_TEAMS = new GameMode((byte) -3, "SPECTATE_TEAMS");
    public static final GameMode CENTER_MARK = new GameMode((byte) -4, "CENTER_MARK");
    /**
     * Lists every constant with an id from 0 to 42 in id order, so values[id] is the same instance
     * fromId(id) returns for those ids. It depends on the constants being declared above it:
     * static fields initialise in textual order, and a constant moved below this line would be
     * null in the array.
     */
    public static final GameMode[] values = {

            FFA, FFA_TIME, TEAMS, TEAMS_TIME, CTF,
            SURVIVAL, SOCCER, FFA_CLASSIC, DOMINATION,
            FFA_ULTRA, ZA, PAINT, TEAM_DEATHMATCH, MODE_X, MODE_X2, MODE_X3,
            MODE_X4, MODE_X5, SPLIT_16X, MODE_X6, MODE_X7, CAMPAIGN,
            ROYALEDUO, MODE_X8, MODE_X9, MODE_X10, MODE_X11, MODE_X12,
            MODE_X13, MODE_X14, MODE_X15, MODE_X16, MODE_X17, MODE_X18, MODE_X19,
            CRAZY_SPLIT, BATTLE_ROYALE, MODE_X20, MODE_X21,
            MEGA_SPLIT, CAMPAIGN_2, MODE_X22, RPG};
    /**
     * Raw lists filled once in the static block below. Every mode except BATTLE_ROYALE sits in
     * exactly one of the four category lists. Several X modes are in CAMPAIGN_MODES rather than
     * SPLIT_MODES.
     */
    public static final ArrayList FFA_MODES = new ArrayList();
    public static final ArrayList TEAM_MODES = new ArrayList();
    public static final ArrayList CAMPAIGN_MODES = new ArrayList();
    /**
     * Holds fifteen modes, while each of the other three category lists holds nine. Each list
     * keeps the insertion order of the static block, not id order.
     */
    public static final ArrayList SPLIT_MODES = new ArrayList();
    /**
     * Holds the four category lists themselves, not modes: index 0 is FFA, 1 team, 2 campaign and
     * 3 split, in the order the static block adds them. The lists are raw, so callers must cast
     * what they take out.
     */
    public static final ArrayList CATEGORIES = new ArrayList();
    /**
     * Nothing in this class assigns it, so it is null until other code sets it.
     */
    public static GameMode selected;
    /**
     * Not final, so other code can replace the list; the static block builds it in a local and
     * assigns it once. Its nine modes come from the FFA, team and campaign lists, and none come
     * from SPLIT_MODES.
     */
    public static ArrayList SPECIAL_MODES = new ArrayList();

    static {

        // CATEGORIES stores references to the lists before they are filled, so it sees every later
        // addition.
        GameMode.CATEGORIES.add(GameMode.FFA_MODES);
        GameMode.CATEGORIES.add(GameMode.TEAM_MODES);
        GameMode.CATEGORIES.add(GameMode.CAMPAIGN_MODES);
        GameMode.CATEGORIES.add(GameMode.SPLIT_MODES);

        // FFA_CLASSIC is added first although its id is 7, which shows the lists are not in id
        // order.
        GameMode.FFA_MODES.add(FFA_CLASSIC);
        GameMode.FFA_MODES.add(FFA_ULTRA);
        GameMode.FFA_MODES.add(GameMode.FFA);
        GameMode.FFA_MODES.add(CRAZY_SPLIT);
        GameMode.FFA_MODES.add(SURVIVAL);
        GameMode.FFA_MODES.add(FFA_TIME);
        GameMode.FFA_MODES.add(MEGA_SPLIT);
        GameMode.FFA_MODES.add(SPLIT_16X);
        GameMode.FFA_MODES.add(RPG);

        GameMode.TEAM_MODES.add(TEAMS);
        GameMode.TEAM_MODES.add(PAINT);
        GameMode.TEAM_MODES.add(SOCCER);
        GameMode.TEAM_MODES.add(ZA);
        GameMode.TEAM_MODES.add(CTF);
        GameMode.TEAM_MODES.add(TEAMS_TIME);
        GameMode.TEAM_MODES.add(TEAM_DEATHMATCH);
        GameMode.TEAM_MODES.add(ROYALEDUO);
        GameMode.TEAM_MODES.add(DOMINATION);

        GameMode.CAMPAIGN_MODES.add(MODE_X9);
        GameMode.CAMPAIGN_MODES.add(GameMode.CAMPAIGN);
        GameMode.CAMPAIGN_MODES.add(CAMPAIGN_2);
        GameMode.CAMPAIGN_MODES.add(MODE_X8);
        GameMode.CAMPAIGN_MODES.add(MODE_X6);
        GameMode.CAMPAIGN_MODES.add(MODE_X15);
        GameMode.CAMPAIGN_MODES.add(MODE_X10);
        GameMode.CAMPAIGN_MODES.add(MODE_X21);
        GameMode.CAMPAIGN_MODES.add(MODE_X20);

        GameMode.SPLIT_MODES.add(GameMode.MODE_X);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X2);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X3);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X4);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X5);
        GameMode.SPLIT_MODES.add(MODE_X7);
        GameMode.SPLIT_MODES.add(MODE_X11);
        GameMode.SPLIT_MODES.add(MODE_X12);
        GameMode.SPLIT_MODES.add(MODE_X13);
        GameMode.SPLIT_MODES.add(MODE_X14);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X16);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X17);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X18);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X19);
        GameMode.SPLIT_MODES.add(GameMode.MODE_X22);

        final ArrayList specialModes = new ArrayList();
        specialModes.add(GameMode.FFA_CLASSIC);
        specialModes.add(GameMode.FFA_ULTRA);
        specialModes.add(GameMode.CRAZY_SPLIT);
        specialModes.add(GameMode.MODE_X9);
        specialModes.add(GameMode.TEAMS);
        specialModes.add(GameMode.PAINT);
        specialModes.add(GameMode.SOCCER);
        specialModes.add(GameMode.CAMPAIGN);
        specialModes.add(GameMode.CAMPAIGN_2);
        GameMode.SPECIAL_MODES = specialModes;
    }

    /**
     * The constructor is public, so other code can make more instances. equals is not overridden,
     * so such an instance is never == a shared constant, even with the same id. Checks written as
     * mode == GameMode.X, as in PlayerCell.mergeFrom and RoomSettings, match only the shared
     * constants, while switches on the id match any instance.
     */
    public GameMode(final byte id, final String displayName) {
        this.id = id;
        this.name = displayName;
    }

    /**
     * Maps an id to its shared instance. Any unknown id, including negative bytes, falls back to
     * FFA, so the result cannot tell a bad id from 0.
     */
    public static GameMode fromId(final byte modeId) {
        // The cases mirror the values array one for one, so a mode added to one must also be added
        // to the other, or fromId and values will disagree.
        switch (modeId) {
            case 0:
                return FFA;
            case 1:
                return FFA_TIME;
            case 2:
                return TEAMS;
            case 3:
                return TEAMS_TIME;
            case 4:
                return CTF;
            case 5:
                return SURVIVAL;
            case 6:
                return SOCCER;
            case 7:
                return FFA_CLASSIC;
            case 8:
                return DOMINATION;
            case 9:
                return FFA_ULTRA;
            case 10:
                return ZA;
            case 11:
                return PAINT;
            case 12:
                return TEAM_DEATHMATCH;
            case 13:
                return GameMode.MODE_X;
            case 14:
                return GameMode.MODE_X2;
            case 15:
                return GameMode.MODE_X3;
            case 16:
                return GameMode.MODE_X4;
            case 17:
                return GameMode.MODE_X5;
            case 18:
                return SPLIT_16X;
            case 19:
                return MODE_X6;
            case 20:
                return MODE_X7;
            case 21:
                return GameMode.CAMPAIGN;
            case 22:
                return ROYALEDUO;
            case 23:
                return MODE_X8;
            case 24:
                return MODE_X9;
            case 25:
                return MODE_X10;
            case 26:
                return MODE_X11;
            case 27:
                return MODE_X12;
            case 28:
                return MODE_X13;
            case 29:
                return MODE_X14;
            case 30:
                return MODE_X15;
            case 31:
                return GameMode.MODE_X16;
            case 32:
                return GameMode.MODE_X17;
            case 33:
                return GameMode.MODE_X18;
            case 34:
                return GameMode.MODE_X19;
            case 35:
                return CRAZY_SPLIT;
            case 36:
                return BATTLE_ROYALE;
            case 37:
                return MODE_X20;
            case 38:
                return MODE_X21;
            case 39:
                return MEGA_SPLIT;
            case 40:
                return CAMPAIGN_2;
            case 41:
                return MODE_X22;
            case 42:
                return RPG;
        }
        // Reached by every unmatched id, so fromId never returns null.
        return GameMode.FFA;
    }

    /**
     * A signed byte cannot hold an id above 127; the four renderer-only modes use negative ids.
     */
    public final byte id;
    /**
     * The constructor's displayName, which toString returns; it is not the constant's field name.
     */
    public final String name;

    public final byte getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
