/*
 * Runs one banking step per call to prepare a birdhouse run, and only while birdhouses are
 * enabled, the farmer's current phase is the bird house phase and the manager reports a nearest
 * birdhouse. If the bank is closed it opens it or walks to the nearest common bank. Once it is
 * open it deposits produce, then grouped items, then named items, and then withdraws materials,
 * two tools and birdhouses, stopping after the first step that applies. It returns true whenever
 * it acted and false when there is nothing to do. The static block must build the constants before
 * the strings, because initStrings sizes and indexes its array through them.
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

@TaskDesc(
    name = "Banking for birdhouse stuff",
    blocking = true,
    priority = 10
)
public class BankBirdhouseTask extends Task {

    /**
     * Filled by initStrings with three entries: index 0 is an item name checked in the inventory,
     * and indexes 1 and 2 are names deposited together.
     */
    private static String[] strings;
    protected final BirdhouseManager birdhouseManager;
    protected final SquireFarmerConfig config;
    private final SquireFarmer farmer;
    /**
     * Index 0 holds 0 (6 & ~6), index 1 holds 2, index 3 holds 1 and index 5 holds 3. So
     * "constants[0] != 0" means false and "constants[3] != 0" means true throughout.
     */
    private static int[] constants;

    static {
        BankBirdhouseTask.initConstants();
        BankBirdhouseTask.initStrings();
    }

    private static boolean isAtLeast(int a, int b) {
        return a >= b;
    }

    private static boolean intsEqual(int a, int b) {
        return a == b;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static void initConstants() {
        BankBirdhouseTask.constants = new int[7];
        BankBirdhouseTask.constants[0] = (0x5A ^ 0x5C) & ~(0x26 ^ 0x20);
        BankBirdhouseTask.constants[1] = "  ".length();
        BankBirdhouseTask.constants[2] = ~0x6924 & 0x6FFF;
        BankBirdhouseTask.constants[3] = " ".length();
        BankBirdhouseTask.constants[4] = -(~0xEAA & 0x7EEB) & (~0x494 & 0x7DFF);
        BankBirdhouseTask.constants[5] = "   ".length();
        BankBirdhouseTask.constants[6] = 0xD8 ^ 0xBE ^ (0xCD ^ 0xA3);
    }

    @Inject
    public BankBirdhouseTask(final SquireFarmer farmer, final BirdhouseManager birdhouseManager, final SquireFarmerConfig config) {
        this.farmer = farmer;
        this.birdhouseManager = birdhouseManager;
        this.config = config;
    }

    @Override
    public boolean run() {

        if (!this.config.birdhouses_enabled()) {
            return BankBirdhouseTask.constants[0] != 0;
        }

        // Compares by reference, which works for an enum phase value.
        if (BankBirdhouseTask.refsDiffer(this.farmer.getCurrentPhase(), FarmPatchType.BIRD_HOUSE)) {
            return BankBirdhouseTask.constants[0] != 0;
        }

        if (BankBirdhouseTask.isNull(this.birdhouseManager.getNearestBirdhouse())) {
            return BankBirdhouseTask.constants[0] != 0;
        }

        // True when any ItemGroup id is in the inventory. It decides the skip check below and the
        // grouped-item deposit branch.
        final boolean inventoryHasSeeds = Stream.of(ItemGroup.values())
            .anyMatch(itemGroup -> Inventory.contains(itemGroup.getItemId()));

        // Nothing left to build and the tools and materials are already carried
        if (BankBirdhouseTask.isZero(this.birdhouseManager.getMissingCount()) && BankBirdhouseTask.isAtLeast(Inventory.getCount(BankBirdhouseTask.constants[2], BankBirdhouseTask.constants[4]), BankBirdhouseTask.constants[1]) &&
            Inventory.contains(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> BankBirdhouseTask.intsEqual(material.getItemId(), item.getId()))) && !inventoryHasSeeds) {
            return BankBirdhouseTask.constants[0] != 0;
        }

        // Only one branch runs per call, in the order given. Depositing comes before withdrawing
        // so inventory space is freed first.
        if (Bank.isOpen()) {
            if (this.depositProduce()) {
                return BankBirdhouseTask.constants[3] != 0;
            } else if (inventoryHasSeeds) {
                // Removes every item whose id matches any ItemGroup id, not only the ones found
                // first.
                Bank.depositAll(item -> Stream.of(ItemGroup.values()).anyMatch(itemGroup -> item.getId() == itemGroup.getItemId()));
                return BankBirdhouseTask.constants[3] != 0;
            } else if (Inventory.contains(strings[BankBirdhouseTask.constants[0]])) {
                Bank.depositAll(strings[BankBirdhouseTask.constants[3]], strings[BankBirdhouseTask.constants[1]]);
                return BankBirdhouseTask.constants[3] != 0;
            } else if (!Inventory.contains(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> BankBirdhouseTask.intsEqual(material.getItemId(), item.getId())))) {
                // Withdraws all matching materials as unnoted items, but only when none is carried
                // yet.
                Bank.withdrawAll(item -> Stream.of(BirdhouseMaterial.values()).anyMatch(material -> item.getId() == material.getItemId()), Bank.WithdrawMode.ITEM);
                return BankBirdhouseTask.constants[3] != 0;
            } else if (!Inventory.contains(BankBirdhouseTask.constants[2])) {
                // This branch and the next have no return of their own and fall through to the
                // shared true return.
                Bank.withdraw(BankBirdhouseTask.constants[2], BankBirdhouseTask.constants[3], Bank.WithdrawMode.ITEM);
            } else if (!Inventory.contains(BankBirdhouseTask.constants[4])) {
                Bank.withdraw(BankBirdhouseTask.constants[4], BankBirdhouseTask.constants[3], Bank.WithdrawMode.ITEM);
            } else {
                final BirdhouseType birdhouseType = this.config.birdhouse_type();
                // The amount withdrawn equals the manager's missing count, and the predicate
                // compares item ids with the configured birdhouse type.
                Bank.withdraw(item -> {
                    int n;
                    if (BankBirdhouseTask.intsDiffer(item.getId(), birdhouseType.getItemId()) && !BankBirdhouseTask.intsEqual(item.getId(), birdhouseType.getExcludedItemId())) {
                        n = BankBirdhouseTask.constants[0];
                    } else {
                        n = BankBirdhouseTask.constants[3];
                    }
                    return n != 0;
                }, this.birdhouseManager.getMissingCount(), Bank.WithdrawMode.ITEM);
            }
            return BankBirdhouseTask.constants[3] != 0;
        } else if (Bank.open()) {
            return BankBirdhouseTask.constants[3] != 0;
        } else {
            Movement.walkTo(BankLocation.getNearestCommon());
            return BankBirdhouseTask.constants[3] != 0;
        }
    }

    private static boolean isBelow(int a, int b) {
        return a < b;
    }

    // Base64-decodes the payload, then XORs it with the repeating key
    private static String decodeXor(String payload, final String sk) {
        // The decoded bytes are read as UTF-8 before the XOR, so the XOR works on chars, not raw
        // bytes.
        payload = new String(Base64.getDecoder().decode(payload.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder outStr = new StringBuilder();
        final char[] keyChars = sk.toCharArray();
        int mkIndex = BankBirdhouseTask.constants[0];
        for (char payloadChar : payload.toCharArray()) {
            // The key repeats by index modulo its length. For example, a 5-char payload with a
            // 2-char key uses key chars 0, 1, 0, 1, 0.
            outStr.append((char) (payloadChar ^ keyChars[mkIndex % keyChars.length]));
            ++mkIndex;
        }
        return String.valueOf(outStr);
    }

    private static boolean intsDiffer(int a, int b) {
        return a != b;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static void initStrings() {
        // The array is sized by constants[5], which is 3, one slot per decoder call below.
        BankBirdhouseTask.strings = new String[BankBirdhouseTask.constants[5]];
        BankBirdhouseTask.strings[BankBirdhouseTask.constants[0]] = decryptAes("", "");
        BankBirdhouseTask.strings[BankBirdhouseTask.constants[3]] = decryptDes("", "");
        BankBirdhouseTask.strings[BankBirdhouseTask.constants[1]] = decodeXor("", "");
    }

    private static boolean refsDiffer(Object o, Object o2) {
        return o != o2;
    }

    private boolean depositProduce() {
        final Produce[] values = Produce.values();
        // Produce values are scanned in declaration order, and the loop stops at the first one
        // present in the inventory.
        for (int length = values.length, i = BankBirdhouseTask.constants[0]; BankBirdhouseTask.isBelow(i, length); ++i) {
            final Produce produce = values[i];
            // Checks and deposits both the produce id and the id one above it (constants[3] is 1),
            // so both forms of the item leave in one call.
            if (Inventory.contains(produce.getItemId(), produce.getItemId() + BankBirdhouseTask.constants[3])) {
                Bank.depositAll(produce.getItemId(), produce.getItemId() + BankBirdhouseTask.constants[3]);
                return BankBirdhouseTask.constants[3] != 0;
            }
        }
        return BankBirdhouseTask.constants[0] != 0;
    }

    private static String decryptAes(final String payload, final String key) {
        try {
            // The key bytes are a digest of the key string. The mode passed to init is
            // constants[1], which is 2 and equals Cipher.DECRYPT_MODE.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(BankBirdhouseTask.constants[1], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(payload.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String decryptDes(final String payload, final String key) {
        try {
            // The digest is cut or padded to constants[6] bytes by Arrays.copyOf before it becomes
            // the DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), BankBirdhouseTask.constants[6]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(BankBirdhouseTask.constants[1], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(payload.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
