/*
 * Parses a flag value into a Boolean. Boolean input passes through, and a string matching the true
 * or false pattern becomes TRUE or FALSE.
 */
package app.config;

import android.util.Log;

public final class BooleanFlag extends ConfigFlag {
    public BooleanFlag(FlagFactory factory, String name, Boolean defaultValue) {
        super(factory, name, defaultValue);
    }

    @Override
    public final Object parseValue(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if (FlagPatterns.TRUE_VALUE.matcher(str).matches()) {
                return Boolean.TRUE;
            }
            if (FlagPatterns.FALSE_VALUE.matcher(str).matches()) {
                return Boolean.FALSE;
            }
        }
        // Anything else, including null or an unmatched string, is logged under the
        // factory-prefixed name and yields null.
        String flagName = prefixedName(factory.prefix);
        Log.e("PhenotypeFlag", "Invalid boolean value for " + flagName + ": " + obj);
        return null;
    }
}
