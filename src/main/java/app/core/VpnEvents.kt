package app.core

import vpn.callbacks.VpnServiceCallback

/** What VPNService asks of the screen bound to it. */
object VpnEvents {
    interface TagProvider

    interface AuthHandler {
        /** The answer goes to [callback]: CredentialsSaveListener connects with it. */
        fun onPasswordRequest(profile: VpnProfile, callback: VpnServiceCallback)
    }
}
