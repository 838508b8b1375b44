/*
 * Drives the birdhouse manager and the birdhouse tasks on a fake client. Each test places the
 * player, sets space varps, stored profile entries, bank and inventory, then ticks or runs a task
 * and compares the recorded action strings. A stored entry has the form state:epochSeconds under
 * birdhouse.<varp>. answer plays the game's side, moving a space's varp through 0, 1 and 3, so the
 * multi-stop run test behaves like a real run.
 */
package app.farming.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.events.RuneScapeProfileChanged;
import net.unethicalite.api.items.Inventory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BirdhouseTest extends PluginTestBase {
    /**
     * The bank walk in the first test goes to x 3095, one tile east of this point, not to the
     * point itself.
     */
    private static final WorldPoint MEADOW = new WorldPoint(3677, 3880, 0);
    private static final WorldPoint DRAYNOR_BANK = new WorldPoint(3094, 3243, 0);

    @BeforeEach
    void birdhousesOn() {
        // Runs before every test, so each case has birdhouse runs switched on, under the same
        // group and key that the config interface declares.
        configManager.setConfiguration("", "birdhouses_enabled", true);
    }

    private List<Item> items(InventoryID id) {
        // Returns the container's own list, so adding to or removing from it changes what the
        // plugin sees on the next call.
        return client.getItemContainer(id).getItems();
    }

    // at the northern meadow space, its object in reach
    private void atMeadow() {
        client.getLocalPlayer().setWorldLocation(MEADOW);
        // The tasks click this object, which is why 30565 appears in the asserted actions.
        client.getObjects().add(new TileObject(30565, "", BirdHouseSpace.MEADOW_NORTH.getLocation(), ""));
    }

    private List<String> bankActions() {
        // Keeps only bank and walk actions, so the banking assertions ignore clicks on the
        // birdhouse spaces.
        return client.getActions().stream().filter(a -> a.startsWith("bank") || a.startsWith("walk"))
                .collect(Collectors.toList());
    }

    @Test
    void banksForMaterialsAndTools() {
        // Starting off the bank tile makes the first tick record a walk. The player is then moved
        // onto the bank, and the remaining ticks open it and withdraw.
        client.getLocalPlayer().setWorldLocation(new WorldPoint(3110, 3250, 0));
        items(InventoryID.BANK).addAll(List.of(new Item(5305, "Barley seed", 10, true),
                new Item(1755, "Chisel", 1, false), new Item(2347, "Hammer", 1, false),
                new Item(1517, "Maple logs", 4, false)));
        tick();
        client.getLocalPlayer().setWorldLocation(DRAYNOR_BANK);
        for (int i = 0; i < 5; i++) {
            tick();
        }
        // One request per item, in this order: seeds, chisel, hammer, then all four logs.
        assertEquals(List.of("walk 3095 3243 0", "bank open", "bank withdraw 5305 10", "bank withdraw 1755 1",
                "bank withdraw 2347 1", "bank withdraw 1517 4"), bankActions());
        // the logs for every empty space are carried: banking is done
        assertFalse(task(BankBirdhouseTask.class).run());
    }

    // the game's answers to the run: a full space is emptied (a bird nest, its hidden name ""), an empty one
    // takes a carried bird house, a built one ten seeds
    private void answer(String action) {
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            int varp = space.getVarp();
            // An interact on a space whose varp is 3 counts as emptying. The varp goes back to 0
            // and a nest, 5070, is added. This check must come before the next branch, which
            // treats any other interact as building.
            if (action.startsWith("interact object " + space.getObjectId()) && client.getVarpValue(varp) == 3) {
                client.setVarp(varp, 0);
                items(InventoryID.INVENTORY).add(new Item(5070, "", 1, false));
            } else if (action.startsWith("interact object " + space.getObjectId())) {
                client.setVarp(varp, 1);
                items(InventoryID.INVENTORY).remove(Inventory.getFirst(21515));
            } else if (action.equals("use item 5305 on object " + space.getObjectId())) {
                client.setVarp(varp, 3);
                Item seeds = Inventory.getFirst(5305);
                seeds.setQuantity(seeds.getQuantity() - 10);
            }
        }
    }

    /**
     * Moves the player and closes the bank so that each stop starts from a closed bank.
     */
    private void runAt(WorldPoint point, int ticks) {
        client.getLocalPlayer().setWorldLocation(point);
        client.setBankOpen(false);
        for (int i = 0; i < ticks; i++) {
            // Remembers how many actions existed before the tick, so only that tick's new actions
            // are passed to answer. The fake game then reacts before the next tick runs.
            int done = client.getActions().size();
            tick();
            client.getActions().subList(done, client.getActions().size()).forEach(this::answer);
        }
    }

    @Test
    void laterRunBanksOnceThenEmptiesBuildsAndSeedsTheFullSpacesAndDepositsAtTheEnd() {
        // Oak is chosen to match the Oak bird houses in the bank.
        configManager.setConfiguration("", "birdhouse_type", BirdhouseType.OAK);
        client.setRunEnabled(true);
        long now = Instant.now().getEpochSecond();
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            client.setVarp(space.getVarp(), 3);
            // the meadow's birdhouses are full, the valley's still growing
            long seeded = space.name().startsWith("MEADOW") ? now - 3600 : now - 60;
            // The meadow's hour-old seeding is past the 3000 seconds that the readiness test sets
            // as the threshold. The valley's one minute is not, so only the two meadow spaces have
            // work to do.
            configManager.setRSProfileConfiguration("", "birdhouse." + space.getVarp(), "3:" + seeded);
            client.getObjects().add(new TileObject(space.getObjectId(), "", space.getLocation(), ""));
        }
        // The stored entries above only reach the manager through this event, before the first
        // tick.
        eventBus.post(new RuneScapeProfileChanged());
        items(InventoryID.BANK).addAll(List.of(new Item(5305, "Barley seed", 30, true),
                new Item(1755, "Chisel", 1, false), new Item(2347, "Hammer", 1, false),
                new Item(21515, "Oak bird house", 4, false)));

        // Each stop's tick count is exactly what its part of the expected list needs. Fewer ticks
        // would leave actions out of the assertion.
        runAt(DRAYNOR_BANK, 6);
        runAt(BirdHouseSpace.MEADOW_NORTH.getLocation(), 3);
        runAt(BirdHouseSpace.MEADOW_SOUTH.getLocation(), 4);
        // 30 seeds are withdrawn and ten go into each meadow space, which leaves the 10 deposited.
        // Each emptied space adds one nest, so 5070 is deposited twice, and two bird houses are
        // withdrawn for the two full spaces.
        runAt(DRAYNOR_BANK, 4);
        // one bank trip for a bird house per full space; at the end the seeds left and the loot go back
        assertActed("bank open", "bank withdraw 5305 30", "bank withdraw 1755 1", "bank withdraw 2347 1",
                "bank withdraw 21515 2", "interact object 30565 ", "interact object 30565 ",
                "use item 5305 on object 30565", "interact object 30566 ", "interact object 30566 ",
                "use item 5305 on object 30566", "walk 3095 3243 0", "bank open", "bank deposit 5305 10",
                "bank deposit 5070 2");
    }

    @Test
    void buildsOnAnEmptySpace() {
        atMeadow();
        items(InventoryID.INVENTORY).add(new Item(22192, "", 1, false));
        assertTrue(task(SetupBirdhouseTask.class).run());
        // Exactly one action must result: a single click on the space object.
        assertEquals(1, client.getActions().size());
        assertTrue(client.getActions().get(0).startsWith("interact object 30565 "));
    }

    @Test
    void seedsABuiltBirdhouse() {
        atMeadow();
        // The stored key birdhouse.1626 in the other tests belongs to the meadow north space, and
        // a value of 1 reads as BUILT.
        client.setVarp(1626, 1);
        BirdhouseManager manager = get(BirdhouseManager.class);
        // No tick runs in this test, so the manager is refreshed from the varps directly.
        manager.updateBirdhouses(MEADOW);
        items(InventoryID.INVENTORY).add(new Item(5305, "", 10, true));
        assertTrue(task(SeedBirdhouseTask.class).run());
        assertEquals(List.of("use item 5305 on object 30565"), client.getActions());
        // A successful seeding is recorded in the manager's seeded set.
        assertTrue(manager.getSeededSpaces().contains(BirdHouseSpace.MEADOW_NORTH));
    }

    @Test
    void emptiesAFullBirdhouse() {
        atMeadow();
        long seeded = Instant.now().getEpochSecond() - 3000;
        // Seeded 3000 seconds ago, exactly at the readiness threshold, so the space counts as full
        // once reload reads this entry.
        configManager.setRSProfileConfiguration("", "birdhouse.1626", "3:" + seeded);
        get(BirdhouseManager.class).reload();
        assertTrue(task(EmptyBirdhouseTask.class).run());
        assertEquals(1, client.getActions().size());
        assertTrue(client.getActions().get(0).startsWith("interact object 30565 "));
    }

    @Test
    void depositsMaterialsWhenAllAreSeeded() {
        client.getLocalPlayer().setWorldLocation(DRAYNOR_BANK);
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            // With every varp at 3, all spaces are seeded and only depositing is left.
            client.setVarp(space.getVarp(), 3);
        }
        get(BirdhouseManager.class).updateBirdhouses(MEADOW);
        items(InventoryID.INVENTORY).addAll(List.of(new Item(5305, "Barley seed", 10, true), new Item(1755, "", 1, false)));
        for (int i = 0; i < 4; i++) {
            tick();
        }
        // Both carried items go back, and the inventory ends empty.
        assertEquals(List.of("bank open", "bank deposit 5305 10", "bank deposit 1755 1"), bankActions());
        assertTrue(items(InventoryID.INVENTORY).isEmpty());
    }

    @Test
    void varpChangesAreRecordedAndReloaded() {
        atMeadow();
        client.setVarp(1626, 1);
        // Two ticks let the varp change be noticed and stored as 1:<seconds>.
        tick();
        tick();
        assertTrue(configManager.getRSProfileConfiguration("", "birdhouse.1626").startsWith("1:"));
        BirdhouseManager manager = get(BirdhouseManager.class);
        // Clearing the in-memory map before reload proves that BUILT comes from the stored entry.
        // The south space, which has nothing stored, reads EMPTY.
        manager.getBirdhouseData().clear();
        manager.reload();
        assertEquals(BirdhouseState.BUILT, manager.getStatus(BirdHouseSpace.MEADOW_NORTH));
        assertEquals(BirdhouseState.EMPTY, manager.getStatus(BirdHouseSpace.MEADOW_SOUTH));
    }

    private static void put(BirdhouseManager manager, BirdHouseSpace space, int varp, long secondsAgo) {
        // Writes an entry directly, without touching varps, with its time secondsAgo before now.
        manager.getBirdhouseData().put(space, new BirdHouseData(space, varp, Instant.now().getEpochSecond() - secondsAgo));
    }

    @Test
    void birdhouseStatesAndReadiness() {
        // fromVarp maps 0 to EMPTY, 1, 2 and 4 to BUILT, and 3 and 6 to SEEDED.
        assertEquals(List.of(BirdhouseState.EMPTY, BirdhouseState.BUILT, BirdhouseState.BUILT, BirdhouseState.SEEDED,
                BirdhouseState.BUILT, BirdhouseState.SEEDED), List.of(0, 1, 2, 3, 4, 6).stream()
                .map(BirdhouseState::fromVarp).collect(Collectors.toList()));
        BirdhouseManager manager = get(BirdhouseManager.class);
        manager.updateStatus();
        // With no data the overall status is UNKNOWN. One BUILT space makes it EMPTY.
        assertEquals(PatchStatus.UNKNOWN, manager.getStatus());
        put(manager, BirdHouseSpace.MEADOW_NORTH, 1, 4000);
        manager.updateStatus();
        assertEquals(PatchStatus.EMPTY, manager.getStatus());
        assertFalse(manager.isReady(BirdHouseSpace.MEADOW_NORTH));
        put(manager, BirdHouseSpace.MEADOW_SOUTH, 3, 2990);
        manager.updateStatus();
        assertFalse(manager.isReady(BirdHouseSpace.MEADOW_SOUTH));
        // A seeding 2990 seconds old is not ready, so the status is IN_PROGRESS.
        assertEquals(PatchStatus.IN_PROGRESS, manager.getStatus());
        put(manager, BirdHouseSpace.MEADOW_SOUTH, 3, 3000);
        manager.updateStatus();
        assertTrue(manager.isReady(BirdHouseSpace.MEADOW_SOUTH));
        // At 3000 seconds the space is ready and the status is COMPLETED, even though the other
        // space is still only built.
        assertEquals(PatchStatus.COMPLETED, manager.getStatus());
    }

    @Test
    void nearestBirdhouseWithWorkAndMissingCount() {
        client.getLocalPlayer().setWorldLocation(MEADOW);
        BirdhouseManager manager = get(BirdhouseManager.class);
        // With nothing known, all four spaces count as missing, and the north meadow space is
        // nearest to the player.
        assertEquals(4, manager.getMissingCount());
        assertEquals(BirdHouseSpace.MEADOW_NORTH, manager.getNearestBirdhouse());
        manager.getIgnoredBirdhouses().add(BirdHouseSpace.MEADOW_NORTH);
        manager.getSeededSpaces().add(BirdHouseSpace.MEADOW_SOUTH);
        put(manager, BirdHouseSpace.VALLEY_NORTH, 3, 60); // seeded, growing
        put(manager, BirdHouseSpace.VALLEY_SOUTH, 1, 60);
        // Ignored spaces, spaces in the seeded set and growing seeded spaces are all passed over,
        // so the built valley south space is chosen. Entries for the two valley spaces bring the
        // missing count from 4 down to 2.
        assertEquals(BirdHouseSpace.VALLEY_SOUTH, manager.getNearestBirdhouse());
        assertEquals(2, manager.getMissingCount());
        put(manager, BirdHouseSpace.VALLEY_SOUTH, 3, 60);
        // Once the last candidate is seeded and growing, no space has work left, and the result is
        // null.
        assertNull(manager.getNearestBirdhouse());
    }
}
