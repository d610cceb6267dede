package app.game;

import java.util.ArrayList;

/**
 * These files compare modes with ==, and equals is not overridden. Only the shared constants
 * should be used, since a new GameMode with the same id would not match them.
 */
public final class GameMode {
    /**
     * Ids run from 0 to 42 without gaps, in declaration order. toString returns the display name,
     * which can differ from the constant name: GM_ULTRA is "FFA_ULTRA" and GM_TDM is
     * "TEAM_DEATHMATCH".
     */
    public static final GameMode GM_FFA = new GameMode((byte) 0, "FFA");
    public static final GameMode GM_FFA_TIME = new GameMode((byte) 1, "FFA_TIME");
    public static final GameMode GM_TEAMS = new GameMode((byte) 2, "TEAMS");
    public static final GameMode GM_TEAMS_TIME = new GameMode((byte) 3, "TEAMS_TIME");
    public static final GameMode GM_CTF = new GameMode((byte) 4, "CTF");
    public static final GameMode GM_SURVIVAL = new GameMode((byte) 5, "SURVIVAL");
    public static final GameMode GM_SOCCER = new GameMode((byte) 6, "SOCCER");
    public static final GameMode GM_FFA_CLASSIC = new GameMode((byte) 7, "FFA_CLASSIC");
    public static final GameMode GM_DOMINATION = new GameMode((byte) 8, "DOMINATION");
    public static final GameMode GM_ULTRA = new GameMode((byte) 9, "FFA_ULTRA");
    public static final GameMode GM_ZA = new GameMode((byte) 10, "ZA");
    public static final GameMode GM_PAINT = new GameMode((byte) 11, "PAINT");
    public static final GameMode GM_TDM = new GameMode((byte) 12, "TEAM_DEATHMATCH");
    public static final GameMode GM_X = new GameMode((byte) 13, "X");
    public static final GameMode GM_X2 = new GameMode((byte) 14, "X2");
    public static final GameMode GM_X3 = new GameMode((byte) 15, "X3");
    public static final GameMode GM_X4 = new GameMode((byte) 16, "X4");
    public static final GameMode GM_X5 = new GameMode((byte) 17, "X5");
    public static final GameMode GM_SPLIT_16X = new GameMode((byte) 18, "SPLIT_16X");
    public static final GameMode GM_X6 = new GameMode((byte) 19, "X6");
    public static final GameMode GM_X7 = new GameMode((byte) 20, "X7");
    public static final GameMode GM_CAMPAIGN = new GameMode((byte) 21, "CAMPAIGN");
    public static final GameMode GM_ROYALE_DUO = new GameMode((byte) 22, "ROYALEDUO");
    public static final GameMode GM_X8 = new GameMode((byte) 23, "X8");
    public static final GameMode GM_X9 = new GameMode((byte) 24, "X9");
    public static final GameMode GM_X10 = new GameMode((byte) 25, "X10");
    public static final GameMode GM_X11 = new GameMode((byte) 26, "X11");
    public static final GameMode GM_X12 = new GameMode((byte) 27, "X12");
    public static final GameMode GM_X13 = new GameMode((byte) 28, "X13");
    public static final GameMode GM_X14 = new GameMode((byte) 29, "X14");
    public static final GameMode GM_X15 = new GameMode((byte) 30, "X15");
    public static final GameMode GM_X16 = new GameMode((byte) 31, "X16");
    public static final GameMode GM_X17 = new GameMode((byte) 32, "X17");
    public static final GameMode GM_X18 = new GameMode((byte) 33, "X18");
    public static final GameMode GM_X19 = new GameMode((byte) 34, "X19");
    public static final GameMode GM_CRAZY_SPLIT = new GameMode((byte) 35, "CRAZY_SPLIT");
    public static final GameMode GM_BATTLE_ROYALE = new GameMode((byte) 36, "BATTLE_ROYALE");
    public static final GameMode GM_X20 = new GameMode((byte) 37, "X20");
    public static final GameMode GM_X21 = new GameMode((byte) 38, "X21");
    public static final GameMode GM_MEGA_SPLIT = new GameMode((byte) 39, "MEGA_SPLIT");
    public static final GameMode GM_CAMPAIGN_TWO = new GameMode((byte) 40, "CAMPAIGN_2");
    public static final GameMode GM_X22 = new GameMode((byte) 41, "X22");
    public static final GameMode GM_RPG = new GameMode((byte) 42, "RPG");
    /**
     * Listed in id order, so values[id] is the mode with that id for 0 to 42. When adding a mode,
     * keep this array in step with fromId.
     */
    public static final GameMode[] values = {

            GM_FFA, GM_FFA_TIME, GM_TEAMS, GM_TEAMS_TIME, GM_CTF,
            GM_SURVIVAL, GM_SOCCER, GM_FFA_CLASSIC, GM_DOMINATION,
            GM_ULTRA, GM_ZA, GM_PAINT, GM_TDM, GM_X, GM_X2, GM_X3,
            GM_X4, GM_X5, GM_SPLIT_16X, GM_X6, GM_X7, GM_CAMPAIGN,
            GM_ROYALE_DUO, GM_X8, GM_X9, GM_X10, GM_X11, GM_X12,
            GM_X13, GM_X14, GM_X15, GM_X16, GM_X17, GM_X18, GM_X19,
            GM_CRAZY_SPLIT, GM_BATTLE_ROYALE, GM_X20, GM_X21,
            GM_MEGA_SPLIT, GM_CAMPAIGN_TWO, GM_X22, GM_RPG};
    /**
     * Raw lists filled once in the static block below. Every mode except GM_BATTLE_ROYALE sits in
     * exactly one of the four category lists. Several X modes are in CAMPAIGN_MODES rather than
     * SPLIT_MODES.
     */
    public static final ArrayList FFA_MODES = new ArrayList();
    public static final ArrayList TEAM_MODES = new ArrayList();
    public static final ArrayList CAMPAIGN_MODES = new ArrayList();
    public static final ArrayList SPLIT_MODES = new ArrayList();
    /**
     * Holds the four lists in the order FFA, team, campaign, split.
     */
    public static final ArrayList CATEGORIES = new ArrayList();
    /**
     * Starts null, and nothing in this class sets it.
     */
    public static GameMode selected;
    /**
     * Not final, because the static block swaps in a freshly built list. That list holds nine
     * modes drawn from several categories.
     */
    public static ArrayList SPECIAL_MODES = new ArrayList();

    static {

        // The constants above are created before this block runs, so none of the added entries are
        // null.
        GameMode.CATEGORIES.add(GameMode.FFA_MODES);
        GameMode.CATEGORIES.add(GameMode.TEAM_MODES);
        GameMode.CATEGORIES.add(GameMode.CAMPAIGN_MODES);
        GameMode.CATEGORIES.add(GameMode.SPLIT_MODES);

        // Each list keeps insertion order, not id order.
        GameMode.FFA_MODES.add(GM_FFA_CLASSIC);
        GameMode.FFA_MODES.add(GM_ULTRA);
        GameMode.FFA_MODES.add(GameMode.GM_FFA);
        GameMode.FFA_MODES.add(GM_CRAZY_SPLIT);
        GameMode.FFA_MODES.add(GM_SURVIVAL);
        GameMode.FFA_MODES.add(GM_FFA_TIME);
        GameMode.FFA_MODES.add(GM_MEGA_SPLIT);
        GameMode.FFA_MODES.add(GM_SPLIT_16X);
        GameMode.FFA_MODES.add(GM_RPG);

        GameMode.TEAM_MODES.add(GM_TEAMS);
        GameMode.TEAM_MODES.add(GM_PAINT);
        GameMode.TEAM_MODES.add(GM_SOCCER);
        GameMode.TEAM_MODES.add(GM_ZA);
        GameMode.TEAM_MODES.add(GM_CTF);
        GameMode.TEAM_MODES.add(GM_TEAMS_TIME);
        GameMode.TEAM_MODES.add(GM_TDM);
        GameMode.TEAM_MODES.add(GM_ROYALE_DUO);
        GameMode.TEAM_MODES.add(GM_DOMINATION);

        GameMode.CAMPAIGN_MODES.add(GM_X9);
        GameMode.CAMPAIGN_MODES.add(GameMode.GM_CAMPAIGN);
        GameMode.CAMPAIGN_MODES.add(GM_CAMPAIGN_TWO);
        GameMode.CAMPAIGN_MODES.add(GM_X8);
        GameMode.CAMPAIGN_MODES.add(GM_X6);
        GameMode.CAMPAIGN_MODES.add(GM_X15);
        GameMode.CAMPAIGN_MODES.add(GM_X10);
        GameMode.CAMPAIGN_MODES.add(GM_X21);
        GameMode.CAMPAIGN_MODES.add(GM_X20);

        GameMode.SPLIT_MODES.add(GameMode.GM_X);
        GameMode.SPLIT_MODES.add(GameMode.GM_X2);
        GameMode.SPLIT_MODES.add(GameMode.GM_X3);
        GameMode.SPLIT_MODES.add(GameMode.GM_X4);
        GameMode.SPLIT_MODES.add(GameMode.GM_X5);
        GameMode.SPLIT_MODES.add(GM_X7);
        GameMode.SPLIT_MODES.add(GM_X11);
        GameMode.SPLIT_MODES.add(GM_X12);
        GameMode.SPLIT_MODES.add(GM_X13);
        GameMode.SPLIT_MODES.add(GM_X14);
        GameMode.SPLIT_MODES.add(GameMode.GM_X16);
        GameMode.SPLIT_MODES.add(GameMode.GM_X17);
        GameMode.SPLIT_MODES.add(GameMode.GM_X18);
        GameMode.SPLIT_MODES.add(GameMode.GM_X19);
        GameMode.SPLIT_MODES.add(GameMode.GM_X22);

        final ArrayList specialModes = new ArrayList();
        specialModes.add(GameMode.GM_FFA_CLASSIC);
        specialModes.add(GameMode.GM_ULTRA);
        specialModes.add(GameMode.GM_CRAZY_SPLIT);
        specialModes.add(GameMode.GM_X9);
        specialModes.add(GameMode.GM_TEAMS);
        specialModes.add(GameMode.GM_PAINT);
        specialModes.add(GameMode.GM_SOCCER);
        specialModes.add(GameMode.GM_CAMPAIGN);
        specialModes.add(GameMode.GM_CAMPAIGN_TWO);
        GameMode.SPECIAL_MODES = specialModes;
    }

    public GameMode(final byte id, final String displayName) {
        this.id = id;
        this.name = displayName;
    }

    /**
     * Maps an id to its shared instance. Any unknown id, including negative bytes, falls back to
     * GM_FFA, so the result cannot tell a bad id from 0.
     */
    public static GameMode fromId(final byte modeId) {
        switch (modeId) {
            case 0:
                return GM_FFA;
            case 1:
                return GM_FFA_TIME;
            case 2:
                return GM_TEAMS;
            case 3:
                return GM_TEAMS_TIME;
            case 4:
                return GM_CTF;
            case 5:
                return GM_SURVIVAL;
            case 6:
                return GM_SOCCER;
            case 7:
                return GM_FFA_CLASSIC;
            case 8:
                return GM_DOMINATION;
            case 9:
                return GM_ULTRA;
            case 10:
                return GM_ZA;
            case 11:
                return GM_PAINT;
            case 12:
                return GM_TDM;
            case 13:
                return GameMode.GM_X;
            case 14:
                return GameMode.GM_X2;
            case 15:
                return GameMode.GM_X3;
            case 16:
                return GameMode.GM_X4;
            case 17:
                return GameMode.GM_X5;
            case 18:
                return GM_SPLIT_16X;
            case 19:
                return GM_X6;
            case 20:
                return GM_X7;
            case 21:
                return GameMode.GM_CAMPAIGN;
            case 22:
                return GM_ROYALE_DUO;
            case 23:
                return GM_X8;
            case 24:
                return GM_X9;
            case 25:
                return GM_X10;
            case 26:
                return GM_X11;
            case 27:
                return GM_X12;
            case 28:
                return GM_X13;
            case 29:
                return GM_X14;
            case 30:
                return GM_X15;
            case 31:
                return GameMode.GM_X16;
            case 32:
                return GameMode.GM_X17;
            case 33:
                return GameMode.GM_X18;
            case 34:
                return GameMode.GM_X19;
            case 35:
                return GM_CRAZY_SPLIT;
            case 36:
                return GM_BATTLE_ROYALE;
            case 37:
                return GM_X20;
            case 38:
                return GM_X21;
            case 39:
                return GM_MEGA_SPLIT;
            case 40:
                return GM_CAMPAIGN_TWO;
            case 41:
                return GM_X22;
            case 42:
                return GM_RPG;
        }
        return GameMode.GM_FFA;
    }

    public final byte id;
    public final String name;

    public final byte getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
