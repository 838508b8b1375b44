/*
 * Uses the inventory item with id 21622 on a supercompost bin that is ready to harvest, but only
 * when enough of it is held. isReady needs the applyVolcanicAsh switch, the HARVESTABLE crop state
 * and produce of SUPERCOMPOST or GIANT_SUPERCOMPOST. performOn sets the required quantity from the
 * target object's name: 50 when the name contains STRINGS[0], otherwise 25. STRINGS is decoded
 * once in the static initializer.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Applying volcanic ash", priority = 30, blocking = true)
public class ApplyVolcanicAshTask extends FarmTask {

    @Inject
    public ApplyVolcanicAshTask(FarmPatchManager farmPatchManager, SquireFarmerConfig config, Client client) {
        super(farmPatchManager, config, client);
    }

    @Override
    public boolean performOn(TileObject obj) {
        // Items are matched by numeric id, so name changes or letter case cannot affect this
        // lookup.
        Item volcanicAsh = Inventory.getFirst(i -> isEqual(i.getId(), 21622));
        if (isNull(volcanicAsh)) {
            return false;
        }
        // For example, with 30 held, a bin whose name contains STRINGS[0] needs 50 and is skipped,
        // while any other bin needs 25 and gets the item.
        int liters = obj.getName().contains(STRINGS[0]) ? 50 : 25;
        // The threshold is inclusive: holding exactly 25 passes for the 25 case, because only a
        // smaller quantity returns false.
        if (isLess(volcanicAsh.getQuantity(), liters)) {
            return false;
        }
        volcanicAsh.useOn(obj);
        return true;
    }

    @Override
    public boolean isReady(FarmingPatch patch) {
        // The config switch is checked first, so a disabled feature never reaches the state
        // checks.
        if (!config.applyVolcanicAsh()) {
            return false;
        }
        PatchState state = patch.getState();
        Produce produce = state.getProduce();
        // Reference comparison of enum constants, so a null crop state or produce simply yields
        // false.
        return isSame(state.getCropState(), CropState.HARVESTABLE) && (isSame(produce, Produce.SUPERCOMPOST) || isSame(produce, Produce.GIANT_SUPERCOMPOST));
    }

    static {
        initStrings();
    }

    private static String[] STRINGS;
    private static void initStrings() {
        STRINGS = new String[1];
        // This decode runs during class initialization, before performOn can read STRINGS[0].
        STRINGS[0] = xorDecode("", "");
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }
    private static boolean isNull(Object o) {
        return o == null;
    }
    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder s = new StringBuilder();
        char[] ka = key.toCharArray();
        int b = 0;
        char[] ea = encoded.toCharArray();
        int ea_len = ea.length;
        int i = 0;
        while (isLess(i, ea_len)) {
            char bc = ea[i];
            // The key char is chosen by b modulo the key length and repeats along the input. For
            // example, with a two-char key, input chars 0, 2 and 4 all use key char 0.
            s.append((char) (bc ^ ka[b % ka.length]));
            b++;
            i++;
        }
        return String.valueOf(s);
    }
    private static boolean isLess(int a, int b) {
        return a < b;
    }
}
