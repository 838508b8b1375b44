/*
 * Handles a birdhouse whose status is SEEDED once AbstractFarmTask.run hands it over. The
 * birdhouse must be ready and its tile object within 16 tiles. In the usual case the task
 * interacts with the object using the action text in strings[0]. When a dialog offers an option
 * containing strings[1], the birdhouse is instead added to the manager's ignored set and its
 * stored timestamp moves five minutes later. Both texts come from the strings table built in the
 * static block.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Emptying birdhouse", priority = 5)
public class EmptyBirdhouseTask
extends AbstractFarmTask {
    // lookup table used in place of integer literals
    private static int[] constants;
    // option and action texts decoded when the class is loaded
    private static String[] strings;

    private static boolean isGreater(int first, int second) {
        return first > second;
    }

    static {
        EmptyBirdhouseTask.initConstants();
        EmptyBirdhouseTask.initStrings();
    }

    private static void initConstants() {
        constants = new int[5];
        EmptyBirdhouseTask.constants[0] = "d".length();
        // Both operands evaluate to 0x38, so x & ~x gives 0. constants[0] is 1, [2] the 16-tile
        // limit, [3] the decrypt mode 2, and [4] the 8-byte DES key length.
        EmptyBirdhouseTask.constants[1] = (0x3A ^ 0x2) & ~(0x4C ^ 0x74);
        EmptyBirdhouseTask.constants[2] = 16;
        EmptyBirdhouseTask.constants[3] = 2;
        EmptyBirdhouseTask.constants[4] = 8;
    }

    @Override
    public boolean handleBirdhouse(BirdHouseSpace birdHouseSpace) {
        if (!this.birdhouseManager.isReady(birdHouseSpace)) {
            return constants[1] != 0;
        }
        TileObject tileObject = this.birdhouseManager.findTileObject(birdHouseSpace);
        // Only a distance strictly above 16 is rejected, so an object exactly 16 away is still
        // used.
        if (tileObject == null || EmptyBirdhouseTask.isGreater(tileObject.distanceTo(Players.getLocal()), constants[2])) {
            return constants[1] != 0;
        }
        if (Dialog.isViewingOptions() && Dialog.hasOption(option -> option.contains(strings[constants[0]]))) {
            // Besides joining the ignored set, the birdhouse's data entry is rebuilt with a later
            // timestamp.
            this.birdhouseManager.getIgnoredBirdhouses().add(birdHouseSpace);
            BirdHouseData birdHouseData = this.birdhouseManager.getBirdhouseData().get(birdHouseSpace);
            // The space and varp are kept and 300 seconds are added to the timestamp, so 1000
            // becomes 1300. Map.replace changes the entry only if the key is already present.
            this.birdhouseManager.getBirdhouseData().replace(birdHouseSpace, new BirdHouseData(birdHouseSpace, birdHouseData.getVarp(), birdHouseData.getTimestamp() + Duration.ofMinutes(5L).toSeconds()));
            return constants[0] != 0;
        }
        // The task returns true once the interaction is sent; its outcome is left to later calls.
        tileObject.interact(strings[constants[1]]);
        return constants[0] != 0;
    }

    @Inject
    protected EmptyBirdhouseTask(SquireFarmer squireFarmer, SquireFarmerConfig squireFarmerConfig, BirdhouseManager birdhouseManager) {
        // SEEDED is the only state passed, so run reaches handleBirdhouse only for birdhouses with
        // that status.
        super(squireFarmer, squireFarmerConfig, birdhouseManager, BirdhouseState.SEEDED);
    }

    // decrypts Base64 input with Blowfish, keyed by the digest of the key
    private static String decodeBlowfish(String encoded, String key) {
        try {
            // Blowfish uses the whole digest as its key, and constants[3] = 2 is
            // Cipher.DECRYPT_MODE.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(EmptyBirdhouseTask.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure is printed and an empty string is stored instead of stopping class
            // initialisation.
            exception.printStackTrace();
            return "";
        }
    }

    private static void initStrings() {
        // There are two slots: strings[0] from decodeDes, since constants[1] is 0, and strings[1]
        // from decodeBlowfish, since constants[0] is 1.
        strings = new String[EmptyBirdhouseTask.constants[3]];
        EmptyBirdhouseTask.strings[EmptyBirdhouseTask.constants[1]] = EmptyBirdhouseTask.decodeDes("", "");
        EmptyBirdhouseTask.strings[EmptyBirdhouseTask.constants[0]] = EmptyBirdhouseTask.decodeBlowfish("", "");
    }

    // decrypts Base64 input with DES, keyed by the truncated digest of the key
    private static String decodeDes(String encoded, String key) {
        try {
            // Arrays.copyOf truncates the digest to constants[4] = 8 bytes, the DES key size.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), EmptyBirdhouseTask.constants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(EmptyBirdhouseTask.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }
}
