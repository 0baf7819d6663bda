/*
 * Handles the confirm click of a credentials dialog: it reads the typed username and password,
 * either stores them or overwrites the stored pair with fixed table values depending on the
 * checkbox, resets the service's timer and asks the VPN service to connect. The connect always
 * uses the typed values, even when nothing of them is saved.
 */
package app.apps;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;

import vpn.callbacks.VpnServiceCallback;
import com.dorrirex.proxy.ind.services.VPNService;

import intrinsics.Checks;
import app.util.AppPrefs;
import app.strings.StringTable;
import timer.VpnTimer;
import vpn.callbacks.VpnCallback;

public final class CredentialsSaveListener implements DialogInterface.OnClickListener {
    public final EditText usernameField;
    public final EditText passwordInput;
    public final CheckBox saveCredentialsBox;
    /**
     * Declared as VpnCallback, but the constructor only accepts VpnServiceCallback, so the cast in
     * onClick holds for every instance.
     */
    public final VpnCallback target;

    public CredentialsSaveListener(EditText editText, EditText editText2, CheckBox checkBox, VpnServiceCallback callback) {
        this.usernameField = editText;
        this.passwordInput = editText2;
        this.saveCredentialsBox = checkBox;
        this.target = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int index = MainFragment.DUMMY_INDEX;
        Checks.checkNotNullParameter(this.target, StringTable.get(5192315302532741645L));
        String obj = this.usernameField.getText().toString();
        String obj2 = this.passwordInput.getText().toString();
        if (this.saveCredentialsBox.isChecked()) {
            AppPrefs.saveCredentials(obj, obj2);
        } else {
            String savedUsername = AppPrefs.savedUsername;
            AppPrefs.saveCredentials(StringTable.get(5192315233813264909L), StringTable.get(5192315229518297613L));
        }
        VPNService vPNService = ((VpnServiceCallback) this.target).service;
        int i2 = VPNService.DEFAULT_ID;
        Checks.checkNotNullParameter(vPNService, StringTable.get(5192305454172731917L));
        Checks.checkNotNullParameter(obj, StringTable.get(5192305424107960845L));
        Checks.checkNotNullParameter(obj2, StringTable.get(5192305385453255181L));
        // Restart the connection timer before connecting.
        VpnTimer timer = vPNService.getTimerState();
        long interval = timer.interval;
        // The next fire time counts from elapsedRealtime, which keeps running through device sleep
        // and ignores wall-clock changes; now at 1000 with an interval of 500 gives 1500.
        timer.nextTime = SystemClock.elapsedRealtime() + interval;
        timer.stopped = false;
        Handler handler = timer.handler;
        // Clearing the stopped flag and posting to the handler happen before connect, so the timer
        // state is reset by the time connecting starts.
        handler.sendMessage(handler.obtainMessage(1));
        vPNService.connect(obj, obj2);
    }
}
