package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Noting produce", priority = 20, blocking = true)
public class NoteProduceTask extends FarmTaskBase {
    private final DialogAutomator leprechaun;
    private boolean shouldNote;

    private static int[] intConstants;

    static {
        initIntConstants();
    }

    @Override
    public boolean run() {
        final WorldPoint patchLocation = farmManager.getPatchLocation();

        if (!Inventory.contains(item -> CompostTypes.compostIds.contains(item.getId()))) {
            shouldNote = intConstants[0] != 0;
        } else if (Inventory.isFull() || patchLocation == null || !patchLocation.isInScene(client)) {
            shouldNote = intConstants[1] != 0;
        }

        if (!leprechaun.isNpcPresent()) {
            return intConstants[0] != 0;
        } else if (shouldNote && leprechaun.useMatchingItems()) {
            return intConstants[1] != 0;
        } else {
            return intConstants[0] != 0;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[2];
        intConstants[0] = (0x59 ^ 0x63) & ~(0xfb ^ 0xc5);
        intConstants[1] = 1;
    }

    @Inject
    public NoteProduceTask(FarmPatchManager manager, SquireFarmerConfig config, Client client, DialogAutomator leprechaun) {
        super(manager, config, client);

        this.leprechaun = leprechaun;


    }
}
