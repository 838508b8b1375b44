/*
 * A task that plants on a patch whose state is plantable, using the seed that the farm manager
 * finds for that patch.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;

@TaskDesc(name = "Planting the current patch", priority = 2, blocking = true)
public class SwitchPatchTask extends InteractObjectTask {
    @Inject
    public SwitchPatchTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client) {
        super(farmManager, config, client, PatchState::isPlantable);
    }

    @Override
    public boolean interact(FarmingPatch target) {
        Item seed = farmManager.findSeedItem(target);
        // With no seed found, nothing is clicked and false is returned. The grape patch test
        // checks this case.
        if (seed == null) {
            return false;
        }
        sleep(3);
        // The seed found above is used on the patch object, and the result of interactWith is
        // returned unchanged.
        return interactWith(target, obj -> seed.useOn(obj));
    }
}
