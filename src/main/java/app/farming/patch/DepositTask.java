/*
 * A blocking task that, during a herb run with the bank open, deposits every produce item except
 * compost-bin produce in a single call.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Depositing produce", priority = 1002, blocking = true)
public class DepositTask extends FarmTaskBase {
    @Inject
    public DepositTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client) {
        super(farmManager, config, client);
    }

    // makes room for the seeds HerbRunBankTask withdraws
    @Override
    public boolean run() {
        if (!farmManager.isHerbRun() || !Bank.isOpen()) {
            return false;
        }
        // When either id n or n + 1 is in the inventory, both are added, so either form is
        // deposited.
        List<Integer> ids = new ArrayList<>();
        for (Produce produce : Produce.values()) {
            int id = produce.getItemId();
            // keep the compost the run needs
            boolean bin = produce.getPatchType() != null && produce.getPatchType().isTracked();
            if (id >= 0 && !bin && Inventory.contains(id, id + 1)) {
                ids.add(id);
                ids.add(id + 1);
            }
        }
        // Returns false when nothing qualifies, and true once the deposit is issued.
        if (ids.isEmpty()) {
            return false;
        }
        Bank.depositAll(ids.stream().mapToInt(Integer::intValue).toArray());
        return true;
    }
}
