package intrinsics;

import kotlin.jvm.internal.Intrinsics;

/** The null and equality checks that Kotlin emits, as the Java files call them. */
public final class Checks {
    private Checks() {}

    public static void checkNotNull(Object value) { Intrinsics.checkNotNull(value); }

    public static void checkNotNull(Object value, String message) { Intrinsics.checkNotNull(value, message); }

    public static void checkNotNullParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkParameter(Object value, String name) { Intrinsics.checkNotNullParameter(value, name); }

    public static void checkNotNullExpressionValue(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void checkExpression(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static boolean equal(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    /** The value after the prefix: concat(name, prefix) is prefix + name. */
    public static String concat(String value, String prefix) { return Intrinsics.stringPlus(prefix, value); }
}
