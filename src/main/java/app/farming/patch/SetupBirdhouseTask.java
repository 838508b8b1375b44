/*
 * Works on birdhouse spaces in the EMPTY state, as passed to the base class, in two steps across
 * calls. After the same null and 16-distance check as the seeding task, it first looks for the
 * inventory item with id 8792. If that item is held, it uses a logs item (a lowercased name ending
 * in STRINGS[2]) on it and pauses. Otherwise, if an item whose name contains STRINGS[1] is held,
 * it interacts with the birdhouse object using the action STRINGS[0]. The static initializer fills
 * STRINGS: entries 0 and 1 through decryptDes and entry 2 through xorDecode.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Setting up birdhouse", priority = 5)
public class SetupBirdhouseTask extends AbstractFarmTask {

    @Inject
    protected SetupBirdhouseTask(SquireFarmer plugin, SquireFarmerConfig config, BirdhouseManager manager) {
        super(plugin, config, manager,
                BirdhouseState.EMPTY
        );
    }

    @Override
    public boolean handleBirdhouse(BirdHouseSpace birdHouseSpace) {
        TileObject obj = birdhouseManager.findTileObject(birdHouseSpace);
        if (isNull(obj) || isGreater(obj.distanceTo(Players.getLocal()), 16)) {
            return false;
        }
        // Whenever id 8792 is held, that branch decides the whole call, so the object interaction
        // below is reached only when the item is absent.
        Item clockwork = Inventory.getFirst(8792);
        if (clockwork != null) {
            Item logs = Inventory.getFirst(i -> i.getName().toLowerCase().endsWith(STRINGS[2]));
            if (isNull(logs)) {
                return false;
            }
            // The item is used on the inventory item, not on the birdhouse object. Returning true
            // reports that step as the action for this call.
            logs.useOn(clockwork);
            // The inherited sleep runs before the method returns, so the caller gets its result
            // only after the pause.
            sleep(2);
            return true;
        }
        // Without a held item whose name contains STRINGS[1], the method returns false and does
        // not interact.
        if (!Inventory.contains(i -> i.getName().toLowerCase().contains(STRINGS[1])))
            return false;
        obj.interact(STRINGS[0]);
        return true;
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
            // Widening to int and casting back to char gives the same result as XORing the chars
            // directly.
            int bc = ea[i];
            s.append((char) (bc ^ ka[b % ka.length]));
            b++;
            i++;
        }
        return String.valueOf(s);
    }

    private static String decryptDes(String enc_s, String key) {
        try {
            // The hash of the key string is cut to its first 8 bytes, the key length DES takes.
            SecretKeySpec sks = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, sks);
            return new String(cipher.doFinal(Base64.getDecoder().decode(enc_s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and swallowed, so initialization continues with an empty
            // entry instead of throwing.
            e.printStackTrace();
        }
        return "";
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

    static {
        initStrings();
    }
    private static String[] STRINGS;
    private static void initStrings() {
        // Three entries: 0 is the interaction action, 1 is the name fragment checked before
        // interacting, and 2 is the logs name suffix.
        STRINGS = new String[3];
        STRINGS[0] = decryptDes("", "");
        STRINGS[1] = decryptDes("", "");
        STRINGS[2] = xorDecode("", "");
    }
}
