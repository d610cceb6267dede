/*
 * Wraps a GLES20 framebuffer with a colour texture and a 16-bit depth renderbuffer. The
 * constructor generates the three handles once, and resize reallocates their storage at the new
 * size while reusing those handles. Every method issues GL calls, so it must run on a thread with
 * a current GL context. After release the handles are deleted and the object must not be used
 * again.
 */
package session;

import android.opengl.GLES20;

/**
 * Offscreen framebuffer of the spectator overlay: a colour texture and a depth buffer the size of
 * the surface. bind() draws into it, unbind() returns to the screen, and bindColorTexture() binds
 * what was drawn for compositing.
 */
public final class SessionHelper {
    /**
     * One-element arrays because the glGen and glDelete calls read and write handles in int arrays
     * at an offset.
     */
    public final int[] framebuffer = new int[1];
    public final int[] colorTexture = new int[1];
    public final int[] depthBuffer = new int[1];
    /**
     * Kept so that bind can set a viewport matching the texture size.
     */
    public int width;
    public int height;

    public SessionHelper(int width, int height) {
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glGenTextures(1, colorTexture, 0);
        GLES20.glGenRenderbuffers(1, depthBuffer, 0);
        resize(width, height);
    }

    /** Reallocates the colour texture and the depth buffer and attaches them. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTexture[0]);
        // Passing null allocates storage without uploading pixels, so the contents are undefined
        // until something is drawn into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        // Filtering without mipmaps is needed because the default minification filter samples
        // mipmaps, which this texture lacks, and would leave the texture incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 needs clamp-to-edge wrapping for non-power-of-two textures such as
        // surface-sized ones.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                colorTexture[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                depthBuffer[0]);
        // Resetting these bindings to 0 leaves the default framebuffer and no texture bound, so
        // later drawing is not sent into this buffer by accident.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // unbind does not restore the viewport, so the caller must reset it for the screen.
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bindColorTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTexture[0]);
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, colorTexture, 0);
        GLES20.glDeleteRenderbuffers(1, depthBuffer, 0);
    }
}
