// Stands in for the game client's profile change event.
package net.runelite.client.events;

public class RuneScapeProfileChanged {
}
