package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

@TaskDesc(name = "Banking before doing a run", priority = 10000, blocking = true)
public class BankBeforeRunTask
        extends Task {
    private static String[] stringConstants;
    private static int[] intConstants;
    private final SquireFarmer farmer;
    private final SquireFarmerConfig config;
    private final Client client;
    private BankLocation bankLocation;
    private CompletableFuture<Boolean> withdrawFuture;
    private int lastWithdrawTick;

    @Inject
    public BankBeforeRunTask(SquireFarmer farmer, SquireFarmerConfig config, Client client) {
        this.farmer = farmer;
        this.config = config;
        this.client = client;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    @Override
    public boolean run() {
        String selected;
        if (!this.farmer.getEnabled()) {
            return intConstants[0] != 0;
        }
        if (isNotNull(selected = this.config.bankLoadout().getSelected()) && !selected.equals(BankBeforeRunTask.stringConstants[intConstants[0]])) {
            BankLoadout bankLoadout = this.config.bankLoadout().selected(BankLoadout.class);
            if (!this.isMissingSetupItems()) {
                this.farmer.setEnabled(intConstants[0] != 0);
                return intConstants[0] != 0;
            }
            if (!Bank.isOpen()) {
                if (!Bank.open()) {
                    if (isNull(this.bankLocation)) {
                        this.bankLocation = BankLocation.getNearestCommon();
                    }
                    Movement.walkTo(this.bankLocation.getArea());
                }
                return intConstants[1] != 0;
            }
            // Restart the withdrawal when it has been pending for too many ticks
            if (BankBeforeRunTask.isGreater(this.client.getTickCount() - this.lastWithdrawTick, intConstants[2])) {
                this.withdrawFuture = null;
            }
            if (BankBeforeRunTask.isNull(this.withdrawFuture)) {
                this.withdrawFuture = BankLoadouts.withdraw(bankLoadout, intConstants[1] != 0);
                this.lastWithdrawTick = this.client.getTickCount();
            }
            if (this.withdrawFuture.isDone()) {
                this.withdrawFuture.join();
                this.withdrawFuture = null;
            }
            return intConstants[1] != 0;
        }
        return intConstants[0] != 0;
    }

    private static void initStringConstants() {
        stringConstants = new String[BankBeforeRunTask.intConstants[1]];
        BankBeforeRunTask.stringConstants[BankBeforeRunTask.intConstants[0]] = BankBeforeRunTask.decryptString("105KyNqdFBY=", "gIoUm");
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    protected boolean isMissingSetupItems() {
        BankLoadout bankLoadout = this.config.bankLoadout().selected(BankLoadout.class);
        InventorySetup inventorySetup = bankLoadout.getInventorySetup();
        HashMap<Integer, Integer> requiredCounts = new HashMap<Integer, Integer>();
        for (int itemId : inventorySetup.getIds()) {
            int count = requiredCounts.getOrDefault(itemId, intConstants[0]);
            requiredCounts.put(itemId, count + intConstants[1]);
        }
        Iterator<Integer> iterator = requiredCounts.keySet().iterator();
        while (iterator.hasNext()) {
            int itemId;
            int required;
            if (BankBeforeRunTask.isEqual(itemId = iterator.next(), intConstants[3])) {
                continue;
            }
            if (BankBeforeRunTask.isLess(Inventory.getCount(itemId), required = requiredCounts.get(itemId))) {
                return intConstants[1] != 0;
            }
        }
        return intConstants[0] != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        BankBeforeRunTask.intConstants[0] = 0;
        BankBeforeRunTask.intConstants[1] = " ".length();
        BankBeforeRunTask.intConstants[2] = 0xBA ^ 0x86;
        BankBeforeRunTask.intConstants[3] = -" ".length();
        BankBeforeRunTask.intConstants[4] = "  ".length();
    }

    private static String decryptString(String encrypted, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(BankBeforeRunTask.intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static {
        BankBeforeRunTask.initIntConstants();
        BankBeforeRunTask.initStringConstants();
    }
}
