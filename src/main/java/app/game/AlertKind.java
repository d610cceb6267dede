package app.game;

/**
 * Battle royale queue states (group 0, sent by the server as an index into VALUES) and the
 * actions the client sends for them (group 1, written as their code by
 * GameSession.sendRoyaleAction). BattleRoyaleFragment offers REGISTER in state 1 and UNREGISTER
 * in state 2, and enables entering the match in COMPETING.
 */
public final class AlertKind {
    public static final AlertKind DEFAULT = new AlertKind((byte) 0, 0);
    public static final AlertKind AVAILABLE = new AlertKind((byte) 1, 0);
    public static final AlertKind REGISTERED = new AlertKind((byte) 2, 0);
    public static final AlertKind COMPETING = new AlertKind((byte) 3, 0);
    public static final AlertKind[] VALUES = {DEFAULT, AVAILABLE, REGISTERED, COMPETING};

    public static final AlertKind REGISTER = new AlertKind((byte) 0, 1);
    public static final AlertKind UNREGISTER = new AlertKind((byte) 1, 1);
    public static final AlertKind ENTER_MATCH = new AlertKind((byte) 2, 1);
    public static final AlertKind LEAVING = new AlertKind((byte) 3, 1);

    public final byte code;
    public final int group;

    public AlertKind(byte code, int group) {
        this.code = code;
        this.group = group;
    }
}
