package app.bitmap;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Base of every bitmap source: decode(request) draws or loads a Bitmap (on the queue's thread when
 * the source has a queue and the request is asynchronous, else on the GL thread at the next bind),
 * and bind() uploads the newest bitmap to a GL texture and binds it.
 */
public abstract class FileSlave
{
    public final LoaderQueue queue;
    /**
     * The texture a source bound last to GL_TEXTURE_2D, -1 when unknown. Code that binds textures
     * itself sets it back to -1.
     */
    public static int boundTextureId = -1;
    /** True while the texture holds the bitmap of the latest request. */
    public boolean out;
    public int textureId;
    private boolean submitted;
    private boolean decodePending;
    private Object pendingRequest;
    private Bitmap bitmap;
    private boolean uploadPending;

    public FileSlave()
    {
        this(null);
    }

    public FileSlave(final LoaderQueue queue)
    {
        this.queue = queue;
    }

    public abstract Bitmap decode(Object request);

    public void submit(final Object request, final boolean async)
    {
        synchronized (this)
        {
            submitted = true;
            if (!async || queue == null)
            {
                pendingRequest = request;
                decodePending = true;
                return;
            }
        }
        queue.post(this, request);
    }

    final synchronized void deliver(final Bitmap result)
    {
        bitmap = result;
        uploadPending = true;
    }

    /**
     * Uploads a newly decoded bitmap, then binds the texture to GL_TEXTURE_2D. Returns false while
     * there is nothing current to draw.
     */
    public boolean bind()
    {
        Bitmap upload = null;
        synchronized (this)
        {
            if (!submitted)
                submit(null, false);
            if (decodePending)
            {
                decodePending = false;
                bitmap = decode(pendingRequest);
                uploadPending = true;
            }
            if (uploadPending)
            {
                uploadPending = false;
                upload = bitmap;
                out = true;
            }
        }
        if (upload != null)
        {
            if (textureId == 0)
            {
                final int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textureId = ids[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
            boundTextureId = textureId;
            return out;
        }
        synchronized (this)
        {
            if (bitmap == null && textureId != 0)
                release();
        }
        if (!out || textureId == 0)
            return false;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        boundTextureId = textureId;
        return true;
    }

    /**
     * Deletes the texture. The last bitmap is kept, so the next bind uploads it again.
     */
    public synchronized void release()
    {
        if (textureId != 0)
            GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        if (boundTextureId == textureId)
            boundTextureId = -1;
        textureId = 0;
        uploadPending = bitmap != null;
    }

    public void setIdle(final boolean idle)
    {
        if (idle)
            release();
    }
}
