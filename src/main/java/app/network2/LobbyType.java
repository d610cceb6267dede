/*
 * The four lobby kinds, in this order, so ordinal() runs from 0 to 3.
 */
package app.network2;

public enum LobbyType
{
    GAME,
    PUB,
    PRIV,
    GROUP;

    private LobbyType()
    {
    }
}
