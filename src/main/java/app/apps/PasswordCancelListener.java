/*
 * Reacts to cancelling the password dialog by reporting the VPN state as disconnected together
 * with the cancelled-password message resource; the dialog and the clicked button index are not
 * used.
 */
package app.apps;

import android.content.DialogInterface;

import com.dorrirex.proxy.ind.R;

import app.strings.StringTable;
import app.core.DeviceUtils;
import app.core.VpnLevel;

public final class PasswordCancelListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = MainFragment.DUMMY_INDEX;
        DeviceUtils.updateState(StringTable.get(5192315225223330317L), StringTable.get(5192315104964246029L), R.string.state_user_vpn_password_cancelled, VpnLevel.LEVEL_DISCONNECTED);
    }
}
