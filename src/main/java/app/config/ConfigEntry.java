/*
 * Defines a lite message that holds a name, enabled and visible flags and a count, with field
 * presence tracked in a bit mask. One default instance is created when the class loads and is
 * registered with LiteMessage, and the Builder starts from it. LiteMessage drives creation, schema
 * lookup and parsing through dynamicMethod, which maps an ordinal to the requested operation.
 */
package app.config;

public final class ConfigEntry extends LiteMessage<ConfigEntry, ConfigEntry.Builder> implements MessageAccessor {
    private static final ConfigEntry DEFAULT_INSTANCE;
    private static volatile MessageParser<ConfigEntry> parser;
    /**
     * Presence bits are 1 for name, 2 for enabled, 4 for visible and 8 for count. For example,
     * 0b1010 means enabled and count were set.
     */
    private int bitField0;
    private int count;
    private boolean enabled;
    private String name = "";
    private boolean visible;

    public final String getName() {
        return this.name;
    }

    /**
     * Stores the name and sets presence bit 1. A null string throws NullPointerException before
     * any field changes.
     */
    public static void setName(ConfigEntry configEntry, String str) {
        if (str != null) {
            configEntry.bitField0 |= 1;
            configEntry.name = str;
            return;
        }
        throw null;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final boolean hasEnabled() {
        return (this.bitField0 & 2) != 0;
    }

    public final boolean hasVisible() {
        return (this.bitField0 & 4) != 0;
    }

    public final boolean hasCount() {
        return (this.bitField0 & 8) != 0;
    }

    public final int getCount() {
        return this.count;
    }

    public static ConfigEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ConfigEntry configEntry = new ConfigEntry();
        DEFAULT_INSTANCE = configEntry;
        LiteMessage.registerDefault(ConfigEntry.class, configEntry);
    }

    // Performs the generic message operation selected by the given method ordinal.
    @Override
    public final Object dynamicMethod(int i) {
        // The ordinal table turns i into a case, so i must be at least 1. An index outside the
        // table fails, and a case outside 1 to 7 throws UnsupportedOperationException.
        switch (EntryMethodMap.ordinals[i - 1]) {
            case 1:
                return new ConfigEntry();
            case 2:
                return new Builder();
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking on the volatile field creates one shared parser lazily.
                // Re-reading it inside the lock stops two threads from each creating one.
                MessageParser<ConfigEntry> result = parser;
                if (result == null) {
                    synchronized (ConfigEntry.class) {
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

    public static final class Builder extends LiteMessage.BaseBuilder<ConfigEntry, Builder> implements MessageAccessor {
        public final String getName() {
            return this.instance.getName();
        }

        public Builder() {
            super(ConfigEntry.getDefaultInstance());
        }
    }
}
