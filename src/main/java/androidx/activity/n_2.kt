/*
 * execute stores the task in b, and once a has registered the draw listener and set c, it forces a
 * redraw so that onDraw runs the task. run removes the listener and is posted to the decor view
 * rather than called inside onDraw.
 */
package androidx.activity

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import java.util.concurrent.Executor

/**
 * Executor that runs its task on the next draw of the activity window and stops
 * listening for draws once drawing is reported or ten seconds have passed.
 */
class n_2(@JvmField val d: q_2) :
    Executor,
    ViewTreeObserver.OnDrawListener, Runnable {
    /**
     * Holds at most one pending task, and a later execute replaces one not yet run.
     */
    @JvmField
    var b: Runnable? = null

    @JvmField
    var c: Boolean = false

    /**
     * The deadline is fixed at construction, 10000 ms of uptime after the object is made.
     */
    @JvmField
    val a: Long = SystemClock.uptimeMillis() + 10000

    fun a(view: View) {
        if (!c) {
            c = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        b = runnable
        val decorView: View = d.window.decorView
        if (c) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(m_2(this, 0))
        }
    }

    override fun onDraw() {
        val task = b
        if (task != null) {
            task.run()
            b = null

            // After the task runs, the listener is dropped only if the c flag of the s_2 in d.w,
            // read while holding its b lock, is true.
            if ((d.w.value as s_2)
                    .run { synchronized(this.b) { this.c } }
            ) {
                c = false
                d.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > a) {
            c = false
            d.window.decorView.post(this)
        }
    }

    override fun run() {
        d.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
