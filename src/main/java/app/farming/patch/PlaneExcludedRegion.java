/*
 * Treats every point as inside except those with x below 2840 and y at least 3440 on any plane
 * other than 1.
 */
package app.farming.patch;

import net.runelite.api.coords.WorldPoint;

class PlaneExcludedRegion extends FarmingRegion {

    final AreaLocator provider;

    private static final int[] bounds = new int[] {
            2840,
            3440,
            1,
            0
    };

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean intGreaterEq(int a, int b) {
        return a >= b;
    }

    private static boolean intLess(int a, int b) {
        return a < b;
    }

    PlaneExcludedRegion(AreaLocator provider, String name, int regionId, boolean enabled, FarmingPatch... patches) {
        super(name, regionId, enabled, patches);
        this.provider = provider;
    }

    @Override
    public boolean isInside(WorldPoint point) {
        // Entry 2 serves twice, as the plane compared against and as the true result. For example,
        // (2830, 3450, plane 0) picks entry 3 and is outside, while plane 1 picks entry 2 and is
        // inside.
        int idx = intLess(point.getX(), bounds[0])
                && intGreaterEq(point.getY(), bounds[1])
                && !intEquals(point.getPlane(), bounds[2])
                ? bounds[3]
                : bounds[2];
        return (idx & 1) != 0;
    }
}
