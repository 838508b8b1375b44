/*
 * Checks how farm patch state is read and remembered: herb varbit values decoded into produce,
 * crop state and stage, per-patch records in the profile configuration turned into growth
 * predictions, compost and gardener protection held until a patch changes, region bounds, location
 * rules and the tools a run still lacks. Most tests set varbits and the player's location, advance
 * ticks, then query the patch manager, the locator and the listeners from the injector.
 */
package app.farming.patch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.ChatMessageType;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.WidgetNode;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

import org.junit.jupiter.api.Test;

class TrackingTest extends PluginTestBase {
    private static final WorldPoint CATHERBY = new WorldPoint(2811, 3463, 0);

    private String record(FarmingPatch patch) {
        // Records are kept per profile under the patch's location key, so they follow whichever
        // profile is active.
        return configManager.getRSProfileConfiguration("", patch.getLocationKey());
    }

    private void store(FarmingPatch patch, String record) {
        configManager.setRSProfileConfiguration("", patch.getLocationKey(), record);
    }

    // value + "" + seconds, the seconds no older than the given time
    private static void assertRecord(String value, long since, String record) {
        assertTrue(record.startsWith(value), record);
        // The text after the value must parse as epoch seconds no earlier than the test's start,
        // which proves the record was rewritten during the test and not kept.
        assertTrue(Long.parseLong(record.substring(value.length())) >= since, record);
    }

    // the second tick in the same region refreshes the patches there
    private void standAt(WorldPoint point) {
        client.getLocalPlayer().setWorldLocation(point);
        tick();
        tick();
    }

    @Test
    void herbVarbitReadsAsProduceCropStateAndStage() {
        FarmingPatch herb = patch(PatchLocation.CATHERBY, "Herb");
        // Each value goes on the herb patch's varbit and is read back through getState; 0 and 3
        // both read as weeds but at stages 3 and 0, so the stage does not rise with the value.
        int[] values = {0, 3, 5, 36, 129, 171};
        PatchState[] states = {new PatchState(Produce.WEEDS, CropState.GROWING, 3),
                new PatchState(Produce.WEEDS, CropState.GROWING, 0), new PatchState(Produce.GUAM, CropState.GROWING, 1),
                new PatchState(Produce.RANARR, CropState.HARVESTABLE, 0), new PatchState(Produce.GUAM, CropState.DISEASED, 2),
                new PatchState(Produce.GUAM, CropState.DEAD, 2)};
        for (int i = 0; i < values.length; i++) {
            client.setVarbit(4774, values[i]);
            assertEquals(states[i], herb.getState());
        }
        client.setVarbit(4774, 250);
        assertNull(herb.getState());
    }

    @Test
    void predictionFromATwoPartRecordAndHerbStatus() {
        FarmPatchManager manager = get(FarmPatchManager.class);
        FarmingPatch herb = patch(PatchLocation.CATHERBY, "Herb");
        assertEquals(PatchStatus.UNKNOWN, manager.getUpdatedStatus(ItemId.HERB));
        store(herb, "4" + Instant.now().getEpochSecond());
        assertNull(manager.planFor(herb));
        store(herb, "09"); // weeds
        // A record is the value followed directly by its seconds, so 09 is value 0 at second 9,
        // which reads as an empty patch.
        assertEquals(PatchStatus.EMPTY, manager.getUpdatedStatus(ItemId.HERB));
        store(herb, "49"); // guam at second 9: done three 20-minute cycles on
        PatchPrediction prediction = manager.planFor(herb);
        assertEquals(Produce.GUAM, prediction.getProduce());
        // Growth is counted in 20-minute cycles, so a guam planted at second 9 finishes after
        // three cycles; the estimate falls on the cycle boundary at 3600, not at 3609.
        assertEquals(3600L, prediction.getDoneEstimate());
        assertEquals(3, prediction.getStage());
        assertEquals(PatchStatus.COMPLETED, manager.getUpdatedStatus(ItemId.HERB));
        // A completed patch reports completion time 0 rather than its estimate of 3600.
        assertEquals(0L, manager.getCompletionTime(ItemId.HERB));
    }

    @Test
    void compostIsHeldUntilTheCropIsHarvestable() {
        FarmPatchManager manager = get(FarmPatchManager.class);
        FarmingPatch herb = patch(PatchLocation.CATHERBY, "Herb");
        client.setVarbit(4774, 5);
        // Value 5 is a growing guam, so standing in the farm brings the herb patch into tracking.
        standAt(CATHERBY);
        String message = "You treat the herb patch with supercompost.";
        // with the hidden texts blank a run has no target, so the message holds compost for no patch
        eventBus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, message));
        assertFalse(manager.hasPendingChat(herb));
        get(ChatParser.class).apply(herb, ChatParser.parse(message));
        assertTrue(manager.hasPendingChat(herb));
        client.setVarbit(4774, 8);
        // The changed varbit is only read on a tick, and that tick drops the held compost.
        tick();
        assertFalse(manager.hasPendingChat(herb));
    }

    @Test
    void gardenerDialogProtectsThePatchUntilHarvestable() {
        NpcDialogListener listener = get(NpcDialogListener.class);
        FarmingPatch north = patch(PatchLocation.CATHERBY, "North");
        client.getLocalPlayer().setWorldLocation(CATHERBY);
        // Interface 231 is built from a blank text line, child 4 and a head model; the next tick's
        // assertion shows the listener takes these together as the gardener dialog.
        Widget text = new Widget(231, 6);
        text.setText("");
        Widget head = new Widget(231, 2);
        head.setModelType(2);
        head.setModelId(2324);
        client.addWidget(text);
        client.addWidget(new Widget(231, 4));
        client.addWidget(head);
        tick();
        assertTrue(listener.isProfileFlagSet(north));
        client.getWidgets().clear();
        // With the dialog gone and North's varbit changed, the next tick clears the protection
        // flag.
        client.setVarbit(4771, 10);
        tick();
        assertFalse(listener.isProfileFlagSet(north));
    }

    @Test
    void standingInAFarmWritesNewOldOrChangedRecordsOnly() {
        FarmingPatch herb = patch(PatchLocation.CATHERBY, "Herb");
        FarmingPatch flower = patch(PatchLocation.CATHERBY, "Flower");
        FarmingPatch north = patch(PatchLocation.CATHERBY, "North");
        long since = Instant.now().getEpochSecond();
        client.setVarbit(4774, 4);
        // Herb keeps its value 4, but its stamp of second 9 is old, so the record is rewritten
        // with a fresh stamp.
        store(herb, "49"); // same value, stored long ago
        client.setVarbit(4773, 9);
        store(flower, "89"); // changed value
        client.setVarbit(4771, 100);
        // North's varbit 100 decodes to no known state, so its record must stay as it is.
        store(north, "59"); // a value of no known state
        client.getComponentTable().add(new WidgetNode(0)); // a modal interface
        standAt(CATHERBY);
        // While a modal interface is open nothing is written, even after two ticks in the farm.
        assertEquals("49", record(herb));
        client.getComponentTable().clear();
        tick();
        assertRecord("4", since, record(herb));
        assertRecord("9", since, record(flower));
        assertEquals("59", record(north));
        // South had no record, so one tick writes value 0 with a fresh stamp.
        assertRecord("0", since, record(patch(PatchLocation.CATHERBY, "South"))); // no record before
    }

    @Test
    void regionsThatAreNoFarmHoldNoPatchesAndWriteNoRecords() {
        FarmingPatch faladorHerb = patch(PatchLocation.FALADOR, "Herb");
        store(faladorHerb, "49");
        client.setVarbit(4774, 8);
        // south of the Falador farm, and Fossil Island: both in regions the plug-in tracks
        for (WorldPoint point : List.of(new WorldPoint(3050, 3268, 0), new WorldPoint(3730, 3831, 0))) {
            // Each point lies in a tracked region that holds no patches, so standing there must
            // not touch any record.
            standAt(point);
            assertFalse(get(AreaLocator.class).regionsAt(point).isEmpty());
        }
        // Falador's herb record still reads 49 although the herb varbit is now 8, which proves
        // nothing was written.
        assertEquals("49", record(faladorHerb));
        assertTrue(get(AreaLocator.class).patchesByItem().get(ItemId.HERB).stream()
                .noneMatch(patch -> patch.getRegion().getRegionId() == 14907));
    }

    @Test
    void currentFarmIsAnActiveLocationWithGrowingGrapes() {
        FarmPatchManager manager = get(FarmPatchManager.class);
        client.setVarbit(4953, 5);
        // Growing grapes alone do not make a current farm; the location must also be enabled.
        assertNull(manager.getCurrentRegion());
        enable(PatchLocation.GRAPE_VINE_KOUREND);
        assertSame(get(AreaLocator.class).regionByLocation().get(PatchLocation.GRAPE_VINE_KOUREND),
                manager.getCurrentRegion());
        client.setVarbit(4953, 1); // weeded and empty
        enable(PatchLocation.CATHERBY); // rules without a seed choice
        client.setVarbit(4774, 8);
        // Once the vine reads empty and Catherby's rules choose no seed, no location qualifies,
        // even with the herb varbit set.
        assertNull(manager.getCurrentRegion());
    }

    @Test
    void missingToolsAreTheNeededOnesNotCarried() {
        FarmPatchManager manager = get(FarmPatchManager.class);
        client.setVarbit(4953, 5);
        enable(PatchLocation.GRAPE_VINE_KOUREND);
        assertEquals(Set.of(CompostItem.SEED_DIBBER, CompostItem.SECATEURS, CompostItem.SPADE),
                manager.getMissingTools().keySet());
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(new Item(5343, "", 1, false));
        client.getItemContainer(InventoryID.EQUIPMENT).getItems().add(new Item(7409, "", 1, false));
        // The inventory item and the equipped item together cover the dibber and secateurs, so
        // worn tools count as carried and only one spade is still missing.
        assertEquals(Map.of(CompostItem.SPADE, 1), manager.getMissingTools());
        configManager.setConfiguration("", "bottomless", true);
        assertEquals(Set.of(CompostItem.SPADE, CompostItem.BOTTOMLESS_BUCKET), manager.getMissingTools().keySet());
        // flowers under the lunar spell still leave the bucket for the other patches
        configManager.setConfiguration("", "compostTypeFlowers", CompostType.LUNAR_SPELL);
        assertEquals(Set.of(CompostItem.SPADE, CompostItem.BOTTOMLESS_BUCKET), manager.getMissingTools().keySet());
    }

    @Test
    void farmingStateSlotsFromALocationsRule() {
        ConfigManager config = new ConfigManager(new EventBus());
        FarmingPatch herb = new FarmingPatch("Herb", 4774, PatchType.HERB);
        FarmingPatch flower = new FarmingPatch("Flower", 4773, PatchType.FLOWER);
        config.setConfiguration("", "catherby", "true");
        FarmingState on = FarmingState.load(config, PatchLocation.CATHERBY);
        // A plain true rule switches the location on and flags it, but chooses no seed for any
        // patch.
        assertTrue(on.isActive() && on.isFlagged());
        assertNull(on.getStateFor(herb));
        assertFalse(on.hasStateFor(herb) || on.isActiveFor(herb));
        config.setConfiguration("", "catherby", "RANARR");
        FarmingState seed = FarmingState.load(config, PatchLocation.CATHERBY);
        // A seed name as the rule gives that seed group for the herb patch only; it does not flag
        // the location, and having a seed does not make the state active for the patch.
        assertEquals(ItemGroup.RANARR_SEED, seed.getStateFor(herb));
        assertTrue(seed.hasStateFor(herb));
        assertFalse(seed.hasStateFor(flower) || seed.isFlagged() || seed.isActiveFor(herb));
        // A state built directly is active for the herb patch when its herb choice is a real herb;
        // NOTHING is not enough.
        assertTrue(new FarmingState(true, HerbState.GUAM, null, null, null, null, null, null, true).isActiveFor(herb));
        assertFalse(new FarmingState(true, HerbState.NOTHING, null, null, null, null, null, null, true).isActiveFor(herb));
    }

    @Test
    void regionsHoldThePointsTheirBoundsSay() {
        FarmingRegion boxed = new BoxedFarmingRegion(null, "", 11317, true);
        FarmingRegion complex = new ComplexFarmingRegion(null, "", 14907, true);
        FarmingRegion north = new NorthernFarmingRegion(null, "", 12083, true);
        FarmingRegion south = new SouthernFarmingRegion(null, "", 12083, true);
        FarmingRegion plane = new PlaneExcludedRegion(null, "", 11317, true);
        // Inside the boxed region's bounds the plane decides the result at x 2820 but not at x
        // 2810, and x 2845 is outside on plane 0.
        assertTrue(boxed.isInside(new WorldPoint(2820, 3450, 0)));
        assertFalse(boxed.isInside(new WorldPoint(2820, 3450, 1)));
        assertFalse(boxed.isInside(new WorldPoint(2845, 3450, 0)));
        assertTrue(boxed.isInside(new WorldPoint(2810, 3450, 1)));
        assertFalse(complex.isInside(new WorldPoint(3753, 3869, 0)));
        assertTrue(complex.isInside(new WorldPoint(3730, 3831, 0)));
        assertFalse(complex.isInside(new WorldPoint(3729, 3831, 0)));
        assertFalse(complex.isInside(new WorldPoint(3730, 3831, 1)));
        // North and south share region 12083 and split it between y 3271 and y 3272 at x 3000.
        assertTrue(north.isInside(new WorldPoint(3000, 3272, 0)) && !north.isInside(new WorldPoint(3000, 3271, 0)));
        assertTrue(south.isInside(new WorldPoint(3000, 3271, 0)) && !south.isInside(new WorldPoint(3000, 3272, 0)));
        // The plane-excluded region leaves out plane 0 at x 2830 but keeps it at x 2845.
        assertFalse(plane.isInside(new WorldPoint(2830, 3445, 0)));
        assertTrue(plane.isInside(new WorldPoint(2830, 3445, 1)));
        assertTrue(plane.isInside(new WorldPoint(2845, 3445, 0)));
    }

    @Test
    void chatParserReadsTheCompost() {
        // Both phrasings, "you treat" and "has been treated", are recognised and the compost word
        // sets the type; a message with no treatment gives null.
        assertEquals(CompostType.COMPOST, ChatParser.parse("You treat the herb patch with compost."));
        assertEquals(CompostType.SUPER_COMPOST, ChatParser.parse("You treat the flower patch with supercompost."));
        assertEquals(CompostType.ULTRA_COMPOST, ChatParser.parse("The herb patch has been treated with ultracompost."));
        assertNull(ChatParser.parse("You rake the herb patch."));
    }
}
