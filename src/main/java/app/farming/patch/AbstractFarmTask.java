/*
 * Checks that shared birdhouse work is allowed and passes one birdhouse to a subclass. run returns
 * false unless four things hold: the farmer's current phase is BIRD_HOUSE, birdhouses are enabled
 * in config, the manager reports a nearest birdhouse, and that birdhouse's status is one of the
 * constructor's states. Only then does it return the result of handleBirdhouse. Each subclass
 * picks the statuses it acts on through those states.
 */
package app.farming.patch;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

public abstract class AbstractFarmTask
extends Task {
    // lookup table used in place of integer literals
    private static int[] constants;
    private final SquireFarmer farmer;
    /**
     * The statuses for which run delegates. They are compared by identity with
     * BirdhouseManager.getStatus, so with an empty array run returns false once the earlier checks
     * pass.
     */
    private final BirdhouseState[] states;
    protected final BirdhouseManager birdhouseManager;
    protected final SquireFarmerConfig config;

    @Override
    public boolean run() {
        if (AbstractFarmTask.isDifferent(this.farmer.getCurrentPhase(), FarmPatchType.BIRD_HOUSE)) {
            return constants[0] != 0;
        }
        if (!this.config.birdhouses_enabled()) {
            return constants[0] != 0;
        }
        BirdHouseSpace birdHouseSpace = this.birdhouseManager.getNearestBirdhouse();
        if (AbstractFarmTask.isNull(birdHouseSpace)) {
            return constants[0] != 0;
        }
        // matched starts at 0 and becomes 1 when any state equals the status, for example states
        // {SEEDED} with status SEEDED. The loop never exits early, so getStatus is called once per
        // state.
        int matched = constants[0];
        for (BirdhouseState birdhouseState : this.states) {
            if (!AbstractFarmTask.isSame(this.birdhouseManager.getStatus(birdHouseSpace), birdhouseState)) continue;
            matched = constants[1];
        }
        if (AbstractFarmTask.isZero(matched)) {
            return constants[0] != 0;
        }
        return this.handleBirdhouse(birdHouseSpace);
    }

    private static boolean isDifferent(Object first, Object second) {
        return first != second;
    }

    protected AbstractFarmTask(SquireFarmer squireFarmer, SquireFarmerConfig squireFarmerConfig, BirdhouseManager birdhouseManager, BirdhouseState ... states) {
        this.farmer = squireFarmer;
        this.config = squireFarmerConfig;
        this.birdhouseManager = birdhouseManager;
        this.states = states;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    public abstract boolean handleBirdhouse(BirdHouseSpace space);

    static {
        AbstractFarmTask.initConstants();
    }

    private static void initConstants() {
        constants = new int[2];
        AbstractFarmTask.constants[0] = 0;
        AbstractFarmTask.constants[1] = 1;
    }
}
