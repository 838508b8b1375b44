// Stands in for the game client's outline renderer: records what it is asked to outline.
package net.runelite.client.ui.overlay.outline;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.Getter;
import net.runelite.api.TileObject;

@Singleton
public class ModelOutlineRenderer {
    @Getter
    private final List<TileObject> outlined = new CopyOnWriteArrayList<>();

    /**
     * Only records the object; width, color and feather are ignored.
     */
    public void drawOutline(TileObject object, int outlineWidth, Color color, int feather) {
        outlined.add(object);
    }
}
