/*
 * Minimal contract for anything that hands out an Iterator on request.
 */
package util.sequence;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
