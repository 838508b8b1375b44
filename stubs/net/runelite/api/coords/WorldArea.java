// Stand-in for the game client's API: a rectangle of tiles.
package net.runelite.api.coords;

import lombok.Value;

@Value
public class WorldArea {
    int x;
    int y;
    int width;
    int height;
    int plane;

    public boolean contains(WorldPoint point) {
        return point.getPlane() == plane && point.getX() >= x && point.getX() < x + width
                && point.getY() >= y && point.getY() < y + height;
    }

    public WorldPoint getCenter() {
        return new WorldPoint(x + width / 2, y + height / 2, plane);
    }

    public int distanceTo(WorldPoint point) {
        int cx = Math.max(x, Math.min(point.getX(), x + width - 1));
        int cy = Math.max(y, Math.min(point.getY(), y + height - 1));
        return new WorldPoint(cx, cy, plane).distanceTo(point);
    }
}
