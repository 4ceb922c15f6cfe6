/*
 * Builds a table once, at class load, that is sized by the number of PlayerState constants and
 * indexed by ordinal. Each entry holds a switch case number.
 */
package com.eltetor.mobileadssdk.internal;

/**
 * Maps player state ordinals to switch case indexes
 */
public abstract class PlayerStateMap {
    public static final int[] $SwitchMap$com$eltetor$mobileadssdk$internal$PlayerState;

    static {
        int[] map = new int[PlayerState.values().length];
        // Each write has its own try, so a NoSuchFieldError while resolving the enum constant
        // leaves only that slot at 0.
        try {
            PlayerState state = PlayerState.LOADING;
            // Entry i is set to i + 1, so ordinals 0 to 4 map to cases 1 to 5. A slot left
            // untouched stays 0.
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerState state = PlayerState.LOADING;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerState state = PlayerState.LOADING;
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerState state = PlayerState.LOADING;
            map[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            PlayerState state = PlayerState.LOADING;
            map[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$eltetor$mobileadssdk$internal$PlayerState = map;
    }
}
