/*
 * post queues decode-then-deliver tasks on one worker thread; deliver stores the result on the
 * source, where its next bind uploads it.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that decodes the bitmaps FileSlave sources ask for, in the order asked.
 */
public final class LoaderQueue
{
    public static final LoaderQueue shared = new LoaderQueue();

    /**
     * Daemon thread, so a queued decode never keeps the process from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "LoaderQueue");
        thread.setDaemon(true);
        return thread;
    });

    public void post(final FileSlave source, final Object request)
    {
        executor.execute(() -> {
            Bitmap bitmap = null;
            try
            {
                bitmap = source.decode(request);
            }
            finally
            {
                // In finally, so a throwing decode still delivers null; bind then finds no bitmap,
                // releases the texture and returns false.
                source.deliver(bitmap);
            }
        });
    }
}
