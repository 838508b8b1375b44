// Starts the plug-in as its host does, over a small stand-in world, and prints what it did.
package example;

import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.overlay.StateOverlayPanel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.unethicalite.client.Static;

public final class FarmRunExample {
    private FarmRunExample() {
    }

    // The host's part: bind the client's services, make the plug-in's child injector, start it and register it.
    public static Injector start(Client client) throws Exception {
        // The client goes to the static holder first, so it is set before either injector is built
        // or the plug-in starts.
        Static.setClient(client);
        // Daemon threads keep pool tasks from holding the JVM open; main also ends with
        // System.exit.
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // The parent injector holds only the client and the executor; whatever the plug-in binds
        // lives in the child injector below it.
        Injector host = Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(ExecutorService.class).toInstance(executor);
        });
        SquireFarmer plugin = new SquireFarmer();
        // The plug-in is bound as the very instance made above and is also installed as the
        // child's module, so its own bindings and its instance share one injector.
        Injector injector = host.createChildInjector(binder -> {
            binder.bind(SquireFarmer.class).toInstance(plugin);
            binder.install(plugin);
        });
        // startUp runs before the plug-in is registered on the event bus, so no GameTick reaches
        // it before it has started.
        plugin.startUp();
        injector.getInstance(EventBus.class).register(plugin);
        return injector;
    }

    public static void tick(Injector injector) {
        // The client advances first and the event follows, so subscribers handling this GameTick
        // see the new tick's state.
        injector.getInstance(Client.class).tick();
        injector.getInstance(EventBus.class).post(new GameTick());
    }

    public static void main(String[] args) throws Exception {
        Client client = new Client();
        // WorldPoint(1770, 3520) lies in region (1770 >> 6) << 8 | (3520 >> 6) = 27 * 256 + 55 =
        // 6967, the id AreaLocator gives Hosidius.
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1770, 3520, 0));
        client.setRunEnergy(80);
        // 1925 is the item id CompostItem lists as EMPTY_BUCKET.
        client.getItemContainer(InventoryID.INVENTORY).getItems().add(new Item(1925, "Bucket", 1, false));
        // The bin at (1811, 3552) and the later position (1806, 3554) both fall in region 28 * 256
        // + 55 = 7223, the Kourend vinery; the varbit set next, 4953, is the number AreaLocator
        // gives Grape 1, and its value 15 is in PatchType.GRAPES's harvestable range 11 to 15, at
        // stage 4.
        client.getObjects().add(new TileObject(7836, "Compost Bin", new WorldPoint(1811, 3552, 0)));
        // a vine with ripe grapes
        client.setVarbit(4953, 15);

        Injector injector = start(client);
        // the grape vines of Kourend are switched on; their rules read "true" (the hidden group and key are "")
        ConfigManager configManager = injector.getInstance(ConfigManager.class);
        configManager.setConfiguration("", "grape_vine_kourend.enabled", true);
        configManager.setConfiguration("", "grape_vine_kourend", true);

        // Three ticks at Hosidius, then three more after the move into the vinery, so the run sees
        // both regions.
        for (int i = 0; i < 3; i++) {
            tick(injector);
        }
        client.getLocalPlayer().setWorldLocation(new WorldPoint(1806, 3554, 0));
        for (int i = 0; i < 3; i++) {
            tick(injector);
        }

        System.out.println("Actions:");
        client.getActions().forEach(action -> System.out.println("  " + action));
        System.out.println("State panel:");
        // The panel is resolved through the same child injector that holds the plug-in.
        for (String line : injector.getInstance(StateOverlayPanel.class).getLines()) {
            System.out.println("  " + line);
        }
        // exit ends the process at once, whatever other threads are still running.
        System.exit(0);
    }
}
