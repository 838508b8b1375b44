/*
 * Visits the leprechaun NPC through the dialog helper when it is present and the current target is
 * not a grapes patch. If no tools are missing and the compost check is false, it skips the visit.
 * With the dialog closed, it opens it either by using compost items on the NPC or by talking. With
 * the dialog open, it handles compost first, then empty buckets, then each missing tool, returning
 * after the first stage that acts. It returns true while it is busy at the leprechaun.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Withdrawing from leprechaun", priority = 10, blocking = true)
public class WithdrawLeprechaunTask extends FarmTaskBase {
    private final DialogAutomator leprechaun;

    @Inject
    public WithdrawLeprechaunTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client,
            DialogAutomator leprechaun) {
        super(farmManager, config, client);
        this.leprechaun = leprechaun;
    }

    @Override
    public boolean run() {
        if (!leprechaun.isNpcPresent()) {
            return false;
        }
        // Grapes patches never trigger a leprechaun visit.
        if (farmManager.getCurrentTarget() != null
                && farmManager.getCurrentTarget().getPatchType() != PatchType.GRAPES) {
            var tools = farmManager.getMissingTools();
            // True when the combined count of the three compost items is above four: holding 3
            // ultra and 2 super gives 5, which is true, while 4 in total gives false.
            boolean wantMoreCompost = Inventory.getCount(CompostItem.ULTRA_COMPOST.getItemId(), CompostItem.SUPER_COMPOST.getItemId(),
                    CompostItem.COMPOST.getItemId()) > 4;
            // If no tools missing, and no compost needed, dont go to lep
            if (tools.isEmpty() && !wantMoreCompost) {
                return false;
            }

            if (!leprechaun.isDialogVisible()) { // Dialog not open
                // While walking is not advised, the method returns true without acting, so the
                // task stays active.
                if (!Movement.shouldWalk()) {
                    return true;
                }

                // If any inventory item's id is in the compost id set, those items are used on the
                // NPC; otherwise the NPC is talked to.
                if (Inventory.contains(c -> CompostTypes.compostIds.contains(c.getId()))) {
                    leprechaun.useMatchingItems();
                } else {
                    leprechaun.talkToNpc();
                }
            } else {
                // All three compost types get the amount option with Integer.MAX_VALUE, and the
                // tick ends before buckets or tools are touched.
                if (wantMoreCompost) {
                    leprechaun.interactAmountOption(CompostItem.ULTRA_COMPOST, Integer.MAX_VALUE);
                    leprechaun.interactAmountOption(CompostItem.COMPOST, Integer.MAX_VALUE);
                    leprechaun.interactAmountOption(CompostItem.SUPER_COMPOST, Integer.MAX_VALUE);
                    return true;
                }
                // Empty buckets are handled only when none are listed as a missing tool.
                if (Inventory.contains(CompostItem.EMPTY_BUCKET.getItemId())
                        && !tools.containsKey(CompostItem.EMPTY_BUCKET)) {
                    leprechaun.interactAmountOption(CompostItem.EMPTY_BUCKET, Integer.MAX_VALUE);
                    return true;
                }
                // Each missing tool goes through the secondary amount option, with the amount from
                // the map.
                for (var tool : tools.keySet()) {
                    leprechaun.interactAmountSecondary(tool, tools.get(tool));
                }
            }

            return true;
        }

        return false;
    }

}
