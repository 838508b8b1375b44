/*
 * Holds the last location passed to updateLocation and reads the current target's produce from
 * FarmPatchManager.
 */
package app.farming.patch;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.coords.WorldPoint;

// The run's last known location and the produce of the current target patch
@Singleton
public class FarmingContext {
    private final FarmPatchManager manager;
    private WorldPoint location;

    @Inject
    public FarmingContext(FarmPatchManager manager) {
        this.manager = manager;
    }

    /**
     * Returns true only when the point differs: after resetState a non-null point returns true,
     * and null again returns false.
     */
    public boolean updateLocation(WorldPoint point) {
        if (Objects.equals(point, location)) {
            return false;
        }
        location = point;
        return true;
    }

    public void resetState() {
        location = null;
    }

    public boolean isValid() {
        return location != null;
    }

    /**
     * Returns the target's produce whatever its kind, and null when there is no target.
     */
    public Produce getCompostType() {
        FarmingPatch target = manager.getCurrentTarget();
        return target == null ? null : target.getState().getProduce();
    }
}
