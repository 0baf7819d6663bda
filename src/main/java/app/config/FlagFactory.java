package app.config;

/** Makes flags that share a name prefix. */
public final class FlagFactory {
    public final String prefix;

    public FlagFactory(String prefix) {
        this.prefix = prefix;
    }
}
