/*
 * Framework task that, when the underwater-spores option is on, finds the nearest ground item with
 * one fixed id and interacts with it, but only inside the Fossil Island underwater region. run
 * returns false when the option is off, no item is found or the item lies in another region, and
 * true after it issues the interaction. The static initializer fills the number table before the
 * string table, because initStrings and decrypt both index with those numbers.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;

@TaskDesc(
        name = "Picking up seaweed spores",
        priority = Integer.MAX_VALUE,
        blocking = true
)
public class SeaweedSporePicker
extends Task {
    private final SquireFarmerConfig config;
    private static String[] strings;
    private static int[] constants;

    public boolean run() {
        if (!this.config.fossil_island_underwaterSpores()) {
            return constants[0] != 0;
        }
        // This is a one-element id array: constants[1] is 1 and constants[0] is 0, so the single
        // id constants[2] goes into slot 0.
        int[] ids = new int[constants[1]];
        ids[constants[0]] = constants[2];
        TileItem spores = TileItems.getNearest(ids);
        // The null check runs first, so getWorldLocation is never called on a missing item. Items
        // outside the underwater patch's region are ignored.
        if (spores == null || SeaweedSporePicker.differs(spores.getWorldLocation().getRegionID(), PatchLocation.FOSSIL_ISLAND_UNDERWATER.getRegionId())) {
            return constants[0] != 0;
        }
        // strings[0] holds the interaction action text set by initStrings.
        spores.interact(strings[constants[0]]);
        return constants[1] != 0;
    }

    private static boolean differs(int first, int second) {
        return first != second;
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    /**
     * constants[0] is 0x28 & ~0x28 = 0 and serves as false and as a start index. constants[1] is 1
     * and serves as true and as an array length. constants[2] is the item id that run searches
     * for.
     */
    private static void initConstants() {
        constants = new int[3];
        SeaweedSporePicker.constants[0] = (0x6 ^ 0x2E) & ~(0x2C ^ 0x4);
        SeaweedSporePicker.constants[1] = " ".length();
        SeaweedSporePicker.constants[2] = -(~0x66B4 & 0x6EBD) & (~0x2401 & 0x7FFB);
    }

    @Inject
    public SeaweedSporePicker(SquireFarmerConfig config) {
        this.config = config;
    }

    static {
        SeaweedSporePicker.initConstants();
        SeaweedSporePicker.initStrings();
    }

    // Base64-decodes the input and XORs it with the repeating key.
    private static String decrypt(String encoded, String key) {
        // The decoded bytes are read as UTF-8 text, so the XOR applies to each char rather than to
        // each raw byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = constants[0];
        while (SeaweedSporePicker.isLess(i, length)) {
            char c = chars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(builder);
    }

    private static void initStrings() {
        // Allocates one slot, since constants[1] is 1, and fills it at index 0.
        strings = new String[constants[1]];
        SeaweedSporePicker.strings[constants[0]] = SeaweedSporePicker.decrypt("", "");
    }
}
