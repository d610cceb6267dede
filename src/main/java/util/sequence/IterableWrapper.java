/*
 * Adapts a Source to Iterable; each iterator() call builds a new SourceIterator over the same
 * stored source.
 */
package util.sequence;

import util.marker.MappedMarker;
import util.source.Source;
import util.source.SourceIterator;

import java.util.Iterator;

public final class IterableWrapper implements Iterable, MappedMarker {

    public final Source source;

    public IterableWrapper(Source source) {
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(source);
    }
}
