/*
 * Defines 127 ThrottleKind constants with ids 0 to 126, each carrying a capacity and a trimTarget,
 * and files them at class initialization into grouped lists. The groups are concatenated into
 * ALL_KINDS, which then feeds the id lookup map KIND_BY_ID and the filtered REPORTABLE_KINDS list.
 * Because identity is the id, membership tests and removals in the static block match by id.
 * Static initializers run in textual order, so every constant exists before any list reads it.
 */
package app.game;

import java.util.Collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A fixed set of kinds, each an id with a capacity and a trim target. Identity is the id alone:
 * equals and hashCode ignore capacity and trimTarget, so DODGEY and SELF_CONTAINED, with the same
 * numbers, stay distinct. A copy read back through serialization is a new object, so compare kinds
 * with equals, not ==.
 */
public final class ThrottleKind implements Serializable {
   /**
    * Every constant from DOT_NIBBLER (id 0) to VET_10 (id 126) is named exactly once in the lists of the static
    * block. A new constant must be named there too, or it is missing from ALL_KINDS, KIND_BY_ID
    * and REPORTABLE_KINDS.
    */
   public static final ThrottleKind DOT_NIBBLER = new ThrottleKind(0, 50, 25);
   public static final ThrottleKind DOT_MUNCHER = new ThrottleKind(1, 300, 150);
   public static final ThrottleKind DOT_EATER = new ThrottleKind(2, 1000, 500);
   public static final ThrottleKind DOT_GULPER = new ThrottleKind(3, 5000, 2500);
   public static final ThrottleKind DOT_GOBBLER = new ThrottleKind(4, 10000, 5000);
   public static final ThrottleKind DOT_DEVOURER = new ThrottleKind(5, 50000, 25000);
   public static final ThrottleKind DOT_GORMANDIZER = new ThrottleKind(6, 100000, 50000);
   /**
    * For ids 0 through 6 trimTarget is exactly half of capacity, 50 to 25 up to 100000 to 50000;
    * DOT_SOMMELIER breaks that with 1000000 against 100000.
    */
   public static final ThrottleKind DOT_SOMMELIER = new ThrottleKind(7, 1000000, 100000);
   /**
    * From here on, capacity is not always above trimTarget, and QUADRA_GULP has 4 against 1000. Code
    * reading these fields must not assume either order.
    */
   public static final ThrottleKind QUADRA_GULP = new ThrottleKind(8, 4, 1000);
   public static final ThrottleKind MULTI_GULP = new ThrottleKind(9, 8, 2000);
   public static final ThrottleKind MEGA_GULP = new ThrottleKind(10, 16, 4000);
   public static final ThrottleKind ULTRA_GULP = new ThrottleKind(11, 24, 8000);
   public static final ThrottleKind MONSTER_GULP = new ThrottleKind(12, 32, 12000);
   public static final ThrottleKind LUDICROUS_GULP = new ThrottleKind(13, 40, 16000);
   public static final ThrottleKind BLOBICIDE = new ThrottleKind(14, 8, 500);
   public static final ThrottleKind BLOBTROCITY = new ThrottleKind(15, 16, 1000);
   public static final ThrottleKind BLOBACCRE = new ThrottleKind(16, 32, 2000);
   public static final ThrottleKind BLOBASTROPHE = new ThrottleKind(17, 48, 3000);
   public static final ThrottleKind BLOBIHILATION = new ThrottleKind(18, 80, 5000);
   public static final ThrottleKind BLOBAGEDDON = new ThrottleKind(19, 160, 10000);
   public static final ThrottleKind BLOBOCALYPSE = new ThrottleKind(20, 240, 20000);
   /**
    * EXPERIENCED_NEBULATOR through IMPOSSIBLE keep trimTarget at twice capacity, from 1000 and
    * 2000 up to 20000 and 40000.
    */
   public static final ThrottleKind EXPERIENCED_NEBULATOR = new ThrottleKind(21, 1000, 2000);
   public static final ThrottleKind EXPERT_NEBULATOR = new ThrottleKind(22, 5000, 10000);
   public static final ThrottleKind MASTER_NEBULATOR = new ThrottleKind(23, 10000, 20000);
   public static final ThrottleKind GRAND_MASTER_NEBULATOR = new ThrottleKind(24, 15000, 30000);
   public static final ThrottleKind IMPOSSIBLE = new ThrottleKind(25, 20000, 40000);
   public static final ThrottleKind PERFECTION = new ThrottleKind(26, 10000, 30000);
   public static final ThrottleKind SINGLE_HANDEDLY = new ThrottleKind(27, 5000, 20000);
   public static final ThrottleKind DODGEY = new ThrottleKind(28, 300000, 5000);
   public static final ThrottleKind SELF_CONTAINED = new ThrottleKind(29, 300000, 5000);
   public static final ThrottleKind SURVIVALIST = new ThrottleKind(30, 1200000, 25000);
   public static final ThrottleKind ULTRAMASSIVE = new ThrottleKind(31, 30000, 5000);
   public static final ThrottleKind RAPID_ASCENSION = new ThrottleKind(32, 60000, 15000);
   /**
    * Capacity 0 appears here and on I_WILL_SURVIVE, IMMUNITY, ENTER_A_TOURNAMENT, WHITEOUT,
    * WE_WILL_SURVIVE, CONQUEST and WINNER_WINNER_CHICKEN_DINNER, eight kinds in all, so code
    * dividing by capacity must handle zero.
    */
   public static final ThrottleKind REVENGE = new ThrottleKind(33, 0, 3500);
   public static final ThrottleKind DOGE_POUND = new ThrottleKind(34, 5, 1000);
   public static final ThrottleKind TOTAL_DOMINATION = new ThrottleKind(35, 500, 100000);
   public static final ThrottleKind FFA_TIME_DOMINATION = new ThrottleKind(36, 2500, 25000);
   public static final ThrottleKind TEAMS_TIME_DOMINATION = new ThrottleKind(37, 7500, 25000);
   /**
    * CTF_DOMINATION and CTF_HAT_TRICK share the numbers 3 and 25000 and are told apart only by id.
    */
   public static final ThrottleKind CTF_DOMINATION = new ThrottleKind(38, 3, 25000);
   public static final ThrottleKind CTF_HAT_TRICK = new ThrottleKind(39, 3, 25000);
   public static final ThrottleKind SURVIVAL_DOMINATION = new ThrottleKind(40, 2500, 25000);
   public static final ThrottleKind I_WILL_SURVIVE = new ThrottleKind(41, 0, 2500);
   public static final ThrottleKind SOCCER_DOMINATION = new ThrottleKind(42, 8, 25000);
   public static final ThrottleKind SOCCER_HAT_TRICK = new ThrottleKind(43, 3, 25000);
   public static final ThrottleKind PUMPKIN_COLLECTOR = new ThrottleKind(44, 1000, 50000);
   public static final ThrottleKind CLAN_WARRIOR = new ThrottleKind(45, 1, 3000);
   public static final ThrottleKind LEAF_COLLECTOR = new ThrottleKind(46, 1000, 10000);
   public static final ThrottleKind LEAF_HOARDER = new ThrottleKind(47, 5000, 50000);
   public static final ThrottleKind PLASMA_COLLECTOR = new ThrottleKind(48, 1000, 10000);
   public static final ThrottleKind PLASMA_HOARDER = new ThrottleKind(49, 10000, 50000);
   public static final ThrottleKind PLASMA_MOGUL = new ThrottleKind(50, 100000, 1000000);
   public static final ThrottleKind CONTESTANT = new ThrottleKind(51, 1, 100);
   public static final ThrottleKind DUELIST = new ThrottleKind(52, 10, 1000);
   public static final ThrottleKind CHALLENGER = new ThrottleKind(53, 100, 10000);
   public static final ThrottleKind GLADIATOR = new ThrottleKind(54, 1000, 100000);
   public static final ThrottleKind CLAN_COMMANDER = new ThrottleKind(55, 10, 10000);
   public static final ThrottleKind CLAN_GENERAL = new ThrottleKind(56, 100, 100000);
   /**
    * The PRESENT, SNOWFLAKE, BEAD, EGG, RAINDROP, NEBULA, CANDY, SUN, MOON and NOTE series each
    * use 1000/10000, 5000/50000 and 10000/100000 for COLLECTOR, HOARDER and MOGUL, so same-rank
    * kinds across those series differ only by id.
    */
   public static final ThrottleKind PRESENT_COLLECTOR = new ThrottleKind(57, 1000, 10000);
   public static final ThrottleKind PRESENT_HOARDER = new ThrottleKind(58, 5000, 50000);
   public static final ThrottleKind PRESENT_MOGUL = new ThrottleKind(59, 10000, 100000);
   public static final ThrottleKind SNOWFLAKE_COLLECTOR = new ThrottleKind(60, 1000, 10000);
   public static final ThrottleKind SNOWFLAKE_HOARDER = new ThrottleKind(61, 5000, 50000);
   public static final ThrottleKind SNOWFLAKE_MOGUL = new ThrottleKind(62, 10000, 100000);

   public static final ThrottleKind DOM_DOMINATION = new ThrottleKind(63, 50, 25000);
   public static final ThrottleKind DOM_HAT_TRICK = new ThrottleKind(64, 33, 25000);
   public static final ThrottleKind BEAD_COLLECTOR = new ThrottleKind(65, 1000, 10000);
   public static final ThrottleKind BEAD_HOARDER = new ThrottleKind(66, 5000, 50000);
   public static final ThrottleKind BEAD_MOGUL = new ThrottleKind(67, 10000, 100000);
   public static final ThrottleKind EGG_COLLECTOR = new ThrottleKind(68, 1000, 10000);
   public static final ThrottleKind EGG_HOARDER = new ThrottleKind(69, 5000, 50000);
   public static final ThrottleKind EGG_MOGUL = new ThrottleKind(70, 10000, 100000);
   public static final ThrottleKind POWER_HUNGRY = new ThrottleKind(71, 20, 5000);
   public static final ThrottleKind OVER_9000 = new ThrottleKind(72, 9001, 9000);
   public static final ThrottleKind OMNIPRESENCE = new ThrottleKind(73, 100, 10000);
   public static final ThrottleKind RAINDROP_COLLECTOR = new ThrottleKind(74, 1000, 10000);
   public static final ThrottleKind RAINDROP_HOARDER = new ThrottleKind(75, 5000, 50000);
   public static final ThrottleKind RAINDROP_MOGUL = new ThrottleKind(76, 10000, 100000);
   public static final ThrottleKind NEBULA_COLLECTOR = new ThrottleKind(77, 1000, 10000);
   public static final ThrottleKind NEBULA_HOARDER = new ThrottleKind(78, 5000, 50000);
   public static final ThrottleKind NEBULA_MOGUL = new ThrottleKind(79, 10000, 100000);
   public static final ThrottleKind CANDY_COLLECTOR = new ThrottleKind(80, 1000, 10000);
   public static final ThrottleKind CANDY_HOARDER = new ThrottleKind(81, 5000, 50000);
   public static final ThrottleKind CANDY_MOGUL = new ThrottleKind(82, 10000, 100000);
   public static final ThrottleKind SUN_COLLECTOR = new ThrottleKind(83, 1000, 10000);
   public static final ThrottleKind SUN_HOARDER = new ThrottleKind(84, 5000, 50000);
   public static final ThrottleKind SUN_MOGUL = new ThrottleKind(85, 10000, 100000);
   public static final ThrottleKind MOON_COLLECTOR = new ThrottleKind(86, 1000, 10000);
   public static final ThrottleKind MOON_HOARDER = new ThrottleKind(87, 5000, 50000);
   public static final ThrottleKind MOON_MOGUL = new ThrottleKind(88, 10000, 100000);
   public static final ThrottleKind NOTE_COLLECTOR = new ThrottleKind(89, 1000, 10000);
   public static final ThrottleKind NOTE_HOARDER = new ThrottleKind(90, 5000, 50000);
   public static final ThrottleKind NOTE_MOGUL = new ThrottleKind(91, 10000, 100000);
   /**
    * Ids 92 to 94 finish the PUMPKIN and LEAF series begun at ids 44, 46 and 47; the static block
    * files all six together in group18, so ALL_KINDS lists them next to each other rather than in
    * id order.
    */
   public static final ThrottleKind PUMPKIN_HOARDER = new ThrottleKind(92, 5000, 50000);
   public static final ThrottleKind PUMPKIN_MOGUL = new ThrottleKind(93, 10000, 100000);
   public static final ThrottleKind LEAF_MOGUL = new ThrottleKind(94, 10000, 100000);
   public static final ThrottleKind LEGEND = new ThrottleKind(95, 10000, 1000000);
   public static final ThrottleKind CLAN_HERO = new ThrottleKind(96, 1000, 1000000);
   public static final ThrottleKind PANDEMIC = new ThrottleKind(97, 120, 25000);
   public static final ThrottleKind IMMUNITY = new ThrottleKind(98, 0, 25000);
   public static final ThrottleKind ENTER_A_TOURNAMENT = new ThrottleKind(99, 0, 10000);
   public static final ThrottleKind VICTORIOUS = new ThrottleKind(100, 1, 100000);
   public static final ThrottleKind SPEED_PAINTER = new ThrottleKind(101, 60, 25000);
   public static final ThrottleKind WHITEOUT = new ThrottleKind(102, 0, 25000);
   public static final ThrottleKind TEAM_DEATHMATCH_DOMINATION = new ThrottleKind(103, 5, 25000);
   public static final ThrottleKind WE_WILL_SURVIVE = new ThrottleKind(104, 0, 2500);
   public static final ThrottleKind DOT_DEITY = new ThrottleKind(105, 10000000, 1000000);
   /**
    * 100000000 still fits comfortably in int, whose maximum is 2147483647.
    */
   public static final ThrottleKind MASS_MASTERY = new ThrottleKind(106, 100000000, 1000000);
   public static final ThrottleKind HOOKED = new ThrottleKind(107, 200, 50000);
   /**
    * VET_1 to VET_5 (ids 108 to 112) and VET_6 to VET_10 (ids 122 to 126) are separated by other
    * kinds, yet all ten land in EXCLUDED_D.
    */
   public static final ThrottleKind VET_1 = new ThrottleKind(108, 1, 1000000);
   public static final ThrottleKind VET_2 = new ThrottleKind(109, 2, 2000000);
   public static final ThrottleKind VET_3 = new ThrottleKind(110, 3, 3000000);
   public static final ThrottleKind VET_4 = new ThrottleKind(111, 4, 4000000);
   public static final ThrottleKind VET_5 = new ThrottleKind(112, 5, 5000000);
   public static final ThrottleKind CONQUEST = new ThrottleKind(113, 0, 100000);
   public static final ThrottleKind DOMINANT = new ThrottleKind(114, 10, 500000);
   public static final ThrottleKind CHAMPION = new ThrottleKind(115, 100, 1000000);
   public static final ThrottleKind TRICKY = new ThrottleKind(116, 10000, 100000);
   /**
    * These capacities are computed by MathUtil.requiredXpForLevel while ThrottleKind initializes,
    * so that call must work at class-load time; CROCODILE_HUNTER and MASTER_TAMER both pass level
    * 100 and therefore get equal capacity, differing only in id and trimTarget.
    */
   public static final ThrottleKind RESPONSIBLE_PET_OWNER = new ThrottleKind(117, (int) MathUtil.requiredXpForLevel(5), 1000);
   public static final ThrottleKind ANIMAL_TAMER = new ThrottleKind(118, (int) MathUtil.requiredXpForLevel(25), 10000);
   public static final ThrottleKind CROCODILE_HUNTER = new ThrottleKind(119, (int) MathUtil.requiredXpForLevel(100), 100000);
   public static final ThrottleKind WINNER_WINNER_CHICKEN_DINNER = new ThrottleKind(120, 0, 100000);
   public static final ThrottleKind MASTER_TAMER = new ThrottleKind(121, (int) MathUtil.requiredXpForLevel(100), 1000000);
   public static final ThrottleKind VET_6 = new ThrottleKind(122, 6, 6000000);
   public static final ThrottleKind VET_7 = new ThrottleKind(123, 7, 7000000);
   public static final ThrottleKind VET_8 = new ThrottleKind(124, 8, 8000000);
   public static final ThrottleKind VET_9 = new ThrottleKind(125, 9, 9000000);
   public static final ThrottleKind VET_10 = new ThrottleKind(126, 10, 100000000);

   /**
    * GROUP_ONE is created at its declaration and the other lists in the static block; both run
    * after the constants above because static initializers execute in textual order, and moving
    * them earlier would fill the lists with nulls.
    */
   public static final ArrayList GROUP_ONE = new ArrayList();
   /**
    * Blank finals, each assigned exactly once in the static block; the compiler rejects a second
    * or a missing assignment.
    */
   public static final ArrayList GROUP_TWO;
   public static final ArrayList GROUP_THREE;
   public static final ArrayList GROUP_FOUR;
   /**
    * The EXCLUDED lists still feed ALL_KINDS and KIND_BY_ID; they are subtracted only from
    * REPORTABLE_KINDS.
    */
   public static final ArrayList EXCLUDED_A;
   public static final ArrayList EXCLUDED_B;
   public static final ArrayList EXCLUDED_C;
   public static final ArrayList EXCLUDED_D;
   public static final ArrayList EXCLUDED_E;
   /**
    * Ends with 127 entries, one per constant; its contents are copied in at class initialization,
    * so later changes to the public group lists do not reach it.
    */
   public static final ArrayList ALL_KINDS;
   /**
    * Maps every id to its constant for all 127 kinds, the excluded ones included.
    */
   public static final HashMap KIND_BY_ID;
   /**
    * Ends with 96 entries: 127, minus the 27 held by the five excluded lists, minus the four
    * single removals.
    */
   public static final ArrayList REPORTABLE_KINDS;
   /**
    * Narrowed from int by the constructor; the only field that equals and hashCode read.
    */
   public final short kindId;
   public final int capacity;
   public final int trimTarget;

   /**
    * Public, so callers can build more instances; one built with an existing id equals that
    * constant whatever its other two numbers, and an id above 32767 wraps in the short cast, for
    * example 32768 becomes -32768.
    */
   public ThrottleKind(int id, int capacity, int trimTarget) {
      this.kindId = (short)id;
      this.capacity = capacity;
      this.trimTarget = trimTarget;
   }

   @Override
   public final boolean equals(Object other) {
      // instanceof is false for null, so equals(null) returns false instead of throwing.
      if(!(other instanceof ThrottleKind)) {
         return false;
      } else {
         short otherId = ((ThrottleKind)other).kindId;
         return this.kindId == otherId;
      }
   }

   @Override
   public final int hashCode() {
      // Short.hashCode returns the value itself, so DOT_EATER hashes to 2; hashing the same field
      // that equals compares keeps the two consistent for HashMap and removeAll.
      return Short.valueOf(this.kindId).hashCode();
   }

   static {
      // GROUP_ONE ends up as ids 0 to 7 in order followed by DOT_DEITY at id 105.
      Collections.addAll(GROUP_ONE, DOT_NIBBLER, DOT_MUNCHER, DOT_EATER, DOT_GULPER);
      Collections.addAll(GROUP_ONE, DOT_GOBBLER, DOT_DEVOURER, DOT_GORMANDIZER, DOT_SOMMELIER);
      GROUP_ONE.add(DOT_DEITY);
      GROUP_TWO = new ArrayList();
      Collections.addAll(GROUP_TWO, QUADRA_GULP, MULTI_GULP, MEGA_GULP, ULTRA_GULP);
      GROUP_TWO.add(MONSTER_GULP);
      GROUP_TWO.add(LUDICROUS_GULP);
      GROUP_THREE = new ArrayList();
      Collections.addAll(GROUP_THREE, BLOBICIDE, BLOBTROCITY, BLOBACCRE, BLOBASTROPHE);
      GROUP_THREE.add(BLOBIHILATION);
      GROUP_THREE.add(BLOBAGEDDON);
      GROUP_THREE.add(BLOBOCALYPSE);
      GROUP_FOUR = new ArrayList();
      Collections.addAll(GROUP_FOUR, EXPERIENCED_NEBULATOR, EXPERT_NEBULATOR, MASTER_NEBULATOR, GRAND_MASTER_NEBULATOR);
      GROUP_FOUR.add(IMPOSSIBLE);
      // group5 through group18 are locals, reachable afterwards only through ALL_KINDS and
      // REPORTABLE_KINDS, never by name.
      ArrayList<ThrottleKind> group5 = new ArrayList<>();
      Collections.addAll(group5, PERFECTION, SINGLE_HANDEDLY, DODGEY, SELF_CONTAINED);
      Collections.addAll(group5, SURVIVALIST, ULTRAMASSIVE, RAPID_ASCENSION, HOOKED);
      Collections.addAll(group5, REVENGE, DOGE_POUND, TOTAL_DOMINATION, POWER_HUNGRY);
      group5.add(OVER_9000);
      group5.add(OMNIPRESENCE);
      group5.add(MASS_MASTERY);
      ArrayList<ThrottleKind> group6 = new ArrayList<>();
      group6.add(TRICKY);
      ArrayList<ThrottleKind> group7 = new ArrayList<>();
      group7.add(FFA_TIME_DOMINATION);
      ArrayList<ThrottleKind> group8 = new ArrayList<>();
      group8.add(TEAMS_TIME_DOMINATION);
      ArrayList<ThrottleKind> group9 = new ArrayList<>();
      group9.add(CTF_DOMINATION);
      group9.add(CTF_HAT_TRICK);
      ArrayList<ThrottleKind> group10 = new ArrayList<>();
      group10.add(DOM_DOMINATION);
      group10.add(DOM_HAT_TRICK);
      ArrayList<ThrottleKind> group11 = new ArrayList<>();
      group11.add(SPEED_PAINTER);
      group11.add(WHITEOUT);
      ArrayList<ThrottleKind> group12 = new ArrayList<>();
      group12.add(SURVIVAL_DOMINATION);
      group12.add(I_WILL_SURVIVE);
      ArrayList<ThrottleKind> group13 = new ArrayList<>();
      group13.add(WINNER_WINNER_CHICKEN_DINNER);
      ArrayList<ThrottleKind> group14 = new ArrayList<>();
      group14.add(TEAM_DEATHMATCH_DOMINATION);
      group14.add(WE_WILL_SURVIVE);
      ArrayList<ThrottleKind> group15 = new ArrayList<>();
      group15.add(SOCCER_DOMINATION);
      group15.add(SOCCER_HAT_TRICK);
      ArrayList<ThrottleKind> group16 = new ArrayList<>();
      group16.add(PANDEMIC);
      group16.add(IMMUNITY);
      ArrayList<ThrottleKind> group17 = new ArrayList<>();
      group17.add(CONQUEST);
      ArrayList<ThrottleKind> group18 = new ArrayList<>();
      // group18 gathers every COLLECTOR, HOARDER and MOGUL kind, thirteen series of three for 39
      // entries, with each series kept adjacent.
      Collections.addAll(group18, PUMPKIN_COLLECTOR, PUMPKIN_HOARDER, PUMPKIN_MOGUL, LEAF_COLLECTOR);
      Collections.addAll(group18, LEAF_HOARDER, LEAF_MOGUL, PRESENT_COLLECTOR, PRESENT_HOARDER);
      Collections.addAll(group18, PRESENT_MOGUL, PLASMA_COLLECTOR, PLASMA_HOARDER, PLASMA_MOGUL);
      Collections.addAll(group18, SNOWFLAKE_COLLECTOR, SNOWFLAKE_HOARDER, SNOWFLAKE_MOGUL, BEAD_COLLECTOR);
      Collections.addAll(group18, BEAD_HOARDER, BEAD_MOGUL, EGG_COLLECTOR, EGG_HOARDER);
      Collections.addAll(group18, EGG_MOGUL, RAINDROP_COLLECTOR, RAINDROP_HOARDER, RAINDROP_MOGUL);
      Collections.addAll(group18, NEBULA_COLLECTOR, NEBULA_HOARDER, NEBULA_MOGUL, CANDY_COLLECTOR);
      Collections.addAll(group18, CANDY_HOARDER, CANDY_MOGUL, SUN_COLLECTOR, SUN_HOARDER);
      Collections.addAll(group18, SUN_MOGUL, MOON_COLLECTOR, MOON_HOARDER, MOON_MOGUL);
      group18.add(NOTE_COLLECTOR);
      group18.add(NOTE_HOARDER);
      group18.add(NOTE_MOGUL);
      // The excluded lists are built like the groups and appended last to ALL_KINDS, so they form
      // its final 27 entries.
      EXCLUDED_A = new ArrayList();
      EXCLUDED_A.add(CLAN_WARRIOR);
      EXCLUDED_A.add(CLAN_COMMANDER);
      EXCLUDED_A.add(CLAN_GENERAL);
      EXCLUDED_A.add(CLAN_HERO);
      EXCLUDED_B = new ArrayList();
      Collections.addAll(EXCLUDED_B, CONTESTANT, DUELIST, CHALLENGER, GLADIATOR);
      EXCLUDED_B.add(LEGEND);
      EXCLUDED_C = new ArrayList();
      EXCLUDED_C.add(ENTER_A_TOURNAMENT);
      EXCLUDED_C.add(VICTORIOUS);
      EXCLUDED_C.add(DOMINANT);
      EXCLUDED_C.add(CHAMPION);
      EXCLUDED_D = new ArrayList();
      // EXCLUDED_D holds VET_1 to VET_10 in number order even though their ids jump from 112 to
      // 122.
      Collections.addAll(EXCLUDED_D, VET_1, VET_2, VET_3, VET_4);
      Collections.addAll(EXCLUDED_D, VET_5, VET_6, VET_7, VET_8);
      EXCLUDED_D.add(VET_9);
      EXCLUDED_D.add(VET_10);
      EXCLUDED_E = new ArrayList();
      EXCLUDED_E.add(RESPONSIBLE_PET_OWNER);
      EXCLUDED_E.add(ANIMAL_TAMER);
      EXCLUDED_E.add(CROCODILE_HUNTER);
      EXCLUDED_E.add(MASTER_TAMER);
      // Order follows the lists added below, not kindId, so DOT_DEITY sits among the first entries
      // with GROUP_ONE.
      ALL_KINDS = new ArrayList();
      ALL_KINDS.addAll(GROUP_ONE);
      ALL_KINDS.addAll(GROUP_TWO);
      ALL_KINDS.addAll(GROUP_THREE);
      ALL_KINDS.addAll(GROUP_FOUR);
      ALL_KINDS.addAll(group5);
      ALL_KINDS.addAll(group6);
      ALL_KINDS.addAll(group7);
      ALL_KINDS.addAll(group8);
      ALL_KINDS.addAll(group9);
      ALL_KINDS.addAll(group10);
      ALL_KINDS.addAll(group11);
      ALL_KINDS.addAll(group12);
      ALL_KINDS.addAll(group13);
      ALL_KINDS.addAll(group14);
      ALL_KINDS.addAll(group15);
      ALL_KINDS.addAll(group16);
      ALL_KINDS.addAll(group17);
      ALL_KINDS.addAll(group18);
      ALL_KINDS.addAll(EXCLUDED_A);
      ALL_KINDS.addAll(EXCLUDED_B);
      ALL_KINDS.addAll(EXCLUDED_C);
      ALL_KINDS.addAll(EXCLUDED_D);
      ALL_KINDS.addAll(EXCLUDED_E);
      // Raw HashMap; a second kind with an id already present would replace the first, so it holds
      // 127 entries only because every id is distinct.
      KIND_BY_ID = new HashMap();
      Iterator<?> kindIterator = ALL_KINDS.iterator();

      while(kindIterator.hasNext()) {
         ThrottleKind kind = (ThrottleKind)kindIterator.next();
         // kind.kindId autoboxes to Short here, so lookups must pass a Short: get with the Integer
         // 5 finds nothing, because Integer.valueOf(5) does not equal Short.valueOf((short) 5).
         KIND_BY_ID.put(kind.kindId, kind);
      }

      // All kinds except the excluded groups and four single kinds
      REPORTABLE_KINDS = new ArrayList();
      // Starts as a full copy so the removals below leave ALL_KINDS intact.
      REPORTABLE_KINDS.addAll(ALL_KINDS);
      // removeAll matches through equals, that is by kindId, so any instance equal to an excluded
      // kind is removed as well.
      REPORTABLE_KINDS.removeAll(EXCLUDED_A);
      REPORTABLE_KINDS.removeAll(EXCLUDED_B);
      REPORTABLE_KINDS.removeAll(EXCLUDED_C);
      REPORTABLE_KINDS.removeAll(EXCLUDED_D);
      REPORTABLE_KINDS.removeAll(EXCLUDED_E);
      // The PLASMA kinds came in through group18 rather than an excluded list; with an object
      // argument, remove on the raw list resolves to remove(Object) and deletes the first equal
      // element, not an index.
      REPORTABLE_KINDS.remove(PLASMA_COLLECTOR);
      REPORTABLE_KINDS.remove(PLASMA_HOARDER);
      REPORTABLE_KINDS.remove(PLASMA_MOGUL);
      // WINNER_WINNER_CHICKEN_DINNER came in through group13, so it too needs its own removal.
      REPORTABLE_KINDS.remove(WINNER_WINNER_CHICKEN_DINNER);
   }
}
