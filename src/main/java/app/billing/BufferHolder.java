package app.billing;

import java.util.Collections;

/**
 * What storage holds and what size means depend on the constructor used.
 */
public final class BufferHolder {

    public Object storage = null;

    public int size;

    /**
     * The char only selects this overload. 10 has size 0 and no storage,
     * 11 holds a one-element list of null, and others hold four floats.
     */
    public BufferHolder(char c, int i) {
        switch (i) {
            case 10:
                size = 0;
                return;
            case 11:
                size = 1;
                storage = Collections.singletonList(null);
                return;
            default:
                storage = new float[4];
                size = 0;
                return;
        }
    }

    public BufferHolder() {
    }
}
