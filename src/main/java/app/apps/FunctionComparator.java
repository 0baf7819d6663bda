/*
 * Adapts a two-argument function into a Comparator, so the app-name comparison can be handed to
 * Java sorting.
 */
package app.apps;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;
import intrinsics.Checks;

public final class FunctionComparator implements Comparator {
    public final Function2 comparison;

    public FunctionComparator(AppNameComparator appNameComparator) {
        this.comparison = appNameComparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Function2 function2 = this.comparison;
        int i = AllowedAppsFragment.DEFAULT_FLAGS;
        Checks.checkNotNullParameter(function2, "$tmp0");
        // The function must return a Number; its int value is the comparison result, and any other
        // return type makes the cast throw.
        return ((Number) function2.invoke(obj, obj2)).intValue();
    }
}
