/*
 * A blocking task that uses a plant cure on the current patch, leaving InteractObjectTask to pick
 * that patch by CropState.DISEASED.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Curing the current patch", priority = 4, blocking = true)
public class CheckPatchTask extends InteractObjectTask {
    @Inject
    public CheckPatchTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client) {
        super(farmManager, config, client, CropState.DISEASED);
    }

    @Override
    public boolean interact(FarmingPatch target) {
        // With no plant cure in the inventory the task returns false and does nothing.
        Item cure = Inventory.getFirst(CompostItem.PLANT_CURE.getItemId());
        if (cure == null) {
            return false;
        }
        sleep(3);
        return interactWith(target, obj -> cure.useOn(obj));
    }
}
