package app.network2;

/**
 * The per-lobby flags of a saved private-game preset, as PlayerSettings.loadGamePreset reads them
 * back (the rest of a preset goes straight into PlayerSettings' fields).
 */
public final class GamePreset {
    public boolean[] powerUpsEnabled;
    public boolean isArenaRules;
    public boolean isHidden;
    public boolean allowClick;
    public boolean allowMassBoost;
    public boolean admin;
    public boolean allowRecombine;
    public boolean rainbowHoles;
}
