package app.ui2;

/**
 * Pairs an AccountInfoFragment with a slot index, both fixed at construction.
 */
public final class SlotBinding {
    public final int index;
    public final  AccountInfoFragment source;

    public SlotBinding(AccountInfoFragment fragment, int index) {
        this.index = index;
        this.source = fragment;
    }
}
