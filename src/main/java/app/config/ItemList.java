/*
 * Defines a lite message whose only field is a repeated list of ListItem entries, read through
 * getItemsList and getItemsCount. The default instance is created and registered once when the
 * class loads. emptyInstance returns that same object, and the Builder starts from it. LiteMessage
 * calls dynamicMethod with an operation ordinal to get new instances, builders, the schema or the
 * shared parser.
 */
package app.config;

import java.util.List;

public final class ItemList extends LiteMessage<ItemList, ItemList.Builder> implements MessageAccessor {
    private static final ItemList DEFAULT_INSTANCE;
    private static volatile MessageParser<ItemList> parser;
    /**
     * Starts as the shared empty list, so a fresh message reports zero items without allocating
     * its own list.
     */
    private LiteList<ListItem> items = (LiteList<ListItem>) (LiteList) LiteArrayList.EMPTY;

    public final List<ListItem> getItemsList() {
        return this.items;
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ItemList itemList = new ItemList();
        DEFAULT_INSTANCE = itemList;
        LiteMessage.registerDefault(ItemList.class, itemList);
    }

    // Performs the generic message operation selected by the given method ordinal.
    @Override
    public final Object dynamicMethod(int i) {
        switch (ItemListMethodMap.ordinals[i - 1]) {
            case 1:
                return new ItemList();
            case 2:
                return new Builder();
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", ListItem.class});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Lazily creates one shared parser under the class lock. The volatile field and
                // the second check keep two threads from each making one.
                MessageParser<ItemList> result = parser;
                if (result == null) {
                    synchronized (ItemList.class) {
                        result = parser;
                        if (result == null) {
                            result = new LiteMessage.DefaultParser<>();
                            parser = result;
                        }
                    }
                }
                return result;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends LiteMessage.BaseBuilder<ItemList, Builder> implements MessageAccessor {
        public Builder() {
            // emptyInstance returns DEFAULT_INSTANCE, which is the same starting point
            // getDefaultInstance would give.
            super(ItemList.emptyInstance());
        }
    }

    public static ItemList emptyInstance() {
        return DEFAULT_INSTANCE;
    }
}
