/*
 * Decides membership from coordinates: only points on plane 0 count, with two small exclusions.
 * One is the column x = 3753 with y from 3868 to 3870; the other is the columns x 3728, 3729, 3746
 * and 3747 with y from 3830 to 3832.
 */
package app.farming.patch;

import net.runelite.api.coords.WorldPoint;

class ComplexFarmingRegion extends FarmingRegion {

    final AreaLocator provider;

    /**
     * Index 3 reads as false and index 10 as true through the low bit; the other entries are
     * compared with x or y.
     */
    private static final int[] bounds = new int[] {
            3753,
            3868,
            3870,
            0,
            3729,
            3728,
            3747,
            3746,
            3832,
            3830,
            1
    };

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean intGreaterEq(int a, int b) {
        return a >= b;
    }

    private static boolean intLessEq(int a, int b) {
        return a <= b;
    }

    private static boolean isZero(int a) {
        return a == 0;
    }

    private static boolean intNotEquals(int a, int b) {
        return a != b;
    }

    ComplexFarmingRegion(AreaLocator provider, String name, int regionId, boolean enabled, FarmingPatch... patches) {
        super(name, regionId, enabled, patches);
        this.provider = provider;
    }

    @Override
    public boolean isInside(WorldPoint point) {
        if (intEquals(point.getX(), bounds[0]) && intGreaterEq(point.getY(), bounds[1]) && intLessEq(point.getY(), bounds[2])) {
            return (bounds[3] & 1) != 0;
        }

        // Because && binds tighter than ||, this holds when x is none of the four columns or y
        // lies outside 3830 to 3832. For example, (3728, 3840) passes, while (3728, 3831) falls to
        // the false below.
        if (intNotEquals(point.getX(), bounds[4]) && intNotEquals(point.getX(), bounds[5]) && intNotEquals(point.getX(), bounds[6]) && !intEquals(point.getX(), bounds[7])
                || !intLessEq(point.getY(), bounds[8]) || !intGreaterEq(point.getY(), bounds[9])) {
            return isZero(point.getPlane())
                    ? (bounds[10] & 1) != 0
                    : (bounds[3] & 1) != 0;
        }

        return (bounds[3] & 1) != 0;
    }
}
