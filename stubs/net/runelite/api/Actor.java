// Stand-in for the game client's API: a player or NPC in the world.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public abstract class Actor implements Locatable {
    private String name;
    private WorldPoint worldLocation;
    private int animation = -1;
    private int animationFrame;
    private boolean moving;

    protected Actor(String name, WorldPoint worldLocation) {
        this.name = name;
        this.worldLocation = worldLocation;
    }

    public boolean isAnimating() {
        return animation != -1;
    }

    public boolean isIdle() {
        return !moving && animation == -1;
    }
}
