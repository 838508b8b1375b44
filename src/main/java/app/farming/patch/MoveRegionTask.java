package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to next region", priority = 25, blocking = true)
public class MoveRegionTask extends FarmTaskBase {

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    @Inject
    public MoveRegionTask(FarmPatchManager manager, SquireFarmerConfig config, Client client) {
        super(manager, config, client);
    }

    @Override
    public boolean run() {
        final Player local = Players.getLocal();
        if (local == null || local.isAnimating())
            return intConstants[0] != 0;

        final WorldPoint patchLocation = farmManager.getPatchLocation();
        final WorldPoint localLocation = local.getWorldLocation();

        if (patchLocation == null || farmManager.canReachNearbyNpc(localLocation))
            return intConstants[0] != 0;

        if (!Movement.shouldWalk()) {
            final Item bucket = Inventory.getFirst(intConstants[2]);

            if (isNotNull(bucket)) {
                bucket.interact(stringConstants[intConstants[0]]);
            }

            return intConstants[1] != 0;
        }

        Movement.walkTo(patchLocation);
        return intConstants[1] != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[3];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = CompostItem.EMPTY_BUCKET.getItemId();
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decodeXor("");
    }

    // Base64-decodes the input and XORs it with the key
    private static String decodeXor(String encoded) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        String key = "";
        char[] keyChars = key.toCharArray();
        int j = intConstants[0];
        for (char c : encoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }
}
