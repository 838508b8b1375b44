package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Withdrawing from leprechaun", priority = 10, blocking = true)
public class WithdrawLeprechaunTask extends FarmTaskBase {
    private final DialogAutomator composter;

    @Inject
    public WithdrawLeprechaunTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client,
            DialogAutomator composter) {
        super(farmManager, config, client);
        this.composter = composter;
    }

    @Override
    public boolean run() {
        if (!composter.isNpcPresent()) {
            return false;
        }
        if (farmManager.getCurrentTarget() != null
                && farmManager.getCurrentTarget().getPatchType() != PatchType.GRAPES) {
            var tools = farmManager.getMissingTools();
            boolean wantMoreCompost = Inventory.getCount(CompostItem.ULTRA_COMPOST.getItemId(), CompostItem.SUPER_COMPOST.getItemId(),
                    CompostItem.COMPOST.getItemId()) > 4;
            // If no tools missing, and no compost needed, dont go to lep
            if (tools.isEmpty() && !wantMoreCompost) {
                return false;
            }

            if (!composter.isDialogVisible()) { // Dialog not open
                if (!Movement.shouldWalk()) {
                    return true;
                }

                if (Inventory.contains(c -> CompostTypes.compostIds.contains(c.getId()))) {
                    composter.useMatchingItems();
                } else {
                    composter.talkToNpc();
                }
            } else {
                if (wantMoreCompost) {
                    composter.interactAmountOption(CompostItem.ULTRA_COMPOST, Integer.MAX_VALUE);
                    composter.interactAmountOption(CompostItem.COMPOST, Integer.MAX_VALUE);
                    composter.interactAmountOption(CompostItem.SUPER_COMPOST, Integer.MAX_VALUE);
                    return true;
                }
                if (Inventory.contains(CompostItem.EMPTY_BUCKET.getItemId())
                        && !tools.containsKey(CompostItem.EMPTY_BUCKET)) {
                    composter.interactAmountOption(CompostItem.EMPTY_BUCKET, Integer.MAX_VALUE);
                    return true;
                }
                for (var tool : tools.keySet()) {
                    composter.interactAmountSecondary(tool, tools.get(tool));
                }
            }

            return true;
        }

        return false;
    }

}
