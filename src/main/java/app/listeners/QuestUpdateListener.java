package app.listeners;

/**
 * Told when the game state's daily quest (or its completion) changes; DailyQuestFragment registers
 * itself as MainActivity.defaultFrameState while it is shown.
 */
public interface QuestUpdateListener {
    void onQuestUpdated();
}
