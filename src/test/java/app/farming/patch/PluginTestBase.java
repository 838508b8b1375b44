/*
 * Boots the farming plug-in through the example's start routine before every test and force-stops
 * it after, so each test begins with a new client, injector and configuration. Subclasses reach
 * the plug-in's singletons through the injector, look up its tasks and patches, check and reset
 * the client's action log, and move the game on one tick at a time.
 */
package app.farming.patch;

import com.google.inject.Injector;

import example.FarmRunExample;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.farmer.SquireFarmer;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

// Starts SquireFarmer as the example starts it, over a fresh stand-in world.
public abstract class PluginTestBase {
    protected Client client;
    protected Injector injector;
    protected SquireFarmer plugin;
    protected ConfigManager configManager;
    protected EventBus eventBus;

    @BeforeEach
    void startPlugin() throws Exception {
        // A new client per test means actions, varbits, widgets, items and location never carry
        // over from one test to the next.
        client = new Client();
        injector = FarmRunExample.start(client);
        plugin = injector.getInstance(SquireFarmer.class);
        configManager = injector.getInstance(ConfigManager.class);
        eventBus = injector.getInstance(EventBus.class);
    }

    @AfterEach
    void stopPlugin() {
        // Unregisters the tasks and the plug-in from the event bus, so events posted after a test
        // no longer reach them.
        plugin.forceStop();
    }

    protected <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }

    // the instance of a task that the plug-in made
    protected <T extends Task> T task(Class<T> type) {
        // The first match in the task list's priority order wins; when the plug-in made no task of
        // that type this throws NoSuchElementException.
        return plugin.getTaskList().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    // the actions taken so far, each starting with the given text, in order; then forgets them
    protected void assertActed(String... starts) {
        List<String> actions = client.getActions();
        assertEquals(starts.length, actions.size(), actions.toString());
        for (int i = 0; i < starts.length; i++) {
            assertTrue(actions.get(i).startsWith(starts[i]), actions.get(i));
        }
        // Clearing the log lets the next call check only the actions that came after this one.
        actions.clear();
    }

    protected void tick() {
        FarmRunExample.tick(injector);
    }

    // switches a location on; its rules read "true" from the hidden group and key
    protected void enable(PatchLocation location) {
        String key = location.name().toLowerCase();
        configManager.setConfiguration("", key + ".enabled", true);
        configManager.setConfiguration("", key, true);
    }

    protected FarmingPatch patch(PatchLocation location, String name) {
        // Searches only the region kept for that location and compares display names exactly.
        for (FarmingPatch patch : get(AreaLocator.class).regionByLocation().get(location).getPatches()) {
            if (patch.getName().equals(name)) {
                return patch;
            }
        }
        // An unknown name fails with the name as the message instead of returning null.
        throw new IllegalArgumentException(name);
    }
}
