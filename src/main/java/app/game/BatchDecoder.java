/*
 * Single-method interface whose readBatch takes seven arrays: ids, categories, values, flags,
 * regions, relation states and durations.
 */
package app.game;

public interface BatchDecoder {
    void readBatch(int[] targetIds, byte[] categories, byte[] values, boolean[] verified, Region[] targetRegions, RelationState[] regions, short[] durations);
}
