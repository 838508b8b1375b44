// Stands in for the game client's overlay manager: keeps the added overlays.
package net.runelite.client.ui.overlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.Getter;

@Singleton
public class OverlayManager {
    @Getter
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

    public boolean add(Overlay overlay) {
        return !overlays.contains(overlay) && overlays.add(overlay);
    }

    public boolean remove(Overlay overlay) {
        return overlays.remove(overlay);
    }
}
