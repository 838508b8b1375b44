package app.farming.patch;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.unethicalite.api.game.Vars;

@TaskDesc(name = "Raking the current patch", priority = 10)
public class RakePatchTask extends InteractObjectTask {
    @Inject
    public RakePatchTask(FarmPatchManager manager, SquireFarmerConfig config, Client client) {
        super(manager, config, client, Produce.WEEDS);
    }

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    // Base64-decodes the input and XORs it with the key
    private static String decodeXor(String encoded) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        String key = "";
        char[] keyChars = key.toCharArray();
        int j = intConstants[1];
        for (char c : encoded.toCharArray()) {
            sb.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }
    private static boolean isNonZero10(int value) {
        return value != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = 5557;
        intConstants[1] = 0;
        intConstants[2] = 4;
        intConstants[3] = 1;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[3]];
        stringConstants[intConstants[1]] = decodeXor("");
    }

    @Override
    public boolean interact(final FarmingPatch patch) {
        // Skip when the varbit is already set
        if (isNonZero10(Vars.getBit(intConstants[0]))) {
            return intConstants[1] != 0;
        }
        this.sleep(intConstants[2]);
        return this.interactWith(patch, target ->
                target.interact(action -> (stringConstants[intConstants[1]]).equals(action))
        );
    }
}
