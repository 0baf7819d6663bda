package app.config;

/** A named configuration flag with a default value (Phenotype's flag shape); parseValue turns a stored value into the flag's type. */
public abstract class ConfigFlag {
    public final FlagFactory factory;
    public final String name;
    public final Object defaultValue;

    protected ConfigFlag(FlagFactory factory, String name, Object defaultValue) {
        this.factory = factory;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The flag's name behind the given prefix; an empty prefix gives the bare name. */
    public final String prefixedName(String prefix) {
        return prefix.isEmpty() ? this.name : prefix.concat(this.name);
    }

    /** Returns the parsed value, or null when the value does not fit the flag's type. */
    public abstract Object parseValue(Object obj);
}
