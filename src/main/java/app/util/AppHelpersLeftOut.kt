package app.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import com.facebook.appevents.p_2
import com.facebook.appevents.q_2
import emoji.FontMetadata
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import tooltip.TooltipApi26
import tooltip.TooltipHandler



/**
 * Abstract members are left to subclasses; the companion's helpers are static and keep no state of
 * their own.
 */
abstract class AppHelpersLeftOut {
    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun setSoundEnabled(enabled: Boolean)

    abstract fun setVibrationEnabled(enabled: Boolean)

    companion object {
        // Validates a half-open range [fromIndex, toIndex) against size. The bounds check runs
        // first, so (5, 11, 10) throws IndexOutOfBoundsException and (5, 3, 10) throws
        // IllegalArgumentException.
        fun checkSubListRange(fromIndex: Int, toIndex: Int, size: Int) {
            // An empty range such as (size, size) passes, since toIndex may equal size and
            // fromIndex may equal toIndex.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size)
            } else if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex)
            }
        }

        // Returns the value for key, taking the parameter holder's IAPParameters group over the
        // bundle. Returns null when neither holds the key or both arguments are null.
        fun getCustomParameter(key: String, bundle: Bundle?, parameters: p_2?): Any? {
            val coreValue = if (parameters != null && parameters.a.containsKey(q_2.IAPParameters)) {
                // Unchecked cast: the group is assumed to be a map keyed by parameter name.
                val group = parameters.a.get(q_2.IAPParameters) as Map<Any, Any>?
                group?.get(key)
            } else { null}
            val analyticsValue = bundle?.getCharSequence(key)

            // A non-null value in the parameter group hides any bundle value for the same key.
            return coreValue ?: analyticsValue
        }

        fun getMessagingPreferences(context: Context): SharedPreferences {
            // Uses the application context so the preferences aren't tied to a short-lived
            // component, falling back to the given context if that is null.
            val base = context.getApplicationContext() ?: context
            // Mode 0 is Context.MODE_PRIVATE.
            return base.getSharedPreferences("com.google.firebase.messaging", 0)
        }

        // 1: bundle only, 2: operational parameters only, 3: both
        fun getParameterSource(parameter: String): Int {
            // Both sets come from the same map entry: first is checked for route 2, second for
            // route 3. If the entry is absent both are null and every key falls through to 1.
            val parameterSet = (p_2.b.get(q_2.IAPParameters) as Pair<*, *>?)?.first as Set<String>?
            val sharedSet = (p_2.b.get(q_2.IAPParameters) as Pair<*, *>?)?.second as Set<String>?
            if (parameterSet != null && parameterSet.contains(parameter)) {
                return 2
            }
            return if (sharedSet != null && sharedSet.contains(parameter)) 3 else 1
        }

        // Writes key and value into the bundle, the parameter holder, or both, following
        // getParameterSource. A container is created only when the key's route needs it and the
        // argument was null. Callers must use the returned pair, because new instances are not
        // visible through the arguments; a container the route doesn't touch is returned as
        // passed, possibly null.
        fun createParameterBundle(key: String, value: String?, bundle: Bundle?, parameters: p_2?): Pair<Bundle?, p_2?> {
            var nestedBundle = bundle
            var nestedListener = parameters

            when (getParameterSource(key)) {
                1 -> {
                    if (nestedBundle == null) { nestedBundle = Bundle()}
                    // A null value is written as-is; putCharSequence stores a null entry under the
                    // key.
                    nestedBundle.putCharSequence(key, value)
                }

                2 -> {
                    if (nestedListener == null) { nestedListener = p_2()}
                    nestedListener.a(q_2.IAPParameters, key, value)
                }

                // Route 3 writes the same value to both containers so either lookup finds it.
                3 -> {
                    if (nestedListener == null) { nestedListener = p_2()}
                    if (nestedBundle == null) { nestedBundle = Bundle()}
                    nestedListener.a(q_2.IAPParameters, key, value)
                    nestedBundle.putCharSequence(key, value)
                }
            }
            return Pair(nestedBundle, nestedListener)
        }

        // Same routing as createParameterBundle, but both containers must already exist and
        // nothing is allocated.
        fun putCustomParameter(key: String, value: String, out: Bundle, states: p_2) {
            when (getParameterSource(key)) {
                1 -> { out.putCharSequence(key, value)}
                2 -> { states.a(q_2.IAPParameters, key, value)}

                3 -> {
                    states.a(q_2.IAPParameters, key, value)
                    out.putCharSequence(key, value)
                }
            }
        }

        @Throws(IOException::class)
        fun readFontMetadata(buffer: MappedByteBuffer): FontMetadata {
            // Works on a duplicate so the caller's position and byte order are never moved; the
            // content is shared, and the returned FontMetadata keeps this duplicate.
            val mResourceBuffer: ByteBuffer = buffer.duplicate()
            // The table directory and the 'meta' header are big-endian, so this must be set before
            // any multi-byte read.
            mResourceBuffer.order(ByteOrder.BIG_ENDIAN)
            // Skips the 4-byte sfntVersion at the start of the offset table.
            mResourceBuffer.position(mResourceBuffer.position() + 4)
            // numTables is an unsigned 16-bit field; the mask keeps values above 32767 positive,
            // e.g. a raw short of -1 reads as 65535.
            val numTables: Int = mResourceBuffer.getShort().toInt() and 65535
            // More than 100 tables is treated as unreadable rather than scanned.
            if (numTables > 100) {
                throw IOException("Cannot read metadata.")
            }
            // Skips searchRange, entrySelector and rangeShift (2 bytes each), so the reads below
            // start at the first 16-byte table record.
            mResourceBuffer.position(mResourceBuffer.position() + 6)
            var metadataOffset: Long = -1
            var tableIndex = 0
            // Each table record is tag, checksum, offset and length, 4 bytes each; only tag and
            // offset are kept.
            while (true) {
                if (tableIndex >= numTables) {
                    // Reset here because the loop leaves the last table's offset in
                    // metadataOffset; -1 is the only "not found" signal checked below.
                    metadataOffset = -1
                    break
                }
                val tag = mResourceBuffer.getInt()
                mResourceBuffer.position(mResourceBuffer.position() + 4)
                // The offset is unsigned 32-bit; the mask keeps it non-negative as a Long, e.g. a
                // raw int of -2 reads as 4294967294.
                metadataOffset = mResourceBuffer.getInt().toLong() and 4294967295L
                mResourceBuffer.position(mResourceBuffer.position() + 4)
                // 'meta' table
                if (1835365473 == tag) {
                    break
                }
                tableIndex++
            }
            if (metadataOffset == -1L) {
                throw IOException("Cannot read metadata.")
            }
            // Net effect is an absolute seek to metadataOffset, the start of the 'meta' table.
            mResourceBuffer.position(mResourceBuffer.position() + (metadataOffset - mResourceBuffer.position()).toInt())
            // Skips the 'meta' header's version, flags and reserved fields (4 bytes each) to reach
            // dataMapsCount.
            mResourceBuffer.position(mResourceBuffer.position() + 12)
            val metaMapCount: Long = mResourceBuffer.getInt().toLong() and 4294967295L
            var index = 0
            while (true) {
                if (index >= metaMapCount) {
                    break
                }
                // Each data map is tag, dataOffset and dataLength, 4 bytes each.
                val entryTag = mResourceBuffer.getInt()
                val entryOffset: Long = mResourceBuffer.getInt().toLong() and 4294967295L
                // dataLength is read only to advance to the next data map.
                mResourceBuffer.getInt()
                // 'Emji' or 'emji' entries
                if (1164798569 != entryTag && 1701669481 != entryTag) {
                    index++
                    continue
                }
                // dataOffset counts from the start of the 'meta' table, so the table's own offset
                // is added, e.g. 40 + 1000 = absolute 1040.
                mResourceBuffer.position((entryOffset + metadataOffset).toInt())
                val f = FontMetadata()
                // The entry payload is read little-endian from here on, and the returned buffer
                // stays in that order.
                mResourceBuffer.order(ByteOrder.LITTLE_ENDIAN)
                // Absolute read: position stays at the entry start, which the sum on the next line
                // depends on.
                val relativeOffset = mResourceBuffer.getInt(mResourceBuffer.position())
                val tableStartOffset = mResourceBuffer.position() + relativeOffset
                f.buffer = mResourceBuffer
                f.start = tableStartOffset
                // The int at f.start is subtracted from f.start, e.g. f.start 1060 holding 12
                // gives 1048, stored as rootOffset.
                val vtable = f.start - mResourceBuffer.getInt(f.start)
                f.rootOffset = vtable
                f.value = f.buffer.getShort(vtable).toInt()
                // Only the first matching data map is used; any later 'Emji' or 'emji' entries are
                // ignored.
                return f
            }
            // Reached when every data map was scanned and none had a matching tag.
            throw IOException("Cannot read metadata.")
        }

        // Sets or clears a tooltip on view. A null or empty text removes it; on API 26 and later
        // the work is handed to TooltipApi26.
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // The platform supports View.setTooltipText from API 26, so the fallback below is only
            // used on older releases.
            if (Build.VERSION.SDK_INT >= 26) {
                TooltipApi26.setTooltipText(view, tooltipText)
                return
            }
            val tooltipHandler = TooltipHandler.pendingHandler
            // A tooltip still pending for this view would show the old text, so it is dropped
            // before the new text is applied.
            if (tooltipHandler != null && tooltipHandler.anchor === view) {
                TooltipHandler.setPending(null)
            }
            // TextUtils.isEmpty is true for both null and "", so both clear the tooltip.
            if (TextUtils.isEmpty(tooltipText)) {
                val activeHandler = TooltipHandler.activeHandler
                // Only the tooltip anchored to this view is hidden; one shown for another view is
                // left alone.
                if (activeHandler != null && activeHandler.anchor === view) {
                    activeHandler.hide()
                }
                // Removing the long-press and hover listeners, and turning off long-clickable,
                // stops the view from opening a tooltip again.
                view.setOnLongClickListener(null as View.OnLongClickListener?)
                view.setLongClickable(false)
                view.setOnHoverListener(null as View.OnHoverListener?)
                return
            }
            // The new instance is not stored here.
            TooltipHandler(view, tooltipText)
        }
    }
}
