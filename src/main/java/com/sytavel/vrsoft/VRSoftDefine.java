package com.sytavel.vrsoft;

import java.util.Arrays;
import java.util.List;

/**
 * The shapes that a double tap steps through, in order, for each camera mount; after the last
 * shape it starts again at the first.
 */
public class VRSoftDefine {
    /**
     * The order of each list is the double-tap order, so reordering one changes that mount's
     * cycle.
     */
    public static List<Integer> CeilingMode = Arrays.asList(0, 5);
    public static List<Integer> WallMode = Arrays.asList(0, 5, 1, 2, 3);
    public static List<Integer> DoorBellWallMode = Arrays.asList(0, 5, 1, 2, 3);
}
