/*
 * Runs the single patch tasks and helpers on a fake client. A test builds a patch from a location,
 * an object and that object's varbit, calls interact or run, and compares the recorded action
 * strings. Several tests first check that a missing item, setting, NPC or open bank stops the task
 * with nothing recorded.
 */
package app.farming.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;

import org.junit.jupiter.api.Test;

class PatchTasksTest extends PluginTestBase {
    // Hosidius herb patch: varbit 4774; its object stands two tiles from the player
    private FarmingPatch herbPatch() {
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1738, 3550, 0));
        client.getObjects().add(new TileObject(8150, "", new WorldPoint(1740, 3552, 0), ""));
        // The object is tied to the patch through varbit 4774. The rake test shows that the patch
        // is found by this varbit and not by being the nearest object.
        client.setObjectVarbit(8150, 4774);
        return patch(PatchLocation.HOSIDIUS, "Herb");
    }

    private void give(int id, int quantity) {
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(new Item(id, "", quantity, false, ""));
    }

    @Test
    void rakingInteractsWithThePatchObjectUnlessVarbit5557IsSet() {
        FarmingPatch patch = herbPatch();
        // a nearer object with the same action but another varbit is not the patch
        client.getObjects().add(new TileObject(8151, "", new WorldPoint(1739, 3551, 0), ""));
        // Object 8151 is one tile nearer but tied to varbit 4773, so the click must still go to
        // 8150.
        client.setObjectVarbit(8151, 4773);
        RakePatchTask rake = task(RakePatchTask.class);

        assertTrue(rake.interact(patch));
        assertActed("interact object 8150 ");

        client.setVarbit(5557, 1);
        // With varbit 5557 set, raking returns false and records nothing.
        assertFalse(rake.interact(patch));
        assertActed();
    }

    @Test
    void clearingADeadCropInteractsWithThePatchObject() {
        assertTrue(task(ClearDeadCropTask.class).interact(herbPatch()));
        assertActed("interact object 8150 ");
    }

    @Test
    void harvestingFarFromThePatchWalksToItAndUsesMagicSecateursFirst() {
        FarmingPatch patch = herbPatch();
        // Eight tiles west of the patch. Without secateurs the patch object is clicked.
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1730, 3550, 0));
        HarvestTask harvest = task(HarvestTask.class);

        assertTrue(harvest.interact(patch));
        assertActed("interact object 8150 ");

        give(7409, 1);
        assertTrue(harvest.interact(patch));
        // With item 7409 carried, that item is interacted with first instead.
        assertActed("interact item 7409 ");
    }

    @Test
    void harvestingNextToThePatchClicksUntilThePlayerPicksThenHarvestsAndStops() throws Exception {
        FarmingPatch patch = herbPatch();
        client.getLocalPlayer().setAnimation(2282); // picking herbs already, so no walking follows the click

        assertTrue(task(HarvestTask.class).interact(patch));
        ExecutorService executor = get(ExecutorService.class);
        // The repeated harvest clicks run on the injected executor. Shutting it down and waiting
        // up to ten seconds lets them finish before they are counted.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        // one click, then five or six harvest clicks
        int clicks = client.getActions().size();
        assertTrue(clicks == 6 || clicks == 7, client.getActions().toString());
    }

    @Test
    void compostingUsesCompostOnThePatchUnlessChatParserHoldsCompostForIt() {
        FarmingPatch patch = herbPatch();
        // patches take ultracompost (the default); flowers another, so the compost is found by its id
        configManager.setConfiguration("", "compostTypeFlowers", CompostType.COMPOST);
        give(21483, 1);
        ConfirmPlanTask compost = task(ConfirmPlanTask.class);

        assertTrue(compost.interact(patch));
        assertActed("use item 21483 on object 8150");

        get(ChatParser.class).apply(patch, CompostType.ULTRA_COMPOST);
        assertFalse(compost.interact(patch));
        assertActed();
    }

    @Test
    void plantingAGrapesPatchUsesGrapevineSeedFromTheInventory() {
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1806, 3554, 0));
        client.getObjects().add(new TileObject(12000, "", new WorldPoint(1808, 3555, 0), ""));
        client.setObjectVarbit(12000, 4953);
        FarmingPatch vine = patch(PatchLocation.GRAPE_VINE_KOUREND, "Grape 1");
        SwitchPatchTask plant = task(SwitchPatchTask.class);

        // Without grapevine seed 13657 in the inventory, planting returns false and clicks
        // nothing.
        assertFalse(plant.interact(vine));
        assertActed();

        give(13657, 1);
        assertTrue(plant.interact(vine));
        assertActed("use item 13657 on object 12000");
    }

    @Test
    void pickingUpProduceTakesLimpwurtRootsFromTheGround() {
        // 225 is LIMPWURT's item id in Produce.
        client.getGroundItems().add(new TileItem(225, 1, new WorldPoint(3223, 3218, 0)));
        PickUpProduceTask pickUp = task(PickUpProduceTask.class);

        assertTrue(pickUp.run());
        assertActed("interact ground 225 ");

        for (int i = 0; i < 28; i++) {
            give(1925, 1);
        }
        // 28 buckets fill the inventory, so the roots are left on the ground.
        assertFalse(pickUp.run());
        assertActed();
    }

    @Test
    void seaweedSporesArePickedUpOnlyWhenSwitchedOnAndUnderwater() {
        client.getLocalPlayer().setWorldLocation(new WorldPoint(3730, 10270, 1));
        client.getGroundItems().add(new TileItem(21490, 1, new WorldPoint(3731, 10270, 1)));
        SeaweedSporePicker picker = task(SeaweedSporePicker.class);

        // The spore is one tile away, underwater on plane 1, but the task refuses while the
        // setting is off.
        assertFalse(picker.run());
        assertActed();

        configManager.setConfiguration("", "fossil_island_underwaterSpores", true);
        assertTrue(picker.run());
        assertActed("interact ground 21490 ");

        // a spore in the region next door
        client.getGroundItems().get(0).setWorldLocation(new WorldPoint(3711, 10270, 1));
        assertFalse(picker.run());
        assertActed();
    }

    @Test
    void cleaningHerbsInteractsWithEachItemThatCarriesTheAction() {
        give(199, 1);
        give(199, 1);
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(new Item(1925, "", 1, false));
        CleanProduceTask clean = task(CleanProduceTask.class);

        client.getLocalPlayer().setAnimation(2282);
        // While animation 2282 plays, the task does nothing.
        assertFalse(clean.run());
        assertActed();

        client.getLocalPlayer().setAnimation(-1);
        assertTrue(clean.run());
        // Each of the two herb items is clicked once, and the bucket is not clicked.
        assertActed("interact item 199 ", "interact item 199 ");
    }

    @Test
    void notingProduceUsesItOnTheToolLeprechaun() {
        give(199, 1);
        give(1925, 1);
        NoteProduceTask note = task(NoteProduceTask.class);

        // There is no NPC in the scene to use the produce on, so nothing happens.
        assertFalse(note.run());
        assertActed();

        client.getNpcs().add(new NPC("", new WorldPoint(3224, 3218, 0)));
        assertTrue(note.run());
        assertActed("use item 199 on npc ");
    }

    @Test
    void depositingProduceInTheHerbPhaseKeepsTheCompost() {
        // ripe grapes at the enabled vinery start the herb phase
        client.setVarbit(4953, 15);
        enable(PatchLocation.GRAPE_VINE_KOUREND);
        give(199, 1);
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(new Item(200, "", 5, true));
        give(6032, 1);
        DepositTask deposit = task(DepositTask.class);

        // With the bank closed, nothing is deposited.
        assertFalse(deposit.run());
        assertActed();

        client.setBankOpen(true);
        assertTrue(deposit.run());
        // Herb 199 and the stack of 200 go to the bank, while compost 6032 stays in the inventory.
        assertActed("bank deposit 199 1", "bank deposit 200 5");
        List<Item> inventory = client.getItemContainer(InventoryID.INVENTORY).getItems();
        assertEquals(1, inventory.size());
        assertEquals(6032, inventory.get(0).getId());
    }

    @Test
    void leprechaunStoreWithdrawsFromItsSideAndDepositsFromTheInventorySide() {
        DialogAutomator store = get(DialogAutomator.class);
        assertFalse(store.isDialogVisible());
        client.addWidget(new Widget(125, 0));
        client.addWidget(new Widget(125, CompostItem.RAKE.getAltWidgetChildId()));
        client.addWidget(new Widget(126, CompostItem.COMPOST.getWidgetChildId()));
        assertTrue(store.isDialogVisible());

        // A withdrawal clicks group 125 at the item's alt child, which is 16 for the rake.
        store.interactAmountSecondary(CompostItem.RAKE, 1);
        assertActed("interact widget 125.16 ");

        // only what the inventory holds is deposited
        store.interactAmountOption(CompostItem.COMPOST, 1);
        assertActed();
        give(6032, 1);
        store.interactAmountOption(CompostItem.COMPOST, 1);
        assertActed("interact widget 126.1 ");
    }

    @Test
    void isPlantableOnEmptyOrRakedPatchesAndOnWeedsWhenVarbit5557IsSet() {
        // Value 0 of the compost patch type counts as plantable.
        assertTrue(PatchType.COMPOST.stateForValue(0).isPlantable());
        // herb varbit 3: weeds raked away (stage 0); 0: fully grown weeds
        assertTrue(PatchType.HERB.stateForValue(3).isPlantable());
        PatchState weeds = PatchType.HERB.stateForValue(0);
        PatchState guam = PatchType.HERB.stateForValue(5);
        assertFalse(weeds.isPlantable());
        assertFalse(guam.isPlantable());

        // Setting varbit 5557 makes the weeds state plantable but leaves guam unplantable.
        client.setVarbit(5557, 1);
        assertTrue(weeds.isPlantable());
        assertFalse(guam.isPlantable());
    }
}
