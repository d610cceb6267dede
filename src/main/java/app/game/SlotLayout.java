/*
 * Plain mutable holder pairing counts with Unit slots, plus countF and weight.
 */
package app.game;

public final class SlotLayout {
    public int countA;
    public Unit slotA;
    public int countB;
    public Unit slotB;
    public int countC;
    public Unit slotC;
    public int countD;
    public Unit slotD;
    public int countE;
    public int countF;
    public Unit slotE;
    public int weight;
}
