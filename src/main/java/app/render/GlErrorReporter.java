package app.render;

import app.ui3.AppUtils;

import software.torrozo.nebulous.R;

/**
 * Runnable that shows a warning dialog with a GL error code. Variant 0 reports a startup error;
 * every other variant reports a runtime error.
 */
public final class GlErrorReporter implements Runnable {
    public final int variant;
    public final GameRenderer renderer;
    public final int code;

    public GlErrorReporter(GameRenderer gameRenderer, int code, int variant) {
        this.variant = variant;
        this.renderer = gameRenderer;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int variant = this.variant;
        GameRenderer gameRenderer = this.renderer;
        switch (variant) {
            case 0:
                // The text is a fixed prefix, the localized ERROR string, then the code, for
                // example "... 5" for code 5.
                AppUtils.showDialog(gameRenderer.gameView.getContext(), gameRenderer.resources.getString(R.string.Warning), "Startup 6 Open GL " + gameRenderer.resources.getString(R.string.ERROR) + " " + this.code, gameRenderer.resources.getString(R.string.OK), null);
                return;
            case 1:
                AppUtils.showDialog(gameRenderer.gameView.getContext(), gameRenderer.resources.getString(R.string.Warning), "Runtime Open GL " + gameRenderer.resources.getString(R.string.ERROR) + " " + this.code, gameRenderer.resources.getString(R.string.OK), null);
                return;
            default:
                AppUtils.showDialog(gameRenderer.gameView.getContext(), gameRenderer.resources.getString(R.string.Warning), "Runtime Open GL " + gameRenderer.resources.getString(R.string.ERROR) + " " + this.code, gameRenderer.resources.getString(R.string.OK), null);
                return;
        }
    }
}
