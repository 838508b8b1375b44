/*
 * Builds lookup tables that turn GameState and MenuAction constants into small case numbers, so
 * switch statements in the package can branch on these enums by indexing with ordinal(). The
 * static initializer fills each table once, after initOrdinals supplies the case numbers 1 to 6.
 * An entry left at 0 marks a constant that has no case.
 */
package app.farming.patch;

import net.runelite.api.GameState;
import net.runelite.api.MenuAction;

class ApiSwitchMaps {
    /**
     * Indexed by GameState ordinal: LOGGED_IN maps to 1, LOADING maps to 2, and every other state
     * stays 0.
     */
    static final int[] $SwitchMap$net$runelite$api$GameState;
    private static int[] ordinals;
    static final int[] $SwitchMap$net$runelite$api$MenuAction;

    /**
     * The string lengths give 1, 2 and 3. 0x65 ^ 0x61 is 4. Because & binds before ^, (2 & ~2) ^ 5
     * is 5. 0x22 ^ 0x24 is 6.
     */
    private static void initOrdinals() {
        ordinals = new int[6];
        ApiSwitchMaps.ordinals[0] = " ".length();
        ApiSwitchMaps.ordinals[1] = "  ".length();
        ApiSwitchMaps.ordinals[2] = "   ".length();
        ApiSwitchMaps.ordinals[3] = 0x65 ^ 0x61;
        ApiSwitchMaps.ordinals[4] = "  ".length() & ~"  ".length() ^ (0x2F ^ 0x2A);
        ApiSwitchMaps.ordinals[5] = 0xB9 ^ 0x9B ^ (0x93 ^ 0xB7);
    }

    static {
        initOrdinals();
        $SwitchMap$net$runelite$api$GameState = new int[GameState.values().length];
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError and skips only that one entry.
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.LOGGED_IN.ordinal()] = ordinals[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$GameState[GameState.LOADING.ordinal()] = ordinals[1];
        } catch (NoSuchFieldError ignored) {
        }
        // The widget-target-on-object action maps to 1, and the first to fifth game object options
        // map to 2 through 6.
        $SwitchMap$net$runelite$api$MenuAction = new int[MenuAction.values().length];
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.WIDGET_TARGET_ON_GAME_OBJECT.ordinal()] = ordinals[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.GAME_OBJECT_FIRST_OPTION.ordinal()] = ordinals[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.GAME_OBJECT_SECOND_OPTION.ordinal()] = ordinals[2];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.GAME_OBJECT_THIRD_OPTION.ordinal()] = ordinals[3];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.GAME_OBJECT_FOURTH_OPTION.ordinal()] = ordinals[4];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$net$runelite$api$MenuAction[MenuAction.GAME_OBJECT_FIFTH_OPTION.ordinal()] = ordinals[5];
        } catch (NoSuchFieldError ignored) {
        }
    }
}
