package app.ui2;

/**
 * Pairs an AccountInfoFragment with an int index, both fixed at construction.
 */
public final class IndexedRef {
    public final int index;
    public final AccountInfoFragment target;

    public IndexedRef(AccountInfoFragment target, int i) {
        this.index = i;
        this.target = target;
    }
}
