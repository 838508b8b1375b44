/*
 * Decides membership from coordinates alone. Points in the quadrant with x ≥ 2816 and y < 3456 are
 * outside, except a box with x < 2840 and y ≥ 3440 on plane 0, which is inside.
 */
package app.farming.patch;

import net.runelite.api.coords.WorldPoint;

class BoxedFarmingRegion extends FarmingRegion {

    final AreaLocator provider;

    /**
     * Entries 4 and 5 are read only through their low bit, as true and false.
     */
    private static final int[] bounds = new int[] {
            2816,
            3456,
            2840,
            3440,
            1,
            0
    };

    private static boolean intLess(int a, int b) {
        return a < b;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean intGreaterEq(int a, int b) {
        return a >= b;
    }

    BoxedFarmingRegion(AreaLocator provider, String name, int regionId, boolean enabled, FarmingPatch... patches) {
        super(name, regionId, enabled, patches);
        this.provider = provider;
    }

    @Override
    public boolean isInside(WorldPoint point) {
        if (intGreaterEq(point.getX(), bounds[0]) && intLess(point.getY(), bounds[1])) {
            if (intLess(point.getX(), bounds[2]) && intGreaterEq(point.getY(), bounds[3]) && isZero(point.getPlane())) {
                // For example, (2820, 3445, plane 0) lands here and is inside, while (2850, 3445)
                // falls to the false below.
                return (bounds[4] & 1) != 0;
            }

            return (bounds[5] & 1) != 0;
        }

        return (bounds[4] & 1) != 0;
    }
}
