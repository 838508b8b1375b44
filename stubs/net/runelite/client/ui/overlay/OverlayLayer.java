// Stands in for the game client's overlay layers.
package net.runelite.client.ui.overlay;

public enum OverlayLayer {
    ABOVE_SCENE
}
