package app.farming.patch;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Cleaning produce", priority = 21)
public class CleanProduceTask extends FarmTaskBase {

    private static int[] intConstants;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    // Decrypts a Base64 DES string with a key taken from a digest
    private static String decryptDes(String strToDecrypt) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest("".getBytes(StandardCharsets.UTF_8)), intConstants[0]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    private static boolean isNonPositive(int value) {
        return value <= 0;
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = 8;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 2;
        intConstants[4] = 3;
    }

    // Uses each matching item, stopping after nine; returns whether any was used
    public static boolean interactMatching(Predicate<Item> predicate) {

        int max = intConstants[0];

        for (final Item item : Inventory.getAll(predicate)) {

            item.interact(stringConstants[intConstants[1]]);

            if (isNonPositive(max--)) {
                return intConstants[2] != 0;
            }
        }

        return isLessThan(max, intConstants[0]) ? intConstants[2] != 0 : intConstants[1] != 0;
    }

    @Inject
    public CleanProduceTask(FarmPatchManager manager, SquireFarmerConfig config, Client client) {
        super(manager, config, client);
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

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    @Override
    public boolean run() {
        if (Players.getLocal().isAnimating()) {
            sleep(intConstants[3]);
            return intConstants[1] != 0;
        }

        final Item cleaner = Inventory.getFirst(item -> item.hasAction(action -> stringConstants[intConstants[3]].equals(action)));
        if (isNull(cleaner)) {
            return intConstants[1] != 0;
        }

        interactMatching(item -> item.hasAction(action -> stringConstants[intConstants[2]].equals(action)));

        return intConstants[2] != 0;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[1]] = decodeXor("");
        stringConstants[intConstants[2]] = decodeXor("");
        stringConstants[intConstants[3]] = decryptDes("");
    }

}
