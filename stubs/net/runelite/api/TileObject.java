// Stand-in for the game client's API: an object on a tile (patch, compost bin, birdhouse space...).
package net.runelite.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public class TileObject implements Locatable {
    private int id;
    private String name;
    private WorldPoint worldLocation;
    private List<String> actions;

    public TileObject(int id, String name, WorldPoint worldLocation, String... actions) {
        this.id = id;
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = Arrays.asList(actions);
    }

    public boolean hasAction(String... names) {
        return Arrays.stream(names).anyMatch(actions::contains);
    }

    public boolean hasAction(Predicate<String> filter) {
        return actions.stream().anyMatch(filter);
    }

    public void interact(String action) {
        Static.getClient().getActions().add("interact object " + id + " " + name + " " + action);
    }

    public void interact(int index) {
        Static.getClient().getActions().add("interact object " + id + " " + name + " " + index);
    }

    public void interact(Predicate<String> filter) {
        actions.stream().filter(filter).findFirst().ifPresent(this::interact);
    }

    // Screen point from the offset to the local player; null when not in the scene
    public Point getCanvasLocation() {
        Client client = Static.getClient();
        if (!worldLocation.isInScene(client)) {
            return null;
        }
        WorldPoint player = client.getLocalPlayer().getWorldLocation();
        // Flat mapping, 32 pixels a tile around (256, 256) with north up, ignoring camera and
        // height; the real client projects through the camera.
        return new Point(256 + 32 * (worldLocation.getX() - player.getX()), 256 - 32 * (worldLocation.getY() - player.getY()));
    }
}
