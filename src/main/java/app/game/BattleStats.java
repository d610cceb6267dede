/*
 * Keeps running totals, maxima and counts gathered from PlayerState snapshots, and serializes them
 * to a packet stream. accumulate folds one PlayerState into the totals; reset, copyFrom and the
 * copy constructor manage the whole state at once. write and the PacketReader constructor define
 * one wire layout and must stay in step: they use the same field order and the same widths (long,
 * int, short, boolean). The source mode is never serialized, so an object read from a packet has a
 * null source.
 */
package app.game;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import net.ixvevel.PacketReader;
import protocol.PacketOutputStream;

public final class BattleStats {

  public long totalTicks;
  public int peakLevel;
  public long totalScore;
  public int totalKills;
  public int totalDeaths;
  public int totalAssists;
  public int totalDamageDealt;
  public int totalDamageTaken;
  public int totalHealing;
  public int totalShields;
  public int totalGold;
  public int totalXp;
  public int totalMoves;
  public int totalAttacks;
  public int totalBlocks;
  public int totalCrits;
  public int totalMisses;
  public int totalRounds;
  public long totalTime;
  public long totalDistance;
  public int maxStreak;
  public int maxCombo;
  /**
   * Truncated integer mean of every jitter value passed to accumulate; comboSamples is its weight
   * and must change together with it.
   */
  public int averageCombo;
  public int comboSamples;
  public long longestSpan;
  public int firstWinCount;
  public int secondWinCount;
  public int thirdWinCount;
  public int fourthWinCount;
  public int fifthWinCount;
  public int totalSpecials;
  public int totalHeroKills;
  public int totalTowerKills;
  public int totalWardsPlaced;
  public int totalCampsCleared;
  public int totalObjectives;
  public int totalRevives;
  public int totalTraps;
  public int totalCaptures;
  public int totalEscapes;
  /**
   * Holds the distinct entries gathered from every accumulated blockedIds collection, so adding a
   * duplicate has no effect; write casts each entry to ThrottleKind.
   */
  public final HashSet uniqueTypes;
  /**
   * Only reset, copyFrom and the packet constructor assign this flag in this class.
   */
  public boolean dirty;
  /**
   * Set only by the GameMode constructor and copyFrom; reset clears it, and write does not send
   * it.
   */
  public GameMode source;

  public BattleStats() {
    this.uniqueTypes = new HashSet<>();
    this.dirty = false;
  }

  /**
   * Adds most PlayerState counters to their matching totals, keeps maxima for retries, rtt, jitter
   * and the tx/rx byte difference, counts the five boolean flags, and merges the blocked ids. It
   * does not touch dirty or source.
   */
  public final void accumulate(PlayerState playerState) {
    this.totalTicks += playerState.lastSeen;
    // peakLevel is a maximum, not a sum, so accumulating the same state twice leaves it unchanged.
    this.peakLevel = Math.max(this.peakLevel, playerState.retries);
    this.totalScore += playerState.sentCount;
    this.totalKills += playerState.recvCount;
    this.totalDeaths += playerState.lostCount;
    this.totalAssists += playerState.ackCount;
    this.totalDamageDealt += playerState.dupCount;
    this.totalDamageTaken += playerState.errCount;
    this.totalHealing += playerState.resendCount;
    this.totalShields += playerState.pingCount;
    this.totalGold += playerState.pongCount;
    this.totalXp += playerState.windowSize;
    this.totalMoves += playerState.mtuSize;
    this.totalAttacks += playerState.sendBuffer;
    this.totalBlocks += playerState.recvBuffer;
    this.totalCrits += playerState.seqNumber;
    this.totalMisses += playerState.ackNumber;
    this.totalRounds += playerState.queueLen;
    this.totalTime += playerState.maxQueue;
    this.totalDistance += playerState.minRtt;
    // maxStreak and maxCombo start at zero, so negative rtt or jitter values are never recorded as
    // maxima.
    int rtt = playerState.rtt;
    if (rtt > maxStreak) {
      this.maxStreak = rtt;
    }
    int combo = playerState.jitter;
    if (combo > this.maxCombo) {
      this.maxCombo = combo;
    }
    // running average over all accumulated samples
    this.averageCombo = (int) (((long) this.averageCombo * this.comboSamples + combo) / (this.comboSamples + 1));
    // The count goes up only after the average line above, because that line weights the old mean
    // by the old count. Example: a mean of 10 over 2 samples plus a new value of 13 gives
    // (10*2+13)/3 = 11 after truncation. The long cast keeps the product from overflowing int.
    this.comboSamples++;
    // longestSpan starts at 0, so it only records a positive txBytes minus rxBytes difference.
    long span = playerState.txBytes - playerState.rxBytes;
    if (span > this.longestSpan) {
      this.longestSpan = span;
    }
    // Each true flag adds one to its own counter, so every counter equals the number of
    // accumulated states that had that flag set.
    if (playerState.retired) {
      this.firstWinCount++;
    }
    if (playerState.active) {
      this.secondWinCount++;
    }
    if (playerState.muted) {
      this.thirdWinCount++;
    }
    if (playerState.locked) {
      this.fourthWinCount++;
    }
    if (playerState.visible) {
      this.fifthWinCount++;
    }
    this.totalSpecials += playerState.lastSeqOut;
    this.totalHeroKills += playerState.lastSeqIn;
    this.totalTowerKills += playerState.holdCount;
    this.totalWardsPlaced += playerState.dropCount;
    this.totalCampsCleared += playerState.skipCount;
    this.totalObjectives += playerState.openCount;
    this.totalRevives += playerState.closeCount;
    this.totalTraps += playerState.readyCount;
    this.totalCaptures += playerState.stateCode;
    this.totalEscapes += playerState.subState;
    // The set is merged rather than replaced, so ids collect across calls until reset.
    this.uniqueTypes.addAll(playerState.blockedIds);
  }

  /**
   * Returns every field to its constructor default, including source and dirty. uniqueTypes is
   * final, so it is cleared in place.
   */
  public final void reset() {
    this.source = null;
    this.totalTicks = 0L;
    this.peakLevel = 0;
    this.totalScore = 0L;
    this.totalKills = 0;
    this.totalDeaths = 0;
    this.totalAssists = 0;
    this.totalDamageDealt = 0;
    this.totalDamageTaken = 0;
    this.totalHealing = 0;
    this.totalShields = 0;
    this.totalGold = 0;
    this.totalXp = 0;
    this.totalMoves = 0;
    this.totalAttacks = 0;
    this.totalBlocks = 0;
    this.totalCrits = 0;
    this.totalMisses = 0;
    this.totalRounds = 0;
    this.totalTime = 0L;
    this.totalDistance = 0L;
    this.maxStreak = 0;
    this.maxCombo = 0;
    this.averageCombo = 0;
    this.comboSamples = 0;
    this.longestSpan = 0L;
    this.firstWinCount = 0;
    this.secondWinCount = 0;
    this.thirdWinCount = 0;
    this.fourthWinCount = 0;
    this.fifthWinCount = 0;
    this.totalSpecials = 0;
    this.totalHeroKills = 0;
    this.totalTowerKills = 0;
    this.totalWardsPlaced = 0;
    this.totalCampsCleared = 0;
    this.totalObjectives = 0;
    this.totalRevives = 0;
    this.totalTraps = 0;
    this.totalCaptures = 0;
    this.totalEscapes = 0;
    this.uniqueTypes.clear();
    this.dirty = false;
  }

  public final void copyFrom(BattleStats battleStats) {
    // A null source resets this object instead of throwing, so copying from null yields the empty
    // state.
    if (battleStats == null) {
      reset();
      return;
    }
    this.source = battleStats.source;
    this.totalTicks = battleStats.totalTicks;
    this.peakLevel = battleStats.peakLevel;
    this.totalScore = battleStats.totalScore;
    this.totalKills = battleStats.totalKills;
    this.totalDeaths = battleStats.totalDeaths;
    this.totalAssists = battleStats.totalAssists;
    this.totalDamageDealt = battleStats.totalDamageDealt;
    this.totalDamageTaken = battleStats.totalDamageTaken;
    this.totalHealing = battleStats.totalHealing;
    this.totalShields = battleStats.totalShields;
    this.totalGold = battleStats.totalGold;
    this.totalXp = battleStats.totalXp;
    this.totalMoves = battleStats.totalMoves;
    this.totalAttacks = battleStats.totalAttacks;
    this.totalBlocks = battleStats.totalBlocks;
    this.totalCrits = battleStats.totalCrits;
    this.totalMisses = battleStats.totalMisses;
    this.totalRounds = battleStats.totalRounds;
    this.totalTime = battleStats.totalTime;
    this.totalDistance = battleStats.totalDistance;
    this.maxStreak = battleStats.maxStreak;
    this.maxCombo = battleStats.maxCombo;
    this.averageCombo = battleStats.averageCombo;
    this.comboSamples = battleStats.comboSamples;
    this.longestSpan = battleStats.longestSpan;
    this.firstWinCount = battleStats.firstWinCount;
    this.secondWinCount = battleStats.secondWinCount;
    this.thirdWinCount = battleStats.thirdWinCount;
    this.fourthWinCount = battleStats.fourthWinCount;
    this.fifthWinCount = battleStats.fifthWinCount;
    this.totalSpecials = battleStats.totalSpecials;
    this.totalHeroKills = battleStats.totalHeroKills;
    this.totalTowerKills = battleStats.totalTowerKills;
    this.totalWardsPlaced = battleStats.totalWardsPlaced;
    this.totalCampsCleared = battleStats.totalCampsCleared;
    this.totalObjectives = battleStats.totalObjectives;
    this.totalRevives = battleStats.totalRevives;
    this.totalTraps = battleStats.totalTraps;
    this.totalCaptures = battleStats.totalCaptures;
    this.totalEscapes = battleStats.totalEscapes;
    // This object keeps its own set, cleared and refilled, so later changes to the other object's
    // set do not show up here. The entries themselves are shared.
    this.uniqueTypes.clear();
    this.uniqueTypes.addAll(battleStats.uniqueTypes);
    this.dirty = battleStats.dirty;
  }

  /**
   * The field order and widths here are the read order of the PacketReader constructor; changing
   * one without the other breaks decoding.
   */
  public final void write(PacketOutputStream packetWriter) throws IOException {
    packetWriter.writeLong(this.totalTicks);
    packetWriter.writeInt(this.peakLevel);
    packetWriter.writeLong(this.totalScore);
    packetWriter.writeInt(this.totalKills);
    packetWriter.writeInt(this.totalDeaths);
    packetWriter.writeInt(this.totalAssists);
    packetWriter.writeInt(this.totalDamageDealt);
    packetWriter.writeInt(this.totalDamageTaken);
    packetWriter.writeInt(this.totalHealing);
    packetWriter.writeInt(this.totalShields);
    packetWriter.writeInt(this.totalGold);
    packetWriter.writeInt(this.totalXp);
    packetWriter.writeInt(this.totalMoves);
    packetWriter.writeInt(this.totalAttacks);
    packetWriter.writeInt(this.totalBlocks);
    packetWriter.writeInt(this.totalCrits);
    packetWriter.writeInt(this.totalMisses);
    packetWriter.writeInt(this.totalRounds);
    packetWriter.writeLong(this.totalTime);
    packetWriter.writeLong(this.totalDistance);
    packetWriter.writeInt(this.maxStreak);
    packetWriter.writeInt(this.maxCombo);
    packetWriter.writeInt(this.averageCombo);
    packetWriter.writeInt(this.comboSamples);
    packetWriter.writeLong(this.longestSpan);
    packetWriter.writeInt(this.firstWinCount);
    packetWriter.writeInt(this.secondWinCount);
    packetWriter.writeInt(this.thirdWinCount);
    packetWriter.writeInt(this.fourthWinCount);
    packetWriter.writeInt(this.fifthWinCount);
    packetWriter.writeInt(this.totalSpecials);
    packetWriter.writeInt(this.totalHeroKills);
    packetWriter.writeInt(this.totalTowerKills);
    packetWriter.writeInt(this.totalWardsPlaced);
    packetWriter.writeInt(this.totalCampsCleared);
    packetWriter.writeInt(this.totalObjectives);
    packetWriter.writeInt(this.totalRevives);
    packetWriter.writeInt(this.totalTraps);
    packetWriter.writeInt(this.totalCaptures);
    packetWriter.writeInt(this.totalEscapes);
    // The set size is written as a short, followed by each entry's kindId. HashSet iteration order
    // is not fixed, so the ids may come out in any order.
    packetWriter.writeShort(this.uniqueTypes.size());
    Iterator it = this.uniqueTypes.iterator();
    while (it.hasNext()) {
      packetWriter.writeShort(((ThrottleKind) it.next()).kindId);
    }
    // dirty goes last, after the variable-length id list, which matches the reader.
    packetWriter.writeBoolean(this.dirty);
  }

  /**
   * The set is created before copyFrom because copyFrom clears and fills it. Passing null produces
   * the reset state.
   */
  public BattleStats(BattleStats battleStats) {
    this.uniqueTypes = new HashSet<>();
    this.dirty = false;
    copyFrom(battleStats);
  }

  /**
   * Only the mode is recorded; every counter starts at its default of zero.
   */
  public BattleStats(GameMode gameMode) {
    this.uniqueTypes = new HashSet<>();
    this.dirty = false;
    this.source = gameMode;
  }

  /**
   * Reads fields in the exact order that write emits them; source is not part of the stream and
   * stays null.
   */
  public BattleStats(PacketReader packetReader) throws IOException {
    this.uniqueTypes = new HashSet<>();
    this.dirty = false;
    this.totalTicks = packetReader.readLong();
    this.peakLevel = packetReader.readInt();
    this.totalScore = packetReader.readLong();
    this.totalKills = packetReader.readInt();
    this.totalDeaths = packetReader.readInt();
    this.totalAssists = packetReader.readInt();
    this.totalDamageDealt = packetReader.readInt();
    this.totalDamageTaken = packetReader.readInt();
    this.totalHealing = packetReader.readInt();
    this.totalShields = packetReader.readInt();
    this.totalGold = packetReader.readInt();
    this.totalXp = packetReader.readInt();
    this.totalMoves = packetReader.readInt();
    this.totalAttacks = packetReader.readInt();
    this.totalBlocks = packetReader.readInt();
    this.totalCrits = packetReader.readInt();
    this.totalMisses = packetReader.readInt();
    this.totalRounds = packetReader.readInt();
    this.totalTime = packetReader.readLong();
    this.totalDistance = packetReader.readLong();
    this.maxStreak = packetReader.readInt();
    this.maxCombo = packetReader.readInt();
    this.averageCombo = packetReader.readInt();
    this.comboSamples = packetReader.readInt();
    this.longestSpan = packetReader.readLong();
    this.firstWinCount = packetReader.readInt();
    this.secondWinCount = packetReader.readInt();
    this.thirdWinCount = packetReader.readInt();
    this.fourthWinCount = packetReader.readInt();
    this.fifthWinCount = packetReader.readInt();
    this.totalSpecials = packetReader.readInt();
    this.totalHeroKills = packetReader.readInt();
    this.totalTowerKills = packetReader.readInt();
    this.totalWardsPlaced = packetReader.readInt();
    this.totalCampsCleared = packetReader.readInt();
    this.totalObjectives = packetReader.readInt();
    this.totalRevives = packetReader.readInt();
    this.totalTraps = packetReader.readInt();
    this.totalCaptures = packetReader.readInt();
    this.totalEscapes = packetReader.readInt();
    // A zero or negative count reads no ids, and the following boolean is then read straight away.
    short count = packetReader.readShort();
    for (int i = 0; i < count; i++) {
      // Each short id is resolved through ThrottleKind.KIND_BY_ID, and the looked-up value is
      // added to the set as returned.
      this.uniqueTypes.add(ThrottleKind.KIND_BY_ID.get(packetReader.readShort()));
    }
    this.dirty = packetReader.readBoolean();
  }
}
