/*
 * Switches a password field's input type whenever a toggle changes: checked applies type 145 and
 * unchecked applies 129, so the same field can be flipped back and forth any number of times.
 */
package app.apps;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText passwordField;

    public PasswordVisibilityListener(EditText editText) {
        this.passwordField = editText;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        TextView editText = this.passwordField;
        int i = MainFragment.DUMMY_INDEX;
        if (z) {
            editText.setInputType(145);
        } else {
            editText.setInputType(129);
        }
    }
}
