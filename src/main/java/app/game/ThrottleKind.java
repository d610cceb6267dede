package app.game;

import java.util.Collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A fixed set of kinds, each an id with a capacity and a trim target. Identity is the id alone:
 * equals and hashCode ignore capacity and trimTarget, so KIND_28 and KIND_29, with the same
 * numbers, stay distinct. A copy read back through serialization is a new object, so compare kinds
 * with equals, not ==.
 */
public final class ThrottleKind implements Serializable {
   /**
    * Every constant from KIND_0 to KIND_126 is named exactly once in the lists of the static
    * block. A new constant must be named there too, or it is missing from ALL_KINDS, KIND_BY_ID
    * and REPORTABLE_KINDS.
    */
   public static final ThrottleKind KIND_0 = new ThrottleKind(0, 50, 25);
   public static final ThrottleKind KIND_1 = new ThrottleKind(1, 300, 150);
   public static final ThrottleKind KIND_2 = new ThrottleKind(2, 1000, 500);
   public static final ThrottleKind KIND_3 = new ThrottleKind(3, 5000, 2500);
   public static final ThrottleKind KIND_4 = new ThrottleKind(4, 10000, 5000);
   public static final ThrottleKind KIND_5 = new ThrottleKind(5, 50000, 25000);
   public static final ThrottleKind KIND_6 = new ThrottleKind(6, 100000, 50000);
   public static final ThrottleKind KIND_7 = new ThrottleKind(7, 1000000, 100000);
   /**
    * From here on, capacity is not always above trimTarget, and KIND_8 has 4 against 1000. Code
    * reading these fields must not assume either order.
    */
   public static final ThrottleKind KIND_8 = new ThrottleKind(8, 4, 1000);
   public static final ThrottleKind KIND_9 = new ThrottleKind(9, 8, 2000);
   public static final ThrottleKind KIND_10 = new ThrottleKind(10, 16, 4000);
   public static final ThrottleKind KIND_11 = new ThrottleKind(11, 24, 8000);
   public static final ThrottleKind KIND_12 = new ThrottleKind(12, 32, 12000);
   public static final ThrottleKind KIND_13 = new ThrottleKind(13, 40, 16000);
   public static final ThrottleKind KIND_14 = new ThrottleKind(14, 8, 500);
   public static final ThrottleKind KIND_15 = new ThrottleKind(15, 16, 1000);
   public static final ThrottleKind KIND_16 = new ThrottleKind(16, 32, 2000);
   public static final ThrottleKind KIND_17 = new ThrottleKind(17, 48, 3000);
   public static final ThrottleKind KIND_18 = new ThrottleKind(18, 80, 5000);
   public static final ThrottleKind KIND_19 = new ThrottleKind(19, 160, 10000);
   public static final ThrottleKind KIND_20 = new ThrottleKind(20, 240, 20000);
   public static final ThrottleKind KIND_21 = new ThrottleKind(21, 1000, 2000);
   public static final ThrottleKind KIND_22 = new ThrottleKind(22, 5000, 10000);
   public static final ThrottleKind KIND_23 = new ThrottleKind(23, 10000, 20000);
   public static final ThrottleKind KIND_24 = new ThrottleKind(24, 15000, 30000);
   public static final ThrottleKind KIND_25 = new ThrottleKind(25, 20000, 40000);
   public static final ThrottleKind KIND_26 = new ThrottleKind(26, 10000, 30000);
   public static final ThrottleKind KIND_27 = new ThrottleKind(27, 5000, 20000);
   public static final ThrottleKind KIND_28 = new ThrottleKind(28, 300000, 5000);
   public static final ThrottleKind KIND_29 = new ThrottleKind(29, 300000, 5000);
   public static final ThrottleKind KIND_30 = new ThrottleKind(30, 1200000, 25000);
   public static final ThrottleKind KIND_31 = new ThrottleKind(31, 30000, 5000);
   public static final ThrottleKind KIND_32 = new ThrottleKind(32, 60000, 15000);
   /**
    * Capacity 0 occurs here and in several later kinds, so nothing may divide by capacity without
    * a check.
    */
   public static final ThrottleKind KIND_33 = new ThrottleKind(33, 0, 3500);
   public static final ThrottleKind KIND_34 = new ThrottleKind(34, 5, 1000);
   public static final ThrottleKind KIND_35 = new ThrottleKind(35, 500, 100000);
   public static final ThrottleKind KIND_36 = new ThrottleKind(36, 2500, 25000);
   public static final ThrottleKind KIND_37 = new ThrottleKind(37, 7500, 25000);
   public static final ThrottleKind KIND_38 = new ThrottleKind(38, 3, 25000);
   public static final ThrottleKind KIND_39 = new ThrottleKind(39, 3, 25000);
   public static final ThrottleKind KIND_40 = new ThrottleKind(40, 2500, 25000);
   public static final ThrottleKind KIND_41 = new ThrottleKind(41, 0, 2500);
   public static final ThrottleKind KIND_42 = new ThrottleKind(42, 8, 25000);
   public static final ThrottleKind KIND_43 = new ThrottleKind(43, 3, 25000);
   public static final ThrottleKind KIND_44 = new ThrottleKind(44, 1000, 50000);
   public static final ThrottleKind KIND_45 = new ThrottleKind(45, 1, 3000);
   public static final ThrottleKind KIND_46 = new ThrottleKind(46, 1000, 10000);
   public static final ThrottleKind KIND_47 = new ThrottleKind(47, 5000, 50000);
   public static final ThrottleKind KIND_48 = new ThrottleKind(48, 1000, 10000);
   public static final ThrottleKind KIND_49 = new ThrottleKind(49, 10000, 50000);
   public static final ThrottleKind KIND_50 = new ThrottleKind(50, 100000, 1000000);
   public static final ThrottleKind KIND_51 = new ThrottleKind(51, 1, 100);
   public static final ThrottleKind KIND_52 = new ThrottleKind(52, 10, 1000);
   public static final ThrottleKind KIND_53 = new ThrottleKind(53, 100, 10000);
   public static final ThrottleKind KIND_54 = new ThrottleKind(54, 1000, 100000);
   public static final ThrottleKind KIND_55 = new ThrottleKind(55, 10, 10000);
   public static final ThrottleKind KIND_56 = new ThrottleKind(56, 100, 100000);
   public static final ThrottleKind KIND_57 = new ThrottleKind(57, 1000, 10000);
   public static final ThrottleKind KIND_58 = new ThrottleKind(58, 5000, 50000);
   public static final ThrottleKind KIND_59 = new ThrottleKind(59, 10000, 100000);
   public static final ThrottleKind KIND_60 = new ThrottleKind(60, 1000, 10000);
   public static final ThrottleKind KIND_61 = new ThrottleKind(61, 5000, 50000);
   public static final ThrottleKind KIND_62 = new ThrottleKind(62, 10000, 100000);

   public static final ThrottleKind KIND_63 = new ThrottleKind(63, 50, 25000);
   public static final ThrottleKind KIND_64 = new ThrottleKind(64, 33, 25000);
   public static final ThrottleKind KIND_65 = new ThrottleKind(65, 1000, 10000);
   public static final ThrottleKind KIND_66 = new ThrottleKind(66, 5000, 50000);
   public static final ThrottleKind KIND_67 = new ThrottleKind(67, 10000, 100000);
   public static final ThrottleKind KIND_68 = new ThrottleKind(68, 1000, 10000);
   public static final ThrottleKind KIND_69 = new ThrottleKind(69, 5000, 50000);
   public static final ThrottleKind KIND_70 = new ThrottleKind(70, 10000, 100000);
   public static final ThrottleKind KIND_71 = new ThrottleKind(71, 20, 5000);
   public static final ThrottleKind KIND_72 = new ThrottleKind(72, 9001, 9000);
   public static final ThrottleKind KIND_73 = new ThrottleKind(73, 100, 10000);
   public static final ThrottleKind KIND_74 = new ThrottleKind(74, 1000, 10000);
   public static final ThrottleKind KIND_75 = new ThrottleKind(75, 5000, 50000);
   public static final ThrottleKind KIND_76 = new ThrottleKind(76, 10000, 100000);
   public static final ThrottleKind KIND_77 = new ThrottleKind(77, 1000, 10000);
   public static final ThrottleKind KIND_78 = new ThrottleKind(78, 5000, 50000);
   public static final ThrottleKind KIND_79 = new ThrottleKind(79, 10000, 100000);
   public static final ThrottleKind KIND_80 = new ThrottleKind(80, 1000, 10000);
   public static final ThrottleKind KIND_81 = new ThrottleKind(81, 5000, 50000);
   public static final ThrottleKind KIND_82 = new ThrottleKind(82, 10000, 100000);
   public static final ThrottleKind KIND_83 = new ThrottleKind(83, 1000, 10000);
   public static final ThrottleKind KIND_84 = new ThrottleKind(84, 5000, 50000);
   public static final ThrottleKind KIND_85 = new ThrottleKind(85, 10000, 100000);
   public static final ThrottleKind KIND_86 = new ThrottleKind(86, 1000, 10000);
   public static final ThrottleKind KIND_87 = new ThrottleKind(87, 5000, 50000);
   public static final ThrottleKind KIND_88 = new ThrottleKind(88, 10000, 100000);
   public static final ThrottleKind KIND_89 = new ThrottleKind(89, 1000, 10000);
   public static final ThrottleKind KIND_90 = new ThrottleKind(90, 5000, 50000);
   public static final ThrottleKind KIND_91 = new ThrottleKind(91, 10000, 100000);
   public static final ThrottleKind KIND_92 = new ThrottleKind(92, 5000, 50000);
   public static final ThrottleKind KIND_93 = new ThrottleKind(93, 10000, 100000);
   public static final ThrottleKind KIND_94 = new ThrottleKind(94, 10000, 100000);
   public static final ThrottleKind KIND_95 = new ThrottleKind(95, 10000, 1000000);
   public static final ThrottleKind KIND_96 = new ThrottleKind(96, 1000, 1000000);
   public static final ThrottleKind KIND_97 = new ThrottleKind(97, 120, 25000);
   public static final ThrottleKind KIND_98 = new ThrottleKind(98, 0, 25000);
   public static final ThrottleKind KIND_99 = new ThrottleKind(99, 0, 10000);
   public static final ThrottleKind KIND_100 = new ThrottleKind(100, 1, 100000);
   public static final ThrottleKind KIND_101 = new ThrottleKind(101, 60, 25000);
   public static final ThrottleKind KIND_102 = new ThrottleKind(102, 0, 25000);
   public static final ThrottleKind KIND_103 = new ThrottleKind(103, 5, 25000);
   public static final ThrottleKind KIND_104 = new ThrottleKind(104, 0, 2500);
   public static final ThrottleKind KIND_105 = new ThrottleKind(105, 10000000, 1000000);
   public static final ThrottleKind KIND_106 = new ThrottleKind(106, 100000000, 1000000);
   public static final ThrottleKind KIND_107 = new ThrottleKind(107, 200, 50000);
   public static final ThrottleKind KIND_108 = new ThrottleKind(108, 1, 1000000);
   public static final ThrottleKind KIND_109 = new ThrottleKind(109, 2, 2000000);
   public static final ThrottleKind KIND_110 = new ThrottleKind(110, 3, 3000000);
   public static final ThrottleKind KIND_111 = new ThrottleKind(111, 4, 4000000);
   public static final ThrottleKind KIND_112 = new ThrottleKind(112, 5, 5000000);
   public static final ThrottleKind KIND_113 = new ThrottleKind(113, 0, 100000);
   public static final ThrottleKind KIND_114 = new ThrottleKind(114, 10, 500000);
   public static final ThrottleKind KIND_115 = new ThrottleKind(115, 100, 1000000);
   public static final ThrottleKind KIND_116 = new ThrottleKind(116, 10000, 100000);
   /**
    * The cast keeps only the int part of the scaled amount. These values are computed once, when
    * the class loads.
    */
   public static final ThrottleKind KIND_117 = new ThrottleKind(117, (int) MathUtil.requiredXpForLevel(5), 1000);
   public static final ThrottleKind KIND_118 = new ThrottleKind(118, (int) MathUtil.requiredXpForLevel(25), 10000);
   public static final ThrottleKind KIND_119 = new ThrottleKind(119, (int) MathUtil.requiredXpForLevel(100), 100000);
   public static final ThrottleKind KIND_120 = new ThrottleKind(120, 0, 100000);
   public static final ThrottleKind KIND_121 = new ThrottleKind(121, (int) MathUtil.requiredXpForLevel(100), 1000000);
   public static final ThrottleKind KIND_122 = new ThrottleKind(122, 6, 6000000);
   public static final ThrottleKind KIND_123 = new ThrottleKind(123, 7, 7000000);
   public static final ThrottleKind KIND_124 = new ThrottleKind(124, 8, 8000000);
   public static final ThrottleKind KIND_125 = new ThrottleKind(125, 9, 9000000);
   public static final ThrottleKind KIND_126 = new ThrottleKind(126, 10, 100000000);

   /**
    * final fixes only the list references, and the contents can still be changed. KIND_BY_ID and
    * REPORTABLE_KINDS are built once from these lists in the static block and do not follow later
    * edits.
    */
   public static final ArrayList GROUP_ONE = new ArrayList();
   public static final ArrayList GROUP_TWO;
   public static final ArrayList GROUP_THREE;
   public static final ArrayList GROUP_FOUR;
   public static final ArrayList EXCLUDED_A;
   public static final ArrayList EXCLUDED_B;
   public static final ArrayList EXCLUDED_C;
   public static final ArrayList EXCLUDED_D;
   public static final ArrayList EXCLUDED_E;
   public static final ArrayList ALL_KINDS;
   /**
    * Keys are Short, boxed from kindId. A lookup with an Integer key, such as get(5), finds
    * nothing; use get((short) 5).
    */
   public static final HashMap KIND_BY_ID;
   public static final ArrayList REPORTABLE_KINDS;
   /**
    * Stored as a short. Ids above 32767 wrap when cast in the constructor.
    */
   public final short kindId;
   public final int capacity;
   public final int trimTarget;

   public ThrottleKind(int id, int capacity, int trimTarget) {
      // A narrowing cast: an id of 40000 would become -25536.
      this.kindId = (short)id;
      this.capacity = capacity;
      this.trimTarget = trimTarget;
   }

   @Override
   public final boolean equals(Object other) {
      // instanceof is false for null, so equals(null) returns false.
      if(!(other instanceof ThrottleKind)) {
         return false;
      } else {
         short otherId = ((ThrottleKind)other).kindId;
         return this.kindId == otherId;
      }
   }

   @Override
   public final int hashCode() {
      // This agrees with equals: the same kindId gives the same hash, which HashMap lookups rely
      // on.
      return Short.valueOf(this.kindId).hashCode();
   }

   static {
      // This runs after every KIND_* constant above, because static initialisers run in textual
      // order. GROUP_ONE already exists from its declaration, while the other lists are created
      // here before first use.
      Collections.addAll(GROUP_ONE, KIND_0, KIND_1, KIND_2, KIND_3);
      Collections.addAll(GROUP_ONE, KIND_4, KIND_5, KIND_6, KIND_7);
      GROUP_ONE.add(KIND_105);
      GROUP_TWO = new ArrayList();
      Collections.addAll(GROUP_TWO, KIND_8, KIND_9, KIND_10, KIND_11);
      GROUP_TWO.add(KIND_12);
      GROUP_TWO.add(KIND_13);
      GROUP_THREE = new ArrayList();
      Collections.addAll(GROUP_THREE, KIND_14, KIND_15, KIND_16, KIND_17);
      GROUP_THREE.add(KIND_18);
      GROUP_THREE.add(KIND_19);
      GROUP_THREE.add(KIND_20);
      GROUP_FOUR = new ArrayList();
      Collections.addAll(GROUP_FOUR, KIND_21, KIND_22, KIND_23, KIND_24);
      GROUP_FOUR.add(KIND_25);
      // The lists from group5 on are local. Their kinds reach other code only through ALL_KINDS,
      // KIND_BY_ID and REPORTABLE_KINDS.
      ArrayList<ThrottleKind> group5 = new ArrayList<>();
      Collections.addAll(group5, KIND_26, KIND_27, KIND_28, KIND_29);
      Collections.addAll(group5, KIND_30, KIND_31, KIND_32, KIND_107);
      Collections.addAll(group5, KIND_33, KIND_34, KIND_35, KIND_71);
      group5.add(KIND_72);
      group5.add(KIND_73);
      group5.add(KIND_106);
      ArrayList<ThrottleKind> group6 = new ArrayList<>();
      group6.add(KIND_116);
      ArrayList<ThrottleKind> group7 = new ArrayList<>();
      group7.add(KIND_36);
      ArrayList<ThrottleKind> group8 = new ArrayList<>();
      group8.add(KIND_37);
      ArrayList<ThrottleKind> group9 = new ArrayList<>();
      group9.add(KIND_38);
      group9.add(KIND_39);
      ArrayList<ThrottleKind> group10 = new ArrayList<>();
      group10.add(KIND_63);
      group10.add(KIND_64);
      ArrayList<ThrottleKind> group11 = new ArrayList<>();
      group11.add(KIND_101);
      group11.add(KIND_102);
      ArrayList<ThrottleKind> group12 = new ArrayList<>();
      group12.add(KIND_40);
      group12.add(KIND_41);
      ArrayList<ThrottleKind> group13 = new ArrayList<>();
      group13.add(KIND_120);
      ArrayList<ThrottleKind> group14 = new ArrayList<>();
      group14.add(KIND_103);
      group14.add(KIND_104);
      ArrayList<ThrottleKind> group15 = new ArrayList<>();
      group15.add(KIND_42);
      group15.add(KIND_43);
      ArrayList<ThrottleKind> group16 = new ArrayList<>();
      group16.add(KIND_97);
      group16.add(KIND_98);
      ArrayList<ThrottleKind> group17 = new ArrayList<>();
      group17.add(KIND_113);
      ArrayList<ThrottleKind> group18 = new ArrayList<>();
      Collections.addAll(group18, KIND_44, KIND_92, KIND_93, KIND_46);
      Collections.addAll(group18, KIND_47, KIND_94, KIND_57, KIND_58);
      Collections.addAll(group18, KIND_59, KIND_48, KIND_49, KIND_50);
      Collections.addAll(group18, KIND_60, KIND_61, KIND_62, KIND_65);
      Collections.addAll(group18, KIND_66, KIND_67, KIND_68, KIND_69);
      Collections.addAll(group18, KIND_70, KIND_74, KIND_75, KIND_76);
      Collections.addAll(group18, KIND_77, KIND_78, KIND_79, KIND_80);
      Collections.addAll(group18, KIND_81, KIND_82, KIND_83, KIND_84);
      Collections.addAll(group18, KIND_85, KIND_86, KIND_87, KIND_88);
      group18.add(KIND_89);
      group18.add(KIND_90);
      group18.add(KIND_91);
      EXCLUDED_A = new ArrayList();
      EXCLUDED_A.add(KIND_45);
      EXCLUDED_A.add(KIND_55);
      EXCLUDED_A.add(KIND_56);
      EXCLUDED_A.add(KIND_96);
      EXCLUDED_B = new ArrayList();
      Collections.addAll(EXCLUDED_B, KIND_51, KIND_52, KIND_53, KIND_54);
      EXCLUDED_B.add(KIND_95);
      EXCLUDED_C = new ArrayList();
      EXCLUDED_C.add(KIND_99);
      EXCLUDED_C.add(KIND_100);
      EXCLUDED_C.add(KIND_114);
      EXCLUDED_C.add(KIND_115);
      EXCLUDED_D = new ArrayList();
      Collections.addAll(EXCLUDED_D, KIND_108, KIND_109, KIND_110, KIND_111);
      Collections.addAll(EXCLUDED_D, KIND_112, KIND_122, KIND_123, KIND_124);
      EXCLUDED_D.add(KIND_125);
      EXCLUDED_D.add(KIND_126);
      EXCLUDED_E = new ArrayList();
      EXCLUDED_E.add(KIND_117);
      EXCLUDED_E.add(KIND_118);
      EXCLUDED_E.add(KIND_119);
      EXCLUDED_E.add(KIND_121);
      // Order follows the lists added below, not kindId, so KIND_105 sits among the first entries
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
      KIND_BY_ID = new HashMap();
      Iterator<?> kindIterator = ALL_KINDS.iterator();

      while(kindIterator.hasNext()) {
         ThrottleKind kind = (ThrottleKind)kindIterator.next();
         // Keys come from kindId, so if two kinds shared an id, only the one later in ALL_KINDS
         // would remain.
         KIND_BY_ID.put(kind.kindId, kind);
      }

      // All kinds except the excluded groups and four single kinds
      REPORTABLE_KINDS = new ArrayList();
      REPORTABLE_KINDS.addAll(ALL_KINDS);
      // removeAll matches by equals, which means by kindId, and removes every occurrence.
      REPORTABLE_KINDS.removeAll(EXCLUDED_A);
      REPORTABLE_KINDS.removeAll(EXCLUDED_B);
      REPORTABLE_KINDS.removeAll(EXCLUDED_C);
      REPORTABLE_KINDS.removeAll(EXCLUDED_D);
      REPORTABLE_KINDS.removeAll(EXCLUDED_E);
      // remove(Object) drops only the first match. Each of these four kinds is named once, so one
      // call is enough; a kind listed twice would leave a copy behind.
      REPORTABLE_KINDS.remove(KIND_48);
      REPORTABLE_KINDS.remove(KIND_49);
      REPORTABLE_KINDS.remove(KIND_50);
      REPORTABLE_KINDS.remove(KIND_120);
   }
}
