// Stand-in for the game client's API: event posted on each game tick.
package net.runelite.api.events;

public class GameTick {
}
