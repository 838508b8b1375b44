/*
 * Restocks supplies for the herb phase of a farming routine. When the herb phase is active, the
 * player is logged in and idle, and some items are required, it opens a bank, withdraws magic
 * secateurs if none are held, and then withdraws required items or stops the farmer when the bank
 * holds too few. Each call performs at most one action and returns true when it acted or moved
 * toward a bank.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import net.runelite.api.GameState;
import net.runelite.api.ItemID;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Banking for herb run seeds", priority = 1000, blocking = true)
public class HerbRunBankTask extends Task {
    private static final Logger logger = LoggerFactory.getLogger(HerbRunBankTask.class);

    private final SquireFarmerConfig config;
    private final SquireFarmer       farmer;
    private final FarmPatchManager   requirements;

    @Inject
    public HerbRunBankTask(SquireFarmerConfig config, SquireFarmer farmer, FarmPatchManager requirements) {
        this.config = config;
        this.farmer = farmer;
        this.requirements = requirements;
    }

    @Override
    public boolean run() {
        // In any other phase the task returns false and does nothing.
        if (farmer.getCurrentPhase() != FarmPatchType.HERBS) {
            return false;
        }

        // Waiting out animations keeps actions from being issued while the player is still busy,
        // for example mid-planting.
        if (Game.getState() != GameState.LOGGED_IN || Players.getLocal().isAnimating()) {
            return false;
        }

        // Maps item ID to needed count; an empty map means there is nothing to fetch.
        Map<Integer, Integer> requiredItems = requirements.getRequiredItemCounts();
        if (requiredItems.isEmpty()) {
            return false;
        }

        if (Bank.isOpen()) {
            // Secateurs count as held whether carried or worn, so one withdrawal is enough and
            // later calls skip this branch.
            boolean missingSecateurs = !Inventory.contains(ItemID.MAGIC_SECATEURS) && !Equipment.contains(ItemID.MAGIC_SECATEURS);
            if (missingSecateurs) {
                if (Bank.contains(ItemID.MAGIC_SECATEURS)) {
                    Bank.withdraw(ItemID.MAGIC_SECATEURS, 1, Bank.WithdrawMode.ITEM);
                    return true;
                }
            }

            // The loop body always returns, so each call checks only the first key in the map's
            // iteration order.
            for (var id : requiredItems.keySet()) {
                int requiredCount = requiredItems.get(id);
                int itemCount = Bank.getCount(true, id);

                // For example, needing 5 with 3 banked stops the farmer, while 5 or more banked
                // withdraws the whole stack.
                if (itemCount < requiredCount) {
                    logger.info(
                            decode("", ""),
                            id
                    );
                    // A shortfall halts the whole farmer rather than continuing with partial
                    // supplies.
                    farmer.forceStop();
                    return true;
                }

                Bank.withdrawAll(id, Bank.WithdrawMode.ITEM);
                return true;
            }
        }

        // Skip banking when no required item is a herb seed or giant seaweed spore
        if (requiredItems
                .keySet()
                .stream()
                .noneMatch(id ->
                        Arrays.stream(HerbState.values())
                                .anyMatch(x -> x != HerbState.NOTHING && x != HerbState.DEFAULT && id == x.getAction().getItemId())
                                || id == SeaweedState.GIANT_SEAWEED.getAction().getItemId()
                )
        ) {
            // This check is reached only with the bank closed, because a nonempty map always makes
            // the loop above return.
            return false;
        }

        if (!Bank.open()) {
            // The task keeps returning true, walking and retrying the open on later calls until
            // the bank opens.
            Movement.walkTo(BankLocation.getNearestCommon());
        }

        return true;
    }

    /** Base64-decodes the text and XORs it with the repeating key. */
    private static String decode(String encoded, String key) {
        // The XOR works on decoded characters, not raw bytes; with a two-character key, characters
        // 0, 1 and 2 use key characters 0, 1 and 0.
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = 0;
        for (char c : decoded.toCharArray()) {
            result.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return result.toString();
    }
}
