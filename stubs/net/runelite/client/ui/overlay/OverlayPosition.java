// Stands in for the game client's overlay positions.
package net.runelite.client.ui.overlay;

public enum OverlayPosition {
    DYNAMIC,
    TOP_LEFT
}
