package app.config;

import java.util.regex.Pattern;

/** The texts that read as true or false (as Gservices reads them), in any letter case. */
public final class FlagPatterns {
    public static final Pattern TRUE_VALUE = Pattern.compile("^(1|true|t|on|yes|y)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_VALUE = Pattern.compile("^(0|false|f|off|no|n)$", Pattern.CASE_INSENSITIVE);

    private FlagPatterns() {
    }
}
