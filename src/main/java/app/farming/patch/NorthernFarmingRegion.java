/*
 * Treats every point with y at least 3272 as inside, on any plane and at any x.
 */
package app.farming.patch;

import net.runelite.api.coords.WorldPoint;

class NorthernFarmingRegion extends FarmingRegion {

    final AreaLocator provider;

    private static final int[] bounds = new int[] {
            3272,
            1,
            0
    };

    private static boolean intGreaterEq(int a, int b) {
        return a >= b;
    }

    NorthernFarmingRegion(AreaLocator provider, String name, int regionId, boolean enabled, FarmingPatch... patches) {
        super(name, regionId, enabled, patches);
        this.provider = provider;
    }

    @Override
    public boolean isInside(WorldPoint point) {
        // For example, y = 3272 picks entry 1, whose low bit gives true; y = 3271 picks entry 2
        // and gives false.
        int idx = intGreaterEq(point.getY(), bounds[0])
                ? bounds[1]
                : bounds[2];
        return (idx & 1) != 0;
    }
}
