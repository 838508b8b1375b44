/*
 * One constant per birdhouse space, holding the object id used to find it, the varp
 * BirdhouseManager reads its state from and stores it under, and the location used for distance
 * checks.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldPoint;

// The four birdhouse spaces on Fossil Island
@Getter
@RequiredArgsConstructor
public enum BirdHouseSpace {
    MEADOW_NORTH(30565, 1626, new WorldPoint(3677, 3882, 0)),
    MEADOW_SOUTH(30566, 1627, new WorldPoint(3679, 3815, 0)),
    VALLEY_NORTH(30567, 1628, new WorldPoint(3768, 3761, 0)),
    VALLEY_SOUTH(30568, 1629, new WorldPoint(3763, 3755, 0));

    private final int objectId;
    private final int varp;
    private final WorldPoint location;
}
