// Stands in for the game client's overlay drawing helpers.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import net.runelite.api.Point;

public class OverlayUtil {
    public static void renderTextLocation(Graphics2D graphics, Point location, String text, Color color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // a shadow first, then the text
        graphics.setColor(Color.BLACK);
        graphics.drawString(text, location.getX() + 1, location.getY() + 1);
        graphics.setColor(color);
        graphics.drawString(text, location.getX(), location.getY());
    }
}
