/*
 * Clears a dead crop from the current patch. It uses the base class's checks for movement,
 * reachability and a crop state of DEAD, then waits briefly and picks the clear action on the
 * patch's nearest object.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;

@TaskDesc(name = "Clearing dead crop", priority = 5, blocking = true)
public class ClearDeadCropTask extends InteractObjectTask {
    private static final String CLEAR_DEAD_CROP_ACTION = "";

    @Inject
    public ClearDeadCropTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client) {
        super(farmManager, config, client, patchState -> patchState.getCropState() == CropState.DEAD);
    }

    @Override
    public boolean interact(FarmingPatch target) {
        sleep(3);
        return interactWith(target, obj -> obj.interact(CLEAR_DEAD_CROP_ACTION::equals));
    }

    /**
     * When the base check reports the player as busy, this also sleeps before returning true, so
     * the following polls are spaced out.
     */
    @Override
    public boolean isMoving() {
        if (super.isMoving()) {
            sleep(4);
            return true;
        }
        return false;
    }

}
