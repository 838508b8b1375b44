/*
 * Farming locations by region id, each with a point to walk to and a range around it; fromRegionId
 * finds one by id. The region ids match those AreaLocator gives its regions.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldPoint;

/**
 * Farming locations: region id, a point near the patches to walk to and the range around it.
 */
@Getter
@RequiredArgsConstructor
public enum PatchLocation {
    ARDOUGNE(10548, new WorldPoint(2670, 3374, 0), 25),
    CATHERBY(11062, new WorldPoint(2811, 3463, 0), 25),
    FALADOR(12083, new WorldPoint(3054, 3307, 0), 25),
    MORYTANIA(14391, new WorldPoint(3601, 3525, 0), 25),
    HOSIDIUS(6967, new WorldPoint(1738, 3550, 0), 25),
    GRAPE_VINE_KOUREND(7223, new WorldPoint(1807, 3555, 0), 25),
    /**
     * The underwater point is on plane 1, unlike all the others.
     */
    FOSSIL_ISLAND_UNDERWATER(15008, new WorldPoint(3730, 10270, 1), 25);

    private final int regionId;
    private final WorldPoint location;
    private final int range;

    /**
     * First match in declaration order; 7223 gives GRAPE_VINE_KOUREND, and an id not listed gives
     * null.
     */
    public static PatchLocation fromRegionId(int regionId) {
        for (PatchLocation location : values()) {
            if (location.regionId == regionId) {
                return location;
            }
        }
        return null;
    }
}
