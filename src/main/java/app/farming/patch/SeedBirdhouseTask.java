/*
 * Puts a stackable inventory item into birdhouse spaces that the base class is built with as
 * BirdhouseState.BUILT. handleBirdhouse looks up the space's tile object through the shared
 * BirdhouseManager and rejects a missing object or one more than 16 away from the local player. It
 * then uses the first stackable item whose lowercased name contains STRINGS[0] on that object. It
 * records the space in the manager's seeded spaces, state that other code can read through the
 * same manager.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Seeding birdhouse", priority = 5)
public class SeedBirdhouseTask extends AbstractFarmTask {

    @Inject
    protected SeedBirdhouseTask(SquireFarmer plugin, SquireFarmerConfig config, BirdhouseManager manager) {
        // BUILT is the state this task is constructed with, unlike the setup task, which passes
        // EMPTY.
        super(plugin, config, manager,
                BirdhouseState.BUILT
        );
    }

    @Override
    public boolean handleBirdhouse(BirdHouseSpace birdHouseSpace) {
        TileObject obj = birdhouseManager.findTileObject(birdHouseSpace);
        // The null check short-circuits before distanceTo. The distance limit is inclusive, so
        // exactly 16 still passes.
        if (isNull(obj) || isGreater(obj.distanceTo(Players.getLocal()), 16)) {
            return false;
        }
        // Both conditions must hold: a matching name on a non-stackable item is ignored.
        Item seed = Inventory.getFirst(i -> i.isStackable() && i.getName().toLowerCase().contains(STRINGS[0]));
        if (isNull(seed)) {
            return false;
        }
        seed.useOn(obj);
        // The space is recorded as soon as the item is used, without waiting for confirmation that
        // the birdhouse was seeded.
        birdhouseManager.getSeededSpaces().add(birdHouseSpace);
        return true;
    }

    static {
        initStrings();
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
            s.append((char) (bc ^ ka[b % ka.length]));
            b++;
            i++;
        }
        return String.valueOf(s);
    }
    private static boolean isGreater(int a, int b) {
        return a > b;
    }
    private static boolean isLess(int a, int b) {
        return a < b;
    }
    private static boolean isNull(Object o) {
        return o == null;
    }
    private static String[] STRINGS;
    private static void initStrings() {
        STRINGS = new String[1];
        // The single entry read by handleBirdhouse is decoded once, when the class loads.
        STRINGS[0] = xorDecode("", "");
    }
}
