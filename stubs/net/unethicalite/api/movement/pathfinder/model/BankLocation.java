// Stand-in for the game client's API: banks the walker knows.
package net.unethicalite.api.movement.pathfinder.model;

import java.util.Arrays;
import java.util.Comparator;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

@Getter
@RequiredArgsConstructor
public enum BankLocation {
    /**
     * Only four banks are listed, so the nearest one may be far off.
     */
    DRAYNOR_BANK(new WorldArea(3092, 3240, 6, 7, 0)),
    FALADOR_WEST_BANK(new WorldArea(2943, 3368, 5, 6, 0)),
    CATHERBY_BANK(new WorldArea(2806, 3438, 7, 4, 0)),
    ARDOUGNE_SOUTH_BANK(new WorldArea(2649, 3280, 7, 8, 0));

    private final WorldArea area;

    public static BankLocation getNearestCommon() {
        WorldPoint player = Players.getLocal().getWorldLocation();
        return Arrays.stream(values()).min(Comparator.comparingInt(b -> b.area.distanceTo(player))).orElse(null);
    }
}
