/*
 * Checks the farming plug-in as a whole: starting and force-stopping it, logging out and back in
 * around due phases, withdrawing a bank loadout, walking to the current farm, turning on run,
 * reloading location rules, resetting on a profile change, drawing both overlays and choosing the
 * current phase. Helpers set vinery varbits, birdhouse records and a ripe herb record to make
 * phases due; the tests then advance ticks and check the client's recorded actions or the
 * plug-in's answers.
 */
package gg.normetro.farmer;

import static app.farming.patch.FarmPatchType.BIRD_HOUSE;
import static app.farming.patch.FarmPatchType.HERBS;
import static app.farming.patch.PatchLocation.ARDOUGNE;
import static app.farming.patch.PatchLocation.GRAPE_VINE_KOUREND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.farming.patch.BirdHouseSpace;
import app.farming.patch.BirdhouseManager;
import app.farming.patch.FarmPatchManager;
import app.farming.patch.FarmingContext;
import app.farming.patch.ItemId;
import app.farming.patch.PatchOverlay;
import app.farming.patch.PatchStatus;
import app.farming.patch.PluginTestBase;

import gg.normetro.farmer.overlay.StateOverlayPanel;

import java.awt.image.BufferedImage;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.events.RuneScapeProfileChanged;
import net.runelite.client.plugins.squire.BankLoadouts;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.inventory.InventorySetup;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;

import org.junit.jupiter.api.Test;

class SquireFarmerTest extends PluginTestBase {
    /**
     * One tile off the walk target of 1807, 3555, yet close enough that no walk is issued.
     */
    private static final WorldPoint AT_VINERY = new WorldPoint(1806, 3554, 0);

    private List<Item> items(InventoryID id) {
        return client.getItemContainer(id).getItems();
    }

    // the vinery on, one vine with ripe grapes: the current farm
    private void ripeVinery() {
        enable(GRAPE_VINE_KOUREND);
        client.setVarbit(4953, 15);
    }

    // every birdhouse seeded secondsAgo, in the current profile, read in as the plug-in does on a profile change
    private void seedBirdhouses(long secondsAgo) {
        long time = Instant.now().getEpochSecond() - secondsAgo;
        for (BirdHouseSpace space : BirdHouseSpace.values()) {
            // Each birdhouse record is a value, a colon and the seed time in epoch seconds, keyed
            // by the space's varp.
            configManager.setRSProfileConfiguration("", "birdhouse." + space.getVarp(), "3:" + time);
        }
        eventBus.post(new RuneScapeProfileChanged());
    }

    // a record of the Ardougne herb patch that splits on the hidden "" into value 8 (ripe guam) and time 1
    private void ripeHerbRecord() {
        // Written straight into the current profile's group, where the patch manager reads its
        // records.
        configManager.setConfiguration("", configManager.getRSProfileKey(), patch(ARDOUGNE, "Herb").getLocationKey(), "81");
    }

    @Test
    void startAddsOverlaysAndListenersForceStopRemovesThem() {
        List<?> overlays = get(OverlayManager.class).getOverlays();
        assertTrue(overlays.stream().anyMatch(PatchOverlay.class::isInstance));
        assertTrue(overlays.stream().anyMatch(StateOverlayPanel.class::isInstance));
        // the tracker hears the config change of a location's rules
        FarmPatchManager tracker = get(FarmPatchManager.class);
        enable(GRAPE_VINE_KOUREND);
        assertTrue(tracker.isPatchActive(GRAPE_VINE_KOUREND));

        plugin.forceStop();
        // The list obtained before forceStop is now empty, and the tracker has been unregistered,
        // so a later rule change goes unheard.
        assertTrue(overlays.isEmpty());
        enable(ARDOUGNE);
        assertFalse(tracker.isPatchActive(ARDOUGNE));
    }

    @Test
    void logsOutWithNothingDueAndBackInWhenAPhaseIsDue() {
        configManager.setConfiguration("", "log", true);
        client.setUsername("farmer");
        client.setPassword("secret");
        // With logging out switched on and no phase due, one tick logs out and moves the client to
        // the login screen.
        tick();
        assertEquals(List.of("logout"), client.getActions());
        assertEquals(GameState.LOGIN_SCREEN, client.getGameState());

        // Clearing the credentials shows that the plug-in restores the ones it had at logout when
        // it logs back in.
        client.setUsername(null);
        client.setPassword(null);
        configManager.setConfiguration("", "birdhouses_enabled", true);
        // Birdhouses seeded an hour ago make a phase due, which starts the login.
        seedBirdhouses(3600);
        tick();
        // the task, or its login retry thread if it came first, presses enter to log back in
        List<String> actions = client.getActions();
        assertEquals("logout", actions.get(0));
        assertTrue(actions.size() >= 3 && actions.stream().skip(1).allMatch("key enter"::equals), actions.toString());
        assertEquals("farmer", client.getUsername());
        assertEquals("secret", client.getPassword());
        // ends the plug-in's login retry thread
        client.setGameState(GameState.LOGGED_IN);
    }

    @Test
    void bankLoadoutIsWithdrawnThenTheTaskStops() {
        BankLoadouts.save(new BankLoadout("Farm run", new InventorySetup(5295, 5295, 952)));
        configManager.setConfiguration("", "bankLoadout", "Farm run");
        ripeVinery();
        client.setBankOpen(true);
        items(InventoryID.BANK).add(new Item(5295, "", 2, false));
        items(InventoryID.BANK).add(new Item(952, "", 1, false));

        tick();
        // The loadout holds 5295 twice and 952 once, and each slot is withdrawn on its own;
        // sorting makes the check ignore the order of the withdrawals.
        assertEquals(List.of("bank withdraw 5295 1", "bank withdraw 5295 1", "bank withdraw 952 1"),
                client.getActions().stream().sorted().toList());
        // The task stays enabled for the tick in which it withdrew and turns the plug-in off on
        // the next tick.
        assertTrue(plugin.getEnabled());
        tick();
        assertFalse(plugin.getEnabled());
    }

    @Test
    void walksToTheEnabledVineryUntilInRange() {
        ripeVinery();
        tick();
        assertTrue(client.getActions().contains("walk 1807 3555 0"));

        client.getActions().clear();
        client.getLocalPlayer().setWorldLocation(AT_VINERY);
        tick();
        assertTrue(client.getActions().stream().noneMatch(action -> action.startsWith("walk")));
    }

    @Test
    void turnsOnRunAboveTheEnergyThreshold() {
        client.setRunEnergy(5);
        // Energy 5 is below the threshold, so no toggle is recorded and run stays off.
        tick();
        assertFalse(client.isRunEnabled());
        client.setRunEnergy(50);
        tick();
        assertEquals(List.of("toggle run"), client.getActions());
        assertTrue(client.isRunEnabled());
    }

    @Test
    void locationRulesReloadOnAChangeInThePluginsGroupOnly() {
        FarmPatchManager tracker = get(FarmPatchManager.class);
        // Unregistering first means the config event from enabling the vinery goes unheard, so the
        // rules still show the vinery off.
        eventBus.unregister(tracker);
        enable(GRAPE_VINE_KOUREND);
        eventBus.register(tracker);
        eventBus.post(new ConfigChanged("other", "log"));
        assertFalse(tracker.isPatchActive(GRAPE_VINE_KOUREND));
        // a setting of SquireFarmerConfig, in the group the plug-in reads
        configManager.setConfiguration("", "log", true);
        // A change in the plug-in's own group reloads every location's rules, picking up the
        // vinery change that was missed.
        assertTrue(tracker.isPatchActive(GRAPE_VINE_KOUREND));
    }

    @Test
    void profileChangeResetsTrackerBirdhousesAndContext() {
        FarmPatchManager tracker = get(FarmPatchManager.class);
        FarmingContext context = get(FarmingContext.class);
        ripeHerbRecord();
        tracker.getUpdatedStatus(ItemId.HERB); // the herb tab summed up, as TrackingTest shows
        tick();
        tick();
        assertTrue(context.isValid());
        // A birdhouse record under the other profile key, seeded this second.
        configManager.setConfiguration("", "other", "birdhouse.1626", "3:" + Instant.now().getEpochSecond());

        // Switching the profile key resets the herb summary to unknown with completion time -1,
        // reloads birdhouses from the new profile, where only varp 1626 has data, and invalidates
        // the context.
        configManager.setRSProfileKey("other");
        assertEquals(PatchStatus.UNKNOWN, tracker.getStatus(ItemId.HERB));
        assertEquals(-1, tracker.getCompletionTime(ItemId.HERB));
        BirdhouseManager birdhouses = get(BirdhouseManager.class);
        assertEquals(List.of(BirdHouseSpace.MEADOW_NORTH), List.copyOf(birdhouses.getBirdhouseData().keySet()));
        assertEquals(PatchStatus.IN_PROGRESS, birdhouses.getStatus());
        assertFalse(context.isValid());
    }

    @Test
    void statePanelDrawsPhaseHerbAndBirdhouseStatus() {
        ripeVinery();
        ripeHerbRecord();
        seedBirdhouses(0);
        StateOverlayPanel panel = get(StateOverlayPanel.class);
        // Ripe grapes make herbs the phase, the Ardougne record reads as completed, and birdhouses
        // seeded this second are in progress.
        assertArrayEquals(new String[]{"Phase: HERBS", "Herbs: COMPLETED", "Birdhouses: IN_PROGRESS"}, panel.getLines());

        BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB);
        assertNotNull(panel.render(image.createGraphics()));
        // At least one pixel must be non-zero, which proves render drew onto the graphics.
        assertTrue(Arrays.stream(image.getRGB(0, 0, 300, 100, null, 0, 300)).anyMatch(rgb -> rgb != 0));
    }

    @Test
    void patchOverlayOutlinesTheCompostBinOfTheCurrentFarm() {
        ripeVinery();
        client.setVarbit(4775, 94); // rotted compost
        client.getLocalPlayer().setWorldLocation(AT_VINERY);
        TileObject bin = new TileObject(7836, "Compost Bin", new WorldPoint(1811, 3552, 0));
        client.getObjects().add(bin);
        PatchOverlay overlay = (PatchOverlay) get(OverlayManager.class).getOverlays().stream()
                .filter(PatchOverlay.class::isInstance).findFirst().orElseThrow();
        ModelOutlineRenderer outlines = get(ModelOutlineRenderer.class);

        overlay.render(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics());
        // The overlay draws from data gathered on a tick, so a render before any tick outlines
        // nothing.
        assertTrue(outlines.getOutlined().isEmpty());
        tick();
        overlay.render(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics());
        // After a tick, the bin at the vinery, which is the current farm, is the only outlined
        // object.
        assertEquals(List.of(bin), outlines.getOutlined());
    }

    @Test
    void currentPhaseRules() {
        assertNull(plugin.getCurrentPhase());
        configManager.setConfiguration("", "birdhouses_enabled", true);
        // Enabled birdhouses with no records count as due.
        assertEquals(BIRD_HOUSE, plugin.getCurrentPhase());
        seedBirdhouses(0);
        // Birdhouses seeded this second are not due, and neither is an enabled vinery without ripe
        // grapes.
        assertNull(plugin.getCurrentPhase());
        enable(GRAPE_VINE_KOUREND);
        assertNull(plugin.getCurrentPhase());
        // both due (birdhouse items carried, hidden name ""): herbs first; a finished phase ends, then the next begins
        client.setVarbit(4953, 15);
        items(InventoryID.INVENTORY).add(new Item(21512, "", 1, false));
        assertEquals(HERBS, plugin.getCurrentPhase());

        client.setVarbit(4953, 0);
        // getCurrentPhase changes state: after the vine value drops to 0, the first call ends the
        // herb phase and returns null, and only the next call starts the birdhouse phase.
        assertNull(plugin.getCurrentPhase());
        assertEquals(BIRD_HOUSE, plugin.getCurrentPhase());
        client.setGameState(GameState.LOGIN_SCREEN);
        assertNull(plugin.getCurrentPhase());
    }

    @Test
    void enabledPhaseNeedsACompletePhaseThatIsEnabled() {
        // A null phase is never complete, and herbs are not complete without a record.
        assertFalse(plugin.isPhaseComplete(null));
        assertFalse(plugin.isPhaseComplete(HERBS));
        ripeHerbRecord();
        assertTrue(plugin.isPhaseComplete(HERBS));
        // A complete herb phase is still not an enabled phase while no herb location is switched
        // on.
        assertFalse(plugin.hasEnabledPhase());

        configManager.setConfiguration("", "birdhouses_enabled", true);
        seedBirdhouses(0);
        // Birdhouses seeded this second are not complete; seeded an hour ago they are, and with
        // birdhouses enabled that gives an enabled phase.
        assertFalse(plugin.isPhaseComplete(BIRD_HOUSE));
        assertFalse(plugin.hasEnabledPhase());
        seedBirdhouses(3600);
        assertTrue(plugin.isPhaseComplete(BIRD_HOUSE));
        assertTrue(plugin.hasEnabledPhase());

        configManager.setConfiguration("", "birdhouses_enabled", false);
        // With birdhouses off no enabled complete phase is left, until Ardougne's enabled flag
        // alone switches the complete herb phase on.
        assertFalse(plugin.hasEnabledPhase());
        configManager.setConfiguration("", "ardougne.enabled", true);
        assertTrue(plugin.hasEnabledPhase());
    }
}
