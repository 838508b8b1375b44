/*
 * Moves birdhouse materials and a few named item groups from the inventory into a bank, one action
 * per call. run does nothing while birdhouses are disabled, while the BIRD_HOUSE phase still has a
 * nearest birdhouse, or while the bank is closed outside that phase. If the inventory holds
 * materials or the names in requiredNames, an open bank gets one deposit step per call in a fixed
 * order. Otherwise the bank is opened, or the player walks toward the nearest common bank. Item
 * names come from the strings table, which the static block fills when the class loads.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDesc(name = "Depositing birdhouse materials", priority = 1001, blocking = true)
public class DepositBirdhouseMaterialsTask
extends Task {
    // lookup table used in place of integer literals
    private static int[] constants;
    // item names decoded when the class is loaded
    private static String[] strings;
    private final SquireFarmer farmer;
    private final BirdhouseManager birdhouseManager;
    private final SquireFarmerConfig config;

    @Override
    public boolean run() {
        if (!this.config.birdhouses_enabled()) {
            return constants[0] != 0;
        }
        // Banking waits while the BIRD_HOUSE phase still has a birdhouse to work, so deposits
        // start only once none is nearest.
        if (DepositBirdhouseMaterialsTask.isSame(this.farmer.getCurrentPhase(), FarmPatchType.BIRD_HOUSE) && DepositBirdhouseMaterialsTask.isNotNull(this.birdhouseManager.getNearestBirdhouse())) {
            return constants[0] != 0;
        }
        // Past this check, either the bank is already open or the phase is BIRD_HOUSE with no
        // nearest birdhouse, the case where the task may walk to a bank.
        if (!Bank.isOpen() && DepositBirdhouseMaterialsTask.isDifferent(this.farmer.getCurrentPhase(), FarmPatchType.BIRD_HOUSE)) {
            return constants[0] != 0;
        }
        // True when any inventory item's id equals the item id of some BirdhouseMaterial value.
        boolean hasMaterials = Inventory.contains(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> DepositBirdhouseMaterialsTask.isEqual(material.getItemId(), item.getId())));
        // constants[1] is 3, so the array holds strings[0], strings[1] and strings[2], since
        // constants[0], [2] and [3] are 0, 1 and 2.
        String[] requiredNames = new String[constants[1]];
        requiredNames[constants[0]] = strings[constants[0]];
        requiredNames[constants[2]] = strings[constants[2]];
        requiredNames[constants[3]] = strings[constants[3]];
        // With neither those names nor any material in the inventory there is nothing to bank, so
        // the task returns false.
        if (!Inventory.contains(requiredNames) && !hasMaterials) {
            return constants[0] != 0;
        }
        if (Bank.isOpen()) {
            // This repeats the hasMaterials predicate instead of reusing the earlier result, and
            // it runs before any named group, so materials are always deposited first.
            if (Inventory.contains(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> DepositBirdhouseMaterialsTask.isEqual(material.getItemId(), item.getId())))) {
                Bank.depositAll(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> DepositBirdhouseMaterialsTask.isEqual(material.getItemId(), item.getId())));
                // Returning true after one deposit keeps each call to a single bank action, and
                // the remaining groups are handled on later calls.
                return constants[2] != 0;
            }
            // Each check pairs a tested name with the names deposited: strings[3] leads to
            // depositing strings[4], strings[5] to strings[6], and strings[7] to strings[8] and
            // strings[9]. The first match wins.
            String[] firstCheck = new String[constants[2]];
            firstCheck[constants[0]] = strings[constants[1]];
            if (Inventory.contains(firstCheck)) {
                String[] firstDeposit = new String[constants[2]];
                firstDeposit[constants[0]] = strings[constants[4]];
                Bank.depositAll(firstDeposit);
                return constants[2] != 0;
            }
            String[] secondCheck = new String[constants[2]];
            secondCheck[constants[0]] = strings[constants[5]];
            if (Inventory.contains(secondCheck)) {
                String[] secondDeposit = new String[constants[2]];
                secondDeposit[constants[0]] = strings[constants[6]];
                Bank.depositAll(secondDeposit);
                return constants[2] != 0;
            }
            String[] thirdCheck = new String[constants[2]];
            thirdCheck[constants[0]] = strings[constants[7]];
            if (Inventory.contains(thirdCheck)) {
                // constants[3] is 2, so this deposit passes two names, unlike the single-name
                // arrays above.
                String[] thirdDeposit = new String[constants[3]];
                thirdDeposit[constants[0]] = strings[constants[8]];
                thirdDeposit[constants[2]] = strings[constants[9]];
                Bank.depositAll(thirdDeposit);
                return constants[2] != 0;
            }
            // The bank is open but none of the groups is present, so the task returns false.
            return constants[0] != 0;
        }
        // Opening the bank counts as this call's action, and deposits begin on a later call once
        // Bank.isOpen holds.
        if (Bank.open()) {
            return constants[2] != 0;
        }
        // Walking also returns true, and later calls try Bank.open again.
        Movement.walkTo(BankLocation.getNearestCommon());
        return constants[2] != 0;
    }

    @Inject
    public DepositBirdhouseMaterialsTask(SquireFarmer squireFarmer, SquireFarmerConfig squireFarmerConfig, BirdhouseManager birdhouseManager) {
        this.farmer = squireFarmer;
        this.config = squireFarmerConfig;
        this.birdhouseManager = birdhouseManager;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }

    private static boolean isDifferent(Object first, Object second) {
        return first != second;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isEqual(int first, int second) {
        return first == second;
    }

    static {
        DepositBirdhouseMaterialsTask.initConstants();
        DepositBirdhouseMaterialsTask.initStrings();
    }

    /**
     * Entry 0 evaluates to 1 ^ 1 = 0, entry 1 is 3, entry 2 is 1, entry 3 is 2, and entries 4 to
     * 10 equal their index. Entry 8 is also the DES key length and entry 3 the cipher mode, so
     * changing either also changes decoding.
     */
    private static void initConstants() {
        constants = new int[11];
        DepositBirdhouseMaterialsTask.constants[0] = "c".length() ^ "J".length();
        DepositBirdhouseMaterialsTask.constants[1] = 3;
        DepositBirdhouseMaterialsTask.constants[2] = 1;
        DepositBirdhouseMaterialsTask.constants[3] = 2;
        DepositBirdhouseMaterialsTask.constants[4] = 4;
        DepositBirdhouseMaterialsTask.constants[5] = 5;
        DepositBirdhouseMaterialsTask.constants[6] = 6;
        DepositBirdhouseMaterialsTask.constants[7] = 7;
        DepositBirdhouseMaterialsTask.constants[8] = 8;
        DepositBirdhouseMaterialsTask.constants[9] = 9;
        DepositBirdhouseMaterialsTask.constants[10] = 10;
    }

    // decrypts Base64 input with DES, keyed by the truncated digest of the key
    private static String decodeDes(String encoded, String key) {
        try {
            // Arrays.copyOf truncates the digest to 8 bytes, the size of a DES key. Mode 2 is
            // Cipher.DECRYPT_MODE.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), DepositBirdhouseMaterialsTask.constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(DepositBirdhouseMaterialsTask.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure is printed and the method returns an empty string, so one bad entry does
            // not abort class initialisation.
            exception.printStackTrace();
            return "";
        }
    }

    // decrypts Base64 input, keyed by the digest of the key
    private static String decodeWithCipher(String encoded, String key) {
        try {
            // The whole digest is used as the key, unlike decodeDes, which cuts it to 8 bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(DepositBirdhouseMaterialsTask.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXor(String encoded, String key) {
        // The decoded bytes are turned into UTF-8 text before the XOR, so the key is applied per
        // char, not per byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] encodedChars = encoded.toCharArray();
        int length = encodedChars.length;
        int index = constants[0];
        while (DepositBirdhouseMaterialsTask.isLess(index, length)) {
            char current = encodedChars[index];
            // The modulo wraps keyIndex, so a short key repeats. For example, with a 3-char key
            // the fourth char is XORed with the first key char.
            stringBuilder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isLess(int first, int second) {
        return first < second;
    }

    private static void initStrings() {
        // There are ten slots, indexes 0 to 9, each filled by one of three decoders. Every index
        // is read from constants, so initConstants must run first, and the static block calls it
        // first.
        strings = new String[constants[10]];
        DepositBirdhouseMaterialsTask.strings[constants[0]] = DepositBirdhouseMaterialsTask.decodeXor("", "");
        DepositBirdhouseMaterialsTask.strings[constants[2]] = DepositBirdhouseMaterialsTask.decodeWithCipher("", "");
        DepositBirdhouseMaterialsTask.strings[constants[3]] = DepositBirdhouseMaterialsTask.decodeXor("", "");
        DepositBirdhouseMaterialsTask.strings[constants[1]] = DepositBirdhouseMaterialsTask.decodeWithCipher("", "");
        DepositBirdhouseMaterialsTask.strings[constants[4]] = DepositBirdhouseMaterialsTask.decodeWithCipher("", "");
        DepositBirdhouseMaterialsTask.strings[constants[5]] = DepositBirdhouseMaterialsTask.decodeDes("", "");
        DepositBirdhouseMaterialsTask.strings[constants[6]] = DepositBirdhouseMaterialsTask.decodeDes("", "");
        DepositBirdhouseMaterialsTask.strings[constants[7]] = DepositBirdhouseMaterialsTask.decodeWithCipher("", "");
        DepositBirdhouseMaterialsTask.strings[constants[8]] = DepositBirdhouseMaterialsTask.decodeDes("", "");
        DepositBirdhouseMaterialsTask.strings[constants[9]] = DepositBirdhouseMaterialsTask.decodeDes("", "");
    }
}
