package app.core

import com.ironsource.zu

/** What VPNService asks of the screen bound to it. */
object VpnEvents {
    interface TagProvider

    interface AuthHandler {
        /** The answer goes to [callback]: CredentialsSaveListener connects with it. */
        fun onPasswordRequest(profile: VpnProfile, callback: zu)
    }
}
