/*
 * Callbacks for battle events: unit spawn and movement, turn end, a start signal, and score and
 * time updates.
 */
package app.game;

public interface BattleListener {

  void onUnitSpawned(Difficulty difficulty);

  void onUnitMoved(Difficulty difficulty, Difficulty difficulty2);

  void onTurnEnd();

  void onStart3();

  void onScoreChanged(int score);

  void onTimeChanged(int time);
}
