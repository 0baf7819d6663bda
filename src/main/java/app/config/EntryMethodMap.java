package app.config;

/**
 * Maps a method ordinal, counted from 1, to the case of ConfigEntry.dynamicMethod. The ordinals follow
 * protobuf-lite's MethodToInvoke: 1 get-memoized-is-initialized, 2 set-memoized-is-initialized,
 * 3 build-message-info, 4 new-mutable-instance, 5 new-builder, 6 get-default-instance, 7 get-parser.
 */
public final class EntryMethodMap {
    public static final int[] ordinals = {6, 7, 3, 1, 2, 4, 5};

    private EntryMethodMap() {
    }
}
