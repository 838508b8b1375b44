package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Picking up produce", priority = 6, blocking = true)
public class PickUpProduceTask extends FarmTaskBase {

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decryptDes("");
    }

    @Inject
    public PickUpProduceTask(FarmPatchManager manager, SquireFarmerConfig config, Client client) {
        super(manager, config, client);
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 8;
        intConstants[3] = 2;
    }

    public boolean run() {
        if (Inventory.isFull()) {
            return intConstants[0] != 0;
        } else {
            final List<TileItem> limpwurtRoots = TileItems.getAll(Produce.LIMPWURT.getItemId());

            if (limpwurtRoots.isEmpty()) {
                return intConstants[0] != 0;
            }

            limpwurtRoots.get(intConstants[0]).interact(stringConstants[intConstants[0]]);
            return intConstants[1] != 0;
        }
    }

    // Decrypts a Base64 DES string with a key taken from a digest
    private static String decryptDes(String strToDecrypt) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest("".getBytes(StandardCharsets.UTF_8)), intConstants[2]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
