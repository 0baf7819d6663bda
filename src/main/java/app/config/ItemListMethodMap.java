package app.config;

/** Maps a method ordinal, counted from 1, to the case of ItemList.dynamicMethod (same order as EntryMethodMap). */
public final class ItemListMethodMap {
    public static final int[] ordinals = EntryMethodMap.ordinals;

    private ItemListMethodMap() {
    }
}
