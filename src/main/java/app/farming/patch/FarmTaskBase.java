/*
 * Base of the farming tasks, holding the patch manager, config and client they share.
 */
package app.farming.patch;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;

public abstract class FarmTaskBase extends Task {

    protected final FarmPatchManager farmManager;
    protected final SquireFarmerConfig config;
    protected final Client client;

    @Inject
    public FarmTaskBase(
            final FarmPatchManager farmManager,
            final SquireFarmerConfig config,
            final Client client) {
        this.farmManager = farmManager;
        this.config = config;
        this.client = client;
    }

    // sleeps while the farm manager is inactive
    @Override
    public boolean sleeping() {
        // The || short-circuits, so Task's own sleeping check is consulted only during a herb run.
        return !farmManager.isHerbRun() || super.sleeping();
    }
}
