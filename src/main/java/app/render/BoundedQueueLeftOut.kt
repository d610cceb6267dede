// Left out of the build: orderings 5-7 of app.render.BoundedQueue (cases of its compare), which sort
// an outside library's timed items and parsed URIs (timed/feature/errors/uri are not on the class path and
// no job of the game sorts with these ids). Kept here unchanged; not compiled (excluded-sources.txt).
package app.render

import timed.SortableTimedItem
import feature.SortableTimedFeature
import errors.ErrorReporter
import uri.ParsedUri

            // 5: missing timestamps first, then newest first; guarded by the error reporter
            5 -> {
                val a = o1 as SortableTimedItem
                val b = o2 as SortableTimedItem
                // While the feature is flagged as crashing, and after any throwable, every pair
                // compares as 0. A stable sort then keeps the input order.
                if (!ErrorReporter.isCrashing(SortableTimedFeature::class.java)) {
                    try {
                        val v1 = a.timestamp
                        if (v1 == null) return -1
                        val v2 = b.timestamp ?: return 1
                        // A larger timestamp returns -1, so it sorts first.
                        return if (v2 < v1) -1 else if (v2 == v1) 0 else 1
                    } catch (e: Throwable) {
                        ErrorReporter.handleThrowable(SortableTimedFeature::class.java, e)
                    }
                }
                0
            }

            // 6: missing timestamps first, then newest first
            6 -> {
                val a = o1 as SortableTimedItem
                val b = o2 as SortableTimedItem
                val v1 = a.timestamp
                if (v1 == null) return -1
                val v2 = b.timestamp ?: return 1
                // Primary sort key
                if (v2 < v1) return -1
                if (v2 == v1) return 0
                return 1
            }

            // 7: missing timestamps first, then newest first
            7 -> {
                val a = o1 as ParsedUri
                val b = o2 as ParsedUri
                val s1 = a.timestamp
                if (s1 == null) return -1
                val s2 = b.timestamp ?: return 1
                return if (s2 < s1) -1 else if (s2 == s1) 0 else 1
            }

