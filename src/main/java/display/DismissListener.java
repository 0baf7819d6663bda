package display;

import android.view.View;

/** Called with the clicked view when the user dismisses a message. */
public interface DismissListener extends View.OnClickListener {
}
