/*
 * Runs the compost bin tasks on a fake client. Each test sets the bin's varbit 4775 to a value,
 * gives items, runs one task and compares the recorded actions. Setup places the player near a bin
 * object and makes a vine ripe at an enabled location, which gives the tasks a current farm.
 */
package app.farming.patch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The compost bin at the Kourend vinery, the current farm while its grapes are ripe.
class CompostBinTasksTest extends PluginTestBase {
    @BeforeEach
    void vinery() {
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1806, 3554, 0));
        client.getObjects().add(new TileObject(7836, "Compost Bin", new WorldPoint(1811, 3552, 0)));
        // 15 on varbit 4953 is what makes the vine ripe here. The last test sets it to 0 to take
        // the current farm away.
        client.setVarbit(4953, 15);
        enable(PatchLocation.GRAPE_VINE_KOUREND);
    }

    private void bin(int value) {
        client.setVarbit(4775, value);
    }

    private Item give(int id, int quantity) {
        // Items with a quantity above one are made stackable, as the ash and bucket stacks need.
        Item item = new Item(id, "", quantity, quantity > 1);
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(item);
        return item;
    }

    @Test
    void fillingUsesAFullInventoryOfTheChosenProduceOnTheBin() {
        bin(0);
        for (int i = 0; i < 28; i++) {
            // A full inventory of 28 weeds, which is the default compostProduce.
            give(6055, 1);
        }
        assertTrue(task(FillCompostTask.class).run());
        assertActed("use item 6055 on object 7836");
    }

    @Test
    void openingTheBinOnceTheCompostHasRotted() {
        OpenCompostTask open = task(OpenCompostTask.class);
        // rotting compost, rotting supercompost
        for (int value : new int[] {31, 95}) {
            bin(value);
            assertFalse(open.run());
        }
        // rotted compost and supercompost
        for (int value : new int[] {32, 94, 96, 126}) {
            bin(value);
            assertTrue(open.run());
            assertActed("interact object 7836 ");
        }
    }

    @Test
    void compostPotionIsUsedOnABinOfCompostWhenSwitchedOn() {
        // A bin at 16 with a potion carried is still refused until applyCompostPotion is set, so
        // the setting alone decides the first result.
        bin(16);
        give(6470, 1);
        ApplyCompostPotionTask potion = task(ApplyCompostPotionTask.class);
        assertFalse(potion.run());

        configManager.setConfiguration("", "applyCompostPotion", true);
        assertTrue(potion.run());
        assertActed("use item 6470 on object 7836");
    }

    @Test
    void volcanicAshIsUsedOnABinOfSupercompostOnlyWithFiftyAsh() {
        bin(48);
        Item ash = give(21622, 25);
        ApplyVolcanicAshTask apply = task(ApplyVolcanicAshTask.class);
        configManager.setConfiguration("", "applyVolcanicAsh", true);

        // 25 ash is refused and records nothing. Raising the same stack to 50 lets the task run.
        assertFalse(apply.run());
        assertActed();

        ash.setQuantity(50);
        assertTrue(apply.run());
        assertActed("use item 21622 on object 7836");
    }

    @Test
    void takingCompostUsesABucketOnTheBin() {
        bin(176);
        give(1925, 1);
        assertTrue(task(HarvestCompostTask.class).run());
        assertActed("use item 1925 on object 7836");
    }

    @Test
    void fetchingBucketsTalksToTheLeprechaunThenWithdrawsABucket() {
        bin(176);
        client.getNpcs().add(new NPC("", new WorldPoint(1808, 3554, 0)));
        GetBucketsTask buckets = task(GetBucketsTask.class);

        // No store widget is open yet, so the first run talks to the leprechaun.
        assertTrue(buckets.run());
        assertActed("interact npc ");

        client.addWidget(new Widget(125, 0));
        client.addWidget(new Widget(125, CompostItem.EMPTY_BUCKET.getAltWidgetChildId()));
        assertTrue(buckets.run());
        // Once group 125 and the bucket child exist, the second run clicks that child, recorded as
        // 125.14.
        assertActed("interact widget 125.14 ");
    }

    @Test
    void binTasksDoNothingWithoutACurrentFarmAReadyBinOrAReachableBin() {
        HarvestCompostTask harvest = task(HarvestCompostTask.class);
        give(1925, 1);
        // ultracompost, but the config takes supercompost
        bin(176);
        // The same bin value is harvested in the bucket test above under the default
        // ULTRA_COMPOST, so only this setting differs here.
        configManager.setConfiguration("", "compostType", CompostType.SUPER_COMPOST);
        assertFalse(harvest.run());

        // ready, but the bin is in the scene and out of reach
        bin(48);
        // The bin object is moved 46 tiles east of its spot: it is still in the scene but out of
        // reach.
        client.getObjects().get(0).setWorldLocation(new WorldPoint(1857, 3552, 0));
        assertFalse(harvest.run());

        // ready and reachable, but no vine is ripe: no current farm
        client.getObjects().get(0).setWorldLocation(new WorldPoint(1811, 3552, 0));
        client.setVarbit(4953, 0);
        assertFalse(harvest.run());
        // None of the three refusals records an action.
        assertActed();
    }
}
