/*
 * Stand-in for androidx.databinding:viewbinding, which is not served by the registries reached here:
 * the one interface that hand-written view bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
