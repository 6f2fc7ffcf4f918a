/*
 * Converts level numbers between a numbering that restarts in each world and one numbering shared
 * across worlds, using two parallel tables indexed by world, lesson and position. The forward
 * lookup finds a level in oldStructure and returns the entry at the same position in newStructure.
 * The reverse lookups scan newStructure and report the world, the lesson index or the oldStructure
 * entry found at the matching position. A separate map, built on first use, turns a number from
 * the shared numbering into a dotted identifier such as "2.5", from which a display number is
 * parsed.
 */
package com.brivomex.kodable.playlist;

import java.util.HashMap;

public class OldToNewMapNumbers {

    /**
     * Indexed [world - 1][lesson][position]. newStructure must keep exactly this shape, since
     * every lookup reads both tables at the same three indices. Example: oldStructure[0][3][0] is
     * 31 and newStructure[0][3][0] is 91, so world 1 level 31 converts to 91.
     */
    private int oldStructure[][][] = {
            // world one
            {// lesson one
                    {1, 2, 3},
                    // lesson two
                    {4, 5, 6, 7, 8, 10, 12, 14, 16, 9, 11, 13, 15, 17, 18},
                    // lesson three
                    {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30},
                    // lesson four
                    {31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45}},
            // world two
            {// lesson one
                    {1, 2, 3},
                    // lesson two
                    {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14},
                    // lesson three
                    {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30}},
            // world three
            {
                    // lesson one
                    {1, 2, 9, 17},
                    // lesson two
                    {8, 10, 12, 14, 15, 16, 18, 20},
                    // lesson three
                    {3, 4, 5, 6, 7, 13, 27, 28},
                    // lesson four
                    {11, 19, 21, 22, 23, 24, 25, 26, 29, 30}},
    };
    /**
     * Holds the shared numbers. The reverse lookups stop at the first occurrence of a value, and a
     * value missing from this table makes them return -1.
     */
    private int newStructure[][][] = {
            // world one
            {// lesson one
                    {1, 2, 3},
                    // lesson two
                    {4, 5, 6, 7, 8, 10, 12, 14, 16, 9, 11, 13, 15, 17, 18},
                    // lesson three
                    {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30},
                    // lesson four
                    {91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105}},
            // world two
            {// lesson one
                    {31, 32, 33},
                    // lesson two
                    {34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44},
                    // lesson three
                    {45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60}},
            // world three
            {
                    // lesson one
                    {61, 62, 69, 77},
                    // lesson two
                    {68, 70, 72, 74, 75, 76, 78, 80},
                    // lesson three
                    {63, 64, 65, 66, 67, 73, 87, 88},
                    // lesson four
                    {71, 79, 81, 82, 83, 84, 85, 86, 89, 90}},

    };
    /**
     * Null until the first identifier lookup, when fillHashMap creates and fills it.
     */
    private HashMap<Integer, String> absoluteUserLevels;


    /**
     * world is 1-based, so 0 or anything above 3 throws ArrayIndexOutOfBoundsException. Example:
     * world 3, level 9 finds 9 at oldStructure[2][0][2] and returns newStructure[2][0][2], which
     * is 69; a level absent from that world gives -1.
     */
    public int absoluteIdForWorldAndLevel(int world, int level) {
        for (int lesson = 0; lesson < oldStructure[world - 1].length; ++lesson) {
            for (int lvl = 0; lvl < oldStructure[world - 1][lesson].length; ++lvl) {
                if (oldStructure[world - 1][lesson][lvl] == level) {
                    return newStructure[world - 1][lesson][lvl];
                }

            }
        }
        return -1;
    }

    /**
     * The reverse lookups scan newStructure in order and take the first hit, so a duplicated
     * value would always resolve to its first position.
     */
    public int oldWorldForAbsoluteLevel(int absLevel) {
        // The world comes back 1-based to match the forward lookup, so 69 gives 3.
        for (int w = 0; w < newStructure.length; w++) {
            for (int les = 0; les < newStructure[w].length; les++) {
                for (int lvl = 0; lvl < newStructure[w][les].length; lvl++) {
                    if (newStructure[w][les][lvl] == absLevel) {
                        return w + 1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike the world, the lesson comes back as a 0-based index: 69 sits in the first lesson of
     * world 3, so this returns 0.
     */
    public int oldLessonForAbsoluteLevel(int absLevel) {
        for (int w = 0; w < newStructure.length; w++) {
            for (int les = 0; les < newStructure[w].length; les++) {
                for (int lvl = 0; lvl < newStructure[w][les].length; lvl++) {
                    if (newStructure[w][les][lvl] == absLevel) {
                        return les;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the per-world number stored at the matching position, so 69 gives 9 and 91 gives 31;
     * -1 when absLevel is not in newStructure.
     */
    public int oldRelativeLevelForAbsoluteLevel(int absLevel) {
        for (int w = 0; w < newStructure.length; w++) {
            for (int les = 0; les < newStructure[w].length; les++) {
                for (int lvl = 0; lvl < newStructure[w][les].length; lvl++) {
                    if (newStructure[w][les][lvl] == absLevel) {
                        return oldStructure[w][les][lvl];
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same full scan, returning the oldStructure entry at the position where absLevel
     * first occurs in newStructure, or -1 when it occurs nowhere.
     */
    public int oldAbsoluteLevelForAbsoluteLevel(int absLevel) {
        for (int world = 0; world < newStructure.length; world++) {
            for (int lesson = 0; lesson < newStructure[world].length; lesson++) {
                for (int level = 0; level < newStructure[world][lesson].length; level++) {
                    if (absLevel == newStructure[world][lesson][level]) {
                        return oldStructure[world][lesson][level];
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The map is built only on the first call. A level without an entry yields an empty string,
     * never null: 91 gives "1.6", while 500 gives "".
     */
    public String getIdentifierForAbsoluteLevel(int absoluteLevel) {
        if (absoluteUserLevels == null) {
            fillHashMap();
        }
        String identifier = absoluteUserLevels.get(absoluteLevel);
        if (identifier == null)
            identifier = "";
        return identifier;
    }

    public int getDisplayNumberLevelForAbsoluteLevel(int absoluteLevel) {
        String identifier = getIdentifierForAbsoluteLevel(absoluteLevel);
        // unmapped levels come back as an empty identifier
        if (identifier == null || identifier.isEmpty())
            return 0;

        // Parses the text after the first dot, so "3.13" gives 13 and "4.38" gives 38; the part
        // before the dot is dropped. A string without a dot would be parsed whole, since indexOf
        // returns -1 and the substring then starts at 0.
        int displayNumber = Integer.parseInt(identifier.substring(identifier.indexOf(".") + 1));
        return displayNumber;
    }

    /**
     * Names must match exactly, including case. Any other name returns -1, and a null name throws
     * NullPointerException.
     */
    public int absoluteIdForWorldAndLevel(String world, int level) {
        if (world.equals("worldOne"))
            return absoluteIdForWorldAndLevel(1, level);
        else if (world.equals("worldTwo"))
            return absoluteIdForWorldAndLevel(2, level);
        else if (world.equals("worldThree"))
            return absoluteIdForWorldAndLevel(3, level);

        return -1;

    }

    /**
     * Keys come from the shared numbering but are listed separately from the tables. Some keys,
     * such as 106 to 116, appear nowhere in newStructure, so the reverse lookups return -1 for
     * them while this map still gives an identifier. Each key is put once here; putting a key
     * again would silently replace its earlier identifier.
     */
    private void fillHashMap() {
        absoluteUserLevels = new HashMap<Integer, String>();
        absoluteUserLevels.put(1, "1.1");
        absoluteUserLevels.put(2, "1.2");
        absoluteUserLevels.put(3, "1.3");
        absoluteUserLevels.put(106, "1.4");
        absoluteUserLevels.put(107, "1.5");
        absoluteUserLevels.put(91, "1.6");
        absoluteUserLevels.put(108, "1.7");
        absoluteUserLevels.put(109, "1.8");
        absoluteUserLevels.put(110, "1.9");
        absoluteUserLevels.put(111, "1.10");
        absoluteUserLevels.put(112, "1.11");
        absoluteUserLevels.put(113, "1.12");
        absoluteUserLevels.put(114, "1.13");
        absoluteUserLevels.put(115, "1.14");
        absoluteUserLevels.put(116, "1.15");
        absoluteUserLevels.put(4, "2.1");
        absoluteUserLevels.put(5, "2.2");
        absoluteUserLevels.put(6, "2.3");
        absoluteUserLevels.put(7, "2.4");
        absoluteUserLevels.put(8, "2.5");
        absoluteUserLevels.put(10, "2.6");
        absoluteUserLevels.put(12, "2.7");
        absoluteUserLevels.put(14, "2.8");
        absoluteUserLevels.put(16, "2.9");
        absoluteUserLevels.put(9, "2.10");
        absoluteUserLevels.put(11, "2.11");
        absoluteUserLevels.put(13, "2.12");
        absoluteUserLevels.put(15, "2.13");
        absoluteUserLevels.put(17, "2.14");
        absoluteUserLevels.put(18, "2.15");
        absoluteUserLevels.put(93, "2.16");
        absoluteUserLevels.put(61, "2.17");
        absoluteUserLevels.put(62, "2.18");
        absoluteUserLevels.put(69, "2.19");
        absoluteUserLevels.put(77, "2.20");
        absoluteUserLevels.put(19, "3.1");
        absoluteUserLevels.put(20, "3.2");
        absoluteUserLevels.put(30, "3.3");
        absoluteUserLevels.put(29, "3.4");
        absoluteUserLevels.put(24, "3.5");
        absoluteUserLevels.put(28, "3.6");
        absoluteUserLevels.put(27, "3.7");
        absoluteUserLevels.put(23, "3.8");
        absoluteUserLevels.put(21, "3.9");
        absoluteUserLevels.put(22, "3.10");
        absoluteUserLevels.put(25, "3.11");
        absoluteUserLevels.put(26, "3.12");
        absoluteUserLevels.put(105, "3.13");
        absoluteUserLevels.put(103, "3.14");
        absoluteUserLevels.put(102, "3.15");
        absoluteUserLevels.put(96, "3.16");
        absoluteUserLevels.put(104, "3.17");
        absoluteUserLevels.put(98, "3.18");
        absoluteUserLevels.put(97, "3.19");
        absoluteUserLevels.put(100, "3.20");
        absoluteUserLevels.put(94, "3.21");
        absoluteUserLevels.put(99, "3.22");
        absoluteUserLevels.put(92, "3.23");
        absoluteUserLevels.put(101, "3.24");
        absoluteUserLevels.put(95, "3.25");
        absoluteUserLevels.put(68, "3.26");
        absoluteUserLevels.put(70, "3.27");
        absoluteUserLevels.put(72, "3.28");
        absoluteUserLevels.put(74, "3.29");
        absoluteUserLevels.put(75, "3.30");
        absoluteUserLevels.put(76, "3.31");
        absoluteUserLevels.put(78, "3.32");
        absoluteUserLevels.put(80, "3.33");
        absoluteUserLevels.put(31, "4.1");
        absoluteUserLevels.put(32, "4.2");
        absoluteUserLevels.put(33, "4.3");
        absoluteUserLevels.put(38, "4.4");
        absoluteUserLevels.put(37, "4.5");
        absoluteUserLevels.put(36, "4.6");
        absoluteUserLevels.put(39, "4.7");
        absoluteUserLevels.put(35, "4.8");
        absoluteUserLevels.put(34, "4.9");
        absoluteUserLevels.put(42, "4.10");
        absoluteUserLevels.put(40, "4.11");
        absoluteUserLevels.put(45, "4.12");
        absoluteUserLevels.put(48, "4.13");
        absoluteUserLevels.put(43, "4.14");
        absoluteUserLevels.put(51, "4.15");
        absoluteUserLevels.put(49, "4.16");
        absoluteUserLevels.put(44, "4.17");
        absoluteUserLevels.put(41, "4.18");
        absoluteUserLevels.put(47, "4.19");
        absoluteUserLevels.put(50, "4.20");
        absoluteUserLevels.put(46, "4.21");
        absoluteUserLevels.put(52, "4.22");
        absoluteUserLevels.put(58, "4.23");
        absoluteUserLevels.put(60, "4.24");
        absoluteUserLevels.put(55, "4.25");
        absoluteUserLevels.put(57, "4.26");
        absoluteUserLevels.put(56, "4.27");
        absoluteUserLevels.put(54, "4.28");
        absoluteUserLevels.put(59, "4.29");
        absoluteUserLevels.put(53, "4.30");
        absoluteUserLevels.put(63, "4.31");
        absoluteUserLevels.put(64, "4.32");
        absoluteUserLevels.put(65, "4.33");
        absoluteUserLevels.put(66, "4.34");
        absoluteUserLevels.put(67, "4.35");
        absoluteUserLevels.put(73, "4.36");
        absoluteUserLevels.put(87, "4.37");
        absoluteUserLevels.put(88, "4.38");
    }

}
