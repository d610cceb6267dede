/*
 * Request carrying the Wave whose halo BitmapLoader kind 1 decodes.
 */
package app.bitmap;

import app.game.Wave;

public final class ModeRequest
{

    public final Wave mode;

    public ModeRequest(final Wave mode)
    {
        this.mode = mode;
    }

}
