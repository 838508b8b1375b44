/*
 * A blocking task that uses compost on the current patch once it is plantable, unless compost is
 * already recorded for it.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;

@TaskDesc(name = "Composting the current patch", priority = 3, blocking = true)
public class ConfirmPlanTask extends InteractObjectTask {
    @Inject
    public ConfirmPlanTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client) {
        super(farmManager, config, client, PatchState::isPlantable);
    }

    @Override
    public boolean interact(FarmingPatch target) {
        // compost already applied to this patch
        if (farmManager.hasPendingChat(target)) {
            return false;
        }
        // findCompostItem chooses the compost for this patch; when it finds none, the task returns
        // false without acting.
        Item compost = farmManager.findCompostItem(target);
        if (compost == null) {
            return false;
        }
        // sleep(3) comes before the item is used, as in CheckPatchTask.
        sleep(3);
        return interactWith(target, obj -> compost.useOn(obj));
    }
}
